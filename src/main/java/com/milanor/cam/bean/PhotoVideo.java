/*
 * Holds one saved photo or video row. DbOpenHelper maps every field to a column of the same name.
 * Equality and hashing use only path, so two entries with different ids but the same path count as
 * one in sets and list lookups.
 */
package com.milanor.cam.bean;

/**
 * A photo or video saved on the phone, as kept in TbPicVideo and TbBgPhoto. Two entries are equal
 * when their paths are.
 */
public class PhotoVideo {
    private String id;
    private String devId;
    private String devName;
    private int type;
    private String name;
    private String path;
    private long triggerTime;

    /**
     * Leaves every field unset; DbOpenHelper's reader builds entries through the path constructor
     * instead.
     */
    public PhotoVideo() {
    }

    public PhotoVideo(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    /**
     * Two entries whose paths are both null are equal too, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PhotoVideo))
            return false;
        String p = ((PhotoVideo) o).path;
        return path == null ? p == null : path.equals(p);
    }

    /**
     * Matches equals: the same path gives the same hash, and a null path hashes to 0.
     */
    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
