package com.milanor.cam.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;

/**
 * Helpers on devices and app files.
 */
public class AppUtils {
    private static final int QR_SIZE = 360;

    /** The device type: byte 1 of the software version word (e.g. 65 for a two-lens camera). */
    public static int getDevTypeByDev(IlnkDevice dev) {
        return (dev.getvMain() >> 8) & 0xFF;
    }

    /** The chip type: byte 2 of the software version word. */
    public static int getChpTypeFromDevVer(int vMain) {
        return (vMain >> 16) & 0xFF;
    }

    /** The byte of value that starts at bit bitOffset. */
    public static byte int2BytesA(int value, int bitOffset) {
        return (byte) ((value >> bitOffset) & 0xFF);
    }

    /** Wi-Fi signal in percent for a dBm value: 100, 80, 60, 40, 20 or 10. */
    public static int wlanIntGet(int dbm) {
        if (dbm >= -50)
            return 100;
        if (dbm >= -60)
            return 80;
        if (dbm >= -70)
            return 60;
        if (dbm >= -80)
            return 40;
        if (dbm >= -90)
            return 20;
        return 10;
    }

    /** The string resource of the device's session status. */
    public static int getStatusStrID(IlnkDevice dev) {
        return MessageUtils.getStatusResId(dev.getStatus());
    }

    /** Why the app needs the permission, for the permission prompt. */
    public static String getPermissionTips(String permission) {
        int resId;
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_MEDIA_IMAGES:
                resId = R.string.tips_rwstorage_permission;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                resId = R.string.tips_finelocation_permission;
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_SCAN:
                resId = R.string.tips_ble_permission;
                break;
            case Manifest.permission.CAMERA:
                resId = R.string.tips_camera_permission;
                break;
            case Manifest.permission.RECORD_AUDIO:
                resId = R.string.tips_audio_permission;
                break;
            default:
                return permission;
        }
        return MyApp.getInstance().getString(resId);
    }

    /** Full path on the phone of a device's photo (.jpg) or video saved under that name. */
    public static String getIlnkFileFullPathName(Context context, String p2pID, String recName) {
        String kind = recName.toLowerCase().endsWith(".jpg") ? "photo" : "video";
        return IlnkUtils.getIlnkFile(context) + "/" + MyApp.libWkFolder + "/" + p2pID.replace("-", "") + "/" + kind + "/" + recName;
    }

    /** Keeps a QR code of the device id in the photo folder, as "<id>_qr.jpg". */
    public static void backupDevQr(Context context, String p2pId, String devName) {
        LogUtils.log("backup device " + p2pId + "," + devName);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(p2pId, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bmp = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
            ImageUtil.saveBitmapFile(context, bmp, p2pId.replace("-", "") + "_qr.jpg");
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
