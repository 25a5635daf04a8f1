/*
 * Holds one month's report as parsed from a JSON object by the static factory at the end: totals
 * and identifiers as ints, per-entry series as JSONArray references, and two texts. The factory
 * copies every key through the setters, and the getters hand values back unchanged. Unlike
 * IndexHealthData, no field has an initializer, so ints start at 0 and arrays and strings at null
 * until the factory fills them.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthReportData {
    /**
     * Fields are package-private, so classes in the same package can read or write them without
     * going through the accessors.
     */
    int health_index;
    int effective_days;
    int out_time;
    int protect_lux_time;
    int lux_day;
    int step_count;
    int nearwork_burden_day;
    int bad_posture_times;
    int nearwork_day;
    /**
     * Series are kept as the JSONArray objects handed in, not converted to Java lists; reading an
     * element needs the JSONArray accessors and a null check, since a missing key leaves the field
     * null.
     */
    JSONArray bad_posture_times_array;
    JSONArray health_index_array;
    JSONArray lux_day_array;
    JSONArray out_time_array;
    JSONArray protect_lux_time_array;
    JSONArray step_count_array;
    JSONArray nearwork_burden_day_array;
    JSONArray nearwork_day_array;
    JSONArray time_array;
    /**
     * These identifiers and calendar fields are plain ints, so a missing key cannot be told apart
     * from a real 0.
     */
    int merchant_id;
    int child_id;
    int year;
    int month;
    int user_ranking;
    String grade;
    String suggest;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getHealth_index() {
        return health_index;
    }

    public void setHealth_index(int health_index) {
        this.health_index = health_index;
    }

    public int getEffective_days() {
        return effective_days;
    }

    public void setEffective_days(int effective_days) {
        this.effective_days = effective_days;
    }

    public int getOut_time() {
        return out_time;
    }

    public void setOut_time(int out_time) {
        this.out_time = out_time;
    }

    public int getProtect_lux_time() {
        return protect_lux_time;
    }

    public void setProtect_lux_time(int protect_lux_time) {
        this.protect_lux_time = protect_lux_time;
    }

    public int getLux_day() {
        return lux_day;
    }

    public void setLux_day(int lux_day) {
        this.lux_day = lux_day;
    }

    public int getStep_count() {
        return step_count;
    }

    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }

    public int getNearwork_burden_day() {
        return nearwork_burden_day;
    }

    public void setNearwork_burden_day(int nearwork_burden_day) {
        this.nearwork_burden_day = nearwork_burden_day;
    }

    public int getBad_posture_times() {
        return bad_posture_times;
    }

    public void setBad_posture_times(int bad_posture_times) {
        this.bad_posture_times = bad_posture_times;
    }

    public int getNearwork_day() {
        return nearwork_day;
    }

    public void setNearwork_day(int nearwork_day) {
        this.nearwork_day = nearwork_day;
    }

    public JSONArray getBad_posture_times_array() {
        return bad_posture_times_array;
    }

    public void setBad_posture_times_array(JSONArray bad_posture_times_array) {
        this.bad_posture_times_array = bad_posture_times_array;
    }

    public JSONArray getHealth_index_array() {
        return health_index_array;
    }

    public void setHealth_index_array(JSONArray health_index_array) {
        this.health_index_array = health_index_array;
    }

    public JSONArray getLux_day_array() {
        return lux_day_array;
    }

    public void setLux_day_array(JSONArray lux_day_array) {
        this.lux_day_array = lux_day_array;
    }

    public JSONArray getOut_time_array() {
        return out_time_array;
    }

    public void setOut_time_array(JSONArray out_time_array) {
        this.out_time_array = out_time_array;
    }

    public JSONArray getProtect_lux_time_array() {
        return protect_lux_time_array;
    }

    public void setProtect_lux_time_array(JSONArray protect_lux_time_array) {
        this.protect_lux_time_array = protect_lux_time_array;
    }

    public JSONArray getStep_count_array() {
        return step_count_array;
    }

    public void setStep_count_array(JSONArray step_count_array) {
        this.step_count_array = step_count_array;
    }

    public JSONArray getNearwork_burden_day_array() {
        return nearwork_burden_day_array;
    }

    public void setNearwork_burden_day_array(JSONArray nearwork_burden_day_array) {
        this.nearwork_burden_day_array = nearwork_burden_day_array;
    }

    public JSONArray getNearwork_day_array() {
        return nearwork_day_array;
    }

    public void setNearwork_day_array(JSONArray nearwork_day_array) {
        this.nearwork_day_array = nearwork_day_array;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public int getChild_id() {
        return child_id;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public JSONArray getTime_array() {
        return time_array;
    }

    public void setTime_array(JSONArray time_array) {
        this.time_array = time_array;
    }

    public int getUser_ranking() {
        return user_ranking;
    }

    public void setUser_ranking(int user_ranking) {
        this.user_ranking = user_ranking;
    }

    /**
     * The input must not be null: the first optInt call would throw a NullPointerException,
     * whereas the IndexHealthData factory checks for null first.
     */
    public static MonthReportData fromJsonToMonthReportData(JSONObject jsonObject){
        MonthReportData monthReportData = new MonthReportData();

        // The one-argument optInt yields 0 for a missing or non-numeric key, so an absent total
        // reads as 0.
        monthReportData.setHealth_index(jsonObject.optInt("health_index"));
        monthReportData.setEffective_days(jsonObject.optInt("effective_days"));
        monthReportData.setOut_time(jsonObject.optInt("out_time"));
        monthReportData.setProtect_lux_time(jsonObject.optInt("protect_lux_time"));
        monthReportData.setLux_day(jsonObject.optInt("lux_day"));
        monthReportData.setStep_count(jsonObject.optInt("step_count"));
        monthReportData.setNearwork_burden_day(jsonObject.optInt("nearwork_burden_day"));
        monthReportData.setBad_posture_times(jsonObject.optInt("bad_posture_times"));
        monthReportData.setNearwork_day(jsonObject.optInt("nearwork_day"));

        // optJSONArray returns null when the key is absent or holds something other than an array;
        // no empty array is substituted, so these getters may return null.
        monthReportData.setBad_posture_times_array(jsonObject.optJSONArray("bad_posture_times_array"));
        monthReportData.setHealth_index_array(jsonObject.optJSONArray("health_index_array"));
        monthReportData.setLux_day_array(jsonObject.optJSONArray("lux_day_array"));
        monthReportData.setOut_time_array(jsonObject.optJSONArray("out_time_array"));
        monthReportData.setProtect_lux_time_array(jsonObject.optJSONArray("protect_lux_time_array"));
        monthReportData.setStep_count_array(jsonObject.optJSONArray("step_count_array"));
        monthReportData.setNearwork_burden_day_array(jsonObject.optJSONArray("nearwork_burden_day_array"));
        monthReportData.setNearwork_day_array(jsonObject.optJSONArray("nearwork_day_array"));

        // Identifiers and the year and month are read the same way as the totals, each falling
        // back to 0.
        monthReportData.setMerchant_id(jsonObject.optInt("merchant_id"));
        monthReportData.setChild_id(jsonObject.optInt("child_id"));
        monthReportData.setYear(jsonObject.optInt("year"));
        monthReportData.setMonth(jsonObject.optInt("month"));
        monthReportData.setUser_ranking(jsonObject.optInt("user_ranking"));
        // Handled like the other series, so a missing time_array also leaves the field null.
        monthReportData.setTime_array(jsonObject.optJSONArray("time_array"));
        // Both texts end up non-null when their keys are absent: suggest passes an explicit empty
        // fallback, and the one-argument optString used for grade also returns an empty string.
        monthReportData.setSuggest(jsonObject.optString("suggest",""));
        monthReportData.setGrade(jsonObject.optString("grade"));

        // Each call returns a new instance, but its arrays are the same objects held by the input,
        // so changes to one show in the other.
        return monthReportData;
    }
}
