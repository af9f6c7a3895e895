package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * Stand-in for XUI's simple popup list (XUI is not served here): the given strings in a list shown
 * below an anchor view; picking one closes the list and reports the pick to the listener.
 */
public class XUISimplePopup {

    public interface OnPopupItemClickListener {
        void onItemClick(XUISimplePopup popup, String item, int position);
    }

    private final ListPopupWindow popup;
    private OnPopupItemClickListener listener;

    public XUISimplePopup(Context context, String[] items) {
        popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            listener.onItemClick(this, items[position], position);
        });
    }

    public XUISimplePopup create(OnPopupItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDown(View anchor) {
        popup.setAnchorView(anchor);
        popup.show();
    }
}
