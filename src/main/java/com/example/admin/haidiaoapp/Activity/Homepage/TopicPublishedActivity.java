/*
 * Shows a paged, pull-to-refresh list of forum topics published by one user, either the signed-in
 * user or another user whose id comes in the intent, and lets the viewer open, share and like each
 * topic. onCreate sets the title and the who field, sends the request for the first page, and then
 * builds the list view and its listeners. Every page response comes back through succuss or faild,
 * which replace or extend list and redraw the adapter. The page field is shared by refresh,
 * load-more and the response handlers, and the inner adapter reads list and isLogin from the
 * activity on each bind. Likes use a separate request whose reply updates the tapped row in place.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Activity.ForumDetailsActivity;
import com.example.admin.haidiaoapp.Activity.LoginActivity;
import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Activity.VideoActivity;
import com.example.admin.haidiaoapp.Activity.VideoPlay;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.forumBean;
import com.example.admin.haidiaoapp.Dao.forumEntity;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.View.myGridView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ShareHelper;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves as its own callback for topic-page requests and as the XListView listener, so
 * pull-to-refresh and load-more both end in succuss or faild.
 */
public class TopicPublishedActivity extends HDBaseActivity implements
		NetUtils.resultCallBack, XListView.IXListViewListener {
	/**
	 * Intent extra key; the value ME selects the caller's own posts, and any other value or a
	 * missing extra falls back to HIM.
	 */
	public static final String BELONG = "topic_belong";
	public static boolean refresh = false;// 返回时是否需要刷新
	public static final int ME = 2;
	public static final int HIM = 1;
	/**
	 * Page number sent as "p"; reset to 1 on refresh and incremented on load-more.
	 */
	private int page = 1;
	private XListView forumPublishedListView;
	private ForumPublishedAdapter forumPublishedApdater;
	private ArrayList<forumBean> list;
	/**
	 * Cleared around programmatic setChecked calls in getView so the checkbox listener can tell a
	 * user tap from a rebind.
	 */
	boolean isUserEvent;
	boolean isLogin;// 是否登录
	boolean agreeDoing;// 是否处于点赞等待状态
	int who;// 1代表他的发布，2代表自己的发布
	/**
	 * Written just before a like request is sent and read in that request's reply; agreeDoing
	 * keeps a second request from overwriting it meanwhile.
	 */
	int flag;// 点赞标识，1代表点赞，2代表取消点赞
	boolean haveDistance = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_published);

		// initData runs before initView, so the first request is sent before the list view, list
		// and adapter exist.
		ActivityManager.getInstance().addToHomepageGroup(this);
		initTitle();
		initData();
		initView();
		initListener();

		shareHelper = new ShareHelper(getContext());// 分享

		// Login is judged only by a non-empty stored password; onRestart recomputes the same test
		// with TextUtils.isEmpty.
		if (PreferencesUtils.getString(getContext(), "password") == null
				|| PreferencesUtils.getString(getContext(), "password").equals(
						"")) {
			isLogin = false;
		} else {
			isLogin = true;
		}
	}

	private void initTitle() {
		InitTitle title = new InitTitle(this);
		title.setOnleftBack();
		// who must be set here, before initData, because initData picks the uid parameter from it.
		if (getIntent().getIntExtra(BELONG, -1) == ME) {
			title.initTitle(R.mipmap.goback, "我的发布", "");
			who = ME;
		} else {
			title.initTitle(R.mipmap.goback, "他的发布", "");
			who = HIM;
		}
	}

	/**
	 * Builds one topicList request for the current page, adding the stored lat/lng as parameters,
	 * and hands the response to this activity's succuss or faild.
	 */
	private void initData() {
		showLoadingDialog();
		RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
		params.addQueryStringParameter("s", "/User/topicList");
		params.addQueryStringParameter("p", String.valueOf(page));
		params.addQueryStringParameter("lat", String.valueOf(PreferencesUtils
				.getDouble(getContext(), "lat")));
		params.addQueryStringParameter("lng", String.valueOf(PreferencesUtils
				.getDouble(getContext(), "lng")));
		params.addQueryStringParameter("type", String.valueOf(4));

		// Own posts use the current user id; otherwise the intent's "uid" extra is sent, and -100
		// is sent when that extra is absent.
		if (who == ME) {
			params.addQueryStringParameter("uid", String
					.valueOf(HDHelper.getHdHelper().getCurrentUserId()));
		} else {
			params.addQueryStringParameter("uid", String
					.valueOf(getIntent().getIntExtra("uid", -100)));
		}
		NetUtils.getData(this, params, new forumEntity());
	}

	private void initView() {
		initListView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// refresh is static, so another screen can set it. The reload runs 300 ms after returning,
		// and the flag is cleared at once so the reload happens only once. It reloads from page 1.
		isLogin = !TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "password"));
		// Rebinding every row applies the recomputed isLogin to the like checkbox backgrounds.
		forumPublishedApdater.notifyDataSetChanged();
		if (refresh) {
			page = 1;
			getBaseHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}, 300);
			refresh = false;
		}
	}

	private void initListener() {
		forumPublishedListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions are one ahead of list indexes: position 0 is ignored and
						// position p opens list item p - 1, so position 3 opens list.get(2).
						if (position != 0) {
							Intent intent = new Intent(getContext(),
									ForumDetailsActivity.class);
							// The extra "sFlag" with the value 999 is added only when viewing
							// one's own posts.
							if (who == ME)
								intent.putExtra("sFlag", 999);
							Bundle bundle = new Bundle();
							bundle.putSerializable("forumBean",
									(Serializable) list.get(position - 1));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
		// Both flags are true, so image loading through getBitmapUtils pauses while the list is
		// scrolled or flung.
		forumPublishedListView.setOnScrollListener(new PauseOnScrollListener(getBitmapUtils(),
				true, true));
	}

	/**
	 * list must be non-null before the adapter is asked for rows, since getCount calls
	 * list.size().
	 */
	private void initListView() {
		forumPublishedListView = (XListView) findViewById(R.id.forumPublishedListView);
		forumPublishedListView.setXListViewListener(this);
		forumPublishedApdater = new ForumPublishedAdapter();
		list = new ArrayList<forumBean>();
		forumPublishedListView.setAdapter(forumPublishedApdater);
	}

	@Override
	public void faild(int i) {
		dismissLoadingDialog();
		ToastUtil.showMessage(R.string.net_fail);
		// page is overwritten with the helper's return value, so a failed load-more can change the
		// page counter before the next request.
		page = HDHelper.getHdHelper().stopXListViewForFaild(forumPublishedListView, page);
	}

	@Override
	public void succuss(Object o) {
		dismissLoadingDialog();
		// The list view's refresh or load-more state is stopped before the response body is
		// examined, even when the code is not 1.
		HDHelper.getHdHelper().stopXListView(forumPublishedListView, page);

		forumEntity entity = (forumEntity) o;
		// Code 1 means success; any other code shows the server's message and leaves the list
		// untouched.
		if (entity.getCode() == 1) {
			// Page 1 replaces the list and later pages append to it. The adapter reads the list
			// field on every call, so replacing it needs only notifyDataSetChanged. No list means
			// nothing more: rows stay.
			if (entity.getList() == null) {
				ToastUtil.showMessage(R.string.refresh_all);
			} else if (page == 1) {
				list = entity.getList();
			} else {
				ArrayList<forumBean> temp = entity.getList();
				for (forumBean bean : temp) {
					list.add(bean);
				}
			}
			forumPublishedApdater.notifyDataSetChanged();
		} else {
			ToastUtil.showMessage(entity.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Example: with page 2 shown, load-more requests page 3, and succuss appends its items
		// because page is no longer 1.
		page++;
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityManager.getInstance().addBackOnce();
	}

	/**
	 * Created in onCreate after initView; the share icon click in getView calls doShare, which
	 * uses this helper.
	 */
	ShareHelper shareHelper;

	/**
	 * Binds list to rows; every accessor reads the activity's current list field, so replacing
	 * that field and calling notifyDataSetChanged is enough to redraw.
	 */
	class ForumPublishedAdapter extends BaseAdapter {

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
			// Item ids are plain positions, not topic ids.
			return position;
		}

		/**
		 * Reuses convertView through a Holder tag and then rebinds every field and listener on
		 * each call, because a recycled row still carries the previous topic's listeners and
		 * state.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(TopicPublishedActivity.this,
						R.layout.forum_published_item, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.forum_item_head);
				holder.forum_item_sex = (ImageView) convertView
						.findViewById(R.id.forum_item_sex);
				holder.name = (TextView) convertView.findViewById(R.id.forum_item_name);
				holder.shared_icon = (ImageView) convertView.findViewById(R.id.shared_icon);
				holder.location_vg = (LinearLayout) convertView.findViewById(R.id.forum_item_location_vg);
				holder.distance = (TextView) convertView
						.findViewById(R.id.forum_item_location_kilometer);
				holder.location = (TextView) convertView
						.findViewById(R.id.forum_item_location);

				holder.content = (EmojiTextView) convertView.findViewById(R.id.forum_item_content);
				holder.howmanyComment = (TextView) convertView.findViewById(R.id.forum_item_comment_count);
				holder.forum_item_date = (TextView) convertView.findViewById(R.id.forum_item_date);
				holder.likeState = (CheckBox) convertView.findViewById(R.id.forum_item_like_check);
				holder.group = (LinearLayout) convertView.findViewById(R.id.comment_group);
				holder.group2 = (LinearLayout) convertView.findViewById(R.id.attention_group);
				holder.container = (FrameLayout) convertView.findViewById(R.id.forum_item_content_container);
				holder.videoButton = (RelativeLayout) convertView.findViewById(R.id.user_vidio);
				holder.video_image = (ImageView) convertView.findViewById(R.id.video_image);
				holder.userPic = (myGridView) convertView.findViewById(R.id.user_pic);
				holder.oneiv = (ImageView) convertView.findViewById(R.id.oneiv);
				holder.likeCount = (TextView) convertView.findViewById(R.id.forum_item_like_count);
				holder.forum_item_from = (TextView) convertView.findViewById(R.id.forum_item_from);
				holder.forum_item_fans = (TextView) convertView.findViewById(R.id.forum_item_fans);
				holder.phone_type = (TextView) convertView.findViewById(R.id.phone_type);
				convertView.setTag(holder);
				// AutoUtils.auto scales the freshly inflated row once, before it is reused.
				AutoUtils.auto(convertView);
			}
			Holder holder = (Holder) convertView.getTag();

			holder.shared_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doShare(position);
				}
			});

			// Distance is computed from the topic's coordinates and the stored user coordinates,
			// passed as longitude then latitude, and shown as the raw double followed by "km".
			double range = ToolUtils.gps2km(list.get(position)
					.getLng(), list.get(position).getLat(), PreferencesUtils
					.getDouble(getContext(), "lng"), PreferencesUtils
					.getDouble(getContext(), "lat"));
			holder.distance.setText(Double.toString(range) + "km");
			// A null or empty location hides the location text; otherwise it is made visible
			// again, since a recycled row may have hidden it.
			if (list.get(position).getLocation() == null
					|| list.get(position).getLocation().equals("")) {
				holder.location.setVisibility(View.GONE);
			} else {
				holder.location.setVisibility(View.VISIBLE);
				holder.location.setText(list.get(position).getLocation());
			}

			if (TextUtils.isEmpty(list.get(position).getCity_name())) {
				holder.forum_item_from.setText("暂居火星");
			} else {
				holder.forum_item_from.setText(list.get(position).getCity_name());
			}
			holder.forum_item_fans.setText(list.get(position).getFans_count() + "");
			if (list.get(position).getMobile_type() == null || list.get(position).getMobile_type().equals("")) {
				holder.phone_type.setText("手机太好，不知道什么型号");
			} else {
				holder.phone_type.setText(list.get(position).getMobile_type());
			}

			// With no face_pic, sex 2 gets the female default avatar and any other value the male
			// one.
			if (list.get(position).getFace_pic() == null
					|| list.get(position).getFace_pic().equals("")) {
				if (list.get(position).getSex() == 2) {
					holder.head.setImageResource(R.mipmap.default_woman);
				} else {
					holder.head.setImageResource(R.mipmap.default_man);
				}
			} else {
				// A full URL is loaded as is; anything else is treated as a path and prefixed with
				// the server host.
				if (ToOther
						.isCompleteUrl(list.get(position).getFace_pic())) {
					getBitmapUtils().display(holder.head,
							list.get(position).getFace_pic());
				} else {
					getBitmapUtils().display(holder.head,
							"http://www.app-host.example"
									+ list.get(position).getFace_pic());
				}
			}

			holder.forum_item_date.setText(ToOther.getAccurateTime(String
					.valueOf(list.get(position).getCreate_date())));

			// Same sex rule as the avatar: only 2 selects the female icon.
			if (list.get(position).getSex() == 2) {
				holder.forum_item_sex.setImageResource(R.mipmap.famale2);
			} else {
				holder.forum_item_sex.setImageResource(R.mipmap.male2);
			}

			// Topic type 1 is an image post whose attachments field is a comma-separated list:
			// with a comma it is shown in the grid, an empty string hides both image views, and a
			// single entry uses oneiv.
			if (list.get(position).getTopic_type() == 1) {
				holder.videoButton.setVisibility(View.GONE);
				if (list.get(position).getAttachments().contains(",")) {
					holder.userPic.setVisibility(View.VISIBLE);
					holder.oneiv.setVisibility(View.GONE);
					// The grid is filled from getThumb, while a tap opens VideoActivity with the
					// full attachments string, flag 2 and the tapped grid index under "positon".
					holder.userPic.init(getContext(), list.get(position).getThumb());
					holder.userPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
							Intent i = new Intent(getContext(), VideoActivity.class);
							i.putExtra("uri", list.get(position).getAttachments());
							i.putExtra("flag", 2);
							i.putExtra("positon", p);
							startActivity(i);
						}
					});
				} else {
					if (list.get(position).getAttachments().equals("")) {
						holder.userPic.setVisibility(View.GONE);
						holder.oneiv.setVisibility(View.GONE);
					} else {
						if (!list.get(position).getAttachments().contains(",")) {
							holder.oneiv.setVisibility(View.VISIBLE);
							holder.userPic.setVisibility(View.GONE);
							getBitmapUtils().display(
									holder.oneiv,
									list.get(position).getThumb(),
									new com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<ImageView>() {
										@Override
										public void onLoadCompleted(
												ImageView imageView, String uri,
												Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											// Once the single thumbnail has loaded, the bitmap is
											// handed to HDHelper.handleImage with the view.
											HDHelper.getHdHelper().handleImage(
													imageView, bitmap);
										}

										@Override
										public void onLoadFailed(ImageView imageView,
																 String uri, Drawable drawable) {

										}
									});
							holder.oneiv
									.setOnClickListener(new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent(getContext(),
													VideoActivity.class);
											i.putExtra(
													"uri",
													list.get(position)
															.getAttachments());
											// A single image opens VideoActivity with flag 1 and
											// no index.
											i.putExtra("flag", 1);
											startActivity(i);
										}
									});

						}
					}
				}
			} else if (list.get(position).getTopic_type() == 3) {
				holder.userPic.setVisibility(View.GONE);
				holder.oneiv.setVisibility(View.GONE);
				holder.videoButton.setVisibility(View.VISIBLE);
				// A non-null video_image only selects the thumbnail path; the thumbnail itself is
				// built from the attachments value, otherwise a fixed drawable is shown.
				if (list.get(position).getVideo_image() != null) {
					getThumbnailUtil().showThumbnail(holder.video_image,
							list.get(position).getAttachments());
				} else {
					holder.video_image.setImageResource(R.drawable.login_bg);
				}
				holder.videoButton
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getContext(),
										VideoPlay.class);
								i.putExtra("uri", list.get(position)
										.getAttachments());
								i.putExtra("flag", 3);
								startActivity(i);
							}
						});

			}

			holder.name.setText(list.get(position).getUsername());

			holder.content.setAligment(0);
			holder.content.setText(list
					.get(position).getContent());
			holder.howmanyComment.setText(list.get(position)
					.getReply_count() + "");
			holder.likeCount.setText(String.valueOf(list.get(position)
					.getPraise()));

			// Kept final so the like callback can update this row's count text after the reply
			// arrives.
			final TextView temptv = holder.likeCount;
			// Only the exact string "y" counts as liked. isUserEvent is false during setChecked,
			// because the listener left on a recycled row by an earlier bind is still attached and
			// would otherwise send a request.
			if (list.get(position).getHave_praised().equals("y")) {
				isUserEvent = false;
				holder.likeState.setChecked(true);
				isUserEvent = true;
			} else {
				isUserEvent = false;
				holder.likeState.setChecked(false);
				isUserEvent = true;
			}

			// Logged-out users get a fixed background; logged-in users get the checkable like
			// drawable.
			if (!isLogin) {
				holder.likeState.setBackgroundResource(R.mipmap.dont_like);
			} else {
				holder.likeState.setBackground(getResources().getDrawable(
						R.drawable.like_or_no_bg));
			}

			holder.likeState
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							if (!isUserEvent)
								return;
							// A logged-out tap opens the login screen and shows a toast instead of
							// sending a request.
							if (!isLogin) {
								startActivity(new Intent(getContext(),
										LoginActivity.class));
								Toast.makeText(getContext(), "请先登录",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (isUserEvent) {
								// agreeDoing is one flag for the whole activity, so while any like
								// request is pending, taps on every row only show the slow-down
								// toast.
								if (!agreeDoing) {
									agreeDoing = true;
									flag = isChecked ? 1 : 2;
									// Starts from empty params instead of the base params, adding
									// user_id and token from preferences, with type set to flag.
									RequestParams params = new RequestParams();
									params.addQueryStringParameter("s",
											"/User/praiseTopic");
									params.addQueryStringParameter("user_id", PreferencesUtils.getInt(getContext(), "id")
											+ "");
									params.addQueryStringParameter("token",
											PreferencesUtils.getString(
													getContext(), "token"));
									params.addQueryStringParameter(
											"topic_id",
											list.get(position)
													.getId()
													+ "");
									params.addQueryStringParameter("type",
											flag + "");
									NetUtils.getData(new NetUtils.resultCallBack() {
										@Override
										public void faild(int code) {
											// The failure toast is skipped when getContext returns
											// null; agreeDoing is cleared either way so the user
											// can retry.
											if (getContext() != null) {
												ToastUtil
														.showMessage(R.string.net_fail);
											}
											agreeDoing = false;
										}

										@Override
										public void succuss(Object v) {
											CodeAndMessage cam = (CodeAndMessage) v;
											// On success the count is changed locally without
											// reloading: with praise 5, a like shows 6 in value2
											// color and stores have_praised "y", and an unlike
											// shows 4 in value3 and stores "n".
											if (cam.getCode() == 1) {
												ToastUtil.showMessage("操作成功");
												agreeDoing = false;
												if (flag == 1) {
													int i = list.get(position)
															.getPraise();
													i++;
													temptv.setText(i + "");
													temptv.setTextColor(getResources()
															.getColor(
																	R.color.value2));
													list.get(position)
															.setPraise(i);
													list.get(position)
															.setHave_praised(
																	"y");
												} else {
													int i = list.get(position)
															.getPraise();
													i--;
													temptv.setText(i + "");
													temptv.setTextColor(getResources()
															.getColor(
																	R.color.value3));
													list.get(position)
															.setPraise(i);
													list.get(position)
															.setHave_praised(
																	"n");
												}
											} else {
												agreeDoing = false;
												// have_praised was not changed, so rebinding puts
												// each checkbox back to its stored state, undoing
												// the user's toggle.
												forumPublishedApdater.notifyDataSetChanged();
												Toast.makeText(getContext(),
														cam.getMessage(),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}, params, new CodeAndMessage());
								} else {
									ToastUtil.showMessage("您操作的太频繁了，稍微歇一会吧");
								}
							}
						}
					});

			return convertView;
		}

		/**
		 * Shares the topic's username, content and, for image posts only, the first thumbnail URL
		 * chosen by getSharedUrl.
		 */
		private void doShare(int position) {
			list.get(position).getUser_id();
			shareHelper.setName(list.get(position).getUsername())
					.setOpenUrl("http://www.app-host.example/").setContent(
					list.get(position).getContent())
					.setImageUrl(
							getSharedUrl(list.get(position).getThumb(),
									list.get(position).getTopic_type())).share();
		}

		/**
		 * Returns null for any type other than 1 or a null URL; otherwise returns the first
		 * comma-separated entry, so "a.jpg,b.jpg" gives "a.jpg" and "a.jpg" stays "a.jpg".
		 */
		private String getSharedUrl(String url, int type) {
			if (type != 1)
				return null;
			else if (url == null)
				return null;
			else {
				if (url.contains(","))
					url = url.split(",")[0];
				return url;
			}
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated; the
		 * fields are filled in getView.
		 */
		class Holder {
			TextView date;
			ImageView head;
			TextView name;
			TextView distance;
			TextView location;
			EmojiTextView content;
			TextView howmanyComment;
			TextView forum_item_date;
			CheckBox likeState;
			TextView likeCount;
			LinearLayout group;
			LinearLayout group2;
			FrameLayout container;
			RelativeLayout videoButton;
			ImageView video_image;
			myGridView userPic;
			ImageView shared_icon;// 分享按钮
			LinearLayout location_vg;
			ImageView oneiv;// 单张图片
			ImageView forum_item_sex;
			TextView forum_item_from;// 他们从哪里来...
			TextView forum_item_fans;// 粉丝数
			TextView phone_type;
		}
	}
}
