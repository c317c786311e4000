/*
 * Tests the utility rules that screens rely on: ID card validation with its error message, how
 * list stopping depends on the page number, and reading update info and downloading the APK over
 * the network. check() calls formatIdcard and then IDCardValidate, and the tests read the static
 * errorInfo after a failure. Two tests switch the default locale or parse dates, and restore or
 * keep the JVM state as they found it.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Environment;

import com.example.admin.haidiaoapp.Dao.UpdataInfo;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 工具类里各个界面依赖的规则：身份证校验、列表按页停止、更新信息的解析和下载
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @BeforeClass
    public static void server() {
        // Started before any test, because the update test reads its XML and APK over the network.
        StubServer.ensureStarted();
    }

    /** 与InuseresActivity相同的调用：formatIdcard后校验，失败时读errorInfo */
    private static boolean check(String id) {
        // IDCardValidate returns false on failure and leaves the reason in the static errorInfo,
        // which stays set until the next call.
        return IdCheckUtil.IDCardValidate(IdCheckUtil.formatIdcard(id));
    }

    @Test
    public void idCardRegionDateAndCheckDigit() {
        // A trailing lowercase x check digit passes.
        assertTrue(check("11010519491231002x"));
        // 正确的是440301199003071230
        assertFalse(check("440301199003071231"));
        assertTrue(IdCheckUtil.errorInfo.contains("不是合法"));
        // 2月30日，校验码本身是对的
        assertFalse(check("110105200002300015"));
        assertTrue(IdCheckUtil.errorInfo.contains("出生日期"));
        // The same number as the valid one except for its first two digits, so only the region
        // check can reject it.
        assertFalse(check("990301199003071230"));
        assertTrue(IdCheckUtil.errorInfo.contains("地区"));
    }

    @Test
    public void firstPageStopsRefreshLaterPagesStopLoadMore() {
        final List<String> calls = new ArrayList<String>();
        // Overrides record the calls instead of changing the view, so the order can be asserted.
        XListView lv = new XListView(RuntimeEnvironment.getApplication()) {
            @Override
            public void stopRefresh() {
                calls.add("refresh");
            }

            @Override
            public void stopLoadMore() {
                calls.add("more");
            }

            @Override
            public void setRefreshTime(String time) {
                calls.add("time");
            }
        };
        // Page 1 calls stopRefresh and setRefreshTime; page 3 only calls stopLoadMore.
        HDHelper.getHdHelper().stopXListView(lv, 1);
        HDHelper.getHdHelper().stopXListView(lv, 3);
        // 失败的加载更多退回一页,下次再请求那一页;第 1 页不动
        assertEquals(1, HDHelper.getHdHelper().stopXListViewForFaild(lv, 1));
        assertEquals(1, HDHelper.getHdHelper().stopXListViewForFaild(lv, 2));
        assertEquals("[refresh, time, more, refresh, more]", calls.toString());
    }

    /** 与MainActivity.CheckVersionTask/downLoadApk相同：url_server的XML → UpdataInfoParser → DownLoadManager */
    @Test
    public void updateXmlIsParsedAndApkDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InputStream is = new URL(app.getString(R.string.url_server)).openStream();
        UpdataInfo info = UpdataInfoParser.getUpdataInfo(is);
        is.close();
        assertEquals("1.0", info.getVersion());
        assertTrue(info.getDescription().contains("修复已知问题"));
        assertTrue(info.getUrl().endsWith("/update/haidiao.apk"));

        // Marks external storage as mounted before the download runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProgressDialog pd = new ProgressDialog(app);
        File apk = DownLoadManager.getFileFromServer(info.getUrl(), pd);
        assertTrue(apk.length() > 0);
        // Progress is counted in bytes: it ends equal to the file length and to the dialog's max.
        assertEquals(apk.length(), pd.getProgress());
        assertEquals(pd.getMax(), pd.getProgress());
    }

    /** 论坛行里的距离(公里):逗号做小数点的系统里也要算得出 */
    @Test
    public void distanceInKilometresUnderACommaLocale() {
        Locale before = Locale.getDefault();
        // German formatting writes decimals with a comma, which would break parsing of any number
        // first formatted as text.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 0.01° of latitude is about 111 km × 0.01 = 1.11 km; the longitudes are equal.
            assertEquals(1.11, ToolUtils.gps2km(120, 36, 120, 36.01), 0.001);
        } finally {
            // The locale is restored in finally so later tests keep the original default even if
            // the assertion fails.
            Locale.setDefault(before);
        }
    }

    /** 发布活动时比较起止时间:时间是 24 小时制,中午 12 点不是零点 */
    @Test
    public void noonStartIsLaterThanAMorningStop() {
        // Read with a 12-hour clock, 12:30 would become 00:30 and come before 05:00, so a true
        // result shows 24-hour parsing.
        assertTrue(ToolUtils.biJiaoTwoDate("2030-06-01 12:30", "2030-06-01 05:00"));
    }
}
