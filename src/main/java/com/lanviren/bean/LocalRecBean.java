/*
 * Pairs an on/off int with a path; only the on/off value can change after construction, as path
 * has no setter.
 */
package com.lanviren.bean;

public class LocalRecBean {

    private int onOff;
    private String path;

    public LocalRecBean(int onOff, String path) {
        this.onOff = onOff;
        this.path = path;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public String getPath() {
        return path;
    }
}
