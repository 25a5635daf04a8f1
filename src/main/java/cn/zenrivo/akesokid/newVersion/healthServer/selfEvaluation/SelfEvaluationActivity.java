package cn.zenrivo.akesokid.newVersion.healthServer.selfEvaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.HealthSelfEvaluationFragment;
import cn.zenrivo.akesokid.newVersion.BaseActivity;

/**
 * Eye-use self evaluation: HealthSelfEvaluationFragment in R.id.fl_main, from which the current
 * environment test and the test report open in the same container.
 */
public class SelfEvaluationActivity extends BaseActivity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, SelfEvaluationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_main);
        showPage(R.id.fl_main, new HealthSelfEvaluationFragment(), "healthSelfEvaluation");
    }
}
