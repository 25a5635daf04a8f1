/*
 * Fragment base that holds a DailyModel, starting as an empty instance, with a getter and setter
 * that subclasses can override.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.app.Fragment;

import cn.zenrivo.akesokid.Model.DailyModel;

public class BaseDailyFragment extends Fragment {

    DailyModel dailyModel = new DailyModel();

    public DailyModel getDailyModel() {
        return dailyModel;
    }

    public void setDailyModel(DailyModel dailyModel) {
        this.dailyModel = dailyModel;
    }
}
