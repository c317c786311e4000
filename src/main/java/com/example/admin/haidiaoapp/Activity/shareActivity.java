/*
 * Invite screen: shows the user's invite code from preferences, loads the credit rule text from
 * "/User/creditRule", and shares an invite link built from the code through OnekeyShare. onCreate
 * initializes the share SDK before the button that triggers sharing is wired.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.admin.haidiaoapp.Dao.ruleBean;
import com.example.admin.haidiaoapp.Dao.ruleEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class shareActivity extends HDBaseActivity {
    private Button sharebt;
    private TextView codeTv;
    private TextView ruleTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ShareSDK.initSDK(this);
        initTitle();
        initView();
    }

    private void initView() {
        sharebt = ((Button) findViewById(R.id.now_share_it));
        codeTv= (TextView) findViewById(R.id.share_invitation_code);
        ruleTv= (TextView) findViewById(R.id.ruleTextView);

        sharebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        // The code is stored as an int; concatenating with "" turns it into text.
        codeTv.setText(PreferencesUtils.getInt(this,"invite_code")+"");
        setRuleContent();
    }

    private void setRuleContent() {
        // Built from an empty RequestParams rather than the base helper, so user_id and token are
        // added here from preferences.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","/User/creditRule");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this,"id")));
        params.addQueryStringParameter("token",PreferencesUtils.getString(this,"token"));
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int errorCode) {

            }

            @Override
            public void succuss(Object result) {
                ruleEntity re= (ruleEntity) result;
                if (re.getCode()==1){
                    ArrayList<ruleBean> list=re.getList();
                    // Only the first rule's content is shown; an empty list leaves the view
                    // unchanged.
                    if (list.size()!=0){
                        ruleTv.setText(list.get(0).getContent());
                    }
                }else {
                    Toast.makeText(shareActivity.this,re.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        },params,new ruleEntity());
    }


//    分享
    private void doShare() {

         OnekeyShare oks = new OnekeyShare();
         //关闭sso授权
         oks.disableSSOWhenAuthorize();

         // 分享链接
         String temp="http://www.fishing-share.example/Fishing/enjoy/invite_code/"+PreferencesUtils.getInt(this,"invite_code")+".html";
         // The same invite link is used as the target url, the title link, and is appended to the
         // share text.
         oks.setTitle("嗨钓分享");
         oks.setUrl(temp);

         oks.setTitleUrl(temp);

         // 分享图片的网络路径
         oks.setImageUrl("http://www.mob.com/files/apps/icon/1459483021.png");

         oks.setText("乐享嗨钓"+temp);

        // 启动分享GUI
         oks.show(shareActivity.this);
    }
    /**
     * Sets the back icon and heading with an empty right side; setOnleftBack wires the back
     * action.
     */
    private void initTitle() {
        InitTitle initTitle=new InitTitle(this);
        initTitle.initTitle(R.mipmap.goback,"我的嗨钓邀请码","");
        initTitle.setOnleftBack();
    }
}
