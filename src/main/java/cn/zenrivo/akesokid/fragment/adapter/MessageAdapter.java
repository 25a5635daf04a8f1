/*
 * Lists messages from a JSON array, one item_message_box row per element, showing each element's
 * sent_time and content. Each holder hides its check-more label and registers itself as the click
 * listener on its row container when it is created. setArray replaces the data without notifying
 * the RecyclerView, so the caller has to trigger a redraw.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ContentHolder> {
    /**
     * Must be non-null, because getItemCount calls length() on it.
     */
    JSONArray array;
    Context context;
    FragmentManager fragmentManager;

    public MessageAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
        this.array = array;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_box, parent, false);
        ContentHolder holder = new ContentHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        // Row positions map one to one onto array indexes.
        holder.setDate(array.optJSONObject(position), position);
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_date, tv_check_more, tv_message_content;
        LinearLayout ll_item;

        public ContentHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_check_more = (TextView) itemView.findViewById(R.id.tv_check_more);
            tv_message_content = (TextView) itemView.findViewById(R.id.tv_message_content);
            // Hidden once per holder at creation, and binding never shows it again, so recycled
            // rows keep it hidden too.
            tv_check_more.setVisibility(View.GONE);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            // Set once in the constructor rather than per bind, because the listener does not
            // depend on row data.
            ll_item.setOnClickListener(this);
        }

        public void setDate(JSONObject object, int position) {
            // optString returns an empty string for a missing key, so absent fields blank the text
            // instead of throwing.
            tv_date.setText(object.optString("sent_time"));
            tv_message_content.setText(object.optString("content"));
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                default:
                    break;
            }
        }
    }
}
