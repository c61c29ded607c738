// Stand-in for the support library's FragmentPagerAdapter under its obfuscated name m (n extends it):
// a(int) getItem, b() getCount, c(int) page title, a(Object) item position,
// a(ViewGroup, int, Object) destroyItem, c() notifyDataSetChanged.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class m extends FragmentPagerAdapter {

    public m(j fm) {
        super(fm);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public CharSequence c(int position) {
        return super.getPageTitle(position);
    }

    public int a(Object object) {
        return super.getItemPosition(object);
    }

    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public void c() {
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        c();
    }
}
