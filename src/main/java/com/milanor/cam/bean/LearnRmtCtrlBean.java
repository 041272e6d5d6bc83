package com.milanor.cam.bean;

/** A learn remote-control command: its type and its parameter (an Integer). */
public class LearnRmtCtrlBean {

    private int type;
    private Object param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
