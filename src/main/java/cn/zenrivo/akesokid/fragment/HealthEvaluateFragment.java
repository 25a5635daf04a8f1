/*
 * A fragment that shows an eye-use environment evaluation, either live (EVALUATION_CURRENT) or as
 * a history list. It subscribes to EventManager in onCreate and unsubscribes in onDestroy.
 * handleEvent stores the light, humidity, UV and angle readings and passes them to the inner
 * adapter, which turns them into 0–100 scores, colours and panel choices for its rows. A refresh
 * from the toolbar or from a row asks for new readings by posting EVENT_MAIN_GET_HUM_LIGNT and
 * shows a spinner until data arrives. setFragmentType must be called before the view is created,
 * because initView and every row bind read fragmentType.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.constant.widget.SaundProgressBar;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 说明：  健康评估
 1.实时环境评测
 2.历史环境评测
 */
public class HealthEvaluateFragment extends Fragment implements View.OnClickListener, IEventHandler, View.OnTouchListener {

    public static final int EVALUATION_CURRENT = 321;//实时环境评测
    public static final int EVALUATION_REPORT = 322;//历史环境评测
    ImageView iv_refresh;
    View myView;
    RecyclerView rl_health_evaluate;
    /**
     * The angles start at -1 and the others at 0, so checkUpdate reports incomplete data until an
     * angle event has arrived; resetAllData restores exactly these values.
     */
    int light = 0, hum = 0, angle_left_right = -1, angle_up_down = -1, uv = 0;
    int fragmentType = 0;
    HealthEvaluateAdapter healthEvaluateAdapter;
    /**
     * Set to true by a toolbar refresh or by any sensor event, and never cleared after onCreate;
     * quit() reads it to choose between a delayed exit and an immediate one.
     */
    boolean isOpenCurrentMode = false;

    /**
     * Only takes effect if called before onCreateView; a later call changes how rows bind but not
     * whether the refresh button is visible.
     */
    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key string must match the one passed to unregister in onDestroy, or the old handler
        // stays registered.
        EventManager.getInstance().register("HealthEvaluateFragment", this);
        isOpenCurrentMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_health_evaluate, null);
        initView();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        // onTouch returns true, so touches on the root view are consumed here and do not fall
        // through to views behind this fragment.
        myView.setOnTouchListener(this);
        iv_refresh = (ImageView) myView.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        rl_health_evaluate = (RecyclerView) myView.findViewById(R.id.rl_health_evaluate);
        rl_health_evaluate.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty JSONArray, so getItemCount yields exactly one row, and
        // all live readings are drawn into that single row.
        healthEvaluateAdapter = new HealthEvaluateAdapter(new JSONArray(), getActivity());
        rl_health_evaluate.setAdapter(healthEvaluateAdapter);
        //如果是实时数据将刷新按钮显示出来进行交互
        if (fragmentType == EVALUATION_CURRENT) {
            iv_refresh.setVisibility(View.VISIBLE);
        } else {
            iv_refresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for backlistener to receive the back key;
        // onPause drops focusability again.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backlistener);
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both keyed by the
        // same string resource.
        TCAgent.onPageStart(getActivity(), getString(R.string.health_about));
    }

    @Override
    public void onPause() {
        super.onPause();
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), getString(R.string.health_about));
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().unregister("HealthEvaluateFragment");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                quit();
                break;
            case R.id.iv_refresh:
                // Marks real-time mode so quit() posts EVENT_QUIT_CURRENT and waits before leaving.
                isOpenCurrentMode = true;
                healthEvaluateAdapter.setRefresh();//刷新当前的用眼环境测试
                break;
        }
    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    quit();
                }
            }
            // The back key is consumed, so the activity does not pop a second time after quit().
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    /**
     * Returns true only when light, hum and both angles are non-negative; uv is not checked.
     * Because the angles start at -1, the result is false until EVENT_MAIN_PUT_ANGLES has
     * delivered values.
     */
    private boolean checkUpdate() {
        if (light < 0) {
            return false;
        }

        if (hum < 0) {
            return false;
        }

        if (angle_left_right < 0) {
            return false;
        }

        if (angle_up_down < 0) {
            return false;
        }

        return true;
    }

    /**
     * Puts the fields back to their initial values, so checkUpdate reports false again.
     */
    private void resetAllData() {
        light = 0;
        hum = 0;
        angle_left_right = -1;
        angle_up_down = -1;
        uv = 0;
    }

    @Override
    public boolean handleEvent(int ID, Bundle bundle) {
        // All three sensor cases turn real-time mode on, so quitting afterwards posts
        // EVENT_QUIT_CURRENT even if the user never pressed refresh.
        switch (ID) {
            case Config.Event.EVENT_MAIN_PUT_LIGHT://更新光照和紫外线
                isOpenCurrentMode = true;
                // Integer.valueOf throws NumberFormatException if the string is missing or not a
                // number, so the bundle must carry numeric strings under "light" and "uv".
                light = Integer.valueOf(bundle.getString("light"));
                // uv is only stored here; it reaches the adapter with the next angle event
                // (EVENT_MAIN_PUT_ANGLES).
                uv = Integer.valueOf(bundle.getString("uv"));
                // The stored hum is passed along so a light update does not reset the humidity
                // score, and vice versa in case EVENT_MAIN_PUT_HUM.
                healthEvaluateAdapter.setLightAndHum(light, hum);
                break;
            case Config.Event.EVENT_MAIN_PUT_HUM://更新湿度
                isOpenCurrentMode = true;
                hum = Integer.valueOf(bundle.getString("hum"));
                healthEvaluateAdapter.setLightAndHum(light, hum);
                break;
            case Config.Event.EVENT_MAIN_PUT_ANGLES://更新角度
                isOpenCurrentMode = true;
                // Unlike light and hum, the angles arrive as ints; getInt returns 0 for a missing
                // key.
                angle_left_right = bundle.getInt("angle_left_right");
                angle_up_down = bundle.getInt("angle_up_down");
                healthEvaluateAdapter.setAngleAndUV(angle_up_down, angle_left_right, uv);
                break;
            default:
                break;
        }
        // Always returns false, whichever event was handled.
        return false;
    }

    /*退出本Fragment*/
    private void quit() {
        // With real-time mode on, the back stack is popped only after a 2000 ms delay behind the
        // dialog, if the fragment is still added then; otherwise it is popped at once.
        if (isOpenCurrentMode) {
            // The quit event is posted before the dialog and the 2000 ms wait.
            EventManager.getInstance().post(Config.Event.EVENT_QUIT_CURRENT, null);
            ModuleDialog.getInstance().show(getActivity(), "", "正在关闭实时模式……");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ModuleDialog.getInstance().dismiss();
                    // isAdded guards the pop, because the fragment may have been removed during
                    // the wait.
                    if (isAdded()) {
                        getFragmentManager().popBackStack();      //条目信息退出去
                    }
                }
            }, 2000);

        } else {
            getFragmentManager().popBackStack();      //条目信息退出去
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 健康评估列表适配器
     */
    class HealthEvaluateAdapter extends RecyclerView.Adapter<HealthEvaluateAdapter.HealthEvaluateHolder> {

        /**
         * A scratch colour that getColor and the runnable both overwrite; it starts as the colour
         * for a score of 0.
         */
        private int color = Color.rgb(255, 35, 30);
        private int progress = 0;
        private Message message;
        private JSONArray array;
        private Context context;
        private boolean isRefresh = false;//刷新
        private boolean isDataSuccess = false;//完成
        private boolean isAngles = false;

        /**
         * myLightData and myHumData keep the raw readings for display and text thresholds, while
         * myLight and myHum hold the 0–100 scores used for progress and colour.
         */
        private int myLight = 0, myLightData = 0, myHumData = 0, myHum = 0;
        /**
         * These adapter copies shadow the fragment's fields of the same names; setData later
         * rewrites the angle copies in place.
         */
        private int angle_up_down = 0, angle_left_right = 0, uv = 0;


        public HealthEvaluateAdapter(JSONArray array, Context context) {
            this.context = context;
            this.array = array;
        }

        /**
         * Parameter order is up-down first, then left-right. isAngles switches row 0 to the data
         * panel, and notifyDataSetChanged triggers a rebind.
         */
        private void setAngleAndUV(int angle_up_down, int angle_left_right, int uv) {
            this.angle_left_right = angle_left_right;
            this.angle_up_down = angle_up_down;
            this.uv = uv;
            isAngles = true;
            notifyDataSetChanged();
        }

        /**
         * Scoring: above 2000 lux gives 50; below 500 gives light/5 (300 → 60); from 500 to 2000
         * gives 100-(light-500)/15 (500 → 100, 1250 → 50, 2000 → 0). Humidity above 50 gives
         * 100-(hum-50)*2 (60 → 80); otherwise hum*2 (40 → 80).
         */
        public void setLightAndHum(int light, int hum) {
            myLightData = light;
            myHumData = hum;
            if (light > 2000) {
                myLight = 50;
            } else {
                if (light < 500) {
                    myLight = light / 5;
                } else {
                    myLight = (100 - (light - 500) / 15);
                }
            }
            if (hum > 50) {//湿度超过50进度减少 比例是2
                myHum = 100 - (hum - 50) * 2;
            } else {
                myHum = hum * 2;
            }
            // No notifyDataSetChanged is called here, so the scores and the success panel appear
            // only on the next bind, for example after an angle event or a refresh.
            isDataSuccess = true;
        }

        @Override
        public HealthEvaluateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_eveluate, parent, false);
            return new HealthEvaluateHolder(view);
        }

        @Override
        public void onBindViewHolder(HealthEvaluateHolder holder, int position) {
            // setData runs first so that the refresh and success handling below can override the
            // panel visibility it sets.
            holder.setData(null, position);
            if (isRefresh) {
                holder.setRefresh();
                // One-shot: the flag is cleared after the first bound holder, so a single
                // setRefresh posts EVENT_MAIN_GET_HUM_LIGNT only once.
                isRefresh = !isRefresh;
            }
            if (isDataSuccess) {
                holder.setDataSuccess();
            }
        }

        @Override
        public int getItemCount() {
            // One more than the array length; with the empty array passed in by initView this is
            // one row.
            return array.length() + 1;
        }

        /**
         * Clears isAngles so row 0 falls back to the no-data panel, and arms the one-shot refresh
         * for the next bind.
         */
        public void setRefresh() {
            isAngles = false;
            isRefresh = true;
            notifyDataSetChanged();
        }

        public class HealthEvaluateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            LinearLayout ll_top, ll_without_data, ll_with_data, ll_have_data, ll_item, ll_item_title;
            TextView tv_reload, tv_state_light, tv_state_hum, tv_content_light, tv_testing_info;
            ImageView iv_loading, iv_testing;
            SaundProgressBar mPbarLight, mPbarHum;
            TextView tv_uv_num, tv_angle_up_down_title, tv_angle_up_down_num, tv_angle_left_right_num;


            public HealthEvaluateHolder(View itemView) {
                super(itemView);
                ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);

                ll_without_data = (LinearLayout) itemView.findViewById(R.id.ll_without_data);
                ll_with_data = (LinearLayout) itemView.findViewById(R.id.ll_with_data);
                ll_have_data = (LinearLayout) itemView.findViewById(R.id.ll_have_data);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                ll_item_title = (LinearLayout) itemView.findViewById(R.id.ll_item_title);

                tv_reload = (TextView) itemView.findViewById(R.id.tv_reload);
                tv_state_light = (TextView) itemView.findViewById(R.id.tv_state_light);
                tv_state_hum = (TextView) itemView.findViewById(R.id.tv_state_hum);
                tv_content_light = (TextView) itemView.findViewById(R.id.tv_content_light);
                tv_testing_info = (TextView) itemView.findViewById(R.id.tv_testing_info);

                iv_loading = (ImageView) itemView.findViewById(R.id.iv_loading);
                iv_testing = (ImageView) itemView.findViewById(R.id.iv_testing);

                //进度
                mPbarLight = (SaundProgressBar) itemView.findViewById(R.id.Progressbar_light);
                mPbarHum = (SaundProgressBar) itemView.findViewById(R.id.Progressbar_hum);
                //紫外线
                tv_uv_num = (TextView) itemView.findViewById(R.id.tv_uv_num);
                //俯视仰视
                tv_angle_up_down_title = (TextView) itemView.findViewById(R.id.tv_angle_up_down_title);
                tv_angle_up_down_num = (TextView) itemView.findViewById(R.id.tv_angle_up_down_num);
                //左右倾斜
                tv_angle_left_right_num = (TextView) itemView.findViewById(R.id.tv_angle_left_right_num);
            }

            /**
             * In live mode only position 0 is visible, and isAngles chooses between the no-data
             * panel and the data panel. In history mode position 0 shows the item with its title
             * and other positions are hidden. The object argument is not read.
             */
            public void setData(JSONObject object, int pisition) {
                if (fragmentType == EVALUATION_CURRENT) {
                    if (pisition == 0) {
                        ll_top.setVisibility(View.VISIBLE);
                        ll_item.setVisibility(View.GONE);
                        if (!isAngles) {
                            ll_with_data.setVisibility(View.GONE);
                            ll_without_data.setVisibility(View.VISIBLE);
                            ll_have_data.setVisibility(View.GONE);
                        } else {
                            ll_with_data.setVisibility(View.GONE);
                            ll_without_data.setVisibility(View.GONE);
                            ll_have_data.setVisibility(View.VISIBLE);
                        }
                        // Both the reload text and the testing image trigger this holder's own
                        // setRefresh through onClick.
                        tv_reload.setOnClickListener(this);
                        iv_testing.setOnClickListener(this);
                        tv_testing_info.setText(Html.fromHtml("实时环境评测将为您实时测量环境<font color='#000000'>" + "<b><tt>" + "整体光照强度" + "</tt></b>" + "</font>" + "（包括照明区域和非照明区域），评估您现在所处环境是否适合用眼。" + "<br/>" + "正确的测量方法：" + "请<font color='#000000'>" + "<b><tt>" + "摘下眼镜" + "</tt></b>" + "</font>" + "，将智能镜腿外侧光照传感器向上放置在桌面光源照射到的区域。角度、距离和周围光照环境对测量值都会有影响。" + "<br/>" + "检测需要<font color='#000000'>" + "<b><tt>" + "30-60秒钟完成" + "</tt></b>" + "</font>" + "，请保持手机在智能眼镜附近，耐心等待。"));
                        Drawable progressIndicator = getResources().getDrawable(R.drawable.progress_indicator);
                        // The indicator is made 5 px wider than its intrinsic size, and the same
                        // Drawable instance is given to both progress bars.
                        progressIndicator.setBounds(new Rect(0, 0, progressIndicator.getIntrinsicWidth() + 5, progressIndicator.getIntrinsicHeight()));

                        mPbarLight.setMax(100);
                        mPbarLight.setData(myLightData + "");
                        mPbarLight.setUnit(getString(R.string.lux));
                        mPbarLight.setProgressIndicator(progressIndicator);
                        // Colour and progress follow the 0–100 score, but the state text below
                        // uses raw lux: above 500 is too high, below 300 too low, 300–500
                        // suitable. For example, 1250 lux scores 50 (yellow) yet reads as too
                        // high.
                        mPbarLight.setTextColor(getColor(myLight));
                        mPbarLight.setProgress(myLight);
                        mPbarLight.setVisibility(View.VISIBLE);
                        tv_state_light.setTextColor(getColor(myLight));
                        tv_state_light.setText(myLightData > 500 ? getString(R.string.too_high) : myLightData < 300 ? getString(R.string.too_low) : (getString(R.string.suitable)));
                        tv_content_light.setText(myLightData > 500 ? getString(R.string.light_strong) : myLightData < 300 ? getString(R.string.light_weak) : (getString(R.string.light_suitable)));
                        mPbarHum.setMax(100);
                        mPbarHum.setData(myHumData + "");
                        mPbarHum.setUnit("%");
                        mPbarHum.setProgressIndicator(progressIndicator);
                        mPbarHum.setTextColor(getColor(myHum));
                        mPbarHum.setProgress(myHum);
                        mPbarHum.setVisibility(View.VISIBLE);
                        tv_state_hum.setTextColor(getColor(myHum));
                        // Humidity text thresholds use the raw value: above 60 moist, below 40
                        // dry, 40–60 suitable.
                        tv_state_hum.setText(myHumData > 60 ? getString(R.string.moist) : myHumData < 40 ? getString(R.string.dry) : (getString(R.string.suitable)));

                        // When LanguageUtil.checkLanguage is true, smaller text sizes are used for
                        // the state and content labels.
                        if (LanguageUtil.checkLanguage()) {
                            tv_state_hum.setTextSize(15);
                            tv_state_light.setTextSize(15);
                            tv_content_light.setTextSize(12);
                        }
                        //紫外线
                        tv_uv_num.setText(uv + "");
                        // UV colour bands: above 5 red, below 3 green, 3 to 5 orange.
                        if (uv > 5) {
                            tv_uv_num.setTextColor(getResources().getColor(R.color.red_logout));
                        } else if (uv < 3) {
                            tv_uv_num.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            tv_uv_num.setTextColor(getResources().getColor(R.color.orange_light));
                        }
                        //左右倾斜
                        if (angle_left_right > 128) {
                            angle_left_right -= 128;
                        }
                        tv_angle_left_right_num.setText(angle_left_right + "°");
                        if (angle_left_right > 5) {
                            tv_angle_left_right_num.setTextColor(getResources().getColor(R.color.red_logout));

                        } else {
                            tv_angle_left_right_num.setTextColor(getResources().getColor(R.color.green));

                        }
                        //俯视仰视
                        tv_angle_up_down_title.setText(angle_up_down > 128 ? getString(R.string.bow) : getString(R.string.rise));
                        angle_up_down = angle_up_down > 128 ? angle_up_down - 128 : angle_up_down;
                        tv_angle_up_down_num.setText(angle_up_down + "°");
                        if (angle_up_down > 15) {
                            tv_angle_up_down_num.setTextColor(getResources().getColor(R.color.red_logout));

                        } else {
                            tv_angle_up_down_num.setTextColor(getResources().getColor(R.color.green));

                        }
                    } else {
                        ll_top.setVisibility(View.GONE);
                        ll_item.setVisibility(View.GONE);
                    }
                } else {
                    //历史模式
                    if (pisition == 0) {
                        ll_top.setVisibility(View.GONE);
                        ll_item.setVisibility(View.VISIBLE);
                        ll_item_title.setVisibility(View.VISIBLE);
                    } else {
                        ll_top.setVisibility(View.GONE);
                        ll_item.setVisibility(View.GONE);
                        ll_item_title.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Either view restarts the measurement for this holder without going through the
                // adapter's setRefresh.
                switch (v.getId()) {
                    case R.id.tv_reload:
                    case R.id.iv_testing:
                        setRefresh();
                        break;
                }
            }

            /**
             * Maps a 0–100 score from red through yellow to green. 0 → (255,35,30), 25 →
             * (255,145,30), 50 → (255,255,30), 75 → (145,213,30), 100 → (35,170,30). Integer
             * division truncates each step, and the result is also stored in the shared color
             * field.
             */
            private int getColor(int data) {
                if (data < 50) {
                    color = Color.rgb(255, 35 + (data * 100 / 50) * (220) / 100, 30);

                } else {
                    color = Color.rgb(255 - ((data - 50) * 100 / 50 * (220) / 100), 255 - ((data - 50) * 100 / 50 * (85) / 100), 30);
                }
                return color;
            }

            /**
             * Clears isAngles without calling notifyDataSetChanged, shows the loading panel and
             * posts EVENT_MAIN_GET_HUM_LIGNT each time it runs. The spinner keeps turning until
             * setDataSuccess clears it.
             */
            public void setRefresh() {
                isAngles = false;
                ll_with_data.setVisibility(View.VISIBLE);
                ll_without_data.setVisibility(View.GONE);
                // EVENT_MAIN_GET_HUM_LIGNT is posted on every refresh; the spinner runs until
                // setDataSuccess clears it.
                EventManager.getInstance().post(Config.Event.EVENT_MAIN_GET_HUM_LIGNT, null);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.evalutae_loading);
                LinearInterpolator interpolator = new LinearInterpolator(); //设置匀速旋转
                animation.setInterpolator(interpolator);
                iv_loading.setAnimation(animation);
            }

            /**
             * Posts the same request and shows the loading panel, but leaves isAngles unchanged.
             */
            public void setRefreshPart() {
                ll_with_data.setVisibility(View.VISIBLE);
                ll_without_data.setVisibility(View.GONE);
                EventManager.getInstance().post(Config.Event.EVENT_MAIN_GET_HUM_LIGNT, null);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.evalutae_loading);
                LinearInterpolator interpolator = new LinearInterpolator(); //设置匀速旋转
                animation.setInterpolator(interpolator);
            }

            /**
             * Stops the spinner and shows the data panel. Clearing the adapter's isDataSuccess
             * means later binds show this panel only after setLightAndHum runs again.
             */
            public void setDataSuccess() {
                iv_loading.clearAnimation();
                ll_without_data.setVisibility(View.GONE);
                ll_with_data.setVisibility(View.GONE);
                ll_have_data.setVisibility(View.VISIBLE);
                isDataSuccess = false;
            }

            /**
             * Created without a Looper argument, so messages run on the thread that built the
             * holder; each message's what value becomes the light bar's progress.
             */
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int what = msg.what;
                    mPbarLight.setProgress(what);
                }
            };

            /**
             * Steps i from 1 to 100, sleeping 150 ms each time (about 15 s in all), and colours
             * the light text with the same formula as getColor. It sends progress++, which
             * continues from the field's current value and is never reset; an interrupt ends the
             * loop.
             */
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    message = handler.obtainMessage();
                    for (int i = 1; i <= 100; i++) {
                        try {
                            if (i < 50) {
                                color = Color.rgb(255, 35 + (i * 100 / 50) * (220) / 100, 30);
                                mPbarLight.setTextColor(color);
                            } else {
                                color = Color.rgb(255 - ((i - 50) * 100 / 50 * (220) / 100), 255 - ((i - 50) * 100 / 50 * (85) / 100), 30);
                                mPbarLight.setTextColor(color);
                            }
                            message.what = progress++;
                            handler.sendEmptyMessage(message.what);
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            };
        }
    }
}
