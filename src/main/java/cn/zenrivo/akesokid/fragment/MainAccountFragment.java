/*
 * Support-library fragment that shows the fragment_main layout; initView is an empty hook run once
 * after inflation.
 */
package cn.zenrivo.akesokid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

public class MainAccountFragment extends Fragment {
View myView;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, layout parameters on the root element are not applied.
		myView = inflater.inflate(R.layout.fragment_main, null);
		initView();
		return myView;
	}
	private void initView(){
		
	}

}
