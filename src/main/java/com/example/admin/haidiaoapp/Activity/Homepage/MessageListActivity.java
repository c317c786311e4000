/*
 * Shows the user's messages in a pull-to-refresh XListView, fetched page by page from
 * /User/messageList with the is_read value taken from the launching intent. onRefresh and
 * onLoadMore adjust the shared page counter and call initData. The response arrives in succuss,
 * which either replaces list (page 1) or appends to it, then redraws MessageListAdapter. The title
 * bar's right button opens a confirmation dialog whose only option calls clearMessage, which asks
 * the server to clear every message and then reloads. Tapping a row opens its topic, and tapping
 * an avatar opens that user's homepage.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.ForumDetailsActivity;
import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.MessageListBean;
import com.example.admin.haidiaoapp.Dao.MessageListEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends HDBaseActivity implements
		NetUtils.resultCallBack, XListView.IXListViewListener {
	private XListView message_list;
	/**
	 * Sent as p on each request; onRefresh resets it to 1, onLoadMore adds one before requesting,
	 * and faild replaces it with the value returned by stopXListViewForFaild.
	 */
	int page = 1;
	/**
	 * Backing data for MessageListAdapter, which reads this field on every call, so assigning a
	 * new list in succuss is enough for the adapter to see page-1 data. It is created in initView.
	 */
	private ArrayList<com.example.admin.haidiaoapp.Dao.MessageListBean> list;
	private MessageListAdapter messageListAdapter;
	private AlertDialog alertDialog;
	private InitTitle title;
	/**
	 * Read from the "msg" intent extra, -1 when the extra is absent, and sent unchanged on every
	 * page request.
	 */
	int messageList;// 消息状态，作为 is_read 参数上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		ActivityManager.getInstance().addToHomepageGroup(this);
		init();
		// initTitle must precede initView, which attaches the clear handler to title's right view.
		// initData runs before initView, so a response must not be delivered before initView has
		// created list and the adapter that succuss uses.
		initTitle();
		initData();
		initView();
		initListener();
	}

	private void init() {
		MyHomepageActivity.refresh = true;
		messageList = getIntent().getIntExtra("msg", -1);
	}

	private void initListener() {
		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and list.size()+1 are skipped and the rest are shifted by one. With
				// three messages, taps at 1..3 open list entries 0..2, while taps at 0 and 4 do
				// nothing.
				if (position != 0 && position != list.size() + 1) {
					Intent intent = new Intent(getContext(), ForumDetailsActivity.class);
					intent.putExtra("topic_id", list.get(position - 1).getTopic_id());
					intent.putExtra("nedd_net", true);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().addBackOnce();
	}

	private void initView() {
		message_list = (XListView) findViewById(R.id.message_list);
		message_list.setXListViewListener(this);
		list = new ArrayList<com.example.admin.haidiaoapp.Dao.MessageListBean>();
		messageListAdapter = new MessageListAdapter();
		message_list.setAdapter(messageListAdapter);
		title.getRightView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSureDialog();
			}
		});
	}

	/**
	 * 显示确定框
	 */
	private void showSureDialog() {
		// This local list shadows the field and holds only the dialog's single option, so position
		// 0 is the confirmation; cancelling only dismisses.
		ArrayList<String> list = new ArrayList<String>();
		list.add("确定");
		alertDialog = MyDialog.createListDialog(this, list,
				new MyDialog.OnClickSelectionListener() {
					@Override
					public void onItemClick(int position) {
						if (position == 0) {
							// 清楚消息
							clearMessage();
						}
						// Dismissed after clearMessage has been started, and also on any other
						// position.
						alertDialog.dismiss();
					}

					@Override
					public void onCancleClick() {
						alertDialog.dismiss();
					}
				}, "确定要清空所有消息吗?");
	}

	// 清空所有消息
	private void clearMessage() {
		RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
		String url = "/User/clearMessageList";
		params.addQueryStringParameter("s", url);
		// Uses its own anonymous callback with a CodeAndMessage template instead of the activity's
		// succuss/faild, so the clear response never goes through the message-list handling.
		NetUtils.getData(new NetUtils.resultCallBack() {
			@Override
			public void faild(int errorCode) {
				ToastUtil.showMessage(R.string.net_fail);
			}

			@Override
			public void succuss(Object data) {
				CodeAndMessage cam = (CodeAndMessage) data;
				if (cam.getCode() == 1) {
					ToastUtil.showMessage("清除成功");
					// Only code 1 empties the local list; otherwise the server's message is shown
					// and the rows are left as they were.
					list.clear();
				} else {
					ToastUtil.showMessage(cam.getMessage());
				}
				messageListAdapter.notifyDataSetChanged();
				// Reloads with whatever page is current, not page 1. Because succuss ignores an
				// empty response, a cleared list stays empty when the server returns nothing.
				initData();
			}
		}, params, new CodeAndMessage());

	}

	private void initData() {
		showLoadingDialog();
		RequestParams requestParams = HDHelper.getHdHelper()
				.getBaseRequestParams();
		requestParams.addQueryStringParameter("s", "/User/messageList");
		requestParams.addQueryStringParameter("p", String.valueOf(page));
		requestParams.addQueryStringParameter("is_read",
				String.valueOf(messageList));
		NetUtils.getData(this, requestParams, new MessageListEntity());
	}

	@Override
	public void faild(int errorCode) {
		dismissLoadingDialog();
		ToastUtil.showMessage(R.string.net_fail);
		// The list's refresh or load state is stopped, and the returned value becomes the new
		// page.
		page = HDHelper.getHdHelper().stopXListViewForFaild(message_list, page);
	}

	@Override
	public void succuss(Object data) {
		dismissLoadingDialog();
		// Stops the refresh or load-more indicator before the payload is checked, so it also stops
		// when no data comes back.
		HDHelper.getHdHelper().stopXListView(message_list, page);
		MessageListEntity entity = (MessageListEntity) data;
		// A null or empty list is reported as fully loaded without checking the code and without
		// touching list, so on page 1 the previous rows stay on screen.
		if (entity.getList() == null || entity.getList().size() == 0) {
			ToastUtil.showMessage(R.string.refresh_all);
		} else {
			if (entity.getCode() == 1) {
				// Page 1 swaps in the server's list. Later pages append one bean at a time, so new
				// rows follow the existing ones in server order.
				if (page == 1) {
					list = entity.getList();
				} else {
					ArrayList<com.example.admin.haidiaoapp.Dao.MessageListBean> temp = entity.getList();
					for (MessageListBean bean : temp) {
						list.add(bean);
					}
				}
			} else {
				ToastUtil.showMessage(entity.getMessage());
			}
			// Runs for both code 1 and error codes, but only a success has changed list.
			messageListAdapter.notifyDataSetChanged();
		}
	}

	private void initTitle() {
		title = new InitTitle(this);
		// The right-hand text becomes the button that initView wires to showSureDialog.
		title.initTitle(R.mipmap.goback, "消息列表", "清空");
		title.setOnleftBack();
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Increments before requesting; on failure, faild takes the page back from
		// stopXListViewForFaild.
		page++;
		initData();
	}

	/**
	 * Rows map one-to-one to indices of the outer list field; the adapter keeps no data of its
	 * own.
	 */
	class MessageListAdapter extends BaseAdapter {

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
			// Views are inflated and looked up only when no recycled row is passed in; the Holder
			// stored as the tag lets reused rows skip findViewById.
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(MessageListActivity.this,
						R.layout.message_item, null);
				holder.head = (CircleImageView) convertView
						.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sex_icon = (ImageView) convertView
						.findViewById(R.id.sex_icon);
				holder.reply_my_topic_content = (TextView) convertView
						.findViewById(R.id.reply_my_topic_content);
				holder.from = (TextView) convertView.findViewById(R.id.from);
				holder.fans_count = (TextView) convertView
						.findViewById(R.id.fans_count);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.topic_content = (TextView) convertView
						.findViewById(R.id.topic_content);
				holder.like_count = (TextView) convertView
						.findViewById(R.id.like_count);
				holder.reply_count = (TextView) convertView
						.findViewById(R.id.reply_count);
				holder.like_or_not = (ImageView) convertView
						.findViewById(R.id.like_or_not);
				holder.reply_content = (TextView) convertView
						.findViewById(R.id.reply_content);
				convertView.setTag(holder);
				AutoUtils.auto(convertView);
			}
			Holder holder = (Holder) convertView.getTag();
			// A null or empty face_pic falls back to a bundled avatar: sex 2 gets the woman image,
			// and any other value gets the man image.
			if (list.get(position).getFace_pic() == null
					|| list.get(position).getFace_pic().equals("")) {
				if (list.get(position).getSex() == 2) {
					holder.head.setImageResource(R.mipmap.default_woman);
				} else {
					holder.head.setImageResource(R.mipmap.default_man);
				}
			} else {
				getBitmapUtils().display(holder.head,
						list.get(position).getFace_pic());
			}
			// A new listener is attached on every bind, so a recycled row opens the user at its
			// current position, passing that entry's id as uid.
			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							OtherHomepageActivity.class);
					intent.putExtra("uid", list.get(position).getId());
					startActivity(intent);
				}
			});
			holder.name.setText(list.get(position).getUsername());
			if (list.get(position).getSex() == 2) {
				holder.sex_icon.setImageResource(R.mipmap.famale2);
			} else {
				holder.sex_icon.setImageResource(R.mipmap.male2);
			}
			// Only null triggers the placeholder; an empty city string is shown as empty.
			if (list.get(position).getCity_name() == null) {
				holder.from.setText("未知星球");
			} else {
				holder.from.setText(list.get(position).getCity_name());
			}
			holder.fans_count.setText("" + list.get(position).getFans_count());
			holder.time.setText(ToOther.getAccurateTime(list.get(position)
					.getCreate_date()));
			holder.topic_content.setText(list.get(position).getTopic_content());
			/**
			 * 消息的显示
			 */
			if (list.get(position).getData_type() == 1) {
				// For data_type 1, myreplytype picks the wording. A negative value shows a comment
				// and hides my text. A value of 0 shows the reply with my text prefixed by 我的评论:.
				// A positive value shows the same reply with my text unprefixed. Each branch sets
				// visibility because rows are recycled.
				if (list.get(position).getMyreplytype() < 0) {
					holder.reply_content.setText("评论了我:"
							+ list.get(position).getReply_content());
					holder.reply_my_topic_content.setVisibility(View.GONE);
				} else if (list.get(position).getMyreplytype() == 0) {
					holder.reply_content.setText("回复了我:"
							+ HDHelper.getHdHelper().getMainText(
							list.get(position).getReply_content()));
					holder.reply_my_topic_content.setVisibility(View.VISIBLE);
					holder.reply_my_topic_content.setText("我的评论:"
							+ list.get(position).getMyreply());
				} else {
					holder.reply_content.setText("回复了我:"
							+ HDHelper.getHdHelper().getMainText(
							list.get(position).getReply_content()));
					holder.reply_my_topic_content.setVisibility(View.VISIBLE);
					holder.reply_my_topic_content.setText(list.get(position)
							.getMyreply());
				}
			} else {
				// Any other data_type hides my text and shows reply_content as-is, without
				// getMainText.
				holder.reply_my_topic_content.setVisibility(View.GONE);
				holder.reply_content.setText(list.get(position).getReply_content());

			}
			holder.like_count.setText("" + list.get(position).getPraise());
			holder.reply_count.setText("" + list.get(position).getReply_count());
			// Only the exact string "y" shows the liked icon. Both branches set an image, so a
			// recycled row never keeps the previous state.
			if (list.get(position).getHave_praised().equals("y")) {
				holder.like_or_not.setImageResource(R.mipmap.like);
			} else {
				holder.like_or_not.setImageResource(R.mipmap.dont_like);
			}
			return convertView;
		}

		class MessageReplyListAdapter extends BaseAdapter {
			List<?> t_list;

			public MessageReplyListAdapter(List<?> list) {
				t_list = list;
			}

			@Override
			public int getCount() {
				return t_list.size();
			}

			@Override
			public Object getItem(int position) {
				return t_list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					IHolder holder = new IHolder();
					convertView = View.inflate(MessageListActivity.this,
							R.layout.reply_list_item, null);
					holder.reply_content = (TextView) convertView
							.findViewById(R.id.reply_content);
					convertView.setTag(holder);
					AutoUtils.auto(convertView);
				}
				IHolder tag = (IHolder) convertView.getTag();
				return convertView;
			}

			class IHolder {
				TextView reply_content;
			}
		}

		class Holder {
			CircleImageView head;
			TextView name;
			ImageView sex_icon;
			TextView from;
			TextView fans_count;
			TextView time;
			TextView topic_content;
			TextView like_count;// 点赞数
			ImageView like_or_not;
			TextView reply_count;
			TextView reply_my_topic_content;
			TextView reply_content;
		}
	}
}
