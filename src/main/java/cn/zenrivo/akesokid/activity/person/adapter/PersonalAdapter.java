/*
 * Feeds a three-row RecyclerView for the personal screen: row 0 shows the top header, row 1 shows
 * the child whose id matches the stored "last_child_id", and row 2 shows the menu with the app
 * version and the current merchant's details. Each row inflates the same layout, and
 * ContentHolder.setData hides all sections before showing the one for its position. Menu and card
 * clicks go to the listener passed in. The holder handles the select icon itself, asking for
 * confirmation before making that child current, saving its device address and rebinding the rows.
 * The JSON array of children is shared by binding and click handling, and setArray can replace it.
 */
package cn.zenrivo.akesokid.activity.person.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalAdapter extends RecyclerView.Adapter<PersonalAdapter.ContentHolder>{

    User user;
    Context context;
    /**
     * Children as JSON objects, each holding the child under "user"; the select icon's tag minus 1
     * indexes into it.
     */
    JSONArray array;
    int selectItemNum = 0;
    View.OnClickListener listener;
    JSONObject object;String address;
    User userWithDevice;
    public PersonalAdapter(Context context, JSONArray array, View.OnClickListener listener, JSONObject object) {
        this.context = context;
        this.array = array;
        this.listener = listener;
        this.object = object;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_personal_content, parent,false);
        ContentHolder contentHolder = new ContentHolder(view);
        return contentHolder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        address = ZenrivoKidsApplication.getSharedPreferences().getString("address","");
        // Positions map to sections: 0 is the header, 1 the selected child card and 2 the menu.
        // The default branch only sets tags, because setData has no case for other positions.
        switch (position){
            case 0:
                holder.setData(null,position,null);
                break;
            case 1:
                // show the child that was selected last
                for (int i = 0; i <array.length() ; i++) {
                        user = User.fromJsonToUser(array.optJSONObject(i).optJSONObject("user"));
                            // The stored id defaults to 0 when absent. If no child matches,
                            // setData is not called for this row. If several match, the last one
                            // wins because the loop does not stop.
                            if(user.getId() == ZenrivoKidsApplication.getSharedPreferences().getInt("last_child_id",0)){
                               holder.setData(array.optJSONObject(position-1),position,user);
                               // This overrides the tag of 1 that setData just set, so a match at
                               // index 2 gets tag 3 and onClick then reads array entry 2.
                               holder.iv_select.setTag(i + 1);
                        }
                    }
                break;
            case 2:
                holder.setData(null,position,null);
                break;
            default:
                holder.setData(null,position,null);
                break;
        }
    }
    /**
     * Replaces the list without notifying, so notifyDataSetChanged must follow for the rows to
     * show the new children.
     */
    public void setArray(JSONArray array) {
        this.array = array;
    }
    @Override
    public int getItemCount() {
        // The row count is fixed at three whatever the array length; only the one matching child
        // appears, in row 1.
        return 3;
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView iv_avatar, iv_select;

        LinearLayout ll_top, ll_bottom,ll_add_baby, ll_message_box, ll_feedback, ll_about_us,
                ll_trophy, ll_health_information, ll_account_settings, ll_health_assistant;
        RelativeLayout rl_content,rl_optometrist;
        TextView tv_name, tv_bond_num,tv_optometrist_name, tv_base_info,tv_organization, tv_version;

        ImageView iv_optometrist_avatar;

        public ContentHolder(View itemView) {
            super(itemView);

            ll_top = (LinearLayout) itemView.findViewById(R.id.layout_top);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            ll_bottom = (LinearLayout) itemView.findViewById(R.id.layout_bottom);

            // Every clickable view except iv_select reports to the shared outer listener, which
            // tells them apart by view id; iv_select is handled by this holder's onClick.
            rl_content.setOnClickListener(listener);

            ll_add_baby = (LinearLayout) ll_bottom.findViewById(R.id.ll_add_baby);
            ll_add_baby.setOnClickListener(listener);
            ll_message_box = (LinearLayout) ll_bottom.findViewById(R.id.ll_message_box);
            ll_message_box.setOnClickListener(listener);
            ll_feedback = (LinearLayout) ll_bottom.findViewById(R.id.ll_feedback);
            ll_feedback.setOnClickListener(listener);
            ll_about_us = (LinearLayout) ll_bottom.findViewById(R.id.ll_about_us);
            ll_about_us.setOnClickListener(listener);
            ll_trophy= (LinearLayout) ll_bottom.findViewById(R.id.ll_trophy);
            ll_trophy.setOnClickListener(listener);
            ll_health_information= (LinearLayout) ll_bottom.findViewById(R.id.ll_health_information);
            ll_health_information.setOnClickListener(listener);
            ll_account_settings= (LinearLayout) ll_bottom.findViewById(R.id.ll_account_settings);
            ll_account_settings.setOnClickListener(listener);
            ll_health_assistant= (LinearLayout) ll_bottom.findViewById(R.id.ll_health_assistant);
            ll_health_assistant.setOnClickListener(listener);

            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_select.setOnClickListener(this);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_base_info = (TextView) rl_content.findViewById(R.id.tv_base_info);
            tv_name = (TextView) rl_content.findViewById(R.id.tv_name);
            tv_bond_num = (TextView) rl_content.findViewById(R.id.tv_bond_num);
            tv_version = (TextView) ll_bottom.findViewById(R.id.tv_version);


            iv_optometrist_avatar=(ImageView)ll_bottom.findViewById(R.id.iv_optometrist_avatar);
            tv_organization=(TextView)ll_bottom.findViewById(R.id.tv_organization);
            tv_optometrist_name=(TextView)ll_bottom.findViewById(R.id.tv_optometrist_name);
            rl_optometrist=(RelativeLayout) ll_bottom.findViewById(R.id.rl_optometrist);
            rl_optometrist.setOnClickListener(listener);

        }

        public void setData(JSONObject object ,int position,User user) {
            // Any exception while binding, such as a null user for row 1, is printed and skipped.
            // The row is then left partly filled with its tags unset, because the tag lines come
            // after the switch.
            try {
                switch (position) {
                    case 0:
                        // All three sections live in every item view, so they are hidden first and
                        // only the one for this position shows after a view is recycled.
                        resetAll();
                        ll_top.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        resetAll();
                        rl_content.setVisibility(View.VISIBLE);
                        tv_name.setText(user.getName());
                        // Age is the current year minus the birth year, one less while this year's
                        // birthday is still to come.
                        int age = CalendarUtil.age(user.getBirthday());
                        // A custom avatar URL is loaded as a circle, while the stock
                        // "default-avatar.png" is replaced by a local male or female icon. Any
                        // gender other than "male" is shown with the female text and icon.
                        if (!user.getAvatar().equals("default-avatar.png")) {
                            ImageUtil.loadCutToCircle(context,user.getAvatar(),iv_avatar);
                            if (user.getGender().equals("male")){
                                // Builds the gender text, a space, the age followed by the age
                                // label, a space, then the height followed by "cm".
                                tv_base_info.setText(context.getString(R.string.male)+" "+age + context.getString(R.string.age)+" " + user.getHeight()+"cm");
                            }else {
                                tv_base_info.setText(context.getString(R.string.female)+" "+age + context.getString(R.string.age)+" " + user.getHeight()+"cm");
                            }
                        } else {
                            if (user.getGender().equals("male")){
                                tv_base_info.setText(context.getString(R.string.male)+" "+age + context.getString(R.string.age)+" " + user.getHeight()+"cm");
                                iv_avatar.setImageResource(R.drawable.ic_male);
                            }else {
                                tv_base_info.setText(context.getString(R.string.female)+" "+age + context.getString(R.string.age)+" " + user.getHeight()+"cm");
                                iv_avatar.setImageResource(R.drawable.ic_female);
                            }
                        }
                        // A child with a device shows its latest MAC after the device label, and
                        // one without shows the no-device text.
                        if (user.getHas_device()) {
                            tv_bond_num.setText(context.getString(R.string.device_num)+"：" + user.getLatest_device_mac());
                        }else {
                            tv_bond_num.setText(context.getString(R.string.without_device));
                        }
                        break;
                    case 2:
                        resetAll();
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_version.setText("v" + ZenrivoKidsApplication.getApp().getVersion());
                        String optometrist_name=ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName();
                        // Name, brand and avatar come from the current child's merchant. An empty
                        // name or brand shows the not-have text, and an empty avatar URL loads the
                        // default avatar drawable.
                        tv_optometrist_name.setText(optometrist_name.equals("")?context.getString(R.string.not_have):optometrist_name);
                        String organization=ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name();
                        tv_organization.setText(organization.equals("")?context.getString(R.string.not_have):organization);
                        String opt_pic_url=ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getAvatar();
                        if (!opt_pic_url.equals("")){
                            ImageUtil.loadCutToCircle(context, opt_pic_url, iv_optometrist_avatar);
                        }else {
                            ImageUtil.loadCutToCircle( R.drawable.ic_default_avatar, iv_optometrist_avatar);
                        }
                        break;
                }
                // onClick reads this tag and subtracts 1 to index the array; for row 1
                // onBindViewHolder then sets it to the shown child's index plus 1. rl_content
                // carries the whole array for the outer listener.
                iv_select.setTag(position);
                rl_content.setTag(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void resetAll() {
            ll_top.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            rl_content.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.iv_select){
                // The tag is the shown child's array index plus 1.
                final int num= (int) iv_select.getTag()-1;
                final User user= User.fromJsonToUser(array.optJSONObject(num).optJSONObject("user"));
               // Only a child with a bound device can be made current. Otherwise a short toast is
               // shown and nothing is changed.
               if (user.getHas_device()){
                   new AlertDialog.Builder(context)
                           .setTitle(R.string.confirm_change_child)
                           .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                               // Confirming makes this child the app's current one and stores its
                               // device MAC as "address" with a fixed device name. commit writes
                               // synchronously, before the list is rebound.
                               ZenrivoKidsApplication.getApp().setChild(user);
                                ZenrivoKidsApplication.getSharedPreferences().edit().putString("address", user.getLatest_device_mac())
                                        .putString("device_name", "ZenrivoGlass").commit();
                                 notifyDataSetChanged();
                                   dialog.dismiss();
                                   selectItemNum = num + 1;
                               }
                           }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                               }
                           }).show().setCanceledOnTouchOutside(true);
                }else {
                    Toast.makeText(context, R.string.not_bind_glass, Toast.LENGTH_SHORT).show();
               }

                // This runs as soon as the dialog is shown, not after a choice, so the list
                // rebinds whether or not the change is confirmed.
                notifyDataSetChanged();
            }
        }

    }

}
