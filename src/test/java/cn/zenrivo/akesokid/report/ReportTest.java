/*
 * Drives the app's eye-health report screens end to end under Robolectric, from the home dial
 * through the daily mark, the daily report pages, the week and month reports and the ranking. Each
 * test signs up, launches from the splash screen to the home activity and clicks its way in.
 * Expected values come from running the app's own request classes through call() against the same
 * server the screens use, and are compared with view text or chart data sets. The calendar helpers
 * cell() and pick() read the latest dialog, so a click must open the calendar first. Requests take
 * either ymd's zero-padded dates or date()'s unpadded ones, matching what each screen sends.
 */
package cn.zenrivo.akesokid.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.activity.SplashActivity;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.fragment.WeekReportFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.fragment.HealthMarkFragment;
import cn.zenrivo.akesokid.newVersion.fragment.MonthReportFragment;
import cn.zenrivo.akesokid.newVersion.net.GetHealthyOverview;
import cn.zenrivo.akesokid.newVersion.newDailyReport.NewDailyReportActivity;
import cn.zenrivo.akesokid.newVersion.ranking.GetChildRank;
import cn.zenrivo.akesokid.newVersion.ranking.GetRanks;
import cn.zenrivo.akesokid.newVersion.ranking.RankActivity;
import cn.zenrivo.akesokid.newVersion.ranking.RankFragment;
import cn.zenrivo.akesokid.newVersion.ranking.RankShareFragment;
import cn.zenrivo.akesokid.thread.DeleteChild;
import cn.zenrivo.akesokid.thread.GetIndexData;
import cn.zenrivo.akesokid.thread.GetWeekReport;
import cn.zenrivo.akesokid.thread.v5.GetDaily;
import cn.zenrivo.akesokid.thread.v5.GetMonthlyReports;

/**
 * The eye-health reports from the home dial down: the daily mark, the daily report per metric, the
 * week and month reports and the ranking, each against the stand-in server's answers.
 */
public class ReportTest extends AppTestCase {

    /**
     * Zero-padded year-month-day, e.g. 2019-03-05, used for the daily, week and ranking requests
     * and the labels compared with them; JUnit builds a fresh test instance per method, so no
     * instance is shared between tests.
     */
    private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");

    /** Signs up, starts the app and returns its home screen. */
    private NewIndexActivity home() throws Exception {
        // Registration comes before the launch, so the splash screen is expected to lead straight
        // on to the home activity, which awaitNext waits for.
        signUpAndLogIn("13800001111", "secret1");
        return awaitNext(launch(SplashActivity.class), NewIndexActivity.class);
    }

    /** Opens the daily mark from the home dial and waits for its score. */
    private Fragment mark(NewIndexActivity home) {
        // The first home-dial button puts the daily mark into fl_main, where it is then looked up.
        click(home, R.id.iv_home_1);
        Fragment mark = fragmentIn(home, R.id.fl_main);
        assertTrue(mark instanceof HealthMarkFragment);
        // The score reads "--" until its request answers, so waiting here lets callers read the
        // rest of the fragment's fields straight away.
        waitUntil("the mark", () -> !text(mark.getView(), R.id.tv_mark_value).equals("--"));
        return mark;
    }

    /**
     * Casts whatever view has the id, so it fails with ClassCastException when that view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static int childId() {
        // The id of the application's current child, which every request below is made for.
        return ZenrivoKidsApplication.getApp().getChildInfo().getId();
    }

    /** The values of a data set of the chart, in order. */
    private static float[] values(Chart<?> chart, int set, int count) {
        // A chart that has not yet been given data fails here with a readable message rather than
        // a NullPointerException further down.
        ChartData<?> data = chart.getData();
        assertNotNull("the chart has no data", data);
        IDataSet<?> s = data.getDataSetByIndex(set);
        float[] out = new float[count];
        // Only the first count entries are read, so a chart with extra entries still matches a
        // shorter expected array.
        for (int i = 0; i < count; i++) {
            out[i] = s.getEntryForIndex(i).getVal();
        }
        return out;
    }

    private static float[] floats(JSONArray a) {
        float[] out = new float[a.length()];
        for (int i = 0; i < out.length; i++) {
            // optDouble yields NaN for a missing or non-numeric element, which then shows as NaN
            // in the compared string.
            out[i] = (float) a.optDouble(i);
        }
        return out;
    }

    private static void assertChart(JSONArray expected, Chart<?> chart, int set) {
        // Both sides are formatted the same way, so a server value of 82 reads "82.0" on each side
        // and the arrays match element by element; only the first expected.length entries of the
        // chart are checked.
        assertEquals(java.util.Arrays.toString(floats(expected)), java.util.Arrays.toString(values(chart, set, expected.length())));
    }

    /** The date as the screens send it, e.g. 2019-3-5. */
    private static String date(Calendar c) {
        // Calendar.MONTH counts from zero, hence the +1; no padding is added, so 5 March 2019
        // gives 2019-3-5, whereas ymd would give 2019-03-05.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** A day some days before today. */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Adding a negative count rolls back across month and year boundaries, e.g. one day before
        // 1 March is the last day of February.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** The cell of the day in the calendar dialog shown, turning it to the month of the day. */
    private static TextView cell(Calendar day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when no calendar dialog is showing, e.g. when the click that should open
        // it did nothing.
        assertTrue(dialog.isShowing());
        // The title the dialog shows for the day's month, built from the same string resource and
        // month numbering the app uses.
        String title = app().getString(R.string.dialog_week_date_title, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        // Pages back at most twice, enough for any day up to two months earlier, such as seven
        // days ago when that falls in the previous month.
        for (int i = 0; i < 2 && !text(dialog.getWindow().getDecorView(), R.id.tv_week_date_title).equals(title); i++) {
            dialog.findViewById(R.id.tv_week_date_prev).performClick();
        }
        // Gives the dialog time to redraw its rows after paging.
        settle(200);
        ViewGroup rows = dialog.findViewById(R.id.ll_week_date_rows);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            // Starts at 1 because child 0 of each row is the week cell, which
            // markCalendarSwitchesDays reaches through the parent of a day cell.
            for (int i = 1; i < row.getChildCount(); i++) {
                // Only the day number is matched, and the first cell with that number is returned.
                if (((TextView) row.getChildAt(i)).getText().toString().equals("" + day.get(Calendar.DAY_OF_MONTH))) {
                    return (TextView) row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no day " + day.getTime() + " in the calendar");
    }

    /** Taps the day in the calendar dialog just opened. */
    private static void pick(Calendar day) {
        // Settling afterwards lets the dialog close and the fragment start its request for the
        // picked day.
        cell(day).performClick();
        settle(200);
    }

    /** The home dial turns to the server's health index of today and names its band. */
    @Test
    public void homeDialShowsTodaysIndex() throws Exception {
        NewIndexActivity home = home();
        // The overview request takes the unpadded date format.
        JSONObject overview = call(new GetHealthyOverview(date(Calendar.getInstance()))).getJSONObject("data");
        int index = overview.getInt("health_index");
        // The server data must hold a report for today with an index of at least 75, since the
        // band text checked below applies only to such a score.
        assertTrue(overview.getBoolean("has_report") && index >= 75);
        // The dial shows the index followed by the 分 suffix once the overview has arrived.
        waitUntil("the overview", () -> text(home.getWindow().getDecorView(), R.id.tv_clock_type_name).equals(index + "分"));
        assertEquals("优", text(home.getWindow().getDecorView(), R.id.tv_clock_num));
        assertEquals(home.getString(R.string.blue_type), text(home.getWindow().getDecorView(), R.id.tv_clock_type));
        assertEquals(overview.getInt("unreach_count") + home.getString(R.string.not_have_much), text(home.getWindow().getDecorView(), R.id.tv_go_day_six));
        // The needle turns through 150 degrees over the 0–100 range from a 15-degree start, e.g.
        // an index of 80 gives 0.8 × 150 + 15 = 135 degrees, within 0.01.
        assertEquals(index / 100f * 150 + 15, home.findViewById(R.id.im_clock_show).getRotation(), 0.01);
        // The child has never synced.
        assertEquals(home.getString(R.string.no_data_synchronization), text(home.getWindow().getDecorView(), R.id.tv_last_update_time));
    }

    /** Server error: when the server no longer has the child, the dial's refresh shows its message. */
    @Test
    public void homeDialShowsServerError() throws Exception {
        NewIndexActivity home = home();
        // Waits for the first overview so that the toast checked below can only come from the
        // later refresh.
        waitUntil("the overview", () -> text(home.getWindow().getDecorView(), R.id.tv_clock_type_name).endsWith("分"));
        // Deletes the current child on the server with the stored token, so the refresh that
        // follows is answered with an error.
        call(new DeleteChild(prefs().getString("token", ""), childId()));
        click(home, R.id.iv_main_five);
        // The toast must carry exactly the message text the server sends back.
        waitUntil("the server's message", () -> "找不到该孩子".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The daily mark shows the server's score, rank and metrics of today; sharing it ends in a cancel. */
    @Test
    public void dailyMark() throws Exception {
        NewIndexActivity home = home();
        Fragment mark = mark(home);
        String today = date(Calendar.getInstance());
        // Fetches the same day data the mark shows, with an empty first argument and the unpadded
        // date.
        JSONObject day = call(new GetIndexData("", childId(), today)).getJSONObject("data");
        JSONObject rank = call(new GetChildRank(childId(), today, "health_index")).getJSONObject("data");
        View root = mark.getView();
        assertEquals(day.getInt("health_index") + "", text(root, R.id.tv_mark_value));
        // The rank arrives from its own request after the score, hence a wait; optInt gives 0 when
        // the answer has no index.
        waitUntil("the rank", () -> text(root, R.id.tv_percent_number).equals(rank.optInt("index") + ""));
        assertEquals(home.getString(R.string.today_glass) + day.getInt("wear_time") + home.getString(R.string.minute), text(root, R.id.tv_mark_eye_time));
        // The step widget's texts are searched rather than one view read, so the count may sit in
        // any of its child views.
        assertTrue(texts(view(root, R.id.emmp_step)).contains(day.getJSONObject("step_count_data").getInt("step_count") + ""));
        assertEquals(home.getString(R.string.no_data_synchronization), text(root, R.id.tv_last_time));

        // Sharing is expected to be cancelled, leaving the mark fragment in place after half a
        // second.
        click(home, R.id.iv_mark_share);
        settle(500);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof HealthMarkFragment);
    }

    /**
     * Date switching: the calendar marks the days with reports; a day without one shows
     * no score, a day with one shows its score and the daily report then opens on that day; a week
     * cell opens that week's report.
     */
    @Test
    public void markCalendarSwitchesDays() throws Exception {
        NewIndexActivity home = home();
        Fragment mark = mark(home);
        View root = mark.getView();

        // The server data must hold a report for yesterday and none for three days ago.
        Calendar yesterday = daysAgo(1);
        Calendar noReport = daysAgo(3);
        click(home, R.id.iv_mark_calendar);
        // Days with reports get a background once the calendar's own request answers, so the test
        // polls for yesterday's mark.
        waitUntil("the days with reports marked", () -> cell(yesterday).getBackground() != null);
        assertEquals(null, cell(noReport).getBackground());
        pick(noReport);
        // A day without a report shows the none text instead of a score.
        waitUntil("a day without a report", () -> text(root, R.id.tv_mark_value).equals(home.getString(R.string.none)));
        assertEquals(home.getString(R.string.today_not_health_mark), text(root, R.id.tv_center_day));
        assertEquals("0", text(root, R.id.tv_percent_number));

        // The expected score for yesterday, taken from the same request with the unpadded date.
        int index = call(new GetIndexData("", childId(), date(yesterday))).getJSONObject("data").getInt("health_index");
        click(home, R.id.iv_mark_calendar);
        pick(yesterday);
        waitUntil("yesterday's score", () -> text(root, R.id.tv_mark_value).equals(index + ""));

        // Opening a metric after picking yesterday checks that the daily report starts on the
        // picked day and not on today.
        mark.getView().findViewById(R.id.emmp_outdoor).performClick();
        NewDailyReportActivity daily = next(home, NewDailyReportActivity.class);
        assertEquals(ymd.format(yesterday.getTime()), text(daily.getWindow().getDecorView(), R.id.tv_time));

        Calendar lastWeek = daysAgo(7);
        // The week report for the day seven days back; its time_array lists that week's dates.
        JSONArray days = call(new GetWeekReport(ymd.format(lastWeek.getTime()), childId())).getJSONObject("data").getJSONArray("time_array");
        click(home, R.id.iv_mark_calendar);
        ((ViewGroup) cell(lastWeek).getParent()).getChildAt(0).performClick();
        settle(100);
        Fragment week = fragmentIn(home, R.id.fl_main);
        assertTrue(week instanceof WeekReportFragment);
        // The first date, e.g. 2019-03-04, loses its year through substring(5) and its dashes
        // become dots, giving 03.04, the start of the shown range.
        waitUntil("last week's report", () -> text(week.getView(), R.id.tv_date_range).startsWith(days.optString(0).substring(5).replace('-', '.')));
    }

    /** Each of the six pages of the daily report shows the server's values of the day in its chart. */
    @Test
    public void dailyReportPages() throws Exception {
        NewIndexActivity home = home();
        Fragment mark = mark(home);
        // Tapping the light metric opens the daily report on page 1, whose title is the outdoor
        // light one.
        mark.getView().findViewById(R.id.emmp_light).performClick();
        NewDailyReportActivity daily = next(home, NewDailyReportActivity.class);
        ViewPager vp = view(daily, R.id.vp);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(daily.getString(R.string.outdoor_light), text(daily.getWindow().getDecorView(), R.id.tv_title));

        // The day data for today in ymd format, from which every expected chart array below is
        // taken.
        JSONObject d = call(new GetDaily("", ymd.format(Calendar.getInstance().getTime()), childId())).getJSONObject("data");
        JSONObject load = d.getJSONObject("nearwork_burden_data");
        JSONArray loads = new JSONArray();
        // Collects the five load durations from the keys nearwork_burden_1D_duration through
        // nearwork_burden_5D_duration, in that order.
        for (int i = 1; i <= 5; i++) {
            loads.put(load.getInt("nearwork_burden_" + i + "D_duration"));
        }
        // Each row holds the page index, the chart id, the data set index and the expected array;
        // page 0 is listed twice because its chart holds indoor hours in set 0 and outdoor hours
        // in set 1.
        Object[][] pages = {
                {0, R.id.bc_daily, 0, d.getJSONObject("out_time_data").getJSONArray("in_time_hour")},
                {0, R.id.bc_daily, 1, d.getJSONObject("out_time_data").getJSONArray("out_time_hour")},
                {1, R.id.bc_light_intake, 0, d.getJSONObject("lux_data").getJSONArray("lux_hour")},
                {2, R.id.bc_work_length, 0, d.getJSONObject("step_count_data").getJSONArray("step_count_hour")},
                {3, R.id.bc_daily, 0, d.getJSONObject("bad_posture_data").getJSONArray("bad_posture_times_hour")},
                {4, R.id.bc_load, 0, loads},
                {5, R.id.bc_light_close_distance, 0, d.getJSONObject("nearwork_data").getJSONArray("nearwork_hour")},
        };
        // Waits on the light chart because page 1 is the one shown first, so its data marks the
        // day's answer as having arrived.
        waitUntil("the light chart", () -> ((Chart<?>) view(daily, R.id.bc_light_intake)).getData() != null);
        for (Object[] page : pages) {
            vp.setCurrentItem((Integer) page[0]);
            settle(100);
            // Gets the fragment of the page just selected, so its own chart is found and not one
            // with the same id on another page.
            Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, (Integer) page[0]);
            assertChart((JSONArray) page[3], view(f.getView(), (Integer) page[1]), (Integer) page[2]);
            // Only a page that has the step count view is checked for it.
            if (f.getView().findViewById(R.id.mtv_worknum) != null) {
                assertEquals(d.getJSONObject("step_count_data").getInt("step_count") + "步", text(f.getView(), R.id.mtv_worknum));
            }
            if (f.getView().findViewById(R.id.emp_light) != null) {
                // Integer division turns lux into tens of thousands, e.g. 123456 gives 12 and the
                // text 12W.
                assertEquals(d.getJSONObject("lux_data").getInt("out_time_lux") / 10000 + "W", text(view(f.getView(), R.id.emp_light), R.id.tv_value));
            }
        }
        // A tap on the second load bar shows its minutes and level in the marker.
        vp.setCurrentItem(4);
        settle(100);
        Chart<?> chart = view(((Fragment) vp.getAdapter().instantiateItem(vp, 4)).getView(), R.id.bc_load);
        // Drawing once before the touch lets the chart work out its layout, so the tap position
        // can be mapped to a bar.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // An ACTION_UP at 30% of the width and half the height is taken as a tap on the second of
        // the five bars.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chart.getWidth() * 0.3f, chart.getHeight() / 2f, 0));
        // The second draw shows the marker for the tapped bar and fills in its content.
        chart.draw(canvas);
        // The marker view is held in a private field of Chart, so it is read by reflection.
        Field marker = Chart.class.getDeclaredField("mMarkerView");
        marker.setAccessible(true);
        View shown = (View) marker.get(chart);
        // Index 1 is the second bar, the 2D duration.
        assertEquals(loads.getInt(1) + daily.getString(R.string.minute), text(shown, R.id.tv_score));
        // The level text expected for that bar's minutes in the server's data.
        assertEquals("低负荷", text(shown, R.id.tv_type));
    }

    /**
     * The week report of today's week charts the server's seven day scores; the arrow goes
     * a week back; sharing ends in a cancel.
     */
    @Test
    public void weekReport() throws Exception {
        NewIndexActivity home = home();
        Fragment mark = mark(home);
        mark.getView().findViewById(R.id.tv_week_show).performClick();
        settle(100);
        Fragment week = fragmentIn(home, R.id.fl_main);
        assertTrue(week instanceof WeekReportFragment);
        View root = week.getView();
        JSONObject data = call(new GetWeekReport(ymd.format(Calendar.getInstance().getTime()), childId())).getJSONObject("data");
        // Builds the shown range from the first and seventh dates, e.g. 03.04-03.10.
        String range = data.getJSONArray("time_array").getString(0).substring(5).replace('-', '.') + "-"
                + data.getJSONArray("time_array").getString(6).substring(5).replace('-', '.');
        waitUntil("this week", () -> text(root, R.id.tv_date_range).equals(range));
        assertChart(data.getJSONArray("health_index_array"), view(root, R.id.lc_eye_score_week), 0);
        assertEquals(data.getInt("health_index") + "", text(root, R.id.tv_score_avg));
        // The band text expected for the server's average score of this week.
        assertEquals("良", text(root, R.id.tv_rank_title));

        Calendar before = Calendar.getInstance();
        // One week before today, so the request returns the week the left arrow should show.
        before.add(Calendar.WEEK_OF_YEAR, -1);
        JSONObject last = call(new GetWeekReport(ymd.format(before.getTime()), childId())).getJSONObject("data");
        String monday = last.getJSONArray("time_array").getString(0).substring(5).replace('-', '.');
        // The left arrow steps the week report back by one week.
        root.findViewById(R.id.iv_left_month).performClick();
        // Only the first day of the range is computed, hence startsWith.
        waitUntil("last week", () -> text(root, R.id.tv_date_range).startsWith(monday));
        assertChart(last.getJSONArray("health_index_array"), view(root, R.id.lc_eye_score_week), 0);

        // Sharing is cancelled, so the week fragment stays in fl_main.
        root.findViewById(R.id.iv_week_share).performClick();
        settle(500);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof WeekReportFragment);
    }

    /** Leaving a message before the week report has arrived opens the optometrist screen. */
    @Test
    public void weekReportMessageBeforeItLoads() throws Exception {
        NewIndexActivity home = home();
        // No wait follows the opening click, so the message tap below lands before the week
        // request has answered.
        mark(home).getView().findViewById(R.id.tv_week_show).performClick();
        Fragment week = fragmentIn(home, R.id.fl_main);
        assertTrue(week instanceof WeekReportFragment);
        week.getView().findViewById(R.id.tv_leave_message).performClick();
        // Fails unless the optometrist screen is started.
        awaitNext(home, OptometryActivity.class);
    }

    /**
     * The month report charts the server's day scores of the month; it goes no further than
     * this month, and a month without reports shows none; back before an answer leaves quietly.
     */
    @Test
    public void monthReport() throws Exception {
        NewIndexActivity home = home();
        Fragment mark = mark(home);
        mark.getView().findViewById(R.id.tv_week_show).performClick();
        settle(100);
        // The month report is opened from the week fragment that the previous click put in
        // fl_main.
        fragmentIn(home, R.id.fl_main).getView().findViewById(R.id.tv_month_report).performClick();
        settle(100);
        // The month report is found by its tag and not through fl_main.
        Fragment month = home.getFragmentManager().findFragmentByTag("monthReport");
        assertTrue(month instanceof MonthReportFragment);
        View root = month.getView();
        Calendar first = Calendar.getInstance();
        // The first day of this month in unpadded form, e.g. 2019-3-1, as the month request is
        // sent.
        first.set(Calendar.DAY_OF_MONTH, 1);
        JSONObject data = call(new GetMonthlyReports(date(first), childId())).getJSONObject("data");
        // optInt gives 0 when the answer has no average, which would then have to match the
        // screen.
        waitUntil("this month", () -> text(root, R.id.tv_avg_month).equals(data.optInt("health_index") + ""));
        assertChart(data.getJSONArray("health_index_array"), view(root, R.id.lc_month_score), 0);
        // The total is the average times the effective days, e.g. 80 × 20 = 1600.
        assertEquals(data.getInt("health_index") * data.getInt("effective_days") + "", text(root, R.id.tv_all_month));
        assertEquals(home.getString(R.string.good_type), text(root, R.id.tv_rank_title));

        // This month is the latest, so the right arrow only shows a toast and loads nothing.
        root.findViewById(R.id.iv_right_month).performClick();
        assertEquals("您已翻到最后一月", ShadowToast.getTextOfLatestToast());

        // Sharing is cancelled before the month is changed.
        root.findViewById(R.id.iv_month_share).performClick();
        settle(500);
        // Three months back, which the server data must leave without reports.
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.iv_left_month).performClick();
        }
        waitUntil("a month without reports", () -> text(root, R.id.tv_avg_month).equals("0分"));
        // Index 27 is the 28th day, which every month has, so the last checked point reads 0 in
        // any month.
        assertEquals(0f, values(view(root, R.id.lc_month_score), 0, 28)[27], 0);

        // Requests are held so that the right arrow's month is still unanswered when back is
        // pressed; release lets the answer arrive after the fragment has gone, and the test passes
        // if nothing throws.
        Runnable release = holdRequests();   // back before the month answers
        root.findViewById(R.id.iv_right_month).performClick();
        root.findViewById(R.id.iv_back).performClick();
        release.run();
    }

    /**
     * The ranking of the day from the daily mark: podium, own place and list from the
     * server; switching to steps and to the week asks again; the share page ends in a cancel and
     * goes back; a day without reports gives no place.
     */
    @Test
    public void ranking() throws Exception {
        NewIndexActivity home = home();
        Fragment mark = mark(home);
        mark.getView().findViewById(R.id.ll_go_ranking).performClick();
        RankActivity ranks = next(home, RankActivity.class);
        View root = ranks.getWindow().getDecorView();
        String today = ymd.format(Calendar.getInstance().getTime());
        // The ranking opens on today, shown zero-padded.
        assertEquals(today, text(root, R.id.tv_rank_time));

        // The day ranking by outdoor time, up to 50 entries; its first item must be the one on the
        // podium.
        JSONObject day = call(new GetRanks(childId(), today, "day", "out_time", 50)).getJSONObject("data");
        JSONObject first = day.getJSONArray("items").getJSONObject(0);
        waitUntil("the podium", () -> text(root, R.id.tv_first_name).equals(first.optString("child_name")));
        assertEquals(first.getInt("out_time") + "分钟", text(root, R.id.tv_first_value));
        assertEquals(day.getJSONObject("current").getInt("index") + "", text(root, R.id.tv_rank_number));
        ListView list = view(root, R.id.lv_rank);
        // The list has one row more than the server's items.
        assertEquals(day.getJSONArray("items").length() + 1, list.getAdapter().getCount());

        JSONObject steps = call(new GetRanks(childId(), today, "day", "step_count", 50)).getJSONObject("data").getJSONArray("items").getJSONObject(0);
        ((RadioButton) view(root, R.id.rg_rank_version_work)).setChecked(true);
        waitUntil("the step ranking", () -> text(root, R.id.tv_first_value).equals(steps.optInt("step_count") + "步"));
        assertEquals(steps.getString("child_name"), text(root, R.id.tv_first_name));

        ((RadioButton) view(root, R.id.rg_rank_type_week)).setChecked(true);
        // The week range reads e.g. 2019.03.04--2019.03.10.
        assertTrue(text(root, R.id.tv_rank_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d--\\d{4}\\.\\d\\d\\.\\d\\d"));

        click(ranks, R.id.iv_rank_share);
        // The share page replaces the ranking in fl_appoint.
        Fragment share = fragmentIn(ranks, R.id.fl_appoint);
        assertTrue(share instanceof RankShareFragment);
        assertEquals(ZenrivoKidsApplication.getApp().getChildInfo().getName(), text(share.getView(), R.id.tv_share_rank_name));
        // After the share ends, the ranking fragment returns to fl_appoint on its own.
        waitUntil("the share to end", () -> fragmentIn(ranks, R.id.fl_appoint) instanceof RankFragment);

        ((RadioButton) view(root, R.id.rg_rank_type_day)).setChecked(true);
        click(ranks, R.id.iv_rank_calendar);
        // Three days ago, which has no reports in the server data, so the screen gives no place.
        pick(daysAgo(3));
        waitUntil("no place on a day without reports", () -> text(root, R.id.tv_rank_suggest).startsWith("暂无排行"));
        // No place leaves the rank number empty rather than showing 0.
        assertEquals("", text(root, R.id.tv_rank_number));
    }
}
