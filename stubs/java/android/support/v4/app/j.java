// Stand-in for the support library's FragmentManager under its obfuscated name j, run by the
// framework's fragment manager: a() beginTransaction, a(int) findFragmentById,
// a(String, int) popBackStack(name, flags), c() popBackStack, e() back-stack count,
// f() the added fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class j extends FragmentManager {

    j(android.app.FragmentManager framework) {
        super(framework);
    }

    public o a() {
        return new o(framework.beginTransaction());
    }

    public Fragment a(int id) {
        return (Fragment) framework.findFragmentById(id);
    }

    public void a(String name, int flags) {
        framework.popBackStack(name, flags);
    }

    public void c() {
        framework.popBackStack();
    }

    public int e() {
        return framework.getBackStackEntryCount();
    }

    public List<Fragment> f() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (android.app.Fragment f : framework.getFragments())
            if (f instanceof Fragment)
                fragments.add((Fragment) f);
        return fragments;
    }
}
