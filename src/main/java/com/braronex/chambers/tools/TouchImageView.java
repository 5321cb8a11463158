/*
 * Scales the whole view with pinch gestures: every touch event goes to a ScaleGestureDetector,
 * whose listener multiplies the zoom by each step's scale factor, clamps it and applies it as the
 * view's X and Y scale.
 */
package com.braronex.chambers.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can pinch to zoom, between 1x and the maximum zoom.
 */
public class TouchImageView extends ImageView {

    private float maxZoom = 3f;
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;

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
                // Clamped to [1, maxZoom]: zoom 2.5 with factor 1.4 gives 3.5, cut to 3; zoom 1.2
                // with factor 0.5 gives 0.6, raised to 1.
                zoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    /**
     * A new maximum takes effect at the next scale step; the current zoom is left as it is.
     */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event is consumed without calling super, so ImageView's own touch handling, such
        // as clicks, never runs.
        return true;
    }
}
