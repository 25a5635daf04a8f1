/*
 * Hosts the four-page first-run guide: a ViewPager over four guide fragments, four indicator dots,
 * a bottom bar and a skip view. onCreate looks up the views, builds the fragment list, hands it to
 * IndexPagerAdapter and registers a page listener. That listener moves the dark dot to the
 * selected page and hides the bottom bar on the last page. Skipping stores firstLogin as false, as
 * the last page's buttons also do, then opens login and finishes.
 */
package cn.zenrivo.akesokid.newVersion.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.LoginActivity;
import cn.zenrivo.akesokid.newVersion.IndexPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {
    Guide1Fragment guide1Fragment;
    Guide2Fragment guide2Fragment;
    Guide3Fragment guide3Fragment;
    Guide4Fragment guide4Fragment;
    /**
     * Pages are added in the order that the cases 0 to 3 in onPageSelected and the dots iv1 to iv4
     * assume, so reordering or adding a page means changing that switch too.
     */
    List<Fragment> fragments = new ArrayList<>();
    IndexPagerAdapter indexPagerAdapter;
    ViewPager viewPager;
    ImageView iv1,iv2,iv3,iv4;
    LinearLayout ll_bottom;
    /**
     * Launches the guide from any activity and does not finish the caller.
     */
    public static final void show(Activity activity){
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.vp);
        ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
        iv1 = (ImageView)findViewById(R.id.iv1);
        iv2 = (ImageView)findViewById(R.id.iv2);
        iv3 = (ImageView)findViewById(R.id.iv3);
        iv4 = (ImageView)findViewById(R.id.iv4);
        guide1Fragment = new Guide1Fragment();
        guide2Fragment = new Guide2Fragment();
        guide3Fragment = new Guide3Fragment();
        guide4Fragment = new Guide4Fragment();
        fragments.add(guide1Fragment);
        fragments.add(guide2Fragment);
        fragments.add(guide3Fragment);
        fragments.add(guide4Fragment);
        indexPagerAdapter = new IndexPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(indexPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each case paints exactly one dot with circle_gray_deep and the other three with
            // circle_gray, so only the current page's dot is dark; for example, selecting position
            // 2 darkens iv3. A position outside 0 to 3 matches no case and leaves the dots
            // unchanged.
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:{
                        iv1.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray_deep));
                        iv2.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv3.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv4.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                    }
                    break;
                    case 1:{
                        iv1.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv2.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray_deep));
                        iv3.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv4.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                    }
                    break;
                    case 2:{
                        iv1.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv2.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv3.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray_deep));
                        iv4.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                    }
                    break;
                    case 3:{
                        iv1.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv2.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv3.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
                        iv4.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray_deep));
                    }
                    break;
                }
                // Hides the bottom bar only at position 3, the last of the four pages; any other
                // position, including swiping back from 3 to 2, makes it visible again.
                if(position == 3){
                    ll_bottom.setVisibility(View.GONE);
                }else {
                    ll_bottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Only tv_skip is registered with this listener. It saves firstLogin as false before opening
     * login, so the flag is written even if later pages were never seen, then finishes so Back
     * does not return to the guide.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_skip){
            ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("firstLogin", false).apply();
            LoginActivity.show(this);
            finish();
        }
    }
}
