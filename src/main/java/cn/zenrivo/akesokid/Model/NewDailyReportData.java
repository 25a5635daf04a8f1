/*
 * Groups one report's metrics by category, most categories pairing a total with a percent, a
 * grade, a _cn grade and a suggestion, and most adding a per-hour JSONArray. Every field has a
 * non-null starting value: ints 0, strings empty and arrays a fresh empty JSONArray. The class
 * declares fields only.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;

public class NewDailyReportData {

    private int bad_posture_times = 0;//姿态不良次数
    /**
     * Each instance builds its own empty array here, so separate instances never share hour series
     * through these defaults.
     */
    private JSONArray bad_posture_hour = new JSONArray();//按小时统计的姿态不良次数
    private int bad_posture_day = 0;
    private int bad_posture_day_percent = 0;
    private int bad_posture_times_percent = 0;
    private String bad_posture_times_grade = "";
    private String bad_posture_times_grade_cn = "";
    private String bad_posture_times_suggest = "";

    private JSONArray nearwork_hour = new JSONArray();//按小时统计的近距离用眼数据
    private int nearwork_total = 0;//近距离用眼时间
    private int nearwork_percent = 0;
    private String nearwork_grade = "";
    private String nearwork_grade_cn = "";
    private String nearwork_suggest = "";

    /**
     * Five duration counters named 1D to 5D sit beside the day total; nothing in this class ties
     * their sum to nearwork_burden_day.
     */
    private int nearwork_burden_1D_duration = 0;
    private int nearwork_burden_2D_duration = 0;
    private int nearwork_burden_3D_duration = 0;
    private int nearwork_burden_4D_duration = 0;
    private int nearwork_burden_5D_duration = 0;
    private int nearwork_burden_day = 0;
    /**
     * Has no initializer, but as an int field it still starts at 0 like its neighbours.
     */
    private int nearwork_burden_percent;
    private String nearwork_burden_grade = "";
    private String nearwork_burden_grade_cn = "";
    private String nearwork_burden_suggest = "";

    private JSONArray step_count_hour = new JSONArray();//按小时统计的活动量数据
    private int step_count = 0;//运动步数
    private int calorie = 0;//运动能量
    private int step_distance = 0;//运动距离
    private int step_count_percent = 0;
    private String step_count_grade = "";
    private String step_count_grade_cn = "";
    private String step_count_suggest = "";

    private JSONArray out_time_hour = new JSONArray();//按小时统计的户外暴露数据
    /**
     * The indoor series sits beside the outdoor one and starts as its own empty array.
     */
    private JSONArray in_time_hour = new JSONArray();//室内暴露时间
    private int out_time = 0;//户外暴露时间
    private int out_time_percent = 0;
    private String out_time_grade = "";
    private String out_time_grade_cn = "";
    private String out_time_suggest = "";

    private int protect_lux_time = 0;
    private int protect_lux_time_percent = 0;
    private String protect_lux_time_grade = "";
    private String protect_lux_time_grade_cn = "";
    private String protect_lux_time_suggest = "";

    /**
     * The lux group has the hour series and two totals but no percent, grade or suggestion fields.
     */
    private JSONArray lux_hour = new JSONArray();//按小时统计的环境光
    private int lux_day = 0;
    private int lux_daytime = 0;
}
