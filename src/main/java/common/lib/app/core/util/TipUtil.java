package common.lib.app.core.util;

import android.widget.Toast;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

public class TipUtil {

    /**
     * A long toast on the application context.
     */
    public static void showTip(String text) {
        Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
    }
}
