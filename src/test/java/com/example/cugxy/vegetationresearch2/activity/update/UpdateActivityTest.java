/*
 * Robolectric tests of UpdateActivity and VersionUtil.needUpdate. The installed version is set
 * through Robolectric's package manager, and the latest version comes from a fresh BackendServer
 * that each test starts on a free local port. The screen is opened and Launcher.settle awaited
 * before its texts are read. Clicking the update button must start a view intent for the download
 * address, either left open to any viewer or bound to the com.android.browser activity.
 */
package com.example.cugxy.vegetationresearch2.activity.update;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import common.lib.app.core.util.VersionUtil;
import launch.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private static final String DOWNLOAD = "https://updates.example/app/vege.apk";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0);
        Launcher.prepare(server, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The installed versionName; the server's seeded latest version is 2.2.0. */
    private static void install(String version) {
        // Editing the package manager's internal record changes the versionName the app reads
        // back. Tests that never call this still expect 2.1.0 as the current version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = version;
    }

    private static UpdateActivity open() throws InterruptedException {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Launcher.settle();
        return activity;
    }

    @Test
    public void newerServerVersionEnablesTheUpdateButton() throws Exception {
        UpdateActivity activity = open();
        assertEquals("当前版本：2.1.0", activity.updateCurrVersion.getText().toString());
        assertEquals("最新版本：2.2.0", activity.updateLatestVersion.getText().toString());
        assertTrue(activity.updateGoUpdate.isEnabled());
        assertEquals(View.VISIBLE, activity.updateGoUpdate.getVisibility());
    }

    @Test
    public void equalOrOlderServerVersionHidesTheButton() throws Exception {
        // Compared part by part, "2.2.0" equals the server's 2.2.0 and "2.10" is newer, because 10
        // > 2 in the second part, even though the string "2.10" sorts before "2.2.0".
        for (String installed : new String[]{"2.2.0", "2.10"}) {
            install(installed);
            // A new activity is opened after each install, so it reads the changed versionName.
            UpdateActivity activity = open();
            assertEquals("已是最新版本，无需更新", activity.updateGoUpdate.getText().toString());
            assertEquals(View.INVISIBLE, activity.updateGoUpdate.getVisibility());
        }
    }

    private static Intent clickUpdate(UpdateActivity activity) {
        activity.updateGoUpdate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DOWNLOAD, browser.getDataString());
        return browser;
    }

    /** Without the named browser any viewer of the address opens the download; with it, that browser. */
    @Test
    public void updateButtonOpensTheDownloadInTheBrowser() throws Exception {
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves, so a viewer for the address is registered
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = packages.addActivityIfNotPresent(new ComponentName("org.example.viewer", "org.example.viewer.View"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD)), viewer);
        UpdateActivity activity = open();
        // A null component means the intent stays implicit, open to any registered viewer.
        assertNull(clickUpdate(activity).getComponent());
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addDataScheme("https");
        // The browser is registered after the screen opened and the same activity is clicked
        // again, so the target is chosen at click time.
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, https);
        assertEquals(browser, clickUpdate(activity).getComponent());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        install("1.9");
        assertTrue(VersionUtil.needUpdate("1.10"));
        assertFalse(VersionUtil.needUpdate("1.8.9"));
        install("1.2");
        assertFalse(VersionUtil.needUpdate("1.2.0"));
        assertTrue(VersionUtil.needUpdate("1.2.0.1"));
    }
}
