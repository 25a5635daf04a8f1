/*
 * Shows a payment screen for a service and lets the user pay through WeChat or Alipay. After a
 * successful payment it either opens a private RongIM conversation or hands off to
 * NewIndexActivity. onCreate reads the price, type, content, doctorId and SendMessageBean from the
 * Intent, then starts a 15-minute countdown that closes the screen when it runs out. The pay
 * button asks the server for order parameters on an AsyncTask. WeChat results come back through
 * WxPayOnReq, while the Alipay call runs on a worker thread and reports through mHandler; both
 * success paths meet in startToRong, which uses the type field to pick the next screen.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.PayForWxData;
import cn.zenrivo.akesokid.Model.PayforData;
import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.payutil.GsonUtil;
import cn.zenrivo.akesokid.payutil.PayResult;
import cn.zenrivo.akesokid.payutil.WxPayResult;
import cn.zenrivo.akesokid.thread.PayForInfo;
import cn.zenrivo.akesokid.thread.PayForWxInfo;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class PayForSelectActivity extends Activity implements WxPayResult {

    /**
     * Sent as the coin argument of both order requests; nothing in this class changes it from "0".
     */
    String coin = "0";
    /**
     * Set in onCreate and not cleared anywhere here, so getInstance returns the most recently
     * created screen, or null before the first one.
     */
    private static PayForSelectActivity instance;
    private Button pay_btn;
    private RadioGroup radioGroup;
    private TextView pay_for_price_tv;
    private ImageView iv_back;
    private String price;
    private String type;
    private String content;
    private String doctorId;
    private TextView activity_pay_for_tv;
    private TextView activity_pay_for_tv_title_price;
    IWXAPI mIwxapi;
    /**
     * Written only by the countdown; holds whole minutes left, truncated.
     */
    int min;
    /**
     * Template filled with min first and seconds second on every tick.
     */
    String value = "请在%s分钟%s秒内支付"+","+"超时自动取消";
    /**
     * A separate counter that onTick steps down on each tick; it is not derived from
     * millisUntilFinished.
     */
    int seconds = 60;
    private SendMessageBean sMBean;
    /**
     * Marks Alipay result messages so the switch in mHandler can recognise them.
     */
    private static final int SDK_PAY_FLAG = 1;

    public static PayForSelectActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_select);
        instance = this;
        // The timer starts before initView, but CountDownTimer delivers its first tick through the
        // main-thread message queue, so onTick runs only after onCreate has found
        // activity_pay_for_tv.
        countDownTimer.start();
        sMBean = (SendMessageBean) getIntent().getSerializableExtra("sMBean");
        price = getIntent().getStringExtra("price");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        doctorId = getIntent().getStringExtra("doctorId");
        initView();
        initEvent();
    }

    /**
     * Runs for 15 minutes with 1-second ticks. Example: the first tick at about 900000 ms gives
     * min 15 and seconds 59, and the next at 899000 gives min 14 and seconds 58. Once seconds
     * reaches 0, the following tick sets it back to 60.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60 * 15, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            min = (int) (millisUntilFinished/60/1000);
            if(seconds<1){
                seconds = 60;
            }else {
                seconds -- ;
            }
            activity_pay_for_tv.setText(String.format(value,min,seconds));
        }

        @Override
        public void onFinish() {
            // Closes the screen when time runs out, whether or not a payment is in progress.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to views or calling finish on a destroyed
        // activity.
        if(null != countDownTimer)
            countDownTimer.cancel();
    }

    private void initEvent() {
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        pay_for_price_tv.setText(price + "元");
        activity_pay_for_tv_title_price.setText(content);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        pay_btn = (Button) findViewById(R.id.pay_btn);
        radioGroup = (RadioGroup) findViewById(R.id.pay_radio_group);
        pay_for_price_tv = (TextView) findViewById(R.id.pay_for_price_tv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        activity_pay_for_tv = (TextView) findViewById(R.id.activity_pay_for_tv);
        activity_pay_for_tv_title_price = (TextView) findViewById(R.id.activity_pay_for_tv_title_price);
    }

    /**
     * Any checked id other than pay_wx, including -1 when nothing is checked, takes the Alipay
     * branch.
     */
    private void requestData() {
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.pay_wx) {
            //微信支付
            ToastUtil.show("微信支付");
            // The order query is built from type, coin, doctorId and the current child's user id.
            // onPostExecute runs on the main thread once the AsyncTask finishes.
            new PayForWxInfo(String.format("service_type=%s&use_zenrivo_coin=%s&merchant_id=%s&child_id=%s", type, coin, doctorId, ZenrivoKidsApplication.getApp().getChildInfo().getUserId())) {
                @Override
                protected void onPostExecute(JSONObject o) {
                    super.onPostExecute(o);
                    final PayForWxData data = new Gson().fromJson(o.toString(), PayForWxData.class);
                    // Status 200 means the server created the order; any other status shows the
                    // server message and sends nothing.
                    if (data.getStatus() == 200) {
                        // Copies the server's wxpay_params into a PayReq, with a fixed
                        // packageValue, and hands it to the WeChat app. The outcome arrives later
                        // through WxPayOnReq, not here.
                        mIwxapi = WXAPIFactory.createWXAPI(PayForSelectActivity.this, "YOUR_WX_APP_ID");
                        PayReq payReq = new PayReq();
                        payReq.appId = data.getData().getWxpay_params().getAppid();
                        payReq.partnerId = data.getData().getWxpay_params().getPartnerid();
                        payReq.prepayId = data.getData().getWxpay_params().getPrepayid();
                        payReq.nonceStr = data.getData().getWxpay_params().getNoncestr();
                        payReq.timeStamp = data.getData().getWxpay_params().getTimestamp();
                        payReq.packageValue = "Sign=WXPay";
                        payReq.sign = data.getData().getWxpay_params().getSign();
                        mIwxapi.sendReq(payReq);
                    } else {
                        ToastUtil.show("支付失败" + data.getMsg());
                    }
                }
            }.execute();
        } else {
            //支付宝
            ToastUtil.show("支付宝支付");
            // Checks for the app before contacting the server, so no order is requested when the
            // package is missing.
            boolean aliPayInstalled = isAppInstalled("com.eg.android.AlipayGphone");
            if (!aliPayInstalled) {
                ToastUtil.show("您未安装支付宝");
                return;
            }
            new PayForInfo(type, coin, doctorId) {
                @Override
                protected void onPostExecute(JSONObject o) {
                    super.onPostExecute(o);
                    final PayforData payforData = new Gson().fromJson(o.toString(), PayforData.class);
                    // This branch tests getCode, while the WeChat branch tests getStatus; 200 is
                    // success in both.
                    if (payforData.getCode() == 200) {
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the user finishes in Alipay, so it runs on a
                                // new thread rather than the main thread. The true argument asks
                                // the SDK to show its loading UI.
                                PayTask alipay = new PayTask(PayForSelectActivity.this);
                                Map<String, String> result = alipay.payV2(payforData.getData(), true);

                                // The worker thread must not touch views, so the result map is
                                // posted to mHandler on the main thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } else {
                        ToastUtil.show("支付失败" + payforData.getMsg());
                    }
                }
            }.execute();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so this returns true only
     * when the lookup succeeds.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void WxPayOnReq(int errorCode, String errorStr) {
        // Only errorCode 0 counts as success; any other code is shown with its error string.
        if (errorCode == 0) {
            startToRong();
        } else {
            ToastUtil.show("支付失败" + errorCode + errorStr);
        }
    }

    private void startToRong() {
        // Only type "day" opens the chat; any other value, including null, goes to
        // NewIndexActivity. TextUtils.equals accepts null without throwing.
        if(TextUtils.equals(type,"day")){
            SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
            // If no token was saved under "rongyun_token" in the "test" preferences, the literal
            // default string is passed to connect.
            String string = sp.getString("rongyun_token", "rongyun_token");
            connect(string);
        }else{
            NewIndexActivity.showPay(this);
            finish();
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs on the
     * main looper and may show toasts and start screens.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayForSelectActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    startToRong();
                    } else {
                        Toast.makeText(PayForSelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 融云连接
     */
    private void connect(String token) {
        // Connects only when the current process name equals the package name, i.e. in the main
        // process; in any other process the call does nothing.
        if (getApplicationInfo().packageName.equals(ZenrivoKidsApplication.getCurProcessName(getApplicationContext()))) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
            }
            @Override
            public void onSuccess(String userId) {
                // Sets the service deadline to one day from now before the bean is serialised into
                // the conversation URI.
                sMBean.setServiceDeadLine(getNextDate());
                // The provider answers every user id with the current user's name and avatar; the
                // true flag lets RongIM cache the result.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        UserInfo userInfo1 = new UserInfo(s, ZenrivoKidsApplication.getApp().getUserInfo().getName(), Uri.parse(ZenrivoKidsApplication.getApp().getUserInfo().getAvatar()));
                        return userInfo1;
                    }
                }, true);
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                // Builds a conversation URI whose host is the process name. It carries the private
                // conversation type in lower case, targetId "M" plus doctorId, and the whole bean
                // as JSON in title. Starting it with a VIEW intent opens the conversation, after
                // which this screen closes.
                Uri uri = Uri.parse("orong://" +
                        getApplicationInfo().processName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", "M" + doctorId)
                        .appendQueryParameter("title", GsonUtil.getInstance().toJson(sMBean))
                        .build();
                startActivity(new Intent("android.intent.action.VIEW", uri));
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A connection error only shows a toast; the screen stays open and the payment is
                // not reported again.
                ToastUtil.show(errorCode.getMessage());
            }
        });
        }
    }
    /**
     * Formats the current time plus one calendar day in the device's default time zone. Calendar
     * carries overflow, so a time on the last day of a month rolls into the next month.
     */
    private static String getNextDate() {
        // 执行输出日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 当前时间
        Date currentTime = new Date();
        Calendar c = Calendar.getInstance();
        // 输出当前时间
        c.setTime(currentTime);
        // 将当前时间加一天
        c.add(Calendar.DATE, 1);
        // 执行输出
        return format.format(c.getTime());
    }
}
