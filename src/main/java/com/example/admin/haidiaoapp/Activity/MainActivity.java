/*
 * Runs the app's main hall screen. A bottom radio group switches one container among four
 * fragments (map, activities, forum, equipment shops) and reconfigures a shared InitTitle bar for
 * each. A left SlidingMenu shows the user's name, head image, credit and car rating stars, plus a
 * five-entry account menu. onCreate must call initTitle before initView and init, because both use
 * the title field, and init must build the fragments and sliding menu before initEvent's listener
 * or onResume touch them. Login state comes from preferences keys such as "token", "password",
 * "credit", "car_credit" and "user_type", which network callbacks here also write. An update check
 * starts from the BDAutoUpdateSDK callback, runs CheckVersionTask on a worker thread and reports
 * through handlerUpdate, which can lead to a download thread and an install only when the APK's
 * package name and signatures match this app.
 */
package com.example.admin.haidiaoapp.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.mapapi.SDKInitializer;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Activity.Homepage.MyHomepageActivity;
import com.example.admin.haidiaoapp.Adapter.leftInfoAdapter;
import com.example.admin.haidiaoapp.Dao.ChoseAuthBean;
import com.example.admin.haidiaoapp.Dao.LeftInfo;
import com.example.admin.haidiaoapp.Dao.UpdataInfo;
import com.example.admin.haidiaoapp.Fragment.ActivityFragment;
import com.example.admin.haidiaoapp.Fragment.EquipmentFragment;
import com.example.admin.haidiaoapp.Fragment.ForumFragment;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.Fragment.MapFragment;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.TimePicker.DensityUtil;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.DownLoadManager;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.example.admin.haidiaoapp.utils.UpdataInfoParser;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.example.admin.haidiaoapp.utils.VersionUtils;
import com.example.admin.haidiaoapp.utils.constant;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//主页Activity，大厅界面
public class MainActivity extends HDBaseActivity {
    private final String TAG =getClass().getName();
    /**
     * Values for Message.what sent to handlerUpdate: CheckVersionTask sends UPDATA_NONEED,
     * UPDATA_CLIENT or GET_UNDATAINFO_ERROR, and downLoadApk sends DOWN_ERROR; handleMessage acts
     * only on UPDATA_CLIENT, GET_UNDATAINFO_ERROR and DOWN_ERROR.
     */
    private final int UPDATA_NONEED = 0;
    private final int UPDATA_CLIENT = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    /**
     * Records whether onResume has run before. The first resume only raises it from 0 to 1, so the
     * isJoin check is skipped then and runs on every later resume.
     */
    private int isFirst = 0;
    private Context context;
    private CircleImageView img_head;
    private TextView usernameTv, scoreTv, carScoreTv, pointDetailsTv;
    private ListView leftListView;//侧滑菜单左边list
    private LinearLayout version;//侧滑菜单左边version部分
    private ArrayList<LeftInfo> infos;
    private AlertDialog dialog;
    /**
     * Radio button id of the tab currently shown. init sets it to map_button and each branch of
     * the checked-change listener updates it, so a check event for the tab already shown is
     * ignored.
     */
    int checkdSave = 0;
    private ImageView headIv;
    private ImageView sharedIv;
    private RadioGroup rg;
    private TextView center_text, right_button;
    private SlidingMenu slidingMenu;
    private BitmapUtils bitmapUtils;
    private Handler handler;//handler
    private Button btn_active_search;
    private EditText edit_search;
    private String active_searchkey;
    private FrameLayout fl;
    private UpdataInfo info;
    /**
     * Being public and static, it can be set from other classes. The forum branch of the tab
     * listener calls forumFragment.initList when it is true and clears it right away, so one set
     * causes one reload.
     */
    public static boolean changeHeadFlag = false;//判断"我的"界面的头像是否更改过
    /**
     * Registered with UserWatcher in onCreate and removed in onDestroy. On each credit change it
     * fetches the current credit through HDHelper and stores it under "credit". The menu's score
     * text only shows the new value when refreshScore next runs, from initSlidingMenu or
     * onRestart.
     */
    UserWatcher.CreditChangeListener creditChangeListener = new UserWatcher.CreditChangeListener() {
        @Override
        public void onCreditChange(Object object) {
            //更改本地积分
            HDHelper.getHdHelper().getUserCreditFromNet(new HDHelper.CreditListener() {
                @Override
                public void creditReturn(String credit) {
                    PreferencesUtils.putString(getContext(), "credit", credit);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized with the application context before setContentView, so the map SDK is set up
        // before any views are created; MapFragment is only added later, in init.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        context = this;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ActivityManager.getInstance().finishAll();
        // The order matters: initTitle creates the title object that initView configures, register
        // sets up the receiver that onDestroy unregisters, init creates the fragments and sliding
        // menu, and only then does initEvent attach the tab listener that uses all of them.
        initTitle();
        register();
        initView();
        init();
        initEvent();
        // The SDK's own result is only logged; MyCPCheckUpdateCallback uses the callback as the
        // trigger for this app's own version check in CheckVersionTask.
        BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());//百度SDK动态更新版本
        UserWatcher.getUserWatcher().addCreditListener(creditChangeListener);
    }

    //初始化title
    private void initTitle() {
        // A new InitTitle is built on each call. The left head image and the right view then get
        // the map tab's listeners. The map branch of the tab listener attaches them again, because
        // the forum branch replaces the right view's click listener.
        title = new InitTitle(this);
        setLeftButtonOnClick();
        setRightButtonOnClick();
    }

    void initView() {
        center_text = (TextView) findViewById(R.id.center_text);
        active_btn1 = (TextView) findViewById(R.id.active_btn1);
        active_btn2 = (TextView) findViewById(R.id.active_btn2);
        right_button = (TextView) findViewById(R.id.right_button);
        edit_search = (EditText) findViewById(R.id.edit_search);
        btn_active_search = (Button) findViewById(R.id.btn_active_search);//活动界面搜索按钮
        lay_activebtn = (LinearLayout) findViewById(R.id.lay_activebtn);
        // Puts the title into the map tab's look: the left icon view is hidden and the round head
        // image is shown in its place. The map branch of the tab listener repeats these same
        // calls.
        title.initTitle(R.mipmap.personal, "附近钓场", R.mipmap.phone_diao);
        title.getLeftView().setVisibility(View.GONE);
        title.setCircleImageViewState(View.VISIBLE);
        rg = (RadioGroup) findViewById(R.id.bottom_radiogroup);
        // Must run after setContentView so the four bottom radio buttons exist; it resizes their
        // top icons.
        amendment();
        fl = (FrameLayout) findViewById(R.id.fragment_container);
    }

    void init() {
        bitmapUtils = new BitmapUtils(this);
        // Created in onCreate on the main thread, so the runnables that exitSystem and onNewIntent
        // post run on the UI thread and may touch views.
        handler = new Handler();
        mapFragment = new MapFragment();
        mapFragment.setLocationListener(new MapFragment.LocationListener() {
            @Override
            public void onLocationSuc() {
            }
        });
        equipmentFragment = new EquipmentFragment();
        forumFragment = new ForumFragment();
        activityFragment = new ActivityFragment();
        fm = getSupportFragmentManager();
        // Only the map fragment is added here. The other three are added by change() the first
        // time their tab is picked.
        fm.beginTransaction().add(R.id.fragment_container, mapFragment).commit();//初始化时加载MapFragment

        // Hiding everything and then showing the map leaves it as the only visible fragment.
        // Setting checkdSave to map_button makes a later check of the already selected map button
        // do nothing.
        hidden();
        fm.beginTransaction().show(mapFragment).commit();//显示mapFragment
        checkdSave = R.id.map_button;
        //初始化侧滑菜单
        initSlidingMenu();
    }

    //隐藏所有fragment
    void hidden() {
        // Each fragment that is not already hidden gets its own hide transaction.
        // commitAllowingStateLoss does not throw IllegalStateException if the activity state was
        // already saved, which matters because the tab listener can also run from onNewIntent's
        // delayed runnable.
        if (!mapFragment.isHidden()) {
            fm.beginTransaction().hide(mapFragment).commitAllowingStateLoss();
        }
        if (!activityFragment.isHidden()) {
            fm.beginTransaction().hide(activityFragment).commitAllowingStateLoss();
        }
        if (!forumFragment.isHidden()) {
            fm.beginTransaction().hide(forumFragment).commitAllowingStateLoss();
        }
        if (!equipmentFragment.isHidden()) {
            fm.beginTransaction().hide(equipmentFragment).commitAllowingStateLoss();
        }
    }

    void change(Fragment fragment) {
        // Shows exactly one fragment. All are hidden first; then the target is shown if already
        // added, or else added to fragment_container and shown in two separate transactions.
        // Transactions run in commit order, so the add is applied before the show. Example: the
        // first tap on the forum tab adds and shows forumFragment, and later taps only show it.
        hidden();
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Last choice from the activity list dialog: 1 for the first row, 2 for the second. It is
     * passed to activityFragment.initListAsSth.
     */
    int flag;
    /**
     * Radius chosen in the forum distance dialog and passed to forumFragment.initListAsDistance;
     * the "全部" row is sent as 5000.
     */
    int kilometer;
    /**
     * Transaction begun by the tab listener and committed at its end; the fragment switch itself
     * goes through change(), which uses its own transactions.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    AnimationSet anima;
    /**
     * Single toast reused by makeToast.
     */
    Toast toast;
    /**
     * Created and registered in register(), unregistered in onDestroy.
     */
    Receiver receiver;

    //判断论坛附近、距离有关的对话框
    AlertDialog alertDialog;

    /**
     * Builds a fresh distance list dialog on every call and stores it in alertDialog, through
     * which both handlers dismiss. initDialog4Activity writes the same field, so only the dialog
     * built last can be dismissed this way. Picking a row sets kilometer, writes the label on the
     * left wrap button and reloads the forum list for that radius. Example: position 1 gives
     * kilometer 300, label "300km" and initListAsDistance(300).
     */
    void initDialog4Forum() {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("50km");
        lists.add("300km");
        lists.add("1000km");
        lists.add("全部");
        alertDialog = MyDialog.createListDialog(this, lists, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                TextView textView = (TextView) title.getLeftWrapButton();
                // There is no default branch. A position outside 0 to 3 keeps the previous
                // kilometer value but still reloads the forum list with it.
                switch (position) {
                    case 0:
                        kilometer = 50;
                        textView.setText(" 50km");
                        break;
                    case 1:
                        kilometer = 300;
                        textView.setText("300km");
                        break;
                    case 2:
                        kilometer = 1000;
                        textView.setText("1000km");
                        break;
                    case 3:
                        kilometer = 5000;
                        textView.setText("全部");
                        break;
                }
                forumFragment.initListAsDistance(kilometer);
                alertDialog.dismiss();
            }

            @Override
            public void onCancleClick() {
                alertDialog.dismiss();
            }
        }, "no_title");
    }

    //判断活动界面的对话框
    private void initDialog4Activity() {
        // Same pattern as initDialog4Forum with two rows. Position 0 sets flag 1 and position 1
        // sets flag 2, the same values that the activity tab's two sub-buttons pass to
        // activityFragment.initListAsSth.
        ArrayList<String> lists = new ArrayList<>();
        lists.add("活动集合地");
        lists.add("乘车集合地");
        alertDialog = MyDialog.createListDialog(this, lists, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                TextView textView = (TextView) title.getLeftWrapButton();
                switch (position) {
                    case 0:
                        flag = 1;
                        textView.setText("活动集合地");
                        break;
                    case 1:
                        flag = 2;
                        textView.setText("乘车集合地");
                        break;
                }
                activityFragment.initListAsSth(flag);
                alertDialog.dismiss();
            }

            @Override
            public void onCancleClick() {
                alertDialog.dismiss();
            }
        }, "no_title");
    }

    //底部导航按钮点击事件
    private LinearLayout lay_activebtn;//活动界面二级按钮
    private TextView active_btn1;
    private TextView active_btn2;
    /**
     * The four tab fragments are created once in init and reused; change() only hides, adds and
     * shows them.
     */
    private ActivityFragment activityFragment;
    private MapFragment mapFragment;
    private EquipmentFragment equipmentFragment;
    private ForumFragment forumFragment;

    /**
     * Attaches the single checked-change listener of the bottom radio group. Each branch clears
     * the title, sets up the title, search box and sub-buttons for its tab, switches the fragment
     * through change() and records the tab in checkdSave. Click listeners set inside a branch
     * replace those set on an earlier visit to that tab, so repeated visits do not stack handlers.
     */
    private void initEvent() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores a check of the tab already shown, so tapping it again neither clears the
                // title nor switches fragments.
                if (checkedId != checkdSave) {
                    title.ClearAll();//先清除掉之前Title的所有样式
                    ft = fm.beginTransaction();
                    switch (checkedId) {
                        case R.id.map_button://地图界面
                            title.getLeftView().setVisibility(View.GONE);
                            edit_search.setVisibility(View.GONE);
                            right_button.setVisibility(View.VISIBLE);
                            right_button.setBackgroundResource(R.mipmap.phone_diao);
                            btn_active_search.setVisibility(View.GONE);
                            center_text.setVisibility(View.VISIBLE);
                            lay_activebtn.setVisibility(View.GONE);
                            // Tells the activity fragment it is no longer shown; the activity
                            // branch sets it back to true before switching.
                            activityFragment.setShowFlag(false);
                            title.setCircleImageViewState(View.VISIBLE);
                            // Restores the left view's fixed width, undoing amendment1, which the
                            // activity and forum tabs apply.
                            recoverLayout();
                            change(mapFragment);
                            checkdSave = R.id.map_button;
                            // Attached again because the forum branch gives the title's right view
                            // a publish-message listener, and the map tab needs the call dialog
                            // back.
                            setLeftButtonOnClick();
                            setRightButtonOnClick();
                            title.initTitle(R.mipmap.personal, "附近钓场", R.mipmap.phone_diao);
                            break;
                        case R.id.activity_button://活动界面
                            activityFragment.setShowFlag(true);
                            // Makes the left view wrap its content before the activity fragment is
                            // shown.
                            amendment1();
                            change(activityFragment);
                            checkdSave = R.id.activity_button;
                            center_text.setVisibility(View.GONE);
                            right_button.setVisibility(View.VISIBLE);
                            right_button.setBackgroundResource(R.mipmap.active_search);
                            // Opening search hides this button and the two sub-buttons, shows the
                            // text field and animates it in with fangDa, which also shows the
                            // search button.
                            right_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    right_button.setVisibility(View.GONE);
                                    lay_activebtn.setVisibility(View.GONE);
                                    edit_search.setVisibility(View.VISIBLE);
                                    fangDa();
                                }
                            });
                            //搜索事件
                            btn_active_search.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The keyword is trimmed, so a blank entry is sent as an empty
                                    // string. The keyboard is then closed and suoxiao animates the
                                    // field back out, clearing its text and restoring the
                                    // sub-buttons.
                                    active_searchkey = edit_search.getText().toString().trim();
                                    ToolUtils.closeInput(MainActivity.this);
                                    activityFragment.getKeyWords(active_searchkey);
                                    suoxiao();
                                }
                            });
                            lay_activebtn.setVisibility(View.VISIBLE);
                            //事件绑定
                            //点击活动
                            active_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Marks the first sub-button as selected, with text colour
                                    // rgb(0,170,255) and the selected background, and reverts the
                                    // second. activeflag 1 reloads the list with the same value as
                                    // the first row of initDialog4Activity.
                                    active_btn1.setTextColor(Color.rgb(0, 170, 255));
                                    active_btn1.setBackgroundResource(R.drawable.active_btn_select_bg);
                                    active_btn2.setTextColor(Color.WHITE);
                                    active_btn2.setBackgroundResource(R.drawable.active_btn2_unslect_bg);
                                    // 点击刷新 活动 列表
                                    int activeflag = 1;
                                    activityFragment.initListAsSth(activeflag);
                                }
                            });
                            //点击钓友
                            active_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Mirror of the first sub-button: this one becomes selected
                                    // and flag 2 is requested.
                                    active_btn2.setTextColor(Color.rgb(0, 170, 255));
                                    active_btn2.setBackgroundResource(R.drawable.active_btn2_select_bg);
                                    active_btn1.setTextColor(Color.WHITE);
                                    active_btn1.setBackgroundResource(R.drawable.active_btn_unslect_bg);
                                    // 点击刷新 钓友 列表
                                    int activeflag = 2;
                                    activityFragment.initListAsSth(activeflag);
                                }
                            });
                            break;
                        case R.id.forum_button://钓坛界面
                            edit_search.setVisibility(View.GONE);
                            btn_active_search.setVisibility(View.GONE);
                            lay_activebtn.setVisibility(View.GONE);
                            amendment1();
                            // notifyCheckMsg is called on every switch to the forum tab, before
                            // the fragment is shown.
                            forumFragment.notifyCheckMsg();
                            change(forumFragment);
                            if (changeHeadFlag) {
                                forumFragment.initList();
                                changeHeadFlag = false;
                            }
                            checkdSave = R.id.forum_button;
                            right_button.setVisibility(View.VISIBLE);
                            // The forum layout arguments 1002 and "forum_mode" are passed to
                            // InitTitle as they stand, and the left wrap button starts at "全部"
                            // whatever radius was chosen before.
                            title.initTitle(1002, "forum_mode", R.mipmap.new_message_bt);
                            title.setLeftWrapButtonText("全部");
                            title.getRightView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Posting requires a non-empty stored "password"; otherwise
                                    // the login screen opens with a hint. The publish screen uses
                                    // request code 901, and onActivityResult answers that code by
                                    // reloading the forum list 100 ms later, whatever the result
                                    // code.
                                    if (PreferencesUtils.getString(context, "password") != null && !PreferencesUtils.getString(context, "password").equals("")) {
                                        startActivityForResult(new Intent(MainActivity.this, PublishNewMessageActivity.class), 901);
                                    } else {
                                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                        makeToast("请先登录");
                                    }
                                }
                            });
                            // The left wrap button and the forum item both open the same distance
                            // dialog, built anew on each click.
                            title.getLeftWrapButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDialog4Forum();
                                }
                            });
                            title.getForumItem().setVisibility(View.VISIBLE);
                            title.getForumItem().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDialog4Forum();
                                }
                            });
                            // The three title tabs share one pattern: the index goes to
                            // forumFragment.change, moveLineToPosition and scaleForumText. Tab 0
                            // passes 999 to changeForumDisplay, and tabs 1 and 2 pass 998.
                            title.getTitleButton(0).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    forumFragment.change(0);
                                    title.changeForumDisplay(999);
                                    title.moveLineToPosition(0);
                                    title.scaleForumText(0);
                                }
                            });
                            title.getTitleButton(1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    forumFragment.change(1);
                                    title.changeForumDisplay(998);
                                    title.moveLineToPosition(1);
                                    title.scaleForumText(1);
                                }
                            });
                            title.getTitleButton(2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    forumFragment.change(2);
                                    title.changeForumDisplay(998);
                                    title.moveLineToPosition(2);
                                    title.scaleForumText(2);
                                }
                            });
                            break;
                        // The equipment tab has no right button, search field or sub-buttons.
                        // initTitle gets empty strings for both side icons, so only the centre
                        // text is set.
                        case R.id.equipment_button://渔具店界面
                            edit_search.setVisibility(View.GONE);
                            right_button.setVisibility(View.GONE);
                            btn_active_search.setVisibility(View.GONE);
                            lay_activebtn.setVisibility(View.GONE);
                            right_button.setVisibility(View.GONE);
                            center_text.setVisibility(View.VISIBLE);
                            change(equipmentFragment);
                            checkdSave = R.id.equipment_button;
                            title.initTitle("", "附近渔具店", "");
                            break;
                    }
                    // isOtherRun is set only by the delayed runnable in onNewIntent. From then on,
                    // that tab change and every later one commit with commitAllowingStateLoss,
                    // which does not throw if the state was already saved; before that, taps use
                    // commit.
                    if (isOtherRun) {
                        ft.commitAllowingStateLoss();
                    } else {
                        ft.commit();
                    }
                }
            }
        });
    }

    private ViewGroup decorView;
    private InitTitle title;
    private RatingBar ratingBar;

    //初始化侧滑菜单
    private void initSlidingMenu() {
        // The menu is attached to the content view, so the window's decor view lies behind the
        // content. Giving the decor view the sliding_menu_bg background makes it show around the
        // content as the content shrinks.
        slidingMenu = new SlidingMenu(this);
        //绑定到activity
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        decorView = (ViewGroup) getWindow().getDecorView();
        decorView.setBackgroundResource(R.mipmap.sliding_menu_bg);
        //设置主页面缩放(0.75 ~ 1)
        slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The content shrinks from full size to 75% as the menu opens, scaled about the
                // left edge at mid height. percentOpen 0 gives 1.0, 0.4 gives 0.9, and 1 gives
                // 0.75.
                canvas.scale((float) (1 - 0.25 * percentOpen), (float) (1 - 0.25 * percentOpen), 0, canvas.getHeight() / 2);
            }
        });

        //设置侧滑菜单缩放(0.75 ~ 1)
        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The menu scales the opposite way, from 75% to full size. percentOpen 0 gives
                // 0.75, 0.4 gives 0.85, and 1 gives 1.0, so the content and the menu trade sizes
                // as it opens.
                canvas.scale((float) (0.75 + 0.25 * percentOpen), (float) (0.75 + 0.25 * percentOpen), 0, canvas.getHeight() / 2);
            }
        });
        //设置渐隐程度
        slidingMenu.setFadeDegree(0.0f);
        //设置屏幕剩余的值
        slidingMenu.setBehindOffset(DensityUtil.dip2px(this, 50));

        //设置SlidingMenu的模式为左拉
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setMenu(R.layout.slidingmenu);

        //设置SlidingMenu可以滑动的区域(从屏幕边缘滑动)
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // 设置边缘触发滑动的宽度
        slidingMenu.getmViewBehind().setMarginThreshold(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, getResources().getDisplayMetrics()));

        //滑动时执行的监听
        slidingMenu.setOnOpeningListenner(new SlidingMenu.OnOpeningListener() {

            // hiddenMap and showMap are paired: the map is hidden as soon as the menu starts
            // opening and shown again only after it has fully closed.
            @Override
            public void onOpending() {
                // 侧滑菜单打开时隐藏地图
                mapFragment.hiddenMap();
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {

                // 侧滑菜单关闭后显示地图
                mapFragment.showMap();
            }
        });

        // 从侧滑菜单中获取控件
        usernameTv = (TextView) slidingMenu.findViewById(R.id.nameIv);
        // The menu widgets here come from slidingMenu, so setMenu must have run above.
        // initListView and initUser use those views, and refreshScore needs scoreTv and ratingBar
        // to be found first.
        img_head = (CircleImageView) findViewById(R.id.img_head);
        initListView();//侧滑菜单左边部分初始化
        initUser();//侧滑菜单上方头像等用户信息初始化
        scoreTv = (TextView) slidingMenu.findViewById(R.id.sliding_what_point_tv);
        ratingBar = (RatingBar) slidingMenu.findViewById(R.id.sliding_score_star);
        // amendment2 reads ratingBar's current X, so it must run after the view is found.
        amendment2();

        // The menu head image opens the personal homepage; the share image and the credit-details
        // text below open their own screens.
        headIv = (ImageView) slidingMenu.findViewById(R.id.left_head_iv);
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyHomepageActivity.class));//"我的"
            }
        });
        carScoreTv=(TextView)slidingMenu.findViewById(R.id.levelTv);
        refreshScore();
        sharedIv = (ImageView) slidingMenu.findViewById(R.id.shared_point);
        sharedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, shareActivity.class));//"分享"
            }
        });
        pointDetailsTv = (TextView) slidingMenu.findViewById(R.id.details_tv);
        pointDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyPointActivity.class));//"积分明细"
            }
        });

    }

    //积分...
    private void refreshScore() {
        // Called from initSlidingMenu and onRestart. It reads credit and car rating from
        // preferences rather than the network, so the credit shown is whatever was last stored
        // under "credit".
        String score = PreferencesUtils.getString(MainActivity.this, "credit");
        scoreTv.setText(score + "");
        String car_score_string=PreferencesUtils.getString(MainActivity.this,"car_credit");
        // No stored car credit hides the stars. Otherwise the string is parsed as a double and
        // truncated, so "3.7" becomes 3. A non-numeric value throws NumberFormatException, which
        // is not caught here. user_type 1, stored when the car owner check returns code 1, also
        // hides the stars.
        if (car_score_string == null){
            ratingBar.setVisibility(View.GONE);
        }else{
            int car_score=Double.valueOf(car_score_string).intValue();
            int type = PreferencesUtils.getInt(MainActivity.this, "user_type");//身份
            if (type==1){
                ratingBar.setVisibility(View.GONE);
            }else{
                ratingBar.setVisibility(View.VISIBLE);
                // Clamps the rating shown: 7 shows 5 stars, 0 shows 1, and 3 shows 3.
                if(car_score > 5){
                    ratingBar.setRating(5);
                }else if (car_score == 0){
                    ratingBar.setRating(1);
                }else{
                    ratingBar.setRating(car_score);
                }
            }

        }

    }

    //底部按钮修饰
    private void amendment() {
        // Each of the four buttons must have a top compound drawable, because index 1 is used
        // without a null check. The left, right and bottom drawables are dropped when the
        // drawables are set again below.
        RadioButton b1 = (RadioButton) findViewById(R.id.map_button);
        RadioButton b2 = (RadioButton) findViewById(R.id.activity_button);
        RadioButton b3 = (RadioButton) findViewById(R.id.forum_button);
        RadioButton b4 = (RadioButton) findViewById(R.id.equipment_button);
        Drawable[] ds1 = b1.getCompoundDrawables(); // 0:left 按钮左侧的图片; 1:top 按钮上边的图片； 2:right 按钮右侧的图片 3:bottom 按钮下面的图片
        Drawable[] ds2 = b2.getCompoundDrawables();
        Drawable[] ds3 = b3.getCompoundDrawables();
        Drawable[] ds4 = b4.getCompoundDrawables();
        // All four icons get the same bounds, based on 50dp. On a density-2 screen custom is 100
        // pixels, so each icon spans x 0 to 92 and y 4 to 96, a 92-pixel square.
        int custom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int customT = (int) (custom * 0.04);
        int customB = (int) (custom * 0.96);
        int customW = (int) (custom * 0.92);
        ds1[1].setBounds(0, customT, customW, customB);
        ds2[1].setBounds(0, customT, customW, customB);
        ds3[1].setBounds(0, customT, customW, customB);
        ds4[1].setBounds(0, customT, customW, customB);
        b1.setCompoundDrawables(null, ds1[1], null, null);
        b2.setCompoundDrawables(null, ds2[1], null, null);
        b3.setCompoundDrawables(null, ds3[1], null, null);
        b4.setCompoundDrawables(null, ds4[1], null, null);
    }

    //设置左边button的宽度自适应
    private void amendment1() {
        // Precondition: the title's left view must sit in a RelativeLayout, or the cast throws
        // ClassCastException. recoverLayout undoes this WRAP_CONTENT width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLeftView().getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        title.getLeftView().setLayoutParams(params);
    }

    //缩小星级控件并左移
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void amendment2() {
        // The stars are drawn at 70% size and moved 15dp left; setScaleX and setX need API 11,
        // hence the TargetApi annotation.
        ratingBar.setScaleX(0.7f);
        ratingBar.setScaleY(0.7f);
        ratingBar.setX(ratingBar.getX() - DensityUtil.dip2px(this, 15));
    }

    //让左边的button恢复原样
    private void recoverLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLeftView().getLayoutParams();
        // 65 is a raw pixel width, not dp, so the button's on-screen size changes with screen
        // density.
        params.width = 65;
        title.getLeftView().setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst != 0) {
            // isJoin acts as a one-shot flag in preferences: it is reset to 0 before setJoinNum
            // runs, so each time it is set to 1, setJoinNum runs once.
            int isJoin = PreferencesUtils.getInt(this, "isJoin", 0);
            if (isJoin == 1) {
                PreferencesUtils.putInt(this, "isJoin", 0);
                activityFragment.setJoinNum();
            }
        } else {
            isFirst++;
        }
        // The menu can be swiped open only while a non-empty token is stored, so a logout is
        // reflected on the next resume.
        if (PreferencesUtils.getString(context, "token") != null && !PreferencesUtils.getString(context, "token").equals("")) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//向右滑动出现侧滑菜单
        } else {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//不出现侧滑菜单,即设为不可滑动
        }
        try {
            // Loads the saved head photo through HDHelper.protectM. A bitmap goes into the menu
            // head, and into the title's round image with a 2-pixel border only when logged in. A
            // null bitmap or any exception falls back to the female head when "sex" is 2, or the
            // default head otherwise, with the default title image and no border.
            Bitmap bitmap = HDHelper.getHdHelper().protectM(img_head, new File(FileUtil.getPhotoPath1()));
            if (bitmap != null) {
                img_head.setImageBitmap(bitmap);
                if (HDHelper.getHdHelper().isLogin()) {
                    title.setCircleImageViewSrc(bitmap);//设置登录头像
                    title.getLeftCircleImageView().setBorderWidth(2);//登录圆形图片左上角加入白色边框
                } else {
                    title.setCircleImageViewSrcForResouce(R.mipmap.default_left_circle_image);
                    title.getLeftCircleImageView().setBorderWidth(0);
                }

            } else {
                if (PreferencesUtils.getInt(context, "sex") == 2) {
                    img_head.setImageResource(R.mipmap.head_nv);
                } else {
                    img_head.setImageResource(R.mipmap.head);
                }
                title.setCircleImageViewSrcForResouce(R.mipmap.default_left_circle_image);
                title.getLeftCircleImageView().setBorderWidth(0);
            }
        } catch (Exception e) {
            if (PreferencesUtils.getInt(context, "sex") == 2) {
                img_head.setImageResource(R.mipmap.head_nv);
            } else {
                img_head.setImageResource(R.mipmap.head);
            }
            title.setCircleImageViewSrcForResouce(R.mipmap.default_left_circle_image);
            title.getLeftCircleImageView().setBorderWidth(0);
        }

    }

    //侧滑菜单左边部分初始化
    private void initListView() {
        // testList and imageList are parallel arrays of five entries; index i builds row i, and
        // the click switch below relies on the same order.
        leftListView = (ListView) slidingMenu.findViewById(R.id.info_listview);
        infos = new ArrayList<LeftInfo>();
        String[] testList = {"账户管理", "活动管理", "车主认证", "订单管理", "设置中心"};
        int[] imageList = {R.mipmap.sliding_user_manager, R.mipmap.sliding_activity, R.mipmap.sliding_car_auth, R.mipmap.sliding_order, R.mipmap.setting};
        for (int i = 0; i < testList.length; i++) {
            LeftInfo info = new LeftInfo();
            info.setBitmapID(imageList[i]);
            info.setItemInfo(testList[i]);
            infos.add(info);
        }
        leftListView.setAdapter(new leftInfoAdapter(this, infos));
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(MainActivity.this, UserManagementActivity.class));//"账户管理"
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, ActivityManagementActivity.class));//"活动管理"
                        break;
                    case 2:
                        // Asks the server for the car owner review state, sending the stored id
                        // and token while a loading dialog is shown. The code parsed by Gson, 1 to
                        // 5, is saved as user_type and picks the next screen; code 4 only shows a
                        // toast that review is pending. Any other code only closes the dialog. A
                        // network failure also closes it and shows net_fail. mydialog is replaced
                        // on each tap.
                        mydialog = LoadingFragmentDialog.newInstance("正在查询审核状态", null);
                        mydialog.show(getSupportFragmentManager(), null);
                        RequestParams params = NetUtils.getChoseAuthPage(PreferencesUtils.getInt(context, "id"), PreferencesUtils.getString(context, "token"));
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishing-app.example/api.php?s=", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                ChoseAuthBean choseAuthBean = new Gson().fromJson(responseInfo.result, ChoseAuthBean.class);
                                mydialog.dismiss();
                                if (1 == choseAuthBean.getCode()) {
                                    PreferencesUtils.putInt(MainActivity.this, "user_type", 1);
                                    startActivity(new Intent(MainActivity.this, CarOwnerAccreditationActivity.class));//"车主认证"
                                } else if (2 == choseAuthBean.getCode()) {
                                    PreferencesUtils.putInt(MainActivity.this, "user_type", 2);
                                    startActivity(new Intent(MainActivity.this, ChoseAuthOkActivity.class));
                                } else if (3 == choseAuthBean.getCode()) {
                                    PreferencesUtils.putInt(MainActivity.this, "user_type", 3);
                                    startActivity(new Intent(MainActivity.this, ChoseAuthErrorActivity.class));
                                } else if (4 == choseAuthBean.getCode()) {
                                    PreferencesUtils.putInt(MainActivity.this, "user_type", 4);
                                    makeToast("正在审核中");
                                } else if (5 == choseAuthBean.getCode()) {
                                    PreferencesUtils.putInt(MainActivity.this, "user_type", 5);
                                    startActivity(new Intent(MainActivity.this, CarOwnerCancleActivity.class));
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                mydialog.dismiss();
                                ToastUtil.showMessage(R.string.net_fail);
                            }
                        });
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this, OrderManagementActivity.class));//"订单管理"
                        break;
                    case 4:
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);//"设置中心"
                        // Opened with request code 1011. A result code of 1010 makes
                        // onActivityResult log the user out through exitSystem.
                        startActivityForResult(intent, 1011);
                        break;
                }
            }
        });
    }

    //加载进度对话框
    private LoadingFragmentDialog mydialog;

    //退出登录并回到登录界面
    public void exitSystem() {
        // The login screen starts first and local user data is removed. The sliding menu is closed
        // 500 ms later on the UI thread through handler.
        startActivity(new Intent(this, LoginActivity.class));
        removeCurrentUserInfo();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slidingMenu.showContent();
            }
        }, 500);
    }

    //删除本地偏好设置的用户信息
    public void removeCurrentUserInfo() {
        // Empties the menu's name text, calls PreferencesUtils.clearCurrutUserInfo, stores "tishi"
        // as 1 and deletes photo.png from the haidiao folder on external storage.
        usernameTv.setText("");
        PreferencesUtils.clearCurrutUserInfo(this);
        PreferencesUtils.putInt(context, "tishi", 1);
        FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory() + "/haidiao/", "photo.png"));
    }

    //显示用户名
    private void initUser() {
        usernameTv.setText(PreferencesUtils.getString(this, "username"));
    }

    void makeToast(String s) {
        // Reuses one Toast: the first call creates it and later calls only change its text, so
        // quick repeats replace the message instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        toast.show();
    }

    @Override
    protected void onRestart() {
        // The menu credit and name are read again from preferences before super.onRestart, picking
        // up values written while this screen was stopped.
        refreshScore();
        initUser();
        super.onRestart();
    }

    private void register() {
        // Listens for the "MY_ACTION_NEW_MESSAGE_OK" broadcast; the receiver stays registered
        // until onDestroy.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MY_ACTION_NEW_MESSAGE_OK");
        registerReceiver(receiver, filter);
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast always shows. The forum list is reloaded only when forumFragment is added
            // and not detached, because it is added only the first time the forum tab opens. Any
            // exception is caught and logged through L.e.
            try {
                makeToast("新消息发布成功!");
                if (forumFragment != null) {
                    if (forumFragment.isAdded() && !forumFragment.isDetached()) {
                        forumFragment.initList();
                    }
                }

            } catch (Exception e) {
                L.e("videoRecordFaild :" + e.toString());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations of the broadcast receiver and the credit listener, then
        // calls title.setIsFirst(true) and sets constant.mediaMetadataRetriever to null.
        super.onDestroy();
        unregisterReceiver(receiver);
        UserWatcher.getUserWatcher().removeCreditListener(creditChangeListener);
        title.setIsFirst(true);
        constant.mediaMetadataRetriever = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the stored one, so getIntent reads its "where" extra. When that
        // extra is "ChoseAuthOkActivity", after 500 ms the menu closes, isOtherRun is set and the
        // activity tab is checked, which runs the tab listener just like a tap.
        setIntent(intent);
        String s = getIntent().getStringExtra("where");
        if (s != null) {
            if (s.equals("ChoseAuthOkActivity")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingMenu.showContent();
                        isOtherRun = true;
                        rg.check(R.id.activity_button);
                    }
                }, 500);
            }
        }
        super.onNewIntent(intent);
    }

    //设置退出
    boolean isOtherRun;
    long old = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms send the task to the background without finishing the
        // activity. old starts at 0, so the first press always shows the hint. Example: presses at
        // 10000 and 11500 ms move the task back, while a second press at 12500 ms only shows the
        // hint again and resets old.
        long now = System.currentTimeMillis();
        if (now - old > 2000) {
            makeToast("再按一次返回桌面");
            old = now;
        } else {
            moveTaskToBack(true);//不杀死进程,只存在后台
        }
    }

    public void setLeftButtonOnClick() {
        // The input method is hidden first. Then the round head image opens the menu when a
        // non-empty token is stored, or otherwise the login screen with a hint.
        title.getLeftCircleImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                if (PreferencesUtils.getString(context, "token") != null && !PreferencesUtils.getString(context, "token").equals("")) {
                    slidingMenu.showMenu();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    makeToast("登录");
                }
            }
        });
    }

    public void setRightButtonOnClick() {
        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout is set on the dialog window after show(), because AlertDialog
                // installs its own content when first shown; dimAmount 0 keeps the screen behind
                // it undimmed.
                dialog = new AlertDialog.Builder(MainActivity.this).create();
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.0f;// 背景不变暗
                window.setAttributes(lp);
                window.setContentView(R.layout.dialog_tell_diao);
                final TextView phonenumber = (TextView) window.findViewById(R.id.phone_number);
                phonenumber.setText("400-000-0000");
                TextView text_quxiao = (TextView) window.findViewById(R.id.text_quxiao);
                text_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                TextView text_hujiao = (TextView) window.findViewById(R.id.text_hujiao);
                text_hujiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL dials the number shown in the dialog. If starting it fails,
                        // for example without call permission, a toast reports it, and the dialog
                        // closes either way.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber.getText()));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            makeToast("无法拨打电话");
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    //请求成功之后进行刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 901 is the publish screen: the forum list is reloaded 100 ms later on a new
        // Handler bound to the main thread, whatever the result code. For any other request,
        // result code 1010 logs the user out.
        if (requestCode == 901) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forumFragment.initList();
                }
            }, 100);
        } else if (resultCode == 1010) {
            exitSystem();
        }
    }


    private String localVersion;

    /**
     * 获取当前客户端版本信息
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // getPackageInfo throws if the package is not found; the caller in MyCPCheckUpdateCallback
        // catches Exception around this.
        return packInfo.versionName;
    }


    /**
     * Runs on its own thread, started by MyCPCheckUpdateCallback after localVersion is set. It
     * fetches the version description from url_server with a 5-second connect timeout and parses
     * it into the shared info field. It posts UPDATA_NONEED when compareVersion of local against
     * server is zero or more, and UPDATA_CLIENT otherwise. Any exception posts
     * GET_UNDATAINFO_ERROR. The stream and the connection are closed in finally.
     */
    public class CheckVersionTask implements Runnable {
        InputStream is;

        public void run() {
            HttpURLConnection conn = null;
            try {
                String path = getResources().getString(R.string.url_server);
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                if (code == 200) {
                    // 从服务器获得一个输入流
                    is = conn.getInputStream();
                }
                info = UpdataInfoParser.getUpdataInfo(is);
                if (VersionUtils.compareVersion(localVersion, info.getVersion()) >= 0) {
                    L.e("本地版本号：" + localVersion + "  服务器版本号：" + info.getVersion() + "  ===>>版本号大或相等,无需升级");
                    Message msg = new Message();
                    msg.what = UPDATA_NONEED;
                    handlerUpdate.sendMessage(msg);
                } else {
                    L.e("本地版本号：" + localVersion + "  服务器版本号：" + info.getVersion() + "  ===>>版本号小，准备升级");
                    Message msg = new Message();
                    msg.what = UPDATA_CLIENT;
                    handlerUpdate.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handlerUpdate.sendMessage(msg);
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Built by a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. The worker threads post here to show dialogs and
     * toasts. UPDATA_NONEED matches no case, so nothing happens for it.
     */
    Handler handlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    // 对话框通知用户升级
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Shows the description from the info field that CheckVersionTask filled. Confirming starts
     * downLoadApk and cancelling only closes the dialog.
     */
    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setMessage(info.getDescription());

        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "下载apk,更新");
                downLoadApk();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * Downloads on a new thread while the horizontal progress dialog, passed to DownLoadManager,
     * shows progress. After a 3-second pause the file is installed only if hasSameSignature
     * approves it. A mismatch or any exception posts DOWN_ERROR, so the toast appears on the UI
     * thread.
     */
    protected void downLoadApk() {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(info.getUrl(), pd);
                    sleep(3000);
                    if (hasSameSignature(file)) {
                        installApk(file);
                    } else {
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        handlerUpdate.sendMessage(msg);
                    }
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handlerUpdate.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 校验下载的apk与当前应用包名及签名一致
    private boolean hasSameSignature(File file) {
        // Returns true only when the downloaded archive declares this app's package name, has at
        // least one signature, and its signature array equals the installed app's, element by
        // element in order. An unreadable archive, a different package, no signatures or any
        // exception gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && own.signatures != null
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    // 安装apk
    protected void installApk(File file) {
        // Hands the file to the system installer through ACTION_VIEW with the APK MIME type; the
        // user confirms the install there.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        /**
         * The AppUpdateInfo and AppUpdateInfoForInstall from the SDK are only logged. The local
         * version name is read before CheckVersionTask starts so it can be compared; if that read
         * throws, the exception is printed and no check thread starts.
         */
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall) {

            LogUtils.i("-----------------------------------------------------------");
            LogUtils.i("info: " + info);
            LogUtils.i("infoForInstall: " + infoForInstall);
            LogUtils.i("-----------------------------------------------------------");

            try {
                localVersion = getVersionName();
                CheckVersionTask cv = new CheckVersionTask();
                new Thread(cv).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 活动界面的检索
     */
    public void fangDa() {
        // Scales the search field's width from 0 to full about its right edge, with height fixed
        // at 1, while alpha runs from -0.5 to 1 over 300 ms after a 10 ms offset. The search
        // button appears as the animation starts. At the end the field gets its search background
        // and takes focus. anima is replaced on each call, here and in suoxiao.
        anima = new AnimationSet(true); // 变大的动画效果
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                1f);
        AlphaAnimation alpha = new AlphaAnimation(-0.5f, 1f);
        anima.addAnimation(scaleAnimation);
        anima.addAnimation(alpha);

        anima.setDuration(300);
        anima.setFillBefore(true);
        anima.setStartOffset(10);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btn_active_search.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                edit_search.setBackgroundResource(R.drawable.active_search_bg);
                edit_search.setFocusable(true);
                edit_search.setFocusableInTouchMode(true);
                edit_search.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        edit_search.startAnimation(anima);
    }

    /**
     * 活动界面检索的缩小
     */
    public void suoxiao() {
        // Reverse of fangDa: the width shrinks from full to 0 toward the right edge and alpha
        // falls from 1 to -0.5. At the start the text is cleared and the search button hidden. At
        // the end the right button and sub-buttons come back and the field is hidden, so the
        // activity tab looks as it did before the search.
        anima = new AnimationSet(true); // 变小的动画效果
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 1,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                1f);
        AlphaAnimation alpha = new AlphaAnimation(1f, -0.5f);
        anima.addAnimation(scaleAnimation);
        anima.addAnimation(alpha);

        anima.setDuration(300);
        anima.setFillBefore(true);
        anima.setStartOffset(10);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                edit_search.setText("");
                btn_active_search.setVisibility(View.GONE);
                edit_search.setBackgroundResource(R.drawable.active_search_bg1);
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                right_button.setVisibility(View.VISIBLE);
                btn_active_search.setVisibility(View.GONE);
                lay_activebtn.setVisibility(View.VISIBLE);
                edit_search.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        edit_search.startAnimation(anima);
    }


    /**
     * Adapter over any list that shows each item's string form in a row with one TextView. The
     * Holder kept in the row's tag means a recycled row skips the view lookup.
     */
    class dialogAdapter extends BaseAdapter {
        List<?> lists;

        dialogAdapter(List<?> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = View.inflate(MainActivity.this, R.layout.popup_select_pic_layout_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.popup_select_pic_layout_tc);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            // Concatenating with "" turns each item into its string form, and a null item into
            // "null".
            holder.tv.setText("" + lists.get(position));
            return convertView;
        }

        class Holder {
            TextView tv;
        }

    }

}
