/*
 * Formats, parses and compares dates for the UI and the backend using shared SimpleDateFormat
 * instances built with the default locale: UI dates as dd.MM.yyyy, backend dates as yyyy-MM-dd and
 * card expiry as MM/yy. Day-level comparisons strip the time with resetTime before comparing or
 * subtracting, so they count calendar days in the default time zone. Relative labels and the
 * greeting string id are computed against the current system clock.
 */
package ru.solvidor.app.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.solvidor.app.R;

/**
 * Класс вспомогательных методов для работы с датами
 */
public class DateUtils {

    public static final String BACKEND_DATE_PATTERN = "yyyy-MM-dd";

    public static final SimpleDateFormat sUiDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private static final SimpleDateFormat sBackendDateFormat = new SimpleDateFormat(BACKEND_DATE_PATTERN, Locale.getDefault());
    private static final SimpleDateFormat sBackendDateWithTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat sCardDeadLineFormat = new SimpleDateFormat("MM/yy", Locale.getDefault());
    private static final SimpleDateFormat sDayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private static final SimpleDateFormat sMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    private static final SimpleDateFormat sYearsFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * Hour boundaries for getTimeOfDayText: [0,6) night, [6,12) morning, [12,18) day, [18,24)
     * evening.
     */
    private static final int MORNING_START = 6;
    private static final int DAY_START = 12;
    private static final int EVENING_START = 18;
    private static final int NIGHT_START = 24;

    /**
     * Length of the backend pattern string, which is 10 for yyyy-MM-dd.
     */
    public static final int BACKEND_DATE_FORMAT_LENGTH = sBackendDateFormat.toPattern().length();

    /**
     * Отформатировать дату относительно текущего дня
     */
    public static String getActualFormattedDate(Context context, Date date) {
        // Picks a label by recency. Today and yesterday get a localized word plus HH:mm, and
        // anything within the last rolling seven days gets the full weekday name plus time. Older
        // dates use dd.MM.yy. The localized word becomes part of the pattern, so it must not
        // contain unquoted Latin letters, which SimpleDateFormat would read as fields.
        long sevenDayBefore = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);
        String labelFormat = "dd.MM.yy";
        if (android.text.format.DateUtils.isToday(date.getTime())) {
            labelFormat = context.getString(R.string.today) + ", HH:mm";
        } else if (isYesterday(date)) {
            labelFormat = context.getString(R.string.yesterday) + ", HH:mm";
        } else if (date.getTime() > sevenDayBefore) {
            labelFormat = "EEEE, HH:mm";
        }
        return new SimpleDateFormat(labelFormat, Locale.getDefault()).format(date);
    }

    /**
     * Compares year and day-of-year against a calendar moved back one day, so the last day of
     * December counts as yesterday on the first of January.
     */
    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        return yesterday.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static String getDay(Date date) {
        return sDayFormat.format(date);
    }

    public static String getMonth(Date date) {
        return sMonthFormat.format(date);
    }

    public static String getYear(Date date) {
        return sYearsFormat.format(date);
    }

    /**
     * Returns null for input that is not dd.MM.yyyy, so callers must check the result.
     */
    public static Date parseUiFormatDate(String date) {
        try {
            return sUiDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rewrites a dd.MM.yyyy string as yyyy-MM-dd. If the input does not parse, it records the
     * exception in Crashlytics and returns an empty string.
     */
    public static String convertBirthDateToBackendFormat(String birthDate) {
        Date date;
        try {
            date = sUiDateFormat.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }

        return sBackendDateFormat.format(date);
    }

    public static String convertDateToBackendFormat(Date birthDate) {
        return sBackendDateFormat.format(birthDate);
    }

    /**
     * m is zero-based as in GregorianCalendar, so month 0 formats as 01.
     */
    public static String formatDateToUiFormat(int y, int m, int d) {
        return formatDateToUiFormat(createDate(y, m, d));
    }

    /**
     * Null or unparseable backend input yields an empty string without logging, unlike
     * convertBirthDateToBackendFormat.
     */
    public static String formatDateToUiFormat(String date) {
        if (date == null) {
            return "";
        }

        Date sourceDate;
        try {
            sourceDate = sBackendDateFormat.parse(date);
        } catch (ParseException e) {
            return "";
        }

        return formatDateToUiFormat(sourceDate);
    }

    public static String formatDateToUiFormat(Date date) {
        return sUiDateFormat.format(date);
    }

    public static Date createDate(int y, int m, int d) {
        return new GregorianCalendar(y, m, d).getTime();
    }

    /**
     * A date counts as expired unless it is strictly after now, so a date equal to the current
     * moment is already expired.
     */
    public static boolean isDateExpired(Date date) {
        return isDateExpired(date, new Date());
    }

    public static boolean isDateExpired(Date dateToCompare, Date date) {
        return !dateToCompare.after(date);
    }

    public static long differenceBetweenCurrentDate(Date targetDate) {
        Date currentDate = new Date();
        return differenceBetweenDates(targetDate, currentDate);
    }

    public static long differenceBetweenTwoDate(Date targetDate, Date currentDate) {
        return differenceBetweenDates(targetDate, currentDate);
    }

    /**
     * Both dates are truncated to midnight before subtracting. The result is positive when
     * targetDate falls on a later day: any time tomorrow against any time today gives 1, and
     * yesterday gives -1.
     */
    private static long differenceBetweenDates(Date targetDate, Date currentDate) {
        Date targetDateWithoutTime = resetTime(targetDate);
        Date currentDateWithoutTime = resetTime(currentDate);

        long targetDiff = targetDateWithoutTime.getTime() - currentDateWithoutTime.getTime();
        return TimeUnit.MILLISECONDS.toDays(targetDiff);
    }

    public static Date resetTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static String formatCardExpiredDate(Date date) {
        return sCardDeadLineFormat.format(date);
    }

    /**
     * Age is the difference in years, minus one if this year's birthday is still ahead of today.
     * The check accepts minAge <= age < maxAge. With minAge 18 and maxAge 100, ages 17 and 100
     * fail and 18 passes.
     */
    public static boolean isAllowableAge(Calendar dob, Calendar today, int minAge, int maxAge) {
        // Works on a copy so that add() does not shift the caller's dob calendar.
        Calendar dobCopy = Calendar.getInstance();
        dobCopy.setTime(dob.getTime());

        int age = today.get(Calendar.YEAR) - dobCopy.get(Calendar.YEAR);
        dobCopy.add(Calendar.YEAR, age);
        if (today.before(dobCopy)) {
            age--;
        }
        return !(age >= maxAge || age < minAge);
    }

    public static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static boolean isInRange(Date dateStart, Date dateEnd, Date date) {
        // Both ends are inclusive, so a date equal to dateStart or dateEnd is in range.
        return !dateStart.after(date) && !dateEnd.before(date);
    }

    public static boolean isStartWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
    }

    public static boolean isEndWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /**
     * Moves a copy to the month's last day while keeping the time of day, so equality holds
     * exactly when the date already falls on that day, at any hour.
     */
    public static boolean isEndOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        return date.compareTo(c.getTime()) == 0;
    }

    public static boolean isStartOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves a copy to the month's first day while keeping the time of day, so equality holds
        // exactly when the date already falls on the first.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return date.compareTo(calendar.getTime()) == 0;
    }

    public static boolean isDateEqual(Date date1, Date date2) {
        Date dateWithoutTime1 = resetTime(date1);
        Date dateWithoutTime2 = resetTime(date2);
        return dateWithoutTime1.compareTo(dateWithoutTime2) == 0;
    }

    /**
     * True from 23:50 of the date's day up to and including the next midnight, or from that day's
     * midnight up to and including 01:15. So 23:55 and 00:30 match, while 01:20 does not.
     */
    public static boolean isDateInPaymentAttentionRange(Date date) {
        Date startDate1 = setTimeForDate(date, 23, 50, 0, 0);
        Date endDate1 = addDaysToDate(resetTime(startDate1), 1);
        boolean isDateInFirstRange = isInRange(startDate1, endDate1, date);

        Date startDate2 = resetTime(date);
        Date endDate2 = setTimeForDate(startDate2, 1, 15, 0, 0);
        boolean isDateInSecondRange = isInRange(startDate2, endDate2, date);

        return isDateInFirstRange || isDateInSecondRange;
    }

    private static Date setTimeForDate(Date date, int hour, int minute, int second, int milisecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // A part outside its range falls back to 0 instead of rolling the calendar over; for
        // example, hour 25 becomes 0.
        hour = hour < 0 || hour > 24 ? 0 : hour;
        minute = minute < 0 || minute > 60 ? 0 : minute;
        second = second < 0 || second > 60 ? 0 : second;
        milisecond = milisecond < 0 || milisecond > 1000 ? 0 : milisecond;

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, milisecond);
        return cal.getTime();
    }

    /**
     * Same calendar day in the default time zone, judged by a midnight-truncated difference of
     * zero.
     */
    public static boolean isSameDay(Date date1, Date date2) {

        long diff = differenceBetweenDates(date1, date2);
        return diff == 0;
    }

    /**
     * Returns a string resource id rather than text. Hour 5 gives good night, 6 good morning, 12
     * good day and 18 good evening.
     */
    public static int getTimeOfDayText() {

        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour < MORNING_START) {
            return R.string.label_good_night;
        } else if (hour < DAY_START) {
            return R.string.label_good_morning;
        } else if (hour < EVENING_START) {
            return R.string.label_good_day;
        } else if (hour < NIGHT_START) {
            return R.string.label_good_evening;
        } else {
            return R.string.label_good_night;
        }
    }

}
