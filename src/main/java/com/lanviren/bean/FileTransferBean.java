/*
 * Holds an int offset and a file name, filled by the constructors, the setters or
 * IpcByte2ObjectParser.ParseFiletrans, and handed to the file and playback callbacks of
 * SimpleIpcLibCallBack. It crosses Android components as a Parcel, rebuilt through CREATOR, and
 * getSrcName returns the same string as getFilename.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A file on the device: its name, and a size or position in offset. */
public class FileTransferBean implements Parcelable {

    private int offset;
    private String filename;

    /**
     * Leaves offset at 0 and filename null until a setter or ParseFiletrans fills them.
     */
    public FileTransferBean() {
    }

    public FileTransferBean(int offset, String filename) {
        this.offset = offset;
        this.filename = filename;
    }

    /**
     * Reads offset, then filename, the order writeToParcel writes them; changing one order without
     * the other mixes up the two fields.
     */
    protected FileTransferBean(Parcel in) {
        offset = in.readInt();
        filename = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild the bean from
     * a Parcel, so it must keep that name and modifiers.
     */
    public static final Creator<FileTransferBean> CREATOR = new Creator<FileTransferBean>() {
        @Override
        public FileTransferBean createFromParcel(Parcel in) {
            return new FileTransferBean(in);
        }

        @Override
        public FileTransferBean[] newArray(int size) {
            return new FileTransferBean[size];
        }
    };

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** The name on the device, the same as the file name. */
    public String getSrcName() {
        return filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeString(filename);
    }

    @Override
    public String toString() {
        return "FileTransferBean{offset=" + offset + ", filename=" + filename + '}';
    }
}
