package cn.zenrivo.akesokid.newVersion.newDailyReport;

import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.markView.NewUnhealthyMarkView;
import cn.zenrivo.akesokid.fragment.HealthReportNewFragment;

/**
 * Daily poor posture: the mark with the added risk and the number of poor-posture times in every
 * hour.
 */
public class UnhealthyFragment extends HourBarsFragment {

    public UnhealthyFragment() {
        super(R.string.bad_use_pose, R.string.times);
    }

    @Override
    public void setDailyModel(DailyModel dailyModel) {
        super.setDailyModel(dailyModel);
        emp_daily.setMovePercent(dailyModel.getBad_posture_times_percent() / 100f);
        emp_daily.setText(getString(R.string.danger_add_percent) + dailyModel.getBad_posture_times_percent() + "%");
        emp_daily.setUnitValue(dailyModel.getBad_posture_times() + "");
        emp_daily.setSuggest(dailyModel.getBad_posture_times_suggest());
        // The top of the axis is 10% above the busiest hour, as on the other daily pages.
        int max = HealthReportNewFragment.getMax(dailyModel.getBad_posture_times_hour());
        setBars(new NewUnhealthyMarkView(getActivity(), R.layout.markview_day_show), max * 1.1f,
                hourSet(dailyModel.getBad_posture_times_hour(), R.string.bad_use_pose, R.color.main_bar_blue));
    }
}
