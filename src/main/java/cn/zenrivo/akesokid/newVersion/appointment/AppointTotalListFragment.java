/*
 * Shows the signed-in user's appointments in a pull-to-refresh list that can also load more at the
 * bottom. The first load and every refresh request page 1 and replace the adapter's rows.
 * Load-more requests the page held in `page` and appends. `page` always names the next page to
 * fetch: it is set to 2 after page 1 arrives and is increased after each successful append.
 * Results arrive in onPostExecute overrides, and a Handler message stops the matching pull
 * indicator.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.waterdroplistview.view.WaterDropListView;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetAppointments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointTotalListFragment extends Fragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    private View myView;
    private WaterDropListView wdlv_appoint_total;
    private AppointTotalAdapter appointTotalAdapter;
    /**
     * Next page for load-more. Trace: the first load sets 2; load-more fetches 2, appends and sets
     * 3; a refresh resets it to 2.
     */
    private int page = 1;
    /**
     * Message 1 ends the pull-down refresh animation and message 2 ends the load-more animation;
     * any other code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    wdlv_appoint_total.stopRefresh();
                    break;
                case 2:
                    wdlv_appoint_total.stopLoadMore();
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appointment_total, null);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        wdlv_appoint_total=(WaterDropListView)myView.findViewById(R.id.wdlv_appoint_total);
        ArrayList<MyAppointmentModel> arrayList=new ArrayList<>();
        appointTotalAdapter=new AppointTotalAdapter(arrayList,getActivity());
        // The adapter starts with an empty list, which the first successful load replaces via
        // setmArrayList.
        wdlv_appoint_total.setAdapter(appointTotalAdapter);
        wdlv_appoint_total.setWaterDropListViewListener(this);
        // Turns on the bottom load-more gesture, which calls onLoadMore.
        wdlv_appoint_total.setPullLoadEnable(true);
        getSource();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
        }
    }
    /**
     * The initial fetch of page 1. It sends no handler message because no pull indicator is
     * running at that point.
     */
    private void getSource() {
        // The user id is turned into a string with +"".
        new GetAppointments(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",1,""){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject.optInt("status")==200){
                    try {
                        ArrayList<MyAppointmentModel> arrayList=new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        Log.e("test",jsonArray.length()+"ddddddd");
                        for(int i=0;i<jsonArray.length();i++){
                            MyAppointmentModel model = new MyAppointmentModel(jsonArray.getJSONObject(i));
                            arrayList.add(model);
                        }
                        // Replaces rather than appends, so a repeated first load never duplicates
                        // rows.
                        appointTotalAdapter.setmArrayList(arrayList);
                        appointTotalAdapter.notifyDataSetChanged();
                        // Set only after a successful parse, so a failed first load leaves
                        // load-more starting from page 1.
                        page=2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        // Refresh always refetches page 1, discarding any appended pages.
        new GetAppointments(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",1,""){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject.optInt("status")==200){
                    try {
                        ArrayList<MyAppointmentModel> arrayList=new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            MyAppointmentModel model = new MyAppointmentModel(jsonArray.getJSONObject(i));
                            arrayList.add(model);
                        }
                        appointTotalAdapter.setmArrayList(arrayList);
                        appointTotalAdapter.notifyDataSetChanged();
                        page=2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent after the status check, so the indicator stops even when the status is not
                // 200 or parsing throws. In that case the rows and page stay as they were.
                handler.sendEmptyMessage(1);
            }
        }.execute();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page counter, so a failed request is retried with the same page next
        // time.
        new GetAppointments(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",page,""){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject.optInt("status")==200){
                    try {
                        ArrayList<MyAppointmentModel> arrayList=new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            MyAppointmentModel model = new MyAppointmentModel(jsonArray.getJSONObject(i));
                            arrayList.add(model);
                        }
                        // Appends so that earlier pages stay visible. An empty data array adds
                        // nothing but still advances the page counter.
                        appointTotalAdapter.addArrayList(arrayList);
                        appointTotalAdapter.notifyDataSetChanged();
                        page++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent whatever the outcome, so the load-more indicator never stays spinning after
                // a reply.
                handler.sendEmptyMessage(2);
            }
        }.execute();
    }
}
