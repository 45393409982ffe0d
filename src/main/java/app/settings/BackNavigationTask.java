/*
 * A Runnable that moves the browser's WebView back one page. When there is no history to go back
 * to, it loads the configured base URL instead.
 */
package app.settings;

import app.main.BrowserActivity;

public class BackNavigationTask implements Runnable {

    /**
     * The client whose activity field supplies both the WebView and the config, read fresh on
     * every run.
     */
    public final BrowserActivity.BrowserWebClient holder;

    public BackNavigationTask(BrowserActivity.BrowserWebClient client) {
        this.holder = client;
    }

    @Override
    public void run() {
        // Without history the configured URL is loaded instead
        if (!holder.activity.webView.canGoBack()) {
            holder.activity.webView.loadUrl(holder.activity.config.baseUrl);
        } else {
            holder.activity.webView.goBack();
        }
    }
}
