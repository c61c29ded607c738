// Stand-in for the support library's Fragment: the framework's android.app.Fragment does the
// work (lifecycle, arguments, retained instances, views in containers). getActivity() is the
// framework's and returns the hosting Activity (a FragmentActivity in this app).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
