/*
 * Shows a paged list of articles fetched with GetArticleList for the current type, inside a
 * pull-to-refresh frame that can also load more pages. setView builds the adapter and the
 * listeners, then loads page 1. A pull-down resets page to 1 and replaces the shared array, while
 * load-more raises page and appends to that same array. The fragment's array and ExploreAdapter's
 * array stay one object because every successful fetch hands it to setArray, which is what lets
 * load-more append in place. A page of under 10 items turns load-more off, and tapping a row opens
 * that article in WebViewCommentActivity.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.thread.v4.GetArticleList;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewExploreFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    View myView;
    RecyclerAdapterWithHF mAdapter;
    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Last page requested, counting from 1. Refresh and the first load reset it to 1, each
     * load-more raises it before its request, and a failed load-more lowers it again.
     */
    int page = 1;
    /**
     * Item list shared with exploreAdapter. Refreshes replace it with the server's info array, or
     * with an empty one when info is missing, and load-more appends to it.
     */
    JSONArray array = new JSONArray();
    ExploreAdapter exploreAdapter;
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Article category sent with every GetArticleList call. It is read when each request is built,
     * so setType affects the next fetch, and it affects the first load only if called before
     * onCreateView.
     */
    int type = 0;
    FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the TCAgent page span, paired by name with the onPageEnd call in onDestroy.
        TCAgent.onPageStart(getActivity(), "科普页面");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_explore, null);
        myView.setOnTouchListener(this);
        myView.findViewById(R.id.rl_title).setVisibility(View.GONE);
        initView();
        // Adapters and listeners are built once per view, and page 1 is fetched then.
        setView();
        return myView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus for backListener to receive key events,
        // so focus is requested again on every resume.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(getActivity(), "科普页面");
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.test_recycler_view_frame);
    }

    private void setView() {
        // The adapter starts with the still-empty array, so rows appear only once the first fetch
        // calls setArray.
        exploreAdapter = new ExploreAdapter(getActivity(), array, getFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView is given the RecyclerAdapterWithHF wrapper, while data changes are
        // signalled on the inner exploreAdapter.
        mAdapter = new RecyclerAdapterWithHF(exploreAdapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down restarts from page 1 and turns load-more back on, since an earlier
                // short page may have switched it off.
                page = 1;
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                new GetArticleList(page, type) {
                    @Override
                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);
                        // Only status 200 replaces the list. Any other status just ends the
                        // refresh animation and keeps the rows already shown.
                        if (result.optInt("status") == 200) {
                            array = result.optJSONObject("data").optJSONArray("info");
                            if (array == null) array = new JSONArray();
                            exploreAdapter.setArray(array);
                            exploreAdapter.notifyDataSetChanged();
                            ptrClassicFrameLayout.refreshComplete();
                            // A page shorter than 10 is taken as the last one. With 7 items,
                            // load-more stays disabled until the next pull-down enables it again.
                            if (array.length() < 10) {
                                ptrClassicFrameLayout.setLoadMoreEnable(false);
                            }
                        } else {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }
                }.execute();
            }
        });
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is raised before the request so GetArticleList gets the next page number.
                // After pages 1 and 2 have loaded, this asks for page 3.
                page++;
                new GetArticleList(page, type) {
                    @Override
                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);
                        if (result.optInt("status") == 200) {
                            JSONArray sub = result.optJSONObject("data").optJSONArray("info");
                            if (sub == null) sub = new JSONArray();
                            for (int i = 0; i < sub.length(); i++) {
                                // Appends into the fragment's array, which is the same object the
                                // adapter holds. setArray below therefore keeps the same list, and
                                // the notify redraws it with the new items at the end.
                                array.put(sub.optJSONObject(i));
                            }
                            exploreAdapter.setArray(array);
                            exploreAdapter.notifyDataSetChanged();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            // Fewer than 10 new items ends paging. An empty page, including one
                            // whose info is missing, also disables load-more.
                            if (sub.length() < 10) {
                                ptrClassicFrameLayout.setLoadMoreEnable(false);
                            }
                        } else {
                            // Undoes the increment on a non-200 reply so the next load-more asks
                            // for the same page again instead of skipping it.
                            page--;
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }
                }.execute();
            }
        });
        // First load when the view is created. Unlike the pull-down handler it does not call
        // refreshComplete, and after a non-200 reply it leaves load-more enabled and the list
        // empty.
        page = 1;
        new GetArticleList(page, type) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                Log.e("ob", result.toString());
                if (result.optInt("status") == 200) {
                    array = result.optJSONObject("data").optJSONArray("info");
                    if (array == null) array = new JSONArray();
                    exploreAdapter.setArray(array);
                    exploreAdapter.notifyDataSetChanged();
                    if (array.length() < 10) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    }
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the root view, so touches on empty areas of this
        // page are not passed on to views beneath it.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaves the page by popping the fragment back stack of the fragment's manager.
                getFragmentManager().popBackStack();
                break;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {  //只处理按下的事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按了返回键
                    getFragmentManager().popBackStack();
                }
            }
            // Returning false even after the pop lets the Back key event keep propagating to other
            // handlers.
            return false;
        }
    };

    /**
     * Binds the article array to item_eye_science rows. Each row layout holds both a top-card
     * block and a normal-row block, and the position alone decides which one is visible.
     */
    private class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ContentHolder> {

        /**
         * Replaced as a whole by setArray. The outer fragment appends to this same object during
         * load-more.
         */
        JSONArray array;
        Context context;
        int URL = 1;
        int TITLE = 2;
        FragmentManager fragmentManager;

        public ExploreAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
            this.context = context;
            this.array = array;
            this.fragmentManager = fragmentManager;
        }

        public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_item_title, tv_item_subtitle, tv_mechanism, tv_content, tv_top_title;
            MutiTextView mtv_score;
            ImageView iv_item_cover, iv_top_img;
            RelativeLayout rl_top;
            LinearLayout rl_item;

            public ContentHolder(View itemView) {
                super(itemView);
                tv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
                tv_top_title = (TextView) itemView.findViewById(R.id.tv_top_title);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_item_subtitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
                mtv_score = (MutiTextView) itemView.findViewById(R.id.mtv_score);
                iv_item_cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
                iv_top_img = (ImageView) itemView.findViewById(R.id.iv_top_img);
                tv_mechanism = (TextView) itemView.findViewById(R.id.tv_mechanism);
                rl_item = (LinearLayout) itemView.findViewById(R.id.rl_item);
                rl_top = (RelativeLayout) itemView.findViewById(R.id.rl_top);
                // Both blocks share this holder as their click listener, and onClick reads the row
                // position back from the tag set in setData.
                rl_top.setOnClickListener(this);
                rl_item.setOnClickListener(this);
            }

            public void setData(int position, JSONObject object) {
                // Position 0 is always drawn as the large top card with title, description and
                // avatar, and every later position uses the compact row, which also shows
                // merchant_name. Both branches set the visibility of both blocks because holders
                // are recycled between positions.
                if (position == 0) {
                    rl_item.setVisibility(View.GONE);
                    rl_top.setVisibility(View.VISIBLE);
                    tv_top_title.setText(object.optString("title"));
                    tv_content.setText(object.optString("description"));
                    ImageUtil.load((Activity) context, object.optString("avatar"), iv_top_img);
                    // The tag stores the adapter position for onClick, and it is set only on the
                    // block that is visible.
                    rl_top.setTag(position);
                } else {
                    rl_item.setVisibility(View.VISIBLE);
                    rl_top.setVisibility(View.GONE);
                    tv_item_title.setText(object.optString("title"));
                    tv_item_subtitle.setText(object.optString("description"));
                    tv_mechanism.setText(object.optString("merchant_name"));
                    rl_item.setTag(position);
                    ImageUtil.load((Activity) context, object.optString("avatar"), iv_item_cover);
                }
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_top:
                    case R.id.rl_item:
                        // Looks up the article by the tagged position and opens it with its title
                        // as the page title and its url with "?channel=app" appended. A url value
                        // "a/b" becomes "a/b?channel=app", and the whole item object is passed
                        // along as well.
                        WebViewCommentActivity.show((Activity) context, array.optJSONObject((Integer) view.getTag()).optString("title"), array.optJSONObject((Integer) view.getTag()).optString("url") + "?channel=app", array.optJSONObject((Integer) view.getTag()));
                        break;
                }
            }
        }

        @Override
        public ExploreAdapter.ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the same layout. The adapter defines no view types, so the
            // top-card versus row choice is made in setData.
            View view = LayoutInflater.from(context).inflate(R.layout.item_eye_science, parent,
                    false);
            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(ExploreAdapter.ContentHolder holder, int position) {
            // Positions map one to one onto array indices, so the first article becomes the top
            // card.
            holder.setData(position, array.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero rows, so the list shows empty instead of failing.
            if (array != null) {
                return array.length();
            }
            return 0;
        }

        public void setArray(JSONArray array) {
            this.array = array;
            // Notifies here too, so callers that also call notifyDataSetChanged just trigger a
            // second full rebind.
            notifyDataSetChanged();
        }
    }

}
