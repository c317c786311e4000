/*
 * Shows a map that finds the user's position, then loads nearby fishing spots around it as
 * clustered markers, or shows keyword search results as plain markers. onCreateView inflates the
 * layout, binds the views, sets up the map, starts location and wires the listeners. The location
 * listener stores the coordinates and calls initData, whose response goes through addMarkers into
 * the ClusterManager. The isNear field records the active mode and decides how marker taps, the
 * clear-text watcher and the search button behave. Marker taps read the spot stored in the
 * marker's extra Bundle and open an info window whose clicks start FishingCourtActivity with the
 * spot id.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.admin.haidiaoapp.Activity.FishingCourtActivity;
import com.example.admin.haidiaoapp.Dao.NearDiao;
import com.example.admin.haidiaoapp.Dao.NearDiaoInfo;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.clusterutil.clustering.Cluster;
import com.example.admin.haidiaoapp.clusterutil.clustering.ClusterItem;
import com.example.admin.haidiaoapp.clusterutil.clustering.ClusterManager;
import com.example.admin.haidiaoapp.clusterutil.clustering.view.DefaultClusterRenderer;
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
 * 主页地图
 */
public class MapFragment extends Fragment {

    BitmapDescriptor icon;

    // 定位相关声明
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout zoom_rel;
    private ImageButton zoom_in, zoom_out;
    TextView text_number;
    private Button btn_search;
    private ImageView img_near,img_mine,satellite,img_mapflag,img_mapflag2;
    private LinearLayout lay_close;
    private View v;
    MapStatus ms;
    /**
     * Map centre recorded by updateMapState; the img_mine handler falls back to the last location
     * fix when either value is still 0.
     */
    private double nowlat,nowlng;
    private CircleImageView map_flagtwo;
    private BitmapDescriptor bdB;//搜索图标
    private AlertDialog myAlertDialog;
    private NearDiaoInfo nearDiaoInfo;
    /**
     * Results of the keyword search, kept apart from nearDiao so search markers and nearby
     * clusters are built from different lists.
     */
    private ArrayList<NearDiao> listTwo;
    /**
     * Latest non-empty nearby list; addMarkers reads it, so it must be set before that call.
     */
    private ArrayList<NearDiao> nearDiao;
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Kept so initData can put this listener back after startMarkerTwo replaced it in search mode.
     */
    private BaiduMap.OnMarkerClickListener nearMarkerListener;
    private MyJuheManager myJuheManager;
    /**
     * Count view for cluster icons, inflated once by MyJuheManager and reused; text_number is
     * rewritten for each cluster before the icon is made from it.
     */
    View view;
    private Intent myIntent;
    /**
     * Read by the cluster-tap fallback, the text watcher and the search button; only the value 1
     * counts as nearby mode.
     */
    private int isNear = 1;//1默认附近2搜索
    private HttpUtils httpUtils;
    private LocationClient mLocClient;
    private LatLng MyLatLng;
    /**
     * Both stay 0.0 until the first location fix arrives, so distances and reloads made before
     * then use 0,0.
     */
    private double mlat;// 纬度
    private double mlon;// 经度
    AnimationSet animationSet1,animationSet2;
    private AutoCompleteTextView keyWorldsView;

    /**
     * Registered with every LocationClient that stratLocation creates, and unregistered in
     * onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    MyItem myItem;
    /**
     * Heights of the fragment root and of img_mapflag, measured in posted runnables after layout;
     * pingYi uses them to work out how far the flag drops.
     */
    private int h, flagh;
    /**
     * True while no location request is running; stratLocation clears it and the listener sets it
     * again after a fix, so initMap and follow never start a second client while one is active.
     */
    private boolean isOver = true;

    /**
     * @description 创建View 百度地图初始化
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化地图SDK
        SDKInitializer.initialize(getActivity().getApplicationContext());
        // The root must exist before initView and initMap, which look up their views in it;
        // initMap reads img_near and satellite, so initView has to run first.
        v = inflater.inflate(R.layout.fragment_map, container, false);
        //初始化View
        initView();
        //初始化地图
        initMap();
        // Runs last because the listeners use mBaiduMap and mClusterManager, which initMap
        // creates.
        initListener();
        return v;
    }

    /**
     * Sends the trimmed keyword together with the stored user id and token. isNear becomes 2
     * before the reply arrives, so a cluster tap made meanwhile no longer zooms in.
     */
    public void search() {
        myAlertDialog = MyDialog.createDialog(getActivity(), "正在加载... ");
        isNear = 2;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = NetUtils.serachDiaoInfo(PreferencesUtils.getInt(getActivity(), "id"), PreferencesUtils.getString(getActivity(), "token"),
                keyWorldsView.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api.php?s=", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading dialog is dismissed in both callbacks, whatever the reply contains.
                myAlertDialog.dismiss();
                Gson gson = new Gson();
                nearDiaoInfo = gson.fromJson(responseInfo.result, NearDiaoInfo.class);
                // Code "0" shows the server's message; any other code treats the list as results.
                if ("0".equals(nearDiaoInfo.getCode())) {
                    Toast.makeText(getActivity().getBaseContext(), nearDiaoInfo.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    listTwo = nearDiaoInfo.getList();
                    // initOverlayTwo throws on a null or empty list (it reads size and index 0);
                    // that exception lands here and becomes the no-spots toast.
                    try {
                        initOverlayTwo();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "暂无钓点信息", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                myAlertDialog.dismiss();
            }
        });
    }

    /**
     * 附近钓点数据
     */
    public void initData(final float lat, final float lng) {
        // Requests spots within distance of the given point; note the arguments go to NetUtils as
        // lng then lat. On code "1" with a non-empty list, addMarkers draws the result and
        // dismisses the dialog; every other outcome dismisses it here. The coordinates arrive
        // narrowed to float, so only about seven significant digits survive (e.g. 121.473701 keeps
        // roughly 121.4737).
        myAlertDialog = MyDialog.createDialog(getActivity(), "正在加载... ");
        isNear = 1;
        // Clearing removes search markers and any open info window before nearby mode takes over.
        mBaiduMap.clear();
        mBaiduMap.setOnMarkerClickListener(nearMarkerListener);//搜索换掉的点击事件换回附近钓点的
        // distance is the field set to 300; user id and token come from preferences as in search.
        RequestParams params = NetUtils.getNearDiaoInfo(PreferencesUtils.getInt(getActivity(), "id"), PreferencesUtils.getString(getActivity(), "token"), lng, lat, distance);
        httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                nearDiaoInfo = gson.fromJson(responseInfo.result, NearDiaoInfo.class);
                if ("1".equals(nearDiaoInfo.getCode())) {
                    if (nearDiaoInfo.getList() != null && nearDiaoInfo.getList().size() > 0) {
                        // The old list is replaced wholesale; addMarkers rebuilds every cluster
                        // item from the new one.
                        nearDiao = null;
                        nearDiao = nearDiaoInfo.getList();
                        addMarkers();
                    } else {
                        Toast.makeText(getActivity(), "暂无钓点信息", Toast.LENGTH_SHORT).show();
                        myAlertDialog.dismiss();
                    }
                } else {
                    Toast.makeText(getActivity().getBaseContext(), "未检测到钓场信息", Toast.LENGTH_SHORT).show();
                    myAlertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_SHORT).show();
                myAlertDialog.dismiss();
            }
        });
    }

    public void initMap() {
        //初始化地图
        mMapView = (MapView) v.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // This first loaded callback only dismisses a loading dialog if one has been created.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (myAlertDialog != null)
                    myAlertDialog.dismiss();
            }
        });
        // Start at zoom 8 until the location fix recentres the map.
        MapStatus mapStatus = new MapStatus.Builder().zoom(8f).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // Index 1 is only hidden if it is an image or a zoom control, so a child of any other type
        // there stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Posted so that img_near and satellite have been laid out before their screen positions
        // are read; before layout the positions would still be zero.
        img_near.post(new Runnable() {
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
                // Sets the loaded callback again from inside the post, once the button positions
                // are known.
                mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mMapView.showScaleControl(true);
                        // Scale bar goes 100 px right of and 100 px above the near button's
                        // top-left corner, the compass 35 px right of and 20 px above the
                        // satellite button; e.g. a button at (40, 1500) puts the scale at (140,
                        // 1400).
                        mMapView.setScaleControlPosition(new Point(x + 100, y - 100));
                        mBaiduMap.setCompassPosition(new Point(xx + 35, yy - 20));
                    }
                });
            }
        });
        // isOver starts true, so the first call here always starts location.
        if (isOver)
            stratLocation();
        // No nearby request is made here; it waits for the first location fix.
        initCluster();
    }


    /**
     * 开启定位
     */
    public void stratLocation() {
        // Stays false until MyLocationListenner receives a fix and stops the client.
        isOver = false;
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms span asks for repeated fixes, but the listener stops the client after the
        // first usable one, so each call gives a single fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    public void initCluster() {
        // The cluster manager and its renderer share mBaiduMap; the renderer builds the icons and
        // attaches the spot data to single-item markers.
        mClusterManager = new ClusterManager<>(getContext(), mBaiduMap);
        myJuheManager = new MyJuheManager(getContext(), mBaiduMap, mClusterManager);
        mClusterManager.setRenderer(myJuheManager);
        //附近钓场在定位到位置后再请求(见MyLocationListenner)
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // Assigning inside the call keeps a reference that initData restores after search mode.
        mBaiduMap.setOnMarkerClickListener(nearMarkerListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 单个钓点显示信息窗口，聚合点则放大地图
                try {
                    // Only single-item markers carry a "data" Bundle (set in
                    // onClusterItemRendered); for a cluster marker no spot is found, this path
                    // throws, and control goes to the catch.
                    NearDiao na = ((NearDiao) marker.getExtraInfo().get("data"));
                    clickMarker(marker, na);
                } catch (Exception e) {
                    // Zooms in three levels centred on the tapped cluster, only in nearby mode;
                    // e.g. zoom 8 becomes 11, then the items are regrouped.
                    if (isNear == 1) {
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), mBaiduMap.getMapStatus().zoom + 3));
                        mClusterManager.cluster();
                    }
                }
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any open info window.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });


    }

    /**
     * 控制放大缩小按钮
     */
    private void controlZoomShow() {
        // Regroups the items for the new zoom, then sets the zoom buttons. Example with max 21,
        // min 4 and current 21: the first block shows the zoom_in image and disables zoom in; the
        // second sees 21 > 4, skips the reset because 21 is not below max, and keeps that image.
        mClusterManager.cluster();
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        float curZoom = mapStatus.zoom;
        if (curZoom >= mBaiduMap.getMaxZoomLevel()) {
            zoom_rel.setBackgroundResource(R.mipmap.zoom_in);
            zoom_in.setEnabled(false);
        } else {
            zoom_rel.setBackgroundResource(R.mipmap.zoom);
            zoom_in.setEnabled(true);
        }
        if (curZoom <= mBaiduMap.getMinZoomLevel()) {
            zoom_rel.setBackgroundResource(R.mipmap.zoom_out);
            zoom_out.setEnabled(false);
        } else {
            if (curZoom < mBaiduMap.getMaxZoomLevel())
                zoom_rel.setBackgroundResource(R.mipmap.zoom);
            zoom_out.setEnabled(true);
        }
    }

    /**
     * 初始化View
     */
    public void initView() {
        // All view lookups happen here; initMap depends on img_near and satellite being set first.
        keyWorldsView = (AutoCompleteTextView) v.findViewById(R.id.search_key);
        btn_search = (Button) v.findViewById(R.id.btn_search);
        img_near = (ImageView) v.findViewById(R.id.img_near);
        img_mine = (ImageView) v.findViewById(R.id.img_mine);
        zoom_in = (ImageButton) v.findViewById(R.id.zoom_in);
        zoom_out = (ImageButton) v.findViewById(R.id.zoom_out);
        zoom_rel = (RelativeLayout) v.findViewById(R.id.zoom_rel);
        satellite = (ImageView) v.findViewById(R.id.satellite);
        map_flagtwo = (CircleImageView) v.findViewById(R.id.map_flagtwo);
        img_mapflag = (ImageView) v.findViewById(R.id.img_mapflag);
        img_mapflag2 = (ImageView) v.findViewById(R.id.img_mapflag2);
        lay_close = (LinearLayout) v.findViewById(R.id.lay_close);
        // One intent is reused by every detail click; each click puts "nearId" into it again,
        // replacing the previous spot id.
        myIntent = new Intent(getActivity(), FishingCourtActivity.class);
    }

    public void initListener() {
        //清除搜索文本
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyWorldsView.setText("");
                lay_close.setVisibility(View.GONE);
            }
        });
        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the text hides the clear button and the keyboard; in search mode it
                // also reloads nearby spots around the last location fix.
                if (("").equals(keyWorldsView.getText().toString().trim())) {
                    lay_close.setVisibility(View.GONE);
                    ToolUtils.closeInput(getActivity());
                    if (isNear != 1) {
                        isUpdateMapStatus = true;
                        initData(Float.parseFloat(mlat + ""), Float.parseFloat(mlon + ""));
                    }
                } else {
                    lay_close.setVisibility(View.VISIBLE);
                }
            }
        });

        //搜索
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty keyword never searches; it only reloads nearby spots when search mode
                // is active.
                boolean flage = true;
                if (("").equals(keyWorldsView.getText().toString().trim())) {
                    if (isNear != 1) {
                        initData(Float.parseFloat(mlat + ""), Float.parseFloat(mlon + ""));
                    }
                    flage = false;
                }
                if (flage) {
                    // Clusters and overlays are removed first so search markers are not mixed with
                    // nearby ones.
                    mClusterManager.clearItems();
                    mBaiduMap.clear();
                    ToolUtils.closeInput(getActivity());
                    search();
                }
            }
        });


        zoom_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each press changes the zoom by one level, then controlZoomShow updates the
                // button state.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1f));
                controlZoomShow();
            }
        });
        zoom_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1f));
                controlZoomShow();
            }
        });
        img_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh location only when no request is running.
                follow();
            }
        });
        img_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the map, shows the flag images, measures heights, plays the drop and grow
                // animations, then reloads nearby spots around the recorded map centre.
                isUpdateMapStatus = true;
                mBaiduMap.clear();
                mClusterManager.clearItems();
                dissmissMapFlag(true);
                // Inside this listener the parameter is named view, so v is the fragment's root
                // view and h becomes its height.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        h = v.getHeight();
                    }
                });
                // Queued after the root-height runnable, so h is already measured when pingYi uses
                // it.
                img_mapflag.post(new Runnable() {
                    @Override
                    public void run() {
                        flagh = img_mapflag.getHeight();
                        pingYi();
                        fangDa();
                        // A zero in either value means no centre was recorded; the last fix is
                        // used instead.
                        if (nowlat == 0 || nowlng == 0) {
                            nowlat = mlat;
                            nowlng = mlon;
                        }
                        initData((float) nowlat, (float) nowlng);
                    }
                });
            }
        });
        //卫星地图
        satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between satellite and normal map, swapping the button image to show the
                // other choice.
                if (mBaiduMap.getMapType() != 2) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    satellite.setBackgroundResource(R.mipmap.twod);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    satellite.setBackgroundResource(R.mipmap.satellite);
                }

            }
        });
    }

    public void addMarkers() {
        // Needs nearDiao set and the dialog created by initData. Builds one MyItem per spot,
        // replaces all cluster items, regroups them and closes the dialog.
        mClusterManager.clearItems();
        //每次都按新数据重建聚合点
        items = new ArrayList<>();
        for (int i = 0; i < nearDiao.size(); i++) {
            myItem = new MyItem(new LatLng(nearDiao.get(i).getLat(), nearDiao.get(i).getLng()));
            myItem.setB(nearDiao.get(i));
            items.add(myItem);
        }
        isUpdateMapStatus = false;
        mClusterManager.addItems(items);
        mClusterManager.cluster();
        myAlertDialog.dismiss();
    }
    /**
     * A new list is built on every addMarkers call and handed to the cluster manager.
     */
    private List<MyItem> items;

    /**
     * @param marker
     * @description 点击Marker信息
     */
    public void clickMarker(Marker marker, final NearDiao na) {
        LinearLayout info;
        // Builds the info window for one nearby spot. Its distance comes from ToolUtils.gps2km
        // between the marker and the last fix, with arguments in lon, lat, lon, lat order. The raw
        // double is shown followed by "Km", with no rounding.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.baidu_pop_diao1, null);
        TextView text_name, text_range;
        ImageView img_exclaim;
        text_name = (TextView) view.findViewById(R.id.text_name);
        text_range = (TextView) view.findViewById(R.id.text_range);
        img_exclaim = (ImageView) view.findViewById(R.id.img_exclaim);
        info = (LinearLayout) view.findViewById(R.id.info);
        text_name.setText(na.getName());
        //计算距离
        double range = ToolUtils.gps2km(marker.getPosition().longitude, marker.getPosition().latitude, mlon, mlat);
        text_range.setText(range + "Km");
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        InfoWindow.OnInfoWindowClickListener listener = null;
        listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("nearId", na.getId());
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        };
        // The info area and the exclamation icon both open the detail screen with the same spot
        // id.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("nearId", na.getId());
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
        img_exclaim.setOnClickListener(new View.OnClickListener() {//点击跳转到详情
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("nearId", na.getId());
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
        // The window is anchored at the marker's own position.
        LatLng ll = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        //为了显示在Marker上面
        mInfoWindow = new InfoWindow(view, ll, -47);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void initOverlayTwo() {
        // 添加Marker
        bdB = BitmapDescriptorFactory
                .fromResource(R.mipmap.bg_search);
        // Each search result gets a draggable marker with the search icon and an "info" Bundle
        // holding the spot; lat and lng go through String.valueOf and parseDouble before use.
        for (int i = 0; i < listTwo.size(); i++) {
            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(String.valueOf(listTwo.get(i).getLat())), Double.parseDouble(String.valueOf(listTwo.get(i).getLng()))))
                    .icon(bdB).draggable(true);
            // 在地图上添加Marker，并显示
            Marker marker2 = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", listTwo.get(i));
            marker2.setExtraInfo(bundle);
        }
        // Centres on the first result; an empty list throws here, and search() catches it.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(String.valueOf(listTwo.get(0).getLat()))
                , Double.parseDouble(String.valueOf(listTwo.get(0).getLng()))));
        mBaiduMap.setMapStatus(msu);
        // Installs the search-mode click listener in place of nearMarkerListener until initData
        // restores it.
        startMarkerTwo();
    }

    private void startMarkerTwo() {
        // 点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            LinearLayout info;

            @Override
            public boolean onMarkerClick(final Marker marker) {
                InfoWindow.OnInfoWindowClickListener listener = null;
                try {
                    // Reads the spot under the "info" key that initOverlayTwo attached; a marker
                    // without it throws and the click returns false.
                    final NearDiao nearDiao = (NearDiao) marker.getExtraInfo().get("info");
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.baidu_pop_diao1, null);
                    TextView text_name, text_range;
                    ImageView img_exclaim;
                    text_name = (TextView) view.findViewById(R.id.text_name);
                    text_range = (TextView) view.findViewById(R.id.text_range);
                    img_exclaim = (ImageView) view.findViewById(R.id.img_exclaim);
                    info = (LinearLayout) view.findViewById(R.id.info);
                    text_name.setText(nearDiao.getName());
                    //计算距离
                    double range = ToolUtils.gps2km(marker.getPosition().longitude, marker.getPosition().latitude, mlon, mlat);
                    text_range.setText(range + "Km");
                    double latitude = marker.getPosition().latitude;
                    double longitude = marker.getPosition().longitude;
                    listener = new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("nearId", nearDiao.getId());
                            myIntent.putExtras(bundle);
                            startActivity(myIntent);
                        }
                    };
                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("nearId", nearDiao.getId());
                            myIntent.putExtras(bundle);
                            startActivity(myIntent);
                        }
                    });
                    LatLng ll = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                    //为了显示在Marker上面
                    mInfoWindow = new InfoWindow(view, ll, -47);
                    // 显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true marks the tap as handled once the window is shown.
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    //定位监听
    public interface LocationListener {
        /**
         * Called after each location fix, once the coordinates have been stored.
         */
        public void onLocationSuc();
    }

    //封装定位监听
    private LocationListener locationListener;

    // 定位监听器
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The heading is a constant 100 degrees, not the device's direction.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // The fix is kept in fields and also saved to preferences under "lat" and "lng" before
            // the outside listener is told.
            MyLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            mlat = location.getLatitude();
            PreferencesUtils.putDouble(getActivity(), "lat", Double.parseDouble(mlat + ""));
            mlon = location.getLongitude();
            PreferencesUtils.putDouble(getActivity(), "lng", Double.parseDouble(mlon + ""));
            if (locationListener != null) {
                locationListener.onLocationSuc();
            }

            // Recentres on the fix, loads nearby spots, stops the client and sets isOver so a
            // later follow can start again.
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(MyLatLng);
            mBaiduMap.animateMapStatus(u);
            initData(Float.parseFloat(mlat + ""), Float.parseFloat(mlon + ""));
            mLocClient.stop();
            isOver = true;
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //设置定位监听
    public void setLocationListener(LocationListener locationListener) {
        // Only one listener is held; a new call replaces the previous one.
        this.locationListener = locationListener;
    }

    /**
     * Sent as the search radius in every nearby request.
     */
    private float distance = 300;//附近钓场的范围

    /**
     * 跟踪
     */
    private void follow() {
        if (isOver)
            stratLocation();
    }

    boolean isFirstLoc = true;// 是否首次定位
    boolean isUpdateMapStatus = true;

    /**
     * 记录地图中心点
     *
     * @param status
     */
    private void updateMapState(MapStatus status) {
        // Copies the map centre into nowlat and nowlng, which the img_mine handler uses as the
        // request point.
        LatLng mCenterLatLng = status.target;
        nowlat = mCenterLatLng.latitude;
        nowlng = mCenterLatLng.longitude;
    }

    /**
     * 平移动画
     */
    public void pingYi() {
        // Moves img_mapflag2 down by (h - flagh) / 2 pixels over 600 ms, using integer division;
        // e.g. h = 1600 and flagh = 80 give 760. At the end flag2 is swapped for img_mapflag.
        animationSet1 = new AnimationSet(true);
        TranslateAnimation translateAnimation0 = new TranslateAnimation(
                0, 0, 0, (h - flagh) / 2);
        animationSet1.addAnimation(translateAnimation0);
        animationSet1.setDuration(600);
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

    /**
     * 隐藏地图
     */
    public void hiddenMap() {
        mMapView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示地图
     */
    public void showMap() {
        mMapView.setVisibility(View.VISIBLE);
    }

    /**
     * 放大动画
     */
    public void fangDa() {
        // Grows map_flagtwo from nothing to full size around its centre over 1800 ms, starting
        // after a 600 ms offset so it begins when the drop ends; at the end both flags are hidden.
        animationSet2 = new AnimationSet(true);
        ScaleAnimation scl0 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet2.addAnimation(scl0);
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
        map_flagtwo.startAnimation(animationSet2);
    }

    /**
     * 隐藏标签
     *
     * @param flage
     */
    public void dissmissMapFlag(boolean flage) {
        // true shows the images before the animations run; false hides them after the grow
        // animation ends. img_mapflag itself is shown by pingYi when the drop ends.
        if (flage) {
            img_mapflag2.setVisibility(View.VISIBLE);
            map_flagtwo.setVisibility(View.VISIBLE);
        } else {
            img_mapflag.setVisibility(View.GONE);
            map_flagtwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client exists only if stratLocation ran; it is unregistered and stopped before the map
        // view is destroyed.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        // MapView lifecycle calls are forwarded from the fragment, as the map SDK expects.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstallByread(String packageName) {
        // Returns the result of ToolUtils.isInstalled for the given package name.
        return ToolUtils.isInstalled(getActivity(), packageName);
    }

    //钓点覆盖物点击信息窗口
    private InfoWindow mInfoWindow;

    /**
     * Custom renderer: a cluster marker gets an icon showing its item count, and a single item's
     * marker gets its spot stored under "data" for the tap listener.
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
            // Inflated on first use and reused for every cluster.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_muber, null);
                text_number = (TextView) view.findViewById(R.id.text_number);
            }
            text_number.setText(cluster.getSize() + "");
            // The bitmap is taken from the view now, so rewriting the count for the next cluster
            // does not change this icon.
            icon = BitmapDescriptorFactory.fromView(view);
            markerOptions.icon(icon);
        }

        @Override
        protected void onClusterRendered(Cluster cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        @Override
        protected void onClusterItemRendered(ClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // Every item comes from addMarkers as a MyItem, so this cast holds.
            MyItem m = (MyItem) clusterItem;
            Bundle b = new Bundle();
            b.putSerializable("data", m.getB());
            marker.setExtraInfo(b);
        }
    }


    /**
     * Cluster item whose position is fixed when it is built; it carries the spot that the renderer
     * copies into the marker.
     */
    public class MyItem implements ClusterItem {

        private final LatLng mPosition;

        public LatLng getmPosition() {
            return mPosition;
        }

        private NearDiao b;

        public NearDiao getB() {
            return b;
        }

        public void setB(NearDiao b) {
            this.b = b;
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
            // Each call creates a new descriptor from the nearby-spot icon.
            return BitmapDescriptorFactory
                    .fromResource(R.mipmap.bg_near);
        }
    }

}
