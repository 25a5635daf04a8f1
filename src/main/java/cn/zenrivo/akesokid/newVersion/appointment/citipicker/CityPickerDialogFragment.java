/*
 * CityPicker calls the setters and then shows this dialog. onCreateView loads every city from the
 * address asset, builds rows (section letters interleaved with City objects) and hands rows to
 * CityAdapter; the side index is built from the section letters in those rows. Typing in the
 * search box rebuilds rows with only the matches and hides the header content. The located-city
 * entry goes through LOCATING, then LOCATE_SUCCESS or LOCATE_FAILURE: LOCATING asks the listener's
 * onLocate, and locationChanged settles the state. Every pick, whether hot, located or listed,
 * dismisses the dialog before calling onPick.
 */
package cn.zenrivo.akesokid.newVersion.appointment.citipicker;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.AddressInitTask;
import cn.zenrivo.akesokid.constant.androidpicker.AssetsUtils;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.adapter.OnPickListener;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.City;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.HotCity;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.LocatedCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The city list CityPicker shows: a search box, the located city, the hot cities, then every city
 * of the address asset grouped by the first letter of its pinyin, with a letter index at the side.
 */
public class CityPickerDialogFragment extends DialogFragment {
    /**
     * These are only compared with each other; callers pass LOCATE_SUCCESS or LOCATE_FAILURE into
     * locationChanged.
     */
    public static final int LOCATING = 123;
    public static final int LOCATE_SUCCESS = 132;
    public static final int LOCATE_FAILURE = 321;

    private int animStyle = 0;
    private LocatedCity locatedCity;
    /**
     * It stays LOCATING unless setLocatedCity gives a city before the view is built.
     */
    private int locateState = LOCATING;
    /**
     * The empty default lets initHotCities run when no hot cities are set.
     */
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener onPickListener;

    private List<City> allCities = new ArrayList<>();
    // Section letters (String) and cities (City) in list order; only cities while searching.
    private List<Object> rows = new ArrayList<>();
    private ListView lv_city_list;
    private View ll_city_header;
    private TextView tv_city_located;
    private TextView tv_city_empty;
    private CityAdapter adapter;

    public void setAnimationStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        // A city given up front counts as located, so onCreateView then skips startLocate.
        locateState = locatedCity == null ? LOCATING : LOCATE_SUCCESS;
    }

    public void setHotCities(List<HotCity> hotCities) {
        // null keeps the current list, so hotCities is never null.
        if (hotCities != null) {
            this.hotCities = hotCities;
        }
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CityPickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_city_picker, container, false);
        lv_city_list = (ListView) view.findViewById(R.id.lv_city_list);
        tv_city_empty = (TextView) view.findViewById(R.id.tv_city_empty);
        // The header is inflated with the list as parent only for its layout params. addHeaderView
        // with isSelectable false keeps it out of item clicks.
        ll_city_header = inflater.inflate(R.layout.dialog_city_picker_header, lv_city_list, false);
        tv_city_located = (TextView) ll_city_header.findViewById(R.id.tv_city_located);
        lv_city_list.addHeaderView(ll_city_header, null, false);

        // This order matters: rows must be built before the adapter reads them, and before
        // initIndex collects the letters from them.
        allCities = loadCities();
        showAll();
        adapter = new CityAdapter();
        lv_city_list.setAdapter(adapter);
        lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                // Section rows are disabled in CityAdapter, but the type check still keeps a
                // letter from being passed as a City.
                if (row instanceof City) {
                    // The position handed to onPick is an index into rows, sections included. For
                    // example, header at 0, "A" at 1 and its first city at 2 gives 1.
                    pick(position - lv_city_list.getHeaderViewsCount(), (City) row);
                }
            }
        });

        // Hot cities go into the header, so they scroll with the list and hide during a search.
        initHotCities((LinearLayout) ll_city_header.findViewById(R.id.ll_city_hot));
        initIndex((LinearLayout) view.findViewById(R.id.ll_city_index));
        // This shows the starting state before any locating begins.
        showLocateState();
        tv_city_located.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a located city picks it at position 0. A tap after a failure retries. A
                // tap while locating does nothing.
                if (locateState == LOCATE_SUCCESS && locatedCity != null && !locatedCity.getName().equals("")) {
                    pick(0, locatedCity);
                } else if (locateState == LOCATE_FAILURE) {
                    startLocate();
                }
            }
        });

        ((EditText) view.findViewById(R.id.et_city_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters from allCities; leading and trailing spaces are ignored.
                search(s.toString().trim());
            }
        });
        view.findViewById(R.id.tv_city_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire onCancel, so the listener hears onCancel once from here
                // and not again from the override below.
                dismiss();
                if (onPickListener != null) {
                    onPickListener.onCancel();
                }
            }
        });
        // Locating starts last, once tv_city_located exists, so a locationChanged answered at once
        // can update the text.
        if (locateState == LOCATING) {
            startLocate();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is made full screen in onStart because the dialog's window is ready by then.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0 means no animation; CityPicker passes 0 when animation is disabled.
        if (animStyle != 0) {
            getDialog().getWindow().setWindowAnimations(animStyle);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onPickListener != null) {
            onPickListener.onCancel();
        }
    }

    /**
     * Called through CityPicker.locateComplete. A failure, or a success with an empty name, shows
     * the failed state, which a tap retries.
     */
    public void locationChanged(LocatedCity location, int state) {
        // The city is stored even on failure, but it is only displayed or picked while in
        // LOCATE_SUCCESS.
        locatedCity = location;
        // For example, LOCATE_SUCCESS with a city named "" becomes LOCATE_FAILURE, so a tap then
        // retries instead of picking an empty city.
        locateState = (state == LOCATE_SUCCESS && location != null && location.getName() != null
                && !location.getName().equals("")) ? LOCATE_SUCCESS : LOCATE_FAILURE;
        // Before the view exists, only the state is kept; onCreateView shows it and, since it is
        // no longer LOCATING, does not start another locate.
        if (tv_city_located != null) {
            showLocateState();
        }
    }

    private void startLocate() {
        // The state is set before onLocate is called, so an answer that comes back within onLocate
        // is not overwritten afterwards.
        locateState = LOCATING;
        showLocateState();
        if (onPickListener != null) {
            onPickListener.onLocate();
        }
    }

    private void showLocateState() {
        switch (locateState) {
            case LOCATE_SUCCESS:
                // LOCATE_SUCCESS is only ever set together with a non-null city, by setLocatedCity
                // or locationChanged.
                tv_city_located.setText(locatedCity.getName());
                break;
            case LOCATE_FAILURE:
                tv_city_located.setText(R.string.city_picker_locate_failed);
                break;
            default:
                tv_city_located.setText(R.string.city_picker_locating);
                break;
        }
    }

    private void pick(int position, City city) {
        // The dialog closes before the listener runs, so the listener may show another dialog or
        // leave the screen.
        dismiss();
        if (onPickListener != null) {
            onPickListener.onPick(position, city);
        }
    }

    /**
     * Every city of the address asset with its province, sorted by pinyin.
     */
    private List<City> loadCities() {
        List<City> cities = new ArrayList<>();
        try {
            // Any failure, such as a missing asset or bad JSON, is printed and keeps the cities
            // read so far; the list and index may then be empty.
            JSONArray provinces = new JSONArray(AssetsUtils.readText(getActivity(), AddressInitTask.ADDRESS_ASSET));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                JSONArray provinceCities = province.getJSONArray("cities");
                for (int j = 0; j < provinceCities.length(); j++) {
                    JSONObject city = provinceCities.getJSONObject(j);
                    // Each city keeps its own "areaName", its province's "areaName", and its
                    // "pinyin" and "areaId".
                    cities.add(new City(city.optString("areaName"), province.optString("areaName"),
                            city.optString("pinyin"), city.optString("areaId")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showAll opens a new section whenever getSection changes, so this pinyin order is what
        // keeps each letter's cities together.
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City c1, City c2) {
                return c1.getPinyin().compareTo(c2.getPinyin());
            }
        });
        return cities;
    }

    private void showAll() {
        rows.clear();
        // Starting from null makes the first city always open a section.
        String section = null;
        for (City city : allCities) {
            // For example, cities in sections A, A, B give rows "A", city, city, "B", city.
            if (!city.getSection().equals(section)) {
                section = city.getSection();
                rows.add(section);
            }
            rows.add(city);
        }
    }

    /**
     * Matches part of the name or the start of the pinyin: "广" and "guang" both find 广州市.
     */
    private void search(String query) {
        if (query.equals("")) {
            showAll();
            // Clearing the search brings the hot and located header back along with the sections.
            ll_city_header.findViewById(R.id.ll_city_header_content).setVisibility(View.VISIBLE);
        } else {
            rows.clear();
            for (City city : allCities) {
                // The pinyin test lowercases the query, while the name test uses the query as
                // typed.
                if (city.getName().contains(query) || city.getPinyin().startsWith(query.toLowerCase())) {
                    rows.add(city);
                }
            }
            ll_city_header.findViewById(R.id.ll_city_header_content).setVisibility(View.GONE);
        }
        // The empty hint shows only while a search has no match, because the full list is not
        // empty unless the asset failed.
        tv_city_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Each change jumps back to the top, since old scroll positions no longer match the rows.
        lv_city_list.setSelection(0);
    }

    /**
     * Three hot cities to a row.
     */
    private void initHotCities(LinearLayout ll_city_hot) {
        LinearLayout row = null;
        for (int i = 0; i < hotCities.size(); i++) {
            // For example, 7 hot cities give rows of 3, 3 and 1, and the last row then gets 2
            // spacers.
            if (i % 3 == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                ll_city_hot.addView(row);
            }
            // The index passed to onPick is the city's index in hotCities.
            final int position = i;
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_city_picker_hot_item, row, false);
            tv.setText(hotCities.get(i).getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(position, hotCities.get(position));
                }
            });
            row.addView(tv);
        }
        // Fills the last row up so its cities keep the width of the others.
        while (row != null && row.getChildCount() < 3) {
            View spacer = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_city_picker_hot_item, row, false);
            // INVISIBLE rather than GONE keeps the spacer's share of the row width.
            spacer.setVisibility(View.INVISIBLE);
            row.addView(spacer);
        }
    }

    /**
     * One letter per section; touching or sliding over a letter scrolls the list to it.
     */
    private void initIndex(final LinearLayout ll_city_index) {
        // Letters are read from the full rows built by showAll, so the index shows every section
        // even while a search is active.
        final List<String> letters = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof String) {
                letters.add((String) row);
            }
        }
        for (String letter : letters) {
            TextView tv = new TextView(getActivity());
            // Height 0 with weight 1 spreads the letters evenly over the column, which the touch
            // mapping below assumes.
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(11);
            tv.setTextColor(getResources().getColor(R.color.city_picker_index_text));
            tv.setText(letter);
            ll_city_index.addView(tv);
        }
        ll_city_index.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This guards the division below before layout or when there are no cities; the
                // touch is still consumed.
                if (letters.isEmpty() || v.getHeight() == 0) {
                    return true;
                }
                // For example, a height of 500 with 20 letters and y 130 gives 130 / 500 * 20 =
                // 5.2, so index 5.
                int index = (int) (event.getY() / v.getHeight() * letters.size());
                // Sliding above or below the column gives a negative or too large index, which is
                // clamped to the first or last letter.
                index = Math.max(0, Math.min(index, letters.size() - 1));
                // While searching the list has no sections, so nothing is found and it stays put.
                int position = rows.indexOf(letters.get(index));
                if (position >= 0) {
                    // The header count is added because rows indices do not include the header.
                    lv_city_list.setSelection(position + lv_city_list.getHeaderViewsCount());
                }
                // Consuming every event keeps move events coming, so sliding keeps scrolling.
                return true;
            }
        });
    }

    /**
     * Reads rows directly; each change to rows is followed by notifyDataSetChanged.
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle section views only as sections and city views
            // only as cities.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof City ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Sections are disabled, so only city rows respond to taps.
            return rows.get(position) instanceof City;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            // A recycled view already has the layout for this row's type, so only its text is set.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(row instanceof City
                        ? R.layout.dialog_city_picker_item : R.layout.dialog_city_picker_section, parent, false);
            }
            tv.setText(row instanceof City ? ((City) row).getName() : (String) row);
            return tv;
        }
    }
}
