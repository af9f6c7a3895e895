/*
 * Shows one expert application handed in by the caller and lets the user cancel it, edit it or
 * apply again. onCreate reads an ExpertApplyInfo from the "applies" JSON extra and parses its
 * remarks string as a second JSON object, an ExpertInfo, which fills the text views. The apply
 * state then chooses the background, the status text and which button rows are visible. onClick
 * either closes the screen, forwards the parsed ExpertInfo as JSON to ExpertApplyActivity, or
 * sends a cancel request whose result is shown as a toast. The click handlers rely on the two
 * fields that onCreate fills.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.lib.app.core.util.ToastUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.ExpertApplyInfo;
import com.example.cugxy.vegetationresearch2.logic.entity.ExpertInfo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertInfoActivity extends BaseActivity {
    private final String TAG = ExpertInfoActivity.class.getSimpleName();
    /**
     * State codes compared with ExpertApplyInfo.getState(); a value matching none of them leaves
     * the layout's default look.
     */
    private final int UNCHECKED = 0;
    private final int PASSED = 1;
    private final int REFUSED = 2;
    private final int CANCELED = -1;

    @BindView(R.id.zhuanjia_bg)
    public RelativeLayout bgRelativeLayout;
    @BindView(R.id.zhuanjia_province)
    public TextView provinceTextView;
    @BindView(R.id.zhuanjia_name)
    public TextView nameTextView;
    @BindView(R.id.zhuanjia_company)
    public TextView companyTextView;
    @BindView(R.id.zhuanjia_email)
    public TextView emailTextView;
    @BindView(R.id.zhuanjia_phone)
    public TextView phoneTextView;
    @BindView(R.id.zhuanjia_fuzeren)
    public TextView expertTextView;
    @BindView(R.id.zhuanjia_cancel)
    Button expertCancel;
    @BindView(R.id.zhuanjia_status)
    TextView applyStatus;
    @BindView(R.id.rl_apply_cancel)
    RelativeLayout rlApplyCancel;
    @BindView(R.id.rl_apply_edit)
    RelativeLayout rlApplyEdit;
    @BindView(R.id.zhuanjia_modify)
    Button btnModify;
    /**
     * Parsed from the launch intent in onCreate; its apply id is sent when cancelling.
     */
    private ExpertApplyInfo expertApplyInfo;
    /**
     * The details decoded from the application's remarks, serialized again and handed on when the
     * user modifies the application.
     */
    private ExpertInfo expertInfo;

    @OnClick({R.id.btn_toolbar_back, R.id.zhuanjia_modify, R.id.zhuanjia_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.zhuanjia_modify:
                // The details travel as JSON under "ExpertInfo_json"; the finish() that follows
                // takes this screen off the back stack, so going back from the edit screen skips
                // it.
                Intent intent = new Intent(ExpertInfoActivity.this, ExpertApplyActivity.class);
                Gson gson = new Gson();
                String json = gson.toJson(expertInfo);
                intent.putExtra("ExpertInfo_json", json);
                startActivity(intent);
                finish();
                break;
            case R.id.zhuanjia_cancel:
                // cancel expert apply
                expertCancel();
                break;
        }
    }

    private void expertCancel() {
        MyApplication myApp = (MyApplication) getApplication();
        // With no logged-in user an empty user id is sent; the request is not skipped.
        String userId = myApp.getCurrentUser() != null ? myApp.getCurrentUser().getmUserId() : "";
        // The int apply id is sent as text, e.g. 42 becomes "42".
        ApiClient.cancelExpertApply(userId, Integer.toString(expertApplyInfo.getApply_id()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    int status = response.getInt("status");
                    // Status 1 means the server accepted the cancel, and the screen closes; any
                    // other status shows the server's msg text and keeps the screen open.
                    if (status == 1) {
                        ToastUtil.show(MyApplication.getAppContext(), getString(R.string.canceled));
                        ExpertInfoActivity.this.finish();
                    } else {
                        String msg = response.getString("msg");
                        ToastUtil.show(MyApplication.getAppContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(MyApplication.getAppContext(), getString(R.string.common_net_err));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network or HTTP failures show a generic error, and the screen stays open so the
                // cancel can be tried again.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.show(MyApplication.getAppContext(), getString(R.string.common_net_err));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zhuanjiainfo);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(ExpertInfoActivity.this);

        setTitle(getString(R.string.apply_export));

        Intent intent = getIntent();
        // If the extra is absent, json is null, Gson returns null, and the getRemarks call below
        // throws.
        String json = intent.getStringExtra("applies");
        Gson gson = new Gson();
        expertApplyInfo = gson.fromJson(json, ExpertApplyInfo.class);

        // The remarks field holds nested JSON, so decoding happens twice: first the application,
        // then its remarks as ExpertInfo.
        ExpertInfo info = gson.fromJson(expertApplyInfo.getRemarks(), ExpertInfo.class);
        provinceTextView.setText(info.getProvince());
        nameTextView.setText(info.getActual_name());
        companyTextView.setText(info.getEmployer());
        emailTextView.setText(info.getEmail());
        phoneTextView.setText(info.getPhone());
        expertTextView.setText(info.getFuzeren());
        expertInfo = info;

        // CANCELED and REFUSED differ only in the status text: both hide the cancel row, show the
        // edit row and relabel the modify button to reapply. PASSED makes both rows invisible
        // while keeping their space, and UNCHECKED leaves visibility as the layout sets it.
        switch (expertApplyInfo.getState()) {
            case CANCELED:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_not);
                applyStatus.setText(R.string.canceled);
                btnModify.setText(R.string.reapply);
                rlApplyCancel.setVisibility(View.GONE);
                rlApplyEdit.setVisibility(View.VISIBLE);
                break;
            case UNCHECKED:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_shenhezhong);
                applyStatus.setText(R.string.unaudited);
                break;
            case PASSED:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_tongguo);
                applyStatus.setText(R.string.passed);
                rlApplyCancel.setVisibility(View.INVISIBLE);
                rlApplyEdit.setVisibility(View.INVISIBLE);
                break;
            case REFUSED:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_not);
                applyStatus.setText(R.string.rejected);
                btnModify.setText(R.string.reapply);
                rlApplyCancel.setVisibility(View.GONE);
                rlApplyEdit.setVisibility(View.VISIBLE);
                break;
        }
    }
}
