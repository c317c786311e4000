/*
 * Shows one forum topic with a switchable list under it. The list holds either the topic's replies
 * or the users who praised it, in two XListViews that share a topic header drawn by initFirstView
 * at index 0. The topic arrives as a serialized forumBean extra or, when NEED_NET is set, is
 * fetched by id. page and ppage drive paginated loads whose results land in succuss or the praise
 * callback. speFlag picks which list is live, and onRefresh, onLoadMore and the to-top button all
 * follow it. The bottom bar sends replies, the header toggles praise, and going back returns the
 * possibly edited bean with result code 998.
 */
package com.example.admin.haidiaoapp.Activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.admin.haidiaoapp.Activity.Homepage.OtherHomepageActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.PraiseListActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.TopicPublishedActivity;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.ForumEntityFromTId;
import com.example.admin.haidiaoapp.Dao.PraiseListBean;
import com.example.admin.haidiaoapp.Dao.PraiseListEntity;
import com.example.admin.haidiaoapp.Dao.forumBean;
import com.example.admin.haidiaoapp.Dao.replyBean;
import com.example.admin.haidiaoapp.Dao.replyEntity;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiFragment;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiconEditText;
import com.example.admin.haidiaoapp.Fragment.ForumNearFragment;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.View.myGridView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.AndroidBugsSolution;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.L;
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
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the network callback for reply pages and as the pull and load-more listener of both
 * lists; the WeChat handler methods onReq and onResp have empty bodies.
 */
public class ForumDetailsActivity extends HDBaseActivity implements NetUtils.resultCallBack,
        XListView.IXListViewListener, AndroidBugsSolution.OnKeyboardListener,IWXAPIEventHandler {
    /**
     * Share-target dialog from showShareDialog; its own listener dismisses it.
     */
    AlertDialog alertDialog;
    /**
     * Topic menu dialog from showListDialog or showListDialog2; MyDialogItemClick dismisses it on
     * any choice or cancel.
     */
    private AlertDialog alertDialog2;
    /**
     * Current reply page, starting at 1. onLoadMore increments it before asking, and an empty or
     * failed answer rolls it back so the same page is requested again.
     */
    int page = 1;
    /**
     * Current praise-list page, kept the same way as page but used by initPList.
     */
    int ppage = 1;
    /**
     * Records only whether a reply has been sent successfully yet. At 1 the send handler calls
     * onRefresh and raises it to 2; after that, later sends reload through initList.
     */
    int flag2 = 1;
    /**
     * Menu mode. It is first read from the sFlag extra, then overwritten by changeTitle with
     * CAN_DELETE for the topic owner or -100 for anyone else; the title menu and MyDialogItemClick
     * branch on it.
     */
    int flag3 = -2;
    /**
     * Starts equal to R_MODE. onCreate switches it to P_MODE for the 2009 extra, and pClick and
     * rClick set it when the user changes lists.
     */
    int speFlag = 10;
    Button sendBt;
    EmojiTextView content;
    /**
     * Reply rows for lv. Index 0 is reserved for the topic header added by amendment, so the first
     * reply sits at index 1.
     */
    ArrayList<replyBean> list;

    XListView forum_details_lv_p;
    XListView lv;
    PmyAdapter pmyAdapter;
    myAdapter thisAdapter;
    private MyDialogItemClick myDialogItemClick;
    /**
     * Topic being shown. It is filled from the forumBean extra in init or from the network in
     * NeedNetCallBack, swapped by onActivityResult, changed by praise and reply actions, and
     * handed back by buildResult.
     */
    forumBean bean;
    InitTitle title;
    EmojiconEditText contentEt;
    /**
     * Id of the reply being answered. It is sent as parent_id only while isReplayRe is true, and
     * reset to 0 after any server answer to a send.
     */
    int parentId;
    RelativeLayout rl;

    ImageView head;
    TextView date;
    TextView name;
    TextView like;
    ImageView likeOrNot;
    TextView comment;
    TextView forum_location;
    TextView forum_fans;
    TextView distance;
    TextView location;
    LinearLayout location_vg;
    ImageView forum_location_icon;
    RelativeLayout userVideoTv;
    ImageView videoPreview;

    ImageView expressionIv;
    FrameLayout frame;
    EmojiFragment emojiFragment;
    LinearLayout rootView;
    LinearLayout input_module;
    CircleImageView userHead;
    ImageView shared_icon;
    TextView phone_type;
    LinearLayout ll;
    ImageView to_top_iv;
    /**
     * Praise request type sent as the type parameter: 1 asks to praise, 2 to withdraw.
     * initFirstView sets it from have_praised and a successful request flips it.
     */
    int flag;
    /**
     * True while the input still starts with the grey reply prefix; the text watcher clears the
     * box and this flag as soon as the prefix is damaged.
     */
    boolean isReplayRe;
    /**
     * Copy of the reply prefix text that the watcher compares against.
     */
    String thisString;
    /**
     * Once addMe or deleteMe throws, this stays true and both stop touching the praise list.
     */
    boolean stay;
    /**
     * Single toast reused by makeToast.
     */
    Toast toast;
    myGridView gridView;
    ImageView userPic;
    ImageView comment_image;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    public static final String TOPIC_ID = "topic_id";
    /**
     * Intent key for a boolean; when true, onCreate fetches the topic by TOPIC_ID instead of
     * reading a forumBean extra.
     */
    public static final String NEED_NET = "nedd_net";
    FrameLayout forum_item_content_container;
    int topicId;
    ArrayList<PraiseListBean> praiseList;
    /**
     * List modes held in speFlag: P_MODE shows praisers, R_MODE shows replies with the input bar.
     */
    public static final int P_MODE = 9;
    public static final int R_MODE = 10;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    /**
     * Lets succuss jump the reply list to the top only after the first successful load.
     */
    boolean isFirst = true;

    /**
     * Cached views of one reply row, stored as the row's tag.
     */
    class Holder {
        CircleImageView head;
        TextView name;
        EmojiTextView Rcontent;
        TextView date;
        LinearLayout ll2;
        View v;
    }

    /**
     * Cached views of one praise row, stored as the row's tag.
     */
    class PHolder {
        CircleImageView head;
        TextView who;
        TextView time;
        LinearLayout forum_deitem_item_ll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An speFlag extra of 2009 opens the praise list first instead of the replies.
        if (getIntent().getIntExtra("speFlag", -1) == 2009)
            speFlag = P_MODE;
        ActivityManager.getInstance().addToHomepageGroup(this);
        ShareSDK.initSDK(this);
        // The caller's sFlag only matters until changeTitle overwrites it, which happens in init
        // or after the network lookup.
        flag3 = getIntent().getIntExtra("sFlag", -2);
        L.e("flag3 is:"+flag3);
        setContentView(R.layout.activity_forum_details);
        AndroidBugsSolution.assistActivity(this, this);
        // loadTitle has to come before initView, because initView attaches the menu listener to
        // the title's right view.
        loadTitle();
        initView();
        // With NEED_NET only a topic id was passed, so list setup waits for NeedNetCallBack;
        // otherwise the forumBean extra is read at once.
        if (getIntent().getBooleanExtra(NEED_NET, false)) {
            doNet();
        } else {
            init();
            // In praise mode the reply list is not built here; rClick builds it later if the user
            // switches.
            if (speFlag == P_MODE) {
                pClick();
            } else {
                initListView();
                initList();
            }
        }
    }

    /**
     * Loads the topic from the server when only its id was passed in.
     */
    private void doNet() {
        // A missing id reads as 0. Then nothing is requested and bean stays null, which also makes
        // the send button do nothing.
        topicId = getIntent().getIntExtra(TOPIC_ID, 0);
        if (topicId != 0) {
            showLoadingDialog();
            RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
            params.addQueryStringParameter("s", "/User/getReply");
            params.addQueryStringParameter("from", "myTopic");
            params.addQueryStringParameter("p", "1");
            params.addQueryStringParameter("topic_id", String.valueOf(topicId));
            // Location comes from the lng and lat values stored in preferences, and p asks for the
            // first page.
            params.addQueryStringParameter("lng", String.valueOf(PreferencesUtils.getDouble(ForumDetailsActivity.this, "lng")));
            params.addQueryStringParameter("lat", String.valueOf(PreferencesUtils.getDouble(ForumDetailsActivity.this, "lat")));
            needNetCallBack = new NeedNetCallBack();
            // The callback is kept in a field; its answer is parsed into a ForumEntityFromTId.
            NetUtils.getData(needNetCallBack, params, new ForumEntityFromTId());
        }
    }

    NeedNetCallBack needNetCallBack;

    /**
     * Handles the topic lookup from doNet: on success it sets bean and the menu mode, then builds
     * whichever list speFlag asks for.
     */
    class NeedNetCallBack implements NetUtils.resultCallBack {

        @Override
        public void faild(int i) {
            dismissLoadingDialog();
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object o) {
            dismissLoadingDialog();
            ForumEntityFromTId forumEntityFromTId = (ForumEntityFromTId) o;
            // Code 1 means success; any other code shows the server's message and leaves the lists
            // unbuilt.
            if (forumEntityFromTId.getCode() == 1) {
                bean = forumEntityFromTId.getTopic();
                if (bean == null) {
                    topicCrash();
                } else {
                    changeTitle(bean.getUser_id());
                    // A topic whose id and user id are both 0 and whose username is null is
                    // treated like a missing one.
                    if (bean.getId() == 0 && bean.getUser_id() == 0 && bean.getUsername() == null) {
                        topicCrash();
                    } else if (speFlag == P_MODE) {
                        pClick();
                    } else {
                        initListView();
                        initList();
                    }
                }
            } else
                ToastUtil.showMessage(forumEntityFromTId.getMessage());

        }

    }

    /**
     * Replaces the screen with the missing-topic notice by hiding the input bar, emoji panel and
     * reply list.
     */
    private void topicCrash() {

        findViewById(R.id.topic_crash_toast).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_view).setVisibility(View.GONE);
        findViewById(R.id.frame_layout).setVisibility(View.GONE);
        findViewById(R.id.forum_details_lv).setVisibility(View.GONE);
    }

    /**
     * Picks the menu mode by ownership. For example, uid 42 while the current user is 42 gives
     * CAN_DELETE, so the menu offers deletion; any other uid gives -100 and reporting.
     */
    private void changeTitle(int uid) {
        if (uid == HDHelper.getHdHelper().getCurrentUserId())
            flag3 = CAN_DELETE;
        else
            flag3 = -100;
        initTitle();
    }

    /**
     * <p>
     * This method is using for loading Title,this method will be called in{@link
     * ForumDetailsActivity#onCreate(Bundle)}
     */
    private void loadTitle() {
        title = new InitTitle(this);
        // The left title button goes through onBackPressed, so it also closes the emoji panel
        // first and sets the result.
        title.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * <p>
     * Called for initialization operation of {@link ForumDetailsActivity#title}.
     */
    private void initTitle() {
        // Both modes use the same icons; what the right button offers is decided by flag3 when it
        // is clicked.
        if (flag3 == 999) {
            title.initTitle(R.mipmap.goback, "详情", R.mipmap.dot3);
        } else {   //-100
            title.initTitle(R.mipmap.goback, "详情", R.mipmap.dot3);
        }

    }

    /**
     * <p>
     * init some data.
     */
    private void init() {
        // The forumBean extra must be present here, since changeTitle reads its user id straight
        // away.
        bean = (forumBean) getIntent().getSerializableExtra("forumBean");
        changeTitle(bean.getUser_id());
    }

    /**
     * Value of flag3 that marks the current user as the topic's owner.
     */
    public static final int CAN_DELETE = 999;

    /**
     * <p>
     * Called for initialization operation of View component.
     * This method will be called when in {@link ForumDetailsActivity#onCreate(Bundle)}
     */
    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.main_layout);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        input_module = (LinearLayout) findViewById(R.id.input_module);
        // Both lists report pull-to-refresh and load-more to this activity; onRefresh and
        // onLoadMore route each call to the list speFlag names.
        lv = (XListView) findViewById(R.id.forum_details_lv);
        lv.setXListViewListener(this);
        forum_details_lv_p = (XListView) findViewById(R.id.forum_details_lv_p);
        forum_details_lv_p.setXListViewListener(this);
        to_top_iv = (ImageView) findViewById(R.id.to_top_iv1);
        to_top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls whichever list is showing.
                if (speFlag == P_MODE)
                    forum_details_lv_p.setSelection(0);
                else
                    lv.setSelection(0);
            }
        });
        // setImageAlpha exists from API 16; 100 of 255 makes the to-top button partly transparent.
        if (Build.VERSION.SDK_INT >= 16)
            to_top_iv.setImageAlpha(100);
        expressionIv = (ImageView) findViewById(R.id.forum_details_expression);
        contentEt = (EmojiconEditText) findViewById(R.id.forum_details_content);
        frame = (FrameLayout) findViewById(R.id.frame_layout);
        frame.setVisibility(View.GONE);
        // The emoji fragment comes from the layout and writes chosen emoji into contentEt.
        emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentById(
                R.id.emoji_fragment);
        emojiFragment.setEditTextHolder(contentEt);
        sendBt = (Button) findViewById(R.id.forum_details_send);


        // The owner sees a single delete entry, anyone else a single report entry.
        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag3 == 999)
                    showListDialog();
                else
                    showListDialog2();
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions run one ahead of list indexes, so position i maps to list.get(i
                // - 1). Positions 0, 1 (the header at index 0) and list.size() + 1 are ignored.
                // For a list of 5 entries, positions 2 to 5 pick replies at indexes 1 to 4.
                if (i != 1 && i != 0 && i != list.size() + 1) {
                    // isReplayRe is off while the prefix is written, so watchers added by earlier
                    // clicks do not compare the new text with the old thisString and wipe it.
                    isReplayRe = false;
                    contentEt.setText("回复 " + list.get(i - 1).getUsername() + ": ");
                    SpannableString ss = new SpannableString(contentEt.getText().toString());
                    // The span covers the whole prefix, turning all of it grey.
                    ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, contentEt.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentEt.setText(ss);
                    isReplayRe = true;
                    thisString = contentEt.getText().toString();
                    contentEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (isReplayRe) {
                                // With a prefix of 8 characters, an edit leaving 7 or fewer
                                // characters, or changing any of the first 7, empties the box and
                                // ends reply-to-reply mode. The prefix's last character is not
                                // compared.
                                if (editable.toString().length() <= thisString.length() - 1) {
                                    isReplayRe = false;
                                    contentEt.setText("");
                                } else if (!editable.toString().substring(0, thisString.length() - 1).equals(
                                        thisString.substring(0, thisString.length() - 1))) {
                                    isReplayRe = false;
                                    contentEt.setText("");
                                }
                            }
                        }
                    });
                    // The cursor goes after the prefix so typing continues the reply.
                    contentEt.setSelection(contentEt.getText().length());
                    // parentId is the id of the clicked reply, sent only if the prefix survives
                    // until send.
                    parentId = list.get(i - 1).getId();
                }
            }
        });

        // When more than 30 rows have scrolled past, the to-top button is shown and slid right by
        // a third of its width; at 30 or fewer it slides left by its whole width. Both checks run
        // on every scroll callback, and ObjectAnimator needs API 11.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (i > 30) {
                    to_top_iv.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 11)
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", to_top_iv.getWidth() / 3).setDuration(300).start();
                } else if (i <= 30) {
                    if (Build.VERSION.SDK_INT >= 11)
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", -to_top_iv.getWidth()).setDuration(300).start();

                }
            }
        });

        // Same to-top behaviour for the praise list.
        forum_details_lv_p.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (i > 30) {
                    to_top_iv.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 11)
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", to_top_iv.getWidth() / 3).setDuration(300).start();
                } else if (i <= 30) {
                    if (Build.VERSION.SDK_INT >= 11)
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", -to_top_iv.getWidth()).setDuration(300).start();

                }
            }
        });

        // Closes the keyboard first and opens the emoji panel 200 ms later, giving the keyboard
        // time to close before the panel appears; a second tap closes the panel.
        expressionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                if (frame.isShown())
                    frame.setVisibility(View.GONE);
                else {
                    getBaseHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frame.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        sendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bean is still null while the topic lookup is pending or has failed, so sending
                // does nothing then.
                if (bean == null)
                    return;
                // The 300 limit counts Java chars, so an emoji outside the basic plane counts as
                // two.
                if (contentEt.getText().toString().length() > 300) {
                    ToastUtil.showMessage("当前动态内容字数限制在300字以内");
                } else {
                    frame.setVisibility(View.GONE);
                    hideInputMethod();
                    // User id and token are read from preferences on every send.
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("s", "/User/replyTopic");
                    params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(ForumDetailsActivity.this, "id")));
                    params.addQueryStringParameter("token", PreferencesUtils.getString(ForumDetailsActivity.this, "token"));
                    params.addQueryStringParameter("topic_id", String.valueOf(bean.getId()));
                    params.addQueryStringParameter("lat", String.valueOf(String.valueOf(PreferencesUtils.getDouble(ForumDetailsActivity.this, "lat"))));
                    params.addQueryStringParameter("lng", String.valueOf(String.valueOf(PreferencesUtils.getDouble(ForumDetailsActivity.this, "lng"))));
                    params.addQueryStringParameter("content", contentEt.getText().toString());
                    // Without parent_id the server gets a top-level reply.
                    if (isReplayRe) {
                        params.addQueryStringParameter("parent_id", String.valueOf(parentId));
                    }
                    NetUtils.getData(new NetUtils.resultCallBack() {
                        @Override
                        public void faild(int i) {
                            ToastUtil.showMessage(R.string.net_fail);
                        }

                        @Override
                        public void succuss(Object o) {
                            CodeAndMessage cam = (CodeAndMessage) o;

                            // Reply-to-reply mode and its target are cleared on any server answer,
                            // success or not.
                            isReplayRe = false;
                            parentId = 0;

                            if (cam.getCode() == 1) {
                                // The incremented reply count is pushed to UserWatcher only when
                                // it holds a row position and modification is allowed; onDestroy
                                // turns allowModify off.
                                if (UserWatcher.position >= 0 && UserWatcher.allowModify) {
                                    bean.setReply_count(bean.getReply_count() + 1);
                                    UserWatcher.getUserWatcher().notifyPriaseChange(bean, UserWatcher.position);
                                }
                                makeToast("回复成功！");
                                contentEt.setText("");
                                hideInputMethod();
                                // Reloads the current reply page. The very first successful reply
                                // resets to page 1 through onRefresh instead.
                                if (flag2 == 1) {
                                    onRefresh();
                                    flag2++;
                                } else {
                                    // Reloads the current page, e.g. page 3 after two load-mores.
                                    // The reloaded rows are appended, and amendment2 then drops
                                    // the ones already present.
                                    initList();
                                }
                            } else {
                                Toast.makeText(ForumDetailsActivity.this, cam.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, params, new CodeAndMessage());
                }
            }
        });


        // Estimates the keyboard height on each layout pass as decor height minus the visible
        // frame minus the status bar, e.g. 1920 - 1100 - 75 = 745. Anything over 100 counts as an
        // open keyboard and resizes the emoji panel.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            //当键盘弹出隐藏的时候会 调用此方法。
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                //获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.height() - getStatusBarHeight();
                if (heightDifference > 100) {//减少点计算
                    saveSoftInputH(heightDifference);
                }

            }
        });

    }

    /**
     * Builds a fresh reply list holding only the header slot, attaches a new adapter and stamps
     * the refresh time label.
     */
    private void initListView() {
        list = new ArrayList<>();
        amendment();
        thisAdapter = new myAdapter();
        lv.setAdapter(thisAdapter);
        lv.setRefreshTime(getTime());
    }

    /**
     * Menu with one delete entry; position 0 reaches deleteTopic through MyDialogItemClick.
     */
    private void showListDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add("删除");
        myDialogItemClick = new MyDialogItemClick();
        alertDialog2 = MyDialog.createListDialog(this, list, myDialogItemClick, "no_title");
    }

    /**
     * Menu with one report entry; position 0 reaches reportTopic through MyDialogItemClick.
     */
    private void showListDialog2() {
        ArrayList<String> list = new ArrayList<>();
        list.add("举报");
        myDialogItemClick = new MyDialogItemClick();
        alertDialog2 = MyDialog.createListDialog(this, list, myDialogItemClick, "no_title");
    }

    private void reportTopic() {
        // Opens ReportActivity with the topic id.
        Intent intent = new Intent(getContext(), ReportActivity.class);
        intent.putExtra("topic_id", bean.getId());
        startActivity(intent);
    }

    /**
     * Puts the current bean back into the launching intent under bean and sets result code 998.
     * Only onBackPressed calls this, so leaving by deletion or through onActivityResult does not
     * set it.
     */
    private void buildResult() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        setResult(998, intent);
    }

    /**
     * Both menus have only position 0; flag3 decides whether that deletes or reports.
     */
    class MyDialogItemClick extends MyDialog.OnClickSelectionListener {
        @Override
        public void onItemClick(int pos) {
            alertDialog2.dismiss();
            if (pos == 0) {
                if (flag3 == CAN_DELETE)
                    deleteTopic();
                else
                    reportTopic();
            }
        }

        @Override
        public void onCancleClick() {
            alertDialog2.dismiss();
        }
    }

    private void deleteTopic() {
        // The outcome is handled by NetCallback.
        netCallback = new NetCallback();
        NetUtils.getData(netCallback, NetUtils.getDeleteTopicParams(bean.getId()),
                new CodeAndMessage());
    }

    /**
     * Sizes the emoji panel to the stored keyboard value, or to 400 when that value reads -1.
     */
    private void saveSoftInputH(int heightDiff) {
        int finalH = HDHelper.getHdHelper().getIntValue("keyboard");
        if (finalH != -1)
            emojiFragment.setFragmentHeight(finalH);
        else
            emojiFragment.setFragmentHeight(400);
    }

    /**
     * Reads the platform status_bar_height dimension by name and returns 0 when the resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    //add first;
    private void amendment() {
        // Reserves index 0 for the topic header; the adapter draws initFirstView at position 0
        // instead of this entry.
        list.add(0, new replyBean("1", "", "", "", 0));
    }

    /**
     * Same header slot for the praise list.
     */
    private void amendmentClone() {
        praiseList.add(0, new PraiseListBean(0, "1", "1", "1", "1"));
    }

    /**
     * Delete one of the data If the data of this Item,Username,Time
     * are the same
     */
    private void amendment2() {
        // Removes later entries whose create date and username both match an earlier one, keeping
        // the first. j walks down from the end, so removing index j never shifts an index still to
        // be checked. For example, if indexes 1 and 4 match, index 4 is removed and i moves on.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getCreate_date().equals(list.get(i).getCreate_date())
                        && list.get(j).getUsername().equals(list.get(i).getUsername())) {
                    list.remove(j);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().addBackOnce();
        // Resets UserWatcher.allowModify, which the send and praise handlers check before
        // notifying.
        UserWatcher.allowModify = false;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoji panel; the next one stores the result and
        // leaves.
        if (frame.isShown())
            frame.setVisibility(View.GONE);
        else {
            buildResult();
            super.onBackPressed();
        }
    }

    private NetCallback netCallback;

    /**
     * On success it marks the near-forum list and the published-topics screen for refresh through
     * their static flags, then closes this screen.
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
                ForumNearFragment.refreshFlag = true;
                TopicPublishedActivity.refresh = true;
                finish();
            } else
                ToastUtil.showMessage(codeAndMessage.getMessage());
        }
    }


    /**
     * Requests the current reply page with the stored user id and token; the answer goes to this
     * activity's succuss or faild.
     */
    private void initList() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/getReply");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("topic_id", String.valueOf(bean.getId()));
        params.addQueryStringParameter("p", String.valueOf(page));

        NetUtils.getData(this, params, new replyEntity());
    }

    /**
     * Requests one praise page. Page 1 replaces praiseList and re-adds the header slot; later
     * pages are appended.
     */
    private void initPList() {
        RequestParams params = NetUtils.getPraiseListParams(bean.getId(), ppage);
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int i) {
                ToastUtil.showMessage(R.string.net_fail);
                // HDHelper stops the list's loading state and returns the page number to keep.
                ppage = HDHelper.getHdHelper().stopXListViewForFaild(forum_details_lv_p, ppage);
            }

            @Override
            public void succuss(Object o) {
                dismissLoadingDialog();
                HDHelper.getHdHelper().stopXListView(forum_details_lv_p, ppage);
                PraiseListEntity entity = (PraiseListEntity) o;
                // An empty or missing list steps ppage back, e.g. from 3 to 2, so the next
                // load-more asks for page 3 again.
                if (entity == null || entity.getList() == null || entity.getList().size() == 0) {
                    ToastUtil.showMessage("已加载全部");
                    ppage--;
                } else if (entity.getCode() == 1) {
                    if (ppage == 1) {
                        praiseList = entity.getList();
                        amendmentClone();
                    } else {
                        ArrayList<PraiseListBean> temp = entity.getList();

                        for (PraiseListBean bean : temp) {
                            praiseList.add(bean);
                        }
                    }
                    pmyAdapter.notifyDataSetChanged();
                } else {
                    makeToast("已经加载全部");
                    ppage--;
                }

            }
        }, params, new PraiseListEntity());
    }

    /**
     * Switches to praise mode by hiding the input bar and reply list and showing the praise list.
     * It builds and loads the list only the first time, so later switches keep rows already
     * loaded.
     */
    private void pClick() {
        input_module.setVisibility(View.GONE);
        speFlag = P_MODE;
        lv.setVisibility(View.GONE);
        if (!forum_details_lv_p.isShown())
            forum_details_lv_p.setVisibility(View.VISIBLE);
        if (pmyAdapter == null || praiseList == null) {
            pmyAdapter = new PmyAdapter();
            praiseList = new ArrayList<>();
            amendmentClone();
            forum_details_lv_p.setAdapter(pmyAdapter);
            initPList();
        }
    }

    /**
     * Switches to reply mode the same way, showing the input bar and building the reply list only
     * if it does not exist yet.
     */
    private void rClick() {
        input_module.setVisibility(View.VISIBLE);
        speFlag = R_MODE;
        forum_details_lv_p.setVisibility(View.GONE);
        if (!lv.isShown())
            lv.setVisibility(View.VISIBLE);
        if (thisAdapter == null || list == null) {
            initListView();
            initList();
        }
    }

    @Override
    public void faild(int i) {
        ToastUtil.showMessage(R.string.net_fail);
        // After a failed reply page, HDHelper stops the list and returns the page number to keep.
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv, page);
    }

    /**
     * Handles reply pages. Page 1 replaces list and re-adds the header slot, and later pages are
     * appended; duplicates are then removed before the adapter refreshes.
     */
    @Override
    public void succuss(Object o) {
        HDHelper.getHdHelper().stopXListView(lv, page);
        replyEntity entity = (replyEntity) o;
        // A null result only shows a toast; page is left as it was.
        if (entity == null)
            ToastUtil.showMessage(R.string.refresh_all);
        else if (entity.getCode() == 1) {
            if (page == 1) {
                list = entity.getList();
                amendment();
            } else {
                ArrayList<replyBean> temp = entity.getList();

                for (replyBean bean : temp) {
                    list.add(bean);
                }
            }
            amendment2();
            thisAdapter.notifyDataSetChanged();
            // Deferred by 50 ms and done once, so only the first successful load returns the list
            // to the top.
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirst) {
                        lv.setSelection(0);
                        isFirst = false;
                    }
                }
            }, 50);
        } else {
            // Any non-success code counts as the end of the list: page steps back and the notice
            // is shown only the first time.
            if (isF) {
                makeToast("已经加载全部");
                isF = false;
            }
            page--;
        }
    }

    /**
     * Limits the end-of-list toast in succuss to a single showing per activity.
     */
    boolean isF = true;

    /**
     * Reuses one Toast, so a new message replaces the text of one still showing instead of
     * queueing behind it.
     */
    private void makeToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        toast.show();
    }

    @Override
    public void onRefresh() {
        // R_MODE reloads replies from page 1; any other mode reloads praisers from page 1.
        if (speFlag == R_MODE) {
            page = 1;
            initList();
        } else {
            ppage = 1;
            initPList();
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page of the active list and loads it.
        if (speFlag == R_MODE) {
            page++;
            initList();
        } else {
            ppage++;
            initPList();
        }
    }

    @Override
    public void onKeyboardChanged(int state) {
        // State 1 closes the emoji panel and switches the background at once. Any other state
        // restores the original background after 300 ms, checking rl for null first.
        if (state == 1) {

            frame.setVisibility(View.GONE);
            rl.setBackgroundResource(R.drawable.login_bg2);
        } else
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rl != null)
                        rl.setBackgroundResource(R.drawable.login_bg);
                }
            }, 300);
    }

    /**
     * Builds a one-key share. For picture topics the image is the first of several comma-separated
     * thumbs, the only thumb, or a fixed icon; video topics use the attachment, and other types
     * get no image. The text is the username followed by the content.
     */
    private void doShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        String temp = "http://www.fishing-app.example/";
        oks.setTitle("嗨钓话题分享");
        oks.setUrl(temp);
        oks.setTitleUrl(temp);
        if (bean.getTopic_type() == 1) {
            if (bean.getThumb() != null && !bean.getThumb().equals(""))
                if (bean.getThumb().contains(","))
                    oks.setImageUrl(bean.getThumb().split(",")[0]);
                else
                    oks.setImageUrl(bean.getThumb());
            else
                oks.setImageUrl("http://www.mob.com/files/apps/icon/1459483021.png");
        } else if (bean.getTopic_type() == 3) {
            oks.setImageUrl(bean.getAttachments());
        }
        oks.setText(bean.getUsername() + "：" + bean.getContent());
        oks.show(this);
    }

    /**
     * Appends the current time in milliseconds to type, so "img" gives "img" followed by the
     * millisecond count; a null type gives the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    private void regToWx() {
        // Creates the WeChat API for APP_ID, keeps it in api and registers the app with it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Inflates a new topic header on every call and rebinds the activity's header fields to it, so
     * those fields point at the most recently built header. Both adapters call it for position 0,
     * and it also resets flag from have_praised.
     */
    private View initFirstView() {

        View v = View.inflate(this, R.layout.detais_position_one, null);
        AutoUtils.auto(v);
        comment_image = (ImageView) v.findViewById(R.id.comment_image);
        forum_item_content_container = (FrameLayout) v.findViewById(R.id.forum_item_content_container);
        userHead = (CircleImageView) v.findViewById(R.id.forum_deitem_item_head);
        date = (TextView) v.findViewById(R.id.forum_details_item_date);
        content = (EmojiTextView) v.findViewById(R.id.forum_details_item_content);
        name = (TextView) v.findViewById(R.id.forum_details_item_name);
        like = (TextView) v.findViewById(R.id.forum_datails_item_like_count);
        likeOrNot = (ImageView) v.findViewById(R.id.forum_item_like_image);
        comment = (TextView) v.findViewById(R.id.forum_item_details_comment_count);
        forum_location = (TextView) v.findViewById(R.id.forum_location);
        forum_fans = (TextView) v.findViewById(R.id.forum_fans);
        userPic = (ImageView) v.findViewById(R.id.details_user_pic1);
        userVideoTv = (RelativeLayout) v.findViewById(R.id.details_user_video);
        videoPreview = (ImageView) v.findViewById(R.id.video_image);
        gridView = (myGridView) v.findViewById(R.id.details_user_pic9);
        forum_location_icon = (ImageView) v.findViewById(R.id.forum_location_icon);
        shared_icon = (ImageView) v.findViewById(R.id.shared_icon);
        phone_type = (TextView) v.findViewById(R.id.phone_type);
        ll = (LinearLayout) v.findViewById(R.id.attention_group_inner);
        // A missing phone model shows a fixed fallback text.
        if (TextUtils.isEmpty(bean.getMobile_type()))
            phone_type.setText("无");
        else
            phone_type.setText(bean.getMobile_type());
        // Tapping the praise group opens the praise list; tapping the comment icon opens the
        // replies.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pClick();
            }
        });
        comment_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rClick();
            }
        });
        // 点赞数:打开点赞列表页(请求103),返回的bean由onActivityResult换上;没有回复列表时就地显示点赞列表
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thisAdapter == null) {
                    pClick();
                    return;
                }
                Intent i = new Intent(ForumDetailsActivity.this, PraiseListActivity.class);
                i.putExtra("forumBean", bean);
                startActivityForResult(i, 103);
            }
        });
        distance = (TextView) v.findViewById(R.id.forum_details_location_kilometer);
        location = (TextView) v.findViewById(R.id.forum_details_location);

        // An empty city falls back to a fixed name.
        if (TextUtils.isEmpty(bean.getCity_name()))
            forum_location.setText("未知星球");
        else
            forum_location.setText(bean.getCity_name());
        forum_fans.setText(bean.getFans_count() + "");
        // Location shows only when show_location is 1. The distance is divided by 1000 and printed
        // with two decimals, e.g. 1234 becomes 1.23Km.
        if (bean.getShow_location() == 1) {
            distance.setVisibility(View.VISIBLE);
            location.setVisibility(View.VISIBLE);
            forum_location_icon.setVisibility(View.VISIBLE);
            distance.setText(new DecimalFormat("0.00").format(bean.getDistance() / 1000.0)
                    + "Km");
            location.setText(bean.getLocation());

        } else {
            forum_location_icon.setVisibility(View.GONE);
            distance.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }

        shared_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });

        // Closes the homepage screens tracked by ActivityManager before opening the author's
        // homepage by uid.
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ActivityManager.getInstance().finishAllHomepage();
                intent.setClass(getContext(), OtherHomepageActivity.class);
                intent.putExtra("uid", bean.getUser_id());
                startActivity(intent);
            }
        });


        // Sends flag as the praise type. On success, type 1 raises the count and adds the user to
        // praiseList, while type 2 lowers it and removes them. flag then flips, so flag 1 with 5
        // praises shows 6, sets flag to 2 and shows the liked icon.
        likeOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点赞还是取消点赞

                RequestParams params = new RequestParams();
                params.addQueryStringParameter("s", "/User/praiseTopic");
                params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(ForumDetailsActivity.this, "id")));
                params.addQueryStringParameter("token", PreferencesUtils.getString(ForumDetailsActivity.this, "token"));
                params.addQueryStringParameter("topic_id", String.valueOf(bean.getId()));
                params.addQueryStringParameter("type", String.valueOf(flag));
                NetUtils.getData(new NetUtils.resultCallBack() {

                    @Override
                    public void faild(int i) {
                        ToastUtil.showMessage(R.string.net_fail);
                    }

                    @Override
                    public void succuss(Object o) {
                        CodeAndMessage cam = (CodeAndMessage) o;
                        if (cam.getCode() == 1) {
                            makeToast("操作成功");
                            if (flag == 1) {
                                like.setText("" + String.valueOf(bean.getPraise() + 1));
                                like.setTextColor(getResources().getColor(R.color.value2));
                                bean.setPraise(bean.getPraise() + 1);
                                bean.setHave_praised("y");
                                addMe();
                            } else if (flag == 2) {
                                like.setText("" + String.valueOf(bean.getPraise() - 1));
                                like.setTextColor(getResources().getColor(R.color.value3));
                                bean.setPraise(bean.getPraise() - 1);
                                bean.setHave_praised("n");
                                deleteMe();
                            }

                            flag = (flag == 1) ? 2 : 1;
                            int i = (flag == 2) ? R.mipmap.like : R.mipmap.dont_like;
                            likeOrNot.setImageResource(i);

                            if (UserWatcher.position >= 0 && UserWatcher.allowModify) {
                                UserWatcher.getUserWatcher().notifyPriaseChange(bean, UserWatcher.position);
                            }
                        } else {
                            makeToast(cam.getMessage());
                        }

                    }

                }, params, new CodeAndMessage());

            }
        });
        // For picture topics, a comma in attachments means several pictures shown in the grid from
        // thumb; one picture shows in userPic, and none hides the whole container.
        if (bean.getTopic_type() == 1) {
            forum_item_content_container.setVisibility(View.VISIBLE);
            userVideoTv.setVisibility(View.GONE);
            if (!bean.getAttachments().equals("")) {
                if (bean.getAttachments().contains(",")) {
                    userPic.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.init(getContext(), bean.getThumb());
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Grid taps open VideoActivity with all attachments, flag 2 and the
                            // tapped index under positon.
                            Intent i1 = new Intent(ForumDetailsActivity.this, VideoActivity.class);
                            i1.putExtra("uri", bean.getAttachments());
                            i1.putExtra("flag", 2);
                            i1.putExtra("positon", i);
                            startActivity(i1);
                        }
                    });
                } else {

                    userPic.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    // The single thumb is loaded asynchronously and handed to HDHelper.handleImage
                    // once loaded; a failed load leaves the view as it is.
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
                        public void onClick(View view) {
                            // A single picture opens VideoActivity with flag 1.
                            Intent i = new Intent(ForumDetailsActivity.this, VideoActivity.class);
                            i.putExtra("uri", bean.getAttachments());
                            i.putExtra("flag", 1);
                            startActivity(i);
                        }
                    });
                }
            } else {
                gridView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                forum_item_content_container.setVisibility(View.GONE);
            }
        } else if (bean.getTopic_type() == 3) {
            // Video topics show a thumbnail of the attachment and play it in VideoPlay with flag
            // 3.
            getThumbnailUtil().showThumbnail(videoPreview, bean.getAttachments());
            userVideoTv.setVisibility(View.VISIBLE);
            userVideoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ForumDetailsActivity.this, VideoPlay.class);
                    i.putExtra("uri", bean.getAttachments());
                    i.putExtra("flag", 3);
                    startActivity(i);
                }
            });
        }

        // An already praised topic shows the liked icon and sets flag to 2, so the next tap
        // withdraws.
        if (bean.getHave_praised().equals("y")) {
            likeOrNot.setImageResource(R.mipmap.like);
            flag = 2;
        } else {
            likeOrNot.setImageResource(R.mipmap.dont_like);
            flag = 1;
        }
        // A face_pic that is not a full URL is joined to the app's site address. No picture falls
        // back to a default avatar, female when sex is 2.
        if (bean.getFace_pic() != null && !bean.getFace_pic().equals("")) {
            if (ToOther.isCompleteUrl(bean.getFace_pic()))
                getBitmapUtils().display(userHead, bean.getFace_pic());
            else
                getBitmapUtils().display(userHead, "http://www.fishing-app.example" + bean.getFace_pic());
        } else {
            if (bean.getSex() == 2)
                userHead.setImageResource(R.mipmap.default_woman);
            else
                userHead.setImageResource(R.mipmap.default_man);
        }
        // Date, content, name and counts are rebound each time the header is rebuilt, so a swapped
        // bean shows after notifyDataSetChanged.
        date.setText(ToOther.toTime(String.valueOf(bean.getCreate_date())));
        content.setText(bean.getContent());
        name.setText(bean.getUsername());
        like.setText("" + bean.getPraise());
        comment.setText(bean.getReply_count() + "");


        return v;
    }

    /**
     * Builds a four-item share dialog whose entries only show a toast naming the target.
     */
    private void showShareDialog() {
        ArrayList<String> shareList = new ArrayList<>();
        shareList.add(getString(R.string.qq_zone));
        shareList.add(getString(R.string.wechat_friend));
        shareList.add(getString(R.string.sina_weibo));
        shareList.add(getString(R.string.tencent_weibo));
        alertDialog = MyDialog.createListDialog(this, shareList,
                new MyDialog.OnClickSelectionListener() {
                    @Override
                    public void onCancleClick() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onItemClick(int pos) {
                        alertDialog.dismiss();
                        switch (pos) {
                            case 0: {
                                makeToast("分享到了qq空间");
                                break;
                            }
                            case 1: {
                                makeToast("分享到了微信朋友圈");
                                break;
                            }
                            case 2: {
                                makeToast("分享到了新浪微博");
                                break;
                            }
                            case 3: {
                                makeToast("分享到了腾讯微博");
                                break;
                            }
                        }
                    }
                }, "no_title");
    }

    /**
     * Appends the current user to praiseList using the stored username, picture and id, with
     * create_date in seconds. If the praise list has not been built yet, the call throws and stay
     * is set. From then on, addMe and deleteMe do nothing for the life of the activity.
     */
    private void addMe() {
        if (!stay) {
            try {
                PraiseListBean b = new PraiseListBean();
                b.setUsername(PreferencesUtils.getString(this, "username"));
                b.setCreate_date(String.valueOf(System.currentTimeMillis() / 1000));
                b.setFace_pic(PreferencesUtils.getString(this, "face_pic"));
                b.setUser_id(PreferencesUtils.getInt(this, "id"));
                praiseList.add(b);
                pmyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                stay = true;
            }
        }
    }

    /**
     * Removes the first praiseList entry whose user id equals the stored id, then redraws; a throw
     * sets stay exactly as in addMe.
     */
    private void deleteMe() {
        if (!stay) {
            try {
                for (int i = 0; i < praiseList.size(); i++) {
                    if (praiseList.get(i).getUser_id() == PreferencesUtils.getInt(this, "id")) {
                        praiseList.remove(i);
                        break;
                    }
                }
                pmyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                stay = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 999 from the praise list (request 103) swaps in the returned bean and redraws the
        // reply list. thisAdapter exists here because the like handler only starts that screen
        // when it does. An mSpeFlag of 189 also closes this screen.
        if (requestCode == 103 && resultCode == 999) {
            bean = (forumBean) data.getSerializableExtra("bean");
            thisAdapter.notifyDataSetChanged();
            if (data.getIntExtra("mSpeFlag", -1) == 189)
                finish();
        }
    }


    /**
     * Reply adapter with two row types. Position 0 is the topic header, built anew on every call
     * and never recycled; all other positions are reply rows reusing a Holder.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            if (type == 0) {
                return initFirstView();
            } else {
                if (convertView == null) {
                    convertView = View.inflate(ForumDetailsActivity.this, R.layout.forum_details_item, null);
                    Holder holder = new Holder();
                    holder.head = (CircleImageView) convertView.findViewById(R.id.details_item_head);
                    holder.name = (TextView) convertView.findViewById(R.id.details_item_name);
                    holder.Rcontent = (EmojiTextView) convertView.findViewById(R.id.details_item_content);
                    holder.date = (TextView) convertView.findViewById(R.id.details_item_date);
                    holder.ll2 = (LinearLayout) convertView.findViewById(R.id.forum_deitem_item_ll);
                    convertView.setTag(holder);
                }
                AutoUtils.auto(convertView);

                Holder holder = (Holder) convertView.getTag();

                // The first reply gets a distinct background, the rest plain white.
                if (i == 1)
                    holder.ll2.setBackgroundResource(R.drawable.comment_one_bg_re1);
                else
                    holder.ll2.setBackgroundColor(Color.WHITE);


                // A reply's face_pic is displayed as given; with none, the avatar falls back by
                // sex.
                if (list.get(i).getFace_pic() != null && !list.get(i).getFace_pic().equals(""))
                    getBitmapUtils().display(holder.head, list.get(i).getFace_pic());
                else
                    if (list.get(i).getSex() == 2)
                    holder.head.setImageResource(R.mipmap.default_woman);
                else
                    holder.head.setImageResource(R.mipmap.default_man);

                // A fresh listener is bound on each call so a recycled row opens the right user.
                holder.head.setOnClickListener(new ToHomepageListener(i));

                holder.name.setText(list.get(i).getUsername());
                holder.Rcontent.setAligment(0);
                holder.Rcontent.setSolutionPlanOpen();
                holder.Rcontent.setText(list.get(i).getContent());
                holder.date.setText(ToOther.toTime(list.get(i).getCreate_date()));
                return convertView;
            }
        }

        /**
         * Opens the homepage of the reply's author, closing tracked homepage screens first;
         * position 0 does nothing.
         */
        class ToHomepageListener implements View.OnClickListener {
            int position;
            Intent intent;

            ToHomepageListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                if (position != 0) {
                    ActivityManager.getInstance().finishAllHomepage();
                    intent = new Intent(getContext(), OtherHomepageActivity.class);
                    intent.putExtra("uid", list.get(position).getUser_id());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Praise adapter built like myAdapter: the header at position 0, then praise rows with a
     * default male avatar when no picture is set.
     */
    class PmyAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return praiseList.size();
        }

        @Override
        public Object getItem(int i) {
            return praiseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            if (type == 0) {
                return initFirstView();
            } else {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.praise_item, null);
                    PHolder holder = new PHolder();
                    holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                    holder.who = (TextView) convertView.findViewById(R.id.who);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.forum_deitem_item_ll = (LinearLayout) convertView.findViewById(R.id.forum_deitem_item_ll);
                    convertView.setTag(holder);
                }
                PHolder holder = (PHolder) convertView.getTag();

                // The first praiser row gets a distinct background, the rest plain white.
                if (i == 1)
                    holder.forum_deitem_item_ll.setBackgroundResource(R.drawable.comment_one_bg_re_p);
                else
                    holder.forum_deitem_item_ll.setBackgroundColor(Color.WHITE);

                if (praiseList.get(i).getFace_pic() != null && !praiseList.get(i).getFace_pic().equals(""))
                    getBitmapUtils().display(holder.head, praiseList.get(i).getFace_pic());
                else
                    holder.head.setImageResource(R.mipmap.default_man);

                holder.head.setOnClickListener(new ToHomepageListener(i));
                holder.who.setText(praiseList.get(i).getUsername());
                holder.time.setText(ToOther.toTime(praiseList.get(i).getCreate_date()));
                return convertView;
            }
        }

        /**
         * Opens the praiser's homepage without closing the other homepage screens; position 0 does
         * nothing.
         */
        class ToHomepageListener implements View.OnClickListener {
            int position;
            Intent intent;

            ToHomepageListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                if (position != 0) {
                    intent = new Intent(getContext(), OtherHomepageActivity.class);
                    intent.putExtra("uid", praiseList.get(position).getUser_id());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Formats the current time as month-day hour:minute for the reply list's refresh label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
