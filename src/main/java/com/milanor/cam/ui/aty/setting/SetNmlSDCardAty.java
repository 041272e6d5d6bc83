/*
 * Shows one device's SD card capacity and state, formats the card, and edits the recording switch
 * of a SysOprBean passed under key_sys_opr. updateSdStatus draws the text from mDevice's stored
 * total; CB_DevStatus refreshes that total and onP2PNotify overrides the text from SD notices.
 * Formatting sends the command and opens a loading dialog with a 10-second timeout; the format ack
 * clears that timeout and queries the status again. save() sends the edited copy only when it
 * differs from the original and the device is online, then closes after 2 seconds.
 */
package com.milanor.cam.ui.aty.setting;

import android.view.View;
import android.view.ViewGroup;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.interf.EdwinTimeoutCallback;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.SwitchTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.databinding.AtySetSdLpsBinding;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.SnackbarUtil;

import java.util.Locale;

/**
 * SD card of one device: its state (from the device status and the SD notices), formatting it
 * (2/6, ack 8453), and the event recording onto it, which is part of key_sys_opr and is saved
 * with 0/0.
 */
public class SetNmlSDCardAty extends BaseP2PAty implements UITableView.TableClickListener {
    /**
     * Row ids that let the click and switch callbacks tell the rows apart.
     */
    private static final int ID_FORMAT = 8101;
    private static final int ID_SDREC = 8102;
    private static final int CMD_ID_SD_FORMAT = 6;
    private static final int ACK_SD_FORMAT = 8453;

    private AtySetSdLpsBinding mBinding;
    /**
     * Edited copy; origSysOprBean keeps the values as received so save() can compare them with
     * equals.
     */
    private SysOprBean mSysOprBean;
    private SysOprBean origSysOprBean;
    private SwitchTableItem itemSdRec;

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            origSysOprBean = fromIntent.getParcelableExtra("key_sys_opr");
            if (origSysOprBean != null)
                mSysOprBean = (SysOprBean) origSysOprBean.clone();
        }
        return super.initPrepareData();
    }

    @Override
    public View getVaryTargetView() {
        return mBinding.lyAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_set_sd_lps;
    }

    @Override
    protected void initToolBar() {
        // Binds the content view's first child; every later use of mBinding, including
        // initViewsAndEvents and getVaryTargetView, depends on this having run.
        mBinding = AtySetSdLpsBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        initCommonToorBar(mBinding.toolbar);
        mBinding.tvTitle.setText(R.string.title_sd_mgr);
    }

    @Override
    protected void initViewsAndEvents() {
        mBinding.ivBack.setOnClickListener(this);
        mBinding.sdschConfirm.setOnClickListener(this);
        mBinding.llSdrecschSub.setVisibility(View.GONE);

        CustomTableItem itemFormat = new CustomTableItem(this, 0);
        itemFormat.setName(getString(R.string.sd_format));
        itemFormat.setIconVisibility(View.GONE);
        mBinding.tbSdopr.clear();
        mBinding.tbSdopr.addViewItem(new ViewItem(itemFormat, ID_FORMAT));
        mBinding.tbSdopr.commit();
        mBinding.tbSdopr.setTableClickListener(this);

        // Without a SysOprBean the recording table and confirm button are hidden, so save() cannot
        // be reached from this screen.
        if (mSysOprBean != null) {
            itemSdRec = new SwitchTableItem(this);
            itemSdRec.setName(getString(R.string.event_recording));
            itemSdRec.setIconVisibility(View.GONE);
            // Only the value 2 shows as on; any other value shows as off.
            itemSdRec.setChecked(mSysOprBean.getRcdAvEnable() == 2);
            itemSdRec.setOnSwitchListener(ID_SDREC, new SwitchTableItem.OnSwitchListener() {
                @Override
                public void onSwitchChanged(int tableId, boolean isChecked) {
                    // Both fields follow the switch: on gives videoCheck true and rcdAvEnable 2,
                    // off gives false and 0.
                    mSysOprBean.setVideoCheck(isChecked);
                    mSysOprBean.setRcdAvEnable(isChecked ? 2 : 0);
                }

                @Override
                public void onSwitchClick(int tableId) {
                }
            });
            mBinding.tbSdrecsch.clear();
            mBinding.tbSdrecsch.addViewItem(new ViewItem(itemSdRec, ID_SDREC));
            mBinding.tbSdrecsch.commit();
            // The row itself is not clickable; changes come through the switch listener.
            mBinding.tbSdrecsch.setClickable(itemSdRec, false);
        } else {
            mBinding.tbSdrecsch.setVisibility(View.GONE);
            mBinding.sdschConfirm.setVisibility(View.GONE);
        }
        // Shows the cached capacity at once, then asks for a fresh status that arrives in
        // CB_DevStatus.
        updateSdStatus();
        getDevStatus(false);
    }

    /** sdTotal is in MB; 0 means no card. */
    private void updateSdStatus() {
        long total = mDevice.getSdTotal();
        if (total > 0) {
            // For example, 30720 MB gives 30720 / 1024 = "30.0 GB"; Locale.US keeps the dot as the
            // decimal mark.
            mBinding.tvSdstatus.setText(getString(R.string.sd_status_ready,
                    String.format(Locale.US, "%.1f GB", total / 1024f)));
        } else {
            mBinding.tvSdstatus.setText(R.string.sd_status_unexist);
        }
    }

    @Override
    public void onTableClick(ViewItem item) {
        if (item.getViewId() != ID_FORMAT)
            return;
        // Formatting is refused while offline or when no capacity is known.
        if (!isOnline) {
            SnackbarUtil.ShortSnackbar(mBinding.snackbarContainer, getString(R.string.pppp_status_device_offline)).show();
            return;
        }
        if (mDevice.getSdTotal() <= 0) {
            SnackbarUtil.ShortSnackbar(mBinding.snackbarContainer, getString(R.string.sd_status_unexist)).show();
            return;
        }
        new TwoButtonDialog()
                .setTitle(getString(R.string.sd_format))
                .setDetail(getString(R.string.sd_format_confirm))
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cmdSdFormat();
                    }
                })
                .show(getSupportFragmentManager(), "__SD_FORMAT__");
    }

    /** No answer in 10 s counts as a failure. */
    private void cmdSdFormat() {
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 2, CMD_ID_SD_FORMAT, null);
        // If no ack arrives, the timeout hides the dialog and shows the failure toast.
        getContextDelegate().showLoadDialog(R.string.sd_formatting, new EdwinTimeoutCallback(10 * 1000L) {
            @Override
            public void onTimeOut() {
                getContextDelegate().hideLoadDialog();
                getContextDelegate().showToast(R.string.sd_format_failed);
            }
        }, null);
    }

    private void save() {
        // Nothing to send when there is no bean or it is unchanged, so the screen just closes.
        if (mSysOprBean == null || mSysOprBean.equals(origSysOprBean)) {
            finish();
            return;
        }
        // Offline keeps the screen open so the edit is not lost.
        if (!isOnline) {
            SnackbarUtil.ShortSnackbar(mBinding.snackbarContainer, getString(R.string.pppp_status_device_offline)).show();
            return;
        }
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 0, mSysOprBean);
        // No save ack is handled here; the screen closes when the 2-second timeout ends.
        getContextDelegate().showLoadDialog(R.string.tips_saving, new EdwinTimeoutCallback(2 * 1000L) {
            @Override
            public void onTimeOut() {
                getContextDelegate().hideLoadDialog();
                finish();
            }
        }, null);
    }

    @Override
    protected void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.sdsch_confirm) {
            save();
        }
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {
            @Override
            public void CB_CmdAck(String did, int sit, int cmdType, final int cmdRet) {
                super.CB_CmdAck(did, sit, cmdType, cmdRet);
                // Only the format ack of this device is handled; other acks go to super alone.
                if (cmdType != ACK_SD_FORMAT || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                // Clearing the timeout first stops the failure toast from following a success.
                getContextDelegate().clearTimeoutThread();
                getContextDelegate().hideLoadDialog();
                // cmdRet 0 counts as success, any other value as failure.
                getContextDelegate().showToast(cmdRet == 0 ? R.string.sd_format_done : R.string.sd_format_failed);
                getDevStatus(false);
            }

            @Override
            public void CB_DevStatus(String did, int sit, int cmdRet, final DevStatusBean devStatus) {
                super.CB_DevStatus(did, sit, cmdRet, devStatus);
                if (devStatus == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                // Posted to the UI thread because it changes views and mDevice.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDevice.setSdTotal(devStatus.getTotalSize());
                        // A positive capacity sets SD status 4, otherwise 0.
                        mDevice.setSdStatus(devStatus.getTotalSize() > 0 ? 4 : 0);
                        updateSdStatus();
                    }
                });
            }
        };
    }

    /** Notice type 0 is the SD card state, as in DevSettingEntryAty. */
    @Override
    protected void onP2PNotify() {
        // Other notice types and payloads are ignored.
        if (mPppNotify.getnType() != 0 || !(mPppNotify.getnObj() instanceof IntegerBean))
            return;
        int sdStatus = ((IntegerBean) mPppNotify.getnObj()).getValue();
        LogUtils.log("sdStatus=" + sdStatus);
        switch (sdStatus) {
            case 0:
                // Clearing the total makes onTableClick refuse to format until a status reports a
                // capacity again.
                mDevice.setSdTotal(0L);
                mBinding.tvSdstatus.setText(R.string.sd_status_unexist);
                break;
            case 1:
                mBinding.tvSdstatus.setText(R.string.sd_status_unformat);
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                mBinding.tvSdstatus.setText(R.string.sd_status_bad_format);
                break;
            case 4:
                // State 4 asks for the device status so the capacity text is refreshed by
                // CB_DevStatus.
                getDevStatus(false);
                break;
            case 7:
                mBinding.tvSdstatus.setText(R.string.sd_status_recording);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onP2PStatusChanged() {
    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {
    }

    @Override
    protected void onP2PUserAuthencaed() {
    }

    @Override
    protected void onP2PFileTrans(Object obj, int event) {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {
    }
}
