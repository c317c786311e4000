/*
 * Static helpers that turn epoch timestamps into display strings, including a relative "ago" form,
 * check phone, email and http url formats, take file names and extensions from paths, and shrink
 * image files on disk. The time helpers take seconds as a decimal string, except toNormalTime,
 * which takes milliseconds. All of them format in the device's default time zone. Relative labels
 * come from string resources read through the application context.
 */
package com.example.admin.haidiaoapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.example.admin.haidiaoapp.HDApplication;
import com.example.admin.haidiaoapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 转成时间的工具类
 */
public class ToOther {

	/**
	 * Encodes to UTF-8 and decodes with the same charset, so well-formed text comes back equal;
	 * null is returned only if the charset lookup throws.
	 */
	public static String toUTF(String s) {
		String fName = null;
		try {
			byte[] c = s.getBytes("UTF-8");
			fName = new String(c, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fName;
	}

	public static String toTime(String chuo) {
		long timestamp = Long.parseLong(chuo) * 1000;

		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(date);
		return time;
	}

	public static String toSimpleTime(String chuo) {
		long timestamp = Long.parseLong(chuo) * 1000;

		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(date);
		return time;
	}

	public static String toTimeForStyle(String chuo, String style) {

		long timestamp = Long.parseLong(chuo) * 1000;

		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat(style);
		String time = format.format(date);
		return time;
	}

	public static String getAccurateTime(String chuo) {
		String timeResult = null;
		long timestamp = Long.parseLong(chuo) * 1000;
		/**
		 * 现在减去时间戳算出差距时间 如果差距时间大于一天，显示原本时间的常态，反之则显示加工之后的时间
		 * */
		long timeDifferent = System.currentTimeMillis() - timestamp;
		// Bands on milliseconds since the stamp: over 24 hours gives the absolute date, under 3 s
		// the "just" string, under 60 s seconds, under an hour minutes, else hours. A stamp 90 s
		// old gives 90000 / 1000 / 60 = 1 minute. A future stamp makes the difference negative and
		// lands in the "just" branch.
		if (timeDifferent > 86400000) {
			timeResult = toTime(chuo);
		} else {
			if (timeDifferent < 60000) {
				if (timeDifferent < 3000) {
					timeResult = getString(R.string.just);
				} else {
					timeResult = toSecond(timeDifferent);
				}

			} else {
				if (timeDifferent >= 60000 && timeDifferent <3600000) {
					timeResult = toMinutes(timeDifferent);
				} else {
					timeResult = toHour(timeDifferent);
				}
			}
		}

		return timeResult;
	}

	/**
	 * 毫秒到秒
	 */
	private static String toSecond(long chuo) {
		// Integer division truncates, so 59999 ms shows as 59.
		String second = String.valueOf(chuo / 1000) + getString(R.string.second_ago);
		return second;
	}

	/**
	 * 毫秒到分钟
	 */
	public static String toMinutes(long chuo) {
		String minutes = String.valueOf((chuo / 1000 / 60)) + getString(R.string.minutes_ago);
		return minutes;
	}

	/**
	 * 毫秒到小时
	 */
	public static String toHour(long chuo) {
		String hour = String.valueOf((chuo / 1000 / 60 / 60)) + getString(R.string.hour_ago);
		return hour;
	}

	public static String getString(int id) {
		return HDApplication.getInstance().getApplicationContext().getString(id);
	}

	public static String toNormalTime(String chuo) {
		// No multiply by 1000 here, because the string is already milliseconds.
		long timestamp = Long.parseLong(chuo);
		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(date);
		return time;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobile(String mobiles) {
		// Eleven digits: a prefix of 13x, 145 to 147, 176 to 178, 15 plus any digit but 4, or 18x,
		// then eight digits; 13812345678 matches and 15412345678 does not.
		String telRegex = "^((13[0-9])|(14[5-7])|(17[6-8])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证邮箱格式
	 */
	public static boolean isEmail(String Email) {
		String telRegex = "^[A-Za-z0-9][\\w\\-\\.]{1,12}@([\\w\\-]+\\.)+[\\w]{2,3}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(Email);
		return m.matches();
	}

	/**
	 * 验证是完整的url 注意,本方法默认是 http
	 */
	public static boolean isCompleteUrl(String url) {
		// 创建 Pattern 对象
		String regex = "^(http:[^\\n]*)";
		Pattern p = Pattern.compile(regex);
		// 现在创建 matcher 对象
		Matcher m = p.matcher(url);
		// Only the prefix "http:" is accepted, so an https url returns false.
		return m.matches();

	}

	/**
	 * 获取sd卡活着cache的地址
	 */

	public static String getDiskCacheDir(Context context) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}

	/**
	 * 获取扩展名
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// A name with no dot, or ending in one, is returned whole: "a.tar.gz" gives "gz" but
			// "file." gives "file.".
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 获取文件名
	 */
	public static String getFileName(String path) {
		if ((path != null) && (path.length() > 0)) {
			int divi = path.lastIndexOf("/");
			// "a/b/c.mp4" gives "c.mp4", while "a/b/" or a name with no slash comes back
			// unchanged.
			if ((divi > -1) && (divi < (path.length() - 1))) {
				return path.substring(divi + 1);
			}
		}
		return path;
	}

	/**
	 * 把图片压缩到指定文件
	 */
	public static void compress(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(file.toString(), options);
		int dimenssion = options.outWidth > options.outHeight ? options.outWidth
				: options.outHeight;
		// Integer division by 500: a 4000x3000 image gives 8. The decoder rounds down to a power
		// of two and treats values under 1 as 1, so an image under 1000 px on its long side
		// decodes at full size.
		options.inSampleSize = dimenssion / 500;
		options.inJustDecodeBounds = false;
		L.e("compress " + options.inSampleSize);
		Bitmap endB = BitmapFactory.decodeFile(file.toString(), options);
		L.e("压缩以后的的图片高度是：" + endB.getHeight() + "，宽度是："
						+ endB.getWidth());

		// The JPEG goes to a side file first, so the original is deleted only after the write
		// succeeded; the temp file is removed if compression or the rename reports failure.
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(tmp);
			boolean written = endB.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			if (!written) {
				throw new IOException("compress failed");
			}
			if (file.exists()) {
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed");
			}

		} catch (IOException e) {
			tmp.delete();
			e.printStackTrace();
		}

	}

	/**
	 * 把图片压缩到指定文件
	 */
	public static void compress(File file,int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.toString(), options);
		int dimenssion = options.outWidth > options.outHeight ? options.outWidth
				: options.outHeight;
		// size is the target long side and must be nonzero; unlike the one-argument version, this
		// deletes the original before writing the new JPEG.
		options.inSampleSize = dimenssion / size;
		options.inJustDecodeBounds = false;
		L.e("compress " + options.inSampleSize);
		Bitmap endB = BitmapFactory.decodeFile(file.toString(), options);
		L.e("压缩以后的的图片高度是：" + endB.getHeight()
				+ "，宽度是：" + endB.getWidth());

		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			endB.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
