package cn.zenrivo.akesokid.constant.androidpicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AddressPicker;
import cn.zenrivo.akesokid.constant.androidpicker.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 加载省市县数据
 *
 * Reads the province > city > county list from the city.json asset in the background, with a
 * progress dialog meanwhile. The result is empty when the asset can't be read or parsed. The
 * execute arguments (the default province, city and county) are not used here: the callers
 * preselect them on the picker.
 */
public class AddressInitTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {
    public static final String ADDRESS_ASSET = "city.json";
    private Activity activity;
    private ProgressDialog dialog;

    public AddressInitTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, activity.getString(R.string.picker_address_loading), true, false);
    }

    @Override
    protected ArrayList<AddressPicker.Province> doInBackground(String... params) {
        String json = AssetsUtils.readText(activity, ADDRESS_ASSET);
        try {
            ArrayList<AddressPicker.Province> provinces = new Gson().fromJson(json,
                    new TypeToken<ArrayList<AddressPicker.Province>>() {
                    }.getType());
            if (provinces != null) {
                return provinces;
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(ArrayList<AddressPicker.Province> result) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
