/*
 * Shows a screen telling the user their car owner verification was cancelled, with a back button
 * and a phone button in the title bar. An "agreement" extra of 1 replaces the body text with a
 * message about publishing rights. A missing extra defaults to -100 and keeps the layout's text.
 * The phone button opens a dialog with no background dimming, and its call button dials the number
 * shown in the dialog.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class CarOwnerCancleActivity extends HDBaseActivity {

    TextView right, center, left,textone;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_cancle);
        ToolUtils.setTitleIn(CarOwnerCancleActivity.this);
        initView();

        initEvent();
    }

    private void initView() {
        textone = (TextView) findViewById(R.id.textone);
        center = (TextView) findViewById(R.id.center_text);
        left = (TextView) findViewById(R.id.left_button);
        left.setBackgroundResource(R.mipmap.goback);
        right = (TextView) findViewById(R.id.right_button);
        center = (TextView) findViewById(R.id.center_text);


    }

    private void initEvent() {
        // Only the value 1 changes the text; any other value, including the -100 default, keeps
        // the text from the layout.
        int isInter = getIntent().getIntExtra("agreement", -100);
        if (isInter == 1){
           textone.setText("您的发布活动资格已被取消，详情请联系客服！");
        }
        center.setText("认证资格被取消");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOwnerCancleActivity.this.finish();
            }
        });
        right.setBackgroundResource(R.mipmap.phone_diao);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shouCall();

            }
        });
    }

    /**
     * The dialog is shown first and its window content set afterwards, so the custom layout takes
     * the place of the default alert content.
     */
    private void shouCall() {
        dialog = new AlertDialog.Builder(CarOwnerCancleActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp =window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount=0.0f;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_tell_diao);
        final TextView phonenumber = (TextView) window.findViewById(R.id.phone_number);
        phonenumber.setText("400-0000-000");
        TextView text_quxiao = (TextView) window.findViewById(R.id.text_quxiao);
        text_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView text_hujiao = (TextView) window.findViewById(R.id.text_hujiao);
        text_hujiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission. The number is read from the text view so the dialled
                // number matches the one shown.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber.getText()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
