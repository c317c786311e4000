/*
 * Shows a paged list of forum topics from the server's topic-list endpoint, optionally filtered by
 * distance, and lets the user open topics, view pictures or video, visit posters' homepages and
 * toggle praise. initList and initListAsDistance send requests with this fragment as the callback.
 * succuss and faild stop the list's pull state, and on success page decides whether the response
 * replaces list or is appended, followed by an adapter notify. The same response's reply count
 * drives a sliding new-message banner. Praise changes made in other screens come back through
 * onPraiseChange, using the row index stored by setPraiseListener.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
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
import com.example.admin.haidiaoapp.Activity.Homepage.MessageListActivity;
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
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ForumNearFragment extends BaseFragment implements NetUtils.resultCallBack, XListView.IXListViewListener, UserWatcher.PraiseListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Recomputed in onResume from whether a non-empty password is stored; row taps, the like count
     * and the like checkbox consult it before acting.
     */
    boolean isLogin;
    /**
     * The last response parsed in succuss.
     */
    forumEntity entity;

    /**
     * 1-based page sent as "p". onRefresh resets it to 1 and onLoadMore raises it before
     * requesting. After a failure it takes the value returned by HDHelper.stopXListViewForFaild.
     */
    int page = 1;
    XListView lv;
    /**
     * Rows behind the adapter. ListView position minus 1 gives the index, because position 0 is
     * the pull-refresh header.
     */
    ArrayList<forumBean> list;
    ImageView to_top_iv;
    View v;
    forumAdapter myAdapter;
    /**
     * Loading dialog of the newest request; dismissed before a replacement is shown and when a
     * response arrives.
     */
    LoadingFragmentDialog dialog;
    /**
     * Created in onCreate, before onCreateView's initView hands it to PauseOnScrollListener.
     */
    BitmapUtils bitmapUtils;
    /**
     * Last filter given to initListAsDistance(int); it is sent only when it is 2000 or less.
     */
    int distance;
    /**
     * Kept by makeToast so repeated messages reuse one Toast.
     */
    Toast toast;
    /**
     * Static so other code can ask for a reload; onResume refreshes and clears it.
     */
    public static boolean refreshFlag = false;

    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ForumNearFragment.
     */
    public static ForumNearFragment newInstance(String param1, String param2) {
        ForumNearFragment fragment = new ForumNearFragment();
        // The arguments are read back in onCreate into mParam1 and mParam2.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private Intent intent;
    /**
     * Milliseconds for the banner slide, and also the delay before hiding the banner or opening
     * the message list, so each of those follows the end of the animation.
     */
    private int animationDuration = 500;
    /**
     * Opens the message list with extra "msg" set to 1; a logged-in user's banner tap posts it
     * after animationDuration.
     */
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            intent = new Intent(getContext(), MessageListActivity.class);
            intent.putExtra("msg",1);
            startActivity(intent);
        }
    };
    /**
     * Sets the banner GONE once the slide-up has had time to finish.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            new_message_container.setVisibility(View.GONE);
        }
    };
    public ForumNearFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the factory arguments and creates BitmapUtils once per fragment instance, so it
     * survives view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        bitmapUtils = new BitmapUtils(getActivity());
    }

    /**
     * Each view creation starts at page 1, and initView issues a fresh request. Nulling
     * new_message_container makes checkMessageView look up the banner in the new layout rather
     * than keep one from the old layout. Resetting haveDistance and agreeDoing means a recreated
     * view loads unfiltered and accepts a praise tap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = 1;
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_forum_near, container, false);
        new_message_container = null;
        initView();
        haveDistance = false;
        agreeDoing = false;
        return v;
    }

    /**
     * Called from succuss with the server's reply count. Zero slides the banner away; any other
     * count, for example 3, slides it in with that number in its text.
     */
    public void checkMessage(int count) {
        if(count == 0){
            hideNewMssageView();
        }else{
            showNewMssageView();
            msg_count.setText("您有"+count+"条新消息");
        }
    }
    /**
     * Slides the banner up by its own height. hideRunnable then makes it GONE after the same
     * duration. Below API 14 there is no animation, only the delayed GONE.
     */
    private void hideNewMssageView() {

        checkMessageView();

        if(Build.VERSION.SDK_INT >= 14) {
            ObjectAnimator.ofFloat(new_message_container, View.TRANSLATION_Y, 0, -new_message_container.getHeight())
                    .setDuration(animationDuration)
                    .start();
        }

        getHandler().postDelayed(hideRunnable, animationDuration);
    }

    /**
     * The banner is made VISIBLE before animating so the slide can be seen. translationY runs from
     * minus its height to 0, and getHeight is 0 before the view is first laid out.
     */
    private void showNewMssageView() {
        checkMessageView();

        new_message_container.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT >= 14) {
            ObjectAnimator.ofFloat(new_message_container, View.TRANSLATION_Y, -new_message_container.getHeight(), 0)
                    .setDuration(animationDuration)
                    .start();
        }
    }

    private void checkMessageView() {
        // Lazy lookup, so the views are found and the click listener is attached only on the first
        // show or hide after each inflate.
        if(new_message_container == null) {
            new_message_container = (RelativeLayout) v.findViewById(R.id.new_message_container);
            msg_count = (TextView) v.findViewById(R.id.msg_count);
            // A tap hides the banner first. A logged-out user (per HDHelper, not the isLogin
            // field) goes straight to login, and a logged-in one reaches the message list via
            // startRunnable after the slide.
            new_message_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNewMssageView();
                    if(!HDHelper.getHdHelper().isLogin()){
                        intent = new Intent(getContext(),LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getHandler().postDelayed(startRunnable, animationDuration);
                    }
                }
            });
        }
    }

    /**
     * Binds the list, back-to-top button, row clicks, scroll behaviour and pull listeners, then
     * starts the first load. The adapter is set before initList, so the response's notify reaches
     * it.
     */
    private void initView() {
        lv = (XListView) v.findViewById(R.id.forum_listView);
        to_top_iv = (ImageView)v.findViewById(R.id.to_top_iv);
        //回到顶部
        to_top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header row, so this returns to the very top.
                lv.setSelection(0);
            }
        });
        // setImageAlpha needs API 16, so it is guarded; 100 of 255 leaves the button partly
        // transparent.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            to_top_iv.setImageAlpha(100);
        list = new ArrayList<>();
        myAdapter = new forumAdapter();
        lv.setAdapter(myAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by the header: tapping position 3 opens list.get(2). Logged-out
                // users go to login instead. Before the details screen opens, setPraiseListener
                // records the row index so a praise change made there returns through
                // onPraiseChange.
                if (position != 0) {
                    if (!isLogin) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        ToastUtil.showMessage("请先登录！");
                        return;
                    } else {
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

        // xUtils pauses bitmapUtils loading while scrolling and flinging (the two true flags) and
        // forwards scroll events to the inner listener.
        lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll clears agreeDoing, so a praise tap is accepted again after the list
                // moves.
                agreeDoing = false;
                // With the first visible index above 30 (for example 31), the button is shown and
                // shifted right by a third of its width. At 30 or below it is moved left by its
                // full width, but its visibility is not changed back.
                if (firstVisibleItem > 30) {
                    to_top_iv.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                        ObjectAnimator.ofFloat(to_top_iv, "translationX", to_top_iv.getWidth()/3).setDuration(300).start();
                } else if (firstVisibleItem <= 30 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ObjectAnimator.ofFloat(to_top_iv, "translationX", -to_top_iv.getWidth()).setDuration(300).start();
                }
            }
        }));
        // Both pull directions are on; this fragment receives onRefresh and onLoadMore.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        initList();
    }
    /**
     * Registers this fragment with UserWatcher and stores the list index, without header offset,
     * in the static UserWatcher.position for onPraiseChange to receive later.
     */
    private void setPraiseListener(int position){
        UserWatcher.getUserWatcher().setPraiseListener(this);
        UserWatcher.position = position;
    }

    /**
     * Goes through onRefresh, so an active distance filter is kept.
     */
    public void initListFromTop() {
        onRefresh();
    }

    public void initList() {
        // Each request creates a new loading dialog and replaces the field. Any earlier one is
        // dismissed first.
        if (dialog != null)
            dialog.dismiss();
        dialog = LoadingFragmentDialog.newInstance("正在加载论坛列表", null);
        dialog.show(getChildFragmentManager(), null);
        // Sends the endpoint path in "s", the stored user id and token, the page, and the stored
        // lat and lng. The reply is parsed into a new forumEntity and delivered to succuss or
        // faild on this fragment.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/topicList");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
        params.addQueryStringParameter("p", String.valueOf(page));
        params.addQueryStringParameter("lat",String.valueOf(PreferencesUtils.getDouble(getContext(),"lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(getContext(),"lng")));
        NetUtils.getData(this, params, new forumEntity());
    }
    Boolean haveDistance = false;
    /**
     * Stores the filter and sets haveDistance, so later refreshes and load-mores stay filtered;
     * the list restarts at page 1. Only onCreateView sets haveDistance back to false.
     */
    public void initListAsDistance(int distance) {
        this.distance = distance;
        haveDistance = true;
        page = 1;
        initListAsDistance();
    }

    /**
     * Same request as initList plus the optional distance. For example, 1500 sends distance=1500,
     * while 3000 omits the parameter and sends only the coordinates.
     */
    public void initListAsDistance(){
        if (dialog != null)
            dialog.dismiss();
        dialog = LoadingFragmentDialog.newInstance("正在加载论坛", null);
        dialog.show(getChildFragmentManager(), null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/topicList");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
        if (distance <= 2000)
            params.addQueryStringParameter("distance", String.valueOf(distance) );
        params.addQueryStringParameter("p", String.valueOf(page));
        params.addQueryStringParameter("lat",String.valueOf(PreferencesUtils.getDouble(getContext(),"lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(getContext(),"lng")));
        NetUtils.getData(this, params, new forumEntity());
    }

    /**
     * The toast and dialog dismissal happen only while attached, where getContext is non-null. The
     * list's pull state is stopped in every case.
     */
    @Override
    public void faild(int i) {
        if (getContext() != null) {
            ToastUtil.showMessage(R.string.net_fail);
            dialog.dismiss();
        }
        page = HDHelper.getHdHelper().stopXListViewForFaild(lv, page);
    }

    /**
     * Stops the list's refresh or load state first. A code of 1 means success: while attached, it
     * stores the response's limit number as the "total" preference and updates the banner from the
     * reply count. Any other code shows the server message. Any exception from the final dismiss
     * is swallowed.
     */
    @Override
    public void succuss(Object o) {
        HDHelper.getHdHelper().stopXListView(lv, page);
        entity = (forumEntity) o;
        if (entity.getCode() == 1) {
            if (getContext() != null) {
                PreferencesUtils.putInt(getContext(), "total", entity.getInfo().getLimitNum());
                checkMessage(entity.getInfo().getReplyCount());
            }
            // Page 1 replaces the list reference. Later pages append. The adapter always reads the
            // field, so replacement is seen after notify. No list means nothing more: later pages
            // keep their rows, page 1 is emptied.
            if (entity.getList() == null) {
                if (page == 1)
                    list.clear();
                ToastUtil.showMessage(R.string.refresh_all);
            } else if (page == 1)
                list = entity.getList();
            else {
                ArrayList<forumBean> temp = entity.getList();
                for (forumBean bean : temp)
                    list.add(bean);
            }
            myAdapter.notifyDataSetChanged();
        } else {
            if (getContext() != null)
            Toast.makeText(getContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try{
            dialog.dismiss();
        }catch (Exception e){}
    }

    /**
     * Returns to page 1 and repeats whichever request kind, filtered or not, was last chosen.
     */
    @Override
    public void onRefresh() {
        page = 1;
        if (haveDistance) {
            initListAsDistance();
        }else{
            initList();
        }
    }

    /**
     * Raises the page before requesting: from page 2 it asks for "p"=3, and succuss appends the
     * result.
     */
    @Override
    public void onLoadMore() {
            page++;
            if (haveDistance) {
                initListAsDistance();
            }else{
                initList();
            }
    }

    /**
     * Set by userChange; onResume reloads the list and clears it.
     */
    boolean needChange = false;
    @Override
    public void userChange() {
        needChange = true;
    }

    /**
     * Returns true regardless of the needChange field.
     */
    @Override
    public boolean needChange() {
        return true;
    }

    /**
     * Replaces the row with the updated bean when the index is in range and the object is a
     * forumBean (instanceof is false for null). There is no notify here; onResume's
     * notifyDataSetChanged redraws the row.
     */
    @Override
    public void onPraiseChange(Object object, int position) {
        if(object != null  && object instanceof forumBean){
            if(position >= 0 && position < list.size()){
                forumBean forumBean1 = (forumBean)object;
                list.set(position,forumBean1);
            }
        }
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    private static class Holder {
        ImageView head,share;
        TextView name,location;
        EmojiTextView content;
        TextView date,howmanyComment;
        CheckBox likeState;
        FrameLayout container;
        myGridView userPic;
        ImageView forum_item_sex;
        TextView likeCount,forum_location,forum_fans,phone_type;
        ImageView video_image,oneiv;
        RelativeLayout videoButton;
        LinearLayout location_vg,group2,group;
        TextView topic_time,distance;

    }

    /**
     * Reuses one Toast and updates its text, so rapid messages replace each other rather than
     * queue; nothing is shown when detached.
     */
    private void makeToast(String s) {


        if(getActivity() != null) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
            } else {
                toast.setText(s);
            }
            toast.show();
        }
    }

    /**
     * Reads the outer list field on every call, so the replacement made in succuss is seen after
     * the next notify.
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
            return position;
        }

        /**
         * New rows inflate and cache their views. Recycled rows rebind every listener, text and
         * visibility, because the recycled view still holds another row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int temp = position;
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getContext(), R.layout.forum_item, null);
                holder.head = (ImageView) convertView.findViewById(R.id.forum_item_head);
                holder.share = (ImageView) convertView.findViewById(R.id.share);
                holder.forum_item_sex = (ImageView)convertView.findViewById(R.id.forum_item_sex);
                holder.name = (TextView) convertView.findViewById(R.id.forum_item_name);
                holder.location_vg = (LinearLayout)convertView.findViewById(R.id.forum_item_location_vg);
                holder.distance = (TextView)convertView.findViewById(R.id.forum_item_location_kilometer);
                holder.location = (TextView)convertView.findViewById(R.id.forum_item_location);
                holder.topic_time = (TextView)convertView.findViewById(R.id.topic_time);
                holder.content = (EmojiTextView) convertView.findViewById(R.id.forum_item_content);
                holder.howmanyComment = (TextView) convertView.findViewById(R.id.forum_item_comment_count);
                holder.date = (TextView) convertView.findViewById(R.id.forum_item_date);
                holder.likeState = (CheckBox) convertView.findViewById(R.id.forum_item_like_check);
                holder.container = (FrameLayout)convertView.findViewById(R.id.forum_item_content_container);
                holder.videoButton = (RelativeLayout)convertView.findViewById(R.id.user_vidio);
                holder.video_image = (ImageView)convertView.findViewById(R.id.video_image);
                holder.userPic = (myGridView)convertView.findViewById(R.id.user_pic);
                holder.oneiv = (ImageView)convertView.findViewById(R.id.oneiv);
                holder.likeCount = (TextView)convertView.findViewById(R.id.forum_item_like_count);
                holder.forum_location = (TextView)convertView.findViewById(R.id.forum_location);
                holder.forum_fans = (TextView)convertView.findViewById(R.id.forum_fans);
                holder.phone_type = (TextView)convertView.findViewById(R.id.phone_type);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {

                holder = (Holder) convertView.getTag();

            }
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(list.get(position));
                }
            });


            // ToolUtils.gps2km takes the topic's lng and lat, then the stored user lng and lat.
            // The result is printed as a raw double followed by km.
            double range = ToolUtils.gps2km(list.get(position).getLng(),list.get(position).getLat(),
                    PreferencesUtils.getDouble(getContext(),"lng"),PreferencesUtils.getDouble(getContext(),"lat"));
            holder.distance.setText(Double.toString(range) + "km");
            // A null or empty location hides its view, and a recycled row shows it again when a
            // value exists.
            if(list.get(position).getLocation() == null || list.get(position).getLocation().equals("")){
                holder.location.setVisibility(View.GONE);
            }else{
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(list.get(position).getLocation());
            }


            //地点
            if (TextUtils.isEmpty(list.get(position).getCity_name()))
                holder.forum_location.setText("未知星球");
            else
                holder.forum_location.setText(list.get(position).getCity_name());
            holder.forum_fans.setText(list.get(position).getFans_count()+"");

            //手机型号
            if (list.get(position).getMobile_type() == null||list.get(position).getMobile_type().equals(""))
                holder.phone_type.setText("手机太好，不知道什么型号");
            else
                holder.phone_type.setText(list.get(position).getMobile_type());

            // With no face picture, sex 2 selects the woman image and any other value the man
            // image. A complete URL is loaded as given; otherwise the site host is prefixed.
            if (list.get(position).getFace_pic() == null||list.get(position).getFace_pic().equals("")) {
                if (list.get(position).getSex() == 2) {
                    holder.head.setImageResource(R.mipmap.default_woman);
                } else {
                    holder.head.setImageResource(R.mipmap.default_man);
                }
            }else{
                if (ToOther.isCompleteUrl(list.get(position).getFace_pic()))
                    Picasso.with(getActivity()).load(list.get(position).getFace_pic()).into(holder.head);
                else
                    Picasso.with(getActivity()).load("http://www.fishing-app.example" + list.get(position).getFace_pic()).into(holder.head);
            }
            holder.topic_time .setText(ToOther.getAccurateTime(String.valueOf(list.get(position).getCreate_date())));
            // Same rule as the default head: 2 gives the female icon, anything else the male one.
            if (list.get(position).getSex() == 2) {
                holder.forum_item_sex.setImageResource(R.mipmap.famale2);
            } else {
                holder.forum_item_sex.setImageResource(R.mipmap.male2);
            }



            // A new listener per bind captures this row's index.
            holder.head.setOnClickListener(new ToHomepageListener(position));
            holder.name.setOnClickListener(new ToHomepageListener(position));
            // Type 1 is a picture topic. Several comma-separated attachments go to the grid. An
            // empty string hides the container. A single attachment uses the one-image view. Type
            // 3 is video. Other types hide the container.
            if (list.get(position).getTopic_type() == 1) {
                holder.container.setVisibility(View.VISIBLE);
                holder.videoButton.setVisibility(View.GONE);
                if (list.get(position).getAttachments().contains(",")) {
                    holder.userPic.setVisibility(View.VISIBLE);
                    holder.oneiv.setVisibility(View.GONE);
                    // The grid receives the thumb value, while a click sends the full attachments
                    // string with flag 2 and the tapped grid index under the key "positon". temp
                    // holds the row index because the click parameter shadows position.
                    holder.userPic.init(getActivity(), list.get(position).getThumb());
                    holder.userPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(getActivity(), VideoActivity.class);
                            i.putExtra("uri", list.get(temp).getAttachments());
                            i.putExtra("flag", 2);
                            i.putExtra("positon", position);
                            startActivity(i);
                        }
                    });
                } else if (list.get(position).getAttachments().equals("")) {
                    holder.userPic.setVisibility(View.GONE);
                    holder.oneiv.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                } else if (!list.get(position).getAttachments().contains(",")) {
                    holder.oneiv.setVisibility(View.VISIBLE);
                    holder.userPic.setVisibility(View.GONE);
                    Picasso.with(getActivity()).load(list.get(position).getThumb()).into(holder.oneiv);
                    holder.oneiv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), VideoActivity.class);
                            i.putExtra("uri", list.get(position).getAttachments());
                            i.putExtra("flag", 1);
                            startActivity(i);
                        }
                    });
                }
            } else if (list.get(position).getTopic_type() == 3) {
                holder.container.setVisibility(View.VISIBLE);
                holder.userPic.setVisibility(View.GONE);
                holder.oneiv.setVisibility(View.GONE);
                holder.videoButton.setVisibility(View.VISIBLE);
                // A non-null video_image field selects a thumbnail built from attachments;
                // otherwise a placeholder drawable is used. A tap opens VideoPlay with flag 3.
                if (list.get(position).getVideo_image() != null)
                    getThumbnailUtil().showThumbnail(holder.video_image, list.get(position).getAttachments());
                else
                    holder.video_image.setImageResource(R.drawable.login_bg);
                holder.videoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), VideoPlay.class);
                        i.putExtra("uri", list.get(position).getAttachments());
                        i.putExtra("flag", 3);
                        startActivity(i);
                    }
                });
            } else {
                holder.container.setVisibility(View.GONE);
            }

            holder.name.setText(list.get(position).getUsername());
            holder.content.setSpacailVar(0.75f);
            holder.content.setText(list.get(position).getContent());
            holder.howmanyComment.setText("" + list.get(position).getReply_count());
            holder.date.setText(ToolUtils.formatTimeStamp("" + list.get(position).getCreate_date(), "yyyy-MM-dd"));
            holder.likeCount.setText("" + String.valueOf(list.get(position).getPraise()));

            // Logged-out users go to login. Otherwise toPraseAct opens the praise screen, and the
            // row index is registered for onPraiseChange.
            holder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogin) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        ToastUtil.showMessage("请先登录");
                        return;
                    }else{
                        toPraseAct(list.get(position));
                        setPraiseListener(position);
                    }
                }
            });
            final TextView temptv = holder.likeCount;
            // isUserEvent is false while the box is set in code. setChecked fires the listener
            // still attached from the view's previous row, and that listener then does nothing.
            // "y" means praised and uses colour value2; anything else unchecks and uses value3.
            if (list.get(position).getHave_praised().equals("y")) {
                isUserEvent = false;
                holder.likeState.setChecked(true);
                holder.likeCount.setTextColor(getResources().getColor(R.color.value2));
                isUserEvent = true;
            } else {
                isUserEvent = false;
                holder.likeState.setChecked(false);
                holder.likeCount.setTextColor(getResources().getColor(R.color.value3));
                isUserEvent = true;
            }
            // Logged-out users see the fixed not-liked background; logged-in users get the
            // checkable selector.
            if(!isLogin){
                holder.likeState.setBackgroundResource(R.mipmap.dont_like);
            }else{
                holder.likeState.setBackgroundResource(R.drawable.like_or_no_bg);
            }
            // A user toggle while logged out leads to login. When logged in, agreeDoing admits one
            // request at a time; a second tap shows a too-frequent message.
            holder.likeState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isLogin && isUserEvent) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        ToastUtil.showMessage("请先登录");
                        return;
                    }//登录验证
                    else if (isUserEvent) {//本地验证
                        if(!agreeDoing) {//网络验证
                            agreeDoing = true;
                            // 1 praises and 2 withdraws. Each request keeps its own value for
                            // the response.
                            final int praiseType = isChecked == true ? 1 : 2;
                            // The flag field is overwritten on every request; the response uses
                            // the captured praiseType.
                            flag = praiseType;
                            RequestParams params = new RequestParams();
                            params.addQueryStringParameter("s", "/User/praiseTopic");
                            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
                            params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
                            params.addQueryStringParameter("topic_id", String.valueOf(list.get(position).getId()));
                            params.addQueryStringParameter("type", String.valueOf(flag));
                            NetUtils.getData(new NetUtils.resultCallBack() {
                                @Override
                                public void faild(int i) {
                                    if (getActivity() != null)
                                        ToastUtil.showMessage(R.string.net_fail);

                                    agreeDoing = false;
                                }

                                @Override
                                public void succuss(Object o) {
                                    // On code 1 the count changes locally by one in the bean and
                                    // in temptv, captured at bind time. For example, praise 4 with
                                    // praiseType 1 shows and stores 5 with have_praised "y". A
                                    // non-1 code leaves agreeDoing set until the next scroll.
                                    CodeAndMessage cam = (CodeAndMessage) o;
                                    if (cam.getCode() == 1) {
                                        makeToast("操作成功");
                                        agreeDoing = false;
                                        if (praiseType == 1) {
                                            int i = list.get(position).getPraise();
                                            temptv.setText("" + (++i));
                                            temptv.setTextColor(getResources().getColor(R.color.value2));
                                            list.get(position).setPraise(i);
                                            list.get(position).setHave_praised("y");
                                        } else {
                                            int i = list.get(position).getPraise();
                                            temptv.setText("" + (--i));
                                            temptv.setTextColor(getResources().getColor(R.color.value3));
                                            list.get(position).setPraise(i);
                                            list.get(position).setHave_praised("n");
                                        }
                                    } else {
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), cam.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, params, new CodeAndMessage());
                        }else{
                            makeToast("您操作的太频繁了，稍微歇一会吧");
                        }
                    }
                }
            });
            return convertView;
        }
        /**
         * Opens the poster's homepage with "uid" when HDHelper reports a login, otherwise the
         * login screen; the row index is fixed when the listener is created.
         */
        class ToHomepageListener implements View.OnClickListener{
            int postion;
            public ToHomepageListener(int position) {
                postion = position;
            }
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(!HDHelper.getHdHelper().isLogin()){
                    intent.setClass(getContext(),LoginActivity.class);
                    startActivity(intent);
                }else{
                    intent.setClass(getContext(),OtherHomepageActivity.class);
                    intent.putExtra("uid",list.get(postion).getUser_id());
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * agreeDoing guards one praise request at a time, flag holds the last praise type sent, and
     * isUserEvent tells user toggles from programmatic ones.
     */
    Boolean agreeDoing;
    int flag;
    Boolean isUserEvent;

    /**
     * Reloads when a user change or refreshFlag asked for it, clearing each flag. The notify
     * redraws praise edits from other screens. isLogin is recomputed afterwards, so a reload
     * started here runs before the new value is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(needChange) {
            onRefresh();
            needChange = false;
        }
        if (refreshFlag){
            onRefresh();
            refreshFlag = false;
        }
        myAdapter.notifyDataSetChanged();

        if (PreferencesUtils.getString(getActivity(), "password") != null&& !PreferencesUtils.getString(getActivity(), "password").equals("")) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Banner views; checkMessageView resolves them lazily, and onCreateView resets the container
     * to null.
     */
    TextView msg_count;
    RelativeLayout new_message_container;
}
