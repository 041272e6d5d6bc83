package com.lanviren.utils;

public interface Chooseable {
    String getName();

    boolean hasIcon();

    int getIconResid();
}
