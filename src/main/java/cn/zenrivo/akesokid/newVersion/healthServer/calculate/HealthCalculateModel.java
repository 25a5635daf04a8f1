/*
 * Holds the four option arrays parsed from the options response's "data" object. The activity and
 * adapter index these arrays with the selections in intArray. age_start_options is read as plain
 * strings. The other three are read as objects, whose "key" is shown to the user and whose "value"
 * is passed to the result screen.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthCalculateModel {
	JSONArray age_start_options ; 
	JSONArray re_options ; 
	JSONArray ctrl_type_options ;
	JSONArray health_data_options ;
	public JSONArray getAge_start_options() {
		return age_start_options;
	}
	public void setAge_start_options(JSONArray age_start_options) {
		this.age_start_options = age_start_options;
	}
	public JSONArray getRe_options() {
		return re_options;
	}
	public void setRe_options(JSONArray re_options) {
		this.re_options = re_options;
	}
	public JSONArray getCtrl_type_options() {
		return ctrl_type_options;
	}
	public void setCtrl_type_options(JSONArray ctrl_type_options) {
		this.ctrl_type_options = ctrl_type_options;
	}
	public JSONArray getHealth_data_options() {
		return health_data_options;
	}
	public void setHealth_data_options(JSONArray health_data_options) {
		this.health_data_options = health_data_options;
	}
	/**
	 * optJSONArray returns null for a missing or non-array entry, so any getter here can return
	 * null. json itself must be non-null.
	 */
	public static final HealthCalculateModel fromJsonToHealthCalculateModel(JSONObject json){
		HealthCalculateModel model = new HealthCalculateModel(); 
		model.setAge_start_options(json.optJSONArray("age_start_options"));
		model.setRe_options(json.optJSONArray("re_options"));
		model.setCtrl_type_options(json.optJSONArray("ctrl_type_options"));
		model.setHealth_data_options(json.optJSONArray("health_data_options"));
		return model;
	}
}
