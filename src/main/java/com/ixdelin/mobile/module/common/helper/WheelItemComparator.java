/*
 * Compares CityItem objects, ignoring case, by the string PinyinUtil.getPinyin returns for each
 * item's pinyin field.
 */
package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.utils.PinyinUtil;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;

import java.util.Comparator;

public class WheelItemComparator implements Comparator{
    @Override
    public int compare(Object item_1, Object item_2) {
        // Passing anything other than a CityItem throws ClassCastException.
        CityItem itemOne = (CityItem) item_1;
        CityItem itemTwo = (CityItem) item_2;
        return compareWheelItems(itemOne, itemTwo);

    }
    public int compareWheelItems(CityItem item_1, CityItem item_2) {
        String firstLetterOne = getFirstLetter(item_1);
        String firstLetterTwo = getFirstLetter(item_2);
        return firstLetterOne.compareToIgnoreCase(firstLetterTwo);
    }

    private String getFirstLetter(CityItem item){
        String firstLetter = "";
        // A null item, or a null or empty pinyin, yields an empty string, which
        // compareToIgnoreCase sorts before any non-empty key.
        if (item!=null&&item.pinyin!=null&&item.pinyin.length()>=1) {
            String pinyin = PinyinUtil.getPinyin(item.pinyin);
            firstLetter = pinyin;
        }
        return firstLetter;
    }
}
