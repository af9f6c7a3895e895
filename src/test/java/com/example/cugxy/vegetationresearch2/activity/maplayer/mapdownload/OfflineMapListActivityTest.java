/*
 * Robolectric tests for the offline map list screen. Each test puts rows straight into the
 * download_map table and opens the screen for one layer through an intent. It then checks the
 * title, the records listed, the screens started with their extras, and what a delete does to rows
 * and tile files. setUp builds the table through DownloadMapDao first because addRecord inserts
 * raw SQL into it. The helpers click through popups and dialogs and idle the main looper, so
 * posted work has run before each assertion.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launch.Launcher;
import vegetation.research.app.core.util.DownloadMapDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapListActivityTest {
    private Context app;
    private File tile;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // r1 owns a real empty file so a delete can be checked on disk; r2 sits under another
        // layer and lists no tiles.
        tile = new File(app.getFilesDir(), "tile.png");
        tile.createNewFile();
        new DownloadMapDao(app);
        addRecord("r1", "google", tile.getPath());
        addRecord("r2", "tianditu", "");
    }

    private void addRecord(String uuid, String layerId, String tiles) {
        try (SQLiteDatabase db = app.openOrCreateDatabase("download_map.db", 0, null)) {
            // Column order matches the table DownloadMapDao creates. Every row gets level 16 and a
            // square spanning 114 to 116 east and 30 to 32 north.
            db.execSQL("INSERT INTO download_map VALUES (?, ?, ?, ?, ?, ?)", new Object[]{uuid, layerId,
                    "东城区", 16, "POLYGON ((114 30, 116 30, 116 32, 114 32, 114 30))", tiles});
        }
    }

    private static OfflineMapListActivity open(String layerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineMapListActivity.class)
                .putExtra("layer_id", layerId).putExtra("layer_url", "http://tiles.local/{z}/{x}/{y}")
                .putExtra("layer_name", "我的图层").putExtra("LayerType", "raster");
        // setup() takes the screen through create and resume, so its list is filled before any
        // assertion.
        return Robolectric.buildActivity(OfflineMapListActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Clicks and selections post their work to the main looper, which runs only when idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add popup and picks the option; option 1 leaves the city picker showing. */
    private static void pickOption(OfflineMapListActivity activity, int option) {
        activity.btn_add.performClick();
        idle();
        // Option 0 instead starts DownloadMapActivity.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(option);
        idle();
    }

    /**
     * Gathers spinners depth first; the tests read index 0, 1 and 2 as the province, city and
     * county columns.
     */
    private static List<Spinner> columns(View view, List<Spinner> found) {
        if (view instanceof Spinner) {
            found.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                columns(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void titleAndRecordsComeFromTheLayer() {
        OfflineMapListActivity activity = open("google");
        assertEquals("谷歌地图离线下载", activity.getTitle().toString());
        // Only r1 is under the google layer id, so one row shows.
        assertEquals(1, activity.map_record_list_view.getAdapter().getCount());
        // An id without a fixed title falls back to the layer_name extra.
        assertEquals("我的图层", open("my_layer").getTitle().toString());
    }

    @Test
    public void customAreaOpensTheDownloadScreenAndItsResultReloads() {
        OfflineMapListActivity activity = open("google");
        pickOption(activity, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://tiles.local/{z}/{x}/{y}", next.getStringExtra("layer_url"));
        assertEquals("raster", next.getStringExtra("LayerType"));
        // The new row appears only because an OK result makes the screen reload from the database.
        addRecord("r3", "google", "");
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(2, activity.map_record_list_view.getAdapter().getCount());
    }

    @Test
    public void cityPickerStartsAtDongchengAndFollowsTheProvince() {
        OfflineMapListActivity activity = open("google");
        pickOption(activity, 1);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<Spinner> spinners = columns(picker.getWindow().getDecorView(), new ArrayList<>());
        assertEquals("东城区", spinners.get(2).getSelectedItem());
        // Province index 1 switches the city column to 武汉市, and county index 1 under it gives the
        // 湖北省-武汉市-洪山区 name checked below.
        spinners.get(0).setSelection(1);
        idle();
        assertEquals("武汉市", spinners.get(1).getSelectedItem());
        spinners.get(2).setSelection(1);
        idle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadMapTileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("湖北省-武汉市-洪山区", next.getStringExtra("area_name"));
        // The county outline travels as a serializable list of LatLng points.
        ArrayList<?> points = (ArrayList<?>) next.getSerializableExtra("points");
        assertEquals(new LatLng(30.47, 114.25), points.get(0));
    }

    @Test
    public void countyWithoutOutlineIsRefused() {
        OfflineMapListActivity activity = open("google");
        pickOption(activity, 1);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // County index 2 of the default city has no outline, so confirming only shows a toast and
        // starts nothing.
        columns(picker.getWindow().getDecorView(), new ArrayList<>()).get(2).setSelection(2);
        idle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("暂无该区域数据", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private static void longPressAndConfirm(ListView list) throws InterruptedException {
        // The listener is called directly at position 0, the only row of the opened layer, and the
        // delete is then confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
    }

    @Test
    public void confirmedDeleteRemovesRecordAndTiles() throws Exception {
        OfflineMapListActivity activity = open("google");
        longPressAndConfirm(activity.map_record_list_view);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.map_record_list_view.getAdapter().getCount());
        // The tile file from setUp is removed along with the row.
        assertFalse(tile.exists());
    }

    @Test
    public void failedDeleteKeepsTheRecord() throws Exception {
        File busy = new File(app.getFilesDir(), "busy");
        // busy is a directory holding a file, so File.delete cannot remove it and the row must
        // survive.
        new File(busy, "0.png").mkdirs();
        addRecord("r4", "vege100", busy.getPath());
        OfflineMapListActivity activity = open("vege100");
        longPressAndConfirm(activity.map_record_list_view);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.map_record_list_view.getAdapter().getCount());
    }

    @Test
    public void tappingARecordShowsItOnTheMap() throws Exception {
        OfflineMapListActivity activity = open("google");
        activity.map_record_list_view.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("show_location", next.getStringExtra("tag"));
        JSONObject json = new JSONObject(next.getStringExtra("json"));
        // Level 16 and the square's centre arrive as JSON: latitude 31 is midway from 30 to 32,
        // and longitude 115 is midway from 114 to 116.
        assertEquals(16, json.getDouble("level"), 0);
        assertEquals(31, json.getDouble("latitude"), 1e-9);
        assertEquals(115, json.getDouble("longitude"), 1e-9);
    }

    @Test
    public void backClosesTheScreen() {
        OfflineMapListActivity activity = open("google");
        activity.btn_toolbar_back.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
