/*
 * Carries three ints that CmdPack writes, and CmdPars reads back, as a 12-byte payload in the
 * order type, param, value. The Parcel uses the same order.
 */
package com.milanor.cam.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A pan-tilt command or reply: type 0 move, 1 preset, 2 position; param and value by type. */
public class PtzCtrlBean implements Parcelable {

    private int type;
    private int param;
    private int value;

    public PtzCtrlBean() {
    }

    /**
     * Must read in writeToParcel's order, type then param then value, or the values land in the
     * wrong fields.
     */
    protected PtzCtrlBean(Parcel in) {
        type = in.readInt();
        param = in.readInt();
        value = in.readInt();
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor.
     */
    public static final Creator<PtzCtrlBean> CREATOR = new Creator<PtzCtrlBean>() {
        @Override
        public PtzCtrlBean createFromParcel(Parcel in) {
            return new PtzCtrlBean(in);
        }

        @Override
        public PtzCtrlBean[] newArray(int size) {
            return new PtzCtrlBean[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(param);
        dest.writeInt(value);
    }

    /**
     * Shows all three fields, so a logged command shows exactly what CmdPack would pack.
     */
    @Override
    public String toString() {
        return "PtzCtrlBean{type=" + type + ", param=" + param + ", value=" + value + '}';
    }
}
