/*
 * Lists equipment items with an image loaded from a URL, a title and a description, reusing
 * recycled rows through a ViewHolder kept in the view's tag. upDate swaps in a new list and asks
 * the view to redraw.
 */
package com.example.admin.haidiaoapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.EquipList;
import com.example.admin.haidiaoapp.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class equipmentInfoAdapter extends BaseAdapter {
    List<EquipList> list;
    Context context;
    LayoutInflater inflater;

    public equipmentInfoAdapter(ArrayList<EquipList> list,  Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.equipment_list, null);
            vh.equipmentImage = (ImageView)view.findViewById(R.id.equipment_image);
            vh.headTv = (TextView)view.findViewById(R.id.equipment_headtext);
            vh.introducetv = (TextView)view.findViewById(R.id.equipment_text);
            view.setTag(vh);
        }else {
            vh = (ViewHolder)view.getTag();
        }
        // A new BitmapUtils is made on each bind; the success log only means that display returned
        // without throwing, and any exception is logged instead of stopping the row from binding.
        try {
            BitmapUtils bitmapUtils=new BitmapUtils(context);
            bitmapUtils.display(vh.equipmentImage, list.get(i).getImage());
            Log.i("mylog", "getView 装备头像");
        } catch (Exception e) {
            Log.i("mylog", "getView 装备头像错误");
        }
        // The title and description are set even when the image call failed, so the text always
        // matches position i.
        vh.headTv.setText(list.get(i).getTitle());
        vh.introducetv.setText(list.get(i).getDescription());
        return view;
    }

    /**
     * The list reference is replaced, not copied, so later changes to the passed list show up
     * after the next notify.
     */
    public void upDate(ArrayList<EquipList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView equipmentImage;
        TextView headTv;
        TextView introducetv;
    }


}
