/*
 * Opens one SQLite database for the whole app and serves two tables with the same seven-column
 * schema. Because the schema is shared, one mapper, toValues, and one reader, getAll, work for
 * both. TbPicVideo and TbBgPhoto reach it through getInstance and choose the table by name.
 */
package com.milanor.cam.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milanor.cam.MyApp;
import com.milanor.cam.bean.PhotoVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the photo/video table and the device background table, both holding
 * PhotoVideo rows.
 */
class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "milanor_cam.db";
    private static final int DB_VERSION = 1;
    static final String TB_PIC_VIDEO = "tb_pic_video";
    static final String TB_BG_PHOTO = "tb_bg_photo";

    private static DbOpenHelper instance;

    /**
     * Lazily creates the single helper under the class lock, on MyApp's context, so that instance
     * must exist before the first call.
     */
    static synchronized DbOpenHelper getInstance() {
        if (instance == null)
            instance = new DbOpenHelper();
        return instance;
    }

    private DbOpenHelper() {
        super(MyApp.getInstance(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables come from one statement builder, so a column added there must also go into
        // toValues and getAll.
        db.execSQL(createSql(TB_PIC_VIDEO));
        db.execSQL(createSql(TB_BG_PHOTO));
    }

    private static String createSql(String table) {
        return "CREATE TABLE " + table + " (id TEXT PRIMARY KEY, devId TEXT, devName TEXT, type INTEGER,"
                + " name TEXT, path TEXT, triggerTime INTEGER)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keys match the column names in createSql. id is the primary key and is stored as given, so
     * each row needs a distinct id.
     */
    static ContentValues toValues(PhotoVideo pv) {
        ContentValues cv = new ContentValues();
        cv.put("id", pv.getId());
        cv.put("devId", pv.getDevId());
        cv.put("devName", pv.getDevName());
        cv.put("type", pv.getType());
        cv.put("name", pv.getName());
        cv.put("path", pv.getPath());
        cv.put("triggerTime", pv.getTriggerTime());
        return cv;
    }

    /** Every row of the table, oldest first. */
    List<PhotoVideo> getAll(String table) {
        List<PhotoVideo> list = new ArrayList<>();
        // Sorting by triggerTime with no direction gives ascending order; rows with equal times
        // come back in no fixed order.
        Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "triggerTime");
        try {
            while (c.moveToNext()) {
                PhotoVideo pv = new PhotoVideo(c.getString(c.getColumnIndexOrThrow("path")));
                pv.setId(c.getString(c.getColumnIndexOrThrow("id")));
                pv.setDevId(c.getString(c.getColumnIndexOrThrow("devId")));
                pv.setDevName(c.getString(c.getColumnIndexOrThrow("devName")));
                pv.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                pv.setName(c.getString(c.getColumnIndexOrThrow("name")));
                pv.setTriggerTime(c.getLong(c.getColumnIndexOrThrow("triggerTime")));
                list.add(pv);
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            c.close();
        }
        return list;
    }
}
