package com.milanor.cam.bean;

/** A device notice: category, type, and its value object (an IntegerBean). */
public class NotifyBean {

    private int nCata;
    private int nType;
    private Object nObj;

    public int getnCata() {
        return nCata;
    }

    public void setnCata(int nCata) {
        this.nCata = nCata;
    }

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public Object getnObj() {
        return nObj;
    }

    public void setnObj(Object nObj) {
        this.nObj = nObj;
    }
}
