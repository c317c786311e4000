/*
 * Shows a paged list of forum topics in an XListView, with pull-to-refresh, load-more and an
 * inline praise toggle on each row. The first request goes out the first time the fragment becomes
 * visible. initList or initListAsDistance builds the query from stored user data and the page
 * number, and NetUtils answers through succuss or faild. succuss replaces or extends the shared
 * list that forumAdapter reads on every bind. Opening a topic or its praise page registers this
 * fragment with UserWatcher, so onPraiseChange can write the returned bean back into the same list
 * slot. onResume then redraws the rows and recomputes the login flag from stored preferences.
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
import com.example.admin.haidiaoapp.View.MyAlertDialog;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.View.myGridView;
import com.example.admin.haidiaoapp.utils.ConnectionUtil;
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
 * Acts as its own callback for three sources: the topic-list network result (succuss and faild),
 * the XListView refresh and load-more gestures, and praise updates pushed back through
 * UserWatcher.
 */
public class ForumChoiceFragment extends BaseFragment implements NetUtils.resultCallBack, XListView.IXListViewListener, UserWatcher.PraiseListener{
    /**
     * Bundle keys used by newInstance to store its two arguments and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Praise request type set just before each praise call: 1 when the box becomes checked and 2
     * when it becomes unchecked.
     */
    int flag;
    View v ;
    XListView lv;
    LoadingFragmentDialog dialog;
    ImageView to_top_iv;
    LinearLayout lay_my_news;
    RelativeLayout new_message_container;
    BitmapUtils bitmapUtils;
    /**
     * Shared with forumAdapter, which reads this field on every call, so assigning a new list here
     * is seen by the next notifyDataSetChanged.
     */
    ArrayList<forumBean> list;
    forumAdapter myAdapter;
    forumEntity entity;
    Toast toast;
    /**
     * One-based page number sent as "p". onRefresh and initListAsDistance(int) set it to 1,
     * onLoadMore increments it, and faild replaces it with what the helper returns.
     */
    int page=1;
    /**
     * Set to false while getView changes a checkbox in code, so the checked-change listener knows
     * not to send a praise request for that change.
     */
    Boolean isUserEvent;
    /**
     * Praise request guard. It is also cleared in onCreateView and on every scroll callback.
     */
    Boolean agreeDoing;
    /**
     * Search radius, read only by initListAsDistance() and only after initListAsDistance(int) has
     * stored it.
     */
    int distance;
    /**
     * Makes the first visible moment trigger exactly one initial load; later visibility changes do
     * not reload.
     */
    boolean haveData=false;
    Boolean haveDistance =false;
    /**
     * Login state used by the row, content, praise-count and checkbox handlers. It is recomputed
     * in onResume and is false until the first onResume.
     */
    boolean isLogin;
    /**
     * Stores both parameters in the arguments bundle instead of fields, so onCreate can read them
     * back even when the system recreates the fragment from its arguments.
     */
    public static ForumChoiceFragment newInstance(String param1, String param2) {
        ForumChoiceFragment fragment = new ForumChoiceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Created in onCreate so the instance exists before initView wraps it in the scroll
        // listener and before the adapter displays images with it.
        bitmapUtils = new BitmapUtils(getActivity());//获取实例对象
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        page=1;
        // The view is stored in v because initView looks up every child view through it.
        v = inflater.inflate(R.layout.fragment_forum_choice, container, false);
        // initView creates the list and the adapter, so it must run before anything calls
        // notifyDataSetChanged or reads list.
        initView();
        checkMessage();
        // Cleared each time the view is built, so a recreated view requests the default 300 radius
        // until initListAsDistance(int) is called again.
        haveDistance =false;
        agreeDoing=false;
        return v;
    }

    /**
     * Loading is deferred until the pager shows this fragment. Only the first visible call runs
     * initList; after that, haveData keeps later swipes back to the tab from reloading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (haveData ==false){
                initList();
                haveData =true;
            }
        }
    }


    private void checkMessage(){

    }

    private void initView(){
        // Tapping the "my news" area goes to the login screen when the stored token is null or
        // empty, and to the user's own homepage otherwise.
        lay_my_news = (LinearLayout) v.findViewById(R.id.lay_my_news);
        lay_my_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PreferencesUtils.getString(getActivity(),"token")==null || PreferencesUtils.getString(getActivity(),"token").equals("")){
                    // 没有登录 跳转到登陆界面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), MyHomepageActivity.class));}
            }
        });
        new_message_container = (RelativeLayout)v.findViewById(R.id.new_message_container);
        // Unlike lay_my_news, this container opens the user's homepage without checking the stored
        // token.
        new_message_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),MyHomepageActivity.class );
                startActivity(intent);
            }
        });
        lv = (XListView) v.findViewById(R.id.forum_listView);
        to_top_iv = (ImageView) v.findViewById(R.id.to_top_iv);
        to_top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row of the list with no scroll animation.
                lv.setSelection(0);
            }
        });
        // setImageAlpha only exists from API 16, hence the version check; 100 out of 255 leaves
        // the button partly transparent.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
            to_top_iv.setImageAlpha(100);
        }
        // The list must exist before the adapter is attached, because getCount reads list.size()
        // as soon as the list view asks for rows.
        list = new ArrayList<>();
        myAdapter = new forumAdapter();
        lv.setAdapter(myAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List-view positions are offset by one. Position 0 is ignored, and position n
                // maps to list index n-1, so tapping position 3 opens list.get(2).
                if (position != 0){

                    if (isLogin ==false){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    }else{
                        // Registers this fragment and the row index with UserWatcher before
                        // opening the details screen, so a praise change made there comes back to
                        // onPraiseChange for that same index.
                        setPraiseListener(position-1);
                        Intent i = new Intent(getActivity(), ForumDetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("forumBean",list.get(position-1));
                        i.putExtras(b);
                        getActivity().startActivity(i);
                    }
                }

            }
        });


        // The xUtils wrapper pauses bitmap loading while the list scrolls and while it flings (the
        // two true flags), and forwards every scroll event to the listener given here.
        lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,true,true,new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Scrolling clears the praise guard, even while a praise request is still waiting
                // for its answer.
                agreeDoing=false;
                // Past 30 rows, the button is made visible and slides to a third of its width;
                // otherwise it slides left by its full width. For example, a 90-pixel button
                // animates to 30 or to -90.
                if(firstVisibleItem>30){
                    to_top_iv.setVisibility(View.VISIBLE);
                    // ObjectAnimator needs API 11 or later; on older devices the button is only
                    // shown, never moved.
                    if(Build.VERSION.SDK_INT>=11) {
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", to_top_iv.getWidth() / 3).setDuration(300).start();
                    }
                }else if(firstVisibleItem<=30){
                    if(Build.VERSION.SDK_INT>=11) {
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", -to_top_iv.getWidth()).setDuration(300).start();
                    }
                }
            }
        }));

        // Enables both gestures and routes them to onRefresh and onLoadMore on this fragment.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);

    }

    /**
     * Requests one page of topics within a fixed radius of 300 around the stored coordinates. Each
     * call shows a new loading dialog and overwrites the dialog field, and the answer arrives in
     * succuss or faild on this fragment.
     */
    public void initList(){
        dialog = LoadingFragmentDialog.newInstance("正在加载论坛列表",null);
        dialog.show(getChildFragmentManager(),null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","/User/topicList");
        // The user id and token come from preferences; if they were never stored, whatever
        // PreferencesUtils returns by default is sent.
        params.addQueryStringParameter("user_id",String.valueOf(PreferencesUtils.getInt(getActivity(),"id")));
        params.addQueryStringParameter("token",PreferencesUtils.getString(getActivity(),"token"));
        params.addQueryStringParameter("distance",String.valueOf(300));
        params.addQueryStringParameter("p",String.valueOf(page));
        params.addQueryStringParameter("type",String.valueOf(2));
        params.addQueryStringParameter("lat",String.valueOf(PreferencesUtils.getDouble(getContext(),"lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(getContext(),"lng")));
        NetUtils.getData(this, params, new forumEntity());
    }
    /**
     * Entry point for loading by a chosen radius. haveDistance makes later refresh and load-more
     * calls keep this radius, and page is set to 1 so the answer replaces the current list instead
     * of extending it.
     */
    public void initListAsDistance(int distance){
        this.distance = distance;
        haveDistance=true;
        page=1;
        initListAsDistance();
    }

    /**
     * Same query as initList, except the radius comes from the distance field rather than the
     * fixed 300.
     */
    public void initListAsDistance(){
        dialog = LoadingFragmentDialog.newInstance("正在加载论坛",null);
        dialog.show(getChildFragmentManager(),null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s","/User/topicList");
        params.addQueryStringParameter("user_id",String.valueOf(PreferencesUtils.getInt(getActivity(),"id")));
        params.addQueryStringParameter("token",PreferencesUtils.getString(getActivity(),"token"));
        params.addQueryStringParameter("distance",String.valueOf(distance));
        params.addQueryStringParameter("p",String.valueOf(page));
        params.addQueryStringParameter("type",String.valueOf(2));
        params.addQueryStringParameter("lat",String.valueOf(PreferencesUtils.getDouble(getContext(),"lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(getContext(),"lng")));
        NetUtils.getData(this, params, new forumEntity());
    }
    /**
     * The toast and dialog dismissal are skipped once the fragment is detached. The page number
     * always takes the value returned by stopXListViewForFaild, which also receives the list view
     * to stop.
     */
    @Override
    public void faild(int i) {
        if (getContext()!=null){
            ToastUtil.showMessage(R.string.net_fail);
            dialog.dismiss();
        }
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv, page);
    }


    @Override
    public void succuss(Object o) {
        // Stops the list's refresh and load-more indicators before the result is read, so they
        // stop even if the response carries an error code.
        HDHelper.getHdHelper().stopXListView(lv,page);
        entity = (forumEntity) o;
        // Code 1 marks a successful response; any other code shows the server's message instead of
        // changing the list.
        if (entity.getCode() == 1){
            // A null list in a successful response means there are no more items; the method
            // closes the loading dialog and returns before the adapter or the total count is touched.
            if (entity.getList() ==null){
                ToastUtil.showMessage(R.string.refresh_all);
                try { dialog.dismiss(); } catch (Exception e) { }
                return;
            }
            if (getContext()!=null){
                // Saves the response's limitNum under "total" in preferences, but only while the
                // fragment is attached.
                PreferencesUtils.putInt(getContext(),"total",entity.getLimitNum());
            }
            // Page 1 replaces the list with the response's list; later pages are appended. For
            // example, 20 rows plus a page of 10 gives 30.
            if (page == 1){
                list = entity.getList();
            }else {
                ArrayList<forumBean> temp = entity.getList();
                for (forumBean f:temp){
                    list.add(f);
                }
            }
            // Redraws the rows from list, which now holds either the new first page or the
            // extended list.
            myAdapter.notifyDataSetChanged();
        }else{
            if (getContext()!=null){
                ToastUtil.showMessage(entity.getMessage());
            }
        }
        // Any exception thrown while dismissing is swallowed, so a failed dismissal cannot crash
        // the result callback.
        try {
            dialog.dismiss();
        }catch (Exception e){

        }

    }

    @Override
    public void onRefresh() {
        // With no network, an alert dialog is shown, but the page reset and the request below
        // still run.
        if (!ConnectionUtil.isNetworkAvailable(getActivity())) {
            new MyAlertDialog(getActivity(), "error");
        }
        // Refreshing always restarts at page 1 so that succuss replaces the list, and it keeps the
        // radius mode chosen earlier.
        page = 1;
        if (haveDistance){
            initListAsDistance();
        }else{
            initList();
        }

    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request, so going from page 2 asks for page 3 and
        // succuss appends the result.
        page++;
        if (haveDistance){
            initListAsDistance();
        }else{
            initList();
        }
    }

    @Override
    public void userChange() {

    }

    /**
     * UserWatcher holds one listener and one static position, so each call replaces any earlier
     * registration with this fragment and the given list index.
     */
    private void setPraiseListener(int position){
        UserWatcher.getUserWatcher().setPraiseListener(this);
        UserWatcher.position = position;
    }

    @Override
    public boolean needChange() {
        return false;
    }

    /**
     * Ignores null objects, objects that are not forumBean and indexes outside the current list.
     * Otherwise it only replaces the stored bean; the row is redrawn by the notifyDataSetChanged
     * in onResume when this screen comes back.
     */
    @Override
    public void onPraiseChange(Object object, int position) {
        if (object ==null || !(object instanceof forumBean)){
            return;
        }
        if (position <0 || position >=list.size()){
            return;
        }
        forumBean forumBean =(forumBean)object;
        list.set(position,forumBean);
    }

    /**
     * Caches the child views of one row, so a recycled row view skips the findViewById lookups.
     */
    private static class Holder {

        TextView name;
        ImageView head;
        ImageView share;


        EmojiTextView content;
        LinearLayout location_vg;
        TextView date;
        RelativeLayout videoButton;
        TextView location;
        TextView distance;
        TextView topic_time;
        TextView likeCount;
        TextView howmanyComment;
        CheckBox likeState;
        LinearLayout group;
        LinearLayout group2;
        FrameLayout container;
        myGridView userPic;
        ImageView oneiv;
        ImageView video_image;
        TextView forum_location;
        TextView forum_fans;
        ImageView forum_item_sex;
        TextView phone_type;
    }

    /**
     * Reads the outer list field on every call, so it always shows whatever list currently refers
     * to.
     */
    private class forumAdapter extends BaseAdapter {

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
            // Row ids are just positions, so an id does not follow a topic when the list is
            // replaced or extended.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Copied because the grid's click callback has its own parameter named position, which
            // hides the row position inside that callback.
            final int temp = position;
            Holder holder;
            // Inflation and view lookup happen only for new row views; recycled ones reuse the
            // Holder stored in their tag. autoSize runs once per inflated row.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getContext(), R.layout.forum_item, null);
                holder.head = (ImageView) convertView.findViewById(R.id.forum_item_head);
                holder.share = (ImageView) convertView.findViewById(R.id.share);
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
                holder.group = (LinearLayout) convertView.findViewById(R.id.comment_group);
                holder.group2 = (LinearLayout) convertView.findViewById(R.id.attention_group);

                holder.container = (FrameLayout) convertView.findViewById(R.id.forum_item_content_container);
                holder.videoButton = (RelativeLayout)convertView.findViewById(R.id.user_vidio);
                holder.video_image = (ImageView) convertView.findViewById(R.id.video_image);
                holder.userPic = (myGridView)convertView.findViewById(R.id.user_pic);

                holder.oneiv = (ImageView)convertView.findViewById(R.id.oneiv);
                holder.likeCount = (TextView) convertView.findViewById(R.id.forum_item_like_count);
                holder.forum_location = (TextView)convertView.findViewById(R.id.forum_location);
                holder.forum_fans = (TextView)convertView.findViewById(R.id.forum_fans);
                holder.phone_type = (TextView)convertView.findViewById(R.id.phone_type);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every listener is set again on each bind, so a recycled row acts on its current
            // position and not the one it was first built for.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(list.get(position));
                }
            });
            // Passes the topic's longitude and latitude and then the stored user longitude and
            // latitude, and shows the returned double followed by "km" without rounding.
            double range = ToolUtils.gps2km(list.get(position).getLng(), list.get(position).getLat(), PreferencesUtils.getDouble(getContext(), "lng"), PreferencesUtils.getDouble(getContext(), "lat"));
            holder.distance.setText(Double.toString(range) + "km");
            // A null or empty location hides the view, so no empty label takes up space.
            if (list.get(position).getLocation()!=null && !list.get(position).getLocation().equals("")){
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(list.get(position).getLocation());
            }else {
                holder.location.setVisibility(View.GONE);
            }
            // An empty or null city name shows a placeholder text instead.
            if (TextUtils.isEmpty(list.get(position).getCity_name())){
                holder.forum_location.setText("未知星球");
            }else{
                holder.forum_location.setText(list.get(position).getCity_name());
            }

            holder.forum_fans.setText(""+list.get(position).getFans_count());
            if (list.get(position).getMobile_type() != null && !list.get(position).getMobile_type().equals("")){
                holder.phone_type.setText(list.get(position).getMobile_type());
            }else{
                holder.phone_type.setText("未知");
            }
            //List数据模型中获取到的数据
            if (list.get(position).getFace_pic()!=null && !list.get(position).getFace_pic().equals("")){
                // A face picture that is already a complete URL is loaded as it is; a relative
                // path is loaded after being appended to a fixed host prefix.
                if (ToOther.isCompleteUrl(list.get(position).getFace_pic())){
                    bitmapUtils.display(holder.head,list.get(position).getFace_pic());
                }else{
                    bitmapUtils.display(holder.head,"http://www.forum-host.example"+list.get(position).getFace_pic());
                }
            }else{
                //头像字段为空，另一个是sex字段1:男 2女
                //当头像字段为空的时候判断sex字段是1还是2，分别赋值给holder的有关头像传给holder.head
                if (list.get(position).getSex() ==2){
                    // When there is no face picture, sex 2 gets the female default and every other
                    // value gets the male default.
                    holder.head.setImageResource(R.mipmap.default_woman);
                }else{
                    holder.head.setImageResource(R.mipmap.default_man);
                }
            }

            //这个是显示每条数据的过多久前发表的论坛区分开
            holder.topic_time.setText(ToOther.getAccurateTime(String.valueOf(list.get(position).getCreate_date())));
            //根据sex字段设置性别图标 sex ==2 女
            if(list.get(position).getSex()==2){
                // Same rule as the default avatar: 2 gets the female icon and any other value gets
                // the male icon.
                holder.forum_item_sex.setImageResource(R.mipmap.famale2);
            }else{
                holder.forum_item_sex.setImageResource(R.mipmap.male2);
            }
            // Tapping the avatar checks login through HDHelper rather than the isLogin field, then
            // opens that author's homepage with their user id.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (!HDHelper.getHdHelper().isLogin()) {
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getContext(), OtherHomepageActivity.class);
                        intent.putExtra("uid", list.get(position).getUser_id());
                        startActivity(intent);
                    }
                }
            });
            // Type 1 topics carry images. A comma-separated attachment string such as
            // "a.jpg,b.jpg" uses the grid, an empty string hides both image views, and a single
            // path such as "a.jpg" uses the single image view.
            if (list.get(position).getTopic_type() == 1){
                holder.videoButton.setVisibility(View.GONE);
                //这个是用来判断论坛有无图片的 判断标准就是Attchments字段图片超过一张以上会有逗号分隔图片
                // 单图和无图都不带逗号
                if (list.get(position).getAttachments().contains(",")){
                    holder.userPic.setVisibility(View.VISIBLE);
                    holder.oneiv.setVisibility(View.GONE);
                    // The grid is filled from the thumbnail field, while a tap passes the full
                    // attachment string to the viewer.
                    holder.userPic.init(getContext(),list.get(position).getThumb());
                    holder.userPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(getActivity(),
                                    VideoActivity.class);
                            // Uses temp to reach the row's bean, because position here is the
                            // index of the tapped image in the grid; that index is then sent under
                            // the "positon" key.
                            i.putExtra("uri", list.get(temp).getAttachments());
                            i.putExtra("flag", 2);
                            // 传递的就是被点击图片的位置
                            i.putExtra("positon", position);
                            startActivity(i);
                        }
                    });
                }else if (list.get(position).getAttachments().equals("")){
                    // 这个是集合为空或是没有图片应该拿出此地的View
                    holder.userPic.setVisibility(View.GONE);
                    holder.oneiv.setVisibility(View.GONE);
                }else if (!list.get(position).getAttachments().contains(",")){
                    // 单张图片
                    holder.oneiv.setVisibility(View.VISIBLE);
                    holder.userPic.setVisibility(View.GONE);
                    // The single thumbnail is loaded with a callback that hands the finished
                    // bitmap and its view to handleImageView; a failed load leaves the view as it
                    // was.
                    bitmapUtils.display(holder.oneiv, list.get(position).getThumb(),new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            handleImageView(container, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri,Drawable drawable) {}
                    });
                    holder.oneiv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(),
                                    VideoActivity.class);
                            i.putExtra("uri", list.get(position).getAttachments());
                            // The viewer gets flag 1 for a single image, while the grid passes 2
                            // and the video button passes 3 to VideoPlay.
                            i.putExtra("flag", 1);
                            startActivity(i);
                        }
                    });
                }
            }

            //这里我们通知其他出现的是视频播放
            if (list.get(position).getTopic_type() == 3){
                // Type 3 topics are videos: both image views are hidden and the play button is
                // shown.
                holder.userPic.setVisibility(View.GONE);
                holder.oneiv.setVisibility(View.GONE);
                holder.videoButton.setVisibility(View.VISIBLE);
                // A non-null video image only decides whether a thumbnail is made. The thumbnail
                // itself is built from the attachment path, and the fallback drawable is used when
                // the field is null.
                if (list.get(position).getVideo_image()!=null){
                    getThumbnailUtil().showThumbnail(holder.video_image, list.get(position).getAttachments());
                }else{
                    holder.video_image.setImageResource(R.drawable.login_bg);
                }
                // 最后点击一下就是执行跳转，VideoPlay内执行播放
                holder.videoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(),
                                VideoPlay.class);
                        i.putExtra("uri", list.get(position).getAttachments());
                        i.putExtra("flag", 3);
                        startActivity(i);
                    }
                });
            }

            //这下面几步中 是放上我们个人文本说的信息 名称 内容 赞和评论的数量
            holder.name.setText(list.get(position).getUsername());
            holder.content.setSpacailVar(0.75f);
            holder.content.setText(list.get(position).getContent());


            // Opens the same details screen as a row tap, but uses position directly, because
            // adapter positions have no header offset.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin ==false){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent i = new Intent(getActivity(),
                                ForumDetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("forumBean",list.get(position));
                        i.putExtras(b);
                        getActivity().startActivity(i);
                    }
                }
            });


            holder.howmanyComment.setText(list.get(position).getReply_count() + "");
            // The creation timestamp is shown twice: as a relative time in topic_time and as a
            // yyyy-MM-dd date here.
            holder.date.setText(ToolUtils.formatTimeStamp(list.get(position).getCreate_date()+"","yyyy-MM-dd"));
            holder.likeCount.setText(list.get(position).getPraise()+"");
            //点赞区操作
            final TextView temptv = holder.likeCount;
            // The checkbox may still carry the listener from an earlier bind. isUserEvent is set
            // to false around setChecked, so that listener treats the change as programmatic and
            // sends nothing.
            if (list.get(position).getHave_praised().equals("y")){
                isUserEvent = false;
                holder.likeState.setChecked(true);
                holder.likeCount.setTextColor(getResources().getColor(R.color.value2));
                isUserEvent = true;
            }else {
                isUserEvent = false;
                holder.likeState.setChecked(false);
                holder.likeCount.setTextColor(getResources().getColor(R.color.value3));

                isUserEvent =true;
            }
            //未登录的 状态 点赞的图标也会不一样
            if (isLogin == false){
                // Logged-out users see a fixed "dont like" background instead of the checked-state
                // drawable.
                holder.likeState.setBackgroundResource(R.mipmap.dont_like);
            }else{
                holder.likeState.setBackgroundResource(R.drawable.like_or_no_bg);
            }
            // Tapping the count opens the praise screen for this topic and registers the row
            // index, so changes made there come back through onPraiseChange.
            holder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin ==false){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        ToastUtil.showMessage("请先登录");
                    }else {
                        toPraseAct(list.get(position));
                        setPraiseListener(position);
                    }
                }
            });
            // Replaced on every bind. It reacts to user taps only: when logged out it opens the
            // login screen, and otherwise it sends one praise request at a time.
            holder.likeState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    if (isUserEvent == true && isLogin ==false){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    }else {

                        if (isUserEvent == true){


                            // agreeDoing keeps one praise request in flight at a time. The success
                            // callback reads a local copy of flag taken when the request is sent,
                            // so each answer applies its own +1 or -1 to the count.
                            if (agreeDoing ==false){
                                agreeDoing = true;
                                // Maps the new checkbox state to the request type: checked sends 1
                                // (praise) and unchecked sends 2 (withdraw).
                                if (isChecked == false){
                                    flag =2;
                                }else{
                                    flag =1;
                                }
                                final int sentFlag = flag;
                                RequestParams params = new RequestParams();
                                params.addQueryStringParameter("s","/User/praiseTopic");
                                params.addQueryStringParameter("user_id",String.valueOf(PreferencesUtils.getInt(getActivity(),"id")));
                                params.addQueryStringParameter("token",PreferencesUtils.getString(getActivity(),"token"));
                                // The topic is identified by the bean's id at this row position,
                                // read when the request is built.
                                params.addQueryStringParameter("topic_id",String.valueOf(list.get(position).getId()));
                                params.addQueryStringParameter("type",String.valueOf(flag));
                                NetUtils.getData(new NetUtils.resultCallBack() {
                                    @Override
                                    public void faild(int i) {
                                        // On a network failure only the guard is released; the
                                        // checkbox keeps the state the user gave it.
                                        if (getActivity()!=null) {
                                            ToastUtil.showMessage(R.string.net_fail);
                                        }
                                        agreeDoing = false;
                                    }

                                    @Override
                                    public void succuss(Object o) {
                                        CodeAndMessage cam = (CodeAndMessage) o;
                                        // On code 1, the stored bean and the captured count view
                                        // are updated together. For example, praise 5 with
                                        // sentFlag 1 becomes 6 and have_praised "y"; with sentFlag
                                        // 2 it becomes 4 and "n".
                                        if (cam.getCode() == 1) {
                                            makeToast("操作成功");
                                            agreeDoing = false;
                                            if (sentFlag == 1) {

                                                int i = list.get(position).getPraise();
                                                i++;
                                                temptv.setText(""+i);
                                                temptv.setTextColor(temptv.getResources().getColor(R.color.value2));
                                                list.get(position).setPraise(i);
                                                list.get(position).setHave_praised("y");
                                            } else {
                                                int i = list.get(position).getPraise();
                                                i--;
                                                temptv.setText("" + i);
                                                temptv.setTextColor(temptv.getResources().getColor(R.color.value3));
                                                list.get(position).setPraise(i);
                                                list.get(position).setHave_praised("n");
                                            }

                                        } else {
                                            // When the server rejects the request, rebinding every
                                            // row resets each checkbox from the stored
                                            // have_praised value and releases the guard.
                                            agreeDoing = false;
                                            myAdapter.notifyDataSetChanged();
                                            Toast.makeText(getActivity(), cam.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }, params, new CodeAndMessage());
                            }else {
                                // Shown when agreeDoing is still set from an earlier request that
                                // has not been answered and no scroll has cleared it.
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
     * Keeps one Toast and only changes its text, so quick repeated messages replace each other
     * instead of queuing. Nothing is shown once the fragment is detached.
     */
    private void makeToast(String s) {
        if(getActivity()==null){
            return;
        }
        if (toast==null){
            toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
        }else {
            toast.setText(s);
        }
        toast.show();
    }

    /**
     * Redraws the rows so that beans replaced by onPraiseChange while another screen was open show
     * up. Login here is judged by the stored password, while lay_my_news checks the token.
     */
    @Override
    public void onResume() {
        super.onResume();
        myAdapter.notifyDataSetChanged();
        if (PreferencesUtils.getString(getActivity(),"password") ==null || PreferencesUtils.getString(getActivity(),"password").equals("")){
            isLogin = false;
        }else{
            isLogin = true;
        }
    }
}
