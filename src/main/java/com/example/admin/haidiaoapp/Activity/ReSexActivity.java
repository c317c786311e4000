/*
 * Lets the user choose male or female and saves the choice on the server, then locally. flag holds
 * the choice (1 or 2). hint preloads it from the "sex" preference, the two row listeners change
 * it, and doNet sends it. On a reply code of 1, the value is written back to preferences and
 * returned to the caller with result code 1002 under extra key "2".
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.reUserInfo;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;

public class ReSexActivity extends HDBaseActivity implements NetUtils.resultCallBack {
    /**
     * Check icons for the two rows. Only the icon of the current choice is visible.
     */
    ImageView manIv,womenIv;
    RelativeLayout manRl,womenRl;
    /**
     * If the stored preference is neither 1 nor 2, both icons stay hidden and that value is sent
     * unchanged unless a row is tapped.
     */
    int flag;//1男2女
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_sex);
        initTitle();
        initView();
        // hint must run after initView because it sets the visibility of manIv and womenIv, which
        // initView assigns.
        hint();
    }

    private void hint() {
        flag=PreferencesUtils.getInt(this,"sex");//预选当前的性别,不选就点"完成"时保持不变
        manIv.setVisibility(flag==1?View.VISIBLE:View.INVISIBLE);
        womenIv.setVisibility(flag==2?View.VISIBLE:View.INVISIBLE);
    }

    private void initView() {
        manIv=(ImageView)findViewById(R.id.yse_man);
        womenIv=(ImageView)findViewById(R.id.yse_women);
        manRl=(RelativeLayout)findViewById(R.id.resex1);
        womenRl=(RelativeLayout)findViewById(R.id.resex2);
        manRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only records the choice and swaps the icons. Nothing is sent until the
                // title's right button is pressed.
                flag=1;
                manIv.setVisibility(View.VISIBLE);
                womenIv.setVisibility(View.INVISIBLE);
            }
        });
        womenRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag=2;
                manIv.setVisibility(View.INVISIBLE);
                womenIv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "修改性别", "完成");
        title.setOnleftBack();
        findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNet();
            }
        });
    }
    void doNet(){
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s","/User/updateUserInfo");
            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
            params.addQueryStringParameter("token",PreferencesUtils.getString(this,"token"));
            params.addQueryStringParameter("sex",String.valueOf(flag));
        // The update route receives both the name and the sex. The stored username is sent with
        // the new sex, just as ReUsernameActivity sends the stored sex with the new name.
        params.addQueryStringParameter("username",PreferencesUtils.getString(this,"username"));
            NetUtils.getData(this,params,new reUserInfo());
    }

    @Override
    public void faild(int i) {
        Toast.makeText(ReSexActivity.this,"少年你没开网络吧！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void succuss(Object o) {
        reUserInfo re= (reUserInfo) o;
        if (re.getCode()==1){
            // This already stores flag, so the branches below write the same value a second time
            // when flag is 1 or 2.
            PreferencesUtils.putInt(this,"sex",flag);
            Intent i =new Intent();
            i.putExtra("2",flag);
            // The result must be set before finish so the caller receives flag.
            setResult(1002,i);
            if(flag==1){
                PreferencesUtils.putInt(this,"sex",1);
            }else if(flag==2){
                PreferencesUtils.putInt(this,"sex",2);
            }
            finish();
            // finish only schedules the close, so this toast is still shown.
            Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
        }else {
            // The server's message is not shown here. Every non-1 code gives the same text.
            Toast.makeText(ReSexActivity.this,"修改失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
