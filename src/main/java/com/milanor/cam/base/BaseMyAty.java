package com.milanor.cam.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nicky.framework.AppManager;
import com.nicky.framework.bean.EdwinEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: reads the intent, sets the layout, binds the views, builds the
 * toolbar and views, and sends and receives EdwinEvents while isBindEventBusHere() is true.
 */
public abstract class BaseMyAty extends AppCompatActivity implements View.OnClickListener {
    /** Screens and pages that receive EdwinEvents. */
    private static final List<Object> sEventReceivers = new CopyOnWriteArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected String TAG = getClass().getSimpleName();
    protected Intent fromIntent;
    private ContextDelegate mContextDelegate;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mContextDelegate = new ContextDelegate(this);
        fromIntent = getIntent();
        if (!initPrepareData()) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        if (isBindEventBusHere())
            registerEventReceiver(this);
        onViewsBound();
        initToolBar();
        initViewsAndEvents();
    }

    /** The views are bound and initViewsAndEvents comes next. */
    protected void onViewsBound() {
    }

    @Override
    protected void onDestroy() {
        unregisterEventReceiver(this);
        mContextDelegate.release();
        if (mUnbinder != null)
            mUnbinder.unbind();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initToolBar();

    protected abstract void initViewsAndEvents();

    /** The view that load and message views cover; null for the whole screen. */
    public abstract View getVaryTargetView();

    protected abstract void onClickView(View v);

    /** Reads fromIntent before the views exist; false closes the screen. */
    protected boolean initPrepareData() {
        return true;
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    /** True to skip the events that this screen posts itself. */
    protected boolean ignoreEventSelf() {
        return false;
    }

    protected void onXEventRecv(EdwinEvent<?> event) {
    }

    @Override
    public void onClick(View v) {
        onClickView(v);
    }

    public ContextDelegate getContextDelegate() {
        return mContextDelegate;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    protected void initCommonToorBar(Toolbar toolbar) {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void postEdwinEvent(int eventCode) {
        postEdwinEvent(eventCode, null);
    }

    protected void postEdwinEvent(int eventCode, Object data) {
        sendEdwinEvent(this, new EdwinEvent<>(eventCode, data));
    }

    static void registerEventReceiver(Object receiver) {
        if (!sEventReceivers.contains(receiver))
            sEventReceivers.add(receiver);
    }

    static void unregisterEventReceiver(Object receiver) {
        sEventReceivers.remove(receiver);
    }

    /**
     * Delivers the event on the main thread to every registered screen and page; the sender may
     * be null when no screen sends it.
     */
    public static void sendEdwinEvent(final Object sender, final EdwinEvent<?> event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendEdwinEvent(sender, event);
                }
            });
            return;
        }
        for (Object receiver : sEventReceivers) {
            if (receiver instanceof BaseMyAty) {
                BaseMyAty aty = (BaseMyAty) receiver;
                if (aty != sender || !aty.ignoreEventSelf())
                    aty.onXEventRecv(event);
            } else if (receiver instanceof BaseMyFrag) {
                BaseMyFrag frag = (BaseMyFrag) receiver;
                if (frag != sender || !frag.ignoreEventSelf())
                    frag.onXEventRecv(event);
            }
        }
    }
}
