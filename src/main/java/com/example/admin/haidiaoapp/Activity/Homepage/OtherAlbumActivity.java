/*
 * Shows another user's photo albums in a pull-to-refresh, load-more list that is filled page by
 * page from the server. onCreate reads the user id from the intent, builds the title and list,
 * then requests the first page. Each request sends the "/User/myAlbum" action with that uid and
 * the current page, and NetUtils reports back through succuss or faild with an AlbumEntity. The
 * page counter is shared by the list listeners and those callbacks: refresh resets it to 1 and
 * replaces the rows, while load-more increments it and appends.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.os.Bundle;

import com.example.admin.haidiaoapp.Activity.Homepage.Adapter.AlbumAdapter;
import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Dao.AlbumBean;
import com.example.admin.haidiaoapp.Dao.AlbumEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class OtherAlbumActivity extends HDBaseActivity implements NetUtils.resultCallBack,XListView.IXListViewListener{
    private XListView albumListView;
    private AlbumAdapter albumAdapter;
    /**
     * Page number for the next request; it starts at 1, and the callbacks read it to decide
     * whether to replace or append rows.
     */
    private int page = 1;
    private ArrayList<AlbumBean> list;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_album);
        // When the extra is missing, -99 is kept and sent unchanged as the uid parameter.
        uid =getIntent().getIntExtra("uid",-99);
        initTitle();
        initView();
        initData();
    }
    private void initTitle() {
        InitTitle initTitle = new InitTitle(OtherAlbumActivity.this);
        initTitle.initTitle(R.mipmap.goback,"他的相册","");
        initTitle.setOnleftBack();
    }
    private void initData() {
        showLoadingDialog();
        RequestParams requestParams = HDHelper.getHdHelper().getBaseRequestParams();
        requestParams.addQueryStringParameter("s","/User/myAlbum");
        requestParams.addQueryStringParameter("uid",String.valueOf(uid));
        requestParams.addQueryStringParameter("p",String.valueOf(page));
        NetUtils.getData(this,requestParams,new AlbumEntity());
    }
    private void initView() {
        initListView();

    }

    private void initListView() {
        albumListView = (XListView) findViewById(R.id.albumListView);
        albumListView.setXListViewListener(this);
        list = new ArrayList<>();
        albumAdapter = new AlbumAdapter(getContext(),list);
        albumListView.setAdapter(albumAdapter);
    }

    @Override
    public void faild(int returnCode) {
        dismissLoadingDialog();
        ToastUtil.showMessage(R.string.net_fail);
        // Page is set to whatever the helper returns when it is given the current page and the
        // list view.
        page = HDHelper.getHdHelper().stopXListViewForFaild(albumListView, page);
    }

    @Override
    public void succuss(Object response) {
        dismissLoadingDialog();
        HDHelper.getHdHelper().stopXListView(albumListView, page);
        AlbumEntity albumEntity = (AlbumEntity) response;
        // A null or empty row list takes this branch whatever the code is. For example, a
        // load-more on page 3 that returns zero rows shows the refresh_all toast and keeps the
        // rows already shown.
        if (albumEntity != null && albumEntity.getList() != null&& albumEntity.getList().size() != 0) {
            if (albumEntity.getCode() == 1) {
                if (page == 1) {
                    // Page 1 swaps in the response's own list. Later pages append into that same
                    // object, so the adapter has to be handed the reference again below.
                    list = albumEntity.getList();
                } else {
                    ArrayList<AlbumBean> letterInfoBeens = albumEntity.getList();
                    for (AlbumBean letterInfoBean : letterInfoBeens) {
                        list.add(letterInfoBean);
                    }
                }
                // The list reference is passed here because a first-page response may have
                // replaced it.
                albumAdapter.notifyDataChange(list);
            } else {
                ToastUtil.showMessage(albumEntity.getMessage());
            }
        } else {
            ToastUtil.showMessage(R.string.refresh_all);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        page++;
        initData();
    }
}
