/*
 * Shows a code fetched for the current child: onCreate binds the views, and getSource runs
 * GetWearCode with the child's id; when it finishes, the "code" from its "data" object fills
 * tv_land_id. The back icon closes the screen.
 */
package cn.zenrivo.akesokid.newVersion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.net.GetWearCode;

import org.json.JSONObject;

public class WatchActivity extends Activity implements View.OnClickListener {

    private TextView tv_land_id;

    /**
     * Starts this screen from any activity, with no extras.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, WatchActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_watch);
        initView();
        getSource();
    }

    private void getSource() {
        new GetWearCode(ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
            @Override
            protected void onPostExecute(JSONObject response) {
                super.onPostExecute(response);
                // Only a response with status 200 updates the text; any other status leaves the
                // label unchanged.
                if (response.optInt("status") == 200) {
                    JSONObject data = response.optJSONObject("data");
                    String code = data.optString("code");
                    tv_land_id.setText(code);
                }
            }
        }.execute();
    }

    private void initView() {
        tv_land_id = (TextView) findViewById(R.id.tv_land_id);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
