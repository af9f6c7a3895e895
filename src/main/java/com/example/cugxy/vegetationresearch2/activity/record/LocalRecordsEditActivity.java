/*
 * Edits the description and "other" description shared by a list of local records passed in as
 * JSON, then writes each record to the database. onCreate binds views, then initData parses the
 * records and flags point records, and initView attaches listeners that need that flag; loadGroups
 * may fetch extra group names from the server. Typing in either field runs suggestion searches and
 * fills each field's dropdown, while the other-description field also keeps a short recent-entry
 * history in the mmkv store. Save checks the description before writing, and back or the toolbar
 * button asks for confirmation with text chosen by the calling screen.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import app.core.module.common.callback.ActivityContract;
import app.core.module.common.data.db.DbManager;
import app.core.module.common.util.SuggestionMatch;
import app.core.module.common.util.SuggestionSearcher;
import app.core.module.common.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.SimpleTextWatcher;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.widget.EditSpinner;
import com.example.cugxy.vegetationresearch2.widget.MyEditSpinner;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalRecordsEditActivity extends BaseActivity implements ActivityContract {

    private final String TAG = LocalRecordsEditActivity.class.getSimpleName();

    /**
     * Filled from the "localRecords" extra in initData; it stays null if parsing fails, and
     * saveRecords then catches the resulting exception and shows the failure toast.
     */
    private List<LocalRecord> records;
    private MyApplication app;
    /**
     * Appended to by groupInfoHandler and listed, unfiltered, ahead of the search matches in the
     * description dropdown.
     */
    private List<String> groupNames = new ArrayList<>();
    private String otherDescHistory = "";
    private String[] historyItems = null;
    /**
     * Each stored entry is followed by this separator, e.g. three entries are kept as "c#b#a#",
     * newest first.
     */
    private String historySeparator = "#";
    private int maxHistorySize = 5;

    @BindView(R.id.lv_recognize)
    MiniLoadingView lvRecognize;
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnToolBarBack;
    @BindView(R.id.btn_save)
    public Button mBtnSave;

    @BindView(R.id.edit_desc)
    EditSpinner editDesc;
    @BindView(R.id.other_desc)
    MyEditSpinner editOtherDesc;

    private String activityFrom = "";
    private List<String> groups = new ArrayList<String>();
    private List<String> others = new ArrayList<String>();

    private SuggestionSearcher suggestionSearcher = SuggestionSearcher.getInstance(MyApplication.getContext()); //节约性能，重用该列表
    /**
     * Set true once any record is a point. It makes the description hint stricter and forces the
     * description to be a known name.
     */
    private boolean hasPointRecord = false;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by both inputs: an item pick sets it, and the next posted suggestion run clears it
     * and returns without reopening a popup.
     */
    private boolean suppressSuggest = false;
    private boolean otherDescSuppressed;
    private boolean groupInfoFailed = false;

    /**
     * Counts matches by how much shorter the string gets when they are removed, which equals the
     * count only for a one-character sub such as historySeparator; "a#b#" gives 4 - 2 = 2.
     */
    private int countOccurrences(String str, String sub) {
        return str.length() - str.replace(sub, "").length();
    }

    /**
     * 获取群系名称
     */
    private JsonHttpResponseHandler groupInfoHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d(TAG, "mGetGroupInfoHandler onSuccess: " + response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                JSONArray groupNameArray = response.getJSONArray("data");
                Log.d(TAG, "mGetGroupInfoHandler onSuccess status : " + status);
                switch (status) {
                    case 1:
                        for (int i = 0; i < groupNameArray.length(); i++) {
                            groupNames.add(groupNameArray.getString(i));
                        }
                        break;
                    case 0:
                    case -1:
                        ToastUtils.show(LocalRecordsEditActivity.this, msg);
                        break;

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }


        @Override
        public void onStart() {
            super.onStart();
            Log.d(TAG, "mGetGroupInfoHandler onStart ");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            Log.d(TAG, "mGetGroupInfoHandler onFailure : " + groupInfoFailed);
        }
    };

    private void checkHasPointRecord(List<LocalRecord> records) {
        // Never resets the flag, so a single point record anywhere in the list is enough.
        for (LocalRecord record : records) {
            if (record.getIsPoint()) {
                hasPointRecord = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        String text = "";
        // The prompt depends on which screen started this one; an unknown or missing source
        // returns without showing the dialog.
        if ("LocalRecordActivity".equals(activityFrom)) {
            text = "放弃本次修改?";
        } else if ("MainActivity2".equals(activityFrom)) {
            text = "放弃本次打点记录?";
        } else if ("RecordActivity".equals(activityFrom)) {
            text = "放弃本次拍照记录?";
        } else if ("CommitRecordActivity2".equals(activityFrom)) {
            text = "确定退出吗?";
        } else {
            return;
        }

        TwoButtonDialog.show(this, text);
    }

    private boolean checkDescValid() {
        Log.i(TAG, "haveDes: ");
        String desc = editDesc.getText().toString().trim();
        if (desc.isEmpty()) {
            ToastUtils.show(MyApplication.getContext(), getString(R.string.local_recoder_des));
            Log.d(TAG, "haveDes false");
            return false;
        } else if (hasPointRecord && !suggestionSearcher.contains(desc)) {
            ToastUtils.showWarning(getBaseContext(), "请选择正确的群系名称！不要手动输入!");
            return false;
        }
        return true;
    }

    private void initListeners() {
        // Relies on initData having run first, since hasPointRecord is still false before that.
        editDesc.setHint(hasPointRecord ? getString(R.string.desc_hint) : getString(R.string.desc_hint_no_need));
        if (getIntent().hasExtra("local_recoder")) {
            // Prefills both fields from a separate "local_recoder" extra; this runs before the
            // watchers are added, so the prefill does not open a suggestion popup.
            editDesc.setText(((LocalRecord) getIntent().getSerializableExtra("local_recoder")).getMDesc());
            editOtherDesc.setText(((LocalRecord) getIntent().getSerializableExtra("local_recoder")).getMOther());
        }
        editDesc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                final String query = editDesc.getText().toString();
                // The search and popup run in a later main-thread message rather than inside the
                // text-change callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (suppressSuggest) {
                                suppressSuggest = false;
                                return;
                            }
                            List<SuggestionMatch> sugs = suggestionSearcher.search(query, 100);
                            List<String> suggestions = new ArrayList<>();

                            // All fetched group names are offered whatever the query, ahead of the
                            // scored matches.
                            for (int i = 0; i < groupNames.size(); i++) {
                                suggestions.add(groupNames.get(i));
                            }

                            for (SuggestionMatch sug : sugs) {
                                // Only matches scoring at least 50 are shown, so a weak query can
                                // yield an empty or group-names-only list.
                                if (sug.score >= 50)
                                    suggestions.add(sug.text);
                            }
                            ArrayAdapter arrayAdapter = new ArrayAdapter(
                                    LocalRecordsEditActivity.this,
                                    android.R.layout.simple_dropdown_item_1line,
                                    suggestions);

                            editDesc.setAdapter(arrayAdapter);
                            editDesc.showPopup();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        editDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item changes the text, which would otherwise reopen the popup on the
                // next posted run; the flag skips that run once.
                suppressSuggest = true;
                editDesc.hidePopup();
            }
        });
        editOtherDesc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String query = editOtherDesc.getText().toString();
                // Clearing the field resets otherDescSuppressed; while that flag is set, a
                // non-empty edit makes no suggestions.
                if (query.equals("")) {
                    otherDescSuppressed = false;
                } else if (otherDescSuppressed) {
                    return;
                }

                // 只匹配最后一个 "+" 之后的内容
                if (query.length() > 0) {
                    // Several terms can be joined with "+", and only the last one is searched:
                    // "oak+pi" searches "pi", and "oak+" searches the empty string.
                    if (query.contains("+"))
                        query = query.substring(query.lastIndexOf("+") + 1);
                }

                Log.d(TAG, "afterTextChanged: 匹配：" + query);
                final String finalQuery = query;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (suppressSuggest) {
                                suppressSuggest = false;
                                return;
                            }
                            List<SuggestionMatch> sugs = suggestionSearcher.search(finalQuery, 100);
                            List<String> suggestions = new ArrayList<>();

                            for (SuggestionMatch sug : sugs) {
                                if (sug.score >= 50)
                                    suggestions.add(sug.text);
                            }

                            ArrayAdapter arrayAdapter = new ArrayAdapter(
                                    LocalRecordsEditActivity.this,
                                    android.R.layout.simple_dropdown_item_1line,
                                    suggestions);

                            editOtherDesc.setAdapter(arrayAdapter);
                            editOtherDesc.showPopup();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        editOtherDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                suppressSuggest = true;
                editOtherDesc.hidePopup();
            }
        });
        // Gaining focus on an empty field offers the history, and losing focus stores the current
        // text as the newest entry.
        editOtherDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i(TAG, "onFocusChange: getFocus");
                    if (TextUtils.isEmpty(editOtherDesc.getText())) {
                        showHistory();
                    }
                } else {
                    Log.i(TAG, "onFocusChange: loseFocus");
                    writeHistory();
                }
            }
        });
        editOtherDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: ");
                if (TextUtils.isEmpty(editOtherDesc.getText())) {
                    showHistory();
                }
            }
        });
    }

    /**
     * Every record gets the same trimmed description and other description. A failure partway
     * through leaves the earlier records already written, and the screen stays open.
     */
    private void saveRecords() {
        String desc = editDesc.getText().toString().trim();
        String otherDesc = editOtherDesc.getText().toString().trim();
        try {
            for (LocalRecord item : records) {
                item.setMDesc(desc);
                item.setMOther(otherDesc);
                DbManager.getInstance().getDaoSession().insertOrReplace(item);
            }
            ToastUtils.show(MyApplication.getContext(), getString(R.string.common_save_suc));
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            ToastUtils.show(MyApplication.getContext(), getString(R.string.common_save_fail));
        }
    }

    private void showHistory() {
        // With nothing stored, historyItems keeps whatever an earlier call left in it. Split drops
        // trailing empty strings, so "b#a#" gives two items.
        otherDescHistory = mmkv.getString("other_desc_history", "");
        if (!otherDescHistory.equals("")) {
            Log.i(TAG, "showHistory: " + otherDescHistory);
            historyItems = otherDescHistory.split(historySeparator);
        }
        PopupMenu popupMenu = new PopupMenu(this, editOtherDesc);
        if (historyItems != null && historyItems.length != 0) {
            for (int i = 0; i < historyItems.length; i++) {
                Log.i(TAG, "showHistory2: " + historyItems[i]);
                // Menu item ids are the item indexes; choosing one replaces the field text and
                // puts the cursor at its end.
                popupMenu.getMenu().add(0, i, 0, historyItems[i]);
            }
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Log.i(TAG, "onMenuItemClick: " + item.getItemId());
                    editOtherDesc.setText(item.getTitle());
                    editOtherDesc.setSelection(editOtherDesc.getText().toString().length());
                    return false;
                }
            });
        }
    }

    private void initData() {
        app = (MyApplication) getApplication();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            try {
                // A missing extras bundle throws here and is only logged, leaving records null and
                // hasPointRecord false.
                activityFrom = bundle.getString("activity_from");
                String recordString = bundle.getString("localRecords");
                Log.d(TAG, "initData0: " + recordString);
                Gson gson = new Gson();
                Type type = new TypeToken<List<LocalRecord>>() {
                }.getType();
                records = gson.fromJson(recordString, type);
                checkHasPointRecord(records);
                Log.d(TAG, "initData: " + gson.toJson(editOtherDesc));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    private void initView() {

        initListeners();

    }

    //获取群系名称
    private void loadGroups() {
        // Group names are requested only for a logged-in user who has the "custom_groups" option
        // set to "1" in mmkv; otherwise the dropdown shows search matches alone.
        if (app.getUser() == null)//如果没有登陆账号，则不显示群系名称
            return;
        String state = mmkv.getString("custom_groups", "");
        if (state.equals("1"))//判断是否开启使用同步群系选项
            ApiClient.getGroupInfo(MyApplication.getContext(), app.getUser().getmUserId(), groupInfoHandler);
    }

    private void writeHistory() {
        try {
            String desc = editOtherDesc.getText().toString().trim();
            // Text containing the separator is not stored, since it would split into several
            // entries when read back.
            if (desc.contains(historySeparator)) {
                return;
            }

            if (!TextUtils.isEmpty(desc)) {
                otherDescHistory = mmkv.getString("other_desc_history", "");
                // Prefixing the separator lets an exact whole entry be matched; with history
                // "a#b#c#" and desc "b", "#a#b#c#" contains "#b#".
                if ((historySeparator + otherDescHistory).contains(historySeparator + desc + historySeparator)) {
                    // Already the newest entry, so nothing changes.
                    if (otherDescHistory.startsWith(desc + historySeparator)) {
                        return;
                    }
                    // Removes the old copy: "#a#b#c#" becomes "#a#c#", then "a#c#", which is later
                    // prefixed to "b#a#c#".
                    otherDescHistory = (historySeparator + otherDescHistory).replace(historySeparator + desc + historySeparator, historySeparator).substring(1);
                }
                otherDescHistory = desc + historySeparator + otherDescHistory;
                // 超出条数时去掉最旧的一条
                if (countOccurrences(otherDescHistory, historySeparator) > maxHistorySize) {
                    // Cuts back to the second-to-last separator, dropping the oldest entry;
                    // "f#e#d#c#b#a#" has six separators and becomes "f#e#d#c#b#", keeping
                    // maxHistorySize entries.
                    otherDescHistory = otherDescHistory.substring(0, otherDescHistory.lastIndexOf(historySeparator, otherDescHistory.lastIndexOf(historySeparator) - 1) + 1);
                }
                Log.i(TAG, "writeHistory: " + otherDescHistory);
                mmkv.putString("other_desc_history", otherDescHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_local_records_edit);
        RelativeLayout rootView = findViewById(R.id.rootview);

        // Views must be bound before initData and initView, because initListeners uses the bound
        // fields.
        ButterKnife.bind(this);

        initData();
        initView();
        // Runs after the listeners are attached, so names that arrive later appear the next time
        // the description dropdown is built.
        loadGroups();
        long endTime = System.currentTimeMillis();
        long interval = endTime - startTime;
        Log.d(TAG, "onCreate interval : " + interval);
    }

    @OnClick({R.id.btn_save, R.id.btn_toolbar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Saves only after a valid description; saveRecords closes the screen only when
                // every record was written.
                if (checkDescValid()) {
                    saveRecords();
                }
                break;
            case R.id.btn_toolbar_back:
                Log.d(TAG, "btn_toolbar_back activity_from : " + activityFrom);
                // Stores the current other description before asking to leave, so an entry is kept
                // in the history even when the user abandons the edit.
                writeHistory();
                confirmExit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
