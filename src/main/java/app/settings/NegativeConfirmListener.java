/*
 * Bound to the negative button of a JavaScript confirm dialog, it answers the page's pending
 * JsResult with cancel, which makes window.confirm return false in the page.
 */
package app.settings;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancels the page's confirm dialog.
 */
public class NegativeConfirmListener implements DialogInterface.OnClickListener
{
    public final ChromeClient owner;
    public final JsResult result;

    public NegativeConfirmListener(ChromeClient owner, JsResult result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        result.cancel();
    }
}
