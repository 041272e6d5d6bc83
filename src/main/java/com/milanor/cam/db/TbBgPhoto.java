package com.milanor.cam.db;

import android.database.sqlite.SQLiteDatabase;

import com.milanor.cam.bean.PhotoVideo;

import java.util.List;

/**
 * The background photo of each device's card: one row a device.
 */
public class TbBgPhoto {
    private static TbBgPhoto instance;

    public static synchronized TbBgPhoto getInstance() {
        if (instance == null)
            instance = new TbBgPhoto();
        return instance;
    }

    /** Saves the device's background photo in place of its former one. */
    public void saveBg(PhotoVideo pv) {
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(DbOpenHelper.TB_BG_PHOTO, "devId = ?", new String[]{pv.getDevId()});
            db.insert(DbOpenHelper.TB_BG_PHOTO, null, DbOpenHelper.toValues(pv));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<PhotoVideo> getAllBgs() {
        return DbOpenHelper.getInstance().getAll(DbOpenHelper.TB_BG_PHOTO);
    }
}
