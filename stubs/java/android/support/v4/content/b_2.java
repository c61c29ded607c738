// Stand-in for the support library's ContextCompat under its obfuscated name b_2:
// b(Context, String) checkSelfPermission, PERMISSION_GRANTED or PERMISSION_DENIED.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class b_2 {

    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
