/*
 * Dialog click handler that, whichever button is pressed, asks Permissions.requestPermissions for
 * one permission named by a decoded string, using request code 101.
 */
package app.settings;

import android.content.DialogInterface;

import app.compat.Permissions;

import app.text.StringDecoder;

public class PermissionRequestListener implements DialogInterface.OnClickListener
{
    public final ChromeClient owner;

    public PermissionRequestListener(ChromeClient owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        Permissions.requestPermissions(owner.activity, new String[] {StringDecoder.decodeString(-20021155855622L)}, 101);
    }
}
