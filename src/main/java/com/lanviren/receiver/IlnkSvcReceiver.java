package com.lanviren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanviren.constants.IlnkConstant;

/**
 * Receives the node notices that IlnkP2pNodesMgr broadcasts with action ILNK_ACTION_SVCNOTIFY
 * (event, and the IlnkDevice it concerns) and hands them to onIlnkNotify.
 */
public abstract class IlnkSvcReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !IlnkConstant.ILNK_ACTION_SVCNOTIFY.equals(intent.getAction()))
            return;
        intent.setExtrasClassLoader(IlnkSvcReceiver.class.getClassLoader());
        int event = intent.getIntExtra(IlnkConstant.EXTRA_EVENT, 0);
        Object data = intent.getParcelableExtra(IlnkConstant.EXTRA_DATA);
        onIlnkNotify(event, data);
    }

    protected abstract void onIlnkNotify(int event, Object data);
}
