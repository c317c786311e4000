/*
 * Validates an 18-character ID number through a fixed chain of checks: length, character pattern,
 * area prefix, birth date, then the check character. It stops at the first failure and leaves that
 * failure's message in the static errorInfo. formatIdcard is a separate step that normalizes raw
 * input before validation.
 */
package com.example.admin.haidiaoapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 18位居民身份证号码校验：地区码、出生日期、校验码
 */
public class IdCheckUtil {
    /**
     * 最近一次校验失败的原因
     */
    public static String errorInfo = "";

    /**
     * There is one weight for each of the first 17 digits. Their weighted sum mod 11 indexes
     * CHECK_CODES to give the expected last character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 省级地区码(前两位)
     */
    private static final List<String> AREAS = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
            "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

    /**
     * 去掉空格，末位小写x转成大写
     */
    public static String formatIdcard(String idcard) {
        // Removes every whitespace character, not only those at the ends, and uppercases the
        // result. Null becomes an empty string, which then fails the length check.
        return idcard == null ? "" : idcard.replaceAll("\\s", "").toUpperCase();
    }

    /**
     * errorInfo is cleared on entry, so it is empty after a passing call. The pattern accepts only
     * an uppercase X, so a lowercase x passes only after formatIdcard. Length and pattern are
     * checked first so that the substring and digit arithmetic below never see short or non-digit
     * input.
     */
    public static boolean IDCardValidate(String idcard) {
        errorInfo = "";
        if (idcard == null || idcard.length() != 18) {
            errorInfo = "身份证号码长度应该为18位";
            return false;
        }
        if (!idcard.matches("\\d{17}[0-9X]")) {
            errorInfo = "身份证号码前17位都应为数字，最后一位是数字或X";
            return false;
        }
        if (!AREAS.contains(idcard.substring(0, 2))) {
            errorInfo = "身份证地区编码错误";
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as month 13 or February 30 instead of
        // rolling them over.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            errorInfo = "身份证出生日期无效";
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(birthday);
        // Rejects years before 1900 and birth dates later than the current moment.
        if (c.get(Calendar.YEAR) < 1900 || birthday.after(new Date())) {
            errorInfo = "身份证出生日期不在有效范围";
            return false;
        }
        // Example: for 370212199203154562 the weighted sum is 307, and 307 % 11 = 10, so
        // CHECK_CODES[10] = '2' matches the last character. 370202198001011231 sums to 197, also
        // index 10, so its final '1' fails.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (idcard.charAt(17) != CHECK_CODES[sum % 11]) {
            errorInfo = "身份证无效，不是合法的身份证号码";
            return false;
        }
        return true;
    }
}
