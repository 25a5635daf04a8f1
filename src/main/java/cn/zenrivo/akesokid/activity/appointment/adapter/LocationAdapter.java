package cn.zenrivo.akesokid.activity.appointment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.MechanismDetailActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Organizations of a ListView, one row each: name, district and street, phone and picture. A tap
 * on a row opens that organization's detail.
 */
public class LocationAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private JSONArray array;

    public LocationAdapter(Activity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    /**
     * Replaces the rows; the caller then calls notifyDataSetChanged.
     */
    public void setdata(JSONArray array) {
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public Object getItem(int position) {
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row every time, so no picture or text of another row stays behind.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_location_new, parent, false);
        JSONObject data = array.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.tv_hospital_name)).setText(data.optString("name"));
        ((TextView) convertView.findViewById(R.id.tv_location)).setText(data.optString("district") + data.optString("street"));
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(data.optString("phone"));
        JSONObject avatar = data.optJSONObject("avatar");
        if (avatar != null) {
            ImageUtil.load(activity, avatar.optString("url"), (ImageView) convertView.findViewById(R.id.iv_hospital_avatar));
        }
        View rl_item = convertView.findViewById(R.id.rl_item);
        rl_item.setTag(data);
        rl_item.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        MechanismDetailActivity.show(activity, (JSONObject) v.getTag());
    }
}
