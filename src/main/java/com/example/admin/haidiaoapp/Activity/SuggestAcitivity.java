/*
 * Sends the text the user types as feedback and closes the screen shortly after the server accepts
 * it. The submit button hides the keyboard and posts the content with the stored id and token. The
 * reply comes back through succuss; on code 1 a dialog is shown and a delayed message finishes the
 * activity.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.MyAlertDialog;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class SuggestAcitivity extends HDBaseActivity implements NetUtils.resultCallBack {
    Button suggestButton;
    EditText contentEt;
    TextView left_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_acitivity);
        initTitle();
        initView();
        initEvent();
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "投诉建议", "");
        title.setOnleftBack();
    }

    private void initEvent() {

        // The keyboard is hidden first; the text is sent as typed, even when it is empty.
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                doNet();
            }
        });
        // The left_button view closes the screen without sending anything.
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void doNet() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/feedBack");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("content", contentEt.getText().toString());
        NetUtils.getData(this, params, new CodeAndMessage());
    }

    private void initView() {
        left_button = (TextView) findViewById(R.id.left_button);
        suggestButton = (Button) findViewById(R.id.suggest_bt);
        contentEt = (EditText) findViewById(R.id.suggest_content);
    }

    @Override
    public void faild(int i) {
        ToastUtil.showMessage(R.string.net_fail);

    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * that thread and can call finish.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    public void succuss(Object o) {
        CodeAndMessage cam = (CodeAndMessage) o;
        if (cam.getCode() == 1) {
            new MyAlertDialog(this, "ok");
            // The 1100 ms delay keeps the confirmation dialog on screen before finish runs; code 1
            // is the only case that closes the screen.
            myHandler.sendEmptyMessageDelayed(1, 1100);
        } else {
            Toast.makeText(this, cam.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
