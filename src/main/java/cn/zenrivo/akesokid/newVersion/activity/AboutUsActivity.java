/*
 * Opens AboutUsFragment as the only page of its own screen.
 */
package cn.zenrivo.akesokid.newVersion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.person.AboutUsFragment;
import cn.zenrivo.akesokid.newVersion.BaseActivity;

/**
 * About page of the settings: shows AboutUsFragment, which pops itself on back.
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * No extras are passed; the page needs none.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_main);
        // showPage puts the page on the back stack, so when the fragment pops itself the stack is
        // left empty and the activity finishes.
        showPage(R.id.fl_main, new AboutUsFragment(), "aboutUs");
    }
}
