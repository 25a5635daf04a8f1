package cn.zenrivo.akesokid.constant;

import java.util.Date;

/**
 * Date and duration texts shown on the report and appointment screens.
 */
public class CalendarUtil {

    private static final String[] DAYS_OF_WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * How long ago start was, seen from end: "刚刚", "5分钟前", "3小时前" or "2天前".
     */
    public static String getInterval(Date start, Date end) {
        long minutes = (end.getTime() - start.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else {
            return minutes / (24 * 60) + "天前";
        }
    }

    /**
     * The date of a Unix time given in seconds, e.g. "946656000" is 2000-01-01 00:00 +0800.
     */
    public static Date timedates(String seconds) {
        return new Date(Long.parseLong(seconds) * 1000);
    }

    /**
     * A number of minutes as hours and minutes: 45 gives "45分钟", 80 gives "1小时20分钟", 120 gives
     * "2小时".
     */
    public static String getMinuteTransformation(int minutes) {
        if (minutes < 60) {
            return minutes + "分钟";
        } else if (minutes % 60 == 0) {
            return minutes / 60 + "小时";
        } else {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
    }

    /**
     * The weekday for Date.getDay(), 0 (Sunday) to 6 (Saturday): " 周日" to " 周六".
     */
    public static String getNumToDayOfWeek(int day) {
        return " " + DAYS_OF_WEEK[day];
    }
}
