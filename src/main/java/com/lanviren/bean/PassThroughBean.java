/*
 * Wraps a byte array as given, not copied, so later changes to that array show here; getLen gives
 * 0 for a null array.
 */
package com.lanviren.bean;

public class PassThroughBean {

    private byte[] data;

    public PassThroughBean(byte[] data) {
        this.data = data;
    }

    public int getLen() {
        return data == null ? 0 : data.length;
    }

    public byte[] getData() {
        return data;
    }
}
