/*
 * An ArrayAdapter whose filter never narrows the list. Each filtering pass just reports the
 * current item count and asks views to refresh, so every added suggestion is shown whatever text
 * was typed.
 */
package com.example.admin.haidiaoapp.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * 搜索建议的适配器。建议由地图检索给出，不再按输入的前缀过滤，全部显示。
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

    public MyArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Only the count is set; values stays null, and publishResults does not read the
                // results.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so views can be refreshed here directly.
                notifyDataSetChanged();
            }
        };
    }
}
