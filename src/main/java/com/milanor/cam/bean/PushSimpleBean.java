/*
 * Holds one push registration for display. App name and device token have getters and setters,
 * while push type, environment and the selected flag have setters only.
 */
package com.milanor.cam.bean;

/** A push registration as listed on the alarm screen. */
public class PushSimpleBean {

    private String appName;
    private String devToken;
    private int pushType;
    private int enviroment;
    private boolean selected;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setEnviroment(int enviroment) {
        this.enviroment = enviroment;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
