// Stands in for the MaxLeap SDK's MLUtils (the SDK is not served): date parsing of the back end's createdAt.
package com.maxleap.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MLUtils {

    /** Parses an ISO-8601 date ("2024-05-01T08:30:00.000Z", offsets and missing millis too); epoch millis as digits also pass. */
    public static Date stringToDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.matches("\\d+")) {
            return new Date(Long.parseLong(s));
        }
        s = s.replaceFirst("Z$", "+00:00").replaceFirst("([+-]\\d\\d):?(\\d\\d)$", "$1$2");
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }
}
