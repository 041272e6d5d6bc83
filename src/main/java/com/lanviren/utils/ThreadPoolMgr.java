/*
 * Lazily creates one shared pool of four threads; synchronized, so concurrent first calls still
 * create only one pool.
 */
package com.lanviren.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolMgr {
    private static ExecutorService customPool;

    public static synchronized ExecutorService getCustomThreadPool() {
        if (customPool == null) {
            customPool = Executors.newFixedThreadPool(4);
        }
        return customPool;
    }
}
