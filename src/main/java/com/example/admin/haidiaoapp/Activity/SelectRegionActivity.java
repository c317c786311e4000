/*
 * Lets the user pick a three-level region (the request fields are province, city and district) one
 * level at a time from server lists, then saves it to the user's profile. Each server reply fills
 * the pick list. Tapping an entry records its id and name, appends it to the trail list shown
 * above, and requests the next level using that id as the parent. Back undoes the last pick and
 * reloads that level. The done button sends all three ids in a profile update and returns the
 * names to the caller with result code 1004.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.RegionBean;
import com.example.admin.haidiaoapp.Dao.RegionEntity;
import com.example.admin.haidiaoapp.Dao.reUserInfo;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SelectRegionActivity extends HDBaseActivity implements NetUtils.resultCallBack {
    /**
     * Adapter for the current level's choices; every server reply hands it a new list reference.
     */
    myAdapter thisAdapter;
    RegionEntity entity;
    ListView regionLv, disLv;
    InitTitle title;
    Intent i = new Intent();
    /**
     * Level whose choices are being shown, from 1 to 3; it reaches 4 once all three levels are
     * picked, and commit requires that.
     */
    int selectWhat = 1;
    /**
     * Choices for the current level; each reply replaces this field with a new object, so the
     * adapter has to be given the new reference through notifyChange.
     */
    ArrayList<RegionBean> list = new ArrayList<RegionBean>();
    /**
     * Trail of picks made so far, one entry per completed level, shown in the upper list.
     */
    ArrayList<RegionBean> disList = new ArrayList<RegionBean>();
    myAdapter displayAdapter;
    final int max = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        initTitle();
        initView();
        initEvent();
    }

    private void initTitle() {
        title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "选择地区", "完成");
        title.setOnleftBack();
    }

    private void initEvent() {
        title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        regionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored once selectWhat is 4, that is once all three levels are set.
                if (selectWhat <= max) {
                    disList.add(list.get(position));
                    displayAdapter.notifyChange(disList);
                    // Example: tapping an entry with id 11 at level 1 stores save{1=11},
                    // citys[0]="11" and that entry's name in names[0]; selectWhat then becomes 2,
                    // and the next request sends chose=2, cid=11.
                    save.put(selectWhat, list.get(position).getId());
                    citys[selectWhat - 1] = String.valueOf(list.get(position).getId());
                    names[selectWhat - 1] = list.get(position).getName();

                    selectWhat++;
                    // The list is emptied in place because the adapter holds this same object; the
                    // pick list stays blank until the next reply replaces it.
                    while (list.size() > 0) {
                        list.remove(0);
                    }
                    thisAdapter.notifyChange(list);
                    // After the third pick there is no further level, so nothing is fetched and
                    // the user can press done.
                    if (selectWhat <= max) {
                        returnAreaList();
                    }

                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        // While at least one level has been picked, back undoes a pick instead of leaving the
        // screen.
        if (selectWhat > 1) {
            back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes the last trail entry and reloads the choices for that level, using the parent id
     * still kept in save; the old save, citys and names entries for that level are overwritten
     * when a new choice is tapped.
     */
    private void back() {
        disList.remove(disList.size() - 1);
        displayAdapter.notifyChange(disList);
        selectWhat--;
        returnAreaList();
    }

    private void commit() {
        // Only allowed once all three levels are picked, so citys and names hold a full set.
        if (selectWhat <= max) {
            Toast.makeText(this, "请选择完整的地区", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/updateUserInfo");
        // Along with the new region, the update resends the id, token, sex and username kept in
        // preferences.
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("sex", String.valueOf(PreferencesUtils.getInt(this, "sex")));
        params.addQueryStringParameter("username", PreferencesUtils.getString(this, "username"));
        params.addQueryStringParameter("province", citys[0]);
        params.addQueryStringParameter("city", citys[1]);
        params.addQueryStringParameter("district", citys[2]);
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int i) {
                ToastUtil.showMessage(R.string.net_fail);

            }

            @Override
            public void succuss(Object o) {
                reUserInfo re = (reUserInfo) o;
                // On code 1 the picked names are cached in preferences; on any other code the
                // server message is shown instead.
                if (re.getCode() == 1) {
                    Toast.makeText(SelectRegionActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    PreferencesUtils.putString(SelectRegionActivity.this, "province", names[0]);
                    PreferencesUtils.putString(SelectRegionActivity.this, "city", names[1]);
                    PreferencesUtils.putString(SelectRegionActivity.this, "district", names[2]);
                } else {
                    Toast.makeText(SelectRegionActivity.this, re.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The result is set and the screen closed whatever the code, so the caller gets
                // the names even when the server refused the update.
                Intent i = new Intent();
                i.putExtra("province", names[0]);
                i.putExtra("city", names[1]);
                i.putExtra("district", names[2]);
                setResult(1004, i);
                finish();
            }
        }, params, new reUserInfo());

    }

    private void initView() {
        regionLv = (ListView) findViewById(R.id.region_lv);
        thisAdapter = new myAdapter(list);
        regionLv.setAdapter(thisAdapter);
        disLv = (ListView) findViewById(R.id.displaywhat);
        displayAdapter = new myAdapter(disList);
        disLv.setAdapter(displayAdapter);
        initRegionList();
    }

    private void initRegionList() {
        returnAreaList();
    }

    /**
     * Picked ids (as strings) and names, indexed by level minus one; commit sends the ids and
     * returns the names.
     */
    String[] citys = new String[max];
    String[] names = new String[max];

    /**
     * Requests the choices for level selectWhat under the parent picked one level up. At level 1
     * save has no key 0, so the lookup is null and cid is sent as the text "null".
     */
    void returnAreaList() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/choseAddress");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        params.addQueryStringParameter("chose", String.valueOf(selectWhat));
        params.addQueryStringParameter("cid", String.valueOf(save.get(selectWhat - 1)));
        NetUtils.getData(this, params, new RegionEntity());
    }

    /**
     * Maps a level number to the id picked at that level; the id becomes the parent for the next
     * level's request.
     */
    Map<Integer, Integer> save = new HashMap<>();

    @Override
    public void faild(int i) {
        ToastUtil.showMessage(R.string.net_fail);

    }

    @Override
    public void succuss(Object o) {
        // Shared reply handler for every level request; a reply only ever fills the pick list,
        // never the trail.
        entity = (RegionEntity) o;
        if (entity.getCode() == 1) {
            list = entity.getList();
            // The server's order is reversed before display.
            Collections.reverse(list);
            thisAdapter.notifyChange(list);
        } else {
            Toast.makeText(this, ToOther.toUTF(entity.getMessage()), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Serves both the pick list and the trail list; getView tells them apart by the id of the
     * parent ListView.
     */
    class myAdapter extends BaseAdapter {
        private ArrayList<RegionBean> list;

        public myAdapter(ArrayList<RegionBean> list) {
            this.list = list;
        }

        /**
         * Swaps in a list reference and redraws; this is needed because succuss replaces the
         * activity's list object.
         */
        public void notifyChange(ArrayList<RegionBean> list) {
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
            // A row is inflated once, and its views are cached in a Holder tag for reuse.
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = View.inflate(SelectRegionActivity.this, R.layout.ragion_select_item, null);
                holder.cityTv = (TextView) convertView.findViewById(R.id.region_where);
                holder.flagIv = (ImageView) convertView.findViewById(R.id.region_select_flag);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            holder.cityTv.setText(list.get(position).getName());
            // Only rows in the trail list get the green text and the visible flag icon; pick-list
            // rows keep the layout defaults.
            if (parent.getId() == R.id.displaywhat) {
                holder.cityTv.setTextColor(0xffa6cf70);
            }
            if (parent.getId() == R.id.displaywhat) {
                holder.flagIv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }


    }

    class Holder {
        TextView cityTv;
        ImageView flagIv;
    }

}
