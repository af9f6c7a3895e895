package com.xuexiang.xui.o.d.a.e;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.xuexiang.xui.o.d.a.b_2;

/**
 * Stand-in for XUI's options-picker builder (XUI is not served here): it keeps the picker's title,
 * colours, text size, first selection and the two cancel flags, and builds the picker.
 */
public class a_2 {

    public interface OnOptionsSelect {
        boolean a(View view, int options1, int options2, int options3);
    }

    public final Context context;
    public final OnOptionsSelect listener;
    public String title = "";
    public int titleColor = Color.BLACK;
    public int textColor = Color.BLACK;
    public int textSize = 18;
    public boolean cancelable = true;
    public boolean cancelableOutside = true;
    public final int[] selection = new int[3];

    public a_2(Context context, OnOptionsSelect listener) {
        this.context = context;
        this.listener = listener;
    }

    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    public a_2 b(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /** Whether the back key closes the picker. */
    public a_2 b(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public a_2 c(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** The item text size, in sp. */
    public a_2 a(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Whether a touch outside closes the picker. */
    public a_2 a(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
        return this;
    }

    public a_2 a(int option1, int option2, int option3) {
        selection[0] = option1;
        selection[1] = option2;
        selection[2] = option3;
        return this;
    }

    public b_2 a() {
        return new b_2(this);
    }
}
