package com.lanviren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanviren.bean.IlnkDevice;

import java.util.ArrayList;
import java.util.List;

/** The device list kept on the phone, one row per device id. */
public class TbIlnkDev extends SQLiteOpenHelper {
    private static final String DB_NAME = "ilnk.db";
    private static final int DB_VERSION = 1;
    private static final String TB_NAME = "tb_ilnkdev";

    private static TbIlnkDev instance;

    public static synchronized TbIlnkDev shareInstance(Context context) {
        if (instance == null) {
            instance = new TbIlnkDev(context.getApplicationContext());
        }
        return instance;
    }

    private TbIlnkDev(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " did TEXT UNIQUE, subdid TEXT, name TEXT, user TEXT, pwd TEXT, type INTEGER,"
                + " autoconn INTEGER, rotate INTEGER, bgpath TEXT, shareable INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<IlnkDevice> getDevices() {
        List<IlnkDevice> lst = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TB_NAME, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                IlnkDevice dev = new IlnkDevice();
                dev.setDevId(c.getString(c.getColumnIndexOrThrow("did")));
                dev.setSubDevId(c.getString(c.getColumnIndexOrThrow("subdid")));
                dev.setDevName(c.getString(c.getColumnIndexOrThrow("name")));
                dev.setUser(c.getString(c.getColumnIndexOrThrow("user")));
                dev.setPwd(c.getString(c.getColumnIndexOrThrow("pwd")));
                dev.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                dev.setAutoConn(c.getInt(c.getColumnIndexOrThrow("autoconn")));
                dev.setImgRotate(c.getInt(c.getColumnIndexOrThrow("rotate")));
                String bg = c.getString(c.getColumnIndexOrThrow("bgpath"));
                dev.setBgPath(bg != null ? bg : "");
                dev.setShareable(c.getInt(c.getColumnIndexOrThrow("shareable")) != 0);
                lst.add(dev);
            }
        } finally {
            c.close();
        }
        return lst;
    }

    /** Inserts the device, or updates the row that has its id. */
    public synchronized void saveDevice(IlnkDevice dev) {
        ContentValues cv = new ContentValues();
        cv.put("subdid", dev.getSubDevId());
        cv.put("name", dev.getDevName());
        cv.put("user", dev.getUser());
        cv.put("pwd", dev.getPwd());
        cv.put("type", dev.getType());
        cv.put("autoconn", dev.getAutoConn());
        cv.put("rotate", dev.getImgRotate());
        cv.put("bgpath", dev.getBgPath());
        cv.put("shareable", dev.isShareable() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TB_NAME, cv, "did=?", new String[]{dev.getDevId()}) <= 0) {
            cv.put("did", dev.getDevId());
            db.insert(TB_NAME, null, cv);
        }
    }

    public synchronized void delDevice(String did) {
        getWritableDatabase().delete(TB_NAME, "did=?", new String[]{did});
    }
}
