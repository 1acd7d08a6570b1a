/*
 * Draws five star paths in equal cells and turns touch positions into whole marks, clamped between
 * the minimum and five.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars scoring whole marks. Touching a star sets the mark (never below the minimum)
 * and reports each change to the listener; {@link #setStarMark(float)} sets it without reporting.
 */
public class RatingBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private static final int STAR_COUNT = 5;

    private float starMark;
    private int minMark;
    private OnStarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinMark(int minMark) {
        this.minMark = minMark;
    }

    public void setStarMark(float mark) {
        // Clamps to the range minMark to 5; a fraction such as 2.5 is kept.
        starMark = Math.max(minMark, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32 dp per star: five such cells wide and one cell tall.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / STAR_COUNT;
        // The radius is 45% of the smaller of cell width and height, so every star fits its cell
        // with a small margin.
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(cell * i + cell / 2, getHeight() / 2f, radius);
            // A star is lit while its index is below the mark: mark 3 lights stars 0 to 2, and 2.5
            // also lights star 2.
            paint.setColor(i < starMark ? Color.parseColor("#FFB300") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(star, paint);
        }
    }

    /**
     * Builds ten vertices 36 degrees apart starting at the top, alternating the outer radius and
     * 40% of it. y is subtracted because screen y grows downward.
     */
    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float len = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (len * Math.cos(angle));
            float y = cy - (float) (len * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (float) getWidth() / STAR_COUNT;
        // ceil picks the star under the finger. With 100 px cells, x 250 gives 2.5, which rounds
        // up to mark 3; x 0 gives 0, which is raised to minMark.
        int mark = (int) Math.ceil(event.getX() / cell);
        mark = Math.max(minMark, Math.min(STAR_COUNT, mark));
        // Only a real change repaints and notifies, so sliding within one star reports once.
        if (mark != starMark) {
            starMark = mark;
            invalidate();
            if (listener != null) {
                listener.onStarChange(starMark);
            }
        }
        // Returning true for every event, down included, keeps the move events coming.
        return true;
    }
}
