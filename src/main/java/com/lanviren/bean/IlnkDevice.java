/*
 * Holds the state of one peer-to-peer device, adding battery, power, SD card, Wi-Fi, time zone and
 * reconnect data to what P2PDevice already carries. Other code fills it through the setters. It
 * can be passed between Android components as a Parcel and shown as a selectable entry through
 * Chooseable. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * with the superclass data first in both.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanviren.utils.Chooseable;

public class IlnkDevice extends P2PDevice implements Chooseable {

    /**
     * Packed into one byte. It is not written to the Parcel, so a copy rebuilt through CREATOR
     * holds 0 here.
     */
    private byte funcBmp = 0;// 所有功能组合字段

    /* 是否可以分享此设备 */
    private boolean shareable = false;
    /* 判断该设备是否是白天或黑夜 */
    private int sit = -1;
    /* 判断系统所在Flash地址 */
    private int bCorD = -1;
    /* 背景抠图改位图的路径 */
    private String bgPath = "";

    private boolean checked = false;// 是否被选中

    private int battery = 0;// 电池电量
    private int powerSupply = 0;// 供电方式

    /**
     * Not written to the Parcel, so a rebuilt copy reads false until it is set again.
     */
    private boolean isFlag = false;//是否完成获取设备信息

    /** SD status */
    private int sdStatus = 0;

    /** SD总空间大小 */
    private long sdTotal = 0;

    /**
     * Not carried through the Parcel either, so a rebuilt copy starts at 0.
     */
    private int wifidbm = 0;// wifi信号强度

    private int reConnTimes = 0;//在线重连次数
    private long lastTime = 0;

    private int vMain = 1;// 协议版本

    private int timeZone = -1;// 时区

    /**
     * Not parcelled, so a rebuilt copy always comes back with the default of 1, whatever the
     * sender held.
     */
    private int sysMode = 1;//设备运行模式

    public IlnkDevice() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering one side without the other shifts every later read onto the wrong bytes. For
     * example, sdTotal's long would be read as two ints.
     */
    protected IlnkDevice(Parcel in) {
        super(in);
        // Booleans travel as one byte, and any nonzero byte reads as true.
        shareable = in.readByte() != 0;
        bgPath = in.readString();
        checked = in.readByte() != 0;
        sdTotal = in.readLong();
        sdStatus = in.readInt();
        timeZone = in.readInt();
        battery = in.readInt();
        powerSupply = in.readInt();
        sit = in.readInt();
        bCorD = in.readInt();
        reConnTimes = in.readInt();
        vMain = in.readInt();
        lastTime = in.readLong();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray lets
     * typed arrays of devices be unparcelled.
     */
    public static final Parcelable.Creator<IlnkDevice> CREATOR = new Parcelable.Creator<IlnkDevice>() {
        @Override
        public IlnkDevice createFromParcel(Parcel in) {
            return new IlnkDevice(in);
        }

        @Override
        public IlnkDevice[] newArray(int size) {
            return new IlnkDevice[size];
        }
    };

    public byte getFuncBmp() {
        return funcBmp;
    }

    public void setFuncBmp(byte funcBmp) {
        this.funcBmp = funcBmp;
    }

    public int getSysMode() {
        return sysMode;
    }

    public void setSysMode(int sysMode) {
        this.sysMode = sysMode;
    }

    public int getvMain() {
        return vMain;
    }

    public void setvMain(int vMain) {
        this.vMain = vMain;
    }

    public int getReConnTimes() {
        return reConnTimes;
    }

    public void setReConnTimes(int reConnTimes) {
        this.reConnTimes = reConnTimes;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getSit() {
        return sit;
    }

    public void setSit(int sit) {
        this.sit = sit;
    }

    public int getbCorD() {
        return bCorD;
    }

    public void setbCorD(int bCorD) {
        this.bCorD = bCorD;
    }

    public int getWifidbm() {
        return wifidbm;
    }

    public void setWifidbm(int wifidbm) {
        this.wifidbm = wifidbm;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public long getSdTotal() {
        return sdTotal;
    }

    public void setSdTotal(long sdTotal) {
        this.sdTotal = sdTotal;
    }

    public int getSdStatus() {
        return sdStatus;
    }

    public void setSdStatus(int sdStatus) {
        this.sdStatus = sdStatus;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public int getPowerSupply() {
        return powerSupply;
    }

    public void setPowerSupply(int powerSupply) {
        this.powerSupply = powerSupply;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    @Override
    public String getName() {
        return getDevId();
    }

    @Override
    public boolean hasIcon() {
        return false;
    }

    @Override
    public int getIconResid() {
        return 0;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the selection flag, so two calls in a row restore the original state. isChecked reads
     * the result.
     */
    public void toggleCheck() {
        this.checked = !this.checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first, matching the constructor's super(in) call, so the
        // subclass fields follow it in the stream.
        super.writeToParcel(dest, flags);
        // shareable and checked are written as 1 or 0 bytes, which the constructor turns back into
        // booleans.
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeString(bgPath);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(sdTotal);
        dest.writeInt(sdStatus);
        dest.writeInt(timeZone);
        dest.writeInt(battery);
        dest.writeInt(powerSupply);
        dest.writeInt(sit);
        dest.writeInt(bCorD);
        dest.writeInt(reConnTimes);
        dest.writeInt(vMain);
        dest.writeLong(lastTime);
    }

    @Override
    public String toString() {
        // Includes funcBmp, wifidbm and isFlag, which the Parcel does not carry. An original
        // object and its parcelled copy can therefore print different values for these three.
        return "IlnkDevice{" + "did=" + getDevId() + ",pid=" + getSubDevId() + ",verMain="
                + getvMain() + ",funcBmp=" + funcBmp + ",user=" + getUser() + ",pwd=" + getPwd()
                + ",mode=" + getMode() + ",ip=" + getIpAddr() + ",shareable=" + shareable
                + ", sit=" + sit + ", rotateValue=" + getImgRotate() + ", status=" + getStatus()
                + ", autoConn=" + getAutoConn() + ", reConnTimes=" + reConnTimes + ", lastTime="
                + lastTime + ", bCorD=" + bCorD + ", bgPath='" + bgPath + '\'' + ", checked="
                + checked + ", battery=" + battery + ", powerSupply=" + powerSupply + ", isFlag="
                + isFlag + ", isSdExist=" + sdStatus + ", sdTotal=" + sdTotal + ", wifidbm="
                + wifidbm + ", timeZone=" + timeZone + '}';
    }

}
