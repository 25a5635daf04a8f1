/*
 * Shows a paged, pull-to-refresh list of doctors filtered by an area the user picks from a
 * province/city/county picker. onCreate binds the views and asks for page 1. The picker callbacks,
 * onRefresh and onLoadMore all write the shared page and locationId fields, then call requestData.
 * Its async callback either replaces dataList (page 1) or appends to it, then ends both loading
 * indicators and refreshes the adapter. locationId starts empty, so the first request goes out
 * before any area is chosen.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.AddressInitTask;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AddressPicker;
import cn.zenrivo.akesokid.databinding.ActivitySearchDoctorBinding;
import cn.zenrivo.akesokid.fragment.adapter.SearchPersonAdapter;
import cn.zenrivo.akesokid.thread.SearchDoctorInfo;

import com.google.gson.Gson;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists doctors for the picked area one page at a time. Pull-to-refresh reloads from page 1,
 * and load-more asks for the next one.
 */
public class SearchDoctorActivity extends Activity implements View.OnClickListener, SuperRecyclerView.LoadingListener {
    ActivitySearchDoctorBinding doctorBinding;
    /**
     * Space-separated "province city" or "province city county" text shown in tvLocation;
     * onAddressPicker splits it to preselect the picker.
     */
    String location = "";
    /**
     * Area id of the picked city or county, sent with every request; it stays empty until the user
     * picks an area.
     */
    String locationId = "";
    /**
     * Page number last requested; requestData rolls it back by one when a later page fails to
     * load.
     */
    int page = 1;
    /**
     * The adapter is built over this same list, so requestData changes it in place and then calls
     * notifyDataSetChanged rather than building a new adapter.
     */
    List<SearchData.DataBean> dataList = new ArrayList<>();
    SearchPersonAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doctorBinding = DataBindingUtil.setContentView(this, R.layout.activity_search_doctor);
        doctorBinding.tvTitle.setText(getIntent().getStringExtra("title"));
        doctorBinding.tvLocation.setOnClickListener(this);
        doctorBinding.ivSearch.setOnClickListener(this);
        doctorBinding.ivBack.setOnClickListener(this);
        // The recycler and adapter must exist before the first request, because its callback calls
        // completeRefresh and notifyDataSetChanged on them.
        initRecycler();
        requestData(page);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        doctorBinding.superRecyclerview.setLayoutManager(manager);
        doctorBinding.superRecyclerview.setRefreshEnabled(true);
        doctorBinding.superRecyclerview.setLoadMoreEnabled(true);
        // Routes pull-down to onRefresh and scroll-to-end to onLoadMore.
        doctorBinding.superRecyclerview.setLoadingListener(this);
        doctorBinding.superRecyclerview.setRefreshProgressStyle(22);
        doctorBinding.superRecyclerview.setLoadingMoreProgressStyle(2);
        mAdapter = new SearchPersonAdapter(this, 1, dataList);
        doctorBinding.superRecyclerview.setAdapter(mAdapter);
    }


    /**
     * Loads the address tree in the background, then opens a picker preselected from the current
     * location text. Picking an item resets paging to 1 and reloads for the new area id.
     */
    public void onAddressPicker() {
        AddressInitTask task = new AddressInitTask(SearchDoctorActivity.this) {
            @Override
            protected void onPostExecute(final ArrayList<AddressPicker.Province> result) {
                super.onPostExecute(result);
                // An empty result means the address data could not be built, so a toast is shown
                // instead of the picker.
                if (result.size() > 0) {
                    AddressPicker picker = new AddressPicker(SearchDoctorActivity.this, result);
                    picker.setHideCounty(false);
                    if (location != null && !location.equals(getString(R.string.not_have)) && !location.equals("")) {
                        // Location text "A B C" preselects A, B, C; "A B" (city picked without a
                        // county) preselects A, B and repeats B as the county.
                        picker.setSelectedItem(location.split(" ")[0], location.split(" ")[1], location.split(" ").length > 2 ? location.split(" ")[2] : location.split(" ")[1]);
                    } else {
                        // With no previous choice, the picker opens on a fixed default province,
                        // city and county.
                        picker.setSelectedItem("北京", "北京", "东城");
                    }
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPickedWithoutCounty(String province, String city, int provinceIndex, int cityIndex) {
                            location = province + " " + city;
                            doctorBinding.tvLocation.setText(location);
                            // The picker's indexes point into the same result list that built it,
                            // so they map straight back to the Province and City objects that hold
                            // the area id.
                            AddressPicker.Province province1 = result.get(provinceIndex);
                            AddressPicker.City city1 = province1.getCities().get(cityIndex);
                            locationId = city1.getAreaId();
                            // A new area starts a fresh list, so page 1 makes requestData clear
                            // dataList instead of appending.
                            page = 1;
                            requestData(page);
                        }

                        @Override
                        public void onAddressPicked(String province, String city, String county, int provinceIndex, int cityIndex, int countyIndex) {
                            location = province + " " + city + " " + county;
                            doctorBinding.tvLocation.setText(location);
                            AddressPicker.Province province1 = result.get(provinceIndex);
                            AddressPicker.City city1 = province1.getCities().get(cityIndex);
                            AddressPicker.County county1 = city1.getCounties().get(countyIndex);
                            // With a county picked, the county's area id is used instead of the
                            // city's, which narrows the search.
                            locationId = county1.getAreaId();
                            page = 1;
                            requestData(page);
                        }
                    });
                    picker.show();
                } else {
                    Toast.makeText(SearchDoctorActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute("北京", "北京", "东城");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_location:
                onAddressPicker();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(SearchDoctorActivity.this, SearchActivity.class);
                intent.putExtra("source", 1);
                intent.putExtra("tag", "视光师");
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches one page for the current locationId. The parameter shadows the field and is captured
     * by the callback, so it still names the page this reply belongs to even after the field has
     * moved on.
     */
    private void requestData(final int page) {
        new SearchDoctorInfo(locationId, page + "") {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                boolean loaded = false;
                // Only a status of 200 with a non-null data array counts as loaded; anything else
                // leaves dataList unchanged.
                if (result.optInt("status") == 200) {
                    Gson gson = new Gson();
                    SearchData searchData = gson.fromJson(result.toString(), SearchData.class);
                    if (searchData != null) {
                        if (searchData.getData() != null) {
                            loaded = true;
                            // Page 1 replaces the list and toggles the empty-state text; later
                            // pages only append, so an empty later page leaves the view as it was.
                            if (page == 1) {
                                if (searchData.getData().size() == 0) {
                                    show(View.VISIBLE);
                                } else {
                                    show(View.GONE);
                                }
                                dataList.clear();
                                dataList.addAll(searchData.getData());
                            } else {
                                dataList.addAll(searchData.getData());
                            }

                        }

                    }
                }

                // Undoes the increment from onLoadMore when that page did not load, so the next
                // load-more asks for the same page again. Example: field at 3, page 3 fails, field
                // becomes 2, next scroll asks for 3 again. The equality check skips the rollback
                // when a newer request, such as a refresh to 1, has already changed the field.
                if (!loaded && page > 1 && SearchDoctorActivity.this.page == page) {
                    SearchDoctorActivity.this.page = page - 1;
                }

                // Both indicators are ended whichever kind of request this was, so the list does
                // not stay in a loading state after a reply.
                doctorBinding.superRecyclerview.completeRefresh();
                doctorBinding.superRecyclerview.completeLoadMore();
                mAdapter.notifyDataSetChanged();

            }
        }.execute();
    }

    /**
     * Takes a View visibility constant for the empty-state text.
     */
    public void show(int show) {

        doctorBinding.tvEmpty.setVisibility(show);
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1, so the list is replaced.
        page = 1;
        requestData(page);
    }

    @Override
    public void onLoadMore() {
        // Moves the field ahead before the request; requestData rolls it back if this page fails.
        page++;
        requestData(page);
    }

}
