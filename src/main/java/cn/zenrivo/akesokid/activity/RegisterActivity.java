/*
 * Hosts the registration flow in the fl_register container, adding RegisterFirstFragment under tag
 * "first" when the activity is first created, and offers checkLanguage to test whether the device
 * language is English.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.register.RegisterEmailFragment;
import cn.zenrivo.akesokid.fragment.register.RegisterFirstFragment;

import java.util.Locale;

public class RegisterActivity extends FragmentActivity {

    RegisterFirstFragment registerFirstFragment;
    FragmentManager fm;
    RegisterEmailFragment registerEmailFragment;
    public static void show(Activity activity){
        activity.startActivity(new Intent(activity,RegisterActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Only on a fresh start. After recreation the framework restores the fragment itself, and
        // adding it again would stack a second copy; fm and registerFirstFragment then stay null.
        if (savedInstanceState == null) {
            registerFirstFragment = new RegisterFirstFragment();
            fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_register, registerFirstFragment, "first");
            transaction.commit();
        }

    }
    /**
     * getDisplayLanguage names the language in the default locale's own language, so this is true
     * only when the default locale is English; a Chinese locale yields a Chinese name and false.
     */
    public boolean checkLanguage(){
        String language = Locale.getDefault().getDisplayLanguage();
        if(language.equals("English")){
            return true;
        }else{
            return false;
        }
    }
}
