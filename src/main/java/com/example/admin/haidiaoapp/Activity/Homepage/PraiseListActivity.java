/*
 * Shows one forum topic as a detail header with the users who liked it listed beneath, in one
 * paged list with pull-to-refresh and load-more. The topic arrives as a serialized forumBean
 * extra. A placeholder entry at index 0 of list reserves the header row, and the adapter builds
 * that row from bean rather than from the entry. Each page request lands in succuss, which
 * replaces or appends entries and then drops duplicates. Tapping the like icon sends a like or
 * unlike request chosen by flag, then updates the bean, the count label and the current user's
 * row. onBackPressed hands the possibly changed bean back to the caller.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Activity.VideoActivity;
import com.example.admin.haidiaoapp.Activity.VideoPlay;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.PraiseListBean;
import com.example.admin.haidiaoapp.Dao.PraiseListEntity;
import com.example.admin.haidiaoapp.Dao.forumBean;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.View.myGridView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/*点赞列表*/

public class PraiseListActivity extends HDBaseActivity implements NetUtils.resultCallBack,XListView.IXListViewListener {

    /**
     * Topic shown in the header. It is read from the intent in init, changed in place by like and
     * unlike, and returned to the caller in onBackPressed.
     */
    forumBean bean;
    AlertDialog alertDialog;
    ImageView head;//详情头像
    TextView name,like,comment,distance,forum_location,date,location;
    myGridView gridView;//多张图片
    /**
     * Set from bean.getHave_praised() when the header is built and flipped after each successful
     * request. It is sent as the "type" query parameter.
     */
    int flag;//1.代表要点赞 2.代表要取消点赞
    ImageView likeOrNot;//详情顶部点赞
    LinearLayout comment_group;
    ImageView comment_image;
    CircleImageView userHead;
    ImageView forum_location_icon,userPic,videoPreview,shared_icon;
    LinearLayout ll;
    LinearLayout location_vg;
    private AlertDialog alertDialog2;
    EmojiTextView content;
    FrameLayout forum_item_content_container;
    RelativeLayout userVideoTv;
    TextView phone_type;//手机类型

    XListView lv;
    /**
     * After amendment runs, index 0 holds the placeholder for the header, so real likers sit at
     * positions 1 and up.
     */
    ArrayList<PraiseListBean> list;//点赞列表
    /**
     * One-based page number sent by initList. onLoadMore raises it before the request, and the
     * failure and empty-result paths lower it again.
     */
    int page = 1;
    myAdapter thisAdapter;
    InitTitle title;
    ImageView to_top_iv;
    /**
     * Kept so that makeToast can replace the text of a toast already on screen instead of queueing
     * a new one.
     */
    Toast toast;
    private NetCallback netCallback;
    boolean isFirst = true;
    private MyDialogItemClick myDialogItemClick;
    /**
     * Checked in onBackPressed to decide both the extra result flag and whether to override the
     * exit animation.
     */
    int speFlag;//100代表通过标题栏返回键退出，此时返回不显示动画
    /**
     * Becomes true once addMe or deleteMe throws. After that, neither method touches the list
     * again for the life of this activity.
     */
    boolean stay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies a fade for the entry transition, matching the fade used on exit.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // Registers this activity in the homepage group, which the header's avatar click closes
        // through finishAllHomepage.
        ActivityManager.getInstance().addToHomepageGroup(this);
        ShareSDK.initSDK(this);
        // Must run before initView, because initView ends in initList, which reads bean.getId().
        init();

        setContentView(R.layout.activity_praise_list_layout);
        initTitle();
        initView();
    }

    /**
     * Set before a like request is sent and cleared in both callbacks, so taps made while a
     * request is pending only show a toast.
     */
    boolean agreing = false;//标志，已经在发送点赞取消点赞网络请求时，重复点击不会有效果

    @Override
    public void onBackPressed() {
        // Packs the current bean so the caller receives the updated praise count and have_praised
        // state along with result code 999.
        Bundle e=new Bundle();
        e.putSerializable("bean",bean);
        Intent intent2=new Intent();
        intent2.putExtras(e);

        // Only the title-bar back button sets speFlag to 100. In that case the caller also gets
        // mSpeFlag 189, and no fade is applied below.
        if(speFlag==100){
            intent2.putExtra("mSpeFlag",189);
        }
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(999,intent2);

        super.onBackPressed();

        if(speFlag!=100){
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
    }

    private void initTitle() {
        title = new InitTitle(this);
        title.initTitle(R.mipmap.goback,"点赞列表","");
        title.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this exit as coming from the title bar before reusing the normal back
                // path.
                speFlag=100;
                onBackPressed();
            }
        });
    }

    /**
     * 从Intent获取话题详情
     */
    private void init() {
        // The whole screen depends on this extra. initList, doShare and initFirstView all read
        // bean without a null check.
        bean = (forumBean) getIntent().getSerializableExtra("forumBean");
    }

    private void initView() {



        lv = (XListView) findViewById(R.id.praise_list_lv);
        to_top_iv = (ImageView) findViewById(R.id.to_top_iv1);

        to_top_iv.setOnClickListener(new View.OnClickListener() {//点击返回顶部上
            @Override
            public void onClick(View v) {
                // Jumps straight to the header row at position 0.
                lv.setSelection(0);
            }
        });

        // Makes the back-to-top image partly transparent, at 100 out of 255.
        to_top_iv.setImageAlpha(100);//回到顶部button

        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once more than 30 rows have scrolled past, the button slides to a third of its
                // width. Otherwise it moves left by its full width. For a width of 90 the targets
                // are 30 and -90. A new animation starts on each scroll callback.
                if (firstVisibleItem > 30){
                    to_top_iv.setVisibility(View.VISIBLE);

                    ObjectAnimator.ofFloat(to_top_iv, "translationX", to_top_iv.getWidth() / 3).setDuration(300).start();
                }else if (firstVisibleItem <= 30){
                    ObjectAnimator.ofFloat(to_top_iv, "translationX", -to_top_iv.getWidth()).setDuration(300).start();
                }
            }
        });

        // A fresh list is created so the placeholder can be added before the adapter is attached.
        list = new ArrayList();
        thisAdapter = new myAdapter();
        amendment();//给点赞列表加一项，供详情头部Item使用
        lv.setAdapter(thisAdapter);

        //        下拉刷新和上拉加载的两个功能的互相加载
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);

        initList();
    }

    /**
     * 点击弹出列表
     */
    private void showListDialog() {
        // Builds a one-option menu. Picking option 0 ("删除") runs deleteTopic through
        // MyDialogItemClick.
        ArrayList<String> list = new ArrayList<>();
        list.add("删除");

        myDialogItemClick = new MyDialogItemClick();
        alertDialog2 = MyDialog.createListDialog(this, list, myDialogItemClick, "no_title");
    }

    /**
     * 删除当前话题的网络请求
     */
    private void deleteTopic() {
        netCallback = new NetCallback();
        // The delete result is reported only as a toast by NetCallback. Neither bean nor the list
        // is changed.
        NetUtils.getData(netCallback, NetUtils.getDeleteTopicParams(bean.getId()), new CodeAndMessage());
    }


    //给点赞列表加一项，供详情头部Item使用
    private void amendment() {
        // The placeholder's zero and empty-string fields are never displayed, because getView
        // builds position 0 from bean.
        list.add(0, new PraiseListBean(0, "", "", "","" ));
    }

    private void amendment2() {
        // Compares each pair once and keeps the earlier entry when create_date and username both
        // match. j runs backwards so that removing index j never shifts an index still to be
        // checked. Example: [H, A@100, B@200, A@100] removes index 3 when i is 1.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getCreate_date().equals(list.get(i).getCreate_date()) && (list.get(j).getUsername().equals(list.get(i).getUsername()))) {
                    list.remove(j);
                }
            }
        }
    }




    private void initList() {
        // The loading dialog opened here is closed in both faild and succuss.
        showLoadingDialog();
        RequestParams params = NetUtils.getPraiseListParams(bean.getId(), page);
        // This activity is the callback, so the response arrives in succuss or faild as a
        // PraiseListEntity.
        NetUtils.getData(this,params,new PraiseListEntity());
    }

    @Override
    public void faild(int i) {
        dismissLoadingDialog();
        ToastUtil.showMessage(R.string.net_fail);
        // page is replaced by the value stopXListViewForFaild returns for the list's current
        // state.
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv, page);
    }

    @Override
    public void succuss(Object o) {
        dismissLoadingDialog();
        HDHelper.getHdHelper().stopXListView(lv, page);
        PraiseListEntity entity = (PraiseListEntity) o;
        // A null or empty page counts as the end of the data. page is stepped back so the next
        // load asks for the same page again; for example, a load-more to page 3 that comes back
        // empty returns page to 2.
        if (entity != null && entity.getList() != null && entity.getList().size() != 0) {
            if (entity.getCode() == 1) {
                if (page == 1) {
                    // A first page replaces the whole list, including any row added by addMe, so
                    // the placeholder has to be inserted again at index 0.
                    list = entity.getList();
                    amendment();
                } else {
                    // Later pages are appended after the existing rows.
                    ArrayList<PraiseListBean> temp = entity.getList();
                    for (PraiseListBean bean : temp) {
                        list.add(bean);
                    }
                }
                // Duplicates are removed across the whole list after each page. This covers rows
                // repeated between pages and an addMe row that the server now also returns with
                // the same date and username.
                amendment2();
                thisAdapter.notifyDataSetChanged();
            } else {
                makeToast("已经加载全部");
                page--;
            }
        } else {
            ToastUtil.showMessage("已加载全部");
            page--;
        }

    }



    private void makeToast(String msg) {
        // The toast is created once on the application context, and later calls only change its
        // text.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1, which rebuilds the list in succuss.
        page = 1;
        initList();
    }

    @Override
    public void onLoadMore() {
        // Raised first so initList requests the next page. The failure and empty paths undo this.
        page++;
        initList();
    }


    /*下列是启用第三放分享*/

    /**
     * 分享
     */
    private void doShare() {
        // Title and link are fixed. Only the image and text depend on the topic. Types other than
        // 1 and 3 share with no image.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        String temp = "http://www.fishing-app.example/";
        oks.setTitle("渔友话题分享");
        oks.setUrl(temp);
        oks.setTitleUrl(temp);
        if (bean.getTopic_type() == 1) {
            if (bean.getThumb() == null || bean.getThumb().equals("")) {
                oks.setImageUrl("http://www.mob.com/files/apps/icon/1459483021.png");
            } else {
                if (bean.getThumb().contains(",")) {
                    // With several thumbnails only the first is shared; for "a.jpg,b.jpg" that is
                    // "a.jpg".
                    oks.setImageUrl(bean.getThumb().split(",")[0]);
                } else {
                    oks.setImageUrl(bean.getThumb());
                }
            }
        }
        else if(bean.getTopic_type()==3)
        {
            // For video topics the attachment value itself is passed as the image URL.
            oks.setImageUrl(bean.getAttachments());
        }

        // 启动分享GUI
        oks.setText(bean.getUsername() + "：" + bean.getContent());
        // The share text reads username, a full-width colon, then the topic content.
        oks.show(this);
    }

    /**
     * 第一行的view
     */
    private View initFirstView() {
        // Called from getView each time position 0 is bound, so the header is inflated again and
        // every header field and listener is rebound. Fields such as like and likeOrNot point at
        // the most recent header view.
        View v = View.inflate(this, R.layout.detais_position_one, null);
        AutoUtils.auto(v);

        forum_item_content_container = (FrameLayout) v.findViewById(R.id.forum_item_content_container);
        comment_image = (ImageView) v.findViewById(R.id.comment_image);
        comment_group = (LinearLayout) v.findViewById(R.id.comment_group);
        userHead = (CircleImageView) v.findViewById(R.id.forum_deitem_item_head);//头像
        date = (TextView) v.findViewById(R.id.forum_details_item_date);//话题发布时间
        content = (EmojiTextView) v.findViewById(R.id.forum_details_item_content);//话题内容
        name = (TextView) v.findViewById(R.id.forum_details_item_name);//昵称
        like = (TextView) v.findViewById(R.id.forum_datails_item_like_count);//点赞数量
        likeOrNot = (ImageView) v.findViewById(R.id.forum_item_like_image);//是否点赞
        comment = (TextView) v.findViewById(R.id.forum_item_details_comment_count);//评论数量
        forum_location = (TextView) v.findViewById(R.id.forum_location);//城市
        userPic = (ImageView) v.findViewById(R.id.details_user_pic1);//单张图片
        userVideoTv = (RelativeLayout) v.findViewById(R.id.details_user_video);
        videoPreview = (ImageView) v.findViewById(R.id.video_image);
        gridView = (myGridView) v.findViewById(R.id.details_user_pic9);//多张图片
        forum_location_icon = (ImageView) v.findViewById(R.id.forum_location_icon);//地址图标
        shared_icon = (ImageView) v.findViewById(R.id.shared_icon);//分享按钮的 <>图标
        phone_type = (TextView) v.findViewById(R.id.phone_type);

        ll = (LinearLayout) v.findViewById(R.id.attention_group_inner);

        // An empty or null device type is shown as "无".
        if(TextUtils.isEmpty(bean.getMobile_type())){
            phone_type.setText("无");
        }
        else {
            phone_type.setText(bean.getMobile_type());
        }

        forum_location.setText(bean.getCity_name());
        distance = (TextView) v.findViewById(R.id.forum_details_location_kilometer);//公里数
        location = (TextView) v.findViewById(R.id.forum_details_location);//具体位置

        /*点击该图标的时候退出，等同于返回键*/
        comment_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the back key, so the caller still receives the updated bean.
                onBackPressed();
            }
        });


        // Distance is stored in metres and shown in kilometres with two decimals. For example,
        // 1234 becomes "1.23Km". When show_location is not 1, the icon, distance and location are
        // all hidden.
        if (bean.getShow_location() == 1) {
            distance.setVisibility(View.VISIBLE);
            location.setVisibility(View.VISIBLE);
            forum_location_icon.setVisibility(View.VISIBLE);
            DecimalFormat a = new DecimalFormat("0.00");
            distance.setText(a.format(bean.getDistance() / 1000.0) + "Km");
            location.setText(bean.getLocation());
        } else {
            forum_location_icon.setVisibility(View.GONE);
            distance.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }

        shared_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();//弹出分享框
            }
        });

        userHead.setOnClickListener(new View.OnClickListener() {//点击头像进入用户主页
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Closes the homepage group, this activity included, before opening the author's
                // homepage.
                ActivityManager.getInstance().finishAllHomepage();
                intent.setClass(getContext(), OtherHomepageActivity.class);
                intent.putExtra("uid", bean.getUser_id());
                startActivity(intent);

            }
        });

        likeOrNot.setOnClickListener(new View.OnClickListener() {//点击点赞图片进行点赞或取消
            @Override
            public void onClick(View v) {
                if (agreing) {
                    ToastUtil.showMessage("您操作太快啦！");
                } else {
                    agreing = true;
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("s", "/User/praiseTopic");//接口参数列表
                    // User id and token come from stored preferences. topic_id comes from the
                    // bean.
                    params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getContext(), "id")));
                    params.addQueryStringParameter("token", PreferencesUtils.getString(getContext(), "token"));
                    params.addQueryStringParameter("topic_id", String.valueOf(bean.getId()));
                    params.addQueryStringParameter("type", String.valueOf(flag));    //type若传1则点赞成功，传2则取消点赞

                    NetUtils.getData(new NetUtils.resultCallBack() {
                        @Override
                        public void faild(int i) {
                            ToastUtil.showMessage(R.string.net_fail);
                            agreing = false;
                        }

                        @Override
                        public void succuss(Object o) {
                            CodeAndMessage cam = (CodeAndMessage) o;
                            if (cam.getCode() == 1) {
                                makeToast("操作成功");
                                // On success, the count label and bean.praise both move by one,
                                // and the current user's row is added or removed to match.
                                if (flag == 1) {//点赞
                                    int count = bean.getPraise();
                                    like.setText("" + String.valueOf(count + 1));
                                    bean.setPraise(bean.getPraise()+1);
                                    bean.setHave_praised("y");

                                    addMe();
                                } else if (flag == 2) {//取消点赞
                                    int count = bean.getPraise();
                                    like.setText("" + String.valueOf(count - 1));
                                    bean.setPraise(bean.getPraise()-1);
                                    bean.setHave_praised("n");
                                    deleteMe();
                                }
                                // flag now names the next action. A value of 2 means the topic is
                                // liked, so the filled icon is shown.
                                flag = flag == 1 ? 2 : 1;
                                int likeImage = flag == 2 ? R.mipmap.like : R.mipmap.dont_like;
                                likeOrNot.setImageResource(likeImage);
                                // 将点赞信息通告给相应的界面
                                if (UserWatcher.allowModify && UserWatcher.position >= 0) {
                                    UserWatcher.getUserWatcher().notifyPriaseChange(bean, UserWatcher.position);
                                }
                            } else {
                                // A non-1 code only shows the server message. flag, bean and the
                                // icon stay as they were.
                                makeToast(cam.getMessage());
                            }
                            // Cleared on both result paths so the icon accepts taps again.
                            agreing = false;
                        }
                    }, params, new CodeAndMessage());
                }
            }
        });

        // Type 1 topics show a grid when attachments is comma-separated, one image when it is not,
        // and nothing when it is empty. The grid shows thumbnails from getThumb, and a tap passes
        // the full attachments string with flag 2 and the tapped position under the key "positon".
        if (bean.getTopic_type() == 1) {//普通话题,有单图、多图、无图的情况
            userVideoTv.setVisibility(View.GONE);
            if (!bean.getAttachments().equals("")) {
                if (bean.getAttachments().contains(",")) {//超过一张图片用GridView显示
                    userPic.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.init(getContext(), bean.getThumb());
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(getContext(), VideoActivity.class);
                            i.putExtra("uri", bean.getAttachments());
                            i.putExtra("flag", 2);//1代表单张图片，2代表多张图片
                            i.putExtra("positon", position);
                            startActivity(i);

                        }
                    });
                } else {
                    userPic.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    // The single thumbnail is loaded asynchronously, and the finished bitmap is
                    // passed to handleImage for the view.
                    getBitmapUtils().display(userPic, bean.getThumb(), new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            HDHelper.getHdHelper().handleImage(imageView, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                        }
                    });
                    userPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getContext(), VideoActivity.class);
                            i.putExtra("uri", bean.getAttachments());
                            i.putExtra("flag", 1);//1代表单张图片，2代表多张图片
                            startActivity(i);
                        }
                    });

                }
            } else {//不用显示图片
                // With no attachments the whole content container is hidden, not just the image
                // views.
                forum_item_content_container.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                userPic.setVisibility(View.GONE);
            }
        } else if (bean.getTopic_type() == 3) {//视频
            // Video topics show a preview taken from the attachment. A tap opens VideoPlay with
            // flag 3.
            getThumbnailUtil().showThumbnail(videoPreview,bean.getAttachments());




            userVideoTv.setVisibility(View.VISIBLE);
            userVideoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), VideoPlay.class);
                    i.putExtra("uri", bean.getAttachments());
                    i.putExtra("flag", 3);//1代表单张图片，2代表多张图片，3代表话题视频
                    startActivity(i);
                }
            });

        }

        // Initial flag and icon come from have_praised: "y" gives flag 2, meaning unlike next, and
        // anything else gives flag 1.
        if (bean.getHave_praised().equals("y")) {//代表已经被点赞
            likeOrNot.setImageResource(R.mipmap.like);
            flag = 2;
        } else {
            likeOrNot.setImageResource(R.mipmap.dont_like);
            flag = 1;
        }
        if (bean.getFace_pic() != null && !bean.getFace_pic().equals("")) {
            // A complete URL is used as is. Anything else is treated as a path and prefixed with
            // the site address. An empty picture falls back to a default chosen by sex, where 2
            // selects the woman image.
            if (ToOther.isCompleteUrl(bean.getFace_pic())) {
                getBitmapUtils().display(userHead, bean.getFace_pic());
            }
            else{
                getBitmapUtils().display(userHead, "http://www.fishing-app.example"+bean.getFace_pic());
            }
        } else {
            if (bean.getSex() == 2) {
                userHead.setImageResource(R.mipmap.default_woman);
            } else {
                userHead.setImageResource(R.mipmap.default_man);
            }
        }
        // create_date is turned into a string for ToOther.toTime, the same formatter the liker
        // rows use.
        date.setText(ToOther.toTime(String.valueOf(bean.getCreate_date())));
        content.setText(bean.getContent());
        name.setText(bean.getUsername());
        like.setText("" + bean.getPraise());
        comment.setText("" + bean.getReply_count());
        return v;
    }

    /**
     * 点完赞后把自己添加到列表
     */
    private void addMe() {
        if (!stay) {
            try {
                PraiseListBean b = new PraiseListBean();
                b.setUsername(PreferencesUtils.getString(this, "username"));
                // Stores the time in seconds, matching the server's create_date strings; for
                // example, 1700000000123 ms becomes "1700000000". The row is appended at the end,
                // not placed right after the header.
                b.setCreate_date(String.valueOf(System.currentTimeMillis() / 1000));
                b.setFace_pic(PreferencesUtils.getString(this, "face_pic"));
                b.setUser_id(PreferencesUtils.getInt(this, "id"));
                list.add(b);
                thisAdapter.notifyDataSetChanged();
            }catch (Exception e){
                // Any exception here disables further list updates through stay, while the like
                // state itself is already saved in bean.
                stay=true;
            }
        }
    }



    /**
     * 取消点赞后把自己从列表删除
     */
    private void deleteMe() {
        if (!stay) {
            try {
                // Removes only the first entry whose user_id equals the stored id, then stops.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUser_id() == PreferencesUtils.getInt(this, "id")) {
                        list.remove(i);
                        break;
                    }
                }
                thisAdapter.notifyDataSetChanged();
            }catch (Exception e){
                stay=true;
            }
        }
    }



    /*
  显示分享的弹窗
   */
    private void showShareDialog() {
        // Each choice only dismisses the dialog and shows a toast naming the platform. No share
        // request is made here.
        ArrayList<String> shareList = new ArrayList<>();
        shareList.add(getString(R.string.qq_zone));
        shareList.add(getString(R.string.wechat_friend));
        shareList.add(getString(R.string.sina_weibo));
        shareList.add(getString(R.string.tencent_weibo));
        alertDialog = MyDialog.createListDialog(this, shareList, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                alertDialog.dismiss();
                switch (position) {
                    case 0:
                        makeToast("分享到了qq空间");
                        break;
                    case 1:
                        makeToast("分享到了微信朋友圈");
                        break;
                    case 2:
                        makeToast("分享到了新浪微博");
                        break;
                    case 3:
                        makeToast("分享到了腾讯微博");
                        break;
                }
            }

            @Override
            public void onCancleClick() {
                alertDialog.dismiss();
            }
        }, "no_title");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so that the UserWatcher check in the like callback no longer passes once
        // this screen is gone.
        UserWatcher.allowModify = false;
    }

    /**
     * Two view types keep the header view from being handed back as convertView for a liker row,
     * and the reverse.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {

            // Position 0 is the header, and every other position is a liker row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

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

            int type = getItemViewType(position);
            if (type == 0) {
                // The header ignores convertView and is rebuilt from bean each time.
                convertView = initFirstView();
            } else {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.praise_item, null);
                    Holder holder = new Holder();
                    holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                    holder.who = (TextView) convertView.findViewById(R.id.who);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.forum_deitem_item_ll = (LinearLayout) convertView.findViewById(R.id.forum_deitem_item_ll);
                    convertView.setTag(holder);
                }
                Holder holder = (Holder) convertView.getTag();

                // The first liker row gets its own background drawable and the others are set to
                // white. Both branches set it, because rows are recycled.
                if (position == 1) {
                    holder.forum_deitem_item_ll.setBackgroundResource(R.drawable.comment_one_bg_re_p);
                } else {
                    holder.forum_deitem_item_ll.setBackgroundColor(Color.WHITE);
                }

                // Liker avatars load face_pic as given. Entries without one use the default man
                // image.
                if (list.get(position).getFace_pic() != null && !list.get(position).getFace_pic().equals("")) {
                    getBitmapUtils().display(holder.head, list.get(position).getFace_pic());
                } else {
                    holder.head.setImageResource(R.mipmap.default_man);
                }

                // A new listener is attached on each bind, capturing the position of this binding.
                holder.head.setOnClickListener(new ToHomepageListener(position));

                holder.who.setText(list.get(position).getUsername());
                holder.time.setText(ToOther.toTime(list.get(position).getCreate_date()));
            }
            return convertView;
        }

        class ToHomepageListener implements View.OnClickListener {
            Intent intent;
            int position;

            ToHomepageListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder, so a click there opens nothing.
                if (position != 0) {
                    intent = new Intent(getContext(), OtherHomepageActivity.class);
                    intent.putExtra("uid", list.get(position).getUser_id());
                    startActivity(intent);
                }
            }
        }
    }

    class Holder {
        CircleImageView head;
        TextView who, time;
        LinearLayout forum_deitem_item_ll;
    }

    /**
     * Receives the delete-topic response and only reports it through a toast.
     */
    class NetCallback implements NetUtils.resultCallBack {

        @Override
        public void faild(int i) {
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object o) {
            CodeAndMessage codeAndMessage = (CodeAndMessage) o;
            if (codeAndMessage.getCode() == 1) {
                ToastUtil.showMessage("删除成功");
            } else {
                ToastUtil.showMessage(codeAndMessage.getMessage());
            }

        }
    }

    /**
     * Menu listener for showListDialog. Both paths dismiss alertDialog2, and only option 0 starts
     * the delete request.
     */
    class MyDialogItemClick extends MyDialog.OnClickSelectionListener {

        @Override
        public void onItemClick(int position) {
            alertDialog2.dismiss();
            if (position == 0) {
                deleteTopic();
            }
        }

        @Override
        public void onCancleClick() {
            alertDialog2.dismiss();
        }
    }
}
