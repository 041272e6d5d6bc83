/*
 * A fixed description of one file to transfer: a type code, the source file name and the
 * destination folder.
 */
package com.lanviren.bean;

import java.io.Serializable;

/** A file to move between device and phone: source name and destination folder. */
public class FileTransWithDstBean implements Serializable {

    /**
     * The class is Serializable, so it can go into an Intent or Bundle extra. Its int and String
     * fields are covered by default serialization.
     */
    private int type;
    private String srcName;
    private String dstDir;

    /**
     * None of the three values is checked, so a null name or folder is stored as it is.
     */
    public FileTransWithDstBean(int type, String srcName, String dstDir) {
        this.type = type;
        this.srcName = srcName;
        this.dstDir = dstDir;
    }

    public int getType() {
        return type;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getDstDir() {
        return dstDir;
    }

    @Override
    public String toString() {
        return "FileTransWithDstBean{type=" + type + ", srcName=" + srcName + ", dstDir=" + dstDir + '}';
    }
}
