package app.settings;

import android.content.DialogInterface;
import android.widget.Toast;

import app.text.StringDecoder;

/**
 * Shows a short toast only when the owner's settings have denialToast set. The clicked button
 * index is ignored.
 */
public class DialogToastListener implements DialogInterface.OnClickListener
{
    public final ChromeClient owner;

    public DialogToastListener(ChromeClient owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (owner.settings.denialToast)
        {
            Toast.makeText(owner.activity, StringDecoder.decodeString(-17873672207622L), Toast.LENGTH_SHORT).show();
        }
    }
}
