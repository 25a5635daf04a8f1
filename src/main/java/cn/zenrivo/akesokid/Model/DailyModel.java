/*
 * Holds one report's figures as plain fields and fills them from a JSON report object. The static
 * modelFromObject reads seven named section objects plus two top-level keys, and passes each value
 * to the matching setter as an int, a String or a JSONArray. Every section supplies a main number,
 * a percent and grade, grade_cn, suggest and description strings, and all but the protect_lux
 * section also supply one or more arrays. Getters return whatever was last set, either by
 * modelFromObject or by direct setter calls, and no call order is required.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the default constructor exists, so a new instance starts with every int at 0, every String
 * at "" and each JSONArray field as its own fresh empty array.
 */
public class DailyModel {

    /**
     * These two values come from the top level of the report object, not from any section, so they
     * are the only fields that do not depend on a section being present.
     */
    private int tilted_read_time = 0;
    private int out_sport_time = 0;

    /**
     * This block is filled only from the "bad_posture_data" section; if that section is absent,
     * the ints stay 0 and the strings stay "".
     */
    private int bad_posture_times = 0;
    /**
     * bad_posture_hour and bad_posture_times_hour are read from two different keys of the same
     * section, so one can be present while the other is null.
     */
    private JSONArray bad_posture_hour = new JSONArray();
    private int bad_posture_day = 0;
    private int bad_posture_day_percent = 0;
    private int bad_posture_times_percent = 0;
    /**
     * grade, grade_cn and suggest are set independently, and nothing here checks that they agree
     * with each other or with the percent.
     */
    private String bad_posture_times_grade = "";
    private String bad_posture_times_grade_cn = "";
    private String bad_posture_times_suggest = "";
    /**
     * Filled from the section's plain "description" key; several sections use that same key, and
     * each one lands in its own field.
     */
    private String bad_description = ""; //描述

    /**
     * Declared apart from the other bad-posture fields but read from the same section, as the last
     * step of that block in modelFromObject.
     */
    private JSONArray bad_posture_times_hour = new JSONArray();

    //以下为近距离工作事件
    private JSONArray nearwork_hour = new JSONArray();
    /**
     * The nearwork fields come from "nearwork_data", while the nearwork_burden fields below come
     * from the separate "nearwork_burden_data" section, so either group can be empty on its own.
     */
    private int nearwork_total = 0;
    private int nearwork_percent = 0;
    private String nearwork_grade = "";
    private String nearwork_grade_cn = "";
    private String nearwork_suggest = "";
    private String nearwork_description = ""; //近距离描述
    /**
     * The list and the five duration ints are read under separate keys, and nothing ties the
     * durations' sum to nearwork_burden_day or to the list's length.
     */
    private JSONArray nearwork_burden_list = new JSONArray();
    private int nearwork_burden_1D_duration = 0;
    private int nearwork_burden_2D_duration = 0;
    private int nearwork_burden_3D_duration = 0;
    private int nearwork_burden_4D_duration = 0;
    private int nearwork_burden_5D_duration = 0;
    private int nearwork_burden_day = 0;
    private int nearwork_burden_percent = 0;
    private String nearwork_burden_grade = "";
    private String nearwork_burden_grade_cn = "";
    private String nearwork_burden_suggest = "";
    private String nearwork_burden_description = "";

    /**
     * calorie and step_distance sit in the same "step_count_data" section as the step fields, so a
     * missing section zeroes all three together.
     */
    private JSONArray step_count_hour = new JSONArray();
    private int step_count = 0;
    private int calorie = 0;

    private int step_distance = 0;

    private int step_count_percent = 0;
    private String step_count_grade = "";
    private String step_count_grade_cn = "";
    private String step_count_suggest = "";
    private String step_count_description = ""; //描述

    // outdoor
    private JSONArray out_time_hour = new JSONArray();
    /**
     * Read from "out_time_data" next to out_time_hour, not from a section of its own.
     */
    private JSONArray in_time_hour = new JSONArray();
    private int out_time = 0;
    private int out_time_percent = 0;
    private String out_time_grade = "";
    private String out_time_grade_cn = "";
    private String out_time_suggest = "";
    private String out_time_description = "";
    /**
     * The protect_lux fields form the only section in this model that has no array field; they are
     * read from "protect_lux_time_data".
     */
    private int protect_lux_time = 0;
    private int protect_lux_time_percent = 0;
    private String protect_lux_time_grade = "";
    private String protect_lux_time_grade_cn = "";
    private String protect_lux_time_suggest = "";
    private String protect_lux_description = "";
    /**
     * Every field from here to lux_day_description is read from "lux_data", including out_time_lux
     * and the two uv values.
     */
    private JSONArray lux_hour = new JSONArray();
    private int lux_day = 0;

    /**
     * Although it is named like the out_time fields, this value is taken from the lux section, not
     * from "out_time_data".
     */
    private int out_time_lux = 0;
    private int lux_daytime = 0;
    private int lux_daytime_avg = 0;
    private int lux_nighttime = 0;
    private int lux_nighttime_avg = 0;
    private int uv_day = 0;
    private int uv_max = 0;
    private int lux_day_percent = 0;
    private String lux_day_grade = "";
    private String lux_day_grade_cn = "";
    private String lux_day_suggest = "";
    private String lux_day_description = "";


    public int getTilted_read_time() {
        return tilted_read_time;
    }

    public void setTilted_read_time(int tilted_read_time) {
        this.tilted_read_time = tilted_read_time;
    }

    public int getOut_sport_time() {
        return out_sport_time;
    }

    public void setOut_sport_time(int out_sport_time) {
        this.out_sport_time = out_sport_time;
    }

    /**
     * Returns the held array object itself, so a caller that changes it also changes this model;
     * after modelFromObject it may be null.
     */
    public JSONArray getBad_posture_times_hour() {
        return bad_posture_times_hour;
    }

    /**
     * No copy is made and null is accepted, so the caller's array becomes shared with this model.
     */
    public void setBad_posture_times_hour(JSONArray bad_posture_times_hour) {
        this.bad_posture_times_hour = bad_posture_times_hour;
    }

    public int getBad_posture_times() {
        return bad_posture_times;
    }

    /**
     * There is no range check, so negative or very large counts are stored exactly as given.
     */
    public void setBad_posture_times(int bad_posture_times) {
        this.bad_posture_times = bad_posture_times;
    }

    /**
     * This may be null when the source section lacked an array under this key.
     */
    public JSONArray getBad_posture_hour() {
        return bad_posture_hour;
    }

    /**
     * This stores the given reference; modelFromObject passes the array held inside the input
     * JSON, so later edits to that JSON are visible here.
     */
    public void setBad_posture_hour(JSONArray bad_posture_hour) {
        this.bad_posture_hour = bad_posture_hour;
    }

    public int getBad_posture_day() {
        return bad_posture_day;
    }

    public void setBad_posture_day(int bad_posture_day) {
        this.bad_posture_day = bad_posture_day;
    }

    public int getBad_posture_day_percent() {
        return bad_posture_day_percent;
    }

    /**
     * Any int is stored as it is; nothing here limits the value to 0–100.
     */
    public void setBad_posture_day_percent(int bad_posture_day_percent) {
        this.bad_posture_day_percent = bad_posture_day_percent;
    }

    public int getBad_posture_times_percent() {
        return bad_posture_times_percent;
    }

    public void setBad_posture_times_percent(int bad_posture_times_percent) {
        this.bad_posture_times_percent = bad_posture_times_percent;
    }

    public String getBad_posture_times_grade() {
        return bad_posture_times_grade;
    }

    /**
     * null is accepted here and replaces the "" default, so code that reads the grade after a
     * direct set cannot assume it is non-null.
     */
    public void setBad_posture_times_grade(String bad_posture_times_grade) {
        this.bad_posture_times_grade = bad_posture_times_grade;
    }

    public String getBad_posture_times_grade_cn() {
        return bad_posture_times_grade_cn;
    }

    public void setBad_posture_times_grade_cn(String bad_posture_times_grade_cn) {
        this.bad_posture_times_grade_cn = bad_posture_times_grade_cn;
    }

    public String getBad_posture_times_suggest() {
        return bad_posture_times_suggest;
    }

    public void setBad_posture_times_suggest(String bad_posture_times_suggest) {
        this.bad_posture_times_suggest = bad_posture_times_suggest;
    }

    public String getBad_description() {
        return bad_description;
    }

    /**
     * modelFromObject fills this field from the section's "description" key, not from a key that
     * matches the field's name.
     */
    public void setBad_description(String bad_description) {
        this.bad_description = bad_description;
    }

    /**
     * This may be null, unlike the empty array a freshly constructed model holds.
     */
    public JSONArray getNearwork_hour() {
        return nearwork_hour;
    }

    /**
     * The array is shared, not copied, with whatever the caller passes, including the input JSON's
     * own array.
     */
    public void setNearwork_hour(JSONArray nearwork_hour) {
        this.nearwork_hour = nearwork_hour;
    }

    public int getNearwork_total() {
        return nearwork_total;
    }

    public void setNearwork_total(int nearwork_total) {
        this.nearwork_total = nearwork_total;
    }

    public int getNearwork_percent() {
        return nearwork_percent;
    }

    /**
     * No clamping or validation; the stored percent is whatever int the caller or the JSON
     * supplied.
     */
    public void setNearwork_percent(int nearwork_percent) {
        this.nearwork_percent = nearwork_percent;
    }

    public String getNearwork_grade() {
        return nearwork_grade;
    }

    public void setNearwork_grade(String nearwork_grade) {
        this.nearwork_grade = nearwork_grade;
    }

    public String getNearwork_grade_cn() {
        return nearwork_grade_cn;
    }

    public void setNearwork_grade_cn(String nearwork_grade_cn) {
        this.nearwork_grade_cn = nearwork_grade_cn;
    }

    public String getNearwork_suggest() {
        return nearwork_suggest;
    }

    public void setNearwork_suggest(String nearwork_suggest) {
        this.nearwork_suggest = nearwork_suggest;
    }

    public String getNearwork_description() {
        return nearwork_description;
    }

    public void setNearwork_description(String nearwork_description) {
        this.nearwork_description = nearwork_description;
    }

    /**
     * Returns the stored list as it is, which may be null or hold entries of any JSON type, since
     * no element checks are made.
     */
    public JSONArray getNearwork_burden_list() {
        return nearwork_burden_list;
    }

    /**
     * The reference is stored without inspecting its contents or length.
     */
    public void setNearwork_burden_list(JSONArray nearwork_burden_list) {
        this.nearwork_burden_list = nearwork_burden_list;
    }

    public int getNearwork_burden_1D_duration() {
        return nearwork_burden_1D_duration;
    }

    /**
     * Each of the five duration setters stores its value independently; setting one does not
     * update nearwork_burden_day or any other duration.
     */
    public void setNearwork_burden_1D_duration(int nearwork_burden_1D_duration) {
        this.nearwork_burden_1D_duration = nearwork_burden_1D_duration;
    }

    public int getNearwork_burden_2D_duration() {
        return nearwork_burden_2D_duration;
    }

    public void setNearwork_burden_2D_duration(int nearwork_burden_2D_duration) {
        this.nearwork_burden_2D_duration = nearwork_burden_2D_duration;
    }

    public int getNearwork_burden_3D_duration() {
        return nearwork_burden_3D_duration;
    }

    public void setNearwork_burden_3D_duration(int nearwork_burden_3D_duration) {
        this.nearwork_burden_3D_duration = nearwork_burden_3D_duration;
    }

    public int getNearwork_burden_4D_duration() {
        return nearwork_burden_4D_duration;
    }

    public void setNearwork_burden_4D_duration(int nearwork_burden_4D_duration) {
        this.nearwork_burden_4D_duration = nearwork_burden_4D_duration;
    }

    public int getNearwork_burden_5D_duration() {
        return nearwork_burden_5D_duration;
    }

    public void setNearwork_burden_5D_duration(int nearwork_burden_5D_duration) {
        this.nearwork_burden_5D_duration = nearwork_burden_5D_duration;
    }

    public int getNearwork_burden_day() {
        return nearwork_burden_day;
    }

    public void setNearwork_burden_day(int nearwork_burden_day) {
        this.nearwork_burden_day = nearwork_burden_day;
    }

    public int getNearwork_burden_percent() {
        return nearwork_burden_percent;
    }

    /**
     * Like the other percent setters, this stores any int without bounds.
     */
    public void setNearwork_burden_percent(int nearwork_burden_percent) {
        this.nearwork_burden_percent = nearwork_burden_percent;
    }

    public String getNearwork_burden_grade() {
        return nearwork_burden_grade;
    }

    public void setNearwork_burden_grade(String nearwork_burden_grade) {
        this.nearwork_burden_grade = nearwork_burden_grade;
    }

    public String getNearwork_burden_grade_cn() {
        return nearwork_burden_grade_cn;
    }

    public void setNearwork_burden_grade_cn(String nearwork_burden_grade_cn) {
        this.nearwork_burden_grade_cn = nearwork_burden_grade_cn;
    }

    public String getNearwork_burden_suggest() {
        return nearwork_burden_suggest;
    }

    public void setNearwork_burden_suggest(String nearwork_burden_suggest) {
        this.nearwork_burden_suggest = nearwork_burden_suggest;
    }

    public String getNearwork_burden_description() {
        return nearwork_burden_description;
    }

    public void setNearwork_burden_description(String nearwork_burden_description) {
        this.nearwork_burden_description = nearwork_burden_description;
    }

    /**
     * This may be null after modelFromObject if "step_count_data" had no array under
     * "step_count_hour".
     */
    public JSONArray getStep_count_hour() {
        return step_count_hour;
    }

    /**
     * The array is stored by reference, so changes made through the getter affect the same object
     * the caller passed in.
     */
    public void setStep_count_hour(JSONArray step_count_hour) {
        this.step_count_hour = step_count_hour;
    }

    public int getStep_count() {
        return step_count;
    }

    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getStep_distance() {
        return step_distance;
    }

    public void setStep_distance(int step_distance) {
        this.step_distance = step_distance;
    }

    public int getStep_count_percent() {
        return step_count_percent;
    }

    /**
     * There is no link to step_count: changing the count does not recompute this percent, nor does
     * the reverse happen.
     */
    public void setStep_count_percent(int step_count_percent) {
        this.step_count_percent = step_count_percent;
    }

    public String getStep_count_grade() {
        return step_count_grade;
    }

    public void setStep_count_grade(String step_count_grade) {
        this.step_count_grade = step_count_grade;
    }

    public String getStep_count_grade_cn() {
        return step_count_grade_cn;
    }

    public void setStep_count_grade_cn(String step_count_grade_cn) {
        this.step_count_grade_cn = step_count_grade_cn;
    }

    public String getStep_count_suggest() {
        return step_count_suggest;
    }

    public void setStep_count_suggest(String step_count_suggest) {
        this.step_count_suggest = step_count_suggest;
    }

    public String getStep_count_description() {
        return step_count_description;
    }

    public void setStep_count_description(String step_count_description) {
        this.step_count_description = step_count_description;
    }

    /**
     * Returns the shared array or null; it is separate from in_time_hour even though both come
     * from the same section.
     */
    public JSONArray getOut_time_hour() {
        return out_time_hour;
    }

    /**
     * The array is stored as given, without a copy or a null check.
     */
    public void setOut_time_hour(JSONArray out_time_hour) {
        this.out_time_hour = out_time_hour;
    }

    public JSONArray getIn_time_hour() {
        return in_time_hour;
    }

    /**
     * Stores the given reference; modelFromObject supplies it from "out_time_data".
     */
    public void setIn_time_hour(JSONArray in_time_hour) {
        this.in_time_hour = in_time_hour;
    }

    public int getOut_time() {
        return out_time;
    }

    public void setOut_time(int out_time) {
        this.out_time = out_time;
    }

    public int getOut_time_percent() {
        return out_time_percent;
    }

    /**
     * The stored percent is not derived from out_time, so the two can disagree if they are set
     * separately.
     */
    public void setOut_time_percent(int out_time_percent) {
        this.out_time_percent = out_time_percent;
    }

    public String getOut_time_grade() {
        return out_time_grade;
    }

    public void setOut_time_grade(String out_time_grade) {
        this.out_time_grade = out_time_grade;
    }

    public String getOut_time_grade_cn() {
        return out_time_grade_cn;
    }

    public void setOut_time_grade_cn(String out_time_grade_cn) {
        this.out_time_grade_cn = out_time_grade_cn;
    }

    public String getOut_time_suggest() {
        return out_time_suggest;
    }

    public void setOut_time_suggest(String out_time_suggest) {
        this.out_time_suggest = out_time_suggest;
    }

    public String getOut_time_description() {
        return out_time_description;
    }

    public void setOut_time_description(String out_time_description) {
        this.out_time_description = out_time_description;
    }

    public int getProtect_lux_time() {
        return protect_lux_time;
    }

    public void setProtect_lux_time(int protect_lux_time) {
        this.protect_lux_time = protect_lux_time;
    }

    public int getProtect_lux_time_percent() {
        return protect_lux_time_percent;
    }

    /**
     * Any int is kept as it is, with no range enforcement.
     */
    public void setProtect_lux_time_percent(int protect_lux_time_percent) {
        this.protect_lux_time_percent = protect_lux_time_percent;
    }

    public String getProtect_lux_time_grade() {
        return protect_lux_time_grade;
    }

    public void setProtect_lux_time_grade(String protect_lux_time_grade) {
        this.protect_lux_time_grade = protect_lux_time_grade;
    }

    public String getProtect_lux_time_grade_cn() {
        return protect_lux_time_grade_cn;
    }

    public void setProtect_lux_time_grade_cn(String protect_lux_time_grade_cn) {
        this.protect_lux_time_grade_cn = protect_lux_time_grade_cn;
    }

    public String getProtect_lux_time_suggest() {
        return protect_lux_time_suggest;
    }

    public void setProtect_lux_time_suggest(String protect_lux_time_suggest) {
        this.protect_lux_time_suggest = protect_lux_time_suggest;
    }

    public String getProtect_lux_description() {
        return protect_lux_description;
    }

    public void setProtect_lux_description(String protect_lux_description) {
        this.protect_lux_description = protect_lux_description;
    }

    /**
     * This may be null; it comes from "lux_data" under "lux_hour".
     */
    public JSONArray getLux_hour() {
        return lux_hour;
    }

    /**
     * The reference is kept as given, so the model and the source JSON share the same array.
     */
    public void setLux_hour(JSONArray lux_hour) {
        this.lux_hour = lux_hour;
    }

    public int getLux_day() {
        return lux_day;
    }

    public void setLux_day(int lux_day) {
        this.lux_day = lux_day;
    }

    public int getOut_time_lux() {
        return out_time_lux;
    }

    /**
     * No validation, and nothing ties this to out_time or lux_day.
     */
    public void setOut_time_lux(int out_time_lux) {
        this.out_time_lux = out_time_lux;
    }

    public int getLux_daytime() {
        return lux_daytime;
    }

    public void setLux_daytime(int lux_daytime) {
        this.lux_daytime = lux_daytime;
    }

    public int getLux_daytime_avg() {
        return lux_daytime_avg;
    }

    public void setLux_daytime_avg(int lux_daytime_avg) {
        this.lux_daytime_avg = lux_daytime_avg;
    }

    public int getLux_nighttime() {
        return lux_nighttime;
    }

    public void setLux_nighttime(int lux_nighttime) {
        this.lux_nighttime = lux_nighttime;
    }

    public int getLux_nighttime_avg() {
        return lux_nighttime_avg;
    }

    public void setLux_nighttime_avg(int lux_nighttime_avg) {
        this.lux_nighttime_avg = lux_nighttime_avg;
    }

    public int getUv_day() {
        return uv_day;
    }

    /**
     * uv_day and uv_max are stored independently; nothing enforces uv_day ≤ uv_max.
     */
    public void setUv_day(int uv_day) {
        this.uv_day = uv_day;
    }

    public int getUv_max() {
        return uv_max;
    }

    public void setUv_max(int uv_max) {
        this.uv_max = uv_max;
    }

    public int getLux_day_percent() {
        return lux_day_percent;
    }

    /**
     * The stored percent is not derived from lux_day; the caller or the JSON supplies both.
     */
    public void setLux_day_percent(int lux_day_percent) {
        this.lux_day_percent = lux_day_percent;
    }

    public String getLux_day_grade() {
        return lux_day_grade;
    }

    public void setLux_day_grade(String lux_day_grade) {
        this.lux_day_grade = lux_day_grade;
    }

    public String getLux_day_grade_cn() {
        return lux_day_grade_cn;
    }

    public void setLux_day_grade_cn(String lux_day_grade_cn) {
        this.lux_day_grade_cn = lux_day_grade_cn;
    }

    public String getLux_day_suggest() {
        return lux_day_suggest;
    }

    public void setLux_day_suggest(String lux_day_suggest) {
        this.lux_day_suggest = lux_day_suggest;
    }

    public String getLux_day_description() {
        return lux_day_description;
    }

    public void setLux_day_description(String lux_day_description) {
        this.lux_day_description = lux_day_description;
    }

    /**
     * Builds a model from one daily report object. The caller must pass a non-null obj.
     * optJSONObject yields null for a missing or non-object section, which is replaced by an empty
     * one, so its fields keep their defaults. Missing scalar keys fall back to 0 or "". Missing
     * array keys give null, not the field's empty default.
     */
    public static DailyModel modelFromObject(JSONObject obj) {
        // Starts from the default values, but every field is then overwritten below, so the
        // empty-array defaults are replaced by whatever optJSONArray returns, possibly null.
        DailyModel model = new DailyModel();

        // All seven sections are looked up before any field is read, so each field group below can
        // rely on having a non-null object.
        JSONObject bad_posture_data = obj.optJSONObject("bad_posture_data");
        JSONObject nearwork_data = obj.optJSONObject("nearwork_data");
        JSONObject nearwork_burden_data = obj.optJSONObject("nearwork_burden_data");
        JSONObject step_count_data = obj.optJSONObject("step_count_data");
        JSONObject out_time_data = obj.optJSONObject("out_time_data");
        JSONObject protect_lux_time_data = obj.optJSONObject("protect_lux_time_data");
        JSONObject lux_data = obj.optJSONObject("lux_data");
        // Each missing section is replaced by an empty object rather than skipped, so every opt
        // call below runs without a guard and returns its fallback, giving 0, "" or null.
        if (bad_posture_data == null) bad_posture_data = new JSONObject();
        if (nearwork_data == null) nearwork_data = new JSONObject();
        if (nearwork_burden_data == null) nearwork_burden_data = new JSONObject();
        if (step_count_data == null) step_count_data = new JSONObject();
        if (out_time_data == null) out_time_data = new JSONObject();
        if (protect_lux_time_data == null) protect_lux_time_data = new JSONObject();
        if (lux_data == null) lux_data = new JSONObject();

        // optInt also turns a numeric string or a fraction into an int: "12" becomes 12, 12.7
        // becomes 12, and a non-numeric value such as "abc" falls back to 0.
        model.setTilted_read_time(obj.optInt("tilted_read_time", 0));
        model.setOut_sport_time(obj.optInt("out_sport_time", 0));
        model.setBad_posture_times(bad_posture_data.optInt("bad_posture_times", 0));
        // optJSONArray returns null both when the key is missing and when its value is not an
        // array, for example a string or a number.
        model.setBad_posture_hour(bad_posture_data.optJSONArray("bad_posture_hour"));
        model.setBad_posture_day(bad_posture_data.optInt("bad_posture_day", 0));
        model.setBad_posture_day_percent(bad_posture_data.optInt("bad_posture_day_percent", 0));
        model.setBad_posture_times_percent(bad_posture_data.optInt("bad_posture_times_percent", 0));
        model.setBad_posture_times_grade(bad_posture_data.optString("bad_posture_times_grade", ""));
        model.setBad_posture_times_grade_cn(bad_posture_data.optString("bad_posture_times_grade_cn", ""));
        model.setBad_posture_times_suggest(bad_posture_data.optString("bad_posture_times_suggest", ""));
        // This reads the generic "description" key of the bad-posture section; the same key in
        // other sections goes to their own fields.
        model.setBad_description(bad_posture_data.optString("description", ""));
        model.setBad_posture_times_hour(bad_posture_data.optJSONArray("bad_posture_times_hour"));

        // The nearwork group reads only from nearwork_data, so an absent "nearwork_data" leaves
        // nearwork_hour null and the rest at 0 or "".
        model.setNearwork_hour(nearwork_data.optJSONArray("nearwork_hour"));
        model.setNearwork_total(nearwork_data.optInt("nearwork_total", 0));
        model.setNearwork_percent(nearwork_data.optInt("nearwork_percent", 0));
        model.setNearwork_grade(nearwork_data.optString("nearwork_grade",""));
        model.setNearwork_grade_cn(nearwork_data.optString("nearwork_grade_cn", ""));
        model.setNearwork_suggest(nearwork_data.optString("nearwork_suggest", ""));
        model.setNearwork_description(nearwork_data.optString("description", ""));

        // The burden list and durations come from a section separate from nearwork_data, so they
        // are filled even when the nearwork section is missing.
        model.setNearwork_burden_list(nearwork_burden_data.optJSONArray("nearwork_burden_list"));
        // Each duration key is read on its own; a section that has only
        // "nearwork_burden_1D_duration": 30 gives 30 for 1D and 0 for the other four.
        model.setNearwork_burden_1D_duration(nearwork_burden_data.optInt("nearwork_burden_1D_duration", 0));
        model.setNearwork_burden_2D_duration(nearwork_burden_data.optInt("nearwork_burden_2D_duration", 0));
        model.setNearwork_burden_3D_duration(nearwork_burden_data.optInt("nearwork_burden_3D_duration", 0));
        model.setNearwork_burden_4D_duration(nearwork_burden_data.optInt("nearwork_burden_4D_duration", 0));
        model.setNearwork_burden_5D_duration(nearwork_burden_data.optInt("nearwork_burden_5D_duration", 0));
        model.setNearwork_burden_day(nearwork_burden_data.optInt("nearwork_burden_day", 0));
        model.setNearwork_burden_percent(nearwork_burden_data.optInt("nearwork_burden_percent", 0));
        model.setNearwork_burden_grade(nearwork_burden_data.optString("nearwork_burden_grade", ""));
        model.setNearwork_burden_grade_cn(nearwork_burden_data.optString("nearwork_burden_grade_cn", ""));
        model.setNearwork_burden_suggest(nearwork_burden_data.optString("nearwork_burden_suggest", ""));
        model.setNearwork_burden_description(nearwork_burden_data.optString("description", ""));

        // Example: with {"step_count_data":{"step_count":"3200","calorie":95.6}} the model gets
        // step_count 3200, calorie 95, step_distance 0, empty strings and a null step_count_hour.
        model.setStep_count_hour(step_count_data.optJSONArray("step_count_hour"));
        model.setStep_count(step_count_data.optInt("step_count", 0));
        model.setCalorie(step_count_data.optInt("calorie", 0));
        model.setStep_distance(step_count_data.optInt("step_distance", 0));
        model.setStep_count_percent(step_count_data.optInt("step_count_percent", 0));
        model.setStep_count_grade(step_count_data.optString("step_count_grade", ""));
        model.setStep_count_grade_cn(step_count_data.optString("step_count_grade_cn", ""));
        model.setStep_count_suggest(step_count_data.optString("step_count_suggest", ""));
        model.setStep_count_description(step_count_data.optString("description", ""));

        // Both the out and in arrays are taken from out_time_data, so each can independently be
        // null.
        model.setOut_time_hour(out_time_data.optJSONArray("out_time_hour"));
        model.setIn_time_hour(out_time_data.optJSONArray("in_time_hour"));
        model.setOut_time(out_time_data.optInt("out_time", 0));
        model.setOut_time_percent(out_time_data.optInt("out_time_percent", 0));
        model.setOut_time_grade(out_time_data.optString("out_time_grade", ""));
        model.setOut_time_grade_cn(out_time_data.optString("out_time_grade_cn", ""));
        model.setOut_time_suggest(out_time_data.optString("out_time_suggest", ""));
        model.setOut_time_description(out_time_data.optString("description", ""));

        // No array is read for this section, so protect_lux has only scalar fields.
        model.setProtect_lux_time(protect_lux_time_data.optInt("protect_lux_time", 0));
        model.setProtect_lux_time_percent(protect_lux_time_data.optInt("protect_lux_time_percent", 0));
        model.setProtect_lux_time_grade(protect_lux_time_data.optString("protect_lux_time_grade", ""));
        model.setProtect_lux_time_grade_cn(protect_lux_time_data.optString("protect_lux_time_grade_cn", ""));
        model.setProtect_lux_time_suggest(protect_lux_time_data.optString("protect_lux_time_suggest", ""));
        model.setProtect_lux_description(protect_lux_time_data.optString("description", ""));

        // lux_hour is read from the lux section; a missing or non-array value leaves it null.
        model.setLux_hour(lux_data.optJSONArray("lux_hour"));
        model.setLux_day(lux_data.optInt("lux_day", 0));
        // out_time_lux is read from lux_data, not from out_time_data, so it stays 0 if only the
        // out_time section is present.
        model.setOut_time_lux(lux_data.optInt("out_time_lux", 0));
        model.setLux_daytime(lux_data.optInt("lux_daytime", 0));
        model.setLux_daytime_avg(lux_data.optInt("lux_daytime_avg", 0));
        model.setLux_nighttime(lux_data.optInt("lux_nighttime", 0));
        model.setLux_nighttime_avg(lux_data.optInt("lux_nighttime_avg", 0));
        // Both uv values default to 0 when absent, the same value a real reading of 0 would give.
        model.setUv_day(lux_data.optInt("uv_day", 0));
        model.setUv_max(lux_data.optInt("uv_max", 0));
        model.setLux_day_percent(lux_data.optInt("lux_day_percent", 0));
        model.setLux_day_grade(lux_data.optString("lux_day_grade", ""));
        model.setLux_day_grade_cn(lux_data.optString("lux_day_grade_cn", ""));
        model.setLux_day_suggest(lux_data.optString("lux_day_suggest", ""));
        model.setLux_day_description(lux_data.optString("description", ""));

        // Each call returns a new model and obj is only read; however, the model's array fields
        // point into obj's own arrays.
        return model;
    }
}
