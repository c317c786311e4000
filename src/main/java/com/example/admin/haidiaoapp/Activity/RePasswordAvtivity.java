/*
 * Sends the old, new and confirm passwords to the server's password-update route and acts on the
 * reply. The title's right button calls doNet, which passes this activity to NetUtils.getData as
 * the callback, so the outcome comes back through faild or succuss. A reply code of 1 opens the
 * login screen and closes this one. Any other code shows the server's message after ToOther.toUTF
 * converts it.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.lidroid.xutils.http.RequestParams;

public class RePasswordAvtivity extends HDBaseActivity implements NetUtils.resultCallBack{
    /**
     * Set in initView and read only when doNet runs, which happens on a click after onCreate has
     * finished.
     */
    EditText oldPwdEt, newPwdEt, checkPwdEt;//旧密码， 新密码， 确认密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_password_avtivity);
        initTitle();
        initView();
    }

    /**
     * 初始化EditText
     */
    private void initView(){
        oldPwdEt = (EditText) findViewById(R.id.old_pwd);
        newPwdEt = (EditText) findViewById(R.id.new_pwd);
        checkPwdEt = (EditText) findViewById(R.id.check_pwd);
    }

    private void initTitle(){
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "修改密码", "完成");
        title.setOnleftBack();
        findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNet();
            }
        });
    }

    /**
     * 修改密码方法
     */
    private void doNet(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/updateUserPwd");
        // The user id and token come from preferences written elsewhere. The id goes in the query
        // string, while the token and passwords go in the request body.
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addBodyParameter("token", PreferencesUtils.getString(this, "token"));
        // All three fields are sent exactly as typed, including empty text. What the user sees
        // then depends only on the reply code and message.
        params.addBodyParameter("old_pwd", oldPwdEt.getText().toString());
        params.addBodyParameter("new_pwd", newPwdEt.getText().toString());
        params.addBodyParameter("check_pwd", checkPwdEt.getText().toString());
        // The fresh CodeAndMessage tells NetUtils what type to parse the reply into, and succuss
        // casts the result back to it.
        NetUtils.getData(this, params, new CodeAndMessage());
    }

    @Override
    public void faild(int i) {
        Toast.makeText(this,"少年你没开网络吧！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void succuss(Object o) {
        CodeAndMessage re = (CodeAndMessage) o;
        if (re.getCode() == 1){
            Toast.makeText(RePasswordAvtivity.this,"修改成功！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(RePasswordAvtivity.this,LoginActivity.class);
            startActivity(intent);
            // Finishing after starting LoginActivity removes this screen from the back stack.
            finish();
        }else {
            Toast.makeText(RePasswordAvtivity.this,ToOther.toUTF(re.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }
}
