/*
 * Gesture callbacks that turn a fast horizontal fling into back or forward navigation in the
 * browser's WebView. The target is cast to BrowserActivity, so only that class works as the
 * SwipeTarget here. Any exception is printed and the fling is reported as unhandled.
 */
package app.settings;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.main.BrowserActivity;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public SwipeTarget browser;

    public SwipeGestureListener(SwipeTarget browser) {
        this.browser = browser;
    }

    /**
     * Returning false lets the touch-down fall through to the view's own handling, so taps and
     * scrolls still reach the WebView.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // A fast horizontal swipe moves through the page history
            if (Math.abs(diffX) > absFloat(diffY) && Math.abs(diffX) > 50 && Math.abs(velocityX) > 50) {
                // A positive diffX (finger moved right) goes back and a negative one goes forward.
                // For example, x moving from 300 to 100 with a y change of 20 and velocityX of
                // -800 gives diffX -200, which passes all three checks and goes forward if
                // possible.
                if (diffX > 0) {
                    BrowserActivity brw = (BrowserActivity) browser;
                    if (brw.webView.canGoBack()) {
                        brw.webView.goBack();
                    }
                } else {
                    BrowserActivity brw = (BrowserActivity) browser;
                    if (brw.webView.canGoForward()) {
                        brw.webView.goForward();
                    }
                }
                // The fling counts as handled even when there was no page to move to.
                return true;
            }
        } catch (Exception e) {
            logError(e);
        }
        return false;
    }

    public static void logError(final Exception e) {
        e.printStackTrace();
    }

    public static float absFloat(final float value) {
        return Math.abs(value);
    }
}
