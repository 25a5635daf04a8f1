/*
 * Shows the cancel page for one appointment and, once the user confirms, deletes that appointment
 * on the server. The hint text and whether the confirm button is shown are both decided once, in
 * onCreateView, from "showType". The delete runs as a DeleteAppointments task keyed by "pid", and
 * its result arrives in onPostExecute. On status 200 the page pops itself and then reports to its
 * target fragment through onActivityResult, so a caller that wants the result must set itself as
 * the target first.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.newVersion.appointment.data.DeleteAppointments;

import org.json.JSONObject;

/**
 * 取消预约页 for the appointment of argument "pid". "showType" is 1 for a pending application, 5
 * for a confirmed appointment at least a day away and 4 for one less than a day away, which can
 * no longer be cancelled here. A cancel tells the target fragment "delete" = true.
 */
public class CancelAppointFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view from onCreateView, used to find the title, back and confirm views.
     */
    private View myView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_cancel_appoint, null);
        ((TextView) myView.findViewById(R.id.tv_title)).setText(R.string.cancel_appoint_title);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_cancel_sure).setOnClickListener(this);
        // Any value other than 4 or 5, including a missing key (getInt returns 0), gets the
        // pending hint and a visible confirm button.
        int showType = getArguments().getInt("showType");
        ((TextView) myView.findViewById(R.id.tv_cancel_hint)).setText(showType == 4 ? R.string.cancel_appoint_too_late
                : showType == 5 ? R.string.cancel_appoint_confirmed : R.string.cancel_appoint_pending);
        // With showType 4 the confirm button is gone, so tv_cancel_sure can only be clicked for
        // the cancellable cases.
        myView.findViewById(R.id.tv_cancel_sure).setVisibility(showType == 4 ? View.GONE : View.VISIBLE);
        return myView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_cancel_sure:
                // The modal dialog stays up until onPostExecute dismisses it, on success and on
                // failure alike.
                ModuleDialog.getInstance().show(getActivity(), "", "");
                new DeleteAppointments(getArguments().getString("pid")) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        ModuleDialog.getInstance().dismiss();
                        // Any status other than 200 leaves this page open and shows the server's
                        // "message" instead.
                        if (jsonObject.optInt("status") == 200) {
                            Toast.makeText(getActivity(), R.string.cancel_appoint_success, Toast.LENGTH_SHORT).show();
                            // The page leaves the back stack before the target hears of the
                            // delete, so the target reacts while it is already back on screen.
                            getFragmentManager().popBackStack();
                            // The target is optional; without one the delete still happens but
                            // nobody is told.
                            if (getTargetFragment() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("delete", true);
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            }
                        } else {
                            Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
        }
    }
}
