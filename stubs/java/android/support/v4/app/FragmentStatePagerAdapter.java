// Stand-in for the support library's FragmentStatePagerAdapter: a FragmentPagerAdapter whose
// pages leaving the pager are removed, and a page coming back is a new fragment from getItem.
package android.support.v4.app;

import android.os.Parcelable;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        removeLeavingPages = true;
    }

    // Removed pages keep no state here, so there is none to save.
    public Parcelable saveState() {
        return null;
    }
}
