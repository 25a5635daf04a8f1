/*
 * Lists consultation messages from a JSON array in one of two row styles chosen by an adapter-wide
 * type flag, and opens the chat detail screen when a row is tapped. Each item_consultation_message
 * row contains both styles. Binding shows one style, hides the other, fills the visible one from
 * the row's object and tags it with that object. onClick reads the id from the tag and starts
 * ChatDetailActivity. Changing the flag with setType or the data with setArray affects only rows
 * bound afterwards, unless the caller notifies the RecyclerView.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ChatDetailActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptometristMessageAdapter extends RecyclerView.Adapter<OptometristMessageAdapter.ContentHolder> {
    JSONArray array;
    Activity activity;
    FragmentManager fragmentManager;
    /**
     * Defaults to true, so the three-argument constructor uses the "mine" row style.
     */
    boolean type = true;

    public OptometristMessageAdapter(Activity activity, JSONArray array, FragmentManager fragmentManager) {
        this.array = array;
        this.activity = activity;
        this.fragmentManager = fragmentManager;

    }

    public OptometristMessageAdapter(Activity activity, JSONArray array, FragmentManager fragmentManager, boolean type) {
        this.array = array;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.type = type;

    }

    /**
     * Applies to every row on its next bind, because one flag covers the whole list.
     */
    public void setType(boolean type) {
        this.type = type;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_consultation_message, parent, false);
        ContentHolder holder = new ContentHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        holder.setData(array.optJSONObject(position), position);
    }

    @Override
    public int getItemCount() {
        // Must be non-null, because length() is called on it directly.
        return array.length();
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_content, tv_date, tv_name, tv_state;
        ImageView iv_avatar;
        RelativeLayout rl_item, rl_item_mine;
        ImageView iv_avatar_mine;
        TextView tv_date_mine, tv_state_mine, tv_content_mine;


        public ContentHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            iv_avatar_mine = (ImageView) itemView.findViewById(R.id.iv_avatar_mine);

            tv_date_mine = (TextView) itemView.findViewById(R.id.tv_date_mine);
            tv_state_mine = (TextView) itemView.findViewById(R.id.tv_state_mine);
            tv_content_mine = (TextView) itemView.findViewById(R.id.tv_content_mine);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            rl_item_mine = (RelativeLayout) itemView.findViewById(R.id.rl_item_mine);
        }

        public void setData(JSONObject object, int position) {
            // Both containers share this holder as listener, and it is set again on each bind.
            rl_item.setOnClickListener(this);
            rl_item_mine.setOnClickListener(this);
            // true shows the user's own question with its reply state; false shows the other style
            // with doctor name and avatar.
            if (type) {
                rl_item.setVisibility(View.GONE);
                rl_item_mine.setVisibility(View.VISIBLE);
                tv_date_mine.setText(object.optString("chat_time"));
                tv_content_mine.setText(object.optString("title"));
                // optInt gives 0 for a missing or non-numeric msg_state, so such rows show the
                // gray not-replied label. 1 and 2 both show the green replied label. Any other
                // value matches no case and leaves the background and state text this holder last
                // displayed.
                int state = object.optInt("msg_state");
                switch (state) {
                    case 0:
                        iv_avatar_mine.setBackground(activity.getResources().getDrawable(R.drawable.sharp_orenge));
                        tv_state_mine.setText("未回复");
                        tv_state_mine.setTextColor(activity.getResources().getColor(R.color.text_gray));
                        break;
                    case 1:
                    case 2:
                        iv_avatar_mine.setBackground(activity.getResources().getDrawable(R.drawable.sharp_green));
                        tv_state_mine.setText("已回复");
                        tv_state_mine.setTextColor(activity.getResources().getColor(R.color.green));
                        break;
                }
                // The tag is what onClick reads, so it must be the object bound now.
                rl_item_mine.setTag(object);
            } else {
                rl_item.setVisibility(View.VISIBLE);
                rl_item_mine.setVisibility(View.GONE);
                // Prefixes the title with a fixed label, unlike the "mine" style, which shows the
                // title alone.
                tv_content.setText("问题描述 " + object.optString("title"));
                tv_date.setText(object.optString("chat_time"));
                tv_name.setText(object.optString("doctor_name"));
                // Uses the overload without a context, unlike the optometrist list.
                ImageUtil.loadCutToCircle(object.optString("avatar"), iv_avatar);
                rl_item.setTag(object);

            }

        }

        @Override
        public void onClick(View v) {

            fragmentManager.beginTransaction();

            // The chat id comes from the tag stored at bind time; optInt yields 0 if the object
            // has no id.
            switch (v.getId()) {
                case R.id.rl_item_mine:
                case R.id.rl_item:
                    // The tag is the row's question; its id is the chat's title id.
                    ChatDetailActivity.show(activity, ((JSONObject) v.getTag()).optInt("id"));
                    break;
                default:
                    break;
            }
        }
    }
}
