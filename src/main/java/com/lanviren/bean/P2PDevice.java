/*
 * Holds one node's id, sub-id, name, login, addresses, server string and int state, and writes
 * them to a Parcel for subclasses such as IlnkFriend, whose CREATOR calls the protected Parcel
 * constructor. isOnline reads only status, and equals and hashCode look only at devId, so two
 * objects with the same id match even when every other field differs.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanviren.utils.IlnkUtils;

/**
 * A P2P node as the library knows it. Two devices are equal when their ids are the same
 * (ignoring '-' and case), so a parceled copy finds its original in a list.
 */
public class P2PDevice implements Parcelable {
    private String devId;
    private String subDevId;
    private String devName;
    private String user;
    private String pwd;
    private String macAddr;
    private String ipAddr;
    private String svrStr;
    /**
     * Starting at -1 keeps isOnline false until setStatus gives 10.
     */
    private int status = -1;// 会话状态, 10 在线
    private int autoConn = 0;
    private int type = 0;
    /**
     * mode has no setter, so outside the Parcel constructor it stays -1.
     */
    private int mode = -1;// 连接方式
    private int imgRotate = 0;

    public P2PDevice() {
    }

    /**
     * Reads the eight strings, then the five ints, in exactly writeToParcel's order; a new field
     * has to go in at the same place in both.
     */
    protected P2PDevice(Parcel in) {
        devId = in.readString();
        subDevId = in.readString();
        devName = in.readString();
        user = in.readString();
        pwd = in.readString();
        macAddr = in.readString();
        ipAddr = in.readString();
        svrStr = in.readString();
        status = in.readInt();
        autoConn = in.readInt();
        type = in.readInt();
        mode = in.readInt();
        imgRotate = in.readInt();
    }

    /**
     * Parcel keeps no field names, so the write order here is the only link to the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devId);
        dest.writeString(subDevId);
        dest.writeString(devName);
        dest.writeString(user);
        dest.writeString(pwd);
        dest.writeString(macAddr);
        dest.writeString(ipAddr);
        dest.writeString(svrStr);
        dest.writeInt(status);
        dest.writeInt(autoConn);
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeInt(imgRotate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only status 10 counts as online; the default -1 and any other value count as offline.
     */
    public boolean isOnline() {
        return status == 10;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getSubDevId() {
        return subDevId;
    }

    public void setSubDevId(String subDevId) {
        this.subDevId = subDevId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * macAddr has no getter here; it is kept and parceled but not used by equals.
     */
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    /**
     * svrStr has no setter, so only the Parcel constructor fills it; otherwise it is null.
     */
    public String getSvrStr() {
        return svrStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAutoConn() {
        return autoConn;
    }

    public void setAutoConn(int autoConn) {
        this.autoConn = autoConn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public int getImgRotate() {
        return imgRotate;
    }

    public void setImgRotate(int imgRotate) {
        this.imgRotate = imgRotate;
    }

    /**
     * Matches the same object, or any P2PDevice, IlnkFriend included since instanceof admits
     * subclasses, whose devId IlnkUtils.isSameId accepts; any other type, null included, is never
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof P2PDevice))
            return false;
        return IlnkUtils.isSameId(devId, ((P2PDevice) o).devId);
    }

    @Override
    public int hashCode() {
        // Normalizes the id before hashing: "ab-12 " loses the '-', is trimmed and upper-cased to
        // "AB12", so it hashes the same as "AB12"; a null id hashes to 0.
        return devId == null ? 0 : devId.replace("-", "").trim().toUpperCase().hashCode();
    }
}
