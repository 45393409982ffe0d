/*
 * Handles the password dialog's positive button by hashing the entered text with the config's
 * digestHex and comparing the result with the stored passwordHash. On a mismatch, a short toast
 * appears and the dialog stays open. On a match, the dialog is dismissed and a boolean flag is
 * written as true into a private preferences file. All inputs come through the DialogShowListener
 * that created this listener.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.text.StringDecoder;

public class PasswordConfirmListener implements View.OnClickListener {

    public final DialogShowListener holder;

    public PasswordConfirmListener(DialogShowListener auth) {
        this.holder = auth;
    }


    @Override
    public void onClick(View view) {
        String input = holder.passwordField.getText().toString();
        // The stored value is compared with the digest of the entered text
        String savedPass = holder.activity.config.passwordHash;
        String inputPass = holder.activity.config.digestHex(holder.activity, input);
        // The comparison ignores case, so upper- and lower-case hex digits both match.
        // passwordHash must be non-null, or this line throws.
        if (!savedPass.equalsIgnoreCase(inputPass)) {
            Toast.makeText(holder.activity, getPasswordMismatchText(-18006816193798L), Toast.LENGTH_SHORT).show();
            return;
        }

        dismissDialog(holder.dialog);
        SharedPreferences.Editor editor = getEditor(getPreferences(holder.activity, StringDecoder.decodeString(-17903736978694L), Context.MODE_PRIVATE));
        editor.putBoolean(StringDecoder.decodeString(-17976751422726L), true);
        // commit writes synchronously before returning, so the flag is already stored when the
        // click finishes.
        editor.commit();
    }

    public static void dismissDialog(AlertDialog dialog) {
        dialog.dismiss();
    }

    public static String getPasswordMismatchText(long v) {
        return StringDecoder.decodeString(v);
    }

    public static SharedPreferences.Editor getEditor(SharedPreferences preferences) {
        return preferences.edit();
    }

    public static SharedPreferences getPreferences(Activity activity, String name, int modePrivate) {
        return activity.getSharedPreferences(name, modePrivate);
    }
}
