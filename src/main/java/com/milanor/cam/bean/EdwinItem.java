/*
 * Holds a display name and an int value for a choice list; the name can change through setName,
 * while val has no setter.
 */
package com.milanor.cam.bean;

import com.lanviren.utils.Chooseable;

/**
 * A named value for a choice list. Items with the same value are equal.
 */
public class EdwinItem implements Chooseable {
    private String name;
    private int val;

    public EdwinItem(String name, int val) {
        this.name = name;
        this.val = val;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    @Override
    public boolean hasIcon() {
        return false;
    }

    @Override
    public int getIconResid() {
        return 0;
    }

    /**
     * Equality looks only at val, so ("Low", 3) equals ("Slow", 3) and a name change never changes
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EdwinItem && ((EdwinItem) o).val == val;
    }

    /**
     * hashCode returns val so it agrees with equals, and an item keeps its hash after a rename.
     */
    @Override
    public int hashCode() {
        return val;
    }
}
