package com.ixdelin.mobile.module.circle.utils;

import com.ixdelin.mobile.module.common.utils.PinyinUtil;

public class CharacterParser {

    public static String getSpelling(String text) {
        return PinyinUtil.getPinyin(text);
    }
}
