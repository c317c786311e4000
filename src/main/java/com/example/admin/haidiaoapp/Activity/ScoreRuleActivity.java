/*
 * Shows the rules screen for the app's coin credits. onCreate sets up the title bar, binds four
 * text views and sends a "/User/creditRule" request with the stored user id and token. The
 * activity is its own NetUtils callback. When the response code is 1, the first two rule entries
 * fill the two title and content pairs; any other code shows the server message in a toast.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.ruleBean;
import com.example.admin.haidiaoapp.Dao.ruleEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class ScoreRuleActivity extends HDBaseActivity implements NetUtils.resultCallBack{

    /**
     * Two title and content pairs: the get-score pair shows rule entry 0 and the explanation pair
     * shows rule entry 1.
     */
    TextView getScoreTvTitleTv,scoreExplainTitleTv,getScoreContentTv,scoreExplainContentTv;
    ArrayList<ruleBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        initTitle();
        initView();
    }

    private void initTitle() {
        InitTitle initTitle = new InitTitle(this);
        initTitle.initTitle(R.mipmap.goback, "嗨钓币规则", "");
        initTitle.setOnleftBack();
    }

    void initView(){
        getScoreTvTitleTv = (TextView)findViewById(R.id.get_score_title_tv);
        scoreExplainTitleTv = (TextView)findViewById(R.id.score_rule_explain_title);
        getScoreContentTv = (TextView)findViewById(R.id.get_score_content_tv);
        scoreExplainContentTv = (TextView)findViewById(R.id.score_rule_explain_content);
        doNet();
    }

    /**
     * The user id is read as an int stored under "id" and the token as a string under "token",
     * both from PreferencesUtils; the parsed ruleEntity comes back through succuss or faild on
     * this activity.
     */
    private void doNet(){
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("s","/User/creditRule");
        requestParams.addQueryStringParameter("user_id",String.valueOf(PreferencesUtils.getInt(ScoreRuleActivity.this, "id")));
        requestParams.addQueryStringParameter("token", PreferencesUtils.getString(ScoreRuleActivity.this, "token"));
        NetUtils.getData(this, requestParams, new ruleEntity());
    }

    /**
     * A failed request is ignored, so the four text views keep their layout contents.
     */
    @Override
    public void faild(int i) {

    }

    @Override
    public void succuss(Object object) {
        // The response list replaces this empty list only on code 1. Indexes 0 and 1 are read
        // directly, so success requires at least two rule entries.
        list = new ArrayList<>();
       ruleEntity ruleEntity =  (ruleEntity) object;
        if (ruleEntity.getCode() == 1){
            list = ruleEntity.getList();
            getScoreTvTitleTv.setText(list.get(0).getTitle());
            getScoreContentTv.setText(list.get(0).getContent());
            scoreExplainTitleTv.setText(list.get(1).getTitle());
            scoreExplainContentTv.setText(list.get(1).getContent());
        }else {
            Toast.makeText(this,ruleEntity.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
}
