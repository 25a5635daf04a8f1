/*
 * Shows one call type's entries in a pull-to-refresh list with load-more paging. The type comes
 * from the fragment arguments and selects the adapter's row layout. CallTypeAdapter is wrapped in
 * the library's header/footer adapter, RecyclerAdapterWithHF, and that wrapper is what the
 * RecyclerView receives. A refresh resets page to 1 and a load-more advances it, each after a 200
 * ms delay, and then getData or getMoreData ends the loading state.
 */
package cn.zenrivo.akesokid.newVersion.calllist;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import org.json.JSONArray;

public class CallListTypeFragment extends Fragment {
    private View myView;
    private PtrClassicFrameLayout pcfl_call;
    private RecyclerView rc_call_list_type;
    private CallTypeAdapter mAdapter;
    private RecyclerAdapterWithHF mHFAdapter;
    private String type;
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_call_list_type, null);
        initView();
        return myView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Without arguments, type stays null, and CallTypeAdapter calls type.equals on it, so
        // callers must pass a "type" string.
        if (bundle != null) {
            type = bundle.getString("type");
        }

        pcfl_call = (PtrClassicFrameLayout) myView.findViewById(R.id.pcfl_call);
        rc_call_list_type = (RecyclerView) myView.findViewById(R.id.rc_call_list_type);
        mAdapter = new CallTypeAdapter(getActivity(), new JSONArray(),type);
        mHFAdapter = new RecyclerAdapterWithHF(mAdapter);
        rc_call_list_type.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc_call_list_type.setAdapter(mHFAdapter);
        pcfl_call.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The Handler is created on the UI thread that delivers this callback, so the
                // delayed run and its change to page also happen on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getData();
                    }
                }, 200);
            }
        });

        pcfl_call.setLoadMoreEnable(true);
        pcfl_call.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page starts at 0 when the fragment is created, so a load-more before any
                        // refresh moves it to 1.
                        page++;
                        getMoreData();
                    }
                }, 200);
            }
        });
    }

    private void getData() {
        // Ends the pull-to-refresh state started by onRefreshBegin, hiding the header again.
        pcfl_call.refreshComplete();
    }

    private void getMoreData() {
        // Ends the load-more state started by loadMore, passing true.
        pcfl_call.loadMoreComplete(true);
    }
}
