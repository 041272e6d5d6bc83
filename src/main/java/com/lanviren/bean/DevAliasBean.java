/*
 * Holds one device alias string, set at construction with no setter.
 */
package com.lanviren.bean;

public class DevAliasBean {

    private String alias;

    public DevAliasBean(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
