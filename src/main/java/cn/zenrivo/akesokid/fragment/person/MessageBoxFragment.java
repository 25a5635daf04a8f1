/*
 * Shows notifications from GetNotification in a pull-to-refresh RecyclerView. A first request runs
 * while the view is built; pull-down repeats it after 500 ms and load-more after 1500 ms. Each
 * reply whose code is 200 hands its results array to MessageAdapter and notifies the header/footer
 * wrapper mAdapter, replacing what was shown rather than appending to it. The root view consumes
 * every touch that reaches it, and page start and end are reported to TCAgent on resume and pause.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.adapter.MessageAdapter;
import cn.zenrivo.akesokid.thread.GetNotification;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    View myView;
    MessageAdapter messageAdapter;
    RecyclerView recyclerView;
    RecyclerAdapterWithHF mAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Empty starting rows given to the adapter. Replies go to the adapter through setArray, not
     * into this field.
     */
    JSONArray array = new JSONArray();
    ListView lv_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one in onResume, so the two calls mark the same page.
        TCAgent.onPageEnd(getActivity(), "消息盒子");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "消息盒子");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_message_box, null);
        // onTouch returns true, so touches that land on empty areas of the root stop here.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        messageAdapter = new MessageAdapter(getActivity(), array, getFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.test_recycler_view_frame);
        // Wraps the adapter so the pull layout can add its load-more footer. Data changes are
        // announced on this wrapper.
        mAdapter = new RecyclerAdapterWithHF(messageAdapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        // Initial load. refreshComplete is called whatever the code, even though no pull started
        // this request.
        new GetNotification() {
            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
                // This API marks success with "code" rather than "status".
                if (json.optInt("code") == 200) {
                    messageAdapter.setArray(json.optJSONArray("results"));
                    mAdapter.notifyDataSetChanged();

                }
                ptrClassicFrameLayout.refreshComplete();
            }
        }.execute();

        //设置头部
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The Handler is created on the main thread, where onRefreshBegin runs, so the
                // request starts there 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new GetNotification() {
                            @Override
                            protected void onPostExecute(JSONObject json) {
                                super.onPostExecute(json);
                                if (json.optInt("code") == 200) {
                                    messageAdapter.setArray(json.optJSONArray("results"));
                                    mAdapter.notifyDataSetChanged();

                                }
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        }.execute();
                    }
                }, 500);
            }
        });

        //上啦加载更多
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // GetNotification takes no page, so load-more fetches the same list again
                        // and replaces the rows instead of adding to them.
                        new GetNotification() {
                            @Override
                            protected void onPostExecute(JSONObject json) {
                                super.onPostExecute(json);
                                if (json.optInt("code") == 200) {
                                    messageAdapter.setArray(json.optJSONArray("results"));
                                    mAdapter.notifyDataSetChanged();

                                }
                                // true ends the load-more state and keeps load-more enabled for
                                // the next pull-up.
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                        }.execute();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes the touch.
        return true;
    }
}
