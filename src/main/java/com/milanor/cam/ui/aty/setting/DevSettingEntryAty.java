/*
 * Drives a camera's settings screen, which has five parts: a header with name, ID, firmware,
 * connection count, battery and Wi-Fi icons; a QR code; a table of system rows; a bottom status
 * line; and a feed-ad list. Queries go out through IlnkApiMgr.AsynCmdSend. The callback object
 * from getP2PCallBack stores the answers in fields and posts codes to mHandler, which updates the
 * views on the main thread. The policy view needs both the Wi-Fi bean and the policy bean, so
 * whichever arrives second draws it. A 3-second timer clears status texts, and onP2PStatusChanged
 * re-reads the device and enables or disables rows by its online state.
 */
package com.milanor.cam.ui.aty.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.DevAliasBean;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.bean.WifiSettingBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.interf.EdwinTimeoutCallback;
import com.nicky.framework.log.XLog;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.utils.ClickUtil;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.custcmd.CmdPars;
import com.milanor.cam.ui.aty.DevUpgradAty;
import com.milanor.cam.ui.aty.FileTransProgAty;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.dlg.SingleInputDialog;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.AppUtils;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.ImageUtil;
import com.milanor.cam.utils.MessageUtils;
import com.milanor.cam.utils.PxUtils;
import com.milanor.cam.utils.SnackbarUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DevSettingEntryAty extends BaseP2PAty implements UITableView.TableClickListener {

    /**
     * Message codes for mHandler. The same switch also matches the raw codes 4099, 4355 and 4360,
     * so any new code added here must not collide with those values.
     */
    private static final int MSG_UPDATE_WIFI = 0x2711;
    private static final int MSG_UPDATE_OPR = 0x2712;
    private static final int MSG_P2P_CUSTNOTIFY = 0x2713;
    private static final int MSG_CONN_TIMEOUT = 0x02714;
    private static final int MSG_REFRESH_ALAR_MD = 110002;
    private static final int MSG_P2P_PARAM = 111002;
    private static final int MSG_DEV_INDICATOR = 123412;
    private static final int MSG_STATUSBAR_CLEAR = 101019;

    /**
     * toolbar
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Snackbat
     */
    @BindView(R.id.snackbar_container)
    CoordinatorLayout snackBarContainer;

    /**
     * header
     */
    @BindView(R.id.ly_all)
    View lyAll;
    @BindView(R.id.iv_batlevel)
    ImageView ivBatLevel;
    @BindView(R.id.iv_wifisignal)
    ImageView ivWifiSignal;


    // device more info
    @BindView(R.id.tv_devname)
    TextView tvDevName;
    @BindView(R.id.tv_devnamelbl)
    TextView tvDevNameLbl;
    @BindView(R.id.tv_devver)
    TextView tvDevVersion;
    @BindView(R.id.tv_p2pid)
    TextView tvDevID;
    @BindView(R.id.tv_devtype)
    TextView tvDevType;
    @BindView(R.id.tv_sessionnmb)
    TextView tvSessionNmb;


    @BindView(R.id.iv_typeimg)
    ImageView ivQrCode;

    @BindView(R.id.ly_set_bg)
    RelativeLayout lySetBg;

    @BindView(R.id.set_btn_share)
    Button btnShare;

    @BindView(R.id.tb_01)
    UITableView tbSys;
    /**
     * Rows of the system table, created in InitTabSysSetting. onP2PStatusChanged calls
     * setBgEnabled on six of them, so that method must not run before the table has been built.
     */
    private CustomTableItem itemRecovery;
    private CustomTableItem itemDevAccess;
    private CustomTableItem itemSD;
    private CustomTableItem itemWifi;
    private CustomTableItem itemPtz;
    private CustomTableItem itemMdSet;
    private CustomTableItem itemReboot;
    private CustomTableItem itemUpgradDev;

    /**
     * Row ids handed to ViewItem and read back with getViewId in onTableClick. ID_DELETE has no
     * row and comes from the toolbar menu instead. devSysCtrl maps ID_RECOVERY, ID_DELETE and
     * ID_REBOOT to operation codes.
     */
    private static final int ID_UPGRADE = 8008;
    private static final int ID_INFO = 8009;
    private static final int ID_REBOOT = 8010;
    private static final int ID_DELETE = 4447;
    private static final int ID_RECOVERY = 1112;
    private static final int ID_SD = 8005;
    private static final int ID_WIFI = 8006;
    private static final int ID_MDSET = 8017;

    /**
     * Cut from mDevice.getvMain() in initViewsAndEvents. verSub decides whether the recovery and
     * upgrade rows are added. verChip is only logged when the Wi-Fi row is tapped.
     */
    int verSub = 0;
    int verChip = 0;

    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;
    //
    private List<EdwinItem> langList = new ArrayList<>();
    /**
     * Label/value pairs with off as 0 and the high, medium and low levels as 1 to 3.
     */
    private List<EdwinItem> sensList = new ArrayList<>();

    /**
     * Latest custom notification parsed in CB_DevPassThrough. It is replaced only after a
     * successful parse and is read on the main thread by p2pNotifyPrc.
     */
    NotifyBean mP2pNotify = new NotifyBean();

    /**
     * Whether the last SD notification reported a card (value 4). p2pNotifySdStatus compares
     * against it to tell a removed card from one that was never there.
     */
    private boolean isSdExist = false;
    /**
     * The manager's entry for this device, looked up once in initViewsAndEvents. The table-click
     * handlers test its online flag, while mDevice is the object re-read on every status change.
     */
    private IlnkDevice dev = null;
    /**
     * Last Wi-Fi setting and system policy received from the device. Both must be non-null before
     * updateSysOpr draws anything.
     */
    private WifiSettingBean mWifiSettingBean;
    private SysOprBean mSysOprBean;
    /**
     * Created in initHandle on the main looper. Device callbacks and the status timer post codes
     * here so that view work runs on the main thread.
     */
    private Handler mHandler;

    // advertise
    @BindView(R.id.adlayout)
    RecyclerView rvAd;
    private UNADFeedAd mADManager;
    private CustomAdapter mAdapter;
    /**
     * True while an ad request is outstanding. It starts true because initNativeExpressAD loads an
     * ad at once. The receive and error callbacks set it false, which lets the scroll listener ask
     * for more.
     */
    private boolean mIsLoading = true;
    private List<NormalItem> mNormalDataList = new ArrayList<>();
    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();
    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<>();
    private LinearLayoutManager mLinearLayoutManager;

    private static final int REQUEST_CODE_TIMEZONE = 0x17;
    private static final int REQUEST_CODE_WIFI = 0x18;
    private static final int REQUEST_CODE_SW = 0x18;
    private static final int REQUEST_CODE_PUSH = 0x1E;

    private static final int REFRESH_QRCODE = 0x0b;
    private static final int SHOW_QRCODE_BITMAP = 0xc;
    /**
     * Written by the worker thread in startCreateBitmap and read by the SHOW_QRCODE_BITMAP case
     * once the worker posts that code.
     */
    private Bitmap qrBitmap;
    /**
     * Stored by CB_P2pParam when the answer belongs to this device and the screen is not
     * finishing.
     */
    private P2pParamBean p2pCfg;

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }


    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.title_setting);
    }


    private void initSensLst() {
        sensList.clear();
        sensList.add(new EdwinItem(getString(R.string.str_switch_off), 0));
        sensList.add(new EdwinItem(getString(R.string.str_level_high_s), 1));
        sensList.add(new EdwinItem(getString(R.string.str_level_medium_s), 2));
        sensList.add(new EdwinItem(getString(R.string.str_level_low_s), 3));
    }

    /**
     * Asks for the Wi-Fi setting with command 3/1, but only while online and while the Wi-Fi row
     * shows no value. The answer arrives in CB_WifiSettingGet, which stores mWifiSettingBean.
     */
    private void getWifi() {
        if (isOnline) {
            if (itemWifi.getValue().isEmpty()) {
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 3, 1, null);
            }
        }
    }

    void initHandle() {
        // Bound to Looper.getMainLooper(), so messages posted from any thread are handled on the
        // main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted by refreshQrcode with the payload string in obj. The bitmap itself is
                    // built on a worker thread started from here.
                    case REFRESH_QRCODE:
                        startCreateBitmap((String) msg.obj);
                        break;
                    // Posted by StatusBarTimerTask 3 seconds after a status text was shown. Mode 2
                    // clears the text and cancels the timer.
                    case MSG_STATUSBAR_CLEAR:
                        updateBottomStatus(2, null);
                        break;
                    case SHOW_QRCODE_BITMAP:
                        // the code may be drawn after the screen is gone and its views unbound
                        if (!isDestroyed()) {
                            ivQrCode.setImageBitmap(qrBitmap);
                        }
                        break;
                    // The Wi-Fi setting has arrived. updateSysOpr still returns early until
                    // mSysOprBean is also present.
                    case MSG_UPDATE_WIFI:
                        if (mWifiSettingBean != null) {
                            updateSysOpr();
                        }
                        break;
                    // A non-zero arg2 is handled as a failed recovery: the loading dialog opened
                    // by executeRebootReset is hidden and a failure snackbar is shown. A zero arg2
                    // does nothing here.
                    case 4099:
                    case 4355:
                        if (msg.arg2 != 0) {
                            getContextDelegate().hideLoadDialog();
                            SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.tips_data_recovery_failed)).show();
                        }
                        break;
                    case MSG_CONN_TIMEOUT:
                        getContextDelegate().hideLoadDialog();

                        break;
                    // Posted by CB_DevStatus after it has stored mDevStatus, so updateDevStatus
                    // reads the new values.
                    case 4360:
                        getContextDelegate().hideLoadDialog();
                        updateDevStatus();
                        break;
                    // Every time the config arrives, the device language is overwritten from the
                    // phone locale (0, Chinese, when the language code contains "zh", otherwise 1,
                    // English, as langList numbers them), and the whole bean is sent back with
                    // command 0/0.
                    case MSG_UPDATE_OPR: {
                        // Only CB_SysOprPolicy posts this code, and only after storing a non-null
                        // bean. That is why mSysOprBean can be written below even when
                        // updateSysOpr returned early for lack of the Wi-Fi bean.
                        updateSysOpr();
                        String language = getActivity().getResources().getConfiguration().locale.getLanguage();
                        LogUtils.log("language=" + language);
                        if (language.contains("zh")) {
                            mSysOprBean.setLanguage(0);
                            LogUtils.log("oprBean=" + mSysOprBean.getLanguage());
                        } else {
                            mSysOprBean.setLanguage(1);
                        }
                        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 0, mSysOprBean);

                        break;
                    }
                    // CB_DevPassThrough replaces mP2pNotify before posting this code.
                    case MSG_P2P_CUSTNOTIFY:
                        p2pNotifyPrc();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Requests the p2p parameters with command 0/3. The answer comes back to CB_P2pParam, which
     * stores p2pCfg.
     */
    private void p2pCfgGet() {
        LogUtils.log("to get p2pCfg");
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 3, null);

    }

    /**
     * Dispatches on the notification type: 0 carries an SD card state and 3 a recording value. Any
     * other type is ignored.
     */
    private void p2pNotifyPrc() {

        int nType = mP2pNotify.getnType();

        switch (nType) {
            case 0:
                p2pNotifySdStatus();
                break;
            case 3:
                p2pNotifySdRecording();
                break;

            default:
                break;
        }
    }

    private void p2pNotifySdRecording() {


        // The payload is read as an IntegerBean. With value 2, for example, the line shows the
        // recording label followed by ":2".
        IntegerBean sdStatus = (IntegerBean) mP2pNotify.getnObj();

        updateBottomStatus(0, getString(R.string.sd_status_recording_ondev) + ":" + sdStatus.getValue());

    }

    /**
     * Maps an SD state to a status text. 0 is no card, using the plug-out text when a card was
     * present before. 1 is unformatted; 2, 3, 5 and 6 are bad format; 7 is recording. 4 marks the
     * card as present and shows no text. Unknown values show nothing.
     */
    private void p2pNotifySdStatus() {
        int ids = 0;
        IntegerBean sdStatus = (IntegerBean) mP2pNotify.getnObj();
        // A notification without an IntegerBean payload is dropped with no text shown.
        if (sdStatus == null) {
            return;
        }
        LogUtils.log("sdStatus=" + sdStatus.getValue());
        // The previous presence flag, read before the switch changes isSdExist. States 1, 2, 3, 5,
        // 6 and 7 leave the flag as it was.
        boolean last = isSdExist;
        switch (sdStatus.getValue()) {
            case 0:
                isSdExist = false;
                if (last) {
                    ids = R.string.other_tfplugout;
                } else {
                    ids = R.string.sd_status_unexist;
                }

                break;
            case 1:
                ids = R.string.sd_status_unformat;
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                ids = R.string.sd_status_bad_format;
                break;
            case 4:
                isSdExist = true;
                if (!last) {
                    // Status is requested only on the change from absent to present, so a run of
                    // repeated 4 values sends a single query.
                    getDevStatus(false);
                }
                return;
            case 7:
                ids = R.string.sd_status_recording;
                break;
            default:
                return;
        }

        updateBottomStatus(0, getString(ids));

    }

    private void initLangList() {
        langList.clear();
        langList.add(new EdwinItem(getString(R.string.str_chinese), 0));
        langList.add(new EdwinItem(getString(R.string.str_english), 1));
    }

    private void showOthOprItem() {
        int ids;
        StringBuilder desc = new StringBuilder();
        if (mDevice.getSdTotal() > 0) {
            int eventRcd = mSysOprBean.getRcdAvEnable();
            switch (eventRcd) {
                case 0:
                    ids = R.string.str_switch_off;
                    desc.append(getString(R.string.event_recording)).append(" ").append(getString(ids));
                    break;
                case 1:
                    ids = R.string.str_switch_on;
                    desc.append(getString(R.string.event_recording)).append(" ").append(getString(ids));
                    break;

            }
            int capPic = mSysOprBean.getRcdPicEnable();

            switch (capPic) {
                case 0:
                    ids = R.string.str_switch_off;
                    getString(R.string.event_capture);
                    getString(ids);

                    break;
                case 1:
                    ids = R.string.str_switch_on;
                    getString(R.string.event_capture);
                    getString(ids);

                    break;

            }

        } else {
            getString(R.string.sd_status_unexist);
        }

        int int2 = mSysOprBean.getPushEnable();
        switch (int2) {

            case 0:
                ids = R.string.str_switch_off;
                getString(ids);
                break;
            case 1:
                ids = R.string.str_switch_on;
                getString(ids);
                break;
        }

        int lang = mSysOprBean.getLanguage();

        switch (lang) {
            case 0:
                ids = R.string.lang_cn;
                getString(ids);
                break;
            case 1:
                ids = R.string.lang_en;
                getString(ids);
                break;
        }


    }


    private void showApSwOpr() {
        String strAll = getString(R.string.timed_sleep);
        StringBuilder strOne = new StringBuilder();
        StringBuilder strTwo = new StringBuilder();


        int sw = mSysOprBean.getApSleepEnable();
        if (sw == 0) {
            strOne.append(strAll).append(":").append(getString(R.string.str_switch_off));
            return;
        }

        sw = mSysOprBean.getTimedSleepEnable();

        if (sw > 0) {
            strOne.append(strAll).append(":").append(getString(R.string.str_switch_on));
        } else {
            strOne.append(strAll).append(":").append(getString(R.string.str_switch_off));
        }

        strTwo.append(strOne).append("\n").append(getString(R.string.timed_wakeup));

        sw = mSysOprBean.getTimedWakeUpEnable();
        if (sw > 0) {
            strTwo.append(getString(R.string.str_switch_on));
        } else {
            strTwo.append(getString(R.string.str_switch_off));
        }


    }

    private void showStaSwOpr() {
        int sw;
        String strAll = getString(R.string.timed_sleep);
        StringBuilder strOne = new StringBuilder();
        StringBuilder strTwo = new StringBuilder();

        sw = mSysOprBean.getTimedSleepEnable();

        if (sw > 0) {
            strOne.append(strAll).append(":").append(getString(R.string.str_switch_on));
        } else {
            strOne.append(strAll).append(":").append(getString(R.string.str_switch_off));
        }

        // Bit 0 of the MCU function mask hides the battery icon: 0x03 hides it, 0x02 leaves it.
        // updateDevStatus makes the icon visible again on the next status answer, so whichever of
        // the two runs later decides the icon.
        int mcu = mSysOprBean.getMcuFun();
        if ((int) (mcu & 0x01) == 0x01) {
            ivBatLevel.setVisibility(View.GONE);
            strTwo.append(strOne).append("\n").append(getString(R.string.timed_wakeup));
            sw = mSysOprBean.getTimedWakeUpEnable();
            if (sw > 0) {
                strTwo.append(getString(R.string.str_switch_on));
            } else {
                strTwo.append(getString(R.string.str_switch_off));
            }

        }

    }

    /**
     * Waits until both beans are present. Wi-Fi mode 2 goes to showApSwOpr and any other mode to
     * showStaSwOpr; showOthOprItem follows in both cases.
     */
    private void updateSysOpr() {
        if (mWifiSettingBean == null) {
            return;
        }
        if (mSysOprBean == null) {
            return;
        }
        LogUtils.log(mWifiSettingBean.toString() + "\n" + mSysOprBean.toString());
        if (mWifiSettingBean.getMode() == 2) {
            showApSwOpr();
            showOthOprItem();
        } else {
            showStaSwOpr();
            showOthOprItem();
        }
    }

    /**
     * Last status answer, stored by CB_DevStatus before it posts 4360.
     */
    private DevStatusBean mDevStatus;

    /**
     * Fills the header from mDevStatus. The value from getSysUptime picks the signal icon through
     * wlanSigGet, power supply and battery level pick the battery icon, and getP2pStatus is shown
     * as the connection count. Nothing changes while no status has arrived.
     */
    private void updateDevStatus() {
        if (mDevStatus != null) {
            mDevStatus.getMode();
            int dbm = mDevStatus.getSysUptime();

            ivWifiSignal.setImageResource(wlanSigGet(dbm));

            ivBatLevel.setVisibility(View.VISIBLE);
            ivBatLevel.setImageResource(batImgGet(mDevStatus.getPowerSupply(), mDevStatus.getBatLevel()));
            tvSessionNmb.setText(getString(R.string.str_conn) + ": " + (int) mDevStatus.getP2pStatus());
            int version = mDevStatus.getSwVer();
            int iMain = AppUtils.getDevTypeByDev(mDevice);
            // IlnkUtils.getDevVersion turns the raw integer version into the text placed in the
            // firmware label.
            tvDevVersion.setText(getString(R.string.firmware_version, IlnkUtils.getDevVersion(version)));
            tvDevType.setText(getString(R.string.dev_prd_a9q11));
            LogUtils.log("hide tvDevVersion iMain=" + iMain);

            // The type label starts as the default set just above. Only types 20 and 5 change it;
            // type 2 and unknown types keep the default.
            switch (iMain) {

                case 2:
                    tvDevType.setText(getString(R.string.dev_prd_a9q11));

                    break;
                case 20:
                    tvDevType.setText(getString(R.string.dev_prd_lps));

                    break;
                case 5:
                    tvDevType.setText(getString(R.string.dev_add_ptz));
                    break;
                default:
                    break;

            }

        }

    }

    /**
     * Builds the table rows and adds them in display order: Wi-Fi, access, motion, SD and reboot,
     * then recovery and upgrade only for some verSub values. commit() is called before this
     * activity is registered as the click listener.
     */
    private void InitTabSysSetting() {
        AppUtils.getDevTypeByDev(mDevice);

        // Created even when it is not added to the table, because onP2PStatusChanged calls
        // setBgEnabled on itemRecovery and itemUpgradDev without checking.
        itemRecovery = new CustomTableItem(this, 0);
        itemRecovery.setName(getString(R.string.reset_factory_all));
        itemRecovery.setIconImageResource(R.mipmap.set_icon_system);


        itemWifi = new CustomTableItem(this, 0);
        itemWifi.setName(getString(R.string.title_wifi_set));
        itemWifi.setIconImageResource(R.mipmap.set_icon_wifi);


        itemDevAccess = new CustomTableItem(this, 0);
        itemDevAccess.setName(getString(R.string.title_access_ctrl));
        itemDevAccess.setIconImageResource(R.mipmap.set_icon_user);
        itemDevAccess.setValueColor(ContextCompat.getColor(getActivity(), R.color.text_red));

        LogUtils.log("mDevice.getvMain()=" + mDevice.getvMain());



        itemMdSet = new CustomTableItem(this, 0);
        itemMdSet.setName(getString(R.string.str_motiondetect));
        itemMdSet.setIconImageResource(R.mipmap.set_icon_move);


        itemReboot = new CustomTableItem(this, 0);
        itemReboot.setName(getString(R.string.str_reboot));
        itemReboot.setIconImageResource(R.mipmap.set_icon_close);

        itemUpgradDev = new CustomTableItem(this, 0);
        itemUpgradDev.setName(getString(R.string.title_upgrade));
        itemUpgradDev.setIconImageResource(R.mipmap.set_icon_up);

        // clear() before the adds lets the table be rebuilt without duplicate rows.
        tbSys.clear();
        tbSys.addViewItem(new ViewItem(itemWifi, ID_WIFI));
        tbSys.addViewItem(new ViewItem(itemDevAccess, ID_INFO));

        tbSys.addViewItem(new ViewItem(itemMdSet, ID_MDSET));

        itemSD = new CustomTableItem(this, 0);
        itemSD.setName(getString(R.string.title_sd_mgr));
        itemSD.setIconImageResource(R.mipmap.set_icon_sd);

        tbSys.addViewItem(new ViewItem(itemSD, ID_SD));
        tbSys.addViewItem(new ViewItem(itemReboot, ID_REBOOT));


        // verSub 0x0E, 0x0F or 5 leaves the table with five rows; any other value gives seven. For
        // example, vMain 0x00000E00 gives verSub 0x0E and no recovery or upgrade row.
        if ((verSub != 0xe) && (verSub != 0xf) && (verSub != 5)) {
            tbSys.addViewItem(new ViewItem(itemRecovery, ID_RECOVERY));
            tbSys.addViewItem(new ViewItem(itemUpgradDev, ID_UPGRADE));
        }



        tbSys.commit();
        tbSys.setTableClickListener(this);
    }

    @BindView(R.id.ll_status_bottom)
    LinearLayout llBottom;
    /**
     * Turns a row or menu id into an operation code and a confirmation text: 0 restore, 4 delete,
     * 2 reboot, and -1 for other ids. When OK is tapped, code 4 goes to executeDelete and every
     * other code to executeRebootReset.
     */
    private void devSysCtrl(int operatorID) {
        int opr;
        String strShow = "";
        switch (operatorID) {
            case ID_RECOVERY:
                opr = 0;
                // When mDevice reports offline, no confirmation text is built. The disconnect text
                // appears in the status line and the code becomes -1.
                if (mDevice.isOnline()) {
                    strShow = getString(R.string.tips_restore_factory);
                } else {
                    updateBottomStatus(0, getString(R.string.pppp_status_disconnect));
                    opr = -1;
                }
                break;
            case ID_DELETE:
                opr = 4;
                strShow = getString(R.string.tips_delete);
                // The access-point warning is added when the phone's current SSID is itself a
                // legal P2P id and the device's address is a private IP.
                if (IlnkConstant.crntSSID != null && !IlnkConstant.crntSSID.isEmpty()) {
                    if (IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                        if (IlnkUtils.isIpPrivate(mDevice.getIpAddr())) {
                            //若当前手机已连接上设备AP，提示该信息
                            strShow += "\n" + getString(R.string.ft_tips_ap_connected_del);
                        }
                    }
                }

                break;
            case ID_REBOOT:
                opr = 2;
                strShow = getString(R.string.tips_reboot);
                break;
            default:
                opr = -1;
        }
        // Copied into a final local so the anonymous listener can read it.
        final int tn = opr;
        new TwoButtonDialog().setMessage(strShow)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tn == 4) {
                            executeDelete();
                        } else if (tn == 3) {
                            executeRebootReset(tn);
                        } else {
                            executeRebootReset(tn);
                        }

                    }
                })
                .show(getSupportFragmentManager(), "__RESET_DLG__");
    }


    /**
     * Returns the path of the newest .jpg in this device's photo folder, judged by lastModified.
     * Returns "" when the folder is missing or holds no .jpg.
     */
    private String getLastSnap() {

        String lastFilePath[] = {""};

        LogUtils.log("lastFilePath[0]=");

        // For example, device id "ABC-123456-XYZ" gives "/<libWkFolder>/ABC123456XYZ/photo" under
        // IlnkUtils.getIlnkFile; dashes are removed from the id.
        String curPath = "/" + MyApp.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/photo";

        long lastTime[] = {0};

        File file = new File(IlnkUtils.getIlnkFile(getApplicationContext()), curPath);

        if (!file.exists()) {
            Log.i(TAG, "not exists /iLnk");
            return "";
        }
        Log.i(TAG, "getLocalFile=" + file.getPath());

        // The filter is used only for its side effect of tracking the newest file, and the array
        // it returns is ignored. Subdirectories are accepted but not entered, so only files
        // directly in the folder count. The one-element arrays let the anonymous class write
        // results back.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                }
                String fileName = pathname.getName();
                if (fileName.endsWith(".jpg")) {
                    long time = pathname.lastModified();
                    if (time > lastTime[0]) {
                        lastTime[0] = pathname.lastModified();
                        lastFilePath[0] = pathname.getPath();
                        LogUtils.log("lastFilePath[0]=" + lastFilePath[0]);

                    }
                }
                return true;
            }
        });

        return lastFilePath[0];
    }

    /**
     * Opens FileTransProgAty with the device, its online flag, the source and target folders, a
     * node type and a file list. The list may be null, as it is for the status-line tap.
     */
    void toUpDownAct(int type, String cur, String tar, ArrayList<FileTransWithDstBean> lstFile) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dev_info", mDevice);
        bundle.putBoolean("key_dev_online", mDevice.isOnline());
        bundle.putString("key_dir_from", cur);
        bundle.putString("key_dir_to", tar);
        bundle.putInt("key_node_type", type);
        bundle.putSerializable("key_file_list", lstFile);
        getContextDelegate().gotoActivity(FileTransProgAty.class, bundle);
        LogUtils.log("to FileTransProgAty-----------------------" + " ");

    }


    /**
     * view click
     *
     * @param v
     */
    @Override
    protected void onClickView(View v) {
        // The QR image, the name label and the name itself all open the rename dialog.
        switch (v.getId()) {
            case R.id.iv_typeimg:
            case R.id.tv_devnamelbl:
            case R.id.tv_devname:
                diagRename();
                break;
            case R.id.set_btn_share:
                devShare();
                break;
            case R.id.tv_bottom_status:
                String strShow = tvStatusTips.getText().toString();
                LogUtils.log("click tv_devname-->" + strShow);

                // The tap opens transfers only when the tip shows transfer text: it contains
                // file_updown, or it ends with the timeout or download-failed text. onP2PFileTrans
                // writes those texts, and updateBottomStatus sets them unchanged, so endsWith
                // finds them.
                if (strShow.contains(getString(R.string.file_updown))
                        || strShow.endsWith(getString(R.string.file_updown_timeout)) ||
                        strShow.endsWith(getString(R.string.tips_download_failed))) {
                    String tarPath = "photo";

                    LogUtils.log("click tv_devname-->" + strShow + "-->toUpDownAct");
                    // Type 2, from "/" to "photo", with no file list.
                    toUpDownAct(2, "/", tarPath, null);

                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Asks for a new name. On OK it updates the name locally, on the device and in the manager's
     * list together.
     */
    private void diagRename() {
        final SingleInputDialog dialog = new SingleInputDialog();
        dialog.setTitle(getString(R.string.str_dev_rename))
                .setPreStr(getString(R.string.str_name))
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strAlias = dialog.GetInputStr();
                        // Empty input shows a toast and sends no command.
                        if (strAlias.isEmpty()) {
                            getContextDelegate().showToast(R.string.tips_name_empty);
                            return;
                        }

                        LogUtils.log("改名=" + strAlias);
                        // The order is local object, then view, then device command 0/15 with a
                        // DevAliasBean, then the manager's list entry. Event 150 is posted last
                        // with the updated device.
                        mDevice.setDevName(strAlias);
                        tvDevName.setText(strAlias);
                        DevAliasBean devicesBean = new DevAliasBean(strAlias);
                        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 15, devicesBean);
                        MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
                        postEdwinEvent(150, mDevice);

                    }
                })
                .show(getSupportFragmentManager(), "__DEL_DLG__");
    }

    /**
     * Shares the saved QR image file through the system chooser. Nothing is shared if the photo
     * directory is missing.
     */
    private void devShare() {
        LogUtils.log("分享设备---->");
        Context context = getApplicationContext();
        File picDir = EdwinFileUtil.getPhotoDir(context, false);
        if (!picDir.exists()) {
            LogUtils.log("photo=---->" + "!picDir.exists()");
            return;
        }


        // The same file name that startCreateBitmap saves the QR image under, so sharing works
        // only after that save has run.
        File file = new File(picDir, "drcode_id.jpg");

        LogUtils.log("photo=" + file.getAbsolutePath());
        Uri uri = null;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上的系统使用FileProvider
            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (uri == null) {
            LogUtils.log("failed---->" + uri.getPath());
            return;
        } else {
            LogUtils.log("photo=---->" + uri.getPath());

        }


        ArrayList<Uri> imageUris = new ArrayList<>();
        imageUris.add(uri);

        boolean b = imageUris.size() > 1;

        Intent shareIntent = new Intent(b ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent multipleIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        multipleIntent.setType("*/*");
        multipleIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

        startActivity(Intent.createChooser(multipleIntent, "分享文件"));
    }


    @Override
    public void onTableClick(ViewItem item) {

        Bundle bundle = new Bundle();
        LogUtils.log("mDevice=" + (mDevice != null ? mDevice.toString() : "null"));
        bundle.putParcelable("key_dev_info", mDevice);
        bundle.putBoolean("key_dev_online", isOnline);
        int opr = item.getViewId();
        switch (opr) {
            case ID_SD: {
                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }

                if (MyApp.gFriendsMgr != null) {
                    // Re-reads the device from the manager. If the manager or the lookup gives
                    // null, the click does nothing. mSysOprBean is passed as it stands and may
                    // still be null.
                    IlnkDevice device = MyApp.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), -1);
                    if (device != null) {
                        LogUtils.log("dev.getvMain()=" + device.getvMain());
                        AppUtils.getDevTypeByDev(device);


                        bundle.putParcelable("key_sys_opr", mSysOprBean);

                        getContextDelegate().gotoActivity(SetNmlSDCardAty.class, bundle);

                    }
                }

                break;
            }

            case ID_WIFI: {
                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }

                LogUtils.log("verSub=" + verSub + ",verChip=" + verChip + ",IlnkConstant.crntSSID=" + IlnkConstant.crntSSID);


                // The Wi-Fi bean is added only once it has arrived. Otherwise SetWifiAty receives
                // just the device and the online flag.
                if (mWifiSettingBean != null) {
                    LogUtils.log(mWifiSettingBean.getSsid() + ":" + mDevice.getDevId());
                    bundle.putParcelable("key_dev_wifi", mWifiSettingBean);
                }
                getContextDelegate().gotoActivityForResult(SetWifiAty.class, REQUEST_CODE_WIFI, bundle);

                break;
            }

            case ID_REBOOT: {
                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }
                devSysCtrl(item.getViewId());
                break;
            }

            case ID_UPGRADE: {

                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }

                getContextDelegate().gotoActivity(DevUpgradAty.class, bundle);

                break;
            }
            case ID_INFO:
                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }

                getContextDelegate().gotoActivity(DevAccessMgrAty.class, bundle);
                break;

            case ID_RECOVERY: {
                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }
                devSysCtrl(item.getViewId());
                break;
            }
            case ID_MDSET:
                if (!dev.isOnline()) {
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                    return;
                }


                // Motion settings need the policy bean, so a tap before CB_SysOprPolicy has
                // answered shows a data-failed snackbar.
                if(mSysOprBean == null){
                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.tips_data_get_failed,getString(R.string.sys_setting))).show();

                  return;
                }

                bundle.putParcelable("key_sys_opr", mSysOprBean);
                getContextDelegate().gotoActivityForResult(DevAlarmSetAty.class, REQUEST_CODE_PUSH, bundle);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dev_setting_entry;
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
    protected void initViewsAndEvents() {
        LogUtils.log("mCrntFriend:" + mDevice.toString());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // dev stays null when the manager is null, and every table click dereferences dev.
        if (MyApp.gFriendsMgr != null) {
            dev = MyApp.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), -1);
        }

        // Computed before InitTabSysSetting, which reads verSub when it decides whether to add the
        // recovery and upgrade rows. For example, vMain 0x14000E00 gives verSub 0x0E and verChip
        // 0x14.
        verSub = (mDevice.getvMain() >> 8) & 0xFF;
        verChip = (mDevice.getvMain() >> 24) & 0x03C;
        ivQrCode.setOnClickListener(this);
        tvDevNameLbl.setOnClickListener(this);
        tvDevName.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        tvStatusTips.setOnClickListener(this);

        initLangList();
        initSensLst();
        // Must run before onP2PStatusChanged below, which calls setBgEnabled on the rows created
        // here.
        InitTabSysSetting();

        // Must come before refreshQrcode, which posts its message through mHandler.
        initHandle();
        Log.i("IlnkService", "set2:" + mDevice.toString());

        refreshQrcode();
        tvDevID.setText(mDevice.getDevId());
        tvDevName.setText(mDevice.getDevName());
        tvSessionNmb.setText("");
        tvDevVersion.setText("0.0.0.0");
        // When online, only the header icons are shown here. When offline, onP2PStatusChanged
        // re-reads the device, restarts its session if needed and shows the disconnect text.
        if (dev != null && dev.isOnline()) {
            ivBatLevel.setVisibility(View.VISIBLE);
            ivWifiSignal.setVisibility(View.VISIBLE);

        } else {
            onP2PStatusChanged();
        }
        rvAd.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        rvAd.setLayoutManager(mLinearLayoutManager);
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 加载状态为完成
                if (!mIsLoading) {
                    // 当前为滑动停止状态
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 向下滑动到底部
                        if (!recyclerView.canScrollVertically(1)) {
                            // The flag is set before loadAD so that later idle events send no
                            // second request until a callback clears it.
                            mIsLoading = true;
                            mADManager.loadAD();
                        }
                    }
                }
            }
        });
        initData();
    }

    /**
     * The adapter is built over mNormalDataList, so onADReceive can add to that list and then
     * notify the adapter.
     */
    private void initData() {
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }

    /**
     * 初始化广告管理类
     */

    private void initNativeExpressAD() {
        mADManager = new UNADFeedAd(getActivity(), "YOUR_AD_UNIT_ID", new UNADFeedAd.UNADFeedAdListener() {

            @Override
            public void onADReceive(UNADFeedAdView unadFeedAdView) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                // For example, with 3 adapter items and 1 kept ad view, the new text item is
                // numbered 2 and inserted at 3. The ad slot is FIRST_AD_POSITION + 3 = 3, and the
                // ad is placed there only if that is below the text list's size after the add.
                int position = mAdapter.getItemCount();
                int adViewCount = mAdViewList.size();
                mNormalDataList.add(new NormalItem(" 正文 : " + (position - adViewCount)));
                mAdapter.notifyItemInserted(position);
                int nextAdViewPosition = FIRST_AD_POSITION + position;
                int listItemCount = mNormalDataList.size();
                if (nextAdViewPosition < listItemCount) {
                    mAdapter.mAdViewPositionMap.put(unadFeedAdView, nextAdViewPosition);
                    mAdapter.addADViewToPosition(nextAdViewPosition, unadFeedAdView);//只是把广告放入到指定的list
                    //广告刷新
                    mAdapter.notifyItemInserted(nextAdViewPosition);
                }
                // Every received view is kept, even when no slot was free, so it still counts in
                // the numbering above.
                mAdViewList.add(unadFeedAdView);

            }

            @Override
            public void onADError(UnadError unadError) {
                // Clearing the flag on error lets the scroll listener try again at the bottom.
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s",
                        unadError.getCode(), unadError.getMessage()));
            }

            @Override
            public void onADClicked(UNADFeedAdView unadFeedAdView) {

            }

            @Override
            public void onADPresent(UNADFeedAdView unadFeedAdView) {

            }

            @Override
            public void onADClosed(UNADFeedAdView unadFeedAdView) {

                Log.e(TAG, "UI   :onClose");
                if (mAdapter != null) {
                    // Looks up where this view was placed in the adapter's own map and removes it
                    // from that position.
                    int position = mAdapter.mAdViewPositionMap.get(unadFeedAdView);
                    //广告关闭从列表中移除刷新
                    mAdapter.removeADView(position, unadFeedAdView);
                }

            }
        });

        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        int width =  0;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width =  dm.widthPixels;
        // The width is PxUtils.pxToDp of the screen width minus 20. If that conversion gives 360,
        // the ad width is 340.
        mADManager.setAdWidth(PxUtils.pxToDp(getActivity(), width) - 20);
        mADManager.loadAD();
    }

    /**
     * Builds the QR payload "3;" + id + ";" + user + ";" + password and hands it to the handler,
     * which starts the bitmap worker.
     */
    private void refreshQrcode() {
        String strTmp;
        String strDevID = mDevice.getDevId();
        String strUser = mDevice.getUser();
        String strPwd = mDevice.getPwd();
        String strAlias = mDevice.getDevName();
        String strSvrStr = mDevice.getSvrStr();

        // An empty id is replaced by "XXX-", six digits and a random five-character string.
        // (random*9+1)*100000 lies between 100000 and 999999; random 0.5, for example, gives
        // 550000.
        if ((strDevID == null) || strDevID.isEmpty()) {
            strDevID = "XXX-" + (int) ((Math.random() * 9 + 1) * 100000) + "-" + StringUtils.getRndStr(false, 5);
        }
        if ((strAlias == null) || strAlias.isEmpty()) {
            strAlias = "ENRFwrhrn" + (int) ((Math.random() * 9 + 1) * 100000);
        }
        if ((strSvrStr == null) || strSvrStr.isEmpty()) {
            strSvrStr = IlnkConstant.DEFAULT_P2P_SVRSTR;
        }

        // For example, id "A-1", user "u" and password "p" give "3;A-1;u;p". A null user or
        // password is written as the text "null" by string concatenation.
        strTmp = "3;" + strDevID + ";" + strUser + ";" + strPwd;
        LogUtils.log("qrData for " + strDevID);
        // obtainMessage reuses a pooled Message. The REFRESH_QRCODE case then calls
        // startCreateBitmap on the main looper.
        Message message = mHandler.obtainMessage();
        //获取message对象，用于返回主线程
        message.obj = strTmp;
        message.what = REFRESH_QRCODE;
        //将Message对象发送出去
        mHandler.sendMessage(message);

    }

    /**
     * 获取圆角位图的方法
     *
     * @param bitmap 需要转化成圆角的位图
     * @return 圆角位图
     */
    private static Bitmap getRoundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Drawable drawable = new BitmapDrawable(bitmap);

        Canvas canvas = new Canvas(output);

        // The red rectangle only serves as a mask. The layer is saved with a SRC_IN paint, so on
        // restore the drawable's pixels are kept where the red was drawn, and the red itself does
        // not show.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        canvas.saveLayer(rectF, paint, saveFlags);
        drawable.draw(canvas);
        canvas.restore();

        return output;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // A null QR image gives null, and a null logo returns the QR image unchanged. The size
        // checks below follow the same rule: a zero-sized QR image gives null, and a zero-sized
        // logo leaves the QR image as it is.
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }

        // logo缩放到二维码宽度的1/5
        float scaleSize = qrBitmapWidth * 1.0f / 5 / logoBitmapWidth;

        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred at its own size places it
            // in the middle at the scaled size. For example, a 540-px QR image and a 200-px logo
            // give a scale of 540/5/200 = 0.54, so the logo is 108 px wide, one fifth of the QR
            // width.
            canvas.scale(scaleSize, scaleSize, qrBitmapWidth / 2, qrBitmapHeight / 2);

            // The masked copy has the logo's size, so the width and height read earlier still
            // centre it.
            logoBitmap = getRoundBitmap(logoBitmap, 10);

            canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) /
                    2, null);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure gives null rather than a partly drawn image.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    //生成二维码图片
    public static Bitmap createQRImage(Context context, String url, Bitmap logoBitmap) {
        // Encodes the text as a square black-and-white QR bitmap, dp2px(180) pixels a side, using
        // UTF-8, error correction level H and a margin of 3 modules. Null or empty text, or any
        // exception, gives null.
        Bitmap bitmap = null;
        try {
            if (url == null || "".equals(url)) {
                return null;
            }
            BitMatrix bitMatrix;
            int dp180 = getRunningActivity().dp2px(180);
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置二维码容错率
            hints.put(EncodeHintType.MARGIN, 3);
            bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.
                            QR_CODE, dp180, dp180,
                    hints);
            // Row-major buffer: pixel (x, y) sits at index y * size + x. At size 540, for example,
            // (2, 1) is index 542.
            int[] pixels = new int[dp180 * dp180];
            for (int y = 0; y < dp180; y++) {
                for (int x = 0; x < dp180; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * dp180 + x] = Color.BLACK;
                    } else {
                        pixels[y * dp180 + x] = Color.WHITE;
                    }

                }
            }
            //生成二维码图片的格式
            bitmap = Bitmap.createBitmap(dp180, dp180, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, dp180, 0, 0, dp180, dp180);

            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap);
            }
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Thread createBitmapThread = null;

    /**
     * Runs on the main looper via REFRESH_QRCODE. The worker builds the image, saves it as
     * drcode_id.jpg for devShare and then posts SHOW_QRCODE_BITMAP.
     */
    private void startCreateBitmap(final String data) {

        // Drops any earlier worker first, so createBitmapThread is null by the check below and a
        // new worker always starts.
        stopCreateBitmap();

        if (createBitmapThread == null) {
            createBitmapThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        qrBitmap = createQRImage(DevSettingEntryAty.this, data, null);
                        ImageUtil.saveBitmapFile(getApplicationContext(), qrBitmap, "drcode_id.jpg");
                        mHandler.sendEmptyMessage(SHOW_QRCODE_BITMAP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            createBitmapThread.start();
        }
    }

    /**
     * interrupt() only sets the thread's interrupt flag, and the worker's body never checks it, so
     * an interrupted worker can still finish, save and post its image. Clearing the reference lets
     * startCreateBitmap start a fresh worker.
     */
    private void stopCreateBitmap() {

        if (createBitmapThread == null) {
            return;
        }
        if (createBitmapThread.isAlive()) {

            try {

                createBitmapThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        createBitmapThread = null;
    }


    /**
     * Removes the device from the manager's list, posts event 140 with it and closes the screen.
     * Nothing happens when the manager is null.
     */
    private void executeDelete() {
        if (MyApp.gFriendsMgr != null) {
            MyApp.gFriendsMgr.gDevlistDelByID(mDevice.getDevId());
            postEdwinEvent(140, mDevice);
            finish();
        }
    }

    /**
     * Does nothing while isOnline is false. Codes 0, 1 and 2 send command type 0 with sub-codes
     * 13, 19 and 11; code 3 calls shutdownDev. Each shows a loading dialog with the matching text.
     */
    private void executeRebootReset(int opr) {
        int msgId;
        if (!isOnline) {
            return;
        }

        switch (opr) {
            case 0:
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 13, null);
                msgId = R.string.tips_restoring;
                break;
            case 1:
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 19, null);
                msgId = R.string.tips_creating;
                break;
            case 2:
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 11, null);
                msgId = R.string.tips_rebooting;
                break;
            case 3:
                shutdownDev();
                msgId = R.string.tips_shutdownning;
                break;
            default:
                msgId = R.string.tips_restoring;
                break;
        }
        final int isReboot = opr;
        // When the dialog's 2000 timeout ends, the dialog is hidden and the screen closes. For
        // code 3, the device's auto-connect is turned off first, its list entry updated, its
        // session closed and a node check run.
        getContextDelegate().showLoadDialog(msgId, new EdwinTimeoutCallback(2000) {
            @Override
            public void onTimeOut() {
                getContextDelegate().hideLoadDialog();
                if (isReboot == 3) {
                    mDevice.setAutoConn(0);
                    if (MyApp.gFriendsMgr != null) {
                        MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
                        MyApp.gFriendsMgr.thSessionCloseEx(0, mDevice);
                        MyApp.gFriendsMgr.nodeChkAtOnce();
                    }
                }
                getActivity().finish();
            }
        }, null);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-enables the delete item and restores full icon opacity (alpha 255) each time the menu
        // is prepared.
        MenuItem item = menu.findItem(R.id.item_delete);
        if (item != null) {
            item.setEnabled(true);
            item.getIcon().setAlpha(255);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        // The item's view is found in a posted runnable because it is not in the view tree until
        // the toolbar lays out the inflated menu. mMenuItemLongClickListener is not declared in
        // this class.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View delete = findViewById(R.id.item_delete);
                if (null != delete) {
                    delete.setOnLongClickListener(mMenuItemLongClickListener);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.item_delete) {
            // A tap inside ClickUtil's fast-click window goes to super without opening the delete
            // dialog.
            if (ClickUtil.isFastClick(getActivity(), toolbar)) {
                return super.onOptionsItemSelected(menuItem);
            }
            devSysCtrl(ID_DELETE);
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onDevPush(IlnkDevice mDev) {


    }

    @Override
    protected void onP2PStatusChanged() {
        if (MyApp.gFriendsMgr != null) {
            // Re-reads the device with its sit. A null result means it has left the list, so
            // isOnline is cleared and the screen closes.
            mDevice = MyApp.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), mDevice.getSit());

            if (mDevice != null) {
                LogUtils.log(mDevice.toString() + "");
            }
            if (mDevice == null) {
                isOnline = false;
                finish();
                return;
            } else {
                // Status 10 is the only value counted as online.
                isOnline = mDevice.getStatus() == 10;
            }
            getContextDelegate().hideLoadDialog();
            getContextDelegate().hideMsgView();
            LogUtils.log("p2p status changed, isOnline=" + isOnline);
            if (itemMdSet != null) {
                itemMdSet.setBgEnabled(isOnline);
            }

            itemMdSet.setBgEnabled(isOnline);
            itemDevAccess.setBgEnabled(isOnline);
            itemWifi.setBgEnabled(isOnline);
            itemRecovery.setBgEnabled(isOnline);
            itemSD.setBgEnabled(isOnline);
            itemUpgradDev.setBgEnabled(isOnline);


            mDevice.getSdTotal();
            // When online, the header is shown and status, Wi-Fi and policy are requested. Their
            // answers feed the handler cases 4360, MSG_UPDATE_WIFI and MSG_UPDATE_OPR.
            if (isOnline) {
                ivBatLevel.setVisibility(View.VISIBLE);
                ivWifiSignal.setVisibility(View.VISIBLE);
                tvDevVersion.setVisibility(View.VISIBLE);
                tvSessionNmb.setTextColor(getResources().getColor(R.color.text_gray));
                getDevStatus(false);
                getWifi();
                getSysOprCfg();

            } else {

                // Not while a connect is under way (1, 2): each restart reports 1 again.
                if (mDevice != null && mDevice.getStatus() != 1 && mDevice.getStatus() != 2) {
                    MyApp.gFriendsMgr.thSessionReStartEx(0, false, mDevice);
                }
                getContextDelegate().hideLoadDialog();
                getContextDelegate().hideMsgView();


                ivBatLevel.setVisibility(View.GONE);
                ivWifiSignal.setVisibility(View.GONE);
                tvSessionNmb.setText(getString(R.string.pppp_status_disconnect));
                tvSessionNmb.setTextColor(getResources().getColor(R.color.red));
                updateBottomStatus(0, getString(R.string.pppp_status_disconnect));
            }


            // The boolean from getP2pStatusDesc only picks the status colour: true gives mode 0
            // (normal) and false gives mode 1 (red). The text is null, so the tip keeps its
            // current text.
            int int1 = mDevice.getStatus();
            if (MessageUtils.getP2pStatusDesc(getApplicationContext(), int1, null)) {
                updateBottomStatus(0, null);
            } else {
                updateBottomStatus(1, null);
            }
        }
    }

    @Override
    protected void onP2PUserAuthencaed() {

    }

    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {

        super.onXEventRecv(event);
        LogUtils.log("receive event : " + event.getEventCode());
        switch (event.getEventCode()) {
            // Event 170 closes the screen unless it is already finishing.
            case 170:
                try {
                    if (!isFinishing()) {
                        finish();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {

    }

    @Override
    protected void onP2PNotify() {

    }


    /**
     * Requests the system policy with command 0/1 while online. The answer arrives in
     * CB_SysOprPolicy.
     */
    private void getSysOprCfg() {
        if (isOnline) {
            LogUtils.log("get sysOprCfg" + "-----------");
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 1, null);
        }

    }


    /**
     * Sets the bottom tip on the UI thread. Mode 0 uses the normal colour and mode 1 red; mode 2
     * and any other mode clear the text and cancel the timer. Non-null text is shown, the bar is
     * made visible and a 3-second clear is scheduled. Does nothing once the activity is finishing.
     */
    private void updateBottomStatus(final int show, final String strInf) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strShow = strInf;

                switch (show) {
                    case 0:
                        tvStatusTips.setTextColor(getResources().getColor(R.color.text_black_light));

                        // Modes 0 and 1 set the counter to 1, so any text shown with them asks for
                        // a clear timer. initStatusBarTimer ignores the request while a timer is
                        // pending, so in a burst of texts the clear fires 3 seconds after the
                        // first one.
                        statusNormalCounter = 1;
                        //pppp status
                        break;
                    case 1: // system status
                        tvStatusTips.setTextColor(getResources().getColor(R.color.red));
                        statusNormalCounter = 1;
                        break;
                    case 2: //恢复正常状态
                    default:
                        LogUtils.log("------------------->clear");

                        // With null text the text is cleared but llBottom stays visible.
                        tvStatusTips.setText("");
                        deinitStatusBarTimer();
                        break;
                }
                if (strShow != null) {
                    LogUtils.log("------------------->status show");
                    llBottom.setVisibility(View.VISIBLE);
                    tvStatusTips.setText(strShow);
                    if (statusNormalCounter > 0) {
                        initStatusBarTimer();
                        statusNormalCounter = 0;
                    }
                } else {
                    LogUtils.log("------------------->status hide");
                }


            }
        });
    }

    private Timer statusBarTimer = null;

    /**
     * Schedules a single StatusBarTimerTask 3000 ms ahead. A timer that is already pending is
     * kept, not rescheduled.
     */
    private void initStatusBarTimer() {

        if (statusBarTimer == null) {

            statusBarTimer = new Timer();

            statusBarTimer.schedule(new StatusBarTimerTask(), 3000);
        }
    }

    /**
     * Cancelling the timer and setting the field to null lets the next shown text create a new
     * timer. Called from the clear path and from onPause.
     */
    private void deinitStatusBarTimer() {
        if (statusBarTimer != null) {
            statusBarTimer.cancel();
            statusBarTimer = null;
        }
    }

    /**
     * Levels of 4200, 4000, 3870 and 3790 or more pick the 100, 80, 60 and 40 images, and anything
     * lower picks the 10 image. Power supply 0 uses the plain set; any other value uses the
     * charging set. For example, (0, 3900) gives st_bat_60 and (1, 4100) gives st_bat_charge_80.
     */
    private int batImgGet(int powerSupply, int batLevel) {
        if (powerSupply == 0) {
            if (batLevel >= 4200) {
                return R.mipmap.st_bat_100;
            }
            if (batLevel >= 4000) {
                return R.mipmap.st_bat_80;
            }
            if (batLevel >= 3870) {
                return R.mipmap.st_bat_60;
            }
            if (batLevel >= 3790) {
                return R.mipmap.st_bat_40;
            }
            return R.mipmap.st_bat_10;
        }
        if (batLevel >= 4200) {
            return R.mipmap.st_bat_charge_100;
        }
        if (batLevel >= 4000) {
            return R.mipmap.st_bat_charge_80;
        }
        if (batLevel >= 3870) {
            return R.mipmap.st_bat_charge_60;
        }
        if (batLevel >= 3790) {
            return R.mipmap.st_bat_charge_40;
        }
        return R.mipmap.st_bat_charge_10;
    }

    /**
     * Bands 15 wide: [-100,-85) gives signal2, [-85,-70) signal3 and [-70,-55) signal4. Everything
     * else, -55 and above or below -100, gets st_wifi. For example, -80 gives signal3, while -50
     * and -110 both give st_wifi.
     */
    private int wlanSigGet(int dbm) {
        if (dbm >= -100 && dbm < -85) {
            return R.mipmap.st_wifi_signal2;
        }
        if (dbm >= -85 && dbm < -70) {
            return R.mipmap.st_wifi_signal3;
        }
        if (dbm >= -70 && dbm < -55) {
            return R.mipmap.st_wifi_signal4;
        }
        return R.mipmap.st_wifi;
    }

    /**
     * Runs on the Timer's own thread, so it only posts MSG_STATUSBAR_CLEAR and leaves view work to
     * the handler.
     */
    public class StatusBarTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_STATUSBAR_CLEAR);
        }
    }

    @Override
    protected BaseP2PAty.MyIpcLibCallBack getP2PCallBack() {
        // Each callback first calls super and then ignores answers whose id does not match
        // mDevice.
        return new BaseP2PAty.MyIpcLibCallBack() {
            @Override
            public void CB_CmdAck(String did, int sit, int cmdType, int cmdRet) {
                super.CB_CmdAck(did, sit, cmdType, cmdRet);
                // Acknowledgements are only logged; none of them changes any state.
                if (!IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    return;
                }
                switch (cmdType) {
                    case 4360:
                        LogUtils.log("ACK_SYSTEM_STATUS_GET: " + cmdRet);
                        break;
                    case 4402:
                        LogUtils.log("ACK_SYSTEM_OPRPOLICY_GET: " + cmdRet);
                        break;
                    case 24834:
                        LogUtils.log("ACK_NET_WIFISETTING_GET: " + cmdRet);
                        break;
                    default:
                        LogUtils.log("CmdType=" + cmdType + ",CmdRet=" + cmdRet);
                        break;
                }
            }

            @Override
            public void CB_P2pParam(String did, int sit, int ret, P2pParamBean param) {
                super.CB_P2pParam(did, sit, ret, param);
                LogUtils.log("get " + param.toString());
                // Stored only while the screen is live and the id matches. The handler receives
                // MSG_P2P_PARAM.
                if (!isFinishing() && mDevice != null && IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    p2pCfg = param;
                    mHandler.sendEmptyMessage(MSG_P2P_PARAM);
                }
            }

            @Override
            public void CB_WifiSettingGet(String did, int sit, int ret, WifiSettingBean wifiSetting) {
                super.CB_WifiSettingGet(did, sit, ret, wifiSetting);
                if (mDevice != null && IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    mWifiSettingBean = wifiSetting;
                    XLog.i(TAG, " wifi:" + mWifiSettingBean);
                    if (mWifiSettingBean != null) {
                        // A null setting still overwrites the field but posts nothing.
                        mHandler.sendEmptyMessage(MSG_UPDATE_WIFI);
                    }
                }
            }

            @Override
            public void CB_SysOprPolicy(String did, int sit, int ret, SysOprBean sysOpr) {
                super.CB_SysOprPolicy(did, sit, ret, sysOpr);
                if (mDevice != null && IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    LogUtils.log("sysOpr : " + sysOpr.toString());
                    mSysOprBean = sysOpr;
                    // A null policy still overwrites the field but posts nothing.
                    if (mSysOprBean != null) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_OPR);
                    }
                }
            }

            @Override
            public void CB_DevStatus(String did, int sit, int ret, DevStatusBean devStatus) {
                super.CB_DevStatus(did, sit, ret, devStatus);
                if (IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    Bundle bundle = new Bundle();
                    Message message = mHandler.obtainMessage();
                    message.what = 4360;
                    // Copies power, battery, time zone and the getSysUptime value (as Wi-Fi dBm)
                    // into the device. A positive total size sets SD status 4 with that size;
                    // otherwise status 0 and size 0.
                    mDevice.setPowerSupply(devStatus.getPowerSupply());
                    mDevice.setBattery(devStatus.getBatLevel());
                    mDevice.setTimeZone(devStatus.getTimeZone());
                    mDevice.setWifidbm(devStatus.getSysUptime());
                    if (devStatus.getTotalSize() > 0) {
                        mDevice.setSdTotal(devStatus.getTotalSize());
                        mDevice.setSdStatus(4);
                    } else {
                        mDevice.setSdStatus(0);
                        mDevice.setSdTotal(0L);
                    }
                    // Stored before the message is sent, so updateDevStatus in the handler reads
                    // this answer.
                    mDevStatus = devStatus;
                    mHandler.sendMessage(message);
                    LogUtils.log(",update status did[" + did + "] inf: " + devStatus.toString() + ",dev="
                            + mDevice.toString());
                }
            }

            @Override
            public void CB_DevPassThrough(String did, int sit, int ret, PassThroughBean passThrough) {
                super.CB_DevPassThrough(did, sit, ret, passThrough);
                // Answers with a negative ret are ignored.
                if (IlnkUtils.isSameId(did, mDevice.getDevId()) && ret >= 0) {
                    byte[] data = passThrough.getData();
                    CmdPars.CustCmdHdr cmdHdr = CmdPars.ParseCustCmdHdr(data);
                    if (cmdHdr == null) {
                        LogUtils.log("cmdHdr=null");
                        return;
                    }
                    if (cmdHdr.getCmdType() == 20592) {
                        if (data == null || data.length < 12) {
                            LogUtils.log("passThrough data too short");
                            return;
                        }
                        // payload follows the 12-byte command header
                        byte[] payload = new byte[data.length - 12];
                        // For example, 40 bytes of data give a 28-byte payload copied from index
                        // 12.
                        System.arraycopy(data, 12, payload, 0, data.length - 12);
                        NotifyBean notify = new NotifyBean();
                        // A new bean is parsed and swapped in only on a non-negative result, so a
                        // failed parse keeps the previous notification.
                        if (CmdPars.GetNotify(payload, data.length - 12, notify) >= 0) {
                            mP2pNotify = notify;
                            mHandler.sendEmptyMessage(MSG_P2P_CUSTNOTIFY);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onPause() {
        LogUtils.log("----------------->");
        // Stops the clear timer, so no clear is posted while the screen is paused. A text on
        // screen then stays until the next status text or clear.
        deinitStatusBarTimer();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.log("----------------->");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries are sent again on each return to the screen. The name is re-read because rename
        // and other screens update mDevice, which is null once onP2PStatusChanged found the
        // device gone from the list and closed the screen.
        if (mDevice == null)
            return;
        if (mDevice.isOnline()) {
            getDevStatus(false);
            getWifi();
            getSysOprCfg();
        }
        // Runs whether or not the device is online, so a rename made elsewhere appears on return.
        tvDevName.setText(mDevice.getDevName());
    }

    @Override
    protected void onP2PFileTrans(Object msg, int evAction) {


        // Progress events 1 and 2 show a moving text, 5 shows a failure in red, 6 shows that the
        // download finished, and 10 shows a timeout in red. Other events change nothing.
        switch (evAction) {
            case 1:
            case 2: {
                FileTransferBean bean = (FileTransferBean) msg;
                // The leading "..." is toggled on each progress event: text X is followed by
                // "...X", then X again, so the line visibly changes while a transfer runs.
                updateBottomStatus(0, tvStatusTips.getText().toString().contains("...")
                        ? getString(R.string.file_updowning)
                        : "..." + getString(R.string.file_updowning));
                return;
            }
            case 5: {

                LogUtils.log("fileTrans event EVENTFILE_DONW_UNFINISH" + evAction);

                ArrayList<?> lst = (ArrayList<?>) msg;
                // The failed and timeout texts are the endings onClickView looks for, so tapping
                // the tip then opens FileTransProgAty.
                updateBottomStatus(1, getString(R.string.tips_download_failed));
                return;
            }
            case 6: {
                updateBottomStatus(0, getString(R.string.file_download_finish));
                List<?> lst = (List<?>) msg;
                return;
            }
            case 10:
                LogUtils.log("EVENTFILE_UPDOWN_TIMEOUT");
                updateBottomStatus(1, getString(R.string.file_updown_timeout));

                return;
            default:
                break;
        }

    }

    /**
     * Offset added to the adapter's item count when onADReceive picks an ad slot. With 0, the ad
     * goes at the position given by the count read before the text item was added.
     */
    public static int FIRST_AD_POSITION = 0;
    public static int ITEMS_PER_AD = 5;
    public static final int ITEMS_COUNT = 1;
    public static final int AD_COUNT = 1;

}
