package com.ixdelin.mobile.module.circle.utils;

import android.text.TextUtils;

import com.ixdelin.mobile.module.circle.models.Relation;

import java.util.Comparator;

/**
 * Orders relations by the pinyin of the follower's nickname, names not starting with a letter ("#") last.
 */
public class RelationComparator implements Comparator<Relation> {

    @Override
    public int compare(Relation o1, Relation o2) {
        String s1 = spelling(o1.getFollowerUser().getNickname());
        String s2 = spelling(o2.getFollowerUser().getNickname());
        boolean other1 = isOther(s1);
        boolean other2 = isOther(s2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return s1.compareTo(s2);
    }

    private static String spelling(String name) {
        return TextUtils.isEmpty(name) ? "#" : CharacterParser.getSpelling(name).toUpperCase();
    }

    private static boolean isOther(String spelling) {
        return spelling.isEmpty() || spelling.charAt(0) < 'A' || spelling.charAt(0) > 'Z';
    }
}
