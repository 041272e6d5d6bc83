package com.milanor.cam.bean;

/**
 * A value with its display name for a choice list.
 */
public class ChooseValueItem {
    private int value;
    private String name;

    public ChooseValueItem(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
