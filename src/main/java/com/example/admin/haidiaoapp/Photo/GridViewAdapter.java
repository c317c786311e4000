/*
 * Backs a grid of the pictures held in BimpList.bimapList and adds one trailing add cell while
 * fewer than nine are chosen. The adapter reads the static list on every call, so update must be
 * called after the list changes.
 */
package com.example.admin.haidiaoapp.Photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.R;

/**
 * 发布话题的已选图片格子：每张图一格，未满9张时最后加一个"添加"格
 */
public class GridViewAdapter extends BaseAdapter {
	private static final int MAX = 9;
	private LayoutInflater inflater;

	public GridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, 3 pictures give 4 cells with the add cell at position 3, while 9 pictures
		// give 9 cells and no add cell.
		return BimpList.bimapList.size() < MAX ? BimpList.bimapList.size() + 1 : MAX;
	}

	@Override
	public Object getItem(int position) {
		return position < BimpList.bimapList.size() ? BimpList.bimapList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		// A position equal to the list size can only occur while fewer than nine pictures are
		// held, so it marks the add cell.
		if (position == BimpList.bimapList.size()) {
			image.setImageResource(R.mipmap.activity_add);
		} else {
			image.setImageBitmap(BimpList.bimapList.get(position));
		}
		return convertView;
	}

	public void update() {
		notifyDataSetChanged();
	}
}
