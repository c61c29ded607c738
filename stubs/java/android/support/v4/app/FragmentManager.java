// Stand-in for the support library's FragmentManager, run by the activity's framework fragment
// manager: transactions, lookup by id, the back stack and the added fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(framework.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) framework.findFragmentById(id);
    }

    public void popBackStack(String name, int flags) {
        framework.popBackStack(name, flags);
    }

    public void popBackStack() {
        framework.popBackStack();
    }

    public int getBackStackEntryCount() {
        return framework.getBackStackEntryCount();
    }

    /**
     * Framework fragments that are not support Fragments are left out; the library's manager holds
     * only its own fragments, so it has none to leave out.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (android.app.Fragment f : framework.getFragments())
            if (f instanceof Fragment)
                fragments.add((Fragment) f);
        return fragments;
    }
}
