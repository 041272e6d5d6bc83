/*
 * Lets the user change a device's access password. Text watchers on three password inputs
 * recompute whether saving is allowed and refresh the options menu. The save button runs save(),
 * which checks the passwords, then either sends new credentials or restarts the device session,
 * and then updates the device list and posts event 150. Command acks from the P2P callback are
 * filtered by device ID and passed to a main-looper handler, which logs them and toasts on
 * success. P2P online state enables or disables the inputs and the save button.
 */
package com.milanor.cam.ui.aty.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.DevUserBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.interf.EdwinTimeoutCallback;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinDevType;
import com.milanor.cam.bean.EdwinItem;

import java.util.ArrayList;
import java.util.List;

public class DevAccessMgrAty extends BaseP2PAty {

    private static final int ID_AUTOCONN = 1002;
    private static final int MSG_SESSION_STATUS = 1004;
    @BindView(R.id.ly_all)View viewAll;
    private Handler mHandler;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tv_title)TextView tvTitle;
    @BindView(R.id.et_old_pwd)XEditText etOldPwd;
    @BindView(R.id.et_new_pwd0)XEditText etNewPwd0;
    @BindView(R.id.et_new_pwd1)XEditText etNewPwd1;
    @BindView(R.id.usrset_tv_eye)TextView tvEye;
    @BindView(R.id.accesss_confirm)Button btnSave;

    private List<EdwinDevType> mTypeList = new ArrayList<>();

    private EdwinDevType chooseType;
    /**
     * Read by onPrepareOptionsMenu to enable the save item. It starts true and is recomputed after
     * every edit.
     */
    private boolean isSaveabled = true;

    private CustomTableItem itemAutoConn;

    private List<EdwinItem> reConnChoiceList = new ArrayList<>();
    /**
     * Rebuilds the list with seven entries, 0 through 6, each labelled by its own number (e.g. "3"
     * with value 3). Clearing first keeps a repeat call from doubling it.
     */
    private void initReConnList() {
        reConnChoiceList.clear();
        for (int i=0; i<=6; i++) {
            reConnChoiceList.add(new EdwinItem(String.valueOf(i), i));
        }
    }

    @Override
    public View getVaryTargetView() {
        return  viewAll;
    }

    /**
     * The inputs and the save button are usable only while isOnline is true. Each view is
     * null-checked, so an unbound view is skipped.
     */
    @Override
    protected void onP2PStatusChanged() {
        LogUtils.log("p2p status changed, isOnline="+ isOnline);
        if (etOldPwd != null) {
            etOldPwd.setEnabled(isOnline);
        }
        if (etNewPwd0 != null) {
            etNewPwd0.setEnabled(isOnline);
        }
        if (etNewPwd1 != null) {
            etNewPwd1.setEnabled(isOnline);
        }
        if (btnSave != null) {
            btnSave.setEnabled(isOnline);
        }
    }

    @Override
    protected void onP2PStatusChangeEx(String p2pid, int status) {
        LogUtils.log(p2pid+ "-->p2p status changed, status="+ status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dev_access_mgr;
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.title_access_ctrl);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected boolean ignoreEventSelf() {
        return true;
    }

    /**
     * Acks are handled on the main looper, so the toast runs on the main thread whatever thread
     * delivered the ack.
     */
    void initHandle() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                String did  = b.getString("bd_did");
                int cmd_ret = b.getInt("bd_cmd_ret", -1);

                switch (msg.what) {
                    case 4371:
                        LogUtils.log("ACK_SYSTEM_ALIAS_SET: "+ cmd_ret);
                        break;
                    case 4387:
                        LogUtils.log("ACK_SYSTEM_USER_CHG: "+ cmd_ret);
                        // Only a zero result shows the success toast. Any other result, including
                        // the -1 fallback, is just logged.
                        if (cmd_ret == 0) {
                            getContextDelegate().showToast(R.string.tips_success_setdev);
                        }
                        break;
                }
            }
        };
    }



    /**
     * Stores the current password under the device ID in shared preferences, then sends command
     * 11. It then shows a loading dialog that hides and finishes the activity after a 3000 ms
     * timeout.
     */
    private void cmdDevReboot()
    {
        SharedPreferencesUtil.saveStringData(this, mDevice.getDevId(), mDevice.getPwd());

        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 11, null);

        getContextDelegate().showLoadDialog(R.string.tips_rebooting, new EdwinTimeoutCallback(3000L) {
            @Override
            public void onTimeOut() {
                LogUtils.log("should finish itself--->");
                getContextDelegate().hideLoadDialog();
                getActivity().finish();
            }
        }, null);
    }

    @Override
    protected void initViewsAndEvents() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initReConnList();

        mTypeList.clear();
        mTypeList.add(new EdwinDevType(0x1));
        mTypeList.add(new EdwinDevType(0x0));
        // Uses mDevice, so the device must already be set when this runs.
        chooseType = new EdwinDevType(mDevice.getType());

        etOldPwd.requestFocus();
        etOldPwd.addTextChangedListener(new MyEtTextWatcher(etOldPwd.getId()));
        etNewPwd0.addTextChangedListener(new MyEtTextWatcher(etNewPwd0.getId()));
        etNewPwd1.addTextChangedListener(new MyEtTextWatcher(etNewPwd1.getId()));

        tvEye.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // CB_CmdAck posts to mHandler, so the handler must exist before any ack for this device
        // arrives.
        initHandle();
    }

    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.usrset_tv_eye:
                toggleShow();
                break;
            case R.id.accesss_confirm:
                save();
                break;
        }
    }

    boolean bShow  = false;

    /**
     * Flips bShow and mirrors it in the eye's selected state and label. The same input type goes
     * to all three fields: visible-password when shown, password when hidden.
     */
    private void toggleShow() {
        LogUtils.log("show pwd "+ tvEye.isSelected()+ ",bShow="+ bShow);
        bShow = !bShow;
        tvEye.setSelected(bShow);
        if (bShow) {
            tvEye.setText(R.string.hide_pwd);
            int t = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            etOldPwd.setInputType(t);
            etNewPwd0.setInputType(t);
            etNewPwd1.setInputType(t);
        }else {
            tvEye.setText(R.string.show_pwd);
            int t = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            etOldPwd.setInputType(t);
            etNewPwd0.setInputType(t);
            etNewPwd1.setInputType(t);
        }
    }


    @Override
    protected void onDevPush(IlnkDevice dev) {
    }

    @Override
    protected void onP2PNotify() {

    }

    @Override
    protected void onP2PFileTrans(Object obj, int result) {

    }

    @Override
    protected void onP2PUserAuthencaed() {
    }

    /**
     * Runs after invalidateOptionsMenu from the text watcher. If the menu has item_save, it is
     * enabled at alpha 255 when saving is allowed, and disabled and dimmed to alpha 99 otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem	save = menu.findItem(R.id.item_save);
        if (save != null) {
            if (isSaveabled) {
                save.setEnabled(true);
                save.getIcon().setAlpha(255);
            }else{
                save.setEnabled(false);
                save.getIcon().setAlpha(99);
            }
        }
        return true;
    }

    /**
     * All three fields are trimmed before checking. The old value must equal the stored password,
     * and the two new values must match. Otherwise a toast explains and nothing is sent. Example:
     * stored "abc", old " abc ", both new "xyz" passes. A new value that is empty or equal to
     * "abc" passes the checks but changes nothing.
     */
    private void save() {
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd0 = etNewPwd0.getText().toString().trim();
        String newPwd1 = etNewPwd1.getText().toString().trim();
        LogUtils.log("pwd: check old and new pwd");
        if (!oldPwd.equals(mDevice.getPwd())) {
            getContextDelegate().showToast(R.string.tips_pwd_unfitold);
            return;
        }
        if (!newPwd0.equals(newPwd1)) {
            getContextDelegate().showToast(R.string.tips_pwd_unfitnew);
            return;
        }

        if (newPwd1!=null && !newPwd1.isEmpty() && !newPwd1.equals(mDevice.getPwd())) {
            LogUtils.log("pwd changed---");
            // When online, the new password is kept and goes to the device with the user. When
            // offline, only the session for this device is restarted; the password is neither
            // sent nor kept.
            if (isOnline) {
                mDevice.setPwd(newPwd1);
                DevUserBean devUser = new DevUserBean(mDevice.getUser(), newPwd1);
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 7, devUser);
            } else {
                // WAKE UP IT
                MyApp.gFriendsMgr.thSessionReStartEx(0, true, mDevice);
            }

            // Both branches end here: the device's list entry is updated and event 150 is posted
            // with the device.
            MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
            postEdwinEvent(150, mDevice);
        }
    }

    /**
     * Acks for other device IDs are dropped. Each remaining ack goes to mHandler with its mid as
     * what and its did and ret in the bundle.
     */
    @Override
    protected MyIpcLibCallBack getP2PCallBack() {

        return new MyIpcLibCallBack() {
            @Override
            public void CB_CmdAck(String did, int seq, int mid, int ret) {
                super.CB_CmdAck(did, seq, mid, ret);

                if (!IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    return;
                }

                Bundle b = new Bundle();
                b.putString("bd_did", did);
                b.putInt("bd_cmd_ret", ret);

                Message msg = mHandler.obtainMessage();
                msg.what = mid;
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        };
    }


    /**
     * resId is the watched field's view ID. The three password IDs trigger the recompute, and any
     * other ID does nothing.
     */
    private class MyEtTextWatcher implements TextWatcher {

        private int resId;

        public MyEtTextWatcher(int resId) {
            this.resId = resId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (resId) {
            case R.id.et_old_pwd:
            case R.id.et_new_pwd0:
            case R.id.et_new_pwd1:
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd0 = etNewPwd0.getText().toString().trim();
                String newPwd1 = etNewPwd1.getText().toString().trim();
                // Example: spaces alone in any one field trim to empty, which keeps saving
                // disabled.
                isSaveabled = !StringUtils.isEmpty(oldPwd) &&
                     !StringUtils.isEmpty(newPwd0) &&
                     !StringUtils.isEmpty(newPwd1);
                invalidateOptionsMenu();
                break;


            default:
                break;
            }
        }
    }

}
