/*
 * Shows a short toast, or a long toast that is also logged with Log.w under the tag "ToastUtils".
 */
package app.core.module.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A long toast, also logged as a warning.
     */
    public static void showWarning(Context context, String text) {
        Log.w("ToastUtils", text);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
