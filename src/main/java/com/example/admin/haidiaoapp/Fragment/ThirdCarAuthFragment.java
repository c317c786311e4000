/*
 * Runs the last step of the car-owner sign-up, with three image slots, back and confirm buttons,
 * and a link to an agreement page. Every button and image tap goes to the shared
 * InteralViewListenner. The image slots send howToChangeFragment with 0, 1 or 2, back sends
 * moveToPager(1), and confirm sends onThitdButtonOnClick. The host shows picked images through the
 * Bitmap setters. The listener must be set with setThirdFragmentListener before any tap.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.JustWebActivity;
import com.example.admin.haidiaoapp.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class ThirdCarAuthFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The same callback type as FirstCarAuthFragment, so one host object can drive both steps.
     */
    FirstCarAuthFragment.InteralViewListenner listenner;

    private String mParam1;
    private String mParam2;

    ImageView driveIv;
    ImageView moveIv;
    ImageView takePictrueIv;
    Button backBt, okBt;
    FrameLayout driveFl, moveFl;
    BitmapUtils bitmapUtils;

    /**
     * The Bitmap overloads display an image in views found in onCreateView. The ImageView
     * overloads instead replace the stored reference.
     */
    public void setDriveIv(Bitmap bitmap) {
        driveIv.setImageBitmap(bitmap);
    }

    public ImageView getDriveIv() {
        return driveIv;
    }

    /**
     * Swapping the reference changes which view later Bitmap setters draw into, but not the layout
     * itself.
     */
    public void setDriveIv(ImageView driveIv) {
        this.driveIv = driveIv;
    }

    public ImageView getMoveIv() {
        return moveIv;
    }

    public void setMoveIv(ImageView moveIv) {
        this.moveIv = moveIv;
    }

    public ImageView getTakePictrueIv() {
        return takePictrueIv;
    }

    public void setTakePictrueIv(ImageView takePictrueIv) {
        this.takePictrueIv = takePictrueIv;
    }

    public void setMoveIv(Bitmap bitmap) {
        moveIv.setImageBitmap(bitmap);
    }

    public void setTakePictrueIv(Bitmap bitmap) {
        takePictrueIv.setImageBitmap(bitmap);
    }

    private TextView contract_body;

    public ThirdCarAuthFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ThirdCarAuthFragment.
     */
    public static ThirdCarAuthFragment newInstance(String param1, String param2) {
        ThirdCarAuthFragment fragment = new ThirdCarAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // getActivity() is used here, so the fragment must already be attached when onCreate runs.
        bitmapUtils = new BitmapUtils(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_third_car_auth, container, false);
        driveIv = (ImageView) v.findViewById(R.id.upload_driver_image);
        moveIv = (ImageView) v.findViewById(R.id.upload_move_image);
        takePictrueIv = (ImageView) v.findViewById(R.id.upload_take_pictrue_imagae);
        contract_body = (TextView) v.findViewById(R.id.contract_body);
        // Opens JustWebActivity with "url" and "title" extras to show the agreement page.
        contract_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JustWebActivity.class);
                intent.putExtra("url", "http://www.app-site.example/index.php?s=/About/index/type/2.html");
                intent.putExtra("title", "合乘协议");
                startActivity(intent);
            }
        });
        backBt = (Button) v.findViewById(R.id.car_three_back_bt);
        okBt = (Button) v.findViewById(R.id.car_three_ok_bt);
        backBt.setOnClickListener(this);
        okBt.setOnClickListener(this);
        driveIv.setOnClickListener(this);
        moveIv.setOnClickListener(this);
        takePictrueIv.setOnClickListener(this);
        return v;
    }

    public void setThirdFragmentListener(FirstCarAuthFragment.InteralViewListenner listener) {
        listenner = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_driver_image:
                // The three image slots map to flags 0, 1 and 2, in the order driveIv, moveIv,
                // takePictrueIv.
                listenner.howToChangeFragment(0);
                break;
            case R.id.upload_move_image:
                listenner.howToChangeFragment(1);
                break;
            case R.id.upload_take_pictrue_imagae:
                listenner.howToChangeFragment(2);
                break;
            case R.id.car_three_back_bt:
                // Goes back to pager index 1, the same page the first step moves to.
                listenner.moveToPager(1);

                break;
            case R.id.car_three_ok_bt:
                // All three strings are empty, so the listener gets no image data from this call.
                listenner.onThitdButtonOnClick("", "", "");
                break;
            default:
                break;
        }
    }
}
