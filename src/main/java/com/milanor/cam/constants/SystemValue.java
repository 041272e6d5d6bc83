package com.milanor.cam.constants;

/**
 * App-wide run state shared by the screens.
 */
public class SystemValue {
    /** True while the launcher runs, until the main screen resumes. */
    public static boolean appIsStarting = false;
    /** elapsedRealtime when MyApp was created. */
    public static long startupTime = 0;
    /** 0 normal, 1 learnP, 2 learnC, 3 app as IPC; pref "key_app_mode". */
    public static int appIlnkMode = 0;
    /** Back presses counted for the press-again-to-exit tip. */
    public static int backNmb = 0;
    /** While above 0 the mic permission is checked before live view. */
    public static int chkAudTimes = 1;
    /** Set to 0 when a live screen stops playing. */
    public static int ISPLAY = 0;

    private static boolean isCallRunning = false;

    public static synchronized boolean callingGet() {
        return isCallRunning;
    }

    public static synchronized void callingSet(boolean calling) {
        isCallRunning = calling;
    }
}
