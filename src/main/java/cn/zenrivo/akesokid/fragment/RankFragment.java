package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.dialog.RankDialog;
import cn.zenrivo.akesokid.thread.GetRankInfo;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {


    View myView;
    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    FragmentManager fm;
    TextView tv_name,tv_rank_num,tv_rank_info,tv_score,tv_date,tv_type,tv_unit_top;
    MutiTextView mtv_score;
    ImageView iv_avatar;
    RankAdapter rankAdapter;
    /**
     * An empty array given to the adapter at creation; each successful response replaces the
     * adapter's array through setArray.
     */
    JSONArray array=new JSONArray();

    /**
     * Stays empty until setDate is called; initView copies it into tv_date and every request sends
     * it.
     */
    String date="";
    RecyclerAdapterWithHF mAdapter;

    /**
     * tv_date is filled only once, in initView, so a call after onCreateView changes the dates
     * sent by later requests but not the date shown.
     */
    public void setDate(String date) {
        this.date = date;
    }

    // 121: 分, 122: 分钟, 123: Lux
    int type=121;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_rank_list,null);
        // Paired with onTouch returning true, every touch that reaches the root view is consumed
        // there and not passed to its parent.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //获取焦点
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
    }

    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back on key-down pops the back stack and returns true; other keys, and other actions
            // of any key, return false so they go on to other handlers.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听到按下的是返回键
                    getFragmentManager().popBackStack();;
                    return true;
                }
                return false;
            }
            return false;
        }
    };


    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_type).setOnClickListener(this);
        tv_name = (TextView) myView.findViewById(R.id.tv_name);
        tv_rank_num = (TextView) myView.findViewById(R.id.tv_rank_num);
        tv_rank_info = (TextView) myView.findViewById(R.id.tv_rank_info);
        tv_date = (TextView) myView.findViewById(R.id.tv_date);
        tv_score = (TextView) myView.findViewById(R.id.tv_score);
        tv_type = (TextView) myView.findViewById(R.id.tv_type);
        tv_unit_top = (TextView) myView.findViewById(R.id.tv_unit);
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        mtv_score = (MutiTextView) myView.findViewById(R.id.mtv_score);

        tv_date.setText(date);

        recyclerView= (RecyclerView) myView.findViewById(R.id.recyclerView);

        // The adapter starts with the shared empty array and receives the fragment manager.
        rankAdapter=new RankAdapter(getActivity(),array,getFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.test_recycler_view_frame);

        // The RecyclerView is given this wrapper rather than rankAdapter, but data changes are
        // still signalled on rankAdapter itself.
        mAdapter = new RecyclerAdapterWithHF(rankAdapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
        // Pull-to-refresh repeats the request with the current date and type and stops the refresh
        // indicator before parsing the result.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               new GetRankInfo(date,type){
                   @Override
                   protected void onPostExecute(JSONObject jsonObject) {
                       super.onPostExecute(jsonObject);
                       // getActivity is null once the fragment is detached; returning here avoids
                       // touching views or resources such as getString after that.
                       if (getActivity() == null) {
                           return;
                       }
                       ptrClassicFrameLayout.refreshComplete();
                       // Only status 200 updates the screen; any other status shows the response's
                       // msg in a short toast and leaves the old data in place.
                       if(jsonObject.optInt("status")==200){
                           JSONObject jsonData=jsonObject.optJSONObject("data");
                           JSONObject obj=jsonData.optJSONObject("current_child_info");
                           // The array is replaced rather than merged, and rows are numbered by
                           // position, so the order of child_top_ten sets the displayed ranking.
                           rankAdapter.setArray(jsonData.optJSONArray("child_top_ten"));
                           rankAdapter.setType(type);
                           rankAdapter.notifyDataSetChanged();
                           tv_name.setText(obj.optString("name"));
                           // A rank of 0 shows the not_have_rank string; otherwise a sentence is
                           // built from percent_beyond and age_group, for example percent_beyond
                           // 80 puts 80 before the percent sign.
                           tv_rank_info.setText(obj.optInt("rank")==0?getString(R.string.not_have_rank):"超越了"+obj.optInt("percent_beyond")+"%的"+obj.optString("age_group")+"小伙伴");
                           ImageUtil.loadCutToCircle(getActivity(),obj.optJSONObject("avatar").optString("url"),iv_avatar);
                           mtv_score.setTextLeft(obj.optInt("score_today")+"");
                           tv_rank_num.setText("今日排名："+obj.optInt("rank"));
                           tv_score.setText(obj.optInt("score_today")+"");
                           // A type outside 121 to 123 matches no case and leaves the previous
                           // unit text.
                           switch (type){
                               case 121:
                                   tv_unit_top.setText("分");
                                   break;
                               case 122:
                                   tv_unit_top.setText(R.string.minute);
                                   break;
                               case 123:
                                   tv_unit_top.setText("Lux");
                                   break;
                           }
                       }else{
                           Toast.makeText(getActivity(),jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                       }
                   }
               }.execute();

            }
        });

        // Load-more sends exactly the same date and type as a refresh, so it reloads the same
        // top-ten list rather than adding a page.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                new GetRankInfo(date,type){
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (getActivity() == null) {
                            return;
                        }
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        if(jsonObject.optInt("status")==200){
                            JSONObject jsonData=jsonObject.optJSONObject("data");
                            JSONObject obj=jsonData.optJSONObject("current_child_info");
                            rankAdapter.setArray(jsonData.optJSONArray("child_top_ten"));
                            rankAdapter.setType(type);
                            rankAdapter.notifyDataSetChanged();
                            tv_name.setText(obj.optString("name"));
                            tv_rank_info.setText(obj.optInt("rank")==0?getString(R.string.not_have_rank):"超越了"+obj.optInt("percent_beyond")+"%的"+obj.optString("age_group")+"小伙伴");
                            ImageUtil.loadCutToCircle(getActivity(),obj.optJSONObject("avatar").optString("url"),iv_avatar);
                            mtv_score.setTextLeft(obj.optInt("score_today")+"");
                            tv_rank_num.setText("今日排名："+obj.optInt("rank"));
                            tv_score.setText(obj.optInt("score_today")+"");
                            switch (type){
                                case 121:
                                    tv_unit_top.setText("分");
                                    break;
                                case 122:
                                    tv_unit_top.setText(R.string.minute);
                                    break;
                                case 123:
                                    tv_unit_top.setText("Lux");
                                    break;
                            }
                        }else{
                            Toast.makeText(getActivity(),jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();

            }
        });


        // Initial load at view creation; unlike the refresh and load-more paths, it has no
        // indicator to stop.
        new GetRankInfo(date,type){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (getActivity() == null) {
                    return;
                }
                if(jsonObject.optInt("status")==200){
                    JSONObject jsonData=jsonObject.optJSONObject("data");
                    JSONObject obj=jsonData.optJSONObject("current_child_info");
                    rankAdapter.setArray(jsonData.optJSONArray("child_top_ten"));
                    rankAdapter.setType(type);
                    rankAdapter.notifyDataSetChanged();
                    tv_name.setText(obj.optString("name"));
                    tv_rank_info.setText(obj.optInt("rank")==0?getString(R.string.not_have_rank)
                            :"超越了"+obj.optInt("percent_beyond")+"%的"+obj.optString("age_group")+"小伙伴");
                    ImageUtil.loadCutToCircle(getActivity(),obj.optJSONObject("avatar").optString("url"),iv_avatar);
                    mtv_score.setTextLeft(obj.optInt("score_today")+"");
                    tv_rank_num.setText("今日排名："+obj.optInt("rank"));
                    tv_score.setText(obj.optInt("score_today")+"");

                    switch (type){
                        case 121:
                            tv_unit_top.setText("分");
                            break;
                        case 122:
                            tv_unit_top.setText(R.string.minute);
                            break;
                        case 123:
                            tv_unit_top.setText("Lux");
                            break;
                    }
                }else{
                    Toast.makeText(getActivity(),jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_type:
                // A new dialog is built on each tap and preselected with the current type.
                RankDialog rankDialog=new RankDialog(getActivity());
                rankDialog.setType(type);
                rankDialog.setTypeListener(new RankDialog.TypeListener() {
                    @Override
                    public void type(int whichType) {
                        // type is changed before the request, so this request and any later
                        // refresh or load-more use the new metric; the callback reads type again
                        // when it runs, so the unit follows whatever type holds at that moment.
                        type=whichType;
                        new GetRankInfo(date,type){
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                if (getActivity() == null) {
                                    return;
                                }
                                if(jsonObject.optInt("status")==200){
                                    JSONObject jsonData=jsonObject.optJSONObject("data");
                                    JSONObject obj=jsonData.optJSONObject("current_child_info");
                                    rankAdapter.setArray(jsonData.optJSONArray("child_top_ten"));
                                    rankAdapter.setType(type);
                                    rankAdapter.notifyDataSetChanged();
                                    tv_name.setText(obj.optString("name"));
                                    tv_rank_info.setText(obj.optInt("rank")==0?getString(R.string.not_have_rank):"超越了"+obj.optInt("percent_beyond")+"%的"+obj.optString("age_group")+"小伙伴");
                                    ImageUtil.loadCutToCircle(getActivity(),obj.optJSONObject("avatar").optString("url"),iv_avatar);
                                    mtv_score.setTextLeft(obj.optInt("score_today")+"");
                                    tv_rank_num.setText("今日排名："+obj.optInt("rank"));
                                    tv_score.setText(obj.optInt("score_today")+"");
                                    switch (type){
                                        case 121:
                                            tv_unit_top.setText("分");
                                            break;
                                        case 122:
                                            tv_unit_top.setText(R.string.minute);
                                            break;
                                        case 123:
                                            tv_unit_top.setText("Lux");
                                            break;
                                    }
                                }else{
                                    Toast.makeText(getActivity(),jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }
                });
                // The dialog only reports the choice through the listener; nothing is fetched
                // until a type is picked.
                rankDialog.show();

                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, which consumes it at the root view.
        return  true;
    }

    /**
     * RankAdapter is an inner class, so row binding uses the fragment's getString for the gender,
     * age and minute strings.
     */
    private class RankAdapter extends RecyclerView.Adapter<RankAdapter.ContentHolder> {

        private JSONArray array;

        Context context;
        public RankAdapter(Context context, JSONArray array, FragmentManager fragmentManager) {
            this.context = context;
            this.array = array;
            this.fragmentManager = fragmentManager;
        }

        FragmentManager fragmentManager;


        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rank, parent,false);
            ContentHolder holder=new ContentHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContentHolder holder, int position) {
            // The row number comes from the position, not from a field in the object.
            holder.setData(position,array.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A null array gives 0 rows; for example, when child_top_ten is absent, optJSONArray
            // returns null and the list shows nothing.
            return array!=null?array.length():0;
        }

        /**
         * Mirrors the fragment's type after each successful response; it starts at 121 to match
         * the fragment's default.
         */
        int rankType=121;

        public void setArray(JSONArray array) {
            this.array = array;
        }

        public void setType(int type){
            rankType=type;
        }

        public   class ContentHolder extends RecyclerView.ViewHolder {
            TextView tv_name,tv_info,tv_score,tv_rank_num,tv_unit;
            MutiTextView mtv_score;
            ImageView iv_avatar;
            public ContentHolder(View itemView) {
                super(itemView);
                tv_name= (TextView) itemView.findViewById(R.id.tv_name);
                tv_info= (TextView) itemView.findViewById(R.id.tv_info);
                tv_score= (TextView) itemView.findViewById(R.id.tv_score);
                tv_rank_num= (TextView) itemView.findViewById(R.id.tv_rank_num);
                tv_unit= (TextView) itemView.findViewById(R.id.tv_unit);
                mtv_score= (MutiTextView) itemView.findViewById(R.id.mtv_score);
                iv_avatar= (ImageView) itemView.findViewById(R.id.iv_avatar);
            }

            public void setData(int position, JSONObject jsonObject) {
                // Ranks start at 1: position 0 shows "1".
                tv_rank_num.setText(""+(position+1));
                tv_name.setText(jsonObject.optString("name"));
                // Any gender value other than "male", including a missing one read as "", shows
                // the female string.
                String gender=jsonObject.optString("gender").equals("male")?getString(R.string.male):getString(R.string.female);
                // optInt gives 0 for missing fields; for example, age 6, height 120 and weight 22
                // produce the gender, then "6" plus the age string, then "120cm 22kg".
                String info=gender+" "+jsonObject.optInt("age")+getString(R.string.age)+" "+jsonObject.optInt("height")+"cm "+jsonObject.optInt("weight")+"kg";
                tv_info.setText(info);
                // Holders are recycled, so the left text is cleared on every bind; otherwise a
                // reused row could keep earlier content.
                mtv_score.setTextLeft("");
                tv_score.setText(jsonObject.optInt("score")+"");
                ImageUtil.loadCutToCircle(context,jsonObject.optJSONObject("avatar").optString("url"),iv_avatar);
                // As in the header, a rankType outside 121 to 123 leaves a recycled row showing
                // its previous unit.
                switch (rankType){
                    case 121:
                        tv_unit.setText("分");
                        break;
                    case 122:
                        tv_unit.setText(R.string.minute);
                        break;
                    case 123:
                        tv_unit.setText("Lux");
                        break;
                }
            }
        }


    }
}
