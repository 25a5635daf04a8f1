/*
 * Shows a doctor's home page, with a profile header, a services summary and the doctor's ratings,
 * built from the serialized doctor passed as "data". onCreate runs initIntent before initRecycler,
 * so bean is set when initHeader fills the headers, then requestData fetches ratings. On first
 * load, pull-to-refresh or a "refrush_praise" event, the shared dataList is rebuilt with a
 * placeholder first row, and the star average and question count are updated. Tapping the praise
 * view opens AddPraiseActivity with the doctor and the current average.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.Model.DoctorAppraiseData;
import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.databinding.ActivityDoctorHomeBinding;
import cn.zenrivo.akesokid.databinding.DoctorHomeHeaderItemBinding;
import cn.zenrivo.akesokid.databinding.DoctorServerContentItemBinding;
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

public class DoctorHomeActivity extends Activity implements SuperRecyclerView.LoadingListener, View.OnClickListener {
    ActivityDoctorHomeBinding homeBinding;

    /**
     * Empty until initIntent finds a bean; the ratings request uses whatever value it holds.
     */
    String doctorId = "";
    DoctorDetailedAdapter mAdapter;

    /**
     * mAdapter is built over this list; requestData clears and refills it in place.
     */
    List<DoctorAppraiseData.DataBean.ListBean> dataList = new ArrayList<>();
    SearchData.DataBean bean;
    DoctorHomeHeaderItemBinding headerItemBinding;
    DoctorServerContentItemBinding contentItemBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeBinding = DataBindingUtil.setContentView(this, R.layout.activity_doctor_home);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        homeBinding.ivBack.setOnClickListener(this);
        // Must precede initRecycler, which reads bean to decide whether to fill the headers.
        initIntent();

        initRecycler();

        requestData();
    }

    private void initRecycler() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        homeBinding.superRecyclerview.setLayoutManager(manager);
        homeBinding.superRecyclerview.setRefreshEnabled(true);
        homeBinding.superRecyclerview.setLoadMoreEnabled(false);
        homeBinding.superRecyclerview.setLoadingListener(this);
        homeBinding.superRecyclerview.setRefreshProgressStyle(22);
        mAdapter = new DoctorDetailedAdapter(this, dataList);

        headerItemBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.doctor_home_header_item, (ViewGroup) homeBinding.superRecyclerview.getParent(), false);
        contentItemBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.doctor_server_content_item, (ViewGroup) homeBinding.superRecyclerview.getParent(), false);

        headerItemBinding.tvPraise.setOnClickListener(this);

        // The profile header comes first, then the service summary, both above the rating rows.
        mAdapter.addHeaderView(headerItemBinding.getRoot());
        mAdapter.addHeaderView(contentItemBinding.getRoot());

        homeBinding.superRecyclerview.setAdapter(mAdapter);

        if (null != bean) {
            initHeader();
        }
    }

    private void initHeader() {
        Picasso.with(this).load(bean.getAvatar().getUrl()).into(headerItemBinding.ivHeader);
        headerItemBinding.serviceYear.setText(bean.getWorking_experience() + "年经验");
        headerItemBinding.tvLocation.setText(bean.getBrand_name() + "");

        // Cast to int so the count shows as a whole number.
        contentItemBinding.tvSpecialService.setText((int) bean.getService_item() + "项专业服务");
        contentItemBinding.tvPatientManager.setText("已管理" + bean.getChildren_count() + "人");
    }


    private void initIntent() {
        String nameTitle = "";
        if (null != getIntent()) {
            bean = (SearchData.DataBean) getIntent().getSerializableExtra("data");
            if (null != bean) {
                nameTitle = bean.getName();
                doctorId = bean.getId() + "";
            }
        }
        // Without a bean the title is just the doctor string.
        homeBinding.tvTitle.setText(nameTitle + getString(R.string.doctor));
    }

    private void requestData() {
        DoctorAppraiseList lists = new DoctorAppraiseList(doctorId) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                DoctorAppraiseData data = new Gson().fromJson(jsonObject.toString(), DoctorAppraiseData.class);
                if (null != data && null != data.getData()) {
                    dataList.clear();

                    // Row 0 is a placeholder whose star field holds the appraisal count; the real
                    // appraisals follow it.
                    DoctorAppraiseData.DataBean.ListBean bean = new DoctorAppraiseData.DataBean.ListBean();
                    headerItemBinding.tvStar.setText(data.getData().getStar_avg() + "");
                    bean.setStar(data.getData().getAppraises_count());

                    dataList.add(bean);

                    if (null != data.getData().getList()) {
                        dataList.addAll(data.getData().getList());
                    }
                    // The same appraisal count also fills the "asked" line in the service summary.
                    contentItemBinding.tvDoctorQuestion.setText(data.getData().getAppraises_count() + "人问过");
                }
                // Indicators stop and the adapter refreshes even when no data came back.
                homeBinding.superRecyclerview.completeRefresh();
                homeBinding.superRecyclerview.completeLoadMore();
                mAdapter.notifyDataSetChanged();
            }
        };
        lists.execute();
    }


    @Subscribe
    public void onRefrushData(StringEvent event) {
        // Only "refrush_praise" triggers a reload.
        if (TextUtils.equals(event.getEvent(), "refrush_praise")) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_praise:
                // Passes the doctor and the header's current star text, as the detail screen's
                // rating menu does.
                Intent intent = new Intent(this, AddPraiseActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("star", headerItemBinding.tvStar.getText().toString());
                startActivity(intent);
                break;
        }
    }
}
