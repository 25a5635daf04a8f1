package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetAllMerchant extends AsyncTask<String,Integer,JSONObject> {
    int id,page;
    String type;

    /**
     * Accepted values for the type argument.
     */
    public static final String Doctor = "person";
    public static final String Organization = "organization";
    public GetAllMerchant(int id, int child_id,int page, String type) {
        this.id = id;
        this.page = page;
        this.type = type;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // The user id is placed in the path. "merchants" contains no "id", so only the placeholder
        // changes; the page and type go in the query.
        String url="https://www.visioncare.example/api/v3/users/id/merchants".replace("id",""+id)+"?page="+page+"&type="+type;
        JSONObject jsonObject=Util.makeGetRequest(url,ZenrivoKidsApplication.getToken());
        if (jsonObject!=null){
            return jsonObject;
        }
        // A null response becomes an empty object.
        return new JSONObject();
    }
}
