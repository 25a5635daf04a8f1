/*
 * First registration step, which takes a phone number or an email address and asks GetCodes to
 * send a code for the "regist" purpose. The account kind is "email" when isEmail matches the text,
 * and "phone" otherwise. On status 200 it saves the text as the host intent's "phone" extra and
 * replaces fl_register with RegisterThirdFragment, so back returns here through the "first"
 * back-stack entry. Any other status shows the server's message.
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
import cn.zenrivo.akesokid.activity.WebViewActivity;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.v5.GetCodes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterFirstFragment extends Fragment implements View.OnClickListener {

    View myView;
    TextView tv_next,tv_protocol;
    FragmentManager fm;
    FragmentTransaction ft;
    EditText et_phone;
    RegisterSecondFragment registerSecondFragment;
    RegisterThirdFragment registerThirdFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_register_first, null);

        initView();


        return myView;
    }

    private void initView() {

        tv_next=(TextView)myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_protocol=(TextView)myView.findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        et_phone=(EditText)myView.findViewById(R.id.et_phone);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        fm=getFragmentManager();

    }
    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_next:

                // The field's text must be non-empty before any request or dialog starts.
                if (et_phone.getText().toString()==null||et_phone.getText().toString().equals("")){
                    Toast.makeText(getActivity(),getActivity().getString(R.string.without_phone),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copied into a final local so the async callback can store exactly the text that
                // was submitted.
                final String phoneStr=et_phone.getText().toString();
                ModuleDialog.getInstance().show(getActivity(), "", "验证注册账号");
                // The same entered text is passed as both the second and third arguments. The kind
                // is decided once here, from that text.
                final GetCodes getCodes = new GetCodes(isEmail(et_phone.getText().toString())?"email":"phone",et_phone.getText().toString(), et_phone.getText().toString(),"regist") {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // The dialog is dismissed before the status check, so it closes on success
                        // and on failure alike.
                        ModuleDialog.getInstance().dismiss();
                        if (jsonObject.optInt("status") == 200) {
                            // Later steps read the account from the host activity's intent under
                            // "phone", so the extra must be set before the next fragment's view is
                            // created.
                            getActivity().getIntent().putExtra("phone",phoneStr);
                            registerThirdFragment=new RegisterThirdFragment();
                            ft=fm.beginTransaction();
                            ft.replace(R.id.fl_register,registerThirdFragment,"third");
                            // Pressing back on the next step pops this entry and shows this form
                            // again.
                            ft.addToBackStack("first");
                            ft.commit();
                        } else {
                            Toast.makeText(getActivity(),jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                getCodes.execute();
                break;
            case R.id.tv_protocol:

                WebViewActivity.show(getActivity(),getString(R.string.register_zenrivo_protocol),"https://vendor.example/agreement");
                break;
            case R.id.iv_back:
                // This is the first step, so back closes the whole activity instead of popping.
                getActivity().finish();
                break;
        }
    }
}
