/*
 * Wraps one mutable int, read and written through the getter and setter; it starts at 0.
 */
package com.lanviren.bean;

public class IntegerBean {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "IntegerBean{value=" + value + '}';
    }
}
