/*
 * Shows the statement that comes before publishing an activity. On start it POSTs a rule request
 * of type 2, using the stored user id and token, and parses the reply with Gson. On code 1 it
 * shows the rule content followed by its description in coloured parentheses; otherwise it shows a
 * toast. The button opens PublishActivityActivity and closes this screen.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CarPoolRuleBean;
import com.example.admin.haidiaoapp.Dao.CarPoolRuleList;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PublishStatementActivity extends HDBaseActivity {

    TextView btn;


    private Context context;
    /**
     * Rule type passed to NetUtils.getCarPoolRule; this screen always asks for type 2.
     */
    private int type = 2;
    TextView statement_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_activity_statement);

        context = this;

        initTitle();
        initView();
        initData();

    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "发布活动声明", "");
        title.setOnleftBack();

    }

    private void initView() {
        statement_content = (TextView) findViewById(R.id.statement_content);
        btn = (TextView) findViewById(R.id.suggest_bt);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PublishStatementActivity.this, PublishActivityActivity.class));
                // Finishing here means Back from the publishing form skips this statement.
                finish();
            }
        });
    }

    private void initData() {
        //请求参数
        RequestParams params = NetUtils.getCarPoolRule(PreferencesUtils.getInt(context, "id"), PreferencesUtils.getString(context, "token"), type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishing-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply body is parsed straight into CarPoolRuleBean, and only code 1 leads to
                // setRule.
                CarPoolRuleBean cprb = new Gson().fromJson(responseInfo.result, CarPoolRuleBean.class);
                if (1 == cprb.getCode()) {
                    setRule(cprb.getList());
                } else {
                    Toast.makeText(PublishStatementActivity.this, "没有规则信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(PublishStatementActivity.this, "获取规则,连接服务器失败,稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setRule(CarPoolRuleList cprl) {
        // Html.fromHtml renders the line break and the colour. Example: content "A" and
        // description "B" become A, a new line, then (B) in #e88a5a.
        statement_content.setText(Html.fromHtml(cprl.getContent()+"<br>" + "<font color='#e88a5a'>" + "("+ cprl.getDescription() + ")" + "</font>"));
    }
}
