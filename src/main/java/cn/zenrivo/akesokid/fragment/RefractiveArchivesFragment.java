/*
 * Shows a paged list of records fetched by GetRefractiveArchives in a RecyclerView inside a
 * pull-to-refresh frame. onCreateView inflates the layout and wires everything through initView.
 * onResume and pull-down both reload page 1 and replace the list; load-more asks for the next page
 * and appends it. All three paths share the page counter and the array field, and each turns
 * load-more on only when its batch holds at least 10 items. The back icon and the hardware back
 * key both post EVENT_BACK_TO_INDEX and pop the back stack, while the add button swaps in
 * AddFileFragment.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.fragment.adapter.RefractiveArchivesAdapter;
import cn.zenrivo.akesokid.thread.GetRefractiveArchives;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefractiveArchivesFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    View myView;
    ListView lv_archives;
    FragmentManager fm;
    User user = new User();
    JSONArray arrayArchives;

    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView recyclerView;
    RefractiveArchivesAdapter refractiveArchivesAdapter;
    RecyclerAdapterWithHF mAdapter;
    /**
     * The list on screen: page-1 loads replace this reference and load-more appends to it, so it
     * is handed to the adapter again with setArray after every change.
     */
    JSONArray array = new JSONArray();
    /**
     * 1-based index of the last page requested; it is raised before a load-more request and
     * lowered again when the reply status is not 200.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the placeholder User created at the field with the child info held by the
        // application.
        user = ZenrivoKidsApplication.getApp().getChildInfo();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout attributes on the XML root have no parent to
        // apply to.
        myView = inflater.inflate(R.layout.fragment_health_archives,null);
        // onTouch always returns true, so touches on empty parts of this view are consumed here
        // instead of reaching views behind it.
        myView.setOnTouchListener(this);
        initView();

        return myView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus is needed so backlistener receives key events; onPause turns focusability off
        // again.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backlistener);
        TCAgent.onPageStart(getActivity(), getString(R.string.refraction_file));
        // Runs on every resume, including the return from AddFileFragment, so earlier appended
        // pages are dropped and page 1 is fetched again.
        page =1;
        new GetRefractiveArchives(page){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // Only a 200 status changes the list; any other reply leaves the current rows as
                // they are.
                if (jsonObject.optInt("status") == 200) {
                    array = jsonObject.optJSONObject("data").optJSONArray("items");
                    // A full batch means more may follow: 10 items turns load-more on, while 7
                    // turns it off.
                    if (array.length()>=10){
                        ptrClassicFrameLayout.setLoadMoreEnable(true);

                    }else {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    }
                    refractiveArchivesAdapter.setArray(array);
                    // The RecyclerView holds the wrapper mAdapter, so the change is announced
                    // through the wrapper and not through the inner adapter.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    @Override
    public void onPause() {
        super.onPause();
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), getString(R.string.refraction_file));
    }

    private void initView() {
        try {
            this.arrayArchives = new JSONArray();
            this.myView.findViewById(R.id.iv_back).setOnClickListener(this);
            this.myView.findViewById(R.id.tv_add).setOnClickListener(this);
            this.recyclerView = (RecyclerView) this.myView.findViewById(R.id.recyclerView);

            // The adapter receives the current array object, but later loads swap in new objects,
            // which is why setArray is called after each load.
            this.refractiveArchivesAdapter = new RefractiveArchivesAdapter(getActivity(),array,getFragmentManager());
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.ptrClassicFrameLayout = (PtrClassicFrameLayout) this.myView.findViewById(R.id.test_recycler_view_frame);
            this.mAdapter = new RecyclerAdapterWithHF(refractiveArchivesAdapter);
            this.recyclerView.setAdapter(mAdapter);
            // Load-more stays off until a reply shows a full batch of 10.
            this.ptrClassicFrameLayout.setLoadMoreEnable(false);
            this.ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // The request starts 500 ms after the pull begins.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            new GetRefractiveArchives(page){
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    if (jsonObject.optInt("status") == 200) {
                                        array = jsonObject.optJSONObject("data").optJSONArray("items");
                                        if (array.length()>=10){
                                            ptrClassicFrameLayout.setLoadMoreEnable(true);

                                        }else {
                                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                                        }
                                        refractiveArchivesAdapter.setArray(array);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Called whatever the status, so the refresh header always
                                    // closes.
                                    ptrClassicFrameLayout.refreshComplete();
                                }
                            }.execute();
                        }
                    }, 500);
                }
            });
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Raised before the request, e.g. 2 becomes 3 and page 3 is fetched; a
                            // non-200 reply sets it back to 2, so the next load-more asks for page
                            // 3 again.
                            page++;
                            new GetRefractiveArchives(page){
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    if (jsonObject.optInt("status") == 200) {
                                        try {
                                            JSONArray array1 = jsonObject.optJSONObject("data").optJSONArray("items");
                                            if (array1.length() >= 10){
                                                ptrClassicFrameLayout.setLoadMoreEnable(true);

                                            }else {
                                                ptrClassicFrameLayout.setLoadMoreEnable(false);
                                            }
                                        for (int j = 0;j<array1.length();j++){
                                            // Appends into the same array object that page 1
                                            // installed, so the existing rows stay in order ahead
                                            // of the new ones.
                                            array.put(array1.getJSONObject(j));
                                        }
                                        refractiveArchivesAdapter.setArray( array);
                                        mAdapter.notifyDataSetChanged();
                                        }catch (Exception e){e.printStackTrace();
                                        }
                                    } else {
                                        page--;
                                    }
                                    // Ends the load-more state on every reply, whether it
                                    // succeeded or not.
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                }

                            }.execute();
                        }
                    }, 1500);
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The event is posted before the pop, so listeners hear of the return before the
                // back stack changes.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_add:
                AddFileFragment addFile = new AddFileFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fl_main , addFile , "addFile");
                // Keeps this fragment on the back stack so back from AddFileFragment returns here,
                // and onResume then reloads page 1.
                fragmentTransaction.addToBackStack("refractiveArchives");
                fragmentTransaction.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch it receives.
        return true;
    }


    /**
     * Set on the root in onResume. It acts only on ACTION_DOWN, so one press pops once, but it
     * reports the back key as handled for both the down and up events so default back handling
     * does not also run.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
                    EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                    getFragmentManager().popBackStack();
                }
            }
            //返回 false 界面不处理，照常进行；
            // 返回 true 界面不处理,下面代码不再执行
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };
}
