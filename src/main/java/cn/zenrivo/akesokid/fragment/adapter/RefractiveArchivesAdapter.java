/*
 * Backs a RecyclerView that lists a child's refractive archive records from a JSONArray, with a
 * profile header as the first row. Row 0 shows the current child's name, height, weight, age,
 * gender, avatar and record count. Each later row shows one record's date and carries that
 * record's id as its view tag. Tapping a record row swaps a RefractiveArchivesShowFragment
 * carrying that id into fl_main. An empty array yields a single template row with id 0.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.newVersion.refractive.RefractiveArchivesShowFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 视光档案列表adapter
 */
public class RefractiveArchivesAdapter extends RecyclerView.Adapter<RefractiveArchivesAdapter.ContentHolder> {

    Activity activity;
    FragmentManager fm;
    JSONArray array;
    User user;

    public RefractiveArchivesAdapter(Activity activity, JSONArray array, FragmentManager fm) {
        this.array = array;
        this.activity = activity;
        this.fm = fm;
        // The child profile is read once here, and the header uses this snapshot for name, height,
        // weight, birthday and gender.
        user = ZenrivoKidsApplication.getApp().getChildInfo();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_archives, parent, false);
        ContentHolder holder = new ContentHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        // Row 0 is the header, so row n reads array element n-1; with three records, row 3 binds
        // element 2. The header is handed element 0, but setDate ignores it at position 0.
        if (position >= 1) {
            holder.setDate(array.optJSONObject(position - 1), position);
        } else {
            holder.setDate(array.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the header, so three records give four rows. An empty array still
        // gives two rows (header plus template row), and a null array gives none.
        if (array != null) {
            if (array.length() > 0)
                return array.length() + 1;
            return 2;
        } else {
            return 0;
        }

    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_date, tv_archives_num, tv_gender, tv_height, tv_age, tv_weight, tv_name, tv_check_more, tv_message_content;
        LinearLayout ll_header;
        ImageView iv_avatar;
        RelativeLayout rl_item;

        public ContentHolder(View itemView) {
            super(itemView);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_gender = (TextView) itemView.findViewById(R.id.tv_gender);
            tv_height = (TextView) itemView.findViewById(R.id.tv_height);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_weight = (TextView) itemView.findViewById(R.id.tv_weight);
            tv_archives_num = (TextView) itemView.findViewById(R.id.tv_archives_num);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            ll_header = (LinearLayout) itemView.findViewById(R.id.ll_header);

            rl_item.setOnClickListener(this);
        }


        public void setDate(JSONObject data, int position) {
            // Header and record views share one inflated layout, and each bind toggles which part
            // is visible, so a recycled holder can switch between the two roles.
            if (position == 0) {
                ll_header.setVisibility(View.VISIBLE);
                rl_item.setVisibility(View.GONE);
                tv_name.setText(activity.getString(R.string.name) + ": " + user.getName());
                tv_height.setText(activity.getString(R.string.height)  + ": " + user.getHeight() + "cm");
                tv_weight.setText(activity.getString(R.string.weight) + ": " + user.getWeight() + "kg");

                iv_avatar.setImageResource(R.drawable.ic_male);
                // Age is the current year minus the integer before the first "-" of the birthday,
                // less one when the month and day, if present, have not yet come this year.
                // A non-numeric first segment throws NumberFormatException.
                int age = CalendarUtil.age(user.getBirthday());
                tv_age.setText(activity.getString(R.string.ages) + ": " + age + activity.getString(R.string.age));
                // Any gender other than exactly "male" is shown as female, and a null gender
                // throws NullPointerException.
                if (user.getGender().equals("male")) {
                    tv_gender.setText(activity.getString(R.string.gender) + ": " + activity.getString(R.string.male));
                    iv_avatar.setImageResource(R.drawable.ic_male);
                } else {
                    tv_gender.setText(activity.getString(R.string.gender)  + ": " + activity.getString(R.string.female));
                    iv_avatar.setImageResource(R.drawable.ic_female);
                }
                // Only real records are counted, so the template case shows 0.
                tv_archives_num.setText("" + array.length());

                // The avatar address is fetched from the application again rather than from the
                // cached user, and it is passed to ImageUtil after the gender icon has been set.
                ImageUtil.loadCutToCircle(activity, ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), iv_avatar);
            } else {
                ll_header.setVisibility(View.GONE);
                rl_item.setVisibility(View.VISIBLE);
                // An empty array means the template row, and tag 0 is what the detail fragment
                // later receives.
                if (array.length() == 0) {
                    rl_item.setTag(0);
                    tv_date.setText("档案模版");
                } else {
                    rl_item.setTag(data.optInt("id"));
                    // A longer timestamp is cut to its first ten characters, which drops any time
                    // part. Shorter values are shown whole, and a missing key shows as an empty
                    // string.
                    if (data.optString("create_file_time").length() > 10) {
                        tv_date.setText(data.optString("create_file_time").substring(0, 10));
                    }else
                        tv_date.setText(data.optString("create_file_time"));

                }

            }
        }

        @Override
        public void onClick(View v) {
            FragmentTransaction ft = fm.beginTransaction();
            switch (v.getId()) {
                case R.id.rl_item:
                    RefractiveArchivesShowFragment fragment = new RefractiveArchivesShowFragment();
                    // The tag was stored as an int in setDate, so it unboxes here to the record
                    // id, or 0 for the template or a missing id.
                    fragment.setTargetValue((Integer) v.getTag());
                    ft.replace(R.id.fl_main, fragment, "refractiveArchivesDetail");
                    // Adding to the back stack lets Back pop the detail fragment and return to
                    // this list.
                    ft.addToBackStack("refractiveArchivesShowFragment");
                    ft.commit();
                    break;
            }

        }
    }

    /**
     * Only the reference is swapped, so the caller must notify the adapter before rows are
     * recounted and rebound.
     */
    public void setArray(JSONArray array) {
        this.array = array;
    }
}
