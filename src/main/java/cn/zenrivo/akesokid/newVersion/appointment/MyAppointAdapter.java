package cn.zenrivo.akesokid.newVersion.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.util.ArrayList;

/**
 * My appointments of one state, one row each: organization, time, child and appointment code, and
 * the actions of that state. selectType 1 (pending) offers cancel and edit, 3 (done) offers the
 * report upload and the evaluation, 2 (confirmed) none; a tap calls the listener with the row
 * position and the action (1 cancel, 2 edit, 3 upload report, 4 evaluate).
 */
public class MyAppointAdapter extends AppointTotalAdapter implements View.OnClickListener {

    public interface MyAppointClickListener {
        void myOnClick(int position, int statue, View view);
    }

    private int selectType;
    private MyAppointClickListener listener;

    public MyAppointAdapter(ArrayList<MyAppointmentModel> mArrayList, Context context, int selectType, MyAppointClickListener listener) {
        super(mArrayList, context);
        this.selectType = selectType;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_appoint, parent, false);
        MyAppointmentModel model = getmArrayList().get(position);
        ((TextView) convertView.findViewById(R.id.tv_my_appoint_title)).setText(model.getOrganization_title());
        ((TextView) convertView.findViewById(R.id.tv_my_appoint_time)).setText(model.getDate());
        ((TextView) convertView.findViewById(R.id.tv_my_appoint_name)).setText(model.getChild_name() + "    " + model.getCode());
        TextView tv_left = (TextView) convertView.findViewById(R.id.tv_my_appoint_left);
        TextView tv_right = (TextView) convertView.findViewById(R.id.tv_my_appoint_right);
        convertView.findViewById(R.id.ll_my_appoint_action).setVisibility(selectType == 2 ? View.GONE : View.VISIBLE);
        tv_left.setText(selectType == 1 ? R.string.my_appoint_cancel : R.string.my_appoint_upload);
        tv_right.setText(selectType == 1 ? R.string.my_appoint_edit : R.string.my_appoint_judge);
        // The tag carries position and action, e.g. row 2 of the pending tab gives {2, 1} on cancel.
        tv_left.setTag(new int[]{position, selectType == 1 ? 1 : 3});
        tv_right.setTag(new int[]{position, selectType == 1 ? 2 : 4});
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int[] tag = (int[]) v.getTag();
        listener.myOnClick(tag[0], tag[1], v);
    }

    /**
     * Which tab the rows belong to; it decides the actions shown on the next draw.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * Empties the rows, e.g. while another tab loads.
     */
    public void cleanSource() {
        getmArrayList().clear();
    }
}
