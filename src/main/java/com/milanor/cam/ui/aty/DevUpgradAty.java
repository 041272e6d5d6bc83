/*
 * Drives a firmware upgrade as a small state machine held in mStep. Confirming sends the URL typed
 * in etName as a type-1 FirmwareUpgradBean. A successful send moves to STEP_SENT, and the matching
 * command ack then moves to STEP_UPGRADING or back to idle. The device dropping offline moves to
 * STEP_REBOOTING, and its coming back online returns to idle and asks for the device status again.
 * CB_DevStatus writes the version line whenever a status for this device arrives. The button, the
 * URL field and the server chooser act only while idle.
 */
package com.milanor.cam.ui.aty;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.FirmwareUpgradBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.ui.dlg.ChooseDialog;
import com.milanor.cam.ui.dlg.TwoButtonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware upgrade of one device: the device fetches the image from the URL in etName (0/16,
 * FirmwareUpgradBean type 1) and restarts. tvTips follows the steps: sent, acknowledged and
 * upgrading, restarting, back online with its new version.
 */
public class DevUpgradAty extends BaseP2PAty implements UITableView.TableClickListener {
    private static final int ID_METHOD = 9001;
    private static final int CMD_ID_FIRMWARE_UPGRAD = 16;
    /**
     * Command type that CB_CmdAck compares to tell the upgrade reply from the device's other acks.
     */
    private static final int ACK_FIRMWARE_UPGRAD = 0x1110;

    private static final int STEP_IDLE = 0;
    private static final int STEP_SENT = 1;
    private static final int STEP_UPGRADING = 2;
    private static final int STEP_REBOOTING = 3;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_upgrade_tips)
    TextView tvTips;
    @BindView(R.id.upgrade_tv_ver)
    TextView tvCrntVer;
    @BindView(R.id.et_name)
    XEditText etName;
    @BindView(R.id.ly_all)
    View viewAll;
    @BindView(R.id.ll_src)
    LinearLayout viewSrc;
    @BindView(R.id.ll_path)
    LinearLayout lyPath;
    @BindView(R.id.lv_file)
    ListView lvFile;
    @BindView(R.id.upgrade_ll_sd)
    LinearLayout llFile;
    @BindView(R.id.tb_01)
    UITableView tb01;
    @BindView(R.id.tb_method)
    UITableView tbMethod;
    @BindView(R.id.upgrade_confirm)
    Button btnSave;

    private CustomTableItem itemMethod;
    private List<EdwinItem> urlList = new ArrayList<>();
    private EdwinItem crntUrl;
    /**
     * Starts idle; showStep is the only place that changes it, and it keeps the button and the URL
     * field in step with it.
     */
    private int mStep = STEP_IDLE;

    @Override
    public View getVaryTargetView() {
        return viewAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dev_upgrad;
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.title_upgrade);
    }

    @Override
    protected void initViewsAndEvents() {
        tb01.setVisibility(View.GONE);
        llFile.setVisibility(View.GONE);
        tvTips.setText(R.string.upgrade_tips);
        // Major version 2 takes the image of port 8000, the others that of port 8080.
        String strDefUrl = "http://" + IlnkConstant.DEFAULT_UPGRADE_URL;
        urlList.add(new EdwinItem(strDefUrl + ":8080/rtthread.rbl", 0));
        urlList.add(new EdwinItem(strDefUrl + ":8000/rtthread.rbl", 1));
        // Example: getvMain 0x0203 gives (0x0203 >> 8) & 0xff = 2, so index 1, the port 8000
        // entry; 0x0105 gives 1, so index 0, the port 8080 entry.
        crntUrl = urlList.get(((mDevice.getvMain() >> 8) & 0x0ff) == 2 ? 1 : 0);
        // The field starts with the chosen URL but may be edited by hand, and diagUpgrade sends
        // the field's text rather than crntUrl.
        etName.setText(crntUrl.getName());

        itemMethod = new CustomTableItem(this, 0);
        itemMethod.setName(getString(R.string.upgrade_server));
        itemMethod.setIconVisibility(View.GONE);
        itemMethod.setValue(crntUrl.getName());
        tbMethod.clear();
        tbMethod.addViewItem(new ViewItem(itemMethod, ID_METHOD));
        tbMethod.commit();
        tbMethod.setTableClickListener(this);

        btnSave.setOnClickListener(this);
        getDevStatus(true);
    }

    @Override
    public void onTableClick(ViewItem item) {
        // Only the server row reacts, and only while idle, which matches the URL field being
        // disabled during an upgrade.
        if (item.getViewId() != ID_METHOD || mStep != STEP_IDLE)
            return;
        new ChooseDialog<EdwinItem>()
                .setTitle(getString(R.string.upgrade_server))
                .setListDatas(urlList)
                .setChoosedItem(crntUrl)
                .setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<EdwinItem>() {
                    @Override
                    public void onItemChoose(int position, EdwinItem choosed) {
                        crntUrl = choosed;
                        itemMethod.setValue(choosed.getName());
                        // Choosing a server overwrites any URL edited by hand in the field.
                        etName.setText(choosed.getName());
                    }
                })
                .show(getSupportFragmentManager(), "__UPGRADE_URL__");
    }

    @Override
    protected void onClickView(View v) {
        if (v.getId() == R.id.upgrade_confirm)
            diagUpgrade();
    }

    private void diagUpgrade() {
        // Both checks run before the dialog, so an offline device or a blank URL never reaches the
        // confirmation; the URL is trimmed, so spaces alone count as blank.
        if (!isOnline) {
            getContextDelegate().showToast(R.string.pppp_status_device_offline);
            return;
        }
        final String url = etName.getText().toString().trim();
        if (url.isEmpty()) {
            getContextDelegate().showToast(R.string.upgrade_url_empty);
            return;
        }
        new TwoButtonDialog()
                .setTitle(getString(R.string.title_upgrade))
                .setDetail(getString(R.string.upgrade_confirm_tips, url))
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cmdDevUpgrade(url);
                    }
                })
                .show(getSupportFragmentManager(), "__UPGRADE_DLG__");
    }

    private void cmdDevUpgrade(String url) {
        FirmwareUpgradBean upgradeBean = new FirmwareUpgradBean();
        upgradeBean.setiType(1);
        upgradeBean.setcUrl(url);
        LogUtils.log("upgrade " + mDevice.getDevId() + " from " + url);
        // A negative return is taken as failure and leaves the screen idle with a failure tip;
        // otherwise the screen waits in STEP_SENT for the ack.
        if (IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, CMD_ID_FIRMWARE_UPGRAD, upgradeBean) < 0) {
            showStep(STEP_IDLE, R.string.upgrade_failed);
            return;
        }
        showStep(STEP_SENT, R.string.upgrade_sending);
    }

    private void showStep(int step, int resId) {
        mStep = step;
        tvTips.setText(resId);
        // Both controls are enabled only in STEP_IDLE, so a second upgrade cannot be started while
        // one is under way.
        btnSave.setEnabled(step == STEP_IDLE);
        etName.setEnabled(step == STEP_IDLE);
    }

    @Override
    protected void onP2PStatusChanged() {
        // A disconnect during STEP_SENT or STEP_UPGRADING is read as the device restarting to
        // apply the image; a disconnect while idle or already rebooting changes nothing here.
        if (!isOnline && (mStep == STEP_SENT || mStep == STEP_UPGRADING)) {
            showStep(STEP_REBOOTING, R.string.upgrade_rebooting);
        } else if (isOnline && mStep == STEP_REBOOTING) {
            // Reconnection after the restart ends the upgrade, and a new status request follows so
            // the version line can change.
            showStep(STEP_IDLE, R.string.upgrade_done);
            getDevStatus(false);
        }
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {
            @Override
            public void CB_CmdAck(String did, int sit, int cmdType, final int cmdRet) {
                super.CB_CmdAck(did, sit, cmdType, cmdRet);
                // The base class handles every ack first; acks of other command types or of other
                // devices go no further.
                if (cmdType != ACK_FIRMWARE_UPGRAD || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread, where mStep is kept, so an ack that arrives
                        // in any other step, such as a late or repeated one, is dropped. A cmdRet
                        // of 0 counts as success, and any other value returns to idle with a
                        // failure tip.
                        if (mStep != STEP_SENT)
                            return;
                        if (cmdRet == 0)
                            showStep(STEP_UPGRADING, R.string.upgrade_ongoing);
                        else
                            showStep(STEP_IDLE, R.string.upgrade_failed);
                    }
                });
            }

            @Override
            public void CB_DevStatus(String did, int sit, int cmdRet, final DevStatusBean devStatus) {
                super.CB_DevStatus(did, sit, cmdRet, devStatus);
                if (devStatus == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread; getDevVersion turns the raw software version
                        // into the text shown.
                        tvCrntVer.setText(getString(R.string.firmware_version, IlnkUtils.getDevVersion(devStatus.getSwVer())));
                    }
                });
            }
        };
    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {
    }

    @Override
    protected void onP2PUserAuthencaed() {
    }

    @Override
    protected void onP2PNotify() {
    }

    @Override
    protected void onP2PFileTrans(Object obj, int event) {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {
    }
}
