/*
 * Formats timestamps for display as Chinese relative labels, date strings and numeric day ids. The
 * relative helpers place an instant against local midnight, the local week start or a
 * caller-supplied current time, and they fall back to fixed SimpleDateFormat patterns once the gap
 * is large. getDay and getWeek return null outside their windows, which leaves the fallback text
 * to the caller. The shared static formatters use the default locale and time zone, while
 * formatDay and getDateFromMilliseconds build a formatter on each call.
 */
package com.pelriria.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatasUtil {

    /**
     * Hours per day, minutes per hour (also seconds per minute) and milliseconds per second, used
     * by the relative-time methods.
     */
    private static final int TIME_HOURSES = 24;
    private static final int TIME_NUMBERS = 60;
    private static final int TIME_MILLISECONDS = 1000;
    /**
     * Patterns shared by dayToNow: today, time only, same year, and other year, each in a version
     * with and a version without hours.
     */
    public static final SimpleDateFormat sFormatToday = new SimpleDateFormat("今天 HH:mm");
    public static final SimpleDateFormat sFormatHour = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat sFormatThisYear = new SimpleDateFormat("MM/dd HH:mm");
    public static final SimpleDateFormat sFormatOtherYear = new SimpleDateFormat("yy/MM/dd HH:mm");
    public static final SimpleDateFormat sFormatMessageThisYear = new SimpleDateFormat("MM/dd");
    public static final SimpleDateFormat sFormatMessageOtherYear = new SimpleDateFormat("yy/MM/dd");

    /**
     * EEE prints the weekday name in the default locale; the two variants add a literal next or
     * last prefix character before it.
     */
    public static SimpleDateFormat WeekFormatTime = new SimpleDateFormat("EEE");
    public static SimpleDateFormat NextWeekFormatTime = new SimpleDateFormat("下EEE");
    public static SimpleDateFormat LastWeekFormatTime = new SimpleDateFormat("上EEE");

    /**
     * 展示日期为: 16
     *
     * @param milliseconds 日
     * @return 按天显示
     */
    public static String formatDay(long milliseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        // format accepts a Number, so the long is boxed and read as epoch milliseconds; any
        // instant on the 16th of a month gives 16.
        return simpleDateFormat.format(milliseconds);
    }

    /**
     * 获取日期
     *
     * @param milliseconds 毫秒值
     * @return yyyy-MM-dd
     */
    public static String getDateFromMilliseconds(long milliseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date(milliseconds));
    }

    /**
     * 返回 time 在今天的 00:00:00 之前还是之后, 在显示时间时使用
     *
     * @param time      一个时间戳 也就是日期转换为毫秒数
     * @param showToday 是否显示 '今天'
     */
    public static String getDay(long time, boolean showToday) {
        // Builds today's local midnight by resetting hour, minute, second and millisecond; every
        // other boundary is a whole 24-hour step from it.
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.set(calendarToday.get(Calendar.YEAR), calendarToday.get(Calendar.MONTH),
                calendarToday.get(Calendar.DATE), 0, 0, 0);
        calendarToday.set(Calendar.MILLISECOND, 0);
        long today = calendarToday.getTimeInMillis();
        long tomorrow = today + DateUtils.DAY_IN_MILLIS;
        long tomorrowNext = tomorrow + DateUtils.DAY_IN_MILLIS;
        long tomorrowThree = tomorrowNext + DateUtils.DAY_IN_MILLIS;
        long yestoday = today - DateUtils.DAY_IN_MILLIS;
        long lastYestoday = yestoday - DateUtils.DAY_IN_MILLIS;
        // From today onward the windows are half-open, [today, tomorrow) and so on, giving today,
        // tomorrow and the day after. Before today the lower bounds are exclusive, covering
        // yesterday and the day before. For example, today + 50 h gives the day-after label and
        // today − 1 h gives yesterday. With showToday false, a time today yields an empty string
        // rather than null.
        if (time >= today) {
            if (tomorrow > time) {
                return showToday ? "今天" : "";
            } else if (tomorrowNext > time) {
                return "明天";
            } else if (tomorrowThree > time) {
                return "后天";
            }
        } else {
            if (yestoday < time) {
                return "昨天";
            } else if (lastYestoday < time) {
                return "前天";
            }
        }
        return null;
    }

    /**
     * 返回 time 在果此周的 周一 00:00:00 之前还是之后, 在显示时间时使用
     * 上周 本周 下周
     *
     * @param time
     * @return
     */
    private static String getWeek(long time) {
        Calendar calendarOne = Calendar.getInstance();
        // Moves to the Monday of the calendar's current week, which depends on the locale's first
        // day of the week, and zeroes hour to second; milliseconds keep their current value.
        calendarOne.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendarOne.set(Calendar.HOUR_OF_DAY, 0);
        calendarOne.set(Calendar.MINUTE,0);
        calendarOne.set(Calendar.SECOND,0);
        long weekStart = calendarOne.getTimeInMillis();
        // Seven days is 604,800,000 ms, which fits in an int, so the literal product does not
        // overflow.
        long nextWeek = weekStart + 7 * 24 * 60 * 60 * 1000;
        long nextNextWeek = nextWeek + 7 * 24 * 60 * 60 * 1000;
        long lastWeek = weekStart - 7 * 24 * 60 * 60 * 1000;
        // Same layout as getDay, one week per step: this week prints the bare weekday, the
        // following week adds the next prefix, and the week before adds the last prefix. Any other
        // time gives null.
        if (time >= weekStart) {
            if (nextWeek > time) {
                return WeekFormatTime.format(time);
            } else if (nextNextWeek > time) {
                return NextWeekFormatTime.format(time);
            }
        } else {
            if (lastWeek < time) {
                return LastWeekFormatTime.format(time);
            }
        }
        return null;
    }

    /**
     * 得到从 date 开始 距离当前时间nowMill 差了多少时间
     *
     * @param date
     * @param nowMill 当前时间的 毫秒
     * @return 显示用的时间文本
     */
    public static String dayToNow(long date, long nowMill, boolean displayHour) {
        String strTime;
        // Whole minutes elapsed, truncated; for example, 90 s gives 1.
        long time = (nowMill - date) / DateUtils.MINUTE_IN_MILLIS;
        if (time < TIME_NUMBERS) {
            // Less than a minute, and any future date, which gives a negative value, shows seconds
            // with a floor of 1: 500 ms ago shows 1秒前 and 45 s ago shows 45秒前.
            if (time <= 0) {
                strTime = Math.max((nowMill - date) / TIME_MILLISECONDS, 1) + "秒前";
            } else {
                strTime = time + "分钟前";
            }
        } else {
            // From one hour on, the year, month and day of both instants are compared in the
            // default time zone: a different year uses the two-digit-year pattern, the same day
            // uses a time pattern, and other days of that year use month/day.
            GregorianCalendar mCalendar = new GregorianCalendar();
            mCalendar.setTimeInMillis(date);
            int dYear = mCalendar.get(Calendar.YEAR);
            int dMonth = mCalendar.get(Calendar.MONTH);
            int dDay = mCalendar.get(Calendar.DATE);
            mCalendar.setTimeInMillis(nowMill);
            int mYear = mCalendar.get(Calendar.YEAR);
            int mMonth = mCalendar.get(Calendar.MONTH);
            int mDay = mCalendar.get(Calendar.DATE);
            Long dateLong = new Long(date);
            if (mYear != dYear) {
                strTime = displayHour ? sFormatOtherYear.format(dateLong) : sFormatMessageOtherYear.format(dateLong);
            } else {
                if (mMonth == dMonth && mDay == dDay) {
                    // For the same day, displayHour true gives a bare HH:mm, while false gives the
                    // version prefixed with 今天.
                    strTime = displayHour ? sFormatHour.format(dateLong) : sFormatToday.format(dateLong);
                } else {
                    strTime = displayHour ? sFormatThisYear.format(dateLong) : sFormatMessageThisYear.format(dateLong);
                }
            }
        }
        return strTime;
    }

    /**
     * 返回相对时间
     *
     * @param date    发布的时间
     * @param nowMill 当前时间的 毫秒
     * @return 不足1分钟: 刚刚; 不足1小时: N分钟前; 不足1天: N小时前; 否则: N天前
     */
    public static String getDiffTime(long date, long nowMill) {
        // The absolute difference is used, so past and future times format alike. Each unit is
        // truncated from the one below it: 7,500,000 ms is 125 min, which gives 2小时前; 90,000,000
        // ms is 1500 min, which is 25 h and gives 1天前.
        long time = Math.abs(nowMill - date);
        String strTime;

        if (time < 60 * 1000) {
            strTime = "刚刚";
        } else {
            int min = (int) (time / 1000 / 60);
            if (min < TIME_NUMBERS) {
                strTime = min + "分钟前";
            } else {
                int hh = min / TIME_NUMBERS;
                if (hh < TIME_HOURSES) {
                    strTime = hh + "小时前";
                } else {
                    int days = hh / TIME_HOURSES;
                    strTime = days + "天前";
                }
            }
        }
        return strTime;
    }

    /**
     * 转换月份显示成中文
     *
     * @param month
     */
    public static String formatMonthStr(String month) {
        String monthName = null;
        if (month != null) {
            // parseInt throws NumberFormatException on non-numeric text, and values outside 1 to
            // 12 leave monthName null, as a null argument does.
            int mon = Integer.parseInt(month);
            switch (mon) {
                case 1:
                    monthName = "一";
                    break;
                case 2:
                    monthName = "二";
                    break;
                case 3:
                    monthName = "三";
                    break;
                case 4:
                    monthName = "四";
                    break;
                case 5:
                    monthName = "五";
                    break;
                case 6:
                    monthName = "六";
                    break;
                case 7:
                    monthName = "七";
                    break;
                case 8:
                    monthName = "八";
                    break;
                case 9:
                    monthName = "九";
                    break;
                case 10:
                    monthName = "十";
                    break;
                case 11:
                    monthName = "十一";
                    break;
                case 12:
                    monthName = "十二";
                    break;
            }
        }
        return monthName;
    }

    /**
     * 由秒级时间戳生成日期编号
     *
     * @return yearmonthday
     */
    public static int getDayId(long timeStamp) {
        // The timestamp is in seconds, so it is multiplied by 1000 for Calendar. The local date is
        // packed as a decimal yyyymmdd, with MONTH shifted from 0-based: year Y, month index 2 and
        // day 5 give Y * 10000 + 305.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeStamp * 1000);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        return year * 10000 + month * 100 + day;
    }
}
