/*
 * Draws the scan overlay on every draw: four dimming rectangles around the square, eight bars
 * forming its corners, and a thin line whose top moves down each draw and wraps back to the
 * square's top. Each draw schedules the next about 30 ms later, over the square's area only, so
 * the line animates for as long as the view is drawn.
 */
package com.evterel.common.qrcode.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan window over the camera preview: the area outside a centred square is dimmed, the
 * square has corner marks and a scan line moving down it.
 */
public class ViewfinderView extends View {

    /**
     * Milliseconds between redraws of the scan line.
     */
    private static final long ANIMATION_DELAY = 30L;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Rect frame = new Rect();
    /**
     * Top of the scan line, kept between draws; any value outside the square is reset to its top
     * on the next draw.
     */
    private int lineTop;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.WHITE);
        linePaint.setColor(0xFF1E88E5);
    }

    /**
     * The scan square, in this view's coordinates.
     */
    public Rect getFrame() {
        // The side is three fifths of the shorter view side: a 1080x1920 view gives side 648, left
        // 216 and top 636.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFrame();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, rect.top, maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, maskPaint);
        canvas.drawRect(0, rect.bottom, width, height, maskPaint);

        // Corner arms are an eighth of the side and bars at least 4 px thick; for side 648, len is
        // 81 and thick is max(4, 10) = 10.
        int len = rect.width() / 8;
        int thick = Math.max(4, rect.width() / 60);
        canvas.drawRect(rect.left, rect.top, rect.left + len, rect.top + thick, cornerPaint);
        canvas.drawRect(rect.left, rect.top, rect.left + thick, rect.top + len, cornerPaint);
        canvas.drawRect(rect.right - len, rect.top, rect.right, rect.top + thick, cornerPaint);
        canvas.drawRect(rect.right - thick, rect.top, rect.right, rect.top + len, cornerPaint);
        canvas.drawRect(rect.left, rect.bottom - thick, rect.left + len, rect.bottom, cornerPaint);
        canvas.drawRect(rect.left, rect.bottom - len, rect.left + thick, rect.bottom, cornerPaint);
        canvas.drawRect(rect.right - len, rect.bottom - thick, rect.right, rect.bottom, cornerPaint);
        canvas.drawRect(rect.right - thick, rect.bottom - len, rect.right, rect.bottom, cornerPaint);

        // Wraps the line back to the top once it would leave the square, and also after the square
        // has moved.
        if (lineTop < rect.top || lineTop >= rect.bottom - thick) {
            lineTop = rect.top;
        }
        canvas.drawRect(rect.left + thick, lineTop, rect.right - thick, lineTop + thick / 2 + 1, linePaint);
        // The step is one percent of the side, at least 2 px: 6 px for side 648, so one sweep
        // takes about a hundred draws.
        lineTop += Math.max(2, rect.height() / 100);
        postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
    }
}
