/*
 * Shows a paged list of articles fetched by GetCollectIndex in a pull-to-refresh RecyclerView.
 * findFirstSource runs when the view is built and on each pull-down, setting page back to 1 and
 * replacing the fragment's array with the first page. The load-more listener raises page and
 * appends that page's articles to the same array. Both paths share the fields page and array, and
 * the inner LoverAdapter reads rows from whatever array it last received through setArray. Tapping
 * a row opens WebViewCommentActivity for that article; the back icon posts EVENT_BACK_TO_INDEX and
 * then pops the back stack.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.thread.v4.GetCollectIndex;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveArticleFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView. initView looks up every child view through it, so it
     * must be set first.
     */
    View myView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF mAdapter;
    private LoverAdapter loveAdapter;
    /**
     * Last page requested: 1 after findFirstSource, raised by one for each load-more and lowered
     * again when a load-more fails.
     */
    int page = 1;
    /**
     * Rows shown by the list. Load-more appends to this object in place, but findFirstSource swaps
     * in the response array, so the object changes after each refresh.
     */
    JSONArray array = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_love_article, null);
        // The click listener makes the root clickable, so taps on empty areas are taken here and
        // do not reach views below. Its id matches no case in onClick, so nothing else happens.
        myView.setOnClickListener(this);
        initView();
        return myView;
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.frame_love_article);
        recyclerView = (RecyclerView) myView.findViewById(R.id.list_love_article);
        myView.findViewById(R.id.iv_back_love).setOnClickListener(this);

        // The adapter starts with the same empty array object. Every later change reaches it
        // through setArray.
        loveAdapter = new LoverAdapter(getActivity(), array, getChildFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecyclerAdapterWithHF(loveAdapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        //设置头部
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                findFirstSource();
            }
        });

        // 设置加载更多
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Raised before the request so it asks for the next page. On a status other than
                // 200 the value is lowered again and no rows are added.
                page++;

                new GetCollectIndex(page) {
                    @Override
                    protected void onPostExecute(JSONObject json) {
                        super.onPostExecute(json);
                        if (json.optInt("status") == 200) {
                            JSONArray array = json.optJSONObject("data").optJSONArray("articles");
                            // The local array shadows the field. If the reply has no articles list
                            // the guard skips the loop and nothing is appended. Example: with 10
                            // rows shown and 10 new articles, the field ends with 20 rows in
                            // server order.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                LoveArticleFragment.this.array.put(array.optJSONObject(i));
                            }
                            loveAdapter.setArray(LoveArticleFragment.this.array);
                            loveAdapter.notifyDataSetChanged();
                            // Ends the load-more state. Passing true leaves
                            // load-more available for the next page.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            page--;
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }

                }.execute();

            }
        });
        // Loads page 1 as soon as the view is built, without waiting for a pull.
        findFirstSource();
    }

    /**
     * Restarts paging at page 1 and replaces all rows with the first page. The refresh indicator
     * is closed whatever the status.
     */
    private void findFirstSource() {
        page = 1;
        new GetCollectIndex(page) {
            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
                if (json.optInt("status") == 200) {
                    // The response's array becomes the field, so rows from later pages are dropped
                    // and the next load-more appends to this object.
                    array = json.optJSONObject("data").optJSONArray("articles");
                    // A missing list becomes an empty array, so the adapter is never given null
                    // here and the list shows no rows.
                    if (array == null) array = new JSONArray();
                    loveAdapter.setArray(array);
                    loveAdapter.notifyDataSetChanged();
                }
                ptrClassicFrameLayout.refreshComplete();
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_love:
                // Tells listeners the user is going back to the index, then removes this fragment
                // from the back stack.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                getFragmentManager().popBackStack();
                break;
        }

    }

    /**
     * Binds article rows from a JSONArray held by reference. The fragment hands it each new array
     * through setArray.
     */
    private class LoverAdapter extends RecyclerView.Adapter<LoverAdapter.LoveHolder> {

        Context context;
        FragmentManager fragmentManager;
        JSONArray array;

        public LoverAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
            this.context = context;
            this.array = array;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public LoveHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_eye_science, parent, false);
            LoveHolder holder = new LoveHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(LoveHolder holder, int position) {
            // Each row is the JSON object at the same index as the adapter position.
            holder.setData(position, array.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero rows.
            if (array != null)
                return array.length();
            return 0;
        }

        /**
         * Keeps the reference rather than a copy, so later appends by the fragment to this same
         * array show after the next notify.
         */
        public void setArray(JSONArray array) {
            this.array = array;
            notifyDataSetChanged();
        }

        /**
         * The item layout has a top block and a normal block. setData always hides the top block
         * and shows the normal one, and both blocks send clicks to onClick.
         */
        public class LoveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_item_title, tv_content, tv_mechanism, tv_item_subtitle,tv_top_title;
            MutiTextView mtv_score;
            ImageView iv_item_cover, iv_top_img;
            RelativeLayout rl_top;
            LinearLayout rl_item;

            public LoveHolder(View view) {
                super(view);
                tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_item_subtitle = (TextView) view.findViewById(R.id.tv_item_subtitle);
                mtv_score = (MutiTextView) view.findViewById(R.id.mtv_score);
                iv_item_cover = (ImageView) view.findViewById(R.id.iv_item_cover);
                iv_top_img = (ImageView) view.findViewById(R.id.iv_top_img);
                tv_mechanism = (TextView) view.findViewById(R.id.tv_mechanism);
                rl_item = (LinearLayout) view.findViewById(R.id.rl_item);
                rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
                rl_top.setOnClickListener(this);
                rl_item.setOnClickListener(this);

            }

            public void setData(int position, JSONObject json) {

                rl_item.setVisibility(View.VISIBLE);
                rl_top.setVisibility(View.GONE);
                tv_item_title.setText(json.optString("title"));
                tv_item_subtitle.setText(json.optString("description"));
                // The position is stored on the clickable block so onClick can find this row's
                // JSON later.
                rl_item.setTag(position);
                // The cast to Activity holds because the fragment builds the adapter with
                // getActivity().
                ImageUtil.load((Activity) context, json.optString("avatar"), iv_item_cover);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_item:
                    case R.id.rl_top:
                        // Reads the row index back from the view tag and opens the article with
                        // its title, its url with ?channel=app appended, and the whole row object.
                        // Example: a url of a/b opens as a/b?channel=app.
                        WebViewCommentActivity.show((Activity) context, array
                                        .optJSONObject((int) v.getTag()).optString("title"),
                                array.optJSONObject((int) v.getTag()).optString("url") + "?channel=app", array.optJSONObject((int) v.getTag()));
                        break;
                }
            }
        }


    }


}
