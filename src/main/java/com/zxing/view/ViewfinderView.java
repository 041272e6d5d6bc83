package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: dims everything outside a centred square and sweeps a scan line
 * through it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * -1 lies above any frame, so the first draw starts the line at the top.
     */
    private int slideTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Not laid out yet: nothing is drawn and no redraw is scheduled, so the loop starts with
        // the next draw after layout.
        if (width == 0 || height == 0) {
            return;
        }
        // Example: a 1080x1920 view gives side 648, left 216 and top 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // A top band, strips left and right of the square, and a bottom band. They do not overlap,
        // so the translucent black dims evenly.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Each corner is two 6 px bars a tenth of the side long, 64 px for a 648 px square.
        int corner = side / 10;
        int thick = 6;
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The line restarts at the top once it is within 2 px of the bottom, or when a size change
        // leaves it outside the square. At 5 px per frame, a 648 px square takes about 130 frames
        // to cross.
        if (slideTop < frame.top || slideTop >= frame.bottom - 2) {
            slideTop = frame.top;
        } else {
            slideTop += 5;
        }
        canvas.drawRect(frame.left + thick, slideTop, frame.right - thick, slideTop + 2, paint);

        // Only the square is invalidated, since the dimming and the corners do not change between
        // frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
