/*
 * Holds one file name, set once. IlnkService passes it with CB_FileCtrlAck, and toString includes
 * the name.
 */
package com.lanviren.bean;

public class FileCtrlBean {

    private String filename;

    public FileCtrlBean(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    @Override
    public String toString() {
        return "FileCtrlBean{filename=" + filename + '}';
    }
}
