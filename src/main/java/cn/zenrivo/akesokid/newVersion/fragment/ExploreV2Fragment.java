/*
 * Builds a tabbed explore screen whose tab titles and pages come from an article-type request,
 * unless the stored "currentLanguage" value is 2, in which case a placeholder layout is shown
 * instead. onCreateView inflates the layout, initView binds the pager, tab strip and search views,
 * and setView starts the GetArticleType request, whose onPostExecute builds one title and one
 * NewExploreFragment per returned type and attaches a new adapter to the pager. The two lists are
 * shared between initView and that callback and are parallel by index. The nested ReportAdapter
 * shows a list of titles in which the tapped row becomes the single highlighted one.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.newVersion.newDailyReport.NewReportPagerAdapter;
import cn.zenrivo.akesokid.thread.v4.GetArticleType;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreV2Fragment extends Fragment implements View.OnTouchListener,View.OnClickListener {

    View myView;

    /**
     * Tab titles, where index i names the page at the same index of fragmentList.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    ViewPager vp;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    NewReportPagerAdapter newReportPagerAdapter;
    ReportAdapter reportAdapter;
    LinearLayout ll_search;
    TextView tv_search;
    TextView tv_cancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Language 2 shows a placeholder layout without the explore content
        if (ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage",0) == 2){
            // This branch skips initView and setView, so vp, the tab strip and the search views
            // stay null for this instance.
            myView = inflater.inflate(R.layout.fragment_explore_none,null);
        }else {
            myView = inflater.inflate(R.layout.fragment_explore_v2,null);
            // Without this registration onTouch is never called for the root view.
            myView.setOnTouchListener(this);
            // initView must run before setView because the request callback writes to vp and
            // pagerSlidingTabStrip.
            initView();
            setView();
        }
        return myView;
    }

    private void initView(){
        vp = (ViewPager)myView.findViewById(R.id.vp);
        pagerSlidingTabStrip = (PagerSlidingTabStrip)myView.findViewById(R.id.psts);
        ll_search = (LinearLayout)myView.findViewById(R.id.ll_search_tag);
        tv_search = (TextView)myView.findViewById(R.id.tv_search);
        tv_cancel = (TextView)myView.findViewById(R.id.tv_cancel);
        tv_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // The adapter is attached here only if an earlier successful request already filled both
        // lists with equal, non-zero lengths, for example when onCreateView runs again on the same
        // instance; on first creation both are empty and the pager waits for the callback in
        // setView.
        if (arrayList.size()!=0&&fragmentList.size()!=0&&arrayList.size()==fragmentList.size()) {
            newReportPagerAdapter = new NewReportPagerAdapter(getChildFragmentManager(), fragmentList, arrayList);
            vp.setAdapter(newReportPagerAdapter);
            pagerSlidingTabStrip.setViewPager(vp);
        }
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    private void setView(){
        new GetArticleType(){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("ob",jsonObject.toString());
                try {
                    // Any status other than 200 shows the server's "msg" text as a toast and
                    // leaves the existing pages in place.
                    if (jsonObject.optInt("status")==200){
                        // New list objects are assigned rather than cleared, and a later initView
                        // call reads these fields.
                        arrayList = new ArrayList<>();
                        fragmentList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Example: data [{"id":3,"name":"A"},{"id":7,"name":"B"}] gives titles A
                        // and B and two pages whose types are 3 and 7, in that order.
                        for (int i = 0;i<jsonArray.length();i++){
                            arrayList.add(jsonArray.getJSONObject(i).optString("name"));
                        }
                        for (int i = 0;i<arrayList.size();i++){
                            NewExploreFragment newExploreFragment = new NewExploreFragment();
                            // The id is read at the same index as the title, so tab i shows the
                            // articles of the type at data[i].
                            newExploreFragment.setType(jsonArray.optJSONObject(i).optInt("id"));
                            fragmentList.add(newExploreFragment);
                        }
                        // setViewPager follows setAdapter so the strip can read the new page
                        // titles from the pager's adapter.
                        newReportPagerAdapter = new NewReportPagerAdapter(getChildFragmentManager(),fragmentList,arrayList);
                        vp.setAdapter(newReportPagerAdapter);
                        pagerSlidingTabStrip.setViewPager(vp);
                    }else {
                        Toast.makeText(getActivity(),jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing "data" array leaves jsonArray null and the first loop throws; the
                    // exception is only printed, and by then the fields already point to the new,
                    // possibly partly filled lists.
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // Consumes all touches so they do not reach views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only tv_search posts EVENT_SEARCH_ARTICLE, with no payload.
        if (v.getId() == R.id.tv_search){
            EventManager.getInstance().post(Config.Event.EVENT_SEARCH_ARTICLE,null);
        }
    }

    /**
     * Adapter over a list of titles shown as item_new_report rows, where itemSelected holds the
     * index of the highlighted row and starts at the first one.
     */
    public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ContentHolder> {

        Activity activity;
        /**
         * Raw list whose elements are cast to String in setData, so a non-String element throws
         * ClassCastException when its row is bound.
         */
        ArrayList arrayList;
        int itemSelected = 0;

        public ReportAdapter(Activity activity, ArrayList arrayList){
            this.activity = activity;
            this.arrayList = arrayList;
        }

        @Override
        public ReportAdapter.ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_new_report,parent,false);
            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportAdapter.ContentHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_title;
            public ContentHolder(View itemView) {
                super(itemView);
                tv_title = (TextView)itemView.findViewById(R.id.tv_title);
                tv_title.setOnClickListener(this);
            }

            public void setData(int position){
                // Example: with itemSelected 2, row 2 gets the blue background and white text, and
                // every other row gets the plain shadow and black text.
                if (position == itemSelected){
                    tv_title.setBackgroundResource(R.drawable.shadow_blue);
                    tv_title.setTextColor(activity.getResources().getColor(R.color.white));
                }else {
                    tv_title.setBackgroundResource(R.drawable.shadow);
                    tv_title.setTextColor(activity.getResources().getColor(R.color.text_black));
                }
                tv_title.setText((String)arrayList.get(position));
                // The position is stored as the tag so onClick can find out which row was tapped.
                tv_title.setTag(position);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_title){
                    // notifyDataSetChanged rebinds every row, which clears the earlier highlight
                    // and draws the new one.
                    itemSelected = (int)v.getTag();
                    notifyDataSetChanged();
                }
            }
       }
    }

}
