/*
 * Formats epoch-millisecond times as strings in a fixed set of patterns, parses them back, and
 * does local-calendar arithmetic: day, week and month boundaries, comparisons, differences and
 * duration text. The pattern wrappers pass one pattern constant to the two-argument timeToStr,
 * which builds a new formatter on each call. strToTime and the HTTP-date methods instead reuse
 * per-thread SimpleDateFormat objects. Each of those calls overwrites the object's pattern before
 * use, and for the US formatter its time zone too. timeToString picks a relative Chinese label by
 * comparing the event's year and day-of-year with those of now. Calendar work goes through
 * Calendar.getInstance(), so results follow the default time zone and locale.
 */
package cn.briletia.common.util;

import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members; the two ThreadLocal formatters are state shared by every call made on
 * the same thread.
 */
public class TimeUtils {

    private static final String TAG = "TimeUtils";

    /**
     * 时间格式 yyyy-MM-dd
     */
    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * 时间格式 yyyy-MM-dd HH:mm
     */
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    /**
     * 时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间格式 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 时间格式 yyyy_MM_dd_HH_mm_ss_SSS
     */
    public static final String YYYY_MM_DD_HH_MM_SS_SSS_UNDERL = "yyyy_MM_dd_HH_mm_ss_SSS";

    /**
     * 时间格式 yyyyMMdd
     */
    public static final String YYYYMMDD = "yyyyMMdd";

    /**
     * 时间格式 yyyy.MM.dd
     */
    public static final String YYYYdMMdDD = "yyyy.MM.dd";

    /**
     * 时间格式 yyyy.MM.dd HH:mm
     */
    public static final String YYYYdMMdDD_HH_MM = "yyyy.MM.dd HH:mm";

    /**
     * 时间格式 yyyy.MM.dd HH:mm:ss
     */
    public static final String YYYYdMMdDD_HH_MM_SS = "yyyy.MM.dd HH:mm:ss";

    /**
     * 时间格式 yyyy_MM_dd
     */
    public static final String YYYY_MM_DD_UNDERL = "yyyy_MM_dd";

    /**
     * 时间格式 yyyy/MM/dd
     */
    public static final String YYYY_MM_DD_SLASH = "yyyy/MM/dd";

    /**
     * 时间格式 yyyy/MM/dd HH:mm
     */
    public static final String YYYY_MM_DD_HH_MM_SLASH = "yyyy/MM/dd HH:mm";

    /**
     * 时间格式 yy/MM/dd
     */
    public static final String YY_MM_DD_SLASH = "yy/MM/dd";

    /**
     * 时间格式 MM/dd
     */
    public static final String MM_DD_SLASH = "MM/dd";

    //CN端文字时间格式
    /**
     * 时间格式 yyyy年MM月dd日
     */
    public static final String YYYY_MM_DD_CN = "yyyy年MM月dd日";

    /**
     * 时间格式 MM月dd日
     */
    public static final String MM_DD_CN = "MM月dd日";

    /**
     * Month/day plus 24-hour time, with no year; timeToString uses it for same-year events at
     * least three days old.
     */
    public static final String MM_DD_HH_MM_SLASH = "MM/dd HH:mm";

    /**
     * 时间格式 MM月dd日 HH时mm分
     */
    public static final String MM_DD_HH_MM_CN = "MM月dd日 HH时mm分";

    /**
     * 时间格式 HH:mm:ss
     */
    public static final String HH_MM_SS = "HH:mm:ss";

    /**
     * 时间格式 HH_mm_ss
     */
    public static final String HH_MM_SS_UNDERL = "HH_mm_ss";

    /**
     * 时间格式 HH:mm
     */
    public static final String HH_MM = "HH:mm";

    /**
     * HTTP 时间请求头格式 EEE, dd MMM yyyy HH:mm:ss 'GMT'
     */
    public static final String TIME_HTTP_GMT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    /**
     * 时间格式 yyyy-MM-dd   aHH时mm分
     */
    public static final String YYYY_MM_DD_A_HH_MM = "yyyy-MM-dd   aHH时mm分";
    /**
     * 12-hour variant: 'h' prints 1 to 12 without a leading zero and 'a' prints the locale's AM/PM
     * marker, so hour 15, minute 5 gives the PM marker followed by 3:05.
     */
    public static final String YYYY_MM_DD_A_HH_MM_SIMPLE_12 = "yyyy-MM-dd   ah:mm";

    /**
     * One lazily created formatter per thread, used by strToTime; its pattern is replaced on each
     * parse, so any user must apply its own pattern first.
     */
    private static ThreadLocal<SimpleDateFormat> mLocalFormater = new ThreadLocal<SimpleDateFormat>();

    /**
     * Per-thread US-locale formatter for the HTTP date methods; after either of them runs, its
     * pattern is the HTTP one and its time zone is GMT, and both persist for the next call on that
     * thread.
     */
    private static ThreadLocal<SimpleDateFormat> mLocalUSFormater = new ThreadLocal<SimpleDateFormat>();

    private static SimpleDateFormat getFormater() {
        SimpleDateFormat fmt = mLocalFormater.get();
        // The first call on a thread finds null and creates the instance, and later calls return
        // the same object; the initial pattern is only a starting value that strToTime replaces.
        if (fmt == null) {
            fmt = new SimpleDateFormat(TimeUtils.YYYY_MM_DD, Locale.getDefault());
            mLocalFormater.set(fmt);
        }
        return fmt;
    }

    private static SimpleDateFormat getUsFormater() {
        SimpleDateFormat fmt = mLocalUSFormater.get();
        if (fmt == null) {
            // Locale.US fixes English day and month names, which the EEE and MMM fields of the
            // HTTP date pattern print and parse.
            fmt = new SimpleDateFormat(TimeUtils.YYYY_MM_DD_HH_MM_SS, Locale.US);
            mLocalUSFormater.set(fmt);
        }
        return fmt;
    }

    /**
     * 时间转换成字符串
     *
     * @param template 时间格式
     * @param time     时间
     */
    public static String timeToStr(String template, long time) {
        // A new formatter per call, with the default locale and time zone, so no pattern or zone
        // set by another method carries over.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(template);
        Date date = new Date(time);
        String res = simpleDateFormat.format(date);
        return res;
    }

    public static String timeToStr(String template, long time, SimpleDateFormat formater, TimeZone timeZone) {
        String res = "";
        if (formater != null) {
            try {
                formater.applyPattern(template);
                if (timeZone != null) {
                    formater.setTimeZone(timeZone);
                }
                res = formater.format(new Date(time));
            } catch (Exception e) {
                Log.e(TAG, "BDError", e);
            }
        }
        return res;
    }

    /**
     * 字符串转换成时间
     *
     * @param template 时间格式
     * @param timeStr  时间字符串
     */
    public static long strToTime(String template, String timeStr) {
        // The thread's shared formatter is reused; applyPattern sits inside the try, so an invalid
        // template is caught like a parse failure.
        SimpleDateFormat fmt = getFormater();
        // -1 signals failure: any exception from applying the pattern or parsing is logged and
        // leaves this value.
        long time = -1;
        try {
            fmt.applyPattern(template);
            time = fmt.parse(timeStr).getTime();
        } catch (Exception e) {
            Log.e(TAG, "BDError", e);
        }
        return time;
    }

    /**
     * 判断是否是闰年
     */
    public static boolean isLeapYear(long currentTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        // Gregorian rule on the year in the default zone: divisible by 4 but not by 100, or
        // divisible by 400; e.g. 2024 gives true, 2100 false, 2400 true.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 传入某个月的第一天，得到该月的最后一天是几号
     */
    private static int getLastDayOfMonth(long currentTimeInMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMills);
        // getActualMaximum reads the length of the month containing the instant, 28 to 31, so any
        // day in the month gives the same result, not just the first.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return lastDay;
    }

    /**
     * 得到该年的最后一天是第几天
     */
    private static int getLastDayOfYear(long currentTimeInMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMills);
        // 365, or 366 in a leap year; timeToString uses it to find the index of the last day of
        // the event's year.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        return lastDay;
    }

    /**
     * 是否是某年中的第day天
     */
    private static boolean isTargetDayOfYear(long currentTimeInMills, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMills);
        // Day of year counts from 1, in the default zone.
        final int i = calendar.get(Calendar.DAY_OF_YEAR);
        return i == day;
    }


    /**
     * Labels an event relative to now. Today gives HH:mm, one or two calendar days back prefix it
     * with 昨天 or 前天, older events in the same year give MM/dd HH:mm, and earlier years give
     * yyyy/MM/dd, except just across New Year. A future event gets yyyy/MM/dd HH:mm.
     */
    public static String timeToString(long eventTime) {
        long currentTimeMillis = System.currentTimeMillis();
        String returnValue;
        if (eventTime > currentTimeMillis) {
            returnValue = TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_HH_MM_SLASH, eventTime);

        } else {
            Calendar currentCalendar = Calendar.getInstance();
            Calendar eventCalendar = Calendar.getInstance();

            currentCalendar.setTimeInMillis(currentTimeMillis);
            eventCalendar.setTimeInMillis(eventTime);

            // Comparing year and day-of-year rather than millisecond gaps makes 昨天 mean the
            // previous calendar day: an event at 23:59 seen at 00:01 is 昨天 even though only two
            // minutes passed.
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int eventYear = eventCalendar.get(Calendar.YEAR);

            int currentDayOfYear = currentCalendar.get(Calendar.DAY_OF_YEAR);
            int eventDayOfYear = eventCalendar.get(Calendar.DAY_OF_YEAR);


            boolean isBeforeCurrentYear = currentYear > eventYear;
            boolean isSameYear = currentYear == eventYear;

            if (isSameYear) {
                boolean isToday = currentDayOfYear == eventDayOfYear;
                // Within one year the day-of-year difference is the calendar-day gap: now day 45
                // and event day 43 give 2, hence 前天.
                boolean isYesterday = currentDayOfYear - eventDayOfYear == 1;
                boolean isTheDayBeforeYesterday = currentDayOfYear - eventDayOfYear == 2;
                boolean isThreeDaysAgoInSameYear = currentDayOfYear - eventDayOfYear >= 3;

                if (isToday) {//今天的事件
                    returnValue = TimeUtils.timeToStr(TimeUtils.HH_MM, eventTime);
                } else if (isYesterday) {
                    returnValue = "昨天" + TimeUtils.timeToStr(TimeUtils.HH_MM, eventTime);
                } else if (isTheDayBeforeYesterday) {
                    returnValue = "前天" + TimeUtils.timeToStr(TimeUtils.HH_MM, eventTime);
                } else if (isThreeDaysAgoInSameYear) {
                    returnValue = TimeUtils.timeToStr(TimeUtils.MM_DD_HH_MM_SLASH, eventTime);
                } else {
                    returnValue = TimeUtils.timeToStr(TimeUtils.MM_DD_HH_MM_SLASH, eventTime);
                }
            } else {
                if (isBeforeCurrentYear) {
                    boolean isLastYear = (currentYear - eventYear) == 1;
                    if (isLastYear) {//相差一年
                        // Days 1 and 2 of this year can still be one or two calendar days after
                        // the end of last year. The event year's length gives its last day index,
                        // so leap years work: now day 1 with event day 366 of a leap year gives
                        // 昨天, and day 365 of it gives 前天.
                        int eventLastDayOfYear = getLastDayOfYear(eventTime);
                        boolean isLastDayOfYear = isTargetDayOfYear(eventTime, eventLastDayOfYear);
                        boolean isBeforeLastDayOfYear = isTargetDayOfYear(eventTime, eventLastDayOfYear - 1);
                        if (currentDayOfYear == 1) {
                            if (isLastDayOfYear) {
                                returnValue = "昨天" + TimeUtils.timeToStr(TimeUtils.HH_MM, eventTime);
                            } else if (isBeforeLastDayOfYear) {
                                returnValue = "前天" + TimeUtils.timeToStr(TimeUtils.HH_MM, eventTime);
                            } else {
                                returnValue = TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_SLASH, eventTime);
                            }
                        } else if (currentDayOfYear == 2) {//前天的事件
                            if (isLastDayOfYear) {
                                returnValue = "前天" + TimeUtils.timeToStr(TimeUtils.HH_MM, eventTime);
                            } else {
                                returnValue = TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_SLASH, eventTime);
                            }
                        } else {
                            returnValue = TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_SLASH, eventTime);
                        }
                    } else {
                        // Two or more years back always shows the full date.
                        returnValue = TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_SLASH, eventTime);
                    }
                } else {//新的一年
                    returnValue = TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_SLASH, eventTime);
                }
            }
        }
        return returnValue;
    }

    /**
     * http time
     */
    public static long TIME_HTTP_GMT_strToTime(String timeStr) {
        // US symbols give English day and month names that match the header format whatever the
        // device locale.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
        SimpleDateFormat fmt = getUsFormater();
        fmt.setDateFormatSymbols(symbols);
        fmt.setTimeZone(getTimeZone(0)); // the 'GMT' in the pattern is a literal
        long time;
        try {
            fmt.applyLocalizedPattern(TIME_HTTP_GMT);
            // Unparsable text returns -1 after the stack trace is printed; only ParseException is
            // caught here.
            time = fmt.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1;
        }
        return time;
    }

    /**
     * Formats in GMT with the thread's US formatter, giving an English day name, two-digit day,
     * English month name, year and time, followed by the literal GMT.
     */
    public static String TIME_HTTP_GMT(long time) {
        return TimeUtils.timeToStr(TIME_HTTP_GMT, time, getUsFormater(), getTimeZone(0));
    }

    /**
     * Each wrapper from here on formats with the pattern constant of the same name through the
     * two-argument timeToStr, in the default zone and locale.
     */
    public static String YYYY_MM_DD_HH_MM_SS(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_HH_MM_SS, time);
    }

    public static String YYYY_MM_DD_HH_MM_SS_SSS(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_HH_MM_SS_SSS, time);
    }

    public static String YYYY_MM_DD_HH_MM_SS_SSS_UNDERL(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_HH_MM_SS_SSS_UNDERL, time);
    }

    public static String YYYY_MM_DD_HH_MM(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_HH_MM, time);
    }

    public static String YYYY_MM_DD(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD, time);
    }

    public static String YYYYMMDD(long time) {
        return TimeUtils.timeToStr(YYYYMMDD, time);
    }

    public static String YYYYdMMdDD_HH_MM_SS(long time) {
        return TimeUtils.timeToStr(YYYYdMMdDD_HH_MM_SS, time);
    }

    public static String YYYY_MM_DD_UNDERL(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_UNDERL, time);
    }

    public static String YYYY_MM_DD_SLASH(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_SLASH, time);
    }

    public static String YYYY_MM_DD_CN(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_CN, time);
    }

    public static String YY_MM_DD_SLASH(long time) {
        return TimeUtils.timeToStr(YY_MM_DD_SLASH, time);
    }

    public static String MM_DD_CN(long time) {
        return TimeUtils.timeToStr(MM_DD_CN, time);
    }

    public static String MM_DD_SLASH(long time) {
        return TimeUtils.timeToStr(MM_DD_SLASH, time);
    }

    public static String HH_MM_SS(long time) {
        return TimeUtils.timeToStr(HH_MM_SS, time);
    }

    public static String HH_MM_SS_UNDERL(long time) {
        return TimeUtils.timeToStr(HH_MM_SS_UNDERL, time);
    }

    public static String HH_MM(long time) {
        return TimeUtils.timeToStr(HH_MM, time);
    }

    public static String YYYY_MM_DD_A_HH_MM(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_A_HH_MM, time);
    }

    public static String YYYY_MM_DD_A_HH_MM_SIMPLE_12(long time) {
        return TimeUtils.timeToStr(YYYY_MM_DD_A_HH_MM_SIMPLE_12, time);
    }

    /**
     * Builds a whole-hour GMT offset zone whose magnitude is capped at 12: -15 gives GMT-12, 8
     * gives GMT+8, and 0 gives plain GMT. Inside this class it is only called with 0.
     */
    private static TimeZone getTimeZone(int timezone) {
        TimeZone timeZone;
        int absZone = Math.abs(timezone);
        if (absZone > 12) {
            absZone = 12;
        }
        if (timezone == 0) {
            timeZone = TimeZone.getTimeZone("GMT");
        } else {
            String zoneStr = "GMT" + (timezone < 0 ? "-" : "+") + absZone;
            timeZone = TimeZone.getTimeZone(zoneStr);
        }
        return timeZone;
    }


    /**
     * Always the fixed GMT+8 offset, independent of the device time zone.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getTimeZone("GMT+8");
    }

    /**
     * Calendar fields ordered from year down to millisecond.
     */
    public static final int[] TIMESTAMP_FIELDS = {
            Calendar.YEAR,
            Calendar.MONTH,
            Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE,
            Calendar.SECOND,
            Calendar.MILLISECOND
    };

    public static final boolean FLAG_WEEK_START_FROM_MONDAY = true;

    /**
     * 周天数
     */
    public static final int[] WEEK_DAYS = {
            Calendar.SUNDAY,
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
    };

    /**
     * 周索引
     */
    public static final String WEEK_INDEX = "日一二三四五六";

    /**
     * 月索引
     */
    public static final String MONTH_INDEX[] = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    /**
     * 周名字
     */
    public static final String WEEK_SYMBOLS[] = {
            " ",
            "",
    };

    /**
     * 获取周索引，周日为0
     */
    public static int getWeekDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // WEEK_DAYS lists the Calendar constants starting from Sunday, so the matching index runs
        // from 0 for Sunday to 6 for Saturday, the same order as the characters of WEEK_INDEX that
        // getWeekDayStr reads.
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i] == day) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取日期是周几
     */
    public static String getWeekDayStr(long date) {
        return getWeekDayStr(date, false);
    }

    /**
     * 获取日期是周几
     */
    public static String getWeekDayStr(long date, boolean shortName) {
        // Wednesday gives index 3, the character 三, and so 星期三, or 周三 when shortName is true.
        int week = getWeekDay(date);
        if (week < 0 || week > 6) {
            week = 0;
        }
        return (shortName ? "周" : "星期") + WEEK_INDEX.charAt(week);
    }

    /**
     * 获取月索引
     */
    public static int getMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Zero-based, with January as 0, so the value indexes MONTH_INDEX directly: 0 maps to 一.
        return cal.get(Calendar.MONTH);
    }

    /**
     * 获取一天0点时间
     */
    public static long getZeroTime(long time) {
        // Truncates to local midnight in the default zone by clearing the four time fields; the
        // date fields stay as they were.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取周星期一0点0分0秒
     */
    public static long getMondayZeroTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY); // the week runs Sunday to Saturday, whatever the locale
        cal.setTimeInMillis(time);
        final boolean isSunday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // With weeks starting on Sunday, setting MONDAY lands on the Monday after that week's
        // Sunday. For Monday through Saturday this is the same week's Monday, on or before the
        // input. For a Sunday it is the next day, hence the step back: Sunday the 7th, then Monday
        // the 8th, then Monday the 1st.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (isSunday) {
            //如果是周日
            cal.add(Calendar.WEEK_OF_MONTH, -1);
        }
        return getZeroTime(cal.getTimeInMillis());
    }

    /**
     * 获取下一周星期天0点0分0秒
     */
    public static long getSundayZeroTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY); // this week's Sunday is its first day
        cal.setTimeInMillis(time);
        // Setting SUNDAY moves to the Sunday that starts the input's week, on or before it, and
        // adding a week gives the next Sunday: Wednesday the 10th, then Sunday the 7th, then
        // Sunday the 14th at 00:00. A Sunday input yields the Sunday seven days later.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.add(Calendar.WEEK_OF_MONTH, 1);
        return getZeroTime(cal.getTimeInMillis());
    }

    /**
     * 两个时间是否是同一天
     */
    public static boolean isSameDay(long d1, long d2) {
        // Same year and day-of-year in the default zone, not within 24 hours: 23:59 and 00:01 of
        // the next day give false.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d1);
        long year = cal.get(Calendar.YEAR);
        long day = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(d2);
        return year == cal.get(Calendar.YEAR) && day == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个时间是否是同一周
     */
    public static boolean isSameWeek(long d1, long d2) {
        // Each week is named by its first day, so a week across New Year is one week.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d1);
        // getFirstDayOfWeek comes from the default locale, so the week boundary here is Sunday or
        // Monday depending on it, unlike getMondayZeroTime, which fixes Sunday.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        long year = cal.get(Calendar.YEAR);
        long week = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(d2);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return year == cal.get(Calendar.YEAR) && week == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个时间是否是同一月
     */
    public static boolean isSameMonth(long d1, long d2) {
        // Compares calendar year and month: the 31st and the 1st of the next month give false.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d1);
        long year = cal.get(Calendar.YEAR);
        long month = cal.get(Calendar.MONTH);
        cal.setTimeInMillis(d2);
        return year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH);
    }

    /**
     * 加小时
     */
    public static long addHours(long date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Calendar.add normalizes overflow, so 23:00 plus 2 hours rolls to 01:00 the next day.
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTimeInMillis();
    }

    /**
     * 加天数
     */
    public static long addDays(long date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Adding days keeps the local time of day and rolls month and year: the 31st plus one day
        // becomes the 1st of the next month.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /**
     * 加周数
     */
    public static long addWeeks(long date, int weeks) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Each WEEK_OF_MONTH step moves the date by seven days, rolling across month ends.
        cal.add(Calendar.WEEK_OF_MONTH, weeks);
        return cal.getTimeInMillis();
    }

    public static final long MILLISECONDS_SECOND = 1000L;
    /**
     * Computed as the int 60,000 and then widened; HOUR is 3,600,000 and DAY is 86,400,000.
     */
    public static final long MILLISECONDS_MINUTE = 1000 * 60;
    public static final long MILLISECONDS_HOUR = MILLISECONDS_MINUTE * 60;
    public static final long MILLISECONDS_DAY = MILLISECONDS_HOUR * 24;

    /**
     * 计算两个时间相差的分钟数，d1-d2
     */
    public static double calDateSubInMinute(long d1, long d2) {
        // Both divisions truncate toward zero before the absolute value: a gap of 150,000 ms
        // becomes 150 s and then 2 minutes, and -150,000 ms also gives 2.
        long sub = (d1 - d2) / MILLISECONDS_SECOND;
        sub = sub / 60;
        return Math.abs(sub);
    }

    /**
     * 计算两个时间相差的小时数，d1-d2
     */
    public static long calcDateSubInHour(long d1, long d2) {
        // Same truncation in hours: 7,199,000 ms becomes 7,199 s and then 1 hour.
        long sub = (d1 - d2) / MILLISECONDS_SECOND;
        sub = sub / 60 / 60;
        return Math.abs(sub);
    }

    /**
     * 计算两个时间相差的天数，d1-d2
     */
    public static int calcDateSubInDay(long d1, long d2) {
        // Both times are cut to local midnight first, so 23:00 and 01:00 the next day count as 1
        // day apart although only 2 hours separate them.
        return (int) (Math.abs(getZeroTime(d1) - getZeroTime(d2)) / MILLISECONDS_SECOND / 60 / 60 / 24);
    }

    /**
     * 计算两个时间相差的周数，d1-d2
     */
    public static int calcDateSubInWeek(long d1, long d2) {
        // Each time is snapped to its week's Monday midnight, so two days in the same
        // Monday-to-Sunday week give 0 and adjacent weeks give 1.
        return (int) (Math.abs(getMondayZeroTime(d1) - getMondayZeroTime(d2)) / MILLISECONDS_SECOND / 60 / 60 / 24 / 7);
    }

    /**
     * 格式化时间戳
     *
     * @param mill 秒数
     */
    public static String formatDateTime(long mill) {
        String finalTime = "";
        // The input is in seconds: 93,784 gives 1 day, 2 hours and 3 minutes, so 1天2小时3分. Leftover
        // seconds are dropped, and anything under 60 seconds returns an empty string.
        long days = mill / (60 * 60 * 24);
        long hours = (mill % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mill % (60 * 60)) / 60;
        if (days > 0) {
            finalTime = days + "天" + hours + "小时" + minutes + "分";
        } else if (hours > 0) {
            finalTime = hours + "小时" + minutes + "分";
        } else if (minutes > 0) {
            finalTime = minutes + "分";
        }
        return finalTime;
    }

    /**
     * @param isConvertDaysToHours 是否需要把天数转换为小时
     */
    public static String getStringTime(long countMillis, boolean isConvertDaysToHours) {
        int day = 0, hour, minute, second;
        // For 90,061,000 ms the day count is 1 and the minutes are 1. The hours are 1 as the
        // remainder after whole days, or 25 when days fold into hours, giving 1天1小时1分 or 25小时1分.
        day = (int) (countMillis / MILLISECONDS_DAY);
        if (!isConvertDaysToHours) {
            hour = (int) ((countMillis % MILLISECONDS_DAY) / MILLISECONDS_HOUR);
        } else {
            hour = (int) (countMillis / MILLISECONDS_HOUR);
        }
        minute = (int) (countMillis % MILLISECONDS_HOUR) / (int) (MILLISECONDS_MINUTE);
        second = (int) (countMillis % MILLISECONDS_MINUTE) / (int) (MILLISECONDS_SECOND);

        return (isConvertDaysToHours ? "" : formatNum(day) + "天") + formatNum(hour) + "小时" + formatNum(minute) + "分";
    }

    /**
     * Plain decimal text with no zero padding, so 5 stays 5.
     */
    public static String formatNum(int time) {
        return String.valueOf(time);
    }

}
