/*
 * Read-only model of one reservation order, whose only logic turns durationDate into the localized
 * time line shown for the order.
 */
package com.ixdelin.mobile.module.reverse.model;

import android.content.Context;

import com.ixdelin.mobile.module.reverse.R;

/**
 * One reservation of a bill. durationDate is a day, or "first,last" for a range of days.
 */
public class ReserveOrder {
    private long reserveId;
    private String reserveName;
    private String reserveSubTitle;
    private String reservePic;
    private String durationDate;
    private String durationTime;
    private long expireDate;
    private String mallId;

    public long getReserveId() {
        return reserveId;
    }

    public String getReserveName() {
        return reserveName;
    }

    public String getReserveSubTitle() {
        return reserveSubTitle;
    }

    public String getReservePic() {
        return reservePic;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getMallId() {
        return mallId;
    }

    public String getFormattedDurationDate(Context context) {
        // Only the first and last days are kept: d1,d2,d3 becomes the range string of d1 and d3,
        // while d1 alone splits to one element and is used as is.
        String[] days = durationDate.split(",");
        String date = days.length > 1
                ? String.format(context.getString(R.string.text_a_range_b), days[0], days[days.length - 1])
                : durationDate;
        // Either form is then substituted into the order-time string resource as its format
        // argument.
        return String.format(context.getString(R.string.re_fragment_reserve_order_time), date);
    }
}
