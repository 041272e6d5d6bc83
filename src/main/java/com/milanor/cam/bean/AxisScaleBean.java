package com.milanor.cam.bean;

/**
 * One scale mark of a playback time axis.
 */
public class AxisScaleBean {
}
