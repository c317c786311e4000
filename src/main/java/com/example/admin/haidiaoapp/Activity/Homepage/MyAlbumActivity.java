/*
 * Loads the current user's album from /User/myAlbum a page at a time into an XListView backed by
 * AlbumAdapter. onRefresh and onLoadMore set page and call initData. succuss either replaces list
 * on page 1 or appends to it, then hands the list to the adapter.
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

/**
 * 我的相册
 */
public class MyAlbumActivity extends HDBaseActivity implements
		NetUtils.resultCallBack, XListView.IXListViewListener {
	private XListView albumListView;
	ArrayList<AlbumBean> list;
	int page = 1;
	AlbumAdapter albumAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);
		initTitle();
		// initData runs before initView, so succuss relies on list and albumAdapter existing by
		// the time the response is delivered.
		initData();
		initView();
	}

	private void initTitle() {
		InitTitle title = new InitTitle(this);
		title.initTitle(R.mipmap.goback, "我的相册", "");
		title.setOnleftBack();
	}

	private void initData() {
		showLoadingDialog();
		RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
		params.addQueryStringParameter("s", "/User/myAlbum");
		params.addQueryStringParameter("uid",
				String.valueOf(HDHelper.getHdHelper().getCurrentUserId()));
		params.addQueryStringParameter("p", String.valueOf(page));
		NetUtils.getData(this, params, new AlbumEntity());
	}

	private void initView() {
		initListView();
	}

	private void initListView() {
		albumListView = (XListView) findViewById(R.id.albumListView);
		albumListView.setXListViewListener(this);
		list = new ArrayList<AlbumBean>();
		albumAdapter = new AlbumAdapter(getContext(), list);
		albumListView.setAdapter(albumAdapter);
	}

	@Override
	public void faild(int errorCode) {
		dismissLoadingDialog();
		ToastUtil.showMessage(R.string.net_fail);
		// On failure, the value returned by stopXListViewForFaild becomes the page.
		page = HDHelper.getHdHelper().stopXListViewForFaild(albumListView, page);
	}

	@Override
	public void succuss(Object data) {
		dismissLoadingDialog();
		HDHelper.getHdHelper().stopXListView(albumListView,page);
		AlbumEntity entity=(AlbumEntity) data;
		// A null entity, a null list or an empty list all end in the fully-loaded message and
		// leave list and the adapter unchanged.
		if (entity == null || entity.getList() == null || entity.getList().size() == 0) {
			ToastUtil.showMessage(R.string.refresh_all);
		} else {
			if (entity.getCode() == 1) {
				if (page == 1) {
					// Page 1 replaces the reference; later pages append to the existing list in
					// server order.
					list = entity.getList();
				} else {
					ArrayList<AlbumBean> temp = entity.getList();
					for (AlbumBean bean : temp) {
						list.add(bean);
					}
				}
				// The current reference is passed because page 1 may have replaced list with a
				// different object than the one given to the constructor.
				albumAdapter.notifyDataChange(list);
			} else {
				ToastUtil.showMessage(entity.getMessage());
			}
		}
	}

	@Override
	public void onRefresh() {
		page=1;
		initData();
	}

	@Override
	public void onLoadMore() {
		page++;
	    initData();
	}
}
