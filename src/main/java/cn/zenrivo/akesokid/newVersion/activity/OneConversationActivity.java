/*
 * Runs one timed chat session with a doctor, using session details that arrive as JSON in the
 * "title" query parameter of the launching URI. When getIllStartAt() is non-null, those details
 * and any listed image files are sent to the doctor through RongIM. A countdown built from the
 * parsed service deadline shows the time left. When it expires, or when no time remains at
 * startup, the header switches to an ended state and the bottom bar appears. The menu popup and
 * the praise button pass the same doctor data to other screens, and pay again opens payment for
 * another session.
 */
package cn.zenrivo.akesokid.newVersion.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.AddPraiseActivity;
import cn.zenrivo.akesokid.activity.DoctorHomeActivity;
import cn.zenrivo.akesokid.activity.PayForSelectActivity;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.payutil.GsonUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OneConversationActivity extends FragmentActivity {
    private ListPopupWindow listPopupWindow;
    private TextView tv_menu;
    private SendMessageBean sMBean;
    private LinearLayout activity_conversation_time_ll;
    private TextView activity_conversation_time_tv,praise,mTextView,activity_conversation_countdown_tv,pay_again;
    private LinearLayout activity_bottom_ll;
    /**
     * onTick fills the three placeholders with hours, minutes and seconds, in that order.
     */
    private String ServiceTime = "%s:%s:%s后结束";
    private int hor = 24;
    private int min = 59;
    private int seconds = 60;

    private String title;
    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds, set by getAlltime; it stays 0 if the deadline never parses.
     */
    private long alltime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_once_conversation);
        // The launching Intent must carry a data URI whose "title" parameter holds SendMessageBean
        // JSON; without it this line fails before any view is set up.
        sMBean = GsonUtil.getInstance().fromJson(getIntent().getData().getQueryParameter("title"), SendMessageBean.class);
        // An empty deadline is replaced by a fixed timestamp in the pattern getAlltime parses, so
        // the countdown always has a value to work from.
        if (TextUtils.isEmpty(sMBean.getServiceDeadLine())){
            sMBean.setServiceDeadLine("2018-07-02 18:10:10");
        }
        // initView must run first: initPop anchors to tv_menu, initEvent binds to the found views,
        // and the timer setup may call finishService, which also uses them.
        initView();
        initPop();
        initEvent();
        if (sMBean.getIllStartAt() != null){
            sendMessage();
        }
        //初始化定时器
        initDownTimer(getAlltime());
    }

    private void initDownTimer(long alltime) {
        // Zero or negative time means the deadline has passed or could not be parsed. The ended
        // state is then shown at once and no timer is created, so countDownTimer stays null.
        if (alltime <= 0) {
            finishService();
            return;
        }
        countDownTimer = new CountDownTimer(alltime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into hours, minutes and seconds. For example,
                // 3,725,000 ms gives hor = 1, min = (3,725,000 − 3,600,000) / 60,000 = 2 and
                // seconds = (125,000 − 120,000) / 1000 = 5, shown as 1:2:5 because %s does not
                // pad.
                hor = (int) (millisUntilFinished / 1000 / 60 / 60);
                min = (int) (millisUntilFinished - (hor * 1000 * 60 * 60)) / 1000 / 60;
                seconds = (int) (millisUntilFinished - (hor * 1000 * 60 * 60) - (min * 1000 * 60)) / 1000;
                activity_conversation_countdown_tv.setText(String.format(ServiceTime,hor,min,seconds));

            }

            @Override
            public void onFinish() {
                finishService();
            }
        };
        countDownTimer.start();

    }

    private void sendMessage(){
        // The bean's toString() text goes to the private conversation whose target id is "M" plus
        // the doctor id; the image messages below use the same id.
        TextMessage myTextMessage = TextMessage.obtain(sMBean.toString());
        final Message myMessage = Message.obtain("M"+sMBean.getDoctorId(), Conversation.ConversationType.PRIVATE, myTextMessage);
        myMessage.setMessageDirection(Message.MessageDirection.SEND);
        //发送信息
        RongIM.getInstance().sendMessage(myMessage, sMBean.getDoctorName()+getString(R.string.doctor_message), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                ToastUtil.show("问答建立成功");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtil.show("聊天建立失败"+errorCode.getMessage());
            }
        });
        // Each image path in the list is sent as its own image message, with the same file URI
        // used for both the thumbnail and the full image. These sends start right after the text
        // send, without waiting for its callback, and an empty list sends nothing.
        for (int i = 0;i<sMBean.getImageList().size();i++){
            ImageMessage imgMessage = ImageMessage.obtain(Uri.fromFile(new File(sMBean.getImageList().get(i))),  Uri.fromFile(new File(sMBean.getImageList().get(i))));
            Message message1 = Message.obtain("M"+sMBean.getDoctorId(), Conversation.ConversationType.PRIVATE, imgMessage);
            RongIM.getInstance().sendImageMessage(message1, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) { }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    ToastUtil.show("图片发送失败"+errorCode.getMessage());
                }

                @Override
                public void onSuccess(Message message) {}

                @Override
                public void onProgress(Message message, int i) {}
            });
        }
    }

    private void finishService() {
        // Context.getColor(int) exists only from API 23 (M), so older devices go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity_conversation_time_ll.setBackgroundColor(getColor(R.color.gray_server_line));
        } else {
            activity_conversation_time_ll.setBackgroundColor(getResources().getColor(R.color.gray_server_line));
        }
        activity_conversation_time_tv.setText("此次问答已经结束");
        // The countdown is hidden and the bottom bar is shown; nothing in this class switches them
        // back.
        activity_conversation_countdown_tv.setVisibility(View.GONE);
        activity_bottom_ll.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPopupWindow.show();
            }
        });
        mTextView.setText(sMBean.getDoctorName() + getString(R.string.doctor));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OneConversationActivity.this, AddPraiseActivity.class);
                intent.putExtra("star", sMBean.getStarAvg());
                SearchData.DataBean dataBean = new SearchData.DataBean();
                SearchData.DataBean.AvatarBean avatar = new SearchData.DataBean.AvatarBean();
                avatar.setUrl(sMBean.getDoctorIdAvatar());
                dataBean.setAvatar(avatar);
                dataBean.setName(sMBean.getDoctorName());
                // Integer.parseInt throws NumberFormatException if the doctor id from the JSON is
                // not a plain integer.
                dataBean.setId(Integer.parseInt(sMBean.getDoctorId()));
                dataBean.setWorking_experience(sMBean.getWorkingYears());
                dataBean.setBrand_name(sMBean.getBrandName());
                intent.putExtra("data", dataBean);
                startActivity(intent);
            }
        });
        pay_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneConversationActivity.this, PayForSelectActivity.class);
                // Passes the current session bean to the payment screen, along with a fixed
                // per-session price and its matching label.
                intent.putExtra("sMBean",sMBean);
                intent.putExtra("type", "day");
                intent.putExtra("price", "10");
                intent.putExtra("content", "10元/每次");
                intent.putExtra("doctorId", sMBean.getDoctorId());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        activity_conversation_time_ll = (LinearLayout) findViewById(R.id.activity_conversation_time_ll);
        activity_conversation_time_tv = (TextView) findViewById(R.id.activity_conversation_time_tv);
        activity_conversation_countdown_tv = (TextView) findViewById(R.id.activity_conversation_countdown_tv);
        praise = findViewById(R.id.activity_once_conversion_praise);
        mTextView = findViewById(R.id.tv_title);
        activity_bottom_ll = (LinearLayout) findViewById(R.id.activity_bottom_ll);
        pay_again = findViewById(R.id.activity_once_conversion_pay_again);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when the session had already ended at startup. Otherwise, cancelling
        // it stops onTick and onFinish from updating views after destruction.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }

    }

    private void initPop() {
        List<String> data = new ArrayList<>(2);
        data.add(getString(R.string.look_doctor_page));
        data.add(getString(R.string.judge));
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data));
        listPopupWindow.setAnchorView(tv_menu);
        // Converts 140 dp to pixels, so the popup width scales with screen density.
        listPopupWindow.setWidth(RongUtils.dip2px(140));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position 0 opens the doctor's home page, and position 1 opens the review screen
                // with the average star rating. Both receive the same doctor DataBean under
                // "data".
                if (position == 0) {
                    intent.setClass(OneConversationActivity.this, DoctorHomeActivity.class);
                }
                if (position == 1) {
                    intent.setClass(OneConversationActivity.this, AddPraiseActivity.class);
                    intent.putExtra("star", sMBean.getStarAvg());
                }
                SearchData.DataBean dataBean = new SearchData.DataBean();
                SearchData.DataBean.AvatarBean avatar = new SearchData.DataBean.AvatarBean();
                avatar.setUrl(sMBean.getDoctorIdAvatar());
                dataBean.setAvatar(avatar);
                dataBean.setName(sMBean.getDoctorName());
                dataBean.setId(Integer.parseInt(sMBean.getDoctorId()));
                dataBean.setWorking_experience(sMBean.getWorkingYears());
                dataBean.setBrand_name(sMBean.getBrandName());
                intent.putExtra("data", dataBean);
                startActivity(intent);
                listPopupWindow.dismiss();
            }
        });
    }

    /**
     * 根据当前的时间 获得结束的剩余时间
     */
    private long getAlltime() {
        // Current time in epoch milliseconds; subtracting it from the parsed deadline gives the
        // time left, so a deadline one hour ahead yields 3,600,000.
        long today = new Date().getTime();
        // The deadline string must match this pattern exactly, and it is read in the device's
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = simpleDateFormat.parse(sMBean.getServiceDeadLine());
            alltime =  endDate.getTime() - today;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return alltime;
    }
}
