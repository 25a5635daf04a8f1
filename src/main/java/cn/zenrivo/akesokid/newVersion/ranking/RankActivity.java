package cn.zenrivo.akesokid.newVersion.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;

import com.umeng.socialize.UMShareAPI;

/**
 * Ranking screen: RankFragment in R.id.fl_appoint, with the share page added over it. The
 * "nowCalendar" extra (ms) is handed to RankFragment as its argument.
 */
public class RankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_file);
        if (savedInstanceState == null) {
            RankFragment rankFragment = new RankFragment();
            rankFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.fl_appoint, rankFragment, "rankFragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the share page's platforms.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
