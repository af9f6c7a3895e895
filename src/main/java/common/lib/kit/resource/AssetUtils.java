package common.lib.kit.resource;

import android.util.Log;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * The whole text of an asset as UTF-8, or null when it cannot be read.
     */
    public static String readText(String name) {
        try (InputStream in = MyApplication.getAppContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("AssetUtils", "readText: " + name, e);
            return null;
        }
    }
}
