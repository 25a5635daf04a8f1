/*
 * Shows the health services as two fixed rows, built from string, drawable and colour resources
 * and drawn by HealthServerAdapter. Tapping row 0 opens SelfEvaluationActivity and row 1 opens
 * HealthCalculateInforActivity; the back icon finishes this activity.
 */
package cn.zenrivo.akesokid.newVersion.healthServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.selfEvaluation.SelfEvaluationActivity;

import java.util.LinkedList;
import java.util.List;

public class HealthServerListActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    private List<HealthServerModel> sourceArray = null;
    private HealthServerAdapter adapter = null;
    private Context serverContext;

    /**
     * There are two overloads, so a caller holding either an Activity or any Context can open the
     * list; both start it with the same explicit intent.
     */
    public static void show(Activity context) {
        context.startActivity(new Intent(context, HealthServerListActivity.class));
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, HealthServerListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthyserver);
        initView();
    }

    // 初始化
    private void initView() {
        findViewById(R.id.iv_healthserver_back).setOnClickListener(this);
        serverContext = this;
        listView = (ListView) findViewById(R.id.lv_list_health);
        // Row order matters because onItemClick maps positions 0 and 1 to screens by this
        // insertion order. Arguments are title, description, current price, earlier price, icon,
        // row colour and price badge colour.
        sourceArray = new LinkedList<HealthServerModel>();
        sourceArray.add(new HealthServerModel(getString(R.string.health_self),
                getString(R.string.health_self_about), getString(R.string.zero_moth),
                getString(R.string.ten_moth), R.drawable.ic_health_comment,
                R.color.green_server_color, R.color.green_server_on_color));
        // The earlier price is empty for this row, so no struck-through price appears.
        sourceArray.add(new HealthServerModel(getString(R.string.myopia_prediction),
                getString(R.string.myopia_prediction_add), getString(R.string.zero_case), "",
                R.drawable.ic_health_calculate, R.color.red_server_color,
                R.color.red_server_on_color));

        // The cast holds because sourceArray is created as a LinkedList just above, and the
        // adapter's constructor requires that type.
        adapter = new HealthServerAdapter((LinkedList<HealthServerModel>) sourceArray, serverContext);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position beyond 1 matches no case, and the tap does nothing.
                switch (position) {
                    case 0:
                        SelfEvaluationActivity.show(HealthServerListActivity.this);
                        break;
                    case 1:
                        HealthCalculateInforActivity.show(HealthServerListActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_healthserver_back:
                finish();
                break;

            default:
                break;
        }
    }

}
