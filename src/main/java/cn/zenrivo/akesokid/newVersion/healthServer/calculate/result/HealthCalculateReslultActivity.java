/*
 * Shows a forecast result built from a string array passed in the intent: it requests the forecast
 * through GetForecasts and, when the status is 200, fills three highlighted texts and a line chart
 * from the parsed model. The share button renders a header, the full scroll content and a footer
 * with the child's name, city and avatar into one stacked bitmap and opens a share panel. A stored
 * language setting picks which image variants are shown.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.newVersion.view.CalculateLineView;
import cn.zenrivo.akesokid.view.RoundImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

import org.json.JSONObject;

public class HealthCalculateReslultActivity extends Activity implements View.OnClickListener {
    private CalculateLineView clv_line;
    /**
     * Sixth entry of the intent array, shown in quotes in the third title.
     */
    private String tv_value;
    private ScrollView sv_calculate;
    /**
     * Assigned in the forecast callback; setValuebyModel reads this field and its parameter
     * interchangeably, which works because it is called with this same object.
     */
    private CalculateResultModel model;
    /**
     * Inflated once in initView and rendered to a bitmap each time the user shares.
     */
    private View shareFooderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_calculate_reslult);
        initView();
        // initView must run first, because the forecast callback writes into clv_line, which
        // initView looks up.
        initSource();
    }

    private void initSource() {
        // The extra must hold at least six strings: [0] start age (parsed as an int), [1] a
        // decimal used in the first title, [2] and [3] sent as query values, [4] shown in the
        // second title, [5] kept in tv_value.
        String[] str = (String[]) getIntent().getSerializableExtra("getResult");
        for (int i = 0; i < str.length; i++) {
            Log.e("geshishi", str[i]);
        }
        tv_value = str[5];
        new GetForecasts(str[0], str[1], str[2], str[3]) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("obj", jsonObject.toString());
                if (jsonObject.optInt("status") == 200) {
                    model = CalculateResultModel.fromObjectToCalculateResultModel(jsonObject.optJSONObject("data"));
                    setValuebyModel(model);
                }
            }
        }.execute();
    }

    private void setValuebyModel(CalculateResultModel calculateResultModel) {
        String[] str = (String[]) getIntent().getSerializableExtra("getResult");
        TextView mTvCalculateFirstTitle  = (TextView)findViewById(R.id.tv_calculate_first_title);
        PartColorTextView mTvCalculateFirstContent = (PartColorTextView)findViewById(R.id.tv_calculate_first_content);
        TextView mTvCalculateSecondTitle = (TextView)findViewById(R.id.tv_calculate_second_title);
        PartColorTextView mTvCalculateSecondContent = (PartColorTextView)findViewById(R.id.tv_calculate_second_content);
        TextView mTvCalculateThirdTitle = (TextView)findViewById(R.id.tv_calculate_third_title);
        PartColorTextView mTvCalculateThirdContent = (PartColorTextView)findViewById(R.id.tv_calculate_third_content);

        // The decimal in str[1] is scaled and made positive, for example "-1.25" becomes 125; the
        // int cast truncates, so "0.755" gives 75.
        mTvCalculateFirstTitle.setText(getString(R.string.child_now)+str[0]+getString(R.string.age_will_go)+(int)Math.abs((Float.parseFloat(str[1])*100))+getString(R.string.dushu));

        // optInt falls back to 0, so an array with one element shows 0 for the first value and an
        // empty array shows 0 for both, since index -1 is out of range.
        String a = getString(R.string.control_eye)+"\n"+getString(R.string.next_year_will)+calculateResultModel.getNo_ctrl_data().optInt(1,0)+getString(R.string.seventeen_will)+model.getNo_ctrl_data().optInt(model.getNo_ctrl_data().length()-1,0)+"度。";
        HashMap<String, Integer> a1 = new HashMap<>();
        // Keys are the substrings to color; if both values are equal the second put replaces the
        // first and the map holds one entry.
        a1.put(model.getNo_ctrl_data().optInt(1,0)+getString(R.string.dushu), getResources().getColor(R.color.red_server_color));
        a1.put(model.getNo_ctrl_data().optInt(model.getNo_ctrl_data().length()-1,0)+getString(R.string.dushu), getResources().getColor(R.color.red_server_color));
        mTvCalculateFirstContent.setPartText(a,a1,R.color.text_black);

        mTvCalculateSecondTitle.setText(getString(R.string.if_select)+str[4]+getString(R.string.to_control_eye));
        // ctrl_rate defaults to 0, which shows as "0%".
        String b = getString(R.string.percent_than_else)+calculateResultModel.getCtrl_rate()+"%";
        HashMap<String, Integer> b1 = new HashMap<>();
        b1.put(calculateResultModel.getCtrl_rate()+"%", getResources().getColor(R.color.green_report));
        mTvCalculateSecondContent.setPartText(b,b1,R.color.text_black);

        mTvCalculateThirdTitle.setText(getString(R.string.health_mark_is)+"“"+tv_value+"”");
        String c = getString(R.string.next_year_will)+calculateResultModel.getCtrl_zenrivo_data().optInt(1,0)+getString(R.string.seventeen_will)+calculateResultModel.getCtrl_zenrivo_data().optInt(calculateResultModel.getCtrl_zenrivo_data().length()-1,0)+"度,近视状况将得到改善。";
        HashMap<String, Integer> c1 = new HashMap<>();
        c1.put(calculateResultModel.getCtrl_zenrivo_data().optInt(1,0)+getString(R.string.dushu), getResources().getColor(R.color.main_bar_blue));
        c1.put(calculateResultModel.getCtrl_zenrivo_data().optInt(calculateResultModel.getCtrl_zenrivo_data().length()-1,0)+getString(R.string.dushu), getResources().getColor(R.color.main_bar_blue));
        mTvCalculateThirdContent.setPartText(c,c1,R.color.text_black);

        // All four arrays must be set before refresh so the chart draws them together.
        clv_line.setBeginAge(Integer.parseInt(str[0]));
        clv_line.setUnhealthArray(model.getNo_ctrl_data());
        clv_line.setHealthArray(model.getCtrl_zenrivo_data());
        clv_line.setDownArray(model.getCtrl_data_default());
        clv_line.setUpArray(model.getCtrl_data_default_top());
        clv_line.refresh();
    }

    private void initView() {
        findViewById(R.id.iv_calulate_result_back).setOnClickListener(this);
        findViewById(R.id.iv_calculate_share).setOnClickListener(this);
        clv_line = (CalculateLineView) findViewById(R.id.clv_line);
        sv_calculate = (ScrollView) findViewById(R.id.sv_calculate);

        // 0 selects the default drawables, 1 the _hk variants and any other value the _en
        // variants.
        int lan = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage",0);
        ImageView mIvCalculateSecond = (ImageView)findViewById(R.id.iv_calculate_second);
        ImageView mIvCalculate = (ImageView)findViewById(R.id.iv_calculate);
        ImageView mIvControl = (ImageView)findViewById(R.id.iv_control);
        mIvCalculate.setImageResource(lan== 0?R.drawable.calculate_first : (lan==1)?R.drawable.calculate_first_hk:R.drawable.calculate_first_en);
        mIvCalculateSecond.setImageResource(lan== 0?R.drawable.calculate_second : (lan==1)?R.drawable.calculate_second_hk:R.drawable.calculate_second_en);
        mIvControl.setImageResource(lan== 0?R.drawable.jishiyucetop : (lan==1)?R.drawable.jishiyucetop_hk:R.drawable.jishiyucetop_en);

        shareFooderView = View.inflate(this,R.layout.share_fooder_show,null);
        TextView tv_child_share = (TextView)shareFooderView.findViewById(R.id.tv_child_share);
        String froemcity="";
        // An empty city leaves only the name on the footer; getFrom_city must not return null
        // here.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city().length() < 1) {
            froemcity = "";
        }else {
            froemcity = getString(R.string.come_from)+ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city();
        }
        tv_child_share.setText(getString(R.string.i_am)+ ZenrivoKidsApplication.getApp().getChildInfo().getName()+"  "+froemcity);
        RoundImageView riv_child = (RoundImageView)shareFooderView.findViewById(R.id.riv_child);
        ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), riv_child);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calulate_result_back:
                finish();
                break;
            case R.id.iv_calculate_share:
                // The parts are stacked top to bottom as header, scroll content, footer, each
                // scaled to the scroll content's width.
                Bitmap e = addBitmap(coverHeaderShare(),scrollViewScreenShot(sv_calculate),(coverFooderShare()));
                UMImage image = new UMImage(HealthCalculateReslultActivity.this, e);
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                new ShareAction(HealthCalculateReslultActivity.this).withText("")
                        .withMedia(image)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
        }
    }
    /**
     * Inflates the header off-screen, measures it with UNSPECIFIED so it takes its natural size,
     * lays it out at that size and returns its drawing cache.
     */
    public Bitmap coverHeaderShare() {
        View header = View.inflate(this,R.layout.share_header_show,null);
        header.destroyDrawingCache();
        header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(),header.getMeasuredHeight());
        header.setDrawingCacheEnabled(true);
        Bitmap bitmap = header.getDrawingCache(true);
        return  bitmap;
    }
    //将 ScrollView 的全部内容绘制成一个 Bitmap，用于分享
    public static Bitmap scrollViewScreenShot(ScrollView scrollView) {
        // The height is summed from the children rather than taken from the ScrollView, so content
        // below the visible area is included.
        int h = 0;
        for ( int i = 0; i < scrollView.getChildCount(); i++ )
        {
            h += scrollView.getChildAt( i ).getHeight();
            // Sets a solid background on each child so the bitmap is not transparent; the change
            // also stays on screen after sharing.
            scrollView.getChildAt( i ).setBackgroundColor(Color.parseColor( "#e6f6ff" ));
        }
        // 获取整个的高度
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
    /**
     * Same rendering as coverHeaderShare, but reuses the footer built in initView; destroying the
     * old cache first makes each share re-render it, picking up an avatar that loaded after an
     * earlier share.
     */
    public Bitmap coverFooderShare() {
        shareFooderView.destroyDrawingCache();
        shareFooderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareFooderView.layout(0, 0, shareFooderView.getMeasuredWidth(),shareFooderView.getMeasuredHeight());
        shareFooderView.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareFooderView.getDrawingCache(true);
        return  bitmap;
    }
    /**
     * Scales the first and third bitmaps to the second's width, then draws all three one below
     * another on a new bitmap. For example, with content 1080 wide and a header 720×200,
     * proportion1 is 1.5, so the header becomes 1080×300 and the content starts at y=300.
     */
    private Bitmap addBitmap(Bitmap bitmap1,Bitmap bitmap2,Bitmap bitmap3){
        Bitmap bitmap1Cp = bitmap1;
        Bitmap bitmap2Cp = bitmap2;
        Bitmap bitmap3Cp = bitmap3;
        float proportion1 = ((float) bitmap2Cp.getWidth() / (float) bitmap1.getWidth());
        bitmap1Cp = setImgSize(bitmap1, proportion1);

        float proportion2 = ((float) bitmap2Cp.getWidth() / (float) bitmap3.getWidth());
        bitmap3Cp = setImgSize(bitmap3, proportion2);
        // The output width comes from the scaled header, so it matches the content width up to
        // rounding.
        Bitmap cs = Bitmap.createBitmap(bitmap1Cp.getWidth(), bitmap1Cp.getHeight()
                + bitmap2Cp.getHeight() + bitmap3Cp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cs);
        canvas.drawBitmap(bitmap1Cp, 0, 0, null);
        canvas.drawBitmap(bitmap2Cp, 0, bitmap1Cp.getHeight(), null);
        canvas.drawBitmap(bitmap3Cp, 0, bitmap1Cp.getHeight()
                + bitmap2Cp.getHeight(), null);
        return cs;
    }
    /**
     * Scales both axes by the same factor with filtering on; a factor of 1.5 turns 720×200 into
     * 1080×300.
     */
    public Bitmap setImgSize(Bitmap bitmap, float proportion) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(proportion, proportion);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    /**
     * Every callback is empty, so the user gets no feedback on success, failure or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it receives the replies from the platform apps it
        // launched.
        UMShareAPI.get(HealthCalculateReslultActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
