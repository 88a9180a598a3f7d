/*
 * Static helpers that turn timestamps, durations and date strings into display text. Most methods
 * build a new SimpleDateFormat on each call and use the device's default time zone. reformatDate
 * and parseToMillis read their input as UTC. formatRelativeTime chains the helpers:
 * compareWithToday sorts a time into today, yesterday or earlier. Anything earlier goes to
 * formatSmartTime, which uses isWithinRange and weekdayName to show a weekday for the past week
 * and a full date-time otherwise.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;
import android.text.TextUtils;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式化
 */
public class DateUtils {
    /**
     * 格式化出周字符串
     */
    public static String weekdaysText(Context context, String dateStr, String firstString) {
        // An empty day list yields just the prefix, or an empty string when the prefix is empty
        // too.
        if (TextUtils.isEmpty(dateStr)) {
            if (TextUtils.isEmpty(firstString)) {
                return "";
            } else {
                return firstString;
            }
        } else {
            // dateStr holds 1-based day numbers separated by commas, and each one picks an entry
            // of the week string array. So "1,3" gives the array's first and third entries, joined
            // by a full-width comma, after the optional prefix and a space.
            String[] dates = dateStr.split(",");
            String[] weekStr = context.getResources().getStringArray(R.array.week);
            StringBuffer sb = new StringBuffer("");
            if (!TextUtils.isEmpty(firstString)) {
                sb.append(firstString).append(" ");
            }
            try {
                for (int i = 0; i < dates.length; i++) {
                    sb.append(weekStr[Integer.valueOf(dates[i]) - 1]);
                    if (i != dates.length - 1) {
                        sb.append("，");
                    }
                }
                return sb.toString();
            } catch (Exception e) {
            }
            // Reached only when a day number fails to parse or falls outside the array. The partly
            // built text is dropped, and the result falls back as in the empty case.
            if (TextUtils.isEmpty(firstString)) {
                return "";
            } else {
                return firstString;
            }
        }
    }

    /**
     * 时间戳按指定格式转换成字符串
     */
    public static String formatDate(long time, String format) {
        // Formats in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 此方法会将毫秒时间格式化成：HH:mm:ss
     * 小时位如果超过了24，自动进位到天
     * 不存在天位不足两位补零的情况
     *
     * @param c             Context
     * @param milliseconds  毫秒值
     * @return formatString 格式化之后的时间
     */
    public static String formatDuration(Context c, long milliseconds) {
        // The sub-second remainder is dropped. Example: 90061000 ms is 90061 s, giving seconds 1,
        // minutes 1501 % 60 = 1, hours 25 % 24 = 1 and one day. The result is the time_days text
        // for 1 followed by 01:01:01.
        long seconds = milliseconds / 1000;

        String secondString = String.valueOf(seconds % 60L);
        if (seconds % 60L < 10) {
            secondString = "0" + secondString;
        }

        // The minute and hour parts stay null below one minute or one hour, and the final join
        // prints "00" for them.
        String minuteString = null;
        if ((seconds / 60L) > 0) {
            minuteString = String.valueOf((seconds / 60L) % 60L);
            if ((seconds / 60) % 60 < 10) {
                minuteString = "0" + minuteString;
            }
        }

        String houString = null;
        if ((seconds / 60L / 60L) > 0) {
            houString = String.valueOf((seconds / 60L / 60L) % 24L);
            if ((seconds / 60L / 60L) % 24 < 10) {
                houString = "0" + houString;
            }
        }

        String dayString = null;
        if ((seconds / 60L / 60L / 24L) > 0) {
            // Days are neither padded nor reduced by a modulus; the resource supplies the wording
            // and any separator before the hours.
            dayString = String.format(c.getString(R.string.time_days), seconds / 60L / 60L / 24L);
        }

        return (TextUtils.isEmpty(dayString) ? "" : dayString)
                + (TextUtils.isEmpty(houString) ? "00" : houString)
                + ":" + (TextUtils.isEmpty(minuteString) ? "00" : minuteString)
                + ":" + (TextUtils.isEmpty(secondString) ? "00" : secondString);
    }

    /**
     * 格式化时间字符串
     *
     * @param dateInString 源时间字符串
     * @param from         源时间字符串格式
     * @param to           目标时间字符串格式
     * @return format String or ""(if dateInString is null, empty or not in the from format)
     */
    public static String reformatDate(String dateInString, String from, String to) {
        if (TextUtils.isEmpty(dateInString)) return "";

        // Input is read as UTC and written out in the device's zone. So with HH:mm on both sides,
        // "08:00" becomes "16:00" on a device at UTC+8.
        SimpleDateFormat fromFormat = new SimpleDateFormat(from);
        fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = fromFormat.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        SimpleDateFormat toFormat = new SimpleDateFormat(to);
        toFormat.setTimeZone(TimeZone.getDefault());

        return toFormat.format(date.getTime());
    }

    /**
     * 字符串转换成时间戳
     *
     * @param dataInString 源时间字符串
     * @param from         源时间字符串格式
     * @param to           目标时间字符串格式
     * @return millis 毫秒值
     */
    public static long parseToMillis(String dataInString, String from, String to) {
        // Empty or unparseable input returns 0, the same value as the epoch itself.
        if (TextUtils.isEmpty(dataInString)) return 0;

        SimpleDateFormat fromFormat = new SimpleDateFormat(from);
        fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = fromFormat.parse(dataInString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        SimpleDateFormat toFormat = new SimpleDateFormat(to);
        toFormat.setTimeZone(TimeZone.getDefault());
        return date.getTime();
    }

    /**
     * 相对时间格式化
     * 今天显示 "今天 HH:mm"，昨天显示 "昨天 HH:mm"，其余按 formatSmartTime 格式化
     */
    public static String formatRelativeTime(Context context, long createTime) throws ParseException {
        long dayTimes = 1000L * 60L * 60L * 24L;
        long days = createTime / dayTimes;

        Date theDay = new Date(createTime);
        String scope;
        // compareWithToday returns -1 for any time from today's midnight on, future times
        // included, 0 for yesterday and 1 for anything earlier.
        int intervalCalendar = compareWithToday(theDay);
        if (intervalCalendar == -1) {
            scope = "今天 " + formatDate(createTime, "HH:mm");
        } else if (intervalCalendar == 0) {
            scope = "昨天 " + formatDate(createTime, "HH:mm");
        } else {
            scope = formatSmartTime(createTime);
        }

        return scope;
    }

    public static String formatSmartTime(long createTime) {
        Date temp = new Date(createTime);
        // Reached from formatRelativeTime only for times before yesterday. A weekday name is shown
        // when the time lies one to seven whole days before the end of today; otherwise the full
        // date and time are shown.
        if (isWithinRange(temp, 1)) {
            return weekdayName(temp) + " " + formatDate(createTime, "HH:mm");
        } else {
            return formatDate(createTime, "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * 比较时间与今天的关系
     *
     * @param theDate
     * @return -1表示今天或之后，0表示昨天，1表示昨天之前
     * @throws ParseException
     */
    private static int compareWithToday(Date theDate) throws ParseException {
        // Formatting now as a date and parsing it back gives today's local midnight. Example:
        // 23:30 yesterday lies 30 minutes before that midnight, inside the 24-hour window, so the
        // result is 0. Exactly yesterday's midnight is also 0 because the upper bound is
        // inclusive.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String text = dateFormat.format(new Date());
        Date today = dateFormat.parse(text);
        if ((today.getTime() - theDate.getTime() > 0) && (today.getTime() - theDate.getTime() <= 24 * 60 * 60 * 1000)) {
            return 0;
        }
        if (today.getTime() - theDate.getTime() <= 0) {
            return -1;
        }
        return 1;
    }

    /**
     * 判断给定时间距今天结束的天数是否在指定范围内
     *
     * @param theDate
     * @param temp    1：1到7天之内；2：7天以前
     * @return
     */
    public static boolean isWithinRange(Date theDate, int temp) {
        // The reference point is 23:59:59 today in local time, with the current milliseconds kept.
        // Times after it are clamped to a difference of 0, which matches neither range.
        Date xdaysAgo = new Date();
        xdaysAgo.setHours(23);
        xdaysAgo.setMinutes(59);
        xdaysAgo.setSeconds(59);

        long diff = xdaysAgo.getTime() - theDate.getTime();
        if (diff < 0) {
            diff = 0l;
        }
        // Whole days are counted by truncating division. Example: noon two days ago lies about 2.5
        // days before the reference, so xDays is 2 and mode 1 returns true. A time earlier today
        // gives 0 and returns false.
        long xDays = diff / 86400000;
        if (temp == 1 && xDays > 0 && xDays <= 7) {
            return true;
        } else if (temp == 2 && xDays > 7) {
            return true;
        }
        return false;

    }

    public static String weekdayName(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 lines up with the
        // array that starts at Sunday.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDays[dayOfWeek < 0 ? 0 : dayOfWeek];
    }
}
