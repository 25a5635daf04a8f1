/*
 * Introduces the calculator and opens HealthCalculateActivity when the begin button is pressed.
 * The layout and images depend on the "currentLanguage" preference. Value 2 uses the _en layout
 * with separate top and bottom images. Any other value uses the single-image layout, where 0
 * selects the plain drawables and other values the _hk ones. The tag button switches between the
 * show and hidden images, and calculate_type records which set is displayed.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;

public class HealthCalculateInforActivity extends Activity implements View.OnClickListener {
    /**
     * Only looked up in the _en layout. It is touched only in the branches where the language is
     * 2.
     */
    private ImageView iv_calculate_infor_top;
    private ImageView iv_calculate_infor;
    /**
     * True while the show images are displayed. Each tag click flips it after swapping the images.
     */
    private boolean calculate_type = true;

    public static void show(Activity context) {
        Intent intent = new Intent(context, HealthCalculateInforActivity.class);
        context.startActivity(intent);
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, HealthCalculateInforActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference reads as 0, which selects the non-_en layout with the plain
        // drawable.
        int currentLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0) ;
        if (currentLanguage == 2) {
	        setContentView(R.layout.activity_calculate_infor_en);
        	iv_calculate_infor = (ImageView) findViewById(R.id.iv_calculate_infor);
        	iv_calculate_infor_top = (ImageView) findViewById(R.id.iv_calculate_infor_top);
		}else {
			setContentView(R.layout.activity_calculate_infor);
			iv_calculate_infor = (ImageView) findViewById(R.id.iv_calculate_infor);
			// The _en layout sets no image here, which leaves it with whatever image its own
			// resources give.
			iv_calculate_infor.setImageResource(currentLanguage == 0?R.drawable.calculate_show:R.drawable.calculate_show_hk);
		}
        findViewById(R.id.tv_calculate_begin).setOnClickListener(this);
        findViewById(R.id.tv_tag).setOnClickListener(this);
        findViewById(R.id.iv_calulate_result_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calulate_result_back:
                finish();
                break;
            case R.id.tv_calculate_begin:
                HealthCalculateActivity.show(this);
                break;
            case R.id.tv_tag:
                // The language is read again on every click rather than cached from onCreate.
                int currentLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0) ;
                // When true, swap to the hidden images. Otherwise swap back to the show images,
                // using the same drawable choice for the language as in onCreate.
                if (calculate_type) {
					if (currentLanguage==2) {
						iv_calculate_infor_top.setImageResource(R.drawable.calculate_hidden_top_en);
						iv_calculate_infor.setImageResource(R.drawable.calculate_hidden_bottom_en);
					}else {
						iv_calculate_infor.setImageResource(currentLanguage==0?R.drawable.calculate_hidden:R.drawable.calculate_hidden_hk);
					}
					calculate_type = false ;
				}else {
					if (currentLanguage==2) {
						iv_calculate_infor_top.setImageResource(R.drawable.calculate_show_top_en);
						iv_calculate_infor.setImageResource(R.drawable.calculate_show_bottom_en);
					}else {
						iv_calculate_infor.setImageResource(currentLanguage==0?R.drawable.calculate_show:R.drawable.calculate_show_hk);
					}
					calculate_type = true ;
				}
                break;
            default:
                break;
        }
    }
}
