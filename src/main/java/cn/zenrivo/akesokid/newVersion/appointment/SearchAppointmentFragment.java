/*
 * Organizations are looked up by name only when the user presses the keyboard's search action.
 * That stores the typed text in findStr and loads page 1 through GetOrganizationSearch, whose
 * onPostExecute replaces or extends the MechanismAdapter rows and moves page on. Pull-to-refresh
 * reloads page 1 and load-more asks for page, both with findStr, so they repeat the last submitted
 * search rather than whatever is now in the box. Tapping a row adds AppointmentInforFragment into
 * fl_appoint with that organization as "show_model", on the back stack, so back returns here with
 * the results kept.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.waterdroplistview.view.WaterDropListView;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetOrganizationSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the organizations by name for booking, with paged results. A tapped organization
 * opens the booking form over this page.
 */
public class SearchAppointmentFragment extends Fragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    private View myView;
    private EditText et_search;
    private WaterDropListView wdlv_search_appointment;
    private MechanismAdapter mechanismAdapter;
    /**
     * Services chosen on the list page. The search itself is by name only.
     */
    private JSONArray valueArray;
    /**
     * The last submitted name; refresh and load-more repeat it.
     */
    private String findStr = "";
    /**
     * Next page for load-more.
     */
    private int page = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_search_appointment, null);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        // The adapter starts with an empty list; nothing loads until a search or a pull.
        mechanismAdapter = new MechanismAdapter(new ArrayList<MechanisModel>(), getActivity());
        wdlv_search_appointment = (WaterDropListView) myView.findViewById(R.id.wdlv_search_appointment);
        wdlv_search_appointment.setWaterDropListViewListener(this);
        // Load-more is on from the start, even before the first search.
        wdlv_search_appointment.setPullLoadEnable(true);
        wdlv_search_appointment.setAdapter(mechanismAdapter);
        wdlv_search_appointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                // The list's header makes positions one higher than the adapter's indices.
                Bundle bundle = new Bundle();
                // For example, tapping the first result gives pos 1, which maps to adapter index
                // 0.
                bundle.putParcelable("show_model", mechanismAdapter.getmArrayList().get(pos - 1));
                AppointmentInforFragment appointmentInforFragment = new AppointmentInforFragment();
                appointmentInforFragment.setArguments(bundle);
                // The form is added over this page rather than replacing it, so this view and its
                // rows survive underneath.
                getFragmentManager().beginTransaction().add(R.id.fl_appoint, appointmentInforFragment,
                        "appointmentInforFragment").addToBackStack("searchAppointmentFragment").commit();
            }
        });
        et_search = (EditText) myView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a load. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box still searches, with findStr "".
                    findStr = et_search.getText().toString();
                    getSource(1);
                    hideKeyboard();
                }
                return false;
            }
        });
        return myView;
    }

    /**
     * Page 1 replaces the rows, a later page is appended; then the pull indicators stop.
     */
    private void getSource(final int loadPage) {
        new GetOrganizationSearch(findStr, loadPage, "organization") {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // On a status other than 200, the rows and page stay as they were, but the pull
                // indicators below are still stopped.
                if (result.optInt("status") == 200) {
                    ArrayList<MechanisModel> mArrayList = new ArrayList<>();
                    JSONArray jsonArray = result.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element becomes a MechanisModel; missing keys in it fall back to 0
                        // or "".
                        mArrayList.add(new MechanisModel(jsonArray.optJSONObject(i)));
                    }
                    // Page 1 swaps in a new list, so results from an earlier search are dropped
                    // rather than mixed with the new ones.
                    if (loadPage == 1) {
                        mechanismAdapter.setmArrayList(mArrayList);
                    } else {
                        mechanismAdapter.addArrayList(mArrayList);
                    }
                    mechanismAdapter.notifyDataSetChanged();
                    // After page 1 loads, page is 2; after page 2 loads, it is 3. A refresh that
                    // succeeds sets it back to 2.
                    page = loadPage + 1;
                }
                // Both indicators are stopped whichever one started the request, because the same
                // callback serves refresh and load-more.
                wdlv_search_appointment.stopRefresh();
                wdlv_search_appointment.stopLoadMore();
            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        getSource(1);
    }

    @Override
    public void onLoadMore() {
        // If a load-more fails, page does not advance, so the next load-more asks for the same
        // page again.
        getSource(page);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The keyboard is hidden before popping, while et_search still has a window token.
            hideKeyboard();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Must be called before the page is shown, as on the list page.
     */
    public void setTypeArray(JSONArray typeArray) {
        // It only stores the array; getSource does not send it.
        valueArray = typeArray;
    }
}
