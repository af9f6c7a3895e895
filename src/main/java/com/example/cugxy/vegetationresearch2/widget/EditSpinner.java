package com.example.cugxy.vegetationresearch2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A text field with a drop-down list. The list shows the adapter's items exactly as the caller
 * gives them, with no filtering of its own; picking an item puts it in the field.
 */
public class EditSpinner extends AutoCompleteTextView {

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPopup() {
        showDropDown();
    }

    public void hidePopup() {
        dismissDropDown();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // The caller sets the list to show on every change.
    }
}
