package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * A screen of the larger program; here it only opens.
 */
public class DownloadMapTileActivity extends BaseActivity {
}
