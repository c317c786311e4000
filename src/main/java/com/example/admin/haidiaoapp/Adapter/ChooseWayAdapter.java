/*
 * Lists ride offers with a price, travel time, pickup place, a name, an avatar and a 1 to 5 star
 * level, and hands every pay tap to the Callback given at construction. The adapter is itself the
 * click listener for each pay button and tags the button with the item id, so the callback can
 * tell from the clicked view which offer was chosen. Offers marked full show a "已满" button with
 * the forbid background and no listener.
 */
package com.example.admin.haidiaoapp.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.ChooseWayList;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ChooseWayAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Receives every pay tap forwarded by onClick; the caller reads the offer id from the view's
     * tag.
     */
    private Callback mCallback;
    private ArrayList<ChooseWayList> datas;
    private LayoutInflater inflater;
    private Context context;
    private int activity_id;
    private  AlertDialog myAlertDialog;

    private AlertDialog dialog;
    private  int btn_flag=101;
    private int fuOryu;
    private int type;

    public ChooseWayAdapter(Context context, int activity_id, ArrayList<ChooseWayList> datas, int type, Callback mCallback) {
        this.context = context;
        this.mCallback = mCallback;
        this.activity_id = activity_id;
       this.datas=datas;
       this.type=type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        mCallback.click(view);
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

        ViewHolder vh;
        // Rows are inflated once and then reused through the ViewHolder tag, so every field below
        // must be set on each bind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_chooseway, null);
            vh = new ViewHolder();
            vh.lay_chooseway = (LinearLayout) view.findViewById(R.id.lay_chooseway);
            vh.img_head = (CircleImageView) view.findViewById(R.id.img_head);
            vh.text_name = (TextView) view.findViewById(R.id.text_name);
            vh.text_pice = (TextView) view.findViewById(R.id.text_pice);
            vh.text_time = (TextView) view.findViewById(R.id.text_time);
            vh.text_address = (TextView)view.findViewById(R.id.text_address);
            vh.text_budan = (TextView)view.findViewById(R.id.text_budan);
            vh.btn_pay = (Button)view.findViewById(R.id.btn_pay);
            vh.pay_background = vh.btn_pay.getBackground();
            vh.text_xingji=(TextView)view.findViewById(R.id.text_xingji);
           view.setTag(vh);
            AutoUtils.autoSize(view);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // map the driver's credit score to a 1-5 star level
        if(datas.get(i).getCar_credit()>=0&&datas.get(i).getCar_credit()<=20){vh.text_xingji.setText("1");}
        else if (datas.get(i).getCar_credit()>=21&&datas.get(i).getCar_credit()<=40){vh.text_xingji.setText("2");}
        else if(datas.get(i).getCar_credit()>=41&&datas.get(i).getCar_credit()<=60){vh.text_xingji.setText("3");}
        else if(datas.get(i).getCar_credit()>=61&&datas.get(i).getCar_credit()<=80){vh.text_xingji.setText("4");}
        else if(datas.get(i).getCar_credit()>=81&&datas.get(i).getCar_credit()<=100){vh.text_xingji.setText("5");}
        else if(datas.get(i).getCar_credit()>100){vh.text_xingji.setText("5");}

       // Type 3 replaces the person's name with the fixed label 班车 on every row; other types show
       // realname.
       if(type==3){
           vh.text_name.setText("班车");
       }else{
           vh.text_name.setText(datas.get(i).getRealname());
       }

        // The price is prefixed with the full-width yen sign and printed as the raw cost value,
        // with no rounding or formatting.
        vh.text_pice.setText("￥" + datas.get(i).getCost());
        vh.text_time.setText("乘车时间:" + ToolUtils.formatTimeStamp(datas.get(i).getTravel_time(), "yyyy-MM-dd HH:mm"));
        vh.text_address.setText("乘车地点:" + datas.get(i).getCar_location());
        // An empty face_pic, or any exception while reading or loading it, falls back to the
        // bundled head image; otherwise a new BitmapUtils loads the URL into the circular view.
        try {
            if (!datas.get(i).getFace_pic().isEmpty()) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(vh.img_head, datas.get(i).getFace_pic());
            } else {
                vh.img_head.setImageResource(R.mipmap.head);
            }
        } catch (Exception e) {
            vh.img_head.setImageResource(R.mipmap.head);
        }
        // Both branches set the text, background and listener, because a recycled row may still
        // show the full or payable state of an earlier offer.
        if (datas.get(i).is_full() == true) {
            vh.btn_pay.setText("已满");
            vh.btn_pay.setBackgroundResource(R.mipmap.car_owner_forbid);
            // a recycled row may still carry the pay listener of another item
            vh.btn_pay.setOnClickListener(null);
        } else {
            vh.btn_pay.setText("付款");
            // The background saved at inflation restores the pay look on a reused row that last
            // showed the forbid image.
            vh.btn_pay.setBackgroundDrawable(vh.pay_background);
            // The id tag is what lets the shared onClick and the Callback tell which offer's
            // button was pressed.
            vh.btn_pay.setTag(datas.get(i).getId());
            vh.btn_pay.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Besides the child views, keeps the pay button's inflated background so that it survives
     * being replaced by the full-offer image.
     */
    static class ViewHolder {
        LinearLayout lay_chooseway;
        CircleImageView img_head;
        TextView text_pice;
        TextView text_name;
        TextView text_time;
        TextView text_address;
        TextView text_budan;
        Button btn_pay;
        Drawable pay_background;
        TextView text_xingji;
    }

    /**
     * Implemented by the host to handle a pay tap; v is the pay button, and its tag holds the
     * offer id.
     */
    public interface Callback {
        void click(View v);
    }

}
