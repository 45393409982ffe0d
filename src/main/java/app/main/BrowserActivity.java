/*
 * Builds a one-screen browser around a single WebView. onCreate reads EncryptedConfig, installs
 * the page clients, the swipe and download listeners and a receiver for finished downloads, then
 * loads the configured URL. onPostCreate shows an uncancellable password dialog when the config is
 * locked and a stored flag is not set. ChromeClient starts the file chooser and permission
 * requests and stores their callbacks; onActivityResult and onRequestPermissionsResult later read
 * those stored values to answer the page. StateListener records the id of each enqueued download
 * in pendingId.
 */
package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.settings.BackNavigationTask;
import app.settings.ChromeClient;
import app.settings.ConnectionReceiver;
import app.settings.DialogShowListener;
import app.settings.EncryptedConfig;
import app.settings.GestureTouchListener;
import app.settings.HelpLinkListener;
import app.settings.SwipeTarget;
import app.text.StringDecoder;

/**
 * The browser: one WebView showing the site named in the settings, with the page features of
 * ChromeClient, swipes through history, downloads, the help link and the lock.
 */
public class BrowserActivity extends Activity implements SwipeTarget {

    public WebView webView;
    public EncryptedConfig config;
    /**
     * Holds -1 until a download is enqueued; after that it holds the id that
     * DownloadManager.enqueue returned for the latest download.
     */
    public long pendingId = -1L;
    /**
     * Kept so the result callbacks can reach the callback, request and origin that ChromeClient
     * stored when it asked.
     */
    private ChromeClient chromeClient;
    /**
     * Kept so onDestroy can unregister the same receiver that onCreate registered.
     */
    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or they would return null.
        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.web);
        ProgressBar progressBar = findViewById(R.id.progress);
        FrameLayout fullscreen = findViewById(R.id.fullscreen);

        // The config is built first because the clients below receive it and loadUrl reads its
        // baseUrl.
        config = new EncryptedConfig(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new BrowserWebClient(this));
        chromeClient = new ChromeClient(this, config, this, progressBar, fullscreen);
        webView.setWebChromeClient(chromeClient);
        webView.setOnTouchListener(new GestureTouchListener(this, this));

        // One StateListener serves both as the WebView's download listener and as the receiver's
        // target, so both work on the same activity.
        StateListener downloads = new StateListener(this);
        webView.setDownloadListener(downloads);
        downloadReceiver = new ConnectionReceiver(downloads);
        IntentFilter completed = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The download service sends the completion from outside the app
            registerReceiver(downloadReceiver, completed, RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, completed);
        }

        findViewById(R.id.help).setOnClickListener(new HelpLinkListener(this));
        webView.loadUrl(config.baseUrl);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The same preference name and key that PasswordConfirmListener writes, read only when locked
        if (config.locked && !getSharedPreferences(StringDecoder.decodeString(-17903736978694L), Context.MODE_PRIVATE)
                .getBoolean(StringDecoder.decodeString(-17976751422726L), false)) {
            // No click listener is set on OK here; DialogShowListener gets the dialog and the
            // field and runs once the dialog is shown, and setCancelable(false) keeps back presses
            // and outside touches from closing it.
            EditText passwordField = new EditText(this);
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordField.setHint(R.string.password);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(passwordField)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.setOnShowListener(new DialogShowListener(this, dialog, passwordField));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the file chooser that ChromeClient starts
        if (requestCode != 1 || chromeClient.filePathCallback == null) {
            return;
        }
        // results stays null on a cancel, or when there is neither picked data nor a camera path,
        // which the page takes as no file chosen.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            // Without picked data the camera wrote its photo to the stored path
            String picked = data != null && data.getDataString() != null ? data.getDataString() : chromeClient.cameraPhotoPath;
            if (picked != null) {
                results = new Uri[]{Uri.parse(picked)};
            }
        }
        // The stored callback is answered once and then cleared, so a repeated result finds null
        // and returns early.
        chromeClient.filePathCallback.onReceiveValue(results);
        chromeClient.filePathCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts; an empty array, as from an interrupted request, counts as
        // denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // 101 answers the page's PermissionRequest; when granted, it gets all the resources
        // ChromeClient extracts from that same request.
        if (requestCode == 101) {
            if (granted) {
                chromeClient.permissionRequest.grant(ChromeClient.getRequestedResources(chromeClient.permissionRequest));
            } else {
                chromeClient.permissionRequest.deny();
            }
        } else if (requestCode == 99) {
            // 99 answers a geolocation prompt for the stored origin; the last false means the
            // choice is not retained.
            chromeClient.geolocationCallback.invoke(chromeClient.geolocationOrigin, granted, false);
        }
    }

    /** Goes back, or to the configured URL, when a page fails to load. */
    public static class BrowserWebClient extends WebViewClient {

        public final BrowserActivity activity;

        public BrowserWebClient(BrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The reaction is posted to the view's queue rather than run inside the callback;
            // BackNavigationTask gets this client, and through it the activity.
            view.post(new BackNavigationTask(this));
        }
    }

    /** Hands the page's downloads to DownloadManager and keeps the pending id. */
    public static class StateListener implements DownloadListener {

        public final BrowserActivity activity;

        public StateListener(BrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Saves to the public Downloads folder under a name guessed from the URL,
            // Content-Disposition and MIME type, for example report.pdf for .../files/report.pdf.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setMimeType(mimetype)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            URLUtil.guessFileName(url, contentDisposition, mimetype));
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Each download overwrites pendingId, so only the latest id is kept.
            activity.pendingId = manager.enqueue(request);
        }
    }
}
