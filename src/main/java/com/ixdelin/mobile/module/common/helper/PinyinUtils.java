package com.ixdelin.mobile.module.common.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese text to pinyin (pinyin4j): "北京" -> "BEIJING" with separator ""; other characters stay as they are.
 */
public class PinyinUtils {

    public static String toPinyin(String text, String separator) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i), format);
            } catch (Exception ignored) {
            }
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(text.charAt(i)));
        }
        return sb.toString();
    }
}
