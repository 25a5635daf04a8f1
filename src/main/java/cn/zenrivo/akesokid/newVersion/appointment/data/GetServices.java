/*
 * Fetches the service project list with the user's token on the AsyncTask worker thread; the
 * params are ignored.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 服务项目列表, data[]{alias, name}
 */
public class GetServices extends AsyncTask<String, Integer, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = Util.makeGetRequest(Configurations.GET_SERVICES, ZenrivoKidsApplication.getToken());
        // A null reply becomes an empty JSONObject, so the result handed on is never null.
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
