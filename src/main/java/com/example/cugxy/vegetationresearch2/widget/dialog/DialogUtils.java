package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.util.Log;

public class DialogUtils {

    /**
     * Reports a change of a dialog's check box.
     */
    public static void onCheckChanged(TwoButtonDialog.DialogCallback callback, boolean isCheck) {
        Log.d("DialogUtils", "onCheckChanged: " + callback + " " + isCheck);
    }
}
