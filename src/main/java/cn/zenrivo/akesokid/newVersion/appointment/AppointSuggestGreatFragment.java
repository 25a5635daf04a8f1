/*
 * Shows a fixed layout with no arguments or data; its only behaviour is that the back button pops
 * the fragment back stack.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

public class AppointSuggestGreatFragment extends Fragment implements View.OnClickListener {
    private View myView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_appointment_great_suggest,null);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        return myView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Popping returns to whatever screen added this fragment with addToBackStack.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
