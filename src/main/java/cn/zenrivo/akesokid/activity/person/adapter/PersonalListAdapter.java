/*
 * Shows one row per child from a JSON array, plus one trailing footer row whose add-baby layout
 * uses the click listener passed to the constructor. Content rows are LeftSlideView items; the
 * adapter is their sliding listener and keeps at most one open menu in mMenu, closing it when
 * another row is touched. The select icon asks before switching the active child, then writes
 * shared preferences and posts EVENT_DISBOND; the row body reports the child id to
 * ListAdapterListener. The revealed delete button confirms, runs DeleteChild, and on success
 * removeData trims the array, the app's user info and the stored "user" JSON. Each row's position
 * is stored in view tags at bind time and read back when a click arrives.
 */
package cn.zenrivo.akesokid.activity.person.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.newVersion.calllist.LeftSlideView;
import cn.zenrivo.akesokid.thread.DeleteChild;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalListAdapter extends RecyclerView.Adapter implements LeftSlideView.IonSlidingButtonListener {
    // 两种item类型
    public static final int TYPE_CONTENT_VIEW = 1;
    public static final int TYPE_FOOTER_VIEW = 2;
    /**
     * The row whose slide menu is open, or null when none is; menuIsOpen only tests this field for
     * null.
     */
    private LeftSlideView mMenu = null;
    String address;

    /**
     * Overwritten by every content bind, so it holds the user of the last row bound, not of any
     * particular row.
     */
    User user;
    Context context;
    JSONArray array;

    /**
     * Attached to the footer's add-baby layout when each footer holder is created.
     */
    View.OnClickListener listener;
    JSONObject object;

    private ListAdapterListener listAdapterListener;
    /**
     * Receives the id of the child whose row body was tapped; it must be set before any such tap,
     * as the row body click calls it directly.
     */
    public interface  ListAdapterListener{
        void onChildSelect(int childId);
    }

    public void setListAdapterListener(ListAdapterListener listAdapterListener) {
        this.listAdapterListener = listAdapterListener;
    }

    /**
     * The array is kept by reference, so removeData's edits change the caller's array too.
     */
    public PersonalListAdapter(Context mContext , JSONArray mArray,View.OnClickListener mlistener, JSONObject object1) {
        context = mContext;
        array = mArray;
        listener = mlistener;
        object = object1;

    }

    /**
     * ContentHolder casts its root view to LeftSlideView, so the content layout's root must be
     * one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 这里根据返回的这个view的类型，来决定显示那种类型的Item
        if (viewType==TYPE_FOOTER_VIEW){
            View view= LayoutInflater.from(context).inflate(R.layout.item_personal_list_fooder,
                    parent,false);
            return new PersonFootViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_personal_list,
                    parent, false);
            return new ContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind.
        if(holder instanceof PersonFootViewHolder){
            return;
        }

        //判断holder是否属于ContentHolder
        if(holder instanceof ContentHolder) {
            address = ZenrivoKidsApplication.getSharedPreferences().getString("address","");
            // Each element is expected to hold a "user" object; the row is built from that object,
            // not from the element itself.
            user = User.fromJsonToUser(array.optJSONObject(position).optJSONObject("user"));

            ((ContentHolder) holder).setData(array.optJSONObject(position), position , user);
        }
    }

    /**
     * One extra slot for the footer: three children give four items, and an empty array still
     * shows the footer.
     */
    @Override
    public int getItemCount() {
        return array.length()+1;
    }

    /**
     * Positions past the last child map to the footer: with three children, 0 to 2 are content and
     * 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //  如果position 超出了创建的个数，那么这里显示的View便是FootViewGroup
        if (position >= array.length()) {
            return TYPE_FOOTER_VIEW;
        }else {
            return TYPE_CONTENT_VIEW;
        }
    }

    public class PersonFootViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_add_baby;

        public PersonFootViewHolder(View itemView) {
            super(itemView);
            ll_add_baby = (LinearLayout) itemView.findViewById(R.id.ll_add_baby);
            ll_add_baby.setOnClickListener(listener);
        }
    }




    /**
     * Handles taps on the select icon and the row body; the delete button gets its own listener in
     * setData.
     */
    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_name, tv_bond_num, tv_base_info;

        public ImageView  iv_avatar, iv_select;

        public TextView btn_Delete;

        public ViewGroup rl_content;

        /**
         * Registering the adapter on every row lets one adapter-wide mMenu track which row is slid
         * open.
         */
        public ContentHolder(View itemView) {
            super(itemView);

            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_select.setOnClickListener(this);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);

            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);

            tv_base_info = (TextView) itemView.findViewById(R.id.tv_base_info);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_bond_num = (TextView) itemView.findViewById(R.id.tv_bond_num);

            rl_content = (ViewGroup)itemView.findViewById(R.id.rl_content);
            rl_content.setOnClickListener(this);

            ((LeftSlideView) itemView).setSlidingButtonListener(PersonalListAdapter.this);

        }




        /**
         * rl_content's width is set to the screen width in pixels from getScreenWidth, whatever
         * width the layout gave it.
         */
        public void setData(JSONObject baby, final int position, User user) {

            rl_content.getLayoutParams().width = getScreenWidth(context);
            tv_name.setText((baby.optJSONObject("user")).optString("name"));

            // The index is read from the tag when the button is pressed; notifyDataSetChanged
            // after a removal rebinds rows, so tags match the new order.
            btn_Delete.setTag(position);
            btn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = (int) v.getTag();

                    final User deleteuser = User.fromJsonToUser(array.optJSONObject(num).optJSONObject("user"));

                    // Deletion needs more than one child on the logged-in user: with two children
                    // the confirm dialog opens, with one only the must_have_child toast shows.
                    if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 1){
                        // The confirm text is the confirm_remove string with its "xxx" placeholder
                        // replaced by the child's name.
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.confirm_remove).replace("xxx", deleteuser.getName()))
                                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di, int which) {
                                        di.dismiss();
                                    }
                                })
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The progress dialog opened here is dismissed in both
                                        // branches of the result handler.
                                        ModuleDialog.getInstance().show(context, "", context.getString(R.string.unbound));

                                        new DeleteChild(ZenrivoKidsApplication.getToken(), deleteuser.getId()) {
                                            @Override
                                            protected void onPostExecute(JSONObject result) {
                                                super.onPostExecute(result);

                                                // Any code below 300 counts as success: 200 removes
                                                // the row at the clicked index, while 400 shows the
                                                // server's "msg" and keeps the row.
                                                if (result.optInt("code")<300){
                                                    Toast.makeText(context, context.getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
                                                    ModuleDialog.getInstance().dismiss();
                                                    removeData(num);
                                                }else {
                                                    Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
                                                    ModuleDialog.getInstance().dismiss();
                                                }
                                                dialog.dismiss();
                                            }
                                        }.execute();
                                    }
                                })
                                .show();
                    }else {
                        Toast.makeText(context, context.getString(R.string.must_have_child), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // 判断是否已绑定设备
            if (user.getHas_device()){
                // Two lines: the device_num label, then the latest device MAC.
                String deviceNo = context.getString(R.string.device_num) + "\n" + user.getLatest_device_mac();
                tv_bond_num.setText(deviceNo);
            }else {
                tv_bond_num.setText(context.getString(R.string.without_device));
            }

            // 设置头像，设置年龄，设置头像旁边的描述
            try {
                // If the year part is not numeric, the catch below skips the avatar and info text.
                // Those views then keep whatever this recycled holder showed last. The age is one
                // less while this year's birthday is still to come.
                int age = CalendarUtil.age(user.getBirthday());
                // A custom avatar is loaded as a circle; the default one shows a gender icon. Any
                // gender other than "male" gets the female label and icon. Height comes from the
                // raw JSON through optInt, so a missing value shows 0cm.
                if (!user.getAvatar().equals("default-avatar.png")) {
                    ImageUtil.loadCutToCircle(context, user.getAvatar(), iv_avatar);

                    if (user.getGender().equals("male")){
                        tv_base_info.setText(context.getString(R.string.male) + " " + age
                                + context.getString(R.string.age) + " "
                                + baby.optJSONObject("user").optInt("height") + "cm");
                    }else {
                        tv_base_info.setText(context.getString(R.string.female) + " " + age
                                + context.getString(R.string.age) + " "
                                + baby.optJSONObject("user").optInt("height") + "cm");
                    }

                } else {
                    if (user.getGender().equals("male")){
                        tv_base_info.setText(context.getString(R.string.male) + " " + age
                                + context.getString(R.string.age) + " "
                                + baby.optJSONObject("user").optInt("height") + "cm");
                        iv_avatar.setImageResource(R.drawable.ic_male);
                    }else {
                        tv_base_info.setText(context.getString(R.string.female) + " " + age
                                + context.getString(R.string.age) + " "
                                + baby.optJSONObject("user").optInt("height") + "cm");
                        iv_avatar.setImageResource(R.drawable.ic_female);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // The check mark follows "last_child_id" in preferences, not the app's current child;
            // with no stored value the default 0 is compared.
            if (user.getId() == ZenrivoKidsApplication.getSharedPreferences().getInt("last_child_id", 0)){
                iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_selected));
            }else {
                iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_no_selected));
            }

            // Tags let onClick find the row's element without keeping the position in a field.
            iv_select.setTag(position);
            rl_content.setTag(position);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_select:
                    // While any row's menu is open, a tap on the select icon only closes that
                    // menu.
                    if (menuIsOpen()) {
                        closeMenu();
                    }else {
                        final int num = (int) iv_select.getTag();
                        final User user = User.fromJsonToUser(array.optJSONObject(num).optJSONObject("user"));
                        // Tapping the child that is already active does nothing; otherwise the
                        // dialog asks first.
                        if (user.getId() != ZenrivoKidsApplication.getApp().getChildInfo().getId()){


                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.confirm_change_child)
                                    .setMessage("")
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di, int i) {
                                            // On confirm the app's child, the stored address,
                                            // device name and last_child_id all move to this
                                            // child, so the rebind below moves the check mark.
                                            ZenrivoKidsApplication.getApp().setChild(user);
                                            ZenrivoKidsApplication.getSharedPreferences().edit()
                                                    .putString("address", user.getLatest_device_mac())
                                                    .putString("device_name", "ZenrivoGlass")
                                                    .putInt("last_child_id", user.getId())
                                                    .apply();
                                            notifyDataSetChanged();
                                            EventManager.getInstance().post(Config.Event.EVENT_DISBOND, null);
                                            di.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di, int i) {
                                            di.dismiss();

                                        }
                                    }).show();
                            // This runs as the dialog opens, before any answer, so it rebinds with
                            // the preferences unchanged.
                            notifyDataSetChanged();
                        }
                    }
                    break;

                // The row body reports the child's id and leaves selection state alone.
                case R.id.rl_content:
                    int position = (int) rl_content.getTag();
                    final User user = User.fromJsonToUser(array.optJSONObject(position).optJSONObject("user"));
                    listAdapterListener.onChildSelect(user.getId());
                    break;

            }
        }
    }

    /**
     * Only swaps the reference; the caller must notify for the list to redraw.
     */
    public void setArray(JSONArray array){this.array = array;}

    /**
     * Pixel width of the default display, read from a fresh DisplayMetrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Removing a non-active child only drops its element. Removing the active child makes the
     * first remaining child active and stores its device and id, e.g. [A, B, C] with B active and
     * index 1 removed leaves [A, C] with A active. That needs a child left after removal; the
     * delete path reaches this only when user info lists more than one child.
     */
    public void removeData(int position) {

        if (User.fromJsonToUser(array.optJSONObject(position).optJSONObject("user")).getId() != ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
            array.remove(position);
        } else {
            array.remove(position);
            User lastUser_next = User.fromJsonToUser(array.optJSONObject(0).optJSONObject("user"));
            ZenrivoKidsApplication.getApp().setChild(lastUser_next);
            ZenrivoKidsApplication.getSharedPreferences().edit()
                    .putString("address", lastUser_next.getLatest_device_mac())
                    .putString("device_name", "ZenrivoGlass")
                    .putInt("last_child_id", lastUser_next.getId())
                    .apply();
        }

        // The trimmed array replaces the children in memory and in the saved "user" JSON.
        // commit() writes it before returning.
        ZenrivoKidsApplication.getApp().getUserInfo().setChildren(array);
        // If the stored value is missing or is not a JSON object, parsing throws and the original
        // string is written back unchanged.
        String savedUser = ZenrivoKidsApplication.getSharedPreferences().getString("user", "");
        try {
            savedUser = new JSONObject(savedUser).put("children", array).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZenrivoKidsApplication.getSharedPreferences().edit()
                .putString("user", savedUser).commit();
        // Rebinding refreshes every row's position tags and check mark after the shift.
        notifyDataSetChanged();
    }

    /**
     * Called by a row when its menu opens; only the latest row is kept.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (LeftSlideView)view;
    }

    /**
     * A touch on a different row closes the open menu; a touch on the open row leaves it open.
     */
    @Override
    public void onDownOrMove(LeftSlideView slideView) {
        if(menuIsOpen()){
            if(mMenu != slideView){
                closeMenu();
            }
        }
    }

    /**
     * mMenu must be non-null here; callers check menuIsOpen first.
     */
    public void closeMenu(){
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen(){
        if(mMenu != null){
            return true;
        }
        return false;
    }
}
