/*
 * Opens one app screen under Robolectric and prints what it shows. main runs this class as a JUnit
 * test, so the Robolectric runner builds the Android environment with the declared 360x640 dp mdpi
 * screen and native graphics. The single test, open, starts a BackendServer and calls prepare,
 * which stores the server address and optionally signs in a user. It then builds the Intent from
 * system properties, starts the activity and calls settle to pump the main looper. Finally it
 * prints the title, the visible texts and the latest toast, optionally writes a PNG, and stops the
 * server.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue: opens one screen of the app under Robolectric (the Android host here) as the host
 * starts it, with the backend stand-in running, and prints what the screen shows.
 * mvn -q test-compile exec:java -Dactivity=update.UpdateActivity [-Dextras='{"key":"value"}']
 * [-Duser=u1] [-Dscreenshot=screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // Running through JUnitCore is what lets the RobolectricTestRunner on this class set up
        // the Android runtime; calling open directly would not.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Traces are printed first, then the exit code is 1 if any failure occurred.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Points the app at the server and, given a user id, leaves the user signed in as a login does. */
    public static void prepare(BackendServer server, String userId) throws JSONException {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // ApiClient reads "server_url" before its resource default, so every request goes to this
        // server; the trailing slash matters because paths such as "group/info" are appended
        // directly.
        MMKV.defaultMMKV().putString("server_url", "http://127.0.0.1:" + server.port() + "/");
        if (userId != null) {
            User user = new User();
            // The server's user is turned into text and re-parsed because User.fromJSON takes an
            // org.json JSONObject.
            user.fromJSON(new JSONObject(server.user(userId).toString()));
            user.save();
            // user_id must be stored before app.onCreate runs again, because onCreate reads it to
            // restore the user that save() just wrote under "user_" plus the id.
            MMKV.defaultMMKV().putString("user_id", userId);
            app.onCreate();
        }
    }

    /** Runs the main looper until the server's answers have been handled. */
    public static void settle() throws InterruptedException {
        // 40 rounds of 25 ms give about one second: idle runs the queued main-looper tasks, and
        // the sleep lets the HTTP client's background threads post their answers. Answers arriving
        // later are not printed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void open() throws Exception {
        BackendServer server = new BackendServer(0);
        prepare(server, System.getProperty("user"));
        String name = System.getProperty("activity");
        // A name starting with "com." is used as given; any other name is resolved under the app's
        // activity package, so "update.UpdateActivity" becomes
        // com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity.
        Class<?> screen = Class.forName(name.contains(".") && name.startsWith("com.") ? name
                : "com.example.cugxy.vegetationresearch2.activity." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The extras property must be a JSON object. Each value is put as a String extra, so
        // numbers and booleans arrive as their text.
        for (Map.Entry<String, JsonElement> extra : JsonParser.parseString(
                System.getProperty("extras", "{}")).getAsJsonObject().entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue().getAsString());
        }
        // setup drives the activity through create, start and resume until it is visible;
        // asSubclass rejects a class that is not an Activity.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        settle();
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        // Only the most recent toast is reported, even if several were shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) {
            View root = activity.getWindow().getDecorView();
            // The decor view has already been laid out by setup, so its size is the configured
            // screen: 360x640 dp at mdpi, which gives 360x640 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown is skipped together with
     * its whole subtree. Any TextView subclass, such as a button or an edit field, with non-empty
     * text is printed with its simple class name and " (disabled)" when it is disabled.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
