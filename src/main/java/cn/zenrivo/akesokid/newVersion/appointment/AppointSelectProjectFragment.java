/*
 * Loads the available service items, shows one checkbox per item and collects the aliases of the
 * checked items into an array that is handed to the next screen. The request starts while the view
 * is created, and the control that moves on stays invisible until a successful reply has built the
 * checkboxes. Checking and unchecking edit the shared array in place. The back, next and
 * information controls each push or pop screens in the same container.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择预约项目的页面
 */

public class AppointSelectProjectFragment extends Fragment implements View.OnClickListener {
    private JSONArray serviceArray;
    private View myView;
    private LinearLayout ll_select_project;
    private TextView tv_touch_select;
    /**
     * Aliases of the checked items, in the order they were checked. It starts empty, so moving on
     * before checking anything passes an empty array.
     */
    private JSONArray valueArray = new JSONArray();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       myView = inflater.inflate(R.layout.fragment_select_project,null);
       initView();
        return myView;
    }
    private void initView(){
        ll_select_project = (LinearLayout) myView.findViewById(R.id.ll_select_project);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_touch_select = (TextView) myView.findViewById(R.id.tv_touch_select);
        // Hidden until the services arrive, so the user cannot move on before any choice is
        // offered.
        tv_touch_select.setVisibility(View.INVISIBLE);
        tv_touch_select.setOnClickListener(this);
        myView.findViewById(R.id.tv_project_information).setOnClickListener(this);
        //获取服务项目
       GetServices getServices = new GetServices(){
           @Override
           protected void onPostExecute(JSONObject jsonObject) {
               super.onPostExecute(jsonObject);
               // The reply can arrive after the fragment has left its activity. Without the null
               // check, the checkboxes would be built with no context.
               if(getActivity()!=null && jsonObject.optInt("status")==200){
                   tv_touch_select.setVisibility(View.VISIBLE);
                   serviceArray = jsonObject.optJSONArray("data");
                   createView();

               }
           }
       };
       getServices.execute();
    }
    private void createView(){
        // Each service object gives a checkbox whose text is its "name" and whose tag is its
        // "alias", both falling back to empty strings. A bad entry is skipped by the catch and the
        // loop goes on.
        for (int i = 0;i<serviceArray.length();i++){
            try {
                JSONObject itJsonObject = serviceArray.getJSONObject(i);
                CheckBox checkBox = new CheckBox(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 10;
                checkBox.setLayoutParams(layoutParams);
                checkBox.setText(itJsonObject.optString("name",""));
                checkBox.setTag(itJsonObject.optString("alias",""));
                checkBox.setTextSize(16);
                ll_select_project.addView(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // The tag holds the alias, so the array stores aliases rather than
                            // display names.
                            valueArray.put((String)buttonView.getTag());
                        }else {
                            // Unchecking scans the array and removes entries equal to this box's
                            // alias.
                            for(int i =0;i<valueArray.length();i++){
                                try {
                                    if(valueArray.get(i).equals((String)buttonView.getTag())){
                                        valueArray.remove(i);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Back pops this screen off the back stack instead of closing the activity.
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_touch_select:
                AppointListFragment appointListFragment = new AppointListFragment();
                // Passes the aliases that are checked at the moment of the tap.
                appointListFragment.setTypeArray(valueArray);
                getFragmentManager().beginTransaction().add(R.id.fl_appoint,appointListFragment,"appointListFragment").addToBackStack("appointSelectProjectFragment").commit();
                break;
            case R.id.tv_project_information:
                AppointProjectInformation projectInformation = new AppointProjectInformation();
                getFragmentManager().beginTransaction().add(R.id.fl_appoint,projectInformation,"appointProjectInformation").addToBackStack("appointSelectProjectFragment").commit();
                break;
        }
    }
}
