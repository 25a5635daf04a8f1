/*
 * Shows the current user's appointments in a pull-to-refresh list split into three status tabs,
 * and opens follow-up screens for a chosen row. A tab change sets the status string, clears the
 * adapter and reloads page one. Pull-down refresh does the same reload, and pull-up loads the next
 * page and appends it. A reply is applied only if its echoed status still equals the current tab,
 * and the shared page counter tracks which page to ask for next. Child screens are added on top of
 * this one in the same container and report back through onActivityResult, which reloads the list
 * on a positive result.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.waterdroplistview.view.WaterDropListView;
import cn.zenrivo.akesokid.fragment.AddFileFragment;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetAppointments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约列表页面的主页面
 */

public class AppointMyListFragment extends Fragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener{
    private View myView;
    private WaterDropListView wdlv_my_appoint;
    private MyAppointAdapter myAppointAdapter;
    /**
     * Status sent with every request and compared with the reply's "draw" field. It is one of
     * "pending", "confirmed" or "done", and starts on the first tab to match the adapter's initial
     * select type 1.
     */
    private String state = "pending";
    /**
     * Next page for onLoadMore. A full reload sets it to 2 and each successful load-more adds one,
     * so after the first load the requested pages run 2, 3, 4 and so on.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appointment_my_list, null);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty; rows arrive only when the request started at the end of this
        // method returns.
        ArrayList<MyAppointmentModel> arrayList = new ArrayList<>();
        wdlv_my_appoint = (WaterDropListView) myView.findViewById(R.id.wdlv_my_appoint);
        // The third argument 1 is the select type for the pending tab, matching the initial state.
        // The callback's position indexes the adapter list directly, unlike the row tap handler
        // below.
        myAppointAdapter = new MyAppointAdapter(arrayList,getActivity(),1,new MyAppointAdapter.MyAppointClickListener() {
            @Override
            public void myOnClick(int position, int statue, View view) {
                Log.e("test",position+"");
                if(statue == 1){//取消按钮
                    // The row's mid is passed as "pid" with show type 1, and request code 10 is
                    // what onActivityResult checks for a deletion result.
                    MyAppointmentModel appointmentModel = myAppointAdapter.getmArrayList().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType",1);
                    bundle.putString("pid",appointmentModel.getMid());
                    CancelAppointFragment cancelAppointFragment = new CancelAppointFragment();
                    cancelAppointFragment.setArguments(bundle);
                    cancelAppointFragment.setTargetFragment(AppointMyListFragment.this,10);
                    // The screen is added rather than replaced, so this list stays underneath and
                    // shows again when the back stack pops.
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,cancelAppointFragment,"cancelAppointFragment").addToBackStack("appointMyListFragment").commit();
                }else if(statue == 2){//修改按钮
                    MyAppointmentModel appointmentModel = myAppointAdapter.getmArrayList().get(position);
                    Bundle bundle = new Bundle();
                    // The whole model is parcelled, so the edit screen gets every field at once;
                    // request code 50 pairs with the "edit" result.
                    bundle.putParcelable("show_model",appointmentModel);
                    EditAppointFragment editAppointFragment = new EditAppointFragment();
                    editAppointFragment.setArguments(bundle);
                    editAppointFragment.setTargetFragment(AppointMyListFragment.this,50);
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,editAppointFragment,"editAppointFragment").addToBackStack("appointMyListFragment").commit();
                }else if(statue == 3){//重新预约

                    // Re-booking opens the file screen with no arguments and no target fragment,
                    // so it never causes a reload here.
                    AddFileFragment addFileFragment = new AddFileFragment();
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,addFileFragment,"addFileFragment").addToBackStack("appointMyListFragment").commit();
                }else if(statue == 4){//去评价
                    MyAppointmentModel appointmentModel = myAppointAdapter.getmArrayList().get(position);
                    Bundle bundle = new Bundle();
                    // The model goes to the rating screen under request code 40, which pairs with
                    // the "judge" result.
                    bundle.putParcelable("show_model",appointmentModel);
                    AppointJudgeFragment appointJudgeFragment = new AppointJudgeFragment();
                    appointJudgeFragment.setArguments(bundle);
                    appointJudgeFragment.setTargetFragment(AppointMyListFragment.this,40);
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,appointJudgeFragment,"appointJudgeFragment").addToBackStack("appointMyListFragment").commit();
                }
            }
        });
        // This fragment receives both the pull-down refresh and the pull-up load callbacks;
        // enabling pull load is what lets onLoadMore run.
        wdlv_my_appoint.setWaterDropListViewListener(this);
        wdlv_my_appoint.setPullLoadEnable(true);
        wdlv_my_appoint.setAdapter(myAppointAdapter);
        wdlv_my_appoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the confirmed tab opens a detail screen on tap; on the other tabs a row tap
                // does nothing.
                if(state.equals("confirmed")){
                    // The list reports positions one higher than the adapter index, so position 1
                    // maps to the first model at index 0.
                    MyAppointmentModel appointmentModel = myAppointAdapter.getmArrayList().get(position-1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("show_model",appointmentModel);
                    AppointSuccessInforFragent appointSuccessInforFragent =new AppointSuccessInforFragent();
                    appointSuccessInforFragent.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,appointSuccessInforFragent,"appointSuccessInforFragent").addToBackStack("appointMyListFragment").commit();
                }

            }
        });
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_appoint_total).setOnClickListener(this);
        RadioGroup rg_appoint_type = (RadioGroup) myView.findViewById(R.id.rg_appoint_type);
        rg_appoint_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch pairs the request status with the adapter's select type: pending 1,
                // confirmed 2, done 3.
                if (checkedId == R.id.rg_appoint_type_apply){
                    state = "pending";
                    myAppointAdapter.setSelectType(1);
                }else if(checkedId == R.id.rg_appoint_type_sure){
                    state = "confirmed";
                    myAppointAdapter.setSelectType(2);
                }else if(checkedId == R.id.rg_appoint_type_finish){
                    state = "done";
                    myAppointAdapter.setSelectType(3);
                }
                // Rows of the previous tab are cleared at once so they don't show under the new
                // tab while its request runs. A reply for the old tab that arrives later is
                // dropped by the "draw" check.
                myAppointAdapter.cleanSource();
                myAppointAdapter.notifyDataSetChanged();;
                getSource();
            }
        });
        // Initial load of page one for the default tab.
        getSource();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back closes the whole activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_appoint_total:
               AppointTotalListFragment FileTotalListFragment = new AppointTotalListFragment();
               getFragmentManager().beginTransaction().add(R.id.fl_appoint,FileTotalListFragment,"appointTotalListFragment").addToBackStack("appointMyListFragment").commit();
                break;
        }
    }
    //得到数据
    private void getSource(){
        // Reloads page one of the current tab and replaces the adapter contents. It runs at start,
        // on a tab change and after a child screen reports a change.
        GetAppointments getAppointments = new GetAppointments(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",1,state){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A reply is applied only when status is 200 and its "draw" equals the state at
                // arrival time, so an answer for a tab the user has since left is ignored.
                if(jsonObject.optInt("status")==200){
                    if(jsonObject.optString("draw").equals(state)){
                        try {
                            ArrayList<MyAppointmentModel> arrayList = new ArrayList<>();
                            // If "data" is absent, optJSONArray gives null and the loop throws.
                            // The catch then leaves the list and page as they were.
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0;i<jsonArray.length();i++){
                                MyAppointmentModel myAppointmentModel = new MyAppointmentModel(jsonArray.getJSONObject(i));
                                arrayList.add(myAppointmentModel);
                            }
                            myAppointAdapter.setmArrayList(arrayList);
                            myAppointAdapter.notifyDataSetChanged();
                            // Page one has just been loaded, so the next load-more asks for page
                            // 2.
                            page = 2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        getAppointments.execute();
    }

    @Override
    public void onRefresh() {
        // Same reload as getSource, but it also ends the refresh indicator through the handler.
        GetAppointments getAppointments = new GetAppointments(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",1,state){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject.optInt("status")==200){
                    if(jsonObject.optString("draw").equals(state)){
                        try {
                            ArrayList<MyAppointmentModel> arrayList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0;i<jsonArray.length();i++){
                                MyAppointmentModel myAppointmentModel = new MyAppointmentModel(jsonArray.getJSONObject(i));
                                arrayList.add(myAppointmentModel);
                            }
                            myAppointAdapter.setmArrayList(arrayList);
                            myAppointAdapter.notifyDataSetChanged();
                            page = 2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This is sent for any response, including one dropped as belonging to another
                // tab.
                handler.sendEmptyMessage(1);
            }
        };
        getAppointments.execute();
    }


    @Override
    public void onLoadMore() {
        // Requests the page held in the page field, and appends the rows rather than replacing
        // them.
        GetAppointments getAppointments = new GetAppointments(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",page,state){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject.optInt("status")==200){
                    if(jsonObject.optString("draw").equals(state)){
                        try {
                            ArrayList<MyAppointmentModel> arrayList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0;i<jsonArray.length();i++){
                                MyAppointmentModel myAppointmentModel = new MyAppointmentModel(jsonArray.getJSONObject(i));
                                arrayList.add(myAppointmentModel);
                            }
                            myAppointAdapter.addArrayList(arrayList);
                            myAppointAdapter.notifyDataSetChanged();
                            // The counter advances only after a successful append, so a failed or
                            // dropped reply makes the next pull ask for the same page again.
                            page ++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent for every reply, so the load-more footer always stops even when nothing was
                // appended.
                handler.sendEmptyMessage(2);
            }
        };
        getAppointments.execute();
    }
    /**
     * Message 1 ends the list's refresh and message 2 ends its load-more; the request callbacks
     * post here to stop the indicators.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    wdlv_my_appoint.stopRefresh();
                    break;
                case 2:
                    wdlv_my_appoint.stopLoadMore();
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10, 40 and 50 are the ones given to the cancel, judge and edit screens.
        // Each reloads page one only when its result carries the matching boolean extra set to
        // true.
        if(resultCode == Activity.RESULT_OK && requestCode ==10){
            boolean delect = data.getBooleanExtra("delete",false);
            if(delect){
                // Clearing before the reload leaves the list empty while the request is in flight.
                myAppointAdapter.cleanSource();
                myAppointAdapter.notifyDataSetChanged();
                getSource();
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode ==40){
            boolean judge = data.getBooleanExtra("judge",false);
            if(judge){
                myAppointAdapter.cleanSource();
                myAppointAdapter.notifyDataSetChanged();
                getSource();
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode ==50){
            boolean edit = data.getBooleanExtra("edit",false);
            if(edit){
                myAppointAdapter.cleanSource();
                myAppointAdapter.notifyDataSetChanged();
                getSource();
            }
        }
    }
}
