/*
 * Shows the current child's appointments from a JSONArray, and the type field decides which
 * buttons each row shows. A row's cancel button opens a confirmation dialog; confirming sends a
 * cancel request for that appointment. On success, getAppointments reloads the first page for the
 * same type, replaces the array, redraws the list and completes the pull-to-refresh of the layout
 * passed in. setArray alone does not redraw, so a caller that switches lists must also call
 * notifyDataSetChanged, along with setType.
 */
package cn.zenrivo.akesokid.activity.appointment.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.DeleteCancleChildAppointment;
import cn.zenrivo.akesokid.thread.GetChildAppointment;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 预约列表
 */

public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentListAdapter.Holder> {
    JSONArray array;
    Activity activity;
    /**
     * List kind that controls button visibility: 1 shows cancel and edit, 3 hides the button bar,
     * and 4 shows only evaluate. It is also the type reloaded after a cancel.
     */
    int type = 1;
    View.OnClickListener OnClickListener;
    /**
     * Pull-to-refresh layout whose refresh indicator is completed after a successful reload.
     */
    PtrClassicFrameLayout ptrClassicFrameLayout;

    public AppointmentListAdapter(Activity activity, JSONArray array, View.OnClickListener OnClickListener, PtrClassicFrameLayout ptrClassicFrameLayout) {
        this.activity = activity;
        this.array = array;
        this.OnClickListener = OnClickListener;
        this.ptrClassicFrameLayout = ptrClassicFrameLayout;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_appointment_new, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(array.optJSONObject(position), position);
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list.
        if (array != null)
            return array.length();
        else
            return 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_time;
        LinearLayout ll_content;
        LinearLayout ll_button;
        TextView tv_cancel;
        TextView tv_edit;
        TextView tv_evaluate;
        TextView tv_name;
        TextView tv_position;
        ImageView iv_logo;
        private TextView tv_subtitle;
        private TextView tv_phone_num;
        Context context;
        private JSONArray array;

        public Holder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_position = itemView.findViewById(R.id.tv_position);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);
            tv_phone_num = itemView.findViewById(R.id.tv_phone_num);
            tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
            tv_evaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
        }

        public void setData(JSONObject object, int position) {
            // Splitting on T keeps only the text before the first T, which is the date part of an
            // ISO-style timestamp; the merchant object must be present.
            tv_time.setText(object.optJSONObject("merchant").optString("start_at").split("T")[0]);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom content is set after show, because showing installs the dialog's
                    // default layout, which would otherwise replace it.
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity).create();
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    window.setContentView(R.layout.dialog_cancle);
                    TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                    ImageView iv_clear = (ImageView) window.findViewById(R.id.iv_clear);
                    iv_clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Sends the child's id and this row's appointment id; object is
                                // the entry captured when the row was bound.
                                new DeleteCancleChildAppointment(ZenrivoKidsApplication.getApp().getChildInfo().getId(), object.optInt("id")) {
                                    @Override
                                    protected void onPostExecute(JSONObject jsonObject) {
                                        super.onPostExecute(jsonObject);
                                        // Both code and status must be 200. The list is then
                                        // reloaded with the adapter's current type before the
                                        // dialog closes; otherwise the server message is shown and
                                        // the dialog stays open.
                                        if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                                            getAppointments(AppointmentListAdapter.this.type);
                                            alertDialog.dismiss();
                                        } else {
                                            Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            tv_cancel.setTag(object);
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing only shows a notice.
                    Toast.makeText(activity, "功能暂未开放", Toast.LENGTH_SHORT).show();
                }
            });
            JSONObject merchant = object.optJSONObject("merchant");
            tv_name.setText(merchant.optString("name"));
            tv_subtitle.setText(merchant.optString("address"));
            // The date here comes from the appointment's own start_at, while the date in tv_time
            // comes from the merchant's start_at.
            tv_position.setText(object.optString("start_at").split("T")[0]);
            String logo = object.optString("avatar");
            ImageUtil.load(activity, logo, iv_logo);
            // Types other than 1, 3 and 4 keep whatever visibility the row had from its previous
            // binding.
            switch (type) {
                case 1:
                    ll_button.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_evaluate.setVisibility(View.GONE);
                    break;
                case 3:
                    ll_button.setVisibility(View.GONE);
                    break;
                case 4:
                    ll_button.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                    tv_edit.setVisibility(View.GONE);
                    tv_evaluate.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Swaps the data without notifying the list; a caller must call notifyDataSetChanged, as
     * getAppointments does.
     */
    public void setArray(JSONArray array) {
        this.array = array;
    }

    /**
     * Loads page 1 of the child's appointments for the given type. On code 200, the data replaces
     * the array, the type is stored and every row is redrawn. refreshComplete is reached only for
     * code 200.
     */
    private void getAppointments(int type) {
        new GetChildAppointment(ZenrivoKidsApplication.getApp().getChildInfo().getId(), 1, type) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (jsonObject.optInt("code") == 200) {
                    try {
                        if (jsonObject.optInt("code") == 200) {
                            array = jsonObject.optJSONArray("data");
                            setArray(jsonObject.optJSONArray("data"));
                            setType(type);
                            notifyDataSetChanged();
                        }
                        ptrClassicFrameLayout.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Changes which buttons rows show; it takes effect the next time rows are bound.
     */
    public void setType(int type) {
        this.type = type;
    }
}
