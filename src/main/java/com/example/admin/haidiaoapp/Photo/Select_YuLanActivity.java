/*
 * Previews the bitmaps in the shared BimpList.bimapList one page at a time and lets the user
 * delete the one shown. A delete removes the same index from both bimapList and strPath, so the
 * two lists stay aligned. It then rebuilds the pager, or closes the screen once nothing is left.
 * Tapping an image, like the back key, closes the screen with a fade.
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
import com.example.admin.haidiaoapp.View.TouchImageView;
import com.example.admin.haidiaoapp.utils.ToolUtils;

public class Select_YuLanActivity extends Activity {
    private Button btn_choose_finish;
    private ViewPager viewPager;
    private TextView tv_choose_pic;
    private ImageView iv_choose_state;
    PagerAdapter apter;
    private Context context;
    private Button tv_title;

    /**
     * Sized from the bitmap count when the activity object is created. Deletions shrink the list
     * but not this array, so page indexes stay within its bounds.
     */
    private ImageView[] mImageViews = new ImageView[BimpList.bimapList.size()];
    private int posi;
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
        posi = getIntent().getIntExtra("posi",0);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        tv_choose_pic = (TextView) findViewById(R.id.tv_choose_pic);
        tv_title = (Button) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        // This is a one-based counter, so posi 0 with 3 bitmaps shows "1/3".
        tv_choose_pic.setText((posi+1)+"/"+ BimpList.bimapList.size());
        iv_choose_state = (ImageView) findViewById(R.id.iv_choose_state);
        iv_choose_state.setVisibility(View.GONE);
        btn_choose_finish = (Button) findViewById(R.id.btn_choose_finish);

        btn_choose_finish.setText("删除");

        apter = new PagerAdapter() {
            @Override
            public int getCount() {
                return BimpList.bimapList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                TouchImageView imageView = new TouchImageView(getApplicationContext());

                // A special click on the image goes through the same fade-out close as the back
                // key.
                imageView.setSpecialOnClickListener(new TouchImageView.SpecialOnClickListener() {
                    @Override
                    public void onSpecialClick(View v) {
                        onBackPressed();
                    }
                });
                imageView.setImageBitmap(BimpList.bimapList.get(position));
                container.addView(imageView);
                mImageViews[position] = imageView;
                return imageView;

            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews[position]);
            }
        };

        viewPager.setAdapter(apter);
        viewPager.setCurrentItem(posi);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs right after finish so the closing uses a fade instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initData() {

    }

    private void initListener() {
        btn_choose_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one bitmap left, deleting it empties the lists, so the preview closes
                // instead of showing an empty pager.
                if (BimpList.bimapList.size() == 1){
                    // getCurrentItem is unchanged between these two removals, so both lists lose
                    // the same index.
                    BimpList.bimapList.remove(viewPager.getCurrentItem());
                    BimpList.strPath.remove(viewPager.getCurrentItem());
                    finish();
                }else {
                    BimpList.bimapList.remove(viewPager.getCurrentItem());
                    BimpList.strPath.remove(viewPager.getCurrentItem());
                    // Setting the adapter again makes the pager rebuild its pages from the
                    // shortened list.
                    viewPager.setAdapter(apter);
                    apter.notifyDataSetChanged();
                    // The total now reflects the removal, so 3 bitmaps become 2 and the counter
                    // reads "n/2".
                    tv_choose_pic.setText((viewPager.getCurrentItem()+1)+"/"+ BimpList.bimapList.size() );
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the live list size, so the total stays right after deletions.
                tv_choose_pic.setText((position+1)+"/"+ BimpList.bimapList.size() );

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
