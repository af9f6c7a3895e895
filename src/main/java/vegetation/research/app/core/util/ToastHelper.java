/*
 * Each method logs its text under one tag and then shows it as a short toast through MessageUtil.
 */
package vegetation.research.app.core.util;

import android.util.Log;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

/**
 * Toasts on the application context, logged at the level their name gives.
 */
public class ToastHelper {

    private static final String TAG = "ToastHelper";

    /**
     * Logging comes before the toast, so the message is kept in the log even if showing it fails.
     */
    public static void info(String text) {
        Log.i(TAG, text);
        MessageUtil.show(MyApplication.getAppContext(), text);
    }

    public static void warning(String text) {
        Log.w(TAG, text);
        MessageUtil.show(MyApplication.getAppContext(), text);
    }

    public static void error(String text) {
        Log.e(TAG, text);
        MessageUtil.show(MyApplication.getAppContext(), text);
    }
}
