/*
 * Insurance enrollment screen that asks for a real name and ID card number before payment. On
 * start it POSTs the stored user id and token, and if the reply has code 1 it fills both fields
 * with the saved values. On confirm, checks run in order (name present, ID present, ID valid per
 * IdCheckUtil) and the first failure shows a toast. On success PayActivity opens in one of two
 * ways. If the intent carries MARK with BENTY_MARK, the incoming intent is reused with all its
 * extras. Otherwise a fresh intent carries active_id, name and idcard. Registration with
 * UserWatcher in onCreate is undone in onDestroy, and any credit change closes the screen.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.InuserBean;
import com.example.admin.haidiaoapp.Dao.InuserList;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.IdCheckUtil;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 投保指导
 */
public class InuseresActivity extends HDBaseActivity implements UserWatcher.CreditChangeListener {

    /**
     * Loads the insurance banner image into img_baoxian from a fixed URL.
     */
    private BitmapUtils bitmapUtils;
    private ImageView img_back, img_baoxian;
    private TextView text_title;
    private EditText edit_name, edit_idcard;
    private Button btn_ok;
    private LinearLayout lay_xuzhi;
    private TextView text_agree;
    private Context context;
    /**
     * Taken from the "active_id" extra, 0 when absent, and forwarded only on the non-benty path.
     */
    private int active_id;
    private InuserList inuserList;
    /**
     * Extra key and expected value; a missing extra reads as -1, and any value other than 888
     * takes the standard path.
     */
    public static final String MARK = "benty";
    public static final int BENTY_MARK = 888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurers);
        ToolUtils.setTitleIn(this);
        context = this;
        initView();
        initData();
        initListener();
        UserWatcher.getUserWatcher().addCreditListener(this);
    }

    // Started with the "benty" marker: pass the original intent on to payment
    private boolean isFromBenty() {
        return getIntent().getIntExtra(MARK, -1) == BENTY_MARK;
    }

    private void initData() {
        // The request is asynchronous, so the fields may be filled after the user has started
        // typing and overwrite that text.
        active_id = getIntent().getIntExtra("active_id", 0);
        getNameAndIDCard();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("嗨钓保险");
        img_baoxian = (ImageView) findViewById(R.id.img_baoxian);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.display(img_baoxian, "http://media.fishingapp.example/baoxian.jpg");
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_idcard = (EditText) findViewById(R.id.edit_idcard);
        lay_xuzhi = (LinearLayout) findViewById(R.id.lay_xuzhi);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        text_agree = (TextView) findViewById(R.id.text_agree);
        // Html.fromHtml colours the notice title and turns the &lt;/&gt; entities into literal
        // angle brackets.
        text_agree.setText(Html.fromHtml("\t\t\t我已阅读并同意<font color='#4ec6f2'>&lt;&lt;投保须知&gt;&gt;</font>内容，并知晓所有保险责任以保险合同所载为准。"));
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InuseresActivity.this.finish();
            }
        });
        // Tapping the notice row opens the insurance notes web page.
        lay_xuzhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InuseresStateActivity.class);
                startActivity(intent);

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edit_name.getText().toString().trim().isEmpty()) {
                    //判空
                    Toast.makeText(InuseresActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (edit_idcard.getText().toString().trim().isEmpty()) {
                    //判空
                    Toast.makeText(InuseresActivity.this, "请输入身份证", Toast.LENGTH_SHORT).show();
                } else if (!IdCheckUtil.IDCardValidate(IdCheckUtil.formatIdcard(edit_idcard.getText().toString().trim()))) {
                    // Shows the message in IdCheckUtil.errorInfo, read right after the failed
                    // check; the trimmed raw text, not the formatIdcard result, is what gets sent
                    // onward.
                    Toast.makeText(InuseresActivity.this, IdCheckUtil.errorInfo, Toast.LENGTH_SHORT).show();
                } else {
                    if (isFromBenty()) {
                        // getIntent returns this activity's own intent, so setClass retargets it
                        // and every incoming extra, MARK included, reaches PayActivity alongside
                        // b_name and b_id_card.
                        Intent intent = getIntent();
                        intent.setClass(getContext(), PayActivity.class);
                        intent.putExtra("b_name", edit_name.getText().toString().trim());
                        intent.putExtra("b_id_card", edit_idcard.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        // The fresh intent carries only these three extras, under different key
                        // names from the benty path.
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("active_id", active_id);
                        intent.putExtra("name", edit_name.getText().toString().trim());
                        intent.putExtra("idcard", edit_idcard.getText().toString().trim());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    public void getNameAndIDCard() {
        // Request parameters come from the id and token kept in preferences.
        RequestParams params = NetUtils.getNameAndIdCard(PreferencesUtils.getInt(context, "id"), PreferencesUtils.getString(context, "token"));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishingapp.example/api.php?s=", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The reply is parsed with Gson; a null result or null body would fail here before
                // the code check.
                InuserBean ib = gson.fromJson(responseInfo.result, InuserBean.class);
                if (1 == ib.getCode()) {
                    inuserList = ib.getList();

                    setNameAndIDCard();
                } else {
                    // A non-1 code and a network failure both show the same prompt, leaving the
                    // fields empty for manual entry.
                    Toast.makeText(InuseresActivity.this, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(InuseresActivity.this, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setNameAndIDCard() {
        // Relies on inuserList having just been assigned from the reply in onSuccess.
        edit_name.setText(inuserList.getRealname());
        edit_idcard.setText(inuserList.getId_card());
    }

    @Override
    public void onCreditChange(Object object) {
        // Any credit change, whatever its payload, closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addCreditListener in onCreate so the watcher holds no finished activity.
        UserWatcher.getUserWatcher().removeCreditListener(this);
    }
}
