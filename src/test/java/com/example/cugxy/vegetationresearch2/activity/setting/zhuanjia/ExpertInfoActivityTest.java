/*
 * Robolectric tests that open ExpertInfoActivity with an "applies" extra holding an application's
 * id, state and remarks, then check what the screen shows and does. Each test gets a fresh
 * BackendServer on a free local port, rebuilt from data.json, so a cancellation that sets a stored
 * application to -1 cannot leak into the next test. The cancel tests give that server and a user
 * id to Launcher.prepare before the screen opens. They read the toast only after Launcher.settle
 * returns.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import launch.Launcher;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertInfoActivityTest {
    /**
     * The screen takes the name and the responsible person from these remarks.
     * modifyOpensTheApplyScreenWithTheDetails expects these same fields to be passed on.
     */
    private static final String REMARKS = "{\"province\":\"湖北省\",\"actual_name\":\"李明\",\"fuzeren\":\"王芳\"}";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ExpertInfoActivity open(int applyId, int state) {
        // The remarks travel as a JSON string inside the JSON, so Gson quotes and escapes them:
        // apply id 1 and state 0 give {"apply_id":1,"state":0,"remarks":"{\"province\":...}"}.
        String applies = "{\"apply_id\":" + applyId + ",\"state\":" + state + ",\"remarks\":" + new Gson().toJson(REMARKS) + "}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertInfoActivity.class).putExtra("applies", applies);
        return Robolectric.buildActivity(ExpertInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsDetailsAndStatusByState() {
        // state, status text, cancel row, edit row, modify label
        Object[][] cases = {
                {-1, "已撤销", View.GONE, View.VISIBLE, "重新申请"},
                {0, "审核中", View.VISIBLE, View.VISIBLE, "修改申请"},
                {1, "已通过", View.INVISIBLE, View.INVISIBLE, "修改申请"},
                {2, "未通过", View.GONE, View.VISIBLE, "重新申请"}};
        for (Object[] c : cases) {
            // Every case opens a new activity, so no case sees views left over from the case
            // before.
            ExpertInfoActivity activity = open(1, (int) c[0]);
            assertEquals("李明", activity.nameTextView.getText().toString());
            assertEquals("王芳", activity.expertTextView.getText().toString());
            assertEquals(c[1], activity.applyStatus.getText().toString());
            assertEquals(c[2], activity.rlApplyCancel.getVisibility());
            assertEquals(c[3], activity.rlApplyEdit.getVisibility());
            assertEquals(c[4], activity.btnModify.getText().toString());
        }
    }

    /**
     * The state given here only shapes the screen. The server answers from the application it has
     * stored under the posted apply_id and user_id, as BackendServer.cancelExpertApply shows.
     */
    private ExpertInfoActivity cancel(String userId, int applyId, int state) throws Exception {
        Launcher.prepare(server, userId);
        ExpertInfoActivity activity = open(applyId, state);
        activity.expertCancel.performClick();
        Launcher.settle();
        return activity;
    }

    @Test
    public void cancelAcceptedClosesTheScreen() throws Exception {
        // Passes only while data.json holds application 1 of user u1 in state 0. That is the one
        // case in which the server sets the state to -1 and answers "已撤销".
        ExpertInfoActivity activity = cancel("u1", 1, 0);
        assertEquals("已撤销", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelRefusedToastsTheServersMessage() throws Exception {
        // The server sends this message for a stored state other than 0 and -1, so application 2
        // of u2 must be seeded as already reviewed.
        ExpertInfoActivity activity = cancel("u2", 2, 1);
        assertEquals("该申请已审核，不能撤销", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void modifyOpensTheApplyScreenWithTheDetails() {
        ExpertInfoActivity activity = open(1, 2);
        activity.btnModify.performClick();
        // Idling the main looper runs what the click posted, so the started intent and the
        // finishing state are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertApplyActivity.class.getName(), next.getComponent().getClassName());
        // Compared as parsed JSON, so field order and spacing in the passed string do not matter.
        assertEquals(JsonParser.parseString(REMARKS), JsonParser.parseString(next.getStringExtra("ExpertInfo_json")));
        assertTrue(activity.isFinishing());
    }
}
