/*
 * Builds two kinds of AlertDialog whose content is a custom inflated layout rather than the
 * builder's own views: a loading dialog with an animated GIF and a message, and a bottom-anchored
 * list picker. Both are shown before setContentView, get a translucent window background, and are
 * returned already showing. The picker feeds its strings through DialogListAdapter and reports
 * item and cancel taps to an OnClickSelectionListener. Neither tap handler dismisses the dialog,
 * so the caller has to do that.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.GifView;

import java.util.List;

public class MyDialog {
    public static final String NO_TITLE="no_title";
    public static AlertDialog createDialog(Context context,String text){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        View v= View.inflate(context, R.layout.fragment_loading_fragment_dialog,null);
        // GifView plays the loading animation from the mipmap resource inside the inflated layout.
        GifView gifView = (GifView) v.findViewById(R.id.dialog_loading_bar);
        gifView.setMovieResource(R.mipmap.loading_gif);
        TextView textView = (TextView) v.findViewById(R.id.dialog_loading_text);
        textView.setText(text);
        alertDialog.setContentView(v);
        //改变透明度
       alertDialog.getWindow().setBackgroundDrawableResource(R.color.translucent);
        return alertDialog;
    }
    public static AlertDialog createListDialog(Context context, List<String> lists, final OnClickSelectionListener onClickSelectionListener,String títle){
        View v= View.inflate(context, R.layout.popup_select_kilometer_layout,null);

        ListView listView = (ListView) v.findViewById(R.id.pop_select_kelometer_lv);
        TextView tv = (TextView) v.findViewById(R.id.pop_select_kelometer_tv);
        TextView list_dialog_title = (TextView) v.findViewById(R.id.list_dialog_title);
        // Compared by content, so any string equal to "no_title" hides the heading; any other
        // value becomes the heading text, and the title and list get the special backgrounds. A
        // null title throws here.
        if(títle.equals(NO_TITLE)){
            list_dialog_title.setVisibility(View.GONE);
        }else {
            list_dialog_title.setText(títle);
            list_dialog_title.setBackgroundResource(R.drawable.order_layout_item_bg_specail2);
            listView.setBackgroundResource(R.drawable.order_layout_item_bg_special);
        }
        DialogListAdapter dialogListAdapter = new DialogListAdapter(lists, context);
        listView.setAdapter(dialogListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index into lists, which matches getItemId in the adapter.
                onClickSelectionListener.onItemClick(position);
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectionListener.onCancleClick();
            }
        });
        AlertDialog  alertDialog = new AlertDialog.Builder(context).create();
        //先show才能装在内容，不然会报错，setContentview报错
        alertDialog.show();
        alertDialog.setContentView(v);
        // Bottom gravity anchors the window at the screen's lower edge, and the enter and exit
        // animation comes from pop_animation_style.
        alertDialog.getWindow().setWindowAnimations(R.style.pop_animation_style);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.translucent);
        return alertDialog;
    }
    /**
     * An abstract class rather than an interface, so onTitleClick can have an empty default;
     * nothing shown here calls it.
     */
    public abstract static  class OnClickSelectionListener{
        public abstract void onItemClick(int position);
        public abstract void onCancleClick();
        public void onTitleClick(){

        }

    }
    /**
     * Read-only adapter over a list of any type that shows each item's string form in one TextView
     * row.
     */
    static class DialogListAdapter extends BaseAdapter{
        List<?> lists;Context context;
        public DialogListAdapter(List<?> lists,Context context) {
            this.lists = lists;
            this.context=context;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated only when no recycled view is offered, and its TextView is cached
            // in a Holder tag so recycled rows skip findViewById.
            if(convertView==null){
                holder=new Holder();
                convertView= View.inflate(context, R.layout.popup_select_pic_layout_item,null);
                holder.tv= (TextView) convertView.findViewById(R.id.popup_select_pic_layout_tc);
                convertView.setTag(holder);

            }
            holder= (Holder) convertView.getTag();
            // Concatenation calls toString on the item, and a null item shows as the text "null".
            holder.tv.setText(""+lists.get(position));
            return convertView;
        }
        class Holder{
            TextView tv;
        }

    }
}
