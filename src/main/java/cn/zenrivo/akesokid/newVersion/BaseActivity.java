package cn.zenrivo.akesokid.newVersion;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Base of the newVersion screens. NewIndexActivity uses it as a plain Activity; screens that show
 * one page fragment use showPage.
 */
public class BaseActivity extends Activity {

    /**
     * Adds the first page on the back stack, so the page's own popBackStack (back icon or back
     * key) leaves it; once every page is popped the screen closes.
     */
    protected void showPage(int containerId, Fragment fragment, String tag) {
        final FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fm.getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        fm.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }
}
