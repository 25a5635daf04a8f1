/*
 * Searches organizations by the text typed into et_location and shows the results in a paged
 * RecyclerView with pull-to-refresh and load-more. The keyboard search action stores the query in
 * findStr and loads page 1. Pull-down repeats that query for page 1, and load-more appends the
 * next page; all of them call GetOrganizationSearch with the "organization" type. The shared
 * fields page, findStr and array link these paths, and load-more stays enabled only while a batch
 * returns at least 10 items. onCreate also parses a bundled areas JSON into province, city and
 * district arrays.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.adapter.LocationAdapter;
import cn.zenrivo.akesokid.constant.androidpicker.util.ConvertUtils;
import cn.zenrivo.akesokid.fragment.adapter.OptometristAdapter;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetOrganizationSearch;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOptometristFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    View myView;

    FragmentManager fm;

    RecyclerView recyclerView;
    OptometristAdapter optometristAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Rows on screen: page-1 results replace the reference, and load-more appends to it.
     */
    JSONArray array = new JSONArray();
    LocationAdapter locationAdapter;
    RecyclerAdapterWithHF mAdapter;

    JSONObject locObj = new JSONObject();
    JSONArray provinceArr = new JSONArray();
    JSONArray cityArr = new JSONArray();
    JSONArray districtArr = new JSONArray();
    String locationCode = "";

    /**
     * 1-based page of the last request; load-more raises it first and lowers it again on failure.
     */
    int page = 1;
    /**
     * The last query submitted with the search key, which refresh and load-more reuse; editing the
     * text alone does not change it, and before the first search it is empty.
     */
    private String findStr = "";
    EditText et_location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //读取本地行政区划信息
        try{
            // If reading or parsing fails, the exception is caught and the three arrays keep the
            // empty values from their field initializers.
            String json = ConvertUtils.toString(this.getResources().openRawResource(R.raw.areas));
            locObj  = new JSONObject(json);
            provinceArr = locObj.getJSONArray("province");
            cityArr = locObj.getJSONArray("city");
            districtArr = locObj.getJSONArray("district");
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.fragment_search_optometrist, null);
        myView.setOnTouchListener(this);
        // initView runs in onViewCreated, after this view has been returned.
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "验光师搜索页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), "验光师搜索页面");
    }

    private void initView() {

        this.myView.findViewById(R.id.iv_back).setOnClickListener(this);

        this.recyclerView = (RecyclerView) this.myView.findViewById(R.id.recyclerView);

        optometristAdapter = new OptometristAdapter(getActivity(),this.array,getFragmentManager());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.ptrClassicFrameLayout = (PtrClassicFrameLayout) this.myView.findViewById(R.id.test_recycler_view_frame);
        mAdapter = new RecyclerAdapterWithHF(optometristAdapter);
        this.recyclerView.setAdapter(mAdapter);

        this.ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts at page 1 with the stored findStr and replaces the
                        // list.
                        page = 1;
                        new GetOrganizationSearch(findStr, page , "organization"){

                            public void onPostExecute(JSONObject jsonObject){
                                super.onPostExecute(jsonObject);

                                if(jsonObject.optInt("status") == 200){
                                    try{
                                        // Here the result rows sit directly under "data" as an
                                        // array.
                                        array = jsonObject.optJSONArray("data");
                                        optometristAdapter.setArray( array);
                                        mAdapter.notifyDataSetChanged();

                                        // Fewer than 10 rows means the last page was reached, so
                                        // load-more is turned off; exactly 10 keeps it on.
                                        if(array.length()<10)
                                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                                        else
                                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                                    }catch (Exception e){e.printStackTrace();}
                                }

                                // Called whatever the status, so the pull header always closes.
                                ptrClassicFrameLayout.refreshComplete();

                            }
                        }.execute();

                    }
                }, 500);
            }
        });

        // Off until the first search or refresh returns a full batch.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Raised before the request. If the reply is not 200 or reading it throws,
                        // it is lowered again, e.g. 3 goes back to 2, so the next attempt asks for
                        // page 3 again.
                        page = page + 1;
                        new GetOrganizationSearch(findStr, page , "organization"){

                            public void onPostExecute(JSONObject jsonObject){
                                super.onPostExecute(jsonObject);

                                if(jsonObject.optInt("status") == 200){
                                    try{
                                        JSONArray arrMore = jsonObject.optJSONArray("data");
                                        for(int i=0;i<arrMore.length();i++){
                                            // Appends to the existing array so earlier pages stay
                                            // above the new rows.
                                            array.put(arrMore.getJSONObject(i));
                                        }
                                        optometristAdapter.setArray( array);
                                        mAdapter.notifyDataSetChanged();

                                        if(arrMore.length()<10)
                                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                                        else
                                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                                    }catch (Exception e){page = page - 1; e.printStackTrace();}
                                } else {
                                    page = page - 1;
                                }

                                // Both completion calls run on every reply, ending whichever
                                // indicator is active.
                                ptrClassicFrameLayout.refreshComplete();
                                ptrClassicFrameLayout.loadMoreComplete(true);

                            }
                        }.execute();
                    }
                },500);
            }

        });

        et_location = (EditText) this.myView.findViewById(R.id.et_location);
        this.et_location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the search action starts a query; any other editor action falls through
                // unchanged.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    findStr = et_location.getText().toString();
                    // A new search always restarts at page 1, and its reply replaces the array.
                    page = 1;
                    new GetOrganizationSearch(findStr,page,"organization"){

                        public void onPostExecute(JSONObject jsonObject){
                            super.onPostExecute(jsonObject);

                            if(jsonObject.optInt("status") == 200){
                                try{
                                    array = jsonObject.optJSONArray("data");
                                    optometristAdapter.setArray( array);
                                    mAdapter.notifyDataSetChanged();

                                    if(array.length()<10)
                                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                                    else
                                        ptrClassicFrameLayout.setLoadMoreEnable(true);

                                }catch (Exception e){e.printStackTrace();}
                            }

                        }
                    }.execute();

                    // The keyboard is hidden as soon as the request starts, without waiting for
                    // the reply.
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_location.getWindowToken(), 0); //强制隐藏键盘
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        // Focuses the field and asks for the keyboard during setup so the user can type at once.
        et_location.setFocusable(true);
        et_location.setFocusableInTouchMode(true);
        et_location.requestFocus();
        InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_location, 0);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before popping so it does not stay open over the previous
                // screen.
                imm.hideSoftInputFromWindow(et_location.getWindowToken(), 0); //强制隐藏键盘
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
