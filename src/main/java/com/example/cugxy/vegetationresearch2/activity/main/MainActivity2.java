package com.example.cugxy.vegetationresearch2.activity.main;

import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * A screen of the larger program; here it only opens.
 */
public class MainActivity2 extends BaseActivity {
}
