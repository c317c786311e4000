/*
 * Shows a paged feed of forum posts that the signed-in user follows, fetched from the server with
 * xUtils request parameters and rendered by an inner BaseAdapter over the shared list field. The
 * first page loads the first time the fragment becomes visible. Pull-to-refresh and load-more then
 * re-request with the page counter and, when set, a chosen distance. Both feed queries report to
 * succuss or faild on this fragment, which replace or extend the list. Each row can open details,
 * profiles, images or video, and sends praise requests whose results update the row in place.
 * Praise changes made on the details screen come back through onPraiseChange and show on the next
 * onResume.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.example.admin.haidiaoapp.Activity.Homepage.MyHomepageActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.OtherHomepageActivity;
import com.example.admin.haidiaoapp.Activity.LoginActivity;
import com.example.admin.haidiaoapp.Activity.VideoActivity;
import com.example.admin.haidiaoapp.Activity.VideoPlay;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.forumBean;
import com.example.admin.haidiaoapp.Dao.forumEntity;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.View.myGridView;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * Acts as its own network callback for the feed query, as the XListView refresh and load-more
 * listener, and as the UserWatcher praise listener for the detail screen it opens.
 */
public class ForumFollowFragment extends BaseFragment implements NetUtils.resultCallBack, XListView.IXListViewListener,UserWatcher.PraiseListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so initView
     * must run after inflation.
     */
    View v;
    XListView lv;
    forumAdapter myAdapter;
    RelativeLayout new_message_container;
    LinearLayout lay_my_news;
    ImageView to_top_iv;
    /**
     * Backing data for forumAdapter, which reads this field on every call, so replacing the
     * reference in succuss is enough for the adapter to see the new page.
     */
    ArrayList<forumBean> list;
    forumEntity entity;
    /**
     * 1-based page number sent as the p query parameter; reset to 1 on refresh and on a new
     * distance, and incremented on load more.
     */
    int page = 1;
    /**
     * Set after the first load triggered by visibility, so switching tabs back does not reload the
     * feed.
     */
    private boolean haveData = false;
    BitmapUtils bitmapUtils;
    LoadingFragmentDialog dialog;
    int distance;
    /**
     * When true, refresh and load more use the distance stored by initListAsDistance(int) instead
     * of the fixed 300 used by initList.
     */
    Boolean haveDistance = false;
    /**
     * Praise in-flight flag shared by every row, so only one praise request can run across the
     * whole list at a time.
     */
    Boolean agreeDoing;
    /**
     * Lowered around each programmatic setChecked on a like box so the checked-change listener can
     * tell those calls apart from taps and ignore them.
     */
    Boolean isUserEvent;
    /**
     * Last praise type sent, 1 for praise and 2 for unpraise; the success handler works from its
     * own copy instead of this shared field.
     */
    int flag;
    /**
     * Recomputed in onResume from whether a saved password exists; row taps, like taps and the
     * like icon all depend on it.
     */
    boolean isLogin;
    /**
     * Single reused Toast so that repeated messages from makeToast replace the shown text instead
     * of queuing.
     */
    Toast toast;
    /**
     * Stores both parameters in the argument Bundle so Android can hand them back when it
     * recreates the fragment.
     */
    public static ForumFollowFragment newInstance(String param1, String param2) {
        ForumFollowFragment fragment = new ForumFollowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ForumFollowFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor, hence the
        // null check.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // One BitmapUtils for all rows; the scroll listener also uses it to pause image loading
        // during flings.
        bitmapUtils = new BitmapUtils(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restarts paging whenever the view is rebuilt, so the next load replaces the list rather
        // than appending.
        page = 1;
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_forum_follow, container, false);
        initView();
        checkMessage();
        // A rebuilt view also forgets the chosen distance and clears any stuck praise flag.
        haveDistance = false;
        agreeDoing = false;
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view pager calls this for visible and hidden states; only the first visible call
        // loads data.
        if (isVisibleToUser&&!haveData){
            initList();
            haveData = true;
        }
    }

    private void checkMessage() {
    }



    private void initView() {
        //我的消息
        lay_my_news=(LinearLayout)v.findViewById(R.id.lay_my_news);
        lay_my_news.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Treats a missing or empty saved token as logged out and sends the user to login
                // instead of the homepage.
                if(PreferencesUtils.getString(getActivity(),"token")==null||PreferencesUtils.getString(getActivity(),"token").equals("")){
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), MyHomepageActivity.class));
                }
            }
        });

        new_message_container = (RelativeLayout) v.findViewById(R.id.new_message_container);
        new_message_container.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Unlike the news button above, this path opens the homepage without checking
                // login.
                Intent intent = new Intent(getContext(), MyHomepageActivity.class);
                startActivity(intent);
            }
        });
        lv = (XListView) v.findViewById(R.id.forum_listView);

        to_top_iv = (ImageView) v.findViewById(R.id.to_top_iv);
        to_top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list straight back to its first row.
                lv.setSelection(0);
            }
        });
        // setImageAlpha exists only from API 16, so older devices keep full opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            to_top_iv.setImageAlpha(100);
        }
        // The list starts empty so the adapter reports zero rows until the first response arrives.
        list = new ArrayList<forumBean>();
        myAdapter = new forumAdapter();
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a post, so row n maps to list index n-1; for example tapping row 3
                // opens list.get(2).
                if(position!=0){
                    if(!isLogin){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }else {
                        // Registers for praise updates before opening details so a change there is
                        // written back to the same list index.
                        setPraiseListener(position - 1);
                        Intent i = new Intent(getActivity(), ForumDetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("forumBean", list.get(position - 1));
                        i.putExtras(b);
                        getActivity().startActivity(i);
                    }
                }
            }
        });

        // PauseOnScrollListener stops bitmap loading while the list is touched or flung and
        // forwards every event to the inner listener.
        lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll clears the praise in-flight flag, so a new praise can be sent even
                // while an earlier request is still running.
                agreeDoing = false;
                // Past the 31st visible item the back-to-top button is shown and slid a third of
                // its width; at or above that item it slides one full width the other way.
                if(firstVisibleItem>30){
                    to_top_iv.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", to_top_iv.getWidth()/3).setDuration(300).start();
                    }
                }else if(firstVisibleItem<=30){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", -to_top_iv.getWidth()).setDuration(300).start();
                    }
                }
            }
        }));
        // Enables both gestures; their callbacks are onRefresh and onLoadMore below.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }
    /**
     * UserWatcher keeps one listener and a static position, so the latest row opened overwrites
     * any earlier registration.
     */
    private void setPraiseListener(int position){
        UserWatcher.getUserWatcher().setPraiseListener(this);
        UserWatcher.position = position;
    }
    /**
     * Each call shows a new loading dialog that succuss or faild dismisses, and queries topic type
     * 3 within a fixed distance of 300 around the saved coordinates.
     */
    public void initList() {
        dialog = LoadingFragmentDialog.newInstance("正在加载论坛列表", null);
        dialog.show(getChildFragmentManager(), null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/topicList");
        // User id, token and coordinates are read from preferences at request time, so a login or
        // location change applies on the next page.
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
        params.addQueryStringParameter("distance",String.valueOf(300) );
        params.addQueryStringParameter("p", String.valueOf(page));
        params.addQueryStringParameter("type", String.valueOf(3));
        params.addQueryStringParameter("lat", String.valueOf(PreferencesUtils.getDouble(getContext(),"lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(getContext(),"lng")));
        NetUtils.getData(this, params, new forumEntity());
    }
    /**
     * Switches the feed to a caller-chosen distance and restarts from page 1; later refreshes and
     * load mores keep this distance.
     */
    public void initListAsDistance(int distance) {
        this.distance = distance;
        haveDistance = true;
        page =1;
        initListAsDistance();
    }
    /**
     * Same query as initList except the distance comes from the field, so initListAsDistance(int)
     * or an earlier call must have set it.
     */
    public void initListAsDistance() {
        dialog = LoadingFragmentDialog.newInstance("正在加载论坛", null);
        dialog.show(getChildFragmentManager(), null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","/User/topicList");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
        params.addQueryStringParameter("distance", String.valueOf(distance));
        params.addQueryStringParameter("p", String.valueOf(page));
        params.addQueryStringParameter("type", String.valueOf(3));
        params.addQueryStringParameter("lat", String.valueOf(PreferencesUtils.getDouble(getContext(), "lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(getContext(),"lng")));
        NetUtils.getData(this, params, new forumEntity());
    }

    @Override
    public void faild(int i) {
        // Skips the toast and dialog dismissal when the fragment is no longer attached.
        if (getContext() != null) {
            ToastUtil.showMessage(R.string.net_fail);
            dialog.dismiss();
        }
        // The helper stops the list's refresh or load-more state and returns the page value to
        // keep, which becomes the counter for the next request.
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv, page);
    }

    @Override
    public void succuss(Object o) {
        // Stops the pull and load animations first so they end even when the code below returns
        // early.
        HDHelper.getHdHelper().stopXListView(lv,page);
        entity = (forumEntity) o;
        if (entity.getCode() == 1) {
            // A success code with no list is treated as nothing more to load; the current rows
            // stay and only the dialog is closed.
            if(entity.getList()==null){
                ToastUtil.showMessage(R.string.refresh_all);
                try {
                    dialog.dismiss();
                }catch (Exception e){
                }
                return;
            }
            if(getContext()!=null) {
                // Saves the server's limit number under total for use elsewhere, only while a
                // context is available.
                PreferencesUtils.putInt(getContext(),"total",entity.getLimitNum());
            }
            // Page 1 replaces the whole list; later pages append in server order, for example page
            // 2 with 10 posts grows 10 rows to 20.
            if(page == 1){
                list = entity.getList();
            }else{
                ArrayList<forumBean> temp = entity.getList();
                for(forumBean bean: temp){
                    list.add(bean);
                }
            }
            // Redraws with the new rows; the list field may now point to a new object, which the
            // adapter picks up.
            myAdapter.notifyDataSetChanged();
        } else {
            if (getContext() != null) {
                ToastUtil.showMessage(entity.getMessage());
            }
        }
        // The dialog may already be gone or the fragment detached, so dismissal failures are
        // swallowed.
        try {
            dialog.dismiss();
        }catch (Exception e){

        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1 and reuses whichever query mode, distance or
        // default, was last active.
        page = 1;
        if(haveDistance){
            initListAsDistance();
        }else{
            initList();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; on failure faild resets it through the helper's
        // return value.
        page++;
        if(haveDistance){
            initListAsDistance();
        }else{
            initList();
        }
    }

    @Override
    public void userChange() {

    }

    @Override
    public boolean needChange() {
        return false;
    }

    /**
     * Called by UserWatcher after details change a post; it swaps in the returned bean without
     * redrawing, and onResume redraws later.
     */
    @Override
    public void onPraiseChange(Object object,int position) {
        if(object!=null&&object instanceof forumBean){
            // Ignores objects that are not posts and positions outside the current list, such as
            // an index saved before a refresh shrank the list.
            if(position>=0&&position<list.size()){
                forumBean forumBean1 = (forumBean)object;
                list.set(position,forumBean1);
            }
        }
    }

    /**
     * Row views are recycled, so every listener and visibility is set again on each getView call
     * instead of once per inflated view.
     */
    private class forumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows the current list reference, so an empty or not-yet-loaded list
            // shows no rows.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions are used as ids; the list has no stable server ids wired in here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Copy of the row index for the image grid listener, whose own position parameter
            // hides the outer one.
            final int temp = position;
            // Only newly inflated views build a Holder and get auto-sized; recycled views reuse
            // the Holder stored in their tag.
            if (convertView == null) {
                final Holder holder = new Holder();
                convertView = View.inflate(getContext(), R.layout.forum_item, null);
                holder.head = (ImageView) convertView.findViewById(R.id.forum_item_head);
                holder.share = (ImageView)convertView.findViewById(R.id.share);
                holder.forum_item_sex = (ImageView) convertView.findViewById(R.id.forum_item_sex);
                holder.name = (TextView) convertView.findViewById(R.id.forum_item_name);
                holder.location_vg = (LinearLayout) convertView.findViewById(R.id.forum_item_location_vg);
                holder.distance = (TextView) convertView.findViewById(R.id.forum_item_location_kilometer);
                holder.location = (TextView) convertView.findViewById(R.id.forum_item_location);
                holder.topic_time = (TextView) convertView.findViewById(R.id.topic_time);
                holder.content = (EmojiTextView) convertView.findViewById(R.id.forum_item_content);
                holder.howmanyComment = (TextView) convertView.findViewById(R.id.forum_item_comment_count);
                holder.date = (TextView) convertView.findViewById(R.id.forum_item_date);
                holder.likeState = (CheckBox) convertView.findViewById(R.id.forum_item_like_check);
                holder.container = (FrameLayout) convertView.findViewById(R.id.forum_item_content_container);
                holder.videoButton = (RelativeLayout)convertView.findViewById(R.id.user_vidio);
                holder.video_image = (ImageView)convertView.findViewById(R.id.video_image);
                holder.userPic = (myGridView)convertView.findViewById(R.id.user_pic);
                holder.oneiv = (ImageView)convertView.findViewById(R.id.oneiv);
                holder.likeCount = (TextView)convertView.findViewById(R.id.forum_item_like_count);
                holder.forum_location = (TextView)convertView.findViewById(R.id.forum_location);
                holder.forum_fans=(TextView)convertView.findViewById(R.id.forum_fans);
                holder.phone_type=(TextView)convertView.findViewById(R.id.phone_type);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }
            // From here on every field is overwritten for this row, because a recycled view still
            // shows the previous row's data.
            Holder holder = (Holder) convertView.getTag();
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // share is inherited and not defined in this class.
                    share(list.get(position));
                }
            });
            holder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isLogin){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        ToastUtil.showMessage("请先登录");
                    }else{
                        toPraseAct(list.get(position));
                        // Opens praise handling for this post and registers for its updates; this
                        // index has no header offset, unlike the row click above.
                        setPraiseListener(position);
                    }
                }
            });
            // Distance from the poster's saved coordinates to the user's saved coordinates, shown
            // with a km suffix as Double.toString gives it, without rounding.
            double range = ToolUtils.gps2km(list.get(position).getLng(), list.get(position).getLat(), PreferencesUtils.getDouble(getContext(), "lng"), PreferencesUtils.getDouble(getContext(), "lat"));
            holder.distance.setText(Double.toString(range)+ "km");
            // The location line is hidden when the post has no location text, so recycled rows do
            // not keep an old value.
            if(list.get(position).getLocation()!=null&&!list.get(position).getLocation().equals("")){
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(list.get(position).getLocation());
            }
            else{
                holder.location.setVisibility(View.GONE);
            }
            // An empty or null city name falls back to a fixed placeholder label.
            if (TextUtils.isEmpty(list.get(position).getCity_name())) {
                holder.forum_location.setText("未知星球");
            }else {
                holder.forum_location.setText(list.get(position).getCity_name());
            }
            holder.forum_fans.setText(list.get(position).getFans_count() + "");
            if(list.get(position).getMobile_type()==null||list.get(position).getMobile_type().equals("")) {
                holder.phone_type.setText("手机太好，不知道什么型号");
            }else{
                holder.phone_type.setText(list.get(position).getMobile_type());
            }
            // A non-empty face picture is loaded; a full URL is used as is, otherwise the path is
            // appended to the site base address.
            if (list.get(position).getFace_pic() != null && !list.get(position).getFace_pic().equals("")) {
                if (ToOther.isCompleteUrl(list.get(position).getFace_pic())) {
                    bitmapUtils.display(holder.head, list.get(position).getFace_pic());
                } else {
                    bitmapUtils.display(holder.head, "http://www.forum-app.example" + list.get(position).getFace_pic());
                }
            } else {
                // With no picture, sex 2 gets the female default avatar and any other value gets
                // the male one.
                if(list.get(position).getSex() == 2){
                    holder.head.setImageResource(R.mipmap.default_woman);
                }else {
                    holder.head.setImageResource(R.mipmap.default_man);
                }
            }
            holder.topic_time.setText(ToOther.getAccurateTime(String.valueOf(list.get(position).getCreate_date())));

            // The same rule as the avatar: 2 shows the female icon, every other value the male
            // icon.
            if(list.get(position).getSex()==2){
                holder.forum_item_sex.setImageResource(R.mipmap.famale2);
            }else{
                holder.forum_item_sex.setImageResource(R.mipmap.male2);
            }
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The avatar checks login through HDHelper rather than the isLogin field used
                    // elsewhere in this adapter.
                    if(!HDHelper.getHdHelper().isLogin()){
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        intent.setClass(getContext(), OtherHomepageActivity.class);
                        intent.putExtra("uid", list.get(position).getUser_id());
                        startActivity(intent);
                    }
                }
            });
            /*-----------------------------设置图片or视频---------------------------------------------  */
            if(list.get(position).getTopic_type()==1) {
                // Topic type 1 is an image post: the video block is hidden and the attachment
                // string decides between grid, single image or nothing.
                holder.videoButton.setVisibility(View.GONE);
                //多图
                if(list.get(position).getAttachments().contains(",")) {
                    holder.userPic.setVisibility(View.VISIBLE);
                    holder.oneiv.setVisibility(View.GONE);
                    // The grid is filled from the thumbnail string, while the viewer receives the
                    // full attachment string.
                    holder.userPic.init(getContext(), list.get(position).getThumb());
                    holder.userPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(getActivity(), VideoActivity.class);
                            // flag 2 with the tapped index under the key positon tells the viewer
                            // which image of the set to open first.
                            i.putExtra("uri", list.get(temp).getAttachments());
                            i.putExtra("flag", 2);
                            i.putExtra("positon",position);
                            startActivity(i);
                        }
                    });
                }else {
                    // An empty attachment string hides both image views, leaving a text-only post.
                    if(list.get(position).getAttachments().equals("")){
                        holder.userPic.setVisibility(View.GONE);
                        holder.oneiv.setVisibility(View.GONE);
                    }
                    else if(!list.get(position).getAttachments().contains(",")){
                        holder.oneiv.setVisibility(View.VISIBLE);
                        holder.userPic.setVisibility(View.GONE);
                        // A single image loads its thumbnail and, once loaded, handleImageView
                        // adjusts the view to the bitmap; failures leave the view as it is.
                        bitmapUtils.display(holder.oneiv, list.get(position).getThumb(), new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                handleImageView(imageView, bitmap);
                            }

                            @Override
                            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                            }
                        });
                        holder.oneiv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), VideoActivity.class);
                                i.putExtra("uri", list.get(position).getAttachments());
                                i.putExtra("flag",1);
                                startActivity(i);
                            }
                        });
                    }
                }
            }
            else if(list.get(position).getTopic_type()==3){
                // Topic type 3 is a video post: both image views are hidden and the video block is
                // shown.
                holder.userPic.setVisibility(View.GONE);
                holder.oneiv.setVisibility(View.GONE);
                holder.videoButton.setVisibility(View.VISIBLE);
                // A non-null video image field triggers a thumbnail built from the attachment;
                // otherwise a fixed drawable is shown.
                if (list.get(position).getVideo_image() != null) {
                    getThumbnailUtil().showThumbnail(holder.video_image,list.get(position).getAttachments());
                } else {
                    holder.video_image.setImageResource(R.drawable.login_bg);
                }
                holder.videoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), VideoPlay.class);
                        i.putExtra("uri",list.get(position).getAttachments());
                        i.putExtra("flag",3);
                        startActivity(i);
                    }
                });
            }
            else {
                // Any other topic type shows only text, so all media views are hidden.
                holder.userPic.setVisibility(View.GONE);
                holder.oneiv.setVisibility(View.GONE);
                holder.videoButton.setVisibility(View.GONE);
            }
            holder.name.setText(list.get(position).getUsername());
            // setSpacailVar is an EmojiTextView method and is set before the text so it applies to
            // this row's content.
            holder.content.setSpacailVar(0.75f);
            holder.content.setText(list.get(position).getContent());
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isLogin){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent i = new Intent(getActivity(), ForumDetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("forumBean", list.get(position));
                        i.putExtras(b);
                        getActivity().startActivity(i);
                    }
                }
            });
            holder.howmanyComment.setText(list.get(position).getReply_count()+"");
            holder.date.setText(ToolUtils.formatTimeStamp(list.get(position).getCreate_date()+"", "yyyy-MM-dd"));
            holder.likeCount.setText(list.get(position).getPraise()+"");
            final TextView temptv = holder.likeCount;
            final CheckBox tempcb = holder.likeState;
            // have_praised must be non-null here; "y" shows a checked box and the highlighted
            // count colour, anything else unchecked.
            if(list.get(position).getHave_praised().equals("y")){
                // Lowering isUserEvent around setChecked keeps this state sync from firing a
                // praise request through the listener set below.
                isUserEvent = false;
                holder.likeState.setChecked(true);
                holder.likeCount.setTextColor(getResources().getColor(R.color.value2));
                isUserEvent = true;
            }else {
                isUserEvent = false;
                holder.likeState.setChecked(false);
                holder.likeCount.setTextColor(getResources().getColor(R.color.value3));
                isUserEvent = true;
            }
            // Logged-out users see a fixed unliked icon instead of the checked-state drawable.
            if(!isLogin){
                holder.likeState.setBackgroundResource(R.mipmap.dont_like);
            }else{
                holder.likeState.setBackgroundResource(R.drawable.like_or_no_bg);
            }
            // A recycled view may still carry the old row's listener, but the setChecked calls
            // above ran under the isUserEvent guard, so none of them sent a request.
            holder.likeState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A tap while logged out sends the user to login; the box state is left as the
                    // tap made it.
                    if(!isLogin && isUserEvent) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }else {
                        // Only taps send requests; programmatic changes pass through with
                        // isUserEvent false and do nothing.
                        if (isUserEvent) {
                            // agreeDoing allows only one praise request at a time. It is cleared
                            // when a request fails, when the server answers it, on every scroll
                            // event and when the view is recreated.
                            if (!agreeDoing) {
                                agreeDoing = true;
                                // 1 means praise and 2 means unpraise. The success handler reads
                                // a local copy, so a later request cannot change it.
                                flag = isChecked ? 1 : 2;
                                // Captures the type for this request; for example tapping an
                                // unchecked box sends 1, and on success a count of 5 becomes 6.
                                final int curFlag = flag;
                                RequestParams params = new RequestParams();
                                params.addQueryStringParameter("s", "/User/praiseTopic");
                                params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
                                params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
                                params.addQueryStringParameter("topic_id", String.valueOf(list.get(position).getId()));
                                params.addQueryStringParameter("type", String.valueOf(flag));
                                // The praise request uses its own anonymous callback and parses
                                // into CodeAndMessage, separate from the feed callbacks on the
                                // fragment.
                                NetUtils.getData(new NetUtils.resultCallBack() {
                                    @Override
                                    public void faild(int i) {
                                        if (getActivity() != null) {
                                            ToastUtil.showMessage(R.string.net_fail);
                                        }
                                        agreeDoing = false;
                                    }

                                    @Override
                                    public void succuss(Object o) {
                                        // The reply is assumed to be a CodeAndMessage because that
                                        // is the parse target passed with the request.
                                        CodeAndMessage cam = (CodeAndMessage) o;
                                        if(cam.getCode()==1){
                                            makeToast("操作成功");
                                            agreeDoing = false;
                                            // On success the row view and the list bean are both
                                            // updated, so the count survives recycling and
                                            // redraws.
                                            if (curFlag == 1) {
                                                int i = list.get(position).getPraise();
                                                i++;
                                                temptv.setText(i + "");
                                                temptv.setTextColor(getResources().getColor(R.color.value2));
                                                list.get(position).setPraise(i);
                                                list.get(position).setHave_praised("y");
                                            } else {
                                                int i = list.get(position).getPraise();
                                                i--;
                                                temptv.setText(i + "");
                                                temptv.setTextColor(getResources().getColor(R.color.value3));
                                                list.get(position).setPraise(i);
                                                list.get(position).setHave_praised("n");
                                            }
                                        }else {
                                            // When the server rejects the request, the flag is
                                            // cleared and the box is put back without a new
                                            // request.
                                            Toast.makeText(getActivity(), cam.getMessage(), Toast.LENGTH_SHORT).show();
                                            agreeDoing = false;
                                            isUserEvent = false;
                                            // Reverting: a rejected praise (type 1) unchecks the
                                            // box, a rejected unpraise checks it again.
                                            tempcb.setChecked(curFlag != 1);
                                            isUserEvent = true;
                                        }
                                    }
                                }, params, new CodeAndMessage());
                            } else {
                                // Shown when a tap arrives while another praise request is still
                                // marked in flight.
                                makeToast("您操作的太频繁了，稍微歇一会吧");
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Needs an attached activity; with no toast yet it creates one, otherwise it only replaces the
     * text and shows it again.
     */
    private void makeToast(String s) {
        if(getActivity()!=null) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
            } else {
                toast.setText(s);
            }
            toast.show();
        }
    }

    /**
     * Caches each row's child views in the row tag so getView skips findViewById on recycled rows.
     */
    private static class Holder {
        ImageView head,share,forum_item_sex,oneiv;
        TextView location,name, distance, date, likeCount, howmanyComment,forum_location,forum_fans,topic_time,phone_type;
        EmojiTextView content;
        CheckBox likeState;
        FrameLayout container;
        LinearLayout location_vg;
        myGridView userPic;
        RelativeLayout videoButton;
        ImageView video_image;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so praise changes delivered through onPraiseChange while details were open
        // become visible.
        myAdapter.notifyDataSetChanged();
        // A missing or empty saved password counts as logged out; the result drives the row
        // handlers until the next resume.
        if (PreferencesUtils.getString(getActivity(), "password")==null||PreferencesUtils.getString(getActivity(), "password").equals("")) {
            isLogin = false;
        } else {
            isLogin = true;
        }
    }
}
