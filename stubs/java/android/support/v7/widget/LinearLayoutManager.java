// Stand-in for the support library's LinearLayoutManager: the vertical list layout. Once it is
// set, RecyclerView lays its adapter's rows out top to bottom; without one it shows no rows, as
// the library's RecyclerView does.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
