package com.lanviren.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/** Hardware H.264 decoder: takes Annex-B frames and returns planar YUV420 frames. */
public class AvcDecoder {
    private static final String MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;

    public interface ICallBack {
        void onDecFrame(String did, int sit, int handle, byte[] yuv, int width, int height);

        void onDecFrame(String did, int sit, int handle, byte[] yuv, int width, int height, int size, int timestamp);
    }

    private final String did;
    private final int sit;
    private final int handle;
    private ICallBack callback;
    private MediaCodec codec;
    private int width = 1280;
    private int height = 720;
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    public AvcDecoder(String did, int sit, int handle, int rotate) {
        this.did = did;
        this.sit = sit;
        this.handle = handle;
        try {
            codec = MediaCodec.createDecoderByType(MIME);
            codec.configure(MediaFormat.createVideoFormat(MIME, width, height), null, null, 0);
            codec.start();
        } catch (Exception e) {
            LogUtils.log("AvcDecoder start failed: " + e);
            if (codec != null)
                codec.release();
            codec = null;
        }
    }

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    public synchronized void putData(byte[] data, int frameType, int len, int timestamp) {
        if (codec == null || data == null)
            return;
        try {
            int inIdx = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inIdx >= 0) {
                ByteBuffer in = codec.getInputBuffer(inIdx);
                in.clear();
                in.put(data, 0, Math.min(len, in.capacity()));
                codec.queueInputBuffer(inIdx, 0, Math.min(len, in.capacity()), timestamp * 1000L, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIdx;
            while ((outIdx = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat fmt = codec.getOutputFormat();
                    width = fmt.getInteger(MediaFormat.KEY_WIDTH);
                    height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
                    if (fmt.containsKey(MediaFormat.KEY_COLOR_FORMAT))
                        colorFormat = fmt.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                } else if (outIdx >= 0) {
                    ByteBuffer out = codec.getOutputBuffer(outIdx);
                    int size = width * height * 3 / 2;
                    if (out != null && info.size >= size) {
                        byte[] yuv = new byte[size];
                        out.position(info.offset);
                        out.get(yuv, 0, size);
                        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                            yuv = nv12ToI420(yuv, width, height);
                        if (callback != null)
                            callback.onDecFrame(did, sit, handle, yuv, width, height, size, (int) (info.presentationTimeUs / 1000));
                    }
                    codec.releaseOutputBuffer(outIdx, false);
                }
            }
        } catch (Exception e) {
            LogUtils.log("AvcDecoder: " + e);
        }
    }

    public synchronized void StopDecoder() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                LogUtils.log("AvcDecoder stop: " + e);
            } finally {
                codec.release();
            }
            codec = null;
        }
    }

    private static byte[] nv12ToI420(byte[] nv12, int w, int h) {
        int ySize = w * h;
        int qSize = ySize / 4;
        byte[] i420 = new byte[ySize + qSize * 2];
        System.arraycopy(nv12, 0, i420, 0, ySize);
        for (int i = 0; i < qSize; i++) {
            i420[ySize + i] = nv12[ySize + i * 2];
            i420[ySize + qSize + i] = nv12[ySize + i * 2 + 1];
        }
        return i420;
    }
}
