/*
 * Runs a payment in stages, with both server replies arriving through the same succuss callback.
 * onCreate either takes the amount from a "cost" extra or asks the server for the amount and
 * available credit. pay() sends the order request. succuss() tells the two replies apart by
 * whether an order number came back: without one it updates the amount and credit, with one it
 * builds a WeChat PayReq and sends it. The WeChat answer reaches onResp through handleIntent in
 * onCreate or onNewIntent, and is then reported to the server with the stored orderSn.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.PayBean;
import com.example.admin.haidiaoapp.Dao.PayResultBean;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 付款:显示金额,选支付方式(1 支付宝、2 微信、3 银行卡,与 PaySuccussActivity 一致),
 * 向服务器下单(/Pay/payNow;投保页带 benty 标记转来时 /Pay/tempPay),再交给微信支付 SDK 付款。
 * SDK 的应答连同订单号报给服务器(/Pay/getPayResult),服务器答复已付款(status 2)才打开 PaySuccussActivity。
 */
public class PayActivity extends HDBaseActivity implements NetUtils.resultCallBack, IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    TextView costTv;
    CheckBox creditCb;
    RadioGroup payTypeRg;
    Button payBt;
    IWXAPI api;
    /**
     * True when the MARK extra equals InuseresActivity.BENTY_MARK. It switches the activity-id
     * key, adds the carpool and insured-person fields, and hides the credit option.
     */
    boolean isBenty;
    int activityId;
    /**
     * cost is the full amount and credit the points available to offset it; both stay 0 until the
     * extra or a server reply sets them.
     */
    double cost, credit;
    /**
     * Set when the order reply arrives and read later in onResp; it stays null if a WeChat answer
     * reaches this instance before any order was placed.
     */
    String orderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "支付", "");
        title.setOnleftBack();
        costTv = (TextView) findViewById(R.id.pay_cost_tv);
        creditCb = (CheckBox) findViewById(R.id.pay_credit_cb);
        payTypeRg = (RadioGroup) findViewById(R.id.pay_type_rg);
        payBt = (Button) findViewById(R.id.pay_bt);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // 微信支付的应答(由 WXPayEntryActivity 转来)交给本页的 onResp
        api.handleIntent(getIntent(), this);
        // 带 benty 标记时活动 id 在 act_id 里,另有 car_pool_id、where、b_name、b_id_card
        isBenty = getIntent().getIntExtra(InuseresActivity.MARK, -1) == InuseresActivity.BENTY_MARK;
        // The key name depends on the flag; a missing extra gives id 0.
        activityId = getIntent().getIntExtra(isBenty ? "act_id" : "active_id", 0);
        creditCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the credit box only changes the displayed amount; the credit itself is
                // sent in pay().
                showCost();
            }
        });
        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        if (getIntent().getStringExtra("cost") != null) {
            // 出行方式页只带来金额
            cost = Double.parseDouble(getIntent().getStringExtra("cost"));
            showCost();
        } else {
            // The reply comes back to succuss without an order number, which is how it is told
            // apart from an order reply.
            RequestParams params = NetUtils.getSelectPay(PreferencesUtils.getInt(this, "id"), PreferencesUtils.getString(this, "token"), activityId);
            if (isBenty) {
                params.addQueryStringParameter("car_pool_id", extra("car_pool_id"));
            }
            NetUtils.getData(this, params, new PayBean());
        }
    }

    /**
     * A missing extra becomes "", so the query parameters below never receive null.
     */
    private String extra(String key) {
        String s = getIntent().getStringExtra(key);
        return s == null ? "" : s;
    }

    // 勾选积分抵扣时,最多抵到应付金额
    private double creditUsed() {
        // Example: credit 50 and cost 30 give 30 used; an unchecked box gives 0.
        return creditCb.isChecked() ? Math.min(credit, cost) : 0;
    }

    private void showCost() {
        // Example: cost 120 with 50 credit checked shows ¥70.00.
        costTv.setText(String.format("¥%.2f", cost - creditUsed()));
    }

    private void pay() {
        int checked = payTypeRg.getCheckedRadioButtonId();
        // Alipay maps to 1 and card to 3; anything else, including no selection, maps to 2
        // (WeChat).
        int payType = checked == R.id.pay_alipay_rb ? 1 : checked == R.id.pay_card_rb ? 3 : 2;
        int userId = PreferencesUtils.getInt(this, "id");
        String token = PreferencesUtils.getString(this, "token");
        RequestParams params;
        if (isBenty) {
            // where 102:连同拼车一起付;101:只付活动
            params = NetUtils.getNumbers(userId, token, payType, activityId, getIntent().getIntExtra("where", 101) == 102 ? 1 : 0);
            params.addQueryStringParameter("car_pool_id", extra("car_pool_id"));
            params.addQueryStringParameter("realname", extra("b_name"));
            params.addQueryStringParameter("id_card", extra("b_id_card"));
        } else {
            double used = creditUsed();
            // The credit flag is "1" only when some credit is used, and the amount goes as a
            // decimal string, e.g. "30.0".
            params = NetUtils.getNumbers(userId, token, payType, activityId, used > 0 ? "1" : "0",
                    String.valueOf(used), extra("name"), extra("idcard"));
        }
        // The dialog is dismissed in succuss or faild, whichever reply comes back.
        showLoadingDialog();
        NetUtils.getData(this, params, new PayBean());
    }

    @Override
    public void succuss(Object object) {
        dismissLoadingDialog();
        PayBean bean = (PayBean) object;
        // Any code other than 1 shows the server's message and stops, leaving the amount and order
        // state unchanged.
        if (bean.getCode() != 1) {
            Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (bean.getOrder_sn() == null) {
            // /Pay/chosePayType:金额和可用积分(拼车付款不能用积分)
            cost = bean.getCost();
            credit = bean.getCredit();
            // The credit box is shown only for a positive credit outside the benty path; otherwise
            // it keeps its layout visibility.
            if (credit > 0 && !isBenty) {
                creditCb.setText(String.format("使用积分抵扣(可用%.0f)", credit));
                creditCb.setVisibility(View.VISIBLE);
            }
            showCost();
        } else {
            // 下单成功,交给微信支付
            orderSn = bean.getOrder_sn();
            PayReq req = new PayReq();
            req.appId = bean.getAppid();
            req.partnerId = bean.getPartnerid();
            req.prepayId = bean.getPrepayid();
            req.nonceStr = bean.getNoncestr();
            req.timeStamp = bean.getTimestamp();
            // WeChat app payment expects this fixed package value; the other fields are copied
            // unchanged from the server's order reply.
            req.packageValue = "Sign=WXPay";
            req.sign = bean.getSign();
            // This hands the request to the WeChat app; its answer comes back later through
            // onNewIntent.
            api.sendReq(req);
        }
    }

    @Override
    public void faild(int errorCode) {
        dismissLoadingDialog();
        ToastUtil.showMessage(R.string.net_fail);
    }

    // 付款后 WXPayEntryActivity 把微信的应答交回本页
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This is the same routing as in onCreate, so an answer delivered to an already-running
        // instance also reaches onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信的应答连同预支付 id 报给服务器,订单是否已付由服务器答复。
     */
    @Override
    public void onResp(BaseResp baseResp) {
        RequestParams params = NetUtils.getPayResult(PreferencesUtils.getInt(this, "id"), PreferencesUtils.getString(this, "token"), orderSn);
        // WeChat's error code is passed on as text, and the server decides whether the order is
        // paid.
        params.addQueryStringParameter("pay_code", String.valueOf(baseResp.errCode));
        params.addQueryStringParameter("prepay_id", ((PayResp) baseResp).prepayId);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.fishing-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PayResultBean result = NetUtils.myGson.fromJson(responseInfo.result, PayResultBean.class);
                // Any status other than 2 shows the message parsed from the same body as a
                // CodeAndMessage.
                if (result.getStatus() == 2) {
                    // 积分和报名状态变了:投保页、发布页随之关闭,首页刷新积分
                    UserWatcher.getUserWatcher().notifyCreditChange();
                    startActivity(new Intent(PayActivity.this, PaySuccussActivity.class).putExtra("payResult", result));
                    // Finishing here means backing out of the success page does not return to this
                    // payment page.
                    finish();
                } else {
                    Toast.makeText(PayActivity.this, NetUtils.myGson.fromJson(responseInfo.result, CodeAndMessage.class).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showMessage(R.string.net_fail);
            }
        });
    }
}
