package com.milanor.cam.adapter;

/**
 * A placeholder row of CustomAdapter that holds an ad's place; its title is not shown.
 */
public class NormalItem {
    private String title;

    public NormalItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
