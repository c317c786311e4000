/*
 * Compares dot-separated version strings segment by segment, returning 1, 0 or -1.
 */
package com.example.admin.haidiaoapp.utils;

public class VersionUtils {
	public static int compareVersion(String version1, String version2) {
		int comparisonResult = 1;

		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		// 循环判断每位的大小
		for (int index = 0; index < Math.min(version1Array.length, version2Array.length); index++) {
			if (getInt(version1Array[index]) > getInt(version2Array[index])) {
				return comparisonResult;
			}
			if (getInt(version1Array[index]) < getInt(version2Array[index])) {
				comparisonResult = -1;
				return comparisonResult;
			}
		}
		// 前面各位相同时，位数多的版本较大
		if (version1Array.length <= version2Array.length) {
			comparisonResult = version1Array.length < version2Array.length ? -1 : 0;
		}
		return comparisonResult;

	}

	/**
	 * 获取整数值，非数字时取首字符的编码
	 */
	public static int getInt(String str) {
		int value = 0;
		if (str != null && str.length() != 0) {
			try {
				value = Integer.valueOf(str);
			} catch (Exception e) {
				// A non-numeric segment counts as its first char code, so "b" is 98; an empty
				// segment is 0.
				value = str.toCharArray()[0];
			}
		}
		return value;

	}
}
