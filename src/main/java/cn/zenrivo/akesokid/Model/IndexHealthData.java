/*
 * Builds a plain data holder from a parsed JSON object through the static factory at the end,
 * which copies values key by key into fields through their setters. Top-level keys fill the
 * summary counts, percentages, ranking, index scores and texts, while six nested objects supply
 * value, percent and suggestion triples, though the lux triple's value is read from the top level.
 * Every field starts at 0 or an empty string and each read passes that same fallback, so absent
 * keys, absent nested objects or a null input leave those defaults instead of failing. The
 * accessors store and return values unchanged, with no range checks.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONObject;

public class IndexHealthData {
    /**
     * Top-level figures, each filled from the JSON key with its own name; the zero initializers
     * match the fallback the factory passes, so a missing key and an instance that was never
     * filled look the same.
     */
    private int health_index = 0;
    private int wear_time = 0;
    private int bad_posture_times = 0;
    private int nearwork_burden_day = 0;
    private int nearwork_day = 0;
    private int out_time = 0;
    private int out_time_lux = 0;
    private int step_count = 0;
    private int nearwork_burden_day_percent = 0;
    private int out_time_lux_percent = 0;
    private int user_ranking = 0;
    /**
     * Texts start empty rather than null, so callers can show or measure them without a null check
     * unless a setter is later handed null.
     */
    private String intro = "";
    private String suggest = "";

    /**
     * Per-metric scores read from top-level keys ending in _index; they come from a different
     * level of the JSON than the value and percent fields below.
     */
    private int out_time_index = 0;
    private int lux_day_index = 0;
    private int step_count_index = 0;
    private int nearwork_burden_day_index = 0;
    private int nearwork_day_index = 0;
    private int bad_posture_day_index = 0;

    /**
     * Each metric below is a value, percent and suggestion triple filled from one nested object;
     * the JSON keys do not always match the field names, e.g. nearwork_value comes from the
     * nearwork_total key of nearwork_data.
     */
    private int out_time_value = 0;
    private int out_time_percent = 0;
    private String out_time_suggest = "";

    private int lux_day_value = 0;
    private int lux_day_percent = 0;
    private String lux_day_suggest = "";

    private int step_count_value = 0;
    private int step_count_percent = 0;
    private String step_count_suggest = "";

    private int bad_posture_value = 0;
    private int bad_posture_percent = 0;
    private String bad_posture_suggest = "";

    private int nearwork_burden_value = 0;
    private int nearwork_burden_percent = 0;
    private String nearwork_burden_suggest = "";

    private int nearwork_value = 0;
    private int nearwork_percent = 0;
    private String nearwork_suggest = "";

    /**
     * The getters and setters below pass values through unchanged; nothing keeps percentages or
     * indices in any range, so whatever the server sent is what callers see.
     */
    public int getHealth_index() {
        return health_index;
    }

    public void setHealth_index(int health_index) {
        this.health_index = health_index;
    }

    public int getWear_time() {
        return wear_time;
    }

    public void setWear_time(int wear_time) {
        this.wear_time = wear_time;
    }

    public int getBad_posture_times() {
        return bad_posture_times;
    }

    public void setBad_posture_times(int bad_posture_times) {
        this.bad_posture_times = bad_posture_times;
    }

    public int getNearwork_burden_day() {
        return nearwork_burden_day;
    }

    public void setNearwork_burden_day(int nearwork_burden_day) {
        this.nearwork_burden_day = nearwork_burden_day;
    }

    public int getNearwork_day() {
        return nearwork_day;
    }

    public void setNearwork_day(int nearwork_day) {
        this.nearwork_day = nearwork_day;
    }

    public int getOut_time() {
        return out_time;
    }

    public void setOut_time(int out_time) {
        this.out_time = out_time;
    }

    public int getOut_time_lux() {
        return out_time_lux;
    }

    public void setOut_time_lux(int out_time_lux) {
        this.out_time_lux = out_time_lux;
    }

    public int getStep_count() {
        return step_count;
    }

    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }

    public int getNearwork_burden_day_percent() {
        return nearwork_burden_day_percent;
    }

    public void setNearwork_burden_day_percent(int nearwork_burden_day_percent) {
        this.nearwork_burden_day_percent = nearwork_burden_day_percent;
    }

    public int getOut_time_lux_percent() {
        return out_time_lux_percent;
    }

    public void setOut_time_lux_percent(int out_time_lux_percent) {
        this.out_time_lux_percent = out_time_lux_percent;
    }

    public int getUser_ranking() {
        return user_ranking;
    }

    public void setUser_ranking(int user_ranking) {
        this.user_ranking = user_ranking;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public int getOut_time_index() {
        return out_time_index;
    }

    public void setOut_time_index(int out_time_index) {
        this.out_time_index = out_time_index;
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

    public int getNearwork_day_index() {
        return nearwork_day_index;
    }

    public void setNearwork_day_index(int nearwork_day_index) {
        this.nearwork_day_index = nearwork_day_index;
    }

    public int getBad_posture_day_index() {
        return bad_posture_day_index;
    }

    public void setBad_posture_day_index(int bad_posture_day_index) {
        this.bad_posture_day_index = bad_posture_day_index;
    }

    public int getOut_time_value() {
        return out_time_value;
    }

    public void setOut_time_value(int out_time_value) {
        this.out_time_value = out_time_value;
    }

    public int getOut_time_percent() {
        return out_time_percent;
    }

    public void setOut_time_percent(int out_time_percent) {
        this.out_time_percent = out_time_percent;
    }

    public String getOut_time_suggest() {
        return out_time_suggest;
    }

    public void setOut_time_suggest(String out_time_suggest) {
        this.out_time_suggest = out_time_suggest;
    }

    public int getLux_day_value() {
        return lux_day_value;
    }

    public void setLux_day_value(int lux_day_value) {
        this.lux_day_value = lux_day_value;
    }

    public int getLux_day_percent() {
        return lux_day_percent;
    }

    public void setLux_day_percent(int lux_day_percent) {
        this.lux_day_percent = lux_day_percent;
    }

    public String getLux_day_suggest() {
        return lux_day_suggest;
    }

    public void setLux_day_suggest(String lux_day_suggest) {
        this.lux_day_suggest = lux_day_suggest;
    }

    public int getStep_count_value() {
        return step_count_value;
    }

    public void setStep_count_value(int step_count_value) {
        this.step_count_value = step_count_value;
    }

    public int getStep_count_percent() {
        return step_count_percent;
    }

    public void setStep_count_percent(int step_count_percent) {
        this.step_count_percent = step_count_percent;
    }

    public String getStep_count_suggest() {
        return step_count_suggest;
    }

    public void setStep_count_suggest(String step_count_suggest) {
        this.step_count_suggest = step_count_suggest;
    }

    public int getBad_posture_value() {
        return bad_posture_value;
    }

    public void setBad_posture_value(int bad_posture_value) {
        this.bad_posture_value = bad_posture_value;
    }

    public int getBad_posture_percent() {
        return bad_posture_percent;
    }

    public void setBad_posture_percent(int bad_posture_percent) {
        this.bad_posture_percent = bad_posture_percent;
    }

    public String getBad_posture_suggest() {
        return bad_posture_suggest;
    }

    public void setBad_posture_suggest(String bad_posture_suggest) {
        this.bad_posture_suggest = bad_posture_suggest;
    }

    public int getNearwork_burden_value() {
        return nearwork_burden_value;
    }

    public void setNearwork_burden_value(int nearwork_burden_value) {
        this.nearwork_burden_value = nearwork_burden_value;
    }

    public int getNearwork_burden_percent() {
        return nearwork_burden_percent;
    }

    public void setNearwork_burden_percent(int nearwork_burden_percent) {
        this.nearwork_burden_percent = nearwork_burden_percent;
    }

    public String getNearwork_burden_suggest() {
        return nearwork_burden_suggest;
    }

    public void setNearwork_burden_suggest(String nearwork_burden_suggest) {
        this.nearwork_burden_suggest = nearwork_burden_suggest;
    }

    public int getNearwork_value() {
        return nearwork_value;
    }

    public void setNearwork_value(int nearwork_value) {
        this.nearwork_value = nearwork_value;
    }

    public int getNearwork_percent() {
        return nearwork_percent;
    }

    public void setNearwork_percent(int nearwork_percent) {
        this.nearwork_percent = nearwork_percent;
    }

    public String getNearwork_suggest() {
        return nearwork_suggest;
    }

    public void setNearwork_suggest(String nearwork_suggest) {
        this.nearwork_suggest = nearwork_suggest;
    }

    //将获取到的json数据转化为视力健康数据模型
    public static IndexHealthData fromJsonObjectToIndexHealthData(JSONObject jsonObject){
        // Created before the null check so a null input still yields a usable instance holding
        // only the field defaults; the method never returns null.
        IndexHealthData indexHealthData = new IndexHealthData();
        if (jsonObject != null){
            // optInt returns the given 0 when the key is missing or its value cannot be read as a
            // number, while a numeric string such as "85" is coerced to 85 by org.json.
            indexHealthData.setHealth_index(jsonObject.optInt("health_index",0));
            indexHealthData.setWear_time(jsonObject.optInt("wear_time",0));
            indexHealthData.setBad_posture_times(jsonObject.optInt("bad_posture_times",0));
            indexHealthData.setNearwork_burden_day(jsonObject.optInt("nearwork_burden_day",0));
            indexHealthData.setNearwork_day(jsonObject.optInt("nearwork_day",0));
            indexHealthData.setOut_time(jsonObject.optInt("out_time",0));
            indexHealthData.setOut_time_lux(jsonObject.optInt("out_time_lux",0));
            indexHealthData.setStep_count(jsonObject.optInt("step_count",0));
            indexHealthData.setNearwork_burden_day_percent(jsonObject.optInt("nearwork_burden_day_percent",0));
            indexHealthData.setOut_time_lux_percent(jsonObject.optInt("out_time_lux_percent",0));

            // Each absent index key leaves its score at 0, the same as an explicit zero from the
            // server.
            indexHealthData.setOut_time_index(jsonObject.optInt("out_time_index",0));
            indexHealthData.setLux_day_index(jsonObject.optInt("lux_day_index",0));
            indexHealthData.setNearwork_day_index(jsonObject.optInt("nearwork_day_index",0));
            indexHealthData.setNearwork_burden_day_index(jsonObject.optInt("nearwork_burden_day_index",0));
            indexHealthData.setBad_posture_day_index(jsonObject.optInt("bad_posture_day_index",0));
            indexHealthData.setStep_count_index(jsonObject.optInt("step_count_index",0));

            // No fallback is passed here, but the one-argument optInt also returns 0 for a missing
            // key, so a missing ranking behaves like the other fields.
            indexHealthData.setUser_ranking(jsonObject.optInt("user_ranking"));

            // optString with an empty fallback keeps these texts non-null when the keys are
            // absent.
            indexHealthData.setIntro(jsonObject.optString("intro",""));
            indexHealthData.setSuggest(jsonObject.optString("suggest",""));

            //解析出的6个JSONObject数据
            JSONObject out_time_data = jsonObject.optJSONObject("out_time_data");
            // optJSONObject returns null when a key is absent or is not an object. Such an object
            // is replaced by an empty one below, so its fields keep their defaults.
            JSONObject lux_data = jsonObject.optJSONObject("lux_data");
            JSONObject step_count_data = jsonObject.optJSONObject("step_count_data");
            JSONObject bad_posture_data = jsonObject.optJSONObject("bad_posture_data");
            JSONObject nearwork_burden_data = jsonObject.optJSONObject("nearwork_burden_data");
            JSONObject nearwork_data = jsonObject.optJSONObject("nearwork_data");
            // These substitutions must run before the reads below, which call opt methods directly
            // on the six objects with no further null checks.
            if (out_time_data == null) out_time_data = new JSONObject();
            if (lux_data == null) lux_data = new JSONObject();
            if (step_count_data == null) step_count_data = new JSONObject();
            if (bad_posture_data == null) bad_posture_data = new JSONObject();
            if (nearwork_burden_data == null) nearwork_burden_data = new JSONObject();
            if (nearwork_data == null) nearwork_data = new JSONObject();

            // The nested out_time key fills out_time_value, a separate field from the top-level
            // out_time read earlier, so the two can hold different numbers.
            indexHealthData.setOut_time_value(out_time_data.optInt("out_time",0));
            indexHealthData.setOut_time_percent(out_time_data.optInt("out_time_percent",0));
            indexHealthData.setOut_time_suggest(out_time_data.optString("out_time_suggest",""));

            // Taken from the top-level out_time_lux key rather than from lux_data, so right after
            // parsing it equals the out_time_lux field; lux_data supplies only the percent and
            // suggestion.
            indexHealthData.setLux_day_value(jsonObject.optInt("out_time_lux",0));
            indexHealthData.setLux_day_percent(lux_data.optInt("lux_day_percent",0));
            indexHealthData.setLux_day_suggest(lux_data.optString("lux_day_suggest",""));

            // All three step fields come from step_count_data, whose keys share the step_count
            // stem with the fields.
            indexHealthData.setStep_count_value(step_count_data.optInt("step_count",0));
            indexHealthData.setStep_count_percent(step_count_data.optInt("step_count_percent",0));
            indexHealthData.setStep_count_suggest(step_count_data.optString("step_count_suggest",""));

            // Keys inside bad_posture_data carry a bad_posture_times prefix, e.g.
            // bad_posture_times_percent fills bad_posture_percent.
            indexHealthData.setBad_posture_value(bad_posture_data.optInt("bad_posture_times",0));
            indexHealthData.setBad_posture_percent(bad_posture_data.optInt("bad_posture_times_percent",0));
            indexHealthData.setBad_posture_suggest(bad_posture_data.optString("bad_posture_times_suggest",""));

            // Reads nearwork_burden_day from the nested object; the top-level key of the same name
            // was stored earlier in a different field.
            indexHealthData.setNearwork_burden_value(nearwork_burden_data.optInt("nearwork_burden_day",0));
            indexHealthData.setNearwork_burden_percent(nearwork_burden_data.optInt("nearwork_burden_percent",0));
            indexHealthData.setNearwork_burden_suggest(nearwork_burden_data.optString("nearwork_burden_suggest",""));

            // The nested total key is nearwork_total, not nearwork, while percent and suggestion
            // follow the nearwork_ pattern.
            indexHealthData.setNearwork_value(nearwork_data.optInt("nearwork_total",0));
            indexHealthData.setNearwork_percent(nearwork_data.optInt("nearwork_percent",0));
            indexHealthData.setNearwork_suggest(nearwork_data.optString("nearwork_suggest",""));
        }
        // Returned whether or not the input was null, so each call hands back a fresh instance
        // that the caller owns.
        return indexHealthData;
    }
}
