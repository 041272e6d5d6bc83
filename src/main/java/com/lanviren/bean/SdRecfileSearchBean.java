/*
 * Holds a page index and a page size fixed at construction; no range is checked, so zero or
 * negative values pass through as given.
 */
package com.lanviren.bean;

public class SdRecfileSearchBean {

    private int pageIndex;
    private int pageSize;

    public SdRecfileSearchBean(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
