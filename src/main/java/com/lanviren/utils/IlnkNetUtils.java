package com.lanviren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanviren.constants.IlnkConstant;

/** Phone network state and Wi-Fi scans. */
public class IlnkNetUtils {
    private static final long SCAN_PERIOD = 5000;

    private final WifiManager wifiManager;
    private volatile Thread scanThread;

    public IlnkNetUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Scans for Wi-Fi networks every few seconds until stopScan. */
    public synchronized void startScan() {
        if (scanThread != null || wifiManager == null)
            return;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (scanThread == Thread.currentThread()) {
                    wifiManager.startScan();
                    try {
                        Thread.sleep(SCAN_PERIOD);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "ilnk-wifiscan");
        scanThread.start();
    }

    public synchronized void stopScan() {
        Thread th = scanThread;
        scanThread = null;
        if (th != null)
            th.interrupt();
    }

    /** Reads the phone's network into IlnkConstant.crntNet (0 none, 1 Wi-Fi, 2 mobile) and crntSSID. */
    public static void updateNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        String ssid = null;
        int net = 0;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                net = 1;
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm != null ? wm.getConnectionInfo() : null;
                if (wi != null && wi.getSSID() != null) {
                    ssid = wi.getSSID().replace("\"", "");
                }
            } else {
                net = 2;
            }
        }
        IlnkConstant.crntNet = net;
        IlnkConstant.crntSSID = ssid;
    }
}
