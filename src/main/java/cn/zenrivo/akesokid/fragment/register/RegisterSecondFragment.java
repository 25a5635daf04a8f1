/*
 * Verification-code step, with a 60-second resend countdown. A Handler posts runnable once a
 * second, and each run lowers the count and posts itself again until the count reaches zero. Next
 * saves the trimmed code as the host intent's "identifyingCode" extra, then opens
 * RegisterThirdFragment under the back-stack name "second". Resend only resets the counter and
 * restarts the countdown. onDestroyView removes pending posts so that no run touches the discarded
 * views.
 */
package cn.zenrivo.akesokid.fragment.register;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;

public class RegisterSecondFragment extends Fragment implements View.OnClickListener {

    View myView;
    TextView tv_next, tv_phone, tv_resend;
    EditText et_identifying_code;
    FragmentManager fm;
    FragmentTransaction ft;
    Handler handler;
    /**
     * Seconds left before resend becomes available. The constructor sets it to 60, and each resend
     * click resets it to 60.
     */
    int second;
    RegisterThirdFragment registerThirdFragment;

    public RegisterSecondFragment() {
        this.second = 60;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_register_second, null);
        initView();


        return myView;
    }

    private void initView() {
        tv_next = (TextView) myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_phone = (TextView) myView.findViewById(R.id.tv_phone);
        tv_phone.setText(getActivity().getIntent().getStringExtra("phone"));
        tv_resend = (TextView) myView.findViewById(R.id.tv_resend);
        tv_resend.setText(second + getString(R.string.second_can_resend));
        tv_resend.setTextColor(getResources().getColor(R.color.text_gray));
        tv_resend.setOnClickListener(this);
        // The resend button stays disabled until the countdown reaches zero.
        tv_resend.setClickable(false);
        et_identifying_code = (EditText) myView.findViewById(R.id.et_identifying_code);
        et_identifying_code.setFocusable(true);
        et_identifying_code.setFocusableInTouchMode(true);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        fm = getFragmentManager();

        handler = new Handler();
        // The first tick comes one second after the view is built.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * The run at second 1 turns 60 into 59, and the run at second 60 reaches 0 and posts once
     * more. That extra run, about 61 seconds in, enables the button, because by then the count is
     * no longer above zero.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (second > 0) {

                    second = second - 1;
                    tv_resend.setText(second + getString(R.string.second_can_resend));

                    handler.postDelayed(runnable, 1000);
                } else {

                    tv_resend.setClickable(true);

                    tv_resend.setText(getString(R.string.resent));
                    tv_resend.setTextColor(getResources().getColor(R.color.blue_text_click));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_next:
                // The code is trimmed, so input made only of spaces counts as empty.
                String identifyingCode = et_identifying_code.getText().toString().trim();

                if (identifyingCode.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.without_verification_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored on the host intent so that later steps can read it.
                getActivity().getIntent().putExtra("identifyingCode", identifyingCode);
                registerThirdFragment = new RegisterThirdFragment();
                ft = fm.beginTransaction();
                ft.replace(R.id.fl_register, registerThirdFragment, "third");
                ft.addToBackStack("second");
                ft.commit();
                break;
            case R.id.iv_back:

                fm.popBackStack();
                break;
            case R.id.tv_resend:
                // Restarts the cycle from 60 with the button disabled. The posted runnable counts
                // down as before.
                second = 60;
                tv_resend.setClickable(false);
                tv_resend.setTextColor(getResources().getColor(R.color.text_gray));
                handler.postDelayed(runnable, 1000);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pending runs are removed before the view goes away, so no later run sets text on
        // discarded views.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }
}
