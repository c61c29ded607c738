// Stand-in for the support library's FragmentStatePagerAdapter under its obfuscated name n:
// m's short names, with the pages leaving the pager removed as FragmentStatePagerAdapter does.
package android.support.v4.app;

public abstract class n extends m {

    public n(j fm) {
        super(fm);
        removeLeavingPages = true;
    }
}
