// Stand-in for the support library's FragmentPagerAdapter: each page is a fragment from
// getItem, added to the pager (by the pager's id) through the activity's fragment manager, its
// view becoming the page. A page leaving the pager is detached and re-attached when it comes
// back; FragmentStatePagerAdapter removes it instead.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager manager;
    boolean removeLeavingPages;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm.framework;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = removeLeavingPages ? null : manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().attach(fragment).commitNowAllowingStateLoss();
            return fragment;
        }
        fragment = getItem(position);
        manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        android.app.Fragment fragment = (android.app.Fragment) object;
        if (removeLeavingPages)
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        else
            manager.beginTransaction().detach(fragment).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
