/*
 * Lets a user fill in and publish a fishing activity, then routes them to payment or optionally to
 * carpool setup. The form is built in initView; the submit button runs yanZheng, which checks
 * fields in a fixed order and calls doNet only when all pass. doNet sends the form and the
 * selected images through NetUtils, and the reply returns to succuss or faild on this activity.
 * Picked images live in the static lists of BimpList, which this screen clears on creation, reads
 * when uploading and refreshes in the grid on restart. After a successful submit, isEdit and
 * this_act_id make later submits from the same screen update that activity instead of creating a
 * new one.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.commitActivityInfo;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.Photo.GridViewAdaptertwo;
import com.example.admin.haidiaoapp.View.NoScrollGridView;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivitytwo;
import com.example.admin.haidiaoapp.Photo.Select_YuLanActivity;
import com.example.admin.haidiaoapp.TimePicker.TimePopupWindow;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublishActivityActivity extends HDBaseActivity implements NetUtils.resultCallBack, UserWatcher.CreditChangeListener{

    private Intent intent;
    private EditText location;
    private EditText lower;
    private EditText upper;
    private EditText title;
    private EditText contact;
    private EditText cost;
    private EditText startTime;
    private EditText stopTime;
    private EditText writeSomething1;
    private EditText writeSomething2;
    private TextView isFishingCourt_name;
    private TextView notFishingCourt_name;
    private TextView notFishingCourt;
    private TextView isFishingCourt;
    /**
     * Venue extra id from the venue picker (result extra "bid"); sent as basan_id only when it is
     * neither 0 nor -1.
     */
    private int fishing_bean_id=0;

    private LinearLayout lay_notfishing;
    private LinearLayout lay_isfishing;
    /**
     * 0 after choosing a listed venue, -1 after choosing a free map location; it starts at 0, so
     * fishing_id is sent unless the map path has run.
     */
    private int isFishing;
    private int Fishing_id;
    private LoadingFragmentDialog dialog;
    /**
     * Coordinates and name of the activity place, filled by either picker: the map picker (flag 0)
     * or the venue picker (request 200).
     */
    private String lat;
    private String lng;
    private String name;

    /**
     * Coordinates and name of the gathering point, filled only by the map picker when flag is 1.
     */
    private String gatherlat;
    private String gatherlng;
    private String gathername;

    TimePopupWindow pwTime;
    /**
     * Tells the shared time popup which field the picked date belongs to: 1 for start, 2 for stop.
     */
    private int timeFlag=1;

    /**
     * Chooses which set of fields onActivityResult fills when the map picker returns, since both
     * map launches use request code 1.
     */
    private int flag=0;
    private NoScrollGridView noScrollgridview;
    private GridViewAdaptertwo adapter;
    private Button commitBt;
    private AlertDialog dialog2;
    /**
     * Set once payment or carpool follows a successful submit; from then on doNet sends flag 2
     * instead of 1.
     */
    boolean isEdit=false;
    /**
     * Makes onRestart show the re-edit message once after returning from payment or carpool.
     */
    boolean toast=false;
    /**
     * Server id of the activity, -1 until the first successful submit; later successes keep the
     * first id.
     */
    int this_act_id=-1;
    /**
     * Map zoom returned by the last map pick and passed back to the next one, so both pickers
     * share a single value.
     */
    float scaleF;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decoded into a static field so other classes can reach it without a reference to this
        // activity.
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_focused);
        // BimpList is static and outlives this screen, so images picked in an earlier session are
        // dropped before the grid is built.
        BimpList.strPath.clear();
        BimpList.bimapList.clear();
        setContentView(R.layout.activity_public_acitivity);
        initView();
        initTitle();
        UserWatcher.getUserWatcher().addCreditListener(this);
    }

    private void initView() {
        notFishingCourt_name = (TextView)findViewById(R.id.notFishingCourt_name);
        title = (EditText) findViewById(R.id.activity_title);
        writeSomething1 = (EditText) findViewById(R.id.write_something);
        startTime = (EditText) findViewById(R.id.activity_start_time);
        startTime.setFocusable(false);
        stopTime = (EditText) findViewById(R.id.activity_stop_time);
        stopTime.setFocusable(false);
        location = (EditText) findViewById(R.id.activity_location);
        writeSomething2 = (EditText) findViewById(R.id.write_something2);
        contact = (EditText) findViewById(R.id.activity_contact_way);
        upper = (EditText) findViewById(R.id.activity_upper_limit);
        lower = (EditText) findViewById(R.id.activity_lower_limit);
        cost = (EditText) findViewById(R.id.activity_cost);

        lay_notfishing = (LinearLayout) findViewById(R.id.lay_notfishing);
        lay_isfishing = (LinearLayout) findViewById(R.id.lay_isfishing);

        // The listed-venue option stays hidden unless the stored verify_status is 1.
        if (PreferencesUtils.getInt(this, "verify_status") == 1) {
            lay_isfishing.setVisibility(View.VISIBLE);
        }

        isFishingCourt = (TextView) findViewById(R.id.isFishingCourt);
        isFishingCourt_name = (TextView) findViewById(R.id.isFishingCourt_name);
        notFishingCourt = (TextView) findViewById(R.id.notFishingCourt);
        commitBt = (Button)findViewById(R.id.activity_publish_button);
        commitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yanZheng();
            }
        });

        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        adapter = new GridViewAdaptertwo(this);
        // Loads the current BimpList contents into the adapter before the grid is attached.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the image count is the slot past the last image, which opens
                // the picker with a limit of 4; any other position previews that image.
                if (position == BimpList.bimapList.size()) {
                    Intent intent = new Intent(PublishActivityActivity.this, PickOrTakeImageActivitytwo.class);
                    intent.putExtra("picNums",4);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PublishActivityActivity.this, Select_YuLanActivity.class);
                    intent.putExtra("posi", position);
                    startActivity(intent);
                }
            }
        });

        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        // Picking a new start invalidates any stop time, so the stop field is cleared before the
        // popup opens.
        pwTime.setTime(new Date());

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTime.setText("");
                timeFlag = 1;
                pwTime.showAtLocation(startTime, Gravity.BOTTOM, 0, 0, new Date());
            }
        });
        stopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stop time can only be checked against a start time, so the stop picker stays
                // closed until a start is set.
                if (startTime.getText().toString().trim().isEmpty()) {
                    Toast.makeText(PublishActivityActivity.this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    timeFlag = 2;
                    pwTime.showAtLocation(stopTime, Gravity.BOTTOM, 0, 0, new Date());
                }
            }
        });

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (timeFlag == 1) {
                    // A start date ToolUtils.biJiaoDQRQ rejects is not written to the field,
                    // leaving the old value in place.
                    if (!ToolUtils.biJiaoDQRQ(date)) {
                        Toast.makeText(PublishActivityActivity.this, "开始时间不行早于当前时间", Toast.LENGTH_SHORT).show();
                    } else {
                        startTime.setText(PublishActivityActivity.getTime(date));
                    }
                }else if(timeFlag==2){
                    // The start is read back from its formatted text, so it passes through getTime
                    // before this comparison; when biJiaoTwoDate returns true the stop field stays
                    // empty.
                    if(ToolUtils.biJiaoTwoDate(startTime.getText().toString().trim(),date)){
                        Toast.makeText(PublishActivityActivity.this,"结束时间要晚于开始时间",Toast.LENGTH_SHORT).show();
                    }else{
                        stopTime.setText(PublishActivityActivity.getTime(date));
                    }
                }
            }
        });

        lay_isfishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to a listed venue clears the map-picked name and the gathering
                // location, so the form never shows both kinds of place.
                isFishing = 0;
                notFishingCourt_name.setText("");
                location.setText("");
                Intent intent = new Intent(getContext(), SelectIsFishingActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        lay_notfishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 0 routes the map result to the activity place; the previous lat, lng, name
                // and zoom are passed so the map reopens at that place.
                flag = 0;
                isFishingCourt_name.setText("");
                isFishing = -1;
                Intent intent = new Intent(PublishActivityActivity.this, NotFishingActivity.class);
                intent.putExtra("nof_lat", lat);
                intent.putExtra("nof_lng", lng);
                intent.putExtra("nof_name", name);
                intent.putExtra("nof_scale",scaleF);
                intent.putExtra("title", "请选择活动地点");
                startActivityForResult(intent, 1);
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 1 routes the map result to the gathering point; the previous point and the
                // shared zoom seed the map.
                flag = 1;
                Intent intent = new Intent(PublishActivityActivity.this, NotFishingActivity.class);
                intent.putExtra("nof_lat", gatherlat);
                intent.putExtra("nof_lng", gatherlng);
                intent.putExtra("nof_name", gathername);
                intent.putExtra("nof_scale",scaleF);
                intent.putExtra("title", "选择集合地点");
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Map picker replies need result code 100; other codes, such as a cancel, leave every
        // field unchanged.
        if ((requestCode == 1) && (resultCode == 100)) {
            if (this.flag == 0) {
                notFishingCourt_name.setText(data.getStringExtra("address_name"));
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                name = data.getStringExtra("address_name");
                // -1 is stored when the reply carries no scale and is passed to the next map
                // launch.
                scaleF=data.getFloatExtra("scale",-1);
            } else {
                // The gathering field shows the full "address" extra, while gathername keeps the
                // short "address_name" that doNet later appends to it.
                location.setText(data.getStringExtra("address"));
                gatherlat = data.getStringExtra("lat");
                gatherlng = data.getStringExtra("lng");
                gathername = data.getStringExtra("address_name");
                scaleF=data.getFloatExtra("scale",-1);
            }
        }
        // Venue picker replies need result code 101 and overwrite lat and lng, so a venue replaces
        // any earlier map pick for the activity place.
        if ((requestCode == 200) && (resultCode == 101)) {
            this.isFishingCourt_name.setText(data.getStringExtra("fact") + " " + data.getStringExtra("name"));
            this.lat = data.getStringExtra("lat");
            this.lng = data.getStringExtra("lng");
            this.Fishing_id = data.getIntExtra("id", -1);
            this.fishing_bean_id=data.getIntExtra("bid",0);
            L.e("isFishingCourt_name:"+data.getStringExtra("name"));
            L.e("lat:"+data.getStringExtra("lat"));
            L.e("lng:"+data.getStringExtra("lng"));
            L.e("Fishing_id:"+data.getIntExtra("id", -1));
            L.e("fishing_bean_id:"+data.getIntExtra("bid",0));
        }
    }

    private void initTitle(){
        InitTitle title=new InitTitle(this);
        title.initTitle(R.mipmap.goback,"发布活动","");
        title.setOnleftBack();
    }

    /**
     * Checks run in display order and stop at the first failure, so only one message shows per
     * tap; doNet runs only when every check passes.
     */
    public void yanZheng() {
            if (title.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入活动的标题", Toast.LENGTH_SHORT).show();

            } else if (writeSomething1.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入活动说明", Toast.LENGTH_SHORT).show();

            } else if (startTime.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();

            } else if (stopTime.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            }else if (isFishingCourt_name.getText().toString().trim().isEmpty()&&notFishingCourt_name.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请选择一个钓场名称", Toast.LENGTH_SHORT).show();
            }else if (location.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入活动集合地", Toast.LENGTH_SHORT).show();

            } else if (writeSomething2.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入活动费用说明", Toast.LENGTH_SHORT).show();

            } else if (contact.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            } else if(!ToOther.isMobile(contact.getText().toString().trim())){
                Toast.makeText(PublishActivityActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();

            } else if (upper.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入活动最大人数", Toast.LENGTH_SHORT).show();
            } else if (lower.getText().toString().trim().isEmpty()) {
                Toast.makeText(PublishActivityActivity.this, "请输入活动最小人数", Toast.LENGTH_SHORT).show();
            } else if(Integer.parseInt(upper.getText().toString().trim())<Integer.parseInt(lower.getText().toString().trim())){
                Toast.makeText(PublishActivityActivity.this,"限下人数不能大于限上人数",Toast.LENGTH_SHORT).show();
            }else if(cost.getText().toString().equals("")||Double.parseDouble(cost.getText().toString().trim())==0){
                Toast.makeText(PublishActivityActivity.this,"活动费用不能为0或空",Toast.LENGTH_SHORT).show();
            }else {
                doNet();
            }
    }

    /**
     * Shows a loading dialog that faild or succuss dismisses, builds the request from the form and
     * sends it; the reply is parsed into commitActivityInfo and delivered to this activity.
     */
    private void doNet(){
        dialog=LoadingFragmentDialog.newInstance("活动正在发布中",null);
        dialog.show(getSupportFragmentManager(),null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/opeActivity");
        // The user id and token come from stored preferences, not from the form.
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("title", title.getText().toString());
        params.addQueryStringParameter("instruction", writeSomething1.getText().toString());
        params.addQueryStringParameter("stime", startTime.getText().toString());
        params.addQueryStringParameter("etime", stopTime.getText().toString());
        // fishing_id goes only with a listed venue; map-picked places send lat and lng further
        // down instead.
        if (isFishing == 0) {
            params.addQueryStringParameter("fishing_id", String.valueOf(Fishing_id));
        }
        params.addQueryStringParameter("cost", cost.getText().toString());
        params.addQueryStringParameter("cost_desp", writeSomething2.getText().toString());
        params.addQueryStringParameter("org_mobile", contact.getText().toString().trim());
        params.addQueryStringParameter("max_number", upper.getText().toString());
        params.addQueryStringParameter("min_number", lower.getText().toString());
        // The gathering text and the short picked name are joined with no separator; when no point
        // was picked, only the typed text is sent.
        params.addQueryStringParameter("resort", location.getText().toString()+(gathername==null?"":gathername));
        if((gatherlat!=null)&&(gatherlng!=null)) {
            params.addQueryStringParameter("resort_lat", gatherlat);
            params.addQueryStringParameter("resort_lng", gatherlng);
        }

        // 0 is the field default and -1 is the picker's default for a missing "id", so neither is
        // sent.
        if(fishing_bean_id!=0&&fishing_bean_id!=-1){
            params.addQueryStringParameter("basan_id", String.valueOf(fishing_bean_id));
        }

        // flag 1 creates an activity; flag 2 edits one and adds activity_id when an id is known
        // from an earlier success.
        if (isEdit) {
            params.addQueryStringParameter("flag", String.valueOf(2));
            if(this_act_id!=-1) {
                params.addQueryStringParameter("activity_id", String.valueOf(this_act_id));
            }
        } else {
            params.addQueryStringParameter("flag", String.valueOf(1));
        }
        if (isFishing == -1) {
            if((lat!=null)&&(lng!=null)) {
                params.addQueryStringParameter("lat", lat);
                params.addQueryStringParameter("lng", lng);
            }
        }
        // With no images, the request carries only query parameters.
        if (BimpList.bimapList.size() > 0) {
            int j=1;
            // strPath is rebuilt from the bitmaps on each submit, so the upload matches the images
            // now in the grid.
            BimpList.strPath.clear();
            // Save the selected bitmaps to external storage and attach them as body1, body2, ...
            for (int i = 0; i < BimpList.bimapList.size(); i++) {
                // Names repeat as mypic0, mypic1 and so on on every submit, so each upload
                // overwrites files saved by the one before.
                String picname = "mypic" + i + ".jpeg";
                try {
                    BimpList.saveFile(BimpList.bimapList.get(i), picname);
                    BimpList.strPath.add((Environment.getExternalStorageDirectory() + "/haidiao/pic/" + picname));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // j counts only paths that were saved, so the upload keys stay contiguous: with three
            // bitmaps where the second fails, mypic0 is body1 and mypic2 is body2.
            for(String temp:BimpList.strPath){
                File f=new File(temp);
                params.addBodyParameter("body"+String.valueOf(j),f);
                j++;
            }
        }
        NetUtils.getData(this, params, new commitActivityInfo());
    }

    /**
     * Runs after a successful submit with the activity id. A user_type of 2 gets a dialog offering
     * carpool or payment; any other type goes straight to payment.
     */
    public void isRenZheng(final int active_id){
        if(PreferencesUtils.getInt(this,"user_type")==2){
            dialog2=new AlertDialog.Builder(PublishActivityActivity.this).create();
            dialog2.show();
            dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            Window window=dialog2.getWindow();
            // The dialog shows first and its window then gets a custom layout, so the buttons are
            // looked up in that layout; the third button is hidden.
            window.setContentView(R.layout.dialog_alertdialog);
            TextView title = (TextView) window.findViewById(R.id.title);
            Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
            Button other= (Button) window.findViewById(R.id.otherButton);
            other.setVisibility(View.GONE);
            Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
            title.setText("您是认证车主,如果您熟悉本次活动的目的地,您还可以发起拼车哦？");
            positiveButton.setText("发起拼车");
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens carpool setup for this activity and marks the form as edited, the same
                    // way goPay does.
                    intent=new Intent(PublishActivityActivity.this,CarpoolingActivity.class);
                    dialog2.dismiss();
                    intent.putExtra("fromP",100);
                    intent.putExtra("activity_id",active_id);
                    startActivity(intent);
                    dialog2.dismiss();
                    isEdit = true;
                    toast = true;
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining carpool opens payment and also tells the server that carpool was
                    // skipped for this activity.
                    goPay(active_id);
                    skipCarPool(active_id);
                    dialog2.dismiss();
                }
            });
        }else{
            goPay(active_id);
        }
    }

    /**
     * Sends a skipCarPool request built on HDHelper's base parameters; the reply is only logged,
     * and a failure or a non-1 code does not change the screen.
     */
    private void skipCarPool(int active_id){
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s", "/User/skipCarPool");
        params.addQueryStringParameter("activity_id", String.valueOf(active_id));
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int i) {
                L.e("skip interface faid");
            }
            @Override
            public void succuss(Object o) {
                CodeAndMessage codeAndMessage= (CodeAndMessage) o;
                if(codeAndMessage.getCode() != 1){
                    L.e(codeAndMessage.getMessage());
                }
            }
        },params, new CodeAndMessage());
    }

    /**
     * Opens InuseresActivity with fixed extra values and the activity id, then sets isEdit and
     * toast so returning here edits the same activity.
     */
    private void goPay(int active_id){
        intent = new Intent(PublishActivityActivity.this, InuseresActivity.class);
        intent.putExtra("benty", 888);
        intent.putExtra("where", 101);
        intent.putExtra("act_id", active_id);
        startActivity(intent);
        isEdit = true;
        toast = true;
    }

    /**
     * Network failure: shows the stored failure text and closes the loading dialog opened by
     * doNet.
     */
    @Override
    public void faild(int i) {
        ToastUtil.showMessage(R.string.net_fail);
        dialog.dismiss();
    }

    @Override
    public void succuss(Object o) {
        // The dialog is closed before the code is checked, so it closes on both success and error
        // replies.
        dialog.dismiss();
        commitActivityInfo re= (commitActivityInfo) o;
        // Code 1 is success; any other code shows the server message and leaves this_act_id as it
        // was.
        if(re.getCode()==1){
            re.getActivity_id();
            // The first returned id is kept, so a later edit submit cannot replace it.
            if(this_act_id==-1) {
                this_act_id=re.getActivity_id();
            }
            isRenZheng(this_act_id);
        }else{
            ToastUtil.showMessage(re.getMessage());
        }
    }

    /**
     * Any credit change reported by UserWatcher closes this screen; the listener is added in
     * onCreate and removed in onDestroy.
     */
    @Override
    public void onCreditChange(Object object) {
        finish();
    }

    public static Bitmap bimap;
    /**
     * Match the request codes used for the map picker (1) and the venue picker (200).
     */
    public static final int REQUSET=1;
    public static final int REQUSET2=200;

    /**
     * Formats to minute precision and drops seconds; the same text is shown in the fields,
     * compared for the stop check and sent as stime and etime.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the image picker or preview refreshes the grid from the shared BimpList
        // lists.
        adapter.update();
        // The re-edit message shows only on the first restart after payment or carpool, since
        // toast is cleared here and set again only by those paths.
        if(isEdit&&toast){
            ToastUtil.showMessage("重新编辑活动");
            toast=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserWatcher.getUserWatcher().removeCreditListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void saveData(){

    }
}
