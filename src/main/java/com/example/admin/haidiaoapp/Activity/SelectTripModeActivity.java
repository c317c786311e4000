/*
 * Shows three trip modes for an activity as selectable icons and, for modes 2 and 3, loads the
 * matching vehicles from the server into a container below them. A tap marks one icon as selected,
 * empties the container and sets TripType. The request carries that type and the activity_id extra
 * from the launching intent. A reply with code 1 inflates a list panel into the container; any
 * other code adds a fallback message. Each vehicle row offers a pay button that opens PayActivity,
 * a reserve button, or a disabled full button, depending on its btn_text.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.tripModeBean;
import com.example.admin.haidiaoapp.Dao.tripModeEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/*
    选择出行方式,加载对应的网络请求
    展示给意向乘车人一些可用的选择
    * */
public class SelectTripModeActivity extends HDBaseActivity implements View.OnClickListener, NetUtils.resultCallBack {
    ImageView mode1, mode2, mode3;
    /**
     * Selected mode, 1 to 3; it is set before each request and read again when the reply is drawn.
     */
    int TripType;
    FrameLayout container;
    ListView CarOwnerList;
    /**
     * Vehicles from the latest successful reply; the row adapter and the row click handler read it
     * by position.
     */
    ArrayList<tripModeBean> list;
    TextView noCarTextView;
    TextView category_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trip_mode);
        initView();
        initTitle();
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "出行方式", "");
        title.setOnleftBack();
    }

    private void initView() {
        mode1 = (ImageView) findViewById(R.id.trip_mode_iv1);
        mode2 = (ImageView) findViewById(R.id.trip_mode_iv2);
        mode3 = (ImageView) findViewById(R.id.trip_mode_iv3);

        container = (FrameLayout) findViewById(R.id.trip_layout_container);
        mode1.setOnClickListener(this);
        mode2.setOnClickListener(this);
        mode3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case leaves exactly one icon selected and clears the container before any new
        // content arrives.
        switch (v.getId()) {
            case R.id.trip_mode_iv1:
                mode1.setSelected(true);
                mode2.setSelected(false);
                mode3.setSelected(false);
                container.removeAllViews();
                // Mode 1 only clears the area; no request is sent for it.
                TripType = 1;
                break;
            case R.id.trip_mode_iv2:
                mode1.setSelected(false);
                mode2.setSelected(true);
                mode3.setSelected(false);
                container.removeAllViews();

                TripType = 2;
                doNet();

                break;
            case R.id.trip_mode_iv3:
                mode1.setSelected(false);
                mode2.setSelected(false);
                mode3.setSelected(true);
                container.removeAllViews();

                TripType = 3;
                doNet();
                break;
        }
    }

    private void doNet() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/choseTripType");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
        // activity_id has to come as a string extra on the launching intent.
        params.addQueryStringParameter("activity_id", getIntent().getStringExtra("activity_id"));
        params.addQueryStringParameter("type", String.valueOf(TripType));
        NetUtils.getData(this, params, new tripModeEntity());
    }

    @Override
    public void faild(int i) {

    }

    @Override
    public void succuss(Object o) {
        tripModeEntity entity = (tripModeEntity) o;
        // Code 1 draws the list panel; any other code shows the server message and adds the
        // fallback text instead.
        if (entity.getCode() == 1) {
            list = entity.getList();
            displaySth();
        } else {
            Toast.makeText(this, entity.getMessage(), Toast.LENGTH_SHORT).show();
            ShownoCar();
        }

    }

    private void displaySth() {
        // A new panel is inflated for each reply and added to the container, which the mode tap
        // emptied beforehand.
        View rideView = View.inflate(this, R.layout.ride_car_layout, null);
        CarOwnerList = (ListView) rideView.findViewById(R.id.ride_car_lv);
        category_mode = (TextView) rideView.findViewById(R.id.category_mode);
        CarOwnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row shows a toast with its current passengers, its capacity and the
                // number needed to depart.
                String temp = "已容纳人数：" + list.get(position).getHave_user() + "，可容纳人数：" + list.get(position).getContain_number() + "，可发车人数：" + list.get(position).getLeaves_number();
                Toast.makeText(SelectTripModeActivity.this, temp, Toast.LENGTH_SHORT).show();
            }
        });
        // Type 2 is labelled as a ride-share, and any other type as a shuttle bus.
        if (TripType == 2) {
            category_mode.setText("顺风车");
        } else {
            category_mode.setText("班车");
        }
        // With a null list, ShownoCar adds its text view first, and the empty panel is still added
        // after it.
        if (list != null) {
            CarOwnerList.setAdapter(new myAdapter());
        } else {
            ShownoCar();
        }

        container.addView(rideView);
    }

    void ShownoCar() {
        noCarTextView = new TextView(this);
        // 15 dp is converted to pixels for the current screen; for example, this gives 30 px at a
        // density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics());
        noCarTextView.setPadding(padding, padding, padding, padding);
        noCarTextView.setBackgroundColor(0xffffffff);
        // Only types 2 and 3 set a message; for any other type the white text view is added empty.
        if (TripType == 2) {
            noCarTextView.setText("非常抱歉，现在暂无可供选择的顺风车，请您耐心等待车主拼车，刷新后我们将已短信的方式第一时间通知您！");
        } else if (TripType == 3) {
            noCarTextView.setText("非常抱歉，此活动并为安排班车！您可以选择自驾或顺风车。");
        }
        container.addView(noCarTextView);
    }


    /**
     * Reads the activity's list field directly, so the field must be set before the adapter is
     * attached.
     */
    class myAdapter extends BaseAdapter {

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
            // Rows are recycled but their views are not cached, so every child view is looked up
            // again on each call. Both branches below reset the visibility, text, background and
            // listener that a reused row may still carry.
            if (convertView == null) {
                convertView = View.inflate(SelectTripModeActivity.this, R.layout.ride_car_layout_item, null);
            }
            ImageView view = (ImageView) convertView.findViewById(R.id.car_owner_head);
            TextView realname = (TextView) convertView.findViewById(R.id.car_owner_realname);
            TextView howmuch = (TextView) convertView.findViewById(R.id.car_owner_howmuch);
            TextView date = (TextView) convertView.findViewById(R.id.car_owner_date);
            TextView positon = (TextView) convertView.findViewById(R.id.car_owner_addresss);
            TextView budan = (TextView) convertView.findViewById(R.id.car_owner_budan_tv);
            Button bt = (Button) convertView.findViewById(R.id.car_owner_do_bt);
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.budan_s_parent);

            realname.setText(list.get(position).getRealname());
            howmuch.setText(list.get(position).getCost());
            date.setText("乘车时间" + list.get(position).getTravel_time());
            positon.setText("乘车地点" + list.get(position).getCar_location());
            // A btn_text of "pay" shows the make-up panel with the paid and missing counts, plus a
            // pay button that passes this row's cost to PayActivity.
            if (list.get(position).getBtn_text().equals("pay")) {
                ll.setVisibility(View.VISIBLE);
                bt.setText("付款");
                bt.setBackgroundResource(R.mipmap.car_owner_pay);
                budan.setText("以付" + list.get(position).getHave_pay() + "人,缺" + list.get(position).getNo_pay() + "人，快去补单！");
                // position is final, so the listener reads the row it was built for at the moment
                // of the click.
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectTripModeActivity.this, PayActivity.class);
                        intent.putExtra("cost", list.get(position).getCost());
                        startActivity(intent);
                    }
                });
            } else if (list.get(position).getBtn_text().equals("order")) {
                // An "order" row hides the make-up panel. A full vehicle gets the forbidden
                // background and no click listener; any other vehicle gets the reserve button.
                ll.setVisibility(View.GONE);
                if (list.get(position).is_full()) {
                    bt.setText("已满");
                    bt.setBackgroundResource(R.mipmap.car_owner_forbid);
                    bt.setOnClickListener(null);
                } else {
                    bt.setText("预约");
                    bt.setBackgroundResource(R.mipmap.car_owner_appointment);
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
