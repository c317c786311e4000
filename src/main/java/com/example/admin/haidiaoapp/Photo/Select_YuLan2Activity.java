/*
 * Shows a swipeable full-screen preview of images whose paths come in the launching intent's
 * "path" extra, opening at the index in "posi". initView reads those extras first, because the
 * counter text, the view cache array and the pager adapter all depend on them. initListener then
 * keeps the current/total counter in step as pages change, and the back icon closes the screen.
 * The bottom button is kept invisible, so its click handler only refreshes the counter.
 */
package com.example.admin.haidiaoapp.Photo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;

public class Select_YuLan2Activity extends Activity {
    private Button btn_choose_finish;
    private ViewPager viewPager;
    private TextView tv_choose_pic;
    private ImageView iv_choose_state;

    PagerAdapter apter;
    private Context context;
    private TextView tv_title;

    /**
     * Holds the view built for each page index, so destroyItem can remove the same view that
     * instantiateItem added.
     */
    private ImageView[] mImageViews;
    private int posi;
    private int size;
    private String[] strs;
    private ImageView iv_back;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_big_images);
        context = this;
        ToolUtils.setTitleIn(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        bitmapUtils = new BitmapUtils(this);
        posi = getIntent().getIntExtra("posi",0);
        strs = getIntent().getStringArrayExtra("path");
        // The "path" extra must be present, since a missing one leaves strs null and this length
        // read fails.
        size = strs.length;

        mImageViews = new ImageView[strs.length];

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("查看图片");

        viewPager = (ViewPager) findViewById(R.id.vp_content);

        tv_choose_pic = (TextView) findViewById(R.id.tv_choose_pic);
        // The counter is one-based, so posi 2 with 5 paths shows "3/5".
        tv_choose_pic.setText((posi+1)+"/"+size);
        iv_choose_state = (ImageView) findViewById(R.id.iv_choose_state);
        iv_choose_state.setVisibility(View.GONE);
        btn_choose_finish = (Button) findViewById(R.id.btn_choose_finish);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        btn_choose_finish.setText("删除");
        btn_choose_finish.setVisibility(View.INVISIBLE);

        apter = new PagerAdapter() {
            @Override
            public int getCount() {
                return strs.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page is a zoomable PhotoView, and BitmapUtils loads its image from the path
                // at that index.
                PhotoView imageView = new PhotoView(getApplicationContext());

                bitmapUtils.display(imageView,strs[position]);
                container.addView(imageView);
                mImageViews[position] = imageView;
                return imageView;

            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view by its position in the cache rather than the passed object;
                // both refer to the view stored for that index.
                container.removeView(mImageViews[position]);
            }
        };

        viewPager.setAdapter(apter);
        // Jumps to the requested start page only after the adapter is attached, because
        // setCurrentItem needs pages to select from.
        viewPager.setCurrentItem(posi);
    }

    private void initData() {

    }

    private void initListener() {
        btn_choose_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_choose_pic.setText((viewPager.getCurrentItem()+1)+"/"+size );
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same one-based format as the first counter text.
                tv_choose_pic.setText((position+1)+"/"+size );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
