/*
 * Lists the fans of another user and lets the viewer follow or unfollow each one. The inherited
 * HomepageBaseActivity does the fetching through getData(page) and owns the shared list and
 * lv_list fields. It calls back into netSuc, netFail and followSuc, which this activity overrides
 * to update the adapter and stop the list's refresh state. Type 2 and the uid from the intent are
 * set before the first getData call.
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

public class OtherFansActivity extends HomepageBaseActivity implements XListView.IXListViewListener {

    FansAdapter fansAdapter;
    /**
     * Current page; refresh sets it to 1 and load-more increments it before fetching again.
     */
    int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        // The list type passed to the base class is 2 here, while the follow screen passes 1.
        setType(2);
        setUid(getIntent().getIntExtra("uid",-99));
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        getData(page);
    }

    @Override
    protected void netSuc(ArrayList<FansFollowBean> dataList) {
        // The base class first drops invalid and repeated rows from the inherited list, which the
        // adapter reads directly; then the adapter is notified.
        super.netSuc(dataList);
        fansAdapter.notifyDataSetChanged();
        // The refresh or load indicator is stopped only after the adapter has been notified, and
        // it is told the page just loaded.
        HDHelper.getHdHelper().stopXListView(lv_list, page);
    }

    @Override
    protected void netFail() {
        // This override does not call super.netFail(); it only reassigns page from the helper's
        // result for the current page.
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv_list, page);
    }

    private void initTitle() {
        InitTitle initTitle = new InitTitle(this);
        initTitle.initTitle(R.mipmap.goback,"他的粉丝","");
        initTitle.setOnleftBack();
    }
    private void initView() {
        initListView();

    }
    private void initListView() {
        lv_list = (XListView) findViewById(R.id.fans_list);
        lv_list.setXListViewListener(this);
        fansAdapter = new FansAdapter();
        lv_list.setAdapter(fansAdapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        page++;
        initData();
    }


    @Override
    protected void followSuc(int flag) {
        // After a follow or unfollow succeeds, the current page is fetched again so each row's
        // follow state is rebuilt from the server.
        super.followSuc(flag);
       initData();
    }

    /**
     * Holds no data of its own; every method reads the inherited list, so changes to that list
     * appear only after notifyDataSetChanged.
     */
    class FansAdapter extends BaseAdapter{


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
            // Views and the holder are built only for a new row; recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                BaseHolder holder = getFriendBaseHolder();
                convertView = View.inflate(OtherFansActivity.this, R.layout.fans_item, null);
                holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_befrom = (TextView) convertView.findViewById(R.id.text_befrom);
                holder.text_fans = (TextView) convertView.findViewById(R.id.text_fans);
                holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }
            BaseHolder holder = (BaseHolder) convertView.getTag();
            holder.text_name.setText(list.get(position).getUsername());
            holder.text_fans.setText("粉丝 " + list.get(position).getFans_count()+"  关注 "+list.get(position).getAttend_count());
            // A null or empty city shows a fixed placeholder place instead.
            if (TextUtils.isEmpty(list.get(position).getCity_name())) {
                holder.text_befrom.setText("来自  火星");
            } else {
                holder.text_befrom.setText("来自  " + list.get(position).getCity_name());
            }
            // Passes the head image and the row's user id to the base class helper.
            setToOtherHp(holder.img_head,list.get(position).getId());
            // Without a face picture, the default avatar depends on sex: 2 gets the woman image,
            // and any other value gets the man image.
            if (list.get(position).getFace_pic() != null && !list.get(position).getFace_pic().equals("")) {
                getBitmapUtils().display(holder.img_head, list.get(position).getFace_pic());
            } else {
                if (list.get(position).getSex() == 2) {
                    holder.img_head.setImageResource(R.mipmap.default_woman);
                } else {
                    holder.img_head.setImageResource(R.mipmap.default_man);
                }
            }
            // The follow button is hidden on the row for the signed-in user.
            if (list.get(position).getId() == HDHelper.getHdHelper().getCurrentUserId()) {
                holder.img_add.setVisibility(View.GONE);
            } else {
                holder.img_add.setVisibility(View.VISIBLE);
            }
            if (list.get(position).isAttend()) {
                holder.img_add.setImageResource(R.mipmap.cancle_follow);
            } else {
                holder.img_add.setImageResource(R.mipmap.add_follow2);
            }
            // The listener is set again on every bind because recycled views carry the listener
            // from their previous position.
            holder.img_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Flag 2 is chosen when the row is already followed and 1 otherwise. The base
                    // class then acts on the row's id, and success ends in followSuc, which
                    // reloads the page.
                    if (list.get(position).isAttend()) {
                        setFollowOpFlag(2);
                    }else {
                        setFollowOpFlag(1);
                    }
                    doFollowOperation(list.get(position).getId());
                    OtherHomepageActivity.refresh1= true;
                }
            });
            return convertView;
        }
    }
}
