/*
 * Shows a short toast; every ToastHelper method ends by calling it.
 */
package vegetation.research.app.core.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
