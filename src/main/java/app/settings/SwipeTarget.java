package app.settings;

/**
 * What a swipe moves through; SwipeGestureListener hands its flings to the browser behind it.
 */
public interface SwipeTarget {
}
