package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

/**
 * Stand-in for XUI's options-picker listener (XUI is not served here): told the selected position
 * of each of the three columns when the picker is confirmed.
 */
public interface OnOptionsSelectListener {
    boolean onOptionsSelect(View view, int options1, int options2, int options3);
}
