/*
 * Turns epoch-millisecond values into text with SimpleDateFormat and Formatter. Each call builds
 * its own formatter, so no formatting state is shared between calls. The date output uses the
 * device's default locale and, unless a zone ID is given, its default time zone.
 */
package com.evvatec.tvapp.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static String getFullDate(long longDate) {
        Date date = new Date(longDate);
        // The pattern ends with a space, which is kept in every result, for example "01 Jan 1970
        // ".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy ");
        return simpleDateFormat.format(date);
    }

    public static String getFullDates(long longDate) {
        Date date = new Date(longDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDateFormat.format(date);
    }

    public static String millisecondsTo24HourFormat(long timeInMilliseconds, String timeZone) {
        Date date = new Date(timeInMilliseconds);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (timeZone != null && !timeZone.isEmpty()) {
            // An ID that TimeZone does not recognise yields GMT rather than an error.
            sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        }

        return sdf.format(date);
    }

    public static String convertMilliSecondToTime(long timeInMilliseconds) {
        long hours = 0;
        long minutes = 0;
        // An unset time marker is shown as zero.
        if (timeInMilliseconds == -9223372036854775807L) {
            timeInMilliseconds = 0;
        }
        // Adding 500 rounds to the nearest second: 3,725,400 ms gives 3,725 s, which is 1 h, 2
        // min, 5 s and prints "1h:02m:05s", while 59,999 ms rounds to 60 s and prints "01m:00s".
        long duration = (timeInMilliseconds + 500) / 1000;
        long seconds = duration % 60;
        minutes = duration / 60 % 60;
        hours = duration / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        mFormatBuilder.setLength(0);
        Formatter formatter = new Formatter(mFormatBuilder, Locale.getDefault());
        return hours > 0 ?
                formatter.format("%dh:%02dm:%02ds", hours, minutes, seconds).toString()
                : formatter.format("%02dm:%02ds", minutes, seconds).toString();
    }
}
