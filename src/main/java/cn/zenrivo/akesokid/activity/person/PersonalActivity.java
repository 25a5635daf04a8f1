/*
 * Hosts the personal section in one container, choosing on first creation between the child list
 * (when started with type 700) and the personal center. Successful results of picture, camera,
 * crop and other requests are relayed to the fragment that handles them by tag. Callers open it
 * for a result with request code 1234 through show.
 */
package cn.zenrivo.akesokid.activity.person;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.person.PersonalCenterFragment;
import cn.zenrivo.akesokid.fragment.person.PersonalListFragment;

import com.soundcloud.android.crop.Crop;

public class PersonalActivity extends Activity {

    /**
     * Set only when the center fragment is created fresh, so it stays null after recreation
     * because onCreate then adds nothing.
     */
    PersonalCenterFragment personalCenterFragment;
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int CAMERA_CODE = 4;
    public static final int FromNewIndex = 700;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * The size argument goes into the "type" extra, so passing FromNewIndex (700) opens the child
     * list instead of the personal center.
     */
    public static void show(Activity activity, int size) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        intent.putExtra("type", size);
        activity.startActivityForResult(intent, 1234);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // On recreation neither branch runs, because the fragment manager restores the fragment
        // already added to R.id.fl_personal and adding again would stack a second one.
        if (savedInstanceState == null && getIntent().getIntExtra("type", 0) == FromNewIndex) {
            PersonalListFragment personalListFragment = new PersonalListFragment();
            personalListFragment.setChildArray(ZenrivoKidsApplication.getApp().getUserInfo().getChildren());
            transaction.add(R.id.fl_personal, personalListFragment, "personalList");
            transaction.commit();
        } else if (savedInstanceState == null) {
            personalCenterFragment = new PersonalCenterFragment();
            transaction.add(R.id.fl_personal, personalCenterFragment, "personalCenter");
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, and successful ones go by request code to the
        // fragment found under that tag.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CROP:
                case CAMERA_CODE:
                case Crop.REQUEST_PICK:
                case 500:
                case Crop.REQUEST_CROP:
                    getFragmentManager().findFragmentByTag("kidsDetail").onActivityResult(requestCode, resultCode, data);
                    break;
                case 111:
                    getFragmentManager().findFragmentByTag("personalCenter").onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
