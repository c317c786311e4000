/*
 * Lets a user start a carpool for an activity: they enter a seat count, fare and ride time, pick a
 * pickup place either from a nearby shop list or from a map, and submit it to the server. onCreate
 * wires the views, reads activity_id from the launching intent and fetches rule text that is shown
 * as a hint. The pickup choice lives in flag (0 none, 1 shop, 2 map); it is set when a picker
 * opens and cleared if the picker comes back without a recognized result, while lat and lng hold
 * whichever picker answered last. The OK button shows a wait dialog, getDetail validates the
 * inputs and copies them into fields, and postCarpooling sends them and opens InuseresActivity on
 * success. An intent extra FROM equal to 100 changes both how leaving works and which extras are
 * passed on success.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.CarPoolRuleBean;
import com.example.admin.haidiaoapp.Dao.CarPoolRuleList;
import com.example.admin.haidiaoapp.Dao.CarPoolingBean;
import com.example.admin.haidiaoapp.TimePicker.TimePopupWindow;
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
import com.zhy.autolayout.AutoLayoutActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CarpoolingActivity extends AutoLayoutActivity {
    /**
     * Intent extra key; when its int value is 100, cancel and back close at once and a successful
     * post passes the car pool id onward.
     */
    public static final String FROM = "fromP";

    public static final int REQUSET = 1;
    private Context context;
    private AlertDialog dialog;
    private Intent intent;
    private ImageView img_back;
    private TextView text_title;
    private Button btn_ok;
    private LinearLayout lay_select1;
    private LinearLayout lay_select2;

    private TextView text_faddress;
    private TextView text_maddress;
    private ImageView mode1;
    private ImageView mode2;
    /**
     * Pickup mode: 0 means nothing chosen, 1 the shop list, 2 the map; getDetail and reSet both
     * branch on it.
     */
    private int flag;
    private EditText edit_count;
    private EditText edit_price;
    private EditText edit_time;
    private String count;
    private String price;
    private String time;
    private String address;
    /**
     * Coordinates from whichever picker returned last; both modes share them and both are sent
     * with the post.
     */
    String lat;
    String lng;
    private AlertDialog myAlertDialog;
    private int activity_id;
    public final static String FROM_2 = "fromP-P";
    private String go_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carpooling);
        context = this;
        ToolUtils.setTitleIn(CarpoolingActivity.this);
        // initView must run first: initData's rule callback writes carpooling_tishi, and
        // initListener attaches handlers to the views found there.
        initView();
        initData();
        initListener();

    }

    /**
     * 重写返回键的方法
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goPay();
    }

    private void goPay() {
    }

    //选择第一种模式
    private void seleMode1() {
        // flag is set here before the picker opens, so reSet and getDetail already treat mode 1 as
        // chosen while the picker is showing.
        mode1.setImageResource(R.mipmap.trip_mode_checed);
        mode2.setImageResource(R.mipmap.trip_mode_unchecked);
        flag = 1;
    }

    //选择第二种模式
    private void seleMode2() {
        mode2.setImageResource(R.mipmap.trip_mode_checed);
        mode1.setImageResource(R.mipmap.trip_mode_unchecked);
        flag = 2;
    }

    /**
     * Rule category sent with the rule request; nothing in this class changes it from 1.
     */
    private int type = 1;

    /**
     * 获取拼车规则
     */
    private void getCarPoolRule() {
        // User id and token come from saved preferences and are sent with the rule request.
        RequestParams params = NetUtils.getCarPoolRule(PreferencesUtils.getInt(context, "id"),
                PreferencesUtils.getString(context, "token"), type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                CarPoolRuleBean cpb = gson.fromJson(responseInfo.result, CarPoolRuleBean.class);
                // Here the code is compared as an int, while postCarpooling compares its code as a
                // string; any other code leaves the hint text as laid out.
                if (1 == cpb.getCode()) {
                    setRule(cpb.getList());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast appears; the hint keeps its layout text.
                Toast.makeText(CarpoolingActivity.this, "获取规则,连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    TextView quxiao;
    private TextView carpooling_tishi;

    public void setRule(CarPoolRuleList cprl) {
        // Content, a line break, then the description in parentheses in orange; content "A" and
        // description "B" give "A<br><font color='#e88a5a'>(B)</font>".
        carpooling_tishi.setText(Html.fromHtml(cprl.getContent() + "<br>"
                + "<font color='#e88a5a'>" + "(" + cprl.getDescription() + ")" + "</font>"));

    }

    private void initView() {
        lay_select1 = (LinearLayout) findViewById(R.id.lay_select1);
        lay_select2 = (LinearLayout) findViewById(R.id.lay_select2);
        text_faddress = (TextView) findViewById(R.id.text_faddress);
        text_maddress = (TextView) findViewById(R.id.text_maddress);
        quxiao = (TextView) findViewById(R.id.quxiao);
        carpooling_tishi = (TextView) findViewById(R.id.carpooling_tishi);
        mode1 = (ImageView) findViewById(R.id.select_mode);
        mode2 = (ImageView) findViewById(R.id.manual_mode);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("发起拼车");
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edit_count = (EditText) findViewById(R.id.edit_count);
        edit_price = (EditText) findViewById(R.id.edit_price);
        edit_time = (EditText) findViewById(R.id.edit_time);
        // Not focusable, so tapping it never opens the keyboard; its text changes only through the
        // time picker and starts at the current time.
        edit_time.setFocusable(false);
        edit_time.setText(getTime(ToolUtils.getNowDate()));
        //初始化时间的控件
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        pwTime.setTime(new Date());
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A picked date is accepted only when ToolUtils.biJiaoDQRQ returns true; otherwise
                // a toast appears and the field keeps its old value.
                if (ToolUtils.biJiaoDQRQ(date)) {
                    edit_time.setText(getTime(date));
                } else {
                    Toast.makeText(CarpoolingActivity.this, "乘车时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //弹出时间选择控件
        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is closed first so it does not sit over the bottom popup.
                ToolUtils.closeInput(CarpoolingActivity.this);
                pwTime.showAtLocation(edit_time, Gravity.BOTTOM, 0, 0, new Date());
            }
        });

    }

    private void initData() {
        // Defaults to 0 when the launching intent carries no activity id.
        activity_id = getIntent().getIntExtra("activity_id", 0);
        getCarPoolRule();
    }

    private void initListener() {
        // With FROM equal to 100, quxiao closes the screen with no confirmation.
        if (getIntent().getIntExtra(FROM,-1)==100){
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The custom layout is set after show(), since AlertDialog installs its own
                    // content when first shown and would replace an earlier one.
                    dialog = new AlertDialog.Builder(CarpoolingActivity.this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_alertdialog);
                    TextView title = (TextView) window.findViewById(R.id.title);
                    Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
                    Button otherButton = (Button) window.findViewById(R.id.otherButton);
                    // The third button is hidden so the dialog offers only confirm and cancel.
                    otherButton.setVisibility(View.GONE);
                    Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
                    title.setText("您确定取消发起拼车吗?");
                    positiveButton.setText("确定");
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
        // The back icon follows the same FROM rule as quxiao: close directly for 100, otherwise
        // ask first.
        if (getIntent().getIntExtra(FROM,-1)==100){
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }else {
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog = new AlertDialog.Builder(CarpoolingActivity.this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_alertdialog);
                    TextView title = (TextView) window.findViewById(R.id.title);
                    Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
                    Button otherButton = (Button) window.findViewById(R.id.otherButton);
                    otherButton.setVisibility(View.GONE);
                    Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
                    title.setText("您确定取消发起拼车吗?");
                    positiveButton.setText("确定");
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }


            });

        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog is created before validation; each failing branch of getDetail
                // dismisses it, and a passing one leaves it up until the server callback.
                myAlertDialog = MyDialog.createDialog(context, "请稍等...");
                getDetail();
            }
        });

        edit_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Highlighting happens only on ACTION_UP, and returning false lets the EditText
                // still take focus and place the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    reSet();
                    edit_count.setBackgroundResource(R.mipmap.edit_on_in);

                }
                return false;
            }
        });

        edit_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    reSet();
                    edit_time.setBackgroundResource(R.mipmap.edit_on_in);

                }
                return false;
            }
        });

        edit_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    reSet();
                    edit_price.setBackgroundResource(R.mipmap.edit_on_in);

                }
                return false;
            }
        });
        /**
         * 从附近渔具点过来
         */
        text_faddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSet();
                text_faddress.setBackgroundResource(R.mipmap.edit_on_in);
                seleMode1();
                Intent intent = new Intent(CarpoolingActivity.this, NearFishingShopActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        /**
         * 从某个地图中选择
         */
        text_maddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSet();
                text_maddress.setBackgroundResource(R.mipmap.edit_on_in);
                seleMode2();
                // The last pick's coordinates, name and scale are passed so the map can start
                // there; before any pick they are null and 0.
                Intent intent = new Intent(CarpoolingActivity.this, NotFishingActivity.class);
                intent.putExtra("nof_lat", lat);
                intent.putExtra("nof_lng", lng);
                intent.putExtra("nof_name", name);
                intent.putExtra("nof_scale", scaleF);
                intent.putExtra("title", "选择乘车地点");
                startActivityForResult(intent, 1);
            }
        });


    }

    TimePopupWindow pwTime;

    /**
     * Uses count, address, time and price as set by getDetail, so it has to run after a successful
     * getDetail.
     */
    public void postCarpooling() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = NetUtils.getCarpooling(PreferencesUtils.getInt(context, "id"),
                PreferencesUtils.getString(context, "token"), activity_id, count, address, time, price, lat, lng);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                CarPoolingBean cp = gson.fromJson(responseInfo.result, CarPoolingBean.class);
                Log.i("mylog", "onSuccess  发起拼车" + cp.toString());
                // Code "1" means created; only this branch opens InuseresActivity.
                if (cp.getCode().equals("1")) {

                    // The FROM 100 caller gets the new car pool id as a string plus fixed extras
                    // 102 and 888; other callers get only the activity id.
                    if (getIntent().getIntExtra(FROM,-1)==100){
                        Intent i1 = new Intent(CarpoolingActivity.this, InuseresActivity.class);
                        i1.putExtra("act_id",activity_id).putExtra("car_pool_id",String.valueOf(cp.getCar_pool_id())).putExtra("where",102).putExtra("benty",888);
                        startActivity(i1);
                        finish();
                    }else{
                        intent = new Intent(CarpoolingActivity.this, InuseresActivity.class);
                        intent.putExtra("active_id", activity_id);
                        startActivity(intent);
                    }

                    finish();
                    myAlertDialog.dismiss();
                } else if (cp.getCode().equals("0")) {
                    // On code "0" the server's own message is shown and the form stays open for
                    // correction.
                    Toast.makeText(CarpoolingActivity.this, cp.getMessage(), Toast.LENGTH_SHORT).show();
                    myAlertDialog.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the wait dialog is closed and the entered values stay in the
                // form.
                Toast.makeText(CarpoolingActivity.this, "请检查网络稍后重试!", Toast.LENGTH_SHORT).show();
                myAlertDialog.dismiss();
            }
        });

    }

    /**
     * Checks run in order: count, price, time, mode, then the address field of the chosen mode;
     * the first empty one shows its toast and nothing is sent.
     */
    public void getDetail() {
        if (edit_count.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入可容纳人数", Toast.LENGTH_SHORT).show();
            myAlertDialog.dismiss();
        } else if (edit_price.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入票价", Toast.LENGTH_SHORT).show();
            myAlertDialog.dismiss();
        } else if (edit_time.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输乘车时间", Toast.LENGTH_SHORT).show();
            myAlertDialog.dismiss();
        } else if (flag == 0) {
            Toast.makeText(this, "请选择或自定义乘车地点!", Toast.LENGTH_SHORT).show();
            myAlertDialog.dismiss();
        } else if (flag == 1 && text_faddress.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请选择附近渔具店!", Toast.LENGTH_SHORT).show();
            myAlertDialog.dismiss();
        }else if (flag == 2 && text_maddress.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请自定义乘车地点!", Toast.LENGTH_SHORT).show();
            myAlertDialog.dismiss();
        } else {
            count = edit_count.getText().toString().trim();
            price = edit_price.getText().toString().trim();
            time = edit_time.getText().toString().trim();
            // address is copied from the selected mode's field; flag cannot be 0 here because that
            // case was rejected above.
            if (flag == 1) {
                address = text_faddress.getText().toString().trim();
            } else if (flag == 2) {
                address = text_maddress.getText().toString().trim();
            }
            postCarpooling();
        }
    }

    String name;
    float scaleF;

    //选择完地址后返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers use request code 1, so the result code tells them apart: 100 is the map and
        // fills text_maddress, 200 is the shop list and fills text_faddress.
        if (requestCode == 1 && resultCode == 100) {
            text_maddress.setText(data.getStringExtra("address"));
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            name = data.getStringExtra("address_name");
            // Falls back to -1 when the map returns no scale.
            scaleF = data.getFloatExtra("scale", -1);
        } else if (requestCode == 1 && resultCode == 200) {
            text_faddress.setText(data.getStringExtra("address"));
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            // A shop result reads its name from a different extra key and leaves scaleF as it was.
            name = data.getStringExtra("name");

        } else {
            // Any other result, such as backing out of a picker, clears flag, so an address still
            // shown from an earlier pick must be chosen again before getDetail accepts it.
            flag = 0;
            reSet();
        }
    }


    public static String getTime(Date date) {
        // Minute precision only: a time of 14:30:59 is shown and sent as 14:30, with the date in
        // front.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Turns every field highlight off, then turns back on the address field and checked icon of
     * the current mode; with flag 0 both mode icons are shown unchecked.
     */
    public void reSet() {
        edit_count.setBackgroundResource(R.mipmap.edit_off_in);
        edit_price.setBackgroundResource(R.mipmap.edit_off_in);
        edit_time.setBackgroundResource(R.mipmap.edit_off_in);
        if (flag == 1) {
            text_faddress.setBackgroundResource(R.mipmap.edit_on_in);
            text_maddress.setBackgroundResource(R.mipmap.edit_off_in);
            mode1.setImageResource(R.mipmap.trip_mode_checed);
        } else if (flag == 2) {
            text_maddress.setBackgroundResource(R.mipmap.edit_on_in);
            text_faddress.setBackgroundResource(R.mipmap.edit_off_in);
            mode2.setImageResource(R.mipmap.trip_mode_checed);
        } else {
            text_faddress.setBackgroundResource(R.mipmap.edit_off_in);
            text_maddress.setBackgroundResource(R.mipmap.edit_off_in);
            mode1.setImageResource(R.mipmap.trip_mode_unchecked);
            mode2.setImageResource(R.mipmap.trip_mode_unchecked);
        }
    }
}
