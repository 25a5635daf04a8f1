/*
 * Shows an about screen with the app version, a back arrow, a link to a store page and a
 * long-press toast on the company label. The back arrow and the hardware back key do the same
 * thing: they post EVENT_BACK_TO_INDEX through EventManager and then pop the fragment back stack,
 * so listeners hear of the exit before the fragment leaves. The key listener only receives keys
 * because onResume makes the root view focusable and focused before attaching it. TCAgent records
 * the page start on each resume.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.MarketUtil;
import cn.zenrivo.akesokid.event.EventManager;

import com.tendcloud.tenddata.TCAgent;

/**
 * Consumes every touch on its root view and handles the back key itself, so it can post
 * EVENT_BACK_TO_INDEX before leaving.
 */
public class AboutUsFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,View.OnLongClickListener{
    /**
     * Root view set in onCreateView. initView and onResume both dereference it, so they depend on
     * onCreateView having run first.
     */
    View myView;
    TextView tv_version;
    TextView tv_to_market;

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                        getFragmentManager().popBackStack();

                        break;
                    default:
                        break;
                }
            }
            // The back key is consumed on down and up; other keys stay unconsumed, so other handlers still see them.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the XML's root element are not generated for
        // container.
        myView = inflater.inflate(R.layout.fragment_about, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_to_market).setOnClickListener(this);
        myView.findViewById(R.id.tv_company).setOnLongClickListener(this);
        tv_version = (TextView) myView.findViewById(R.id.tv_version);
        // Prefixes the application's version string with a lowercase v.
        tv_version.setText("v"+ ZenrivoKidsApplication.getApp().getVersion());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A view gets key events only while focused, so the root is made focusable, also in touch
        // mode, and asked for focus before backlistener is attached.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backlistener);
        TCAgent.onPageStart(getActivity(),"关于我们");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Same order as the back key in backlistener: post the event first, then pop.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_to_market:
                // Open the app's page only in the Tencent app store, if it is installed
                for (String pkg : MarketUtil.queryInstalledMarketPkgs(getActivity())) {
                    if(pkg.equals("com.tencent.android.qqdownloader")){
                        Toast.makeText(getActivity(),"找到应用宝",Toast.LENGTH_SHORT).show();
                        MarketUtil.launchAppDetail(getActivity().getPackageName(), pkg);
                        // Returning on the first match launches at most one store. If no installed
                        // package matches, the tap does nothing.
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_company:
                Toast.makeText(getActivity(),"server address:https://www.kidsapp.example",Toast.LENGTH_SHORT).show();
                break;


        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
