/*
 * Lists a city's activities in a pull-to-refresh list, fetched page by page from a remote API.
 * onCreate reads the city id from the intent, shows a wait dialog, and getDatas posts page 1. A
 * reply with code "1" fills datalist, and initAdapter builds or updates the adapter and dismisses
 * the dialog; any other code or a network failure shows a toast and closes the screen. Pull-down
 * and pull-up schedule delayed tasks that reset or advance pageNumber, and getDatasMore appends
 * later pages to the same datalist. Tapping a row opens ActiveInfoActivity with that row's id.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Adapter.ActiveListAdapter;
import com.example.admin.haidiaoapp.Dao.ActiveListBean;
import com.example.admin.haidiaoapp.Dao.ActiveListInfo;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ActiveListActivity extends HDBaseActivity implements XListView.IXListViewListener{

    private Context context;
    /**
     * This list is shared by the adapter and both fetch paths: getDatas replaces it, getDatasMore
     * appends to it, and onRefresh clears it.
     */
    private ArrayList<ActiveListBean> datalist;
    private RequestParams params;
    private HttpUtils httpUtils;
    private ActiveListInfo infoBean;
    private ActiveListAdapter adapter;
    private AlertDialog myAlertDialog;
    private XListView mListView;
    /**
     * The Handler is created in initView during onCreate, so the delayed refresh and load tasks
     * run on the main thread.
     */
    private Handler myHandler;

    private int lv_position;//哪个条目
    /**
     * The city id is read from the launching intent's "id" extra, defaulting to 0, and is sent
     * with every page request.
     */
    private int id;
    /**
     * This page index starts at 1. It is reset to 1 on refresh, raised before each load-more
     * request, and lowered again if that request fails.
     */
    private int pageNumber=1;
    private TextView text_title;
    private ImageView img_back;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
        ToolUtils.setTitleIn(this);

        context=this;

        initView();
        initData();
        initListener();
    }


    private void initView() {
        myHandler=new Handler();

        img_back=(ImageView)findViewById(R.id.img_back);
        text_title=(TextView)findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("city_name"));


        mListView=(XListView)findViewById(R.id.acitve_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
    }


    private void initData() {
        id=getIntent().getIntExtra("id",0);
            // The wait dialog stays up until initAdapter dismisses it after the first successful
            // page; the failure paths close the whole screen instead.
            myAlertDialog= MyDialog.createDialog(context,"请稍等...");
            getDatas();


    }

    private void getDatas() {
        // The request combines the stored user id and token with the city id and the current page.
        params= NetUtils.getActiveList(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"),id,pageNumber);


        httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api.php?s=", params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                infoBean=new Gson().fromJson(responseInfo.result, ActiveListInfo.class);
                // Only code "1" counts as success. On this first-page path, any other code shows a
                // toast and closes the screen.
                if(infoBean.getCode().equals("1")){
                    datalist=infoBean.getList();
                    // A success reply without a list becomes an empty list, so the adapter and
                    // later appends always get a non-null list.
                    if(datalist==null){
                        datalist=new ArrayList<ActiveListBean>();
                    }
                    initAdapter();

                }else{
                    Toast.makeText(context,"暂时没有活动信息",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }



            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context,"连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                finish();
            }

        });
    }


    private void getDatasMore() {
        // pageNumber has already been advanced by onLoadMore, so this requests the next page.
        params= NetUtils.getActiveList(PreferencesUtils.getInt(context,"id"),PreferencesUtils.getString(context,"token"),id,pageNumber);


        httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api.php?s=", params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                infoBean=new Gson().fromJson(responseInfo.result, ActiveListInfo.class);
                if(infoBean.getCode().equals("1")){
                    ArrayList<ActiveListBean>  moreList=infoBean.getList();
                    // An empty or missing page leaves the list and adapter unchanged. A
                    // non-success code is reported as all data being loaded.
                    if((moreList!=null) && (moreList.size()>0)){
                        for(ActiveListBean ml:moreList){
                            datalist.add(ml);
                        }
                        initAdapter();
                    }

                }else{
                    Toast.makeText(context,"已加载全部数据",Toast.LENGTH_SHORT).show();

                }
            }



            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context,"连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                // This rolls back the page advance, so the next pull-up asks for the same page
                // again.
                pageNumber-=1;
            }

        });

    }


    /**
     * The adapter is built once, and later lists go through upDate. Every call also dismisses the
     * wait dialog, including calls from refresh and load-more.
     */
    private void initAdapter() {
        if(adapter==null){
            adapter=new ActiveListAdapter(context,datalist);
            mListView.setAdapter(adapter);
        }else{
            adapter.upDate(datalist);
        }
        myAlertDialog.dismiss();
    }


    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // One is subtracted because the code treats position 0 as the list's header row;
                // for example, a tap at position 3 opens datalist item 2.
                lv_position=position-1;
                Intent intent=new Intent(context,ActiveInfoActivity.class);
                intent.putExtra("active_id",datalist.get(position-1).getId());
                intent.putExtra("near",2);
                startActivity(intent);
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The shared BimpList bitmap list is cleared every time this screen comes back to the
        // foreground.
        BimpList.bimapList.clear();
    }


    @Override
    public void onRefresh() {
        // The work runs 2.5 seconds after the pull gesture, on the handler's thread.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber=1;
                // The list is emptied before the page-1 request goes out. getDatas later replaces
                // datalist with the reply's list, while the initAdapter and onLoad calls below run
                // right away rather than after that reply.
                datalist.clear();
                getDatas();

                initAdapter();
                onLoad();
                Log.i("myLog", "run 刷新成功");

            }

        }, 2500);
    }

    @Override
    public void onLoadMore() {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before getDatasMore builds its parameters; for example, the
                // first pull-up moves pageNumber from 1 to 2.
                pageNumber+=1;
                getDatasMore();

                initAdapter();
                onLoad();
                Log.i("myLog", "run 加载成功");

            }

        }, 2500);
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the current time as the last
     * update time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }


    /**
     * 获取时间
     *
     *  月-日 时：分
     */
    private String getTime() {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }


}
