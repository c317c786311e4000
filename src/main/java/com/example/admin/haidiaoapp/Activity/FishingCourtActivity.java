/*
 * Shows one fishing ground fetched from the server and offers actions on it. onCreate binds the
 * views, then starts a POST request built from the 'nearId' extra plus the stored user id, token
 * and coordinates, then wires the click listeners. The response is parsed with Gson into infoBean,
 * which fills the views and is the shared state every listener reads. Because the listeners are
 * live before the response arrives, each one either checks infoBean for null or swallows the
 * resulting exception. Navigation hands the whole bean to the point-picker screen, while the more
 * button and the introduction open a full-screen web page for the same ground.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Activity.Weather.WeatherActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.FishingInfoBean;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.utils.L;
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


public class FishingCourtActivity extends HDBaseActivity {

    private ImageView img_back, img_more;
    private Button img_weather, btn_active, btn_daohang;
    private HttpUtils httpUtils;
    private Context context;
    private TextView text_name, text_xingji, text_introduce, text_title;
    private CircleImageView img_head;
    /**
     * Ground id from the 'nearId' extra, 0 when the extra is absent; it is also passed on as the
     * 'id' extra to the activity list.
     */
    private int id;
    /**
     * Null until a response is parsed; every listener that uses it runs against whatever state it
     * has at tap time.
     */
    private FishingInfoBean infoBean;
    /**
     * Set from the response's lat and lng only when the server returns code "1".
     */
    private double destinationLat, destinationLng;
    /**
     * Loading dialog created in initData and dismissed on every response path.
     */
    private AlertDialog myAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_court);
        context = this;
        ToolUtils.setTitleIn(this);
        // Views must be bound before the request starts, since the callback writes into them.
        initView();
        initData();
        // Listeners are attached while the request may still be pending, which is why they guard
        // against a missing infoBean.
        initListener();
    }

    private void initView() {
        img_more = (ImageView) findViewById(R.id.img_more);
        text_xingji = (TextView) findViewById(R.id.text_xingji);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_weather = (Button) findViewById(R.id.img_weather);
        img_head = (CircleImageView) findViewById(R.id.img_head);
        text_name = (TextView) findViewById(R.id.text_name);
        text_introduce = (TextView) findViewById(R.id.text_introduce);
        btn_active = (Button) findViewById(R.id.btn_active);
        btn_daohang = (Button) findViewById(R.id.btn_daohang);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("钓场");
    }

    private void initData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("nearId", 0);
        myAlertDialog = MyDialog.createDialog(this, "正在加载... ");
        httpUtils = new HttpUtils();
        // The stored user id and token identify the caller; the stored latitude and longitude are
        // sent as strings.
        final RequestParams params = NetUtils.getDiaoInfo(PreferencesUtils.getInt(context, "id"), PreferencesUtils.getString(context, "token"), id, String.valueOf(PreferencesUtils.getDouble(this, "lat")), String.valueOf(PreferencesUtils.getDouble(this, "lng")));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishing-site.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e(responseInfo.result);
                L.e("sur url is:" +NetUtils.getUrl("https://www.fishing-site.example/api.php?s=",params));
                Gson gson = new Gson();
                // infoBean is assigned before the code check, so a reply with a non-"1" code still
                // leaves a non-null bean whose list may be empty.
                infoBean = gson.fromJson(responseInfo.result, FishingInfoBean.class);
                // Only code "1" counts as success; any other code shows the server's message and
                // leaves the views unfilled.
                if ("1".equals(infoBean.getCode())) {
                    destinationLat = infoBean.getList().getLat();
                    destinationLng = infoBean.getList().getLng();
                    setInfo(infoBean);
                    myAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, infoBean.getMessage(), Toast.LENGTH_SHORT).show();
                    myAlertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context,"连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                myAlertDialog.dismiss();
                // A transport failure closes the screen, since nothing can be shown without the
                // data.
                finish();
            }
        });
    }

    private void setInfo(FishingInfoBean infoBean) {
        text_name.setText(infoBean.getList().getName());
        // The credit is truncated to int and shown in the range 1 to 5 for non-negative values:
        // 7.8 becomes 7 and shows "5", 0.6 becomes 0 and shows "1", 3.9 shows "3".
        if ((int)infoBean.getList().getCredit()>5){
            text_xingji.setText("5");
        }else if ((int)infoBean.getList().getCredit()==0){
            text_xingji.setText("1");
        }else {
            text_xingji.setText((int)infoBean.getList().getCredit()+"");
        }

        text_introduce.setText(infoBean.getList().getIntroduction());
        // With an activity the button is restyled and relabelled; otherwise it keeps its layout
        // look and its click does nothing.
        if (infoBean.getList().isHaveActivity()) {
            btn_active.setBackgroundResource(R.mipmap.btn_active2);
            btn_active.setText("查看活动详情");
        }
        try {
            // The avatar is the bundled icon whatever the response holds.
            img_head.setImageResource(R.mipmap.icon108);
        } catch (Exception e) {
            img_head.setImageResource(R.mipmap.icon108);

        }
        myAlertDialog.dismiss();
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishingCourtActivity.this.finish();
            }
        });
        img_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If infoBean or its list is still null, the exception is swallowed and the
                    // tap does nothing; the weather screen gets the city name, the ground name and
                    // the pid as a string.
                    startActivity(new Intent(FishingCourtActivity.this, WeatherActivity.class).putExtra("city", infoBean.getList().getCity_name()).putExtra("Sportfishing",infoBean.getList().getName()).putExtra("pid",infoBean.getList().getPId()+""));
                } catch (Exception e) {

                }
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuwindow(infoBean);

            }
        });
        text_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuwindow(infoBean);
            }
        });
        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean != null && infoBean.getList() != null && infoBean.getList().isHaveActivity()) {
                    Intent intent = new Intent(context, ActiveListActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("city_name", infoBean.getList().getCity_name());
                    startActivity(intent);
                }
            }
        });
        btn_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty token sends the user to login instead of navigating.
                if (PreferencesUtils.getString(context, "token") != null && !PreferencesUtils.getString(context, "token").equals("")) {
                    // Navigation needs at least one point in the basan list; otherwise a toast
                    // says there are no points.
                    if (infoBean != null && infoBean.getList() != null && infoBean.getList().getBasan()!=null&&infoBean.getList().getBasan().size()>0){
                        //大钓场导航
                        Intent intent = new Intent(context, FishingDaoHangActivity.class);
                        Bundle bundle = new Bundle();
                        // The key "diaoDianBean" must match the one FishingDaoHangActivity reads
                        // back.
                        bundle.putSerializable("diaoDianBean", infoBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Toast.makeText(FishingCourtActivity.this, "暂无钓点信息", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent inten = new Intent(context, LoginActivity.class);
                    startActivity(inten);
                }

            }
        });
    }

    public void showPopuwindow(final FishingInfoBean infoBean) {
        // Does nothing while the data has not loaded.
        if (infoBean != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_more, null);
            final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFocusable(true);
            window.setAnimationStyle(R.style.pop_animation_style);
            window.setOutsideTouchable(true);
            // The transparent background drawable is what lets outside touches and the back key
            // dismiss this focusable window on older Android versions.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.showAtLocation((View) findViewById(R.id.img_more), Gravity.BOTTOM, 0, 0);
            WebView text_info = (WebView) view.findViewById(R.id.text_info);
            // The page is chosen by the ground id from the response, not by the 'nearId' extra.
            String url = "http://www.fishing-site.example/About/fishingInfo/fishing_id/" + infoBean.getList().getId() + ".html";
            text_info.getSettings().setJavaScriptEnabled(true);
            text_info.loadUrl(url);
            TextView text_title = (TextView) view.findViewById(R.id.center_text);
            text_title.setText(infoBean.getList().getName());
            Button back = (Button) view.findViewById(R.id.left_button);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen after data has loaded makes sure the loading dialog is gone.
        if (infoBean != null) {
            myAlertDialog.dismiss();
        }
    }

    private boolean isInstallByread(String packageName) {
        return ToolUtils.isInstalled(this, packageName);
    }



}
