/*
 * Shows a side menu where each row has an icon from a drawable resource id, a text label and an
 * arrow image. Rows are recycled through a MainHolder tag, and the arrow is hidden only on the row
 * at position 5.
 */
package com.example.admin.haidiaoapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.LeftInfo;
import com.example.admin.haidiaoapp.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class leftInfoAdapter extends BaseAdapter {

    ImageView equipmentImage;
    TextView headTv;
    TextView introducetv;
    ListView equipmentLv;
    Context context;
    ArrayList<LeftInfo> infos;


    public leftInfoAdapter(Context context, ArrayList<LeftInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }




    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The inflater is fetched from the system service only when a fresh row is built, and
        // AutoUtils scales that new row once.
        if(view==null){
            MainHolder mainHolder=new MainHolder();
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=layoutInflater.inflate(R.layout.left_item,null);
            mainHolder.iv=(ImageView)view.findViewById(R.id.bitmap_view);
            mainHolder.tv=(TextView)view.findViewById(R.id.text_view);
            mainHolder.back_iv=(ImageView)view.findViewById(R.id.back_iv);
            view.setTag(mainHolder);
            AutoUtils.auto(view);
        }
        MainHolder mainHolder=(MainHolder)view.getTag();
        // getBitmapID must return a valid resource id, since it is passed straight to
        // setImageResource.
        mainHolder.iv.setImageResource(infos.get(i).getBitmapID());
        mainHolder.tv.setText(infos.get(i).getItemInfo());
        // Visibility is set in both branches because a row reused after position 5 would otherwise
        // keep the arrow hidden on another entry; position 5 is the sixth menu entry.
        if(i==5){
            mainHolder.back_iv.setVisibility(View.GONE);
        }else
            mainHolder.back_iv.setVisibility(View.VISIBLE);
        return view;
    }
    class MainHolder{
        ImageView iv;
        TextView tv;
        ImageView back_iv;
    }
}
