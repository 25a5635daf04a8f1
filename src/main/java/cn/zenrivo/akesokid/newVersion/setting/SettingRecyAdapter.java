/*
 * Shows one row per entry in a JSON array, each with an avatar and a name, followed by one extra
 * row with an add icon and no text. Each row's position is stored as its view's tag, and a single
 * click handler reads the tag back and forwards it to the registered listener.
 */
package cn.zenrivo.akesokid.newVersion.setting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingRecyAdapter extends RecyclerView.Adapter<SettingRecyAdapter.BaseViewHolder> implements View.OnClickListener {

    private JSONArray array;
    private OnSettingRecyclerViewItemClickListener itemClickListener = null;

    public SettingRecyAdapter(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_rv, parent, false);
        // One click handler, this adapter, serves every row; it learns which row was hit from the
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions past the array are the trailing add row: with two entries, positions 0 and 1
        // show avatar and name, and position 2 shows ic_add_img.
        if (position < array.length()) {
            try {
                JSONObject j = array.getJSONObject(position);
                ImageUtil.loadCutToCircle(j.optString("avatar"), holder.imageView);
                holder.textView.setText(j.optString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ImageUtil.loadCutToCircle(R.drawable.ic_add_img, holder.imageView);
            holder.textView.setText("");
        }
        // The tag is set on every bind, so a recycled view reports its current position when
        // clicked.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // One more than the array length, for the add row; the array must not be null, and an
        // empty array still gives one row.
        return array.length() + 1;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored; the add row reports position
        // array.length().
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnSettingRecyclerViewItemClickListener(OnSettingRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 完全可以在Activity或。。。中实现接口，用来处理点击事件
    public interface OnSettingRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;
        private final ImageView imageView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_item_setting);
            imageView = (ImageView) itemView.findViewById(R.id.im_item_setting);
        }
    }
}
