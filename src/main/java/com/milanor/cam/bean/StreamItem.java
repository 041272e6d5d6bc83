/*
 * Holds one entry for a Chooseable list. The three overridden getters supply the shown name and
 * icon, while simpleName and resolution stay for the caller that acts on the choice. Fields are
 * set only through the constructor.
 */
package com.milanor.cam.bean;

import com.lanviren.utils.Chooseable;

/**
 * A video stream or resolution choice: display name, icon, short name and the value sent to the
 * device.
 */
public class StreamItem implements Chooseable {
    private String name;
    private boolean hasIcon;
    private int iconResid;
    private String simpleName;
    private int resolution;

    /**
     * Leaves every field at its default: null names, no icon and resolution 0.
     */
    public StreamItem() {
    }

    public StreamItem(String name, boolean hasIcon, int iconResid, String simpleName, int resolution) {
        this.name = name;
        this.hasIcon = hasIcon;
        this.iconResid = iconResid;
        this.simpleName = simpleName;
        this.resolution = resolution;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasIcon() {
        return hasIcon;
    }

    @Override
    public int getIconResid() {
        return iconResid;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public int getResolution() {
        return resolution;
    }
}
