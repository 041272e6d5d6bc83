package com.milanor.cam.utils;

import android.content.Context;

import com.lanviren.utils.IlnkUtils;

import java.io.File;

/**
 * The app's folders on the phone: photos, device background photos, videos and downloads.
 */
public class EdwinFileUtil {

    public static File getPhotoDir(Context context, boolean isBg) {
        return new File(IlnkUtils.getIlnkFile(context), isBg ? "bgphoto" : "photo");
    }

    /** The photo folder's path, ending in "/". */
    public static String getPhotoDirPath(Context context, boolean isBg) {
        return getPhotoDir(context, isBg).getAbsolutePath() + "/";
    }

    public static File getVideoDir(Context context) {
        return new File(IlnkUtils.getIlnkFile(context), "video");
    }

    /** The video folder's path, ending in "/". */
    public static String getVideoDirPath(Context context) {
        return getVideoDir(context).getAbsolutePath() + "/";
    }

    public static File getDownloadDir(Context context) {
        return new File(IlnkUtils.getIlnkFile(context), "download");
    }
}
