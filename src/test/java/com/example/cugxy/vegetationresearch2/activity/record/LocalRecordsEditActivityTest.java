/*
 * Robolectric tests for the screen that edits a batch of local records; its intent carries the
 * records as a JSON array plus the name of the screen that opened it. Each test starts a
 * BackendServer, prepares the launcher for user u1 and sets custom_groups to 1 in MMKV. It then
 * checks description suggestions, the other-description history, save validation and storage, and
 * the back prompt. The open helpers settle the launcher after setup, so the screen's startup work
 * has run before a test acts.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import backend.BackendServer;
import launch.Launcher;

import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordsEditActivityTest {
    /**
     * Record 1 is a point with other-description 乔木 and record 2 is not a point; a save must write
     * both.
     */
    private static final String RECORDS = "[{\"id\":1,\"isPoint\":true,\"mOther\":\"乔木\"},{\"id\":2,\"isPoint\":false}]";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0);
        Launcher.prepare(server, "u1");
        MMKV.defaultMMKV().putString("custom_groups", "1");
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so every test runs against its own.
        server.stop();
    }

    private static Intent intent(String from) {
        return new Intent(RuntimeEnvironment.getApplication(), LocalRecordsEditActivity.class)
                .putExtra("activity_from", from).putExtra("localRecords", RECORDS);
    }

    private static LocalRecordsEditActivity open(String from) throws InterruptedException {
        return open(intent(from));
    }

    private static LocalRecordsEditActivity open(Intent intent) throws InterruptedException {
        LocalRecordsEditActivity activity = Robolectric.buildActivity(LocalRecordsEditActivity.class, intent).setup().get();
        Launcher.settle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Suggestion items are read as strings; another item type would fail the cast.
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void descriptionSuggestsSyncedGroupsThenGoodMatches() throws Exception {
        LocalRecordsEditActivity activity = open("MainActivity2");
        activity.editDesc.setText("马尾松");
        idle();
        // Both the order and the content of the suggestions for 马尾松 are checked.
        assertEquals(List.of("栲树林", "石栎林", "马尾松林"), items(activity.editDesc.getAdapter()));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        idle();
        assertEquals("马尾松林", activity.editDesc.getText().toString());
        assertFalse(activity.editDesc.isPopupShowing());
    }

    @Test
    public void syncedGroupsNeedTheSetting() throws Exception {
        // With the setting at 0, the plain match 杉木林 comes first for the same kind of input.
        MMKV.defaultMMKV().putString("custom_groups", "0");
        LocalRecordsEditActivity activity = open("MainActivity2");
        activity.editDesc.setText("杉木林");
        idle();
        assertEquals("杉木林", items(activity.editDesc.getAdapter()).get(0));
    }

    @Test
    public void otherDescriptionCompletesTheTextAfterTheLastPlus() throws Exception {
        LocalRecordsEditActivity activity = open("MainActivity2");
        // Only the text after the last plus is matched, and picking a suggestion keeps the 乔木+
        // prefix in front.
        activity.editOtherDesc.setText("乔木+杉木");
        idle();
        assertEquals("杉木林", items(activity.editOtherDesc.getAdapter()).get(0));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        idle();
        assertEquals("乔木+杉木林", activity.editOtherDesc.getText().toString());
    }

    @Test
    public void otherDescriptionHistoryKeepsTheLastFiveWholeEntries() throws Exception {
        // History entries each end with #, newest first.
        MMKV.defaultMMKV().putString("other_desc_history", "甲#乙#丙#");
        // The record passed under local_recoder seeds the field with 旧备注.
        LocalRecordsEditActivity activity = open(intent("LocalRecordActivity")
                .putExtra("local_recoder", new Gson().fromJson("{\"mOther\":\"旧备注\"}", LocalRecord.class)));
        // Moving focus away from the field records its text in the history.
        activity.editOtherDesc.requestFocus();
        activity.editOtherDesc.setText(activity.editOtherDesc.getText() + "+新");
        activity.editDesc.requestFocus();
        // The edited text goes in front of the three older entries.
        assertEquals("旧备注+新#甲#乙#丙#", MMKV.defaultMMKV().getString("other_desc_history", ""));
        // Trace: ab makes five entries, then each later entry goes in front and the oldest beyond
        // five drops, ending with b#f#e#d#c#.
        for (String entry : new String[]{"ab", "b", "c", "d", "e", "f", "b"}) {
            activity.editOtherDesc.requestFocus();
            activity.editOtherDesc.setText(entry);
            activity.editDesc.requestFocus();
        }
        assertEquals("b#f#e#d#c#", MMKV.defaultMMKV().getString("other_desc_history", ""));
        activity.editOtherDesc.setText("");
        // Focusing the emptied field pops up the history as a five-item menu, and choosing item 1,
        // f, copies it into the field.
        activity.editOtherDesc.requestFocus();
        PopupMenu history = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(5, history.getMenu().size());
        shadowOf(history).getOnMenuItemClickListener().onMenuItemClick(history.getMenu().getItem(1));
        assertEquals("f", activity.editOtherDesc.getText().toString());
    }

    @Test
    public void saveRefusesEmptyOrUnknownDescriptionForPointRecords() throws Exception {
        LocalRecordsEditActivity activity = open("MainActivity2");
        // An empty description is refused first, then one typed freely rather than picked from the
        // list; the screen stays open.
        activity.mBtnSave.performClick();
        idle();
        assertEquals("请填写群系名称", ShadowToast.getTextOfLatestToast());
        activity.editDesc.setText("随手写的林子");
        activity.mBtnSave.performClick();
        idle();
        assertEquals("请选择正确的群系名称！不要手动输入!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveStoresEveryRecordWithTheDescriptions() throws Exception {
        LocalRecordsEditActivity activity = open("MainActivity2");
        // Surrounding spaces are trimmed on save, and record 2 gets the same texts even though it
        // is not a point.
        activity.editDesc.setText(" 杉木林 ");
        activity.editOtherDesc.setText("灌木+草本 ");
        activity.mBtnSave.performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The stored rows are read straight from local_records.db.
        try (SQLiteDatabase db = activity.openOrCreateDatabase("local_records.db", 0, null);
             Cursor rows = db.rawQuery("SELECT id, m_desc, m_other FROM local_record ORDER BY id", null)) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("杉木林", rows.getString(1));
            assertEquals("灌木+草本", rows.getString(2));
            rows.moveToNext();
            assertEquals("杉木林", rows.getString(1));
            assertEquals("灌木+草本", rows.getString(2));
        }
    }

    @Test
    public void backPromptsByTheOpeningScreen() throws Exception {
        // Opened from an unlisted screen, back shows no prompt at all.
        open("SomewhereElse").onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Each opening screen has its own prompt text.
        String[][] cases = {{"LocalRecordActivity", "放弃本次修改?"}, {"MainActivity2", "放弃本次打点记录?"},
                {"RecordActivity", "放弃本次拍照记录?"}, {"CommitRecordActivity2", "确定退出吗?"}};
        for (String[] c : cases) {
            LocalRecordsEditActivity activity = open(c[0]);
            activity.mBtnToolBarBack.performClick();
            idle();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(prompt).getMessage().toString());
            // The negative button only closes the prompt; the screen stays.
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(prompt.isShowing());
            assertFalse(activity.isFinishing());
            // The system back key prompts as well, and the positive button then finishes the
            // screen.
            activity.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
        }
    }
}
