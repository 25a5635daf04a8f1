/*
 * Shows a ranking screen for the current child: a list header with the top three entries and the
 * child's own standing, followed by a list of every returned entry. Two radio groups pick the
 * metric (outdoor time or step count) and the period (day, week or month), and the calendar dialog
 * picks the day. Each choice updates the shared fields type, period and nowCalendar, then calls
 * setTime to relabel the top date and getSource to request fresh data. getSource shows a progress
 * dialog. Its callback drops replies that no longer match those fields, fills the header and
 * adapter, and closes the dialog. The share button hands selfModel, the label text and the type to
 * a share fragment on the back stack.
 */
package cn.zenrivo.akesokid.newVersion.ranking;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; all non-header views are looked up from it.
     */
    private View myView;
    /**
     * Holds "day", "week" or "month". It is sent with each request and compared with the reply's
     * data.period.
     */
    private String period = "day";//统计时期
    /**
     * Formats the day sent with each request and is applied again in the reply callback to detect
     * stale replies, so both uses must produce the same string for the same day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used only for the two ends of the week label built in getFirstAndLastOfWeek.
     */
    SimpleDateFormat simpleDateFormatWeek = new SimpleDateFormat("yyyy.MM.dd");
    SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("yyyy-MM");

    private ImageView imageView;
    private TextView tv_rank_time;//顶部的时间
    /**
     * Selected day. It comes from the "nowCalendar" argument or defaults to now, and is replaced
     * by the calendar the dialog returns.
     */
    private Calendar nowCalendar;//传入的时间
    private TextView tv_rank_number;//用户个人排名数据
    private TextView tv_rank_name;//用户个人排名数据
    private TextView tv_rank_suggest;//用户个人排名数据
    private TextView tv_rank_value;//用户个人排名数据

    //前三名的
    private ImageView iv_one;
    private TextView tv_first_name;
    private TextView tv_first_value;

    private ImageView iv_two;
    private TextView tv_second_name;
    private TextView tv_second_value;

    private ImageView iv_three;
    private TextView tv_third_name;
    private TextView tv_third_value;
    ListView lv_rank;
    /**
     * One instance, overwritten in place by every accepted reply's data.current and passed to the
     * share fragment.
     */
    private RankModel selfModel = new RankModel();

    //报告项为 out_time && step_count
    private String type = "out_time";             //out_time 户外时间
    /**
     * Starts empty and receives type so list rows show the same metric as the header.
     */
    private RankAdapter rankAdapter;
    private RadioButton rg_rank_type_day;
    private RadioButton rg_rank_type_week;
    private RadioButton rg_rank_type_month;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters come from the layout alone.
        myView = inflater.inflate(R.layout.fragment_rank, null);
        nowCalendar = Calendar.getInstance();
        if (getArguments() != null) {
            // If arguments exist but lack the key, the default 0 moves the calendar to time 0
            // rather than leaving it at now.
            long time = getArguments().getLong("nowCalendar", 0);
            nowCalendar.setTimeInMillis(time);
        }
        lv_rank = (ListView) myView.findViewById(R.id.lv_rank);
        rankAdapter = new RankAdapter(new ArrayList<RankModel>(), getActivity(), type);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_rank, null);
        // The header is added before setAdapter, which older ListView versions require.
        lv_rank.addHeaderView(headView);
        lv_rank.setAdapter(rankAdapter);
        rankAdapter.notifyDataSetChanged();

        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.iv_rank_calendar).setOnClickListener(this);
        myView.findViewById(R.id.iv_rank_share).setOnClickListener(this);
        tv_rank_time = myView.findViewById(R.id.tv_rank_time);

        // The podium and personal-rank views live in the list header, so they are looked up in
        // headView, not myView.
        iv_one = (ImageView) headView.findViewById(R.id.iv_one);
        tv_first_name = (TextView) headView.findViewById(R.id.tv_first_name);
        tv_first_value = (TextView) headView.findViewById(R.id.tv_first_value);

        iv_two = (ImageView) headView.findViewById(R.id.iv_two);
        tv_second_name = (TextView) headView.findViewById(R.id.tv_second_name);
        tv_second_value = (TextView) headView.findViewById(R.id.tv_second_value);

        iv_three = (ImageView) headView.findViewById(R.id.iv_three);
        tv_third_name = (TextView) headView.findViewById(R.id.tv_third_name);
        tv_third_value = (TextView) headView.findViewById(R.id.tv_third_value);

        tv_rank_number = headView.findViewById(R.id.tv_rank_number);
        tv_rank_name = headView.findViewById(R.id.tv_rank_name);
        tv_rank_suggest = headView.findViewById(R.id.tv_rank_suggest);
        tv_rank_value = headView.findViewById(R.id.tv_rank_value);
        imageView = headView.findViewById(R.id.iv_avatar);

        rg_rank_type_day = myView.findViewById(R.id.rg_rank_type_day);
        rg_rank_type_week = myView.findViewById(R.id.rg_rank_type_week);
        rg_rank_type_month = myView.findViewById(R.id.rg_rank_type_month);

        ((RadioGroup) myView.findViewById(R.id.rg_rank_version)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Switching metric refetches even if the id matches neither button, in which case type
            // stays unchanged.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_rank_version_outdoor) {
                    type = "out_time";
                } else if (checkedId == R.id.rg_rank_version_work) {
                    type = "step_count";
                }
                // The adapter's type is updated before the fetch, so rows redrawn in the meantime
                // already use the new metric.
                rankAdapter.setType(type);
                getSource();
            }
        });
        ((RadioGroup) myView.findViewById(R.id.rg_rank_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The checked period is shown at 16dip and the other two at 14dip. The day stays the
            // same and only the period changes.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_rank_type_day) {
                    period = "day";
                    rg_rank_type_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rg_rank_type_week.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    rg_rank_type_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (checkedId == R.id.rg_rank_type_week) {
                    period = "week";
                    rg_rank_type_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    rg_rank_type_week.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rg_rank_type_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (checkedId == R.id.rg_rank_type_month) {
                    period = "month";
                    rg_rank_type_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    rg_rank_type_week.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    rg_rank_type_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                // The label is refreshed first so it shows the new period while the request runs.
                setTime();
                getSource();
            }
        });
        // First load uses the defaults, period "day" and type "out_time".
        setTime();
        getSource();

        return myView;
    }


    /**
     * Day gives yyyy-MM-dd and week gives a Monday to Sunday range. Month, like any other value,
     * gives yyyy-MM, all taken from nowCalendar.
     */
    private void setTime() {
        if (period.equals("day")) {
            tv_rank_time.setText(simpleDateFormatDay.format(nowCalendar.getTimeInMillis()));
        } else if (period.equals("week")) {
            tv_rank_time.setText(getFirstAndLastOfWeek(nowCalendar));
        } else {
            tv_rank_time.setText(simpleDateFormatMonth.format(nowCalendar.getTimeInMillis()));
        }
    }

    /**
     * Back pops this fragment if the back stack holds entries; otherwise it closes the host
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (getFragmentManager().getBackStackEntryCount() > 0)
                    getFragmentManager().popBackStack();
                else
                    getActivity().finish();
                break;
            case R.id.iv_rank_calendar:
                WeekRankDialog weekRankDialog = new WeekRankDialog(getActivity());
                // This is the same object as nowCalendar, not a copy. It only seeds the dialog's
                // year and month, with the zero-based Calendar.MONTH shifted to 1 to 12.
                Calendar calendar = nowCalendar;
                weekRankDialog.setYearAndMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                weekRankDialog.setWeekReportInterface(new WeekRankDialog.WeekReportInterface() {
                    // Only DayClickInfo acts on a selection; the other two callbacks do nothing.
                    @Override
                    public void onGetNewDailyReportInfo(int year, int month) {

                    }

                    @Override
                    public void WeekReportClickInfo(int year, int month, int day, Calendar calendar) {

                    }

                    // The picked calendar replaces nowCalendar while the period stays as it is.
                    // Week or month views therefore show the range or month that contains the
                    // picked day.
                    @Override
                    public void DayClickInfo(int year, int month, int day, int Fday, Calendar calendar) {
                        nowCalendar = calendar;
                        setTime();
                        getSource();//更新数据
                    }
                });
                weekRankDialog.show();
                break;
            case R.id.iv_rank_share:
                // The share fragment receives the label text exactly as displayed, so it matches
                // the current period's format.
                Bundle bundle = new Bundle();
                bundle.putParcelable("selfModel",selfModel);
                bundle.putString("time",tv_rank_time.getText().toString());
                bundle.putString("type",type);
                RankShareFragment rankShareFragment = new RankShareFragment();
                rankShareFragment.setArguments(bundle);
                // The share fragment is added on top inside fl_appoint and put on the back stack,
                // so the back button in onClick pops it again.
                getFragmentManager().beginTransaction().add(R.id.fl_appoint, rankShareFragment, "rankShareFragment").addToBackStack("rankFragment").commit();
                break;
        }
    }

    private void getSource() {
        // Shown for every request and dismissed at the end of the reply callback, whether or not
        // the reply is used.
        ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.ranking_find));
        // Captured as a final local so the callback can compare it with nowCalendar at reply time.
        // For week and month the request still carries the single selected day.
        final String date = simpleDateFormat.format(nowCalendar.getTimeInMillis());
        // The child id is read from the application object at each call, so a change of child
        // applies to the next fetch.
        GetRanks getRanks = new GetRanks(ZenrivoKidsApplication.getApp().getChildInfo().getId(), date, period, type, 50) {
            // Runs when the request finishes and handles the reply for this request only.
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("sssss", jsonObject.toString());
                // A response counts only if its date, period and type still match the current
                // selection. A late reply for a previously selected day or tab is dropped instead of
                // overwriting the newer one.
                if (jsonObject.optInt("status", 0) == 200 && date.equals(simpleDateFormat.format(nowCalendar.getTimeInMillis())) && jsonObject.optJSONObject("data").optString("period").equals(period) && jsonObject.optJSONObject("data").optString("type").equals(type)) {
                    // Any exception inside, for example from getJSONObject, is printed and ends
                    // the update early, so the personal rank and the adapter keep their old
                    // contents.
                    try {
                        List<RankModel> rankModels = new ArrayList<RankModel>();
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("items");
                        tv_first_name.setText("");
                        tv_first_value.setText("");
                        tv_second_name.setText("");
                        tv_second_value.setText("");
                        tv_third_name.setText("");
                        tv_third_value.setText("");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
                            RankModel rankModel = new RankModel(jsonObjectTemp);
                            // Index 1 to 3 fill the podium, and every item, the podium entries
                            // included, also goes into the list. Podium names and values not hit
                            // by this loop stay blank.
                            if (rankModel.getIndex() == 1) {
                                //头像
                                ImageUtil.loadCutToCircle(rankModel.getChild_avatar(), iv_one);
                                // The value text follows the current type, e.g. an out_time of 45
                                // shows "45" followed by the minute string.
                                tv_first_name.setText(rankModel.getChild_name());
                                tv_first_value.setText(type.equals("out_time") ? (rankModel.getOut_time() + getString(R.string.minute)) : (rankModel.getStep_count() + getString(R.string.step)));
                            } else if (rankModel.getIndex() == 2) {
                                // Same filling as rank 1, for the second podium slot.
                                ImageUtil.loadCutToCircle(rankModel.getChild_avatar(), iv_two);
                                tv_second_name.setText(rankModel.getChild_name());
                                tv_second_value.setText(type.equals("out_time") ? (rankModel.getOut_time() + getString(R.string.minute)) : (rankModel.getStep_count() + getString(R.string.step)));
                            } else if (rankModel.getIndex() == 3) {
                                ImageUtil.loadCutToCircle(rankModel.getChild_avatar(), iv_three);
                                tv_third_name.setText(rankModel.getChild_name());
                                tv_third_value.setText(type.equals("out_time") ? (rankModel.getOut_time() + getString(R.string.minute)) : (rankModel.getStep_count() + getString(R.string.step)));
                            }
                            rankModels.add(rankModel);
                        }

                        // Fields missing from data.current fall back to the RankModel defaults,
                        // such as valid false and index 0.
                        selfModel.setValueFromObject(jsonObject.optJSONObject("data").optJSONObject("current"));
                        // Shows the rank only when the server marks the entry valid; otherwise the
                        // number is blank.
                        tv_rank_number.setText(selfModel.isValid() ? (selfModel.getIndex() + "") : "");
                        tv_rank_name.setText(selfModel.getChild_name());
                        // Two lines. When valid, the first gives the rank using index and
                        // place_number and the second includes grade_cn. When invalid, both lines
                        // are fixed no-data texts.
                        tv_rank_suggest.setText((selfModel.isValid() ? ("暂列第" + selfModel.getIndex() + getString(R.string.place_number)) : "暂无排行") + "\n" + (selfModel.isValid() ? ("用眼习惯" + selfModel.getGrade_cn() + "，请继续保持哦！") : ("无数据，请上传镜腿数据来获取健康排名")));
                        // The value is shown even when the entry is invalid, and then reads as the
                        // default 0.
                        tv_rank_value.setText(type.equals("out_time") ? (selfModel.getOut_time() + getString(R.string.minute)) : (selfModel.getStep_count() + getString(R.string.step)));
                        ImageUtil.loadCutToCircle(selfModel.getChild_avatar(), imageView);
                        // The list receives every item in server order, including the three podium
                        // entries.
                        rankAdapter.setSource(rankModels);
                        rankAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Falls through to the dismiss below, so the progress dialog still closes.
                        e.printStackTrace();
                    }
                }
                ModuleDialog.getInstance().dismiss();
            }
        };
        // Starts the request; the result arrives in onPostExecute above.
        getRanks.execute();
    }

    /**
     * 得到本周周一和周日的日期
     */
    private String getFirstAndLastOfWeek(Calendar nowCalendar) {
        //当前时间
        Calendar calendar = Calendar.getInstance();
        // Works on a copy so moving to Monday does not change nowCalendar.
        calendar.setTimeInMillis(nowCalendar.getTimeInMillis());
        //获取周一
        calendar.add(Calendar.DATE, calendar.get(Calendar.DAY_OF_WEEK) == 1 ? -6 : 2 - calendar.get(Calendar.DAY_OF_WEEK));
        // The add above moves to Monday. DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday
        // steps back 6 days and Wednesday (4) adds 2-4 = -2.
        String preStr = simpleDateFormatWeek.format(calendar.getTime());
        //获取周日
        calendar.add(Calendar.DATE, 6);
        // Six days after Monday is the Sunday that ends the same week.
        String nextStr = simpleDateFormatWeek.format(calendar.getTime());
        // Joins the two ends with "--", each in yyyy.MM.dd form.
        return preStr + "--" + nextStr;
    }

}
