/*
 * Lists, page by page, the topics a given user has posted, commented on or liked, fetched from the
 * /User/myTopic endpoint. onCreate reads the uid and sends the first request, and the XListView's
 * refresh and load-more callbacks change the shared page counter before calling initData again.
 * succuss either replaces the backing list (page 1) or appends to it, and the adapter reads that
 * field directly. Tapping a row's detail area opens ForumDetailsActivity for that topic.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.ForumDetailsActivity;
import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Dao.TopicBean;
import com.example.admin.haidiaoapp.Dao.TopicEntity;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 参与的话题
 */
public class TopicJoinActivity extends HDBaseActivity implements NetUtils.resultCallBack,XListView.IXListViewListener {


    /**
     * One-based page index: onRefresh resets it to 1 and onLoadMore increments it. A failed
     * request, or an empty page after the first, hands it back to be rolled back or reduced.
     */
    int page=1;
    int uid;
    private XListView topicOperationList;
    private ArrayList<TopicBean> list;
    private TopicOperationAdapter topicOperationAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_join);
        // Registered here and paired with addBackOnce in onDestroy; both also run on the
        // early-finish path.
        ActivityManager.getInstance().addToHomepageGroup(this);
        // -99 marks a missing extra; unlike the other-homepage screen, 0 is accepted here.
        uid=getIntent().getIntExtra("uid",-99);
        if (uid==-99) {
            ToastUtil.showMessage("未获取到用户id");
            finish();
        } else {
            initData();
            initTitle();
            initView();
            setListener();
        }
    }

    private void setListener() {
    }

    private void initData() {
        showLoadingDialog();
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s", "/User/myTopic");
        params.addQueryStringParameter("uid", String.valueOf(uid));
        // "p" carries the page currently being requested.
        params.addQueryStringParameter("p", String.valueOf(page));
        NetUtils.getData(this, params, new TopicEntity());
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback,"参与的话题","");
        title.setOnleftBack();
    }



    private void initView() {
        initListView();
    }

    private void initListView() {
        topicOperationList = (XListView) findViewById(R.id.topicOperationList);
        topicOperationList.setXListViewListener(this);
        // Starts empty, so the adapter reports no rows until the first successful reply.
        list = new ArrayList<>();
        topicOperationAdapter = new TopicOperationAdapter();
        topicOperationList.setAdapter(topicOperationAdapter);
    }


    class  TopicOperationAdapter extends BaseAdapter{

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row's views are found once, kept in a Holder stored as the tag, and reused
            // whenever the row is recycled.
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = View.inflate(TopicJoinActivity.this, R.layout.topic_operation_item, null);
                holder.who=(TextView)convertView.findViewById(R.id.who);
                holder.operation=(TextView)convertView.findViewById(R.id.operation);
                holder.operation_content=(EmojiTextView)convertView.findViewById(R.id.operation_content);
                holder.time=(TextView)convertView.findViewById(R.id.time_tv);
                holder.head=(CircleImageView)convertView.findViewById(R.id.head);
                holder.topic_content=(EmojiTextView)convertView.findViewById(R.id.topic_content);
                holder.to_detail_container=(RelativeLayout)convertView.findViewById(R.id.to_detail_container);
                convertView.setTag(holder);
                AutoUtils.auto(convertView);
            }

            Holder holder= (Holder) convertView.getTag();

            // Rows read "我" when the uid is the current user's; otherwise they use the "name"
            // extra, falling back to "他" when it is absent.
            if (uid==HDHelper.getHdHelper().getCurrentUserId()) {
                holder.who.setText("我");
            } else {
                if (getIntent().getStringExtra("name") != null) {
                    holder.who.setText(getIntent().getStringExtra("name"));
                } else {
                    holder.who.setText("他");
                }
            }

            holder.topic_content.setAligment(1);
            holder.topic_content.setSolutionPlanOpen();
            holder.topic_content.setText(list.get(position).getTopic_content());

            // A missing face_pic falls back to a bundled avatar by sex, where 2 selects the woman
            // icon.
            if (list.get(position).getFace_pic()!=null&&!list.get(position).getFace_pic().equals("")) {
                getBitmapUtils().display(holder.head, list.get(position).getFace_pic());
            } else {
                if (list.get(position).getSex()==2) {
                    holder.head.setImageResource(R.mipmap.default_woman);
                } else {
                    holder.head.setImageResource(R.mipmap.default_man);
                }
            }

            holder.time.setText(ToOther.getAccurateTime(list.get(position).getCreate_date()));

            // The listener is set again on every bind so a recycled row opens the topic at its
            // current position. "nedd_net" is the key the detail screen receives, as spelled here.
            holder.to_detail_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getContext(), ForumDetailsActivity.class);
                    intent.putExtra("nedd_net",true);
                    intent.putExtra("topic_id",list.get(position).getId());
                    startActivity(intent);

                }
            });

            holder.operation_content.setAligment(0);
            holder.operation_content.setSolutionPlanOpen();
            // Type codes are "r" comment, "t" posted and "p" liked; only a comment shows the reply
            // text. Any other code leaves both views as the row's previous binding set them.
            switch (list.get(position).getType()) {
                case "r"://评论
                    holder.operation.setText("评论了该话题");
                    holder.operation_content.setVisibility(View.VISIBLE);
                    holder.operation_content.setText(list.get(position).getReply_content());
                    break;
                case "t"://发表了话题
                    holder.operation.setText("发表了话题");
                    holder.operation_content.setVisibility(View.GONE);
                    break;
                case "p"://赞
                    holder.operation.setText("赞了该话题");
                    holder.operation_content.setVisibility(View.GONE);
                    break;
            }

            return convertView;
        }

        class Holder{
            TextView who,operation,time;
            RelativeLayout to_detail_container;
            EmojiTextView operation_content,topic_content;
            CircleImageView head;
        }
    }

    @Override
    public void faild(int i) {
        dismissLoadingDialog();
        ToastUtil.showMessage(R.string.net_fail);
        // The page value returned by stopXListViewForFaild replaces the current one.
        page = HDHelper.getHdHelper().stopXListViewForFaild(topicOperationList, page);
    }

    @Override
    public void succuss(Object o) {
        dismissLoadingDialog();

            // Called with the current page before the reply is examined, so it runs on both
            // successful and rejected replies.
            HDHelper.getHdHelper().stopXListView(topicOperationList, page);
            TopicEntity entity = (TopicEntity) o;
            if (entity.getCode() == 1) {
                if (entity.getList() != null && entity.getList().size() != 0) {
                    if (page==1) {
                        // Page 1 swaps in the reply's list object; the adapter reads the field, so
                        // it sees the new data on notifyDataSetChanged.
                        list= entity.getList();
                    } else {
                        ArrayList<TopicBean> temp=entity.getList();
                        // Later pages are appended, e.g. 10 rows already shown plus a 10-row page
                        // 2 gives 20.
                        for (TopicBean bean :
                                temp) {
                            list.add(bean);
                        }
                    }
                    topicOperationAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page clears the list. After an empty later page, the next
                    // load-more asks for the same page number again.
                    if (page==1) {
                        list.clear();
                        topicOperationAdapter.notifyDataSetChanged();
                    } else {
                        page--;
                    }
                    // The same "all loaded" toast appears for an empty first page and for an empty
                    // later page.
                    ToastUtil.showMessage(R.string.refresh_all);
                }
            } else {
                // A code other than 1 shows the server's message and leaves the list unchanged.
                ToastUtil.showMessage(entity.getMessage());
            }

    }

    @Override
    public void onRefresh() {
        page = 1;
        // Setting page to 1 makes succuss replace the list rather than append.
        initData();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, so the reply handler sees the new page number.
        page++;
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().addBackOnce();
    }
}
