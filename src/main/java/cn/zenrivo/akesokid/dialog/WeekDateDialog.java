/*
 * Keeps the shown year and 1-based month and the last object from setYearDailyData, and refresh
 * rebuilds the whole grid from them on every change. Construction starts at the current month.
 * show, then each ‹ › tap, asks the listener for that month's data, and setYearDailyData redraws
 * with the marks. Each row holds a 周报 cell followed by seven day cells, each built from a clone of
 * one Calendar that walks forward, so every cell listener keeps its own date. The data object is
 * not cleared on a month change; a day is marked only if its full-date key is in it.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar, weeks from Monday, with a 周报 cell at the start of each week. A day tap calls
 * DayClickInfo with that day, a 周报 tap calls WeekReportClickInfo with the week's Monday; both
 * close the dialog. Months are 1-based throughout. Showing a month (on show and on each ‹ ›) calls
 * onGetNewDailyReportInfo, and the caller answers with setYearDailyData: the report_state data,
 * an object keyed by "yyyy-MM-dd" whose value is above 0 on days that have a report. Those days
 * are marked.
 */
public class WeekDateDialog extends Dialog implements View.OnClickListener {
    /**
     * Month 1–12, kept in range by setYearAndMonth.
     */
    private int year;
    private int month;
    private JSONObject yearDailyData;
    private WeekReportInterface weekReportInterface;
    private TextView tv_week_date_title;
    private LinearLayout ll_week_date_rows;
    /**
     * Keys in yearDailyData must match this pattern, with zero-padded month and day. Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public WeekDateDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_week_date);
        tv_week_date_title = (TextView) findViewById(R.id.tv_week_date_title);
        ll_week_date_rows = (LinearLayout) findViewById(R.id.ll_week_date_rows);
        findViewById(R.id.tv_week_date_prev).setOnClickListener(this);
        findViewById(R.id.tv_week_date_next).setOnClickListener(this);
        Calendar today = Calendar.getInstance();
        setYearAndMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /**
     * Month 1–12; a value outside rolls over into the year before or after.
     */
    public void setYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the date set next counts.
        calendar.clear();
        // month − 1 converts to Calendar's 0-based month. The lenient default Calendar rolls it
        // over: month 0 becomes December of the year before, and month 13 becomes January of the
        // next year.
        calendar.set(year, month - 1, 1);
        this.year = calendar.get(Calendar.YEAR);
        // Reads back the rolled values, so the fields always hold a real year and a month 1–12.
        this.month = calendar.get(Calendar.MONTH) + 1;
        refresh();
    }

    public void setWeekReportInterface(WeekReportInterface weekReportInterface) {
        this.weekReportInterface = weekReportInterface;
    }

    public void setYearDailyData(JSONObject yearDailyData) {
        this.yearDailyData = yearDailyData;
        refresh();
    }

    @Override
    public void show() {
        // The request comes after super.show, so the listener's answer redraws a dialog that is
        // already visible.
        super.show();
        requestMonthData();
    }

    private void requestMonthData() {
        if (weekReportInterface != null) {
            weekReportInterface.onGetNewDailyReportInfo(year, month);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_week_date_prev:
                // month − 1 can reach 0 and month + 1 can reach 13; setYearAndMonth rolls these
                // into the adjacent year.
                setYearAndMonth(year, month - 1);
                // The grid is already redrawn for the new month with the old data; the listener's
                // setYearDailyData call redraws it again with the marks.
                requestMonthData();
                break;
            case R.id.tv_week_date_next:
                setYearAndMonth(year, month + 1);
                requestMonthData();
                break;
        }
    }

    private void refresh() {
        // The title string resource takes year and month as its two format arguments.
        tv_week_date_title.setText(getContext().getString(R.string.dialog_week_date_title, year, month));
        // Old rows, and their cell listeners, are dropped before each rebuild.
        ll_week_date_rows.removeAllViews();
        Calendar day = Calendar.getInstance();
        day.clear();
        // Calendar numbers Sunday as 1 through Saturday as 7, so (DAY_OF_WEEK + 5) % 7 counts the
        // days since Monday. A 1st on Sunday gives (1+5)%7 = 6 days back, on Monday 0, on
        // Wednesday (4+5)%7 = 2.
        day.set(year, month - 1, 1);
        // Back to the Monday on or before the 1st.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        int whichWeek = 1;
        // Compares months as year·12 + month. The left side uses Calendar's 0-based month and the
        // right the 1-based field, so a row starts only while its Monday is in the shown month or
        // an earlier one. Rows run Monday to Sunday and may spill into the next month; the loop
        // stops at the first Monday after the month, giving four to six rows.
        while (day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) < year * 12 + month) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell gets a clone because day keeps moving; the week cell receives that row's
            // Monday.
            row.addView(makeWeekCell(whichWeek, (Calendar) day.clone()));
            for (int i = 0; i < 7; i++) {
                row.addView(makeDayCell(whichWeek, (Calendar) day.clone()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            ll_week_date_rows.addView(row);
            // Rows count from 1, so the first row is week 1 even when it starts in the previous
            // month.
            whichWeek++;
        }
    }

    private TextView makeCell() {
        TextView cell = new TextView(getContext());
        // 36 dp converted to pixels for the screen density. Width 0 with weight 1 splits each row
        // evenly among its eight cells.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getContext().getResources().getDisplayMetrics());
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);
        cell.setTextColor(getContext().getResources().getColor(R.color.dialog_text));
        return cell;
    }

    private TextView makeWeekCell(final int whichWeek, final Calendar monday) {
        TextView cell = makeCell();
        cell.setText(R.string.dialog_week_date_week);
        cell.setTextSize(12);
        cell.setTextColor(getContext().getResources().getColor(R.color.dialog_accent));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (weekReportInterface != null) {
                    // Passes the shown year and month, not the Monday's own; for week 1 the Monday
                    // can lie in the month before.
                    weekReportInterface.WeekReportClickInfo(year, month, whichWeek, monday);
                }
            }
        });
        return cell;
    }

    /**
     * Days of other months stay blank.
     */
    private TextView makeDayCell(final int whichWeek, final Calendar day) {
        TextView cell = makeCell();
        // Cells outside the shown month also get no click listener, so they can't be tapped.
        if (day.get(Calendar.MONTH) + 1 != month) {
            return cell;
        }
        final int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        cell.setText(String.valueOf(dayOfMonth));
        // optInt gives 0 for a missing key, so days absent from the data, or with a value of 0 or
        // below, stay unmarked.
        if (yearDailyData != null && yearDailyData.optInt(dayFormat.format(day.getTime())) > 0) {
            cell.setBackgroundResource(R.drawable.dialog_day_mark);
        }
        Calendar today = Calendar.getInstance();
        // Today is highlighted only when the shown year and month are the current ones.
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
            cell.setTextColor(getContext().getResources().getColor(R.color.dialog_accent));
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (weekReportInterface != null) {
                    // day is this cell's own clone, so it still holds the tapped date.
                    weekReportInterface.DayClickInfo(year, month, dayOfMonth, whichWeek, day);
                }
            }
        });
        return cell;
    }

    public interface WeekReportInterface {
        /**
         * The dialog shows this month; answer with setYearDailyData.
         */
        void onGetNewDailyReportInfo(int year, int month);

        /**
         * calendar is the row's Monday, which can fall in the month before the one shown.
         */
        void WeekReportClickInfo(int year, int month, int whichWeek, Calendar calendar);

        /**
         * day is the day of the month within the given year and month; calendar holds the same
         * date.
         */
        void DayClickInfo(int year, int month, int day, int whichWeek, Calendar calendar);
    }
}
