/*
 * Holds a node's P2P id, name and two learned ids as four strings, fixed by the constructor since
 * there are no setters. It crosses components as a Parcel and is what
 * SimpleIpcLibCallBack.CB_P2pParam hands over along with the command result.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The P2P identity of a node: its id, its name and the ids it learned. */
public class P2pParamBean implements Parcelable {

    private String p2pID;
    private String devName;
    private String learnID1;
    private String learnID2;

    public P2pParamBean(String p2pID, String devName, String learnID1, String learnID2) {
        this.p2pID = p2pID;
        this.devName = devName;
        this.learnID1 = learnID1;
        this.learnID2 = learnID2;
    }

    /**
     * Reads the four strings in writeToParcel's order; since all are strings, swapping two reads
     * would raise no error, it would put values in the wrong fields.
     */
    protected P2pParamBean(Parcel in) {
        p2pID = in.readString();
        devName = in.readString();
        learnID1 = in.readString();
        learnID2 = in.readString();
    }

    /**
     * Android finds this field by name to rebuild the bean; newArray serves arrays of it.
     */
    public static final Creator<P2pParamBean> CREATOR = new Creator<P2pParamBean>() {
        @Override
        public P2pParamBean createFromParcel(Parcel in) {
            return new P2pParamBean(in);
        }

        @Override
        public P2pParamBean[] newArray(int size) {
            return new P2pParamBean[size];
        }
    };

    public String getP2pID() {
        return p2pID;
    }

    public String getDevName() {
        return devName;
    }

    public String getLearnID1() {
        return learnID1;
    }

    public String getLearnID2() {
        return learnID2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(p2pID);
        dest.writeString(devName);
        dest.writeString(learnID1);
        dest.writeString(learnID2);
    }

    @Override
    public String toString() {
        return "P2pParamBean{p2pID=" + p2pID + ", devName=" + devName + ", learnID1=" + learnID1 + ", learnID2="
                + learnID2 + '}';
    }
}
