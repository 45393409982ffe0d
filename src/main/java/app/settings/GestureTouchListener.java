/*
 * A touch listener that passes every event to a GestureDetector built around SwipeGestureListener,
 * so flings on the view reach the swipe target. The detector's return value becomes onTouch's
 * result.
 */
package app.settings;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;


    public GestureTouchListener(Context ctx, SwipeTarget brw) {
        // One detector is created per listener and keeps gesture state across successive events.
        this.gestureDetector = new GestureDetector(ctx, new SwipeGestureListener(brw));
    }

    public static boolean detectTouch(GestureDetector detector, MotionEvent event) {
        return detector.onTouchEvent(event);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detectTouch(gestureDetector, event);
    }

}
