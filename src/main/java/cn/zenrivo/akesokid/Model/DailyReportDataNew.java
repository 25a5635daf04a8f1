/*
 * Holds one day's report as plain mutable fields, grouped by the section comments into title, eye,
 * accommodation, outdoor and protection values, with a few JSONArray series and two timestamp
 * strings. Every field starts at a sentinel value: -1 for ints, an empty JSONArray, or "". The
 * static fromObjectToDailyReportData creates a fresh instance, calls each setter with the value
 * stored under the matching JSON key, and returns it. It overwrites every field except code, so
 * after parsing a missing key shows up as 0, null or "" rather than as the starting sentinel.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are package-private, so classes in the same package can read and write them directly
 * without going through the setters.
 */
public class DailyReportDataNew
{
	//TITLE PART
	int id = -1;
	int user_id = -1;
	int current_health_index = -1;
	int continuation = -1;
	/**
	 * The factory replaces this array outright. If the JSON lacks the key or holds something other
	 * than an array there, optJSONArray gives null, so readers should check for null before
	 * iterating.
	 */
	JSONArray past_7_days_health_indexes = new JSONArray();
	//EYE PART
	int eye_time = -1;
	/**
	 * sum_lux and lux_sum (in the outdoor section) are separate fields filled from separate JSON
	 * keys, "sum_lux" and "lux_sum"; neither is computed from the other.
	 */
	int sum_lux = -1;
	int high_strength_eye_time = -1;
	int max_eye_continuation_time = -1;
	int eye_continuation_time = -1;
	int bad_eye_posture_percent = -1;
	int bad_eye_posture_time = -1;
	//ACCOMMODATION PART
	int accommodation = -1;
	int high_accommodation_time = -1;
	int medium_accommodation_time = -1;
	int low_accommodation_time = -1;
	int accommodation_avg = -1;
	/**
	 * Like the other JSONArray fields, this can be null after parsing if "accommodation_today" is
	 * missing from the JSON.
	 */
	JSONArray accommodation_today = new JSONArray();
	//OUTDOOR PART
	int outdoor_time = -1;
	int indoor_time = -1;
	int step_count = -1;
	int calorie = -1;
	int mileage = -1;
	int lux_sum = -1;
	JSONArray lux_today = new JSONArray();
	JSONArray past_7_days_lux = new JSONArray();
	int low_lux_time = -1;
	int avg_lux = -1;
	int relax_time = -1;
	JSONArray using_glass_time = new JSONArray();
	int fatigue_index = -1;
	//protect part
	int high_eye_payload_time = -1;
	String created_at = "";
	String updated_at = "";
	/**
	 * The factory never sets code, so a parsed instance keeps -1 here unless setCode is called
	 * afterwards.
	 */
	int code = -1;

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
	 * Returns the stored JSONArray itself, so changes a caller makes to it are seen by this object
	 * too; the same holds for the other JSONArray getters.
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
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}


	/**
	 * Reads every field except code from jsonObject. Missing or mistyped keys never throw, because
	 * only the opt* accessors are used and each falls back to a default instead. jsonObject itself
	 * must not be null, or the first call throws NullPointerException.
	 */
	public static DailyReportDataNew fromObjectToDailyReportData(JSONObject jsonObject)
	{
		DailyReportDataNew drdn = new DailyReportDataNew();
		// A fallback of 0 is what plain optInt returns anyway, so a report with no id gets 0, not
		// the -1 the field started with.
		drdn.setId(jsonObject.optInt("id", 0));
		// optInt returns 0 when the key is absent or its value cannot be read as a number, and it
		// truncates decimals: a value of 12.9 under "user_id" yields 12. The same applies to every
		// int read below.
		drdn.setUser_id(jsonObject.optInt("user_id"));
		drdn.setCurrent_health_index(jsonObject.optInt("current_health_index"));
		drdn.setContinuation(jsonObject.optInt("continuation"));
		// optJSONArray yields null, not an empty array, when the key is missing or is not an
		// array, so the empty default from the field initializer is replaced by null in that case.
		drdn.setPast_7_days_health_indexes(jsonObject.optJSONArray("past_7_days_health_indexes"));
		drdn.setEye_time(jsonObject.optInt("eye_time"));
		drdn.setSum_lux(jsonObject.optInt("sum_lux"));
		drdn.setHigh_strength_eye_time(jsonObject.optInt("high_strength_eye_time"));
		drdn.setMax_eye_continuation_time(jsonObject.optInt("max_eye_continuation_time"));
		drdn.setEye_continuation_time(jsonObject.optInt("eye_continuation_time"));
		drdn.setBad_eye_posture_percent(jsonObject.optInt("bad_eye_posture_percent"));
		drdn.setBad_eye_posture_time(jsonObject.optInt("bad_eye_posture_time"));
		drdn.setAccommodation(jsonObject.optInt("accommodation"));
		drdn.setHigh_accommodation_time(jsonObject.optInt("high_accommodation_time"));
		drdn.setMedium_accommodation_time(jsonObject.optInt("medium_accommodation_time"));
		drdn.setLow_accommodation_time(jsonObject.optInt("low_accommodation_time"));
		drdn.setAccommodation_avg(jsonObject.optInt("accommodation_avg"));
		drdn.setAccommodation_today(jsonObject.optJSONArray("accommodation_today"));
		drdn.setOutdoor_time(jsonObject.optInt("outdoor_time"));
		drdn.setIndoor_time(jsonObject.optInt("indoor_time"));
		drdn.setStep_count(jsonObject.optInt("step_count"));
		drdn.setCalorie(jsonObject.optInt("calorie"));
		drdn.setMileage(jsonObject.optInt("mileage"));
		drdn.setLux_sum(jsonObject.optInt("lux_sum"));
		drdn.setLux_today(jsonObject.optJSONArray("lux_today"));
		drdn.setPast_7_days_lux(jsonObject.optJSONArray("past_7_days_lux"));
		drdn.setLow_lux_time(jsonObject.optInt("low_lux_time"));
		drdn.setAvg_lux(jsonObject.optInt("avg_lux"));
		drdn.setRelax_time(jsonObject.optInt("relax_time"));
		// The JSON key differs from the field name here: the array under
		// "past_7_days_using_glass_time" is stored as using_glass_time.
		drdn.setUsing_glass_time(jsonObject.optJSONArray("past_7_days_using_glass_time"));
		drdn.setFatigue_index(jsonObject.optInt("fatigue_index"));
		drdn.setHigh_eye_payload_time(jsonObject.optInt("high_eye_payload_time"));
		// optString gives "" when the key is absent, which matches the field's starting value, so
		// created_at and updated_at are not left null by a missing key.
		drdn.setCreated_at(jsonObject.optString("created_at"));
		drdn.setUpdated_at(jsonObject.optString("updated_at"));
		return drdn;
	}
}
