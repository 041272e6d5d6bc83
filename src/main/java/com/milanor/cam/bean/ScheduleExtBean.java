package com.milanor.cam.bean;

/** The device's recording schedule, kept as the bytes the device sends. */
public class ScheduleExtBean {

    private byte[] validation = new byte[0];

    public byte[] getValidation() {
        return validation;
    }

    public void setValidation(byte[] validation) {
        this.validation = validation;
    }
}
