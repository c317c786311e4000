/*
 * Second step of a password reset: takes the phone number and verification code from the starting
 * intent, reads a new password from the text field and sends all three to the server's
 * forgetPassword route through NetUtils.getData. This activity is the result callback, so NetUtils
 * answers through succuss or faild. On server code 1 it opens the login screen and calls
 * ActivityManager.finishAll; this screen registered itself with ActivityManager in onCreate.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.userInfo;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class ForgetNextStepActivity extends HDBaseActivity implements NetUtils.resultCallBack {

    ImageView back;
    Button loginButton;
    EditText et;
    String phone;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_forget_next_step);
        ActivityManager.getInstance().addOne(this);
        initView();
        initEvent();
        // The extras are read after the listeners are set up, which works because the click
        // handler reads phone and code only when tapped; a missing extra is sent as null.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

    }

    private void initView() {
        back = findViewById(R.id.Register_back_Button);
        loginButton = findViewById(R.id.forget_login_button);
        et = findViewById(R.id.usernameEditText);
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetNextStepActivity.this.finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // The "s" query parameter selects the server route; only the new password goes in
                // the body, while mobile and code go in the query string.
                params.addQueryStringParameter("s", "/Public/forgetPassword");
                params.addBodyParameter("new_password", et.getText().toString());
                params.addQueryStringParameter("mobile", phone);
                params.addQueryStringParameter("code", code);
                // An empty userInfo is passed with the params, and succuss later casts its result
                // to userInfo.
                NetUtils.getData(ForgetNextStepActivity.this, params, new userInfo());
            }
        });
    }


    Toast toast;

    /**
     * One Toast is kept and its text replaced, so repeated messages swap in place instead of
     * queueing.
     */
    void makeTost(String content) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    @Override
    public void faild(int requestCode) {
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object o) {
        userInfo user = (userInfo) o;
        // Code 1 is the only success value; any other code shows the server's own message.
        if (user.getCode() == 1) {
            makeTost("修改成功！");
            startActivity(new Intent(this, LoginActivity.class));
            ActivityManager.getInstance().finishAll();
        } else {
            makeTost(user.getMessage());
        }
    }
}
