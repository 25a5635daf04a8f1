/*
 * Feeds one call type's rows to a RecyclerView from a JSONArray. The constructor appends ten empty
 * objects to the array it is given, and getItemViewType picks one layout for every row from the
 * type string. onCreateViewHolder inflates the matching holder, and onBindViewHolder passes each
 * row's JSON object to that holder's setData.
 */
package cn.zenrivo.akesokid.newVersion.calllist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallTypeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private JSONArray mDatas = new JSONArray();
    private String type;

    /**
     * Only the ordinals are used as view types: ITEM1 is 0 and ITEM2 is 1.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
    }

    public CallTypeAdapter(Context context, JSONArray data, String type) {
        mContext = context;
        mDatas = data;
        this.type = type;
        // This adds to the caller's array itself, so an array passed in with 3 entries ends up
        // with 13, and the caller sees all of them.
        for (int i = 0;i<10;i++){

            mDatas.put(new JSONObject());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than ITEM1's ordinal falls through to the second layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_first, parent, false);
            holder = new CallTypeFirstHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_second, parent, false);
            holder = new CallTypeSecondHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CallTypeFirstHolder) {
            CallTypeFirstHolder girlViewHolder = (CallTypeFirstHolder) holder;
            // optJSONObject returns null instead of throwing when the entry is missing or is not
            // an object.
            girlViewHolder.setData(position, mDatas.optJSONObject(position));
        } else if (holder instanceof CallTypeSecondHolder) {
            CallTypeSecondHolder girlViewHolder = (CallTypeSecondHolder) holder;
            girlViewHolder.setData(position, mDatas.optJSONObject(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty rather than failing.
        return mDatas == null ? 0 : mDatas.length();
    }

    @Override
    public int getItemViewType(int position) {
        // This depends only on type, not on position, so every row shares one layout. "second"
        // gives ordinal 1 and the second layout, and anything else gives 0 and the first. A null
        // type throws here.
        return type.equals("second") ? ITEM_TYPE.ITEM2.ordinal() : ITEM_TYPE.ITEM1.ordinal();
    }

    public class CallTypeFirstHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_time;

        public CallTypeFirstHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }

        public void setData(int pos, JSONObject data) {
        }
    }

    public class CallTypeSecondHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_time;

        public CallTypeSecondHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }

        public void setData(int pos, JSONObject data) {
        }
    }
}
