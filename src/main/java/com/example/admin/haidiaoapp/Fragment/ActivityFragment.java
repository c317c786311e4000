/*
 * Fetches and shows a paged list of nearby activities around the position saved in preferences, in
 * a pull-to-refresh list. Every request goes through initList, which builds its query from the
 * shared fields page, keywords and flag plus the saved user id, token and coordinates, then passes
 * this fragment to NetUtils as the callback. succuss replaces the list on page 1 and appends on
 * later pages, while faild shows a toast and takes back a page number from HDHelper. Refresh, load
 * more, the search button and clearing the search box each set page and keywords before they call
 * initList. The adapter reads infos and flag each time it binds a row, so flag chooses between the
 * fishing row and the car row.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Activity.ActiveInfoActivity;
import com.example.admin.haidiaoapp.Dao.ActiveInfo;
import com.example.admin.haidiaoapp.Dao.NearEntity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ActivityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivityFragment extends Fragment implements NetUtils.resultCallBack, XListView.IXListViewListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * One instance shared through this static field: after the first call newInstance returns this
     * same object, so the same fields are reused.
     */
    static ActivityFragment fragment;
    XListView listView;
    myAdapter adapter;
    View v;
    EditText editText;
    Button searchBt;
    /**
     * Set to true only by the search button; the text watcher reloads on an emptied box only while
     * this is true, and refresh and load more set it back to false.
     */
    boolean isSearchMode;
    NearEntity entity;
    BitmapUtils bitmapUtils;
    private String mParam1;
    private String mParam2;
    /**
     * 1-based page number sent as "p"; succuss replaces infos when it is 1 and appends when it is
     * higher.
     */
    int page = 1;
    /**
     * Backing list for the adapter; page 1 replaces the reference, so the adapter must read this
     * field on every call rather than keep its own copy.
     */
    ArrayList<ActiveInfo> infos;
    Handler handler = new Handler();

    /**
     * Sent as-is as the "keywords" query value; it starts empty and changes only through the
     * search button, getKeyWords or the text watcher.
     */
    private String keywords = "";
    /**
     * True from onCreate or onCreateView until onDestroyView or onDestroy; callers read it through
     * getCreateState.
     */
    boolean isCreate = false;
    /**
     * FISHING and CAR match the literal values 1 and 2 that the adapter compares flag against.
     */
    public static final int FISHING = 1;
    public static final int CAR = 2;
    /**
     * Does two jobs: it is sent to the server as "order" and it picks the row layout in getView.
     */
    int flag;
    /**
     * Index into infos of the row last tapped (header offset already removed); setJoinNum updates
     * this row.
     */
    private int lv_positon;
    /**
     * When true, initList shows a loading dialog that succuss and faild dismiss, and some messages
     * are shown as toasts.
     */
    private boolean showFlag = false;
    LoadingFragmentDialog dialog;
    boolean isFirst = true;
    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the instance of fragment ActivityFragment.
     */
    public static ActivityFragment newInstance() {
        if (fragment == null) {
            fragment = new ActivityFragment();
        }
        return fragment;
    }

    public boolean getCreateState() {
        return isCreate;
    }

    public ActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        bitmapUtils = new BitmapUtils(getActivity());
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_activity, container, false);
        // Each time the view is created it starts again at page 1 in fishing mode, even when the
        // shared instance already held other values.
        page = 1;
        flag = 1;
        initView();
        isCreate = true;
        return v;
    }

    /**
     * Reloads with the current page, keywords and flag without resetting any of them.
     */
    public void initForWhenLocation() {
        initList();
    }

    private void initView() {
        listView = (XListView) v.findViewById(R.id.fragment_act_lv);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new myAdapter();
        // infos must be non-null before setAdapter, because getCount reads its size.
        infos = new ArrayList<>();
        listView.setAdapter(adapter);
        isSearchMode = false;
        editText = (EditText) v.findViewById(R.id.fragment_act_et);
        searchBt = (Button) v.findViewById(R.id.near_activity_search);
        // Issues the first request while the view is being created.
        initListView();
        initEvent();
    }

    private void initListView() {
        initList();
    }

    private void initList() {
        // Dismisses a dialog left from an earlier request so that overlapping requests do not
        // stack dialogs.
        if (dialog!=null&&dialog.isVisible()){
            dialog.dismiss();
        }
        if (showFlag) {
            dialog = LoadingFragmentDialog.newInstance("正在搜索附近活动", null);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
        RequestParams params = new RequestParams();
        // The "s" value selects the server route; the remaining parameters are its arguments.
        params.addQueryStringParameter("s", "/User/nearByActivity");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
        params.addQueryStringParameter("lng", String.valueOf(String.valueOf(PreferencesUtils.getDouble(getContext(), "lng"))));
        params.addQueryStringParameter("lat", String.valueOf(String.valueOf(PreferencesUtils.getDouble(getContext(), "lat"))));
        params.addQueryStringParameter("distance", "");
        params.addQueryStringParameter("keywords", keywords);
        params.addQueryStringParameter("p", String.valueOf(page));
        params.addQueryStringParameter("order", String.valueOf(flag));
        // The empty NearEntity is passed along with the request; the result comes back to this
        // fragment through succuss or faild.
        NetUtils.getData(ActivityFragment.this, params, new NearEntity());
    }

    /**
     * A new keyword search starts again at page 1.
     */
    public void getKeyWords(String key) {
        page = 1;
        keywords = key;
        initList();
    }

    /**
     * Switches the result type (1 fishing, 2 car) and reloads from page 1; the current keywords
     * are kept.
     */
    public void initListAsSth(int flag) {
        page = 1;
        this.flag = flag;
        initList();
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到活动详情,列表首项为头部,下标需减1
                lv_positon = position - 1;
                if (position != 0) {
                    Intent i1 = new Intent(getActivity(), ActiveInfoActivity.class);
                    i1.putExtra("active_id", infos.get(position - 1).getId());
                    // Distance is divided by 1000 and given two decimals, so 1234 becomes "1.23".
                    i1.putExtra("range", new DecimalFormat("0.00").format(infos.get(position - 1).getDistance() / 1000f));
                    i1.putExtra("near", 1);
                    getActivity().startActivity(i1);
                }
            }
        });
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchMode = true;
                page = 1;
                // Text is taken untrimmed; setting isSearchMode lets a later clearing of the box
                // restore the unfiltered list.
                keywords = editText.getText().toString();
                initList();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reloads only when the box is emptied after a search, so ordinary editing sends
                // no requests.
                if (s.toString().equals("") && isSearchMode) {
                    page = 1;
                    keywords = "";
                    initList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void faild(int i) {
        // getActivity can be null if the response arrives after the fragment has detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "网络状况不太好...", Toast.LENGTH_SHORT).show();
        }
        if (showFlag && dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        // The page counter is replaced by HDHelper's return value, so a failed load more does not
        // leave the counter ahead of the loaded data.
        page = HDHelper.getHdHelper().stopXListViewForFaild(listView, page);
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void succuss(Object o) {
        // Stops the list's refresh and load indicators before the result is handled, whatever the
        // response code.
        HDHelper.getHdHelper().stopXListView(listView, page);
        entity = (NearEntity) o;
        // Code 1 is treated as success; any other code empties the list and shows the server
        // message.
        if (entity.getCode() == 1) {
            if (entity.getList() != null) {
                // Page 1 replaces the list reference, and later pages append to it in order.
                if (page == 1) {
                    infos = entity.getList();
                } else {
                    ArrayList<ActiveInfo> temp = entity.getList();
                    for (ActiveInfo info : temp) {
                        infos.add(info);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                if (showFlag) {
                    ToastUtil.showMessage(R.string.refresh_all);
                }
            }
        } else {
            // Clears the list, updates the view and calls the list's setFoter.
            infos.clear();
            adapter.notifyDataSetChanged();
            listView.setFoter();
            if (getActivity() != null&&showFlag){
                Toast.makeText(getActivity(), entity.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (showFlag && dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

    }


    public void clearList() {
    }

    @Override
    public void onRefresh() {
        // isSearchMode is cleared before the text is reset, so the watcher does not send a second
        // request; keywords keeps its last value.
        isSearchMode = false;
        editText.setText("");
        page = 1;
        initList();
    }

    @Override
    public void onLoadMore() {
        isSearchMode = false;
        // Advances before the request; on failure faild takes the returned page from HDHelper.
        page++;
        initList();
    }

    /**
     * Inflates a fresh row on every getView call and ignores convertView; the holder field is
     * overwritten each time and is used only within that call.
     */
    class myAdapter extends BaseAdapter {

        Holder holder = null;

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int posi, View convertView, ViewGroup parent) {
            final int position=posi;
            View view = View.inflate(getActivity(), R.layout.fragment_activity_item, null);
            holder = new Holder();
            holder.img_active = (ImageView) view.findViewById(R.id.img_active);
            // flag is read at bind time, so changing it and notifying the adapter redraws every
            // row in the other layout.
            if (flag == 1) {
                //钓鱼
                holder.lay = (LinearLayout) view.findViewById(R.id.lay);
                holder.lay_jihe = (LinearLayout) view.findViewById(R.id.lay_jihe);
                holder.text_time = (TextView) view.findViewById(R.id.text_time);
                holder.text_active_title = (TextView) view.findViewById(R.id.text_active_title);
                holder.text_joinNum = (TextView) view.findViewById(R.id.text_joinNum);
                holder.text_range = (TextView) view.findViewById(R.id.text_range);
                holder.text_address = (TextView) view.findViewById(R.id.text_address);
                holder.btn_settop = (Button) view.findViewById(R.id.btn_settop);
                AutoUtils.auto(view);
                // A top value of 2 makes the button visible; otherwise it keeps its layout
                // default.
                if (infos.get(position).getTop()==2){
                    holder.btn_settop.setVisibility(View.VISIBLE);
                }
                holder.lay.setVisibility(View.VISIBLE);
                holder.lay_jihe.setVisibility(View.VISIBLE);
                // Only the first entry of the comma-separated attachments is loaded.
                if (infos.get(position).getAttachments() != null){
                    Picasso.with(getContext()).load(infos.get(position).getAttachments().split(",")[0]).into(holder.img_active);
                }
                holder.text_active_title.setText(infos.get(position).getTitle());
                // The yyyy-MM-dd result splits into year, month and day; parseInt drops leading
                // zeros, so "03" is shown as 3.
                String[] times = ToolUtils.formatTimeStamp("" + String.valueOf(infos.get(position).getStart_time()), "yyyy-MM-dd").split("-");
                holder.text_time.setText(Integer.parseInt(times[1]) + "月" + Integer.parseInt(times[2]) + "日");
                holder.text_joinNum.setText("已参加 " + infos.get(position).getCount() + "人");
                holder.text_address.setText(infos.get(position).getResort());
                // Same conversion as the click handler: 2500 is shown as "2.50Km".
                holder.text_range.setText(new DecimalFormat("0.00").format(infos.get(position).getDistance() / 1000f) + "Km");
            } else if (flag == 2) {
                //顺风车
                holder.lay_che = (LinearLayout) view.findViewById(R.id.lay_che);
                holder.lay_head = (RelativeLayout) view.findViewById(R.id.lay_head);
                holder.img_head = (CircleImageView) view.findViewById(R.id.img_head);
                holder.text_time2 = (TextView) view.findViewById(R.id.text_time2);
                holder.text_range2 = (TextView) view.findViewById(R.id.text_range2);
                holder.text_address2 = (TextView) view.findViewById(R.id.text_address2);
                holder.text_name = (TextView) view.findViewById(R.id.text_name);
                holder.text_cartype = (TextView) view.findViewById(R.id.text_cartype);
                //顺风车改变的东西
                holder.lay_che.setVisibility(View.VISIBLE);
                holder.lay_head.setVisibility(View.VISIBLE);
                holder.text_name.setVisibility(View.VISIBLE);
                Log.i("mylog", "getView: 乘车: " + infos.toString());
                // Any exception while loading the avatar is ignored, and the row is still
                // returned.
                try {
                    Picasso.with(getContext()).load(infos.get(position).getFace_pic()).noFade().into(holder.img_head);
                } catch (Exception e) {

                }

                String[] times = ToolUtils.formatTimeStamp("" + String.valueOf(infos.get(position).getStart_time()), "yyyy-MM-dd").split("-");
                holder.text_time2.setText(Integer.parseInt(times[1]) + "月" + Integer.parseInt(times[2]) + "日");
                // car_type 1 shows the user's name; every other value shows the same fixed label
                // in both text views.
                if (infos.get(position).getCar_type() == 1) {
                    holder.text_cartype.setText("顺风车");
                    holder.text_name.setText(infos.get(position).getUsername());
                } else {
                    holder.text_cartype.setText("班车");
                    holder.text_name.setText("班车");
                }
                holder.text_range2.setText(new DecimalFormat("0.00").format(infos.get(position).getDistance() / 1000f) + "Km");
                holder.text_address2.setText(infos.get(position).getCar_location());
            }
            return view;
        }


    }

    /**
     * Adds one to the join count of the last tapped row: the count is stored as a string, parsed,
     * increased and stored back. Any exception, for example from index -1 or a non-numeric count,
     * is caught and leaves the list unchanged.
     */
    public void setJoinNum() {
        try {
            Log.i("mylog", "setJoinNum: 查看原始数据; " + infos.get(lv_positon).getCount());
            infos.get(lv_positon).setCount(String.valueOf(Integer.parseInt(infos.get(lv_positon).getCount()) + 1));
            Log.i("mylog", "setJoinNum: 查看更新后数据: " + infos.get(lv_positon).getCount());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds one row's views; only the group that matches flag is filled in by getView.
     */
    class Holder {
        // 钓鱼活动:
        // img_active        活动图片
        // text_time         活动开始时间
        // text_active_title 活动组织名字
        // text_joinNum      已参加的人数
        // text_range        离你多远
        // text_address      活动地点
        LinearLayout lay, lay_jihe;
        ImageView img_active;
        TextView text_time, text_active_title, text_joinNum, text_range, text_address;

        // 乘车:
        // img_head      车主头像
        // text_time2    活动出发时间
        // text_range2   离你多远
        // text_address2 活动出发地点
        // text_name     车主姓名
        // text_cartype  车辆类型  顺风车 / 班车
        LinearLayout lay_che;
        RelativeLayout lay_head;
        Button btn_settop;
        CircleImageView img_head;
        TextView text_time2, text_range2, text_address2, text_name, text_cartype;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCreate = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared when the view goes, even though the instance itself stays in the
        // static field.
        isCreate = false;
    }
}
