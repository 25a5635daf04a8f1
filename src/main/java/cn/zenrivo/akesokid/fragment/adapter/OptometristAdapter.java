/*
 * Lists optometrists from a JSON array and opens a bonding screen for the one tapped. Each bind
 * resets the avatar to a default drawable, loads a circular avatar when avatar_url is non-empty,
 * shows name and cate_name, and tags the row container with its JSON object. The click handler
 * reads that tag back and replaces the fl_personal container with an OptometristBondFragment,
 * adding the change to the back stack. A null array counts as zero rows.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.fragment.OptometristBondFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptometristAdapter extends RecyclerView.Adapter<OptometristAdapter.ContentHolder> {
    /**
     * May be null: getItemCount guards against it, and with zero rows onBindViewHolder is never
     * called.
     */
    JSONArray array;
    Context context;
    FragmentManager fragmentManager;

    public OptometristAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
        this.array = array;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_optometrist_list, parent, false);
        ContentHolder holder = new ContentHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        holder.setDate(array.optJSONObject(position), position);
    }

    @Override
    public int getItemCount() {
        return array==null?0:array.length();
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_optometrist_name, tv_optometrist_occupation;
        ImageView iv_doctor_avatar;
        LinearLayout ll_optometrist;

        public ContentHolder(View itemView) {
            super(itemView);
            ll_optometrist = (LinearLayout) itemView.findViewById(R.id.ll_optometrist);
            iv_doctor_avatar = (ImageView) itemView.findViewById(R.id.iv_doctor_avatar);
            tv_optometrist_name = (TextView) itemView.findViewById(R.id.tv_optometrist_name);
            tv_optometrist_occupation = (TextView) itemView.findViewById(R.id.tv_optometrist_occupation);
        }

        public void setDate(JSONObject object, int position) {
            // Resetting first means a recycled row never keeps the previous optometrist's picture
            // when this entry has no URL or while its image loads.
            iv_doctor_avatar.setImageResource(R.drawable.ic_default_avatar);
            tv_optometrist_name.setText(object.optString("name"));
            // An empty or missing avatar_url keeps the default drawable and only logs the empty
            // value.
            if(object.optString("avatar_url").length()>0)
                ImageUtil.loadCutToCircle(context,object.optString("avatar_url"),iv_doctor_avatar);
            else {
                Log.e("sss",object.optString("avatar_url"));
            }
            tv_optometrist_occupation.setText(object.optString("cate_name"));
            // Listener and tag are set on every bind because holders are recycled. onClick depends
            // on the tag holding the current row's object.
            ll_optometrist.setOnClickListener(this);
            ll_optometrist.setTag(object);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_optometrist:
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    OptometristBondFragment optometristBondFragment = new OptometristBondFragment();
                    // The new fragment receives the tapped row's JSON object, read back from the
                    // tag set in setDate.
                    optometristBondFragment.setOptometristInfo((JSONObject) v.getTag(),1);
                    // replace removes whatever fragment sits in fl_personal, and addToBackStack
                    // lets Back restore it.
                    transaction.replace(R.id.fl_personal, optometristBondFragment, "optometristBond");
                    transaction.addToBackStack("optometristBond");
                    transaction.commit();
                    break;
                default:
                    break;
            }
        }
    }
}
