/*
 * Posts a child's illness details to that child's ill-conditions endpoint with the app's token.
 * The constructor guarantees a non-null bean, doInBackground copies five of its values into a JSON
 * body, and the bean's child id fills the path. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostChildIll extends AsyncTask<String, Integer, JSONObject> {
    private SendMessageBean sMBean;

    public PostChildIll(SendMessageBean sMBean) {
        // Starting from a fresh bean means a null argument still leaves sMBean usable, so the
        // getters below are never called on null.
        this.sMBean = new SendMessageBean();
        if (sMBean != null) {
            this.sMBean = sMBean;
        }
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ill_history", sMBean.getIllHistoryKey()
            );
            jsonObject.put("is_go_hospital", sMBean.getIsGoHospital()
            );
            jsonObject.put("is_buy_medicine", sMBean.getIsBuyMedicine()
            );
            jsonObject.put("help_explain", sMBean.getHelpExplain()
            );
            jsonObject.put("ill_start_at", sMBean.getIllStartAt()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.eyecare.example/api/v4/children/xxx/child_ill_conditions";
        // getChildId must be non-null, because String.replace throws NullPointerException for a
        // null replacement; child "7" gives .../children/7/child_ill_conditions.
        url = url.replace("xxx", sMBean.getChildId());
        System.out.println(url);
        JSONObject originJson = Util.makePostRequestWithToken(jsonObject.toString(), url, ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
