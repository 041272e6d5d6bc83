/*
 * Turns an event code into a short English label; for example, 150 gives "device name changed".
 */
package com.milanor.cam.constants;

/**
 * Codes of the EdwinEvents that the screens post to each other.
 */
public class Constants {

    /**
     * Any code not listed, including 0 and negatives, gives "unknown", so a new event code needs
     * its own case here to get a label.
     */
    public static String getEventDesc(int eventCode) {
        switch (eventCode) {
            case 110:
                return "device added";
            case 120:
                return "device list changed";
            case 140:
                return "device deleted";
            case 150:
                return "device name changed";
            case 160:
                return "device password changed";
            case 170:
                return "device user and password changed";
            case 180:
                return "device background changed";
            case 190:
                return "photo saved";
            case 240:
                return "qr code scanned";
            case 400:
                return "file transfer check";
            case 502:
                return "device online";
            case 601:
                return "wifi on";
            case 602:
                return "wifi off";
            case 603:
                return "network changed";
            // Codes are matched exactly, with no ranges, so a nearby code such as 151 still falls
            // through to "unknown".
            case 9977:
                return "no network";
            case 9988:
                return "p2p library not ready";
            default:
                return "unknown";
        }
    }
}
