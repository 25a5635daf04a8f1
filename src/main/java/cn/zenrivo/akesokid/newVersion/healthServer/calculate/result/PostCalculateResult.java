/*
 * Posts a calculation selector to the server on a background thread: the four constructor strings
 * are wrapped as {"selector": {...}} and sent as the request body. A null response becomes an
 * empty JSON object, so an overriding onPostExecute receives a non-null object.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate.result;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCalculateResult extends AsyncTask<String, Integer, JSONObject> {
    private String age_start;

    private String re;

    private String ctrl_type;

    private String ctrl;

    public PostCalculateResult(String age_start, String re, String ctrl_type, String ctrl) {
        this.age_start=age_start;
        this.ctrl=ctrl;
        this.ctrl_type=ctrl_type;
        this.re=re;
    }

    /**
     * Set inside doInBackground and read right after it to build the request body.
     */
    private JSONObject json;

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            JSONObject object = new JSONObject();
            // A null constructor value leaves its key out, because put with a null value removes
            // the mapping.
            object.put("age_start", age_start);
            object.put("ctrl", ctrl);
            object.put("ctrl_type", ctrl_type);
            object.put("re", re);
            json = new JSONObject();
            json.put("selector", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text of the wrapped selector, sent to the calculate_result
        // endpoint.
        JSONObject resultJson = Util.makePostRequest(json.toString(), "https://www.kidcare.example/api/v4/users/calculate_result","");
        if (resultJson != null) {
            return resultJson;
        } else {
            return new JSONObject();
        }
    }
}
