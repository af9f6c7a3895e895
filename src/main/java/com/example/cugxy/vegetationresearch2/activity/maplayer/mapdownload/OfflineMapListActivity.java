/*
 * Lists the offline map downloads saved for one map layer and lets the user add or delete them.
 * onCreate reads the layer from the intent extras, initView sets the title and the list listeners,
 * and initData loads province, city and county names from the province.json asset into three
 * parallel lists. The add button offers either a custom-area download screen or a three-level city
 * picker; a picked county is matched against polygon.json and opened in the tile download screen.
 * Both screens are started for a result that reloads the list, which onResume also reloads.
 * Deletion runs on a background thread and reports back through messageHandler.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import vegetation.research.app.core.ui.adapter.DownloadRecordAdapter;
import vegetation.research.app.core.util.DownloadMapDao;
import vegetation.research.app.core.util.MessageUtil;
import vegetation.research.app.core.util.ToastHelper;

import common.lib.kit.json.JsonUtils;
import common.lib.kit.resource.AssetUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.DownloadMapRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.ProvinceInfo;
import com.example.cugxy.vegetationresearch2.logic.entity.mapdownload.AreaPolygon;
import com.example.cugxy.vegetationresearch2.widget.dialog.ConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vividsolutions.jts.geom.Coordinate;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfflineMapListActivity extends BaseActivity {

    private XUISimplePopup mapTypePopup;
    /**
     * Set from the intent extras in onCreate and forwarded to the download screens; layerId also
     * picks the title in initView and keys the record query in reloadRecords.
     */
    public String layerId = null;
    public String layerUrl = null;
    public String layerName = null;
    public String layerType = null;

    /**
     * Popup entries by index: 0 opens the custom-area download screen and 1 opens the county/city
     * picker, as checked in showMapTypeDialog.
     */
    public static String options[] = {"自定义区域","按县市下载"};

    @BindView(R.id.btn_toolbar_back) public Button btn_toolbar_back;
    @BindView(R.id.map_record_list_view) public ListView map_record_list_view;
    @BindView(R.id.btn_add) public Button btn_add;

    private DownloadMapDao downloadMapDao;
    /**
     * Shared with recordAdapter, so reloadRecords clears and refills this same list object instead
     * of replacing it.
     */
    private ArrayList<DownloadMapRecord> downloadRecords = new ArrayList<>();
    private DownloadRecordAdapter recordAdapter;                             //适配器

    /**
     * Created on first use by showProgressDialog and reused; messageHandler dismisses it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Parallel picker columns: province i has cities cityNames.get(i), and city j of province i
     * has counties areaNames.get(i).get(j), so the three picker indexes address all three lists at
     * once.
     */
    private List<ProvinceInfo> provinces = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    private List<List<List<String>>> areaNames = new ArrayList<>();

    /**
     * Builds a new popup on each click and anchors it below the pressed button.
     */
    private void showMapTypeDialog(View view) {
        mapTypePopup = new XUISimplePopup(this, options);
        mapTypePopup.create((popup, item, which) -> {
            if (which == 0) {
                Intent intent = new Intent(OfflineMapListActivity.this, DownloadMapActivity.class);
                //将坐标传给下载地图activity
                Bundle bundle = new Bundle();
                // The same fixed 256.0 values are sent here and in startTileDownload; the real
                // area comes from the download screen itself.
                bundle.putDouble("latitude", 256.0);
                bundle.putDouble("longitude", 256.0);
                bundle.putString("layer_id", layerId);
                bundle.putString("layer_url", layerUrl);
                bundle.putString("layer_name", layerName);
                bundle.putString("LayerType", layerType);
                intent.putExtras(bundle);
                // Request code 1 is shared with the tile download screen; onActivityResult reloads
                // the list on RESULT_OK.
                startActivityForResult(intent, 1);
            } else {
                showCityPicker();
            }

        });
        mapTypePopup.showDown(view);
    }

    /**
     * Only the confirm button deletes; cancel does nothing and leaves the record in place.
     */
    private void confirmDelete(final DownloadMapRecord record) {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                deleteRecord(record);
            }


            @Override
            public void cancel() {
            }
        })
                .setTitleText(getString(R.string.dialog_hint))                    //标题
                .setContentText(getString(R.string.conform_delete))          //显示内容
                .setCancelText(getString(R.string.cancel))                    //取消按钮文字
                .setConfirmText(getString(R.string.sure))                         //确认按钮文字
                .show();

    }

    /**
     * Each vertex in the polygon string is "longitude latitude", and vertices are separated by ",
     * ". For example, "114.3 30.5, 114.4 30.6" gives LatLng(30.5, 114.3) and LatLng(30.6, 114.4).
     * A vertex without a space, or a non-numeric token, throws here and is not caught.
     */
    private void startTileDownload(AreaPolygon polygon) {
        String polygonCoordinates = polygon.getPolygon();
        ArrayList<LatLng> points = new ArrayList<>();
        String[] vertices = polygonCoordinates.split(", ");
        for (int i = 0; i < vertices.length; i++) {
            String[] lngLat = vertices[i].split(" ");
            points.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
        }
        Intent intent = new Intent(this, DownloadMapTileActivity.class);
        //将坐标传给下载地图activity
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256.0);
        bundle.putDouble("longitude", 256.0);
        bundle.putString("layer_id", layerId);
        bundle.putString("layer_url", layerUrl);
        bundle.putString("layer_name", layerName);
        // The area name joins the three parts with dashes, e.g. province A, city B, county C gives
        // "A-B-C".
        bundle.putString("area_name", polygon.getProvince() + "-" + polygon.getCity() + "-" + polygon.getCounty());
        // The vertex list goes in as a Serializable ArrayList, so the receiving screen must read
        // it with getSerializable under the "points" key.
        bundle.putSerializable("points", points);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Reads and parses the whole polygon.json asset on every pick, then takes the first polygon
     * whose city and county both equal the picked names.
     */
    private void loadAreaPolygon(String province, String city, String county) {
        String json = AssetUtils.readText("polygon.json");
        Type type = new TypeToken<List<AreaPolygon>>() {
        }.getType();

        List<AreaPolygon> areaPolygons = JsonUtils.fromJson(json, type);
        Log.d("OfflineMapListActivity", "getAreaPolygon: " + areaPolygons.size());
        AreaPolygon target = null;

        for (AreaPolygon polygon : areaPolygons) {
            if (city.equals(polygon.getCity()) && county.equals(polygon.getCounty())) {
                target = polygon;
                break;
            }

        }

        // With no match, only a warning toast is shown and no download screen opens.
        if (target != null) {
            Log.d("OfflineMapListActivity", "getAreaPolygon: " + target.getPolygon());
            startTileDownload(target);
        } else {
            ToastHelper.warning("暂无该区域数据");
        }
    }

    // 设置三级联动的数据内容
    private void setProvinceData(List<ProvinceInfo> provinceInfos) {

        // The name lists are appended to and never cleared, so this must run once per activity;
        // initData is its only caller.
        this.provinces = provinceInfos;
        for (ProvinceInfo provinceInfo : provinceInfos) {
            List<String> provinceCities = new ArrayList<>();
            List<List<String>> provinceAreas = new ArrayList<>();

            for (ProvinceInfo.City city : provinceInfo.getCityList()) {    // 添加城市
                provinceCities.add(city.getName());

                List<String> cityAreas = new ArrayList<>();             //添加地区
                // A city with a null or empty county list gets one "" entry, so the third picker
                // column always has an item to select and areaNames.get(i).get(j).get(0) exists.
                if (city.getArea() == null || city.getArea().size() == 0) {
                    cityAreas.add("");
                } else {
                    cityAreas.addAll(city.getArea());
                }

                provinceAreas.add(cityAreas);
            }

            // 添加城市数据
            cityNames.add(provinceCities);

            //添加地区数据
            areaNames.add(provinceAreas);
        }
    }

    /**
     * Shows the blocking progress dialog first, then deletes on a worker thread so the database
     * work stays off the UI thread; the result comes back as message 1 or 2.
     */
    private void deleteRecord(final DownloadMapRecord record) {
        this.showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    downloadMapDao.deleteDownload(record.downloadMapList, record.uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The return keeps the success message from also being sent after a failure.
                    messageHandler.sendEmptyMessage(2);
                    return;
                }
                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Finds the picker's start position for province and city "北京市" and county "东城区"; any level
     * not found stays at index 0, so with no match the result is {0, 0, 0}.
     */
    private int[] findDefaultPosition() {
        int provinceInd = 0;
        int cityInd = 0;
        int areaInd = 0;
        int[] index = new int[3];
        for (int i = 0; i < provinces.size(); i++) {
            ProvinceInfo province = provinces.get(i);

            if ("北京市".equals(province.getName())) {
                provinceInd = i;
                //循环查找province中的城市
                List<ProvinceInfo.City> cityList = province.getCityList();
                for (int j = 0; j < cityList.size(); j++) {
                    ProvinceInfo.City city = cityList.get(j);

                    if ("北京市".equals(city.getName())) {
                        cityInd = j;
                        //城市找到即行地区循环查找地区
                        List<String> area = city.getArea();
                        for (int k = 0; k < area.size(); k++) {
                            String a = area.get(k);

                            if ("东城区".equals(a)) {
                                areaInd = k;
                                // 地区搜索结束跳出循环
                                break;
                            }

                        }
                        break;
                    }
                }
                // Stops scanning provinces once the wanted one is found, even if its city or
                // county was not.
                break;
            }


        }
        index[0] = provinceInd;
        index[1] = cityInd;
        index[2] = areaInd;
        return index;
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages from the
     * delete thread are handled on that thread's looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // progressDialog is not null here, since deleteRecord shows it before its thread can
            // send a message.
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    MessageUtil.show(MyApplication.getAppContext(), getString(R.string.delete_suc));
                    // On success the list is refreshed from the database; on failure it is left as
                    // it was.
                    reloadRecords();
                    break;
                case 2:
                    MessageUtil.show(MyApplication.getAppContext(), getString(R.string.delete_fail));
                    break;

            }
        }
    };

    /**
     * Clears the shared list, fetches the records stored for layerId and adds them, then tells the
     * adapter; it needs recordAdapter from initView and downloadMapDao from onCreate.
     */
    private void reloadRecords() {
        downloadRecords.clear();
        ArrayList<DownloadMapRecord> downloadRecords = downloadMapDao.getRecords(layerId);
        this.downloadRecords.addAll(downloadRecords);
        recordAdapter.notifyDataSetChanged();
    }

    private void showCityPicker() {
        try {
            int[] index = findDefaultPosition();
            // The three callback indexes select provinces, then a city in cityNames, then a county
            // in areaNames; for example (0, 0, 0) gives the first province, its first city and
            // that city's first county.
            OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(this, (v, options1, options2, options3) -> {
                //返回的分别是三个级别的选中位置
                String tx = provinces.get(options1).getPickerViewText() + "-" + cityNames.get(options1).get(options2) + "-" + areaNames.get(options1).get(options2).get(options3);
                ToastHelper.info(tx);
                loadAreaPolygon(provinces.get(options1).getPickerViewText(), cityNames.get(options1).get(options2), areaNames.get(options1).get(options2).get(options3));
                return false;
            });

            pvOptions.setTitleText("城市选择");   //设置标题

            pvOptions.setDividerColor(Color.BLACK);
            pvOptions.isRestoreItem(true);
            pvOptions.setTextColorCenter(Color.BLACK);
            pvOptions.setContentTextSize(20);
            pvOptions.isDialog(false);
            // Starts on the position from findDefaultPosition, which falls back to index 0 for
            // each level.
            pvOptions.setSelectOptions(index[0], index[1], index[2]);

            OptionsPickerView cityPickerView = pvOptions.build();
            cityPickerView.setPicker(provinces, cityNames, areaNames);  // 添加数据
            cityPickerView.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.error("数据异常，请选择自定义区域");
        }
    }

    @OnClick({R.id.btn_add, R.id.btn_toolbar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                showMapTypeDialog(view);
                break;

            case R.id.btn_toolbar_back:
                finish();
                break;


        }
    }

    /**
     * Blocks the screen while a deletion runs: it cannot be cancelled by touch or back, so only
     * messageHandler closes it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key so the dialog stays open; other keys
                    // fall through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        progressDialog.show();
    }

    /**
     * Fills provinces, cityNames and areaNames for showCityPicker; errors are only logged, so the
     * activity still opens with empty or null picker data.
     */
    private void initData() {
        Log.i("OfflineMapListActivity", "initData1: " + AssetUtils.readText("province.json"));

        List<ProvinceInfo> provinceInfos = null;
        try {
            // A JsonSyntaxException leaves provinceInfos null.
            provinceInfos = new Gson().fromJson(AssetUtils.readText("province.json"), new TypeToken<List<ProvinceInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        Log.i("OfflineMapListActivity", "initData2: " + new Gson().toJson(provinceInfos));

        try {
            // With null input, setProvinceData sets provinces to null before it throws; the
            // exception is caught here, and showCityPicker later fails and shows its error toast.
            setProvinceData(provinceInfos); // 设置三级联动数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("OfflineMapListActivity", "initData3: ");
    }

    private void initView() {
        String layer_title;
        // Known layer ids get a fixed title string; any other id uses the layerName extra.
        if (layerId.equals("google")) {
            layer_title = getString(R.string.map_googlemap_down);
        } else if (layerId.equals("tianditu")) {
            layer_title = getString(R.string.map_tianditu_down);
        } else if (layerId.equals("vege100")) {
            layer_title = getString(R.string.map_vege);
        } else if (layerId.equals("vegeNew50")) {
            layer_title = getString(R.string.map_vege_50);
        } else if (layerId.equals("vege50_plaque")) {
            layer_title = getString(R.string.map_vege_50_plaque);
        } else if (layerId.equals("contour_line")) {
            layer_title = getString(R.string.map_contour_line);
        } else {
            layer_title = layerName;
        }

        setTitle(layer_title);

        this.recordAdapter = new DownloadRecordAdapter(getLayoutInflater(), this.downloadRecords);
        this.map_record_list_view.setAdapter(this.recordAdapter);
        this.map_record_list_view
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // A long press asks before deleting and returns true, so the press does
                        // not also count as a click.
                        confirmDelete(downloadRecords.get(position));
                        return true;
                    }

                });

        this.map_record_list_view
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A click opens the main map centred on the record's polygon at its
                        // maximum zoom level.
                        DownloadMapRecord record = downloadRecords.get(position);
                        double level = record.maxLevel;
                        Coordinate[] coordinates = record.polygon.getCoordinates();

                        // A polygon with no vertices would divide by zero below, so the click is
                        // ignored.
                        if (coordinates == null || coordinates.length == 0) {
                            return;
                        }
                        // 以区域各顶点的平均值作为地图定位中心
                        double latSum = 0;
                        double lngSum = 0;
                        for (Coordinate coordinate : coordinates) {
                            latSum = latSum + coordinate.y;
                            lngSum = lngSum + coordinate.x;
                        }
                        // Plain vertex average: vertices (114, 30) and (116, 32) as (x, y) give
                        // latitude 31 and longitude 115; x is read as longitude and y as latitude.
                        double latAvg = latSum / coordinates.length;
                        double lngAvg = lngSum / coordinates.length;
                        Intent intent = new Intent(OfflineMapListActivity.this, MainActivity2.class);
                        JSONObject jsonData = new JSONObject();

                        try {
                            jsonData.put("level", level);
                            jsonData.put("latitude", latAvg);
                            jsonData.put("longitude", lngAvg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("json", jsonData.toString());
                        // The "show_location" tag, together with the JSON extra holding level,
                        // latitude and longitude, is what this screen passes to MainActivity2.
                        intent.putExtra("tag", "show_location");
                        startActivity(intent);


                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both download screens are started with request code 1, and the request code is not
        // checked, so any successful result refreshes the list.
        if (RESULT_OK == resultCode) {
            this.reloadRecords();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map_list);

        // Views are bound before initView uses the list view, and the DAO is created before
        // onResume calls reloadRecords.
        ButterKnife.bind(this);
        this.downloadMapDao = new DownloadMapDao(MyApplication.getAppContext());

        Bundle extras = getIntent().getExtras();
        // Missing layer extras are only logged; the layer fields then keep their null defaults.
        try {
            extras.getDouble("latitude");
            extras.getDouble("longitude");
            layerId = extras.getString("layer_id");
            layerUrl = extras.getString("layer_url");
            layerName = extras.getString("layer_name");
            layerType = extras.getString("LayerType");
        } catch (Exception e) {
            Log.e("OfflineMapListActivity", e.toString());
        }

        this.initView();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, which also fills the list the first time
        // after onCreate.
        this.reloadRecords();
    }
}
