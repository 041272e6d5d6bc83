/*
 * Device state as passed to the app through CB_DevStatus. All eight values are set by the
 * constructor, and there are no setters.
 */
package com.lanviren.bean;

public class DevStatusBean {

    private int mode;
    private int powerSupply;
    private int batLevel;
    private int timeZone;
    private int sysUptime;
    private int swVer;
    private int p2pStatus;
    /**
     * totalSize is the only long field, so it can hold values beyond the int range.
     */
    private long totalSize;

    /**
     * The arguments are positional: seven ints, then the long. Swapping two of the ints still
     * compiles, so keep the order of the fields.
     */
    public DevStatusBean(int mode, int powerSupply, int batLevel, int timeZone, int sysUptime, int swVer, int p2pStatus, long totalSize) {
        this.mode = mode;
        this.powerSupply = powerSupply;
        this.batLevel = batLevel;
        this.timeZone = timeZone;
        this.sysUptime = sysUptime;
        this.swVer = swVer;
        this.p2pStatus = p2pStatus;
        this.totalSize = totalSize;
    }

    public int getMode() {
        return mode;
    }

    public int getPowerSupply() {
        return powerSupply;
    }

    public int getBatLevel() {
        return batLevel;
    }

    public int getTimeZone() {
        return timeZone;
    }

    /** Carries the Wi-Fi signal in dBm. */
    public int getSysUptime() {
        return sysUptime;
    }

    public int getSwVer() {
        return swVer;
    }

    public int getP2pStatus() {
        return p2pStatus;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "DevStatusBean{mode=" + mode + ", powerSupply=" + powerSupply + ", batLevel=" + batLevel + ", timeZone="
                + timeZone + ", sysUptime=" + sysUptime + ", swVer=" + swVer + ", p2pStatus=" + p2pStatus
                + ", totalSize=" + totalSize + '}';
    }
}
