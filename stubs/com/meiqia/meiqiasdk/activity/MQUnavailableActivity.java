// Stand-in for the Meiqia customer-service SDK's chat screen: the Meiqia SDK is served by no
// registry reachable here and its chat service can't be reached. Says so and closes.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MQUnavailableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "客服不可用", Toast.LENGTH_SHORT).show();
        finish();
    }
}
