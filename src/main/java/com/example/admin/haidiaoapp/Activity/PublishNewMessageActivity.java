/*
 * Screen for writing and publishing a topic made of text, an emoji panel, either photos or one
 * recorded video, and a location label, posted to the server method /User/sendTopic. onCreate
 * builds the views, starts a reverse geocode of the stored lat/lng that later fills the location
 * label, and clears the shared BimpList photo state. Photos chosen in the picker are held in
 * BimpList and shown again by the grid adapter in onRestart. A recorded video comes back through
 * onActivityResult, which sets haveVideo, f and flag=3. doNet either posts photos as body1..bodyN
 * and handles the reply in succuss/faild, or hands the video to MyService and closes the screen.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiFragment;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.Photo.GridViewAdapter;
import com.example.admin.haidiaoapp.View.NoScrollGridView;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivitytwo;
import com.example.admin.haidiaoapp.Photo.Select_YuLanActivity;
import com.example.admin.haidiaoapp.Service.MyService;
import com.example.admin.haidiaoapp.Video.CameraActivity;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ViewObserver;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PublishNewMessageActivity extends HDBaseActivity implements NetUtils.resultCallBack, OnGetGeoCoderResultListener {


    EditText contentEt;
    NoScrollGridView new_message_iv;
    ListView lv;
    /**
     * Request code for CameraActivity; onActivityResult matches it to attach the recorded video.
     */
    public static final int CASE_VIDEO = 1;
    public static final int CASE_CAMERA = 2;
    public static final int CASE_USER_PIC = 3;
    RelativeLayout selectLocationButton;
    TextView publishNewLocationTv,text_tishi;
    /**
     * Target file path fixed before CameraActivity starts; onActivityResult builds f from it and
     * the preview click plays it.
     */
    String videoFilePath;
    /**
     * True while a recorded video is attached; it makes the popup refuse photos and lets doNet
     * take the video branch.
     */
    boolean haveVideo;
    ImageView video_preview, video_preview_close;
    RelativeLayout preview_container;
    private GridViewAdapter adapter;

    CheckBox tencent_weibo_selcet, qqzone_select, wechat_select, sina_weibo_select;

    String location = null;

    GeoCoder mSearch = null;

    PopupWindow popupWindow;
    ArrayList<String> lists;
    BaseAdapter popupWindowAdapter;

    RequestParams params;
    LoadingFragmentDialog dialog;

    /**
     * Recorded video file, set when a recording returns and set to null when the preview is
     * closed.
     */
    File f;

    /**
     * Character limit read from the "total" preference; once initView has run it holds either that
     * stored value or 150.
     */
    int total;

    ImageView expression_bt;

    EmojiFragment emoji_fragment;

    FrameLayout frame_layout;

    /**
     * Static list, replaced by the POI list of each reverse geocode result.
     */
    public static ArrayList<PoiInfo> infolist;

    /**
     * Guards onResume so it can create a GeoCoder at most once, and only when initData did not
     * create one.
     */
    private boolean isFirst = true;
    ViewObserver ob;
    /**
     * Sent as topic_type. It becomes 3 when a recording comes back, 1 when photos are chosen, and
     * is reset to 1 when the video preview is closed.
     */
    int flag = 1; //3为视频,1为图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_message);
        // initView must run first because initListener and initTitle attach handlers to views it
        // looks up.
        initView();
        initData();
        initTitle();
        initListener();
        // Emptied here so photos chosen in an earlier visit to this screen are not published with
        // this topic.
        BimpList.bimapList.clear();
        BimpList.strPath.clear();
        preview_container.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a reverse geocode of the lat/lng stored in preferences; the answer arrives in
     * onGetReverseGeoCodeResult, which writes the address into publishNewLocationTv. If this
     * throws, the exception is swallowed and mSearch can stay null, which is the case onResume
     * covers.
     */
    private void initData() {
        try {
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
            LatLng ptCenter = new LatLng(PreferencesUtils.getDouble(this,"lat"), PreferencesUtils.getDouble(this,"lng"));
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        } catch (Exception E) {

        }
    }

    private void initListener() {
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows typed length against the limit, e.g. 12 characters with total
                // 150 gives "12/150字".
                int num = editable.length();
                if (total != -1) {
                    text_tishi.setText(num + "/" + total + "字");
                } else {
                    text_tishi.setText(num + "/150字");

                }
            }
        });
        expression_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every tap, and then the emoji panel is toggled between
                // shown and gone.
                hideInputMethod();
                if (frame_layout.isShown()) {

                    frame_layout.setVisibility(View.GONE);

                } else {

                    frame_layout.setVisibility(View.VISIBLE);

                }

            }
        });

        contentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Tapping the text field closes the emoji panel so the keyboard can be used
               // instead.
               frame_layout.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        contentEt = (EditText) findViewById(R.id.send_topic_et);


        emoji_fragment = (EmojiFragment) getSupportFragmentManager().findFragmentById(R.id.emoji_fragment);


        // The emoji fragment writes picked emoji into contentEt and is told the same length limit
        // below.
        emoji_fragment.setEditTextHolder(contentEt);

        emoji_fragment.setCheckable(true);

        expression_bt = (ImageView) findViewById(R.id.expression_bt);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);

        frame_layout.setVisibility(View.GONE);


        // ViewObserver reports the soft keyboard height, and the emoji panel is given that same
        // height.
        ob = new ViewObserver(this, new ViewObserver.kHeightListener() {
            @Override
            public void onKeyboardShow(int kh) {

                emoji_fragment.setFragmentHeight(kh);

            }
        });

        lists = new ArrayList<>();
        selectLocationButton = (RelativeLayout) findViewById(R.id.selectLocationButton);
        selectLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectLocationActivity reports back with result code 1001 (clear location) or
                // 1002 (chosen address); onActivityResult checks those result codes, not this
                // request code.
                startActivityForResult(new Intent(PublishNewMessageActivity.this, SelectLocationActivity.class), 1001);
            }
        });
        publishNewLocationTv = (TextView) findViewById(R.id.publishNewLocationTv);
        text_tishi = (TextView) findViewById(R.id.text_tishi);
        tencent_weibo_selcet = (CheckBox) findViewById(R.id.tencent_weibo_selcet);
        qqzone_select = (CheckBox) findViewById(R.id.qqzone_select);
        wechat_select = (CheckBox) findViewById(R.id.wechat_select);
        sina_weibo_select = (CheckBox) findViewById(R.id.sina_weibo_select);

        // Example: a stored 200 gives a 200-character filter and the label "200字". A missing value
        // (-1) or 0 falls back to 150, and total is set to 150 so later code sees a real limit.
        total = PreferencesUtils.getInt(this, "total", -1);
        if (total != -1 && total != 0) {
            contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(total)});
            text_tishi.setText(String.valueOf(total) + "字");
            emoji_fragment.setTotal(total);
        } else {
            contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
            text_tishi.setText("150字");
            emoji_fragment.setTotal(150);
            total=150;
        }

        new_message_iv = (NoScrollGridView) findViewById(R.id.new_message_iv);
        //选择的视频
        video_preview = (ImageView) findViewById(R.id.video_preview);
        //关闭视频预览
        video_preview_close = (ImageView) findViewById(R.id.preview_close);
        preview_container = (RelativeLayout) findViewById(R.id.preview_container);


        adapter = new GridViewAdapter(this);
        adapter.update();
        new_message_iv.setAdapter(adapter);
        new_message_iv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at the position equal to the photo count opens the media popup; with 3
                // photos that is position 3. Any lower position opens the preview of that photo.
                if (position == BimpList.bimapList.size()) {

                    popupWindow.showAtLocation(new_message_iv, Gravity.BOTTOM, 0, 0);
                    // The keyboard is hidden so it does not stay up under the popup.
                    hideInputMethod();

                } else {

                    Intent intent = new Intent(PublishNewMessageActivity.this, Select_YuLanActivity.class);
                    intent.putExtra("posi", position);
                    startActivity(intent);

                }
            }
        });


        // The popup rows are built in the order video, photos, cancel, and that order must match
        // the 0/1/2 cases in the click listener below.
        View v = View.inflate(this, R.layout.popup_select_pic_layout, null);

        lv = (ListView) v.findViewById(R.id.pop_select_pic_lv);
        lists.add("短视频");
        lists.add("照片");
        lists.add("取消");


        popupWindowAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return lists.size();
            }

            @Override
            public Object getItem(int position) {
                return lists.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(PublishNewMessageActivity.this, R.layout.popup_select_pic_layout_item, null);
                TextView tv = (TextView) view.findViewById(R.id.popup_select_pic_layout_tc);
                tv.setText(lists.get(position));
                return view;
            }
        };
        lv.setAdapter(popupWindowAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        // A video is refused while any photo is selected, which keeps the two
                        // kinds of media apart.
                        if (BimpList.bimapList.size() != 0) {

                            Toast.makeText(PublishNewMessageActivity.this, "不能同时上传视频和图片", Toast.LENGTH_SHORT).show();

                        } else {
                            // When FileUtil reports "no", the video goes to the app's disk cache
                            // directory. Either way the name is timestamped as v_<millis>.mp4, so
                            // each recording gets a new file.
                            if (FileUtil.getVideoFile().equals("no")) {

                                videoFilePath = ToOther.getDiskCacheDir(PublishNewMessageActivity.this) + "/v_" + System.currentTimeMillis() + ".mp4";

                            } else {


                                videoFilePath = FileUtil.getVideoFile() + "/v_" + System.currentTimeMillis() + ".mp4";
                            }

                            Intent intent = new Intent(PublishNewMessageActivity.this, CameraActivity.class);
                            intent.putExtra("filePath", videoFilePath);
                            startActivityForResult(intent, CASE_VIDEO);
                            popupWindow.dismiss();
                        }
                        break;
                    case 1:
                        // Photos are refused while a recorded video is attached.
                        if (haveVideo) {

                            Toast.makeText(PublishNewMessageActivity.this, "不能同时上传视频和图片", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(PublishNewMessageActivity.this, PickOrTakeImageActivitytwo.class);
                            intent.putExtra("picNums", 9);
                            // compressVar is set to 1000 before the picker opens; onRestart,
                            // onDestroy and a successful publish set the same value again.
                            BimpList.compressVar=1000;
                            // Started without a result; chosen photos come back through BimpList
                            // and are shown again when onRestart refreshes the adapter.
                            startActivity(intent);
                            flag=1;
                            popupWindow.dismiss();
                        }
                        break;
                    case 2:
                        popupWindow.dismiss();
                        break;
                }
            }
        });


        // The popup is focusable and touchable outside, and has a background drawable, so a tap
        // outside closes it.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.pop_animation_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "写话题", "发布");
        title.setOnleftBack();
        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title's right-hand "发布" button publishes through doNet.
                doNet();

            }
        });
    }

    private void doNet() {

        // Empty text blocks publishing even when photos or a video are attached.
        if (contentEt.getText().toString().equals("")) {

            Toast.makeText(PublishNewMessageActivity.this, "多少写点什么吧~~", Toast.LENGTH_SHORT).show();

            return;

        }

        //拼接参数,只拼接有用的参数
        params = new RequestParams();

        //服务器方法:/User/sendTopic
        params.addQueryStringParameter("s", "/User/sendTopic");
        //用户id
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(PublishNewMessageActivity.this, "id")));
        //用户token
        params.addQueryStringParameter("token", PreferencesUtils.getString(PublishNewMessageActivity.this, "token"));
        //上传话题内容
        params.addQueryStringParameter("content", contentEt.getText().toString());
        //纬度
        params.addQueryStringParameter("lat", String.valueOf(String.valueOf(PreferencesUtils.getDouble(this,"lat"))));
        //经度
        params.addQueryStringParameter("lng", String.valueOf(String.valueOf(PreferencesUtils.getDouble(this,"lng"))));
        //用户位置(地址)
        if(publishNewLocationTv.getText().toString().equals("显示我的位置")){
            // While the label still shows its default text, no address is sent and show_location=2
            // goes instead. Otherwise the label text, from geocoding or from
            // SelectLocationActivity, is sent as location.
            params.addQueryStringParameter("show_location", "2");
        }else {
            params.addQueryStringParameter("location", publishNewLocationTv.getText().toString());
        }
        //机型
        params.addQueryStringParameter("mobile_type", Build.MODEL);
        //话题的类型(3:视频 1：图片)
        params.addQueryStringParameter("topic_type", String.valueOf(flag));
        //图片上传,文件域名为body＋数字（body1, body2, body3,,,）
        int j = 1;
        // Photos are sent only in photo mode (flag 1), so a stale photo list cannot be added to a
        // video topic.
        if (BimpList.bimapList.size() > 0 && flag == 1) {

            // strPath is rebuilt from the bitmaps. Each bitmap is saved as mypic<i>.jpeg, and the
            // path recorded for it must match the directory specialSaveFile writes to.
            BimpList.strPath.clear();
            for (int i = 0; i < BimpList.bimapList.size(); i++) {

                String picname = "mypic" + i + ".jpeg";

                try {

                    BimpList.specialSaveFile(BimpList.bimapList.get(i), picname);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PublishNewMessageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    // The first save failure stops the whole publish before any request is made.
                    return;
                }

                BimpList.strPath.add(Environment.getExternalStorageDirectory() + "/haidiao/pic/" + picname);
            }

            for (String temp : BimpList.strPath) {

                File f = new File(temp);
                // The form fields are numbered from 1, e.g. three photos are sent as body1, body2,
                // body3.
                params.addBodyParameter("body" + String.valueOf(j), f);
                j++;

            }

        } else if (haveVideo && flag == 3) {

            params.addBodyParameter("body",f);


            // The video upload runs in MyService, which gets flag 1, the text and the file path.
            // The screen then shows a toast and finishes without waiting for the upload.
            Intent i = new Intent(PublishNewMessageActivity.this, MyService.class);
            i.putExtra("flag", 1);
            i.putExtra("content",contentEt.getText().toString());
            i.putExtra("filePath",f.toString());
            startService(i);
            Toast.makeText(PublishNewMessageActivity.this,"视频后台上传中...",Toast.LENGTH_SHORT).show();
            finish();
            return;

        }

        // Both succuss and faild dismiss this dialog, so the request must not be sent before it is
        // assigned here.
        dialog = LoadingFragmentDialog.newInstance("正在发布..请稍后", null);
        dialog.show(getSupportFragmentManager(), null);
        NetUtils.getData(this, params, new CodeAndMessage());

    }

    @Override
    public void faild(int i) {

        ToastUtil.showMessage(R.string.net_fail);
        dialog.dismiss();

    }

    @Override
    public void succuss(Object o) {

        CodeAndMessage cam = (CodeAndMessage) o;
        // Code 1 means the topic was published and the screen closes. Any other code shows the
        // server's message and leaves the screen open for another try.
        if (cam.getCode() == 1) {
            dialog.dismiss();
            Toast.makeText(this, "发布成功！", Toast.LENGTH_SHORT).show();
            BimpList.compressVar = 1000;
            finish();

        } else {

            dialog.dismiss();
            Toast.makeText(this, cam.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from request code 3 is ignored; only CASE_VIDEO attaches media.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    break;
                case CASE_VIDEO:

                    // The file is built from the path chosen before recording started, not from
                    // the returned Intent.
                    f = new File(videoFilePath);

                    haveVideo = true;
                    // 只有录好的视频回来才按视频话题发,取消录制仍是文字/图片话题
                    flag=3;
                    //隐藏gridview
                    new_message_iv.setVisibility(View.GONE);
                    preview_container.setVisibility(View.VISIBLE);
                    //关闭视频预览
                    video_preview_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            haveVideo = false;
                            f=null;
                            preview_container.setVisibility(View.GONE);
                            new_message_iv.setVisibility(View.VISIBLE);
                            flag=1;
                        }
                    });
                    //点击预览视频
                    video_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(PublishNewMessageActivity.this, VideoActivity.class);
                            i.putExtra("uri", videoFilePath);
                            i.putExtra("flag", 3);
                            startActivity(i);
                        }
                    });
                    // The frame from the recorded file is scaled to the preview view's current
                    // width and height.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(f.toString(), MediaStore.Video.Thumbnails.MINI_KIND);

                    Bitmap afterbitmap = ThumbnailUtils.extractThumbnail(bitmap, video_preview.getWidth(), video_preview.getHeight());
                    video_preview.setImageBitmap(afterbitmap);

                    break;
            }
        } else if (resultCode == 1001) {
            location = null;
            publishNewLocationTv.setText("显示我的位置");
        } else if (resultCode == 1002) {
            location = data.getStringExtra("data");
            publishNewLocationTv.setText(location);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs when the screen comes back, for example from the photo picker or preview. The grid
        // is refreshed from BimpList, and the video preview is hidden whenever photos are present.
        BimpList.compressVar = 1000;
        adapter.update();

        if (BimpList.bimapList.size() > 0) {

            preview_container.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BimpList.compressVar = 1000;
        // The GeoCoder is destroyed and the field cleared so it is not used after the screen is
        // gone.
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // The GeoCoder is created on the first resume only if initData did not create one.
            // Later resumes keep the same instance.
            if (isFirst && mSearch == null) {
                // This branch sets no reverse-geocode request, so the location label only changes
                // later through SelectLocationActivity.
                isFirst = false;
                // 初始化搜索模块，注册搜索事件监听
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open emoji panel; only when the panel is hidden does it leave the
        // screen.
        if(frame_layout.isShown()){

            frame_layout.setVisibility(View.GONE);

        }else{

            super.onBackPressed();

        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a null result or an error, a toast is shown and the location label keeps its current
        // text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址获取失败
            Toast.makeText(PublishNewMessageActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        try {

            // An exception while reading the POI list is swallowed, so the address below is still
            // shown.
            infolist = (ArrayList<PoiInfo>) result.getPoiList();
            for (int i = 0; i < result.getPoiList().size(); i++) {
            }
        } catch (Exception E) {

        }
        publishNewLocationTv.setText(result.getAddress());
    }
}
