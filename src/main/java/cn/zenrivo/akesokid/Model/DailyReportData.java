/*
 * Holds one day's report for a user and builds it from a parsed JSON object. The report covers eye
 * use, posture, accommodation, light, UV, steps, several day indexes, seven-day averages and tip
 * texts. The static factory at the end creates an empty instance and fills almost every field
 * through its setter, using org.json opt lookups, so missing or mistyped keys fall back to
 * defaults instead of throwing. The nested tips object is stored as is and also flattened into
 * twelve title and content strings, but only when it is present. Apart from that factory, the
 * getters and setters only read and replace fields and never check or convert values.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A mutable holder with no validation: any setter accepts any value, including null for object
 * fields and negative numbers for ints.
 */
public class DailyReportData {
    /**
     * The twelve title and content strings have no initializer, so they are null until the factory
     * finds a tips object. If tips is absent they stay null; if tips is present but lacks a key,
     * optString stores "" instead. Callers therefore see null and "" as two different kinds of
     * missing.
     */
    private String bad_posture_times_content;
    private String bad_posture_times_title;
    private String lux_content;
    private String lux_title;
    private String nearwork_burden_content;
    private String nearwork_burden_title;
    private String nearwork_day_content;
    private String nearwork_day_title;
    private String out_time_content;
    private String out_time_title;
    private String protect_lux_time_content;
    private String protect_lux_time_title;
    /**
     * Stays null for an instance made with new, and the factory sets it to null again when the
     * response has no tips object or tips is not an object.
     */
    private JSONObject tips;
    /**
     * The int fields start at 0, which matches the value the factory stores when a key is missing
     * or not numeric. A parsed 0 therefore can't be told apart from an absent key.
     */
    private int id = 0;
    private int user_id = 0;
    private int current_health_index = 0;
    private int continuation = 0;
    /**
     * Every JSONArray field starts as an empty array, but the factory overwrites each one with
     * optJSONArray. That returns null when the key is missing or holds a non-array, so after
     * parsing any array getter may return null, not an empty array.
     */
    private JSONArray past_7_days_health_indexes = new JSONArray();
    /**
     * Filled from the key of the same name; the code attaches no unit to this or any other
     * counter.
     */
    private int eye_time = 0; //用眼时间
    private int sum_lux = 0;
    private int out_time_lux = 0; //户外光照累计
    private int high_strength_eye_time = 0; //高强度用眼时间
    private int max_eye_continuation_time = 0; //连续用眼最长时长
    private int eye_continuation_time = 0;
    private int bad_eye_posture_percent = 0; //不良用眼姿势占比
    private int bad_eye_posture_time = 0;
    private int accommodation = 0; //调节强度指数
    private int super_accommodation_time = 0; //超负荷近距离调节时间
    private int high_accommodation_time = 0;
    private int medium_accommodation_time = 0;
    private int low_accommodation_time = 0;
    private int none_accommodation_time = 0;
    private int accommodation_avg = 0;
    /**
     * Read from the key "accommodation_today". Nothing ties its length or contents to the hourly
     * accommodation array below.
     */
    private JSONArray accommodation_today = new JSONArray();
    private int outdoor_time = 0; //户外时间
    private int indoor_time = 0; //户内时间
    private int calorie = 0; //卡路里
    private int mileage = 0; //里程数
    private int total_step_count = 0; //总步数
    /**
     * lux_sum and sum_lux come from two different JSON keys ("lux_sum" and "sum_lux") and the code
     * never compares or combines them.
     */
    private int lux_sum = 0;
    private JSONArray lux_today = new JSONArray();
    private JSONArray past_7_days_lux = new JSONArray();
    private int low_lux_time = 0;
    private int avg_lux = 0; //光照平均
    private int relax_time = 0; //调节休息时长
    private JSONArray using_glass_time = new JSONArray();
    private int fatigue_index = 0;
    private int high_eye_payload_time = 0;
    /**
     * These three strings start as "" and are stored exactly as the server sends them; nothing
     * here parses them into dates or checks their format.
     */
    private String created_at = "";
    private String updated_at = "";
    private String device_time = "";
    /**
     * The per-hour arrays are copied as whole JSONArray references; the code assumes no length, so
     * a caller indexing by hour must check length() itself.
     */
    private JSONArray uv_hour = new JSONArray();
    private JSONArray bad_posture_hour = new JSONArray();
    private JSONArray good_posture_hour = new JSONArray();
    private JSONArray eye_time_hour = new JSONArray();
    private JSONArray in_time_hour = new JSONArray();
    private JSONArray out_time_hour = new JSONArray();
    /**
     * Four separate arrays, one for each of the 0D, 1D, 2D and 3D keys, each read independently,
     * so any one of them can be null while the others are filled.
     */
    private JSONArray nearwork_burden_0D_hour = new JSONArray();
    private JSONArray nearwork_burden_1D_hour = new JSONArray();
    private JSONArray nearwork_burden_2D_hour = new JSONArray();
    private JSONArray nearwork_burden_3D_hour = new JSONArray();
    private JSONArray step_count = new JSONArray();
    /**
     * The day indexes are plain ints copied from same-named keys; no range is checked, so
     * out-of-scale values pass through unchanged.
     */
    private int out_time_index = 0; //户外时长指数
    private int protect_lux_time_index = 0; //科学光照指数
    private int lux_day_index = 0;//科学光照日指数
    private int step_count_index = 0; //阳光运动指数
    private int nearwork_burden_day_index = 0;//近距离负荷日指数
    private int bad_posture_day_index = 0;//不良姿势日指数
    private int nearwork_day_index = 0;//平均近距离时长日指数
    /**
     * health_history and health_history_time are read from separate keys, and nothing makes their
     * lengths match. A caller pairing entries by position must guard against unequal sizes or a
     * null array.
     */
    private JSONArray health_history = new JSONArray();
    private int nearwork_burden_day = 0; //近距离负荷日累计
    private int bad_posture_times = 0; //不良用眼姿势累计次数
    private JSONArray health_history_time = new JSONArray();
    private JSONArray lux_hour = new JSONArray();
    private JSONArray accommodation_hour = new JSONArray();
    private int wear_time = 0;
    private int good_eye_posture_time = 0;
    private int protect_lux_time = 0; //户外光照时间
    /**
     * Filled from the key "past_7_days_using_glass_time"; like the other arrays it becomes null
     * when the key is missing.
     */
    private JSONArray past_7_days_using_glass_time = new JSONArray();
    private int user_ranking = 0;
    /**
     * The JSON names are swapped onto these fields: lux_daytime receives "lux_daytime_avg" and
     * lux_daytime_day receives "lux_daytime". Likewise lux_nighttime receives "lux_nighttime_avg"
     * and lux_night_day receives "lux_nighttime". Keep this mapping in mind when reading the
     * getters.
     */
    private int lux_daytime = 0;
    private int lux_nighttime = 0;
    private int lux_night_day = 0;
    private int lux_daytime_day = 0;
    private int uv_max = 0;
    private int uv_day = 0;
    /**
     * Each seven-day average is read from the key of the same name; the value is not computed here
     * from the past_7_days arrays.
     */
    private int pre_7days_out_time_avg = 0;
    private int pre_7days_protect_lux_time_avg = 0;
    private int pre_7days_lux_avg = 0;
    private int pre_7days_nearwork_burden_avg = 0;
    private int pre_7days_bad_posture_times_avg = 0;
    private int pre_7days_nearwork_day_avg = 0;
    /**
     * Package-private with no modifier and never touched by the factory, so it stays 0 unless
     * setCode is called.
     */
    int code = 0;

    /**
     * Read from "total_step_count". This is separate from the step_count array and not derived
     * from it, so the two can disagree.
     */
    public int getTotal_step_count() {
        return total_step_count;
    }

    public void setTotal_step_count(int total_step_count) {
        this.total_step_count = total_step_count;
    }

    public int getOut_time_lux() {
        return out_time_lux;
    }

    public void setOut_time_lux(int out_time_lux) {
        this.out_time_lux = out_time_lux;
    }

    /**
     * Returns the stored array itself, so a caller that adds to or removes from it changes this
     * report's data. It may be null after parsing.
     */
    public JSONArray getStep_count() {
        return step_count;
    }

    /**
     * Stores the reference given, including null; no copy is made.
     */
    public void setStep_count(JSONArray step_count) {
        this.step_count = step_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCurrent_health_index() {
        return current_health_index;
    }

    public void setCurrent_health_index(int current_health_index) {
        this.current_health_index = current_health_index;
    }

    public int getContinuation() {
        return continuation;
    }

    public void setContinuation(int continuation) {
        this.continuation = continuation;
    }

    /**
     * May be null after parsing if the response lacked "past_7_days_health_indexes"; check it
     * before calling length() or get().
     */
    public JSONArray getPast_7_days_health_indexes() {
        return past_7_days_health_indexes;
    }

    public void setPast_7_days_health_indexes(JSONArray past_7_days_health_indexes) {
        this.past_7_days_health_indexes = past_7_days_health_indexes;
    }

    public int getEye_time() {
        return eye_time;
    }

    public void setEye_time(int eye_time) {
        this.eye_time = eye_time;
    }

    public int getSum_lux() {
        return sum_lux;
    }

    public void setSum_lux(int sum_lux) {
        this.sum_lux = sum_lux;
    }

    public int getHigh_strength_eye_time() {
        return high_strength_eye_time;
    }

    public void setHigh_strength_eye_time(int high_strength_eye_time) {
        this.high_strength_eye_time = high_strength_eye_time;
    }

    public int getMax_eye_continuation_time() {
        return max_eye_continuation_time;
    }

    public void setMax_eye_continuation_time(int max_eye_continuation_time) {
        this.max_eye_continuation_time = max_eye_continuation_time;
    }

    public int getEye_continuation_time() {
        return eye_continuation_time;
    }

    public void setEye_continuation_time(int eye_continuation_time) {
        this.eye_continuation_time = eye_continuation_time;
    }

    /**
     * An int with no bounds check; a fractional JSON value is truncated by optInt, so 12.7 is
     * stored as 12.
     */
    public int getBad_eye_posture_percent() {
        return bad_eye_posture_percent;
    }

    public void setBad_eye_posture_percent(int bad_eye_posture_percent) {
        this.bad_eye_posture_percent = bad_eye_posture_percent;
    }

    public int getBad_eye_posture_time() {
        return bad_eye_posture_time;
    }

    public void setBad_eye_posture_time(int bad_eye_posture_time) {
        this.bad_eye_posture_time = bad_eye_posture_time;
    }

    public int getAccommodation() {
        return accommodation;
    }

    public void setAccommodation(int accommodation) {
        this.accommodation = accommodation;
    }

    public int getSuper_accommodation_time() {
        return super_accommodation_time;
    }

    public void setSuper_accommodation_time(int super_accommodation_time) {
        this.super_accommodation_time = super_accommodation_time;
    }

    public int getHigh_accommodation_time() {
        return high_accommodation_time;
    }

    public void setHigh_accommodation_time(int high_accommodation_time) {
        this.high_accommodation_time = high_accommodation_time;
    }

    public int getMedium_accommodation_time() {
        return medium_accommodation_time;
    }

    public void setMedium_accommodation_time(int medium_accommodation_time) {
        this.medium_accommodation_time = medium_accommodation_time;
    }

    public int getLow_accommodation_time() {
        return low_accommodation_time;
    }

    public void setLow_accommodation_time(int low_accommodation_time) {
        this.low_accommodation_time = low_accommodation_time;
    }

    /**
     * Read directly from "accommodation_avg"; not recomputed from the accommodation_today or
     * accommodation_hour arrays.
     */
    public int getAccommodation_avg() {
        return accommodation_avg;
    }

    public void setAccommodation_avg(int accommodation_avg) {
        this.accommodation_avg = accommodation_avg;
    }

    public JSONArray getAccommodation_today() {
        return accommodation_today;
    }

    public void setAccommodation_today(JSONArray accommodation_today) {
        this.accommodation_today = accommodation_today;
    }

    public int getOutdoor_time() {
        return outdoor_time;
    }

    public void setOutdoor_time(int outdoor_time) {
        this.outdoor_time = outdoor_time;
    }

    public int getIndoor_time() {
        return indoor_time;
    }

    public void setIndoor_time(int indoor_time) {
        this.indoor_time = indoor_time;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getLux_sum() {
        return lux_sum;
    }

    public void setLux_sum(int lux_sum) {
        this.lux_sum = lux_sum;
    }

    public JSONArray getLux_today() {
        return lux_today;
    }

    public void setLux_today(JSONArray lux_today) {
        this.lux_today = lux_today;
    }

    public JSONArray getPast_7_days_lux() {
        return past_7_days_lux;
    }

    public void setPast_7_days_lux(JSONArray past_7_days_lux) {
        this.past_7_days_lux = past_7_days_lux;
    }

    public int getLow_lux_time() {
        return low_lux_time;
    }

    public void setLow_lux_time(int low_lux_time) {
        this.low_lux_time = low_lux_time;
    }

    public int getAvg_lux() {
        return avg_lux;
    }

    public void setAvg_lux(int avg_lux) {
        this.avg_lux = avg_lux;
    }

    public int getRelax_time() {
        return relax_time;
    }

    public void setRelax_time(int relax_time) {
        this.relax_time = relax_time;
    }

    /**
     * Returns whatever the factory stored from its lookup, possibly null; the array is shared with
     * any other holder of the same reference.
     */
    public JSONArray getUsing_glass_time() {
        return using_glass_time;
    }

    public void setUsing_glass_time(JSONArray using_glass_time) {
        this.using_glass_time = using_glass_time;
    }

    public int getFatigue_index() {
        return fatigue_index;
    }

    public void setFatigue_index(int fatigue_index) {
        this.fatigue_index = fatigue_index;
    }

    public int getHigh_eye_payload_time() {
        return high_eye_payload_time;
    }

    public void setHigh_eye_payload_time(int high_eye_payload_time) {
        this.high_eye_payload_time = high_eye_payload_time;
    }

    /**
     * Returns the raw text from the response, or "" when the key was missing; callers that need a
     * time must parse it themselves.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Always 0 for a report built by the factory, since that path never calls setCode.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Raw device time text, stored without parsing; "" when the response omitted it.
     */
    public String getDevice_time() {
        return device_time;
    }

    public void setDevice_time(String device_time) {
        this.device_time = device_time;
    }

    public JSONArray getUv_hour() {
        return uv_hour;
    }

    public void setUv_hour(JSONArray uv_hour) {
        this.uv_hour = uv_hour;
    }

    public JSONArray getBad_posture_hour() {
        return bad_posture_hour;
    }

    public void setBad_posture_hour(JSONArray bad_posture_hour) {
        this.bad_posture_hour = bad_posture_hour;
    }

    public JSONArray getGood_posture_hour() {
        return good_posture_hour;
    }

    public void setGood_posture_hour(JSONArray good_posture_hour) {
        this.good_posture_hour = good_posture_hour;
    }

    public JSONArray getEye_time_hour() {
        return eye_time_hour;
    }

    public void setEye_time_hour(JSONArray eye_time_hour) {
        this.eye_time_hour = eye_time_hour;
    }

    public JSONArray getIn_time_hour() {
        return in_time_hour;
    }

    public void setIn_time_hour(JSONArray in_time_hour) {
        this.in_time_hour = in_time_hour;
    }

    public JSONArray getOut_time_hour() {
        return out_time_hour;
    }

    public void setOut_time_hour(JSONArray out_time_hour) {
        this.out_time_hour = out_time_hour;
    }

    /**
     * Null when "nearwork_burden_0D_hour" was missing; the 1D, 2D and 3D getters behave the same
     * way for their own keys.
     */
    public JSONArray getNearwork_burden_0D_hour() {
        return nearwork_burden_0D_hour;
    }

    public void setNearwork_burden_0D_hour(JSONArray nearwork_burden_0D_hour) {
        this.nearwork_burden_0D_hour = nearwork_burden_0D_hour;
    }

    public JSONArray getNearwork_burden_1D_hour() {
        return nearwork_burden_1D_hour;
    }

    public void setNearwork_burden_1D_hour(JSONArray nearwork_burden_1D_hour) {
        this.nearwork_burden_1D_hour = nearwork_burden_1D_hour;
    }

    public JSONArray getNearwork_burden_2D_hour() {
        return nearwork_burden_2D_hour;
    }

    public void setNearwork_burden_2D_hour(JSONArray nearwork_burden_2D_hour) {
        this.nearwork_burden_2D_hour = nearwork_burden_2D_hour;
    }

    public JSONArray getNearwork_burden_3D_hour() {
        return nearwork_burden_3D_hour;
    }

    public void setNearwork_burden_3D_hour(JSONArray nearwork_burden_3D_hour) {
        this.nearwork_burden_3D_hour = nearwork_burden_3D_hour;
    }


    public int getOut_time_index() {
        return out_time_index;
    }

    public void setOut_time_index(int out_time_index) {
        this.out_time_index = out_time_index;
    }

    public int getProtect_lux_time_index() {
        return protect_lux_time_index;
    }

    public void setProtect_lux_time_index(int protect_lux_time_index) {
        this.protect_lux_time_index = protect_lux_time_index;
    }

    public int getLux_day_index() {
        return lux_day_index;
    }

    public void setLux_day_index(int lux_day_index) {
        this.lux_day_index = lux_day_index;
    }

    public int getStep_count_index() {
        return step_count_index;
    }

    public void setStep_count_index(int step_count_index) {
        this.step_count_index = step_count_index;
    }

    public int getNearwork_burden_day_index() {
        return nearwork_burden_day_index;
    }

    public void setNearwork_burden_day_index(int nearwork_burden_day_index) {
        this.nearwork_burden_day_index = nearwork_burden_day_index;
    }

    public int getBad_posture_day_index() {
        return bad_posture_day_index;
    }

    public void setBad_posture_day_index(int bad_posture_day_index) {
        this.bad_posture_day_index = bad_posture_day_index;
    }

    public int getNearwork_day_index() {
        return nearwork_day_index;
    }

    public void setNearwork_day_index(int nearwork_day_index) {
        this.nearwork_day_index = nearwork_day_index;
    }

    /**
     * Returns the stored reference; each element is whatever JSON value the server sent, with no
     * type checked here.
     */
    public JSONArray getHealth_history() {
        return health_history;
    }

    public void setHealth_history(JSONArray health_history) {
        this.health_history = health_history;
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

    public JSONArray getHealth_history_time() {
        return health_history_time;
    }

    public void setHealth_history_time(JSONArray health_history_time) {
        this.health_history_time = health_history_time;
    }

    public JSONArray getLux_hour() {
        return lux_hour;
    }

    public void setLux_hour(JSONArray lux_hour) {
        this.lux_hour = lux_hour;
    }

    public JSONArray getAccommodation_hour() {
        return accommodation_hour;
    }

    public void setAccommodation_hour(JSONArray accommodation_hour) {
        this.accommodation_hour = accommodation_hour;
    }

    public int getWear_time() {
        return wear_time;
    }

    public void setWear_time(int wear_time) {
        this.wear_time = wear_time;
    }

    public int getGood_eye_posture_time() {
        return good_eye_posture_time;
    }

    public void setGood_eye_posture_time(int good_eye_posture_time) {
        this.good_eye_posture_time = good_eye_posture_time;
    }

    public int getProtect_lux_time() {
        return protect_lux_time;
    }

    public void setProtect_lux_time(int protect_lux_time) {
        this.protect_lux_time = protect_lux_time;
    }

    public int getNone_accommodation_time() {
        return none_accommodation_time;
    }

    public void setNone_accommodation_time(int none_accommodation_time) {
        this.none_accommodation_time = none_accommodation_time;
    }

    public JSONArray getPast_7_days_using_glass_time() {
        return past_7_days_using_glass_time;
    }

    public void setPast_7_days_using_glass_time(JSONArray past_7_days_using_glass_time) {
        this.past_7_days_using_glass_time = past_7_days_using_glass_time;
    }

    public int getUser_ranking() {
        return user_ranking;
    }

    public void setUser_ranking(int user_ranking) {
        this.user_ranking = user_ranking;
    }


    /**
     * Holds the JSON value "lux_daytime_avg", not "lux_daytime"; see getLux_daytime_day for the
     * latter.
     */
    public int getLux_daytime() {
        return lux_daytime;
    }

    public void setLux_daytime(int lux_daytime) {
        this.lux_daytime = lux_daytime;
    }

    public int getLux_nighttime() {
        return lux_nighttime;
    }

    public void setLux_nighttime(int lux_nighttime) {
        this.lux_nighttime = lux_nighttime;
    }

    /**
     * Holds the JSON value "lux_nighttime", while getLux_nighttime holds "lux_nighttime_avg".
     */
    public int getLux_night_day() {
        return lux_night_day;
    }

    public void setLux_night_day(int lux_night_day) {
        this.lux_night_day = lux_night_day;
    }

    public int getLux_daytime_day() {
        return lux_daytime_day;
    }

    public void setLux_daytime_day(int lux_daytime_day) {
        this.lux_daytime_day = lux_daytime_day;
    }

    /**
     * Copied from "uv_max" with a 0 fallback, so a missing value reads the same as a real maximum
     * of 0.
     */
    public int getUv_max() {
        return uv_max;
    }

    public void setUv_max(int uv_max) {
        this.uv_max = uv_max;
    }

    public int getUv_day() {
        return uv_day;
    }

    public void setUv_day(int uv_day) {
        this.uv_day = uv_day;
    }


    /**
     * Like the other pre_7days getters, this returns the server-supplied average as an int; 0 if
     * absent.
     */
    public int getPre_7days_out_time_avg() {
        return pre_7days_out_time_avg;
    }

    public void setPre_7days_out_time_avg(int pre_7days_out_time_avg) {
        this.pre_7days_out_time_avg = pre_7days_out_time_avg;
    }

    public int getPre_7days_protect_lux_time_avg() {
        return pre_7days_protect_lux_time_avg;
    }

    public void setPre_7days_protect_lux_time_avg(int pre_7days_protect_lux_time_avg) {
        this.pre_7days_protect_lux_time_avg = pre_7days_protect_lux_time_avg;
    }

    public int getPre_7days_lux_avg() {
        return pre_7days_lux_avg;
    }

    public void setPre_7days_lux_avg(int pre_7days_lux_avg) {
        this.pre_7days_lux_avg = pre_7days_lux_avg;
    }

    public int getPre_7days_nearwork_burden_avg() {
        return pre_7days_nearwork_burden_avg;
    }

    public void setPre_7days_nearwork_burden_avg(int pre_7days_nearwork_burden_avg) {
        this.pre_7days_nearwork_burden_avg = pre_7days_nearwork_burden_avg;
    }

    public int getPre_7days_bad_posture_times_avg() {
        return pre_7days_bad_posture_times_avg;
    }

    public void setPre_7days_bad_posture_times_avg(int pre_7days_bad_posture_times_avg) {
        this.pre_7days_bad_posture_times_avg = pre_7days_bad_posture_times_avg;
    }

    public int getPre_7days_nearwork_day_avg() {
        return pre_7days_nearwork_day_avg;
    }

    public void setPre_7days_nearwork_day_avg(int pre_7days_nearwork_day_avg) {
        this.pre_7days_nearwork_day_avg = pre_7days_nearwork_day_avg;
    }

    /**
     * Null when the response had no tips object; the flattened title and content getters are the
     * usual way to read tip text.
     */
    public JSONObject getTips() {
        return tips;
    }

    public void setTips(JSONObject tips) {
        this.tips = tips;
    }

    /**
     * Null if no tips object was parsed, "" if tips existed without this key, otherwise the server
     * text.
     */
    public String getOut_time_title() {
        return out_time_title;
    }

    public void setOut_time_title(String out_time_title) {
        this.out_time_title = out_time_title;
    }

    public String getOut_time_content() {
        return out_time_content;
    }

    public void setOut_time_content(String out_time_content) {
        this.out_time_content = out_time_content;
    }

    public String getProtect_lux_time_title() {
        return protect_lux_time_title;
    }

    public void setProtect_lux_time_title(String protect_lux_time_title) {
        this.protect_lux_time_title = protect_lux_time_title;
    }

    public String getProtect_lux_time_content() {
        return protect_lux_time_content;
    }

    public void setProtect_lux_time_content(String protect_lux_time_content) {
        this.protect_lux_time_content = protect_lux_time_content;
    }

    public String getLux_title() {
        return lux_title;
    }

    public void setLux_title(String lux_title) {
        this.lux_title = lux_title;
    }

    public String getLux_content() {
        return lux_content;
    }

    public void setLux_content(String lux_content) {
        this.lux_content = lux_content;
    }

    public String getNearwork_burden_title() {
        return nearwork_burden_title;
    }

    public void setNearwork_burden_title(String nearwork_burden_title) {
        this.nearwork_burden_title = nearwork_burden_title;
    }

    public String getNearwork_burden_content() {
        return nearwork_burden_content;
    }

    public void setNearwork_burden_content(String nearwork_burden_content) {
        this.nearwork_burden_content = nearwork_burden_content;
    }

    public String getBad_posture_times_title() {
        return bad_posture_times_title;
    }

    public void setBad_posture_times_title(String bad_posture_times_title) {
        this.bad_posture_times_title = bad_posture_times_title;
    }

    public String getBad_posture_times_content() {
        return bad_posture_times_content;
    }

    public void setBad_posture_times_content(String bad_posture_times_content) {
        this.bad_posture_times_content = bad_posture_times_content;
    }

    public String getNearwork_day_title() {
        return nearwork_day_title;
    }

    public void setNearwork_day_title(String nearwork_day_title) {
        this.nearwork_day_title = nearwork_day_title;
    }

    public String getNearwork_day_content() {
        return nearwork_day_content;
    }

    public void setNearwork_day_content(String nearwork_day_content) {
        this.nearwork_day_content = nearwork_day_content;
    }

    /**
     * Requires a non-null object; a null argument fails with a NullPointerException at the first
     * optInt call. Otherwise it never throws for missing or mistyped keys. Worked example:
     * {"id":5,"eye_time":"30"} yields id 5, eye_time 30 (the numeric string is converted), every
     * other int 0, every array null, the three time strings "" and all tip strings null.
     */
    public static DailyReportData fromObjectToDailyReportData(JSONObject object) {
        DailyReportData dailyReportData = new DailyReportData();
        // The explicit 0 fallback matches what the one-argument optInt calls below return on a
        // missing key.
        dailyReportData.setId(object.optInt("id",0));
        dailyReportData.setUser_id(object.optInt("user_id"));
        dailyReportData.setCurrent_health_index(object.optInt("current_health_index"));
        dailyReportData.setContinuation(object.optInt("continuation"));
        // From here on each optJSONArray call can replace the field's empty default with null.
        dailyReportData.setPast_7_days_health_indexes(object.optJSONArray("past_7_days_health_indexes"));
        dailyReportData.setEye_time(object.optInt("eye_time"));
        dailyReportData.setSum_lux(object.optInt("sum_lux"));
        dailyReportData.setHigh_strength_eye_time(object.optInt("high_strength_eye_time"));
        dailyReportData.setMax_eye_continuation_time(object.optInt("max_eye_continuation_time"));
        dailyReportData.setEye_continuation_time(object.optInt("eye_continuation_time"));
        dailyReportData.setBad_eye_posture_percent(object.optInt("bad_eye_posture_percent"));
        dailyReportData.setBad_eye_posture_time(object.optInt("bad_eye_posture_time"));
        dailyReportData.setAccommodation(object.optInt("accommodation"));
        dailyReportData.setSuper_accommodation_time(object.optInt("super_accommodation_time"));
        dailyReportData.setHigh_accommodation_time(object.optInt("high_accommodation_time"));
        dailyReportData.setMedium_accommodation_time(object.optInt("medium_accommodation_time"));
        dailyReportData.setLow_accommodation_time(object.optInt("low_accommodation_time"));
        // Reads none_accommodation_time alongside the other accommodation levels, even though the
        // field is declared further down; the order of these setter calls does not matter, since
        // no call reads another field.
        dailyReportData.setNone_accommodation_time(object.optInt("none_accommodation_time"));
        dailyReportData.setAccommodation_avg(object.optInt("accommodation_avg"));
        dailyReportData.setAccommodation_today(object.optJSONArray("accommodation_today"));
        dailyReportData.setOutdoor_time(object.optInt("outdoor_time"));
        dailyReportData.setIndoor_time(object.optInt("indoor_time"));
        dailyReportData.setCalorie(object.optInt("calorie"));
        dailyReportData.setMileage(object.optInt("mileage"));
        // The total is read on its own and not summed from the step_count array set further down.
        dailyReportData.setTotal_step_count(object.optInt("total_step_count"));
        dailyReportData.setLux_sum(object.optInt("lux_sum"));
        dailyReportData.setLux_today(object.optJSONArray("lux_today"));
        dailyReportData.setPast_7_days_lux(object.optJSONArray("past_7_days_lux"));
        dailyReportData.setLow_lux_time(object.optInt("low_lux_time"));
        // Read from "out_time_lux"; unrelated in code to out_time_index or the out_time_hour
        // array.
        dailyReportData.setOut_time_lux(object.optInt("out_time_lux"));
        dailyReportData.setAvg_lux(object.optInt("avg_lux"));
        dailyReportData.setRelax_time(object.optInt("relax_time"));
        dailyReportData.setUsing_glass_time(object.optJSONArray("past_7_days_using_glass_time"));
        dailyReportData.setFatigue_index(object.optInt("fatigue_index"));
        dailyReportData.setHigh_eye_payload_time(object.optInt("high_eye_payload_time"));
        // optString gives "" for a missing key, so these three fields are not null after parsing,
        // unlike the tip strings.
        dailyReportData.setCreated_at(object.optString("created_at"));
        dailyReportData.setUpdated_at(object.optString("updated_at"));
        dailyReportData.setDevice_time(object.optString("device_time"));
        dailyReportData.setUv_hour(object.optJSONArray("uv_hour"));
        dailyReportData.setBad_posture_hour(object.optJSONArray("bad_posture_hour"));
        dailyReportData.setGood_posture_hour(object.optJSONArray("good_posture_hour"));
        dailyReportData.setEye_time_hour(object.optJSONArray("eye_time_hour"));
        dailyReportData.setIn_time_hour(object.optJSONArray("in_time_hour"));
        dailyReportData.setOut_time_hour(object.optJSONArray("out_time_hour"));
        // Each burden level gets its own lookup, so a response may fill some levels and leave
        // others null.
        dailyReportData.setNearwork_burden_0D_hour(object.optJSONArray("nearwork_burden_0D_hour"));
        dailyReportData.setNearwork_burden_1D_hour(object.optJSONArray("nearwork_burden_1D_hour"));
        dailyReportData.setNearwork_burden_2D_hour(object.optJSONArray("nearwork_burden_2D_hour"));
        dailyReportData.setNearwork_burden_3D_hour(object.optJSONArray("nearwork_burden_3D_hour"));
        dailyReportData.setStep_count(object.optJSONArray("step_count"));
        dailyReportData.setOut_time_index(object.optInt("out_time_index"));
        dailyReportData.setProtect_lux_time_index(object.optInt("protect_lux_time_index"));
        dailyReportData.setLux_day_index(object.optInt("lux_day_index"));
        dailyReportData.setStep_count_index(object.optInt("step_count_index"));
        dailyReportData.setNearwork_burden_day_index(object.optInt("nearwork_burden_day_index"));
        dailyReportData.setBad_posture_day_index(object.optInt("bad_posture_day_index"));
        dailyReportData.setNearwork_day_index(object.optInt("nearwork_day_index"));
        // The history array and its time array are read independently; see health_history_time
        // further down.
        dailyReportData.setHealth_history(object.optJSONArray("health_history"));
        dailyReportData.setNearwork_burden_day(object.optInt("nearwork_burden_day"));
        dailyReportData.setBad_posture_times(object.optInt("bad_posture_times"));
        dailyReportData.setHealth_history_time(object.optJSONArray("health_history_time"));
        dailyReportData.setLux_hour(object.optJSONArray("lux_hour"));
        dailyReportData.setAccommodation_hour(object.optJSONArray("accommodation_hour"));
        // Wear time and good posture time are separate keys and are not checked against each other
        // or against eye_time.
        dailyReportData.setWear_time(object.optInt("wear_time"));
        dailyReportData.setGood_eye_posture_time(object.optInt("good_eye_posture_time"));
        dailyReportData.setProtect_lux_time(object.optInt("protect_lux_time"));
        dailyReportData.setPast_7_days_using_glass_time(object.optJSONArray("past_7_days_using_glass_time"));
        dailyReportData.setUser_ranking(object.optInt("user_ranking"));
        // Deliberate cross mapping: the "_avg" key goes to lux_daytime and the plain "lux_daytime"
        // key goes to lux_daytime_day.
        dailyReportData.setLux_daytime(object.optInt("lux_daytime_avg"));
        dailyReportData.setLux_daytime_day(object.optInt("lux_daytime"));

        // Same pattern for night: plain "lux_nighttime" goes to lux_night_day and
        // "lux_nighttime_avg" goes to lux_nighttime.
        dailyReportData.setLux_night_day(object.optInt("lux_nighttime"));
        dailyReportData.setLux_nighttime(object.optInt("lux_nighttime_avg"));

        // UV values fall back to 0 like the other ints.
        dailyReportData.setUv_day(object.optInt("uv_day"));
        dailyReportData.setUv_max(object.optInt("uv_max"));

        // The six seven-day averages are copied as sent; none is computed from the past_7_days
        // arrays.
        dailyReportData.setPre_7days_out_time_avg(object.optInt("pre_7days_out_time_avg"));
        dailyReportData.setPre_7days_protect_lux_time_avg(object.optInt("pre_7days_protect_lux_time_avg"));
        dailyReportData.setPre_7days_lux_avg(object.optInt("pre_7days_lux_avg"));
        dailyReportData.setPre_7days_nearwork_burden_avg(object.optInt("pre_7days_nearwork_burden_avg"));
        dailyReportData.setPre_7days_bad_posture_times_avg(object.optInt("pre_7days_bad_posture_times_avg"));
        dailyReportData.setPre_7days_nearwork_day_avg(object.optInt("pre_7days_nearwork_day_avg"));


        // Stores the nested object, or null when it is absent or not an object. The block below
        // reads from the same key again, not from this field.
        dailyReportData.setTips(object.optJSONObject("tips"));

        // tips may be absent from the response
        if (object.optJSONObject("tips") != null) {
            // optJSONObject("tips") is looked up again on each line and returns the same nested
            // object each time, so all twelve strings come from one tips object; optString gives
            // "" for any key it lacks.
            dailyReportData.setOut_time_title(object.optJSONObject("tips").optString("out_time_title"));
            dailyReportData.setOut_time_content(object.optJSONObject("tips").optString("out_time_content"));
            dailyReportData.setProtect_lux_time_title(object.optJSONObject("tips").optString("protect_lux_time_title"));
            dailyReportData.setProtect_lux_time_content(object.optJSONObject("tips").optString("protect_lux_time_content"));
            dailyReportData.setLux_title(object.optJSONObject("tips").optString("lux_title"));
            dailyReportData.setLux_content(object.optJSONObject("tips").optString("lux_content"));
            // Near-work burden title and content are read as a pair, like the other five pairs in
            // this block.
            dailyReportData.setNearwork_burden_title(object.optJSONObject("tips").optString("nearwork_burden_title"));
            dailyReportData.setNearwork_burden_content(object.optJSONObject("tips").optString("nearwork_burden_content"));
            dailyReportData.setBad_posture_times_title(object.optJSONObject("tips").optString("bad_posture_times_title"));
            dailyReportData.setBad_posture_times_content(object.optJSONObject("tips").optString("bad_posture_times_content"));
            dailyReportData.setNearwork_day_title(object.optJSONObject("tips").optString("nearwork_day_title"));
            // Last tip field; with tips present all twelve strings end up non-null.
            dailyReportData.setNearwork_day_content(object.optJSONObject("tips").optString("nearwork_day_content"));
        }


        // Always returns a new instance and never returns null; fields the response lacked hold 0,
        // "", null or the empty-array default, as traced above.
        return dailyReportData;
    }
}
