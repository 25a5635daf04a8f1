/*
 * Shows the paged comments of one article, identified by the "id" in the JSON passed as the
 * "object" extra. initView loads page 1 on open. Pull-to-refresh resets page to 1 and replaces the
 * list. Load-more advances page and appends the returned "info" items to the same array. After
 * each successful response, setArray points the inner adapter at the activity's current array,
 * because a reply can replace that array.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.thread.GetArticleCommentList;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentListActivity extends Activity implements View.OnClickListener {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Each row's "time" string must match this pattern; a mismatch throws ParseException, which is
     * only printed, leaving that row's time view unchanged.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    JSONArray array = new JSONArray();
    JSONObject infoJson = new JSONObject();
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerAdapterWithHF mAdapter;
    FragmentManager fm;
    /**
     * page is the number of the next page to request; the first load uses 1.
     */
    int page = 1;


    /**
     * The object must carry the article "id" that every comment request uses.
     */
    public static void show(Activity mContext, JSONObject object) {
        Intent intent = new Intent(mContext, ArticleCommentListActivity.class);
        intent.putExtra("object", object.toString());
        mContext.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment_list);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void initView() {

        // If the extra is not valid JSON, infoJson stays an empty object and every request is made
        // with id 0.
        try {
            infoJson = new JSONObject(getIntent().getStringExtra("object"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts out sharing the same empty array instance as the activity.
        adapter = new ArticleCommentListActivity.CommentListAdapter(this, array, getFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.test_recycler_view_frame);


        // The wrapper adapter, not the inner one, is set on the RecyclerView; the inner adapter is
        // still the one told about data changes.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(mAdapter);


        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // page is reset before the request so that the next load-more asks for page 2.
                page = 1;
                new GetArticleCommentList(infoJson.optInt("id"), page) {

                    @Override
                    protected void onPostExecute(JSONObject object) {
                        super.onPostExecute(object);

                        Log.e("info", object.toString());
                        int status = object.optInt("status");
                        if (status == 200) {
                            // Replaces the whole list with page 1. It only runs on status 200; the
                            // refresh indicator is completed either way.
                            array = object.optJSONObject("data").optJSONArray("info");
                            ((ArticleCommentListActivity.CommentListAdapter) adapter).setArray(array);
                            adapter.notifyDataSetChanged();
                        }
                        ptrClassicFrameLayout.refreshComplete();
                    }
                }.execute();
            }
        });

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // page is advanced before the request and stays advanced whatever the status, so
                // if page 2 fails the next load-more asks for page 3.
                page++;
                new GetArticleCommentList(infoJson.optInt("id"), page) {

                    @Override
                    protected void onPostExecute(JSONObject object) {
                        super.onPostExecute(object);
                        int status = object.optInt("status");
                        if (status == 200) {
                            JSONArray json = object.optJSONObject("data").optJSONArray("info");
                            // Items are appended one by one into the existing array: for example,
                            // 10 shown plus 10 returned gives 20.
                            for (int i = 0; i < json.length(); i++) {
                                array.put(json.optJSONObject(i));
                            }
                            ((ArticleCommentListActivity.CommentListAdapter) adapter).setArray(array);
                            adapter.notifyDataSetChanged();
                            // This is only reached on status 200.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }
                }.execute();
            }
        });

        // This first load runs while page is still 1.
        new GetArticleCommentList(infoJson.optInt("id"), page) {

            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);

                Log.e("info", object.toString());
                int status = object.optInt("status");
                if (status == 200) {
                    array = object.optJSONObject("data").optJSONArray("info");
                    ((ArticleCommentListActivity.CommentListAdapter) adapter).setArray(array);
                    adapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                }
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private class CommentListAdapter extends RecyclerView.Adapter<ArticleCommentListActivity.CommentListAdapter.ContentHolder> {

        FragmentManager fragmentManager;
        Context context;
        JSONArray array;

        public CommentListAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
            this.context = context;
            this.array = array;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public ArticleCommentListActivity.CommentListAdapter.ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View homeView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);


            return new ArticleCommentListActivity.CommentListAdapter.ContentHolder(homeView);
        }

        @Override
        public void onBindViewHolder(ArticleCommentListActivity.CommentListAdapter.ContentHolder holder, int position) {

            // The position is used directly as the array index.
            holder.setData(position, array.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A reply without an "info" array makes optJSONArray return null, and the count is
            // then 0.
            if (null != array) {
                return array.length();
            }
            return 0;
        }

        public void setArray(JSONArray array) {
            this.array = array;
            notifyDataSetChanged();
        }

        public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tv_name;
            TextView tv_content;
            TextView tv_time;


            public ContentHolder(View itemView) {
                super(itemView);

                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            }

            public void setData(int position, final JSONObject object) {

                Log.e("obj", object.toString());

                // The "phone" field is shown in the name slot.
                tv_name.setText(object.optString("phone"));
                tv_content.setText(object.optString("comment_content"));
                try {
                    // The label is the interval from the parsed comment time to now, as computed
                    // by CalendarUtil.getInterval.
                    tv_time.setText(CalendarUtil.getInterval(DateFormat.parse(object.optString("time")), new Date(Calendar.getInstance().getTimeInMillis())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onClick(View v) {

            }

        }

    }
}
