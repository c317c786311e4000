/*
 * Lets the user pick a fishing ground and then, optionally, one spot at that ground, and returns
 * the choice to the caller. The field step drives everything: step 1 lists grounds in pages, step
 * 2 lists the chosen ground's spots, and step 3 means a spot was picked. Each pick is added to a
 * small upper list (dis_selectList, at most two entries) and loads the next list through the
 * matching NetUtils callback. Search, back and the done button move step up or down and reload
 * through initData, which sends the request for the current step. Done packs the selected ids,
 * coordinates and names into result code 101.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.CommonBase;
import com.example.admin.haidiaoapp.Dao.CourtBean;
import com.example.admin.haidiaoapp.Dao.CourtEntity;
import com.example.admin.haidiaoapp.Dao.FishingDotEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class SelectIsFishingActivity extends HDBaseActivity implements XListView.IXListViewListener {

    private Button btn_search;

    private AutoCompleteTextView search_key;

    private ListView display_select_lv;

    private CommonAdapter disSelectAdapter;

    private CommonAdapter selectAdapter;

    private XListView select_lv;
    /**
     * Entries the user has picked so far, shown in the upper list: the ground first, then a spot;
     * item clicks add to it only while it holds fewer than two.
     */
    private ArrayList<CommonBase> dis_selectList = new ArrayList<CommonBase>();
    /**
     * Rows shown in the XListView. At step 2 they are CourtBeans holding only a spot title, built
     * in the same order as BeamSelectList so a row index also indexes the spot.
     */
    private ArrayList<CourtBean> selectList = new ArrayList<CourtBean>();
    /**
     * Spots returned for the chosen ground; stays empty during step 1, which is how the item click
     * tells a fresh ground pick from a spot pick.
     */
    private ArrayList<FishingDotEntity.IClass> BeamSelectList = new ArrayList<FishingDotEntity.IClass>();

    private int selectFishingId;
    private String selectFishingName;
    private String selectFishingLng;
    private String selectFishingLat;
    private int selectBeanId;

    /**
     * 1 = choosing a ground, 2 = choosing a spot of selectFishingId, 3 = spot chosen.
     */
    private int step = 1;

    private InitTitle title;
    /**
     * Name of the chosen ground, kept so that selectFishingName can go back to it when a spot
     * choice is undone.
     */
    private String factFishingName = "";

    /**
     * Page number sent as "p" for the ground list; reset to 1 on refresh or a cleared search and
     * incremented on load-more.
     */
    int fishingP = 1;
    /**
     * True after the search button is pressed and false again after any item click; it adds the
     * title filter to spot requests and keeps failed spot loads from clearing the list.
     */
    boolean searchMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_is_fishing);
        initTitle();
        initView();
        initData();
        initListener();
    }

    /**
     * Only steps 1 and 2 send a request; at step 3 nothing is loaded.
     */
    private void initData() {
        if (step == 1) {
            getFishing();
        } else if (step == 2) {
            getBeanOfFishing(selectFishingId);
        }
    }

    private void initListener() {
        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
        // XListView counts its header at position 0 and its footer at selectList.size() + 1, so
        // data rows are position - 1. Example: at step 1, clicking position 1 picks ground 0,
        // records its id, name, lat and lng, advances to step 2 and loads that ground's spots. At
        // step 2, clicking position 2 takes the spot's title and id and the ground id from
        // BeamSelectList index 1, advances to step 3 and empties the list.
        select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchMode = false;
                if (position == 0 || position == selectList.size() + 1) {
                    return;
                }
                // An empty spot list means this is a ground pick, so any earlier breadcrumb is
                // dropped before the new ground is added.
                if (checkDotListIsEmtly()) {
                    resetDisSelectListView();
                }
                if (dis_selectList.size() < 2) {
                    addOne(selectList.get(position - 1));
                }
                selectFishingId = selectList.get(position - 1).getId();
                selectFishingName = selectList.get(position - 1).getName();
                if (step == 1) {
                    factFishingName = selectFishingName;
                    selectFishingLat = selectList.get(position - 1).getLat();
                    selectFishingLng = selectList.get(position - 1).getLng();
                }
                if (step != 1) {
                    resetSelectListView();
                    if (!checkDotListIsEmtly()) {
                        selectFishingName = BeamSelectList.get(position - 1).getTitle();
                        selectFishingId = BeamSelectList.get(position - 1).getFishing_id();
                        selectBeanId = BeamSelectList.get(position - 1).getId();
                    }
                }
                step++;
                stepChange();
                initData();
                // initData sends no request at step 3, so the list is cleared here to show nothing
                // further to choose.
                if(step == 3){
                    resetSelectListView();
                }
            }
        });
        // At step 1 the keyword searches all grounds. At step 2 or 3 any chosen spot is undone
        // first (step back to 2, ground name restored, spot id zeroed), then the spots of the same
        // ground are reloaded with the keyword as a title filter.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                clearSelectList();
                searchMode = true;
                if (step == 1) {
                    searchFishing();
                } else {
                    if (step == 3) {
                        step = 2;
                        selectFishingName = factFishingName;
                        selectBeanId = 0;
                    }
                    getBeanOfFishing(selectFishingId);
                }
            }
        });
        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box after a search reloads the current step's full list from page
                // 1. At step 2 searchMode is still true, so the reload sends an empty title.
                if (searchMode && s.toString().equals("")) {
                    fishingP = 1;
                    initData();
                }
            }
        });
    }

    /**
     * Removes only the last pick when there are two, so the chosen ground always stays in the
     * upper list.
     */
    public void clearSelectList() {
        if (checkList()) {
            dis_selectList.remove(dis_selectList.size() - 1);
            disSelectAdapter.notifyChange(dis_selectList);
        }
    }

    private boolean checkList() {
        return dis_selectList.size() > 1;
    }

    private boolean checkDotListIsEmtly() {
        return BeamSelectList == null || BeamSelectList.size() == 0;
    }

    private void addOne(CourtBean courtBean) {
        dis_selectList.add(courtBean);
        disSelectAdapter.notifyChange(dis_selectList);
    }

    /**
     * Only the step-1 ground list is paged, so the XListView header and footer are shown there and
     * hidden at later steps.
     */
    private void stepChange() {
        if (step != 1) {
            select_lv.hintHeadAndFoot();
        } else {
            select_lv.showHeadAndFoor();
        }
    }

    private void resetSelectListView() {
        selectList.clear();
        selectAdapter.notifyChange(selectList);
    }

    private void resetDisSelectListView() {
        dis_selectList.clear();
        disSelectAdapter.notifyChange(dis_selectList);
    }


    /**
     * At step 2 only a ground is chosen, so "fact" is sent empty. At step 3 "name" and "bid" hold
     * the spot, and "fact" holds the ground name.
     */
    private void returnData() {
        Intent intent = new Intent();
        intent.putExtra("id", selectFishingId);
        intent.putExtra("lat", selectFishingLat);
        intent.putExtra("lng", selectFishingLng);
        intent.putExtra("name", selectFishingName);
        intent.putExtra("bid", selectBeanId);
        if (step == 2) {
            factFishingName = "";
        }
        intent.putExtra("fact", factFishingName);
        setResult(101, intent);
        finish();
    }

    private void initView() {
        btn_search = (Button) findViewById(R.id.btn_search);
        search_key = (AutoCompleteTextView) findViewById(R.id.search_key);
        display_select_lv = (ListView) findViewById(R.id.display_select_lv);
        // The upper list shows the flag icon and highlight colour (showIv true); the selectable
        // list does not.
        disSelectAdapter = new CommonAdapter(dis_selectList, true);
        display_select_lv.setAdapter(disSelectAdapter);
        select_lv = (XListView) findViewById(R.id.select_lv);
        select_lv.setXListViewListener(this);
        selectAdapter = new CommonAdapter(selectList, false);
        select_lv.setAdapter(selectAdapter);
    }

    @Override
    public void onRefresh() {
        fishingP = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Raises the page before loading; if the load fails, fishingCallBack takes the page number
        // back from HDHelper.
        fishingP++;
        initData();

    }

    private void initTitle() {
        title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "所有钓场", "完成");
        // The title-bar back button goes through onBackPressed, so it walks back one step rather
        // than always closing.
        title.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Keeps a reference to the list it shows; callbacks sometimes assign a new list object to
     * selectList, so notifyChange re-points the adapter before refreshing.
     */
    private class CommonAdapter extends BaseAdapter {
        private ArrayList<? extends CommonBase> list;

        private boolean showIv;

        public CommonAdapter(ArrayList<? extends CommonBase> list, boolean showIv) {
            this.list = list;
            this.showIv = showIv;
        }

        public void notifyChange(ArrayList<? extends CommonBase> list) {
            this.list = list;
            notifyDataSetChanged();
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
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getContext(), R.layout.ragion_select_item_2, null);
                holder.cityTv = (TextView) convertView.findViewById(R.id.region_where);
                holder.flagIv = (ImageView) convertView.findViewById(R.id.region_select_flag);
                convertView.setTag(holder);
            }
            holder = (Holder) convertView.getTag();
            holder.cityTv.setText(list.get(position).getDisName());
            // showIv is fixed for each adapter, so recycled rows never need the icon or colour
            // turned back off.
            if (showIv) {
                holder.flagIv.setVisibility(View.VISIBLE);
                holder.cityTv.setTextColor(0xffa6cf70);
            }
            return convertView;
        }


    }

    class Holder {
        TextView cityTv;
        ImageView flagIv;
    }


    /**
     * Replaces the whole selectable list with the search result; the page counter and XListView
     * state are left as they are.
     */
    private NetUtils.resultCallBack searchCallback = new NetUtils.resultCallBack() {
        @Override
        public void faild(int i) {
            dismissLoadingDialog();
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object object) {
            dismissLoadingDialog();
            CourtEntity courtEntity = (CourtEntity) object;
            if (courtEntity.getCode() == 1) {
                searchList = courtEntity.getList();
                selectList = searchList;
                selectAdapter.notifyChange(selectList);
            } else {
                ToastUtil.showMessage(courtEntity.getMessage());
            }
        }
    };

    /**
     * Loads the spots of one ground. On success the rows are rebuilt from the spot titles in the
     * same order as BeamSelectList, which the item click depends on. On failure or a non-1 code
     * the rows are cleared unless this was a search, and the header and footer are set for the
     * current step.
     */
    private NetUtils.resultCallBack beanCallBack = new NetUtils.resultCallBack() {
        @Override
        public void faild(int i) {
            ToastUtil.showMessage(R.string.net_fail);
            if (!searchMode) {
                clearSelect();
            }
            stepChange();
            dismissLoadingDialog();
        }

        @Override
        public void succuss(Object object) {
            dismissLoadingDialog();
            FishingDotEntity fishingDotEntity = (FishingDotEntity) object;
            if (fishingDotEntity.getCode() == 1) {
                resetSelectListView();
                BeamSelectList = fishingDotEntity.getList();
                for (FishingDotEntity.IClass iClass : BeamSelectList) {
                    CourtBean courtBean = new CourtBean();
                    courtBean.setName(iClass.getTitle());
                    selectList.add(courtBean);
                }
                selectAdapter.notifyChange(selectList);
            } else {
                ToastUtil.showMessage(fishingDotEntity.getMessage());
                if (!searchMode) {
                    clearSelect();
                }
                stepChange();
            }
        }
    };
    /**
     * Holds the latest ground search result, which also becomes selectList.
     */
    ArrayList<CourtBean> searchList;

    /**
     * Page 1 replaces selectList with the new list and later pages append to it. Example: after
     * two load-mores fishingP is 3 and page 3's grounds are added after the first two pages. A
     * null list on a later page means there are no more grounds. A non-1 code only stops the
     * XListView.
     */
    private NetUtils.resultCallBack fishingCallBack = new NetUtils.resultCallBack() {
        @Override
        public void faild(int i) {
            dismissLoadingDialog();
            ToastUtil.showMessage("获取钓场信息失败");
            fishingP = HDHelper.getHdHelper().stopXListViewForFaild(select_lv, fishingP);
        }

        @Override
        public void succuss(Object object) {
            dismissLoadingDialog();
            HDHelper.getHdHelper().stopXListView(select_lv, fishingP);
            CourtEntity courtEntity = (CourtEntity) object;
            if (courtEntity.getCode() == 1) {
                if (fishingP == 1) {
                    selectList = courtEntity.getList();
                } else {
                    if (courtEntity.getList() != null) {
                        ArrayList<CourtBean> tempL = courtEntity.getList();
                        for (CourtBean b : tempL) {
                            selectList.add(b);
                        }
                    } else {
                        ToastUtil.showMessage("没有钓场了");
                    }
                }
                selectAdapter.notifyChange(selectList);
            }
        }
    };


    private void getFishing() {
        showLoadingDialog();
        RequestParams requestParams = HDHelper.getHdHelper().getBaseRequestParams();
        requestParams.addQueryStringParameter("s", "/User/getAllFishing");
        requestParams.addQueryStringParameter("p", String.valueOf(fishingP));
        NetUtils.getData(fishingCallBack, requestParams, new CourtEntity());
    }

    /**
     * The title filter is added only in search mode and takes the search box text as it is at
     * request time.
     */
    private void getBeanOfFishing(int fishingId) {
        showLoadingDialog();
        RequestParams requestParams = HDHelper.getHdHelper().getBaseRequestParams();
        requestParams.addQueryStringParameter("s", "/User/getBasanByFid");
        requestParams.addQueryStringParameter("fid", String.valueOf(fishingId));
        if (searchMode) {
            requestParams.addQueryStringParameter("title", search_key.getText().toString());
        }
        NetUtils.getData(beanCallBack, requestParams, new FishingDotEntity());

    }

    public void searchFishing() {
        showTextDialog("正在搜索全部钓场");
        RequestParams requestParams = HDHelper.getHdHelper().getBaseRequestParams();
        requestParams.addQueryStringParameter("s", "/User/searchFishing");
        requestParams.addQueryStringParameter("keywords", search_key.getText().toString());
        NetUtils.getData(searchCallback, requestParams, new CourtEntity());
    }

    void clearSelect() {
        selectList.clear();
        selectAdapter.notifyChange(selectList);
    }

    @Override
    public void onBackPressed() {
        if (judge()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only at step 1, letting the activity close. Step 2 resets to the first ground
     * page. Step 3 drops the spot, restores the ground name and reloads that ground's spots.
     */
    private boolean judge() {
        if (step == 2) {
            reset();
            initData();
        } else if (step == 3) {
            step--;
            selectFishingName = factFishingName;
            selectBeanId = 0;
            initData();
            dis_selectList.remove(dis_selectList.size() - 1);
            disSelectAdapter.notifyChange(dis_selectList);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Clears lists, selections and paging back to step 1; searchMode, factFishingName and the
     * stored lat and lng are not touched.
     */
    private void reset() {
        resetSelectListView();
        resetDisSelectListView();
        BeamSelectList.clear();
        selectFishingId = 0;
        selectFishingName = null;
        selectBeanId = 0;
        step = 1;
        stepChange();
        fishingP = 1;
    }
}
