// Stand-in for MultiTouchListener of thuytrinh's android-collage-views (never published to a
// registry). Set on a view, it moves the view with one finger and, with two fingers, also scales
// it by how far the fingers move apart or together. A touched view is brought to the front.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;
    /** Set when the set of fingers changes, so the next move only takes new reference points. */
    private boolean restart = true;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.bringToFront();
                restart = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                restart = true;
                break;
            case MotionEvent.ACTION_MOVE:
                move(view, event);
                break;
            default:
                break;
        }
        return true;
    }

    private void move(View view, MotionEvent event) {
        // The event is in the view's own (moved and scaled) coordinates; map it into the parent's
        // so that the positions stay comparable while the view moves under the fingers.
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.transform(view.getMatrix());
        int count = inParent.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < count; i++) {
            focusX += inParent.getX(i);
            focusY += inParent.getY(i);
        }
        focusX /= count;
        focusY /= count;
        float span = count < 2 ? 0 : (float) Math.hypot(
                inParent.getX(1) - inParent.getX(0), inParent.getY(1) - inParent.getY(0));
        inParent.recycle();

        if (!restart) {
            view.setTranslationX(view.getTranslationX() + focusX - lastFocusX);
            view.setTranslationY(view.getTranslationY() + focusY - lastFocusY);
            // This stub never rotates the view, unlike the library's listener, which also turns it
            // with a two-finger twist.
            if (span > 0 && lastSpan > 0) {
                float scale = view.getScaleX() * span / lastSpan;
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        restart = false;
    }
}
