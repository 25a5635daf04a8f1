/*
 * Holds six JSONArrays read from one JSONObject: ids, test dates, and corrected and naked values
 * for each eye. The fields have no initializers, so each is null until set. fromJsonToEyeRecord
 * fills all six through the setters.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class EyeRecord {
	
	JSONArray idArray;
	JSONArray correctedOdArray;//验光右眼度数
	JSONArray correctedOsArray;//验光左眼度数
	JSONArray neckOdArray;//裸眼右眼
	JSONArray neckOsArray;//裸眼左眼
	JSONArray dateArray;

	public JSONArray getIdArray() {
		return idArray;
	}
	public void setIdArray(JSONArray idArray) {
		this.idArray = idArray;
	}
	public JSONArray getNeckOdArray() {
		return neckOdArray;
	}
	public void setNeckOdArray(JSONArray neckOdArray) {
		this.neckOdArray = neckOdArray;
	}
	public JSONArray getNeckOsArray() {
		return neckOsArray;
	}
	public void setNeckOsArray(JSONArray neckOsArray) {
		this.neckOsArray = neckOsArray;
	}
	public JSONArray getCorrectedOdArray() {
		return correctedOdArray;
	}
	public void setCorrectedOdArray(JSONArray correctedOdArray) {
		this.correctedOdArray = correctedOdArray;
	}
	public JSONArray getCorrectedOsArray() {
		return correctedOsArray;
	}
	public void setCorrectedOsArray(JSONArray correctedOsArray) {
		this.correctedOsArray = correctedOsArray;
	}
	public JSONArray getDateArray() {
		return dateArray;
	}
	public void setDateArray(JSONArray dateArray) {
		this.dateArray = dateArray;
	}

	/**
	 * Each optJSONArray call yields null when its key is absent or is not an array, so any of the
	 * six getters can return null after parsing. The method itself never throws on missing keys.
	 */
	public final static EyeRecord fromJsonToEyeRecord(JSONObject jsonObject)
	{
		EyeRecord eyeRecord = new EyeRecord();
		eyeRecord.setDateArray(jsonObject.optJSONArray("test_date"));
		eyeRecord.setCorrectedOdArray(jsonObject.optJSONArray("corrected_od"));
		eyeRecord.setCorrectedOsArray(jsonObject.optJSONArray("corrected_os"));
		eyeRecord.setIdArray(jsonObject.optJSONArray("id"));
		// The "naked_od" and "naked_os" arrays are stored in neckOdArray and neckOsArray.
		eyeRecord.setNeckOdArray(jsonObject.optJSONArray("naked_od"));
		eyeRecord.setNeckOsArray(jsonObject.optJSONArray("naked_os"));
		return eyeRecord;
	}
}
