/*
 * Static page for the insurance notes: loads one fixed URL into a WebView under a set title, and
 * the back arrow finishes the activity. It is opened from the notice row on the enrollment screen
 * and extends AutoLayoutActivity directly, not HDBaseActivity.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.zhy.autolayout.AutoLayoutActivity;

public class InuseresStateActivity extends AutoLayoutActivity {

    private String url = "http://www.fishingapp.example/About/index/type/6.html";
    private WebView web_view;
    private ImageView img_back;
    private TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inuseresstate);
        ToolUtils.setTitleIn(this);
        web_view = (WebView) findViewById(R.id.web_view);
        img_back = (ImageView) findViewById(R.id.img_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("投保须知");
        // The WebView keeps its default settings here, so JavaScript stays disabled for the loaded
        // page.
        web_view.loadUrl(url);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
