package common.lib.app.core.util;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.PackageUtils;

public class VersionUtil {

    /**
     * True only when the server's dotted version is newer than the installed versionName, compared
     * number by number; a missing number counts as 0, so 1.2 equals 1.2.0.
     */
    public static boolean needUpdate(String serverVersion) {
        String[] server = serverVersion.split("\\.");
        String[] installed = PackageUtils.getPackageInfo(MyApplication.getAppContext()).versionName.split("\\.");
        for (int i = 0; i < Math.max(server.length, installed.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i]) : 0;
            int c = i < installed.length ? Integer.parseInt(installed[i]) : 0;
            if (s != c) {
                return s > c;
            }
        }
        return false;
    }
}
