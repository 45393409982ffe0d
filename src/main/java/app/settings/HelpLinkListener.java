/*
 * A click listener that starts an activity, from the stored BrowserActivity, for an intent whose
 * action and data URI are decoded constants.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringDecoder;
import app.main.BrowserActivity;

public class HelpLinkListener implements View.OnClickListener {

    public final BrowserActivity activity;

    public HelpLinkListener(BrowserActivity browser) {
        this.activity = browser;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(StringDecoder.decodeString(-20158594809094L), Uri.parse(StringDecoder.decodeString(-20274558926086L)));
        // Throws ActivityNotFoundException if no installed app can handle the intent.
        activity.startActivity(i);
    }
}
