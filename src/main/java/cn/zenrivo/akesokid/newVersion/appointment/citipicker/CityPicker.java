package cn.zenrivo.akesokid.newVersion.appointment.citipicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import cn.zenrivo.akesokid.newVersion.appointment.citipicker.adapter.OnPickListener;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.HotCity;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.LocatedCity;

import java.util.List;

/**
 * 城市选择器
 *
 * Builder for the full-screen city list, shown in the activity's fragment manager. A later
 * CityPicker.from(sameActivity).locateComplete(...) reaches the list that is showing.
 */
public class CityPicker {
    private static final String TAG = "CityPicker";
    private FragmentManager fragmentManager;
    private boolean enableAnim = false;
    private int animStyle = 0;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities;
    private OnPickListener onPickListener;

    private CityPicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static CityPicker from(Activity activity) {
        return new CityPicker(activity.getFragmentManager());
    }

    public static CityPicker from(Fragment fragment) {
        return from(fragment.getActivity());
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    /**
     * A style with android:windowEnterAnimation and android:windowExitAnimation; used when
     * animation is enabled.
     */
    public CityPicker setAnimationStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * null starts with locating, which calls OnPickListener.onLocate once the list shows.
     */
    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
        return this;
    }

    public void show() {
        Fragment previous = fragmentManager.findFragmentByTag(TAG);
        if (previous != null) {
            fragmentManager.beginTransaction().remove(previous).commit();
        }
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setAnimationStyle(enableAnim ? animStyle : 0);
        fragment.setLocatedCity(locatedCity);
        fragment.setHotCities(hotCities);
        fragment.setOnPickListener(onPickListener);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Hands the result of a location request to the showing list: state
     * CityPickerDialogFragment.LOCATE_SUCCESS (132) or LOCATE_FAILURE (321). Ignored when no list
     * is showing.
     */
    public void locateComplete(LocatedCity location, int state) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) fragment).locationChanged(location, state);
        }
    }
}
