package com.milanor.cam.adapter;

/**
 * A text row of CustomAdapter.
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
