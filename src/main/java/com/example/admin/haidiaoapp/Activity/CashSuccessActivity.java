/*
 * Shows the withdrawal confirmation. It sets the title, makes the button close the screen, and
 * shows the "cash_sum" extra sent by CashActivity, prefixed with a yuan sign.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;

public class CashSuccessActivity extends HDBaseActivity {
    private Button cash_bt;
    private TextView cash_sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_success);

        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "现金提现", "");
        title.setOnleftBack();

        this.cash_bt = (Button) findViewById(R.id.cash_bt);
        this.cash_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashSuccessActivity.this.finish();
            }
        });
        this.cash_sum = (TextView) findViewById(R.id.cash_sum);
        String str = CashSuccessActivity.this.getIntent().getStringExtra("cash_sum");
        // If the extra is absent, cash_sum keeps whatever text the layout gives it.
        if (str != null)
            this.cash_sum.setText("￥" + CashSuccessActivity.this.getIntent().getStringExtra("cash_sum"));
    }
}
