/*
 * Holds an alias, a token and two int settings; createDefaultPush sets both ints to 1 and leaves
 * the strings empty.
 */
package com.lanviren.bean;

/** A push registration: the phone's token under the device's alias. */
public class PushBean {

    /**
     * Starting empty rather than null means getAlias and getDeviceToken return null only if a
     * setter was given null.
     */
    private String alias = "";
    private String deviceToken = "";
    private int pushType;
    private int evironment;

    /**
     * Sets the two ints directly; a plain new PushBean leaves both at 0.
     */
    public static PushBean createDefaultPush() {
        PushBean push = new PushBean();
        push.pushType = 1;
        push.evironment = 1;
        return push;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getPushTYpe() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getEvironment() {
        return evironment;
    }

    public void setEvironment(int evironment) {
        this.evironment = evironment;
    }

    @Override
    public String toString() {
        return "PushBean{alias=" + alias + ", deviceToken=" + deviceToken + ", pushType=" + pushType
                + ", evironment=" + evironment + '}';
    }
}
