package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * New-member vouchers offered on the home page (popupType 1 = show the new-member popup).
 */
public class HomeVoucherResponse implements Serializable {
    /**
     * Has no setter and may be null, so check before iterating.
     */
    private List<Voucher> vouchers;
    private int popupType;
    private String newUserPopupImage;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public int getPopupType() {
        return popupType;
    }

    public String getNewUserPopupImage() {
        return newUserPopupImage;
    }
}
