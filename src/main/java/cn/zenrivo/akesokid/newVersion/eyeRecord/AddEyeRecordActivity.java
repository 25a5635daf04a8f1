/*
 * Lets the user enter four vision scores, pick a check date and submit them as a new eye record.
 * Each score moves in tenths between 4.0 and 5.5 using minus and plus buttons. Every click goes
 * through onClick. A step updates one score field, rewrites its TextView through the one-decimal
 * formatter, and calls checkView, which passes that score's button pair to setState to enable or
 * grey out the buttons at the range ends. Confirm starts a PostCreateEyeRrcord task with the
 * scores and the date text, and closes the screen only when the reply's status is 200.
 */
package cn.zenrivo.akesokid.newVersion.eyeRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.picker.DatePicker;
import cn.zenrivo.akesokid.thread.v4.PostCreateEyeRrcord;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AddEyeRecordActivity extends Activity implements View.OnClickListener {

    TextView tv_score1, tv_score2, tv_score3, tv_score4;//四个得分
    ImageView iv_minus1, iv_minus2, iv_minus3, iv_minus4;
    ImageView iv_plus1, iv_plus2, iv_plus3, iv_plus4;
    Button btn_confirm;
    TextView tv_check_date;
    LinearLayout ll_check_date;
    Calendar calendar;
    /**
     * The score fields hold the values and the TextViews are only written from them after a step.
     * Each score starts at 4.0, the bottom of the range.
     */
    double score1 = 4.0;
    double score2 = 4.0;
    double score3 = 4.0;
    double score4 = 4.0;

    /**
     * Formats every score with exactly one decimal, so 4.1 shows as "4.1" and 5.0 as "5.0".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Starts this screen from the given activity with no extras, so the form always opens with its
     * default scores.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, AddEyeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_record);
        // The calendar is read once here and gives today's date as the picker's default when no
        // date has been chosen yet.
        calendar = Calendar.getInstance();
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_score1 = (TextView) findViewById(R.id.tv_score1);
        tv_score2 = (TextView) findViewById(R.id.tv_score2);
        tv_score3 = (TextView) findViewById(R.id.tv_score3);
        tv_score4 = (TextView) findViewById(R.id.tv_score4);
        iv_minus1 = (ImageView) findViewById(R.id.iv_minus1);
        iv_minus2 = (ImageView) findViewById(R.id.iv_minus2);
        iv_minus3 = (ImageView) findViewById(R.id.iv_minus3);
        iv_minus4 = (ImageView) findViewById(R.id.iv_minus4);
        iv_plus1 = (ImageView) findViewById(R.id.iv_plus1);
        iv_plus2 = (ImageView) findViewById(R.id.iv_plus2);
        iv_plus3 = (ImageView) findViewById(R.id.iv_plus3);
        iv_plus4 = (ImageView) findViewById(R.id.iv_plus4);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_check_date = (TextView) findViewById(R.id.tv_check_date);
        ll_check_date = (LinearLayout) findViewById(R.id.ll_check_date);
        tv_score1.setOnClickListener(this);
        tv_score2.setOnClickListener(this);
        tv_score3.setOnClickListener(this);
        tv_score4.setOnClickListener(this);
        iv_minus1.setOnClickListener(this);
        iv_minus2.setOnClickListener(this);
        iv_minus3.setOnClickListener(this);
        iv_minus4.setOnClickListener(this);
        iv_plus1.setOnClickListener(this);
        iv_plus2.setOnClickListener(this);
        iv_plus3.setOnClickListener(this);
        iv_plus4.setOnClickListener(this);
        ll_check_date.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // Applies the starting button state to all four pairs, so each minus button is disabled
        // while its score is 4.0.
        checkView(1);
        checkView(2);
        checkView(3);
        checkView(4);
    }

    /**
     * Opens a date picker limited to years 1916 through the current year. If the date text already
     * holds a value, the part before any "T" is split on "-" into year, month and day, and that
     * date is preselected. Otherwise today's date from calendar is used, with the month shifted by
     * one because Calendar months count from 0. The picked date is written back as year-month-day
     * text, which is what confirm sends and what this method parses next time.
     */
    public void onYearMonthDayPicker() {
        DatePicker picker = new DatePicker(this);
        picker.setRange(1916, Calendar.getInstance().get(Calendar.YEAR));//年份范围
        String oldTime = tv_check_date.getText().toString();
        if (oldTime == null || oldTime.equals("") || oldTime.equals("null")) {
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {//如果已有时间，则用已有时间作为默认的选择时间
            String temp = oldTime.split("T")[0].toString();
            int year = Integer.valueOf(temp.split("-")[0].toString());
            int month = Integer.valueOf(temp.split("-")[1].toString());
            int day = Integer.valueOf(temp.split("-")[2].toString());
            picker.setSelectedItem(year, month, day);
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_check_date.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Maps a score index from 1 to 4 to its minus/plus pair and current value; any other index
     * does nothing.
     */
    private void checkView(int i) {
        switch (i) {
            case 1:
                setState(iv_minus1, iv_plus1, score1);
                break;
            case 2:
                setState(iv_minus2, iv_plus2, score2);
                break;
            case 3:
                setState(iv_minus3, iv_plus3, score3);
                break;
            case 4:
                setState(iv_minus4, iv_plus4, score4);
                break;
        }
    }

    /**
     * At the 4.0 floor, minus is greyed out and disabled; at the 5.5 ceiling, plus is. Any value
     * in between restores both buttons. Only the button at the reached end is touched, so at 4.0
     * the plus button keeps the enabled state the else branch last gave it.
     */
    private void setState(ImageView iv_minus, ImageView iv_plus, double score) {
        if (score == 4.0) {
            iv_minus.setClickable(false);
            iv_minus.setImageResource(R.drawable.ic_minus_unable);
        } else if (score == 5.5) {
            iv_plus.setClickable(false);
            iv_plus.setImageResource(R.drawable.ic_plus_unable);
        } else {
            iv_minus.setImageResource(R.drawable.ic_minus_able);
            iv_plus.setImageResource(R.drawable.ic_plus_able);
            iv_minus.setClickable(true);
            iv_plus.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_minus1:
                // Steps in tenths by scaling to tens first: 4.5 becomes (45 − 1) / 10 = 4.4.
                // checkView then disables the button at either end, which keeps the score within
                // 4.0–5.5.
                score1 = (score1 * 10 - 1) / 10;
                tv_score1.setText(df.format(score1));
                checkView(1);
                break;
            case R.id.iv_minus2:
                score2 = (score2 * 10 - 1) / 10;
                tv_score2.setText(df.format(score2));
                checkView(2);
                break;
            case R.id.iv_minus3:
                score3 = (score3 * 10 - 1) / 10;
                tv_score3.setText(df.format(score3));
                checkView(3);
                break;
            case R.id.iv_minus4:
                score4 = (score4 * 10 - 1) / 10;
                tv_score4.setText(df.format(score4));
                checkView(4);
                break;
            case R.id.iv_plus1:
                // Same tenth step upward: 5.4 becomes (54 + 1) / 10 = 5.5, after which checkView
                // disables this plus button.
                score1 = (score1 * 10 + 1) / 10;
                tv_score1.setText(df.format(score1));
                checkView(1);
                break;
            case R.id.iv_plus2:
                score2 = (score2 * 10 + 1) / 10;
                tv_score2.setText(df.format(score2));
                checkView(2);
                break;
            case R.id.iv_plus3:
                score3 = (score3 * 10 + 1) / 10;
                tv_score3.setText(df.format(score3));
                checkView(3);
                break;
            case R.id.iv_plus4:
                score4 = (score4 * 10 + 1) / 10;
                tv_score4.setText(df.format(score4));
                checkView(4);
                break;
            case R.id.ll_check_date:
                onYearMonthDayPicker();
                break;
            case R.id.btn_confirm:
                // Nothing is sent and no message appears while the date text is empty.
                if (!tv_check_date.getText().toString().equals("")) {
                    // The constructor receives the scores in the order 2, 1, 4, 3, followed by the
                    // date text exactly as displayed.
                    new PostCreateEyeRrcord(score2, score1, score4, score3, tv_check_date.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject ob) {
                            super.onPostExecute(ob);
                            if (ob.optInt("status") == 200) {
                                Toast.makeText(AddEyeRecordActivity.this, ob.optString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(AddEyeRecordActivity.this, ob.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;
        }
    }
}
