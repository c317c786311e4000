/*
 * Shows a hint overlay without a title bar, which closes with a fade when its image is tapped.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class ActivityChooseWay_TiShi extends HDBaseActivity {
    private ImageView img_click;//点击取消悬浮框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtils.setTitleIn(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏,必须写在  setContentView() 前
        setContentView(R.layout.popu_chooseway);

        initView();
        initListener();
    }

    private void initView() {
        img_click = (ImageView) findViewById(R.id.img_click);

    }

    private void initListener() {
        img_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer instance is named explicitly because this code runs inside an
                // anonymous listener.
                ActivityChooseWay_TiShi.this.finish();
                // Calling overridePendingTransition right after finish makes this exit use fade
                // animations instead of the default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }
}
