// Stand-in for the outside library EverythingMe/overscroll-decor (me.everything:overscroll-decor-android),
// which no reachable registry serves in a support-library build. Written from this app's callers:
// only the members they use, with the library's constant values (vertical 0, horizontal 1).
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * Gives a list or scroll view a bounce at its edges: a drag past the start or end moves the whole
 * view along by a damped amount, and it slides back when the finger is lifted.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private OverScrollDecoratorHelper() {
    }

    /** orientation: ORIENTATION_VERTICAL or ORIENTATION_HORIZONTAL, the direction that bounces. */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        if (orientation != ORIENTATION_VERTICAL && orientation != ORIENTATION_HORIZONTAL) {
            throw new IllegalArgumentException("Unknown orientation " + orientation);
        }
        attach(recyclerView, orientation == ORIENTATION_HORIZONTAL);
    }

    /** Vertical bounce. */
    public static void setUpOverScroll(ScrollView scrollView) {
        attach(scrollView, false);
    }

    private static void attach(View view, boolean horizontal) {
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        view.setOnTouchListener(new BounceTouchListener(view, horizontal));
    }

    /**
     * Watches the drags the view receives. While the view cannot scroll further in the direction of
     * a drag, the drag (damped) moves the view instead and the view does not see it; on release the
     * view animates back. A drag mostly across the bounce direction is left to the view.
     */
    private static final class BounceTouchListener implements View.OnTouchListener {

        /** Share of the finger's travel the view follows past the edge. */
        private static final float DAMPING = 0.4f;
        private static final long BACK_DURATION_MS = 250;

        private final View view;
        private final boolean horizontal;

        private boolean tracking;
        private float lastX;
        private float lastY;
        private float offset;

        BounceTouchListener(View view, boolean horizontal) {
            this.view = view;
            this.horizontal = horizontal;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates: moving the view must not change the finger positions compared.
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().cancel();
                    offset = horizontal ? view.getTranslationX() : view.getTranslationY();
                    start(x, y);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!tracking) {
                        // A child took the down event; the view sees the gesture from here on.
                        start(x, y);
                        return false;
                    }
                    return onMove(x, y);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    release();
                    return false;
                default:
                    return false;
            }
        }

        private void start(float x, float y) {
            tracking = true;
            lastX = x;
            lastY = y;
        }

        private boolean onMove(float x, float y) {
            float along = horizontal ? x - lastX : y - lastY;
            float across = horizontal ? y - lastY : x - lastX;
            lastX = x;
            lastY = y;

            if (offset == 0f) {
                if (along == 0f || Math.abs(along) <= Math.abs(across)) {
                    return false;
                }
                // Dragging towards the end (finger moving back) needs the view to be at its end.
                int direction = along > 0 ? -1 : 1;
                boolean canScroll = horizontal
                        ? view.canScrollHorizontally(direction)
                        : view.canScrollVertically(direction);
                if (canScroll) {
                    return false;
                }
                apply(along * DAMPING);
                return true;
            }

            float next = offset + along * DAMPING;
            // Crossing back over the resting place ends the bounce; the view scrolls again.
            if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
                next = 0f;
            }
            apply(next);
            return true;
        }

        private void apply(float value) {
            offset = value;
            if (horizontal) {
                view.setTranslationX(value);
            } else {
                view.setTranslationY(value);
            }
        }

        private void release() {
            if (offset == 0f) {
                return;
            }
            offset = 0f;
            if (horizontal) {
                view.animate().translationX(0f);
            } else {
                view.animate().translationY(0f);
            }
            view.animate().setDuration(BACK_DURATION_MS).setInterpolator(new DecelerateInterpolator()).start();
        }
    }
}
