package com.example.cugxy.vegetationresearch2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An EditSpinner for "+"-joined entries: a picked item replaces only the text after the last "+".
 */
public class MyEditSpinner extends EditSpinner {

    public MyEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void replaceText(CharSequence text) {
        String current = getText().toString();
        super.replaceText(current.substring(0, current.lastIndexOf('+') + 1) + text);
    }
}
