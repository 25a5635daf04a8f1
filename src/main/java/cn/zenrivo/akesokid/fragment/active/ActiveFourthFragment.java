/*
 * Final page of the activation flow: both next and skip refresh the signed-in user's data from the
 * server, then open NewIndexActivity and close the host activity. getMeInfo fetches the profile
 * with the stored token and saves it to shared preferences and to the application object. It then
 * refreshes the current child from the returned children list. Navigation happens only after a
 * reply with code 200 is read without error, so a failed request leaves the user on this page.
 */
package cn.zenrivo.akesokid.fragment.active;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.thread.GetMe;

import com.github.mikephil.charting.charts.RadarChart;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveFourthFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

    RadarChart mChart;
    Typeface tf;
    View myView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_active_fourth,null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.tv_skip).setOnClickListener(this);
        myView.findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next://下一页
            // The two buttons share one branch, so next and skip end the flow the same way.
            case R.id.tv_skip://跳过
                // Type BOND_FORM_CHILD also sets result -1 (RESULT_OK) for the caller. Either way the user
                // data is fetched before leaving.
                if (getActivity().getIntent().getIntExtra("type",0)!=ActiveActivity.BOND_FORM_CHILD){
                    getMeInfo();
                }else {
                    getActivity().setResult(-1);
                    getMeInfo();
                }
                break;
        }
    }

    /**
     * 获取我的信息
     */
    private void getMeInfo() {
        // The reply is read in onPostExecute. Any code other than 200, or an exception while
        // reading the reply, skips navigation and only prints the trace.
        new GetMe(ZenrivoKidsApplication.getToken()){
            @Override
            protected void onPostExecute(JSONObject json){
                super.onPostExecute(json);
                try {
                    if (json.optInt("code")==200){
                        // The children array is attached to the user object first, so the saved
                        // "user" JSON and the User built from it both carry the child list.
                        json.optJSONObject("user").put("children",json.optJSONArray("children"));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user",json.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(json.optJSONObject("user")));//更新user信息
                        JSONArray arrayChild = json.optJSONArray("children");
                        // Finds the entry whose user id equals the current child's id and replaces
                        // the current child with that fresh copy. If none matches, the current
                        // child stays as it was.
                        for (int i = 0; i < arrayChild.length(); i++) {
                            if (arrayChild.getJSONObject(i).optJSONObject("user").optInt("id")==ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(arrayChild.optJSONObject(i).optJSONObject("user")));
                                break;
                            }
                        }
                        NewIndexActivity.show(getActivity());
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
