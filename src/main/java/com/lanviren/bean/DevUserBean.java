/*
 * Holds a device user name and password, both fixed at construction with no setters.
 */
package com.lanviren.bean;

public class DevUserBean {

    private String user;
    private String pwd;

    public DevUserBean(String user, String pwd) {
        this.user = user;
        this.pwd = pwd;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
