/*
 * Holds an int type and a URL string with plain getters and setters, and checks neither value.
 */
package com.lanviren.bean;

public class FirmwareUpgradBean {

    private int iType;
    private String cUrl;

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getcUrl() {
        return cUrl;
    }

    public void setcUrl(String cUrl) {
        this.cUrl = cUrl;
    }
}
