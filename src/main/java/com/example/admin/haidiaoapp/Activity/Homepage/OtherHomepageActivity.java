/*
 * Shows another user's home page: it reads the target uid from the launching Intent, redirects to
 * MyHomepageActivity when that uid is the current user, and rejects 0 or a missing uid. Otherwise
 * it inflates the layout, sends one showUserHomePage request, and fills the header, latest topic,
 * album grid, follow button and blurred background from the reply in setData. Follow actions and a
 * restart with refresh1 set both re-run initData, so the page is rebuilt from a fresh reply each
 * time. The list field is null until the first successful reply, so handlers that need it return
 * early before then.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Dao.HomepageInfoEntity;
import com.example.admin.haidiaoapp.Dao.HomepageInfoEntity2;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.NoScrollGridView;
import com.example.admin.haidiaoapp.utils.BlurUtils;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 他人主页界面
 */
public class OtherHomepageActivity extends HomepageBaseActivity implements View.OnClickListener, NetUtils.resultCallBack, AdapterView.OnItemClickListener {




    /**
     * When true at onRestart, the page is fetched again after 300 ms and the flag is reset to
     * false.
     */
    public static boolean refresh1=false;

    private CircleImageView head;
    private ImageView sex,public_image,home_bg;//home_bg只是用来加载背景图片。
    private TextView fans,name,follow;
    private EmojiTextView topic_content_one;    //话题的描述
    private NoScrollGridView my_album;
    private RelativeLayout my_join_container ;
    private LinearLayout add_follow_mode;
    private LinearLayout add_follow_mode_container;

    private RelativeLayout other_published_topic;
    private LinearLayout other_fans_container,other_follow_container;

    /**
     * Taken from the "uid" extra; -100 means the extra was absent.
     */
    private int uid;
    /**
     * Latest server payload; stays null until succuss receives code 1.
     */
    private HomepageInfoEntity2 list;
    private ArrayList<String> pathList;
    AlertDialog alertDialog;
    RelativeLayout gridview_f;//noscrollgridview的布局
    /**
     * Height in pixels given to every album cell, derived from the measured height of gridview_f.
     */
    int specialDimen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init runs before setContentView, so the redirect and error branches finish without ever
        // inflating this layout.
        if (uid== HDHelper.getHdHelper().getCurrentUserId()) {
            startActivity(new Intent(this,MyHomepageActivity.class));
            finish();
        }else if (uid==0||uid==-100){
            ToastUtil.showMessage("uid错误");
            finish();
        }else{
            setContentView(R.layout.activity_other_homepage);

            initTitle();

            // The request is sent before the views are bound; setData only runs from succuss, and
            // it writes to the view fields that initView assigns.
            initData();
            initView();
            setListener();
        }

    }


    private void init() {
        uid= getIntent().getIntExtra("uid", -100);
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "他的主页", "");
        title.setOnleftBack();
    }

    private void initData() {
        // Paired with dismissLoadingDialog in both faild and succuss.
        showLoadingDialog();

        RequestParams requestParams = HDHelper.getHdHelper().getBaseRequestParams();
        requestParams.addQueryStringParameter("uid", String.valueOf(uid));
        requestParams.addQueryStringParameter("s", "/User/showUserHomePage");
        NetUtils.getData(this, requestParams, new HomepageInfoEntity());
    }



    private void initView() {

        gridview_f= (RelativeLayout) findViewById(R.id.gridview_f) ;
        // Measuring with spec 0 (UNSPECIFIED) gives the container its natural height before any
        // layout pass, so getMeasuredHeight is usable here in onCreate.
        gridview_f.measure(0,0);
        specialDimen=HDHelper.getHdHelper().getSuitableDimen(gridview_f.getMeasuredHeight());


        head= (CircleImageView) findViewById(R.id.head);
        sex= (ImageView) findViewById(R.id.sex);
        public_image= (ImageView) findViewById(R.id.public_image);

        // Stays hidden until setData finds a thumbnail on the latest topic.
        public_image.setVisibility(View.GONE);

        fans= (TextView) findViewById(R.id.fans);

        name= (TextView) findViewById(R.id.name);
        follow= (TextView) findViewById(R.id.follow);
        topic_content_one= (EmojiTextView) findViewById(R.id.topic_content_one);
        topic_content_one.setAligment(0);

        my_album= (NoScrollGridView) findViewById(R.id.my_album);
        my_join_container= (RelativeLayout) findViewById(R.id.my_join_container);

        add_follow_mode= (LinearLayout) findViewById(R.id.add_follow_mode);
        add_follow_mode_container= (LinearLayout) findViewById(R.id.add_follow_mode_container);
        other_published_topic= (RelativeLayout) findViewById(R.id.other_published_topic);

        other_fans_container= (LinearLayout) findViewById(R.id.other_fans_container);
        other_follow_container= (LinearLayout) findViewById(R.id.other_follow_container);

        home_bg= (ImageView) findViewById(R.id.home_bg);
    }

    /**
     * 设置从接口返回的数据
     */
    private void setData() {

        String headPath=list.getUser_info().getFace_pic();
        // A null or empty face_pic falls back to a bundled avatar chosen by sex: 2 gives the
        // female one, any other value the default.
        if (headPath!=null&&!headPath.equals("")) {
            getBitmapUtils().display(head, list.getUser_info().getFace_pic());

        } else {
            if (list.getUser_info().getSex()==2) {

                head.setImageResource(R.mipmap.head_nv);
            } else {
                head.setImageResource(R.mipmap.head);
            }
        }

        // Only sex 2 selects the women icon; every other value, including 0, shows the man icon.
        if (list.getUser_info().getSex()==2) {
            sex.setImageResource(R.mipmap.women);
        } else {
            sex.setImageResource(R.mipmap.man);
        }

        if(list.getUser_info().getUsername()!=null){
            name.setText(list.getUser_info().getUsername());
        }else{
            name.setText("该用户是无名侠");
        }



        // Both counts are shown as they arrive, with no formatting.
        fans.setText(""+list.getFans_count());
        follow.setText(list.getAttend_count()+"");


        // A null topic and a topic with null content both end in the same placeholder text.
        if (list.getTopic()!=null) {
            if (list.getTopic().getContent()!=null) {
                topic_content_one.setText(list.getTopic().getContent());
            } else {
                topic_content_one.setText("该用户懒的可以，没一条动态");
            }
            if (!TextUtils.isEmpty(list.getTopic().getThumb())) {
                public_image.setVisibility(View.VISIBLE);

                // Thumb may hold several comma-separated paths; only the first is shown, e.g.
                // "a.jpg,b.jpg" gives "a.jpg".
                if (list.getTopic().getThumb().contains(",")){
                    String s=list.getTopic().getThumb().substring(0,list.getTopic().getThumb().indexOf(","));
                    getBitmapUtils().display(public_image,s);
                }else {
                    getBitmapUtils().display(public_image, list.getTopic().getThumb());
                }
            } else {
                public_image.setVisibility(View.GONE);
            }
        }else{
            topic_content_one.setText("该用户懒的可以，没一条动态");
        }

        // NewPictures is one path or a comma-separated list; "a,b,c" becomes three grid cells, and
        // null or "" shows the empty placeholder instead.
        if (list.getNewPictures()!=null&&!list.getNewPictures().equals("")) {
            if (!list.getNewPictures().contains(",")){

                AlbumAdapter albumAdapter = new AlbumAdapter(Arrays.asList(new String[]{list.getNewPictures()}));
                my_album.setAdapter(albumAdapter);
            }else{
                AlbumAdapter albumAdapter = new AlbumAdapter(Arrays.asList(list.getNewPictures().split(",")));
                my_album.setAdapter(albumAdapter);
            }

        } else {
            hideGridView();
        }

        // isNeedAttend false means the viewer already follows this user (state 2); true means not
        // yet (state 1). The same state goes to the base class flag and to the button look.
        if (!list.isNeedAttend()) {//已关注
            setFollowOpFlag(2);
            changeFollowModeState(2);
        }else{//未关注
            setFollowOpFlag(1);
            changeFollowModeState(1);
        }

        // A null or empty background path uses the bundled default; otherwise the loaded image is
        // shown blurred.
        if (list.getUser_info().getHome_page_bg()==null||list.getUser_info().getHome_page_bg().equals("")) {
            home_bg.setImageResource(R.mipmap.default_bg);
        }else{
            getBitmapUtils().display(home_bg, list.getUser_info().getHome_page_bg(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // Copying with isMutable true hands doBlur a mutable bitmap instead of the
                    // loaded one itself.
                    Bitmap blur = bitmap.copy(bitmap.getConfig(), true);
                    // 背景图模糊处理后显示
                    imageView.setImageBitmap(BlurUtils.doBlur(blur, 3, true));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The 300 ms delay defers the refetch until after the restart; the flag is cleared only
        // once the delayed task runs.
        if (refresh1) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                    refresh1=false;
                }
            },300);
        }
    }

    /**
     * State 1 shows the add-follow background and the add_follow_mode button; any other value
     * shows the followed background and hides that button.
     */
    private  void changeFollowModeState(int flag) {
        if (flag == 1) {//1则是未关注
            add_follow_mode_container.setBackgroundResource(R.mipmap.add_follow);
            add_follow_mode.setVisibility(View.VISIBLE);
        } else {
            add_follow_mode_container.setBackgroundResource(R.mipmap.follow_already);
            add_follow_mode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void followSuc(int opFlag) {
        // A fresh fetch after a follow change refreshes the fan count and the follow state from
        // the server.
        super.followSuc(opFlag);
        initData();
    }

    private void hideGridView() {
        // Replaces the album grid with the nothing_tv placeholder.
        findViewById(R.id.nothing_tv).setVisibility(View.VISIBLE);
        my_album.setVisibility(View.GONE);
    }

    /**
     * One ImageView per path; a recycled convertView is reused and simply given the new path.
     */
    class  AlbumAdapter extends BaseAdapter{

        List<String> pathList;

        public AlbumAdapter(List<String> pathList) {
            this.pathList = pathList;
        }

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int position) {
            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if(convertView == null)
                imageView = new ImageView(getContext());
            else
                imageView = (ImageView) convertView;

            getBitmapUtils().display(imageView, pathList.get(position));
            AutoUtils.auto(imageView);
            // Cells fill the column width, and their height is fixed to specialDimen whatever the
            // image size, with CENTER_CROP trimming the overflow.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, specialDimen));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return  imageView;
        }
    }

    private void setListener() {
        my_join_container.setOnClickListener(this);
        add_follow_mode.setOnClickListener(this);   //关注的按钮。
        other_published_topic.setOnClickListener(this);
        other_fans_container.setOnClickListener(this);
        other_follow_container.setOnClickListener(this);
        add_follow_mode_container.setOnClickListener(this);
        my_album.setOnItemClickListener(this);
        head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head:
                showBiger();
                break;
            case R.id.my_join_container://我的参与
                toMyJoin();
                break;
            case R.id.add_follow_mode_container://添加关注
                // Unfollowing goes through a confirm dialog, while following acts at once.
                // add_follow_mode is hidden whenever the state is 2, so its own case only fires
                // while not following.
                if (followFlag==2) {//2表示已关注，先确认是否取消关注
                    showSureCancleFollowDialog();
                } else {
                    doFollowOperation(uid);
                }
                break;
            case R.id.add_follow_mode:
                doFollowOperation(uid);
                break;
            case R.id.other_fans_container://他的粉丝
                toOtherFans();
                break;
            case R.id.other_follow_container://他的关注
                toOtherFollow();
                break;
            case R.id.other_published_topic://他发表的话题
                toTopicListActivity();
                break;
        }
    }

    private void showBiger() {
        // Before the first reply there is no avatar path, so a tap on the head is ignored.
        if (list == null) {
            return;
        }
        showBig(list.getUser_info().getFace_pic());
    }

    private void showSureCancleFollowDialog() {
        ArrayList<String> l = new ArrayList<>();
        l.add("确定");
        // The dialog is kept in a field so its own listener can dismiss it. The list has a single
        // item, so any item tap confirms the unfollow.
        alertDialog = MyDialog.createListDialog(getContext(), l, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                alertDialog.dismiss();
                doFollowOperation(uid);
            }

            @Override
            public void onCancleClick() {
                alertDialog.dismiss();

            }
        }, "确定要取消关注？");

    }

    //相册条目点击，进入他的相册
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every cell opens the full album for this uid; the tapped position is not passed on.
        Intent intent = new Intent(this, OtherAlbumActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);

    }
    private void toOtherFans() {
        Intent intent=new Intent(this,OtherFansActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    private void toOtherFollow() {
        Intent intent=new Intent(this,OtherFollowActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    private void toTopicListActivity() {                //跳到他发表的话题页面，并且传递数据topic_belong。
        Intent intent = new Intent(this,TopicPublishedActivity.class);
        // topic_belong 1 is passed with the uid to TopicPublishedActivity.
        intent.putExtra("topic_belong",1);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    private void toMyJoin() {
        // The username extra comes from the reply, so nothing happens until data has loaded.
        if (list == null) {
            return;
        }
        Intent intent =new Intent(this,TopicJoinActivity.class);
        intent.putExtra("uid",uid);
        // TopicJoinActivity shows this name as the actor in each row and falls back to "他" when it
        // is null.
        intent.putExtra("name",list.getUser_info().getUsername());
        startActivity(intent);
    }

    @Override
    public void faild(int i) {
        // The error code is not used; the user only sees the generic network failure message.
        dismissLoadingDialog();
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object o) {
        dismissLoadingDialog();
        HomepageInfoEntity entity = (HomepageInfoEntity) o;
        // A reply with any other code only closes the dialog and leaves the current data and views
        // as they were.
        if (entity.getCode()==1) {
            list = entity.getList();
            setData();
        }
    }




}
