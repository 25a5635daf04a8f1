/*
 * Inflates the fragment_change_phone layout without a parent and returns it as is. Unlike the
 * other two screens, it sets no touch listener, so touches on its root are not consumed here.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

public class ChangePhoneFragment extends Fragment{
    View myView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_change_phone,null);
        initView();
        return myView;
    }

    private void initView() {

    }

}
