/*
 * The selected year, month and day are kept as numbers. makeCenterView fills the year and month
 * wheels and reads back what they actually show, so presets outside the lists fall back to the
 * first item. fillDays rebuilds the day list whenever the year or month wheel settles. onSubmit
 * formats the three numbers for the listener.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择器
 *
 * Year, month and day wheels. The day wheel follows the length of the picked month. The listener
 * gets the year as four digits and the month and day as two, e.g. "2015", "03", "09".
 */
public class DatePicker extends WheelPicker {
    /**
     * Field initialisers run after the super constructor has set activity, so the labels can be
     * read from resources here.
     */
    private String yearLabel = activity.getString(R.string.year);
    private String monthLabel = activity.getString(R.string.month);
    private String dayLabel = activity.getString(R.string.day);
    private int startYear = 1970;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * This stays 1970 even after setRange, and makeCenterView replaces it with the first shown
     * year when it lies outside the range.
     */
    private int selectedYear = startYear;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    /**
     * Both years are included.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * The month is 1-based.
     */
    public void setSelectedItem(int year, int month, int day) {
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final WheelView yearView = makeWheel(layout, yearLabel);
        final WheelView monthView = makeWheel(layout, monthLabel);
        final WheelView dayView = makeWheel(layout, dayLabel);

        ArrayList<String> years = new ArrayList<>();
        // Needs startYear <= endYear. With no years the wheel shows an empty item, and
        // Integer.valueOf("") at the read-back throws NumberFormatException.
        for (int i = startYear; i <= endYear; i++) {
            years.add(String.valueOf(i));
        }
        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(twoDigits(i));
        }
        // A preset that is not in the list leaves the wheel on its first item, and reading the
        // shown item back keeps the field in step. For example, year 1960 with the range 1970 to
        // 2015 becomes 1970, and month 13 becomes 1.
        yearView.setItems(years, String.valueOf(selectedYear));
        selectedYear = Integer.valueOf(yearView.getSelectedItem());
        monthView.setItems(months, twoDigits(selectedMonth));
        selectedMonth = Integer.valueOf(monthView.getSelectedItem());
        fillDays(dayView);

        yearView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // Every year settle refills the day wheel, because February has 28 or 29 days
                // depending on the year.
                selectedYear = Integer.valueOf(item);
                fillDays(dayView);
            }
        });
        monthView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // Integer.valueOf reads the two-digit text, so "03" gives 3.
                selectedMonth = Integer.valueOf(item);
                fillDays(dayView);
            }
        });
        dayView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedDay = Integer.valueOf(item);
            }
        });
        return layout;
    }

    /**
     * Refills the day wheel for the selected year and month, keeping the day where it still exists
     * (31 becomes 30 in April, for example).
     */
    private void fillDays(WheelView dayView) {
        Calendar calendar = Calendar.getInstance();
        // clear drops today's time fields, so only the year, the month and day 1 define the date.
        // getActualMaximum then gives, for example, 29 for February 2016 and 28 for February 2015.
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i <= maxDay; i++) {
            days.add(twoDigits(i));
        }
        // Clamps the day into 1..maxDay, so 31 in April becomes 30 and 0 becomes 1.
        selectedDay = Math.max(1, Math.min(selectedDay, maxDay));
        dayView.setItems(days, twoDigits(selectedDay));
    }

    private WheelView makeWheel(LinearLayout layout, String label) {
        WheelView wheelView = makeWheelView();
        // Adding the wheel before the label puts each label to the right of its wheel, with year,
        // month and day from left to right.
        layout.addView(wheelView);

        layout.addView(makeLabelView(label));
        return wheelView;
    }

    private static String twoDigits(int number) {
        // Locale.US keeps the digits ASCII so that Integer.valueOf can parse them back, and the
        // pattern pads 3 to "03".
        return String.format(Locale.US, "%02d", number);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            // The year is not padded, so String.valueOf(2015) is "2015".
            onDatePickListener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth), twoDigits(selectedDay));
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
