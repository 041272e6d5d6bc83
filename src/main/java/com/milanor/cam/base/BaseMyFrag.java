package com.milanor.cam.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanviren.IlnkApiMgr;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.receiver.IlnkSvcReceiver;
import com.milanor.cam.MyApp;
import com.nicky.framework.bean.EdwinEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the main screen's pages: inflates and binds the layout, builds the toolbar and views,
 * and while the view exists receives P2P callbacks, node notices and (if isBindEventBusHere())
 * EdwinEvents.
 */
public abstract class BaseMyFrag extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected SimpleIpcLibCallBack mP2pCallBack;
    private ContextDelegate mContextDelegate;
    private Unbinder mUnbinder;
    private IlnkSvcReceiver mSvcReceiver;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContextDelegate = new ContextDelegate(requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        initViewsAndEvents();
        if (isBindEventBusHere())
            BaseMyAty.registerEventReceiver(this);
        mP2pCallBack = getP2PCallBack();
        if (mP2pCallBack != null)
            MyApp.addP2PAppCallBack(mP2pCallBack);
        mSvcReceiver = new IlnkSvcReceiver() {
            @Override
            protected void onIlnkNotify(int event, Object data) {
                switch (event) {
                    case IlnkConstant.NODE_DEV_NEW:
                    case IlnkConstant.NODE_DEV_UPDATE:
                        onNodeUpdate(0, data);
                        break;
                    case IlnkConstant.NODE_DEV_DEL:
                        onNodeUpdate(0, null);
                        break;
                    case IlnkConstant.NODE_DEV_CANDIDATE:
                        onNodeNew(0, data);
                        break;
                    case 91001:
                        onBizNotify(event, data);
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(IlnkConstant.ILNK_ACTION_SVCNOTIFY);
        Context appCtx = requireContext().getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33)
            appCtx.registerReceiver(mSvcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            appCtx.registerReceiver(mSvcReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        if (mSvcReceiver != null) {
            requireContext().getApplicationContext().unregisterReceiver(mSvcReceiver);
            mSvcReceiver = null;
        }
        if (mP2pCallBack != null)
            MyApp.removeP2PAppCallBack(mP2pCallBack);
        BaseMyAty.unregisterEventReceiver(this);
        mContextDelegate.release();
        if (mUnbinder != null)
            mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            onVisible();
        else
            onInvisible();
    }

    protected abstract int getLayoutId();

    protected abstract void initToolBar();

    protected abstract void initViewsAndEvents();

    public abstract View getVaryTargetView();

    /** Loads the page's data the first time it is shown; called from onVisible. */
    protected abstract void lazyLoad();

    /** A device (type 0) was added, changed or removed (null); type 2 is a device on its own AP. */
    protected abstract void onNodeUpdate(int type, Object obj);

    /** A device not yet listed was found (type 0). */
    protected abstract void onNodeNew(int type, Object obj);

    /** A notice from the service, e.g. 91001 with a new app version. */
    protected abstract void onBizNotify(int msgid, Object obj);

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    protected boolean ignoreEventSelf() {
        return false;
    }

    protected void onXEventRecv(EdwinEvent<?> event) {
    }

    /** The P2P callback that the page registers while its view exists; null for none. */
    protected SimpleIpcLibCallBack getP2PCallBack() {
        return null;
    }

    /** Folder on the device of a record (0), snapshot (1) or lapse file (2) of that time. */
    protected String getFilePath(int filetype, String timeOffset) {
        return null;
    }

    public ContextDelegate getContextDelegate() {
        return mContextDelegate;
    }

    public FragmentManager getSupportFragmentManager() {
        return requireActivity().getSupportFragmentManager();
    }

    /** The string even when the page is no longer attached. */
    public String getStringForFrag(int resId) {
        return isAdded() ? getString(resId) : MyApp.getInstance().getString(resId);
    }

    protected void postEdwinEvent(int eventCode) {
        postEdwinEvent(eventCode, null);
    }

    protected void postEdwinEvent(int eventCode, Object data) {
        BaseMyAty.sendEdwinEvent(this, new EdwinEvent<>(eventCode, data));
    }

    /** Asks the device for its status; the reply comes as CB_DevStatus. */
    protected void cmdGetDevStatus(String did, int sit) {
        IlnkApiMgr.AsynCmdSend(did, sit, 0, 17, null);
    }

    public void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
