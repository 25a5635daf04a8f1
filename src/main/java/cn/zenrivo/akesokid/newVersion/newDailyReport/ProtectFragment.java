/*
 * Shows how long protective light was received today, as a ring chart, a centered number, a
 * progress bar with a completion percentage and a colored advice text. onCreateView inflates the
 * layout and builds two DecoView series: a full grey back track and an initially empty colored
 * track. setDailyReportData stores the report and redraws everything through setView, so it must
 * be called after the views exist. Every display scales the value against a 30 minute target.
 * setData only stores the report without redrawing.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import cn.zenrivo.akesokid.Model.DailyReportData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.view.EyeMarkPercent;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

public class ProtectFragment extends BaseDailyFragment implements View.OnTouchListener{
    View myView;
    DecoView decoView;
    TextView tv_center_content;
    EyeMarkPercent emp_protect;
    TextView tv_tips_content;
    TextView tv_tips_title;
    TextView tv_protect_suggest;

    /**
     * Index that addSeries returns for the colored track. setView's DecoEvent targets it, so only
     * that series animates.
     */
    int mSeries1Index = 0;

    DailyReportData dailyReportData;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_protect, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {

        // createTracks looks the arc view up through myView, so it works before the decoView field
        // below is assigned. myView was set just before initView was called.
        createTracks(R.id.dynamicArcView1, new OvershootInterpolator(), getActivity().getResources().getColor(R.color.main_bar_blue));
        decoView = (DecoView) myView.findViewById(R.id.dynamicArcView1);
        decoView.executeReset();
        tv_center_content = (TextView) myView.findViewById(R.id.tv_center_content);
        emp_protect = (EyeMarkPercent) myView.findViewById(R.id.emp_protect);
        tv_tips_content = (TextView) myView.findViewById(R.id.tv_tips_content);
        tv_tips_title = (TextView) myView.findViewById(R.id.tv_tips_title);
        tv_protect_suggest = (TextView) myView.findViewById(R.id.tv_protect_suggest);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void createTracks(int decoViewID, Interpolator interpolator, int color){

        // Either null check turns the method into a no-op, for instance when it is called before
        // onCreateView.
        if(myView == null){return;}
        DecoView decoView = (DecoView) myView.findViewById(decoViewID);
        if(decoView == null){return;}
        //Reset
        decoView.deleteAll();
        // The arc spans the whole circle with no rotation of its starting point.
        decoView.configureAngles(360, 0);


        // Range 0 to 360 with initial value 360 draws the light grey back track as a full ring, 2
        // dp wide.
        SeriesItem backTrack = new SeriesItem.Builder(Color.argb(255, 228, 228, 228))
                .setRange(0, 360, 360)
                .setLineWidth(getDimension(2f))
                .build();

        decoView.addSeries(backTrack);
        // Same 0 to 360 range but starting at 0, so this 12 dp track stays empty until setView
        // sends a DecoEvent. It moves with the given interpolator.
        final SeriesItem track = new SeriesItem.Builder(color)
                .setRange(0, 360, 0)
                .setInterpolator(interpolator)
                .setLineWidth(getDimension(12f))
                .setSpinDuration(5000)
                .build();

        mSeries1Index = decoView.addSeries(track);

    }

    protected float getDimension(float val)
    {
        // Converts dp to pixels using the display density: 12 dp at density 2 gives 24 px.
        // getActivity must be non-null, so this only works while the fragment is attached.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                val,
                getActivity().getResources().getDisplayMetrics());

        return px;
    }

    public void setData(DailyReportData dailyReportData){
        this.dailyReportData = dailyReportData;


    }

    public void setDailyReportData(DailyReportData mdailyReportData) {
        // Requires onCreateView to have run, since setView writes to the views found in initView.
        this.dailyReportData = mdailyReportData;
        Log.e("getUpdated_at",dailyReportData.getUpdated_at());
        Log.e("getLux_hour",dailyReportData.getLux_hour().toString());
        setView();

    }

    private void setView(){

        // 30 minutes of protective light fills the whole 360 degree arc
        int percent = dailyReportData.getProtect_lux_time() * 360 / 30;

        // The degrees above use integer arithmetic: 20 minutes gives 20 * 360 / 30 = 240, two
        // thirds of the ring. 45 minutes gives 540, past the 360 end of the track's range. The
        // event is sent after a 300 ms delay.
        decoView.addEvent(new DecoEvent.Builder(percent).setIndex(mSeries1Index).setDelay(300).build());
        // Values above 1000 are shown in whole thousands with a k suffix, truncated: 2500 shows
        // "2k", while 1000 itself shows "1000".
        tv_center_content.setText( dailyReportData.getProtect_lux_time() > 1000 ? dailyReportData.getProtect_lux_time()/1000 + "k" : dailyReportData.getProtect_lux_time()+"");

        // Three bands choose the background and advice: up to 15 is red, 16 to 30 is orange and
        // above 30 is green. For example, 15 is red and 30 is orange.
        if(dailyReportData.getProtect_lux_time() <= 15) {
            tv_protect_suggest.setBackgroundResource(R.drawable.shape_month_red);

            tv_protect_suggest.setText("今天受到的护眼光照时间短于15分钟，距离目标尚远，请继续努力哦！一般即使是室内灯火通明，仍然比不上室外阴天的光照强度，因此是没有预防近视的效果的，所以不要总是在屋内当小宅男/女啦！");
        }
        else if(dailyReportData.getProtect_lux_time() <= 30) {
            tv_protect_suggest.setBackgroundResource(R.drawable.shape_month_orange);

            tv_protect_suggest.setText("今天受到的护眼光照时间15-30分钟之内，快要达到目标了，快快加油！每天可以趁着阳光正好的时候外出活动30分钟，当孩子的眼睛受到足够时间的阳光照射，可以有效抑制近视发病率。");
        }
        else {
            tv_protect_suggest.setBackgroundResource(R.drawable.shape_month_green);

            tv_protect_suggest.setText("今天受到的护眼光照时间长于30分钟，已经达到目标了，好棒啊！弱视光照过强，可以佩戴太阳镜。帽子等防晒保护措施哦！");
        }

        // Float division gives the fraction of the target: 15 minutes gives 0.5. 45 gives 1.5,
        // which is passed on unclamped.
        emp_protect.setMovePercent(dailyReportData.getProtect_lux_time() / 30f);
        emp_protect.setTitle("今日护眼光照时间  "+ dailyReportData.getProtect_lux_time()+"分钟");
        // Integer arithmetic truncates, so 20 minutes shows 20 * 100 / 30 = 66 percent.
        emp_protect.setText("完成" + dailyReportData.getProtect_lux_time() * 100 / 30 + "%");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root, so it does not reach views beneath the
        // fragment.
        return true;
    }
}
