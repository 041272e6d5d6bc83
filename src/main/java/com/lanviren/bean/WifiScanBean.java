/*
 * Holds one scanned network's device id, SSID, MAC, security, two dBm readings, mode and channel,
 * each filled by its own setter. did, mac, security and mode can be set but not read, so apart
 * from toString only the SSID, both dBm values and the channel are visible.
 */
package com.lanviren.bean;

/** One Wi-Fi network seen by the device. */
public class WifiScanBean {

    private String did;
    private String ssid;
    private String mac;
    private int security;
    /**
     * Both readings are stored as given with no range check, and every int stays 0 until its
     * setter runs.
     */
    private int dbm0;
    private int dbm1;
    private int mode;
    private int channel;

    public void setDid(String did) {
        this.did = did;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getDbm0() {
        return dbm0;
    }

    public void setDbm0(int dbm0) {
        this.dbm0 = dbm0;
    }

    public int getDbm1() {
        return dbm1;
    }

    public void setDbm1(int dbm1) {
        this.dbm1 = dbm1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "WifiScanBean{did=" + did + ", ssid=" + ssid + ", mac=" + mac + ", security=" + security + ", dbm0="
                + dbm0 + ", dbm1=" + dbm1 + ", mode=" + mode + ", channel=" + channel + '}';
    }
}
