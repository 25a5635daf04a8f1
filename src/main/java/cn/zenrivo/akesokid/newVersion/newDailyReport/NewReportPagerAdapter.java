package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.app.Fragment;
import android.app.FragmentManager;

import cn.zenrivo.akesokid.newVersion.IndexPagerAdapter;

import java.util.List;

/**
 * Fragment pages with a title each, for a ViewPager under a PagerSlidingTabStrip. Title i belongs
 * to fragment i.
 */
public class NewReportPagerAdapter extends IndexPagerAdapter {

    private List<String> titleList;

    public NewReportPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm, fragmentList);
        this.titleList = titleList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
