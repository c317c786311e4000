/*
 * Fills a list of album entries, each row showing a formatted creation time above a grid of
 * thumbnails that AlbumViewAdapter builds from the entry's comma-separated thumb string. Tapping a
 * thumbnail opens VideoActivity with that entry's whole attachments string and the tapped index,
 * so attachments and thumbs are expected to line up cell for cell. notifyDataChange swaps in a new
 * list and redraws.
 */
package com.example.admin.haidiaoapp.Activity.Homepage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Activity.VideoActivity;
import com.example.admin.haidiaoapp.Dao.AlbumBean;
import com.example.admin.haidiaoapp.View.CustomGridView;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Arrays;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private List<AlbumBean> list;

    public AlbumAdapter(Context context, List<AlbumBean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The Holder and the AutoUtils scaling are set up only when a fresh row is inflated,
        // because a reused row already carries both in its tag and layout.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.album_item, null);
            holder.album_time = (TextView) convertView.findViewById(R.id.album_time);
            holder.album = (CustomGridView) convertView.findViewById(R.id.album);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        }
        holder = (Holder) convertView.getTag();
        holder.album_time.setText(ToOther.toSimpleTime(list.get(position).getCreate_date()));
        // Both branches give the grid the thumb pieces: "a.jpg,b.jpg" becomes two cells, and a
        // string with no comma becomes one cell holding the whole string.
        if (list.get(position).getThumb().contains(",")) {
            holder.album.setAdapter(new AlbumViewAdapter(context, Arrays.asList(list.get(position).getThumb().split(","))));
        } else {
            holder.album.setAdapter(new AlbumViewAdapter(context, Arrays.asList(list.get(position).getThumb())));
        }
        // The listener is replaced on every bind, so a recycled grid always opens the attachments
        // of the row now at this position; p is the cell index inside the grid, and position is
        // the row index.
        holder.album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("uri", list.get(position).getAttachments());
                intent.putExtra("positon", p);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void notifyDataChange(List<AlbumBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class Holder {
        TextView album_time;
        CustomGridView album;
    }
}
