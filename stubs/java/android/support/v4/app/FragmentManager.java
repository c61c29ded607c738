// Stand-in for the support library's FragmentManager under its long name. It wraps the
// activity's framework fragment manager; the operations the app calls live in the short-named
// subclass j, which getSupportFragmentManager() returns.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
