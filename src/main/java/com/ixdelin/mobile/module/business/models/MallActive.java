/*
 * A serializable holder with no fields of its own. Its nested MallSpecialOffer wraps a list of
 * Promotion entries behind a getter.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Promotion;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺营销活动
 */
public class MallActive implements Serializable {

    public static class MallSpecialOffer implements Serializable {
        private List<Promotion> info;

        public List<Promotion> getInfo() {
            return info;
        }
    }
}
