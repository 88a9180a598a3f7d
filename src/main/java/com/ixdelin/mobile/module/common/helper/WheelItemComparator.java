package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.utils.PinyinUtil;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;

import java.util.Comparator;

public class WheelItemComparator implements Comparator{
    @Override
    public int compare(Object item_1, Object item_2) {
        CityItem personOne = (CityItem) item_1;
        CityItem personTwo = (CityItem) item_2;
        return compareWheelItems(personOne, personTwo);

    }
    public int compareWheelItems(CityItem item_1, CityItem item_2) {
        String firstLetterOne = getFirstLetter(item_1);
        String firstLetterTwo = getFirstLetter(item_2);
        return firstLetterOne.compareToIgnoreCase(firstLetterTwo);
    }

    private String getFirstLetter(CityItem person){
        String firstLetter = "";
        if (person!=null&&person.pinyin!=null&&person.pinyin.length()>=1) {
            String pinyin = PinyinUtil.getPinyin(person.pinyin);
            firstLetter = pinyin;
        }
        return firstLetter;
    }
}
