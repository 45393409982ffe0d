/*
 * Handles the WebView's browser-chrome callbacks for the main activity: file uploads with an
 * optional camera capture, web and location permission prompts, the loading progress bar,
 * fullscreen custom views, and JavaScript alert and confirm dialogs. Callbacks that must be
 * answered later are kept in fields (filePathCallback, permissionRequest, geolocationCallback with
 * geolocationOrigin) while Android permissions are requested with codes 1, 101 and 99 or a chooser
 * is started with code 1. onShowCustomView and onHideCustomView share customView and
 * customViewCallback and must alternate. Most of the small static methods forward to a single
 * platform call.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.compat.FullscreenHelper;
import app.compat.Permissions;
import app.text.StringDecoder;
import app.main.BrowserActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChromeClient extends WebChromeClient {

    /**
     * The pending upload callback. A new chooser request first answers the old one with null, so
     * no earlier request is left hanging when this is replaced.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds a decoded prefix plus the absolute path of the file created for a camera capture. It
     * is replaced on each chooser request that manages to create such a file.
     */
    public String cameraPhotoPath;
    /**
     * The web permission request that matched the checked resource and is waiting on the Android
     * permission, which is asked for with code 101 or through the rationale dialog.
     */
    public PermissionRequest permissionRequest;
    /**
     * Stored together with geolocationOrigin only when the Android permission has to be requested
     * first with code 99, so the prompt can be answered afterwards.
     */
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    public Context appContext;
    public EncryptedConfig settings;
    public BrowserActivity activity;
    /**
     * The view the page asked to show fullscreen. While this is non-null, a custom view is active
     * and further show requests are refused.
     */
    public View customView;
    public FrameLayout fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ProgressBar progressBar;


    /**
     * appContext is later cast to Activity in the custom-view methods, so it must be an Activity
     * instance.
     */
    public ChromeClient(Context appContext, EncryptedConfig settings, BrowserActivity activity, ProgressBar progressBar, FrameLayout fullscreenContainer) {
        this.appContext = appContext;
        this.settings = settings;
        this.activity = activity;
        this.progressBar = progressBar;
        this.fullscreenContainer = fullscreenContainer;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Finish any earlier upload request with null before keeping the new callback, otherwise
        // the earlier request would stay unanswered.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;

        // On Android 6.0 and later, two runtime permissions are checked and both are requested
        // with code 1 if either is missing. The chooser still opens at once, without waiting for
        // the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.checkSelfPermission(activity, StringDecoder.decodeString(-14540777585926L)) != PackageManager.PERMISSION_GRANTED
                    || Permissions.checkSelfPermission(activity, StringDecoder.decodeString(-14721166212358L)) != PackageManager.PERMISSION_GRANTED) {
                Permissions.requestPermissions(
                        activity,
                        new String[]{StringDecoder.decodeString(-14832835362054L), StringDecoder.decodeString(-15013223988486L)},
                        1
                );
            }
        }

        // Capture intent offered next to the content picker
        Intent takePictureIntent = new Intent(StringDecoder.decodeString(-15124893138182L));
        // The capture intent is kept only if some app can handle it and a target file could be
        // created. Otherwise it becomes null and is left out of the chooser.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                // An IOException here leaves photoFile null, which drops the capture option
                // further down.
                photoFile = createImageFile();
                takePictureIntent.putExtra(StringDecoder.decodeString(-15275216993542L), cameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                cameraPhotoPath = StringDecoder.decodeString(-15318166666502L) + getFilePath(photoFile);
                putParcelableExtra(takePictureIntent, StringDecoder.decodeString(-15343936470278L), Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        // The content picker's action, category and MIME type all come from decoded strings.
        Intent contentSelectionIntent = new Intent(getContentAction(-15374001241350L));
        contentSelectionIntent.addCategory(StringDecoder.decodeString(-15520030129414L));
        contentSelectionIntent.setType(StringDecoder.decodeString(-15661764050182L));

        // The capture intent, if present, becomes the only extra initial intent. An empty array
        // still produces a valid chooser.
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(StringDecoder.decodeString(-15678943919366L));
        chooserIntent.putExtra(StringDecoder.decodeString(-15807792938246L), contentSelectionIntent);
        chooserIntent.putExtra(getContentExtra(-15928052022534L), StringDecoder.decodeString(-16044016139526L));
        chooserIntent.putExtra(StringDecoder.decodeString(-16104145681670L), intentArray);

        // Started for a result with request code 1. Returning true tells WebView that this client
        // will answer filePathCallback itself.
        activity.startActivityForResult(chooserIntent, 1);
        return true;
    }


    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // Each requested web resource is compared with one decoded name. Only a match is handled
        // here; requests without a match are neither granted nor denied.
        for (String permission : permissionRequest.getResources()) {
            if (permission.equals(StringDecoder.decodeString(-13273762233606L))) {
                this.permissionRequest = permissionRequest;
                // If the Android permission is already held, every resource in the request is
                // granted at once, not just the matched one.
                if (checkPermission(appContext, StringDecoder.decodeString(-13436970990854L)) != PackageManager.PERMISSION_GRANTED) {
                    String rationalePermission = StringDecoder.decodeString(-13574409944326L);
                    // Below Android 6.0, or when no rationale is due, the permission is requested
                    // straight away with code 101. Otherwise a dialog explains it first: its
                    // positive button goes to PermissionRequestListener and its negative button to
                    // DialogToastListener, and both listeners are given this client.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !activity.shouldShowRequestPermissionRationale(rationalePermission)) {
                        Permissions.requestPermissions(activity, new String[]{StringDecoder.decodeString(-13875057655046L)}, 101);
                    } else {
                        setDialogCancelButton(setDialogMessage(setDialogTitle(new AlertDialog.Builder(appContext), getDialogText(-13711848897798L)), StringDecoder.decodeString(-13724733799686L)).setPositiveButton(getButtonText(-13849287851270L), new PermissionRequestListener(this)), StringDecoder.decodeString(-13862172753158L), new DialogToastListener(this)).create().show();
                    }
                } else {
                    permissionRequest.grant(getRequestedResources(permissionRequest));
                }
            }
        }
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or a denied value from the compat check.
     */
    public static int checkPermission(Context context, String permission) {
        return Permissions.checkSelfPermission(context, permission);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With the permission already granted, the origin is allowed and retained (the third
        // argument is true), so WebView does not prompt again for it.
        if (Permissions.checkSelfPermission(activity, StringDecoder.decodeString(-14076921117958L)) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, true);
        } else {
            geolocationCallback = callback;
            geolocationOrigin = origin;
            Permissions.requestPermissions(activity, new String[]{StringDecoder.decodeString(-14248719809798L)}, 99);
        }
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is made visible again during loading only when settings.premium is set, but
        // progress is always written, and reaching 100 hides it. For example, progress 40 with the
        // bar gone and premium false leaves the bar gone but updates its value.
        if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
            if (settings.premium) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }



    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is allowed at a time. A second one is dismissed at once through its
        // own callback, and the first one stays.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        fullscreenContainer.setVisibility(View.VISIBLE);
        fullscreenContainer.addView(customView);
        customViewCallback = callback;
        // This cast throws ClassCastException if appContext is not an Activity.
        Activity mainActivity = (Activity) appContext;
        // Fullscreen is forced on, using the immersive setting, and the screen is turned to
        // landscape while the view is showing.
        FullscreenHelper.setFullscreen(appContext, true, settings.immersive);
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // There is nothing to undo when no custom view is showing, for example if this is called
        // twice.
        if (customView == null) {
            return;
        }
        fullscreenContainer.setVisibility(View.GONE);
        customView.setVisibility(View.GONE);
        fullscreenContainer.removeView(customView);
        // The callback is told the view is gone before customView is cleared, after which a later
        // show request is accepted again.
        invokeCustomViewHidden(customViewCallback);
        customView = null;
        Activity mainActivity = (Activity) appContext;
        // Fullscreen stays on when the user setting asks for it. Orientation is set from
        // settings.landscape rather than restored to what it was before the view appeared.
        if (!settings.fullscreen) {
            FullscreenHelper.setFullscreen(appContext, false, false);
        }
        if (!settings.landscape) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void invokeCustomViewHidden(CustomViewCallback customViewCallback) {
        customViewCallback.onCustomViewHidden();
    }

    /**
     * Builds a name from a prefix, a timestamp formatted in the device's default locale, and a
     * separator. File.createTempFile then adds a unique number and the suffix inside the public
     * Pictures directory, and throws IOException if the file cannot be created there.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = formatDate(new SimpleDateFormat(StringDecoder.decodeString(-14420518501638L)), new Date());
        String imageFileName = StringDecoder.decodeString(-14489237978374L) + timeStamp + StringDecoder.decodeString(-14510712814854L);
        File storageDir = getPublicStorageDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, getFileSuffix(-14519302749446L), storageDir);
    }

    public static String getFileSuffix(long v) {
        return StringDecoder.decodeString(v);
    }

    public static String[] getRequestedResources(PermissionRequest permissionRequest) {
        return permissionRequest.getResources();
    }

    public static String formatDate(SimpleDateFormat dateFormat, Date date) {
        return dateFormat.format(date);
    }

    public static StringBuilder appendString(StringBuilder sb, String value) {
        return sb.append(value);
    }

    public static File getPublicStorageDir(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    public static String getFilePath(File file) {
        return file.getAbsolutePath();
    }

    public static Intent putParcelableExtra(Intent intent, String name, Parcelable value) {
        return intent.putExtra(name, value);
    }

    public static String getContentExtra(long v) {
        return StringDecoder.decodeString(v);
    }

    public static String getContentAction(long v) {
        return StringDecoder.decodeString(v);
    }

    public static String getDialogText(long v) {
        return StringDecoder.decodeString(v);
    }

    public static AlertDialog.Builder setDialogCancelButton(AlertDialog.Builder builder, CharSequence value, DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(value, listener);
    }

    public static AlertDialog.Builder setDialogTitle(AlertDialog.Builder builder, CharSequence value) {
        return builder.setTitle(value);
    }

    public static String getButtonText(long v) {
        return StringDecoder.decodeString(v);
    }

    public static AlertDialog.Builder setDialogPositiveButton(AlertDialog.Builder builder, CharSequence value, DialogInterface.OnClickListener listener) {
        return builder.setPositiveButton(value, listener);
    }

    public static AlertDialog.Builder setDialogMessage(AlertDialog.Builder builder, CharSequence value) {
        return builder.setMessage(value);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        setDialogTitle(new AlertDialog.Builder(appContext), getDialogText(-14012496608518L))
                .setMessage(message)
                .setPositiveButton(getDialogText(-14025381510406L), new AlertOkListener(this))
                .create()
                .show();
        // The dialog is shown, but the result is confirmed immediately, so page script carries on
        // without waiting for OK. Returning true stops WebView from showing its own alert.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // The JsResult is passed to both button listeners, which are left to confirm or cancel it.
        // Returning true tells WebView the page's confirm call will be answered through them.
        setDialogNegativeButton(setDialogPositiveButton(new AlertDialog.Builder(appContext)
                .setTitle(getDialogText(-14038266412294L))
                .setMessage(message), getDialogText(-14051151314182L), new PositiveConfirmListener(this, result)), getDialogText(-14064036216070L), new NegativeConfirmListener(this, result)).create().show();
        return true;
    }

    public static AlertDialog.Builder setDialogNegativeButton(AlertDialog.Builder builder, CharSequence value, DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(value, listener);
    }
}
