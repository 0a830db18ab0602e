/*
 * Converts between epoch milliseconds, Date objects and formatted strings, and builds
 * relative-time and countdown text. Each formatter is created per call with the default locale.
 * Its zone comes from resolveTimezone, which maps the Timezone enum to UTC or the device zone.
 * Most current-time methods read AppUtils.getServerTimeMillis, while getCurrentDateStamp,
 * getTimerString and isDateInPast read the device clock through Calendar.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.content.Context;
import android.text.TextUtils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.utils.AppUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class DateUtils {

    private static final String LOG_TAG = "DateUtils";

    public static int getMinDiff(long startTime, long endTime) {
        long timeDiff = endTime - startTime;
        // Integer division truncates toward zero: 150000 ms gives 2, and a negative span gives a
        // negative count.
        return (int) (timeDiff / (1000 * 60));
    }

    public static long daysDiff(Date startTime, Date endTime) {
        return daysDiff(startTime.getTime(), endTime.getTime());
    }

    public static long daysDiff(long startTime, long endTime) {
        long timeDiff = endTime - startTime;
        // The long division already truncates to whole days before Math.round sees it, so 36 hours
        // (129600000 ms) gives 1.
        return Math.round(timeDiff / (1000 * 60 * 60 * 24));
    }

    public static String getReadableDateTime(Context context, long time) {

        // Elapsed time is measured against the server clock; a time later than that gives a
        // negative value, which falls into the minutes branch.
        long actualTime = AppUtils.getServerTimeMillis() - time;

        String timeAgo = null;
        int minutes = (int) (actualTime / (1000 * 60));
        if (minutes < 60) {
            timeAgo = context.getResources().getQuantityString(R.plurals.minutes, minutes, minutes);
        } else {
            // Each unit is computed from the full span, so 90 minutes (5400000 ms) reads as 1 hour
            // and 47 hours as 1 day.
            int hours = (int) (actualTime / (1000 * 60 * 60));
            if (hours < 24) {
                timeAgo = context.getResources().getQuantityString(R.plurals.hours, hours, hours);
            } else {
                int days = (int) (actualTime / (1000 * 60 * 60 * 24));
                timeAgo = context.getResources().getQuantityString(R.plurals.days, days, days);
            }
        }

        return timeAgo;
    }

    public static Date getCurrentTimeStamp(Timezone timeZone) {
        return new Date(AppUtils.getServerTimeMillis());
    }

    public static String getCurrentDateStamp(String outputFormat, Timezone timeZone) {
        // Starts from the current device time in the resolved zone and clears the time fields to
        // reach that day's midnight, then formats it with the caller's pattern.
        Calendar calendar = Calendar.getInstance(resolveTimezone(timeZone));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.HOUR, 0);
        // HOUR, set last, is read with AM_PM, which still holds the current half of the day.
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return parseDate(calendar.getTimeInMillis(), outputFormat, timeZone);
    }

    public static String getCurrentTimeStampString(Timezone timezone) {
        final String dateFormat = "yyyy-MM-dd HH:mm:ss";
        return getCurrentTimeStampString(dateFormat, timezone);
    }

    public static String getCurrentTimeStampString(String dateFormat, Timezone timezone) {
        // Same formatter setup as getTimeStampString, applied to the server clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        simpleDateFormat.setTimeZone(resolveTimezone(timezone));
        return simpleDateFormat.format(new Date(AppUtils.getServerTimeMillis()));
    }

    /**
     * Formats the given time with the given format in the given timezone
     *
     * @param time milli seconds
     * @return formatted date
     */
    public static String getTimeStampString(long time, String dateFormat, Timezone timezone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        simpleDateFormat.setTimeZone(resolveTimezone(timezone));
        return simpleDateFormat.format(new Date(time));
    }

    public static Date stringToDate(String dateString, String dateFormat, Timezone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        simpleDateFormat.setTimeZone(resolveTimezone(timeZone));
        Date date = new Date();
        try {
            // On a parse failure the error is logged, and the Date made above (the device time at
            // the call) is returned instead.
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            Timber.e(e);
        }

        return date;
    }

    public static String parseDate(String srcFormat, String destFormat, Timezone srcTimezone, Timezone destTimezone, String strDate) {

        // Null or empty input is returned unchanged, while a string that fails to parse yields an
        // empty string.
        if (android.text.TextUtils.isEmpty(strDate)) return strDate;
        DateFormat inputFormat = new SimpleDateFormat(srcFormat, Locale.getDefault());
        inputFormat.setTimeZone(resolveTimezone(srcTimezone));
        DateFormat outputFormat = new SimpleDateFormat(destFormat, Locale.getDefault());
        outputFormat.setTimeZone(resolveTimezone(destTimezone));
        String outputText = "";
        try {
            Date date = inputFormat.parse(strDate);
            outputText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputText;
    }

    /**
     * Formats the time as yyyy-MM-dd HH:mm:ss in the given timezone
     *
     * @param milliSeconds
     * @return
     */
    public static String parseDate(long milliSeconds, Timezone timezone) {
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        formatter.setTimeZone(resolveTimezone(timezone));
        // format(Object) accepts the long because it is boxed to a Number, which DateFormat treats
        // as epoch milliseconds.
        return formatter.format(milliSeconds);
    }

    public static String parseDate(long milliSeconds, String dateFormat, Timezone timezone) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        formatter.setTimeZone(resolveTimezone(timezone));
        return formatter.format(milliSeconds);
    }

    public static TimeZone resolveTimezone(Timezone timezone) {
        // Anything other than UTC, including null, resolves to the device default zone.
        if (timezone == Timezone.UTC) {
            return TimeZone.getTimeZone("UTC");
        } else {
            return TimeZone.getDefault();
        }
    }

    public static String getTimerString(long time) {
        DecimalFormat decimalFormat = new DecimalFormat("00");

        Calendar calendar = Calendar.getInstance();
        // Counts down to time from the device clock; the minutes and seconds shown are what
        // remains after the larger units.
        long diff = time - calendar.getTimeInMillis();

        // Example: a diff of 3725000 ms gives hours 1, min 62 and secs 3725, printed as 01:02:05
        // hr; 125000 ms gives 02:05 m.
        int hours = (int) (diff / (60 * 1000 * 60));
        int secs = (int) (diff / 1000);
        int min = (int) (diff / (60 * 1000));


        if (hours > 0) {
            return decimalFormat.format(hours) + ":" + decimalFormat.format(min - hours * 60) + ":" + decimalFormat.format(secs - min * 60)
                    + " hr";
        } else if (min > 0) {
            return decimalFormat.format(min) + ":" + decimalFormat.format(secs - min * 60) + " m";
        }
        // Once the time has passed, diff is negative and only this branch is reached; for example,
        // -5000 ms prints -05 s.
        return decimalFormat.format(secs) + " s";
    }

    public static boolean isDateInPast(String dateString, String format) {

        if(!TextUtils.isEmpty(dateString)) {
            // The date is parsed in the device zone and compared with the device's midnight today,
            // so a date of today is not in the past; an empty or unparseable string counts as
            // past.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(dateString);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return date.before(new Date(calendar.getTimeInMillis()));
            } catch (ParseException e) {
                Timber.e(e);
                return true;
            }
        }
        return true;
    }

    /**
     * LOCAL means the device default zone, as resolved by resolveTimezone.
     */
    public enum Timezone {
        UTC, LOCAL;
    }
}
