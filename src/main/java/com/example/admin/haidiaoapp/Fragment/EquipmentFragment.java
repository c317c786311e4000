/*
 * Shows equipment locations on a Baidu map as clustered markers. A single location fix centres the
 * map at zoom 14, saves the device coordinates and posts them to the server. The returned list is
 * rebuilt into cluster items, and each item marker carries its EquipList record. Tapping a marker
 * opens an info window with a button that starts an external navigation app. The "mine" button
 * clears the map, plays a pin animation and reloads data around the current map centre, with
 * mlat/mlon, nowlat/nowlng, equips and isUpdateMapStatus shared between these paths.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.example.admin.haidiaoapp.Activity.LoginActivity;
import com.example.admin.haidiaoapp.Dao.EquipInfo;
import com.example.admin.haidiaoapp.Dao.EquipList;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.clusterutil.clustering.Cluster;
import com.example.admin.haidiaoapp.clusterutil.clustering.ClusterItem;
import com.example.admin.haidiaoapp.clusterutil.clustering.ClusterManager;
import com.example.admin.haidiaoapp.clusterutil.clustering.view.DefaultClusterRenderer;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.MapUntil;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备百度地图
 */
public class EquipmentFragment extends Fragment implements BaiduMap.OnMapLoadedCallback {

    /**
     * Inflated layout root; initView and initMap look up every view through it, so onCreateView
     * must set it before calling them.
     */
    private View rootView;

    private ImageView img_near, satellite;
    private CircleImageView map_flagtwo;
    private ImageView img_mapflag, img_mapflag2;
    private TextureMapView mMapView;
    private RelativeLayout zoom_rel;
    private ImageButton zoom_in, zoom_out;
    /**
     * Map controller taken from mMapView in initMap; every camera, overlay and listener call goes
     * through it.
     */
    BaiduMap mBaiduMap;
    MapStatus mapStatus;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * One listener instance, registered again with each new LocationClient that stratLocation
     * creates.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor icon;
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Set true by the "mine" button and cleared by addMarkers after its first clustering pass, so
     * it marks the first marker load after a reset.
     */
    private boolean isUpdateMapStatus = true;
    //气泡管理
    private InfoWindow mInfoWindow;
    // 定位当前位置的经纬度
    private double mlat, mlon;
    //搜索经纬度
    private double nowlat;
    /**
     * Map centre captured by updateMapState; a value of exactly 0 is treated as unset and replaced
     * by the last location fix before a request.
     */
    private double nowlng;

    /**
     * Latest list from a successful server response, replaced on each success and read by
     * addMarkers.
     */
    private ArrayList<EquipList> equips;


    //动画用
    private int flagh;
    //根布局高度
    private int viewHeight;

    //声明AlertDialog对象
    private AlertDialog myAlertDialog;

    /**
     * Groups MyItem objects into clusters; it is also the map's status-change listener, so panning
     * and zooming trigger re-clustering.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Renderer for mClusterManager; it builds the count icons for clusters and attaches equipment
     * data to single-item markers.
     */
    private MyJuheManager myJuheManager;
    AnimationSet animationSet1, animationSet2;

    private ImageView img_mine;

    /**
     * Order matters: initView must fill the view fields first, because initMap posts to img_near
     * and reads satellite, and initListener attaches handlers to those same fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the fragment manager attaches
        // the returned view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_equipment, null);
        initView();
        initMap();
        initListener();


        return rootView;
    }

    public void initView() {
        img_near = (ImageView) rootView.findViewById(R.id.img_near);
        img_mine = (ImageView) rootView.findViewById(R.id.img_mine);
        zoom_in = (ImageButton) rootView.findViewById(R.id.zoom_in);
        zoom_out = (ImageButton) rootView.findViewById(R.id.zoom_out);
        zoom_rel = (RelativeLayout) rootView.findViewById(R.id.zoom_rel);
        satellite = (ImageView) rootView.findViewById(R.id.satellite);

        map_flagtwo = (CircleImageView) rootView.findViewById(R.id.map_flagtwo);
        img_mapflag = (ImageView) rootView.findViewById(R.id.img_mapflag);
        img_mapflag2 = (ImageView) rootView.findViewById(R.id.img_mapflag2);

    }

    /**
     * 初始化地图
     */
    public void initMap() {
        // The map view comes from the inflated root; mBaiduMap and every later map call depend on
        // it.
        mMapView = (TextureMapView) rootView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        //隐藏百度的缩放控件和Logo
        mMapView.showZoomControls(false);
        // The child at index 1 is hidden only if it is an ImageView or ZoomControls, so a
        // different view at that index is left visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 布局完成后按按钮位置放置比例尺和指南针
        img_near.post(new Runnable() {
            // Runs after layout, so getLocationOnScreen returns real positions rather than zeros.
            @Override
            public void run() {
                int[] location = new int[2];
                img_near.getLocationOnScreen(location);
                final int x = location[0];
                final int y = location[1];

                int[] location2 = new int[2];
                satellite.getLocationOnScreen(location2);
                final int xx = location2[0];
                final int yy = location2[1];

                mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        mMapView.showScaleControl(true);//比例尺控件
                        // Scale bar sits 100 px right of and 100 px above img_near's top-left
                        // corner; for example, a button at (40, 1500) gives (140, 1400).
                        mMapView.setScaleControlPosition(new android.graphics.Point(x + 100, y - 100));

                        // 指南针位置
                        mBaiduMap.setCompassPosition(new Point(xx + 35, yy - 20));

                    }
                });

            }
        });

        // Starts a one-shot location request; the listener later recentres the map and loads data
        // for the fix.
        stratLocation();    //开始定位
        //地图加载完成回调
        mBaiduMap.setOnMapLoadedCallback(EquipmentFragment.this);
        //缩放等级(地图加载完成前mapStatus还是null，先给定缩放等级)
        mapStatus = new MapStatus.Builder().zoom(9).build();
        // The status has a zoom of 9 and no target, so only the zoom changes until the fix
        // arrives.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        //实例ClusterManager
        mClusterManager = new ClusterManager<>(getContext(), mBaiduMap);
        // Built with the same manager it renders for, then installed as that manager's renderer.
        myJuheManager = new MyJuheManager(getContext(), mBaiduMap, mClusterManager);
        mClusterManager.setRenderer(myJuheManager);
        //地图状态改变相关法监听
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // Only item markers hold an EquipList under "data"; on cluster markers the lookup throws,
        // and the catch zooms 3 levels in around the cluster and re-clusters.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    EquipList na = (EquipList) marker.getExtraInfo().get("data");
                    clickMarker(marker,na);
                } catch (Exception e) {
                    // 聚合点没有装备数据，放大地图
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), mBaiduMap.getMapStatus().zoom + 3));
                    mClusterManager.cluster();
                }

                // Returning false leaves the click to the map's default handling as well.
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the info window opened by clickMarker.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

    }

    /**
     * 点击监听
     */
    public void initListener() {
        // Each tap steps the zoom by one level; controlZoomShow then re-clusters and updates the
        // button images and enabled state.
        zoom_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1));
                controlZoomShow();
            }
        });
        zoom_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1));
                controlZoomShow();
            }
        });
        // Starts a new location request, which recentres the map and reloads data.
        img_near.setOnClickListener(new View.OnClickListener() {//重新定位

            @Override
            public void onClick(View view) {
                follow();
            }
        });
        satellite.setOnClickListener(new View.OnClickListener() {//卫星图切换

            @Override
            public void onClick(View view) {

                // Toggles between satellite and normal map types, swapping the button background
                // with each switch.
                if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_SATELLITE) {

                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    satellite.setBackgroundResource(R.mipmap.twod);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    satellite.setBackgroundResource(R.mipmap.satellite);
                }

            }
        });
        // Reset flow: clear all overlays and cluster items, show the animation pins, then after
        // layout measure heights, run the animations, capture the map centre and request data for
        // it.
        img_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the coming addMarkers call count as the first load after a reset.
                isUpdateMapStatus = true;
                mBaiduMap.clear();
                mClusterManager.clearItems();
                dissmissMapFlag(true);
                // Root height is posted ahead of the flag runnable below, which uses it through
                // pingYi.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHeight = rootView.getHeight();
                    }
                });

                img_mapflag.post(new Runnable() {
                    @Override
                    public void run() {
                        // Flag height is used by pingYi to compute the drop distance.
                        flagh = img_mapflag.getHeight();
                        pingYi();
                        fangDa();
                        updateMapState(mBaiduMap.getMapStatus());
                        // If either centre coordinate is exactly 0, both fall back to the last
                        // location fix.
                        if (nowlat == 0d || nowlng == 0d) {
                            nowlat = mlat;
                            nowlng = mlon;
                        }
                        initData(String.valueOf(nowlat), String.valueOf(nowlng));

                    }
                });

            }
        });
    }

    /**
     * Each call creates a new LocationClient that asks for GPS, an address and bd09ll coordinates,
     * with a 1000 ms scan interval. The listener stops the client after the first fix, so each
     * call yields one update.
     */
    public void stratLocation() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        // Registering the shared listener routes the fix to onReceiveLocation.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all"); //反地理编码
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        //返回百度经纬度坐标
        option.setCoorType("bd09ll");
        //定位请求的间隔，单位ms
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Ignores a null fix and any fix that arrives after onDestroy has nulled mMapView.
         * Otherwise it draws the location dot, stores the coordinates, animates to zoom 14 on the
         * fix, requests data and stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The direction is a fixed 100 rather than a sensor value, so the location arrow
            // always points the same way.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng MyLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            mlat = location.getLatitude();
            // Saved as strings; clickMarker reads them back as the navigation origin, and parses
            // them with Double.parseDouble for the second app.
            PreferencesUtils.putString(getActivity(), "mlat", String.valueOf(mlat));
            mlon = location.getLongitude();
            PreferencesUtils.putString(getActivity(), "mlon", String.valueOf(mlon));

            //设置定位中心点
            MapStatus.Builder builder = new MapStatus.Builder();
            // 定位当前所在位置，给予比例尺等级为14
            builder.target(MyLatLng).zoom(14f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Loads equipment around the device position rather than the map centre.
            initData(String.valueOf(mlat), String.valueOf(mlon));
            // 退出定位
            mLocClient.stop();
        }

        /**
         * Empty; nothing else in the code calls it.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }


    }

    /**
     * 重新定位
     */
    private void follow() {
        // Relocation simply reruns the whole location request.
        stratLocation();
    }

    /**
     * Map-loaded callback; it resets the zoom to 9 without moving the centre.
     */
    @Override
    public void onMapLoaded() {
        mapStatus = new MapStatus.Builder().zoom(9).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 地图中心点状态
     *
     * @param status
     */
    private void updateMapState(MapStatus status) {
        // target is the map's current centre point, which is copied into nowlat and nowlng.
        LatLng mCenterLatLng = status.target;
        nowlat = mCenterLatLng.latitude;
        nowlng = mCenterLatLng.longitude;
    }

    /**
     * 设置地图屏幕大小控制
     */
    private void controlZoomShow() {
        // Re-clusters for the new zoom level before the button states are updated.
        mClusterManager.cluster();
        float f = mBaiduMap.getMapStatus().zoom;

        // At or above the map's maximum zoom, the zoom-in button is disabled and the background
        // changes to match.
        if (f >= mBaiduMap.getMaxZoomLevel()) {
            // 已经放大到最大，设置按钮状态
            zoom_rel.setBackgroundResource(R.mipmap.zoom_in);
            zoom_in.setEnabled(false);
        } else {
            zoom_rel.setBackgroundResource(R.mipmap.zoom);
            zoom_in.setEnabled(true);
        }

        // This block runs after the first, so at minimum zoom its background wins; the inner check
        // keeps the max-zoom background from being reset.
        if (f <= mBaiduMap.getMinZoomLevel()) {
            zoom_rel.setBackgroundResource(R.mipmap.zoom_out);
            zoom_out.setEnabled(false);
        } else {
            if (f < mBaiduMap.getMaxZoomLevel()) {
                zoom_rel.setBackgroundResource(R.mipmap.zoom);
            }
            zoom_out.setEnabled(true);
        }
    }

    /**
     * 请求服务器
     */
    public void initData(String lat, String lon) {
        // Closes the previous loading dialog, so a fix and a reset arriving close together do not
        // stack dialogs.
        if (myAlertDialog != null) {
            myAlertDialog.dismiss();
        }
        myAlertDialog = MyDialog.createDialog(getActivity(), "正在加载... ");
        // Request parameters come from the stored user id and token plus the given coordinate
        // strings.
        RequestParams params = NetUtils.getEquipList(PreferencesUtils.getInt(getActivity(), "id"), PreferencesUtils.getString(getActivity(), "token"), lat, lon);
        HttpUtils httpUtils = new HttpUtils();
        // Asynchronous POST; one of the two callbacks below handles the result and closes the
        // dialog.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parses the JSON body into EquipInfo; a code of "1" means the list is present.
                EquipInfo info = new Gson().fromJson(responseInfo.result, EquipInfo.class);
                L.e("runtim", responseInfo.result);
                // 请求参数含有token，只记录接口地址
                L.e("runtim", "suc url is:" + "https://www.app.example/api.php?s=");
                if (info.getCode().equals("1")) {
                    // The stored list is replaced before addMarkers rebuilds the clusters from it.
                    equips = info.getList();

                    addMarkers();
                } else {
                    Toast.makeText(getActivity(), "暂无装备信息", Toast.LENGTH_SHORT).show();
                }
                // Closes the loading dialog whether or not equipment was found.
                myAlertDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("runtim", s);
                L.e("runtim", "suc url is:" + "https://www.app.example/api.php?s=");
                // The fragment may already be detached when the failure arrives, in which case the
                // toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "连接服务器失败!", Toast.LENGTH_SHORT).show();
                }
                myAlertDialog.dismiss();
            }
        });
    }

    /**
     * Marker点击的弹出气泡
     */
    public void clickMarker(Marker marker,final EquipList equip) {
        // Builds the popup view from the record's name, phone and address, and wires its button to
        // start navigation to the marker.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.baidu_pop_diao, null);
        TextView text_name = (TextView) view.findViewById(R.id.text_name);
        TextView text_range = (TextView) view.findViewById(R.id.text_range);
        ImageView img_exclaim = (ImageView) view.findViewById(R.id.img_exclaim);
        TextView text_address = (TextView) view.findViewById(R.id.text_address);
        text_name.setText(equip.getName());
        text_range.setText("电话:" + equip.getMobile());
        text_address.setText("地址:" + equip.getAddress());

        // Destination is copied into finals so the click listener below can use it.
        final double destinationLat = marker.getPosition().latitude;
        final double destinationLng = marker.getPosition().longitude;
        new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        };
        // Without a stored token, the tap opens login. With a token, it opens the first installed
        // navigation app of the two checked. Any exception, such as a missing saved fix making
        // parseDouble fail, ends the tap silently.
        img_exclaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferencesUtils.getString(getActivity(), "token") == null || PreferencesUtils.getString(getActivity(), "token").equals("")) {
                    Intent inten = new Intent(getActivity(), LoginActivity.class);
                    startActivity(inten);
                } else {
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            // The origin comes from the saved preference strings and the
                            // destination from the marker, both in the map's own coordinates.
                            Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                                    + PreferencesUtils.getString(getContext(), "mlat") + "," + PreferencesUtils.getString(getContext(),"mlon") +
                                    "|name:我的位置&destination=latlng:" + destinationLat + "," + destinationLng +
                                    "|name:终点&mode=driving&src=ExampleCo|SeaFishing#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        } else if (isInstallByread("com.autonavi.minimap")) {
                            // For this app, both origin and destination pass through the MapUntil
                            // helpers before they are placed in the URI.
                            Intent intentAVI = Intent.getIntent("androidamap://route?sourceApplication=SeaFishing" +
                                    "&slat=" + MapUntil.getLatformBaidu(Double.parseDouble(PreferencesUtils.getString(getContext(), "mlat")), Double.parseDouble(PreferencesUtils.getString(getContext(), "mlon"))) +
                                    "&slon=" + MapUntil.getLonformBaidu(Double.parseDouble(PreferencesUtils.getString(getContext(), "mlat")), Double.parseDouble(PreferencesUtils.getString(getContext(), "mlon"))) +
                                    "&sname=起始位置&dlat=" + MapUntil.getLatformBaidu(destinationLat, destinationLng) + "&dlon=" + MapUntil.getLonformBaidu(destinationLat, destinationLng) +
                                    "&dname=终点位置&dev=0&m=0&t=2");
                            startActivity(intentAVI);
                        } else {
                            Toast.makeText(getActivity().getBaseContext(), "请安装百度或者高德地图客户端", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });


        // The info window is anchored at the marker position and drawn 47 px above it.
        LatLng latlng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        // 在marker上方显示气泡
        mInfoWindow = new InfoWindow(view,latlng, -47);

        //展示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Rebuilds every cluster item from equips, so equips must be non-null. Each MyItem keeps its
     * record so the renderer can attach it to the marker.
     */
    public void addMarkers() {
        mClusterManager.clearItems();
        List<MyItem> items = new ArrayList<MyItem>();
        for (int i = 0; i < equips.size(); i++) {
            MyItem myItem = new MyItem(new LatLng(equips.get(i).getLat(), equips.get(i).getLng()));
            myItem.setB(equips.get(i));
            items.add(myItem);
        }
        // Items are added as one batch and clustered right away, which draws the markers.
        mClusterManager.addItems(items);
        mClusterManager.cluster();
        // The flag is reset, so the extra clustering pass runs only on the first load after a
        // reset.
        if (isUpdateMapStatus) {
            isUpdateMapStatus = false;

            mClusterManager.cluster();
        }

    }

    //平移动画
    public void pingYi() {
        // Drops img_mapflag2 by (viewHeight - flagh) / 2 px over 600 ms, using integer division;
        // for example, 1600 and 100 give 750. At the end it hides that pin and shows img_mapflag.
        animationSet1 = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, (viewHeight - flagh) / 2);
        animationSet1.addAnimation(translateAnimation);
        animationSet1.setDuration(600);
        // Fill-before applies the start state of the animation before it begins.
        animationSet1.setFillBefore(true);
        animationSet1.setStartOffset(0);
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_mapflag2.setVisibility(View.GONE);
                img_mapflag.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img_mapflag2.startAnimation(animationSet1);
    }

    //放大动画
    public void fangDa() {
        // Grows map_flagtwo from zero to full size around its centre. It waits 600 ms, which is
        // the length of the drop, then takes 1800 ms, and at the end hides the pins.
        animationSet2 = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet2.addAnimation(scaleAnimation);
        animationSet2.setDuration(1800);
        animationSet2.setFillBefore(true);
        animationSet2.setStartOffset(600);
        animationSet2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dissmissMapFlag(false);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both animations start from the same runnable; the start offset is what orders them.
        map_flagtwo.startAnimation(animationSet2);
    }

    //显示或隐藏动画用的标记
    public void dissmissMapFlag(boolean boll) {
        if (boll) {
            img_mapflag2.setVisibility(View.VISIBLE);
            map_flagtwo.setVisibility(View.VISIBLE);
        } else {
            img_mapflag.setVisibility(View.GONE);
            map_flagtwo.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstallByread(String packageName) {
        // Install check is delegated to ToolUtils using the hosting activity.
        return ToolUtils.isInstalled(getActivity(), packageName);
    }

    /**
     * Stops location updates and destroys the map. mMapView is set to null so any late fix returns
     * early in the listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must receive the fragment's resume and pause to manage its rendering.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Uses the default rendering, except for the cluster icons and the data attached to item
     * markers.
     */
    class MyJuheManager extends DefaultClusterRenderer {

        public MyJuheManager(Context context, BaiduMap map, ClusterManager clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {

            super.onBeforeClusterRendered(cluster, markerOptions);
            try {
                // The cluster icon is drawn from a layout showing the item count; for example, a
                // cluster of 12 shows "12". If the inflation fails, it is logged and the default
                // icon stays.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_muber2, null);
                TextView text_number = (TextView) view.findViewById(R.id.text_number);
                text_number.setText(cluster.getSize() + "");
                // Stored in the shared icon field before it is set on the marker options.
                icon = BitmapDescriptorFactory.fromView(view);
                markerOptions.icon(icon);
            } catch (Exception e) {
                L.e(e.toString());
            }
        }

        @Override
        protected void onClusterRendered(Cluster cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        /**
         * Attaches the item's EquipList under "data" before the default handling; the marker click
         * listener reads it back from there.
         */
        @Override
        protected void onClusterItemRendered(ClusterItem clusterItem, Marker marker) {
            MyItem m = (MyItem) clusterItem;
            Bundle b = new Bundle();
            b.putSerializable("data", m.getB());
            marker.setExtraInfo(b);
            super.onClusterItemRendered(clusterItem, marker);
        }


    }

    /**
     * Cluster item pairing a fixed position with its equipment record, which setB sets after
     * construction.
     */
    public class MyItem implements ClusterItem {
        private EquipList equip;
        private final LatLng mPosition;


        public LatLng getmPosition() {
            return mPosition;
        }

        public EquipList getB() {
            return equip;
        }

        public void setB(EquipList b) {
            this.equip = b;
        }

        public MyItem(LatLng latLng) {
            mPosition = latLng;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Every item uses the same equipment icon resource.
            return BitmapDescriptorFactory.fromResource(R.mipmap.bg_equiment);
        }

    }
}
