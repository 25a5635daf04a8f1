package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.zenrivo.akesokid.R;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/**
 * A month calendar for picking one day. The caller listens on getCalendarView() and closes the
 * dialog itself.
 */
public class DateDialog extends Dialog {
    private MaterialCalendarView mcv_date;

    public DateDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_date);
        mcv_date = (MaterialCalendarView) findViewById(R.id.mcv_date);
    }

    /**
     * Selects the day of the given time (ms) and opens its month.
     */
    public DateDialog setDate(long time) {
        mcv_date.setSelectedDate(new Date(time));
        mcv_date.setCurrentDate(new Date(time));
        return this;
    }

    public MaterialCalendarView getCalendarView() {
        return mcv_date;
    }
}
