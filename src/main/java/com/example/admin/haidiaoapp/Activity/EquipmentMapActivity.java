/*
 * Shows a Baidu map with one marker at the coordinates from the "mylatlng" extra; tapping that
 * marker opens a popup with the name and phone from the "equipList" extra. onCreate first shows a
 * progress dialog, then builds the map and starts location, binds the title views, reads the
 * extras to place the marker and sets the back button. The location listener records the device's
 * first fix, centres the map on it and stops the client. The lifecycle callbacks forward to the
 * MapView, and onDestroy also releases the location client and the marker icon.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.admin.haidiaoapp.Dao.EquipList;
import com.example.admin.haidiaoapp.Dao.MyLatLng;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class EquipmentMapActivity extends HDBaseActivity {

    private TextView center_text;
    private Button left_button;

    private BitmapDescriptor mCurrentMarker;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    boolean isFirstLoc = true;// 是否首次定位
    private BitmapDescriptor bdA;
    private InfoWindow mInfoWindow;
    private Context context;

    private LocationClient mLocClient;
    /**
     * Created at construction so the same instance is both registered in stratLocation and
     * unregistered in onDestroy.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private String myCity;//当前定位城市
    /**
     * mLat, mLng and myCity are written only by the location listener, from the single fix it
     * takes before stopping the client.
     */
    private double mLng;
    private double mLat;

    private EquipList equipList;
    private MyLatLng myLatLng;
    /**
     * Created lazily by createPD and reused on later calls.
     */
    private ProgressDialog myProgressDialog;//数据加载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_map);
        ToolUtils.setTitleIn(this);
        context = this;
        // Must come before initMap, because stratLocation ends with closePD, which dereferences
        // the dialog that createPD creates.
        createPD("跳转中...");
        initMap();//声明百度地图
        initView();
        initData();
        initListener();
    }

    //声明百度地图
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        //百度地图
        mBaiduMap = mMapView.getMap();
        // Sets an initial zoom of level 7 before any location fix arrives; the fix later moves
        // only the centre, not the zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(7).build()));
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mMapView.showScaleControl(true);

        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // Only the map view's child at index 1 is checked, and it is hidden only when it is an
        // ImageView or ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);//隐藏百度logo
        }

        stratLocation();
    }

    //开启定位
    public void stratLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        // Relies on context having been set in onCreate before initMap runs.
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度 默认gcj02
        // The 1000 ms interval matters only until the first result, because the listener stops the
        // client after one fix.
        option.setScanSpan(1000);//设置发起定位请求的时间间隔 单位ms
        mLocClient.setLocOption(option);
        mLocClient.start();
        // The dialog is dismissed as soon as location starts, so it covers map setup but not the
        // wait for the fix.
        closePD();
    }

    private void initView() {
        left_button = (Button) findViewById(R.id.left_button);
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("商店");
    }

    private void initData() {
        // Both extras are required: initOverlay reads myLatLng at once and the marker popup reads
        // equipList, with no null checks.
        equipList=(EquipList) getIntent().getSerializableExtra("equipList");
        myLatLng=(MyLatLng)getIntent().getSerializableExtra("mylatlng");

        initOverlay();
    }

    private void initListener() {
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 覆盖物类图加载
     */
    private void initOverlay() {
        // 添加地图打点
        bdA = BitmapDescriptorFactory.fromResource(R.mipmap.bg_search);

        // 本次的点定位
        final Marker markerA = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                .position(new LatLng(myLatLng.getLat(), myLatLng.getLng())).icon(bdA)
                .draggable(true));

        //监听地图打点信息
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                View view = LayoutInflater.from(context).inflate(R.layout.baidu_pop_equipment, null);//加载布局
                TextView text_name = (TextView) view.findViewById(R.id.text_name);
                TextView text_range = (TextView) view.findViewById(R.id.text_range);

                // Compares by identity, so only the marker added here gets the popup. Returning
                // true consumes every marker click either way.
                if (marker == markerA) {
                    text_name.setText(equipList.getName());
                    text_range.setText("Tell:"+equipList.getMobile());
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                        }
                    };
                    LatLng ll = marker.getPosition();
                    // The popup is rendered from the inflated view as a bitmap at the marker's
                    // current position, which may differ from the start because the marker is
                    // draggable. A new window replaces the field on each tap.
                    mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);
                    // 显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);

                }

                return true;
            }
        });
    }

    //百度地图生命周期管理
    @Override
    protected void onPause() {
        // The Baidu MapView has to receive the activity's pause, resume and destroy calls to
        // manage its own rendering state.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops location before the map is destroyed, so no late callback reaches
        // a destroyed map.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
        // bdA is always set by initOverlay during onCreate, so it is non-null here.
        bdA.recycle();

    }

    //定位监听
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips empty results, and any result arriving after the map view is gone.
            if (location == null || mMapView == null) {
                return;
            }
            // Accuracy comes from the fix radius; the heading is fixed at 100 degrees rather than
            // read from a sensor.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            myCity = location.getCity();
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            //声明地图更新对象
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ll);
            mBaiduMap.animateMapStatus(u);//将图地图中心移动至当前用户位置
            // Stopping after the first result means later fixes are not requested, so the map
            // centres once and then stays put.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    /*
    创建进度条
    s--提示内容
     */
    public void createPD(String s) {
        // Reuses one dialog across calls, so only the message changes on each later call.
        if (myProgressDialog == null) {
            myProgressDialog = new ProgressDialog(this);
            // 设置进度条风格，风格为圆形，旋转的
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        myProgressDialog.setMessage(s);
        myProgressDialog.show();
    }

    //关闭进度条
    public void closePD() {
        // Assumes createPD has already run; otherwise myProgressDialog is null.
        if (myProgressDialog.isShowing()) {
            myProgressDialog.dismiss();
        }
    }
}
