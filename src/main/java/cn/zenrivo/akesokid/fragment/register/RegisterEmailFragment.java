/*
 * Email registration form: it shows the host intent's "phone" extra and collects a name, a
 * password and its confirmation. Next checks the fields in a fixed order, and if all pass it shows
 * the ModuleDialog progress dialog with the login_ing text. Back pops the fragment back stack.
 */
package cn.zenrivo.akesokid.fragment.register;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

public class RegisterEmailFragment extends Fragment implements View.OnClickListener {

    View myView;
    EditText et_name,et_pass,et_confirm;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Starts as the intent's "phone" extra. A click on tv_next overwrites it with the name field's
     * text.
     */
    String emailStr="";
    TextView tv_next,tv_phone;
    String verifyCode="";
    String passwordStr="";
    String passwordConfirmStr="";
    String nameStr="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_register_email,null);
        initView();


        return myView;
    }

    private void initView() {
        // Both values come from the host activity's intent, where an earlier step stored them.
        // getStringExtra gives null when an extra is absent.
        emailStr=getActivity().getIntent().getStringExtra("phone");
        verifyCode=getActivity().getIntent().getStringExtra("identifyingCode");
        tv_next=(TextView)myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_phone=(TextView)myView.findViewById(R.id.tv_phone);
        tv_phone.setText(emailStr);
        et_name=(EditText)myView.findViewById(R.id.et_name);
        et_pass=(EditText)myView.findViewById(R.id.et_pass);
        et_confirm=(EditText)myView.findViewById(R.id.et_confirm);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        // The manager is captured once here and reused by the back button.
        fm=getFragmentManager();



    }


    @Override
    public void onClick(View v) {

        // Checks run in order, and the first failure returns. An empty name shows the "Email is
        // empty." toast. An empty password shows the without_password_retry_login toast. Unequal
        // entries, for example "abc" and "abd", return with no message.
        switch (v.getId()){
            case R.id.tv_next:
                passwordStr= et_pass.getText().toString();
                passwordConfirmStr=et_confirm.getText().toString();
                nameStr=et_name.getText().toString();
                emailStr=et_name.getText().toString();
                if (nameStr.equals("")){
                    Toast.makeText(getActivity(),"Email is empty.",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_pass.getText().toString().equals("")){
                    Toast.makeText(getActivity(),getString(R.string.without_password_retry_login),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!passwordConfirmStr.equals(passwordStr)){
                    return;
                }
                // The dialog is shown only after all three checks pass.
                ModuleDialog.getInstance().show(getActivity(),"",getString(R.string.login_ing));
                break;
            case R.id.iv_back:
                fm.popBackStack();
                break;
        }
    }
}
