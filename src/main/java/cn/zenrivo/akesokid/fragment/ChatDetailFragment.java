/*
 * Chat detail page: a pull-to-refresh frame holds a RecyclerView whose adapter wraps a
 * MessageRecyclerAdapter that starts with an empty message list. setDetailObject must be called
 * before the view is created, since initView reads the record id from it. The refresh and
 * load-more handlers change only the page counter, after a delay: back to 1 on refresh and up by
 * one on load more. The back button and the back key both pop the page.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.adapter.ChatDetailAdapter;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.dradevik.chat.LogModel;
import com.dradevik.chat.MessageInputToolBox;
import com.dradevik.chat.MessageRecyclerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 聊天详情
 */

public class ChatDetailFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    View myView;
    RecyclerView recyclerView;
    ChatDetailAdapter chatDetailAdapter;
    MessageInputToolBox box;
    MessageRecyclerAdapter messageRecyclerAdapter;
    /**
     * Record this page shows; initView reads it, so it must be set before onCreateView or the id
     * lookup throws on null.
     */
    JSONObject detailObject;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerAdapterWithHF mAdapter;
    JSONArray array = new JSONArray();
    /**
     * Filled from detailObject in initView; setTitleId can overwrite it later.
     */
    int titleId = 0;
    /**
     * Page number for paging: 1 after a refresh, raised by one per load-more trigger.
     */
    int page = 1;

    public void setDetailObject(JSONObject detailObject) {
        this.detailObject = detailObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is made focusable here, like AddFileFragment, before attaching its back-key
        // listener.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
        // The touch listener is attached here rather than in onCreateView, so touches on the root
        // are consumed once the page has resumed.
        myView.setOnTouchListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_chat_detail, null);
        initView();
        return myView;
    }

    private void initView() {
        // optInt yields 0 when the object has no id.
        titleId = detailObject.optInt("id");
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.test_recycler_view_frame);
        messageRecyclerAdapter = new MessageRecyclerAdapter(getActivity(), new ArrayList<LogModel>());
        // The RecyclerView gets the wrapping adapter, while the message list itself lives in
        // messageRecyclerAdapter.
        mAdapter = new RecyclerAdapterWithHF(messageRecyclerAdapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reset runs 500 ms later on a Handler tied to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                    }
                }, 500);

            }
        });
            // Each load-more trigger raises page 1500 ms later, so the first one moves it from 1
            // to 2.
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                        }
                    }, 1500);

                }
            });
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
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

    /**
     * Unlike AddFileFragment's listener, this one consumes only the key-down of back and lets the
     * key-up through.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                getFragmentManager().popBackStack();
                return true;
            }
            return false;
        }
    };

}
