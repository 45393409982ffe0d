/*
 * Keeps a reference to a BrowserActivity so other code can reach it through this holder.
 */
package app.settings;

import app.main.BrowserActivity;

public class ActivityHolder implements a.m.b.n.a_2 {

    public final BrowserActivity activity;

    public ActivityHolder(BrowserActivity brw) {
        this.activity = brw;
    }
}
