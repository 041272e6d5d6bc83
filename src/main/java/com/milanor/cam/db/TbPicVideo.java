/*
 * Lazily created single access point that adds PhotoVideo rows to the photo/video table and lists
 * them, oldest first, through DbOpenHelper.
 */
package com.milanor.cam.db;

import com.milanor.cam.bean.PhotoVideo;

import java.util.List;

/**
 * The photos and videos that the app saved on the phone.
 */
public class TbPicVideo {
    private static TbPicVideo instance;

    public static synchronized TbPicVideo getInstance() {
        if (instance == null)
            instance = new TbPicVideo();
        return instance;
    }

    public void savePhotoVideo(PhotoVideo pv) {
        // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, such as one with
        // a repeated id.
        DbOpenHelper.getInstance().getWritableDatabase().insert(DbOpenHelper.TB_PIC_VIDEO, null, DbOpenHelper.toValues(pv));
    }

    public List<PhotoVideo> getAllPhotoVideos() {
        return DbOpenHelper.getInstance().getAll(DbOpenHelper.TB_PIC_VIDEO);
    }
}
