/*
 * Shows activity rows with a cover image, title, resort name, participant count and start month
 * and day. Each getView call inflates and binds a new row, ignoring the recycled view, and upDate
 * swaps the backing list and redraws.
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

import com.example.admin.haidiaoapp.Dao.ActiveListBean;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ActiveListAdapter extends BaseAdapter {

    private ArrayList<ActiveListBean> datas;
    private LayoutInflater inflater;
    private Context context;




    public ActiveListAdapter(Context context, ArrayList<ActiveListBean> datas){
        this.context=context;
        this.datas=datas;
        this.inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The incoming view is overwritten, so no row is reused and the holder is never stored as
        // a tag.
        view=inflater.inflate(R.layout.item_activelist,null);
        final ViewHolder vh=new ViewHolder();
        vh.img_active=(ImageView)view.findViewById(R.id.img_active);
        vh.text_active_title=(TextView)view.findViewById(R.id.text_active_title);
        vh.text_joinNum=(TextView) view.findViewById(R.id.text_joinNum);
        vh.text_address=(TextView) view.findViewById(R.id.text_address);
        vh.text_time=(TextView) view.findViewById(R.id.text_time);
        AutoUtils.autoSize(view);
        Log.i("mylog", "getView: 查看数据: "+datas.toString());
        try{
            // Only the first comma-separated attachment URL is loaded; any exception from
            // splitting or loading is swallowed, and the image view keeps its layout default.
            Picasso.with(context).load(datas.get(i).getAttachments().split(",")[0]).into(vh.img_active);
        }catch(Exception e){}
        vh.text_active_title.setText(datas.get(i).getTitle());
        vh.text_address.setText(datas.get(i).getResort());
        // The count is wrapped between 已参加 and 人, so a count of 12 prints as "已参加  12人".
        vh.text_joinNum.setText("已参加  "+datas.get(i).getCount()+"人");
        // start_time is turned into a string and formatted as year-month-day, then split on
        // hyphens so that index 1 is the month and index 2 the day; for example, the pieces "03"
        // and "09" print as 3月9日.
        String[] time=ToolUtils.formatTimeStamp(""+String.valueOf(datas.get(i).getStart_time()), "yyyy-MM-dd").split("-");
        // drop only the leading zero of month and day
        vh.text_time.setText(time[1].replaceFirst("^0","")+"月"+time[2].replaceFirst("^0","")+"日");


        return view;
    }

    public void upDate(ArrayList<ActiveListBean> datas) {
        this.datas = datas;
    this.notifyDataSetChanged();
    }
    static class ViewHolder{
        private ImageView img_active;
        private TextView text_active_title;
        private TextView text_joinNum;
        private TextView text_address;
        private TextView text_time;
    }
}
