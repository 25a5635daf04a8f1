/*
 * Lets a parent view and edit one child's profile: name, gender, birthday, height, weight, both
 * parents' eye status, school details and avatar, plus the list of users the child is shared with
 * and the glasses bond. onCreate finds the child whose id matches the child_id extra in the
 * children array held by the application's user info, and copies its values into activity fields.
 * onResume repaints the views from those fields and rebuilds the shared-user rows. Pickers,
 * ChangeNameActivity results and the city picker each overwrite one field. The save button sends
 * every field in one update request, then uploads a cropped avatar if one exists, and finishes
 * with RESULT_OK. For a shared child, every click that goes through onClick is refused with a
 * toast; the back button still closes the screen.
 */
package cn.zenrivo.akesokid.newVersion.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.androidpicker.picker.DatePicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.NumberPicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.OptionPicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.SexPicker;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.fragment.ChangeContentFragment;
import cn.zenrivo.akesokid.location.ModuleLocation;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.CityPicker;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.CityPickerDialogFragment;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.adapter.OnPickListener;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.City;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.HotCity;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.LocatedCity;
import cn.zenrivo.akesokid.newVersion.setting.editShareUser.EditShareUserActivity;
import cn.zenrivo.akesokid.newVersion.setting.shareuser.AddShareActivity;
import cn.zenrivo.akesokid.thread.DeleteBonded;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostUpdataChildrenUser;
import cn.zenrivo.akesokid.thread.PutAvatar;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.OptionsPickerView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 儿童详情页
 */
public class ChildDetailActivity extends Activity implements View.OnClickListener {

    //对齐的数组
    private ArrayList<String> leftList = new ArrayList<>();
    /**
     * Labels for the left-eye (leftList) and right-eye (rightList) columns of the parents' eye
     * picker. A label's position in its list is the id sent to the server, so both lists must keep
     * the order that getEyeId decodes.
     */
    private ArrayList<String> rightList = new ArrayList<>();

    /**
     * One two-column picker is shared by the father and mother rows; selectId tells its callback
     * which parent's fields to write.
     */
    private OptionsPickerView optionsPickerView;

    TextView tv_name, tv_gender, tv_birth, tv_height, tv_weight, tv_bond_num,
            tv_bond, tv_bond_state, tv_save;
    private TextView tv_father_eye, tv_mother_eye, tv_bond_glass;
    ImageView iv_avatar;

    /**
     * Working copies of the child's values that the pickers edit and tv_save sends. birthday keeps
     * the server form with a fixed time suffix, for example "2015-06-01T00:00:00.000+0800", and
     * only the part before "T" is displayed.
     */
    String name = "";
    String avatarUrl = "";
    int height = 0;
    int weight = 0;
    String birthday = "";
    String gender = "";

    /**
     * Set to true by setChange when a birthday or gender is picked.
     */
    boolean isChange = false;

    /**
     * Display text of each parent's eye status, the left-eye (os) label on the first line and the
     * right-eye (od) label on the second. It is built once in onCreate and written to the views in
     * onResume.
     */
    String fatherEyeStr = "";
    String motherEyeStr = "";

    /**
     * Parent eye ids in the range 0 to 3. od values index rightList and os values index leftList.
     * They are set in onCreate from the stored labels, changed by the picker callback and sent on
     * save.
     */
    int father_od = 0;
    int father_os = 0;
    int mother_od = 0;
    int mother_os = 0;
    FragmentManager fm;
    ChangeContentFragment changeContentFragment;
    Calendar calendar;
    /**
     * 0 while the father's eye row is being edited, 1 for the mother's; read by the shared picker
     * callback.
     */
    int selectId = 0;
    /**
     * user is the parsed child and objectUser the raw child JSON, which still holds the "user"
     * key, handed to ActiveActivity. Both are replaced by setUserInfo on every onResume.
     */
    User user;
    /**
     * Decoded bitmap of the last finished crop; non-null means the save flow also uploads an
     * avatar.
     */
    Bitmap avatar;
    JSONObject objectUser;
    View myView;

    /**
     * outputUri is the cache-directory file a pending crop writes into, named by the current time
     * in milliseconds; croppedUri is the last crop result, which onResume prefers over the server
     * avatar.
     */
    Uri outputUri;
    Uri croppedUri;

    private LinearLayout ll_birth;
    private LinearLayout ll_gender;
    private LinearLayout ll_name;
    private LinearLayout ll_height;
    private LinearLayout ll_weight;
    private LinearLayout ll_avatar;
    private LinearLayout ll_father_eye;
    private LinearLayout ll_mother_eye;
    private LinearLayout ll_school_place;
    private LinearLayout ll_school_name;
    private LinearLayout ll_school_grade;
    private TextView tv_school_grade;
    private TextView tv_school_name;
    private TextView tv_school_place;
    private LinearLayout ll_kids_share;

    /**
     * Shared users of the current child, reassigned in onResume; row click listeners read it by
     * the row's tag index.
     */
    private JSONArray array;
    private String school;
    private String school_address;
    private String school_class;

    private LocationManager locationManager;

    /**
     * Request codes for onActivityResult. They share one switch with Crop's codes,
     * ChangeNameActivity's codes and 500, so each value must stay distinct.
     */
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int CAMERA_CODE = 4;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA = 10;

    private int child_id;

    /**
     * Starts the screen for a result under the caller's REQUEST_CODE. The caller receives
     * RESULT_OK after a successful save, or from getMeInfo after an unbind when the refreshed
     * children include the app's current child.
     */
    public static void show(Activity activity, int REQUEST_CODE, int id) {
        Intent intent = new Intent(activity, ChildDetailActivity.class);
        intent.putExtra("child_id", id);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kids_details);
        // Used only to check whether the GPS provider is enabled before locating for the city
        // picker.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // When no child_id extra is present, the id of the app's current child is used as the
        // default.
        if (getIntent()!=null){
            child_id = getIntent().getIntExtra("child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId());
        }else {
            child_id = ZenrivoKidsApplication.getApp().getChildInfo().getId();
        }

        // Linear search of the application's children by user.id. A match is required, because the
        // lines below read user without a null check.
        for (int i = 0;i< ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length();i++){
            if (child_id == ZenrivoKidsApplication.getApp().getUserInfo().getChildren().optJSONObject(i).optJSONObject("user").optInt("id")){
                setUserInfo(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().optJSONObject(i));
                break;
            }
        }
        name = user.getName();
        height = user.getHeight();
        // Empty, null or the literal "null" becomes "". Otherwise the time suffix is added, so
        // "2015-06-01" becomes "2015-06-01T00:00:00.000+0800".
        birthday = (user.getBirthday() == null || user.getBirthday().equals("") || user.getBirthday().equals("null")) ? "" : user.getBirthday() + "T00:00:00.000+0800";
        gender = user.getGender();
        weight = user.getWeight();
        avatarUrl = user.getAvatar();

        fatherEyeStr = user.getFather_os() + "\n" + user.getFather_od();
        motherEyeStr = user.getMother_os() + "\n" + user.getMother_od();

        // Turns the stored labels back into picker ids: od values are looked up among the
        // right-eye labels and os values among the left-eye labels.
        father_od = getEyeId(user.getFather_od(),"right");
        father_os = getEyeId(user.getFather_os(),"left");
        mother_od = getEyeId(user.getMother_od(),"right");
        mother_os = getEyeId(user.getMother_os(),"left");
        school = user.getSchool();
        school_address = user.getSchool_address();
        school_class = user.getSchool_class();

        //左眼
        leftList.add(getString(R.string.left_no));
        // The order of these adds must match the 0 to 3 ids in getEyeId, because the picker's
        // selected index is what gets stored and sent.
        leftList.add(getString(R.string.left_less));
        leftList.add(getString(R.string.left_center));
        leftList.add(getString(R.string.left_more));

        //右眼
        rightList.add(getString(R.string.right_no));
        rightList.add(getString(R.string.right_less));
        rightList.add(getString(R.string.right_center));
        rightList.add(getString(R.string.right_more));


        // Asks for the camera and storage permissions when the screen opens if any one of the
        // three is missing; the outcome only shows a toast.
        if (!checkPermission()) {
            PermissionUtil.request(this, strings, PERMISSION_CAMERA);
        }
        // The views must be bound before the picker is built, since the picker callback writes to
        // tv_father_eye and tv_mother_eye.
        initView();

        initNoLinkOptionsPicker();

    }

    // 获取服务端对应id
    private int getEyeId(String str, String flag){
        if (flag.equals("left")){
            if (str.equals(getString(R.string.left_no))){
                return 0;
            }else if (str.equals(getString(R.string.left_less))){
                return 1;
            }else if (str.equals(getString(R.string.left_center))){
                return 2;
            }
            else if (str.equals(getString(R.string.left_more))){
                return 3;
            }
        }else {
            if (str.equals(getString(R.string.right_no))){
                return 0;
            }else if (str.equals(getString(R.string.right_less))){
                return 1;
            }else if (str.equals(getString(R.string.right_center))){
                return 2;
            }
            else if (str.equals(getString(R.string.right_more))){
                return 3;
            }
        }

        return 0;

    }

    /**
     * Binds every view and sends all row, button and avatar clicks to onClick; the shared-user
     * rows get their own listeners in onResume.
     */
    private void initView(){

        tv_name = findViewById(R.id.tv_name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_birth = findViewById(R.id.tv_birth);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        tv_bond_num = findViewById(R.id.tv_bond_num);
        tv_bond = findViewById(R.id.tv_bond);
        tv_bond_state = findViewById(R.id.tv_bond_state);
        tv_save = findViewById(R.id.tv_save);
        tv_father_eye = findViewById(R.id.tv_father_eye);
        tv_mother_eye = findViewById(R.id.tv_mother_eye);
        tv_bond_glass = findViewById(R.id.tv_bond_glass);
        tv_school_place = findViewById(R.id.tv_school_place);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_school_grade = findViewById(R.id.tv_school_grade);

        // The save button is visible from the start, whether or not anything has been edited.
        tv_save.setVisibility(View.VISIBLE);

        iv_avatar = findViewById(R.id.iv_avatar);

        iv_avatar.setOnClickListener(this);

        ll_birth = findViewById(R.id.ll_birth);
        ll_gender = findViewById(R.id.ll_gender);

        ll_name = findViewById(R.id.ll_name);
        ll_height = findViewById(R.id.ll_height);

        ll_weight = findViewById(R.id.ll_weight);
        ll_avatar = findViewById(R.id.ll_avatar);
        ll_father_eye = findViewById(R.id.ll_father_eye);
        ll_mother_eye = findViewById(R.id.ll_mother_eye);
        ll_school_place = findViewById(R.id.ll_school_place);
        ll_school_name = findViewById(R.id.ll_school_name);
        ll_school_grade = findViewById(R.id.ll_school_grade);
        ll_kids_share = findViewById(R.id.ll_kids_share);

        ll_birth.setOnClickListener(this);
        ll_gender.setOnClickListener(this);

        ll_name.setOnClickListener(this);
        ll_height.setOnClickListener(this);

        ll_weight.setOnClickListener(this);
        ll_avatar.setOnClickListener(this);

        ll_father_eye.setOnClickListener(this);
        ll_mother_eye.setOnClickListener(this);
        ll_school_place.setOnClickListener(this);
        ll_school_name.setOnClickListener(this);
        ll_school_grade.setOnClickListener(this);

        findViewById(R.id.tv_add_share).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_save.setOnClickListener(this);

        tv_bond.setOnClickListener(this);
        tv_bond_glass.setOnClickListener(this);

        // Captured once here and used as the default date when the child has no birthday.
        calendar = Calendar.getInstance();

    }

    @Override
    public void onClick(View v) {
        if (user.isIs_shared()){
            if (v.getId() == R.id.iv_back){
                finish();
            }

            Toast.makeText(this, R.string.not_change_child_information, Toast.LENGTH_SHORT).show();
            return;
        }
        fm = getFragmentManager();
        switch (v.getId()) {
            case R.id.ll_birth:
                onYearMonthDayPicker();
                break;
            case R.id.ll_gender:
                onSexPicker();
                break;
            case R.id.ll_name:
                // Codes ChangeName, ChangeSchoolName and ChangeSchoolGrade come back in
                // onActivityResult with the edited text in "content".
                ChangeNameActivity.show(this, ChangeNameActivity.ChangeName, tv_name.getText().toString());
                break;
            case R.id.tv_add_share:
                // Opens the add-share screen for this child without waiting for a result; the
                // share list is rebuilt from the app's data the next time onResume runs.
                Intent addShareUsersIntent = new Intent(this, AddShareActivity.class);
                addShareUsersIntent.putExtra("child_id", child_id);
                startActivity(addShareUsersIntent);
                break;
            case R.id.ll_school_place:
                // A fixed list of hot cities, rebuilt each time the place picker opens.
                List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京市", "北京", "101010100"));
                hotCities.add(new HotCity("上海市", "上海", "101020100"));
                hotCities.add(new HotCity("广州市", "广东", "101280101"));
                hotCities.add(new HotCity("南京市", "江苏", "101190101"));
                hotCities.add(new HotCity("重庆市", "重庆", "101040100"));
                hotCities.add(new HotCity("苏州市", "江苏", "101190401"));
                hotCities.add(new HotCity("哈尔滨市", "黑龙江", "101050101"));
                hotCities.add(new HotCity("厦门市", "福建", "101230201"));
                hotCities.add(new HotCity("深圳市", "广东", "101280601"));
                // The located city starts as null, so the picker calls onLocate to fill it in.
                CityPicker.from(this)
                        .enableAnimation(true)
                        .setAnimationStyle(R.style.DefaultCityPickerAnimation)
                        .setLocatedCity(null)
                        .setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // The picked city's name is both displayed and stored as
                                // school_address, which the next save sends.
                                tv_school_place.setText(data.getName());
                                school_address = data.getName();
                            }

                            @Override
                            public void onLocate() {
                                // After a 3000 ms delay on this thread's Handler, GPS being
                                // enabled starts a ModuleLocation whose callback reports the city
                                // as a success. Otherwise the picker is told the location failed,
                                // with empty name, province and code.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                                            new ModuleLocation(ChildDetailActivity.this) {
                                                @Override
                                                public void onReceiveLocation(BDLocation bdLocation) {
                                                    CityPicker.from(ChildDetailActivity.this).locateComplete(new LocatedCity(bdLocation.getCity(), bdLocation.getProvince(), bdLocation.getCityCode()), CityPickerDialogFragment.LOCATE_SUCCESS);
                                                }
                                            };
                                        }else {
                                            CityPicker.from(ChildDetailActivity.this).locateComplete(new LocatedCity("", "", ""), CityPickerDialogFragment.LOCATE_FAILURE);
                                        }

                                    }
                                },3000);

                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
                break;
            case R.id.ll_school_name:
                // Starts the text editor with the current school name; the edited text comes back
                // in onActivityResult under ChangeSchoolName.
                ChangeNameActivity.show(this, ChangeNameActivity.ChangeSchoolName, school);
                break;
            case R.id.ll_school_grade:
                ChangeNameActivity.show(this, ChangeNameActivity.ChangeSchoolGrade, school_class);
                break;
            case R.id.ll_height:
                onNumberPicker();
                break;
            case R.id.ll_weight:
                onWeightPicker();
                break;
            case R.id.ll_father_eye:
                // selectId must be set before show so that the shared callback writes the father's
                // fields. The arguments are in column order: left (os) first, then right (od).
                selectId = 0;
                optionsPickerView.setSelectOptions(father_os,father_od);
                optionsPickerView.show();
                break;
            case R.id.ll_mother_eye:
                selectId = 1;
                optionsPickerView.setSelectOptions(mother_os,mother_od);
                optionsPickerView.show();
                break;
            case R.id.tv_bond:
                // 解绑眼镜
                if (user.isHas_device()){
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.confirm_disbond))
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @SuppressLint("StaticFieldLeak")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ModuleDialog.getInstance().show(ChildDetailActivity.this, "", getString(R.string.unbound));
                                    new DeleteBonded(ZenrivoKidsApplication.getToken(), user.getId(), user.getLatest_device_mac()
                                    ) {
                                        @Override
                                        protected void onPostExecute(JSONObject jsonObject) {
                                            super.onPostExecute(jsonObject);
                                            if (jsonObject.optInt("code") < 300 && jsonObject.optInt("status") == 200 ) {
                                                Toast.makeText(ChildDetailActivity.this,getString(R.string.unbundling_success),Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                getMeInfo();
                                                if (user.getId() == ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                                                    EventManager.getInstance().post(Config.Event.EVENT_DISBOND, null);
                                                }
                                            }else {
                                                Toast.makeText(ChildDetailActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                            }
                                        }
                                    }.execute();
                                }
                            })
                            .show();

                }else{
                    // With no device bound, a child other than the current one first becomes the
                    // current child. Its device address, device name and id are stored in
                    // preferences and EVENT_DISBOND is posted. Only then does the bonding screen
                    // open under request code 500.
                    if (user.getId() != ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                        ZenrivoKidsApplication.getApp().setChild(user);
                        ZenrivoKidsApplication.getSharedPreferences().edit()
                                .putString("address", user.getLatest_device_mac())
                                .putString("device_name", "ZenrivoGlass")
                                .putInt("last_child_id", user.getId())
                                .apply();
                        EventManager.getInstance().post(Config.Event.EVENT_DISBOND, null);
                    }
                    ActiveActivity.showForResult(this,objectUser, ActiveActivity.BOND_FORM_CHILD, 500);
                }
                break;
            case R.id.tv_bond_glass:
                // The same switch to this child as in the unbound branch of tv_bond, followed by
                // the glasses bonding screen under request code 500.
                if (user.getId() != ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                    ZenrivoKidsApplication.getApp().setChild(user);
                    ZenrivoKidsApplication.getSharedPreferences().edit()
                            .putString("address", user.getLatest_device_mac())
                            .putString("device_name", "ZenrivoGlass")
                            .putInt("last_child_id", user.getId())
                            .apply();
                    EventManager.getInstance().post(Config.Event.EVENT_DISBOND, null);
                }
                ActiveActivity.showForGlass(this,objectUser, ActiveActivity.BOND_FORM_CHILD, 500);
                break;
            case R.id.ll_avatar:
                showDialog();
                break;
            case R.id.iv_avatar:
                showDialog();
                break;
            case R.id.tv_save: // 保存用户信息
                // Builds the body for one update. The field values are nested under a "user" key,
                // and location is passed through unchanged from the loaded child.
                JSONObject jsonObject = new JSONObject();
                try {
                    ModuleDialog.getInstance().show(this, "", getString(R.string.uploading_data));
                    jsonObject.put("name", name);
                    jsonObject.put("gender", gender);
                    jsonObject.put("birthday", birthday);
                    jsonObject.put("height", height);
                    jsonObject.put("weight", weight);
                    jsonObject.put("location", user.getLocation());
                    jsonObject.put("father_od", father_od);
                    jsonObject.put("father_os", father_os);
                    jsonObject.put("mother_od", mother_od);
                    jsonObject.put("mother_os", mother_os);
                    jsonObject.put("school", school);
                    jsonObject.put("school_address", school_address);
                    jsonObject.put("school_class", school_class);

                    new PostUpdataChildrenUser(new JSONObject().put("user",jsonObject), ZenrivoKidsApplication.getToken(), user.getId()){
                        @Override
                        protected void onPostExecute(JSONObject object) {
                            super.onPostExecute(object);
                            // Only code 200 counts as a successful profile update. On failure the
                            // dialog closes, a toast shows and the screen stays open with the
                            // edits kept.
                            if (object.optInt("code") == 200){
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(ChildDetailActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                                // The avatar is uploaded only after the profile update succeeds.
                                // Code 200 or 201 counts as success, but both outcomes finish with
                                // RESULT_OK, so a failed avatar upload still reports the profile
                                // as saved.
                                if (avatar != null){
                                    ModuleDialog.getInstance().show(ChildDetailActivity.this, "", getString(R.string.uploading_avatar));
                                    new PutAvatar(avatar, user.getId()) {
                                        @Override
                                        protected void onPostExecute(JSONObject jsonObject) {
                                            super.onPostExecute(jsonObject);
                                            if (jsonObject.optInt("code") == 200 || jsonObject.optInt("code") == 201){
                                                Toast.makeText(ChildDetailActivity.this, getString(R.string.avatar_upload_success), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                setResult(RESULT_OK);
                                                finish();
                                            }else {
                                                Toast.makeText(ChildDetailActivity.this, getString(R.string.avatar_upload_failed), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }
                                    }.execute();
                                }else {
                                    setResult(RESULT_OK);
                                    finish();
                                }

                            }else {
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(ChildDetailActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //父母视力选择器（左右两列不联动）
    private void initNoLinkOptionsPicker() {
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String show = leftList.get(options1) + "\n" +rightList.get(option2);
                if (selectId == 0){
                    tv_father_eye.setText(show);
                    father_os = options1;
                    father_od = option2;
                }else {
                    mother_os = options1;
                    mother_od = option2;
                    tv_mother_eye.setText(show);
                }

            }
        }).build();
        optionsPickerView.setNPicker(leftList,rightList,null);
    }

    //传递数据
    public void setUserInfo(JSONObject jsonObject){
        user = User.fromJsonToUser(jsonObject.optJSONObject("user"));
       this.objectUser = jsonObject;
    }

    //时间选择器
    public void onYearMonthDayPicker() {
        DatePicker picker = new DatePicker(this);
        picker.setRange(1916, Calendar.getInstance().get(Calendar.YEAR));
        if (birthday != null && !birthday.equals("") && !birthday.equals("null")) {
            String aa = birthday.split("T")[0].toString();
            picker.setSelectedItem(Integer.valueOf(aa.split("-")[0].toString()),Integer.valueOf(aa.split("-")[1].toString()),Integer.valueOf(aa.split("-")[2].toString()));
        }else {
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        }

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                birthday = year+ "-" + month + "-" + day + "T" + "00:00:00.000" + "+" + "0800";
                tv_birth.setText(year+ "-" + month + "-" + day );
                setChange();
            }
        });
        picker.show();
    }

    //性别选择器
    public void onSexPicker() {
        SexPicker picker = new SexPicker(this);
        picker.onlyMaleAndFemale();
        if (gender.equals("female")) {
            picker.setSelectedItem(getString(R.string.female));
        }else {
            picker.setSelectedItem(getString(R.string.male));
        }
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                tv_gender.setText(option);
                if (option.equals(getString(R.string.male))) {
                    gender = "male";
                } else {
                    gender = "female";
                }
                setChange();
            }
        });
        picker.show();
    }

    //身高选择器
    public void onNumberPicker() {
        NumberPicker picker = new NumberPicker(this);
        picker.setOffset(2);
        picker.setRange(60, 200);
        if (Integer.valueOf(height)!= 0)
            picker.setSelectedItem(Integer.valueOf(height));
        picker.setLabel("cm");
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String s) {
                tv_height.setText(s + "cm");
                height = Integer.valueOf(s);
            }
        });

        picker.show();
    }

    //体重选择器
    public void onWeightPicker() {
        NumberPicker picker = new NumberPicker(this);
        picker.setOffset(2);
        picker.setRange(20, 200);
        if (Integer.valueOf(weight) !=0)
            picker.setSelectedItem(Integer.valueOf(weight));
        picker.setLabel("kg");
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String s) {
                tv_weight.setText(s + "kg");
                weight = Integer.valueOf(s);
            }
        });
        picker.show();
    }

    //设置改动
    private void setChange() {
        isChange = true;
        tv_save.setVisibility(View.VISIBLE);
    }

    //像素转换
    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onResume() {
        super.onResume();

        for (int i = 0; i < ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length();i++){
            if (child_id == ZenrivoKidsApplication.getApp().getUserInfo().getChildren().optJSONObject(i).optJSONObject("user").optInt("id")){
                setUserInfo(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().optJSONObject(i));
                break;
            }
        }

        if (user != null){
            //名字
            tv_name.setText(name);
            // An empty birthday splits to "" and shows as blank.
            tv_birth.setText(birthday.split("T")[0]);

            tv_height.setText(height + "cm");

            tv_weight.setText(weight + "kg");
            tv_father_eye.setText(fatherEyeStr);
            tv_mother_eye.setText(motherEyeStr);

            tv_school_place.setText(school_address);
            tv_school_grade.setText(school_class);
            tv_school_name.setText(school);
            array = user.getShared_users();
            // Cleared first so repeated resumes do not stack duplicate rows.
            ll_kids_share.removeAllViews();
            // With no shared users, one divider and one placeholder line are shown instead of
            // rows.
            if (array.length() <=0) {

                View line = new View(this);
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1)));
                line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                ll_kids_share.addView(line);


                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(dp2px(27),dp2px(10),dp2px(20),dp2px(10));
                textView.setLayoutParams(params2);
                textView.setText(R.string.not_share_user);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                ll_kids_share.addView(textView);
            }
            else {
                // Each shared user gets a divider followed by a name row.
                for (int j = 0; j < array.length(); j++) {
                    try {
                        View line = new View(this);
                        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1)));
                        line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                        ll_kids_share.addView(line);

                        JSONObject jsonObject = array.getJSONObject(j);
                        TextView textView = new TextView(this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setPadding(dp2px(27),dp2px(10),dp2px(20),dp2px(10));
                        textView.setText(jsonObject.optString("name"));

                        // The tag stores the row's index so that the click listener can look up
                        // that entry in array when the row is clicked.
                        textView.setTag(j);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                        ll_kids_share.addView(textView);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the edit screen with the shared user's phone, name and
                                // this child's id; it is not started for a result.
                                int position = (int) v.getTag();
                                try {
                                    JSONObject jsonObject1 = array.getJSONObject(position);
                                    Intent editShareUserIntent = new Intent(ChildDetailActivity.this, EditShareUserActivity.class);
                                    editShareUserIntent.putExtra("phone", jsonObject1.optString("phone"));
                                    editShareUserIntent.putExtra("name", jsonObject1.optString("name"));
                                    editShareUserIntent.putExtra("child_id", child_id);
                                    startActivity(editShareUserIntent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any gender other than "male" shows as female. The avatar is reset to the gender icon
            // here, and the code below replaces it when a crop or a server avatar exists.
            if (gender.equals("male")) {
                tv_gender.setText(getString(R.string.male));
                iv_avatar.setImageResource(R.drawable.ic_male);
            } else {
                tv_gender.setText(getString(R.string.female));
                iv_avatar.setImageResource(R.drawable.ic_female);
            }

            if (user.getHas_device()) {
                tv_bond_num.setText(user.getLatest_device_mac());
                tv_bond.setText(R.string.unbind_glass);
                tv_bond_state.setText(getString(R.string.device_num));
            } else {
                tv_bond_num.setText("");
                tv_bond.setText(getString(R.string.binding_equipment));
                tv_bond_state.setText(getString(R.string.no_binding_equipment));
            }
        }

        // A crop that has not been uploaded yet takes priority. Otherwise a server avatar named
        // anything but "default-avatar.png" is loaded from avatarUrl, which was read in onCreate.
        if (croppedUri!= null) {
            ImageUtil.loadCutToCircle(croppedUri, iv_avatar);
        } else if (!user.getAvatar().equals("default-avatar.png")) {
            ImageUtil.loadCutToCircle(this, avatarUrl, iv_avatar);
        }


    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        // Only RESULT_OK results are handled; cancelled pickers, crops and editors leave every
        // field unchanged.
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case ChangeNameActivity.ChangeName:
                    // ChangeNameActivity returns the edited text in the "content" extra; this case
                    // and the two after it store it and show it right away.
                    name = result.getStringExtra("content");
                    tv_name.setText(name);
                    break;
                case ChangeNameActivity.ChangeSchoolName:
                    school = result.getStringExtra("content");
                    tv_school_name.setText(school);
                    break;
                case ChangeNameActivity.ChangeSchoolGrade:
                    school_class = result.getStringExtra("content");
                    tv_school_grade.setText(school_class);
                    break;
                // Crop.REQUEST_PICK is the request code used by Crop.pickImage, and CAMERA_CODE
                // the one CameraActivity is started with. Both results are sent on to a square
                // crop.
                case Crop.REQUEST_PICK:
                    case CAMERA_CODE://拍照

                        String  fileName = null;
                        if (requestCode == CAMERA_CODE) {
                            fileName = result.getStringExtra("filepath");
                            // The camera result names the photo file in "filepath". Each crop
                            // writes into a new cache file named by the current time in
                            // milliseconds.
                            outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                            Crop.of(Uri.fromFile(new File(fileName)), outputUri).asSquare().start(ChildDetailActivity.this);
                        } else {
                            outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                            Crop.of(result.getData(), outputUri).asSquare().start(ChildDetailActivity.this);
                        }
                        break;
                // Crop.REQUEST_CROP is the code Crop uses when a crop finishes. The result is kept
                // as a Uri for display and as a decoded Bitmap for upload on save. The toast shows
                // even when there is no output.
                case Crop.REQUEST_CROP:
                    if (Crop.getOutput(result) != null) {
                        // The whole cropped file is decoded into memory here and held until save
                        // uploads it.
                        Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());
                        ImageUtil.loadCutToCircle(Crop.getOutput(result),
                                iv_avatar);
                        croppedUri = Crop.getOutput(result);
                        avatar = bitmap;

                    }
                    Toast.makeText(ChildDetailActivity.this, getString(R.string.get_picture_success), Toast.LENGTH_SHORT).show();
                    break;
                    // This case takes the data Uri when an Intent is present, or otherwise a file
                    // in the data directory named by "tempName" in the "temp" preferences, then
                    // starts a square crop into a new cache file.
                    case CROP://剪切

                        Uri uri = null;
                        outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                        if (result != null) {
                            if (result.getData() != null) {
                                uri = result.getData();
                            }
                            System.out.println("Data");
                            Crop.of(uri, outputUri).asSquare().start(ChildDetailActivity.this);
                        } else {
                            System.out.println("File");
                            String tempName = getSharedPreferences("temp", MODE_PRIVATE).getString("tempName", "");
                            uri = Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), tempName));
                            Crop.of(uri, outputUri).asSquare().start(ChildDetailActivity.this);
                        }
                        break;
                // Result of the bonding screens started with request code 500.
                case 500:
                    getFragmentManager().popBackStack();
                    break;
            }
        }

    }

    private String[] dialog_items_avatar = null;
    /**
     * Dialog item 0 opens the image picker, which returns under Crop.REQUEST_PICK, and item 1
     * opens the camera screen under CAMERA_CODE. The order of R.array.dialog_add_avatar must match
     * these indexes. The dialog can only be closed with the cancel button.
     */
    private void showDialog() {
        iv_avatar.setClickable(true);
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.avatar))
                .setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Crop.pickImage(ChildDetailActivity.this);
                                break;
                            case 1:
                                Intent intent = new Intent(ChildDetailActivity.this, CameraActivity.class);
                                startActivityForResult(intent, CAMERA_CODE);

                                break;
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reloads the account after an unbind. On code 200 it puts the children array inside the user
     * object, writes that object to preferences with commit, and replaces the app user. Other
     * codes change nothing and leave the screen open.
     */
    private void getMeInfo(){
        new GetMe(ZenrivoKidsApplication.getToken()){
            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);

                try {
                   if (object.optInt("code") == 200){

                       object.optJSONObject("user").put("children", object.optJSONArray("children"));
                       ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", object.optJSONObject("user").toString()).commit();
                       ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(object.optJSONObject("user")));
                       JSONArray jsonArray = object.optJSONArray("children");
                       // For each child, a match with the app's current child refreshes the
                       // current child, sets RESULT_OK and stops the loop, so this screen's child
                       // is only re-read at indexes before that match.
                       for (int i = 0; i < jsonArray.length(); i++){

                           if (jsonArray.getJSONObject(i).optJSONObject("user").optInt("id") == ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                               ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(jsonArray.optJSONObject(i).optJSONObject("user")));
                               setResult(RESULT_OK);
                               break;

                           }

                           if (child_id == ZenrivoKidsApplication.getApp().getUserInfo().getChildren().optJSONObject(i).optJSONObject("user").optInt("id")){
                               setUserInfo(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().optJSONObject(i));
                           }

                       }

                       // The screen closes after any refresh with code 200, whether or not a child
                       // matched.
                       finish();
                   }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Permissions requested together in onCreate under PERMISSION_CAMERA.
     */
    String[] strings = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };

    /**
     * True only when all three permissions are already granted.
     */
    private boolean checkPermission() {
        return (PermissionUtil.check(this, Manifest.permission.CAMERA) &&
                PermissionUtil.check(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                PermissionUtil.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 允许权限

                    ToastUtil.show(R.string.jurisdiction_ture);


                } else {

                    ToastUtil.show(R.string.jurisdiction_error);
                }
                return;
            }

        }

    }
}
