/*
 * Static helpers for great-circle distance in kilometres, hiding the soft keyboard, formatting
 * timestamps, comparing dates, setting status-bar flags and looking up packages. The date
 * comparisons parse "yyyy-MM-dd HH:mm" strings through zhuanDate. They then compare the epoch
 * milliseconds from getDiff, either with the current time or with each other.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolUtils {

	/**
	 * Equatorial radius of the earth in metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	public static double gps2km(double lng_a, double lat_a, double lng_b,
                               double lat_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// The haversine formula on radians gives the central angle, and multiplying by the radius
		// turns it into metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 is integer division and cuts to whole
		// metres: 1234.5678 m becomes 1234, then 1.234 km formats as "1.23".
		s = Math.round(s * 10000) / 10000;
		// Locale.US keeps "." as the separator so Double.valueOf can parse the text; "#.00" writes
		// values under 1 km with no leading zero, such as ".45", which still parses.
		String ss = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(s / 1000);
		return Double.valueOf(ss);
	}

	public static double gps2km(Context context, double lng_b, double lat_b) {

		// The origin comes from the stored "mlat" and "mlon" preferences, which must hold numeric
		// strings; one decimal is kept, so 1234 m gives 1.2.
		double radLat1 = (Double.parseDouble(PreferencesUtils.getString(
				context, "mlat")) * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (Double.parseDouble(PreferencesUtils.getString(context,
				"mlon")) - lng_b)
				* Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		String sss = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US)).format(s / 1000);
		double res = Double.valueOf(sss);
		return res;
	}

	/**
	 * 关闭输入法
	 * 
	 * @param activity
	 *            上下文
	 */
	public static void closeInput(Activity activity) {
		InputMethodManager im = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			im.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			// 可能activity中没有view，就会导致上一行代码抛出空指针错误。
			// 这里不做任何处理。
		}
	}

	public static String formatTimeStamp(String timestamp, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// timestamp is in seconds and is formatted in the default time zone.
		String sd = sdf.format(new Date(Long.parseLong(timestamp) * 1000));
		return sd;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return Date
	 */
	public static Date getNowDate() {
		Date date = new Date();
		return date;

	}

	/**
	 * 将时间转换成毫秒
	 */
	public static long getDiff(Date date) {
		return date.getTime();
	}

	/**
	 * 比较当前时间 和目标时间 谁比较大 (目标时间大 true,反之 false)
	 * 
	 * @param date
	 *            目标时间 格式：yyyy-MM-dd HH:mm
	 * @return boolean
	 */
	public static boolean biJiaoDQRQ(String date) {

		Date userDate = zhuanDate(date, "yyyy-MM-dd HH:mm");

		Date systemDate = getDate();

		// The test is strictly greater, so a target equal to now returns false.
		return getDiff(userDate) > getDiff(systemDate);

	}

	/**
	 * 比较当前时间 和目标时间 谁比较大 (目标时间大 true,反之 false)
	 * 
	 * @param date
	 *            目标时间对象Date
	 * @return boolean
	 */
	public static boolean biJiaoDQRQ(Date date) {

		Date systemDate = getDate();

		return getDiff(date) > getDiff(systemDate);

	}

	/**
	 * 比较2个时间字符串的大小 (date1时间大 true,反之 false)
	 * 
	 * 格式：yyyy-MM-dd HH:mm
	 * 
	 * @return boolean
	 */
	public static boolean biJiaoTwoDate(String date1, String date2) {

		Date d1 = zhuanDate(date1, "yyyy-MM-dd HH:mm");

		Date d2 = zhuanDate(date2, "yyyy-MM-dd HH:mm");
		return getDiff(d1) > getDiff(d2);

	}

	/**
	 * 比较date1时间字符串，和 给予date2的大小 (date1时间大 true,反之 false)
	 * 
	 * @return boolean
	 */
	public static boolean biJiaoTwoDate(String date1, Date date2) {

		Date d1 = zhuanDate(date1, "yyyy-MM-dd HH:mm");

		return getDiff(d1) > getDiff(date2);

	}

	/**
	 * 将一个类型的时间格式转换成其他类型 来自String 目标type
	 * 
	 * @return Date
	 */
	public static Date zhuanDate(String date, String format) {
		SimpleDateFormat sd = new SimpleDateFormat(format);
		Date date1 = null;
		try {
			// parse reads from the start and may ignore trailing text; on a parse error null is
			// returned, so the biJiao methods need strings that match the pattern.
			date1 = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;

	}

	/**
	 * 获取当前系统时间
	 * 
	 * @return Date
	 */
	public static Date getDate() {
		Date date = new Date();

		return date;

	}

	/**
	 * 设置状态栏透明
	 */
	public static void setTitleIn(Activity context) {

		context.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		context.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

	}

	/**
	 * 判断是否安装了某个应用（如百度地图、高德地图）
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that is turned into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
