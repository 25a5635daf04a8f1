package cn.zenrivo.akesokid.newVersion.newDailyReport;

import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.markView.NewReportMutiBarMarkView;

/**
 * Daily outdoor time: the mark against the 120-minute target and the indoor and outdoor minutes
 * of every hour.
 */
public class OutdoorFragment extends HourBarsFragment {

    public OutdoorFragment() {
        super(R.string.today_outdoor, R.string.minute);
    }

    @Override
    public void setDailyModel(DailyModel dailyModel) {
        super.setDailyModel(dailyModel);
        emp_daily.setMovePercent(dailyModel.getOut_time_percent() / 100f);
        // Below the target the text asks for the minutes still missing, e.g. 80 minutes asks for
        // 40 more.
        emp_daily.setText(dailyModel.getOut_time_percent() >= 100 ? getString(R.string.keep_continue)
                : getString(R.string.need_lot) + (120 - dailyModel.getOut_time()) + getString(R.string.minute));
        emp_daily.setUnitValue(dailyModel.getOut_time() + "");
        emp_daily.setSuggest(dailyModel.getOut_time_suggest());
        NewReportMutiBarMarkView markView = new NewReportMutiBarMarkView(getActivity(), R.layout.markview_in_out);
        markView.setMutiArray(0, dailyModel.getOut_time_hour(), dailyModel.getIn_time_hour());
        // An hour has at most 60 minutes.
        setBars(markView, 60,
                hourSet(dailyModel.getIn_time_hour(), R.string.room_time, R.color.blue_deep_bar_chart),
                hourSet(dailyModel.getOut_time_hour(), R.string.today_outdoor, R.color.blue_bar_chart));
    }
}
