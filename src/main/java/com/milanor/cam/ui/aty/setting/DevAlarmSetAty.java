/*
 * Shows and edits a single device's motion-detection alarm, event recording and event capture
 * settings. A SysOprBean arrives in the launching intent and is cloned, so edits go to the copy
 * while the original stays for comparison. Motion-detect data is requested on resume as a custom
 * command. The reply comes back through the passthrough callback, is parsed into
 * AlarmMotionDetect, and is posted to a main-looper Handler that calls updateUI. Sensitivity
 * changes are sent at once by cmdMdSet. Recording and capture edits stay local until save, which
 * sends them only when they differ from the original. Startup also runs a firmware version check
 * that can offer an upgrade, and requests the device's push registration list.
 */
package com.milanor.cam.ui.aty.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FirmwareUpgradBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.PushBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.interf.EdwinTimeoutCallback;
import com.nicky.framework.log.XLog;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.SwitchTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.AlarmMotionDetect;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.bean.PushSimpleBean;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.custcmd.CmdPars;
import com.milanor.cam.custcmd.CmdSend;
import com.milanor.cam.logic.DataLogic;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.dlg.ChooseDialog;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：设备告警相关
 */
public class DevAlarmSetAty extends BaseP2PAty implements UITableView.TableClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Table with just the motion-detect sensitivity row; the rest of the screen is shown only
     * while that detection is enabled.
     */
    @BindView(R.id.tb_md)
    UITableView tbDevAlarm;
    @BindView(R.id.alarmset_confirm)
    Button btnSave;
    @BindView(R.id.snackbar_container)
    CoordinatorLayout snackBarContainer;
    /**
     * Each switch row sits in its own table, apart from the table holding its detail row, so
     * updateUI can hide the detail row while the switch stays visible.
     */
    @BindView(R.id.tb_rec)
    UITableView tbRec;
    @BindView(R.id.tb_rec_sub)
    UITableView tbRecSub;
    @BindView(R.id.tb_cap)
    UITableView tbCap;
    @BindView(R.id.tb_cap_sub)
    UITableView tbCapSub;
    @BindView(R.id.ly_all)
    View lyAll;

    /**
     * Row views are created by the initTb methods and rewritten by updateUI, so updateUI must not
     * run before initTab.
     */
    private CustomTableItem itemDevMotionDectect;
    private SwitchTableItem itemDevRec;
    private SwitchTableItem itemDevCap;
    private CustomTableItem itemDevRecTime;
    private CustomTableItem itemDevCapNmb;

    /**
     * Option lists for the choice dialogs, filled once in initIntervalLst and initSensLst before
     * any dialog can open.
     */
    private List<EdwinItem> timeList = new ArrayList<EdwinItem>();
    private List<EdwinItem> nmbList = new ArrayList<EdwinItem>();
    private List<EdwinItem> intList = new ArrayList<EdwinItem>();//间隔时间
    private List<EdwinItem> sensList = new ArrayList<EdwinItem>();

    /**
     * View ids given to the table rows and passed back through onTableClick and onSwitchChanged to
     * choose the handler.
     */
    private final static int ID_DEVMD_ENABLE = 8016;//sensitivity
    private final static int ID_DEVREC_SWITCH = 8017;
    private final static int ID_DEVREC_TIME = 8018;
    private final static int ID_DEVCAP_SWITCH = 8019;
    private final static int ID_DEVCAP_NMB = 8020;
    /**
     * Handler message codes posted from the passthrough callback; only MSG_REFRESH_ALAR_MD has a
     * case in the handler.
     */
    private final static int MSG_REFRESH_PUSHREG = 10001;
    private final static int MSG_REFRESH_ALAR_MD = 10002;

    // length of the custom command header preceding the payload
    private final static int CUSTCMD_HDR_SIZE = 12;
    /**
     * Command type codes written into, and read back from, the custom command header parsed by
     * CmdPars.ParseCustCmdHdr.
     */
    private final static int CUSTCMD_PUSH_PARAM_SET = 4608;
    private final static int CUSTCMD_PUSH_PARAM_GET = 4609;
    private final static int CUSTCMD_PUSH_PARAM_DEL = 4611;
    private final static int CUSTCMD_MD_GET = 20577;
    private final static int CUSTCMD_MD_SET = 20578;
    private final static int CUSTCMD_DEFENCE_GET = 20833;
    private final static int CUSTCMD_DEFENCE_SAVE = 20834;
    /**
     * Command ids passed to IlnkApiMgr.AsynCmdSend, which sends a bean instead of a packed custom
     * command.
     */
    private final static int CMD_ID_SYSOPR_SET = 0;
    private final static int CMD_ID_FIRMWARE_UPGRAD = 16;

    /**
     * mAlarmMD is the copy the screen edits and sends. oAlarmMD is reused as the target that
     * CmdPars fills from each reply, and mAlarmMD gets a fresh clone of it on every successful
     * parse.
     */
    private AlarmMotionDetect mAlarmMD;
    private AlarmMotionDetect oAlarmMD;

    /**
     * origSysOprBean is the bean as passed in the intent and mSysOprBean its clone. save uses
     * equals between them to decide whether anything must be sent.
     */
    private SysOprBean mSysOprBean;
    private SysOprBean origSysOprBean;
    private Handler mHandler;
    /**
     * pushSimpleList is rebuilt from each push-list reply, and mAppSeq numbers the unnamed apps in
     * it, e.g. App0, App1. getPushCfg resets both.
     */
    private List<PushBean> pushList = new ArrayList<PushBean>();
    private List<PushSimpleBean> pushSimpleList = new ArrayList<PushSimpleBean>();

    private int mAppSeq = 0;

    /**
     * Returns lyAll as the view the base class varies, so it covers the settings area below the
     * motion-detect row.
     */
    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            SysOprBean sysOprBean = fromIntent.getParcelableExtra("key_sys_opr");
            origSysOprBean = sysOprBean;
            if (origSysOprBean != null) {
                mSysOprBean = (SysOprBean) sysOprBean.clone();
                LogUtils.log("" + mSysOprBean.toString());
            }
        }
        return mSysOprBean != null && super.initPrepareData();
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.str_motiondetect);
    }

    private void initTab() {
        initTbAlarm();
        initTbPush();
        initTbRec();
        initTbCap();
    }

    private void initTbAlarm() {
        // When detection is disabled, sensitivity is forced to 0 so the row reads as switched off
        // whatever level the device reported.
        itemDevMotionDectect = new CustomTableItem(this, 0);
        itemDevMotionDectect.setName(getString(R.string.str_motiondetect));
        itemDevMotionDectect.setIconVisibility(View.GONE);
        if (mAlarmMD != null) {
            if (mAlarmMD.getbEnable() == 0)
                mAlarmMD.setSensitivity(0);
            itemDevMotionDectect.setValue(getStrMD(mAlarmMD.getSensitivity()));
        }
        tbDevAlarm.clear();
        tbDevAlarm.addViewItem(new ViewItem(itemDevMotionDectect, ID_DEVMD_ENABLE));
        tbDevAlarm.commit();
        tbDevAlarm.setTableClickListener(this);
    }

    /**
     * Maps the device's sensitivity code to a label. Lower numbers mean higher sensitivity: 1 is
     * high, 3 is low, 0 is off. Any other code gives an empty string.
     */
    private String getStrMD(int sensitivity) {
        String str = "";
        switch (sensitivity) {
            case 3:
                str = getString(R.string.str_level_low_s);
                break;
            case 2:
                str = getString(R.string.str_level_medium_s);
                break;
            case 1:
                str = getString(R.string.str_level_high_s);
                break;
            case 0:
                str = getString(R.string.str_switch_off);
                break;
        }
        return str;
    }

    private void initTbRec() {
        // Item clicks on the switch row are turned off (setClickable false), so it reacts only
        // through mOnSwitchListener. The time row is in tbRecSub and opens its dialog via
        // onTableClick.
        itemDevRec = new SwitchTableItem(this);
        itemDevRec.setName(getString(R.string.event_recording));
        itemDevRec.setIconVisibility(View.GONE);
        itemDevRec.setOnSwitchListener(ID_DEVREC_SWITCH, mOnSwitchListener);

        itemDevRecTime = new CustomTableItem(this, 0);
        itemDevRecTime.setName(getString(R.string.video_time));
        itemDevRecTime.setIconVisibility(View.GONE);
        // The first label comes from getStrInterval. updateUI later replaces it with
        // getVideoTimeStr, so a value of 0 shows empty here and "always record" after updateUI.
        if (mSysOprBean != null) {
            itemDevRecTime.setValue(getStrInterval(mSysOprBean.getRcdAvTime()));
        }
        tbRec.clear();
        tbRec.addViewItem(new ViewItem(itemDevRec, ID_DEVREC_SWITCH));
        tbRec.commit();
        tbRec.setClickable(itemDevRec, false);
        tbRecSub.clear();
        tbRecSub.addViewItem(new ViewItem(itemDevRecTime, ID_DEVREC_TIME));
        tbRecSub.commit();
        tbRecSub.setTableClickListener(this);
    }


    private void initTbCap() {
        itemDevCap = new SwitchTableItem(this);
        itemDevCap.setName(getString(R.string.event_capture));
        itemDevCap.setIconVisibility(View.GONE);
        itemDevCap.setOnSwitchListener(ID_DEVCAP_SWITCH, mOnSwitchListener);
        itemDevCapNmb = new CustomTableItem(this, 0);
        itemDevCapNmb.setName(getString(R.string.capture_nmb));
        itemDevCapNmb.setIconVisibility(View.GONE);
        // The starting label uses the picture interval, but once photo capture is checked updateUI
        // overwrites it with the capture count, e.g. 1 becomes "1" plus the count unit.
        if (mSysOprBean != null) {
            itemDevCapNmb.setValue(getStrInterval(mSysOprBean.getRcdPicInterval()));
        }
        tbCap.clear();
        tbCap.addViewItem(new ViewItem(itemDevCap, ID_DEVCAP_SWITCH));
        tbCap.commit();
        tbCap.setClickable(itemDevCap, false);
        tbCapSub.clear();
        tbCapSub.addViewItem(new ViewItem(itemDevCapNmb, ID_DEVCAP_NMB));
        tbCapSub.commit();
        tbCapSub.setTableClickListener(this);

    }

    private void initTbPush() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_set_alarm;
    }

    @Override
    protected void initViewsAndEvents() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        checkDevVersion();
        initIntervalLst();
        initSensLst();
        initTab();
        initHandle();
        onP2PStatusChanged();
        modeChanged();
        getPushCfg();
        updateUI();
        btnSave.setOnClickListener(this);
    }

    /**
     * A dialog appears only when chkDevCondition returns 0. Any other code just logs and returns
     * without a dialog. Cancel closes the activity. OK starts an upgrade only when the high byte
     * of the version is 1 or 2.
     */
    private boolean checkDevVersion() {
        int chkRet = chkDevCondition();
        if (chkRet != 0) {
            LogUtils.log("version not connected to internet----");
            return true;
        }
        // remind the user to upgrade the firmware
        String title = getString(R.string.str_prompts);
        String msg = getString(R.string.ft_tips_upgrade_ver24);
        // vMain packs two bytes. For example 0x0118 gives verSub0 = 0x18 = 24 and version = 1.
        // With that value and code 0, OK calls cmdDevUpgrade(0).
        int main0 = mDevice.getvMain();
        int verSub0 = main0 & 0x0ff;
        int version = (main0 >> 8) & 0x0ff;
        LogUtils.log("version=" + main0 + ",sub=" + version + ",verSub=" + verSub0 + "," + mDevice.toString());
        final int sub = version;
        new TwoButtonDialog()
                .setTitle(title)
                .setDetail(msg)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sub == 1)
                    cmdDevUpgrade(0);
                else if (sub == 2)
                    cmdDevUpgrade(1);
            }
        })
                .show(getSupportFragmentManager(), "__LCLSVC_DLG__");
        return true;
    }

    /**
     * Codes are 5 when the low version byte is not 24, 1 when the device is offline, 2 when
     * crntSSID is a legal P2P id and the device has a private IP, and 0 otherwise. The version
     * test comes first, so an offline device with another version still gets 5.
     */
    private int chkDevCondition() {
        int ret = 0;
        int main0 = mDevice.getvMain();
        int verSub0 = main0 & 0x0ff;
        int version = (main0 >> 8) & 0x0ff;
        LogUtils.log("version=" + main0 + ",sub=" + version + ",verSub=" + verSub0 + ",devStatus=" + mDevice.getStatus() + ",crntSSID=" + IlnkConstant.crntSSID + ",devAddr=" + mDevice.getIpAddr() + ",pwrSupply=" + mDevice.getPowerSupply() + ",batLevel=" + mDevice.getBattery());
        if (verSub0 != 24) {
            return 5;
        }
        if (!mDevice.isOnline()) {
            LogUtils.log("dev status=" + mDevice.getStatus());
            ret = 1;
        } else if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID) && mDevice.getIpAddr() != null && IlnkUtils.isIpPrivate(mDevice.getIpAddr())) {
            LogUtils.log("crntSSID=" + IlnkConstant.crntSSID + ",devAddr=" + mDevice.getIpAddr());
            ret = 2;
        }
        LogUtils.log("version ret=" + ret + "-->verSub0=" + version + ",devStatus=" + mDevice.getStatus() + ",crntSSID=" + IlnkConstant.crntSSID + ",devAddr=" + mDevice.getIpAddr() + ",pwrSupply=" + mDevice.getPowerSupply() + ",batLevel=" + mDevice.getBattery());
        return ret;
    }

    /**
     * Type 0 points the upgrade bean at port 8080 and type 1 at port 8000 on
     * IlnkConstant.DEFAULT_UPGRADE_URL. The send is fire-and-forget. After a 1000 ms timeout the
     * loading dialog closes and the app returns to TabMainActivity without waiting for any ack.
     */
    private void cmdDevUpgrade(int type) {
        String strDefUrl = IlnkConstant.DEFAULT_UPGRADE_URL;

        FirmwareUpgradBean upgradeBean = new FirmwareUpgradBean();
        upgradeBean.setiType(1);
        String cUrl = "http://" + strDefUrl + ":8080/rtthread.rbl";
        switch (type) {
            case 0:
                cUrl = "http://" + strDefUrl + ":8080/rtthread.rbl";
                break;
            case 1:
                cUrl = "http://" + strDefUrl + ":8000/rtthread.rbl";
                break;
            default:
                return;
        }
        upgradeBean.setcUrl(cUrl);
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, CMD_ID_FIRMWARE_UPGRAD, upgradeBean);
        getContextDelegate().showLoadDialog(R.string.ft_tips_onsetting, new EdwinTimeoutCallback(1000L) {
            @Override
            public void onTimeOut() {
                getContextDelegate().hideLoadDialog();
                toTabMainAty();
            }
        }, null);
    }

    @Override
    protected void onP2PStatusChanged() {

    }

    private void toTabMainAty() {
        LogUtils.log("goto TabMainActivity");
        Intent intent = new Intent(this, TabMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing TabMainActivity and drops the activities
        // above it, this screen included, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onP2PStatusChangeEx(String strCBDID, int state) {

    }

    @Override
    protected void onP2PFileTrans(Object fileInfo, int mTUTKStatus) {

    }

    @Override
    protected void onP2PUserAuthencaed() {

    }

    private void initIntervalLst() {
        // Intervals in seconds, 0 meaning the default setting. Only diagSlctAlarmInterval reads
        // this list.
        intList.clear();
        intList.add(new EdwinItem(getString(R.string.default_setting), 0));
        intList.add(new EdwinItem(5 + getString(R.string.unit_sec), 5));
        intList.add(new EdwinItem(10 + getString(R.string.unit_sec), 10));
        intList.add(new EdwinItem(15 + getString(R.string.unit_sec), 15));
        intList.add(new EdwinItem(20 + getString(R.string.unit_sec), 20));
        intList.add(new EdwinItem(30 + getString(R.string.unit_sec), 30));
    }

    private void initSensLst() {
        sensList.clear();
        // Sensitivity options follow the codes in getStrMD. Capture counts run from 1 to 5. Record
        // times run 0, 5, ..., 30 seconds, and the 0 entry is relabelled as always-record.
        sensList.add(new EdwinItem(getString(R.string.str_switch_off), 0));
        sensList.add(new EdwinItem(getString(R.string.str_level_high_s), 1));
        sensList.add(new EdwinItem(getString(R.string.str_level_medium_s), 2));
        sensList.add(new EdwinItem(getString(R.string.str_level_low_s), 3));
        nmbList.clear();
        for (int i = 1; i <= 5; i++) {
            nmbList.add(new EdwinItem(String.valueOf(i), i));
        }
        timeList.clear();
        for (int i = 0; i <= 6; i++) {
            timeList.add(new EdwinItem(String.valueOf(i * 5), i * 5));
        }
        timeList.get(0).setName(getString(R.string.video_rec_alway));
    }

    @Override
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.alarmset_confirm:
                save();
                break;
        }
    }

    /**
     * The chosen time is written only to mSysOprBean and reaches the device when save finds it
     * differs from origSysOprBean.
     */
    private void diagSlctRecTime() {
        new ChooseDialog()
                .setTitle(getString(R.string.video_time) + "(" + getString(R.string.unit_sec) + ")")
                .setListDatas(timeList)
                .setChoosedItem(new EdwinItem(String.valueOf(mSysOprBean.getRcdAvTime()), mSysOprBean.getRcdAvTime()))
                .setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<EdwinItem>() {
                    @Override
                    public void onItemChoose(int position, EdwinItem itemModel) {
                        mSysOprBean.setRcdAvTime(itemModel.getVal());
                        updateUI();
                    }
                }).show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
    }

    private void diagSlctCapNmb() {
        new ChooseDialog()
                .setTitle(getString(R.string.capture_nmb) + "(" + getString(R.string.unit_count) + ")")
                .setListDatas(nmbList)
                .setChoosedItem(new EdwinItem(String.valueOf(mSysOprBean.getRcdPicSize()), mSysOprBean.getRcdPicSize()))
                .setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<EdwinItem>() {
                    @Override
                    public void onItemChoose(int position, EdwinItem itemModel) {
                        mSysOprBean.setRcdPicSize(itemModel.getVal());
                        // A chosen count of 0 also clears the capture enable flag. The list built
                        // in initSensLst starts at 1.
                        if (itemModel.getVal() == 0)
                            mSysOprBean.setRcdPicEnable(0);
                        updateUI();
                    }
                }).show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
    }

    /**
     * Gives "" with no bean and the always-record label for 0. Otherwise the time goes into the
     * tips_video_time format string, e.g. 15 gives that text with 15.
     */
    private String getVideoTimeStr() {
        if (mSysOprBean == null) {
            return "";
        }
        if (mSysOprBean.getRcdAvTime() == 0) {
            return getString(R.string.video_rec_alway);
        }
        return getString(R.string.tips_video_time, mSysOprBean.getRcdAvTime());
    }

    /**
     * Runs on the main thread, either directly or through mHandler. With no motion-detect data, or
     * with detection disabled, every settings table is hidden. Otherwise the switches mirror the
     * enable fields, where 2 means on, and each detail row shows only while its video or photo
     * check flag is set.
     */
    private void updateUI() {
        if (mAlarmMD == null) {
            lyAll.setVisibility(View.GONE);
            tbRec.setVisibility(View.GONE);
            tbRecSub.setVisibility(View.GONE);
            tbCap.setVisibility(View.GONE);
            tbCapSub.setVisibility(View.GONE);
            return;
        }
        // As in initTbAlarm, a disabled config is shown as sensitivity 0. The change is made to
        // mAlarmMD, so a later cmdMdSet sends that 0.
        int enable = mAlarmMD.getbEnable();
        if (enable == 0)
            mAlarmMD.setSensitivity(0);
        itemDevMotionDectect.setValue(getStrMD(mAlarmMD.getSensitivity()));
        if (enable == 0) {
            lyAll.setVisibility(View.GONE);
            tbRec.setVisibility(View.GONE);
            tbRecSub.setVisibility(View.GONE);
            tbCap.setVisibility(View.GONE);
            tbCapSub.setVisibility(View.GONE);
            return;
        }
        LogUtils.log("AAAAAAAAAAAAAAAAAAAAAAAAAA");

        itemDevMotionDectect.setValue(getStrMD(mAlarmMD.getSensitivity()));
        lyAll.setVisibility(View.VISIBLE);
        tbRec.setVisibility(View.VISIBLE);
        tbCap.setVisibility(View.VISIBLE);
        if (mSysOprBean == null) {
            return;
        }
        LogUtils.log(mSysOprBean.toString());

        // The switch state comes from the enable field, while sub-row visibility comes from the
        // separate check flag. mOnSwitchListener updates both together so they stay consistent.
        itemDevRec.setChecked(mSysOprBean.getRcdAvEnable() == 2);
        if (!mSysOprBean.isVideoChecked()) {
            tbRecSub.setVisibility(View.GONE);
        } else {
            tbRecSub.setVisibility(View.VISIBLE);
            itemDevRecTime.setValue(getVideoTimeStr());
        }

        itemDevCap.setChecked(mSysOprBean.getRcdPicEnable() == 2);
        if (!mSysOprBean.isPhotoChecked()) {
            tbCapSub.setVisibility(View.GONE);
        } else {
            tbCapSub.setVisibility(View.VISIBLE);
            int rcdPicSize = mSysOprBean.getRcdPicSize();
            itemDevCapNmb.setValue(rcdPicSize + getString(R.string.unit_count));
        }
    }

    @Override
    public void onTableClick(ViewItem view) {
        switch (view.getViewId()) {
            case ID_DEVREC_TIME:
                diagSlctRecTime();
                break;
            case ID_DEVCAP_NMB:
                diagSlctCapNmb();
                break;
            case ID_DEVMD_ENABLE:
                diagSlctMdSens();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDevPush(IlnkDevice device) {
    }

    @Override
    protected void onP2PNotify() {
        LogUtils.log("CMD_CUSTNOTIFY --------");
        if (mPppNotify != null) {
            int cata = mPppNotify.getnCata();
            int type = mPppNotify.getnType();
            LogUtils.log("CMD_CUSTNOTIFY --------");
            if (cata == 0 && type == 2) {
                //移动侦测
                LogUtils.log("CMD_CUSTNOTIFY--------");
                getContextDelegate().showToast(R.string.str_motiondetect);
            }
        }
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {

            @Override
            public void CB_CmdAck(String did, int seqno, int cmdId, int ret) {
                super.CB_CmdAck(did, seqno, cmdId, ret);
                XLog.i(TAG, "CB_CmdAck...CmdType: " + cmdId + " , cmdRet: " + ret);
            }

            @Override
            public void CB_DevPassThrough(String did, int seqno, int ret, PassThroughBean devPass) {
                super.CB_DevPassThrough(did, seqno, ret, devPass);

                if (IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    LogUtils.log("get passthrough----cmdRet=" + ret);
                    if (ret >= 0) {
                        byte[] bData = devPass.getData();
                        CmdPars.CustCmdHdr cmdHdr = CmdPars.ParseCustCmdHdr(bData);
                        if (cmdHdr == null) {
                            LogUtils.log("get passthrough----null==cmdHdr");
                            return;
                        }
                        LogUtils.log("get passthrough----cmdRet=" + ret + ",cmdType=" + cmdHdr.getCmdType());
                        int offset = 0;
                        byte[] payDatas = null;
                        switch (cmdHdr.getCmdType()) {
                            case CUSTCMD_DEFENCE_GET:
                            case CUSTCMD_DEFENCE_SAVE:
                                getAlarmMdCfg(bData);
                                break;
                            case CUSTCMD_PUSH_PARAM_GET:
                                if (bData.length < CUSTCMD_HDR_SIZE) {
                                    LogUtils.log("get passthrough----data shorter than header, len=" + bData.length);
                                    break;
                                }
                                // The payload starts right after the fixed header. For example, a
                                // 40-byte reply gives a 28-byte payload copied from index 12.
                                payDatas = new byte[bData.length - CUSTCMD_HDR_SIZE];
                                System.arraycopy(bData, CUSTCMD_HDR_SIZE, payDatas, offset, bData.length - CUSTCMD_HDR_SIZE);
                                List<PushBean> tempList = new ArrayList<PushBean>();
                                int size = CmdPars.GetPushParamList(payDatas, bData.length - CUSTCMD_HDR_SIZE, tempList);
                                LogUtils.log("get pushlist=" + size + ",size=" + tempList.size());
                                if (size > 0) {
                                    String jpushToken = DataLogic.getJpushDeviceToken();
                                    pushSimpleList.clear();
                                    // Entries are grouped by device token, compared
                                    // case-insensitively. A repeat token copies the name already
                                    // given. A token containing this phone's JPush token gets the
                                    // about-title label, and any other new token gets App plus
                                    // mAppSeq. For tokens A, B, A, with B this phone's, the names
                                    // are App0, the about label, App0.
                                    for (int i = 0; i < size; i++) {
                                        PushBean pushBean = tempList.get(i);
                                        String deviceToken = pushBean.getDeviceToken();
                                        PushSimpleBean pushSimple = new PushSimpleBean();
                                        boolean foundToken = false;
                                        for (PushSimpleBean pushSimp : pushSimpleList) {
                                            if (deviceToken.equalsIgnoreCase(pushSimp.getDevToken())) {
                                                pushSimple.setAppName(pushSimp.getAppName());
                                                pushSimple.setDevToken(pushSimp.getDevToken());
                                                pushSimple.setPushType(pushBean.getPushTYpe());
                                                pushSimple.setEnviroment(pushBean.getEvironment());
                                                pushSimple.setSelected(false);
                                                // The break right after adding to pushSimpleList is
                                                // what keeps the for-each loop from continuing over
                                                // a list it just changed, which would throw
                                                // ConcurrentModificationException.
                                                pushSimpleList.add(pushSimple);
                                                foundToken = true;
                                                break;
                                            }
                                        }
                                        if (!foundToken) {
                                            if (deviceToken.contains(jpushToken.trim())) {
                                                pushSimple.setAppName(getString(R.string.title_about));
                                            } else {
                                                pushSimple.setAppName("App" + mAppSeq);
                                                mAppSeq++;
                                            }
                                            pushSimple.setDevToken(deviceToken);
                                            pushSimple.setSelected(false);
                                            pushSimple.setEnviroment(pushBean.getEvironment());
                                            pushSimple.setPushType(pushBean.getPushTYpe());
                                            pushSimpleList.add(pushSimple);
                                        }
                                    }
                                    LogUtils.log("get pushSimpleList=" + pushSimpleList.size());
                                    mHandler.sendEmptyMessage(MSG_REFRESH_PUSHREG);
                                } else {
                                    mHandler.sendEmptyMessage(MSG_REFRESH_PUSHREG);
                                }
                                break;
                            case CUSTCMD_PUSH_PARAM_SET:
                            // After a push entry is set or deleted, the whole list is fetched
                            // again so pushSimpleList matches the device.
                            case CUSTCMD_PUSH_PARAM_DEL:
                                getPushCfg();
                                break;
                        }
                    }
                }
            }
        };
    }

    private void devPushSubcribe() {
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);
    }

    /**
     * The alias is the device id without hyphens, e.g. "AB-12-CD" becomes "AB12CD", and
     * CmdSend.Excute receives that alias in place of getDevId. Returns 0 once the command is
     * handed off and -1 for a null device.
     */
    private int devPushParamSet(IlnkDevice device) {
        int ret = -1;
        if (device != null) {
            String ali = device.getDevId().replace("-", "");
            PushBean pushSet = PushBean.createDefaultPush();
            pushSet.setAlias(ali);
            pushSet.setDeviceToken(DataLogic.getJpushDeviceToken());
            LogUtils.log("setpushparam to dev----------did: " + ali + " , status: " + device.getStatus());
            CmdSend.Excute(ali, device.getSit(), CUSTCMD_PUSH_PARAM_SET, pushSet);
            ret = 0;
        }
        return ret;
    }

    /**
     * Builds the same default push bean as devPushParamSet, with the same alias and token, but
     * sends it under the delete command code.
     */
    private int devPushParamDel(IlnkDevice device) {
        int ret = -1;
        if (device != null) {
            String ali = device.getDevId().replace("-", "");
            PushBean pushSet = PushBean.createDefaultPush();
            pushSet.setAlias(ali);
            pushSet.setDeviceToken(DataLogic.getJpushDeviceToken());
            LogUtils.log("setpushparam to dev----------did: " + ali + " , status: " + device.getStatus());
            CmdSend.Excute(ali, device.getSit(), CUSTCMD_PUSH_PARAM_DEL, pushSet);
            ret = 0;
        }
        return ret;
    }

    private void modeChanged() {
        XLog.i(TAG, "--------------------------------modeChanged");
    }

    @Override
    protected void onResume() {
        super.onResume();
        cmdMdGet();
    }

    /**
     * If packing the motion-detect command gives null, the method returns before the SysOprBean is
     * sent as well. When both are sent, picture enable is forced to 2 and picture size to 1 first.
     * Those changes stay in mSysOprBean, so a later save can see it as different from the
     * original.
     */
    private void cmdMdSet() {
        if (mAlarmMD != null) {
            byte[] custCmdData = CmdPack.PackCustCmd(CUSTCMD_MD_SET, mAlarmMD);
            if (custCmdData == null) {
                LogUtils.log("error-->custCmdData packed is null!");
                return;
            }
            LogUtils.log("mdData=" + custCmdData.length);
            IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
        }
        if (mSysOprBean != null) {
            mSysOprBean.setRcdPicEnable(2);
            mSysOprBean.setRcdPicSize(1);
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, CMD_ID_SYSOPR_SET, mSysOprBean);
        }
    }

    /**
     * The request has no body. The reply is read in CB_DevPassThrough.
     */
    private void cmdMdGet() {
        byte[] custCmdData = CmdPack.PackCustCmd(CUSTCMD_MD_GET, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }

    /**
     * Sends only when the edited bean differs from the original and the device is online. The
     * result is set to OK with the launching intent, and the activity finishes 2 seconds after the
     * loading dialog opens. When offline it stays open with a snackbar. With no changes or missing
     * data it just closes.
     */
    private void save() {
        if (mSysOprBean != null && origSysOprBean != null && mDevice != null) {
            LogUtils.log(origSysOprBean.toString() + "\n" + mSysOprBean.toString());
            if (!origSysOprBean.equals(mSysOprBean)) {
                if (isOnline) {
                    IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, CMD_ID_SYSOPR_SET, mSysOprBean);
                    setResult(RESULT_OK, fromIntent);
                    int main0 = mDevice.getvMain();
                    int version = (main0 >> 8) & 0x0ff;
                    // The extra snackbar depends only on the high version byte being 14, 15 or 5
                    // and on crntSSID not matching this device's id.
                    if ((version == 14 || version == 15 || version == 5) && !IlnkUtils.isSameId(IlnkConstant.crntSSID, mDevice.getDevId()))
                        SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.functionValidAfterExit)).show();
                    getContextDelegate().showLoadDialog(R.string.tips_saving, new EdwinTimeoutCallback(2 * 1000L) {
                        @Override
                        public void onTimeOut() {
                            getContextDelegate().hideLoadDialog();
                            getActivity().finish();
                        }
                    }, null);
                } else {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                }
            } else
                finish();
        } else
            finish();
    }

    /**
     * Clearing the lists and resetting mAppSeq before the request means the reply in
     * CB_DevPassThrough starts numbering apps again from App0.
     */
    private void getPushCfg() {
        pushList.clear();
        pushSimpleList.clear();
        mAppSeq = 0;
        PushBean pushSet = PushBean.createDefaultPush();
        pushSet.setAlias(mDevice.getDevId().replace("-", ""));
        pushSet.setDeviceToken(DataLogic.getJpushDeviceToken());
        byte[] custCmdData = CmdPack.PackCustCmd(CUSTCMD_PUSH_PARAM_GET, pushSet);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }

    /**
     * A reply shorter than the header still posts a refresh, so updateUI runs, and with no prior
     * data it keeps the settings hidden. On a parse failure mAlarmMD keeps its previous value.
     */
    private void getAlarmMdCfg(final byte[] bContent) {
        if (bContent == null || bContent.length < CUSTCMD_HDR_SIZE) {
            LogUtils.log("GetAlarmMd data shorter than header");
            mHandler.sendEmptyMessage(MSG_REFRESH_ALAR_MD);
            return;
        }
        int offset = 0;
        byte[] payDatas = new byte[bContent.length - CUSTCMD_HDR_SIZE];
        System.arraycopy(bContent, CUSTCMD_HDR_SIZE, payDatas, offset, bContent.length - CUSTCMD_HDR_SIZE);
        if (oAlarmMD == null)
            oAlarmMD = new AlarmMotionDetect();
        int ret = CmdPars.GetAlarmMd(payDatas, bContent.length - CUSTCMD_HDR_SIZE, oAlarmMD);
        LogUtils.log("GetAlarmMd=" + ret + ",bContent.length=" + bContent.length);
        if (ret >= 0 && oAlarmMD != null) {
            // mAlarmMD is a clone, so screen edits never change oAlarmMD, which the next reply
            // overwrites.
            mAlarmMD = (AlarmMotionDetect) oAlarmMD.clone();
            LogUtils.log("get mAlarmMD=" + mAlarmMD.toString());
            mHandler.sendEmptyMessage(MSG_REFRESH_ALAR_MD);
        } else {
            mHandler.sendEmptyMessage(MSG_REFRESH_ALAR_MD);
        }
    }

    private void initHandle() {
        // Bound to the main looper, so code that only posts a message still has updateUI run on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_REFRESH_ALAR_MD:
                        updateUI();
                        break;
                }
            }
        };
    }

    /**
     * Toggling a switch sets the check flag and the enable field together (2 on, 0 off) and then
     * redraws so the detail row shows or hides. Nothing is sent until save.
     */
    private SwitchTableItem.OnSwitchListener mOnSwitchListener = new SwitchTableItem.OnSwitchListener() {
        @Override
        public void onSwitchChanged(int tableId, boolean isChecked) {
            switch (tableId) {
                case ID_DEVCAP_SWITCH:
                    mSysOprBean.setPhotoCheck(isChecked);
                    if (isChecked)
                        mSysOprBean.setRcdPicEnable(2);
                    else
                        mSysOprBean.setRcdPicEnable(0);
                    updateUI();
                    break;
                case ID_DEVREC_SWITCH:
                    mSysOprBean.setVideoCheck(isChecked);
                    if (isChecked)
                        mSysOprBean.setRcdAvEnable(2);
                    else
                        mSysOprBean.setRcdAvEnable(0);
                    updateUI();
                    break;
            }
        }

        @Override
        public void onSwitchClick(int tableId) {

        }
    };

    /**
     * Labels for interval values. 5 shows as the default label followed by "(5)", 10, 15, 20 and
     * 30 show as the number plus the seconds unit, and any other value, 0 included, gives an empty
     * string.
     */
    private String getStrInterval(int interval) {
        String str = "";
        switch (interval) {
            case 5:
                str = getString(R.string.default_setting);
                str = str + "(5)";
                break;
            case 10:
                str = 10 + getString(R.string.unit_sec);
                break;
            case 15:
                str = 15 + getString(R.string.unit_sec);
                break;
            case 20:
                str = 20 + getString(R.string.unit_sec);
                break;
            case 30:
                str = 30 + getString(R.string.unit_sec);
                break;
        }
        return str;
    }

    /**
     * The chosen push interval is written into mSysOprBean and sent only through save.
     */
    private void diagSlctAlarmInterval() {
        new ChooseDialog()
                .setTitle(getString(R.string.msg_interval) + "(" + getString(R.string.unit_sec) + ")")
                .setListDatas(intList)
                .setChoosedItem(new EdwinItem(String.valueOf(mSysOprBean.getPushInterval()), mSysOprBean.getPushInterval()))
                .setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<EdwinItem>() {
                    @Override
                    public void onItemChoose(int position, EdwinItem itemModel) {
                        mSysOprBean.setPushInterval(itemModel.getVal());
                        updateUI();
                    }
                }).show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
    }

    /**
     * The preselection falls back to sensitivity 0 when no config has arrived yet.
     */
    private void diagSlctMdSens() {
        String title = getString(R.string.str_motiondetect);
        int sensitivity = 0;
        String str = getStrMD(sensitivity);
        if (mAlarmMD != null) {
            sensitivity = mAlarmMD.getSensitivity();
            str = getStrMD(sensitivity);
        }
        new ChooseDialog()
                .setTitle(title)
                .setListDatas(sensList)
                .setChoosedItem(new EdwinItem(str, sensitivity))
                .setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<EdwinItem>() {
                    @Override
                    public void onItemChoose(int position, EdwinItem itemModel) {
                        if (mAlarmMD == null)
                            mAlarmMD = new AlarmMotionDetect();
                        if (itemModel.getVal() == 0)
                            mAlarmMD.setbEnable(0);
                        else
                            mAlarmMD.setbEnable(1);
                        mAlarmMD.setSensitivity(itemModel.getVal());
                        updateUI();
                        cmdMdSet();
                    }
                }).show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
    }
}
