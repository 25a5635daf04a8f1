/*
 * Hosts the kid-info fragments in one container. A fresh launch places the gender fragment in the
 * fl_kidsinfo frame under the tag "gender". Activity results that arrive with RESULT_OK go to the
 * fragment registered as "avatar". Both the add and the lookup use the framework FragmentManager
 * from getFragmentManager(), not the support one.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.kidsinfo.KidsAvatarFragment;
import cn.zenrivo.akesokid.fragment.kidsinfo.KidsGenderFragment;

public class KidsInfoActivity extends FragmentActivity {
    KidsAvatarFragment kidsAvatarFragment;
    KidsGenderFragment kidsGenderFragment;
    FragmentManager fm;
    /**
     * Starts this screen with the given flag as the "name" extra; the overload below starts it
     * with no extras.
     */
    public static void show(Activity activity, String flag){
        Intent intent = new Intent(activity, KidsInfoActivity.class);
        intent.putExtra("name", flag);
        activity.startActivity(intent);
    }

    public static void show(Activity activity){
        Intent intent = new Intent(activity, KidsInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidsinfo);
        // Adds the fragment only on a first launch; after recreation the FragmentManager restores
        // the gender fragment on its own.
        if (savedInstanceState == null) {
            kidsGenderFragment = new KidsGenderFragment();
            fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fl_kidsinfo, kidsGenderFragment, "gender");
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped; for RESULT_OK the request code and data are
        // forwarded unchanged.
        switch (resultCode) {
            case RESULT_OK:
                getFragmentManager().findFragmentByTag("avatar").onActivityResult(requestCode,resultCode,data);
                break;
            default:
                break;
        }
    }
}
