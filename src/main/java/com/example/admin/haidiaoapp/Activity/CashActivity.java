/*
 * Lets the user withdraw cash to an Alipay account. On creation it builds the screen, then
 * requests the saved account and available balance with flag 1 and fills them in. Every text edit
 * re-runs the form checks silently to switch the button's look. Tapping the button runs the same
 * checks with toasts and, if they pass, submits flag 2 with the amount and account. A success code
 * opens CashSuccessActivity with the entered amount and closes this screen. sumCash starts at 0,
 * so any amount fails the upper-bound check until the balance response arrives.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.CashEntity;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class CashActivity extends HDBaseActivity {
    private Button cash_bt;
    private EditText alipayEt, cash_sum_et;
    /**
     * Balance from the flag-1 response; the upper bound in judge and the highlighted number in
     * cash_max.
     */
    private int sumCash = 0;
    private TextView cash_max;
    private Intent intent;
    /**
     * Passed to judge to choose whether a failed check shows a toast; the watcher uses NO_TOAST so
     * typing stays silent.
     */
    final int TOAST = 1;//显示吐司
    final int NO_TOAST = 0;//不显示吐司

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initTitle();
        initView();
        initListener();
        // Must follow initView, because resetCastTextView writes to cash_max; it shows a balance
        // of 0 until getInfo's response replaces it.
        setData();
        getInfo();
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "现金提现", "");
        title.setOnleftBack();
    }

    private void setData() {
        resetCastTextView();
    }


    /**
     * Builds prefix + sumCash + suffix and colours only the number. For example, with a
     * 5-character prefix and sumCash 120, the span covers indices 5 to 8, end exclusive.
     */
    private void resetCastTextView() {
        String normalTextS = getString(R.string.can_use_money);
        String colorText = String.valueOf(sumCash);
        String normalTextE = getString(R.string.yuan);
        cash_max.setText(normalTextS + colorText + normalTextE);

        // Copies the text just set so the colour span can be laid over exactly the characters of
        // the number.
        Spannable WordtoSpan = new SpannableStringBuilder(cash_max.getText());
        WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cash_color)), normalTextS.length()
                , normalTextS.length() + colorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cash_max.setText(WordtoSpan);
    }

    private void initView() {
        this.cash_bt = (Button) findViewById(R.id.cash_bt);
        this.alipayEt = (EditText) findViewById(R.id.alipayEt);
        this.cash_sum_et = (EditText) findViewById(R.id.cash_sum_et);
        this.cash_max = (TextView) findViewById(R.id.cash_max);
    }

    private void initListener() {
        this.cash_bt.setOnClickListener(cashBtListener);
        this.alipayEt.addTextChangedListener(this.watcher);
        this.cash_sum_et.addTextChangedListener(this.watcher);
    }

    private View.OnClickListener cashBtListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (judge(TOAST)) {
                commit();
            }
        }
    };


    /**
     * Checks the account is a phone number or email, then that the amount is non-empty, an int, at
     * least 2 and no more than sumCash, stopping at the first failure. With sumCash 100, "1" fails
     * as too small, "100" passes and "101" fails as too big.
     */
    private boolean judge(int judge) {
        if (!ToOther.isMobile(alipayEt.getText().toString().trim()) && !ToOther.isEmail(alipayEt.getText().toString().trim())) {
            if (judge == TOAST) {
                ToastUtil.showMessage(R.string.right_alipay_number_please);
            }
            return false;
        }

        // The amount is not trimmed, unlike the account.
        String sum = cash_sum_et.getText().toString();
        if (sum.equals("")) {
            if (judge == TOAST) {
                ToastUtil.showMessage(R.string.sum_not_emtly);
            }
            return false;
        }
        int sumValue;
        try {
            sumValue = Integer.parseInt(sum);
        } catch (NumberFormatException e) {
            return false;
        }
        if (sumValue <= 1) {
            if (judge == TOAST) {
                ToastUtil.showMessage(R.string.sum_not_so_small);
            }
            return false;
        }
        if (sumValue > this.sumCash) {
            if (judge == TOAST) {
                ToastUtil.showMessage(R.string.sum_not_so_big);
            }
            return false;
        }
        return true;
    }

    private void cashSuccss() {
        this.intent = new Intent(getContext(), CashSuccessActivity.class);
        // Reads the amount from the field again when the response arrives, rather than reusing the
        // value that was sent.
        this.intent.putExtra("cash_sum", this.cash_sum_et.getText().toString());
        startActivity(this.intent);
        finish();
    }

    private NetUtils.resultCallBack resultCallBack = new NetUtils.resultCallBack() {
        @Override
        public void faild(int what) {
            dismissLoadingDialog();
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object result) {
            dismissLoadingDialog();
            CashEntity cashEntity = (CashEntity) result;
            // A null entity does nothing beyond closing the dialog. Code 1 fills the account
            // field, which also triggers the watcher, and updates the balance.
            if (cashEntity != null) {
                if (cashEntity.getCode() == 1) {
                    alipayEt.setText(cashEntity.getAlipay_number());
                    sumCash = cashEntity.getCredit();
                    resetCastTextView();
                } else {
                    ToastUtil.showMessage(cashEntity.getMessage());
                }
            }
        }
    };
    private NetUtils.resultCallBack resultCallBack2 = new NetUtils.resultCallBack() {
        @Override
        public void faild(int what) {
            dismissLoadingDialog();
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object result) {
            dismissLoadingDialog();
            CodeAndMessage codeAndMessage = (CodeAndMessage) result;
            // The server message is toasted whether or not the code is 1; on success it appears
            // after the next screen has been started.
            if (codeAndMessage.getCode() == 1) {
                cashSuccss();
            }
            ToastUtil.showMessage(codeAndMessage.getMessage());
        }
    };

    private void getInfo() {
        showLoadingDialog();
        RequestParams params = buildParams(1);
        NetUtils.getData(resultCallBack, params, new CashEntity());
    }

    private void commit() {
        showLoadingDialog();
        RequestParams params = buildParams(2);
        NetUtils.getData(resultCallBack2, params, new CodeAndMessage());
    }

    private RequestParams buildParams(int i) {
        // Each request starts from the shared base parameters and targets the same route; only
        // flag and the withdrawal fields differ.
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s", "/User/cashCost");
        // Flag 1 fetches the account and balance. Flag 2 submits a withdrawal and is the only one
        // that sends credit and the (possibly edited) Alipay account.
        params.addQueryStringParameter("flag", i + "");
        if (i == 2) {
            params.addQueryStringParameter("credit", cash_sum_et.getText().toString());
            params.addQueryStringParameter("alipay_number", alipayEt.getText().toString().trim());
        }
        return params;
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each change to either field, so the button look follows the current
            // account, amount and sumCash.
            setEnable(judge(NO_TOAST));
        }

    };

    /**
     * Changes only the background image. The click listener stays attached, so a tap on the
     * "inactive" button still runs the checks with toasts.
     */
    private void setEnable(boolean b) {
        if (b) {
            this.cash_bt.setBackgroundResource(R.mipmap.btn_active2);
        } else {
            this.cash_bt.setBackgroundResource(R.mipmap.btn_active);
        }
    }
}
