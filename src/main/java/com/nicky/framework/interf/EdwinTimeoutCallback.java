package com.nicky.framework.interf;

/**
 * Called once its time (in ms) has run out.
 */
public abstract class EdwinTimeoutCallback {
    private long timeout;

    public EdwinTimeoutCallback(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public abstract void onTimeOut();
}
