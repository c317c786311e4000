/*
 * Shows an activity-management menu with buttons to publish, view published activities and view
 * joined activities. Publishing first asks the server for the user's authentication status, and
 * the route depends on the cached "verify_status" value. A cached 1 uses judgeResult2 with an
 * inline callback that opens the publish statement screen or the status-4 screen. Any other value
 * uses judgeResult, whose reply arrives in this activity's own succuss and faild; a confirmed
 * authentication caches verify_status as 1, and other statuses route to agreement or result
 * screens. Both checks share the dialog field, showing it before the request and dismissing it in
 * every callback.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.AuthUserEntity;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class ActivityManagementActivity extends HDBaseActivity implements NetUtils.resultCallBack {
    private Button publishBt;//发布活动
    private Button publishedBt;//已发布的
    private Button joinedBt;//加入的
    private Boolean b;
    private int code;
    /**
     * Both status checks share this loading dialog: each check replaces it, and every callback
     * dismisses it.
     */
    LoadingFragmentDialog dialog;
    /**
     * Holds the status string from the last unauthenticated reply; only the switch in succuss
     * reads it.
     */
    String mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_management);

        // The shared bitmap list is cleared here and again in onResume.
        BimpList.bimapList.clear();

        initTitle();
        initView();
        initEvent();


    }

    //设置标题
    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "活动管理", "");
        title.setOnleftBack();

    }


    //加载视图
    private void initView() {
        publishBt = (Button) findViewById(R.id.publish_button);
        publishedBt = (Button) findViewById(R.id.published_button);
        joinedBt = (Button) findViewById(R.id.joined_activity_button);
    }

    //点击事件
    private void initEvent() {
        publishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached verify_status of 1 takes the shorter check that expects an
                // authenticated user. Any other stored value takes the full check, which can also
                // start the agreement flow.
                if (PreferencesUtils.getInt(ActivityManagementActivity.this, "verify_status") == 1) {
                    judgeResult2();
                } else {
                    judgeResult();
                }

            }
        });
        publishedBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManagementActivity.this.startActivity(new Intent(ActivityManagementActivity.this, PublishedAcitivityActivity.class));
            }
        });
        joinedBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManagementActivity.this.startActivity(new Intent(ActivityManagementActivity.this, joinedActivityActivity.class));
            }
        });
    }


    private void judgeResult2() {
        dialog = LoadingFragmentDialog.newInstance("正在判断认证状态", null);
        dialog.show(getSupportFragmentManager(), null);
        RequestParams params = new RequestParams();
        // The "s" parameter names the server route, sent with the stored user id and token;
        // judgeResult sends the same three values.
        params.addQueryStringParameter("s", "/User/getUserAuthStatus");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int errorCode) {
                ToastUtil.showMessage(R.string.net_fail);
                dialog.dismiss();
            }

            @Override
            public void succuss(Object result) {
                dialog.dismiss();
                AuthUserEntity entity = (AuthUserEntity) result;
                // A code other than 1, or an unauthenticated reply whose status is not "4", only
                // closes the dialog.
                if (entity.getCode() == 1) {
                    if (entity.getList().isAuth()) {
                        startActivity(new Intent(ActivityManagementActivity.this, PublishStatementActivity.class));
                    } else if ("4".equals(entity.getList().getStatus())) {
                        Intent i = new Intent(ActivityManagementActivity.this, CarOwnerCancleActivity.class);
                        i.putExtra("agreement", 1);
                        startActivity(i);
                    }
                }

            }
        }, params, new AuthUserEntity());

    }

    private void judgeResult() {
        dialog = LoadingFragmentDialog.newInstance("正在判断认证状态", null);
        dialog.show(getSupportFragmentManager(), null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/getUserAuthStatus");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        // The activity itself is the callback, so the reply arrives in faild or succuss below.
        NetUtils.getData(this, params, new AuthUserEntity());
    }


    private void authAgreementUser() {
        startActivity(new Intent(ActivityManagementActivity.this, AuthAgreementUserActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BimpList.bimapList.clear();
    }

    @Override
    public void faild(int errorCode) {
        dialog.dismiss();
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object result) {
        dialog.dismiss();
        AuthUserEntity entity = (AuthUserEntity) result;
        if (entity.getCode() == 1) {
            if (entity.getList().isAuth()) {
                // The authenticated state is cached so that later taps on the publish button take
                // judgeResult2.
                PreferencesUtils.putInt(this, "verify_status", 1);
                Intent intent = new Intent(ActivityManagementActivity.this, ChoseAuthOkActivity.class);
                intent.putExtra("agreement", 1);
                startActivity(intent);
            } else {
                mState = entity.getList().getStatus();
                // A null status is routed to the agreement screen and kept out of the switch,
                // because switching on a null String throws.
                if (entity.getList().getStatus() == null) {
                    authAgreementUser();
                } else {
                    // Status "1" only shows a toast; "2", "3" and "4" each open a screen with
                    // agreement extra 1; any other value does nothing.
                    switch (mState) {
                        case "1":
                            Toast.makeText(ActivityManagementActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                            break;
                        case "2":
                            // Status "2" opens the same success screen as an authenticated reply,
                            // but verify_status is not updated.
                            Intent i = new Intent(this, ChoseAuthOkActivity.class);
                            i.putExtra("agreement", 1);
                            startActivity(i);
                            break;
                        case "3":
                            i = new Intent(this, ChoseAuthErrorActivity.class);
                            i.putExtra("agreement", 1);
                            startActivity(i);
                            break;
                        case "4":
                            i = new Intent(this, CarOwnerCancleActivity.class);
                            i.putExtra("agreement", 1);
                            startActivity(i);
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }
}
