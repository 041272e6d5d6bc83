/*
 * Takes each JPEG frame, decodes it into a bitmap, stores it under a lock and asks for a redraw.
 * It tells a callback when the frame's aspect ratio changes. onDraw draws the latest frame only
 * while play is on. The frame is scaled to fit, or to fill in mode 8, mirrored by the rotate bits,
 * and centred.
 */
package com.milanor.cam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the JPEG frames of a live stream. putMjpgData may be called from any thread: the frame is
 * decoded at once, so getBitmap returns it right after, and the view redraws on the UI thread.
 */
public class MjpegView extends View {
    /**
     * Guards mBitmap only. bPlay, rotate and ratio are written without it.
     */
    private final Object lock = new Object();
    private Bitmap mBitmap;
    private boolean bPlay = false;
    private int displayMode = 0;
    private int rotate = 0;//1 v, 2 h, 3 hv
    /**
     * Starts at 0, so the first decoded frame always fires onRatioChange.
     */
    private float ratio = 0;
    private ICallBack mCallBack;
    private final Matrix matrix = new Matrix();

    public interface ICallBack {
        void onRatioChange(float ratio);
    }

    public MjpegView(Context context) {
        super(context);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setIcallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    public void startPlay() {
        bPlay = true;
        postInvalidate();
    }

    public void stopPlay() {
        bPlay = false;
        postInvalidate();
    }

    public void setRotate(int value) {
        rotate = value;
        postInvalidate();
    }

    /**
     * Drops the current frame, so the next draw shows nothing until a new frame arrives.
     */
    public void clean(String tag, int w, int h) {
        synchronized (lock) {
            mBitmap = null;
        }
        postInvalidate();
    }

    public Bitmap getBitmap() {
        synchronized (lock) {
            return mBitmap;
        }
    }

    public void putMjpgData(String did, int sit, int aviHandle, byte[] data, int len, int ts) {
        // Decodes len bytes from offset 0. Data that cannot be decoded gives null, and the
        // previous frame stays.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
        if (bmp == null) {
            return;
        }
        synchronized (lock) {
            mBitmap = bmp;
        }
        // A 1280x720 frame gives 1.777… The callback runs on the thread that called putMjpgData.
        float newRatio = (float) bmp.getWidth() / bmp.getHeight();
        if (newRatio != ratio) {
            ratio = newRatio;
            if (mCallBack != null) {
                mCallBack.onRatioChange(newRatio);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bmp = getBitmap();
        // Nothing is drawn while stopped, with no frame, or before the view has a size.
        if (!bPlay || bmp == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For a 1080x1920 view and a 1280x720 frame, sx is 0.84375 and sy is about 2.67. Outside
        // mode 8 both become 0.84375, giving a 1080x607.5 picture shifted down 656.25.
        float sx = (float) getWidth() / bmp.getWidth();
        float sy = (float) getHeight() / bmp.getHeight();
        // Mode 8 fills the view; otherwise the picture keeps its ratio and is centred.
        if (displayMode != 8) {
            sx = sy = Math.min(sx, sy);
        }
        matrix.reset();
        // Bit 2 mirrors left-right and bit 1 mirrors up-down, both about the bitmap's centre and
        // before scaling, so the picture stays in place. A value of 3 turns it 180 degrees.
        matrix.postScale((rotate & 2) != 0 ? -1 : 1, (rotate & 1) != 0 ? -1 : 1,
                bmp.getWidth() / 2f, bmp.getHeight() / 2f);
        matrix.postScale(sx, sy);
        // Centres the scaled picture by splitting the leftover width and height evenly.
        matrix.postTranslate((getWidth() - bmp.getWidth() * sx) / 2, (getHeight() - bmp.getHeight() * sy) / 2);
        canvas.drawBitmap(bmp, matrix, null);
    }
}
