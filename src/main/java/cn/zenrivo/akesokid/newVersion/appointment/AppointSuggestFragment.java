/*
 * Shows a title and a body text taken from the fragment arguments; a back button pops the fragment
 * stack. When the "color_type" flag is set, the body is styled with spans: all of it is black and
 * 12 dip, and three fixed character ranges are blue once the text is long enough. Otherwise the
 * body is shown as plain text.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

public class AppointSuggestFragment extends Fragment implements View.OnClickListener {
    private View myView;
    private TextView tv_suggest_title,tv_suggest_content;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_appointment_suggest,null);
        initView();
        return myView;
    }
    private void initView() {
        tv_suggest_title=(TextView)myView.findViewById(R.id.tv_suggest_title);
        tv_suggest_content=(TextView)myView.findViewById(R.id.tv_suggest_content);
        // The movement method lets the content view scroll its own text when the text is taller
        // than the view.
        tv_suggest_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null){
            String title = bundle.getString("title");
            tv_suggest_title.setText(title);
            String content = bundle.getString("content");
            // The "color_type" flag chooses between the span-styled body and plain text. A missing
            // key reads as false, so the text stays plain.
            boolean havePhone = bundle.getBoolean("color_type");
            if (havePhone){
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The last blue range ends at offset 343, and setSpan throws if a span ends past
                // the text length. So the three ranges are applied only when the text has at least
                // 344 characters. A 300-character text gets only the black colour and the size
                // span.
                if (spannableString.length()>343){
                    Log.e("sss",1+"");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#27adff")),95,106,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#27adff")),176,186,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#27adff")),296,343,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The second argument true makes 12 a size in density-independent pixels rather
                // than raw pixels.
                spannableString.setSpan(new AbsoluteSizeSpan(12,true),0,spannableString.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_suggest_content.setText(spannableString);
            }else{
                tv_suggest_content.setText(content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
