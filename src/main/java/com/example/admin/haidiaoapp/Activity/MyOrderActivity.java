/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh, and lets the user delete
 * an order after confirming in a dialog. initList builds a query from the stored user id and token
 * plus the current page. NetUtils returns the parsed OrderEntity to succuss or faild on this
 * activity. The page counter is shared by refresh, load-more and both callbacks: it is changed
 * before a request and rolled back when a later page fails or comes back empty. The adapter reads
 * the list field directly, so new data reaches the screen by replacing or appending to that list
 * and then notifying.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.OrderBean;
import com.example.admin.haidiaoapp.Dao.OrderEntity;
import com.example.admin.haidiaoapp.Fragment.DeleteActivityDialog;
import com.example.admin.haidiaoapp.Fragment.SureDeleteDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * Acts as its own network callback and XListView listener, so list responses and pull gestures all
 * return to this class.
 */
public class MyOrderActivity extends HDBaseActivity implements NetUtils.resultCallBack, XListView.IXListViewListener {

    /**
     * Confirmation dialog from the latest tap on a delete button; each tap replaces it with a new
     * instance.
     */
    private SureDeleteDialog dialog2;
    XListView myOrderLv;
    /**
     * One-based page number sent as p; onRefresh resets it to 1 and onLoadMore increments it
     * before requesting.
     */
    int page = 1;
    BitmapUtils bitmapUtils;
    /**
     * Backing data for myAdapter; succuss may swap in a new object on page 1, which the adapter
     * picks up because it reads this field on every call.
     */
    ArrayList<OrderBean> list;
    OrderEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Loads avatar URLs into row images in getView.
        bitmapUtils = new BitmapUtils(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "个人订单", "");
        title.setOnleftBack();
    }

    private void initView() {
        myOrderLv = (XListView) findViewById(R.id.my_order_lv);
        //设置XListView的属性
        myOrderLv.setPullRefreshEnable(true);
        myOrderLv.setPullLoadEnable(true);
        myOrderLv.setXListViewListener(this);

        // The list and adapter must exist before initList, because the response handler adds to
        // the list and notifies the adapter.
        list = new ArrayList<>();
        thisAdapter = new myAdapter();
        myOrderLv.setAdapter(thisAdapter);
        initList();
    }

    private void initList() {
        RequestParams params = new RequestParams();
        // s selects the server action, type is always 1 here, and p carries the current page, e.g.
        // two load-mores after a refresh send p=3.
        params.addQueryStringParameter("s", "/User/myOrder");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("p", String.valueOf(page));
        params.addQueryStringParameter("type", String.valueOf(1));
        // The empty OrderEntity tells NetUtils which type to parse into; the result arrives in
        // succuss or faild.
        NetUtils.getData(this, params, new OrderEntity());
    }

    @Override
    public void faild(int code) {
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again;
        // a failed page 1 leaves page at 1.
        if (page > 1) page--;
        Toast.makeText(MyOrderActivity.this, "请检查网络,稍后重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void succuss(Object result) {
        OrderEntity entity = ((OrderEntity) result);
        if (entity.getCode() == 1) {
            if (entity.getList() != null) {
                // Page 1 replaces the whole list, dropping rows loaded before; later pages are
                // appended in server order, e.g. 10 orders on page 1 plus 10 on page 2 give 20
                // rows.
                if (page == 1) {
                    list = entity.getList();
                } else {
                    ArrayList<OrderBean> temp = entity.getList();
                    for (OrderBean bean : temp) {
                        list.add(bean);
                    }
                }
                thisAdapter.notifyDataSetChanged();
            } else {
                // A missing list on a later page means the end was reached, so page steps back to
                // the last page that had data; on page 1 the previous list stays as it was.
                if (page > 1) page--;
                Toast.makeText(MyOrderActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A non-1 code shows the server's message and leaves the list unchanged.
            Toast.makeText(MyOrderActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
            thisAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        initList();
        // The indicator is stopped right after the request is issued, not when its response comes
        // back.
        myOrderLv.setRefreshTime(ToOther.toNormalTime(String.valueOf(System.currentTimeMillis())));
        myOrderLv.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; faild and the empty-page branch of succuss roll it back.
        page++;
        initList();
        myOrderLv.setRefreshTime(ToOther.toNormalTime(String.valueOf(System.currentTimeMillis())));
        myOrderLv.stopLoadMore();
    }

    class myAdapter extends BaseAdapter {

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
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Views are looked up once per inflated row and cached in a Holder through the tag;
            // recycled rows reuse it, so every field below must be set on every call.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(MyOrderActivity.this, R.layout.order_list_item, null);
                holder.v = convertView.findViewById(R.id.cut_line);
                holder.titleRl = (RelativeLayout) convertView.findViewById(R.id.order_activity_rl);
                holder.title_name = (TextView) convertView.findViewById(R.id.order_activity_name);
                holder.title_date = (TextView) convertView.findViewById(R.id.order_activity_date);
                holder.deleteIv = (ImageView) convertView.findViewById(R.id.order_delete_bt);
                holder.contentHead = (ImageView) convertView.findViewById(R.id.order_userhead);
                holder.content_name = (TextView) convertView.findViewById(R.id.order_username);
                holder.content_number = (TextView) convertView.findViewById(R.id.order_number);
                holder.content_date = (TextView) convertView.findViewById(R.id.order_date);
                holder.phone_number = (TextView) convertView.findViewById(R.id.phone_number);
                holder.car_number = (TextView) convertView.findViewById(R.id.car_number);
                holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
                convertView.setTag(holder);
            }
            // Grouping compares only neighbouring rows, so it relies on orders of one activity
            // arriving together: activity ids 5, 5, 7 show headers on rows 0 and 2 only.
            holder = (Holder) convertView.getTag();
            // Hide the activity header when this order belongs to the same activity as the previous one
            if (position > 0 && list.get(position).getActivity_id() == list.get(position - 1).getActivity_id()) {
                holder.titleRl.setVisibility(View.GONE);
                holder.v.setVisibility(View.GONE);
            } else {
                holder.titleRl.setVisibility(View.VISIBLE);
                holder.v.setVisibility(View.VISIBLE);
            }
            try {
                // If getFace_pic() returns null, equals throws and the catch block below applies
                // the same sex-based default avatar.
                if (!list.get(position).getFace_pic().equals("")) {
                    bitmapUtils.display(holder.contentHead, list.get(position).getFace_pic());
                } else {
                    // A sex other than 1 or 2 clears the image here.
                    if (list.get(position).getSex() == 1)
                        holder.contentHead.setImageResource(R.mipmap.default_man);
                    else if (list.get(position).getSex() == 2)
                        holder.contentHead.setImageResource(R.mipmap.default_woman);
                    else
                        holder.contentHead.setImageDrawable(null);
                }
            } catch (Exception e) {
                // Reached for any exception in the block above, including one thrown by display,
                // and repeats the default-avatar choice.
                if (list.get(position).getSex() == 1)
                    holder.contentHead.setImageResource(R.mipmap.default_man);
                else if (list.get(position).getSex() == 2)
                    holder.contentHead.setImageResource(R.mipmap.default_woman);
                else
                    holder.contentHead.setImageDrawable(null);
            }
            // A new listener is set on each bind so that it captures this row's position rather
            // than one left from a recycled view.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog2 = SureDeleteDialog.newInstance(null, null);
                    dialog2.setCallback(new DeleteActivityDialog.Callback() {
                        @Override
                        public void returnReasonFlag(int reasonFlag) {
                            // Only flag 1 starts the delete request; any other flag does nothing
                            // here.
                            if (reasonFlag == 1) {
                                doNet(position);
                            }
                        }
                    });
                    dialog2.show(getSupportFragmentManager(), null);

                }
            });
            holder.title_name.setText(list.get(position).getTitle());

            // The creation timestamp is turned into a string and formatted as year-month-day
            // hour:minute; pay_date below is handled the same way.
            holder.title_date.setText("发布时间  " + ToolUtils.formatTimeStamp("" + String.valueOf(list.get(position).getCreate_date()), "yyyy-MM-dd HH:mm"));
            holder.content_name.setText(list.get(position).getUsername());
            holder.content_number.setText("订单编号  " + list.get(position).getOrder_sn());
            holder.content_date.setText("交易时间  " + ToolUtils.formatTimeStamp("" + String.valueOf(list.get(position).getPay_date()), "yyyy-MM-dd HH:mm"));
            // The phone and car fields are only filled in when isShow() is true; otherwise they are
            // hidden, so a recycled row does not keep the previous order's car.
            if (list.get(position).isShow()) {
                holder.phone_number.setVisibility(View.VISIBLE);
                holder.phone_number.setText("车主电话  " + list.get(position).getCarOwnerMobile());
                holder.car_number.setVisibility(View.VISIBLE);
                holder.car_number.setText("车牌号码  " + list.get(position).getCar_number());
                holder.car_type.setVisibility(View.VISIBLE);
                holder.car_type.setText("车辆类型  " + list.get(position).getCar_type());
            } else {
                holder.phone_number.setVisibility(View.GONE);
                holder.car_number.setVisibility(View.GONE);
                holder.car_type.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class Holder {
        TextView car_number;
        ImageView contentHead;
        TextView car_type;
        TextView content_name;
        TextView content_number;
        TextView content_date;
        TextView phone_number;
        ImageView deleteIv;
        TextView title_name;
        TextView title_date;
        View v;
        RelativeLayout titleRl;
    }

    /**
     * Deletes the order at the given position by its oid, then reloads the list from the first
     * page.
     */
    private void doNet(int position) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/delOrder");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(MyOrderActivity.this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(MyOrderActivity.this, "token"));
        // The server identifies the order by its oid taken from the list entry, not by the row
        // position.
        params.addQueryStringParameter("order_id", String.valueOf(list.get(position).getOid()));
        // Uses its own callback rather than the activity, so the delete response never reaches the
        // list-parsing succuss above.
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int code) {
                ToastUtil.showMessage(R.string.net_fail);
            }

            @Override
            public void succuss(Object result) {
                CodeAndMessage cam = (CodeAndMessage) result;
                if (cam.getCode() == 1) {
                    ToastUtil.showMessage("操作成功");
                    // The last remaining order is removed locally because a page-1 reload that
                    // returns no list leaves list untouched and would otherwise keep the deleted
                    // entry.
                    if (list.size() == 1) {
                        list.remove(0);
                    }
                    // Reloads from page 1 so the list is replaced with the server's current
                    // orders.
                    page = 1;
                    initList();
                } else {
                    ToastUtil.showMessage(cam.getMessage());
                }
            }
        }, params, new CodeAndMessage());
    }

    /**
     * Created in initView before the first request; succuss calls notifyDataSetChanged on it, so
     * it must be set by then.
     */
    myAdapter thisAdapter;
}
