/*
 * Shows the user's coin balance and a paged list of credit records, with pull-to-refresh and
 * pull-up loading. initListData fetches page p, stores the balance under the "credit" preference,
 * replaces list and installs a new MyAdapter. initListData2 appends the next page to the same list
 * and notifies the existing adapter. Both requests drop records whose credit is "0" through
 * amendment. Tapping a row opens a SureDeleteDialog; on confirmation deleteScore posts the
 * record's id and model and, on success, runs initListData again. The page counter p is shared by
 * every request.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.userScoreBean;
import com.example.admin.haidiaoapp.Dao.userScoreEntity;
import com.example.admin.haidiaoapp.Fragment.DeleteActivityDialog;
import com.example.admin.haidiaoapp.Fragment.SureDeleteDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPointActivity extends HDBaseActivity implements NetUtils.resultCallBack, XListView.IXListViewListener {
    private XListView scorelv;
    /**
     * Rows shown by MyAdapter. initListData replaces it and initListData2 appends to it.
     */
    private ArrayList<userScoreBean> list;
    /**
     * Most recent page received by initListData2 or succuss. onCreate starts it empty.
     */
    private ArrayList<userScoreBean> lt;
    private MyAdapter adapter;
    /**
     * Page number sent with each credit request. onRefresh resets it to 1 and onLoadMore
     * increments it before fetching.
     */
    private int p = 1;
    private TextView disPoint;
    private SureDeleteDialog dialog;
    private ImageButton dengjia_icon;
    private LinearLayout ruleLl;
    private Button to_money_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        lt = new ArrayList<>();
        initTitle();
        // initView finds to_money_bt, so it must run before initListener attaches a click handler
        // to it, or that call would throw NullPointerException.
        initView();
        initListener();
    }

    private void initListener() {
        to_money_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMoney();
            }
        });
    }




    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "我的嗨钓币", "");
        title.setOnleftBack();

    }

    private void initView() {
        to_money_bt = (Button) findViewById(R.id.to_money_bt);
        dengjia_icon = (ImageButton) findViewById(R.id.dengjia_icon);
        ruleLl = (LinearLayout) findViewById(R.id.rule_ll);
        ruleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyPointActivity.this, ScoreRuleActivity.class));
            }
        });

        scorelv = (XListView) findViewById(R.id.score_details_lv);
        scorelv.setPullRefreshEnable(true);
        scorelv.setPullLoadEnable(true);
        scorelv.setAutoLoadEnable(false);
        // This activity receives both pull gestures through onRefresh and onLoadMore.
        scorelv.setXListViewListener(this);
        scorelv.setRefreshTime(getTime());
        disPoint = (TextView) findViewById(R.id.my_point_point);

        // Runs last because initListView uses disPoint and scorelv, which are looked up just
        // above.
        initListView();
    }



    private void toMoney() {
        Intent intent = new Intent(MyPointActivity.this, CashActivity.class);
        startActivity(intent);
    }

    private void initListView() {
        list = new ArrayList<>();
        p = 1;
        // Shows the cached balance at once. The reply to initListData overwrites it.
        disPoint.setText(PreferencesUtils.getString(this, "credit"));
        initListData();
        scorelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is ignored and every other position is shifted down by one to index
                // list, so tapping position 3 deletes list entry 2.
                if (position != 0) {
                    dialog = SureDeleteDialog.newInstance(null, null);
                    dialog.setCallback(new DeleteActivityDialog.Callback() {
                        @Override
                        public void returnReasonFlag(int reasonFlag) {
                            // Only flag 1 leads to deletion. Any other value leaves the record in
                            // place.
                            if (reasonFlag == 1) {

                                deleteScore(position - 1);
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        });
    }

    /**
     * 刷新的查询
     */
    private void initListData() {
        showLoadingDialog();
        // Asks for page p using the user id and token kept in preferences.
        RequestParams params = NetUtils.getCredit(PreferencesUtils.getInt(this, "id"), PreferencesUtils.getString(this, "token"), String.valueOf(p));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishingapp.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("runtim", responseInfo.result);
                dismissLoadingDialog();
                userScoreEntity entity = new Gson().fromJson(responseInfo.result, userScoreEntity.class);
                // Code 1 is the only reply that updates the screen. Any other code shows a failure
                // toast.
                if (entity.getCode() == 1) {
                    // Partner value 2 shows the cash-out button and hides the level icon. Any
                    // other value does the reverse.
                    if (entity.getInfo().getPartner() == 2) {
                        dengjia_icon.setVisibility(View.GONE);
                        to_money_bt.setVisibility(View.VISIBLE);
                    } else {
                        dengjia_icon.setVisibility(View.VISIBLE);
                        to_money_bt.setVisibility(View.GONE);
                    }
                    // The balance is stored first and then read back for display, so later reads
                    // of "credit" see the new value.
                    PreferencesUtils.putString(MyPointActivity.this, "credit", entity.getInfo().getCredit());

                    disPoint.setText(PreferencesUtils.getString(MyPointActivity.this, "credit"));
                    // Replaces list wholesale. A null list becomes an empty one, so
                    // MyAdapter.getCount never sees null.
                    list = entity.getList();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    amendment(list);
                    // 删掉最后一条后列表为空,也要换上新的适配器,否则列表仍以为有旧的行
                    adapter = new MyAdapter();
                    scorelv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    dismissLoadingDialog();
                    ToastUtil.showMessage("获取失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLoadingDialog();
                ToastUtil.showMessage(R.string.net_fail);
            }
        });
    }

    /**
     * Removes, in place, every record whose credit string equals "0". Stepping i back after each
     * removal rechecks the element that shifted into slot i. For example, credits
     * ["5","0","0","3"] remove index 1, recheck index 1, remove it again, and leave ["5","3"]. A
     * null or empty list is left unchanged.
     */
    void amendment(List<userScoreBean> l) {
        if (l != null && l.size() > 0) {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).getCredit().equals("0")) {
                    l.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 加载的查询
     */

    private void initListData2() {
        // Shows no loading dialog. It uses p, which onLoadMore has already incremented, so it
        // fetches the next page.
        RequestParams params = NetUtils.getCredit(PreferencesUtils.getInt(this, "id"), PreferencesUtils.getString(this, "token"), String.valueOf(p));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishingapp.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                userScoreEntity entity = new Gson().fromJson(responseInfo.result, userScoreEntity.class);
                L.e("runtim", responseInfo.result);
                if (entity.getCode() == 1) {
                    lt = entity.getList();
                    amendment(lt);
                    // Non-empty pages are appended to list after zero-credit records are removed.
                    // The adapter is notified in both branches, so this relies on an earlier
                    // successful initListData having created it.
                    if (lt != null && lt.size() > 0) {
                        for (int i = 0; i < lt.size(); i++) {
                            list.add(lt.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply code other than 1 is reported as the end of the data.
                    Toast.makeText(MyPointActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MyPointActivity.this, "请检查网络稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void faild(int i) {
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object o) {
        userScoreEntity entity = (userScoreEntity) o;
        if (entity.getCode() == 1) {
            lt = entity.getList();
            if (p == 1) {
                list = lt;
            } else {
                for (int i = 0; i < lt.size(); i++) {
                    list.add(lt.get(i));
                }
            }
            // credit 存的是字符串(见 initListData),按字符串读
            disPoint.setText(PreferencesUtils.getString(this, "credit"));
            if (list != null) {
                adapter.notifyDataSetChanged();
                onLoad();
            } else {
                list = new ArrayList<>();
                adapter.notifyDataSetChanged();
                onLoad();
                Toast.makeText(MyPointActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MyPointActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the activity's list field on every call, so a replaced or extended list appears only
     * after a notify or a new adapter.
     */
    class MyAdapter extends BaseAdapter {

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
            Holder holder;
            // Inflates and scales a row only when no recycled view is offered, and keeps its three
            // text views in a Holder tag for reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(MyPointActivity.this, R.layout.score_details_item, null);
                holder.activityName = (TextView) convertView.findViewById(R.id.score_item_activity_name);
                holder.activityDate = (TextView) convertView.findViewById(R.id.score_item_activity_date);
                holder.add_score = (TextView) convertView.findViewById(R.id.score_item_add_score);
                convertView.setTag(holder);
                AutoUtils.auto(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // For model 1 the label is username plus " - " plus t_name, or "活动返还 - " plus t_name
            // when username is null. A null t_name becomes empty, so username "A" with no t_name
            // gives "A - ". Models 2 to 6 show username alone. Any other model leaves the text
            // view unchanged.
            if (list.get(position).getModel() == 1) {
                if (list.get(position).getUsername() != null) {
                    String t = list.get(position).getT_name();
                    if (t == null)
                        t = "";
                    holder.activityName.setText(list.get(position).getUsername() + " - " + t);
                } else {
                    String t = list.get(position).getT_name();
                    if (t == null)
                        t = "";
                    holder.activityName.setText("活动返还 - " + t);
                }
            } else {
                if (list.get(position).getModel() == 2) {
                    holder.activityName.setText(list.get(position).getUsername());
                } else if (list.get(position).getModel() == 3) {
                    holder.activityName.setText(list.get(position).getUsername());
                } else if (list.get(position).getModel() == 4) {
                    holder.activityName.setText(list.get(position).getUsername());
                } else if (list.get(position).getModel() == 5) {
                    holder.activityName.setText(list.get(position).getUsername());
                } else if (list.get(position).getModel() == 6) {
                    holder.activityName.setText(list.get(position).getUsername());
                }
            }

            // The timestamp is turned into a string and formatted by ToOther as year-month-day.
            holder.activityDate.setText(ToOther.toTimeForStyle(String.valueOf(list.get(position).getTime()), "yyyy-MM-dd"));
            String mSympol = "";
            // Type 2 gets a minus sign and every other type gets a plus, so type 2 with credit
            // "30" shows "-30".
            if (list.get(position).getType() == 2) {
                mSympol = "-";
            } else {
                mSympol = "+";
            }
            holder.add_score.setText(mSympol + list.get(position).getCredit());
            return convertView;
        }
    }

    class Holder {
        TextView activityName;
        TextView activityDate;
        TextView add_score;
    }

    /**
     * position is an index into list, already shifted past the header row by the click handler.
     * Sends the route, user id, token, record id and model as query parameters. On code 1 it
     * reloads through initListData, which also refreshes the balance. Otherwise it shows the
     * server's message.
     */
    private void deleteScore(final int position) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/delCreditRecord");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("cid", String.valueOf(list.get(position).getId()));
        params.addQueryStringParameter("model", String.valueOf(list.get(position).getModel()));
        NetUtils.getData(new NetUtils.resultCallBack() {

            @Override
            public void faild(int i) {
                ToastUtil.showMessage(R.string.net_fail);
            }

            @Override
            public void succuss(Object o) {
                CodeAndMessage cam = (CodeAndMessage) o;
                if (cam.getCode() == 1) {
                    Toast.makeText(MyPointActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    initListData();
                } else {
                    Toast.makeText(MyPointActivity.this, cam.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, params, new CodeAndMessage());
    }

    @Override
    public void onRefresh() {
        // Restarts paging so initListData fetches the first page.
        p = 1;
        initListData();
        // onLoad runs as soon as the request is sent rather than when the reply arrives, so the
        // indicator stops immediately.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Increments before the request so initListData2 asks for the following page.
        p++;
        initListData2();
        onLoad();

    }

    /**
     * Stops both pull indicators and stamps the list with the current time.
     */
    private void onLoad() {
        scorelv.stopRefresh();
        scorelv.stopLoadMore();
        scorelv.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats as month-day hour:minute.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
