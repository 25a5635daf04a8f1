/*
 * Inflates the second guide page and attaches a touch listener to its root that consumes every
 * touch it receives.
 */
package cn.zenrivo.akesokid.newVersion.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

public class Guide2Fragment extends Fragment implements View.OnTouchListener {
    View myView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_guide_2, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {

    }

    /**
     * Returning true marks each touch on the page root as handled, so parent views do not get it
     * back as unhandled; the pager still intercepts horizontal drags first.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
