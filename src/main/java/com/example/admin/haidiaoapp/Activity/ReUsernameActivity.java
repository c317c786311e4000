/*
 * Edits the user's nickname. A TextWatcher cleans the input as it is typed: it removes spaces and
 * a fixed set of characters and cuts the text at mMaxLenth characters. The right button rejects an
 * empty field; otherwise doNet sends the trimmed name with the stored sex to the user-info update
 * route. On a reply code of 1, the name is saved to the "username" preference and returned with
 * result code 1001 under extra key "1". Otherwise the server's message is shown.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ReUsernameActivity extends HDBaseActivity implements NetUtils.resultCallBack{
    EditText et;
    /**
     * Maximum nickname length in characters, enforced in afterTextChanged.
     */
    int mMaxLenth = 7;
    TextView textView;
    /**
     * Result intent, created in intiView and filled in succuss.
     */
    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_username);
        initTitle();
        intiView();
    }
    private void intiView(){
        i = new Intent();
        et = (EditText) findViewById(R.id.rename_et);
        et.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This value is overwritten below with the field length, which is what
                // afterTextChanged compares against the limit.
                cou = before + count;
                String editable = et.getText().toString();
                String str = stringFilter(editable.toString());
                // setText triggers the watcher again. Because the cleaned text has nothing left to
                // strip, the second pass skips this branch and the recursion stops.
                if(!editable.equals(str)){
                    et.setText(str);
                }
                // Setting the text moves the cursor back to the start, so it is placed at the end
                // again.
                et.setSelection(et.length());
                cou = et.length();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing an eighth character gives cou 8, which is greater than 7. The
                // selection end is 8, so delete(7, 8) removes that character. The deletion fires
                // the watcher again, this time with length 7, so nothing more is removed.
                if (cou > mMaxLenth) {
                    selectionEnd = et.getSelectionEnd();
                    s.delete(mMaxLenth, selectionEnd);
                }
            }
        });
        textView = (TextView) findViewById(R.id.right_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the field after trim, so a field left empty by the filter is rejected
                // before any request.
                if(et.getText().toString().trim().isEmpty()){
                    Toast.makeText(ReUsernameActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    doNet();
                }
            }
        });
    }
    /**
     * Removes every space, then each of & / \ : * ? < > | " newline and tab. Example: "a b*c?"
     * becomes "abc". The backslash is written four times because Java escaping and regex escaping
     * each halve it.
     */
    public static String stringFilter(String str)throws PatternSyntaxException {
        str = str.replace(" ", "");
        String regEx="[&/\\\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "修改昵称", "完成");
        title.setOnleftBack();
    }
    private void doNet(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/updateUserInfo");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        // The stored sex is resent so the update route keeps the current value while the name
        // changes.
        params.addQueryStringParameter("sex", String.valueOf(PreferencesUtils.getInt(this, "sex")));
        params.addQueryStringParameter("username", et.getText().toString().trim());
        NetUtils.getData(this, params, new CodeAndMessage ());
    }
    @Override
    public void faild(int i) {
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object o) {
        CodeAndMessage cam = (CodeAndMessage) o;
        if (cam.getCode() == 1){
            ToastUtil.showMessage("修改成功");
            i.putExtra("1",et.getText().toString());
            // The result is set before finish so the caller receives the new name.
            setResult(1001, i);
            PreferencesUtils.putString(this,"username",et.getText().toString());
            finish();
        } else {
            ToastUtil.showMessage(cam.getMessage());
        }
    }
}
