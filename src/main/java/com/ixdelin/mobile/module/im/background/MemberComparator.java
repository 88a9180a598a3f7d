package com.ixdelin.mobile.module.im.background;

import com.ixdelin.mobile.module.common.utils.PinyinUtil;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.Comparator;

/**
 * Orders members by the pinyin of their nick names, names not starting with a letter ("#") last.
 */
public class MemberComparator implements Comparator<Member> {

    @Override
    public int compare(Member o1, Member o2) {
        // Only nick names are compared; remark names play no part in the order.
        return PinyinUtil.compareNames(o1.getNickName(), o2.getNickName());
    }
}
