/*
 * Shows a reminder page whose body depends on the integer "type" extra. Types 2 and 3 each set a
 * carpool payment and refund notice, and type 2 also promises a double refund if the car owner
 * backs out. Any other value keeps the layout's own text. The screen also fills in the phone
 * number and title, and the back image closes it.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;

public class RemindActivity extends Activity{

    private ImageView img_back;
    private TextView phone_number;
    private TextView text_title;
    private int type;
    private TextView text_neirong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);

        initView();
        initListener();
    }

    private void initView(){
        text_neirong = (TextView) findViewById(R.id.text_neirong);

        // A missing extra defaults to 0, which matches neither branch, so the body text is left
        // unchanged.
        type = getIntent().getIntExtra("type",0);
        if(type == 2){
            text_neirong.setText("    "+  "感谢您的参与，请等待其他乘车人员，达到发车人数后，我们将以短信的形式提醒您付款。\n    拼车成功后，如果因车主爽约导致参加活动失败，将双倍返还您的拼车费用，" +
                    "如果因为个人原因不能参加活动将不予退还任何费用！如果因天气原因主办方取消活动，我们将退还您的所有付款。");
        }else if(type == 3){
            text_neirong.setText("    " +  "感谢您的参与，请等待其他乘车人员，达到发车人数后，我们将以短信的形式提醒您付款。\n    拼车成功后，如果因为个人原因不能参加活动将不予退还任何费用！" +
                    "如果因天气原因主办方取消活动，我们将退还您的所有付款。");
        }

        img_back = (ImageView) findViewById(R.id.img_back);
        phone_number = (TextView) findViewById(R.id.phone_number);
        phone_number.setText("400-0000-000");
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("提醒");
    }

    private void initListener(){
        // Back only finishes this screen, returning to whatever launched it.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
