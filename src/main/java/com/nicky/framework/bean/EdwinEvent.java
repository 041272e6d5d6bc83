package com.nicky.framework.bean;

/**
 * An event passed between screens: a code and an optional payload.
 */
public class EdwinEvent<T> {
    private int eventCode;
    private T data;

    public EdwinEvent(int eventCode) {
        this(eventCode, null);
    }

    public EdwinEvent(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
