/*
 * Shows a single web page under a title bar. The title and the page address both come from the
 * starting Intent, and the back arrow just closes the page.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 通用网页:标题取 "title",网页地址取 "url"(协议、须知等页面)。
 */
public class JustWebActivity extends AutoLayoutActivity {

    private WebView web_view;
    private ImageView img_back;
    private TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_web);
        ToolUtils.setTitleIn(this);
        web_view = (WebView) findViewById(R.id.web_view);
        img_back = (ImageView) findViewById(R.id.img_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("title"));
        // 页内链接也在本页打开,不跳到外部浏览器
        web_view.setWebViewClient(new WebViewClient());
        // The "url" extra is loaded as given; there is no further handling of page errors or
        // navigation history.
        web_view.loadUrl(getIntent().getStringExtra("url"));
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
