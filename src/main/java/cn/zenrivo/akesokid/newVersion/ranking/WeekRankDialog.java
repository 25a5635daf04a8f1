package cn.zenrivo.akesokid.newVersion.ranking;

import android.content.Context;

import cn.zenrivo.akesokid.dialog.WeekDateDialog;

/**
 * The calendar dialog of the ranking screen: WeekDateDialog, whose day taps pick the ranking date.
 */
public class WeekRankDialog extends WeekDateDialog {

    public WeekRankDialog(Context context) {
        super(context);
    }
}
