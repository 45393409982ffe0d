package app.compat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for a window helper, outside this project, that ChromeClient calls when page video enters and
 * leaves fullscreen. It switches the activity's window itself: fullscreen sets or clears
 * FLAG_FULLSCREEN, and immersive also hides the navigation bar.
 */
public final class FullscreenHelper {

    private FullscreenHelper() {
    }

    public static void setFullscreen(Context context, boolean fullscreen, boolean immersive) {
        Activity activity = (Activity) context;
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(immersive
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
