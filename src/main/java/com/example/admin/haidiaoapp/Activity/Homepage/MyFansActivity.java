/*
 * Shows the users who follow the current user in an XListView. It relies on HomepageBaseActivity
 * for the shared list and lv_list, for the request through getData after setType(2), and for the
 * follow operations. onRefresh and onLoadMore adjust page and call initData. The inherited netSuc
 * and netFail hooks are overridden to close the loading dialog, redraw FansAdapter and stop the
 * list's refresh state. Each row's follow button picks an operation flag from isAttend and calls
 * doFollowOperation, and followSuc reloads the current page.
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
 * 我的粉丝
 */
public class MyFansActivity extends HomepageBaseActivity implements
		XListView.IXListViewListener {
	int page = 1;
	private FansAdapter fansAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		initTitle();
		// initView must assign lv_list before initData, because netSuc and netFail pass lv_list to
		// the helper. setType(2) is applied before the first getData call.
		initView();
		setType(2);
		initData();
	}

	private void initData() {
		showLoadingDialog();
		getData(page);
	}

	private void initTitle() {
		InitTitle title = new InitTitle(this);
		title.initTitle(R.mipmap.goback, "我的粉丝", "");
		title.setOnleftBack();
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
	protected void netSuc(ArrayList<FansFollowBean> dataList) {
		super.netSuc(dataList);
		dismissLoadingDialog();
		// The adapter is notified only after super.netSuc has returned, and it reads the inherited
		// list directly.
		fansAdapter.notifyDataSetChanged();
		HDHelper.getHdHelper().stopXListView(lv_list, page);
	}

	@Override
	protected void netFail() {
		super.netFail();
		dismissLoadingDialog();
		// On failure, the value returned by stopXListViewForFaild becomes the page.
		page = HDHelper.getHdHelper().stopXListViewForFaild(lv_list, page);
	}

	@Override
	protected void followSuc(int flag) {
		super.followSuc(flag);
		// Reloads with the current page value, not page 1.
		initData();
	}

	@Override
	public void onRefresh() {
		page=1;
		initData();
	}

	@Override
	public void onLoadMore() {
		page++;
		initData();
	}

	class FansAdapter extends BaseAdapter {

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

			if (convertView == null) {
				// The holder comes from getFriendBaseHolder, is filled once per inflated row, and
				// is then kept as the view's tag.
				BaseHolder holder = getFriendBaseHolder();
				convertView = View.inflate(MyFansActivity.this,
						R.layout.fans_item, null);
				holder.img_head = (CircleImageView) convertView
						.findViewById(R.id.img_head);
				holder.text_name = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.text_befrom = (TextView) convertView
						.findViewById(R.id.text_befrom);
				holder.text_fans = (TextView) convertView
						.findViewById(R.id.text_fans);
				holder.img_add = (ImageView) convertView
						.findViewById(R.id.img_add);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			}
			BaseHolder holder = (BaseHolder) convertView.getTag();

			holder.text_name.setText(list.get(position).getUsername());
			// For example, 12 fans and 3 follows render as "粉丝 12  关注 3".
			holder.text_fans.setText("粉丝 "
					+ list.get(position).getFans_count() + "  关注 "
					+ list.get(position).getAttend_count());

			// TextUtils.isEmpty treats both null and "" as missing, so either case shows the 火星
			// placeholder.
			if (TextUtils.isEmpty(list.get(position).getCity_name())) {
				holder.text_befrom.setText("来自  火星");
			} else {
				holder.text_befrom.setText("来自  "
						+ list.get(position).getCity_name());
			}
			setToOtherHp(holder.img_head, list.get(position).getId());

			if (list.get(position).getFace_pic() == null
					|| list.get(position).getFace_pic().equals("")) {
				if (list.get(position).getSex() == 2) {
					holder.img_head.setImageResource(R.mipmap.default_woman);
				} else {
					holder.img_head.setImageResource(R.mipmap.default_man);
				}
			} else {
				getBitmapUtils().display(holder.img_head,
						list.get(position).getFace_pic());
			}
			// isAttend true shows the cancel-follow image and false shows the add-follow image.
			// The same flag decides which operation a tap sends.
			if (list.get(position).isAttend()) {
				holder.img_add
						.setImageResource(R.mipmap.cancle_follow);
			} else {
				holder.img_add.setImageResource(R.mipmap.add_follow2);
			}
			// A fresh listener per bind captures the current position, so a recycled row acts on
			// the entry it now shows.
			holder.img_add.setOnClickListener(new FollowOperationListener(
					position, convertView));
			return convertView;
		}

		class FollowOperationListener implements View.OnClickListener {

			private int position;
			private BaseHolder holder;
			private View convertView;

			FollowOperationListener(int position, View convertView) {
				this.position = position;
				this.convertView = convertView;
				holder = (BaseHolder) this.convertView.getTag();
			}

			@Override
			public void onClick(View v) {
				follow(position);
			}

			private void follow(int position) {
				// Flag 2 is used for a user already followed and 1 otherwise. The flag is set
				// before doFollowOperation is called with that user's id.
				if (list.get(position).isAttend()) {
					setFollowOpFlag(2);
				} else {
					setFollowOpFlag(1);
				}
				doFollowOperation(list.get(position).getId());
				// Raises MyHomepageActivity's static refresh flag once the operation has been
				// started.
				MyHomepageActivity.refresh = true;
			}

		}

	}

}
