/*
 * Turns Chinese text into toneless lowercase pinyin and uses it to sort names alphabetically.
 * compareNames builds an uppercase spelling for each name, puts spellings that do not start with A
 * to Z after all the others, and compares the rest as plain strings.
 */
package com.ixdelin.mobile.module.common.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters (without tones); other characters are kept.
 */
public class PinyinUtil {

    /**
     * Expects non-null text. For a character with several readings, only the first one returned is
     * used. Characters with no reading, such as digits or Latin letters, are copied unchanged.
     */
    public static String getPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A null or empty array means the character is not Chinese, so it is kept as it is.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Orders names by their pinyin, names not starting with a letter ("#") last. */
    public static int compareNames(String name1, String name2) {
        String s1 = spelling(name1);
        String s2 = spelling(name2);
        boolean other1 = isOther(s1);
        boolean other2 = isOther(s2);
        // Example: "123" against "Li" gives 1, so the digit name sorts after the letter name. When
        // both are in the same group, plain string order decides.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return s1.compareTo(s2);
    }

    private static String spelling(String name) {
        // A null or empty name becomes "#", which isOther treats as not a letter, so it sorts
        // last. Example: "张三" gives "zhangsan", then "ZHANGSAN".
        return TextUtils.isEmpty(name) ? "#" : getPinyin(name).toUpperCase();
    }

    private static boolean isOther(String spelling) {
        return spelling.isEmpty() || spelling.charAt(0) < 'A' || spelling.charAt(0) > 'Z';
    }
}
