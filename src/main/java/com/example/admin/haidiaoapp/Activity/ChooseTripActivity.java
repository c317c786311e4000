/*
 * Lets the user pick how to travel to one activity (self-drive, carpool or shuttle bus) and then
 * books that choice. On creation, two independent POST requests run: one returns which travel
 * modes the activity offers, which decides the rows shown in isTravelShow, and one returns a
 * status code stored in userCarType. Tapping carpool or shuttle loads a list into
 * ChooseWayAdapter. The adapter calls back into click, which shows refund terms and then calls
 * yuYue to book. Self-drive is confirmed through btn_ok and getChooseWaytwo. The type field is
 * shared by every request and dialog, and each request that shows a wait dialog stores it in
 * myAlertDialog, whose callbacks dismiss whatever that field holds at that moment.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Adapter.ChooseWayAdapter;
import com.example.admin.haidiaoapp.Dao.ChooseTripBean;
import com.example.admin.haidiaoapp.Dao.ChooseTripList;
import com.example.admin.haidiaoapp.Dao.ChooseWayInfo;
import com.example.admin.haidiaoapp.Dao.ChooseWayList;
import com.example.admin.haidiaoapp.Dao.ChoseAuthBean;
import com.example.admin.haidiaoapp.Dao.YuYueBean;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.MyListView;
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

import java.util.ArrayList;

/**
 * Implements ChooseWayAdapter.Callback so the adapter built in initAdapter, which receives this
 * activity, can route row button presses to click(View).
 */
public class ChooseTripActivity extends AutoLayoutActivity implements ChooseWayAdapter.Callback {
    private ImageView img_back;
    private Intent intent;
    private Button btn_zijia,btn_shunfeng,btn_banche,btn_ok;
    private Context context;
    private MyListView lv_shunfeng;
    /**
     * Set from the getState response code, 1 to 4. It stays at its prior value (0 initially) for
     * any other code or on network failure. Only the value 1 is tested, in the self-drive
     * listener.
     */
    private int userCarType;
    private AlertDialog dialog;

    private LinearLayout lay_zijia,lay_shunfengche,lay_banche,lay_ok;
    private Boolean aBoolean=false;
    private TextView text_shunfengche;
    private AlertDialog myAlertDialog;
    /**
     * Limits the certification prompt to the first self-drive tap while this activity instance
     * lives.
     */
    private boolean isFirstZJ=true;
    private int type=0; //出行方式： 0默认 1 自驾 ，2 顺风车，3班车
    private ArrayList<ChooseWayList> myList; //显示的随风车
    /**
     * Read from the "activity_id" intent extra, defaulting to 0, and sent with every request
     * except getState.
     */
    private int activity_id; //活动id
    private ChooseWayAdapter adapter;
    /**
     * Holds the most recent getChooseWay or getChooseWaytwo response.
     */
    private ChooseWayInfo myInfo;
    private int BancheTishi=0; //1 表示还有自驾或顺风车可选，班车提示要加上选择其他出行方式
    /**
     * Server flags for which travel modes the activity offers; filled only when getTravelType gets
     * code 1.
     */
    private ChooseTripList ctList;
    /**
     * Badge images that number the visible mode rows in order; isTravelShow picks top1, top2 or
     * top3 for each.
     */
    private ImageView top_zijia,top_shunfengche,top_banche;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other steps, because the listeners and the network
        // callbacks use the view fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseway);
        ToolUtils.setTitleIn(this);
        context=this;
        initView();
        initData();
        initListener();
    }


    private void initView() {
        img_back=(ImageView)findViewById(R.id.img_back);
        btn_zijia=(Button)findViewById(R.id.btn_zijia);
        btn_shunfeng=(Button)findViewById(R.id.btn_shunfeng);
        btn_banche=(Button)findViewById(R.id.btn_banche);
        btn_ok=(Button)findViewById(R.id.btn_ok);

        text_shunfengche=(TextView)findViewById(R.id.text_shunfengche);
        lv_shunfeng=(MyListView)findViewById(R.id.lv_shunfeng);

        lay_zijia=(LinearLayout)findViewById(R.id.lay_zijia);
        lay_shunfengche=(LinearLayout)findViewById(R.id.lay_shunfengche);
        lay_banche=(LinearLayout)findViewById(R.id.lay_banche);
        lay_ok=(LinearLayout)findViewById(R.id.lay_ok);

        top_zijia=(ImageView)findViewById(R.id.top_zijia);
        top_shunfengche=(ImageView)findViewById(R.id.top_shunfengche);
        top_banche=(ImageView)findViewById(R.id.top_banche);


    }
    /**
     * Both requests start at once and share no ordering, so userCarType may still be 0 if the user
     * taps self-drive before getState answers.
     */
    private void initData() {
        activity_id=getIntent().getIntExtra("activity_id", 0);
        getTravelType();
        getState();

    }
    /**
     * Shows a wait dialog and asks which modes this activity supports. On code 1, isTravelShow
     * builds the rows and dismisses the dialog. Any other code or a connection failure toasts and
     * dismisses the dialog here instead.
     */
    private void getTravelType(){
        this.myAlertDialog = MyDialog.createDialog(this.context, "请稍等...");
        RequestParams params= NetUtils.getTravelType(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"),activity_id);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishtrip.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ChooseTripBean ctb=new Gson().fromJson(responseInfo.result,ChooseTripBean.class);
                // ChooseTripBean's code is an int, while the list and booking responses compare a
                // String code with equals("1").
                if(ctb.getCode()==1){
                    ctList=ctb.getList();
                    isTravelShow();
                }
                else {
                    Toast.makeText(ChooseTripActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
                    myAlertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChooseTripActivity.this, "连接服务器失败!", Toast.LENGTH_SHORT).show();
                myAlertDialog.dismiss();
            }
        });
    }
    /**
     * Fetches the user's status without a wait dialog and maps response codes 1 to 4 straight into
     * userCarType. For example, code 3 gives userCarType 3, while code 0 leaves the field
     * unchanged.
     */
    private void getState(){

        RequestParams params= NetUtils.getChoseAuthPage(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"));
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishtrip.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ChoseAuthBean choseAuthBean=new Gson().fromJson(responseInfo.result,ChoseAuthBean.class);
                if(1==choseAuthBean.getCode()){
                    userCarType=1;
                }
                else if(2==choseAuthBean.getCode()){
                    userCarType=2;
                }
                else if(3==choseAuthBean.getCode()){
                    userCarType=3;
                }
                else if(4==choseAuthBean.getCode()){
                    userCarType=4;
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChooseTripActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();

            }
        });


    }
    /**
     * Loads the available carpools or shuttles for the current type. It is reached only from the
     * carpool (type 2) and shuttle (type 3) buttons. On success it labels the header and rebuilds
     * the adapter, and initAdapter closes the wait dialog. On failure it shows an apology in the
     * header instead of a list.
     */
    private void getChooseWay(){
        this.myAlertDialog = MyDialog.createDialog(this.context, "请稍等...");
        RequestParams params=NetUtils.getChooseWay(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"),activity_id,type);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishtrip.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                myInfo=new Gson().fromJson(responseInfo.result,ChooseWayInfo.class);
                Log.i("mylog", "onSuccess 选择出行方式 mylist" + myInfo.toString());
                if(myInfo.getCode().equals("1")){//成功

                    myList=myInfo.getList();
                    // Other type values leave the header text as it was.
                    if(type==2){
                        text_shunfengche.setVisibility(View.VISIBLE);
                        text_shunfengche.setText("顺风车");
                    }
                    else if(type==3){
                        text_shunfengche.setVisibility(View.VISIBLE);
                        text_shunfengche.setText("班车");
                    }
                    initAdapter(myList);
                }
                else {//失败
                    // reSet unchecks all three buttons and hides the header, so the chosen button
                    // is re-checked and the header re-shown just below to carry the apology.
                    reSet();
                    text_shunfengche.setVisibility(View.VISIBLE);
                    if(type==2){
                        btn_shunfeng.setBackgroundResource(R.mipmap.check_on);
                        text_shunfengche.setText("非常抱歉,现在暂无可供选择的顺风车,请您耐心等待车主拼车。");
                        myAlertDialog.dismiss();
                    }
                    else {
                        btn_banche.setBackgroundResource(R.mipmap.check_on);
                        // BancheTishi is 1 when self-drive or carpool is also offered, so the
                        // shuttle apology then adds a hint to pick another mode. For example, an
                        // activity with carpool and shuttle shows the longer text.
                        if(BancheTishi==0){
                            text_shunfengche.setText("非常抱歉，此活动并未安排班车!");
                        }
                        else{
                            text_shunfengche.setText("非常抱歉，此活动并未安排班车!您可以选择其他出行方式。");
                        }
                        myAlertDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure clears the visible selection, but type keeps its value (2 or 3), so
                // btn_ok would not see type 0.
                myAlertDialog.dismiss();
                Toast.makeText(ChooseTripActivity.this,"连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                reSet();
            }
        });

    }

    /**
     * Replaces any previous adapter with a new one built from the fresh list and current type,
     * with this activity as callback. It also closes the wait dialog that getChooseWay opened.
     */
    private void initAdapter(ArrayList<ChooseWayList> myList){
        adapter=null;
        adapter=new ChooseWayAdapter(context,activity_id,myList,type,this);
        lv_shunfeng.setAdapter(adapter);


        myAlertDialog.dismiss();

    }

    public void dialogTiShi(String string, final int positon, final int type) {

            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_fukuan);
            TextView view1 = (TextView) window.findViewById((R.id.title));
            TextView text_neirong = (TextView) window.findViewById(R.id.text_neirong);
            Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
            Button otherButton = (Button) window.findViewById(R.id.otherButton);
            // Only the positive button stays visible, so confirming is the one way to proceed to
            // booking.
            otherButton.setVisibility(View.GONE);
            Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
            text_neirong.setText(string);
            positiveButton.setText("我已阅读");
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yuYue(positon,type);
                    dialog.dismiss();
                }
            });
            negativeButton.setVisibility(View.GONE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });





    }
    /**
     * Posts a booking with activity_id, the row's tag value (logged as the carpool id) and the
     * mode. On code "1" it opens InuseresActivity and closes this screen. Otherwise it toasts the
     * server's message and stays.
     */
    public void yuYue(int position, int type){
        this.myAlertDialog = MyDialog.createDialog(this.context, "请稍等...");
        RequestParams params=NetUtils.getYuYue(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"),activity_id,position,type);
        HttpUtils httpUtils=new HttpUtils();
        Log.i("mylog", "yuYue:活动id " + activity_id);
        Log.i("mylog", "yuYue:拼车id" + position);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishtrip.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                YuYueBean yuYueBean = new Gson().fromJson(responseInfo.result, YuYueBean.class);
                if (yuYueBean.getCode().equals("1")) {//成功
                    Intent intent = new Intent(context, InuseresActivity.class);
                    // The next screen reads the id under "active_id", not the "activity_id" key
                    // this activity reads.
                    intent.putExtra("active_id", activity_id);
                    context.startActivity(intent);
                    myAlertDialog.dismiss();
                    finish();

                }
                else {
                    Toast.makeText(context, yuYueBean.getMessage(), Toast.LENGTH_SHORT).show();
                    myAlertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "预约请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                myAlertDialog.dismiss();
            }
        });
    }
    /**
     * Sends the same parameters as getChooseWay but, on success, navigates to InuseresActivity
     * instead of listing rows. It is reached only through btn_ok, whose row is shown for
     * self-drive and hidden when carpool or shuttle is tapped.
     */
    private void getChooseWaytwo(){
        this.myAlertDialog = MyDialog.createDialog(this.context, "请稍等...");
        RequestParams params=NetUtils.getChooseWay(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"),activity_id,type);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishtrip.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                myInfo=new Gson().fromJson(responseInfo.result,ChooseWayInfo.class);
                if(myInfo.getCode().equals("1")){//成功

                    Intent intent = new Intent(context, InuseresActivity.class);
                    intent.putExtra("active_id", activity_id);
                    startActivity(intent);
                    // finish() only schedules closing, so the dismiss on the next line still runs
                    // in this callback.
                    finish();
                    myAlertDialog.dismiss();

                }
                else {//失败
                    // Shows the server message after a fixed prefix so the user sees why the
                    // self-drive choice was refused.
                    Toast.makeText(context, "自驾失败" + myInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    myAlertDialog.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                myAlertDialog.dismiss();
                Toast.makeText(context,"连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                reSet();
            }
        });

    }
    /**
     * Shows one row per offered mode and numbers carpool and shuttle by their position among
     * visible rows. For example, with carpool and shuttle but no self-drive, carpool gets top1 and
     * shuttle gets top2. With all three, they get top2 and top3. Self-drive gets no badge here,
     * and its row also reveals the confirm row. This method closes the getTravelType wait dialog.
     */
    private void isTravelShow(){
        if(ctList.isSelf_driving()){
            // Either self-drive or carpool being offered sets the hint flag that lengthens the
            // shuttle apology.
            BancheTishi=1;
            lay_zijia.setVisibility(View.VISIBLE);
            lay_ok.setVisibility(View.VISIBLE);
        }
        if(ctList.isCarpooling()){
            BancheTishi=1;
            lay_shunfengche.setVisibility(View.VISIBLE);
            if(ctList.isSelf_driving()){
                top_shunfengche.setImageResource(R.mipmap.top2);
            }
            else{
                top_shunfengche.setImageResource(R.mipmap.top1);
            }
        }
        if(ctList.isShuttle_bus()){
            lay_banche.setVisibility(View.VISIBLE);
            if(ctList.isSelf_driving()){
                if(ctList.isCarpooling()){
                    top_banche.setImageResource(R.mipmap.top3);
                }
                else{
                    top_banche.setImageResource(R.mipmap.top2);
                }
            }
            else if(ctList.isCarpooling()){
                top_banche.setImageResource(R.mipmap.top2);
            }
            else {
                top_banche.setImageResource(R.mipmap.top1);
            }
        }
        myAlertDialog.dismiss();
    }




    /**
     * Wires the back, mode and confirm buttons and list taps. Mode buttons write type before
     * anything else, because later requests and dialogs read it.
     */
    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_zijia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Self-drive sends no request here; the choice is only sent when btn_ok is
                // pressed.
                type=1;
                reSet();
                btn_zijia.setBackgroundResource(R.mipmap.check_on);
                lay_ok.setVisibility(View.VISIBLE);

                // Only status 1 prompts certification, and isFirstZJ flips so later taps skip the
                // prompt.
                if (userCarType==1) {

                    if (isFirstZJ) {
                        isFirstZJ=false;
                        createDialogOne();
                    }
                }

            }
        });
        btn_shunfeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=2;
                reSet();
                // The confirm row is hidden because carpool bookings go through the row callback
                // and yuYue, not btn_ok.
                lay_ok.setVisibility(View.GONE);

                btn_shunfeng.setBackgroundResource(R.mipmap.check_on);
                text_shunfengche.setVisibility(View.VISIBLE);
                lv_shunfeng.setVisibility(View.VISIBLE);
                getChooseWay();
            }
        });
        btn_banche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=3;
                reSet();
                // Hidden for the same reason as with carpool: shuttle booking also goes through
                // the row dialog and yuYue.
                lay_ok.setVisibility(View.GONE);

                btn_banche.setBackgroundResource(R.mipmap.check_on);
                text_shunfengche.setVisibility(View.VISIBLE);
                lv_shunfeng.setVisibility(View.VISIBLE);
                getChooseWay();

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 0 means no mode has been tapped yet, so no request is sent.
                if(type==0){
                    Toast.makeText(ChooseTripActivity.this, "请先选择出行方式", Toast.LENGTH_SHORT).show();
                }
                else {
                    getChooseWaytwo();
                }

            }
        });
        // A tap on the row body shows details for that index in myList, while booking is triggered
        // separately through the adapter's callback.
        lv_shunfeng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                createDialogInfo(position);

            }
        });

    }

    /**
     * Fills a detail dialog from myList at the tapped index, so it depends on the last successful
     * getChooseWay. For shuttles, the third line shows the departure threshold and the type is
     * fixed text. Otherwise, it shows the plate and the server's car type.
     */
    private void createDialogInfo(int position) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_shunfeng);
        window.setBackgroundDrawableResource(R.color.translucent);

        TextView have_user=(TextView)window.findViewById(R.id.have_user);
        TextView contain_number=(TextView)window.findViewById(R.id.contain_number);
        TextView leaves_number=(TextView)window.findViewById(R.id.leaves_number);
        TextView car_type=(TextView)window.findViewById(R.id.car_type);
        have_user.setText("已容纳人数: "+myList.get(position).getHave_user());
        contain_number.setText("可容纳人数: "+myList.get(position).getContain_number());
        if (type==3){
            leaves_number.setText("可发车人数: "+myList.get(position).getLeaves_number());
            car_type.setText("车辆类型: 班车");
        }
        else{
            leaves_number.setText("车牌号码: "+myList.get(position).getCar_number());
            car_type.setText("车辆类型: "+myList.get(position).getCar_type());
        }


        Button positiveButton = (Button) window.findViewById(R.id.positiveButton);

        // Only the positive button is wired, and it closes the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Clears all three check marks and hides the list and header. It leaves type and the confirm
     * row alone, so callers set those themselves.
     */
    private void reSet() {
        btn_zijia.setBackgroundResource(R.mipmap.check_off);
        btn_shunfeng.setBackgroundResource(R.mipmap.check_off);
        btn_banche.setBackgroundResource(R.mipmap.check_off);
        text_shunfengche.setVisibility(View.GONE);
        lv_shunfeng.setVisibility(View.GONE);
    }

    /**
     * Asks the user to certify as a car owner. "Certify now" opens CarOwnerAccreditationActivity
     * and finishes this screen, which drops the current selection. "Later" only closes the dialog.
     */
    private void createDialogOne() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_alertdialog);

        TextView title=(TextView)window.findViewById(R.id.title);
        Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
        Button otherButton = (Button) window.findViewById(R.id.otherButton);
        otherButton.setVisibility(View.GONE);
        Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
        title.setText("想成为认证车主吗?认证成功后,您可以发起拼车.");
        positiveButton.setText("立即认证");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, CarOwnerAccreditationActivity.class);

                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });
        negativeButton.setText("稍后认证");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Callback from the adapter. The pressed view's tag must be a non-null Integer, or the cast or
     * unboxing throws. It becomes the id that yuYue books. Carpool and shuttle get different
     * refund terms, and any other type does nothing.
     */
    @Override
    public void click(View v) {
        if(type==2){//顺风车
            String str="    如果因车主爽约导致参加活动失败,将双倍返还活动费用,如果因个人原因不能参加活动将不予退还任何费用!";
            dialogTiShi(str,(Integer)v.getTag(),type);
        }
        else if(type==3){//班车
            String str="    如果因为个人原因不能参加活动将不予退还任何费用!";
            dialogTiShi(str,(Integer)v.getTag(),type);
        }

    }
}
