/*
 * Shows one doctor's profile and ratings from a serialized search result passed as "data". From
 * here the user can open the doctor's home page, rate the doctor, start a consultation, or pick
 * and pay for a weekly, monthly or yearly plan. onCreate reads the intent, wires clicks, builds
 * the popup menu and the list, then starts the ratings request. requestData refills the shared
 * dataList on first load, on pull-to-refresh and on a "refrush_praise" event. The source extra
 * picks the second header and the stat the first header shows, and the chosen plan lives in
 * pay_price and the pay bar's price text.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zenrivo.akesokid.Model.DoctorAppraiseData;
import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.databinding.ActivityDectorDetailBinding;
import cn.zenrivo.akesokid.databinding.DorctorHeaderItemBinding;
import cn.zenrivo.akesokid.event.StringEvent;
import cn.zenrivo.akesokid.fragment.adapter.DoctorDetailedAdapter;
import cn.zenrivo.akesokid.thread.v5.DoctorAppraiseList;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class DectorDetailActivity extends Activity implements View.OnClickListener, SuperRecyclerView.LoadingListener {

    ActivityDectorDetailBinding binding;
    DorctorHeaderItemBinding headerItemBinding;
    ListPopupWindow listPopupWindow;
     String doctorId = "";
     String doctorName = "";
    DoctorDetailedAdapter mAdapter;

    /**
     * mAdapter is built over this list; requestData clears and refills it in place and then calls
     * notifyDataSetChanged.
     */
    List<DoctorAppraiseData.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Doctor from the "data" extra; stays null when the extra is missing, so doctorId and
     * doctorName keep their empty defaults and the header is not filled.
     */
    SearchData.DataBean bean;
    RadioGroup rg;
    /**
     * Plan type sent as "type" to the pay page; starts as "day" and becomes week, month or year
     * only when a radio button is checked.
     */
    private String pay_price = "day";
    int source = 0; // 1 显示价格头部，2 显示咨询头部并隐藏支付栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dector_detail);
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (null != getIntent()) {
            bean = (SearchData.DataBean) getIntent().getSerializableExtra("data");
            source = getIntent().getIntExtra("source", 0);
            if (null != bean) {
                doctorName = bean.getName();
                doctorId = bean.getId() + "";
            }
            if (source == 2) {
                binding.rlPay.setVisibility(View.GONE);
            }
        }

        // Without a bean the title is just the doctor string, since doctorName stays empty.
        binding.tvTitle.setText(doctorName + getString(R.string.doctor));

        binding.ivBack.setOnClickListener(this);
        binding.tvMenu.setOnClickListener(this);

        binding.rlPay.setOnClickListener(this);

        // Order matters: initRecycler creates headerItemBinding and mAdapter, which the ratings
        // callback started by requestData writes to.
        initPop();

        initRecycler();

        requestData();
    }


    private void requestData() {
        // Each call builds and executes a new request for doctorId and handles the JSON in its
        // onPostExecute override.
        DoctorAppraiseList lists = new DoctorAppraiseList(doctorId) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                DoctorAppraiseData data = new Gson().fromJson(jsonObject.toString(), DoctorAppraiseData.class);
                if (null != data && null != data.getData()) {
                    dataList.clear();

                    // Row 0 is a placeholder whose star field holds the appraisal count, not a
                    // score; real appraisals follow, so a response with 3 appraisals gives 4 rows.
                    DoctorAppraiseData.DataBean.ListBean bean = new DoctorAppraiseData.DataBean.ListBean();
                    // The average is shown in the header, and the popup and consultation handlers
                    // later read it back from this text.
                    headerItemBinding.tvStar.setText(data.getData().getStar_avg() + "");
                    bean.setStar(data.getData().getAppraises_count() );

                    dataList.add(bean);

                    // A missing list leaves only the placeholder row.
                    if (null !=  data.getData().getList())
                        dataList.addAll(data.getData().getList());
                }
                // Indicators are stopped and the adapter is notified even when parsing gave no
                // data, so a pull-to-refresh still ends.
                binding.superRecyclerview.completeRefresh();
                binding.superRecyclerview.completeLoadMore();
                mAdapter.notifyDataSetChanged();
            }
        };
        lists.execute();
    }

    @Subscribe
    public void onRefrushData(StringEvent event) {
        // Other StringEvent values are ignored.
        if (TextUtils.equals(event.getEvent(), "refrush_praise")) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initPop() {
        // Item order fixes the click index: 0 opens the doctor page, 1 opens the rating page.
        List appList = new ArrayList(2);
        appList.add(getString(R.string.look_doctor_page));
        appList.add(getString(R.string.judge));

        listPopupWindow = new ListPopupWindow(this);
        // 将Adapter和ListPopWindow绑定。
        listPopupWindow.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, appList));
        listPopupWindow.setAnchorView(binding.tvMenu); // 设置ListPopWindow显示位置。
        // 140dp converted to pixels for the current screen density.
        listPopupWindow.setWidth(dip2px(140)); // 设置ListPopWindow宽。

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Both targets get the same "data" bean; only the rating page also gets the
                // current average star text.
                if (i == 0) {
                    intent.setClass(DectorDetailActivity.this, DoctorHomeActivity.class);
                }
                if( i==1){
                    intent.setClass(DectorDetailActivity.this, AddPraiseActivity.class);
                    intent.putExtra("star",headerItemBinding.tvStar.getText().toString());
                }
                intent.putExtra("data", bean);
                startActivity(intent);
                listPopupWindow.dismiss();
            }
        });
    }


    private void initRecycler() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.superRecyclerview.setLayoutManager(manager);
        // Pull-to-refresh reloads through onRefresh; load more is off, so onLoadMore is never
        // needed.
        binding.superRecyclerview.setRefreshEnabled(true);
        binding.superRecyclerview.setLoadMoreEnabled(false);
        binding.superRecyclerview.setLoadingListener(this);
        binding.superRecyclerview.setRefreshProgressStyle(22);


        // Inflated against the list's parent for layout params but not attached; it becomes the
        // first header, ahead of any price or consultation header.
        headerItemBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dorctor_header_item, (ViewGroup) binding.superRecyclerview.getParent(), false);
        mAdapter = new DoctorDetailedAdapter(this, dataList);
        mAdapter.addHeaderView(headerItemBinding.getRoot());

        // Price plan header; it is inflated in every case, so rg exists for toPay, but it is added
        // to the list only for source 1.
        View view1 = LayoutInflater.from(this).inflate(R.layout.doctor_price_item, (ViewGroup) binding.superRecyclerview.getParent(), false);
        rg = (RadioGroup) view1.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(checkChangeListener);

        // Consultation header, added only for source 2.
        View view2 = LayoutInflater.from(this).inflate(R.layout.doctor_content_item, (ViewGroup) binding.superRecyclerview.getParent(), false);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs the doctor's id, name, avatar, star average, brand and working years for
                // SelectBaseInfoActivity.
                SendMessageBean bean_send = new SendMessageBean();
                bean_send.setDoctorId(doctorId);
                bean_send.setDoctorName(doctorName);
                // Avatar, brand and years are set only when bean exists; id and name then stay
                // empty.
                if (null != bean)
                    bean_send.setDoctorIdAvatar(bean.getAvatar().getUrl());
                bean_send.setStarAvg(headerItemBinding.tvStar.getText().toString());
                if (null != bean) {
                    bean_send.setBrandName(bean.getBrand_name());
                    bean_send.setWorkingYears(bean.getWorking_experience());
                }

                Intent intent2 = new Intent(DectorDetailActivity.this, SelectBaseInfoActivity.class);
                intent2.putExtra("sMBean", bean_send);
                startActivity(intent2);
            }
        });

        chooseHeander(view1, view2); // 选择显示哪个布局

        binding.superRecyclerview.setAdapter(mAdapter);
        // Header fields come only from the intent bean; without it they keep what the layout sets.
        if (null != bean) {
            initHeader1();
        }
    }

    /**
     * 选择显示哪一个头部
     */
    private void chooseHeander(View view1, View view2) {
        // Any other source, including the default 0, adds no second header.
        if (source == 1) {
            mAdapter.addHeaderView(view1);
        }
        if (source == 2) {
            mAdapter.addHeaderView(view2);
        }
    }


    private void initHeader1() {
        // Picasso loads the avatar URL in the background into the header image.
        Picasso.with(this).load(bean.getAvatar().getUrl()).into(headerItemBinding.ivHeader);
        headerItemBinding.serviceYear.setText(bean.getWorking_experience() + "年经验");
        headerItemBinding.tvLocation.setText(bean.getBrand_name() + "");

        // The stat slot shows managed patients for source 1 and reply rate for source 2; 12
        // patients shows as "12人".
        if (source == 1) {
            headerItemBinding.tvTag.setText("管理病人");
            headerItemBinding.personNum.setText(bean.getChildren_count() + "人");
        }
        if (source == 2) {
            headerItemBinding.tvTag.setText("回复率");
            headerItemBinding.personNum.setText(bean.getResponse_rate() + "%");
        }

    }


    private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button sets the shown price and the plan type together; checking rbtn2 shows
            // "199元" and sets "month". Unknown ids change nothing.
            switch (checkedId) {
                case R.id.rbtn1: //  周
                    setBottomPay(99);
                    pay_price = "week";
                    break;
                case R.id.rbtn2: //  月
                    setBottomPay(199);
                    pay_price = "month";
                    break;
                case R.id.rbtn3: //  年
                    setBottomPay(369);
                    pay_price = "year";
                    break;
            }
        }
    };


    /**
     * 设置底部支付金额
     *
     * @param price
     */
    private void setBottomPay(int price) {
        // The pay bar gets a fixed colour once any plan is picked.
        binding.rlPay.setBackgroundColor(Color.parseColor("#41a0da"));
        binding.tvPrice.setText(price + "元");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // 显示ListPopWindow。
                if (!listPopupWindow.isShowing()) {
                    listPopupWindow.show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_pay:
                // The price is read back from the shown text by stripping the currency suffix, so
                // "199元" becomes "199"; "0" counts as no plan chosen and shows a toast instead of
                // paying.
                String content = binding.tvPrice.getText().toString().replace("元", "");
                if (TextUtils.equals("0", content)) {
                    ToastUtil.show("请选择管理服务");
                    return;
                }
                toPay(content);
                break;
        }
    }

    /**
     * @param price 跳去支付页面
     */
    private void toPay(String price) {
        // The checked button's label is sent as the plan description, so this relies on a checked
        // button in rg.
        RadioButton radioButton = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
        Intent intent = new Intent(this, PayForSelectActivity.class);
        intent.putExtra("type", pay_price);//服务类型周  月  年
        intent.putExtra("price", price);//价格
        intent.putExtra("content", radioButton.getText().toString());//内容描述
        intent.putExtra("doctorId", doctorId);//医生id

        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Left empty because load more is disabled in initRecycler.
     */
    @Override
    public void onLoadMore() {

    }



    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 140dp at density 1.5 gives 210.5, truncated to 210.
        return (int) (dpValue * scale + 0.5f);
    }
}
