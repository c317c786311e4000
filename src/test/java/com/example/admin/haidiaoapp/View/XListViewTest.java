/*
 * Checks the adapter positions and load-more behaviour of XListView: the header and footer wrap
 * the data, and footer clicks call onLoadMore once per load until stopLoadMore, never after
 * load-more is disabled.
 */
package com.example.admin.haidiaoapp.View;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.example.admin.haidiaoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 各列表点击处理依赖的规则：头部占位置0、数据从1开始；点底部加载更多，加载中不重复，stopLoadMore后可再加载，禁用后不加载
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void headerAtZeroAndFooterLoadsMoreOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView lv = new XListView(activity);
        // An array so the anonymous listener can count calls.
        final int[] loads = {0};
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"甲", "乙"}));
        // The list is attached to a window so that its views are laid out and clickable.
        activity.setContentView(lv);
        // 4 = header + two data rows + footer.
        assertEquals(4, lv.getCount());
        assertFalse(lv.getAdapter().isEnabled(0));
        assertEquals("甲", lv.getItemAtPosition(1));
        assertFalse(lv.getAdapter().isEnabled(3));

        View footer = lv.findViewById(R.id.xlistview_footer_hint_textview);
        footer.performClick();
        // The second click comes while loading, so it must not call onLoadMore again.
        footer.performClick();
        assertEquals(1, loads[0]);
        lv.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads[0]);
        lv.stopLoadMore();
        // After load-more is disabled, a click does nothing and the footer hint is hidden.
        lv.setPullLoadEnable(false);
        footer.performClick();
        assertEquals(2, loads[0]);
        assertEquals(View.GONE, footer.getVisibility());
    }
}
