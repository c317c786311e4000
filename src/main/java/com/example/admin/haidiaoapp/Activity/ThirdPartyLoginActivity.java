/*
 * Binds an account from a third-party sign-in to a phone number: the user enters a mobile number,
 * requests a verification code, then submits the code, a password and an invitation code together
 * with the platform's token and profile data. onCreate wires the views, resumes any send-code
 * countdown left by an earlier instance through the static SaveSth fields, and reads the platform
 * record and login type. A successful bind response is written into preferences by saveUserInfo.
 * That method may also start a chain of address lookups (province, then city, then district)
 * driven by handler1 messages, and it opens MainActivity either directly or once the avatar
 * download ends. The countdown runs on a Timer thread and reports each tick to the main-thread
 * handler, which relabels the button.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformDb;

import com.example.admin.haidiaoapp.Dao.AddressBean;
import com.example.admin.haidiaoapp.Dao.AddressList;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.userInfo;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.SaveSth;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三方登陆绑定账号页面
 */

public class ThirdPartyLoginActivity extends HDBaseActivity implements View.OnClickListener{


    Button sendCodeButton,continueRegisterButton;
    TextView agreement,agreement2;
    ImageView back;//返回键
    EditText phoneNumberEt , codeEt , password , invitationCodeEt;
    /**
     * Seconds left on the send-code countdown. The timer task decrements it, and it is reset to 60
     * when the handler sees zero or when a restored countdown has already run out.
     */
    int count = 60;
    Timer timer;
    TimerTask timerTask;
    Handler handler;
    /**
     * True while a countdown runs. It stops doSendCode from requesting another code, stops
     * timeStart from creating a second timer, and silences the validation toasts in onClick.
     */
    boolean TimeButtonIsUse;//定时器是否启用
    /**
     * Handles the bind response. Code 1 means success and leads to login; any other code shows the
     * server's message; a null result is ignored. faild only shows the generic network-failure
     * string.
     */
    private NetUtils.resultCallBack bindResultCallback = new NetUtils.resultCallBack() {
        @Override
        public void faild(int i) {
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object o) {
            // The result is cast to userInfo, matching the prototype object that bindId passes to
            // NetUtils.getData.
            userInfo userInfo = (com.example.admin.haidiaoapp.Dao.userInfo) o;
            if (userInfo != null){
                if (userInfo.getCode()==1){
                    ToastUtil.showMessage("绑定成功");
                    login(userInfo);
                }else {
                    ToastUtil.showMessage(userInfo.getMessage());
                }
            }
        }
    };
    /**
     * Login-platform code taken from the intent extra "type". It is -1 when the extra is absent,
     * which bindId treats as unusable.
     */
    int type;
    /**
     * Source of the token, gender, icon and nickname sent in the bind request.
     */
    PlatformDb platformDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_third_party_login);
        ActivityManager.getInstance().addOne(this);
        // initView must run before setEvent, which attaches listeners to the views it finds. init
        // must run before getCount, because getCount may call timeStart, whose ticks post to the
        // handler that init creates.
        initView();
        setEvent();
        init();
        getCount();
        getBinder();
    }

    /**
     * Resumes a countdown saved by onDestroy. Example: CountT=45 was saved and the screen reopens
     * 20 s later, so newCount=20 and count=25, and the timer restarts from 25. If it reopens 50 s
     * later, count=45-50=-5, which falls back to 60 with no timer. At 60 s or more nothing changes
     * and count stays 60.
     */
    private void getCount() {
        long now = System.currentTimeMillis();
        if (SaveSth.CountTimeT > 0) {
            int newCount = (int) (now - SaveSth.CountTimeT) / 1000;
            if (newCount < 60) {
                count = SaveSth.CountT - newCount;
                if (count <= 0) {
                    count = 60;
                }else {
                    timeStart();
                }
            }
        }
    }

    private void init(){
        // Created on the main thread, so handleMessage can touch the button. msg.what carries the
        // remaining seconds from the timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int i = msg.what;
                sendCodeButton.setText("重新发送("+i+")");
                // At zero the button returns to its idle label and background, the task and timer
                // are cancelled, the flag is cleared and count is reset, so the next send starts a
                // fresh 60-second run.
                if (i == 0){
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setBackgroundResource(R.drawable.code_bg_able);
                    timerTask.cancel();
                    timer.cancel();
                    TimeButtonIsUse = false;
                    count = 60;
                }
            }
        };
    }

    private void initView(){
        continueRegisterButton = (Button) findViewById(R.id.firstRegisterButton);
        back = (ImageView) findViewById(R.id.register_back_Button);
        sendCodeButton = (Button) findViewById(R.id.register_send_button);
        phoneNumberEt = (EditText) findViewById(R.id.register_phoneEt);
        codeEt = (EditText) findViewById(R.id.register_codeEt);
        password = (EditText) findViewById(R.id.password);
        invitationCodeEt = (EditText) findViewById(R.id.register_invitation_code);
        agreement = (TextView) findViewById(R.id.user_agreement);
        agreement2 = (TextView) findViewById(R.id.user_agreement2);
    }



    private void setEvent(){
        continueRegisterButton.setOnClickListener(this);
        back.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        agreement.setOnClickListener(this);
        agreement2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two agreement cases use this Intent.
        Intent i = new Intent();
        switch (view.getId()){
            case R.id.register_back_Button:
                finish();
                break;
            case R.id.register_send_button:
                String phone = phoneNumberEt.getText().toString();
                // An empty number shows a toast only when no countdown is running. During a
                // countdown the click does nothing visible.
                if (phone.equals("")){
                    if (!TimeButtonIsUse){
                        makeToast("手机号不能为空！");
                    }
                    break;
                }
                // A number that passes isMobile goes to doSendCode, which itself ignores the
                // request while a countdown runs.
                boolean result = ToOther.isMobile(phone);
                if (result) {
                    doSendCode(phone);
                }else{
                    if (!TimeButtonIsUse){
                        makeToast("手机号格式错误！");
                    }
                }
                break;
            case R.id.firstRegisterButton:
                bindId();
                break;
            case R.id.user_agreement:
                // Agreement pages open in JustWebActivity, which receives the page address and a
                // title as extras.
                i.setClass(getContext(), JustWebActivity.class);
                i.putExtra("url", "http://www.appsite.example/index.php?s=/About/index.html");
                i.putExtra("title", "用户协议");
                startActivity(i);
                break;
            case R.id.user_agreement2:
                i.setClass(getContext(), JustWebActivity.class);
                i.putExtra("url", "http://www.appsite.example/index.php?s=/About/index/type/2.html");
                i.putExtra("title", "合乘协议");
                startActivity(i);
                break;
            default:break;
        }
    }

    /**
     * Repeats the platform-data check because getBinder only shows a toast and leaves the screen
     * open. The request result arrives asynchronously in bindResultCallback.
     */
    private void bindId() {
        L.e("开始绑定....");
        if (platformDb==null||type==-1){
            ToastUtil.showMessage("获取信息错误");
            return;
        }
        RequestParams param = buildParam();
        NetUtils.getData(bindResultCallback, param, new userInfo());
    }

    /**
     * All the work of logging in happens in saveUserInfo.
     */
    private void login(com.example.admin.haidiaoapp.Dao.userInfo userInfo) {
        saveUserInfo(userInfo);

    }

    /**
     * The "s" parameter selects the server action. Every field goes in the query string except the
     * password, which is added as a body parameter.
     */
    private RequestParams buildParam() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","/Public/bindThreeAccount");
        params.addQueryStringParameter("tokens",platformDb.getToken());
        params.addQueryStringParameter("type" , String.valueOf(type));
        params.addQueryStringParameter("three_gender" , ruleSex(platformDb.getUserGender()));
        params.addQueryStringParameter("three_face_img" , platformDb.getUserIcon());
        try {
            // Names longer than six characters are cut to their first six plus an ellipsis
            // character, so an 8-character name becomes 7 characters. If reading the name throws,
            // the raw value is sent.
            if (platformDb.getUserName().length()>6){
                params.addQueryStringParameter("three_nickname" , platformDb.getUserName().substring(0,6)+"…");
            } else {
                params.addQueryStringParameter("three_nickname" , platformDb.getUserName());
            }
        } catch (Exception e) {
            params.addQueryStringParameter("three_nickname" , platformDb.getUserName());
        }
        // The fields are only trimmed; no code or password format is checked here.
        params.addQueryStringParameter("mobile" , phoneNumberEt.getText().toString().trim());
        params.addQueryStringParameter("checkCode" , codeEt.getText().toString().trim());
        params.addBodyParameter("password" , password.getText().toString().trim());
        params.addQueryStringParameter("invite_code" , invitationCodeEt.getText().toString().trim());
        return params;
    }

    /**
     * Maps "m" to "1", "f" to "2" and any other value to "3". It expects a non-null gender. The
     * result is used in the request and, parsed to int, as the stored "sex".
     */
    private String ruleSex(String userGender) {
        Log.i("mylog", "ruleSex: 查看性别: " + userGender);
        return userGender.equals("m") ? "1" : userGender.equals("f") ? "2" : "3" ;
    }

    private void saveUserInfo(userInfo user){
        // Stores the phone number the user typed, not a value from the response.
        PreferencesUtils.saveUser(this, phoneNumberEt.getText().toString());
        try {
            // The province lookup starts only for a non-empty province. Any exception, such as a
            // null province, is swallowed so that saving continues.
            if (!user.getProvince().isEmpty()){
                getsheng(user);
            }
        } catch (Exception e) {
        }
        PreferencesUtils.putInt(getContext(), "code", user.getCode());
        PreferencesUtils.putInt(getContext(), "id", user.getId());
        PreferencesUtils.putString(getContext(), "token", user.getToken());
        PreferencesUtils.putString(getContext(), "password", user.getPassword());
        PreferencesUtils.putString(getContext(), "username", user.getUsername());
        PreferencesUtils.putString(getContext(), "face_pic", user.getFace_pic());
        PreferencesUtils.putInt(getContext(), "verify_status", user.getVerify_status());
        // Sex comes from the platform profile, not from the server response.
        PreferencesUtils.putInt(getContext(), "sex", Integer.parseInt(ruleSex(platformDb.getUserGender())));
        try {
            // Overwrites the username stored above with the same six-character truncation used in
            // buildParam. On an exception the raw name is kept.
            if (user.getUsername().length()>6){
                PreferencesUtils.putString(getContext(), "username", user.getUsername().substring(0,6)+"…");
            }
        } catch (Exception e) {
            PreferencesUtils.putString(getContext(), "username", user.getUsername());
        }
        // These store the raw values from the response. The address lookups are asynchronous, so
        // when they succeed later they overwrite these keys with the matching names.
        PreferencesUtils.putString(getContext(), "province", user.getProvince());
        PreferencesUtils.putString(getContext(), "city", user.getCity());
        PreferencesUtils.putString(getContext(), "district", user.getDistrict());
        PreferencesUtils.putInt(getContext(), "invite_code", user.getInvite_code());
        PreferencesUtils.putInt(getContext(), "user_type", user.getUser_type());
        PreferencesUtils.putString(getContext(),"car_credit",String.valueOf(user.getCar_credit()));
        PreferencesUtils.putString(getContext(),"credit",user.getCredit());
        PreferencesUtils.putString(getContext(),"face_pic",user.getFace_pic());
        // The home background is fetched only when its URL is non-null and non-empty.
        if (user.getHome_page_bg() != null && !user.getHome_page_bg().equals("")){
            HDHelper.getHdHelper().downAndSaveHomeBgUrl(user.getHome_page_bg());
        }
        // Any stored value other than 1, including an unset one, becomes 0. A stored 1 is kept.
        if (PreferencesUtils.getInt(getContext(),"tishi")!=1){
            PreferencesUtils.putInt(getContext(),"tishi",0);
        }
        FileUtil.createFile();
        // With no avatar, MainActivity opens at once. Otherwise downHead, which reads face_pic
        // from the preferences written above, opens it when the download ends.
        if (user.getFace_pic()==null || user.getFace_pic().equals("")){
            Intent intent = new Intent();
            intent.setClass(getContext(),com.example.admin.haidiaoapp.Activity.MainActivity.class);
            startActivity(intent);
        }else {
            downHead();//下载头像
        }
        // finish runs right away, without waiting for the avatar download or the address lookups.
        // Observers of the user are notified after that.
        finish();
        UserWatcher.getUserWatcher().notifyUserChange();
    }


    /**
     * Holds the user for getshi and getqu, which take no parameter because handler1 calls them
     * later. getsheng sets it.
     */
    userInfo u;
    /**
     * Requests the first address level. On code 1 it finds the entry whose id matches the user's
     * province, stores that entry's name under "province", and sends 100 to handler1 to start the
     * city lookup. Parse or null errors inside the loop are swallowed. A non-1 code or a failed
     * request shows a toast.
     */
    public void getsheng(com.example.admin.haidiaoapp.Dao.userInfo user) {
        u = user;
        RequestParams params = NetUtils.getAddress(user.getId(), user.getToken(), "1", user.getDistrict(), 1);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.appsite.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddressBean adss = new Gson().fromJson(responseInfo.result, AddressBean.class);
                if (adss.getCode() == 1) {
                    try {
                        for (int i = 0; i < adss.getList().size(); i++) {
                            // Ids are compared as strings: an entry id of 13 becomes "13" and
                            // matches a province of "13".
                            if (user.getProvince().equals(""+((AddressList) adss.getList().get(i)).getId())){
                                PreferencesUtils.putString(getContext(), "province", ((AddressList) adss.getList().get(i)).getName());
                                handler1.sendEmptyMessage(100);
                            }
                        }
                    } catch (Exception e) {

                    }

                } else {
                    Toast.makeText(getContext(), "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getContext(), "连接失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step of the chain. It uses u.getProvince(), which still holds the id because only the
     * preferences were overwritten with the name. A match stores the city name and sends 101.
     */
    public void getshi() {
        RequestParams params = NetUtils.getAddress(u.getId(), u.getToken(), "2", u.getProvince(), 2);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.appsite.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddressBean adss = new Gson().fromJson(responseInfo.result, AddressBean.class);
                if (adss.getCode() == 1) {
                    try {
                        for (int i = 0; i < adss.getList().size(); i++) {
                            if (u.getCity().equals(""+((AddressList) adss.getList().get(i)).getId())){
                                PreferencesUtils.putString(getContext(), "city", ((AddressList) adss.getList().get(i)).getName());
                                handler1.sendEmptyMessage(101);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(getContext(), "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getContext(), "连接失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Final step. It looks up the district under the user's city id, stores the district name and
     * sends 102.
     */
    private void getqu() {
        RequestParams params = NetUtils.getAddress(u.getId(), u.getToken(), "3", u.getCity(), 3);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.appsite.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddressBean adss = new Gson().fromJson(responseInfo.result, AddressBean.class);
                if (adss.getCode() == 1) {
                    try {
                        for (int i = 0; i < adss.getList().size(); i++) {
                            if (u.getDistrict().equals(""+((AddressList) adss.getList().get(i)).getId())){
                                PreferencesUtils.putString(getContext(), "district", ((AddressList) adss.getList().get(i)).getName());
                                handler1.sendEmptyMessage(102);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(getContext(), "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getContext(), "连接失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 100 starts the city lookup and 101 starts the district lookup. No case handles 102, so the
     * chain ends with the district.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                getshi();
            }
            if (msg.what == 101) {
                getqu();
            }
        }
    };

    /**
     * Downloads the stored face_pic URL to haidiao/photo.png on external storage. MainActivity
     * opens on success and on failure alike, so a failed download does not block login.
     */
    public void downHead(){
        HttpUtils http = new HttpUtils();
        http.download(PreferencesUtils.getString(getContext(),"face_pic"), Environment.getExternalStorageDirectory().getPath()+"/haidiao/photo.png", new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Intent intent = new Intent();
                intent.setClass(getContext(),com.example.admin.haidiaoapp.Activity.MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent();
                intent.setClass(getContext(),com.example.admin.haidiaoapp.Activity.MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 弹出Toast
     *
     * @param content Toast的内容
     */
    private void makeToast(String content) {
        ToastUtil.showMessage(content);
    }

    /**
     * 启动验证码按钮的倒计时
     *
     */
    private void timeStart(){
        // The flag guard keeps to one timer at a time.
        if (!TimeButtonIsUse){
            sendCodeButton.setBackgroundResource(R.drawable.code_bg_disable);
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, and msg.what carries a snapshot of the new value.
                    // With a delay of 0 the first tick is immediate: starting from 60, the first
                    // label shows 59, and zero arrives after 60 ticks.
                    count --;
                    Message msg = handler.obtainMessage();
                    msg.what = count;
                    handler.sendMessage(msg);
                }
            };
            // Repeats every 1000 ms until the handler cancels it at zero.
            timer.schedule(timerTask, 0, 1000);
            TimeButtonIsUse = true;
        }
    }


    /**
     * 获取验证码具体逻辑
     *
     * @param phoneNunber 手机号
     */
    private void doSendCode(String phoneNunber) {
        // The countdown starts only after the server answers with code 1. A rejected request shows
        // the server's message and the button stays usable.
        if (!TimeButtonIsUse){
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s","/Public/bindAccountVerifyCode");
            params.addQueryStringParameter("mobile",phoneNunber);
            NetUtils.getData(new NetUtils.resultCallBack() {
                @Override
                public void faild(int i) {
                    ToastUtil.showMessage(R.string.net_fail);
                }
                @Override
                public void succuss(Object o) {
                    CodeAndMessage cam = (CodeAndMessage) o;
                    if (cam.getCode()==1){
                        makeToast(cam.getMessage());
                        timeStart();
                    }else {
                        makeToast(cam.getMessage());
                    }
                }
            },params,new CodeAndMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TimeButtonIsUse){
            saveCount();
        }
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * These static fields outlive this activity instance and hold the time of saving and the
     * seconds that were left.
     */
    private void saveCount() {
        SaveSth.CountTimeT = System.currentTimeMillis();
        SaveSth.CountT = count;
    }

    /**
     * 获取绑定账号必要信息
     */
    public void getBinder(){
        // A missing extra yields -1. On missing data only a toast is shown; bindId refuses to
        // proceed later.
        type = getIntent().getIntExtra("type",-1);
        platformDb = HDHelper.getHdHelper().getPlatformDb();
        if (platformDb==null||type==-1){
            ToastUtil.showMessage("获取信息错误");
        }
    }

}
