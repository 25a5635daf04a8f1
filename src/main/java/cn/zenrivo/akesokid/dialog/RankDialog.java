/*
 * TYPES and VIEW_IDS are parallel arrays: index i pairs a type code with its text view, so both
 * must keep the same length and order. setType colours the matching view with dialog_accent and
 * the others with dialog_text; a type not in TYPES leaves all three plain. onClick always
 * dismisses, then finds the tapped view's index and passes TYPES[i]. For example, tapping
 * tv_rank_out_time, at index 1, yields 122.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * Picks what the ranking ranks by: 121 health index, 122 outdoor time, 123 light. The current type
 * is shown highlighted; a pick closes the dialog and calls TypeListener.type.
 */
public class RankDialog extends Dialog implements View.OnClickListener {
    private static final int[] TYPES = {121, 122, 123};
    private static final int[] VIEW_IDS = {R.id.tv_rank_health_index, R.id.tv_rank_out_time, R.id.tv_rank_lux};
    private TypeListener typeListener;

    public RankDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_rank);
        // Every pick view shares this dialog as its listener, so onClick tells them apart by id.
        for (int id : VIEW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setType(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            ((TextView) findViewById(VIEW_IDS[i])).setTextColor(getContext().getResources().getColor(
                    TYPES[i] == type ? R.color.dialog_accent : R.color.dialog_text));
        }
    }

    public void setTypeListener(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < VIEW_IDS.length; i++) {
            if (VIEW_IDS[i] == v.getId() && typeListener != null) {
                typeListener.type(TYPES[i]);
            }
        }
    }

    public interface TypeListener {
        void type(int whichType);
    }
}
