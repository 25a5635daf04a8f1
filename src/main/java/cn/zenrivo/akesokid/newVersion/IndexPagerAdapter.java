package cn.zenrivo.akesokid.newVersion;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of the given fragments, in list order. A page that leaves the pager's
 * reach is detached, keeping the fragment, and attached again when it comes back.
 */
public class IndexPagerAdapter extends PagerAdapter {

    private FragmentManager fm;
    private List<Fragment> fragmentList;
    private FragmentTransaction transaction;

    public IndexPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        this.fm = fm;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        // Each page is tagged by pager and position. A fragment left under the tag by an earlier
        // adapter or a restored state is replaced by the one in the list, which the host holds.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentList.get(position);
        Fragment tagged = fm.findFragmentByTag(tag);
        if (tagged == fragment) {
            transaction.attach(fragment);
        } else {
            if (tagged != null) {
                transaction.remove(tagged);
            }
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
