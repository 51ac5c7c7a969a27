/*
 * Lays a gesture Matrix over the normal ImageView drawing. Pinches feed a ScaleGestureDetector
 * that scales the matrix about the fingers, one-finger drags translate it while zoomed, and
 * two-finger moves rotate it about the view centre. onTouchEvent tracks pointer positions and a
 * moved flag. Once moved is set, events are kept from ImageView's own handling, and that is what
 * stops a gesture from ending as a click.
 */
package com.syrifen.cloudcard.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image view the user can zoom (pinch, 1x to 5x; a drag moves the zoomed picture) once
 * enable() is called, and turn with two fingers once enableRotate() is called. A tap that is no
 * gesture stays a click.
 */
public class PhotoImageView extends ImageView {
    private static final float MAX_SCALE = 5f;

    private final Matrix gesture = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private boolean zoomEnabled;
    private boolean rotateEnabled;
    private float scale = 1f;
    private float lastX, lastY, lastAngle, downX, downY;
    private boolean moved;

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so scale stays within 1 to 5: at scale 4, a factor of 1.5
                // becomes 5/4 = 1.25 and lands on 5.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                gesture.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale <= 1f) {
                    // Zooming back to 1 resets the whole matrix, so any pan and rotation is
                    // dropped along with the zoom.
                    gesture.reset();
                    scale = 1f;
                }
                invalidate();
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void enableRotate() {
        rotateEnabled = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The matrix is applied before the ImageView draws, so the gesture sits on top of the
        // view's own scale type.
        canvas.concat(gesture);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled && !rotateEnabled) {
            return super.onTouchEvent(event);
        }
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always counts as a gesture, so this touch can no longer become a
                // click.
                moved = true;
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the finger that stays down, so the next one-finger move continues from it
                // instead of jumping.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (rotateEnabled) {
                        float angle = angle(event);
                        gesture.postRotate(angle - lastAngle, getWidth() / 2f, getHeight() / 2f);
                        lastAngle = angle;
                        invalidate();
                    }
                } else if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                } else if (moved && scale > 1f) {
                    gesture.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        if (moved) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // ImageView's own handling is skipped from here on, so its pressed state is
                // cleared by hand on release.
                setPressed(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from the first pointer to the second. Rotation applies the
        // change since the last move.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
