package com.ixdelin.mobile.module.circle.utils;

import com.ixdelin.mobile.module.circle.models.Relation;
import com.ixdelin.mobile.module.common.utils.PinyinUtil;

import java.util.Comparator;

/**
 * Orders relations by the pinyin of the follower's nickname, names not starting with a letter ("#") last.
 */
public class RelationComparator implements Comparator<Relation> {

    @Override
    public int compare(Relation o1, Relation o2) {
        // Both relations need a followerUser. The raw nicknames, including any null, are left to
        // compareNames.
        return PinyinUtil.compareNames(o1.getFollowerUser().getNickname(), o2.getFollowerUser().getNickname());
    }
}
