/*
 * Shows the accounts the user follows in a paged, pull-to-refresh list, and lets each one be
 * unfollowed. onCreate sets up the list and adapter, then asks the base activity's getData for
 * page 1. netSuc or netFail handle the reply: they refresh the adapter, stop the list's loading
 * state and close the dialog. The adapter reads the list field inherited from the base activity,
 * and the page field holds the page number the next request asks for. A successful unfollow
 * reloads the data.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Dao.FansFollowBean;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class MyFollowActivity extends HomepageBaseActivity implements XListView.IXListViewListener {

    /**
     * Starts at 1. onRefresh resets it to 1 and onLoadMore adds one before each getData call.
     */
    private int page = 1;
    private FollowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // Runs before initData, so the first getData call already sees this type.
        setType(1);
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        showLoadingDialog();
        getData(page);
    }

    /**
     * Must run before initData, because netSuc and netFail use adapter and lv_list when the reply
     * arrives.
     */
    private void initView() {
        lv_list = (XListView) findViewById(R.id.lv_list);
        lv_list.setXListViewListener(this);
        adapter = new FollowAdapter();
        lv_list.setAdapter(adapter);

    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "我的关注", "");
        title.setOnleftBack();
    }

    /**
     * Count and items come straight from the inherited list, so that list must be updated before
     * notifyDataSetChanged is called.
     */
    class FollowAdapter extends BaseAdapter {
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
            // A holder is built only for a newly inflated row. Recycled rows reuse the holder
            // stored in their tag, which is read back below.
            if (null == convertView) {
                BaseHolder holder = getFriendBaseHolder();
                convertView = View.inflate(MyFollowActivity.this, R.layout.item_follow, null);
                holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_befrom = (TextView) convertView.findViewById(R.id.text_befrom);
                holder.text_fans = (TextView) convertView.findViewById(R.id.text_fans);
                holder.img_subtract = (ImageView) convertView.findViewById(R.id.img_subtract);

                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }


            BaseHolder holder = (BaseHolder) convertView.getTag();
            holder.text_name.setText(list.get(position).getUsername());
            holder.text_fans.setText("粉丝 " + list.get(position).getFans_count() + "  关注 "
                    + list.get(position).getAttend_count());
            // A null or empty city falls back to the fixed "火星" text.
            if (TextUtils.isEmpty(list.get(position).getCity_name())) {
                holder.text_befrom.setText("来自  火星");
            } else {
                holder.text_befrom.setText("来自  " + list.get(position).getCity_name());
            }

            // A non-empty picture address is loaded remotely. Otherwise sex 2 gets the woman
            // default, and every other value, 0 included, gets the man default.
            if (list.get(position).getFace_pic() != null && !list.get(position).getFace_pic().equals("")) {
                getBitmapUtils().display(holder.img_head, list.get(position).getFace_pic());
            } else {
                if (list.get(position).getSex() == 2) {
                    holder.img_head.setImageResource(R.mipmap.default_woman);
                } else {
                    holder.img_head.setImageResource(R.mipmap.default_man);
                }
            }
            setToOtherHp(holder.img_head, list.get(position).getId());

            holder.img_subtract.setImageResource(R.mipmap.cancle_follow);
            // The listener is replaced each time the row is bound, so it always acts on the id at
            // the current position.
            holder.img_subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before doFollowOperation so the request is made with it.
                    setFollowOpFlag(2);
                    doFollowOperation(list.get(position).getId());
                    MyHomepageActivity.refresh = true;
                }
            });
            return convertView;
        }
    }

    @Override
    protected void followSuc(int flag) {
        super.followSuc(flag);
        // Reloads with the current page value, which is not reset to 1 here.
        initData();
    }

    @Override
    public void netSuc(ArrayList<FansFollowBean> dataList) {
        super.netSuc(dataList);
        adapter.notifyDataSetChanged();
        HDHelper.getHdHelper().stopXListView(lv_list, page);
        dismissLoadingDialog();
    }

    @Override
    protected void netFail() {
        super.netFail();
        // page takes whatever value the helper returns, so a failed load can change the number
        // used by the next request.
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv_list, page);
        dismissLoadingDialog();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        // After page 1 has loaded, this requests page 2. If that request fails, netFail may then
        // change page through the helper.
        page++;
        getData(page);
    }
}
