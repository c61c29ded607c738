// Stand-in for the support library's ContextCompat: checkSelfPermission answers
// PERMISSION_GRANTED or PERMISSION_DENIED from the context.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
