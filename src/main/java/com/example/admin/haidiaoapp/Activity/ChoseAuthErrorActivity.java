/*
 * Shows the failed-authentication screen and sends the user back into the right authentication
 * flow, chosen by the "agreement" int extra. onCreate binds the views first and then wires the
 * buttons, since initListener uses the fields that initView sets. When the extra equals 1, the
 * texts are rewritten for the publisher-permission case and the retry button opens
 * AuthAgreementUserActivity. Any other value, including the default -100 when the extra is
 * missing, keeps the layout's own texts and opens CarOwnerAccreditationActivity. Either retry
 * closes this screen.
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

public class ChoseAuthErrorActivity extends HDBaseActivity {


    private TextView textone,texttwo,textthree,textfour,center_text;
    private Button left_button,btn_goactive;//返回键,跳转按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtils.setTitleIn(this);
        setContentView(R.layout.activity_choseauth_error);
        // Must run before initListener, or the button and text fields would still be null when
        // listeners and texts are set.
        initView();
        initListener();
    }

    private void initView() {
        textone=(TextView)findViewById(R.id.textone);
        texttwo=(TextView)findViewById(R.id.texttwo);
        textthree=(TextView)findViewById(R.id.textthree);
        textfour=(TextView)findViewById(R.id.textfour);
        left_button=(Button)findViewById(R.id.left_button);
        btn_goactive=(Button)findViewById(R.id.btn_goactive);
        center_text=(TextView)findViewById(R.id.center_text);
        center_text.setText("未通过认证");
    }

    private void initListener() {
        //返回键结束本界面
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //根据认证类型跳转到不同界面
        if(getIntent().getIntExtra("agreement",-100)==1) {
            // Only the value 1 selects this branch; a missing extra reads as -100 and falls
            // through to the else branch.
            textone.setText("很抱歉你未能通过嗨钓App发布活动");
            texttwo.setText("权限认证");
            textfour.setText("2、拍摄角度异常，不是正面照，证件有明显ps痕迹。");
            btn_goactive.setText("重新认证，成为发布者");
            btn_goactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ChoseAuthErrorActivity.this,
                            AuthAgreementUserActivity.class));
                    // Finishing after the start removes this screen from the back stack, so
                    // pressing back from the retry flow skips the failure page.
                    finish();
                }
            });
        }
        else{
            btn_goactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ChoseAuthErrorActivity.this,
                            CarOwnerAccreditationActivity.class));
                    finish();
                }
            });
        }
    }
}
