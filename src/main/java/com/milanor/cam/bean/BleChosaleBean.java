/*
 * Pairs a found BluetoothDevice with a display name for a choice list; the name is set apart from
 * the device, so getName returns null until setName is called.
 */
package com.milanor.cam.bean;

import android.bluetooth.BluetoothDevice;

import com.lanviren.utils.Chooseable;

/**
 * A Bluetooth camera found nearby, as a choice-list item.
 */
public class BleChosaleBean implements Chooseable {
    private BluetoothDevice bleDev;
    private String name;

    public BluetoothDevice getBleDev() {
        return bleDev;
    }

    public void setBleDev(BluetoothDevice bleDev) {
        this.bleDev = bleDev;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * hasIcon is false, and getIconResid returns 0 to match.
     */
    @Override
    public boolean hasIcon() {
        return false;
    }

    @Override
    public int getIconResid() {
        return 0;
    }
}
