/*
 * A broadcast receiver that shows a long toast with a decoded message whenever it fires while the
 * activity's pendingId is anything other than -1. It reaches the activity only through the
 * StateListener it holds.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.text.StringDecoder;
import app.main.BrowserActivity;

public class ConnectionReceiver extends BroadcastReceiver {

    public final BrowserActivity.StateListener holder;

    public ConnectionReceiver(BrowserActivity.StateListener listener) {
        this.holder = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 means nothing is pending, and any other id triggers the message.
        if (holder.activity.pendingId != -1L) {
            Toast.makeText(holder.activity.getApplicationContext(), getReceiveMessage(-20592386505990L), Toast.LENGTH_LONG).show();
        }
    }

    public static String getReceiveMessage(long v) {
        return StringDecoder.decodeString(v);
    }
}
