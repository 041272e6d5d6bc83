package com.milanor.cam.bean;

/**
 * One adjustable image parameter (contrast, brightness, ...) by its control id.
 */
public class ImgParamType {
    private int type;

    public ImgParamType(int type) {
        this.type = type;
    }
}
