package com.milanor.cam.bean;

import android.content.Context;

import com.milanor.cam.utils.MessageUtils;

/**
 * A P2P session status as a display text and whether it counts as a working link.
 */
public class p2pStatusEx {
    private boolean bNormal;
    private String sDesc;

    public p2pStatusEx(Context context, int status) {
        MessageUtils msg = new MessageUtils(context, status);
        bNormal = msg.getNormal();
        sDesc = msg.getMsgDesc();
    }

    public boolean isbNormal() {
        return bNormal;
    }

    public String getsDesc() {
        return sDesc;
    }
}
