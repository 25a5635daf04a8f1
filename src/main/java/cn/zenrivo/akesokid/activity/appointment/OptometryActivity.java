/*
 * Hosts a single fragment in fl_personal, chosen from the "type" extra. The message,
 * doctor-ranking and doctor-detail codes each pick their own fragment. Any other value, including
 * the default 0, falls back to checking whether the current child has a merchant: with none it
 * shows the optometrist list, otherwise the optometrist fragment. The activity is registered on
 * EventBus from onCreate to onDestroy so a "back" StringEvent can close it. Selected activity
 * results are forwarded to the fragment tagged "consulting".
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.event.StringEvent;
import cn.zenrivo.akesokid.fragment.OptometristBondFragment;
import cn.zenrivo.akesokid.fragment.OptometristListFragment;
import cn.zenrivo.akesokid.fragment.person.OptometristFragment;
import cn.zenrivo.akesokid.fragment.person.OptometristMessageFragment;

import com.soundcloud.android.crop.Crop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OptometryActivity extends Activity implements View.OnClickListener {

    /**
     * Type codes compared in initView and passed in through the show overloads.
     */
    public static int  NEW_MESSAGE=999;
    public static int  DOCTOR_RANK=997;
    public static int  DOCTOR=998;
    OptometristFragment optometristFragment;
    OptometristMessageFragment optometristMessageFragment;
    OptometristListFragment optometristListFragment;
    OptometristBondFragment optometristBondFragment;
    int type=0;
    /**
     * Request codes that onActivityResult forwards to the "consulting" fragment when the result is
     * RESULT_OK.
     */
    private static final int CAMERA_CODE = 0x04;
    private static final int PERMISSION_LOCATION = 6666;
    private static final int CROP = 0x02;
    private static final int CROP_PICTURE = 0x03;
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, OptometryActivity.class);
        activity.startActivity(intent);
    }
    public static void show(Context activity,int type) {
        Intent intent = new Intent(activity, OptometryActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }
    public static void show(Activity activity,int type,JSONObject object){
        Intent intent = new Intent(activity, OptometryActivity.class);
        intent.putExtra("type",type);
        // Only the DOCTOR type reads this object, and it parses it as JSON in initView.
        intent.putExtra("object",object.toString());
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_personal);
        // Registration is guarded so the same instance is never subscribed twice; it is undone in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        type=getIntent().getIntExtra("type",0);
        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores the earlier ones, so adding again would stack duplicates in fl_personal.
        if (savedInstanceState == null)
            initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The explicit type codes are checked first, and the merchant check applies only when
            // none of them match.
            if(type == NEW_MESSAGE){
                optometristMessageFragment=new OptometristMessageFragment();
                optometristMessageFragment.setTag(OptometristMessageFragment.FROM_SERVICE);
                transaction.add(R.id.fl_personal,optometristMessageFragment,"optometristMessage");
                transaction.commit();
            }else if(type==DOCTOR_RANK){
                optometristListFragment=new OptometristListFragment();
                optometristListFragment.setTag("fromAppointmentWithOut");
                optometristListFragment.setType(OptometristListFragment.TYPE_DOCTOR);
                transaction.add(R.id.fl_personal,optometristListFragment,"optometristList");
                transaction.commit();
            }else if(type==DOCTOR){
                optometristBondFragment=new OptometristBondFragment();
                // A missing or malformed object extra throws here. The outer catch prints it
                // before commit, so no fragment is shown.
                optometristBondFragment.setOptometristInfo(new JSONObject(getIntent().getStringExtra("object")),DOCTOR);
                transaction.add(R.id.fl_personal,optometristBondFragment,"optometristBond");
                transaction.commit();
            }else if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() == 0){
                optometristListFragment=new OptometristListFragment();
                optometristListFragment.setTag("fromAppointmentWithOut");
                transaction.add(R.id.fl_personal,optometristListFragment,"optometristList");
                transaction.commit();

            }else {
                optometristFragment=new OptometristFragment();
                optometristFragment.setTag("fromAppointment");
                transaction.add(R.id.fl_personal,optometristFragment,"optometrist");
                transaction.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }


    }

    @Subscribe
    public void onBack(StringEvent event) {
        // Any other event string is ignored.
        if (event.getEvent().equals("back"))
            finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the fragment tagged "consulting" only when it is RESULT_OK and
        // carries one of the listed request codes, including the crop library's pick and crop
        // codes.
        if (resultCode == RESULT_OK&& (requestCode == CROP||requestCode==CAMERA_CODE
                ||requestCode== 500||requestCode== Crop.REQUEST_CROP||
                requestCode== Crop.REQUEST_PICK)){
            getFragmentManager().findFragmentByTag("consulting").onActivityResult(requestCode,resultCode,data);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOCATION:
                // As in LocationActivity, only the first grant result decides whether the
                // permission-error toast appears.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }
}
