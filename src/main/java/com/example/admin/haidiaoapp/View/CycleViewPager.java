/*
 * A Fragment that shows a list of ImageViews in a ViewPager, with a row of dot indicators and
 * optional auto-advance. The caller sets the cycle and wheel flags, then calls setData, which
 * builds one dot per real image, attaches the adapter and selects the first real page.
 * onPageSelected maps the placeholder pages at both ends onto real positions in currentPosition.
 * When scrolling goes idle, the pager jumps there without animation. A handler reposts a Runnable
 * every time milliseconds to advance one page, and clicks report the ADInfo matching
 * currentPosition.
 */
package com.example.admin.haidiaoapp.View;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.admin.haidiaoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播（放在布局的fragment标签中，由getFragmentManager()查找）。
 * 循环时传入的图片为：最后一张、全部图片、第一张，页面位置1对应第一张图；
 * 滑到两端的占位页时无动画跳回对应的真实页。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Starts as an empty list so that size checks in the runnable and the adapter work before
     * setData is called.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ADInfo> infos;
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private ImageCycleViewListener mImageCycleViewListener;
    private CycleViewPagerHandler handler;
    private boolean isCycle = false;
    private boolean isWheel = false;
    // 自动轮播的间隔（毫秒）
    private int time = 5000;
    /**
     * Page position after placeholder mapping. In cycle mode it stays within 1 to size - 2.
     */
    private int currentPosition = 0;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isWheel && getActivity() != null && imageViews.size() > 1) {
                // Example: with 5 views (3 images plus 2 placeholders) and currentPosition 3, the
                // next item is 4, the trailing placeholder. onPageSelected maps it to 1, and the
                // idle state then jumps there.
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
                // Reposts itself, so one post keeps the rotation going until isWheel is false or
                // the callback is removed.
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        // The handler and indicatorLayout only exist after this runs, so setWheel and setData must
        // be called after the view is created.
        handler = new CycleViewPagerHandler(getActivity());
        return view;
    }

    /**
     * When cycle mode is on, views must already include the two placeholder pages, and setCycle
     * must be called first, because the dot count and the start page depend on it. list is indexed
     * by real image, so it has one entry per dot.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        mImageCycleViewListener = listener;
        infos = list;
        imageViews = views;
        // Example: 3 images in cycle mode arrive as 5 views, which gives 3 dots.
        int ivSize = isCycle ? views.size() - 2 : views.size();
        indicatorLayout.removeAllViews();
        indicators = new ImageView[ivSize];
        for (int i = 0; i < ivSize; i++) {
            indicators[i] = new ImageView(getActivity());
            indicators[i].setPadding(5, 0, 5, 0);
            indicatorLayout.addView(indicators[i]);
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        // Starts on the first real image: page 1 when cycling, page 0 otherwise.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition);
        setIndicator(currentPosition);
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 是否自动轮播
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Removing first leaves at most one pending post, so repeated calls do not speed up the
        // rotation.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    public boolean isWheel() {
        return isWheel;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 指示点放在底部居中
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = indicatorLayout.getPaddingBottom();
        indicatorLayout.setLayoutParams(params);
    }

    private void setIndicator(int position) {
        // Converts a page position into a dot index, so in cycle mode page 1 lights dot 0.
        int selected = isCycle ? position - 1 : position;
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == selected ? R.drawable.icon_point_pre : R.drawable.icon_point);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With 5 views, max is 4. Landing on placeholder page 0 maps to 3 (the last real image),
        // and landing on page 4 maps to 1 (the first).
        int max = imageViews.size() - 1;
        currentPosition = position;
        if (isCycle) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
        }
        setIndicator(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // 手指拖动时暂停自动轮播
            handler.removeCallbacks(runnable);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once the swipe settles, a placeholder page is replaced by its real counterpart
            // without animation, which makes the loop look unbroken.
            if (viewPager.getCurrentItem() != currentPosition) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            // Restarts the timer that was paused while dragging, but only if auto play is on.
            setWheel(isWheel);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroyView() {
        // Removes pending posts so the runnable does not run after the view is gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The caller's ImageView objects are reused: each call adds the list's own view to the
            // container, and destroyItem removes it again.
            ImageView v = imageViews.get(position);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        // Reads currentPosition rather than the position captured for this view,
                        // so a placeholder page reports its real image. In cycle mode the info
                        // index subtracts one.
                        mImageCycleViewListener.onImageClick(infos.get(isCycle ? currentPosition - 1 : currentPosition), currentPosition, v);
                    }
                }
            });
            container.addView(v);
            return v;
        }
    }

    /**
     * 轮播图点击回调，position为页面位置（循环时从1开始）
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
