/*
 * Searches optometrists by the text in etSearch and lists the results in a SuperRecyclerView with
 * pull-to-refresh and load-more. Each text change, keyboard search action and refresh resets page
 * to 1 and calls requestData, while load-more moves page forward. Every call starts a
 * GetOptometrist task for that page and query. A sequence counter lets only the newest request's
 * reply change dataList, the list shared with SearchPersonAdapter and refreshed through
 * notifyDataSetChanged.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.databinding.ActivitySearchBinding;
import cn.zenrivo.akesokid.fragment.adapter.SearchPersonAdapter;
import cn.zenrivo.akesokid.thread.GetOptometrist;

import com.google.gson.Gson;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener, SuperRecyclerView.LoadingListener {

    ActivitySearchBinding searchBinding;
    SearchPersonAdapter mAdapter;
    List<SearchData.DataBean> dataList = new ArrayList<>();
    /**
     * Next page to request; 1 means the reply replaces the list instead of extending it.
     */
    private int page = 1;
    /**
     * Raised once per request; a reply is applied only if its number is still the latest.
     */
    private int requestSeq = 0;
    /**
     * Read from the Intent, 0 by default, and passed to the adapter.
     */
    int source = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchBinding = DataBindingUtil.setContentView(this, R.layout.activity_search);
        searchBinding.ivBack.setOnClickListener(this);
        searchBinding.tvCancel.setOnClickListener(this);
        searchBinding.etSearch.setOnEditorActionListener(editorActionListener);
        searchBinding.etSearch.addTextChangedListener(textChangeListener);
        if (getIntent() != null) {
            source = getIntent().getIntExtra("source", 0);
        }
        initRecycler();
        requestData();
    }

    /**
     * 输入框软件盘搜索按钮监听
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 当按了搜索之后关闭软键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ToastUtil.show("点击键盘上的搜索按钮=======" + v.length() + "========" + v.getText().toString());
                page = 1;
                requestData();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        searchBinding.etSearch.getWindowToken(),
                        0);
            }
            // Returning false lets the editor's default action handling run as well.
            return false;
        }
    };

    /**
     * 输入框内容监听
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 开始搜索
            page = 1;
            // Every keystroke sends a request, so typing "ab" sends two; the sequence check drops
            // the older reply.
            requestData();
        }
    };

    private void requestData() {
        // Page and sequence are captured as finals so the callback knows which request it answers,
        // even after page or requestSeq change.
        final int reqPage = page;
        final int seq = ++requestSeq;
        GetOptometrist instance = new GetOptometrist(reqPage, GetOptometrist.OPTOMETRIST, searchBinding.etSearch.getText().toString()) {
            @Override
            protected void onPostExecute(JSONObject o) {
                super.onPostExecute(o);
                // A stale reply returns here. Example: with requests 1 and 2 sent, reply 1
                // arriving after request 2 started sees 1 != 2 and leaves the list and loading
                // indicators alone.
                if (seq != requestSeq) {
                    return;
                }
                if (o.optInt("status") == 200) {
                    SearchData data = new Gson().fromJson(o.toString(), SearchData.class);
                    if (data != null && data.getData() != null) {
                        // Page 1 replaces the list and shows the empty view only for zero results.
                        // Later pages append, so an empty later page leaves the list and the empty
                        // view unchanged.
                        if (reqPage == 1) {
                            if (data.getData().size() == 0) {
                                show(View.VISIBLE);
                            } else {
                                show(View.GONE);
                            }
                            dataList.clear();
                            dataList.addAll(data.getData());
                        } else {
                            dataList.addAll(data.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Reached for every current reply, including a status other than 200, so the
                // indicators stop even when the request fails.
                searchBinding.superRecyclerview.completeRefresh();
                searchBinding.superRecyclerview.completeLoadMore();
            }
        };
        instance.execute();
    }

    public void show(int isShow) {
        searchBinding.tvEmpty.setVisibility(isShow);
    }

    /**
     * The adapter must exist before the first requestData in onCreate, because the callback calls
     * notifyDataSetChanged on it.
     */
    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(SearchActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        searchBinding.superRecyclerview.setLayoutManager(manager);
        searchBinding.superRecyclerview.setRefreshEnabled(true);
        searchBinding.superRecyclerview.setLoadMoreEnabled(true);
        searchBinding.superRecyclerview.setLoadingListener(this);
        searchBinding.superRecyclerview.setRefreshProgressStyle(22);
        searchBinding.superRecyclerview.setLoadingMoreProgressStyle(2);
        // The adapter receives dataList itself; callbacks change it in place and then notify.
        mAdapter = new SearchPersonAdapter(SearchActivity.this, source, dataList);
        searchBinding.superRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Page moves forward before the request and is not rolled back if it fails, so the next
        // load-more asks for the page after it.
        page++;
        requestData();
    }
}
