/*
 * Lists the doctors returned by the question-record request and opens a private chat with
 * whichever doctor is tapped. onCreate reads the stored chat user id and token from the "test"
 * preferences and connects the chat client. onCreateView wires the SuperRecyclerView and calls
 * requestData, which parses the response with Gson into datalist, toggles the empty label and
 * stops the refresh and load-more indicators. Pull-to-refresh runs requestData again, and
 * load-more only stops the indicators. A tap copies the doctor's fields into smBean and launches a
 * VIEW intent whose conversation URI carries smBean as JSON.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.QuestionRecordData;
import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.fragment.adapter.QuestionRecordAdapter;
import cn.zenrivo.akesokid.payutil.GsonUtil;
import cn.zenrivo.akesokid.thread.v4.GetQuestionRecord;

import com.google.gson.Gson;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionFragment extends Fragment implements SuperRecyclerView.LoadingListener {

    QuestionRecordAdapter mAdapter;
    SuperRecyclerView recyclerView;
    TextView tvEmpty;
    /**
     * The one list handed to the adapter; requestData clears and refills it in place, so the
     * adapter shows new rows after notifyDataSetChanged.
     */
    List<QuestionRecordData.DataBean.DoctorsBean> datalist = new ArrayList<>();
    private QuestionRecordData.DataBean.DoctorsBean doctorsBean;
    /**
     * Reused across taps; each tap overwrites its fields before it is serialized into the chat
     * URI.
     */
    SendMessageBean smBean = new SendMessageBean();
    private String RyuserId;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        // When a key is absent, getString returns the key name itself as the default; RyuserId is
        // replaced later by the id reported on a successful connect.
        RyuserId = sharedPreferences.getString("rongyun_id", "rongyun_id");
        String RongyunToken = sharedPreferences.getString("rongyun_token", "rongyun_token");
        connect(RongyunToken);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.recyclerView);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        initRecyclerView();
        requestData();
        return view;
    }


    private void connect(String token) {

        // Connects only when the current process name equals the package name, so no connection is
        // attempted from any other process of the app.
        if (getActivity().getApplicationInfo().packageName.equals(ZenrivoKidsApplication.getCurProcessName(getActivity().getApplicationContext()))) {

            /**
             * 建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // Replaces the id read from preferences with the user id the server bound to
                    // this token.
                    RyuserId = userid;
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtil.show(errorCode.getMessage());
                }

            });
        }
    }

    private void requestData() {
        new GetQuestionRecord() {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // On a null response the list is left as it was, but the indicators below are
                // still stopped.
                if (jsonObject != null) {

                    QuestionRecordData data = new Gson().fromJson(jsonObject.toString(), QuestionRecordData.class);


                    // A missing data or doctors field keeps the old rows; if only doctors is
                    // missing, the adapter is still notified with the unchanged list.
                    if (data.getData() != null) {
                        if (data.getData().getDoctors() != null) {
                            //设置空白背景
                            if (data.getData().getDoctors().size() == 0) {
                                show(View.VISIBLE);
                            } else {
                                show(View.GONE);
                            }
                            datalist.clear();
                            datalist.addAll(data.getData().getDoctors());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Both indicators are stopped on every path, including a null response, so the
                // spinner does not stay on screen.
                recyclerView.completeRefresh();
                recyclerView.completeLoadMore();
            }
        }.execute();
    }

    public void show(int param) {
        tvEmpty.setVisibility(param);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshEnabled(true);
        // With load-more off, onLoadMore only closes the indicators and never fetches a further
        // page.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshProgressStyle(22);
        mAdapter = new QuestionRecordAdapter(getActivity(), datalist);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemOnClickListener(new QuestionRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes datalist, the same list the adapter renders.
                doctorsBean = datalist.get(position);
                //传值
                QuestionRecordData.DataBean.DoctorsBean doctorsBean = datalist.get(position);
                // The id is concatenated to a string: for example, id 42 becomes "42" and the chat
                // target below becomes "M42".
                smBean.setDoctorId(doctorsBean.getId() + "");
                smBean.setDoctorName(doctorsBean.getName());
                smBean.setStarAvg(doctorsBean.getStar_avg());
                smBean.setServiceDeadLine(doctorsBean.getService_deadline());
                smBean.setDoctorIdAvatar(doctorsBean.getAvatar().getUrl());
                smBean.setBrandName(doctorsBean.getBrand_name());
                smBean.setWorkingYears(doctorsBean.getWorking_years() + "");
                smBean.setDoctorIdAvatar(doctorsBean.getAvatar().getUrl());

                // The URI is the scheme plus the process name, with path conversation/private-type
                // in lower case, targetId set to "M" plus the doctor id, and title holding
                // smBean's whole JSON, which passes the doctor details to the chat screen.
                Uri uri = Uri.parse("orong://" + getActivity().getApplicationInfo().processName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", "M" + smBean.getDoctorId())
                        .appendQueryParameter("title", GsonUtil.getInstance().toJson(smBean))
                        .build();

                //跳转到聊天界面
                getActivity().startActivity(new Intent("android.intent.action.VIEW", uri));

            }
        });

    }

    @Override
    public void onRefresh() {
        // Fetches the whole list again; there is no paging.
        requestData();
    }

    @Override
    public void onLoadMore() {
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
    }

}
