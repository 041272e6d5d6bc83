/*
 * Holds one LAN node's id, name, IP and int type, set once by the constructor with no setters, and
 * rebuilt from a Parcel through CREATOR. It is the node type SimpleIpcLibCallBack.CB_DevBroadcast
 * hands over.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A node found on the LAN: P2P id, name, IP address and type. */
public class P2pNodeBase implements Parcelable {
    private String sID;
    private String sName;
    private String sIP;
    private int iType;

    public P2pNodeBase(String sID, String sName, String sIP, int iType) {
        this.sID = sID;
        this.sName = sName;
        this.sIP = sIP;
        this.iType = iType;
    }

    /**
     * Reads three strings, then the int, in writeToParcel's order; the two methods must change
     * together.
     */
    protected P2pNodeBase(Parcel in) {
        sID = in.readString();
        sName = in.readString();
        sIP = in.readString();
        iType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sID);
        dest.writeString(sName);
        dest.writeString(sIP);
        dest.writeInt(iType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to unparcel a node; newArray serves arrays of nodes.
     */
    public static final Creator<P2pNodeBase> CREATOR = new Creator<P2pNodeBase>() {
        @Override
        public P2pNodeBase createFromParcel(Parcel in) {
            return new P2pNodeBase(in);
        }

        @Override
        public P2pNodeBase[] newArray(int size) {
            return new P2pNodeBase[size];
        }
    };

    public String getsID() {
        return sID;
    }

    public String getsName() {
        return sName;
    }

    public String getsIP() {
        return sIP;
    }

    public int getiType() {
        return iType;
    }

    @Override
    public String toString() {
        return "P2pNodeBase{sID=" + sID + ", sName=" + sName + ", sIP=" + sIP + ", iType=" + iType + "}";
    }
}
