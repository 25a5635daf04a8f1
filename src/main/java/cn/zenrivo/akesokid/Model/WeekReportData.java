/*
 * Holds one report's ranking, time and health-index series, scores, light, step, near-work and
 * posture figures, suggestion text, grade and doctor, and converts them to and from org.json
 * objects. fromJsonToWeekReportData fills a new instance through its setters.
 * fromWeekReportDataToObject writes the same nineteen keys back through the getters, so the two
 * stay symmetric and a new field has to be added to both. The fields are package-private, so
 * classes in this package can read and write them directly as well.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekReportData {

    /**
     * These defaults hold only for an instance made with new WeekReportData(). Parsing overwrites
     * every field, so missing arrays become null, missing numbers 0 and missing strings empty.
     */
    int user_ranking = 0;
    JSONArray time_array = new JSONArray();
    JSONArray health_index_array = new JSONArray();
    String suggest = "";
    int health_index = 0;
    int weekend_score = 0;
    int week_score = 0;
    int effective_days = 0;
    JSONArray eye_health_max = new JSONArray();
    int out_time = 0;
    int protect_lux_time = 0;
    int lux_day = 0;
    int step_count = 0;
    int nearwork_burden_day = 0;
    int bad_posture_times = 0;
    int nearwork_day = 0;
    String doctor_name = "";
    int doctor_id = 0;
    /**
     * Parsing replaces this initial e with an empty string when the JSON has no grade key. A grade
     * of e therefore appears only on reports that were built directly or carried e in their JSON.
     */
    String grade = "e";

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getUser_ranking() {
        return user_ranking;
    }

    public void setUser_ranking(int user_ranking) {
        this.user_ranking = user_ranking;
    }

    public int getOut_time() {
        return out_time;
    }

    public void setOut_time(int out_time) {
        this.out_time = out_time;
    }

    public JSONArray getTime_array() {
        return time_array;
    }

    public void setTime_array(JSONArray time_array) {
        this.time_array = time_array;
    }

    public JSONArray getHealth_index_array() {
        return health_index_array;
    }

    public void setHealth_index_array(JSONArray health_index_array) {
        this.health_index_array = health_index_array;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public int getHealth_index() {
        return health_index;
    }

    public void setHealth_index(int health_index) {
        this.health_index = health_index;
    }

    public int getWeekend_score() {
        return weekend_score;
    }

    public void setWeekend_score(int weekend_score) {
        this.weekend_score = weekend_score;
    }

    public int getWeek_score() {
        return week_score;
    }

    public void setWeek_score(int week_score) {
        this.week_score = week_score;
    }

    public int getEffective_days() {
        return effective_days;
    }

    public void setEffective_days(int effective_days) {
        this.effective_days = effective_days;
    }

    public JSONArray getEye_health_max() {
        return eye_health_max;
    }

    public void setEye_health_max(JSONArray eye_health_max) {
        this.eye_health_max = eye_health_max;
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

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    /**
     * Copies each key into a new instance through its setter. optInt returns 0 for a missing or
     * non-numeric value, accepts numeric strings and truncates decimals, so effective_days 4.0
     * gives 4 and "5" gives 5. A null argument throws NullPointerException on the first opt call.
     */
    public static WeekReportData fromJsonToWeekReportData(JSONObject jsonObject) {

        WeekReportData weekReportData = new WeekReportData();

        weekReportData.setUser_ranking(jsonObject.optInt("user_ranking"));
        // optJSONArray yields null when time_array is absent or is not an array, which replaces
        // the empty default. health_index_array and eye_health_max behave the same way.
        weekReportData.setTime_array(jsonObject.optJSONArray("time_array"));
        weekReportData.setHealth_index_array(jsonObject.optJSONArray("health_index_array"));
        // optString turns a missing suggest into an empty string. A non-string value such as a
        // number is stored as its text form.
        weekReportData.setSuggest(jsonObject.optString("suggest"));
        weekReportData.setHealth_index(jsonObject.optInt("health_index"));
        weekReportData.setWeekend_score(jsonObject.optInt("weekend_score"));
        weekReportData.setWeek_score(jsonObject.optInt("week_score"));
        weekReportData.setEffective_days(jsonObject.optInt("effective_days"));
        weekReportData.setEye_health_max(jsonObject.optJSONArray("eye_health_max"));
        weekReportData.setOut_time(jsonObject.optInt("out_time"));
        weekReportData.setProtect_lux_time(jsonObject.optInt("protect_lux_time"));
        weekReportData.setLux_day(jsonObject.optInt("lux_day"));
        weekReportData.setStep_count(jsonObject.optInt("step_count"));
        weekReportData.setNearwork_burden_day(jsonObject.optInt("nearwork_burden_day"));
        weekReportData.setBad_posture_times(jsonObject.optInt("bad_posture_times"));
        weekReportData.setNearwork_day(jsonObject.optInt("nearwork_day"));
        weekReportData.setDoctor_name(jsonObject.optString("doctor_name"));
        weekReportData.setDoctor_id(jsonObject.optInt("doctor_id"));
        // A missing grade key gives an empty string here, not the field's initial e.
        weekReportData.setGrade(jsonObject.optString("grade"));

        return weekReportData;

    }

    /**
     * Writes every field under its JSON key. put with a null value removes that key, so a report
     * whose arrays were parsed as null serializes without them, and parsing that output again
     * gives null arrays once more. A null argument throws NullPointerException on the first
     * getter, which the catch below handles.
     */
    public static JSONObject fromWeekReportDataToObject(WeekReportData weekReportData) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("user_ranking", weekReportData.getUser_ranking());
            jsonObject.put("time_array", weekReportData.getTime_array());
            jsonObject.put("health_index_array", weekReportData.getHealth_index_array());
            jsonObject.put("suggest", weekReportData.getSuggest());
            jsonObject.put("health_index", weekReportData.getHealth_index());
            jsonObject.put("weekend_score", weekReportData.getWeekend_score());
            jsonObject.put("week_score", weekReportData.getWeek_score());
            jsonObject.put("effective_days", weekReportData.getEffective_days());
            jsonObject.put("eye_health_max", weekReportData.getEye_health_max());
            jsonObject.put("out_time", weekReportData.getOut_time());
            jsonObject.put("protect_lux_time", weekReportData.getProtect_lux_time());
            jsonObject.put("lux_day", weekReportData.getLux_day());
            jsonObject.put("step_count", weekReportData.getStep_count());
            jsonObject.put("nearwork_burden_day", weekReportData.getNearwork_burden_day());
            jsonObject.put("bad_posture_times", weekReportData.getBad_posture_times());
            jsonObject.put("nearwork_day", weekReportData.getNearwork_day());
            jsonObject.put("doctor_name", weekReportData.getDoctor_name());
            jsonObject.put("doctor_id", weekReportData.getDoctor_id());
            jsonObject.put("grade", weekReportData.getGrade());

        } catch (Exception e) {

            // Unlike User.fromUserToObject, a failure here keeps the keys already put, and that
            // partial object is what gets returned.
            e.printStackTrace();

        }

        // Always returns the same object created above, whether it was filled completely, partly
        // or not at all.
        return jsonObject;

    }

}
