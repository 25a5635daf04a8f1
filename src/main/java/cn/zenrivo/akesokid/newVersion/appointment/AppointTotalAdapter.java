/*
 * Supplies one row per appointment to a list view, showing the organization title and the date
 * string of each model. The adapter holds the caller's list by reference; setmArrayList and
 * addArrayList change what it shows. The caller must then call notifyDataSetChanged, as the list
 * fragment does after each load.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AppointTotalAdapter extends BaseAdapter {
    SimpleDateFormat formatNormal;
    {
        formatNormal=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
    SimpleDateFormat formatShow;
    {
        formatShow=new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
    }
    private Context context;
    private ArrayList<MyAppointmentModel> mArrayList;
    public AppointTotalAdapter(ArrayList<MyAppointmentModel> mArrayList, Context context) {
        this.mArrayList = mArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyAppointmentModel model=mArrayList.get(position);
        // Each call inflates a fresh row and fills its two text views from the model at that
        // position.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_appointment_total_cell, parent, false);
        TextView tv_appoint_total_name=(TextView)convertView.findViewById(R.id.tv_appoint_total_name);
        TextView tv_appoint_total_time=(TextView)convertView.findViewById(R.id.tv_appoint_total_time);
        tv_appoint_total_name.setText(model.getOrganization_title());
        tv_appoint_total_time.setText(model.getDate());
        return convertView;
    }
    public ArrayList<MyAppointmentModel> getmArrayList() {
        return mArrayList;
    }

    /**
     * Clears the list currently held before switching to the new one. The list the adapter was
     * built with (or last given) is emptied in place, so any other holder of it sees it empty.
     */
    public void setmArrayList(ArrayList<MyAppointmentModel> mArrayList) {
        this.mArrayList.clear();
        this.mArrayList = mArrayList;
    }

    /**
     * Appends to the held list in place. The raw type means no element type check is made here.
     */
    public void addArrayList(ArrayList list) {
        this.mArrayList.addAll(list);
    }
}
