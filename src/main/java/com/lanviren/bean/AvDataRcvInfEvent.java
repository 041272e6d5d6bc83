/*
 * Holds two receive rates, bytes per second and frames per second, set once. Only toString reads
 * them, labelled Bps and Fps.
 */
package com.lanviren.bean;

public class AvDataRcvInfEvent {

    private int bytesPerSec;
    private int framesPerSec;

    public AvDataRcvInfEvent(int bytesPerSec, int framesPerSec) {
        this.bytesPerSec = bytesPerSec;
        this.framesPerSec = framesPerSec;
    }

    @Override
    public String toString() {
        return "AvDataRcvInfEvent{Bps=" + bytesPerSec + ", Fps=" + framesPerSec + '}';
    }
}
