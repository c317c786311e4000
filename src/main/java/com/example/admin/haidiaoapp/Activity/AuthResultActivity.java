/*
 * Shows the review outcome for one published activity, which arrives as a serializable
 * ActiveListBean under the "item" extra. The bean's status sets the layout state: status 2 hides
 * the auth_faild_rl section, and status 3 fills the failure reason from the bean's comment. init
 * must run before initView, because initView reads every displayed value from the bean.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.ActiveListBean;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.ToOther;

public class AuthResultActivity extends HDBaseActivity {
    ImageView iv;
    TextView title;
    TextView date;
    TextView explain;
    TextView time;
    TextView location;
    TextView fishName;
    TextView costExplain;
    TextView telephone;
    TextView cost;
    TextView people;
    TextView people2;
    RelativeLayout rl;
    TextView failed_reason;
    /**
     * Copied from bean.getStatus(); only the values 2 and 3 change the view.
     */
    int authResult;
    ActiveListBean bean;
    int whatLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_failed);
        init();
        initView();
        initTitle();
    }

    private void init() {
        initFlag();
        // Both the extras bundle and an "item" entry must be present, and the caller must have
        // stored an ActiveListBean there, or the cast fails.
        bean = (ActiveListBean) getIntent().getExtras().getSerializable("item");
        authResult = bean.getStatus();
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.auth_faild_rl);
        iv = (ImageView) findViewById(R.id.auth_result_image);
        title = (TextView) findViewById(R.id.auth_result_title);
        date = (TextView) findViewById(R.id.auth_result_date);
        explain = (TextView) findViewById(R.id.auth_result_explain);
        time = (TextView) findViewById(R.id.auth_result_time_to_time);
        location = (TextView) findViewById(R.id.auth_result_location);
        fishName = (TextView) findViewById(R.id.auth_result_fishname);
        costExplain = (TextView) findViewById(R.id.auth_result_cost_explain);
        telephone = (TextView) findViewById(R.id.auth_result_telephone);
        cost = (TextView) findViewById(R.id.auth_result_cost);
        people = (TextView) findViewById(R.id.auth_result_people);
        people2 = (TextView) findViewById(R.id.auth_result_people2);
        failed_reason = (TextView) findViewById(R.id.auth_result_failed_reason);

        title.setText(bean.getTitle());
        date.setText("发布时间" + ToOther.toTime(bean.getCreate_date()));
        explain.setText(bean.getInstruction());
        // The numeric start and end times are turned into strings before ToOther.toTime formats
        // them, and the two results are joined with "---".
        time.setText(ToOther.toTime(String.valueOf(bean.getStart_time())) + "---" + ToOther.toTime(String.valueOf(bean.getEnd_time())));
        location.setText(bean.getActivity_address());
        cost.setText(bean.getCost());
        telephone.setText(bean.getOrg_mobile());
        people.setText("限制人数:" + bean.getMax_number());
        people2.setText("已报名" + bean.getCount());
        // Any status other than 2 keeps the reason section visible. Only status 3 replaces its
        // text, so other statuses show whatever the layout defines.
        if (authResult == 2) {
            rl.setVisibility(View.GONE);
        }
        if (authResult == 3) {
            failed_reason.setText(bean.getComment());
        }
    }

    private void initFlag() {

    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "审核", "");
        title.setOnleftBack();
    }
}
