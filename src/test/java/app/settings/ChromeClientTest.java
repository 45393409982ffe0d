/*
 * Exercises ChromeClient as installed in a live BrowserActivity, calling its WebChromeClient
 * callbacks directly and answering through the activity's result methods as the system would.
 * received collects whatever the callbacks deliver, in order, so later checks read it by position.
 * The tests cover the progress bar, the file chooser with and without a camera, page and location
 * permissions, the rationale dialog, alert and confirm dialogs, and fullscreen video.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.main.BrowserActivity;
import app.main.R;
import app.text.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {

    private final BrowserActivity activity = Robolectric.setupActivity(BrowserActivity.class);
    /**
     * The client is taken from the WebView, so the tests act on the same instance the activity's
     * result methods read.
     */
    private final ChromeClient chrome = (ChromeClient) shadowOf(activity.webView).getWebChromeClient();
    private final List<Object> received = new ArrayList<>();

    @Test
    public void progressShowsWhileLoadingOnlyWhenPremium() {
        ProgressBar bar = activity.findViewById(R.id.progress);
        // Without premium, the bar stays GONE but still records the progress value.
        chrome.onProgressChanged(activity.webView, 30);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(30, bar.getProgress());

        // With premium, the bar shows during loading and hides again at 100.
        activity.config.premium = true;
        chrome.onProgressChanged(activity.webView, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theChosenFileOrTheCameraPhotoReachesThePageAndACancelGivesNull() {
        ValueCallback<Uri[]> callback = received::add;
        Uri picked = Uri.parse("content://files/picked.png");
        // Returning true tells the WebView that the callback will be answered.
        assertTrue(chrome.onShowFileChooser(activity.webView, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser uses request code 1, matching the activity's check, and a runtime permission
        // is requested with code 1 too.
        assertEquals(1, chooser.requestCode);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A result with data passes that URI to the page and clears the stored callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, (Uri[]) received.get(0));
        assertNull(chrome.filePathCallback);

        // With a camera to offer, a result without data is the photo it was told to write
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Making an activity resolvable for the decoded action lets the client offer a camera and
        // record a photo path.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(StringDecoder.decodeString(-15124893138182L)), camera);
        chrome.onShowFileChooser(activity.webView, callback, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK with no data falls back to the stored photo path.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {Uri.parse(chrome.cameraPhotoPath)}, (Uri[]) received.get(1));

        chrome.onShowFileChooser(activity.webView, callback, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel delivers null as the third value received.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(2));
    }

    @Test
    public void aPagePermissionIsGrantedOrDeniedAsTheUserAnswers() {
        FakeRequest request = new FakeRequest();
        // The page's request leads to a runtime request with code 101.
        chrome.onPermissionRequest(request);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A grant makes the activity grant every resource the request listed.
        activity.onRequestPermissionsResult(101, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(request.getResources(), request.granted);

        FakeRequest refused = new FakeRequest();
        chrome.onPermissionRequest(refused);
        // A denial calls deny and never grant.
        activity.onRequestPermissionsResult(101, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(refused.denied);
        assertNull(refused.granted);
    }

    @Test
    public void theRationaleDialogAsksAgain() {
        // With a rationale to show, the dialog comes first and no request is made yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(StringDecoder.decodeString(-13574409944326L), true);
        chrome.onPermissionRequest(new FakeRequest());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Its positive button leads to the runtime request once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void locationIsAskedForOnlyWhenNotYetGranted() {
        // Without the permission, the callback waits for the runtime answer to request code 99.
        chrome.onGeolocationPermissionsShowPrompt("https://example.test", (origin, allow, retain) -> received.add(origin + " " + allow));
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(received.isEmpty());
        // A denial answers the origin with allow set to false.
        activity.onRequestPermissionsResult(99, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("https://example.test false", received.get(0));

        // With the permission granted beforehand, the prompt answers at once with true and asks
        // nothing.
        shadowOf(activity.getApplication()).grantPermissions(StringDecoder.decodeString(-14076921117958L));
        chrome.onGeolocationPermissionsShowPrompt("https://maps.test", (origin, allow, retain) -> received.add(origin + " " + allow));
        assertEquals("https://maps.test true", received.get(1));
    }

    @Test
    public void alertAndConfirmDialogsAnswerThePage() {
        // The receiver records the JsResult object itself when that result is answered.
        JsResult alert = new JsResult(received::add);
        chrome.onJsAlert(activity.webView, "https://example.test", "Hello", alert);
        // The alert result is confirmed as soon as the dialog appears, before any click.
        assertTrue(alert.getResult());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getMessage());
        // OK only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        JsResult confirmed = new JsResult(received::add);
        chrome.onJsConfirm(activity.webView, "https://example.test", "Sure?", confirmed);
        // The positive button confirms the first result, and the negative button cancels the
        // second.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsResult cancelled = new JsResult(received::add);
        chrome.onJsConfirm(activity.webView, "https://example.test", "Sure?", cancelled);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.contains(confirmed) && confirmed.getResult());
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    @Test
    public void videoGoesFullscreenAndBack() {
        FrameLayout container = activity.findViewById(R.id.fullscreen);
        View video = new View(activity);
        // The callback records "hidden" when the client calls it on hide.
        chrome.onShowCustomView(video, () -> received.add("hidden"));
        // Showing puts the view first in the container, makes the container visible, and sets
        // fullscreen and landscape.
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(video, container.getChildAt(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Hiding reverses each step: it empties and hides the container, calls back, clears
        // fullscreen and returns to portrait.
        chrome.onHideCustomView();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals("hidden", received.get(0));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /** A camera or microphone request from the page, as the WebView hands it in. */
    private static class FakeRequest extends PermissionRequest {
        /**
         * Both fields stay at their defaults until the client answers, so a check can tell a grant
         * from a deny.
         */
        String[] granted;
        boolean denied;

        @Override
        public Uri getOrigin() {
            return Uri.parse("https://example.test");
        }

        @Override
        public String[] getResources() {
            // Lists one resource, from the same decoded strings the app uses.
            return new String[] {StringDecoder.decodeString(-13273762233606L)};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
