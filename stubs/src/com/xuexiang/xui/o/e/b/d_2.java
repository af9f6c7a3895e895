package com.xuexiang.xui.o.e.b;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * Stand-in for XUI's popup list (XUI is not served here): the given strings in a list anchored at
 * a view; picking one closes the list and reports the pick to the listener.
 */
public class d_2 {

    public interface OnItemClick {
        void a(d_2 popup, String item, int which);
    }

    private final ListPopupWindow popup;
    private OnItemClick listener;

    public d_2(Context context, String[] items) {
        popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            listener.a(this, items[position], position);
        });
    }

    public void a(OnItemClick listener) {
        this.listener = listener;
    }

    public void d(View anchor) {
        popup.setAnchorView(anchor);
        popup.show();
    }
}
