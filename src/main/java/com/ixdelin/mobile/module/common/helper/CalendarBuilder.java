/*
 * Builds a list of months for a calendar grid, each month a list of Day entries; despite the field
 * name "weeks", each inner list covers one whole month. Every Day gets a column index from 0 to 6,
 * with 0 as Sunday because Calendar.DAY_OF_WEEK uses 1 for Sunday. The column is computed for the
 * first of the starting month and advanced by one per day, modulo 7. Dates that cannot be picked
 * are still emitted but flagged as placeholders, so every month is complete. The no-argument
 * constructor covers one year from today; the other covers a start-to-end range given as
 * "yyyy-MM-dd" strings.
 */
package com.ixdelin.mobile.module.common.helper;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarBuilder {
    int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int[] daysPerLeapMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public class Day {
        private int year;
        private int month;
        private int day;
        private int weekday;
        private boolean placeholder;

        public Day(int year, int month, int day, int weekday, boolean placeholder) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.weekday = weekday;
            this.placeholder = placeholder;
        }

        /**
         * Leaves placeholder at its default false, meaning a selectable day.
         */
        public Day(int year, int month, int day, int weekday) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.weekday = weekday;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int getWeekday() {
            return weekday;
        }

        public boolean isPlaceholder() {
            return placeholder;
        }
    }

    private ArrayList<ArrayList<Day>> weeks;

    public CalendarBuilder() {
        weeks = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Covers exactly one year: on the 1st, 12 full months; otherwise the partial current month
        // plus 12 more, with the 13th month cut off at today's day.
        int month_loop = (day == 1 ? 12 : 13);
        int _weekday = 35 + weekday;//加35避免取模前出现负数
        // Gives the column of the 1st of this month. Example: the 10th on a Wednesday (4): (39 -
        // 10 + 1) % 7 - 1 = 1, so the 1st falls on Monday. A zero remainder gives -1, which
        // becomes 6 (Saturday).
        int pos = ((_weekday - day + 1) % 7) - 1;
        if (pos < 0)
            pos = pos + 7;
        for (int i = 1; i <= month_loop; i++) {
            int daysPerMonth = (year % 4 == 0) ? this.daysPerLeapMonth[month - 1] : this.daysPerMonth[month - 1];
            ArrayList<Day> days = new ArrayList<>();
            for (int j = 1; j <= daysPerMonth; j++) {
                // Days before today in the first month and days from today's date on in the 13th
                // month are placeholders, so the window spans exactly one year.
                if ((i == 1 && j < day) || (i == 13 && j >= day)) {
                    days.add(new Day(year, month, j, pos, true));
                } else {
                    days.add(new Day(year, month, j, pos));
                }
                pos++;
                pos = pos % 7;
            }
            weeks.add(days);
            month++;
            // Wraps 12 to 1 and increments the year only at that moment; 11 becomes 12 through the
            // month == 0 case.
            month = month % 12;
            if (month == 0) {
                month = 12;
            } else if (month == 1) {
                year++;
            }
        }
    }

    public CalendarBuilder(String starttime, String endtime, boolean isShowMonth, int day) {
        // Removing the dashes turns a "yyyy-MM-dd" string into a comparable integer yyyyMMdd;
        // other formats make Integer.valueOf throw.
        int _starttime = Integer.valueOf(starttime.replaceAll("-", ""));
        int _endtime = Integer.valueOf(endtime.replaceAll("-", ""));
        weeks = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // The reference "current" date is moved forward by day days before any comparison.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        int _curtime = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        // When isShowMonth is set, the start is clamped to the reference date, and a range that
        // already ended yields an empty list.
        if (isShowMonth && _curtime > _starttime)
            _starttime = _curtime;
        //isShowMonth 为 true 且当前时间已晚于结束时间时不需要显示
        if ((isShowMonth && _curtime > _endtime))
            return;
        int startYear = _starttime / 10000;
        int startMonth = (_starttime / 100) % 100;
        calendar.set(startYear, startMonth - 1, _starttime % 100);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Counts calendar months from start to end inclusive. Example: start month 11 of year Y,
        // end month 2 of Y+1 gives 1*12 + 2 - 11 + 1 = 4.
        int month_loop = (_endtime / 10000 - startYear) * 12 + (_endtime / 100) % 100 - startMonth + 1;
        if (month_loop <= 0)
            month_loop = month_loop + 12;
        int _weekday = 35 + weekday;//加35避免取模前出现负数
        int pos = ((_weekday - dd + 1) % 7) - 1;
        if (pos < 0)
            pos = pos + 7;
        for (int i = 1; i <= month_loop; i++) {
            int daysPerMonth = (year % 4 == 0) ? this.daysPerLeapMonth[month - 1] : this.daysPerMonth[month - 1];
            ArrayList<Day> days = new ArrayList<>();
            boolean end = false;
            for (int j = 1; j <= daysPerMonth; j++) {
                // A day is a placeholder if it is before the reference date, before the start day
                // in the first month, on or after the start day in a 13th month, or after the end
                // date.
                if (_curtime > year * 10000 + month * 100 + j || (i == 1 && j < dd) || (i == 13 && j >= dd) || end) {
                    days.add(new Day(year, month, j, pos, true));
                } else {
                    days.add(new Day(year, month, j, pos));
                }
                pos++;
                pos = pos % 7;
                // Set after adding the end day itself, so only later days in that month become
                // placeholders; the month loop then stops.
                if (year == (_endtime / 10000) && month == (_endtime / 100) % 100 && j == _endtime % 100)
                    end = true;
            }
            weeks.add(days);

            if (end)
                break;
            month++;
            month = month % 12;
            if (month == 0) {
                month = 12;
            } else if (month == 1) {
                year++;
            }
        }
    }

    public ArrayList<ArrayList<Day>> getWeeks() {
        return weeks;
    }

}
