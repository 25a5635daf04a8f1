/*
 * Feeds MechanisModel rows to a list view straight from a list it holds by reference.
 * setmArrayList swaps in a new list, addArrayList appends to the current one, and getView reads
 * the row's position from whichever list is current at draw time.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.util.ArrayList;

/**
 * Organizations that take appointments, one row each: title, kind and number of appointments,
 * address. Rows are read from mArrayList, so callers call notifyDataSetChanged after changing it.
 */
public class MechanismAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MechanisModel> mArrayList;

    public MechanismAdapter(ArrayList<MechanisModel> mArrayList, Context context) {
        this.mArrayList = mArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the current list, so a swap or an append changes it at once; the view
        // only redraws after notifyDataSetChanged.
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; it is not the organization's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_mechanism_appoint, parent, false);
        MechanisModel model = mArrayList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_mechanism_title)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_mechanism_type)).setText(model.getCate_name() + "    "
                + context.getString(R.string.appoint_number) + "  " + model.getAppointments_count());
        ((TextView) convertView.findViewById(R.id.tv_mechanism_address)).setText(model.getAddress());
        return convertView;
    }

    public ArrayList<MechanisModel> getmArrayList() {
        return mArrayList;
    }

    public void setmArrayList(ArrayList<MechanisModel> mArrayList) {
        this.mArrayList = mArrayList;
    }

    /**
     * Appends a later page to the rows.
     */
    public void addArrayList(ArrayList<MechanisModel> list) {
        // addAll modifies the list in place, so a list passed to the constructor or to
        // setmArrayList grows with it.
        this.mArrayList.addAll(list);
    }
}
