/*
 * Drives a real BrowserActivity under Robolectric and checks its wiring through the shadow
 * WebView: the installed clients and listeners, history moves from flings and load errors,
 * download enqueueing and its completion toast, the lock dialog, and the help link. Each test gets
 * a fresh activity from the field initializers. Expected texts come from StringDecoder, so they
 * match the strings the app itself uses.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.settings.ChromeClient;
import app.settings.GestureTouchListener;
import app.settings.HelpLinkListener;
import app.text.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * setupActivity runs create, start, postCreate, resume and visible, so onCreate and
     * onPostCreate have both run before any test starts.
     */
    private final BrowserActivity activity = Robolectric.setupActivity(BrowserActivity.class);
    private final ShadowWebView web = shadowOf(activity.webView);

    @Test
    public void startJoinsTheScreenAndLoadsTheConfiguredUrl() {
        assertTrue(web.getWebViewClient() instanceof BrowserActivity.BrowserWebClient);
        assertTrue(web.getWebChromeClient() instanceof ChromeClient);
        assertTrue(web.getOnTouchListener() instanceof GestureTouchListener);
        assertTrue(web.getDownloadListener() instanceof BrowserActivity.StateListener);
        View help = activity.findViewById(R.id.help);
        assertTrue(shadowOf(help).getOnClickListener() instanceof HelpLinkListener);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // The hidden settings can't be read here: the load fails with its toast
        assertFalse(activity.config.loaded);
        assertEquals(StringDecoder.decodeString(-19441335270662L), ShadowToast.getTextOfLatestToast());
        // The configured URL is loaded even though the settings failed to load.
        assertEquals(activity.config.baseUrl, web.getLastLoadedUrl());
    }

    @Test
    public void flingsMoveThroughHistory() {
        // Two history entries give the shadow something to go back and forward through.
        web.pushEntryToHistory("https://example.test/one");
        web.pushEntryToHistory("https://example.test/two");

        // A move to the right from x 100 to 400 at a steady y goes back; the reverse move goes
        // forward.
        fling(100, 400, 100);
        assertEquals(1, web.getGoBackInvocations());
        fling(400, 100, 100);
        assertEquals(1, web.getGoForwardInvocations());
        // A mostly vertical move is no swipe
        fling(100, 400, 500);
        // The back count stays at 1 because a 300 px horizontal move with a 400 px vertical one is
        // not taken as a swipe.
        assertEquals(1, web.getGoBackInvocations());
    }

    /**
     * Sends down, move and up events 10 ms apart from y 100, with the move at the midpoint, so the
     * gesture detector sees a short, fast fling.
     */
    private void fling(float fromX, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (100 + toY) / 2, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aFailedLoadGoesBackOrToTheConfiguredUrl() {
        // A known base URL lets the test tell a reload apart from a back move.
        activity.config.baseUrl = "https://example.test/";
        // With no history yet, the error reloads the base URL.
        web.getWebViewClient().onReceivedError(activity.webView, -2, "no network", "https://example.test/page");
        // The reaction is posted, so the main looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.test/", web.getLastLoadedUrl());

        web.pushEntryToHistory("https://example.test/one");
        web.pushEntryToHistory("https://example.test/two");
        // After two pushes, the same error goes back once instead.
        web.getWebViewClient().onReceivedError(activity.webView, -2, "no network", "https://example.test/two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void aDownloadIsEnqueuedAndItsCompletionToasted() {
        String doneText = StringDecoder.decodeString(-20592386505990L);
        // A completion sent while pendingId is still -1 does not produce the done toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(doneText, ShadowToast.getTextOfLatestToast());

        // The listener is called directly, as the WebView would call it; the empty
        // Content-Disposition leaves the URL to give the file name.
        web.getDownloadListener().onDownloadStart("https://example.test/files/report.pdf", "agent", "", "application/pdf", 10);
        assertNotEquals(-1L, activity.pendingId);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(activity.pendingId));
        assertEquals(Uri.parse("https://example.test/files/report.pdf"), request.getUri());
        assertEquals("application/pdf", request.getMimeType());
        assertEquals("report.pdf", request.getDestination().getLastPathSegment());

        // Once a download is pending, the same broadcast produces the done toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(doneText, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLockRefusesAWrongPassword() {
        // Built step by step so that locked and the hash can be set after onCreate builds the
        // config and before onPostCreate reads locked.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).create();
        controller.get().config.locked = true;
        controller.get().config.passwordHash = "0123456789abcdef0123456789abcdef";
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText("wrong");
        // A wrong password shows the refusal toast and leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(StringDecoder.decodeString(-18006816193798L), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theHelpButtonOpensTheHelpLink() {
        activity.findViewById(R.id.help).performClick();
        // The click starts an activity directly, not for a result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StringDecoder.decodeString(-20158594809094L), started.getAction());
        assertEquals(StringDecoder.decodeString(-20274558926086L), started.getDataString());
    }
}
