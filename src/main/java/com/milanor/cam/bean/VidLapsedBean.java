package com.milanor.cam.bean;

/** Time-lapse setting: type 0 off, 1 on. */
public class VidLapsedBean {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
