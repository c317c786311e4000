/*
 * Order-management menu screen: after the layout is set, a title bar with a back arrow and the
 * heading "订单管理" is set up, then two rows open the user's own orders and the passenger orders.
 * initView must run before initEvent, because the listeners are attached to the rows it looks up.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;

public class OrderManagementActivity extends HDBaseActivity {
    /**
     * Both rows come from activity_order_management and are null until initView runs.
     */
    RelativeLayout MyOrderRl;
    RelativeLayout PassengerOrderRl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_management);

        initTitle();
        initView();
        initEvent();
    }

    private void initTitle() {
        InitTitle title=new InitTitle(this);
        // Uses the back-arrow icon with an empty right-hand text; setOnleftBack attaches the back
        // action.
        title.initTitle(R.mipmap.goback,"订单管理","");
        title.setOnleftBack();
    }

    private void initView() {
        MyOrderRl= (RelativeLayout) findViewById(R.id.order_my_rl);
        PassengerOrderRl= (RelativeLayout) findViewById(R.id.order_passenger_Rl);
    }

    private void initEvent() {
        /**
         * 我的订单按钮
         */
        MyOrderRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click opens a fresh screen on top of this one, and this activity stays in
                // the back stack.
                Intent i=new Intent(OrderManagementActivity.this,MyOrderActivity.class);
                startActivity(i);
            }
        });
        /**
         * 乘客单管理
         */
        PassengerOrderRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(OrderManagementActivity.this,PassengerOrderActivity.class);
                startActivity(i);
            }
        });
    }
}
