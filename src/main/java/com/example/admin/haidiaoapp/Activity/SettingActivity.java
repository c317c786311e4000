/*
 * A settings screen with two actions. One opens SuggestAcitivity. The other finishes with
 * RESULT_EXIT, so the caller handles logout; this page does not clear anything itself. Leaving
 * through the title's back arrow sets no result, so the caller sees RESULT_CANCELED.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;

/**
 * 设置中心:侧滑菜单以请求码 1011 打开。投诉建议进入 SuggestAcitivity;
 * 退出登录以结果码 1010 返回,由 MainActivity 清除用户信息并打开登录页。
 */
public class SettingActivity extends HDBaseActivity {
    /**
     * The caller compares its result code against this value, so both sides must use the same
     * constant.
     */
    public static final int RESULT_EXIT = 1010;
    RelativeLayout suggestRl;
    Button exitBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "设置中心", "");
        title.setOnleftBack();
        suggestRl = (RelativeLayout) findViewById(R.id.setting_suggest_rl);
        exitBt = (Button) findViewById(R.id.setting_exit_bt);
        suggestRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SuggestAcitivity.class));
            }
        });
        exitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the result code is set; no extra data goes back to the caller.
                setResult(RESULT_EXIT);
                finish();
            }
        });
    }
}
