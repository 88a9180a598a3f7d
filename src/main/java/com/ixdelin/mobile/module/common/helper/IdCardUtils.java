/*
 * Checks an 18-character identity number in four steps: length, a two-digit region prefix looked
 * up in a table, the year, month and day fields, and finally the last character, which is
 * recomputed from the first 17 digits and compared. The region table is built the first time a
 * number reaches that step. The check character comes from a weighted sum modulo 11 that indexes
 * checkCodes.
 */
package com.ixdelin.mobile.module.common.helper;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class IdCardUtils {
    /**
     * 判断身份证的号码规则： 1.十八位的号码，前十七位应该是数字，但最后一位校验码可是数字或者是x
     * 2.根据末位校验规则判断证件号码的有效性
     */
    private static String[] checkCodes = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };

    /**
     * Null until getProvinceMap first runs; only the keys are ever consulted, and the names are
     * never read.
     */
    private static Hashtable<String, String> provinceCodes;

    /**
     * Applied to one character at a time, so in practice only a single digit matches; a lone sign
     * has no digit and fails.
     */
    private static Pattern digitPattern = Pattern.compile("^[-\\+]?[\\d]+$");

    public static boolean isValidIdCard(String IdCard) {
        // Null and empty input are rejected here, and so is any length other than 18, including a
        // 15-character number.
        if (TextUtils.isEmpty(IdCard) || IdCard.length() != 18) {
            return false;
        }
        // 判断省份是否有效
        String prov = IdCard.substring(0, 2);
        if (!isValidProvince(prov)) {
            return false;
        }

        // parseInt throws on non-numeric date fields, and that exception is turned into a false
        // result.
        try {
            // 判断年份是否有效
            int year = Integer.parseInt(IdCard.substring(6, 10));

            // Each field is checked only on its own, so a date such as 0231 (31 February) still
            // passes.
            if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
                return false;
            }

            int month = Integer.parseInt(IdCard.substring(10, 12));
            if (month == 0 || month > 12) {
                return false;
            }

            int day = Integer.parseInt(IdCard.substring(12, 14));
            if (day == 0 || day > 31) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        String checkCode = IdCard.substring(17, 18);
        // computeCheckCode returns "" when the first 17 characters are not all digits, and ""
        // never equals a one-character code; equalsIgnoreCase lets a lowercase x match "X".
        return computeCheckCode(IdCard.substring(0, 17)).equalsIgnoreCase(checkCode);

    }

    /**
     * The character counted i+1 places from the right gets weight 2^(i+1) mod 11, so the leftmost
     * gets 2^17 mod 11 = 7 and the rightmost gets 2. A sum with j % 11 == 2, for example, yields
     * "X".
     */
    private static String computeCheckCode(String id) {
        String[] strArray = new String[17];
        for (int i = 0; i < 17; ++i) {
            String subStr = id.substring(i, i + 1);
            if (!digitPattern.matcher(subStr).matches()) {
                return "";
            } else {
                strArray[i] = subStr;
            }
        }

        int j = 0;
        for (int i = 0; i < strArray.length; ++i) {
            // The largest power used is 2^17 = 131072, which fits easily in an int.
            int modTen = powerOfTwo(i + 1) % 11;
            int n = Integer.parseInt(strArray[strArray.length - i - 1]);
            j += n * modTen;
        }
        return checkCodes[j % 11];
    }

    private static boolean isValidProvince(String prov) {
        return getProvinceMap().containsKey(prov);

    }

    private static Hashtable<String, String> getProvinceMap() {
        if (provinceCodes == null) {
            provinceCodes = new Hashtable<String, String>();
            provinceCodes.put("11", "北京");
            provinceCodes.put("12", "天津");
            provinceCodes.put("13", "河北");
            provinceCodes.put("14", "山西");
            provinceCodes.put("15", "内蒙古");
            provinceCodes.put("21", "辽宁");
            provinceCodes.put("22", "吉林");
            provinceCodes.put("23", "黑龙江");
            provinceCodes.put("31", "上海");
            provinceCodes.put("32", "江苏");
            provinceCodes.put("33", "浙江");
            provinceCodes.put("34", "安徽");
            provinceCodes.put("35", "福建");
            provinceCodes.put("36", "江西");
            provinceCodes.put("37", "山东");
            provinceCodes.put("41", "河南");
            provinceCodes.put("42", "湖北");
            provinceCodes.put("43", "湖南");
            provinceCodes.put("44", "广东");
            provinceCodes.put("45", "广西");
            provinceCodes.put("46", "海南");
            provinceCodes.put("50", "重庆");
            provinceCodes.put("51", "四川");
            provinceCodes.put("52", "贵州");
            provinceCodes.put("53", "云南");
            provinceCodes.put("54", "西藏");
            provinceCodes.put("61", "陕西");
            provinceCodes.put("62", "甘肃");
            provinceCodes.put("63", "青海");
            provinceCodes.put("64", "宁夏");
            provinceCodes.put("65", "新疆");
            provinceCodes.put("71", "台湾");
            provinceCodes.put("81", "香港");
            provinceCodes.put("82", "澳门");
        }
        return provinceCodes;
    }

    /**
     * Doubles 1 n times; n <= 0 returns 1, and n >= 31 overflows int.
     */
    public static int powerOfTwo(int n) {
        int tmp = 1;
        for (int i = 0; i < n; ++i) {
            tmp = tmp << 1;
        }
        return tmp;
    }

}
