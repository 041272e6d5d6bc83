/*
 * Holds a device's seven image settings, all set only through the constructor. Only ircut has a
 * getter, while toString shows every field.
 */
package com.lanviren.bean;

/** Image settings of the device; the set command's types: 1 resolution, 2 brightness, 3 saturation, 4 hue, 5 sharpness, 7 contrast. */
public class AV_VideoParamBean {

    private int resolution;
    private int brightness;
    private int saturation;
    private int hue;
    private int sharpness;
    private int contrast;
    private int ircut;

    /**
     * The arguments follow the field order from resolution to ircut. Because all seven are ints,
     * swapping two of them still compiles.
     */
    public AV_VideoParamBean(int resolution, int brightness, int saturation, int hue, int sharpness, int contrast, int ircut) {
        this.resolution = resolution;
        this.brightness = brightness;
        this.saturation = saturation;
        this.hue = hue;
        this.sharpness = sharpness;
        this.contrast = contrast;
        this.ircut = ircut;
    }

    public int getIrcut() {
        return ircut;
    }

    @Override
    public String toString() {
        return "AV_VideoParamBean{resolution=" + resolution + ", brightness=" + brightness + ", saturation=" + saturation
                + ", hue=" + hue + ", sharpness=" + sharpness + ", contrast=" + contrast + ", ircut=" + ircut + '}';
    }
}
