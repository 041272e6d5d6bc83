/*
 * Holds one setting as a type code and its value. Both are fixed at construction, since there are
 * no setters.
 */
package com.lanviren.bean;

public class AV_ParamSetBean {

    private int type;
    private int value;

    public AV_ParamSetBean(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AV_ParamSetBean{type=" + type + ", value=" + value + '}';
    }
}
