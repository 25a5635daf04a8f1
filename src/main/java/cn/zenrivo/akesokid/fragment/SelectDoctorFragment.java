/*
 * Lists doctors returned by SearchDoctorInfo for a chosen area, using a SuperRecyclerView whose
 * refresh and load-more call back into this fragment. requestData sends the current locationId and
 * page. Page 1 replaces dataList and toggles the empty view, later pages append, and a failed
 * later page rolls page back. Tapping tvLocation builds an AddressPicker through AddressInitTask,
 * and picking an area sets location, locationId and page 1 before reloading. dataList is handed to
 * the adapter once and afterwards only changed in place before notifyDataSetChanged.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.AddressInitTask;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AddressPicker;
import cn.zenrivo.akesokid.databinding.FragmentDoctorListBinding;
import cn.zenrivo.akesokid.fragment.adapter.SearchDoctorAdapter;
import cn.zenrivo.akesokid.thread.SearchDoctorInfo;

import com.google.gson.Gson;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectDoctorFragment extends Fragment implements View.OnClickListener,SuperRecyclerView.LoadingListener {


    FragmentDoctorListBinding binding;
    SearchDoctorAdapter mAdapter;
    /**
     * Space-separated "province city" or "province city county" text shown in tvLocation, which is
     * split again to preselect the picker.
     */
    String location = "";
    /**
     * Area id sent with each request; it stays empty until an area is picked.
     */
    String locationId = "";
    int page = 1;
    /**
     * Never reassigned, only cleared and filled, so the adapter built in initRecycler keeps seeing
     * the current rows.
     */
    List<SearchData.DataBean> dataList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_doctor_list, container, false);

        binding.tvLocation.setOnClickListener(this);
        initRecycler();

        // The first load happens while the view is built, with page 1 and the empty locationId.
        requestData();

        return binding.getRoot();
    }

    private void requestData() {
        // The page number is sent as a string.
        new SearchDoctorInfo(locationId,page+"") {

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                if (jsonObject.optInt("status") == 200) {

                    // Gson maps the whole response onto SearchData, and the rows are read from
                    // getData.
                    SearchData searchData = new Gson().fromJson(jsonObject.toString(), SearchData.class);
                    if (searchData!=null && searchData.getData()!=null){
                        if (page == 1) {
                            // show passes View visibility values: 0 is VISIBLE, so the empty hint
                            // appears when page 1 has no rows, and 8 is GONE.
                            if(searchData.getData().size()==0){
                                show(0);

                            }else {
                                show(8);

                            }
                            // Clearing first makes a refresh or a new area replace the list
                            // instead of extending it.
                            dataList.clear();
                            dataList.addAll(searchData.getData());
                        }else {
                            dataList.addAll(searchData.getData());
                        }
                    }
                } else if (page > 1) {
                    // Only later pages roll back, e.g. a failed page 3 resets page to 2; a failed
                    // page 1 leaves both page and list unchanged.
                    page--;
                }

                // Both loading indicators are ended after every reply, whatever its status.
                binding.superRecyclerview.completeRefresh();
                binding.superRecyclerview.completeLoadMore();

                    mAdapter.notifyDataSetChanged();

            }
        }.execute();
    }


    /**
     * Expects a View visibility constant for the empty-state text.
     */
    public void show(int i) {
        binding.tvEmpty.setVisibility(i);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        binding.superRecyclerview.setLayoutManager(manager);
        binding.superRecyclerview.setRefreshEnabled(true);
        binding.superRecyclerview.setLoadMoreEnabled(true);
        binding.superRecyclerview.setLoadingListener(this);
        // progress indicator style ids of the recycler library
        binding.superRecyclerview.setRefreshProgressStyle(22);
        binding.superRecyclerview.setLoadingMoreProgressStyle(2);
        mAdapter = new SearchDoctorAdapter(getActivity(), dataList);
        binding.superRecyclerview.setAdapter(mAdapter);


    }


    public void onAddressPicker() {
        AddressInitTask task = new AddressInitTask(getActivity()) {

            protected void onPostExecute(ArrayList<AddressPicker.Province> result) {
                super.onPostExecute(result);
                // An empty province list shows a toast instead of the picker.
                if (result.size() > 0) {
                    AddressPicker picker = new AddressPicker(getActivity(), result);
                    picker.setHideCounty(false);
                    // With no usable location, meaning null, the not_have text or empty, the
                    // picker opens on the default selection.
                    if (location == null || location.equals(getString(R.string.not_have)) || location.equals("")) {
                        picker.setSelectedItem("北京", "北京", "东城");
                    } else {
                        // The saved text is split on spaces: "A B C" selects A, B, C, and "A B"
                        // selects A, B, B, with the city reused as the county.
                        String[] s = location.split(" ");
                        picker.setSelectedItem(s[0], s[1], s.length > 2 ? s[2] : s[1]);
                    }
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {


                        @Override
                        public void onAddressPickedWithoutCounty(String province, String city, int provinceIndex, int cityIndex) {
                            location = province + " " + city;
                            binding.tvLocation.setText(location);
                            // Without a county, the id is taken from the picked city.
                            locationId = result.get(provinceIndex).getCities().get(cityIndex).getAreaId();
                            page = 1;
                            requestData();
                        }

                        @Override
                        public void onAddressPicked(String province, String city, String county, int provinceIndex, int cityIndex, int countyIndex) {
                            location = province + " " + city + " " + county;
                            binding.tvLocation.setText(location);
                            // With a county picked, the id comes from the county level of the same
                            // result list.
                            locationId = result.get(provinceIndex).getCities().get(cityIndex).getCounties().get(countyIndex).getAreaId();
                            // Resets to page 1 so requestData replaces the list for the new area.
                            page = 1;
                            requestData();

                        }
                    });
                    picker.show();
                } else {
                    Toast.makeText(getActivity(), "数据初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The three names passed to the task are the same default area used for preselection.
        task.execute("北京", "北京", "东城");
    }

    @Override
    public void onClick(View v) {
        // Only tvLocation has this listener, so every click opens the picker.
        onAddressPicker();

    }

    @Override
    public void onRefresh() {
        // Pull-down reloads page 1 for the current area, replacing the list.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; requestData lowers it again if the reply status is not 200.
        page++;
        requestData();

    }
}
