package com.lanviren.utils;

public class YuvUtils {

    /** Planar YUV420 (I420) to NV12: the Y plane, then U and V interleaved. */
    public static byte[] YUV420PtoNV12(byte[] yuv420p, int width, int height) {
        int ySize = width * height;
        int qSize = ySize / 4;
        byte[] nv12 = new byte[ySize + qSize * 2];
        System.arraycopy(yuv420p, 0, nv12, 0, ySize);
        for (int i = 0; i < qSize; i++) {
            nv12[ySize + i * 2] = yuv420p[ySize + i];
            nv12[ySize + i * 2 + 1] = yuv420p[ySize + qSize + i];
        }
        return nv12;
    }
}
