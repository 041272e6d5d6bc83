/*
 * Adds a device from an id, user and password typed on this screen, prefilled when a device
 * arrives under key_dev_info. Confirm formats and checks the id, builds an IlnkDevice, and posts
 * events 110 (with the one-item list) and 120 only when the device list manager reports a positive
 * count, then closes. The QR button opens the scan screen with type 3. Event 120 received through
 * the event bus also closes this screen.
 */
package com.milanor.cam.ui.aty.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.device.AddDevByQrScanAty;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a device by its P2P id, user and password, typed in or prefilled from a LAN search result.
 */
public class AddOnlineDevAty extends BaseMyAty {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_id)
    XEditText etId;
    @BindView(R.id.et_user)
    XEditText etUser;
    @BindView(R.id.et_pwd)
    XEditText etPwd;
    @BindView(R.id.addonline_confirm)
    Button btnAddConfirm;
    @BindView(R.id.addonline_qrscan)
    Button btnQrScan;

    private IlnkDevice mDevice;

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            // May stay null; initViewsAndEvents then leaves the fields empty.
            mDevice = fromIntent.getParcelableExtra("key_dev_info");
        }
        return super.initPrepareData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_add_online;
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
    }

    @Override
    protected void initViewsAndEvents() {
        if (mDevice != null) {
            etId.setText(mDevice.getDevId());
            etUser.setText(mDevice.getUser());
            etPwd.setText(mDevice.getPwd());
        }
        btnAddConfirm.setOnClickListener(this);
        btnQrScan.setOnClickListener(this);
    }

    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.addonline_confirm:
                addDev();
                break;
            case R.id.addonline_qrscan:
                Bundle bundle = new Bundle();
                // Type 3 tells the scan screen which flow it was opened from.
                bundle.putInt("key_qrscan_type", 3);
                getContextDelegate().gotoActivity(AddDevByQrScanAty.class, bundle);
                break;
        }
    }

    private void addDev() {
        // The id is formatted before the legality check, so the check and the new device both use
        // the formatted form.
        String did = IlnkUtils.formatP2pID(etId.getText().toString().trim());
        String user = etUser.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // An illegal id shows a toast and keeps the screen open with the fields as typed.
        if (!IlnkUtils.isP2pIDLegal(did)) {
            getContextDelegate().showToast(R.string.pppp_status_invalid_id);
            return;
        }
        // An empty password is passed as null, and the user is set only when one was typed,
        // leaving buildDevice's value otherwise.
        IlnkDevice dev = IlnkUtils.buildDevice(did, null, StringUtils.isEmpty(pwd) ? null : pwd);
        if (!StringUtils.isEmpty(user)) {
            dev.setUser(user);
        }
        dev.setShareable(true);
        dev.setReConnTimes(0);
        dev.setAutoConn(5);
        List<IlnkDevice> dlst = new ArrayList<>();
        dlst.add(dev);
        LogUtils.log("post event : EVENT_DEV_ADD");
        // The events are posted only on a positive result, but the screen closes either way.
        if (MyApp.gFriendsMgr.gDevlistAddDevs(dlst) > 0) {
            postEdwinEvent(110, dlst);
            postEdwinEvent(120);
        }
        finish();
    }

    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        super.onXEventRecv(event);
        switch (event.getEventCode()) {
            case 120:
                // Skips finish() when the screen is already closing, as after addDev.
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected boolean ignoreEventSelf() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public View getVaryTargetView() {
        return null;
    }
}
