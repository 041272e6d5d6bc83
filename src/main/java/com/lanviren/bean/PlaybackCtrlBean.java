/*
 * Holds a recording name, an int offset and an int action, all fixed at construction and read back
 * through getters; no value is checked.
 */
package com.lanviren.bean;

public class PlaybackCtrlBean {

    private String recName;
    private int offset;
    private int action;

    public PlaybackCtrlBean(String recName, int offset, int action) {
        this.recName = recName;
        this.offset = offset;
        this.action = action;
    }

    public String getRecName() {
        return recName;
    }

    public int getOffset() {
        return offset;
    }

    public int getAction() {
        return action;
    }
}
