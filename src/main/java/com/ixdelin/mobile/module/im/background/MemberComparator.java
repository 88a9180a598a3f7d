package com.ixdelin.mobile.module.im.background;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.utils.PinyinUtil;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.Comparator;

/**
 * Orders members by the pinyin of their nick names, names not starting with a letter ("#") last.
 */
public class MemberComparator implements Comparator<Member> {

    @Override
    public int compare(Member o1, Member o2) {
        String s1 = spelling(o1.getNickName());
        String s2 = spelling(o2.getNickName());
        boolean other1 = isOther(s1);
        boolean other2 = isOther(s2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return s1.compareTo(s2);
    }

    private static String spelling(String name) {
        return TextUtils.isEmpty(name) ? "#" : PinyinUtil.getPinyin(name).toUpperCase();
    }

    private static boolean isOther(String spelling) {
        return spelling.isEmpty() || spelling.charAt(0) < 'A' || spelling.charAt(0) > 'Z';
    }
}
