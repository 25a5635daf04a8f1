/*
 * Three selected indices are the state shared by the name-based preselect, the wheels and the
 * submit. setSelectedItem turns names into indices before show. makeCenterView fills each wheel
 * from the indices and attaches listeners that rewrite them, resetting the lower levels to 0 when
 * an upper level changes. getCities and getCounties always derive the lower lists from the current
 * indices, so each index must stay inside the list it points into. onSubmit turns the indices back
 * into names.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器
 *
 * Linked province, city and county wheels over the list AddressInitTask loads. Moving an upper
 * wheel refills the wheels below it and puts them on their first item.
 */
public class AddressPicker extends WheelPicker {
    /**
     * Must hold at least one province, because setSelectedItem, the wheel setup and onSubmit all
     * read the province at the selected index, which is at least 0.
     */
    private ArrayList<Province> provinces;
    private boolean hideCounty = false;
    /**
     * These are indices into provinces, into the selected province's cities and into the selected
     * city's counties. A new province resets the other two to 0, and a new city resets the county.
     */
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedCountyIndex = 0;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /**
     * With the county wheel hidden, a submit calls onAddressPickedWithoutCounty.
     */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /**
     * Selects by name. A name that is not found leaves that wheel, and those below it, on their
     * first item.
     */
    public void setSelectedItem(String province, String city, String county) {
        // indexOf gives -1 for an unknown or null name, and max turns that into 0. For example, an
        // unknown province with a known city name looks the city up in the first province, and
        // finds it only if that province has a city of that name.
        selectedProvinceIndex = Math.max(0, indexOf(provinces, province));
        List<City> cities = provinces.get(selectedProvinceIndex).getCities();
        selectedCityIndex = Math.max(0, indexOf(cities, city));
        // A province without cities keeps the county at 0, because cities.get would fail on the
        // empty list.
        selectedCountyIndex = cities.isEmpty() ? 0 : Math.max(0, indexOf(cities.get(selectedCityIndex).getCounties(), county));
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    /**
     * A linear scan by exact name, so the first match wins when names repeat.
     */
    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static ArrayList<String> names(List<? extends Area> areas) {
        ArrayList<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final WheelView provinceView = makeWheelView();
        final WheelView cityView = makeWheelView();
        final WheelView countyView = makeWheelView();
        layout.addView(provinceView);
        layout.addView(cityView);
        layout.addView(countyView);
        if (hideCounty) {
            // The hidden county wheel is still filled and tracked, so the county index stays
            // valid.
            countyView.setVisibility(View.GONE);
        }

        // The listeners are attached only after this initial fill, and WheelView.setItems and
        // setSelectedIndex call no listener, so the preset indices survive the setup.
        provinceView.setItems(names(provinces));
        provinceView.setSelectedIndex(selectedProvinceIndex);
        cityView.setItems(names(getCities()));
        cityView.setSelectedIndex(selectedCityIndex);
        countyView.setItems(names(getCounties()));
        countyView.setSelectedIndex(selectedCountyIndex);

        provinceView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // The wheel reports every settle, even one that ends on the same item. Without
                // this check, a drag back to the same province would throw away the chosen city
                // and county.
                if (index == selectedProvinceIndex) {
                    return;
                }
                selectedProvinceIndex = index;
                selectedCityIndex = 0;
                selectedCountyIndex = 0;
                // setItems puts each refilled wheel on its first item, which matches the indices
                // just set to 0.
                cityView.setItems(names(getCities()));
                countyView.setItems(names(getCounties()));
            }
        });
        cityView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                if (index == selectedCityIndex) {
                    return;
                }
                selectedCityIndex = index;
                selectedCountyIndex = 0;
                countyView.setItems(names(getCounties()));
            }
        });
        countyView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // No wheel depends on the county, so no same-index check is needed.
                selectedCountyIndex = index;
            }
        });
        return layout;
    }

    private List<City> getCities() {
        return provinces.get(selectedProvinceIndex).getCities();
    }

    private List<County> getCounties() {
        List<City> cities = getCities();
        // Returns an empty list instead of reading index 0 of a province that has no cities.
        return cities.isEmpty() ? new ArrayList<County>() : cities.get(selectedCityIndex).getCounties();
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null) {
            return;
        }
        Province province = provinces.get(selectedProvinceIndex);
        List<City> cities = getCities();
        // Names are empty strings when the province has no cities or the city has no counties, and
        // the indices are passed unchanged (0 in that case).
        String cityName = cities.isEmpty() ? "" : cities.get(selectedCityIndex).getAreaName();
        if (hideCounty) {
            onAddressPickListener.onAddressPickedWithoutCounty(province.getAreaName(), cityName,
                    selectedProvinceIndex, selectedCityIndex);
        } else {
            List<County> counties = getCounties();
            String countyName = counties.isEmpty() ? "" : counties.get(selectedCountyIndex).getAreaName();
            onAddressPickListener.onAddressPicked(province.getAreaName(), cityName, countyName,
                    selectedProvinceIndex, selectedCityIndex, selectedCountyIndex);
        }
    }

    /**
     * One level of the address list: an id (the area code) and a name.
     */
    public static abstract class Area {
        /**
         * Gson fills these package-private fields by JSON key, and the empty defaults stay for any
         * key the JSON leaves out.
         */
        String areaId = "";
        String areaName = "";

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }

    public static class Province extends Area {
        ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }
    }

    public static class City extends Area {
        ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {

        /**
         * Each index is the position of the matching name in the loaded lists.
         */
        void onAddressPicked(String province, String city, String county, int provinceIndex, int cityIndex, int countyIndex);

        void onAddressPickedWithoutCounty(String province, String city, int provinceIndex, int cityIndex);
    }
}
