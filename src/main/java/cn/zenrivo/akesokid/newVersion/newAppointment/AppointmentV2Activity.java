/*
 * Lists the current child's appointments page by page with pull-to-refresh and load-more, and
 * sends each row's actions to the change, detail, location or cancel screens. Each onResume calls
 * setView(), which builds a fresh adapter over the shared array field, installs both handlers and
 * calls refresh() for page 1. Page-1 loads replace array with the server's first page, while
 * load-more appends the next page into the same array; both hand it to the adapter through
 * setArray(). The page field tracks the last page requested, and every request runs through
 * GetAppointmentList, with its result handled in onPostExecute.
 */
package cn.zenrivo.akesokid.newVersion.newAppointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.NewAppointment;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.LocationActivity;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.dialog.CancelAppDialog;
import cn.zenrivo.akesokid.thread.v4.GetAppointmentList;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentV2Activity extends Activity implements View.OnClickListener {

    PtrClassicFrameLayout ptrClassicFrameLayout;
    AppointmentV2Adapter appointmentV2Adapter;
    /**
     * Rows currently loaded; replaced by each page-1 load and extended in place by load-more, and
     * after setArray() the adapter reads this same object.
     */
    JSONArray array = new JSONArray();
    /**
     * The RecyclerView is given this wrapper, not appointmentV2Adapter directly.
     */
    RecyclerAdapterWithHF mAdapter;
    /**
     * Row date format: month and day with literal characters, then the weekday text; df1 is the
     * format appointment_date must match to parse.
     */
    DateFormat df2 = new SimpleDateFormat("MM月dd日");
    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    RecyclerView recyclerView;
    /**
     * refresh() and pull-to-refresh set it to 1, and load-more adds 1 before each request.
     */
    int page = 0;

    /**
     * Opens the list with no extras; the child comes from the application's current child info.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, AppointmentV2Activity.class);
        activity.startActivity(intent);
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, AppointmentV2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_v2);
        initView();
    }

    /**
     * Only the layout manager and the back button are set here; the adapter and handlers wait for
     * onResume, which runs after onCreate.
     */
    private void initView() {

        ptrClassicFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.test_recycler_view_frame);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setView();
    }

    /**
     * Runs on every resume, so coming back from the change, detail or location screens rebuilds
     * the adapter over the current array and reloads page 1 through refresh() at the end.
     */
    private void setView() {
        findViewById(R.id.tv_add).setOnClickListener(this);
        appointmentV2Adapter = new AppointmentV2Adapter(this, array);
        mAdapter = new RecyclerAdapterWithHF(appointmentV2Adapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 150);

        // Pull-to-refresh waits 500 ms, then resets page to 1 and replaces the whole list with
        // that page; refreshComplete() runs on success and failure alike, so the header always
        // stops.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        new GetAppointmentList(page, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                            @Override
                            protected void onPostExecute(JSONObject object) {
                                super.onPostExecute(object);
                                int s = object.optInt("status");
                                if (s == 200) {
                                    // On status 200, data becomes the new array, dropping any rows
                                    // that load-more had added.
                                    array = object.optJSONArray("data");
                                    appointmentV2Adapter.setArray(array);
                                } else {
                                    Toast.makeText(AppointmentV2Activity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        }.execute();
                    }
                }, 500);
            }
        });

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Load-more also waits 500 ms before requesting the next page.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request and is rolled back on failure, so
                        // the next load-more asks for the same page again.
                        page = page + 1;
                        new GetAppointmentList(page, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                            @Override
                            protected void onPostExecute(JSONObject object) {
                                super.onPostExecute(object);
                                int s = object.optInt("status");
                                if (s == 200) {
                                    // Items are copied one by one into the existing array instead
                                    // of replacing it, so rows already shown stay. Example: after
                                    // a refresh page is 1; one load-more asks page 2 and appends
                                    // its rows, and if page 3 later fails, page falls back to 2.
                                    JSONArray array2 = object.optJSONArray("data");
                                    for (int i=0;i<array2.length();i++){
                                        array.put(array2.optJSONObject(i));
                                    }
                                    appointmentV2Adapter.setArray(array);
                                } else {
                                    page = page - 1;
                                    Toast.makeText(AppointmentV2Activity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // Passes true after every load-more attempt, whether it succeeded
                                // or not.
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                        }.execute();
                    }
                }, 500);
            }
        });
        // The first load of each setView() call.
        refresh();
    }

    /**
     * Public so the row's cancel handler can reload the list. It starts again from page 1 and
     * replaces the whole array with that page.
     */
    public void refresh() {
        page = 1;
        new GetAppointmentList(page, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);
                int s = object.optInt("status");
                if (s == 200) {
                    array = object.optJSONArray("data");
                    appointmentV2Adapter.setArray(array);
                } else {
                    Toast.makeText(AppointmentV2Activity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                // refreshComplete() is called here even when the reload came from onResume or a
                // cancel rather than a pull.
                ptrClassicFrameLayout.refreshComplete();
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.tv_add: {
                // The add button starts a new booking at location selection; this list stays open
                // and reloads on return through onResume.
                LocationActivity.show(this);
            }
            break;
        }
    }

    /**
     * Adapter over a JSONArray of appointment objects; its array field shadows the activity's and
     * changes only through the constructor and setArray().
     */
    private class AppointmentV2Adapter extends RecyclerView.Adapter<AppointmentV2Adapter.ContentViewHolder> {
        JSONArray array = new JSONArray();
        Activity activity;

        public AppointmentV2Adapter(Activity activity,JSONArray array) {
            this.activity=activity;
            this.array = array;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(activity).inflate(R.layout.item_appointment_v2, parent, false);
            ContentViewHolder contentViewHolder = new ContentViewHolder(root);
            return contentViewHolder;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // optJSONObject yields the entry at this position, or null if that entry is not an
            // object.
            JSONObject object = array.optJSONObject(position);
            holder.setData(object, position);
        }

        @Override
        public int getItemCount() {
            // The row count is the array length, so the array passed in must not be null.
            return array.length();
        }

        /**
         * 刷新列表
         */
        public void setArray(JSONArray array) {
            this.array = array;
            notifyDataSetChanged();
        }


        /**
         * Holder whose action views share one click handler; each view carries the row's
         * JSONObject as its tag, so the handler knows which appointment was tapped.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_person_info;
            TextView tv_hospital, tv_date;
            TextView tv_state, tv_time;
            TextView tv_reappoint, tv_cancel, tv_edit, tv_evaluate;
            LinearLayout ll_content;

            public ContentViewHolder(View root) {
                super(root);
                tv_person_info = (TextView) root.findViewById(R.id.tv_person_info);
                tv_hospital = (TextView) root.findViewById(R.id.tv_hospital);
                tv_date = (TextView) root.findViewById(R.id.tv_date);
                tv_state = (TextView) root.findViewById(R.id.tv_state);
                tv_time = (TextView) root.findViewById(R.id.tv_time);
                tv_reappoint = (TextView) root.findViewById(R.id.tv_reappoint);
                tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
                tv_edit = (TextView) root.findViewById(R.id.tv_edit);
                tv_evaluate = (TextView) root.findViewById(R.id.tv_evaluate);
                // Listeners are set once per holder; the row they act on comes from the tags that
                // setData() renews on each bind.
                tv_reappoint.setOnClickListener(this);
                tv_edit.setOnClickListener(this);
                tv_cancel.setOnClickListener(this);
                tv_evaluate.setOnClickListener(this);
                ll_content = (LinearLayout) root.findViewById(R.id.ll_content);
                ll_content.setOnClickListener(this);
            }

            /**
             * Fills one reused row from an appointment object; a failed parse of either date is
             * only logged, which leaves that text as it was.
             */
            public void setData(JSONObject object, int i) {
                NewAppointment newAppointment = NewAppointment.fromJsonToModel(object);

                try {
                    // The list serves the date as "yyyy-MM-dd HH:mm", as df1 below, the detail and
                    // the change screen read it; only the day is shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date d = sdf.parse(newAppointment.getAppointment_date());
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String msg = sdf.format(d);
                    tv_time.setText(msg);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                tv_person_info.setText(newAppointment.getChild_name());
                tv_hospital.setText(newAppointment.getMerchant_name());
                try {
                    Date date = df1.parse(newAppointment.getAppointment_date());
                    // getDay() gives 0 for Sunday up to 6 for Saturday, the number passed to
                    // CalendarUtil.getNumToDayOfWeek.
                    tv_date.setText(df2.format(date) + CalendarUtil.getNumToDayOfWeek(date.getDay()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                String state = newAppointment.getState();
                // All four actions are hidden first because holders are reused; without this, a
                // row bound after a pending one would keep its edit and cancel buttons. No branch
                // below shows tv_evaluate again.
                tv_reappoint.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                // Per state: pending offers cancel and edit, confirmed only cancel, and closed,
                // reached, done or any unlisted state only rebook, matching the detail screen's
                // branches.
                if (state.equals("pending")) {
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_state.setText(R.string.wait_confirm);
                } else if (state.equals("confirmed")) {
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_state.setText(R.string.confirmed);
                } else if (state.equals("closed")) {
                    tv_reappoint.setVisibility(View.VISIBLE);
                    tv_state.setText("已关闭");
                } else if (state.equals("reached")||state.equals("done")) {
                    tv_reappoint.setVisibility(View.VISIBLE);
                    tv_state.setText(R.string.have_finish);
                } else {
                    tv_reappoint.setVisibility(View.VISIBLE);
                    tv_state.setText(R.string.finish_before);
                }
                // Tags are set on every bind so the shared click handler acts on the appointment
                // shown now, not the one the holder was first bound to.
                tv_reappoint.setTag(object);
                tv_cancel.setTag(object);
                tv_edit.setTag(object);
                tv_evaluate.setTag(object);
                ll_content.setTag(object);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_reappoint: {
                        // Rebook opens location selection without closing the list, unlike the
                        // detail screen, which finishes itself.
                        LocationActivity.show(AppointmentV2Activity.this);
                    }
                    break;
                    case R.id.tv_edit: {
                        JSONObject object = (JSONObject) v.getTag();
                        // Editing passes the tagged raw JSON, the same form the detail screen
                        // hands to the change screen.
                        ChangeAppointmentActivity.show(AppointmentV2Activity.this, object);
                    }
                    break;
                    case R.id.tv_cancel: {
                        JSONObject object = (JSONObject) v.getTag();
                        CancelAppDialog dialog = new CancelAppDialog(AppointmentV2Activity.this);
                        // The dialog cancels by server id; optInt gives 0 if the row has no "id".
                        dialog.setOrderId(object.optInt("id"));
                        dialog.setOnCancelSuccessListener(new CancelAppDialog.OnCancelSuccessListener() {
                            @Override
                            public void onSuccess() {
                                // Reloads through refresh(), which starts again from page 1.
                                refresh();
                            }
                        });
                        dialog.show();
                    }
                    break;
                    case R.id.ll_content: {
                        JSONObject object = (JSONObject) v.getTag();
                        // activity is the AppointmentV2Activity given to the adapter in setView(),
                        // so the detail screen starts from this list.
                        AppointmentDetailActivity.show(activity, object);
                    }
                    break;
                }

            }
        }
    }

}
