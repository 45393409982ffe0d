/*
 * Builds the activity exactly as the tests do, then prints its view tree, the loaded URL, whether
 * the settings loaded, the toast count and latest toast, and any open dialog. The @Test annotation
 * only lets the JUnit runner start it; it asserts nothing.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would, under Robolectric, and prints what it shows. Not a test: run it
 * with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BrowserActivity activity = Robolectric.setupActivity(BrowserActivity.class);
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        // android.R.id.content is the parent of the layout set by setContentView, so printing
        // starts at the app's own views.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Settings loaded: " + activity.config.loaded);
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", the latest: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Open dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
    }

    private static void print(View view, String indent) {
        // getResourceEntryName gives the id's name, for example help for R.id.help; views without
        // an id print no name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Any visibility other than VISIBLE, whether GONE or INVISIBLE, is marked hidden.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // Recurses depth-first, indenting children two more spaces per level.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
