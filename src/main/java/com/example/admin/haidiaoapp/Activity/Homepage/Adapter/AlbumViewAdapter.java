/*
 * Supplies a grid of thumbnails from a list of image address strings. Each cell is a fixed-height,
 * centre-cropped ImageView, and xUtils BitmapUtils loads the picture into it.
 */
package com.example.admin.haidiaoapp.Activity.Homepage.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.TimePicker.DensityUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 相册一条记录里的缩略图格子，每格显示一张图片地址
 */
public class AlbumViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls;
    private BitmapUtils bitmapUtils;

    public AlbumViewAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ImageViews are ever created here, so a recycled convertView can be cast directly.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height is 100dp converted to pixels; the width fills the grid column.
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 100)));
        }
        // This runs for new and recycled cells alike, so a reused cell is pointed at its new
        // address.
        bitmapUtils.display(iv, urls.get(position));
        return iv;
    }
}
