/*
 * Reads a QR code either from camera preview frames or from a picked picture, and acts on the
 * first text it decodes. surfaceCreated opens the camera and asks for one preview frame at a time.
 * Each frame, and any picked picture, is decoded on the "qr_decode" HandlerThread, and the result
 * is handed back to the UI thread. A failed frame asks for the next frame, while the first
 * successful text goes to onQrResult, which sets bDone, closes the camera, parses the text and
 * finishes the activity. bDecoding and bDone are read and written only on the UI thread, so at
 * most one frame is decoded at a time and only one result is used.
 */
package com.milanor.cam.ui.aty.device;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanviren.IlnkService;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseMyAty;
import com.zxing.view.ViewfinderView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a QR code from the camera preview or from a picked picture. Type 3 adds the device whose
 * "3;id;user;pwd" code it reads; type 4 takes the same form as the app's own identity.
 */
public class AddDevByQrScanAty extends BaseMyAty implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Lets onActivityResult tell the image picker's reply apart from other results.
     */
    private static final int REQUEST_PICK_IMAGE = 0x51;

    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Only the value 4 changes what onQrResult does; any other value, including this default,
     * takes the path that builds a device.
     */
    private int scanType = 3;
    private Camera mCamera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * True from the moment a frame is handed to the decode thread until its result is back on the
     * UI thread; frames that arrive meanwhile are dropped.
     */
    private boolean bDecoding = false;
    /**
     * Set by the first accepted result; it stops further frame requests and makes later results,
     * such as a picture decoded after a camera hit, return early.
     */
    private boolean bDone = false;

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            scanType = fromIntent.getIntExtra("key_qrscan_type", 3);
        }
        return super.initPrepareData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_scan;
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
    }

    @Override
    protected void initViewsAndEvents() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tvPhoto.setOnClickListener(this);
        // The thread and its handler are created before the surface callback is added, so
        // decodeHandler exists by the time openCamera requests the first frame.
        decodeThread = new HandlerThread("qr_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.tv_photo:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a reply that carries no Uri, is ignored and scanning continues.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            // The picture is read and decoded off the UI thread; only the toast or onQrResult runs
            // back on the UI thread.
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String text = decodeImage(uri);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (text == null) {
                                getContextDelegate().showToast(R.string.invalid_qr_code);
                            } else {
                                onQrResult(text);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // A repeated surfaceCreated while a camera is held does not open a second camera.
        if (mCamera != null) {
            return;
        }
        // Permission is only checked here, not requested; without it the screen shows a tip and no
        // preview starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            tvTips.setText(R.string.tips_camera_permission);
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera, and in that
            // case there is no preview.
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setPreviewDisplay(holder);
            // Only the on-screen preview is turned to fit the portrait lock; the frame bytes
            // passed to the decoder keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            LogUtils.log("camera open failed: " + e.getMessage());
            // Releases a camera that was opened before the failure, so a later surfaceCreated can
            // try again.
            closeCamera();
            tvTips.setText(R.string.tips_camera_permission);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The pending one-shot callback is cleared before release so that no frame is
            // delivered to a released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * A one-shot callback delivers a single frame and then unregisters, so frames are requested
     * only as fast as decoding finishes.
     */
    private void requestFrame() {
        if (mCamera != null && !bDone) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || bDecoding || bDone) {
            return;
        }
        bDecoding = true;
        // The preview keeps its default format, whose leading width*height bytes are the luminance
        // plane that PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // The whole frame is the crop area, and the image is not mirrored.
                final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before acting on the result, so that the requestFrame in the
                        // failure branch leads to a frame that is accepted.
                        bDecoding = false;
                        if (text != null) {
                            onQrResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private String decodeImage(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass: reads only the picture's size, without allocating pixels.
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int sample = 1;
            // Doubles the sample size until both sides, divided by it, are at most 1200; for
            // 4000x3000 this gives 1, 2 and then 4, which yields 1000x750. If the size could not
            // be read, outWidth is -1 and the sample stays 1.
            while (opts.outWidth / sample > 1200 || opts.outHeight / sample > 1200) {
                sample *= 2;
            }
            // Fresh options clear inJustDecodeBounds, and the stream is opened again because the
            // first pass consumed it.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (bmp == null) {
                return null;
            }
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            int[] pixels = new int[w * h];
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
            // The bitmap is freed right after its ARGB pixels are copied; RGBLuminanceSource then
            // works from the array alone.
            bmp.recycle();
            return decode(new RGBLuminanceSource(w, h, pixels));
        } catch (Exception e) {
            LogUtils.log("image decode failed: " + e.getMessage());
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        // TRY_HARDER makes the reader spend more time searching each image, and the text is read
        // as UTF-8.
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The code holds "3;id;user;pwd", as the device settings page draws it.
     */
    private void onQrResult(String text) {
        LogUtils.log("qrcode=" + text);
        // Both the camera path and the picture path can reach this method; only the first call
        // acts.
        if (bDone) {
            return;
        }
        bDone = true;
        // Closing the camera here stops further frames before the activity finishes.
        closeCamera();
        // The limit -1 keeps trailing empty fields, so "3;id;user;" gives four parts with an empty
        // password instead of three parts and a rejection.
        String[] parts = text.split(";", -1);
        // Fewer than four fields gives a null id, which counts as illegal.
        String did = parts.length >= 4 ? IlnkUtils.formatP2pID(parts[1].trim()) : null;
        boolean legal = did != null && IlnkUtils.isP2pIDLegal(did);
        if (scanType == 4) {
            // The id is replaced in both MyApp and IlnkService, and the current device name is
            // kept; the first field is not checked on this path, and nothing changes if no
            // parameters exist yet.
            if (legal && MyApp.p2pParam != null) {
                MyApp.p2pParam = IlnkService.p2pParam = new P2pParamBean(did, MyApp.p2pParam.getDevName(), parts[2], parts[3]);
            } else {
                getContextDelegate().showToast(R.string.invalid_qr_code);
            }
        } else {
            IlnkDevice dev = null;
            // A device is built only when the first field is exactly "3"; otherwise dev stays
            // null.
            if (legal && "3".equals(parts[0].trim())) {
                dev = IlnkUtils.buildDevice(did, null, parts[3]);
                dev.setUser(parts[2]);
            }
            // Event 240 is posted even when dev is null, and no toast is shown on this path.
            postEdwinEvent(240, dev);
        }
        // Reached in every case that gets past the bDone guard, whether or not the code was valid.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera even if surfaceDestroyed has not run yet; quitting the thread drops
        // any decode tasks still queued.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }

    @Override
    protected boolean ignoreEventSelf() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public View getVaryTargetView() {
        return null;
    }
}
