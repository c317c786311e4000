/*
 * A ListView with a pull-to-refresh header and a load-more footer, both reported through
 * IXListViewListener. While the list is at the top, onTouchEvent resizes the header's content as
 * the finger moves. On release it either starts a refresh or collapses the header. Tapping the
 * footer hint starts loading, and so does scrolling that stops on the last position. The caller
 * ends each request with stopRefresh or stopLoadMore, which clear the busy flags that block
 * repeats.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;

/**
 * 带下拉刷新头部和加载更多底部的ListView。
 * 头部固定在位置0，数据从位置1开始，底部在数据之后；头部和底部都不响应条目点击。
 * 下拉头部超过其高度后松手触发onRefresh；点击底部或滚动停在底部时触发onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    // 手指移动距离与头部拉出高度之比
    private final static float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    /**
     * The listener set from outside. The list stays registered as its own scroll listener and
     * forwards events here.
     */
    private OnScrollListener mScrollListener;
    private View mHeaderContent;
    private TextView mHeaderHint, mHeaderTime, mFooterHint;
    // 头部完全拉出（正在刷新时）的高度
    private int mHeaderHeight;
    /**
     * Raw Y of the previous touch event. -1 means there is no reference yet, so the first move
     * counts as 0.
     */
    private float mLastY = -1;
    /**
     * mPullRefreshing and mPullLoading mark a request in progress until the matching stop method
     * clears them.
     */
    private boolean mEnablePullRefresh = true, mPullRefreshing;
    private boolean mEnablePullLoad = true, mPullLoading, mEnableAutoLoad = true;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the override below only stores the listener.
        super.setOnScrollListener(this);
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // 60dp converted to pixels; for example, 120px at density 2.0.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // Passing false for isSelectable keeps the header, and below the footer, out of item
        // clicks.
        addHeaderView(header, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener rather than registering it, so the list still sees scroll state
        // changes for auto loading.
        mScrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Clears a running refresh first, so setHeaderHeight goes back to updating the hint
            // text.
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also clears any load in progress and resets the footer text, whatever the new state.
        mPullLoading = false;
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 滚动停在底部时是否自动加载更多
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新：" + time);
    }

    /**
     * 重新显示底部（查看更多）
     */
    public void setFoter() {
        setPullLoadEnable(true);
    }

    /**
     * 隐藏头部和底部，不再下拉刷新和加载更多（头部仍占位置0）
     */
    public void hintHeadAndFoot() {
        setPullRefreshEnable(false);
        setPullLoadEnable(false);
    }

    public void showHeadAndFoor() {
        setPullRefreshEnable(true);
        setPullLoadEnable(true);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights from dragging upward are clamped to 0.
        mHeaderContent.getLayoutParams().height = Math.max(height, 0);
        mHeaderContent.requestLayout();
        if (!mPullRefreshing) {
            // The hint changes once the header passes its full height, which matches the release
            // threshold in onTouchEvent.
            mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // mPullRefreshing is set first so setHeaderHeight leaves the hint alone; the refreshing
        // text then replaces it.
        setHeaderHeight(mHeaderHeight);
        mHeaderHint.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Blocks repeat requests from the click and from auto load while one is running or while
        // loading is disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling stops during a refresh, so the header stays at full height until
        // stopRefresh.
        if (mEnablePullRefresh && !mPullRefreshing) {
            int visible = mHeaderContent.getLayoutParams().height;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a 90px finger move adds 90 / 1.8 = 50px of header.
                    float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                    mLastY = ev.getRawY();
                    // Pulls only while the header row is at the top. Once the header is open,
                    // moving up shrinks it instead of scrolling the list.
                    if (getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
                        setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
                        // Keeps the list pinned to the top while the header resizes. Returning
                        // true stops the list from scrolling as well.
                        setSelection(0);
                        return true;
                    }
                    break;
                // Up, cancel and every other action end the pull: past full height the list
                // refreshes, and anything less collapses the header.
                default:
                    mLastY = -1;
                    if (visible > mHeaderHeight) {
                        startRefresh();
                    } else if (visible > 0) {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // getCount includes the header and footer, so the last position is the footer; stopping
        // there starts a load.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
