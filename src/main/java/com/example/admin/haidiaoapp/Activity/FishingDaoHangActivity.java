/*
 * Lists the fishing points of one ground and launches driving directions to the chosen point in an
 * installed map app. initData takes the serialized bean passed from FishingCourtActivity and hands
 * its point list to the inner adapter. The adapter reads that list for its count, its rows and
 * each destination's coordinates. Each row's button builds a directions intent from the user's
 * stored latitude and longitude to that point, trying one map package first and a second one as
 * fallback.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.Dao.DiaoDianBean;
import com.example.admin.haidiaoapp.Dao.FishingInfoBean;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FishingDaoHangActivity extends AutoLayoutActivity {

    private ImageView img_back;
    private TextView text_title;
    private ListView lv_daohang;
    private FishingInfoBean infoBean;
    /**
     * Points shown in the list; the adapter reads this field directly rather than holding its own
     * copy.
     */
    private ArrayList<DiaoDianBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishingdaohang);
        ToolUtils.setTitleIn(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("选择钓点");
        lv_daohang = (ListView) findViewById(R.id.lv_daohang);
    }

    private void initData() {
        Intent intent = getIntent();
        // Expects the bean and a non-null point list, which FishingCourtActivity checks before
        // starting this screen.
        infoBean = (FishingInfoBean) intent.getSerializableExtra("diaoDianBean");
        list = infoBean.getList().getBasan();
        initAdapter();
    }

    private void initAdapter() {
        DiaoDianAdapter adapter = new DiaoDianAdapter();
        lv_daohang.setAdapter(adapter);
    }


    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishingDaoHangActivity.this.finish();
            }
        });

        lv_daohang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private boolean isInstallByread(String packageName) {
        return ToolUtils.isInstalled(this, packageName);
    }

    class DiaoDianAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated, wired and scaled by AutoUtils only when no recycled view is
            // offered; a recycled row reuses its holder so it is not scaled twice.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FishingDaoHangActivity.this).inflate(R.layout.item_daohang,null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.btn_daohang = (Button) convertView.findViewById(R.id.btn_daohang);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The distance string is read as metres and shown in km with two decimals, for example
            // "1500" becomes 1.5 and shows "1.50km".
            String ds = list.get(position).getDistance();
            double d=0;
            try{
                d = Double.parseDouble(ds);
                d = d / 1000;
                DecimalFormat df = new DecimalFormat("0.00");
                holder.distance.setText(df.format(d)+"km");
            }catch (Exception e){
                holder.distance.setText("");
            }


            holder.text_name.setText(list.get(position).getBasan_title());

            holder.btn_daohang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is restyled as soon as it is tapped, before any app check.
                    holder.btn_daohang.setBackgroundResource(R.mipmap.daohang_btn_huang);
                    try {
                        // The installed package decides which URI format is used; the first match
                        // wins.
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            // Intent.getIntent parses an intent-scheme URI string; the origin is
                            // the stored location, the destination is this row's point, and the
                            // mode is driving.
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:"+ PreferencesUtils.getDouble(FishingDaoHangActivity.this,"lat")+","+PreferencesUtils.getDouble(FishingDaoHangActivity.this,"lng")+"|name:我的位置&" +
                                    "destination=latlng:"+list.get(position).getBasan_lat()+","+list.get(position).getBasan_lng()+"|name:终点&" +
                                    "mode=driving&" +
                                    "src=Examplesoft|HaiDiao#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        } else if (isInstallByread("com.autonavi.minimap")) {
                            // Fallback route URI with the same start and destination coordinates
                            // in that app's own parameter format.
                            Intent intentAVI = Intent.getIntent("androidamap://route?sourceApplication=HaiDiao" +
                                    "&slat="+ PreferencesUtils.getDouble(FishingDaoHangActivity.this,"lat")+
                                    "&slon="+ PreferencesUtils.getDouble(FishingDaoHangActivity.this,"lng")+
                                    "&sname=起始位置&dlat="+list.get(position).getBasan_lat()+"&dlon="+list.get(position).getBasan_lng()+"&dname=终点位置&dev=0&m=0&t=2");
                            startActivity(intentAVI);
                        } else {
                            // With neither package installed, the user is asked to install one.
                            Toast.makeText(getBaseContext(), "请安装百度或者高德地图客户端", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text_name,distance;
            Button btn_daohang;
        }
    }

}
