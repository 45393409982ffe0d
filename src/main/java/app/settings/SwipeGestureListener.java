package app.settings;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.main.BrowserActivity;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public SwipeTarget browser;

    public SwipeGestureListener(SwipeTarget browser) {
        this.browser = browser;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent x1, MotionEvent x2, float velocityX, float velocityY) {
        try {
            float diffY = x2.getY() - x1.getY();
            float diffX = x2.getX() - x1.getX();
            // A fast horizontal swipe moves through the page history
            if (Math.abs(diffX) > absFloat(diffY) && Math.abs(diffX) > 50 && Math.abs(velocityX) > 50) {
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

    public static float absFloat(final float diffY) {
        return Math.abs(diffY);
    }
}
