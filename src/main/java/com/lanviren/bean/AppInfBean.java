/*
 * Carries one app version string, fixed at construction. toString includes it.
 */
package com.lanviren.bean;

public class AppInfBean {

    private String appVer;

    public AppInfBean(String appVer) {
        this.appVer = appVer;
    }

    public String getAppVer() {
        return appVer;
    }

    @Override
    public String toString() {
        return "AppInfBean{appVer=" + appVer + '}';
    }
}
