/*
 * Shows a fixed rules page in a web view under a title bar whose back image closes the screen.
 * onCreate sets the layout, applies ToolUtils.setTitleIn, looks up the views, then attaches the
 * back listener.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.zhy.autolayout.AutoLayoutActivity;

public class ActiveJoinRuleActivity extends AutoLayoutActivity {
    private Context context;
    private WebView web_view;
    private ImageView img_back;
    private TextView text_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activejoinrule);
        ToolUtils.setTitleIn(this);

        context = this;

        // initView must run before initListener, because the listener is attached to img_back,
        // which stays null until initView looks it up.
        initView();
        initListener();
    }

    private void initView() {
        img_back=(ImageView)findViewById(R.id.img_back);
        text_title=(TextView)findViewById(R.id.text_title);
        text_title.setText("报名须知");
        web_view=(WebView)findViewById(R.id.web_view);
        // The content comes from a fixed remote address that is loaded each time this screen is
        // created.
        web_view.loadUrl("http://www.app.example/About/index/type/5.html");

    }

    private void initListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
