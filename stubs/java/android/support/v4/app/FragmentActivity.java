// Stand-in for the support library's FragmentActivity: an Activity whose fragments are run by
// the framework's fragment manager, handed out as the support FragmentManager. Back pops that
// manager's back stack first, as the library's activity does.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null)
            supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate())
            super.onBackPressed();
    }
}
