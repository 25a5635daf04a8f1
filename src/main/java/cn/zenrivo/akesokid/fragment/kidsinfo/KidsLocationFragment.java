/*
 * Last step of a child-profile form. It copies values that earlier steps stored as extras on the
 * host activity's intent into a JSON object, and lets the user pick a province, city and county.
 * On "next" it posts the record with the app token. After a successful create it stores the
 * returned child as current and uploads a pending avatar file, if one is named in shared
 * preferences. Every successful path then opens ActiveActivity with the creation response and
 * finishes the host activity. A location must be picked first, and each step runs in an async
 * task's onPostExecute callback.
 */
package cn.zenrivo.akesokid.fragment.kidsinfo;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.constant.AvatarImageUtil;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.FileTool;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.androidpicker.AddressInitTask;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AddressPicker;
import cn.zenrivo.akesokid.thread.PostChildrenUser;
import cn.zenrivo.akesokid.thread.PutAvatar;

import java.util.ArrayList;

import org.json.JSONObject;

public class KidsLocationFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{
    View myView;
    ImageView iv_avatar;
    TextView tv_next;
    TextView tv_location;
    JSONObject object;
    /**
     * Space-joined "province city county" from the last pick; empty until the user picks, and
     * split back into three names when the picker reopens.
     */
    String location = "";
    /**
     * Area id of the picked county; while it is empty, the next button refuses to post.
     */
    String locationId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_kidsinfo_location,null);
        // Returning true from onTouch consumes every touch on the root view, so touches are not
        // passed on to views behind this fragment.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }



    private void initView() {
        try {
            Intent intent = getActivity().getIntent();
            // The request object is rebuilt whenever the view is created; "location" is added only
            // at click time from locationId.
            object = new JSONObject();
            object.put("name", intent.getStringExtra("name"));
            object.put("gender", intent.getStringExtra("gender"));
            object.put("birthday", intent.getStringExtra("birthday"));
            // Integer extras that were never set read as 0 here instead of failing.
            object.put("height", intent.getIntExtra("height",0));
            object.put("weight",intent.getIntExtra("weight",0));
            object.put("father_od",intent.getIntExtra("father_od",0));
            object.put("father_os",intent.getIntExtra("father_os",0));
            object.put("mother_od",intent.getIntExtra("mother_od",0));
            object.put("mother_os",intent.getIntExtra("mother_os",0));

        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_avatar = (ImageView)myView.findViewById(R.id.iv_avatar);
        tv_next = (TextView)myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_location = (TextView)myView.findViewById(R.id.tv_location);
        myView.findViewById(R.id.rl_location).setOnClickListener(this);

        // The gender extra must already be on the intent; any value other than "female" shows the
        // male icon.
        if(getActivity().getIntent().getStringExtra("gender").equals("female")) {
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_female));
        } else {
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_male));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                try {
                    // With no pick, a toast is shown and break leaves the switch before anything
                    // is posted.
                    if(locationId.equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.please_choose_the_residence), Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        object.put("location",locationId);
                    }
                    // This progress dialog stays up for the request; each branch of the callback
                    // dismisses it.
                    ModuleDialog.getInstance().show(getActivity(),"",getString(R.string.creating_the_child_file));
                    // The profile is sent nested under a "user" key.
                    new PostChildrenUser(new JSONObject().put("user", object),ZenrivoKidsApplication.getToken()){
                        @Override
                        protected void onPostExecute(final JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);

                            // Any code below 300 counts as success. A response without a "code"
                            // is read as 300, so it takes the failure branch.
                            if(jsonObject.optInt("code", 300) < 300) {
                                Log.e("ob", jsonObject.toString());
                                ModuleDialog.getInstance().dismiss();
                                // data.user from the response becomes the app's current child, and
                                // its id is then saved as last_child_id.
                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(jsonObject.optJSONObject("data").optJSONObject("user")));
                                ZenrivoKidsApplication.getSharedPreferences().edit().putInt("last_child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId()).apply();
                                Toast.makeText(getActivity(),getString(R.string.data_add_success),Toast.LENGTH_SHORT).show();
                                // A second dialog covers the avatar upload; the no-avatar branch
                                // below dismisses it at once.
                                ModuleDialog.getInstance().show(getActivity(),"", getString(R.string.uploading_avatar));
                                final String fileName = ZenrivoKidsApplication.getSharedPreferences().getString("avatarBitmapName","");
                                // An empty name means no avatar is waiting, so the flow goes
                                // straight to ActiveActivity.
                                if(fileName.equals("")){
                                    ModuleDialog.getInstance().dismiss();
                                    ActiveActivity.show(getActivity(), jsonObject, ActiveActivity.BOND_FORM_START);
                                    // Finishing the host activity closes the whole form once the
                                    // child exists.
                                    getActivity().finish();
                                    System.gc();
                                }
                                else{
                                    final JSONObject createResponse = jsonObject;
                                    // The bitmap is read from Configurations.PATH_FILE plus the
                                    // saved name, and the new child's id comes from the create
                                    // response.
                                    new PutAvatar(AvatarImageUtil.getDiskBitmap(Configurations.PATH_FILE+fileName),jsonObject.optJSONObject("data").optJSONObject("user").optInt("id")){
                                        @Override
                                        protected void onPostExecute(JSONObject jsonObject) {
                                            super.onPostExecute(jsonObject);
                                            // Only 200 or 201 counts as an uploaded avatar; a
                                            // missing code reads as 0 and takes the failure
                                            // branch.
                                            if(jsonObject.optInt("code") != 200 && jsonObject.optInt("code") != 201){
                                                Toast.makeText(getActivity(),getString(R.string.avatar_upload_failed),Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                            }else{
                                                // On success the file is deleted and its name
                                                // cleared, so a later creation does not upload it
                                                // again.
                                                FileTool.deleteFile(fileName);
                                                ZenrivoKidsApplication.getSharedPreferences().edit().putString("avatarBitmapName","").apply();
                                                Toast.makeText(getActivity(), getString(R.string.avatar_upload_success),Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                            }
                                            // jsonObject here is the upload response, so the
                                            // creation response is passed on. Both upload outcomes
                                            // open ActiveActivity with type BOND_FORM_START.
                                            ActiveActivity.show(getActivity(), createResponse, ActiveActivity.BOND_FORM_START);
                                            getActivity().finish();
                                            System.gc();
                                        }

                                    }.execute();
                                }

                            } else {
                                // On failure the dialog closes and the user stays on this screen
                                // with the form data intact, so next can be pressed again.
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(getActivity(),getString(R.string.data_add_failed),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } catch(Exception e) {
                    // An exception from building the JSON is only printed, and the click has no
                    // further effect.
                    e.printStackTrace();
                }
                break;
            case R.id.rl_location:
                onAddressPicker();
                break;
        }
    }


    /**
     * Loads the province list in an AddressInitTask, then shows a three-level picker preselected
     * on the current location or on a default.
     */
    public void onAddressPicker() {
        AddressInitTask task = new AddressInitTask(getActivity()) {
            @Override
            protected void onPostExecute(final ArrayList<AddressPicker.Province> result) {
                super.onPostExecute(result);
                // An empty list means the data could not be loaded, so a toast is shown instead of
                // the picker.
                if (result.size()>0) {
                    AddressPicker picker = new AddressPicker(getActivity(), result);
                    picker.setHideCounty(false);
                    // The saved location is split on spaces into exactly three names, matching the
                    // format written when a county is picked.
                    if(location!= null && !location.equals(getString(R.string.not_have))&& !location.equals("")) {
                        picker.setSelectedItem(location.split(" ")[0], location.split(" ")[1], location.split(" ")[2]);
                    }  else {
                        // The default preselection is the same three names that are passed to
                        // task.execute below.
                        picker.setSelectedItem("北京","北京","东城");
                    }
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(String province, String city, String county, int provinceIndex, int cityIndex, int countyIndex) {
                            if (county == null)
                                Toast.makeText(getActivity(), province + city, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getActivity(), province + city + county, Toast.LENGTH_LONG).show();
                            location = province + " " + city + " " + county;
                            tv_location.setText(location);
                            // provinceIndex, cityIndex and countyIndex index the same result list the picker was built
                            // from, so the area id matches the names shown.
                            locationId = result.get(provinceIndex).getCities().get(cityIndex).getCounties().get(countyIndex).getAreaId();
                        }

                        // A pick without a county is ignored, so location and locationId keep
                        // their earlier values.
                        @Override
                        public void onAddressPickedWithoutCounty(String province, String city, int provinceIndex, int cityIndex) {}
                    });
                    picker.show();
                } else {
                    Toast.makeText(getActivity(), "数据初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute("北京", "北京", "东城");
    }

    /**
     * Consumes all touches on the root view; see onCreateView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {return true;}
}
