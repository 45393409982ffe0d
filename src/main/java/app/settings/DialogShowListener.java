/*
 * Once the password dialog is on screen, this sets its positive button to use
 * PasswordConfirmListener, which reads this object's dialog, password field and activity.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.main.BrowserActivity;

public class DialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final EditText passwordField;
    public final BrowserActivity activity;


    public DialogShowListener(BrowserActivity activity, AlertDialog dialog, EditText passwordField) {
        this.activity = activity;
        this.dialog = dialog;
        this.passwordField = passwordField;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns the button only after the dialog is shown, which is why this runs in
        // onShow. Setting the click listener directly on the button also stops the dialog from
        // closing by itself on a wrong entry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PasswordConfirmListener(this));
    }
}
