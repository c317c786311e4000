/*
 * Lets the user report a topic. It reads the topic id from the Intent, fetches the report reasons
 * from the server, lists them, and sends the tapped reason's id with the topic id. A missing id
 * (-1) shows a failure toast and closes the screen before any request. The list field is shared:
 * getAllReport replaces it, and both the adapter and buildParam index into it by row position. The
 * skip text opens a web page with the reporting notice.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.ReportBean;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ReportActivity extends HDBaseActivity {
    /**
     * Intent extra key the caller must set. If it is absent the value defaults to -1 and the
     * screen closes.
     */
    public static final String TOPIC_ID = "topic_id";
    private ListView report_list_view;
    /**
     * Starts empty and is replaced wholesale by the server list. The adapter is set only after
     * that, so row positions always index this list.
     */
    private ArrayList<ReportBean._ReportB> list = new ArrayList<>();
    private TextView report_skip;
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initTitle();
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        report_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                report(position);
            }
        });
        report_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWebActivity();
            }
        });
    }

    private void goWebActivity() {
        Intent intent = new Intent(getContext(),JustWebActivity.class);
        intent.putExtra("url","http://www.app.example/index.php?s=/About/index/type/4.html");
        intent.putExtra("title","举报须知");
        startActivity(intent);
    }

    private void report(int position) {
            RequestParams requestParams = buildParam(position);
            NetUtils.getData(new NetUtils.resultCallBack() {
                @Override
                public void faild(int errorNo) {
                    ToastUtil.showMessage(R.string.net_fail);
                }

                @Override
                public void succuss(Object result) {
                    CodeAndMessage codeAndMessage = (CodeAndMessage) result;
                    // On success the message is shown and the screen closes. Otherwise the message
                    // is shown and the user can pick another reason.
                    if (codeAndMessage.getCode() == 1) {
                        ToastUtil.showMessage(codeAndMessage.getMessage());
                        finish();
                    } else {
                        ToastUtil.showMessage(codeAndMessage.getMessage());
                    }
                }
            }, requestParams, new CodeAndMessage());
    }

    private RequestParams buildParam(int position) {
        // Starts from HDHelper's base parameters, then adds the route, topic id and reason id, all
        // as query parameters.
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s","/User/forReport");
        params.addQueryStringParameter("topic_id",String.valueOf(topicId));
        // position is the tapped row, which is the same index the adapter used to show that
        // reason's name.
        params.addQueryStringParameter("report_id",String.valueOf(list.get(position).getId()));
        return params;
    }

    private void initView() {
        report_list_view = (ListView)findViewById(R.id.report_list_view);
        report_skip = (TextView) findViewById(R.id.report_skip);
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback,"举报","");
        title.setOnleftBack();
    }

    private void initData() {
        topicId = getIntent().getIntExtra(TOPIC_ID,-1);
        if (topicId == -1) {
            ToastUtil.showMessage("举报失败");
            finish();
        } else {
            getAllReport();
        }
    }

    /**
     * Sets a new adapter over the list each time it is called. Each row's holder is cached in its
     * tag so recycled rows skip findViewById.
     */
    private void initListView() {
        report_list_view.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ReportHolder reportHolder = null;
                // Rows are inflated only when no recycled view is given. AutoUtils.auto scales
                // each freshly inflated layout once.
                if(convertView == null){
                    reportHolder = new ReportHolder();
                    convertView = View.inflate(getContext(),R.layout.report_item,null);
                    reportHolder.report_content = (TextView) convertView.findViewById(R.id.report_content);
                    convertView.setTag(reportHolder);
                    //将自定义的item布局进行自动布局，进行设置好自定义的百宽高
                    AutoUtils.auto(convertView);

                }

                reportHolder = (ReportHolder) convertView.getTag();
                reportHolder.report_content.setText(list.get(position).getName());
                return convertView;
            }
        });
    }

    /**
     * Fetches the report reasons with flag 1. It uses plain RequestParams rather than HDHelper's
     * base parameters.
     */
    private void getAllReport() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","/Public/getCommonClass");
        params.addQueryStringParameter("flag","1");
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int errorNo) {
                ToastUtil.showMessage(R.string.net_fail);
            }

            @Override
            public void succuss(Object result) {
                ReportBean bean = (ReportBean) result;
                if (bean.getCode() == 1) {
                    // The list is replaced before the adapter is set, so rows appear only after a
                    // code-1 reply. On any failure the list stays empty.
                    list = bean.getList();
                    initListView();
                } else {
                    ToastUtil.showMessage(bean.getMessage());
                }
            }
        },params,new ReportBean());

    }
    /**
     * Holds the one text view of a report row so recycled rows can reuse it.
     */
    class ReportHolder{
        TextView report_content;

    }
}
