package com.milanor.cam.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nicky.framework.interf.EdwinTimeoutCallback;

/**
 * What a screen does for itself: toasts, starting screens, the load dialog and one timeout.
 * Every call may come from any thread; the work runs on the main thread.
 */
public class ContextDelegate {
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mLoadDialog;
    private Runnable mTimeoutTask;

    public ContextDelegate(Activity activity) {
        mActivity = activity;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            mHandler.post(r);
    }

    public void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(mActivity.getString(resId));
    }

    public void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }

    public void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public void gotoActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void showLoading() {
        showLoadDialog(null, null);
    }

    public void showLoadDialog(EdwinTimeoutCallback callback, DialogInterface.OnCancelListener cancelListener) {
        showLoadDialog(0, callback, cancelListener);
    }

    /**
     * Shows a load dialog with the message (0 for none). A callback runs once its time is up,
     * whether or not the dialog was hidden before; a cancel listener makes the dialog cancelable.
     */
    public void showLoadDialog(final int msgResId, EdwinTimeoutCallback callback, final DialogInterface.OnCancelListener cancelListener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing())
                    return;
                if (mLoadDialog == null)
                    mLoadDialog = new ProgressDialog(mActivity);
                mLoadDialog.setMessage(msgResId != 0 ? mActivity.getString(msgResId) : "");
                mLoadDialog.setCancelable(cancelListener != null);
                mLoadDialog.setOnCancelListener(cancelListener);
                if (!mLoadDialog.isShowing())
                    mLoadDialog.show();
            }
        });
        if (callback != null)
            startTimeoutThread(callback);
    }

    public void hideLoadDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mLoadDialog != null && mLoadDialog.isShowing())
                    mLoadDialog.dismiss();
            }
        });
    }

    /** Hides whatever message or load view the screen shows. */
    public void hideMsgView() {
        hideLoadDialog();
    }

    /** Runs the callback on the main thread after its time; a new one replaces a pending one. */
    public synchronized void startTimeoutThread(final EdwinTimeoutCallback callback) {
        clearTimeoutThread();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (ContextDelegate.this) {
                    if (mTimeoutTask != this)
                        return;
                    mTimeoutTask = null;
                }
                callback.onTimeOut();
            }
        };
        mTimeoutTask = task;
        mHandler.postDelayed(task, callback.getTimeout());
    }

    public synchronized void clearTimeoutThread() {
        Runnable task = mTimeoutTask;
        if (task != null) {
            mHandler.removeCallbacks(task);
            mTimeoutTask = null;
        }
    }

    /** Called when the screen goes away. */
    public void release() {
        clearTimeoutThread();
        hideLoadDialog();
    }
}
