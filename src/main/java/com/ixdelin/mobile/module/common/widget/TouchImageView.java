/*
 * An ImageView that zooms between 1x and 3x with a pinch or a double tap, and pans by dragging
 * once zoomed in. The scale is stored in one field and applied through the view's scaleX, scaleY
 * and translation. After every zoom or drag the translation is clamped so the scaled image keeps
 * covering the view. onTouchEvent passes each event to both gesture detectors and keeps the parent
 * from intercepting touches while zoomed.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A zoomable ImageView: pinch or double-tap to zoom (1x to 3x), drag to pan while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * The upper limit applied in setZoom. The lower limit is 1x.
     */
    private static final float MAX_SCALE = 3f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch factors multiply the current scale. setZoom then holds the result between
                // 1 and MAX_SCALE.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap switches between 1x and 2x.
                setZoom(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan. Returning false leaves the drag unhandled.
                if (scale <= 1f) {
                    return false;
                }
                setTranslationX(clamp(getTranslationX() - distanceX, getWidth()));
                setTranslationY(clamp(getTranslationY() - distanceY, getHeight()));
                return true;
            }
        });
    }

    private float clamp(float value, int size) {
        // Scaling is centred, so each side sticks out by (scale - 1) * size / 2. Example: width
        // 1000 at 2x gives ±500 px.
        float max = (scale - 1f) * size / 2f;
        return Math.max(-max, Math.min(max, value));
    }

    private void setZoom(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
        // The translation is clamped again for the new scale. At 1x the limit is 0, which
        // re-centres the image.
        setTranslationX(clamp(getTranslationX(), getWidth()));
        setTranslationY(clamp(getTranslationY(), getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, this stops a parent such as a pager from taking the drag.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
