/*
 * Lets the user pick a spot on a Baidu map and hands it back to the calling screen through
 * setResult(100) with its coordinates, zoom, address and name. A spot can be chosen in three ways:
 * tapping a map POI, searching a typed address, or, on the first location fix, reopening the spot
 * passed in the launching intent. Each way ends in a reverse-geocode request, and
 * onGetReverseGeoCodeResult then fills in the address and calls initOverlay to draw the marker and
 * show the confirm button. The fields lat, lng, name and address carry the chosen spot between
 * these callbacks. createPD and closePD share one progress dialog that stays open while a request
 * is pending.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Adapter.MyArrayAdapter;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class NotFishingActivity extends Activity implements OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
    /**
     * Intent extra keys. locateLast reads the latitude, longitude and name extras with the same
     * strings written out literally, and reads the zoom through NOF_SCALE, so changing a value
     * here does not change those literal lookups.
     */
    public static final String NOF_LAT = "nof_lat";
    public static final String NOF_LNG = "nof_lng";
    public static final String NOF_NAME = "nof_name";
    public static final String NOF_SCALE = "nof_scale";
    public static final String NOF_TITLE = "title";
    public static final String OMG = "omg";
    public static final String TAKE_CAR = "take_car";
    private ReverseGeoCodeResult.AddressComponent add;
    /**
     * Set by a successful reverse geocode and cleared to null when one fails; the confirm button
     * returns it as the "address" extra.
     */
    private String address;
    private ReverseGeoCodeResult.AddressComponent addressComponent;
    private BitmapDescriptor bitmapDescriptor;
    private Button btn_search;
    private ImageView img_back;
    private Button img_weather;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MapView mMapView;
    private ProgressDialog myProgressDialog;
    /**
     * Holds the POI name, the forward-geocode address or the nof_name extra, whichever set the
     * spot last; it is shown in the info window and returned as "address_name".
     */
    private String name;
    private AutoCompleteTextView search_key;
    private TextView text_title;
    private String title;
    /**
     * 0.0 for both lat and lng means no spot has been chosen yet; the confirm button tests only
     * lat.
     */
    private double lng = 0.0d;
    private double lat = 0.0d;
    GeoCoder mSearch = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    private InfoWindow mInfoWindow;
    private SuggestionSearch mSuggestionSearch = null;
    private MyArrayAdapter sugAdapter = null;
    private MyLocationConfiguration.LocationMode mCurrentMode = null;
    /**
     * Set to false by the first location fix, so the recenter and locateLast happen only once even
     * though fixes keep arriving every second.
     */
    boolean isFirstLoc = true;
    boolean isFirstLoc2 = true;
    private Handler handler = new Handler();

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notfishing);
        ToolUtils.setTitleIn(this);
        this.title = getIntent().getStringExtra("title");
        Log.i("mylog", "onCreate 查看标题: " + this.title);
        initView();
        initMap();
        initListener();
    }

    private void initView() {
        this.mSearch = GeoCoder.newInstance();
        this.mSearch.setOnGetGeoCodeResultListener(this);
        this.img_back = (ImageView) findViewById(R.id.img_back);
        this.text_title = (TextView) findViewById(R.id.text_title);
        this.text_title.setText(this.title);
        this.img_weather = (Button) findViewById(R.id.img_weather);
        // The confirm button stays hidden until initOverlay shows it after a successful reverse
        // geocode.
        this.img_weather.setVisibility(View.GONE);
        this.img_weather.setText("确定");
        this.img_weather.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // lat stays 0.0 until a POI tap, a geocode result or locateLast sets it.
                if (NotFishingActivity.this.lat == 0.0d) {
                    Toast.makeText(NotFishingActivity.this, "请先选择钓点!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current zoom is returned as a float, so the caller can pass it back later as
                // NOF_SCALE and restore the same view.
                float scale = NotFishingActivity.this.mBaiduMap.getMapStatus().zoom;
                Intent i = new Intent();
                // Coordinates go back as strings, the same form locateLast expects for nof_lat and
                // nof_lng.
                i.putExtra("lng", String.valueOf(NotFishingActivity.this.lng));
                i.putExtra("lat", String.valueOf(NotFishingActivity.this.lat));
                i.putExtra("scale", scale);
                i.putExtra("address", NotFishingActivity.this.address);
                i.putExtra("address_name", NotFishingActivity.this.name);
                NotFishingActivity.this.setResult(100, i);
                NotFishingActivity.this.finish();
            }
        });
        this.search_key = (AutoCompleteTextView) findViewById(R.id.search_key);
        this.sugAdapter = new MyArrayAdapter(this, R.layout.item_my_suggestion);
        this.search_key.setAdapter(this.sugAdapter);
        this.mSuggestionSearch = SuggestionSearch.newInstance();
        this.mSuggestionSearch.setOnGetSuggestionResultListener(this);
        this.search_key.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // An empty query is never sent, so clearing the box leaves the last suggestions in
                // the adapter.
                if (cs.length() > 0) {
                    // The empty city does not restrict the search to one city; the answer arrives
                    // asynchronously in onGetSuggestionResult.
                    NotFishingActivity.this.mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(""));
                }
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable arg0) {
            }
        });
        this.btn_search = (Button) findViewById(R.id.btn_search);
    }

    private void initMap() {
        this.mMapView = (MapView) findViewById(R.id.bmapView);
        this.mBaiduMap = this.mMapView.getMap();
        // Starts at zoom 8 until the first fix or locateLast changes the view.
        this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(8.0f).build()));
        // The mode is null and the direction arrow is enabled, with the default location icon.
        this.mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(this.mCurrentMode, true, null));
        this.mMapView.showScaleControl(true);
        this.mMapView.showZoomControls(false);
        // Child 1 of the MapView is hidden only if it is an ImageView or ZoomControls.
        // INVISIBLE keeps its layout space.
        View child = this.mMapView.getChildAt(1);
        if (child != null && ((child instanceof ImageView) || (child instanceof ZoomControls))) {
            child.setVisibility(View.INVISIBLE);
        }
        // Location starts only after mBaiduMap is assigned, because the fix listener writes
        // location data into it.
        stratLocation();
        this.mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override // com.baidu.mapapi.map.BaiduMap.OnMapClickListener
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override // com.baidu.mapapi.map.BaiduMap.OnMapClickListener
            public void onMapClick(LatLng arg0) {
                NotFishingActivity.this.mBaiduMap.clear();
            }
        });
        this.mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override // com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override // com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override // com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                NotFishingActivity.this.mBaiduMap.clear();
            }
        });
        this.mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override // com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback
            public void onMapLoaded() {
                // Once the map has loaded, the compass is placed 50 px from the left and 30 px
                // above the search button's screen y; for example, a button at y=200 puts the
                // compass at (50, 170).
                int[] location = new int[2];
                NotFishingActivity.this.btn_search.getLocationOnScreen(location);
                int locationY = location[1];
                NotFishingActivity.this.mBaiduMap.setCompassPosition(new Point(50, locationY - 30));
            }
        });
    }

    /**
     * Receives periodic fixes from mLocClient. Each fix updates the my-location dot, and the first
     * fix also recenters the map.
     */
    public class MyLocationListenner implements BDLocationListener {
        public MyLocationListenner() {
        }

        public void onReceivePoi(BDLocation arg0) {
        }

        @Override // com.baidu.location.BDLocationListener
        public void onReceiveLocation(BDLocation location) {
            // mMapView is null after onDestroy, so fixes that arrive late are ignored.
            if (location != null && NotFishingActivity.this.mMapView != null) {
                // The heading is fixed at 100 degrees rather than taken from the fix.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100.0f).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                NotFishingActivity.this.mBaiduMap.setMyLocationData(locData);
                if (NotFishingActivity.this.isFirstLoc) {
                    NotFishingActivity.this.isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    NotFishingActivity.this.mBaiduMap.animateMapStatus(u);
                    // Called after the recenter request, so a spot passed in the intent overrides
                    // the user's position once its reverse geocode returns.
                    NotFishingActivity.this.locateLast();
                }
            }
        }
    }

    public void stratLocation() {
        this.mBaiduMap.setMyLocationEnabled(true);
        this.mLocClient = new LocationClient(this);
        this.mLocClient.registerLocationListener(this.myListener);
        LocationClientOption option = new LocationClientOption();
        // Asks for full address data in bd09ll coordinates, the map's own system, with a new fix
        // requested every 1000 ms.
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        this.mLocClient.setLocOption(option);
        this.mLocClient.start();
    }

    private void locateLast() {
        // Both coordinate extras must be present; if either is missing, the map simply stays on
        // the user's location.
        if (getIntent().getStringExtra("nof_lat") == null || getIntent().getStringExtra("nof_lng") == null) {
            return;
        }
        // The strings are parsed as floats, so only about 7 significant digits survive before the
        // values are widened to double.
        this.lat = Float.valueOf(getIntent().getStringExtra("nof_lat")).floatValue();
        this.lng = Float.valueOf(getIntent().getStringExtra("nof_lng")).floatValue();
        this.name = getIntent().getStringExtra("nof_name");
        // The dialog opened here is closed by onGetReverseGeoCodeResult.
        createPD("正在搜索...");
        LatLng ptCenter = new LatLng(Float.valueOf(getIntent().getStringExtra("nof_lat")).floatValue(), Float.valueOf(getIntent().getStringExtra("nof_lng")).floatValue());
        this.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        // Restores the zoom the caller saved, falling back to 8 when no NOF_SCALE extra is given.
        this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(getIntent().getFloatExtra(NOF_SCALE, 8.0f)).build()));
    }

    private void initListener() {
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                NotFishingActivity.this.finish();
            }
        });
        this.btn_search.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The emptiness test uses the trimmed text, but the geocode request below sends
                // the text untrimmed.
                if (NotFishingActivity.this.search_key.getText().toString().trim().isEmpty()) {
                    Toast.makeText(NotFishingActivity.this, "请输入地址名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                NotFishingActivity.this.mBaiduMap.clear();
                NotFishingActivity.this.createPD("正在搜索...");
                ToolUtils.closeInput(NotFishingActivity.this);
                // On success, onGetGeoCodeResult chains a reverse geocode, so the dialog stays
                // open across both requests.
                NotFishingActivity.this.mSearch.geocode(new GeoCodeOption().city("").address(NotFishingActivity.this.search_key.getText().toString()));
            }
        });
        this.mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override // com.baidu.mapapi.map.BaiduMap.OnMapClickListener
            public void onMapClick(LatLng arg0) {
            }

            @Override // com.baidu.mapapi.map.BaiduMap.OnMapClickListener
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // A POI tap clears the current marker and stores the POI's position and name
                // before the reverse geocode fills in the address.
                NotFishingActivity.this.createPD("请稍等...");
                NotFishingActivity.this.mBaiduMap.clear();
                NotFishingActivity.this.lng = mapPoi.getPosition().longitude;
                NotFishingActivity.this.lat = mapPoi.getPosition().latitude;
                NotFishingActivity.this.name = mapPoi.getName();
                // The double-to-string-to-float round trip cuts the query point to float
                // precision, for example 22.123456789 becomes about 22.123457, while lat and lng
                // keep the full values.
                LatLng ptCenter = new LatLng(Float.valueOf(String.valueOf(NotFishingActivity.this.lat)).floatValue(), Float.valueOf(String.valueOf(NotFishingActivity.this.lng)).floatValue());
                NotFishingActivity.this.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                // Returning false leaves the tap unconsumed by this listener.
                return false;
            }
        });
    }

    @Override // com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            // Unlike onGetReverseGeoCodeResult, this path checks for a null dialog before closing
            // it.
            if (this.myProgressDialog != null) {
                closePD();
            }
            return;
        }
        this.lng = geoCodeResult.getLocation().longitude;
        this.lat = geoCodeResult.getLocation().latitude;
        // For a searched spot, the geocoder's address becomes the display name, and the reverse
        // geocode supplies the full address.
        this.name = geoCodeResult.getAddress();
        LatLng ptCenter = new LatLng(Float.valueOf(String.valueOf(this.lat)).floatValue(), Float.valueOf(String.valueOf(this.lng)).floatValue());
        // This reverse request reuses the dialog opened by the search button, which closes only
        // when it answers.
        this.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    private void initOverlay(LatLng location) {
        this.img_weather.setVisibility(View.VISIBLE);
        this.bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.bg_near);
        // Marks the spot with the bg_near icon; the marker is draggable, but nothing reads a
        // dragged position back.
        Marker marker = (Marker) this.mBaiduMap.addOverlay(new MarkerOptions().position(location).icon(this.bitmapDescriptor).draggable(true));
        this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
        View view = LayoutInflater.from(this).inflate(R.layout.baidu_pop_equipment, null);
        TextView text_name = (TextView) view.findViewById(R.id.text_name);
        TextView text_range = (TextView) view.findViewById(R.id.text_range);
        text_name.setText(this.name);
        text_range.setText(this.address);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override // com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener
            public void onInfoWindowClick() {
            }
        };
        // The info window is anchored at the stored lat and lng rather than at the passed
        // location, with a y offset of -47 px.
        LatLng ll = new LatLng(this.lat, this.lng);
        this.mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);
        this.mBaiduMap.showInfoWindow(this.mInfoWindow);
    }

    @Override // com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            // Clearing the address keeps a stale one from being returned with the newly chosen
            // coordinates.
            this.address = null;
            closePD();
            return;
        }
        // Old overlays are removed before the map recenters on the result and initOverlay draws
        // the new one.
        this.mBaiduMap.clear();
        this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));
        // add and addressComponent both receive the same address detail object.
        this.add = reverseGeoCodeResult.getAddressDetail();
        this.address = reverseGeoCodeResult.getAddress();
        this.addressComponent = reverseGeoCodeResult.getAddressDetail();
        // closePD dereferences myProgressDialog without a null check; every reverse request in
        // this class is preceded by createPD, so the dialog exists here.
        closePD();
        initOverlay(reverseGeoCodeResult.getLocation());
    }

    public void createPD(String message) {
        // A single dialog is created lazily and reused, so consecutive requests only change its
        // message.
        if (this.myProgressDialog == null) {
            this.myProgressDialog = new ProgressDialog(this);
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            this.myProgressDialog.setProgressStyle(0);
        }
        this.myProgressDialog.setMessage(message);
        this.myProgressDialog.show();
    }

    public void closePD() {
        // This must run only after createPD has created the dialog.
        if (this.myProgressDialog.isShowing()) {
            this.myProgressDialog.dismiss();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Location updates stop before the map is destroyed, so no fix writes to a destroyed map.
        this.mLocClient.unRegisterLocationListener(this.myListener);
        this.mLocClient.stop();
        this.mBaiduMap.setMyLocationEnabled(false);
        this.mMapView.onDestroy();
        // Setting the view to null is what makes the location listener's null check skip any later
        // fixes.
        this.mMapView = null;
        this.mSearch.destroy();
        this.mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override // com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
            // Each answer replaces the list, and null keys are skipped so the adapter holds only
            // strings.
            this.sugAdapter.clear();
            for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                if (info.key != null) {
                    this.sugAdapter.add(info.key);
                }
            }
            this.sugAdapter.notifyDataSetChanged();
        }
    }
}
