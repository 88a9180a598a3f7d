/*
 * Groups event types as nested classes. Most of them carry no data and are recognised by their
 * type alone, while LayoutManagerType carries an int type and ChangeTab an int position.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 自定义店铺页 tab / 排序 / 布局切换事件
 */
public class ShopEvent {

    /**
     * An empty marker class; a subscriber tells these markers apart only by their class.
     */
    public static class SelectTabChoosed {
    }

    public static class ProductTabChoosed {
    }

    public static class ActivityTabChoosed {
    }

    public static class IntroductionTabChoosed {
    }

    public static class SortByDef {
    }

    public static class SortByPriceUp {
    }

    public static class SortByPriceDown {
    }

    public static class SortByCountUp {
    }

    public static class SortByCountDown {
    }

    public static class LayoutManagerType {
        public int type;

        public LayoutManagerType(int type) {
            this.type = type;
        }
    }

    public static class ChangeTab {
        public int position;

        public ChangeTab(int position) {
            this.position = position;
        }
    }
}
