package com.milanor.cam.bean;

/**
 * A device time zone given in seconds west of UTC (-28800 is UTC+8), with a city for display.
 */
public class EdwinTimeZone {
    private static final String[] CITIES = {
            "Baker Island", "Pago Pago", "Honolulu", "Anchorage", "Los Angeles", "Denver",
            "Chicago", "New York", "Halifax", "Buenos Aires", "South Georgia", "Azores",
            "London", "Paris", "Cairo", "Moscow", "Dubai", "Karachi", "Dhaka", "Bangkok",
            "Beijing", "Tokyo", "Sydney", "Noumea", "Auckland", "Tongatapu", "Kiritimati"};

    private int tz;
    private String city;

    public EdwinTimeZone(int tz) {
        this.tz = tz;
        int hours = -tz / 3600;
        if (tz % 3600 == 0 && hours >= -12 && hours <= 14) {
            city = CITIES[hours + 12];
        }
    }

    public int getTz() {
        return tz;
    }

    public String getCity() {
        return city;
    }
}
