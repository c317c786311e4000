/*
 * Lets the user hide their location or pick one address for a new message. The addresses come from
 * the static PublishNewMessageActivity.infolist, which is both the adapter's data and the source
 * for the returned value, so it must be filled before this screen opens and must not change while
 * it is open. Tapping the hide row ends with result 1001 and no data; tapping an address ends with
 * result 1002 and that entry's address under "data".
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.InitTitle;

public class SelectLocationActivity extends Activity {
    RelativeLayout hideMyLocation;
    ImageView hideMyLocationIv;
    ListView LocationListView;
    AddAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        initTitle();
        initView();
    }

    private void initView() {
        hideMyLocation = (RelativeLayout)findViewById(R.id.hideMyLocation);
        hideMyLocationIv = (ImageView)findViewById(R.id.hideMyLocationIv);
        // The checked icon is set just before finish, and the caller recognizes this choice by
        // result code 1001 alone.
        hideMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMyLocationIv.setImageResource(R.mipmap.trip_mode_checed);
                setResult(1001);
                finish();
            }
        });
        LocationListView = (ListView)findViewById(R.id.LocationListView);
        // ListView has no header here, so position indexes infolist directly.
        LocationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("data",PublishNewMessageActivity.infolist.get(position).address);
                setResult(1002,intent);
                finish();
            }
        });
        initList();
    }

    private void initList(){
        adapter = new AddAdapter();
        LocationListView.setAdapter(adapter);
    }

    private void initTitle(){
        InitTitle initTitle = new InitTitle(this);
        initTitle.initTitle(R.mipmap.goback,"选择位置","");
        initTitle.setOnleftBack();
    }

    /**
     * Reads infolist on every call instead of holding a copy, so the count and rows always match
     * the shared list.
     */
    class AddAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return PublishNewMessageActivity.infolist.size();
        }

        @Override
        public Object getItem(int i) {
            return PublishNewMessageActivity.infolist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i ;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // A new row inflates item_myaddress and stores its holder; a recycled row reuses the
            // holder kept in its tag.
            if(view==null){
                vh = new ViewHolder();
                view = LayoutInflater.from(SelectLocationActivity.this).inflate(R.layout.item_myaddress,null);
                vh.text_name = (TextView)view.findViewById(R.id.text_name);
                vh.text_address = (TextView)view.findViewById(R.id.text_address);
                view.setTag(vh);
            }else{
                vh = (ViewHolder)view.getTag();
            }
            vh.text_name.setText(PublishNewMessageActivity.infolist.get(i).name);
            vh.text_address.setText(PublishNewMessageActivity.infolist.get(i).address);
            return view;
        }

        class ViewHolder{
            TextView text_name ;
            TextView text_address;

        }

    }
}
