package com.milanor.cam.ui.aty.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.bean.StreamItem;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.dlg.ChooseDialog;
import com.milanor.cam.ui.dlg.SingleButtonDialog;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;
import java.util.List;

/**
 * Live view with two MJPEG views (S and P). Device commands go to mDevice when devType is 65 and
 * to sDevice for any other value, so every sender below repeats that split.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener,View.OnTouchListener {

    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;

    @BindView(R.id.livecmm_fl_irled)
    View rlCmmIrLed;

    @BindView(R.id.livecmm_iv_irled)
    ImageView ivCmmIrLed;

    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;

    @BindView(R.id.livecmm_fl_lightfill)
    View rlCmmFill;

    @BindView(R.id.livecmm_iv_resolution)
    Button ivCmmRes;

    @BindView(R.id.liveadv_iv_rec)
    ImageView ivAdvRec;

    @BindView(R.id.lived_iv_vid)
    ImageView ivVidFile;

    @BindView(R.id.lived_iv_pic)
    ImageView ivPicFile;

    @BindView(R.id.lived_iv_eye)
    ImageView ivSnsSwitch;

    /**选择分辨率基础数据**/
    protected List<StreamItem> mStreamList;

    private int rotateValue = 0;//无旋转

    private boolean bMicOn = false;

    /**
     * Routing key for all commands here: 65 targets mDevice, anything else targets sDevice. The
     * values 25 and 35 also enable the dual-AP limit.
     */
    private int devType = 65;/**默认设备类型**/

    protected IlnkDevice sDevice;

    private boolean bDiagDcamAp = false;

    private boolean bVideoTake = false;

    private boolean bMjpg = false;

    private boolean bFirstShowP = true;

    private boolean bFirstShowS = true;

    private Vibrator mVibrator = null;

    /**
     * The bMicOn field changes only when the target device is online. The audio-out thread is
     * started or stopped before the 1/0 value is sent.
     */
    protected void ctrlMic(boolean bMicOn){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()) {
                IntegerBean bean = new IntegerBean();
                this.bMicOn = bMicOn;
                if(bMicOn) {
                    startAudOutTh();
                    bean.setValue(1);
                }else{
                    stopAudOutTh();
                    bean.setValue(0);
                }
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 3, bean);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IntegerBean bean = new IntegerBean();
                this.bMicOn = bMicOn;
                if(bMicOn) {
                    startAudOutTh();
                    bean.setValue(1);
                }else{
                    stopAudOutTh();
                    bean.setValue(0);
                }
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(),sDevice.getSit(),1,3,bean);
            }
        }
    }

    /**
     * Capacity, speaker and mic are switched in the same order for on and off.
     */
    private void audioAllOnOff(boolean bOn){
        if(bOn){
            cmdAudioCapacityOnoff(true);
            ctrlSpeak(true);
            ctrlMic(true);
        }else{
            cmdAudioCapacityOnoff(false);
            ctrlSpeak(false);
            ctrlMic(false);
        }
    }

    /**
     * If packing returns null, nothing is sent. If the target device is offline or null, the
     * command is dropped without a log.
     */
    private void cmdSchExtSet(ScheduleExtBean bean){
        byte[] custCmdData = CmdPack.PackCustCmd(20587, bean);
        if(custCmdData == null){
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()) {
                IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.CustCmdSend(sDevice.getDevId(), sDevice.getSit(), custCmdData);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.log("aty--->onPause");

        // Teardown mirrors onResume: streams, monitors and the calling flag started there are
        // stopped here, and setRecSch takes the opposite value.
        stopRingAndVibrator();
        stopHwDec();
        stopHwEnc();
        stopConnectTimeThread();
        stopVideoMonitorThread();
        cancelStartStreamThread();
        stopCameraSoundPlayer();
        setRecSch(true);

        SystemValue.callingSet(false);
        LogUtils.log("time=" + System.currentTimeMillis() + ",SystemValue.isCallRunning=" + SystemValue.callingGet());

        if (mVibrator != null) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            // Nulled so a repeated pause skips the cancel.
            mVibrator = null;
        }

        // The recording flag is cleared before local recording stops, so the UI never treats a
        // stopped recording as running.
        bVideoTake = false;
        cmdRecLocal(false);//停止本地录像
        cmdMergeMjpgTiny(0);
        audioAllOnOff(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mjpgviewLiveS != null){
            mjpgviewLiveS.stopPlay();
        }
        if (mjpgviewLiveS != null) {
            mjpgviewLiveP.stopPlay();
        }

        LogUtils.log("aty--->onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mDevice must be non-null by the time the screen resumes; toString is called on it
        // unconditionally.
        LogUtils.log("aty--->onResume" + mDevice.toString());

        updateCmmIv();/**显示公共控制*/

        setRecSch(false);
        executeStartStreamThread();
        startVideoMonitorThread();
        cmdAudioCapacityOnoff(true);//音频能力启动

        // Reset on every resume so both views show the loading indicator until their first frame
        // arrives again.
        bMjpg = false;
        bFirstShowP = true;
        bFirstShowS = true;
        loadProgrossShow(true, true);

        SystemValue.callingSet(true);
        LogUtils.log("time=" + System.currentTimeMillis() + ",SystemValue.isCallRunning=" + SystemValue.callingGet());
        cmdPtzSet(2,0,0);

        ctrTinyByScreen();
        changeFrame(false);
        // Same values as ptzSpeedSet(2), so each resume puts the pan/tilt speed back to gear 2
        // (value 2).
        cmdPtzSet(0,15,2);

        // Same test as chkDcamApMode: a legal P2P ID as the current SSID on a type 25 or 35 device
        // shows the dual-AP tip.
        if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
            if(devType == 25 || devType == 35) {
                statusShow(true,getString(R.string.tips_double_ap_limit));
            }
        }

        // Indicator state is queried only for type 65.
        if(devType == 65){
            cmdDevIndicatorGet();//指示灯状态获取
        }
    }

    /**
     * 更新公共控制图标显示
     */
    private void updateCmmIv(){
        // The masks give the bit's own value, not 0/1. For example, fun = 0x03 gives lightfill 1
        // and irled 2, which is why each result is tested with > 0. The masks are below 0x80, so
        // sign extension of the byte does not affect them. Only sDevice updates the icons; with it
        // null, mDevice is read and logged only, and mDevice must then be non-null.
        if(sDevice != null) {
            byte fun = sDevice.getFuncBmp();
            int rotate = rotateValue;

            int lightfill =  fun & 0x01;//补光
            int irled =      fun & 0x02;//红外灯
            int mirror =    fun & 0x04;
            int flip =     fun & 0x08;
            int wdr =       fun & 0x10;
            int sns =       fun & 0x20;
            int autoLt =    fun & 0x40;
            LogUtils.log("fun="+fun+",rotateValue="+rotate+":"+lightfill+","+irled+","+mirror+","+flip+","+wdr+","+sns+","+autoLt);
            if(lightfill > 0){
                rlCmmFill.setSelected(true);
            }else{
                rlCmmFill.setSelected(false);
            }

            if(irled > 0){
                rlCmmIrLed.setSelected(true);
            }else{
                rlCmmIrLed.setSelected(false);
            }

        }else{
            byte fun = mDevice.getFuncBmp();
            int rotate = rotateValue;
            int lightfill =  fun & 0x01;//补光
            int irled =      fun & 0x02;//红外灯
            int mirror =    fun & 0x04;
            int flip =      fun & 0x08;
            int wdr =       fun & 0x10;
            int sns =       fun & 0x20;
            int autoLt =    fun & 0x40;
            LogUtils.log("fun="+fun+",rotateValue="+rotate+":"+lightfill+","+irled+","+mirror+","+flip+","+wdr+","+sns+","+autoLt);
        }
    }

    /**
     * 查询设备状态
     */
    private void cmdDevStatus(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 17, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 0, 17, null);
            }
        }
    }

    /**
     * 查询视频参数
     */
    private void cmdDevVidParamGet(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 5, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 5, null);
            }
        }
    }

    /**
     * 查询音频参数
     */
    private void cmdDevAudParamGet(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 7, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 7, null);
            }
        }
    }

    /**
     * 查询操作参数
     */
    private void cmdDevOprParamGet(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 1, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 0, 1, null);
            }
        }
    }

    /**
     * 云台速度设置
     * @param ivParamId 速度档位 0,1,2
     */
    private void ptzSpeedSet(int ivParamId) {
        // Gear 0 sends 50, gear 1 sends 10 and gear 2 sends 2. Any other gear sends nothing.
        switch (ivParamId) {
            case 0:
                cmdPtzSet(0,15,50);
                break;
            case 1:
                cmdPtzSet(0,15,10);
                break;
            case 2:
                cmdPtzSet(0,15,2);
                break;
        }
    }

    @Override
    protected void onClickView(View v) {
        // Every click passes through all three handlers, and each ignores ids it does not own.
        onPlayWinViewClick(v);
        onCmmCtrlClick(v);
        onAdvCtrlClick(v);

        // The file thumbnails stay visible only after a click on capture or record; any other
        // click hides them.
        if(v.getId() != R.id.liveadv_fl_cap && v.getId() != R.id.liveadv_fl_rec && v.getId() != R.id.liveadv_iv_cap && v.getId() != R.id.liveadv_iv_rec) {
            ivVidFile.setVisibility(View.GONE);
            ivPicFile.setVisibility(View.GONE);
        }
    }

    private void onAdvCtrlClick(View view){
        // In dual-AP mode the click is refused before its id is checked.
        if (chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
            return;
        }

        switch (view.getId()) {
            case R.id.liveadv_iv_cap:
                onClickIvTakePhoto();
                break;
            case R.id.liveadv_iv_rec:
                onClickIvTakeVideo();
                break;
            default:
                break;
        }
    }

    private void onCmmCtrlClick(View view){
        if (chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
            return;
        }

        switch (view.getId()) {
            case R.id.livecmm_iv_light:
            case R.id.livecmm_fl_lightfill:
                onClickIvFill();
                break;

            case R.id.livecmm_iv_irled:
            case R.id.livecmm_fl_irled:
                onClickIvIrCut();
                break;

            case R.id.livecmm_iv_resolution:
            case R.id.livecmm_fl_resolution:
                if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                    if(devType == 25 || devType == 35) {
                        getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
                    }else{
                        diagResCtrl();
                    }
                }else{
                    diagResCtrl();
                }
                break;

            case R.id.livecmm_iv_rotate:
            case R.id.livecmm_fl_rotate:
                cmmCtrlRotate();
                break;

            case R.id.livecmm_iv_set:
            case R.id.livecmm_fl_set:
                switchPtzOrMic(1100);
                break;
            case R.id.livecmm_iv_szoom:
            case R.id.livecmm_fl_szoom:
                // Zoom toggles orientation. Leaving landscape first stops an active recording and
                // resets its icon, so recording never continues in portrait.
                int ori = this.getResources().getConfiguration().orientation;
                if (ori==Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    if(bVideoTake){
                       bVideoTake  = false;
                       ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);//停止视频录像
                       cmdMergeRecord(false);//停止录像
                    }
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否处于双AP模式
     */
    private boolean chkDcamApMode(){
        LogUtils.log("chkDcamApMode devType="+devType);
        // True only when crntSSID is non-null, passes isP2pIDLegal, and devType is 25 or 35.
        if(IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
            if(devType == 25 || devType == 35) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 补光控制
     */
    private void onClickIvFill(){
        // This branch uses mDevice's reported type, not devType, so mDevice must be non-null here.
        // The send is synchronous, and the status query that follows refreshes the device state.
        if(mDevice.getType() == 25) {
            if(sDevice != null && sDevice.isOnline()){
                IlnkApiMgr.SynCmdSend(sDevice.getDevId(),sDevice.getSit(),1,18,null);
            }
        }else {
            if(mDevice != null && mDevice.isOnline()) {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(),mDevice.getSit(),1,18,null);
            }
        }
        cmdDevStatus();
    }

    /**
     * 播放窗口区控制
     * @param view
     */
    private void onPlayWinViewClick(View view){
        switch (view.getId()) {
            case R.id.lived_iv_back:
                onBackPressed();
                break;
            case R.id.lived_iv_spk:
                toggleSpk();//对讲
                break;
            case R.id.lived_iv_pic:
                toRecordAty(0);
                break;
            case R.id.lived_iv_vid:
                toRecordAty(1);
                break;
            case R.id.lived_iv_eye:
                switchSns();
                break;
            default:
                break;
        }
    }

    /**
     * -1 means unknown. Both unknown and 1 send 0 and move the eye to position 1; state 0 sends 1
     * and moves it to position 0. After a non-negative result the state goes back to -1.
     */
    int bSns = -1;
    private void switchSns(){
        if(devType == 65) {
            switch (bSns) {
                case 0:
                    if(toggleSns(1) >= 0) {
                        bSns = -1;
                        updateEyePos(0);
                    }
                    break;
                case 1:
                    if(toggleSns(0) >= 0) {
                        bSns = -1;
                        updateEyePos(1);
                    }
                    break;
                default:
                    if(toggleSns(0) >= 0) {
                        bSns = -1;
                        updateEyePos(1);
                    }
                    break;
            }
        }
    }

    /**
     * 50dp square with 10dp margins. Position 0 is top-end in portrait and bottom-end in
     * landscape; position 1 is bottom-end in portrait and top-start in landscape. bringToFront
     * keeps it above the video views.
     */
    private void updateEyePos(int ch){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(50),dp2px(50));
        if(ch == 0){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }else{
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }else{
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }else{
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        }
        params.setMargins(dp2px(10),dp2px(10),dp2px(10),dp2px(10));
        ivSnsSwitch.setLayoutParams(params);
        ivSnsSwitch.bringToFront();
    }

    /**
     * 云台控制
     * @param bmpLeftLong
     * @param bmpRightShort
     * @param totalStop
     */
    private void cmdPtzSet(int bmpLeftLong,int bmpRightShort,int totalStop){
        // The three values are packed as custom command 20553 in type, param, value order.
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()) {
                PtzCtrlBean bean = new PtzCtrlBean();
                bean.setType(bmpLeftLong);
                bean.setParam(bmpRightShort);
                bean.setValue(totalStop);
                LogUtils.log("ptz-->"+bean.getType()+","+bean.getParam()+","+bean.getValue());

                byte[] custCmdData = CmdPack.PackCustCmd(20553,bean);
                if (custCmdData == null) {
                    LogUtils.log("error-->custCmdData packed is null!");
                    return;
                }
                IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
            }
        }else {
            if(sDevice != null && sDevice.isOnline()) {
                PtzCtrlBean bean = new PtzCtrlBean();
                bean.setType(bmpLeftLong);
                bean.setParam(bmpRightShort);
                bean.setValue(totalStop);
                LogUtils.log("ptz-->"+bean.getType()+","+bean.getParam()+","+bean.getValue());

                byte[] custCmdData = CmdPack.PackCustCmd(20553,bean);
                if (custCmdData == null) {
                    LogUtils.log("error-->custCmdData packed is null!");
                    return;
                }
                IlnkApiMgr.CustCmdSend(sDevice.getDevId(),sDevice.getSit(),custCmdData);
            }
        }
    }

    private void diagResCtrl() {
        new ChooseDialog<StreamItem>().setTitle(getString(R.string.video_resolution)).setListDatas(mStreamList).setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<StreamItem>() {
            @Override
            public void onItemChoose(int pos, StreamItem data) {
                // Every setting is sent to both the false and true targets. Choice 0 ends with
                // param 1 = 2 and param 7 = 210. Choice 1 ends with param 1 = 1 and param 7 = 160,
                // because its later 1 overrides the earlier 2. Any choice from 2 up sends param 1
                // = 0 and param 7 = 32.
                if (pos < 2) {
                    LogUtils.log("高清---->" + pos);
                    cmdImgParamSet(false, 1, 2);
                    cmdImgParamSet(true, 1, 2);
                    if (pos == 0) {
                        cmdImgParamSet(false, 7, 210);
                        cmdImgParamSet(true, 7, 210);
                        ivCmmRes.setText(getString(R.string.res_fhd));
                    } else if (pos == 1) {
                        cmdImgParamSet(false, 7, 160);
                        cmdImgParamSet(false,1,1);
                        cmdImgParamSet(true, 7, 160);
                        cmdImgParamSet(true,1,1);
                        ivCmmRes.setText(getString(R.string.res_hd));
                    }
                } else {
                    LogUtils.log("标清---->");
                    cmdImgParamSet(false, 1, 0);
                    cmdImgParamSet(false,7,32);
                    cmdImgParamSet(true, 1, 0);
                    cmdImgParamSet(true, 7, 32);
                    ivCmmRes.setText(getString(R.string.res_vga));
                }
            }
        }).show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
    }

    /**
     * 切入双ap时对话框提示
     */
    private void diagDcamAp() {
        // Guard against stacking the dialog; it is cleared only by the OK button.
        if (bDiagDcamAp) return;
        bDiagDcamAp = true;
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.setBtnText(getString(R.string.str_ok));
        dialog.setTitle(getString(R.string.str_prompts));
        dialog.setMsg(getString(R.string.tips_double_ap_limit));
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bDiagDcamAp = false;
                toWifiAty();
            }
        }).show(getSupportFragmentManager(), "__login_dlg__");
    }

    private void toWifiAty() {
        Bundle bundle = new Bundle();
        LogUtils.log("mDevice=" + (mDevice != null ? mDevice.toString() : "null"));
        bundle.putParcelable("key_dev_info", mDevice);
        bundle.putBoolean("key_dev_online", isOnline);
        // mDevice is dereferenced here, so it must be non-null. When the device is offline, a
        // toast is shown and the screen does not open.
        if (!mDevice.isOnline()) {
            getContextDelegate().showToast(getString(R.string.pppp_status_device_offline));
            return;
        }
        getContextDelegate().gotoActivityForResult(SetWifiAty.class,0x18,bundle);
    }

    @Override
    public void onActivityResult(int rqCode, int resultCode, Intent data) {
        super.onActivityResult(rqCode, resultCode, data);
        LogUtils.log("requestCode=" + rqCode + ",resultCode=" + resultCode);
        switch (rqCode) {
            // 0x18 matches the request from toWifiAty. Coming back from Wi-Fi setup always closes
            // this screen, whatever the result code.
            case 0x18:
                finish();
                break;
        }
    }

    private void onClickIvIrCut(){
        if(mDevice.isOnline()){
            LogUtils.log(mDevice.toString());
            // An unselected icon sends ctrlFlash(false) and a selected one sends true. Status is
            // queried afterwards in both cases.
            if(!ivCmmIrLed.isSelected()){
                ctrlFlash(false);
            }else{
                ctrlFlash(true);
            }

            cmdDevStatus();
        }
    }

    private void onClickIvTakeVideo(){
        // Local MP4 recording starts only while mDevice is online; otherwise the disconnect toast
        // is shown.
        if(mDevice.isOnline()){
            takeVideo();/**录本地MP4*/
        }else{
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }
}
