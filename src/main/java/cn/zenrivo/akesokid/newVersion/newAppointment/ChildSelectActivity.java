/*
 * Lists the account's children and lets the user switch which one is current. onCreate hands the
 * application's children JSONArray to the Adapter, which turns each element's "user" object into a
 * User and binds it in a Holder. setData shows gender, age, height, name and avatar, and marks the
 * row whose id equals the current child's id. Tapping a row or its mark asks for confirmation,
 * then sets the application's child, saves its device address and id in shared preferences, and
 * rebinds every row so the mark moves.
 */
package cn.zenrivo.akesokid.newVersion.newAppointment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildSelectActivity extends Activity implements View.OnClickListener {
    RecyclerView recyclerView;
    Adapter adapter;

    /**
     * Started without a result; the switch takes effect only through the application object and
     * the preferences.
     */
    public static void show(Activity context){
        Intent intent=new Intent(context,ChildSelectActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_select);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The children array is read once here, so the list reflects later changes only when
        // notifyDataSetChanged rebinds the rows.
        adapter=new Adapter(this,ZenrivoKidsApplication.getApp().getUserInfo().getChildren());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    private class Adapter extends RecyclerView.Adapter<Adapter.Holder>{
        Activity activity;
        /**
         * Each element is expected to hold a "user" object; the item count is its length, so an
         * empty array shows no rows.
         */
        JSONArray array;
        public Adapter(Activity context,JSONArray array){
            activity=context;
            this.array=array;
        }
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(activity).inflate(R.layout.item_select_child,parent,false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // An array element without a "user" object binds a null user.
            JSONObject user = array.optJSONObject(position).optJSONObject("user");
            holder.setData(user == null ? null : User.fromJsonToUser(user), position);
        }

        @Override
        public int getItemCount() {
            return array.length();
        }
        public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout rl_content;
            LinearLayout ll_item,ll_connect;
            ImageView iv_avatar,iv_select;
            TextView tv_base_info,tv_name,tv_mobile;
            public Holder(View itemView) {
                super(itemView);
                ll_item=(LinearLayout)itemView.findViewById(R.id.ll_item);
                rl_content=(RelativeLayout)itemView.findViewById(R.id.rl_content);
                ll_connect=(LinearLayout)itemView.findViewById(R.id.ll_connect);
                iv_select=(ImageView)itemView.findViewById(R.id.iv_select);
                iv_select.setOnClickListener(this);
                rl_content.setOnClickListener(this);
                iv_avatar=(ImageView)itemView.findViewById(R.id.iv_avatar);
                tv_base_info=(TextView)itemView.findViewById(R.id.tv_base_info);
                tv_name=(TextView)itemView.findViewById(R.id.tv_name);
                tv_mobile=(TextView)itemView.findViewById(R.id.tv_mobile);
            }

            /**
             * ll_item shows only on the first row and ll_connect only on the last. With three
             * children, row 0 shows ll_item, row 1 shows neither and row 2 shows ll_connect. With
             * one child the position-0 branch wins, so ll_connect stays hidden.
             */
            public void setData(User user,int position){
                rl_content.setVisibility(View.VISIBLE);
                // Every row shows the account holder's mobile, not a number belonging to the
                // child.
                tv_mobile.setText(ZenrivoKidsApplication.getApp().getUserInfo().getMobile());
                if(position==0) {
                    ll_item.setVisibility(View.VISIBLE);
                    ll_connect.setVisibility(View.GONE);
                }
                else if(position+1==array.length()) {
                    ll_item.setVisibility(View.GONE);
                    ll_connect.setVisibility(View.VISIBLE);
                }else {
                    ll_item.setVisibility(View.GONE);
                    ll_connect.setVisibility(View.GONE);
                }
                // A null user or one with id 0 leaves name, info, avatar and tag unset.
                if(user!=null&&user.getId()!=0) {
                    Log.e("name",user.getName());
                    // Age counts whole years from the first "-" field of the birthday, one less
                    // while this year's birthday is still to come.
                    int age = CalendarUtil.age(user.getBirthday());
                    // Any gender other than "male" gets the female icon and label. For age 5 and
                    // height 110, the text is the gender string, a space, "5" with the age string,
                    // a space, then "110cm".
                    if (user.getGender().equals("male")) {
                        iv_avatar.setImageResource(R.drawable.ic_male);
                        tv_base_info.setText(activity.getString(R.string.male) + " " + age + activity.getString(R.string.age) + " " + user.getHeight() + "cm");
                    } else {
                        iv_avatar.setImageResource(R.drawable.ic_female);
                        tv_base_info.setText(activity.getString(R.string.female) + " " + age + activity.getString(R.string.age) + " " + user.getHeight() + "cm");
                    }
                    tv_name.setText(user.getName());

                    // For "default-avatar.png" the gender icon set above stays; any other value is
                    // loaded as a remote image cropped to a circle.
                    if (!user.getAvatar().equals("default-avatar.png")) {
                        ImageUtil.loadCutToCircle(activity, user.getAvatar(), iv_avatar);
                    }
                    // onClick reads this tag to know which child the row stands for.
                    iv_select.setTag(user);
                }
                // After a switch, notifyDataSetChanged reruns this comparison on every row, so
                // only the new current child shows the selected icon.
                if(user!=null&&user.getId()==ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                    iv_select.setImageResource(R.drawable.ic_item_selected);
                }else {
                    iv_select.setImageResource(R.drawable.ic_item_no_selected);
                }
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                // The mark and the content area open the same confirmation dialog.
                if (id == R.id.iv_select || id == R.id.rl_content) {
                    // the bound user is stored as the tag of iv_select
                    final User user= (User) iv_select.getTag();
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.confirm_change_child)
                            .setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Makes the child current, then saves its latest device MAC as
                                    // "address", a fixed device name and its id as
                                    // "last_child_id"; apply writes these asynchronously.
                                    ZenrivoKidsApplication.getApp().setChild(user);
                                    ZenrivoKidsApplication.getSharedPreferences().edit().putString("address", user.getLatest_device_mac())
                                            .putString("device_name", "ZenrivoGlass")
                                            .putInt("last_child_id", user.getId())
                                            .apply();
                                    // Rebinds every row so the selected icon follows the new
                                    // current child.
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show().setCanceledOnTouchOutside(true);
                }
            }
        }
    }
}
