/*
 * Robolectric tests for the profile screen, run with native graphics so bitmaps really encode and
 * decode. Each test starts a BackendServer and prepares the launcher for user u1. The tests check
 * the profile shown on resume, the avatar chain (gallery or camera, then crop, save and upload),
 * the edit screen each row opens, and account deletion. The helpers play the other apps: they take
 * the intent the screen started for a result and answer it through receiveResult, so the avatar
 * steps must be driven in that order.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendServer;
import launch.Launcher;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {
    private BackendServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0);
        Launcher.prepare(server, "u1");
        // The application object holds the signed-in user, which tests change or replace.
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View click(View view) {
        view.performClick();
        // Idling after the click lets posted work, such as showing a popup, run before the caller
        // looks.
        idle();
        return view;
    }

    /** Taps the avatar and then one button of the popup it shows. */
    private static PopupWindow avatarPopup(UserInfoActivity activity, int button) {
        click(activity.ivHeadShot);
        // The popup is taken from the application's shadow as the latest PopupWindow shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(button));
        return popup;
    }

    /** Plays the gallery app: picks an image for the avatar. */
    private static PopupWindow pickFromGallery(UserInfoActivity activity) {
        PopupWindow popup = avatarPopup(activity, R.id.btn_photo);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image comes back as a media content URI, and the screen answers with a crop
        // request, which crop() reads next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return popup;
    }

    /** Plays the crop app: writes a 200x200 JPEG where the crop request says, and answers it. */
    private static void crop(UserInfoActivity activity) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", request.getAction());
        // The crop request names its output in EXTRA_OUTPUT, and the image is written there before
        // answering.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A blank 200x200 JPEG at quality 90 is what the screen then loads into the avatar.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        Launcher.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The avatar shows the 200-pixel image, and the user saved under user_u1 now holds avatar
        // data.
        assertEquals(200, ((BitmapDrawable) activity.ivHeadShot.getDrawable()).getBitmap().getWidth());
        assertTrue(MMKV.defaultMMKV().getString("user_u1", "").contains("mAvatarImgData"));
    }

    @Test
    public void showsTheSignedInUserAgainOnEveryResume() throws Exception {
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = controller.get();
        // The first values come from the user the launcher prepared.
        assertEquals("林间行者", activity.tvNickName.getText().toString());
        assertEquals("研究亚热带常绿阔叶林", activity.tvIntroduction.getText().toString());
        assertEquals("男", activity.tvGender.getText().toString());
        // female shows 女 and an empty sex shows 保密, each picked up by a pause and resume alone.
        String[][] cases = {{"female", "女"}, {"", "保密"}};
        for (String[] c : cases) {
            app.getUser().fromJSON(new JSONObject().put("nickname", "山茶").put("sex", c[0]));
            controller.pause().resume();
            assertEquals("山茶", activity.tvNickName.getText().toString());
            assertEquals(c[1], activity.tvGender.getText().toString());
        }
    }

    @Test
    public void galleryPickIsCroppedSavedAndUploaded() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertFalse(pickFromGallery(activity).isShowing());
        crop(activity);
        // The saved copy is named u1_IMG_ followed by eight digits, an underscore and six digits.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "pictures").list();
        assertTrue(saved[0].matches("u1_IMG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void unusableStorageOrAnEmptyCropKeepsTheScreenOpen() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        File storage = Environment.getExternalStorageDirectory();
        // With a plain file where the storage directory should be, saving cannot start, so no crop
        // request follows the pick.
        assertTrue(storage.delete() && storage.createNewFile());
        pickFromGallery(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // With storage restored, an OK crop answer with nothing written reports failure and leaves
        // the screen open.
        assertTrue(storage.delete() && storage.mkdirs());
        pickFromGallery(activity);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraAsksForPermissionThenShootsAndCrops() throws Exception {
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = controller.get();
        PopupWindow popup = avatarPopup(activity, R.id.btn_camera);
        // The first tap only asks for the CAMERA permission, and the popup stays up.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(popup.isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, the same button starts the image capture.
        click(popup.getContentView().findViewById(R.id.btn_camera));
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The screen is recreated while the camera app is in front.
        activity = controller.recreate().get();
        // The recreated instance gets the capture result and must still go on to crop, save and
        // upload.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        crop(activity);
    }

    @Test
    public void rowsOpenTheirEditScreens() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(activity.tvNickName);
        // Nickname opens the editor with type 1 and introduction with type 2; gender opens its own
        // screen with the current value male.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        click(activity.tvIntroduction);
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(2, intro.getIntExtra("type", 0));
        click(activity.tvGender);
        Intent gender = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditGenderActivity.class.getName(), gender.getComponent().getClassName());
        assertEquals("male", gender.getStringExtra("sex"));
    }

    private static void confirmDelete(UserInfoActivity activity) throws Exception {
        click(activity.findViewById(R.id.btn_delete_user));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销后该账号将无法再登录", shadowOf(dialog).getMessage().toString());
        // The launcher is settled after confirming, so the delete's outcome is in place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
    }

    @Test
    public void deletedAccountIsSignedOutToTheLoginScreen() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        confirmDelete(activity);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // Deleting signs out fully: no user is left in the app, user_id is emptied in MMKV, and
        // the login screen starts in a new task that clears the old one.
        assertNull(app.getUser());
        assertEquals("", MMKV.defaultMMKV().getString("user_id", null));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedDeleteKeepsTheUser() throws Exception {
        User unknown = new User();
        // u9 is not the prepared user u1; the delete comes back refused and the screen stays.
        unknown.fromJSON(new JSONObject().put("id", "u9"));
        app.setUser(unknown);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        confirmDelete(activity);
        assertEquals("注销失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
