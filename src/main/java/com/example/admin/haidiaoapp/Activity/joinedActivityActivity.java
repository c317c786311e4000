/*
 * Shows the signed-in user's joined activities in a paged pull-to-refresh list, loading each page
 * from the server through NetUtils with the stored user id, token and location. NetUtils reports
 * back through succuss or faild. Page 1 replaces the list and later pages are appended to it, then
 * duplicate entries are removed and the adapter is refreshed. For each row the adapter picks the
 * action button from the item's activity status, type and btn code, and stores a RecordEntity in
 * the button's tag. myOnClick reads that tag to decide which screen to open. pageNumber is the
 * state shared by onRefresh, onLoadMore, initList and both callbacks.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.ActiveListBean;
import com.example.admin.haidiaoapp.Dao.ActiveListInfo;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class joinedActivityActivity extends HDBaseActivity implements
		NetUtils.resultCallBack, XListView.IXListViewListener {
	private XListView listView;
	private JoinedAdapter adapter;
	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	private Context context;
	private Intent intent;
	/**
	 * Backing data for the adapter. succuss may swap in a new list object on page 1, so the
	 * adapter reads this field on every call instead of holding its own reference.
	 */
	private ArrayList<ActiveListBean> list;
	private ActiveListInfo entity;
	private Handler handler;
	/**
	 * Page to request next. It starts at 1, onRefresh resets it to 1, onLoadMore increments it,
	 * and faild replaces it with the value the helper returns.
	 */
	int pageNumber = 1;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joined);
		context = this;
		// The adapter must exist before initView, because initView attaches it to the list and
		// starts the first load.
		adapter = new JoinedAdapter();
		bitmapUtils = new BitmapUtils(this);
		handler = new Handler();
		initTitle();
		initView();
	}

	private void initTitle() {
		InitTitle title = new InitTitle(this);
		title.initTitle(R.mipmap.goback, "已参加活动", "");
		title.setOnleftBack();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.joined_activity_lv);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Created before setAdapter so getCount has a non-null list if the view lays out before
		// the first response arrives.
		list = new ArrayList<ActiveListBean>();
		listView.setAdapter(adapter);
		initList();
	}

	/**
	 * Sends one request for the current pageNumber, so callers must set pageNumber before calling.
	 * The response is parsed into an ActiveListInfo and delivered to succuss or faild. On first
	 * start, initView and onResume each call this, so page 1 is requested twice.
	 */
	private void initList() {
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "/User/myActivity");
		// The stored int id is joined with "" to turn it into a query string value. The same is
		// done for the page and the coordinates.
		params.addQueryStringParameter("user_id", PreferencesUtils.getInt(this, "id") + "");
		params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
		params.addQueryStringParameter("p", pageNumber + "");
		params.addQueryStringParameter("lng", PreferencesUtils.getDouble(this, "lng") + "");
		params.addQueryStringParameter("lat", PreferencesUtils.getDouble(this, "lat") + "");
		NetUtils.getData(this, params, new ActiveListInfo());

	}

	@Override
	public void faild(int errorCode) {
		dismissLoadingDialog();
		// Hands the list and the current page to the helper and keeps whatever page number it
		// returns.
		pageNumber = HDHelper.getHdHelper().stopXListViewForFaild(listView, pageNumber);
		ToastUtil.showMessage(R.string.net_fail);
	}

	@Override
	public void succuss(Object result) {
		dismissLoadingDialog();
		// The loading state is cleared before the response is checked, so the list recovers even
		// when the code is not "1".
		HDHelper.getHdHelper().stopXListView(listView, pageNumber);
		entity = (ActiveListInfo) result;
		// Only code "1" changes the data. Any other code shows the server's message and leaves
		// list and pageNumber as they are.
		if (entity.getCode().equals("1")) {
			if (entity.getList() != null) {
				ArrayList<ActiveListBean> temp = entity.getList();
				// Page 1 replaces the whole list, so rows from earlier pages drop out. For
				// example, if page 1 returns 10 items and a load-more returns 10 more, list holds
				// 20 before duplicates are removed.
				if (pageNumber == 1) {
					list = temp;
				} else {
					for (ActiveListBean listBean : temp) {
						list.add(listBean);
					}

				}
				// Duplicates are removed across the whole list after every page, so an entry
				// repeated on two pages also collapses. This must run before notifyDataSetChanged
				// so the adapter never shows the repeat.
				amendment2();
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(joinedActivityActivity.this, "没有更多了..", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, entity.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Removes entries whose btn equals "hide". i is decremented after each removal so the element
	 * that shifts into slot i is checked too. For example, with [hide, hide, x], i=0 removes the
	 * first entry, i goes to -1 and then back to 0, and the second hide is checked and removed. A
	 * null btn would throw at equals.
	 */
	private void amendment(ArrayList<ActiveListBean> temp) {
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getBtn().equals("hide")) {
				temp.remove(i);
				i--;
			}
		}
	}

	// Removes later entries that share both carpooling id and id with an earlier one
	private void amendment2() {
		// For each i, j walks from the end down to i+1, so removing at j never shifts an index
		// that is still to be visited. size() is read again on every pass. String.valueOf compares
		// the ids by text. For example, with [(c5,1),(c5,1),(c5,2)], i=0 checks j=2 (no match),
		// then j=1 matches and is removed, leaving [(c5,1),(c5,2)].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (String.valueOf(list.get(j).getCarpooling_id()).equals(String.valueOf(list.get(i).getCarpooling_id()))
						&& String.valueOf(list.get(j).getId())
								.equals(String.valueOf(list.get(i).getId()))) {
					list.remove(j);
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes succuss replace the list instead of appending to it.
		pageNumber = 1;
		initList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request because initList reads the field when it builds the page
		// parameter.
		pageNumber++;
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 is reloaded on every resume, so coming back from a screen started here shows the
		// server's current state.
		onRefresh();
	}

	/**
	 * View references cached as the row's tag, so recycled rows skip findViewById.
	 */
	class Holder {
		CircleImageView actHead;
		TextView actaddress, actname, howMany, howLong;
		Button bt;
		LinearLayout act_info_mode;
	}

	class JoinedAdapter extends BaseAdapter {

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
			// A new row is inflated only when there is no recycled view. AutoUtils.auto is applied
			// once, at inflation.
			if (convertView == null) {
				convertView = View.inflate(joinedActivityActivity.this, R.layout.joined_activity_item, null);
				Holder holder = new Holder();
				holder.actHead = (CircleImageView) convertView.findViewById(R.id.activity_head);
				holder.actname = (TextView) convertView.findViewById(R.id.activity_name);
				holder.howMany = (TextView) convertView.findViewById(R.id.activity_howMany);
				holder.actaddress = (TextView) convertView.findViewById(R.id.activity_addresss);
				holder.howLong = (TextView) convertView.findViewById(R.id.activity_howlong);
				holder.bt = (Button) convertView.findViewById(R.id.howtodo_bt);
				holder.act_info_mode = (LinearLayout) convertView.findViewById(R.id.act_info_mode);
				convertView.setTag(holder);
				AutoUtils.auto(convertView);
			}
			Holder holder = (Holder) convertView.getTag();
			convertView.setVisibility(View.VISIBLE);
			// Recycled rows may carry a button hidden by an earlier bind, so visibility is
			// restored before the branches below.
			holder.bt.setVisibility(View.VISIBLE);
			holder.actname.setText(list.get(position).getTitle());
			holder.howMany.setText("已参加 " + list.get(position).getTotalNum() + "人");
			if (!TextUtils.isEmpty(list.get(position).getResort())) {
				holder.actaddress.setText("集合地：" + list.get(position).getResort());
			} else {
				holder.actaddress.setText("集合地：暂无");
			}

			// The cast applies to getDistance() before the division, so integer division gives
			// whole kilometres rounded down. For example, 2500.7 becomes 2500, then 2km, and 999
			// becomes 0km.
			holder.howLong.setText((int) list.get(position).getDistance() / 1000 + "km");
			// Type 1 falls back to the logo image and other types fall back to the head image. A
			// non-empty face_pic is used as-is when isCompleteUrl accepts it, otherwise the host
			// prefix is added.
			if (list.get(position).getType() == 1) {
				if (list.get(position).getFace_pic() != null && !list.get(position).getFace_pic().equals("")) {
					if (ToOther.isCompleteUrl(list.get(position).getFace_pic())) {
						bitmapUtils.display(holder.actHead, list.get(position).getFace_pic());
					} else {
						bitmapUtils.display(holder.actHead, "http://www.app-host.example"+list.get(position).getFace_pic());
					}
				} else {
					holder.actHead.setImageResource(R.mipmap.logo);
				}
			} else {
				if (list.get(position).getFace_pic() != null && !list.get(position).getFace_pic().equals("")) {
					if (ToOther.isCompleteUrl(list.get(position).getFace_pic())) {
						bitmapUtils.display(holder.actHead, list.get(position).getFace_pic());
					} else {
						bitmapUtils.display(holder.actHead, "http://www.app-host.example"+list.get(position).getFace_pic());
					}
				} else {
					holder.actHead.setImageResource(R.mipmap.head);
				}
			}
			final int p = position;
			// Tapping the info area opens ActiveInfoActivity with type 3, the same target as
			// myOnClick's case 6.
			holder.act_info_mode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(joinedActivityActivity.this, ActiveInfoActivity.class);
					intent.putExtra("active_id", list.get(p).getActivity_id());
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			});
			// Each bind makes a new RecordEntity and stores it as the button's tag for myOnClick.
			// Fields a branch does not set stay 0. For example, arg10 is 100 only in the "4"
			// branch when both fishing and basan ids are 0.
			RecordEntity entity = new RecordEntity();
			// The branches are checked in order: a cancelled status (5) wins over everything, then
			// type 3, then the btn codes. Branches that set a null listener leave the tag from an
			// earlier bind in place, but with no listener it is never read.
			if (list.get(position).getActivity_status() == 5) {
				holder.bt.setText("活动已取消");
				holder.bt.setOnClickListener(null);
				holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
			} else if (list.get(position).getType() == 3) {
				holder.bt.setText("联系活动发起者");
				entity.activity_id = list.get(position).getActivity_id();
				entity.what = 5;
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			} else if(list.get(position).getBtn().equals("0")){
				holder.bt.setText("联系活动发起者");
				entity.activity_id = list.get(position).getActivity_id();
				entity.what = 5;
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			}else if (list.get(position).getBtn().equals("1")) {
				holder.bt.setText("选择出行方式");
				entity.what = 1;
				entity.activity_id = list.get(position).getActivity_id();
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			} else if (list.get(position).getBtn().equals("3")) {
				holder.bt.setText("去付款");
				entity.activity_id = list.get(position).getActivity_id();
				entity.what = 0;
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			} else if (list.get(position).getBtn().equals("4")) {
				// Both branches open the evaluation screen with arg1 1. arg10 becomes 100 only
				// when the fishing and basan ids are both 0, otherwise it stays 0.
				if (list.get(position).getFishing_id() == 0
						&& list.get(position).getBasan_id() == 0) {
					holder.bt.setText("去评价");
					entity.arg1 = 1;
					entity.arg10 = 100;
					entity.arg2 = list.get(position)
							.getCarpooling_id();
					entity.what = 3;
					entity.activity_id = list.get(position).getActivity_id();
					holder.bt.setTag(entity);
					holder.bt.setOnClickListener(new myOnClick());
					holder.bt.setBackgroundResource(R.mipmap.joined_button);
				} else {
					holder.bt.setText("去评价");
					entity.arg1 = 1;
					entity.arg2 = list.get(position).getCarpooling_id();
					entity.what = 3;
					entity.activity_id = list.get(position).getActivity_id();
					holder.bt.setTag(entity);
					holder.bt.setOnClickListener(new myOnClick());
					holder.bt.setBackgroundResource(R.mipmap.joined_button);
				}

			} else if (list.get(position).getBtn().equals("41")) {
				// With both ids 0 the button is disabled and grey. Otherwise evaluation opens with
				// arg1 0 and no carpooling id.
				if (list.get(position).getFishing_id() == 0
						&& list.get(position).getBasan_id() == 0) {
					holder.bt.setText("已完成");
					holder.bt.setOnClickListener(null);
					holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
				} else {
					holder.bt.setText("去评价");
					entity.what = 3;
					entity.arg1 = 0;
					entity.activity_id = list.get(position).getActivity_id();
					holder.bt.setTag(entity);
					holder.bt.setOnClickListener(new myOnClick());
					holder.bt.setBackgroundResource(R.mipmap.joined_button);
				}

			} else if (list.get(position).getBtn().equals("01")) {
				// arg1 2 marks this evaluation path, and arg2 stays 0.
				holder.bt.setText("去评价");
				entity.what = 3;
				entity.arg1 = 2;
				entity.activity_id = list.get(position).getActivity_id();
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			} else if (list.get(position).getBtn().equals("5")) {
				holder.bt.setText("已付款");
				holder.bt.setOnClickListener(null);
				holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
			} else if (list.get(position).getBtn().equals("6")) {
				holder.bt.setText("已付款");
				holder.bt.setOnClickListener(null);
				holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
			} else if (list.get(position).getBtn().equals("11")) {
				holder.bt.setText("选择出行方式");
				entity.what = 1;
				entity.activity_id = list.get(position).getActivity_id();
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			} else if (list.get(position).getBtn().equals("31")) {
				holder.bt.setText("正在拼车");
				holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
				holder.bt.setOnClickListener(null);
			} else if (list.get(position).getBtn().equals("7")) {
				holder.bt.setText("已评价");
				holder.bt.setOnClickListener(null);
				holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
			} else if (list.get(position).getBtn().equals("51")) {
				holder.bt.setText("活动已取消");
				holder.bt.setBackgroundResource(R.mipmap.joined_button_grey);
				holder.bt.setOnClickListener(null);
			} else if (list.get(position).getBtn().equals("8")) {
				holder.bt.setText("活动进行中");
				entity.activity_id = list.get(position).getActivity_id();
				entity.what = 5;
				holder.bt.setTag(entity);
				holder.bt.setOnClickListener(new myOnClick());
				holder.bt.setBackgroundResource(R.mipmap.joined_button);
			}else if(list.get(position).getBtn().equals("hide")){
				holder.bt.setVisibility(View.GONE);
				holder.bt.setOnClickListener(null);
			} else {
				holder.bt.setVisibility(View.GONE);
				holder.bt.setOnClickListener(null);
			}
			return convertView;
		}

	}

	/**
	 * Dispatches on RecordEntity.what: 0 opens payment, 1 goes through isRenZheng, 3 opens
	 * evaluation with arg1, arg10 and arg2 as extras, 5 and 6 open activity info (6 also adds type
	 * 3). Any other value does nothing.
	 */
	class myOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Every branch in getView that sets a listener also sets the tag first, so the tag
			// here is that branch's RecordEntity.
			RecordEntity entity = (RecordEntity) v.getTag();
			int what = entity.what;
			Intent ii = new Intent();
			switch (what) {
			case 0:// pay
				ii.setClass(joinedActivityActivity.this, PayActivity.class);
				ii.putExtra("active_id", entity.activity_id);
				startActivity(ii);
				break;
			case 1:// choose travel mode
				isRenZheng(entity.activity_id);
				break;
			case 3:// evaluate
				ii.setClass(joinedActivityActivity.this, EvaluateActivity.class);
				ii.putExtra("active_id", entity.activity_id);
				ii.putExtra("Car", entity.arg1);
				ii.putExtra("fishingFlag", entity.arg10);
				ii.putExtra("carpooling_id", entity.arg2);
				startActivity(ii);
				break;
			case 5:// activity info
				ii.setClass(joinedActivityActivity.this, ActiveInfoActivity.class);
				ii.putExtra("active_id", entity.activity_id);
				startActivity(ii);
				break;
			case 6:// activity info, type 3
				ii.setClass(joinedActivityActivity.this,ActiveInfoActivity.class);
				ii.putExtra("active_id", entity.activity_id);
				ii.putExtra("type", 3);
				startActivity(ii);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Click payload built once per bind. what selects the action. arg1, arg10 and arg2 become the
	 * Car, fishingFlag and carpooling_id extras, and any field a branch does not set stays 0.
	 */
	class RecordEntity {
		int activity_id;
		int what;
		int arg1;
		int arg10;
		int arg2;
		int position;
	}

	/**
	 * Users whose stored user_type is 2 get a two-choice dialog. The positive button opens
	 * CarpoolingActivity and the negative button opens ChooseTripActivity with pcdia 1. All other
	 * users go straight to ChooseTripActivity with the same extras.
	 */
	public void isRenZheng(int activity_id) {
		if (PreferencesUtils.getInt(context, "user_type") == 2) {
			dialog = new AlertDialog.Builder(this).create();
			// show() runs before setContentView so the custom layout replaces the window content
			// the AlertDialog installs when it is shown.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_alertdialog);
			TextView title = (TextView) window.findViewById(R.id.title);
			Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
			Button otherButton = (Button) window.findViewById(R.id.otherButton);
			// Hiding the third button leaves exactly two choices.
			otherButton.setVisibility(View.GONE);
			Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
			title.setText("您是认证车主,如果您熟悉本次活动的目的地,您还可以发起拼车哦？");
			positiveButton.setText("发起拼车");
			positiveButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					intent = new Intent(context, CarpoolingActivity.class);
					// The dialog and intent fields are reassigned on every call. The dialog is
					// dismissed before the next screen starts.
					dialog.dismiss();
					intent.putExtra("activity_id", activity_id);
					startActivity(intent);
				}
			});
			negativeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(context, ChooseTripActivity.class);
					intent.putExtra("activity_id", activity_id);
					intent.putExtra("pcdia", 1);
					dialog.dismiss();
					startActivity(intent);
				}
			});

		} else {
			intent = new Intent(context, ChooseTripActivity.class);
			intent.putExtra("activity_id", activity_id);
			intent.putExtra("pcdia", 1);
			startActivity(intent);
		}

	}
}
