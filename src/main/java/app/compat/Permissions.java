/*
 * Wraps two framework permission calls. checkSelfPermission asks the context about this process's
 * own pid and uid. requestPermissions forwards to the activity, whose answer arrives later as a
 * callback matched by requestCode.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Runtime permission state and requests, on the framework's own calls.
 */
public final class Permissions
{
    private Permissions()
    {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        activity.requestPermissions(permissions, requestCode);
    }
}
