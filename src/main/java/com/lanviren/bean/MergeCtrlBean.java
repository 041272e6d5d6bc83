/*
 * Holds a type fixed at construction, a source id, position and value, and an x/y offset, each
 * group set together by one call.
 */
package com.lanviren.bean;

public class MergeCtrlBean {

    private int type;
    private String srcId;
    private int srcSit;
    private int srcValue;
    private int offsetX;
    private int offsetY;

    public MergeCtrlBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Sets the three source fields at once; srcSit has no getter here.
     */
    public void setMergeSrc(String srcId, int srcSit, int srcValue) {
        this.srcId = srcId;
        this.srcSit = srcSit;
        this.srcValue = srcValue;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getSrcValue() {
        return srcValue;
    }

    /**
     * Both offsets stay 0 until this is called, and neither has a getter.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
