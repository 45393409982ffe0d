/*
 * Bound to the positive button of a JavaScript confirm dialog, it answers the page's pending
 * JsResult with confirm, which makes window.confirm return true in the page.
 */
package app.settings;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirms the page's confirm dialog.
 */
public class PositiveConfirmListener implements DialogInterface.OnClickListener
{
    public final ChromeClient owner;
    public final JsResult result;

    public PositiveConfirmListener(ChromeClient owner, JsResult result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        result.confirm();
    }
}
