/*
 * Stand-in for the circular seek bar library, which no registry serves. A small working seek bar:
 * the progress runs from 0 to max clockwise around a circle from the top, is set by touching the
 * circle and is reported to the listener. The progress arc is drawn with the paint
 * mCircleProgressPaint, which subclasses shade in initPaints(); the canvas origin is the circle's
 * centre while it is drawn.
 */
package com.devadvance.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {
    protected Paint mCircleProgressPaint;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        super(context);
        initPaints();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /** Sets up the paints; subclasses may shade mCircleProgressPaint after calling this. */
    protected void initPaints() {
        mCircleProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleProgressPaint.setStyle(Paint.Style.STROKE);
        mCircleProgressPaint.setStrokeWidth(24);
        mCircleProgressPaint.setColor(0xff64b5f6);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(24);
        track.setColor(Color.DKGRAY);
    }

    public void setMax(int max) {
        this.max = max;
        if (progress > max) {
            setProgress(max);
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        if (clamped != progress) {
            progress = clamped;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = (Math.min(getWidth(), getHeight()) - track.getStrokeWidth()) / 2;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        oval.set(-radius, -radius, radius, radius);
        canvas.drawOval(oval, track);
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, mCircleProgressPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        int value = (int) Math.round((angle < 0 ? angle + 360 : angle) * max / 360);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
            updateProgress(value, true);
            break;
        case MotionEvent.ACTION_MOVE:
            updateProgress(value, true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Told of every progress change, and of the start and end of each touch.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }
}
