/*
 * Describes one playback file for lists and transfers. Setters fill it, and Parcelable carries it
 * between Android components. The name-based getters split rec_name on "_" to get the creation
 * time and length, which getDate and getTime format after turning seconds into milliseconds.
 * getFiletrans hands the size and name to the transfer library as a new record on each call.
 */
package com.milanor.cam.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanviren.bean.FileTransferBean;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;

/**
 * A recording or photo, on the device (onPeer) or on the phone. Its name has "_"-separated fields:
 * field 1 is the creation time in seconds and field 2 the length in seconds.
 */
public class PlayBackFileBean implements Parcelable {
    private String p2pID;
    private int sit;
    /** 0 video, 1 photo, 2 lapse. */
    private int type;
    private boolean onPeer;
    private String rec_name;
    private int rec_size;
    /** -1 for any stream. */
    private int stream = -1;
    private String bgPath;
    private int w;
    private int h;
    private int rotate;
    private boolean selected;

    public PlayBackFileBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * in one without the other shifts every later value. Booleans travel as one byte, and any
     * nonzero byte means true.
     */
    protected PlayBackFileBean(Parcel in) {
        p2pID = in.readString();
        sit = in.readInt();
        type = in.readInt();
        onPeer = in.readByte() != 0;
        rec_name = in.readString();
        rec_size = in.readInt();
        stream = in.readInt();
        bgPath = in.readString();
        w = in.readInt();
        h = in.readInt();
        rotate = in.readInt();
        selected = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static field, under this name, to rebuild single objects and arrays of
     * them.
     */
    public static final Creator<PlayBackFileBean> CREATOR = new Creator<PlayBackFileBean>() {
        @Override
        public PlayBackFileBean createFromParcel(Parcel in) {
            return new PlayBackFileBean(in);
        }

        @Override
        public PlayBackFileBean[] newArray(int size) {
            return new PlayBackFileBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(p2pID);
        dest.writeInt(sit);
        dest.writeInt(type);
        dest.writeByte((byte) (onPeer ? 1 : 0));
        dest.writeString(rec_name);
        dest.writeInt(rec_size);
        dest.writeInt(stream);
        dest.writeString(bgPath);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeInt(rotate);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getP2pID() {
        return p2pID;
    }

    public void setP2pID(String p2pID) {
        this.p2pID = p2pID;
    }

    public int getSit() {
        return sit;
    }

    public void setSit(int sit) {
        this.sit = sit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOnPeer() {
        return onPeer;
    }

    public void setOnPeer(boolean onPeer) {
        this.onPeer = onPeer;
    }

    public String getRec_name() {
        return rec_name;
    }

    public void setRec_name(String rec_name) {
        this.rec_name = rec_name;
    }

    public int getRec_size() {
        return rec_size;
    }

    public void setRec_size(int rec_size) {
        this.rec_size = rec_size;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getRotate() {
        return rotate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The name and size as the library's transfer record. */
    public FileTransferBean getFiletrans() {
        return new FileTransferBean(rec_size, rec_name);
    }

    /**
     * Returns field idx of rec_name after splitting on "_", trimmed, or an empty string when the
     * name is null or has too few fields. For "x_120_30", field 1 is "120" and field 2 is "30";
     * for "x_120", field 2 is "".
     */
    private String nameField(int idx) {
        if (rec_name == null)
            return "";
        String[] parts = rec_name.split("_");
        return parts.length > idx ? parts[idx].trim() : "";
    }

    /** Creation time in seconds, from field 1 of the name. */
    public long getVideoCreateTime() {
        return StringUtils.toLong(nameField(1));
    }

    /** Length in seconds, from field 2 of the name. */
    public int getVideoPlayTime() {
        return StringUtils.toInt(nameField(2));
    }

    public String getDate() {
        // Multiplies by 1000 because DateUtil takes milliseconds, so a creation time of 120
        // becomes 120000. The multiplication is done in long, since getVideoCreateTime returns
        // long.
        return DateUtil.getDateStr3(getVideoCreateTime() * 1000);
    }

    public String getTime() {
        return DateUtil.getTimeStr(getVideoCreateTime() * 1000);
    }

    /**
     * Lists the identifying and transfer fields only; bgPath, w, h, rotate and selected are left
     * out.
     */
    @Override
    public String toString() {
        return "PlayBackFileBean{p2pID=" + p2pID + ", sit=" + sit + ", type=" + type + ", onPeer=" + onPeer
                + ", rec_name=" + rec_name + ", rec_size=" + rec_size + ", stream=" + stream + '}';
    }
}
