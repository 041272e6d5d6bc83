package com.milanor.cam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving, scaling and thumbnails of pictures, and telling the media store about new files.
 */
public class ImageUtil {
    private static final int MAX_WIDTH = 640;
    private static final int THUMB_WIDTH = 160;

    /** Lets the gallery know the file or folder. */
    public static void scanFile(String path, Context context) {
        if (context == null)
            return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** The bitmap scaled down to at most MAX_WIDTH wide; smaller ones are returned as they are. */
    public static Bitmap compressScale(Bitmap bmp) {
        return scaleToWidth(bmp, MAX_WIDTH);
    }

    private static Bitmap scaleToWidth(Bitmap bmp, int width) {
        if (bmp.getWidth() <= width)
            return bmp;
        int height = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /** Saves the bitmap as a JPEG of that name in the photo folder. */
    public static void saveBitmapFile(Context context, Bitmap bmp, String name) {
        File dir = EdwinFileUtil.getPhotoDir(context, false);
        if (!dir.exists())
            dir.mkdirs();
        writeJpg(bmp, new File(dir, name));
    }

    /**
     * The path of the photo's thumbnail in dir (same name), made when missing; null if the photo
     * cannot be read.
     */
    public static String jpgFile2Thumb(File jpg, String dir) {
        File thumbDir = new File(dir);
        if (!thumbDir.exists())
            thumbDir.mkdirs();
        File thumb = new File(thumbDir, jpg.getName());
        if (thumb.exists())
            return thumb.getAbsolutePath();
        Bitmap bmp = null;
        try (FileInputStream in = new FileInputStream(jpg)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp == null)
            return null;
        return writeJpg(scaleToWidth(bmp, THUMB_WIDTH), thumb) ? thumb.getAbsolutePath() : null;
    }

    private static boolean writeJpg(Bitmap bmp, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
