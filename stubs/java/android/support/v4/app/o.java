// Stand-in for the support library's FragmentTransaction under its obfuscated name o, on the
// framework's FragmentTransaction: a(String) addToBackStack, a(int, int) custom animations,
// b(int, Fragment, String) replace, a(Fragment) remove, c() commit (runs when the main looper
// next runs, as the library's commit does).
package android.support.v4.app;

import android.app.FragmentTransaction;

public class o {
    private final FragmentTransaction transaction;

    o(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public o a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // The app passes view-animation (tween) resources; the framework manager plays only animator
    // resources and fails on tweens, so the transaction runs without them.
    public o a(int enter, int exit) {
        return this;
    }

    public o b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public o a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public int c() {
        return transaction.commit();
    }
}
