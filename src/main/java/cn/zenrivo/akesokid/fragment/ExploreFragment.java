/*
 * Shows a paged list of science articles. onResume and pull-to-refresh both load page 1 and
 * replace the list, while load-more requests the next page and appends it; each uses a
 * GetArticleList task whose onPostExecute reads the JSON reply. Only a reply with status 200
 * changes the list, and its items come from data.info. The list is stored in the fragment's array
 * and handed to the inner ExploreAdapter, which draws position 0 as a featured header and the
 * other positions as compact rows. A tap on either kind of row opens WebViewCommentActivity for
 * that article. The fragment also reports page start, end, resume and pause to TCAgent and pops
 * itself off the back stack on the back key or the back button.
 */
package cn.zenrivo.akesokid.fragment;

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
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.thread.GetArticleList;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tendcloud.tenddata.TCAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    private View myView;

    FragmentManager fm;

    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView recyclerView;
    RecyclerAdapterWithHF mAdapter;
    ExploreAdapter exploreAdapter;
    /**
     * Last page requested: onResume and refresh reset it to 1, and load-more increments it.
     */
    int page = 1;

    /**
     * Articles shown so far. A first-page load replaces it and load-more appends to it; the
     * adapter receives it by reference through setArray.
     */
    JSONArray array = new JSONArray();

    /**
     * Parses each article's "time" string in year-month-day hour:minute:second form for the header
     * row.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page name sent to TCAgent; onDestroy sends the same string, so the start and end reports
        // pair up.
        TCAgent.onPageStart(getActivity(), "科普页面");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_explore, null);
        // The root view consumes touches through onTouch.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so that backListener receives key events.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
        // Every resume reloads page 1, so appended pages are dropped and the next load-more asks
        // for page 2.
        page = 1;
        new GetArticleList(page) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("ob", jsonObject.toString());
                // A reply whose status is not 200 leaves the current list unchanged.
                if (jsonObject.optInt("status") == 200) {
                    // If the reply has no "info" array, array becomes null and getItemCount
                    // returns 0.
                    array = jsonObject.optJSONObject("data").optJSONArray("info");
                    exploreAdapter.setArray(array);
                    exploreAdapter.notifyDataSetChanged();

                }
            }
        }.execute();

        TCAgent.onResume(getActivity());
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
        // The adapter starts with the fragment's array as it is now; later loads pass the new
        // array in through setArray.
        exploreAdapter = new ExploreAdapter(getActivity(), array, getFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.test_recycler_view_frame);

        // RecyclerAdapterWithHF wraps the content adapter, and it is this wrapper, not
        // exploreAdapter, that is set on the RecyclerView.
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


                // A refresh starts over from page 1 and replaces the list rather than appending to
                // it.
                page = 1;

                new GetArticleList(page) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // refreshComplete is reached whatever the status.
                        if (jsonObject.optInt("status") == 200) {
                            array = jsonObject.optJSONObject("data").optJSONArray("info");
                            exploreAdapter.setArray(array);
                            exploreAdapter.notifyDataSetChanged();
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
                // The page is advanced before the request and is rolled back if the status is
                // not 200.
                page++;

                new GetArticleList(page) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status") == 200) {
                            // Items from the reply are copied one by one onto the existing array,
                            // and a null "info" ends the loop without adding anything. For
                            // example, with 10 articles shown and 10 returned, the list grows to
                            // 20.
                            JSONArray array1 = jsonObject.optJSONObject("data").optJSONArray("info");
                            // array can be null after a reply without "info", so it is recreated
                            // before anything is appended.
                            if (array == null) {
                                array = new JSONArray();
                            }
                            for (int i = 0; array1 != null && i < array1.length(); i++) {
                                array.put(array1.optJSONObject(i));
                            }

                            exploreAdapter.setArray(array);
                            exploreAdapter.notifyDataSetChanged();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            // For example, if page went from 1 to 2 and page 2 failed, it returns
                            // to 1, so the next load-more asks for page 2 again.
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
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
        }
    }

//    ---------------------------------------------------------------adapter------------------------------------------------------------------

    private class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ContentHolder> {

        int URL = 1;
        int TITLE = 2;
        Context context;
        /**
         * The adapter's own reference, which setArray replaces; getItemCount counts a null array
         * as zero items.
         */
        JSONArray array;
        FragmentManager fragmentManager;

        public ExploreAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
            this.context = context;
            this.array = array;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_eye_science, parent, false);
            ContentHolder holder = new ContentHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContentHolder holder, int position) {
            // The position bound here is also stored as the row's tag, and onClick uses it to find
            // the same article again.
            holder.setData(position, array.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            if (array != null)
                return array.length();
            return 0;
        }

        /**
         * Replaces the backing array and redraws every row.
         */
        public void setArray(JSONArray array) {
            this.array = array;
            notifyDataSetChanged();
        }

        public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            LinearLayout rl_item;
            RelativeLayout rl_top;

            TextView tv_item_title, tv_top_title;
            TextView tv_item_subtitle, tv_content;
            TextView tv_time, tv_share_num;

            MutiTextView mtv_score;
            ImageView iv_item_cover, iv_top_img;

            public ContentHolder(View itemView) {
                super(itemView);
                tv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
                tv_top_title = (TextView) itemView.findViewById(R.id.tv_top_title);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_share_num = (TextView) itemView.findViewById(R.id.tv_share_num);

                tv_item_subtitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
                mtv_score = (MutiTextView) itemView.findViewById(R.id.mtv_score);
                iv_item_cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
                iv_top_img = (ImageView) itemView.findViewById(R.id.iv_top_img);
                rl_item = (LinearLayout) itemView.findViewById(R.id.rl_item);
                rl_top = (RelativeLayout) itemView.findViewById(R.id.rl_top);

                rl_top.setOnClickListener(this);
                rl_item.setOnClickListener(this);
            }


            public void setData(int position, JSONObject object) {
                // Each item view contains both layouts, and one is hidden. Position 0 shows the
                // featured header with title, image, description and relative time; every other
                // position shows the compact row with title, description and cover.
                if (position == 0) {
                    rl_item.setVisibility(View.GONE);
                    rl_top.setVisibility(View.VISIBLE);
                    tv_top_title.setText(object.optString("title"));
                    ImageUtil.load((Activity) context, object.optString("avatar"), iv_top_img);
                    // The position is set as the tag only on the visible layout, and that layout
                    // is the one whose click reaches onClick.
                    rl_top.setTag(position);
                    try {
                        tv_content.setText(object.optString("description"));
                        // If the time fails to parse, only the time is left unset for the header.
                        tv_time.setText(CalendarUtil.getInterval(DateFormat.parse(object.optString("time")),
                                new Date(Calendar.getInstance().getTimeInMillis())));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                } else {
                    rl_item.setVisibility(View.VISIBLE);
                    rl_top.setVisibility(View.GONE);
                    tv_item_title.setText(object.optString("title"));
                    tv_item_subtitle.setText(object.optString("description"));

                    rl_item.setTag(position);

                    ImageUtil.load((Activity) context, object.optString("avatar"), iv_item_cover);
                }
            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.rl_top:
                    case R.id.rl_item:
                        // Both layouts open the same screen. The tag is unboxed back to an index
                        // into the adapter's array, and "?channel=app" is appended to the article
                        // URL, so ".../a.html" becomes ".../a.html?channel=app".
                        WebViewCommentActivity.show((Activity) context,
                                array.optJSONObject((int) v.getTag()).optString("title"),
                                array.optJSONObject((int) v.getTag()).optString("url")+"?channel=app",
                                array.optJSONObject((int) v.getTag()));
                        break;
                }
            }
        }
    }

    /**
     * Attached in onResume. It handles only the down event of the back key, which pops this
     * fragment, so the matching up event is not consumed here.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                getFragmentManager().popBackStack();
                return true;
            }
            // Returning false lets other key events continue to other handlers.
            return false;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event means the root view consumes any touch that reaches it,
        // so that touch does not pass to views behind this fragment.
        return true;
    }
}
