/*
 * Lists merchants for booking as RecyclerView rows built from a JSONArray, with header and footer
 * sections drawn inside the first and last rows. The first row's header shows the current child's
 * merchant and the appointment count, taken from the application's child data rather than from the
 * array. Tapping a row opens the booking confirmation with that row's JSON object. Tapping the
 * count area opens the appointment list, and taps on the optometrist area go to the listener
 * passed in by the caller.
 */
package cn.zenrivo.akesokid.activity.appointment.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.AppointmentActivity;
import cn.zenrivo.akesokid.activity.appointment.ConfirmNewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约列表
 */

public class AppointIndexAdapter extends RecyclerView.Adapter<AppointIndexAdapter.Holder> {

    private Activity activity;
    /**
     * Merchant entries; each object is read for brand_name, name, district, street and an info
     * object holding phone.
     */
    private JSONArray array;
    private View.OnClickListener listener;

    /**
     * Count that replaces the x in the first row's header label.
     */
    private int appointment_num = 0;

    public AppointIndexAdapter(Activity activity, JSONArray array, int appointment_num, View.OnClickListener listener) {
        this.activity = activity;
        this.array = array;
        this.listener = listener;
        this.appointment_num = appointment_num;
    }

    /**
     * Replaces the data and redraws every row.
     */
    public void setArray(JSONArray array) {
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_appointment_index, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(array.optJSONObject(position), position);
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llAppointNum;
        LinearLayout llTop;
        LinearLayout llBottom;
        RelativeLayout rlItem;
        RelativeLayout rlOptometrist;
        TextView tv_appointment_num;
        TextView tvDocPhone;
        TextView tvDocLocation;
        TextView tvHospitalName;
        TextView tvDistance;
        TextView tvSubHospitalName;
        TextView tvItemLocation;
        TextView tvItemPhone;
        TextView tvSubName;
        TextView tvDocName;

        public Holder(View itemView) {
            super(itemView);
            llAppointNum = (LinearLayout) itemView.findViewById(R.id.ll_appoint_num);
            llTop = (LinearLayout) itemView.findViewById(R.id.ll_top);
            llBottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            rlOptometrist = (RelativeLayout) itemView.findViewById(R.id.rl_optometrist);
            // The caller's listener handles the optometrist area, while the holder itself handles
            // the row and the count area.
            rlOptometrist.setOnClickListener(listener);
            tvHospitalName = (TextView) itemView.findViewById(R.id.tv_hospital_name);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvSubHospitalName = (TextView) itemView.findViewById(R.id.tv_sub_hospital_name);
            tvItemLocation = (TextView) itemView.findViewById(R.id.tv_item_location);
            tvItemPhone = (TextView) itemView.findViewById(R.id.tv_item_phone);
            tvSubName = (TextView) itemView.findViewById(R.id.tv_sub_name);
            tvDocName = (TextView) itemView.findViewById(R.id.tv_doc_name);
            tv_appointment_num = (TextView) itemView.findViewById(R.id.tv_appointment_num);
        }

        public void setData(JSONObject object, int position) {
            // Only the first row fills the header; other rows leave those labels as they are.
            if (position == 0) {
                llBottom.setVisibility(View.GONE);
                llTop.setVisibility(View.VISIBLE);
                tvSubName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name().equals("") ?
                        activity.getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name());
                tvDocName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName().equals("") ?
                        activity.getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
                // Replaces each letter x in the label's current text with the count, so with
                // appointment_num 2 an "x" in the label becomes "2".
                tv_appointment_num.setText(tv_appointment_num.getText().toString().replace("x", appointment_num + ""));
            }

            // Section visibility follows position. With 3 items, row 0 shows only the top, row 1
            // shows neither and row 2 shows only the bottom; with a single item, row 0 shows both.
            if (position + 1 == array.length() && position == 0) {
                llBottom.setVisibility(View.VISIBLE);
            } else if (position + 1 == array.length()) {
                llBottom.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.GONE);
            }

            if (position != 0 && position + 1 != array.length()) {
                llTop.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
            }

            llAppointNum.setOnClickListener(this);
            tvHospitalName.setText(object.optString("brand_name"));
            tvSubHospitalName.setText(object.optString("name"));
            tvItemLocation.setText(object.optString("district") + object.optString("street"));
            // Reads phone from each object's nested info object, which optJSONObject returns as
            // null when it is absent.
            tvItemPhone.setText(object.optJSONObject("info").optString("phone"));
            rlItem.setOnClickListener(this);
            // The position tag lets onClick look up the row's object in the array.
            rlItem.setTag(position);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_item:
                    try {
                        // The object is read from the array at click time, so a setArray call made
                        // after binding changes which object is sent.
                        JSONObject object = array.getJSONObject((int) v.getTag());
                        ConfirmNewActivity.show(activity, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_appoint_num:
                    AppointmentActivity.show(activity);
                    break;
            }
        }
    }
}
