/*
 * Shows today's eye-protecting light time, read in minutes from the Intent extra "protect", as a
 * ring chart, a progress marker and a colour-coded suggestion. onCreate first builds the ring's
 * two series with createTracks, which records the index of the animated series. It then finds the
 * views and calls setView, which animates that series and fills the texts. Thirty minutes counts
 * as the full goal throughout.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.view.EyeMarkPercent;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

public class ProtectActivity extends Activity implements View.OnClickListener{

    DecoView decoView;
    EyeMarkPercent emp_protect;//中间的衡量控件
    TextView tv_center_content;
    TextView tv_tips_title;//中间内容和下方tips的标题
    TextView tv_protect_suggest;//建议
    TextView tv_tips_content;//下方tips内容
    /**
     * Set by createTracks and used by setView to target the animated series, so createTracks must
     * run first.
     */
    int mSeries1Index = 0;//圆环
    /**
     * Defaults to 0 when the extra is absent, which gives an empty ring, 0% and the red
     * suggestion.
     */
    int protect_lux_time = 0;//护眼时间

    public static void show(Activity activity){
        activity.startActivity(new Intent(activity,ProtectActivity.class));
    }
    public static void show(Activity activity,int index){
        Intent intent = new Intent(activity,ProtectActivity.class);
        intent.putExtra("type",index);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_protect);
        protect_lux_time = getIntent().getIntExtra("protect",0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        createTracks(R.id.dynamicArcView1, new OvershootInterpolator(), getResources().getColor(R.color.main_bar_blue));
        decoView = (DecoView) findViewById(R.id.dynamicArcView1);
        decoView.executeReset();
        tv_center_content = (TextView) findViewById(R.id.tv_center_content);
        emp_protect = (EyeMarkPercent) findViewById(R.id.emp_protect);
        tv_tips_content = (TextView) findViewById(R.id.tv_tips_content);
        tv_tips_title = (TextView) findViewById(R.id.tv_tips_title);
        tv_protect_suggest = (TextView) findViewById(R.id.tv_protect_suggest);
        setView();
    }


    /**
     * Clears any existing series and spans the full 360 degrees with no rotation. It adds a grey
     * 2dp background track that is always full, then a coloured 12dp series over 0 to 360 that
     * starts empty. If the view is missing it returns early and mSeries1Index stays 0.
     */
    private void createTracks(int viewId, Interpolator interpolator, int color) {

        DecoView arcView = (DecoView)findViewById(viewId);
        if (arcView == null) {
            return;
        }

        arcView.deleteAll();
        arcView.configureAngles(360, 0);
        // Create background track
        arcView.addSeries(new SeriesItem.Builder(Color.argb(255, 228, 228, 228))
                .setRange(0, 360, 360)
                .setLineWidth(getDimension(2f))
                .build());
        mSeries1Index = arcView.addSeries(new SeriesItem.Builder(color)
                .setRange(0, 360, 0)
                .setInterpolator(interpolator)
                .setLineWidth(getDimension(12f))
                .setSpinDuration(5000)
                .build());
    }

    /**
     * Treats its argument as a dp value and converts it to pixels for the current screen density;
     * for example 12 at density 2.0 gives 24 px.
     */
    protected float getDimension(float resId) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                resId, getResources().getDisplayMetrics()
        );

    }



    private void setView() {
        // Maps minutes onto degrees with 30 minutes as a full ring, using integer arithmetic: 10
        // gives 120. Nothing caps the value, so 45 gives 540.
        int i = protect_lux_time * 360 / 30;
        decoView.addEvent(new DecoEvent.Builder(i).setIndex(mSeries1Index).setDelay(300L).build());
        tv_center_content.setText(protect_lux_time + "");
        // Float division keeps the fraction: 10 gives about 0.333.
        emp_protect.setMovePercent(protect_lux_time / 30.0f);
        emp_protect.setTitle("今日护眼光照时间  " + protect_lux_time + getString(R.string.minute));
        // Integer percent, truncated: 10 gives 33 and 45 gives 150.
        emp_protect.setText("完成" + protect_lux_time * 100 / 30 + "%");
        // 0 to 15 minutes is red, 16 to 30 is orange and anything above 30 is green; exactly 15
        // stays red and exactly 30 stays orange.
        if (protect_lux_time <= 15) {
            tv_protect_suggest.setBackgroundResource(R.drawable.shape_month_red);
            tv_protect_suggest.setText("今天受到的护眼光照时间短于15分钟，距离目标尚远，请继续努力哦！一般即使是室内灯火通明，仍然比不上室外阴天的光照强度，因此是没有预防近视的效果的，所以不要总是在屋内当小宅男/女啦！");
        } else if (protect_lux_time <= 30) {
            tv_protect_suggest.setBackgroundResource(R.drawable.shape_month_orange);
            tv_protect_suggest.setText("今天受到的护眼光照时间15-30分钟之内，快要达到目标了，快快加油！每天可以趁着阳光正好的时候外出活动30分钟，当孩子的眼睛受到足够时间的阳光照射，可以有效抑制近视发病率。");
        } else {
            tv_protect_suggest.setBackgroundResource(R.drawable.shape_month_green);
            tv_protect_suggest.setText("今天受到的护眼光照时间长于30分钟，已经达到目标了，好棒啊！弱视光照过强，可以佩戴太阳镜。帽子等防晒保护措施哦！");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();
        }
    }
}
