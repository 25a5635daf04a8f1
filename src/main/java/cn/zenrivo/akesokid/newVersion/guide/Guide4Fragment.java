/*
 * Shows the last guide page: a background loaded through Picasso and two buttons leading to login
 * or registration. Either button opens its screen, sets firstLogin to false in the application's
 * shared preferences and finishes the host activity. Like the other guide pages, its root consumes
 * every touch it receives.
 */
package cn.zenrivo.akesokid.newVersion.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.LoginActivity;
import cn.zenrivo.akesokid.activity.RegisterActivity;

import com.squareup.picasso.Picasso;

public class Guide4Fragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    View myView;
    Button btn_register, btn_login;
    ImageView iv_background;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_guide_4, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    /**
     * Runs after myView is inflated, because every lookup goes through it; fit() makes Picasso
     * wait until the ImageView is measured and then scale the drawable to that size.
     */
    private void initView() {
        myView.findViewById(R.id.btn_register).setOnClickListener(this);
        myView.findViewById(R.id.btn_login).setOnClickListener(this);
        iv_background = (ImageView)myView.findViewById(R.id.iv_background);
        Picasso.with(getActivity()).load(R.drawable.ic_guide_4).fit().into(iv_background);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Each case starts the next screen, saves firstLogin as false with apply(), which updates
     * memory at once and writes to disk later, and then finishes the activity so Back skips the
     * guide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:{
                LoginActivity.show(getActivity());
                ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("firstLogin", false).apply();
                getActivity().finish();
            }
            break;
            case R.id.btn_register:{
                RegisterActivity.show(getActivity());
                ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("firstLogin", false).apply();
                getActivity().finish();
            }
            break;
        }
    }
}
