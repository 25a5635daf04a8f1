/*
 * Shows a merchant passed in as a JSON string next to the stored user's name and mobile, and
 * creates an appointment when the user confirms. The confirm request sends the stored token and
 * the merchant's id. Only code 201 sets RESULT_OK and closes the screen, which reports the result
 * to the activity that started it with request code 666.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.thread.PostCreatAppointment;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAppointmentActivity extends Activity implements View.OnClickListener {
    TextView tv_confirm, tv_name, tv_phone, tv_address, tv_appoint_phone, tv_appoint_time;
    SharedPreferences sharedPreferences;
    JSONObject jsonObject, userObject;

    /**
     * The object is passed as a string because intent extras cannot carry a JSONObject. It is
     * parsed again in onCreate.
     */
    public static void show(Activity activity, JSONObject jsonObject) {
        Intent intent = new Intent(activity, ConfirmAppointmentActivity.class);
        intent.putExtra("jsonObject", jsonObject.toString());
        activity.startActivityForResult(intent, 666);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        // Reads the user JSON in onCreate and the token in onClick, both from the "test"
        // preferences file.
        sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        tv_appoint_phone = findViewById(R.id.tv_appoint_phone);
        tv_appoint_time = findViewById(R.id.tv_appoint_time);
        tv_confirm.setOnClickListener(this);
        try {
            // The user is parsed first, and a missing one reads as an empty object. If the stored
            // value is invalid, this throws before the intent object is parsed, so jsonObject stays
            // null and no field is filled.
            userObject = new JSONObject(sharedPreferences.getString("user", "{}"));
            jsonObject = new JSONObject(getIntent().getStringExtra("jsonObject"));
            tv_name.setText(userObject.optString("name"));
            tv_phone.setText(userObject.optString("mobile"));
            // Joins brand_name and name with no separator.
            tv_address.setText(jsonObject.optString("brand_name") + jsonObject.optString("name"));
            tv_appoint_phone.setText(jsonObject.optJSONObject("info").optString("phone"));
            tv_appoint_time.setText(R.string.not_have);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // The token defaults to an empty string, and optInt returns 0 if the merchant has
                // no id.
                new PostCreatAppointment(sharedPreferences.getString("token", ""), jsonObject.optInt("id")) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // Any code other than 201 keeps the screen open with no message shown.
                        if (jsonObject.optInt("code") == 201) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }.execute();
                break;
        }
    }
}
