/*
 * Carries one forecast result parsed from the server's data object: five per-age JSON arrays and
 * an integer rate, normally filled by the static factory rather than the setters. The result
 * activity reads no_ctrl_data and ctrl_zenrivo_data for its texts, passes four of the arrays to a
 * line chart, and shows ctrl_rate as a percentage; ctrl_data_section is parsed but not read there.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate.result;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculateResultModel {
    /**
     * The activity shows index 1 after its next-year label and the last index after its closing
     * label, so the array is read as one value per year from the start age.
     */
    private JSONArray no_ctrl_data;

    private JSONArray ctrl_data_default;

    private JSONArray ctrl_data_section;

    /**
     * Read the same way as no_ctrl_data, for the second forecast line and the third text block.
     */
    private JSONArray ctrl_zenrivo_data;

    /**
     * Drawn as the chart's upper line, while ctrl_data_default is drawn as the lower one.
     */
    private JSONArray ctrl_data_default_top;

    /**
     * Displayed with a percent sign appended, for example 35 becomes "35%".
     */
    private int ctrl_rate;

    public JSONArray getNo_ctrl_data() {
        return no_ctrl_data;
    }

    public void setNo_ctrl_data(JSONArray no_ctrl_data) {
        this.no_ctrl_data = no_ctrl_data;
    }

    public JSONArray getCtrl_data_default() {
        return ctrl_data_default;
    }

    public void setCtrl_data_default(JSONArray ctrl_data_default) {
        this.ctrl_data_default = ctrl_data_default;
    }

    public JSONArray getCtrl_data_section() {
        return ctrl_data_section;
    }

    public void setCtrl_data_section(JSONArray ctrl_data_section) {
        this.ctrl_data_section = ctrl_data_section;
    }

    public JSONArray getCtrl_zenrivo_data() {
        return ctrl_zenrivo_data;
    }

    public void setCtrl_zenrivo_data(JSONArray ctrl_zenrivo_data) {
        this.ctrl_zenrivo_data = ctrl_zenrivo_data;
    }

    public int getCtrl_rate() {
        return ctrl_rate;
    }

    public void setCtrl_rate(int ctrl_rate) {
        this.ctrl_rate = ctrl_rate;
    }

    public JSONArray getCtrl_data_default_top() {
        return ctrl_data_default_top;
    }

    public void setCtrl_data_default_top(JSONArray ctrl_data_default_top) {
        this.ctrl_data_default_top = ctrl_data_default_top;
    }

    /**
     * Keys missing from the response leave the matching array null and ctrl_rate at 0. The
     * activity reads no_ctrl_data and ctrl_zenrivo_data without a null check, so the server must
     * send both.
     */
    public static CalculateResultModel fromObjectToCalculateResultModel(JSONObject object){
        CalculateResultModel model = new CalculateResultModel();
        model.setNo_ctrl_data(object.optJSONArray("no_ctrl_data"));
        model.setCtrl_data_default(object.optJSONArray("ctrl_data_default"));
        model.setCtrl_data_section(object.optJSONArray("ctrl_data_section"));
        model.setCtrl_zenrivo_data(object.optJSONArray("ctrl_zenrivo_data"));
        model.setCtrl_data_default_top(object.optJSONArray("ctrl_data_default_top"));
        model.setCtrl_rate(object.optInt("ctrl_rate"));
        return model;
    }
}
