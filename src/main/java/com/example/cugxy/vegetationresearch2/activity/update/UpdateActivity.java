/*
 * Shows the installed version name and, once the server replies, the latest one, keeping the
 * update button only when VersionUtil reports that an update is needed. Pressing that button opens
 * the package's download address in a browser. Two install helpers work together:
 * installApkIfPermitted checks the permission to install unknown apps and then calls installApk,
 * which builds a view intent for vege.apk in the app's files directory. In the shown code,
 * installApkIfPermitted is called only from the Handler built in the constructor.
 */
package com.example.cugxy.vegetationresearch2.activity.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import common.lib.app.core.util.TipUtil;
import common.lib.app.core.util.ToastUtil;
import common.lib.app.core.util.VersionUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.PackageUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {
    @BindView(R.id.update_curr_version)
    TextView updateCurrVersion;
    @BindView(R.id.update_latest_version)
    TextView updateLatestVersion;
    @BindView(R.id.update_go_update)
    Button updateGoUpdate;
    @BindView(R.id.progressBar_id)
    ProgressBar progressBar;

    /**
     * Version name of the installed package, read in onCreate.
     */
    private String currentVersion;

    public UpdateActivity() {
        // Download progress handler; it is created but not kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 is a percentage: any value shows the bar at that progress, and exactly 100
                // hides the bar and starts the install.
                progressBar.setProgress(msg.arg1);
                progressBar.setVisibility(View.VISIBLE);
                try {
                    if (msg.arg1 == 100) {
                        progressBar.setVisibility(View.GONE);
                        installApkIfPermitted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @OnClick({R.id.btn_toolbar_back, R.id.update_go_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;

            // The intent names a browser component explicitly. If that package is not installed,
            // any app that views the address opens it.
            case R.id.update_go_update:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("https://updates.example/app/vege.apk");
                intent.setData(uri);
                // NEW_TASK starts the viewing activity in a task of its own rather than on top of
                // this screen's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setComponent(null);
                    startActivity(intent);
                }
        }
    }

    private void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File fileDir = this.getFilesDir();
            // The file name must match where the download was saved; nothing here checks that the
            // file exists.
            File file = new File(fileDir, "vege.apk");
            // 获取临时授权的Uri
            Uri uri;
            // M is API 23, so the raw file URI is used only up to API 23; from API 24 (Android
            // 7.0) a FileProvider URI is used.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                //Android7.0之前
                uri = Uri.fromFile(file);
            } else {
                //Android7.0之后获取uri,android 7.0需要临时添加读取权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared in the manifest; otherwise getUriForFile throws, and the
                // catch below only prints the error.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApkIfPermitted() {
        // canRequestPackageInstalls exists from API 26, so the check and the install run only on
        // API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = getPackageManager();
            boolean isPermission = pm.canRequestPackageInstalls();
            if (isPermission) {
                installApk();
            } else {
                TipUtil.showTip("请允许绿途安装未知应用");
                Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    private void initView() {
        setTitle(getString(R.string.user_checkupdate));
    }

    private void checkUpdate() {
        ApiClient.getLatestVersion(MyApplication.getAppContext(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.d("UpdateActivity", "checkUpdate : " + response.toString());
                    final int status = response.getInt("status");
                    // Only status 1 updates the screen; any other status leaves the latest-version
                    // label and the button as the layout sets them.
                    if (status == 1) {
                        JSONObject data = response.getJSONObject("data");
                        String serverVersion = data.getString("version");
                        updateLatestVersion.setText(getString(R.string.latest_version) + serverVersion);
                        // When needUpdate is true the button is enabled; otherwise it becomes
                        // invisible, so its new text is set but not shown.
                        if (VersionUtil.needUpdate(serverVersion)) {
                            // 需要升级
                            updateGoUpdate.setText(getString(R.string.go_update));
                            updateGoUpdate.setEnabled(true);
                        } else {
                            // 不需要升级
                            updateGoUpdate.setText(getString(R.string.no_need_update));
                            updateGoUpdate.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // 当无网络或访问出错时,会执行此方法
                ToastUtil.show(MyApplication.getAppContext(), getString(R.string.common_net_err));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);

        initView();

        // The installed version is read before the request, so it appears even when the server
        // call fails.
        currentVersion = PackageUtils.getPackageInfo(MyApplication.getAppContext()).versionName;
        updateCurrVersion.setText(getString(R.string.recent_version) + currentVersion);
        // The request is asynchronous; the latest version and button state are filled in later by
        // the callback.
        checkUpdate();
    }
}
