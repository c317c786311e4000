/*
 * First registration step: it sends an SMS code to a phone number, then checks that code with an
 * optional invite code before opening RegisterNextStepActivity. The send button checks the number
 * for emptiness and format, and doSendCode starts a 60-second countdown only after the server
 * accepts the request. The countdown uses a Timer thread that lowers count every second and posts
 * it to handler on the main thread, and the handler updates the button and resets everything at
 * zero. A running countdown outlives the screen: onDestroy stores the time and remaining seconds
 * in static SaveSth fields, and getCount resumes from them in the next onCreate.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.SaveSth;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends HDBaseActivity implements View.OnClickListener {
    Button continueRegisterButton, sendCodeButton;
    ImageView back;
    EditText phoneNumberEt;
    EditText codeEt;
    EditText invitationCodeEt;        // 邀请码
    TextView agreement, agreement2;          // 用户协议, 合乘协议
    /**
     * A single Toast is reused by makeToast, so a new message replaces the visible one instead of
     * queuing behind it.
     */
    Toast toast;
    Handler handler;
    Timer timer;
    TimerTask timerTask;
    /**
     * Seconds left in the resend countdown. It is reset to 60 when the countdown ends or a saved
     * value has run out.
     */
    int count = 60;
    /**
     * True while the countdown runs. It blocks new send requests and suppresses the validation
     * toasts.
     */
    boolean TimeButtonIsUse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN  );
        setContentView(R.layout.activity_register);
        ActivityManager.getInstance().addOne(this);
        initView();
        SetEvent();
        // init must come before getCount, because getCount may start the timer, and the timer
        // posts to handler.
        init();
        getCount();
    }
    private void getCount() {
        long now = System.currentTimeMillis();
        // CountTime stays above zero only after SaveCount has stored a running countdown.
        if (SaveSth.CountTime>0) {
            // Example: if 40 seconds were left when saved and 25 have passed, count becomes 15 and
            // the timer restarts. With 45 passed, 40 - 45 gives -5, so count goes back to 60 with
            // no timer. With 60 or more passed, nothing changes.
            int newCount = (int) (now -SaveSth.CountTime) / 1000;
            if (newCount < 60) {
                count = SaveSth.Count-newCount;
                if(count<=0){
                    count=60;
                }else{
                    timeStart();
                }
            }
        }
    }
    void init(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the remaining seconds from the timer thread. The button is
                // changed only here, on the main thread.
                int write = msg.what;
                sendCodeButton.setText("重新发送(" + write + ")");
                // At zero, the button is restored, the task and timer are cancelled, and the flag
                // and count are reset, so the next send can start a new countdown.
                if (write == 0) {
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

    void initView(){
        continueRegisterButton = (Button)findViewById(R.id.firstRegisterButton);
        back = (ImageView)findViewById(R.id.register_back_Button);
        sendCodeButton= (Button) findViewById(R.id.register_send_button);
        phoneNumberEt = (EditText) findViewById(R.id.register_phoneEt);
        codeEt = (EditText) findViewById(R.id.register_codeEt);
        invitationCodeEt = (EditText) findViewById(R.id.register_invitation_code);
        agreement = (TextView) findViewById(R.id.user_agreement);
        agreement2 = (TextView) findViewById(R.id.user_agreement2);
    }

    void SetEvent(){
        continueRegisterButton.setOnClickListener(this);
        back.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        agreement.setOnClickListener(this);
        agreement2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()){
            case R.id.register_back_Button:
                finish();
                break;

            case R.id.register_send_button:
                String phone1 = phoneNumberEt.getText().toString();
                if (phone1.equals("")){
                    // While the countdown runs, taps with bad input stay silent instead of showing
                    // a toast.
                    if (!TimeButtonIsUse){
                        makeToast("手机号不能为空！");
                    }
                    break;
                }else{
                    boolean result = ToOther.isMobile(phone1);
                    if (result){
                        // doSendCode itself does nothing while a countdown is active.
                        doSendCode(phone1);
                    }else {
                        if(!TimeButtonIsUse){
                            makeToast("手机号格式错误！");
                        }
                        break;
                    }
                }
                break;
            case R.id.firstRegisterButton:
                // The phone, code and invite code go to the server as typed, with flag 2. Only a
                // reply code of 1 moves to the next step.
                RequestParams params1 = new RequestParams();
                params1.addQueryStringParameter("s","/Public/checkCode");
                params1.addQueryStringParameter("mobile", phoneNumberEt.getText().toString());
                params1.addQueryStringParameter("code",codeEt.getText().toString());
                params1.addQueryStringParameter("flag",String.valueOf(2));
                params1.addQueryStringParameter("invite_code",invitationCodeEt.getText().toString());
                NetUtils.getData(new NetUtils.resultCallBack() {
                    @Override
                    public void faild(int i) {
                        makeToast("你的网络不太好...");
                    }

                    @Override
                    public void succuss(Object o) {
                        CodeAndMessage cam = (CodeAndMessage) o;
                        if (cam.getCode() == 1) {
                            // This new Intent shadows the outer one and carries the entered values
                            // to the next step. This activity stays open.
                            Intent i = new Intent();
                            i.putExtra("phone", phoneNumberEt.getText().toString());
                            i.putExtra("code", codeEt.getText().toString());
                            i.putExtra("inviteCode", invitationCodeEt.getText().toString());
                            i.setClass(RegisterActivity.this, RegisterNextStepActivity.class);
                            startActivity(i);
                        } else {
                            makeToast(cam.getMessage());
                        }
                    }

                }, params1, new CodeAndMessage());
                break;
            case R.id.user_agreement:
                // Both agreement rows open JustWebActivity with a page address and a title as
                // extras.
                i.setClass(this,JustWebActivity.class);
                i.putExtra("url", "http://www.seaapp.example/index.php?s=/About/index.html");
                i.putExtra("title", "用户协议");
                startActivity(i);
                break;
            case R.id.user_agreement2:
                i.setClass(this,JustWebActivity.class);
                i.putExtra("url", "http://www.seaapp.example/index.php?s=/About/index/type/2.html");
                i.putExtra("title", "合乘协议");
                startActivity(i);
                break;
        }
    }
    void makeToast(String content){
        if (toast == null){
            // The application context keeps the reused toast from holding onto this activity.
            toast = Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT);
        }else {
            toast.setText(content);
        }
        toast.show();
    }
    private void timeStart(){
        // The guard prevents a second timer. A delay of 0 makes the first tick immediate, so the
        // button shows 59 at once.
        if (!TimeButtonIsUse){
            sendCodeButton.setBackgroundResource(R.drawable.code_bg_disable);
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // count is changed on the timer thread. The handler reads it only through
                    // msg.what.
                    count --;
                    Message msg = handler.obtainMessage();
                    msg.what = count;
                    handler.sendMessage(msg);
                }
            };
            timer.schedule(timerTask, 0, 1000);
            TimeButtonIsUse = true;
        }
    }

    private void doSendCode(String phoneNunber){
        if (!TimeButtonIsUse) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s", "/Public/sendVerifyCode");
            params.addQueryStringParameter("mobile", phoneNunber);
            params.addQueryStringParameter("flag", String.valueOf(1));
            NetUtils.getData(new NetUtils.resultCallBack() {

                @Override
                public void faild(int i) {
                    ToastUtil.showMessage(R.string.net_fail);
                }

                @Override
                public void succuss(Object o) {
                    CodeAndMessage cam = (CodeAndMessage) o;
                    if (cam.getCode() == 1) {
                        makeToast(cam.getMessage());
                        // The countdown starts only after the server reports code 1, so a failed
                        // send leaves the button usable.
                        timeStart();
                    } else {
                        makeToast(cam.getMessage());
                    }
                }
            }, params, new CodeAndMessage());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is saved only while it runs, and the timer is cancelled so it stops
        // posting to this activity's handler.
        if (TimeButtonIsUse) {
            SaveCount();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
    private void SaveCount(){
        // These are static fields, so the saved countdown lasts only as long as the app process.
        SaveSth.CountTime=System.currentTimeMillis();
        SaveSth.Count=count;
    }
}
