/*
 * Holds a Wi-Fi setting of four ints and four strings, with getters and setters for each, a Parcel
 * form, a clone, and value equality over all eight fields. clone and equals together let a changed
 * copy be compared with the bean it came from.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** The device's Wi-Fi setting. mode 0 = station, 2 = access point. */
public class WifiSettingBean implements Parcelable, Cloneable {

    private int mode;
    /**
     * The strings start as "", so a new bean has no null text; a setter or a Parcel carrying null
     * can still make them null, which equals and hashCode handle through Objects.
     */
    private String ssid = "";
    private String psk = "";
    private int authtype;
    private int channel;
    private int dhcp;
    private String ip = "";
    private String gw = "";

    /**
     * Leaves mode, authtype, channel and dhcp at 0 and the four strings empty.
     */
    public WifiSettingBean() {
    }

    /**
     * Reads mode, ssid and psk, then three ints, then ip and gw; strings and ints are mixed, so
     * any change must be made at the same place in writeToParcel.
     */
    protected WifiSettingBean(Parcel in) {
        mode = in.readInt();
        ssid = in.readString();
        psk = in.readString();
        authtype = in.readInt();
        channel = in.readInt();
        dhcp = in.readInt();
        ip = in.readString();
        gw = in.readString();
    }

    public static final Creator<WifiSettingBean> CREATOR = new Creator<WifiSettingBean>() {
        @Override
        public WifiSettingBean createFromParcel(Parcel in) {
            return new WifiSettingBean(in);
        }

        @Override
        public WifiSettingBean[] newArray(int size) {
            return new WifiSettingBean[size];
        }
    };

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public int getAuthtype() {
        return authtype;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDhcp() {
        return dhcp;
    }

    public void setDhcp(int dhcp) {
        this.dhcp = dhcp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGw() {
        return gw;
    }

    public void setGw(String gw) {
        this.gw = gw;
    }

    /**
     * Object.clone copies the eight fields; the copy shares the String objects, which cannot
     * change, so a setter on one bean does not affect the other.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Compares all eight fields, the ints with == and the strings with Objects.equals so two null
     * strings match; two beans that differ only in psk are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WifiSettingBean)) return false;
        WifiSettingBean that = (WifiSettingBean) o;
        return mode == that.mode && authtype == that.authtype && channel == that.channel && dhcp == that.dhcp
                && Objects.equals(ssid, that.ssid) && Objects.equals(psk, that.psk)
                && Objects.equals(ip, that.ip) && Objects.equals(gw, that.gw);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal beans hash alike in a set or
        // as map keys.
        return Objects.hash(mode, ssid, psk, authtype, channel, dhcp, ip, gw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeString(ssid);
        dest.writeString(psk);
        dest.writeInt(authtype);
        dest.writeInt(channel);
        dest.writeInt(dhcp);
        dest.writeString(ip);
        dest.writeString(gw);
    }

    @Override
    public String toString() {
        return "WifiSettingBean{mode=" + mode + ", ssid=" + ssid + ", psk=" + psk + ", authtype=" + authtype
                + ", channel=" + channel + ", dhcp=" + dhcp + ", ip=" + ip + ", gw=" + gw + '}';
    }
}
