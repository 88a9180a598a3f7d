/*
 * Adds and removes alert reminders in the system calendar through the calendar content provider.
 * addReminder finds or creates a calendar, reuses a matching event or inserts one, and then
 * inserts a reminder row for that event. removeReminder scans all events and deletes those
 * matching title, description and start time. Results reach the caller through ReminderCallback,
 * which may be null. All methods are static and share only the provider URIs and the fixed account
 * values below.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * 日历提醒类
 */
public class CalendarReminder {

    /**
     * Chosen once, by the static block below, from the running SDK level.
     */
    private static String calendarsUri;             //日历表的uri
    private static String eventsUri;                //日历事件表的uri
    private static String remindersUri;             //日历提醒表的uri

    /**
     * These four values describe the calendar that createCalendar inserts; the account name and
     * type are also sent as query parameters on that insert.
     */
    private static String calendarName = "提醒";    //日历表里的name字段值
    private static String accountName = "提醒";     //日历表里的account_name字段值
    private static String accountType = "LOCAL";    //日历表里的account_type字段值
    private static String displayName = "提醒";     //日历表里的calendar_displayName字段值

    static {
        // FROYO and later use the com.android.calendar authority, and older devices fall back to
        // the bare calendar authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calendarsUri = "content://com.android.calendar/calendars";
            eventsUri = "content://com.android.calendar/events";
            remindersUri = "content://com.android.calendar/reminders";
        } else {
            calendarsUri = "content://calendar/calendars";
            eventsUri = "content://calendar/events";
            remindersUri = "content://calendar/reminders";
        }
    }


    /**
     * addReminder always reports through it when it is non-null, while removeReminder can return
     * without calling it.
     */
    public interface ReminderCallback {

        enum ReminderError {

            _CALENDAR_ERROR,//无法获取账户信息或者创建账户失败
            _EVENT_ERROR,
            _REMIND_ERROR,//创建事件、创建提醒或删除事件失败

        }

        void onSuccess();

        void onError(ReminderError error);
    }

    /**
     * 获取或者创建账户Id
     */
    private static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        } else {
            long ret = createCalendar(context);
            if (ret >= 0) {
                return queryCalendarId(context);
            } else {
                return -1;
            }
        }
    }


    /**
     * 查询日历账户
     * 存在返回编号，不存在返回-1
     */
    private static int queryCalendarId(Context context) {
        // Rows are sorted by access level ascending, so the last row is the calendar with the
        // highest level. Any calendar on the device counts, not only the one createCalendar makes.
        // Returns -1 for a null cursor or no rows.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, "calendar_access_level ASC ");
        if (userCursor == null) {
            //查询返回空值
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;
        }
        int count = userCursor.getCount();
        int id = -1;
        try {
            //存在现有账户，取最后一个账户的id返回
            if (count > 0) {
                userCursor.moveToLast();
                id = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            return id;
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }

    }

    /**
     * 创建一个新的日历账户，并插入到系统
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri uri = Uri.parse(calendarsUri);
        // The calendars table is written as a sync adapter, so the URI carries the caller flag
        // plus the account name and type.
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();
        Uri result = context.getContentResolver().insert(uri, value);
        // The new row id is parsed from the end of the returned URI, and a null result becomes -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件
     */
    private static Uri insertEvent(Context context, long calId, String title, String description, long dtStart, long dtEnd) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Events.TITLE, title);
        value.put(CalendarContract.Events.DESCRIPTION, description);
        value.put(CalendarContract.Events.CALENDAR_ID, calId);
        value.put(CalendarContract.Events.DTSTART, dtStart);
        value.put(CalendarContract.Events.DTEND, dtEnd);
        value.put(CalendarContract.Events.HAS_ALARM, 1);
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return context.getContentResolver().insert(Uri.parse(eventsUri), value);
    }

    /**
     * 查询已存在的事件
     */
    private static String findEventId(Context context, long calId, String title, String description, long dtStart, long dtEnd) {
        ContentResolver cr = context.getContentResolver();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI
                .buildUpon();
        ContentUris.appendId(builder, dtStart);
        ContentUris.appendId(builder, dtEnd);
        Cursor currentCursor = cr.query(builder.build(),
                null,
                null,
                null, null);
        if (currentCursor == null) {
            return "";
        }
        try {
            if (currentCursor.moveToFirst()) {
                do {
                    String currentEventTitle = currentCursor.getString(currentCursor
                            .getColumnIndex(CalendarContract.Events.TITLE));
                    String currentEventDescription = currentCursor.getString(currentCursor
                            .getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long currentEventCalendarId = currentCursor.getLong(currentCursor
                            .getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                    long currentEventStart = currentCursor.getLong(currentCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    // TextUtils.equals counts two nulls as equal, so a null title or description
                    // matches an event with no value in that column.
                    if (TextUtils.equals(title, currentEventTitle)
                            && TextUtils.equals(description, currentEventDescription)
                            && calId == currentEventCalendarId
                            && currentEventStart == dtStart) {
                        return currentCursor.getString(currentCursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                    }
                } while (currentCursor.moveToNext());
            }
            return "";
        } finally {
            currentCursor.close();
        }
    }

    /**
     * 添加日历提醒 如果该日程已经存在 则不会重复添加事件
     */
    public static void addReminder(Context context, String title, String description, long dtStart, long dtEnd, int min, ReminderCallback callback) {
        long calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            if (callback != null) callback.onError(ReminderCallback.ReminderError._CALENDAR_ERROR);
            return;
        }
        // A matching event is reused, but a new reminder row is still inserted for it, so two
        // identical calls leave one event with two reminders.
        String eventId = findEventId(context, calId, title, description, dtStart, dtEnd);
        if (TextUtils.isEmpty(eventId)) {
            Uri eventUri = insertEvent(context, calId, title, description, dtStart, dtEnd);
            if (eventUri == null) {
                if (callback != null)
                    callback.onError(ReminderCallback.ReminderError._REMIND_ERROR);
                return;
            } else {
                // The id is taken from the end of the inserted URI and kept as a string, the same
                // form findEventId returns.
                eventId = "" + ContentUris.parseId(eventUri);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, min);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri r = context.getContentResolver().insert(Uri.parse(remindersUri), values);
        if (r == null) {
            if (callback != null)
                callback.onError(ReminderCallback.ReminderError._REMIND_ERROR);
            return;
        } else {
            if (callback != null) callback.onSuccess();
        }
    }

    /**
     * 删除指定日程
     */
    public static void removeReminder(Context context, String title, String description, long dstart, ReminderCallback callback) {
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null,
                null, null, null);
        if (eventCursor == null)//查询返回空值
        {
            if (eventCursor != null) eventCursor.close();
            return;
        }
        long eventId = -1;
        int eventCount = eventCursor.getCount();
        try {
            if (eventCount > 0) {
                //游标移至第一条记录
                eventCursor.moveToFirst();
                for (int i = 0; i < eventCount; i++) {
                    String currentEventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String currentEventDescription = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long currentEventStart = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    if (!TextUtils.isEmpty(title) && title.equals(currentEventTitle) && !TextUtils.isEmpty(description) && description.equals(currentEventDescription) && currentEventStart == dstart) {
                        eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri thisEvent = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                        int delCount = context.getContentResolver().delete(thisEvent, null, null);
                        if (delCount == -1) {
                            if (callback != null)
                                callback.onError(ReminderCallback.ReminderError._REMIND_ERROR);
                            return;
                        } else {
                            if (callback != null)
                                callback.onSuccess();
                        }
                    }
                    // The cursor advances on every pass, matched or not, and the loop runs
                    // getCount times, so it ends on the last row.
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
}
