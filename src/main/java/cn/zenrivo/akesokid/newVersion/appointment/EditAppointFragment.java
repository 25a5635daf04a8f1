/*
 * Reuses the booking form AppointmentInforFragment to edit an existing appointment. onCreate
 * rearranges the arguments so the parent form finds an organization under "show_model", while the
 * appointment itself moves to "appoint_model". onViewCreated then prefills phone, child name and
 * time from that appointment. Only the submit click is handled here: it validates the fields in
 * the same order as a new booking, sends PutAppointments with the appointment's mid, and on status
 * 200 pops this page and reports "edit" = true to the target fragment.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.newVersion.appointment.data.PutAppointments;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改预约: the booking form filled with the appointment of "show_model"; submitting puts the
 * changed phone, child, time and a new SMS code and tells the target fragment "edit" = true.
 */
public class EditAppointFragment extends AppointmentInforFragment {
    /**
     * The appointment being edited; its mid identifies it in the PUT, and its fields prefill the
     * form.
     */
    private MyAppointmentModel appointmentModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form reads its organization from "show_model", where the caller put the appointment.
        // The appointment moves to "appoint_model" and its organization takes its place.
        Bundle bundle = getArguments();
        // The arguments bundle stays with the fragment, so onCreate can run again for the same
        // bundle. After the first swap "show_model" holds a MechanisModel, so repeating the swap
        // would read that as an appointment.
        if (!bundle.containsKey("appoint_model")) {
            MyAppointmentModel model = bundle.getParcelable("show_model");
            // Only the three keys MechanisModel reads are set here; cate_name and
            // appointments_count fall back to "" and 0.
            JSONObject organization = new JSONObject();
            try {
                organization.put("id", model.getOrganization_id());
                organization.put("title", model.getOrganization_title());
                organization.put("address", model.getOrganization_address());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The appointment is stored before "show_model" is overwritten, because it is only
            // reachable through that key.
            bundle.putParcelable("appoint_model", model);
            bundle.putParcelable("show_model", new MechanisModel(organization));
        }
        appointmentModel = bundle.getParcelable("appoint_model");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The appointment type label is hidden, since an edit keeps the type of the original
        // booking.
        view.findViewById(R.id.tv_appoint_type).setVisibility(View.GONE);
        // text() goes through getView(), so it only works once the view exists, as it does here
        // and in onClick.
        text(R.id.et_appoint_phone).setText(appointmentModel.getPhone());
        text(R.id.et_appoint_name).setText(appointmentModel.getChild_name());
        text(R.id.tv_appoint_time).setText(appointmentModel.getDate());
    }

    private TextView text(int id) {
        return (TextView) getView().findViewById(id);
    }

    /**
     * Everything but the submit works as in the booking form.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_appoint_sure) {
            super.onClick(v);
            return;
        }
        // Sex and age are not prefilled from the appointment, so the user has to set them again or
        // the checks below stop at the sex or age message.
        int sexId = ((RadioGroup) getView().findViewById(R.id.rg_appointment_sex)).getCheckedRadioButtonId();
        // Boy maps to "male" and girl to "female". With no radio button checked the value is ""
        // and fails the sex check.
        String sex = sexId == R.id.rg_appointment_sex_boy ? "male" : sexId == R.id.rg_appointment_sex_girl ? "female" : "";
        String phone = text(R.id.et_appoint_phone).getText().toString();
        String code = text(R.id.et_appoint_test).getText().toString();
        String name = text(R.id.et_appoint_name).getText().toString();
        String age = text(R.id.et_appoint_age).getText().toString();
        String date = text(R.id.tv_appoint_time).getText().toString();
        // The same checks, in the same order, as a new booking.
        int error = phone.length() < 11 ? R.string.please_correct_tel : code.length() < 1 ? R.string.please_correct_code
                : name.length() < 1 ? R.string.please_correct_child_name : sex.length() < 1 ? R.string.please_correct_child_sex
                : age.length() < 1 ? R.string.please_correct_child_age : date.length() < 1 ? R.string.please_correct_time : 0;
        // error holds the message of the first check that fails. For example, a 10-digit phone
        // stops at please_correct_tel even if every other field is empty; 0 means every check
        // passed.
        if (error != 0) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog blocks the form until onPostExecute dismisses it.
        ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.appoint_commit));
        // The code field is the new SMS code the user entered; it is sent along with the changed
        // fields.
        new PutAppointments(appointmentModel.getMid(), phone, name, sex, age, date, code) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                ModuleDialog.getInstance().dismiss();
                // On any other status the form stays filled so the user can correct it, and the
                // server's "message" is shown.
                if (jsonObject.optInt("status") == 200) {
                    Toast.makeText(getActivity(), R.string.edit_appoint_success, Toast.LENGTH_SHORT).show();
                    // The page is popped before the target is notified, so the target sees the
                    // result once it is back on top.
                    getFragmentManager().popBackStack();
                    Intent intent = new Intent();
                    intent.putExtra("edit", true);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                } else {
                    Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
