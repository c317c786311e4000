/*
 * Lets the user rate an activity and, optionally, its carpool, then submits the ratings through
 * NetUtils, which reports back through faild and succuss. Intent extras decide what is shown:
 * "Car" equal to 1 shows the carpool rating and reads carpooling_id, and "fishingFlag" equal to
 * 100 hides the activity rating and drops activity_credit from the request. Tapping the title's
 * right button calls doNet, which reads both rating bars at that moment. A reply with code 1
 * closes the screen; any other code shows the server message as a toast.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class EvaluateActivity extends HDBaseActivity implements NetUtils.resultCallBack {
    RatingBar bar1, bar2;
    LinearLayout car_onwer_mode, fishing_mode;
    /**
     * Defaults to -1 when the "Car" extra is missing, so only an explicit 1 enables the carpool
     * rating.
     */
    int isCarOnwer;
    int  carpooling_id;
    int one, two;
    int activity_id;
	/**
	 * Set only when fishingFlag is 100; it then hides the activity rating and keeps
	 * activity_credit out of the request.
	 */
	boolean notFishingHaveCarOwner=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initTitle();
        // Must run before initView, which branches on isCarOnwer.
        getData();
        initView();

    }

    private void getData() {
        activity_id = getIntent().getIntExtra("active_id", 0);
        isCarOnwer = getIntent().getIntExtra("Car", -1);
    }

    private void initView() {
        bar1 = (RatingBar) findViewById(R.id.evaluate_ratingbar1);
        bar2 = (RatingBar) findViewById(R.id.evaluate_ratingbar2);
        car_onwer_mode = (LinearLayout) findViewById(R.id.car_onwer_mode);
		fishing_mode=(LinearLayout)findViewById(R.id.fishing_mode);
        if (isCarOnwer == 1) {
            car_onwer_mode.setVisibility(View.VISIBLE);
            // Read only for car owners; it defaults to -1 and is sent only when isCarOnwer is 1.
            carpooling_id = getIntent().getIntExtra("carpooling_id", -1);
        } else {
            car_onwer_mode.setVisibility(View.GONE);
        }
		
		if(getIntent().getIntExtra("fishingFlag",0)==100){
			 fishing_mode.setVisibility(View.GONE);
			 notFishingHaveCarOwner=true;
		}
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "评价", "完成");
        title.setOnleftBack();
        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNet();
            }
        });
    }

    private void doNet() {
        // Casting truncates half-star ratings, for example 3.5 becomes 3.
        one = (int) bar1.getRating();
        two = (int) bar2.getRating();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/aboutActivity");
        // The user id and token come from stored preferences, so the user must have logged in for
        // the server to accept the request.
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("aid", String.valueOf(activity_id));
		// Because the flag is checked here, a hidden activity rating sends no activity_credit
		// value rather than a zero.
		if(!notFishingHaveCarOwner){
				params.addQueryStringParameter("activity_credit", String.valueOf(one));
		}
		
        if (isCarOnwer == 1) {
            params.addQueryStringParameter("carpooling_id", String.valueOf(carpooling_id));
            params.addQueryStringParameter("carpooling_credit", String.valueOf(two));
        }
        // Passes a CodeAndMessage as the response type, which is why succuss casts its argument to
        // that class.
        NetUtils.getData(this, params, new CodeAndMessage());
    }

    @Override
    public void faild(int resultCodeException) {
        // Any failure code gives the same generic network-failure toast, and the screen stays open
        // so the user can retry.
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object response) {
        CodeAndMessage cam = (CodeAndMessage) response;
        // Only code 1 counts as success; any other code keeps the screen open so the user can
        // submit again.
        if (cam.getCode() == 1) {
            ToastUtil.showMessage("评价成功");
            finish();
        } else {
            ToastUtil.showMessage(cam.getMessage());
        }
    }
}
