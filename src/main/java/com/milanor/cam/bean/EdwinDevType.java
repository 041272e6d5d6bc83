package com.milanor.cam.bean;

/**
 * A device access type (0 or 1) offered for choice.
 */
public class EdwinDevType {
    private int type;

    public EdwinDevType(int type) {
        this.type = type;
    }
}
