/*
 * Holds a motion detection setting as two plain ints with getters and setters; clone returns a
 * field-by-field copy, and toString prints both values.
 */
package com.milanor.cam.bean;

/** Motion detection setting: bEnable 0/1, sensitivity 0 off, 1 high, 2 medium, 3 low. */
public class AlarmMotionDetect implements Cloneable {

    private int bEnable;
    private int sensitivity;

    public int getbEnable() {
        return bEnable;
    }

    public void setbEnable(int bEnable) {
        this.bEnable = bEnable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    /**
     * Any int is stored as given; nothing checks the 0 to 3 range.
     */
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone does not throw here and the null branch
        // is not reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AlarmMotionDetect{bEnable=" + bEnable + ", sensitivity=" + sensitivity + '}';
    }
}
