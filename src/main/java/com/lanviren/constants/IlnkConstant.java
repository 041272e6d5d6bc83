package com.lanviren.constants;

public class IlnkConstant {
    /** Set by IlnkService once the P2P library is initialised. */
    public static volatile boolean isIlnkLibP2pOK = false;

    /** Phone network: 0 none, 1 Wi-Fi, 2 mobile. */
    public static volatile int crntNet = 0;
    /** Current Wi-Fi SSID without quotes, or null. */
    public static volatile String crntSSID = null;

    public static boolean isOnDevAddByApConn = false;
    public static boolean isOnDevAddByCfgWifi = false;

    public static final String DEFAULT_DEV_USER = "admin";
    public static final String DEFAULT_DEV_PWD = "888888";
    public static final String DEFAULT_DEV_NAME = "IPCAM";
    /** P2P server string handed to the library; setting ilnk.p2p.server, this machine by default. */
    public static final String DEFAULT_P2P_SVRSTR = System.getProperty("ilnk.p2p.server", "127.0.0.1");
    /** Firmware server host; setting ilnk.upgrade.host, this machine by default. */
    public static final String DEFAULT_UPGRADE_URL = System.getProperty("ilnk.upgrade.host", "127.0.0.1");

    /** Broadcast action of IlnkSvcReceiver; extras EXTRA_EVENT (int) and EXTRA_DATA (Parcelable). */
    public static final String ILNK_ACTION_SVCNOTIFY = "com.lanviren.action.ILNK_SVCNOTIFY";
    public static final String EXTRA_EVENT = "ilnk_event";
    public static final String EXTRA_DATA = "ilnk_data";

    /** IlnkSvcReceiver events: a device added to the list, removed, its status changed, found by a LAN search. */
    public static final int NODE_DEV_NEW = 1001;
    public static final int NODE_DEV_DEL = 1002;
    public static final int NODE_DEV_UPDATE = 1003;
    public static final int NODE_DEV_CANDIDATE = 1004;
}
