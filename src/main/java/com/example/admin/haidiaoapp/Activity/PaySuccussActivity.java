/*
 * Shows the result of a payment passed in the intent as the serializable extra payResult. initData
 * maps its pay type and status codes to display labels, truncates the price to a whole number,
 * formats the pay date and hands everything to setInfo. The stored isJoin preference is set to 1
 * both on creation and when the back button closes the screen.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.PayResultBean;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class PaySuccussActivity extends HDBaseActivity{
	
	private String paynumber;
	private String howmuch;
	private String paytime;
    private String howpay;
    private String paystatus;
    private int paytype;
    private int status;
    private PayResultBean payResult;
    private TextView order_time,order_state,order_number,order_type,order_cost;
    private TextView left_button,center_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_succuss);
		PreferencesUtils.putInt(this, "isJoin", 1);
		// initView must run before initData, since initData ends in setInfo, which writes to the
		// TextViews found there.
		initView();
		initTitle();
		initData();
	}
	private void initData(){
		payResult = (PayResultBean) getIntent().getSerializableExtra("payResult");
		paynumber=payResult.getOrder_sn();
		// The cast to int drops any fractional part of the price before it becomes text.
		howmuch=String.valueOf((int)payResult.getPayment_price());
		paytype=payResult.getPay_type();
		// Pay types other than 1 to 3 leave howpay null, and statuses other than 1 to 4 likewise
		// leave paystatus null.
		if(paytype==1){
			howpay="支付宝";
		}else if(paytype==2){
			howpay="微信";
		}else if(paytype==3){
			howpay="银行卡";
		}
		status=payResult.getStatus();
		if(status==1){
			paystatus="未付款";
		}else if(status==2){
			paystatus="已付款";
		}else if(status==3){
			paystatus="申请退款";
		}else if(status==4){
			paystatus="已退款";
		}
		paytime=ToolUtils.formatTimeStamp(""+payResult.getPay_date(), "yyyy-MM-dd HH:mm");
		setInfo();
	}
	private void initTitle(){			
		ToolUtils.setTitleIn(this);
		center_text=(TextView) findViewById(R.id.center_text);
		center_text.setText("交易成功");
		left_button=(TextView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setBackgroundResource(R.mipmap.goback);
		left_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferencesUtils.putInt(PaySuccussActivity.this, "isJoin", 1);
				finish();
			}
		});
	}
	private void initView(){
		order_number= (TextView) findViewById(R.id.order_number);
		order_time=(TextView) findViewById(R.id.order_time);
		order_state=(TextView) findViewById(R.id.order_state);
		order_type=(TextView) findViewById(R.id.order_type);
		order_cost=(TextView) findViewById(R.id.order_cost);
	}
	/**
	 * 设置订单信息
	 */
	public void setInfo(){
		order_number.setText(paynumber);
		order_type.setText(howpay);
		order_cost.setText(howmuch);
		order_time.setText(paytime);
		order_state.setText(paystatus);

	}
}
