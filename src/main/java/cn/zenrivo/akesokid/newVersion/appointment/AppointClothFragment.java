/*
 * Loads one organization with GetMerchantDetail, using the int argument "doctorId". When the reply
 * has status 200 and the fragment is still added, it fills in the name, title, phone, address and
 * avatar. The booking button reports to the fragment and request code set through
 * setTargetFragment. So whoever opens this page must set both the arguments and a target first.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.GetMerchantDetail;

import org.json.JSONObject;

/**
 * 机构详情页: the organization of argument "doctorId" with its contact details. "立即预约" tells
 * the target fragment go_type 1 (open the booking form) and leaves the page.
 */
public class AppointClothFragment extends Fragment implements View.OnClickListener {
    private View myView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appoint_cloth, null);
        ((TextView) myView.findViewById(R.id.tv_title)).setText(R.string.appoint_cloth_title);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_cloth_appoint).setOnClickListener(this);
        // The arguments must be set before the view is made; a missing "doctorId" reads as 0.
        new GetMerchantDetail(getArguments().getInt("doctorId")) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // isAdded guards getString and getActivity, which need an attached fragment if the
                // reply arrives after the page has left. "data" is used unchecked, so a 200 reply
                // must carry it.
                if (result.optInt("status") == 200 && isAdded()) {
                    JSONObject data = result.optJSONObject("data");
                    ((TextView) myView.findViewById(R.id.tv_cloth_name)).setText(data.optString("name"));
                    ((TextView) myView.findViewById(R.id.tv_cloth_title)).setText(data.optString("title"));
                    ((TextView) myView.findViewById(R.id.tv_cloth_phone)).setText(getString(R.string.appoint_cloth_phone) + data.optString("phone"));
                    ((TextView) myView.findViewById(R.id.tv_cloth_address)).setText(getString(R.string.appoint_cloth_address)
                            + data.optString("province") + data.optString("city") + data.optString("district") + data.optString("street"));
                    JSONObject avatar = data.optJSONObject("avatar");
                    // Without an "avatar" object, the image view keeps its layout default.
                    if (avatar != null) {
                        ImageUtil.load(getActivity(), avatar.optString("url"), (ImageView) myView.findViewById(R.id.iv_cloth_avatar));
                    }
                }
            }
        }.execute();
        return myView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back leaves the page without telling the target anything.
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_cloth_appoint:
                // Popped first: the target adds the booking form, which must stay on top.
                getFragmentManager().popBackStack();
                Intent intent = new Intent();
                intent.putExtra("go_type", 1);
                // The target's onActivityResult is called directly, not through the activity, so
                // the target fragment must not be null.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;
        }
    }
}
