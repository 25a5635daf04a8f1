/*
 * Shows the points rules page: onCreateView inflates the rule layout and sets its title, and the
 * back arrow calls onClick, which pops the fragment manager's back stack.
 */
package cn.zenrivo.akesokid.newVersion.integral;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * Rules of the points, added over IntegralFragment; back pops it.
 */
public class IntegralRuleFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        View myView = inflater.inflate(R.layout.fragment_integral_rule, null);
        ((TextView) myView.findViewById(R.id.tv_title)).setText(R.string.integral_rule_title);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        return myView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Pops the top back-stack entry, removing this page if it was the last one added.
            getFragmentManager().popBackStack();
        }
    }
}
