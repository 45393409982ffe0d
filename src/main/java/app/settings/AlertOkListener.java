/*
 * Only dismisses the dialog: the page's alert result is already confirmed before the dialog
 * appears, so there is nothing left to answer.
 */
package app.settings;

import android.content.DialogInterface;

/**
 * Closes the page's alert dialog.
 */
public class AlertOkListener implements DialogInterface.OnClickListener
{
    public final ChromeClient owner;

    public AlertOkListener(ChromeClient owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
