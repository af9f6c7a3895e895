/*
 * Shows the current user's nickname, avatar, introduction and gender, and lets the user edit each
 * one, change the avatar or delete the account. The user is re-read from the application object on
 * every resume and drawn by showUserInfo. An avatar change runs as a chain of activity results: a
 * gallery pick (100) or a camera capture (101) leads to a crop (102). The crop's output, found
 * through the shared cameraUri field, is re-encoded to a JPEG, and its path goes to
 * ApiClient.updateUser, whose reply updateUserHandler stores and redraws. Deleting the account
 * needs a confirmation dialog; on success, deleteUserHandler clears the login and restarts at the
 * login screen.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import common.lib.app.base.utils.BitmapUtils;
import common.lib.app.base.utils.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.widget.dialog.DialogUtils;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    /**
     * Created on the first avatar tap and reused afterwards; only its content view is replaced on
     * each tap.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.userinfo_touxiang)
    ImageView ivHeadShot;           //头像
    @BindView(R.id.userinfo_nicheng)
    TextView tvNickName;            //昵称
    @BindView(R.id.userinfo_xingbie)
    TextView tvGender;              //性别
    @BindView(R.id.userinfo_jianjie)
    TextView tvIntroduction;        //简介
    @BindView(R.id.btn_toolbar_back)
    Button btnToolbarBack;          //返回按钮

    /**
     * Raw gender value from the user, passed on to the gender editor; it stays null until
     * showUserInfo has run with a user.
     */
    private String sex;
    /**
     * The one location shared across the capture, crop and upload steps: the camera writes here,
     * the crop writes its output here, and request 102 reads from here.
     */
    private Uri cameraUri = null;
    MyApplication app;
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        // Restoring the Uri lets a result for 101 or 102 find its image if the activity was
        // recreated while the camera or crop app was in front.
        if (savedInstanceState != null)
            cameraUri = savedInstanceState.getParcelable("cameraUri");

        setTitle(getString(R.string.user_info));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or crop app may outlive this screen; their results are read from cameraUri.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read on every resume, not once in onCreate, so the screen shows whatever
        // user the application holds when returning from the edit screens.
        app = (MyApplication) getApplication();
        user = app.getUser();       //获取单例对象，即获取当前用户
        // With no current user, the views keep their layout defaults and sex stays unset.
        if (user != null)
           showUserInfo(user); //显示用户信息;
    }

    @OnClick({R.id.btn_toolbar_back, R.id.userinfo_touxiang, R.id.userinfo_nicheng,
                R.id.userinfo_xingbie, R.id.userinfo_jianjie,R.id.btn_delete_user})
    public void onViewClicked(View view) {
        // EditActivity is opened for both the nickname and the introduction; the "type" extra, 1
        // or 2, is the only difference between the two launches.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_toolbar_back:    //返回按钮
                finish();
                break;
            case R.id.userinfo_touxiang:    //头像
                showAvatarPopup();
                break;
            case R.id.userinfo_nicheng:    //昵称
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.userinfo_xingbie:    //性别
                intent = new Intent(this, EditGenderActivity.class);
                // Passes the raw value, which may be null if no user has been shown yet.
                intent.putExtra("sex", sex);
                startActivity(intent);
                break;
            case R.id.userinfo_jianjie:    //简介
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.btn_delete_user:
                showDeleteAccountDialog();
                break;
        }
    }

    //显示用户信息
    private void showUserInfo(User user) {
        //昵称
        tvNickName.setText(user.getmUserName());
        //头像
        if (user.getmAvatarImgData() != null) {
            // The avatar is decoded only when image data exists; otherwise the image view keeps
            // what it already shows.
            Bitmap bitmap = BitmapUtils.decodeBitmap(user.getmAvatarImgData(), 200, 100);
            ivHeadShot.setImageBitmap(bitmap);
        }
        //简介
        tvIntroduction.setText(user.getMDesc());
        //性别
        sex = user.getmSex();
        Log.d("ZZZ", "sex is " + sex);
        // Any value other than exactly "male" or "female", including null, shows the secrecy text;
        // for example "Male" falls through because equals is case-sensitive.
        String sex_str = getString(R.string.secrecy);
        if ("male".equals(sex))
            sex_str = getString(R.string.male);
        else if ("female".equals(sex))
            sex_str = getString(R.string.female);
        tvGender.setText(sex_str);
    }

    //选取头像弹窗的点击监听
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the three buttons of the avatar popup, which are distinguished by view id.
            switch (v.getId()) {
                case R.id.btn_photo:        //相册
                    popupWindow.dismiss();
                    // The popup is dismissed before the gallery opens; the picked image comes back
                    // as request 100.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 100);
                    break;
                case R.id.btn_camera:       //相机
                    // Without camera permission, it only asks for permission and returns, leaving
                    // the popup open so the user can tap the camera button again.
                    if (!permissionAccept(Manifest.permission.CAMERA)) {
                        checkCameraPermission();
                        return;
                    }
                    popupWindow.dismiss();
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 根据文件地址创建文件
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraUri = createPublicImageUri();
                    } else {
                        cameraUri = createCameraImageUri();
                    }
                    // With EXTRA_OUTPUT set, the camera writes the full image to cameraUri, so
                    // request 101 reads that field rather than the result intent's data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent,  101);
                    break;
                case R.id.btn_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.btn_toolbar_back:
                    finish();
                    break;
            }

        }
    };

    //创建相机图片Uri
    private Uri createCameraImageUri() {
        // Only the Uri is built here; the camera app creates the file. It returns null when the
        // VEGE folder cannot be created.
        Uri imageUri = null;
        File file = null;
        String path = "";
        String fileName = "";
        // SD卡根目录的VEGE文件夹
        file = new File(Environment.getExternalStorageDirectory(), "VEGE");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        path = file.getPath();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileName = dateFormat.format(new Date()) + ".jpg";
        // The name is the capture time to the second plus ".jpg", taken in the device's default
        // locale.
        file = new File(path, fileName);
        imageUri = Uri.fromFile(file);
        return imageUri;
    }

    //创建公共的相机拍照图片的Uri
    public Uri createPublicImageUri() {
        // Uses the same timestamp naming, under the public Pictures/VEGE folder. getUriForFile
        // needs a provider with this package-based authority whose configured paths cover that
        // folder.
        Uri imageUri = null;
        File file = null;
        String path = "";
        String fileName = "";
        // SD卡下公共路径下的目录
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        file = new File(picturesDir, "VEGE");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        path = file.getPath();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileName = dateFormat.format(new Date()) + ".jpg";
        file = new File(path, fileName);
        imageUri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider",
                file);
        return imageUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes: 100 returns from the gallery, 101 from the camera, and 102 from the crop,
        // which both 100 and 101 lead into.
        if (requestCode == 100) {//相册
            if (resultCode != RESULT_OK) return;
            // The gallery's Uri is only the crop input; buildCropIntent points cameraUri at a
            // fresh file for the crop output.
            Uri uri = intent.getData();
            Intent cropIntent = buildCropIntent(uri);
            // A null intent means the crop output file could not be created, and the avatar change
            // stops with no message.
            if (cropIntent != null)
                startActivityForResult(cropIntent, 102);


        } else if (requestCode == 101) {//相机
            if (resultCode != RESULT_OK) return;
            // The camera wrote to cameraUri; startCrop uses that Uri as both the crop input and
            // the crop output.
            startCrop(cameraUri);

        } else if (requestCode == 102) {//裁切完成
            // Without a user there is no id for the file name or the upload, so the crop result is
            // dropped.
            if (resultCode != RESULT_OK || user == null) return;
            //添加至本地
            String userId = user.getmUserId();
            // A user id of "42" gives "42_IMG_" followed by the yyyyMMdd_HHmmss timestamp and
            // ".jpg".
            String fileName = userId + "_IMG_";
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            fileName += dateFormat.format(new Date());
            fileName += ".jpg";
            //判断pictures文件夹是否存在
            File file = new File(Environment.getExternalStorageDirectory(),
                    "pictures");
            // The mkdirs result is not checked; if the folder is still missing, the
            // FileOutputStream below throws and the failure toast is shown.
            if (!file.exists()) {
                file.mkdirs();
            }
            File jpgFile = new File(file, fileName);
            String sDestPath = jpgFile.getPath();
            try {
                ContentResolver resolver = getContentResolver();
                // Reads the crop output from cameraUri, whichever of the gallery or camera paths
                // led here.
                InputStream inputStream = resolver.openInputStream(cameraUri);
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                // An unreadable or empty crop output is turned into an IOException so it reaches
                // the same failure toast as a write error.
                if (bm == null)
                    throw new IOException("The crop left no image");
                FileOutputStream outputStream = new FileOutputStream(jpgFile);
                // The image is re-encoded as a quality-100 JPEG into jpgFile; the upload uses this
                // file's path, not cameraUri.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                // The stream is flushed and closed before the path is passed to
                // ApiClient.updateUser, together with the user id and a null second argument; the
                // reply goes to updateUserHandler.
                outputStream.close();

                //上传至服务器
                ApiClient.updateUser(
                        MyApplication.getInstance(),
                        userId,
                        null,
                        sDestPath,
                        updateUserHandler
                );
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast(MyApplication.getInstance(), getString(R.string.modify_failed));
            }
        }
    }


    /**
     * On Android 7.0 and later the source is a content Uri, so read and write access is granted to
     * every activity that answers the crop action and is also set as intent flags. The output goes
     * back to cameraUri as a 1:1 image of 200 by 200.
     */
    private void startCrop(Uri srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        //兼容Android 7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> resInfoList = MyApplication.getInstance().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resInfoList) {
                String packageName = info.activityInfo.packageName;
                MyApplication.getInstance().grantUriPermission(packageName, srcUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);  // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);  // 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("outputFormat", Bitmap
                .CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the crop result is the file at EXTRA_OUTPUT, not a bitmap in the
        // result intent, which is why request 102 reads cameraUri.
        intent.putExtra("return-data", false);
        startActivityForResult(intent,102);
    }

    private Intent buildCropIntent(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");

            File avatarFile = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if(avatarFile.exists()){
                avatarFile.delete();
            }
            avatarFile.createNewFile();

            Log.d("UserInfoActivity", "CutForPhoto: "+avatarFile);
            //此处保存裁剪的图片路径
            cameraUri = Uri.fromFile(avatarFile);
            Log.d("UserInfoActivity", "mCameraUri: "+cameraUri);


            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);  // 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);  // 输出图片大小
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);

            // With a null gallery Uri, the intent is still returned but has no input image set.
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }

            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }

            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //弹出更新用户头像对话框
    private void showAvatarPopup() {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(getApplicationContext(), R.layout.pop_window, null);
        // Drawable alpha runs from 0 to 255, so 10 leaves the popup background almost transparent.
        contentView.getBackground().setAlpha(10);
        // 设置按钮的点击事件
        Button button_photo = contentView.findViewById(R.id.btn_photo);
        Button button_camera = contentView.findViewById(R.id.btn_camera);
        Button button_cancel = contentView.findViewById(R.id.btn_cancel);
        button_photo.setOnClickListener(popupClickListener);
        button_camera.setOnClickListener(popupClickListener);
        button_cancel.setOnClickListener(popupClickListener);

        // The popup fills the screen, so a tap anywhere outside its buttons lands on the content
        // view and closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Size, focus and outside-touch settings are applied only when the window is first
        // created.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(contentView);
        // 设置好参数之后再show
        popupWindow.showAtLocation(ivHeadShot, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    //更新用户请求处理
    private JsonHttpResponseHandler updateUserHandler = new JsonHttpResponseHandler() {
        // A failure only reaches the base class, so the user sees no message.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                String msg;
                int status;
                //服务器响应
                status = response.getInt("status");
                msg = response.getString("msg");
                if (status != 1) {    //更新用户失败
                    ToastUtils.showToast(MyApplication.getInstance(), getString(R.string.modify_failed));
                } else {              //更新用户成功
                    ToastUtils.showToast(MyApplication.getInstance(), getString(R.string.modify_successfully));
                    //更新用户信息
                    JSONObject jsonObject = response.getJSONObject("data");
                    jsonObject = jsonObject.getJSONObject("user");
                    // The app's user, its saved copy and the screen are updated only when fromJSON
                    // reports that it applied the returned data.
                    if (user.fromJSON(jsonObject)) {
                        //如果成功更新了用户，存储该用户信息至本地
                        app.setUser(user);
                        user.save();
                        showUserInfo(user);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //注销用户请求处理
    private JsonHttpResponseHandler deleteUserHandler = new JsonHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            ToastUtils.showToast(MyApplication.getInstance(), getString(R.string
                    .common_net_err));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.showToast(MyApplication.getInstance(), getString(R.string
                    .common_net_err));
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                String msg;
                int status;
                status = response.getInt("status");
                msg = response.getString("msg");
                // On success, the user, the login type and the stored user_id are cleared before
                // LoginActivity is started. CLEAR_TASK with NEW_TASK removes every screen in the
                // current task, so Back cannot return to this one.
                if (status == 1) {         //注销用户成功
                    ToastUtils.showToast(MyApplication.getInstance(), getString(R.string.delete_user_success));
                    //清除本地用户信息
                    app.setUser(null);
                    app.setLoginType(LoginType.LT_NoLogin);
                    mmkv.putString("user_id", "");
                    Intent intent = new Intent(UserInfoActivity.this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {                   //注销用户失败
                    ToastUtils.showToast(MyApplication.getInstance(), getString(R.string
                            .delete_user_failed));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //弹出确认注销用户对话框
    private void showDeleteAccountDialog(){

        // The positive button sends the delete request with the current user's id; the negative
        // button only closes the dialog.
        TwoButtonDialog dialog = new TwoButtonDialog(UserInfoActivity.this);
        dialog.setTitleText("提示")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setCheckBoxVisible(false)
                .setCallback(new TwoButtonDialog.DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                    @Override
                    public void onPositiveClick() {
                        //注销用户方法请求
                        Log.d("UserInfoActivity", "onPositiveClick: "+user.getmUserId());
                        ApiClient.deleteUser(UserInfoActivity.this,user.getmUserId(),deleteUserHandler);
                    }
                    @Override
                    public void onCheckChanged(boolean isCheck) {
                        // The checkbox is hidden, but any check change is still passed on to
                        // DialogUtils.
                        DialogUtils.onCheckChanged(this, isCheck);
                    }
                })
                .setMessageText("注销后该账号将无法再登录")
                .show();
    }
}
