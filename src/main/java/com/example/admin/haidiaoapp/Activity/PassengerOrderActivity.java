/*
 * Shows the signed-in user's passenger orders as a pull-to-refresh, load-more list. initData sends
 * a paged /User/myOrder query built from the stored id and token. onReply replaces the rows for
 * page 1 or appends them for later pages, and MyAdapter draws one row per group with a nested view
 * per order inside it. The page field is shared by the refresh and load-more handlers and the
 * reply code, which moves it back when a later page fails or comes back empty. Tapping a row's
 * delete icon sends /User/delOrder and drops that group locally on success.
 */
package com.example.admin.haidiaoapp.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.OrderBean2;
import com.example.admin.haidiaoapp.Dao.OrderBean_Bean;
import com.example.admin.haidiaoapp.Dao.OrderEntity2;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 乘客订单Activity
 */
public class PassengerOrderActivity extends AutoLayoutActivity implements
		NetUtils.resultCallBack, XListView.IXListViewListener {
	private XListView xlv;
	private ArrayList<OrderBean2> list;
	private OrderEntity2 entity;
	private MyAdapter myAdapter;

	private BitmapUtils bitmapUtils;
	private Handler myHandler;
	/**
	 * Page to request next: it starts at 1, is set back to 1 by a refresh, is raised by load-more,
	 * and is lowered again when that page yields nothing.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_order);
		initTitle();
		initView();
		initData();
	}

	// 初始化title
	private void initTitle() {
		InitTitle title = new InitTitle(this);
		title.initTitle(R.mipmap.goback, "乘客订单", "");
		title.setOnleftBack();
	}

	// 初始化组件
	private void initView() {
		xlv = (XListView) findViewById(R.id.passenger_order_lv);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setAutoLoadEnable(false);
		xlv.setXListViewListener(this);
		xlv.setRefreshTime(getTime());

		bitmapUtils = new BitmapUtils(this);

		myHandler = new Handler();
	}

	// 访问网络获取数据
	private void initData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "/User/myOrder");
		params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
		params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
		params.addQueryStringParameter("p", page + "");
		params.addQueryStringParameter("type", String.valueOf(2));
		// The reply is parsed into an OrderEntity2 and delivered, with the page it asked for, to
		// onReply or faild on this activity.
		final int reqPage = page;
		NetUtils.getData(new NetUtils.resultCallBack() {

			@Override
			public void succuss(Object obj) {
				onReply(obj, reqPage);
			}

			@Override
			public void faild(int code) {
				PassengerOrderActivity.this.faild(code);
				// Roll back only if no refresh or further load-more has changed page since.
				// Example: load-more raises page to 3 and the request fails; page is still 3, so
				// it drops to 2 and the next load-more asks for 3 again.
				if (reqPage > 1 && page == reqPage) {
					page--;
				}
			}
		}, params, new OrderEntity2());
	}

	// 删除订单网络请求
	private void doNet(int groupPosition) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "/User/delOrder");
		params.addQueryStringParameter("user_id",String.valueOf(PreferencesUtils.getInt(this, "id")));
		params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));

		// groupPosition indexes list as it is now; notifyDataSetChanged reruns getView, which
		// rebinds each row's delete listener to its new position after a removal.
		params.addQueryStringParameter("order_id", String.valueOf(list.get(groupPosition).getOid()));
		NetUtils.getData(new NetUtils.resultCallBack() {

			@Override
			public void succuss(Object obj) {
				CodeAndMessage cam = (CodeAndMessage) obj;
				if (cam.getCode() == 1) {
					// A duration of 0 is Toast.LENGTH_SHORT. Success shows a toast and drops the
					// deleted group from the rows shown.
					Toast.makeText(PassengerOrderActivity.this, "操作成功！！！", Toast.LENGTH_SHORT)
							.show();
					list.remove(groupPosition);
					notifyAdapter();
				} else {
					Toast.makeText(PassengerOrderActivity.this,
							cam.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void faild(int code) {
				ToastUtil.showMessage(R.string.net_fail);
			}
		}, params, new CodeAndMessage());
	}

	// 初始化适配器
	private void initAdapter() {
		// The adapter is built once and reused; MyAdapter reads list through the field, so after a
		// page-one reply points list at a new ArrayList, setting the adapter again is enough.
		if (myAdapter == null) {
			myAdapter = new MyAdapter();
		}
		xlv.setAdapter(myAdapter);
	}

	// 刷新适配器
	private void notifyAdapter() {
		// Needs myAdapter, which initAdapter creates only after a page-one reply with rows.
		myAdapter.notifyDataSetChanged();
	}

	// 网络请求失败
	@Override
	public void faild(int code) {
		ToastUtil.showMessage("服务器连接失败!");
	}

	// 网络请求成功
	@Override
	public void succuss(Object obj) {
		// The activity's own callback carries no request page, so it uses the current page field.
		onReply(obj, page);
	}

	// Handles a reply for the page it was requested with.
	private void onReply(Object obj, int page) {
		entity = (OrderEntity2) obj;

		if (entity.getCode() == 1) {
			// A missing or empty list leaves the rows already shown untouched, and a load-more
			// page counter is moved back.
			if (entity.getList() != null && entity.getList().size() > 0) {
				if (page == 1) {
					list = entity.getList();
					initAdapter();
				} else {
					ArrayList<OrderBean2> lt = entity.getList();
					if (lt != null && lt.size() > 0) {
						for (int i = 0; i < lt.size(); i++) {
							list.add(lt.get(i));
						}
					}
					notifyAdapter();
				}
			}
		} else {
			Toast.makeText(this, entity.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Example: load-more moved page to 2 and the reply has code 1 but an empty list; 2 > 1 and
		// this.page is still 2, so it returns to 1. If a refresh reset this.page to 1 first, the
		// check fails and nothing changes.
		if (page > 1 && this.page == page && (entity.getCode() != 1
				|| entity.getList() == null || entity.getList().size() == 0)) {
			this.page--;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// After a 2500 ms delay on the Handler made in initView, the page is reset and page one is
		// requested again.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				initData();
				// onLoad runs right after the request is sent, not when its reply comes, so the
				// pull indicators stop before any new rows arrive.
				onLoad();
			}
		}, 2500);
	}

	// 加载
	@Override
	public void onLoadMore() {
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// page is raised before initData reads it, so the request asks for the next page;
				// onReply or the failure callback lowers it if that page brings nothing.
				page++;
				initData();
				onLoad();
			}
		}, 2500);
	}

	private void onLoad() {
		xlv.stopRefresh();
		xlv.stopLoadMore();
		xlv.setRefreshTime(getTime());
	}

	private String getTime() {
		// Month-day hour:minute stamp shown as the list's last-refresh time.
		SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sd.format(new Date());
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only reached once the first page-one reply with rows has set list and attached the
			// adapter.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// posi is captured by the delete listener so a click deletes the group bound at this
			// position.
			final int posi = position;
			ViewHolder vh = null;
			// New rows inflate item_person_order and cache its views in a ViewHolder stored as the
			// tag; recycled rows reuse it, and AutoUtils.autoSize scales only freshly inflated
			// rows.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(PassengerOrderActivity.this)
						.inflate(R.layout.item_person_order, null);
				vh.lay_addview = (LinearLayout) convertView
						.findViewById(R.id.lay_addview);
				vh.text_active_time = (TextView) convertView
						.findViewById(R.id.text_active_time);
				vh.text_active_title = (TextView) convertView
						.findViewById(R.id.text_active_title);
				vh.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);
				convertView.setTag(vh);
				AutoUtils.autoSize(convertView);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.text_active_title.setText(list.get(position)
					.getActivity());
			vh.text_active_time.setText(ToolUtils.formatTimeStamp(
					list.get(position).getParent_time()+"", "yyyy-MM-dd HH:mm"));
			vh.img_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doNet(posi);
				}
			});

			// A recycled row still holds the previous group's order views, so they are cleared
			// before one child per order is added.
			vh.lay_addview.removeAllViews();
			if (list.get(position).getOrder() != null
					&& list.get(position).getOrder().size() > 0) {
				for (int i = 0; i < list.get(position).getOrder().size(); i++) {
					View addView = LayoutInflater.from(
							PassengerOrderActivity.this).inflate(
							R.layout.item_person_order_view, null);
					addView.clearAnimation();
					addView.clearFocus();
					CircleImageView order_userhead = null;
					TextView text_name = null;
					TextView text_number = null;
					TextView text_time = null;
					TextView text_phone = null;
					View line = null;
					order_userhead = (CircleImageView) addView
							.findViewById(R.id.order_userhead);
					text_name = (TextView) addView
							.findViewById(R.id.text_name);
					text_number = (TextView) addView
							.findViewById(R.id.text_number);
					text_time = (TextView) addView
							.findViewById(R.id.text_time);
					text_phone = (TextView) addView
							.findViewById(R.id.text_phone);
					line = addView.findViewById(R.id.line);
					// The divider is shown on each child only when the group holds two or more
					// orders: 3 orders give 3 children with visible lines, while 1 order keeps the
					// layout's default visibility.
					if (list.get(position).getOrder() != null
							&& list.get(position).getOrder().size() > 1) {
						line.setVisibility(View.VISIBLE);
					}
					// With no face_pic the avatar is left as inflated.
					if (list.get(position).getOrder().get(i).getFace_pic() != null) {
						bitmapUtils.display(order_userhead,
								list.get(position).getOrder().get(i)
										.getFace_pic());
					}
					text_name.setText(list.get(position).getOrder().get(i)
							.getUsername());
					text_number.setText(list.get(position).getOrder().get(i)
							.getOrder_sn());
					// Like the parent time above, the pay date is turned into a string and
					// formatted by ToolUtils as year-month-day hour:minute.
					text_time.setText(ToolUtils.formatTimeStamp(list
							.get(position).getOrder().get(i)
							.getPay_date()+"", "yyyy-MM-dd HH:mm"));
					text_phone.setText(list.get(position).getOrder().get(i)
							.getMobile());
					vh.lay_addview.addView(addView);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's views as its tag, so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {
		LinearLayout lay_addview;
		TextView text_active_time;
		TextView text_active_title;
		ImageView img_del;
	}
}
