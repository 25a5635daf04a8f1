/*
 * Supplies a RecyclerView with rows inflated from item_chat_detail, one row more than the JSON
 * array holds, and passes each row's holder a JSON object picked from its position. The
 * constructor captures the host activity, a fragment manager and the current child user from the
 * application object. setArray swaps the backing array without notifying the RecyclerView, so the
 * caller has to trigger a notify call for rows to redraw.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatDetailAdapter extends RecyclerView.Adapter<ChatDetailAdapter.ContentHolder> {
    /**
     * Read on every bind and count and must not be null, because getItemCount calls length() on it
     * directly.
     */
    JSONArray array;
    Activity activity;
    FragmentManager fm;
    User user;

    public ChatDetailAdapter(Activity activity, JSONArray array, FragmentManager fm) {
        this.array = array;
        this.activity = activity;
        this.fm = fm;
        // Fetched once at construction rather than on each bind.
        user = ZenrivoKidsApplication.getApp().getChildInfo();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_detail, parent, false);
        ContentHolder holder = new ContentHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        // Rows 0 and 1 both map to element 0, and row n maps to element n-1. With a 3-element
        // array the four rows bind elements 0, 0, 1 and 2. With an empty array the single row gets
        // optJSONObject(0), which is null.
        if (position >= 1) {
            holder.setDate(array.optJSONObject(position - 1), position);
        } else {
            holder.setDate(array.optJSONObject(position), position);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row beyond the array, so an empty array still yields one row.
        return array.length() + 1;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_avatar;
        LinearLayout ll_item;

        public ContentHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        public void setDate(JSONObject object, int position) {

        }

        @Override
        public void onClick(View v) {
            fm.beginTransaction();
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }
}
