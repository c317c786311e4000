/*
 * Shows the authentication-success screen, with its text and next step chosen by the "agreement"
 * int extra. When the extra is 1, the labels are rewritten for the publishing case and the button
 * opens PublishStatementActivity. Otherwise the layout texts stay and the button opens
 * MainActivity, passing this class's name under the "where" extra. Neither button path finishes
 * this screen; only the back button does.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class ChoseAuthOkActivity extends HDBaseActivity {

    private TextView textone,textTwo,center_text;
    private Button left_button,btn_goactive;//返回键,跳转按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtils.setTitleIn(this);
        setContentView(R.layout.activity_choseauth_ok);
        initView();
        initListener();
    }

    private void initView() {
        textone=(TextView)findViewById(R.id.textone);
        textTwo=(TextView)findViewById(R.id.texttwo);
        left_button=(Button)findViewById(R.id.left_button);
        btn_goactive=(Button)findViewById(R.id.btn_goactive);
        center_text=(TextView)findViewById(R.id.center_text);
        center_text.setText("认证成功");
    }

    private void initListener() {
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing extra reads as -100, so only an explicit 1 picks the publishing branch.
        if(getIntent().getIntExtra("agreement",-100)==1){
            textone.setText("恭喜你通过嗨钓App发布活动");
            textTwo.setText("权限资格认证");
            btn_goactive.setText("去发布活动");
            btn_goactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the failure screen, this does not call finish, so going back returns
                    // here.
                    startActivity(new Intent(ChoseAuthOkActivity.this,PublishStatementActivity.class));
                }
            });
        }
        else{
            btn_goactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent();
                    i.setClass(ChoseAuthOkActivity.this,MainActivity.class);
                    // The caller's class name is sent as a string extra, so whatever reads "where"
                    // must match this exact text.
                    i.putExtra("where","ChoseAuthOkActivity");
                    startActivity(i);
                }
            });
        }
    }
}
