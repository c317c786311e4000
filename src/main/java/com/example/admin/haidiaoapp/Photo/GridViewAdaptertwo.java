/*
 * Fills a grid with the bitmaps held in the shared BimpList.bimapList and adds one extra add-image
 * tile after them. getView tells the add tile from a photo by comparing the position with the list
 * size, and callers call update after changing the list so the grid redraws.
 */
package com.example.admin.haidiaoapp.Photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.R;

public class GridViewAdaptertwo extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	public GridViewAdaptertwo(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// There is one cell per bitmap plus the add tile, so 2 bitmaps give 3 cells. At exactly 4
		// bitmaps the count stays 4, which leaves the add tile out.
		return (BimpList.bimapList.size() != 4) ? BimpList.bimapList.size() + 1 : 4;
	}

	@Override
	public Object getItem(int position) {
		return BimpList.bimapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_published_grida, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The slot just past the last bitmap is the add tile.
		if(position == BimpList.bimapList.size()) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.activity_add));
			if(position == 4) {
				holder.image.setVisibility(View.GONE);
			}
		}else {
			holder.image.setImageBitmap(BimpList.bimapList.get(position));
		}
		return convertView;
	}

	public void update() {
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView image;
	}
}
