/*
 * First step of password recovery: the user enters a phone number, requests a verification code
 * and submits it for checking before moving to the next step. Sending a code starts a 60-second
 * countdown driven by a Timer on a background thread, which posts each remaining second to a
 * main-thread Handler that updates the send button and resets everything at zero. When the screen
 * is destroyed mid-count, the countdown is copied into static fields of SaveSth, and getCount
 * resumes from them when the screen is created again. onCreate must run init before getCount,
 * because a resumed countdown posts to the handler at once.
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
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.SaveSth;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.lidroid.xutils.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码第一步
 */

public class ForgetActivity extends HDBaseActivity implements View.OnClickListener {
    private Button NextStepButton;
    private ImageView back;
    private EditText phoneNumberEt;
    private EditText codeEt;
    private Handler handler;
    private Timer timer;
    private Button sendCodeButton;
    private TimerTask timerTask;
    /**
     * True while a countdown runs; it blocks new code requests and a second timer.
     */
    boolean TimeButtonIsUse;
    /**
     * Seconds left in the countdown; decremented on the timer thread and reset to 60 when it ends.
     */
    int count = 60;
    /**
     * A single reused toast, so a new message replaces the one on screen instead of queueing
     * behind it.
     */
    Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_forget);
        ActivityManager.getInstance().addOne(this);
        initView();
        SetEvent();
        // The handler must exist before getCount can restart the timer.
        init();
        getCount();
    }

    private void getCount() {
        long now = System.currentTimeMillis();
        if (SaveSth.CountTimeF>0){
            // Whole seconds since the count was saved; the cast applies to the millisecond
            // difference before the division.
            int newCount = (int) (now - SaveSth.CountTimeF)/1000;
            if (newCount < 60){
                    // A count saved with 45 seconds left and reopened 10 seconds later gives 35,
                    // and the countdown restarts from there.
                    count = SaveSth.CountF - newCount;
                // A saved count that has already run out falls back to the full 60 seconds without
                // starting the timer.
                if (count <= 0){
                    count = 60;
                }else {
                    timeStart();
                }
            }
        }
    }



    private void init() {
        // Created on the main thread during onCreate, so its messages run there and may touch
        // views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int secondsLeft = msg.what;
                sendCodeButton.setText("重新发送(" + secondsLeft + ")");
                // At zero the button is re-enabled, the timer and its task are cancelled and the
                // state reset, so the next send starts a fresh Timer.
                if (secondsLeft == 0) {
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
    /**    *
     * 找回密码初始化控件
     */

    private void initView() {
        NextStepButton = (Button) findViewById(R.id.Forget_NextStepButton);
        back = (ImageView) findViewById(R.id.forget_back_Button);
        phoneNumberEt = (EditText) findViewById(R.id.phone_number_edittext);
        codeEt = (EditText) findViewById(R.id.code_edittext);
        sendCodeButton = (Button) findViewById(R.id.sendCode_button);
    }

    /**
     * 忘记密码那么监听事件
     */
    private void SetEvent() {
        NextStepButton.setOnClickListener(this);
        back.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    /**
     * 吐丝的方法
     */
    private void makeToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_back_Button:
                finish();
                break;
            case R.id.sendCode_button:
                String phone = phoneNumberEt.getText().toString();
                // Only a number passing ToOther.isMobile is sent; while the countdown runs, an
                // invalid number gives no toast.
                boolean result= ToOther.isMobile(phone);
                if (result){
                    doSendCode(phone);
                }else {
                    if (!TimeButtonIsUse){
                        makeToast("手机号格式错误！");
                    }
                }
                break;
            case R.id.Forget_NextStepButton:


                // Checks the typed code against the typed phone number; a server code of 1 means
                // the code is accepted.
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("s","/Public/checkCode");
                params.addQueryStringParameter("mobile",phoneNumberEt.getText().toString());
                params.addQueryStringParameter("code",codeEt.getText().toString());
                params.addQueryStringParameter("flag",String.valueOf(1));

                NetUtils.getData(new NetUtils.resultCallBack() {
                    @Override
                    public void faild(int code) {
                        makeToast("你的网络不太好...");
                    }

                    @Override
                    public void succuss(Object messge) {
                        CodeAndMessage cam = (CodeAndMessage) messge;
                        if (cam.getCode()==1){
                            // The next step receives both the phone number and the checked code.
                            Intent i = new Intent(ForgetActivity.this, ForgetNextStepActivity.class);
                            i.putExtra("phone",phoneNumberEt.getText().toString());
                            i.putExtra("code",codeEt.getText().toString());
                            startActivity(i);
                            makeToast("验证成功，请输入新的密码");
                        }else {
                            makeToast(cam.getMessage());
                        }
                    }
                }, params, new CodeAndMessage());
                break;
            default:
                break;
        }
    }

    private String doSendCode(String phone) {
        // Ignored while a countdown runs, so repeated taps cannot request another code.
        if (!TimeButtonIsUse){
            RequestParams params = new RequestParams() ;
            params.addQueryStringParameter("s","/Public/sendVerifyCode");
            params.addQueryStringParameter("mobile",phone);
            params.addQueryStringParameter("flag",String.valueOf(2));
            NetUtils.getData(new NetUtils.resultCallBack() {
                @Override
                public void faild(int code) {
                    makeToast(getString(R.string.net_fail));
                }

                @Override
                public void succuss(Object messge) {
                    CodeAndMessage cam = (CodeAndMessage) messge;
                    if (cam.getCode()==1){
                        makeToast(cam.getMessage());
                        // The countdown starts only after the server reports code 1.
                        timeStart();
                    }else {
                        makeToast(cam.getMessage());
                    }
                }
            }, params, new CodeAndMessage());
        }

        // Always returns null; the caller ignores the result.
        return null;
    }

    private void timeStart() {

        // Guards against a second Timer when a resumed countdown and a new send overlap.
        if (!TimeButtonIsUse){
            TimeButtonIsUse = true;
            sendCodeButton.setBackgroundResource(R.drawable.code_bg_disable);
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The first run fires immediately, so a fresh countdown first shows 59; count
                    // is changed on the timer thread and reaches the main thread through msg.what.
                    count--;
                    Message msg = handler.obtainMessage();
                    msg.what = count;
                    handler.sendMessage(msg);
                }
            };
            timer.schedule(timerTask, 0, 1000);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a running countdown is saved, so reopening the screen within the minute resumes it
        // in getCount.
        if (TimeButtonIsUse){
            SaveCount();
        }
        // Cancelling stops the background thread from posting to the handler after the activity is
        // gone.
        if (timer!= null){
            timer.cancel();
        }
    }

    private void SaveCount() {
        // The timestamp and remaining count together let getCount work out how much of the
        // countdown passed while the screen was closed.
        SaveSth.CountTimeF = System.currentTimeMillis();
        SaveSth.CountF = count;
    }
}
