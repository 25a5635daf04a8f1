/*
 * Shows a search box and a paged list of article results for it. Pressing the keyboard's search
 * action, pulling to refresh, or reaching the list end each start a GetArticleSearch task for the
 * shared findStr and page. Its onPostExecute either replaces array with page 1 or appends a later
 * page, then hands array to ExploreAdapter. ExploreAdapter draws each item and opens
 * WebViewCommentActivity when one is tapped. Load-more is switched off once a page returns fewer
 * than 10 items, and the back button hides the keyboard, posts an event and pops the fragment.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.thread.v4.GetArticleSearch;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchArticleFragment extends Fragment implements View.OnClickListener {
    View myView;
    EditText et_search;
    LinearLayout ll_search_tag;
    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerAdapterWithHF mAdapter;
    ExploreAdapter exploreAdapter;
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * One-based number of the result page last requested. A new search or refresh sets it to 1,
     * and load-more raises it before requesting and lowers it again on a non-200 reply.
     */
    int page = 1;
    /**
     * Rows currently listed. A page-1 reply replaces this reference, and a later page is appended
     * into it. It becomes null when a reply carries no "info" array, and in that case load-more is
     * switched off.
     */
    JSONArray array = new JSONArray();
    /**
     * Query reused by refresh and load-more. Only the search action changes it, so both repeat the
     * last submitted text.
     */
    private String findStr = "";




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_search_article, null);
        initView();
        return myView;
    }
    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        et_search = myView.findViewById(R.id.et_search);
        ll_search_tag = myView.findViewById(R.id.ll_search_tag);
        recyclerView = myView.findViewById(R.id.recyclerView);
        ptrClassicFrameLayout = myView.findViewById(R.id.test_recycler_view_frame);

        // setView must run after the lookups above, because it uses recyclerView and
        // ptrClassicFrameLayout.
        setView();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a request. The listener returns false in every
                // case, so the event is never reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    findStr = et_search.getText().toString();
                    // A new query restarts paging at 1 and re-enables load-more, which an earlier
                    // short result may have turned off.
                    page = 1;
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    new GetArticleSearch(1, findStr) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            // Status 200 means success. Any other status shows the reply's "msg"
                            // text as a toast and leaves the list unchanged.
                            if (jsonObject.optInt("status") == 200) {
                                array = jsonObject.optJSONObject("data").optJSONArray("info");
                                exploreAdapter.setArray(array);
                                exploreAdapter.notifyDataSetChanged();
                                ptrClassicFrameLayout.refreshComplete();
                                // For example, a reply with 7 items is below 10, so load-more is
                                // turned off. A reply with exactly 10 items leaves it on.
                                if (array == null || array.length() < 10) {
                                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                                }
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
                }
                // 这里handle一下 搜索事件
                return false;
            }
        });
        // Makes the box focusable and focuses it, so the soft keyboard requested below targets it.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // The keyboard request runs on a Timer thread after a 998 ms delay rather than
        // immediately.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        }, 998);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the root view is made non-focusable, both for key and touch focus.
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
    }



    private void setView() {

        // The adapter starts with the fragment's empty array. Later results reach it through
        // setArray.
        exploreAdapter = new ExploreAdapter(getActivity(), array, getChildFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The RecyclerView gets the header/footer wrapper used by the refresh library. Data
        // changes are still sent to exploreAdapter.
        mAdapter = new RecyclerAdapterWithHF(exploreAdapter);
        recyclerView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh repeats the current findStr from page 1 and re-enables load-more before
                // the request.
                page = 1;
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                new GetArticleSearch(page, findStr) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status") == 200) {
                            array = jsonObject.optJSONObject("data").optJSONArray("info");

                            exploreAdapter.setArray(array);
                            exploreAdapter.notifyDataSetChanged();
                            ptrClassicFrameLayout.refreshComplete();
                            if (array == null || array.length() < 10) {
                                ptrClassicFrameLayout.setLoadMoreEnable(false);
                            }
                        } else {
                            // refreshComplete is called on both branches, so the pull indicator
                            // stops even when the request fails.
                            ptrClassicFrameLayout.refreshComplete();
                            Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }

        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is raised before the request. Trace: after page 1 is shown, this asks
                // for page 2; a non-200 reply sets page back to 1, so the next attempt asks for
                // page 2 again.
                page++;
                new GetArticleSearch(page, findStr) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status") == 200) {
                            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("info");
                            // A missing "info" array counts as an empty page. Its length of 0 is
                            // below 10, so load-more is switched off.
                            if (jsonArray == null) jsonArray = new JSONArray();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.optJSONObject(i);
                                // Appends into the same array object the adapter already holds, so
                                // earlier rows stay in place.
                                array.put(o);
                            }
                            exploreAdapter.setArray(array);
                            exploreAdapter.notifyDataSetChanged();
                            // loadMoreComplete(true) runs on both branches, so the footer's
                            // loading state ends either way.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            if (jsonArray.length() < 10) {
                                ptrClassicFrameLayout.setLoadMoreEnable(false);
                            }
                        } else {
                            page--;
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                InputMethodManager  imm = (InputMethodManager) getActivity()
                       .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
                // EVENT_BACK_TO_INDEX is posted before the fragment is popped.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX,null);
                getFragmentManager().popBackStack();
                break;
            default:
                break;

        }

    }
    /**
     * Renders each JSON object in its array as one row using item_eye_science. A row tap opens the
     * article for the object at the stored position.
     */
    private class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ContentHolder> {
        int URL = 1;
        int TITLE = 2;
        /**
         * The adapter's own reference. After setArray it is the same object as the fragment's
         * array, so appends made there show up here.
         */
        JSONArray array;
        Context context;
        FragmentManager fragmentManager;

        public ExploreAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
            this.context = context;
            this.array = array;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_eye_science, parent, false);

            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(ContentHolder holder, int position) {
            // The position is passed along and stored on the row, so onClick can find the same
            // object again.
            holder.setData(position,array.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A null array, left by a reply without "info", yields zero rows instead of failing.
            if (array != null) {
                return array.length();
            } else {
                return 0;
            }
        }

        public void setArray(JSONArray array) {
            this.array = array;
            // Notifies the list itself, so callers do not have to.
            notifyDataSetChanged();
        }
        public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iv_item_cover,iv_top_img;
            LinearLayout rl_item;
            RelativeLayout rl_top;
            TextView tv_item_title,tv_item_subtitle,tv_top_title,tv_mechanism,tv_content;
            MutiTextView  mtv_score;

            public ContentHolder(View itemView) {
                super(itemView);
                tv_item_title = itemView.findViewById(R.id.tv_item_title);
                tv_top_title = itemView.findViewById(R.id.tv_top_title);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_item_subtitle = itemView.findViewById(R.id.tv_item_subtitle);
                mtv_score =  itemView.findViewById(R.id.mtv_score);
                iv_item_cover = itemView.findViewById(R.id.iv_item_cover);
                iv_top_img = itemView.findViewById(R.id.iv_top_img);
                tv_mechanism = itemView.findViewById(R.id.tv_mechanism );
                rl_item = itemView.findViewById(R.id.rl_item);
                rl_top = itemView.findViewById(R.id.rl_top);
                // Both the top block and the normal item block send their clicks to the one
                // handler below.
                rl_top.setOnClickListener(this);
                rl_item.setOnClickListener(this);
            }

            public void setData(int position,JSONObject object) {
                // Every row is drawn in the normal item layout, and the top block stays hidden.
                rl_item.setVisibility(View.VISIBLE);
                rl_top.setVisibility(View.GONE);
                tv_item_title.setText(object.optString("title"));
                tv_item_subtitle.setText(object.optString("description"));
                // The adapter position is kept in the tag and read back as an Integer in onClick.
                rl_item.setTag(position);
                // The context is cast to Activity, so the adapter must be built with an Activity,
                // as setView does with getActivity().
                ImageUtil.load((Activity) context, object.optString("avatar"), iv_item_cover);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.rl_item:
                    case R.id.rl_top:
                        // Opens the viewer with the item's title, its url with "?channel=app"
                        // added, and the whole item object. For example, url "a/b" is opened as
                        // "a/b?channel=app".
                        WebViewCommentActivity.show((Activity) context,array.optJSONObject((Integer) view.getTag()).optString("title"),array.optJSONObject((Integer) view.getTag()).optString("url")+"?channel=app",array.optJSONObject((Integer) view.getTag()));
                        break;
                    default:
                        break;

                }
            }
        }
    }

}
