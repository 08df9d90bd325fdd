/*
 * Drives a Matrix that maps the drawable into the view. fitImage sets one uniform scale so the
 * whole image fits and resets zoom to 1; zoomBy post-scales around a focus point; touch moves
 * post-translate while zoomed. Every one of these ends in keepInView, which shifts the matrix so
 * the image is centred or flush with the edges and then applies it. zoom is a factor relative to
 * the fitted scale and is shared by the pinch, the double tap and the pan check.
 */
package com.obvador.app.platform.util.images;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image fits the view and can be zoomed with a pinch or a double tap (up to the
 * max zoom) and panned while zoomed.
 */
public class TouchImageView extends ImageView {
    private Matrix matrix;
    /**
     * The cap is relative to the fitted scale; changing it affects later zooms only and does not
     * shrink the current one.
     */
    private float maxZoom = 3f;
    /**
     * 1 means fitted; zoomBy keeps it between 1 and maxZoom.
     */
    private float zoom = 1f;
    /**
     * Last touch point, used for the pan delta of the next move.
     */
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // Without MATRIX scale type, setImageMatrix would have no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so successive calls multiply
                // into zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: when zoomed in it goes back to fit; at fit it zooms around the tap to
                // 2x, or to maxZoom if that is smaller, e.g. 1.5 with maxZoom 1.5.
                if (zoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(Math.min(2f, maxZoom), e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the ImageView constructor, before the matrix exists.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size; before layout the width is 0 and fitImage
        // returns early.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true below keeps the rest of each gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only runs while zoomed and no pinch is in progress, so the pinch's own
                // scaling is not mixed with a translation.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    // A zoomed image keeps the drag, so a pager around it does not swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                // Updated on every move even when not panning, so a pan that starts right after a
                // pinch does not jump by the distance moved meanwhile.
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skips drawables with no intrinsic width and views not yet laid out.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        // E.g. a 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5, so 500x250, which
        // keepInView then centres 125 down.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        zoom = 1f;
        keepInView();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // E.g. zoom 2, factor 2, maxZoom 3: min(4, 3) = 3, so the matrix is post-scaled by 3 / 2 =
        // 1.5.
        float newZoom = Math.max(1f, Math.min(zoom * factor, maxZoom));
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        keepInView();
    }

    /**
     * Centres the image along a side where it is smaller than the view; otherwise leaves no gap
     * at the edges.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's bounds are mapped through the matrix to get where the image sits in the
        // view now.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Translation needed along one axis. If the image fits, it is centred; if it is larger, a gap
     * at the start is closed by -start, a gap at the end by size - end, and no gap gives 0. E.g.
     * start 50, end 1550, size 1000: 1500 is wider than 1000 and start is positive, so -50.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
