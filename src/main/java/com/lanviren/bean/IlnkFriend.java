/*
 * Adds nothing to P2PDevice but its own CREATOR, so a parceled IlnkFriend comes back as an
 * IlnkFriend rather than a P2PDevice.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Another app node known to the nodes manager. */
public class IlnkFriend extends P2PDevice {

    public IlnkFriend() {
    }

    /**
     * Reads every field through P2PDevice's Parcel constructor, which matches
     * P2PDevice.writeToParcel.
     */
    protected IlnkFriend(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<IlnkFriend> CREATOR = new Parcelable.Creator<IlnkFriend>() {
        @Override
        public IlnkFriend createFromParcel(Parcel in) {
            return new IlnkFriend(in);
        }

        @Override
        public IlnkFriend[] newArray(int size) {
            return new IlnkFriend[size];
        }
    };
}
