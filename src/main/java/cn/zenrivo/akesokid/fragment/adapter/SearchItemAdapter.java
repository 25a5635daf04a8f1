/*
 * Binds institution search results to item_location_new rows showing name, location, phone and
 * avatar. On tap, it converts the row's bean into an org.json object and opens the institution
 * detail screen with it.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.MechanismDetailActivity;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemAdapter extends SuperBaseAdapter<SearchData.DataBean> {

    private Context context;

    public SearchItemAdapter(Context context, List<SearchData.DataBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchData.DataBean item, int position) {


        // Logs the name and position on every bind.
        Log.i("adapter====", item.getName() + "-==" + position);
        holder.setText(R.id.tv_hospital_name, item.getName());
        holder.setText(R.id.tv_location, item.getDistrict()+item.getStreet());
        holder.setText(R.id.tv_phone, item.getPhone());

        Picasso.with(context)
                .load(item.getAvatar().getUrl())
                .into((ImageView) holder.getView(R.id.iv_hospital_avatar));

        holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gson serializes the bean to a JSON string, which is then parsed into the
                // JSONObject that MechanismDetailActivity.show receives.
                String json = new Gson().toJson(item, SearchData.DataBean.class);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json);
                    // The cast means the adapter must be built with an Activity context; any other
                    // Context throws ClassCastException on tap.
                    MechanismDetailActivity.show((Activity) context,obj);
                } catch (JSONException e) {
                    // If parsing fails, the stack trace is printed and no screen opens.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected int getItemViewLayoutId(int position, SearchData.DataBean item) {
        return R.layout.item_location_new;
    }
}
