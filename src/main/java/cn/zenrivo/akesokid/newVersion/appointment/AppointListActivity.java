/*
 * Hosts the appointment list fragment, relays picker, camera and crop results to the fragment
 * tagged "appointJudgeFragment", and hides the soft keyboard when a touch starts outside the
 * focused EditText. Result relaying is needed because the crop library starts its screens on the
 * activity, not on the fragment.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrivo.akesokid.R;

import com.soundcloud.android.crop.Crop;

import org.json.JSONArray;

public class AppointListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_file);
        // Added only on first creation, so a recreated activity does not stack a second list
        // fragment over the restored one.
        if (savedInstanceState == null) {
            AppointListFragment listFragment = new AppointListFragment();
            // The list fragment starts with an empty type array.
            listFragment.setTypeArray(new JSONArray());
            getFragmentManager().beginTransaction().add(R.id.fl_appoint, listFragment, "appointListFragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the five handled request codes is passed unchanged to the fragment tagged
        // "appointJudgeFragment"; that fragment must be in the manager under that tag, or the
        // lookup returns null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Crop.REQUEST_CROP:
                    Fragment appointJudgeFragment = getFragmentManager().findFragmentByTag("appointJudgeFragment");
                    appointJudgeFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case Crop.REQUEST_PICK:
                    Fragment appointJudgeFragment3 = getFragmentManager().findFragmentByTag("appointJudgeFragment");
                    appointJudgeFragment3.onActivityResult(requestCode, resultCode, data);
                    break;
                case AppointJudgeFragment.CAMERA_CODE:
                    Fragment appointJudgeFragment1 = getFragmentManager().findFragmentByTag("appointJudgeFragment");
                    appointJudgeFragment1.onActivityResult(requestCode, resultCode, data);
                    break;
                case AppointJudgeFragment.CROP_PICTURE:
                    Fragment appointJudgeFragment2 = getFragmentManager().findFragmentByTag("appointJudgeFragment");
                    appointJudgeFragment2.onActivityResult(requestCode, resultCode, data);
                    break;
                case AppointJudgeFragment.TAKE_PHOTO_REQUEST_CODE:
                    Fragment appointJudgeFragment4 = getFragmentManager().findFragmentByTag("appointJudgeFragment");
                    appointJudgeFragment4.onActivityResult(requestCode, resultCode, data);
                    break;

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only when a touch starts, and the event is always passed on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The comparisons are strict, so a touch on the edge counts as outside: with left
     * 100 and width 200, x 300 hides the keyboard.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, from a view with no window, leaves the keyboard as it is.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
