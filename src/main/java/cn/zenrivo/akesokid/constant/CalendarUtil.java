package cn.zenrivo.akesokid.constant;

import java.util.Calendar;
import java.util.Date;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ZenrivoKidsApplication;

/**
 * Date and duration texts shown on the report and appointment screens.
 */
public class CalendarUtil {

    private static final int[] DAYS_OF_WEEK = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    /**
     * Whole years since birthday ("yyyy-MM-dd…"), one less while this year's birthday is still to
     * come. A birthday that doesn't start with a numeric year throws NumberFormatException.
     */
    public static int age(String birthday) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.valueOf(birthday.split("-")[0]);
        String[] birth = birthday.split("[^0-9]+");
        if (birth.length >= 3 && (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birth[1]) * 100 + Integer.parseInt(birth[2])) {
            age--;
        }
        return age;
    }

    /**
     * How long ago start was, seen from end: "刚刚", "5分钟前", "3小时前" or "2天前".
     */
    public static String getInterval(Date start, Date end) {
        long minutes = (end.getTime() - start.getTime()) / 60000;
        if (minutes < 1) {
            return text(R.string.just_now);
        } else if (minutes < 60) {
            return text(R.string.minutes_ago, minutes);
        } else if (minutes < 24 * 60) {
            return text(R.string.hours_ago, minutes / 60);
        } else {
            return text(R.string.days_ago, minutes / (24 * 60));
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
            return text(R.string.duration_minutes, minutes);
        } else if (minutes % 60 == 0) {
            return text(R.string.duration_hours, minutes / 60);
        } else {
            return text(R.string.duration_hours_minutes, minutes / 60, minutes % 60);
        }
    }

    /**
     * The weekday for Date.getDay(), 0 (Sunday) to 6 (Saturday): " 周日" to " 周六".
     */
    public static String getNumToDayOfWeek(int day) {
        return " " + text(DAYS_OF_WEEK[day]);
    }

    /**
     * A text of the app's resources, in the language the app shows.
     */
    private static String text(int id, Object... args) {
        return ZenrivoKidsApplication.getApp().getString(id, args);
    }
}
