/*
 * Second page of a paged car-owner form: it collects the plate province, the plate number and the
 * car type, prefilled from the static SaveSth fields when a plate number was stored earlier. Back
 * moves the pager to page 0. Next checks the three fields in order and shows a toast for the first
 * one that fails. Only on success does it hand the values to the listener, move to page 2 and
 * store them back into SaveSth. The listener must be set through setSecondFragmentListener before
 * either button is tapped.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.SaveSth;

/**
 * 车主认证第二步：车牌（省份简称 + 号码）和车型
 */
public class SecondCarAuthFragment extends Fragment {
    FirstCarAuthFragment.InteralViewListenner listenner;

    Button backBt, nextBt;
    EditText locationEt, numberEt, typeEt;

    public SecondCarAuthFragment() {
        // Required empty public constructor
    }

    /**
     * 与另两步同样的创建方式，这一步不用参数
     */
    public static SecondCarAuthFragment newInstance(String param1, String param2) {
        return new SecondCarAuthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_second_car_auth, container, false);
        locationEt = (EditText) v.findViewById(R.id.car_location_et);
        numberEt = (EditText) v.findViewById(R.id.car_number_et);
        typeEt = (EditText) v.findViewById(R.id.car_type_et);
        backBt = (Button) v.findViewById(R.id.car_two_back_bt);
        nextBt = (Button) v.findViewById(R.id.car_two_next_bt);
        // 上次填过的车辆信息
        if (SaveSth.carId != null) {
            locationEt.setText(SaveSth.carLocation);
            numberEt.setText(SaveSth.carId);
            typeEt.setText(SaveSth.carType);
        }
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenner.moveToPager(0);
            }
        });
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = locationEt.getText().toString().trim();
                // Uppercased before checking, so a lowercase entry like a12345 is accepted as
                // A12345 and stored in that form.
                String number = numberEt.getText().toString().trim().toUpperCase();
                String type = typeEt.getText().toString().trim();
                // 省份简称一个汉字；号码一个字母开头，共6位（新能源7位）字母或数字
                if (!location.matches("[\\u4e00-\\u9fa5]")) {
                    Toast.makeText(getActivity(), "请填写车牌的省份简称（一个汉字）!", Toast.LENGTH_SHORT).show();
                } else if (!number.matches("[A-Z][A-Z0-9]{5,6}")) {
                    Toast.makeText(getActivity(), "请填写正确的车牌号!", Toast.LENGTH_SHORT).show();
                } else if (type.isEmpty()) {
                    Toast.makeText(getActivity(), "请填写车型!", Toast.LENGTH_SHORT).show();
                } else {
                    // The listener receives the trimmed values before the page changes; SaveSth is
                    // updated afterwards, so a later visit to this page shows what was just
                    // accepted.
                    listenner.onSecondButtonOnClick(location, number, type);
                    listenner.moveToPager(2);
                    SaveSth.carLocation = location;
                    SaveSth.carId = number;
                    SaveSth.carType = type;
                }
            }
        });
        return v;
    }

    public void setSecondFragmentListener(FirstCarAuthFragment.InteralViewListenner listener) {
        listenner = listener;
    }
}
