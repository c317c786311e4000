/*
 * Lets the user pick one nearby fishing-tackle shop and returns it to the calling activity as a
 * result. On start and on every search, getEquipmentAddress posts the stored user id, token,
 * latitude, longitude and searchStr. A successful reply fills fslist; getAddressArray then copies
 * the names into list and initAdapter installs a fresh adapter. Tapping a row sets cur_pos and
 * redraws the tick. "完成" returns the chosen shop's address, name and coordinates with result code
 * 200, while the back button returns code 505 with no extras. An empty reply while flag is still 1
 * also closes the activity with code 505.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.FishingShopBean;
import com.example.admin.haidiaoapp.Dao.FishingShopList;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class NearFishingShopActivity extends AutoLayoutActivity {
    private AutoCompleteTextView search_key;
    private ListView lv_list;
    private TextView left_button;
    private TextView center_text;
    private TextView right_button;
    /**
     * Shops from the last successful reply. list holds their names in the same order, so cur_pos
     * indexes both.
     */
    private ArrayList<FishingShopBean> fslist;
    /**
     * Index of the chosen row. -1 means nothing is chosen.
     */
    private int cur_pos = -1;
    /**
     * Search term sent with every request, taken from the trimmed search box when the search
     * button is pressed.
     */
    private String searchStr = "";
    private Button btn_search;
    private ArrayList<String> list;
    private Context context;
    /**
     * Starts at 1 and is incremented by every successful reply. An empty reply closes the activity
     * only while flag is still 1, so this happens only when no earlier request has come back.
     */
    private int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘不主动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activtiy_nearfinshingshop);
        ToolUtils.setTitleIn(this);
        // Must be set before initData, because getEquipmentAddress reads preferences through
        // context.
        context = this;

        initView();
        initData();
        initListener();
    }


    private void initView() {
        left_button = (TextView) findViewById(R.id.left_button);
        left_button.setBackgroundResource(R.mipmap.goback);
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("附近的渔具店");
        right_button = (TextView) findViewById(R.id.right_button);
        right_button.setText("完成");
        lv_list = (ListView) findViewById(R.id.lv_list);
        btn_search = (Button) findViewById(R.id.btn_search);
        search_key = (AutoCompleteTextView) findViewById(R.id.search_key);
    }


    private void initData() {
        getEquipmentAddress();
    }

    /**
     * Builds a new adapter on each successful reply. It is final so the click listener can refresh
     * it after cur_pos changes.
     */
    public void initAdapter() {
        final Adapter adapter = new Adapter();
        lv_list.setAdapter(adapter);
        lv_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cur_pos = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getEquipmentAddress() {
        // Latitude and longitude are stored as doubles and sent as their string forms.
        RequestParams params = NetUtils.getFishingShop(PreferencesUtils.getInt(context, "id"), PreferencesUtils.getString(context, "token"),
                String.valueOf(PreferencesUtils.getDouble(context, "lat")), String.valueOf(PreferencesUtils.getDouble(context, "lng")), searchStr);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.fishingapp.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                FishingShopList flist = new Gson().fromJson(responseInfo.result, FishingShopList.class);
                if (flist.getCode() == 1) {
                    lv_list.setVisibility(View.VISIBLE);
                    flag += 1;
                    fslist = flist.getList();
                    Log.i("mylog", "onSuccess: 有信息: " + fslist.toString());
                    getAddressArray();
                } else {
                    Log.i("mylog", "onSuccess: 没有信息");
                    Toast.makeText(NearFishingShopActivity.this, "暂无渔具店信息", Toast.LENGTH_SHORT).show();
                    lv_list.setVisibility(View.GONE);
                    // On the first reply, an empty result closes the activity with code 505. After
                    // that, an empty search only hides the list.
                    if (flag == 1) {
                        flag += 1;
                        Intent intent = new Intent(NearFishingShopActivity.this, CarpoolingActivity.class);
                        setResult(505, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "请检查网络稍后重试...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies shop names into list, index for index with fslist, before the adapter that reads list
     * is installed.
     */
    private void getAddressArray() {
        list = new ArrayList<>();
        for (int i = 0; i < fslist.size(); i++) {
            list.add(fslist.get(i).getName());
        }
        initAdapter();
    }

    private void initListener() {
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearFishingShopActivity.this, CarpoolingActivity.class);
                setResult(505, intent);
                NearFishingShopActivity.this.finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.closeInput(NearFishingShopActivity.this);
                // Clears the selection because the new results may differ in order or length.
                cur_pos = -1;

                if (!search_key.getText().toString().trim().isEmpty()) {
                    searchStr = search_key.getText().toString().trim();
                } else {
                    searchStr = "";
                }

                getEquipmentAddress();

            }
        });

        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing requires a chosen row. Otherwise it only shows a toast.
                if (cur_pos == -1) {
                    ToastUtil.showMessage("至少选择一个渔具店");
                } else {
                    Intent intent = new Intent(NearFishingShopActivity.this, CarpoolingActivity.class);
                    // Reads from fslist at cur_pos, which lines up with the name the user tapped
                    // in list.
                    intent.putExtra("address", fslist.get(cur_pos).getAddress());
                    intent.putExtra("name", fslist.get(cur_pos).getName());
                    intent.putExtra("lat", fslist.get(cur_pos).getLat());
                    intent.putExtra("lng", fslist.get(cur_pos).getLng());
                    setResult(200, intent);
                    NearFishingShopActivity.this.finish();
                }

            }
        });
    }

    class Adapter extends BaseAdapter {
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
            // Inflates a new row on every call without reusing convertView. Only the row at
            // cur_pos has img_select set visible.
            ViewHolder vh = new ViewHolder();
            View view = LayoutInflater.from(NearFishingShopActivity.this).inflate(R.layout.item_nearfishingshop, null);
            vh.text_name = (TextView) view.findViewById(R.id.text_name);
            vh.img_select = (ImageView) view.findViewById(R.id.img_select);
            AutoUtils.autoSize(view);
            vh.text_name.setText(list.get(position));
            if (position == cur_pos) {
                vh.img_select.setVisibility(View.VISIBLE);
            }
            return view;

        }
    }

    static class ViewHolder {
        TextView text_name;
        ImageView img_select;
    }

}
