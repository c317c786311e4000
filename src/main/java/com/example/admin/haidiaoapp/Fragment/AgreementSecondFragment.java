/*
 * Second step of the agreement form: shows three image slots, a link that opens the agreement
 * page, and back and OK buttons. Every tap is handed to the listener shared with the first step,
 * which decides what happens next. The host can place chosen images through the bitmap setters or
 * reach the views through the getters. These work only after onCreateView has assigned the views.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.JustWebActivity;
import com.example.admin.haidiaoapp.R;
import com.lidroid.xutils.BitmapUtils;

public class AgreementSecondFragment extends Fragment implements View.OnClickListener{

    /**
     * Set through setSecondCallback; onClick uses it for every handled tap, so it must be set
     * before the user can tap.
     */
    AgreementFirstFragment.AggreementAuthListenner listenner;
    ImageView idCardF;
    ImageView idCardB;
    ImageView takeIdCard;
    Button backBt;
    Button okBt;
    BitmapUtils bitmapUtils;
    /**
     * Must be called only after onCreateView, because the image view fields are assigned there.
     */
    public void setIdCardFBitmap(Bitmap bitmap){
        idCardF.setImageBitmap(bitmap);
    }
    public void setIdCardBBitmap(Bitmap bitmap){
        idCardB.setImageBitmap(bitmap);
    }
    public void setTakeIdCardBitmap(Bitmap bitmap){
        takeIdCard.setImageBitmap(bitmap);
    }
    /**
     * Gives the host direct access to the slot views, for example to load images into them another
     * way.
     */
    public ImageView getIdCardF(){
        return idCardF;
    }
    public ImageView getIdCardB(){
        return idCardB;
    }
    public ImageView getTakeIdCard(){return takeIdCard;}
    public static AgreementSecondFragment newInstance() {
        return new AgreementSecondFragment();
    }

    public AgreementSecondFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_agreement_second, container, false);
        idCardF= (ImageView) v.findViewById(R.id.upload_driver_image);
        idCardB= (ImageView) v.findViewById(R.id.upload_move_image);
        takeIdCard= (ImageView) v.findViewById(R.id.upload_take_pictrue_imagae);
        TextView contract_body= (TextView) v.findViewById(R.id.contract_body);
        // Opens the agreement page in JustWebActivity, with the page address and a screen title
        // passed as extras.
        contract_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(getActivity(),JustWebActivity.class);
                intent.putExtra("url","http://www.company.example/index.php?s=/About/index/type/3.html");
                intent.putExtra("title","发布活动协议");
                startActivity(intent);
            }
        });
        backBt= (Button) v.findViewById(R.id.car_three_back_bt);
        okBt= (Button) v.findViewById(R.id.car_three_ok_bt);
        backBt.setOnClickListener(this);
        okBt.setOnClickListener(this);
        idCardF.setOnClickListener(this);
        idCardB.setOnClickListener(this);
        takeIdCard.setOnClickListener(this);
        return v;
    }

    public void setSecondCallback(AgreementFirstFragment.AggreementAuthListenner listener){
        listenner=listener;
    }

    @Override
    public void onClick(View v) {
        // Each image slot sends its own index (front 0, back 1, third 2) so the host knows which
        // slot to fill; back returns to page 0 and OK passes control to secondCallback.
        switch (v.getId()){
            case R.id.upload_driver_image:
                listenner.howToChangeFragment(0);
                break;
            case R.id.upload_move_image:
                listenner.howToChangeFragment(1);
                break;
            case R.id.upload_take_pictrue_imagae:
                listenner.howToChangeFragment(2);
                break;
            case R.id.car_three_back_bt:
                listenner.moveToPager(0);
                break;
            case R.id.car_three_ok_bt:
                listenner.secondCallback();
                break;
        }
    }
}
