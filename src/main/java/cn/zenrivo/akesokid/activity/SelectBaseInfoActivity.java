/*
 * Collects the base details of a consultation: which child, eye-disease history, onset date, and
 * yes/no answers for a hospital visit and for bought medicine. It receives a SendMessageBean
 * through the intent extra "sMBean" and fills each field through option or date pickers that write
 * straight into TextViews. On Next it validates those TextViews, copies their values into the bean
 * and starts UpdateSeeDoctorActivity with it. The child list is built once in onCreate from the
 * logged-in user's children.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.androidpicker.picker.DatePicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.OptionPicker;
import cn.zenrivo.akesokid.databinding.ActivitySelectBaseInfoBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBaseInfoActivity extends Activity implements View.OnClickListener {

    ActivitySelectBaseInfoBinding binding;
    SendMessageBean sMBean;
    User user;

    /**
     * Two-item choice list (yes, no) reused for both yes/no questions; onClick maps the first item
     * to "1" and anything else to "0".
     */
    List<String> isList = new ArrayList<String>() {{
        add("是");
        add("否");
    }};
    /**
     * Maps each eye-history label shown in the picker to the key stored in the bean; the label
     * text itself is stored as the value.
     */
    Map<String, String> illMap = new HashMap<String, String>() {{
        put("无病史", "normal");
        put("近视", "myopia");
        put("远视", "farsightedness");
        put("散光", "astigmatism");
        put("弱视", "amblyopia");
        put("干眼", "dry_eye");
        put("视疲劳", "asthenopia");
        put("结膜炎", "conjunctivitis");
        put("青光眼", "glaucoma");
        put("角膜病", "corneal_disease");
        put("白内障", "cataract");
        put("眼底病", "fundus");

    }};

    /**
     * Filled from illMap's keys on first use, so the order the picker shows follows HashMap
     * iteration order.
     */
    List<String> illList = new ArrayList<>();
    /**
     * Display labels for the children, kept index-aligned with childIDList so a picked label can
     * be turned back into an id.
     */
    List<String> childList = new ArrayList<>();
    List<String> childIDList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_base_info);
        if (getIntent() != null) {
            sMBean = (SendMessageBean) getIntent().getSerializableExtra("sMBean");
        }
        binding.ivBack.setOnClickListener(this);
        binding.tvNext.setOnClickListener(this);
        binding.tvHealth.setOnClickListener(this);
        binding.tvDiseaseTime.setOnClickListener(this);
        binding.tvIsGoHostipal.setOnClickListener(this);
        binding.tvIsBuyMedicine.setOnClickListener(this);
        binding.tvName.setOnClickListener(this);
        user = ZenrivoKidsApplication.getApp().getUserInfo();
        String phone = "";
        if (user != null) {
            String mobile = user.getMobile();
            // Only an 11-digit mobile is shown, masked to the first 3 and last 4 digits, e.g.
            // 13812345678 becomes 138****5678; any other length leaves the phone blank.
            if (mobile.length() == 11) {
                phone = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
            }
        }
        binding.tvPhone.setText(phone);
        if (childList.size() == 0){
            addChildList();
        }
    }

    /**
     * Builds one "name + gender label + age + age suffix" entry per child, and takes the id from
     * the same "user" object at the same index.
     */
    private void addChildList() {
        childList.clear();
        if (user != null) {
            JSONArray children = user.getChildren();
            for (int i = 0; i < children.length(); i++) {

                // If a child's JSON cannot be read, empty strings are still added, so the two
                // lists stay aligned by index.
                String childInfo = "";
                String childId = "";
                try {
                    JSONObject userObj = children.getJSONObject(i).optJSONObject("user");
                    // Any gender other than "female", including a missing one, gets the male
                    // label.
                    childInfo = userObj.optString("name") + (userObj.optString("gender").equals("female") ? getString(R.string.female) : getString(R.string.male)) + " " + userObj.optString("age") + getString(R.string.age);
                    childId = userObj.optString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                childList.add(childInfo);
                childIDList.add(childId);
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_name:
                showPop(childList, binding.tvName);
                break;
            case R.id.tv_health:
                if (illList.size() == 0) {
                    for (Map.Entry<String, String> entry : illMap.entrySet()) {
                        illList.add(entry.getKey());
                    }
                }
                showPop(illList, binding.tvHealth);
                break;
            case R.id.tv_disease_time:
                onSelectTime();
                break;
            case R.id.tv_is_go_hostipal:
                showPop(isList, binding.tvIsGoHostipal);
                break;
            case R.id.tv_is_buy_medicine:
                showPop(isList, binding.tvIsBuyMedicine);
                break;
            case R.id.tv_next:
                // Finds the id by matching the shown label. When two children share a label the
                // last match wins, and an unmatched label leaves the id empty.
                if (!TextUtils.isEmpty(binding.tvName.getText().toString())) {
                    String s = "";
                    for (int i = 0; i < childList.size(); i++) {
                        if (childList.get(i).equals(binding.tvName.getText().toString().trim())) {
                            s = childIDList.get(i);
                        }
                    }
                    sMBean.setChildId(s);
                    sMBean.setChildInfo(binding.tvName.getText().toString().trim());
                } else {
                    ToastUtil.show("请选择问诊人");
                    return;
                }
                // Checks run in screen order and stop at the first empty field with a toast, so
                // the bean is only sent once every field is set.
                if (TextUtils.isEmpty(binding.tvHealth.getText().toString())) {
                    ToastUtil.show("请选择眼病史");
                    return;
                } else if (TextUtils.isEmpty(binding.tvDiseaseTime.getText().toString())) {
                    ToastUtil.show("请选择患病日期");
                    return;
                } else if (TextUtils.isEmpty(binding.tvIsGoHostipal.getText().toString())) {
                    ToastUtil.show("请选择是否去过医院");
                    return;
                } else if (TextUtils.isEmpty(binding.tvIsBuyMedicine.getText().toString())) {
                    ToastUtil.show("情选择是否买过药品");
                    return;
                }
                String health = binding.tvHealth.getText().toString();
                // The health text only comes from the picker over illMap's keys, so this lookup
                // gets the matching key.
                String historyKey = illMap.get(health);
                sMBean.setIllHistoryKey(historyKey);
                sMBean.setIllHistoryValue(health);
                // Yes/no answers go to the bean as "1" for the yes label and "0" otherwise.
                String isGoHostipal = binding.tvIsGoHostipal.getText().toString().equals("是") ? "1" : "0";
                sMBean.setIsGoHospital(isGoHostipal);
                String isBuyMedicine = binding.tvIsBuyMedicine.getText().toString().equals("是") ? "1" : "0";
                sMBean.setIsBuyMedicine(isBuyMedicine);
                sMBean.setIllStartAt(binding.tvDiseaseTime.getText().toString());
                Intent intent = new Intent();
                intent.setClass(SelectBaseInfoActivity.this, UpdateSeeDoctorActivity.class);
                intent.putExtra("sMBean", sMBean);
                startActivity(intent);
                break;
        }
    }


    public void onSelectTime() {
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(this);
        // Years run from 1916 to the current year, preselected on today; Calendar months are
        // 0-based, hence the +1.
        picker.setRange(1916, calendar.get(Calendar.YEAR));
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Stored as year-month-day in the form the picker hands over, and later copied
                // unchanged into the bean's start date.
                binding.tvDiseaseTime.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Opens a single-choice picker over the list and writes the picked item into the given
     * TextView, which the Next handler later reads back.
     */
    public void showPop(List<String> list, TextView tvView) {
        OptionPicker picker = new OptionPicker(this, list);
        picker.setOnOptionPickListener(s -> tvView.setText(s));
        if (!picker.isShowing()) {
            picker.show();
        }
    }
}
