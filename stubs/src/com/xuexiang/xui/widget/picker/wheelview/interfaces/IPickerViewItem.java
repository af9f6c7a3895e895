package com.xuexiang.xui.widget.picker.wheelview.interfaces;

/**
 * Stand-in for XUI's picker entry (XUI is not served here): an entry that names itself in the
 * picker.
 */
public interface IPickerViewItem {
    String getPickerViewText();
}
