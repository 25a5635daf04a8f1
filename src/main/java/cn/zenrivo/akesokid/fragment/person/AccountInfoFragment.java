/*
 * Shows the signed-in account's mobile number, read from the user JSON in the "test" shared
 * preferences, and routes taps on its root view. Back pops the back stack, and the password and
 * phone rows swap editing screens into the fl_personal container. Logout revokes the stored token
 * on a background thread. onCreate must run before onCreateView, because initView reads the
 * preferences field set there, and the token captured there is the one sent on logout.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.PostRevoke;

import org.json.JSONObject;

public class AccountInfoFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    View myView;
    TextView tv_phone;
    FragmentManager fragmentManager;
    ChangePassFragment changePassFragment;
    ChangePhoneFragment changePhoneFragment;
    JSONObject userInfoObject;
    SharedPreferences sharedPreferences;
    String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read once per instance, so a later change in preferences is not seen by
        // this fragment.
        sharedPreferences = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        myView = inflater.inflate(R.layout.fragment_login_account, null);
        myView.setOnTouchListener(this);

        initView();
        return myView;
    }

    private void initView() {
        try {
            // If "user" is missing, the default value makes the JSONObject constructor throw. The
            // catch below then swallows it before the phone text or any click listener is set.
            userInfoObject = new JSONObject(sharedPreferences.getString("user", ""));
            tv_phone = (TextView) myView.findViewById(R.id.tv_phone);
            // optString yields an empty string when "mobile" is absent, so the field shows blank
            // rather than failing.
            tv_phone.setText(userInfoObject.optString("mobile"));

            myView.findViewById(R.id.iv_back).setOnClickListener(this);
            myView.findViewById(R.id.ll_change_phone).setOnClickListener(this);
            myView.findViewById(R.id.ll_change_pass).setOnClickListener(this);
            myView.findViewById(R.id.tv_logout).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, but only the two editing cases commit it.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.ll_change_pass:
                changePassFragment = new ChangePassFragment();
                transaction.replace(R.id.fl_personal, changePassFragment, "changePass");
                // Recording the swap on the back stack lets the pushed screen's popBackStack bring
                // this screen back.
                transaction.addToBackStack("accountInfo");
                transaction.commit();
                break;
            case R.id.ll_change_phone:
                changePhoneFragment = new ChangePhoneFragment();
                transaction.replace(R.id.fl_personal, changePhoneFragment, "changePhone");
                transaction.addToBackStack("accountInfo");
                transaction.commit();
                break;
            case R.id.tv_logout:
                // The dialog stays up until onPostExecute dismisses it, whatever code the server
                // returns.
                ModuleDialog.getInstance().show(getActivity(), "", "注销中……");
                // Running on the thread-pool executor means this request does not queue behind
                // AsyncTasks on the default serial executor.
                new PostRevoke(token) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        ModuleDialog.getInstance().dismiss();
                        // Only code 200 clears the token and restarts; any other code just closes
                        // the dialog and leaves the user here.
                        if (jsonObject.optInt("code") == 200) {

                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE).edit();
                            // commit() writes synchronously, so the empty token is stored before
                            // the launch activity reads it.
                            editor.putString("token", "").commit();
                            // Restart at the launch activity so the user has to log in again

                            Intent intent = getActivity().getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                            // CLEAR_TOP finishes any activities above the launch activity if it is
                            // already in the task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every touch on the root view as handled.
        return true;
    }

}
