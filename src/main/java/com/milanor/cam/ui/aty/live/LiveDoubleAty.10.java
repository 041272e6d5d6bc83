package com.milanor.cam.ui.aty.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.custcmd.CmdSend;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;

/**
 * Shows the two MJPEG streams of a device, P and S, and turns touches on them into PTZ,
 * sensor-swap and sub-view commands. The mic and PTZ buttons share this touch listener.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {

    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;

    @BindView(R.id.liveadv_ptz_up) ImageButton ivUp;
    @BindView(R.id.liveadv_ptz_down) ImageButton ivDown;
    @BindView(R.id.liveadv_ptz_left) ImageButton ivLeft;
    @BindView(R.id.liveadv_ptz_right) ImageButton ivRight;

    @BindView(R.id.lived_iv_lnk) ImageView ivLnkPoint;
    @BindView(R.id.lived_tv_status) TextView tvStatus;

    @BindView(R.id.lived_iv_spk) ImageView ivSSpk;

    @BindView(R.id.lived_iv_vid) ImageView ivVidFile;
    @BindView(R.id.lived_iv_pic) ImageView ivPicFile;

    @BindView(R.id.lived_fl_plyp) View flLiveP;

    @BindView(R.id.lived_iv_up) ImageView ivPtzUp;
    @BindView(R.id.lived_iv_down) ImageView ivPtzDown;
    @BindView(R.id.lived_iv_left) ImageView ivPtzLeft;
    @BindView(R.id.lived_iv_right) ImageView ivPtzRight;

    protected IlnkDevice sDevice;
    private int ptzPosX = 0;
    private int ptzPosY = 0;
    int ptzDirection = -1;
    private boolean debugme = true;
    private boolean bMicOn = false;
    private int devType = 65;

    boolean bFullScreen = true;
    boolean bLand = false;

    private boolean bFirstShowP = true;
    private boolean bFirstShowS = true;

    private long oprMicDownTm = 0L;
    private boolean presSpkOn = false;
    private boolean bPtzDirDown = false;

    // Places the PTZ position marker over the primary view according to the current PTZ position
    private void ptzPosUpdate(){
        // devType starts at 65, and for 65 no marker is drawn.
        if(devType==65){
            return;
        }

        LogUtils.log(mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                ",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                ",dPos="+ptzPosX+"*"+ptzPosY);

        // Position 246,62 lands on the centre of flLiveP. Each step away moves the marker by
        // width/254 whole pixels: width 1080 gives 4 px per step, so ptzPosX 250 shifts it 16 px
        // right. A width under 254 gives 0 px per step and keeps it centred.
        int x = (int) (flLiveP.getX()+flLiveP.getWidth()/2- ivLnkPoint.getWidth()/2)+ (ptzPosX - 246) * (flLiveP.getWidth() / 254);
        // The same rule with 92 vertical steps: height 600 gives 6 px per step, so ptzPosY 60
        // moves the marker 12 px up.
        int y = (int) (flLiveP.getY()+flLiveP.getHeight()/2- ivLnkPoint.getHeight()/2) + (ptzPosY - 62) * (flLiveP.getHeight() / 92);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(24), dp2px(24));
        layoutParams.setMargins(x, y, 0, 0);
        ivLnkPoint.setLayoutParams(layoutParams);

        ivLnkPoint.bringToFront();

        // The marker shows only in portrait; the swipe arrows are hidden in both orientations.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
            ivLnkPoint.setVisibility(View.VISIBLE);
            ivPtzUp.setVisibility(View.GONE);
            ivPtzDown.setVisibility(View.GONE);
            ivPtzLeft.setVisibility(View.GONE);
            ivPtzRight.setVisibility(View.GONE);
        }else{
            ivLnkPoint.setVisibility(View.GONE);
            ivPtzUp.setVisibility(View.GONE);
            ivPtzDown.setVisibility(View.GONE);
            ivPtzLeft.setVisibility(View.GONE);
            ivPtzRight.setVisibility(View.GONE);
        }

        // At the centre position the status text is hidden unless crntSSID holds a legal P2P ID.
        if(ptzPosX==246&&ptzPosY==62){
            if(IlnkConstant.crntSSID==null|| !IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                statusShow(false,"");
            }
            LogUtils.log(mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                    "-->nowPoint="+x+"*"+y
                    +",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                    ",dPos="+ptzPosX+"*"+ptzPosY);
        }
    }

    // Moves the PTZ by the distance between the marker and the touched point
    private void ptzAbsPosSet(int nowPosX,int nowPosY){
        // Like ptzPosUpdate, this does nothing for devType 65.
        if(devType==65){
            return;
        }

        LogUtils.log("ptzPosUpdate-->"+mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                "-->nowPoint="+nowPosX+"*"+nowPosY
                +",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                ",dPos="+ptzPosX+"*"+ptzPosY);

        int posX = (int) (flLiveP.getX()+ivLnkPoint.getX());
        int posY = (int) (ivLnkPoint.getY()-flLiveP.getY());

        // x and y are only logged.
        int x = (int) ((246 - ptzPosX) * (flLiveP.getWidth() / 254)+ flLiveP.getWidth()/2+flLiveP.getX());
        int y = (62 - ptzPosY) * (flLiveP.getHeight() / 92) +flLiveP.getHeight()/2;

        // Steps are the pixel distance divided by the same pixels-per-step that ptzPosUpdate uses.
        // A tap 40 px right of the marker with width 1080 gives 40/4 = 10 steps in direction 2; a
        // negative distance gives direction 3.
        int posXInc = (nowPosX-posX)/(flLiveP.getWidth()/254);
        int opDir = 2;
        if(posXInc<0){
            opDir = 3;
            posXInc = Math.abs(posXInc);
        }

        LogUtils.log("steps="+posXInc+",ptzPosUpdate-->"+mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                "-->nowPoint="+nowPosX+"*"+nowPosY
        +",prePoint="+posX+" * "+posY+",dPos="+x+"*"+y);

        if(posXInc!=0){
            cmdPtzSet(0,opDir,posXInc);
            LogUtils.log("x ptzPosUpdate-->"+opDir+":"+posXInc);

            // The tilt command goes out no sooner than 10 ms per pan step after the pan, 200 ms
            // for 20 steps. The sleep holds the calling thread, here the touch handler, and an
            // interrupt surfaces as a RuntimeException.
            long interval = posXInc*10;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        // A downward distance gives direction 1, upward gives 0. Zero steps sends no tilt command.
        int posYInc = (nowPosY-posY)/(flLiveP.getHeight()/92);
        opDir = 1;
        if(posYInc<0){
            opDir = 0;
            posYInc = Math.abs(posYInc);
        }
        if(posYInc!=0){
            cmdPtzSet(0,opDir,posYInc);
        }
        LogUtils.log("y ptzPosUpdate-->"+opDir+":"+posYInc);
    }

    private void ctrTinyByScreen(){
        LogUtils.log("getResources().getConfiguration().orientation="+getResources().getConfiguration().orientation);
        // Portrait sends 0; landscape and any other orientation send 1.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            cmdMergeMjpgTiny(0);
        }else{
            cmdMergeMjpgTiny(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ctrTinyByScreen();

        changeFrame(false);

        bFirstShowP = true;
        bFirstShowS = true;
    }

    private void cmdLapsedSettingGet(){
        byte[] custCmdData = CmdPack.PackCustCmd(20580, null);
        // When packing fails, nothing is sent.
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(this.mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }
    private int cmdSwapSns(int iSns){
        // When offline nothing is sent and 0 is returned, which the tap handler still counts as
        // success because it only tests for 0 or more.
        if(mDevice.isOnline()){
            IntegerBean value = new IntegerBean();
            value.setValue(iSns);
            CmdSend.Excute(mDevice.getDevId(), mDevice.getSit(), 20591, value);
        }else{
            iSns=0;
        }

        return iSns;
    }
    private int toggleSns(int iSns){
        // This runs only when bits 8–15 of vMain equal 65: vMain 0x4101 gives (0x4101>>8)&0xff =
        // 0x41 = 65. Otherwise -1 is returned and nothing is sent.
        if(((mDevice.getvMain()>>8)&0xff)==65){
            iSns=cmdSwapSns(iSns);
        }else{
            iSns=-1;
        }
        LogUtils.log("chkDcamApMode toggleSns------>"+iSns);
        return iSns;
    }
    private void cmdSchExtGet(){
        // Nothing is sent when offline or without a device.
        if(isOnline==false || mDevice==null){
            return;
        }
        byte[] custCmdData = CmdPack.PackCustCmd(20588, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(this.mDevice.getDevId(), mDevice.getSit(), custCmdData);

    }
    protected void cmdAudioCapacityOnoff(boolean bOnoff){
        IntegerBean value = new IntegerBean();
        if(bOnoff){
            value.setValue(1);
        }else{
            value.setValue(0);
        }

        // Types 25 and 35 route the audio switch to sDevice, all others to mDevice. A null target
        // sends nothing.
        if(devType==25||devType==35){
            if(sDevice!=null){
                IlnkApiMgr.AsynCmdSend(this.sDevice.getDevId(), sDevice.getSit(),1,9, value);
            }
        }else{
            if(mDevice!=null){
                IlnkApiMgr.AsynCmdSend(this.mDevice.getDevId(), mDevice.getSit(),1,9, value);
            }
        }

    }

    int bSns = -1;

    private float startX = 0.0F;
    private float startY = 0.0F;
    private long preScrollTm = 0L;

    private void ptzDirTouchDow(int vId){
        // Further downs are ignored until the matching ACTION_UP clears bPtzDirDown, so one press
        // sends one start command.
        if(bPtzDirDown){
            return;
        }
        bPtzDirDown = true;
        switch (vId){
            case R.id.liveadv_ptz_up:
                ivUp.setSelected(true);
                ptzDirection = 0;
                // Types 35 and 25 swap the direction codes: up 1, down 0, left 2, right 3, instead
                // of 0, 1, 3, 2.
                if(devType==35||devType==25) {
                    ptzDirection = 1;
                }
                break;
            case R.id.liveadv_ptz_down:
                ivDown.setSelected(true);
                ptzDirection = 1;
                if(devType==35||devType==25) {
                    ptzDirection = 0;
                }
                break;
            case R.id.liveadv_ptz_left:
                ivLeft.setSelected(true);
                ptzDirection = 3;
                if(devType==35||devType==25) {
                    ptzDirection = 2;
                }
                break;
            case R.id.liveadv_ptz_right:
                ivRight.setSelected(true);
                ptzDirection = 2;
                if(devType==35||devType==25) {
                    ptzDirection = 3;
                }
                break;
            default:
                return ;
        }
        // The press sends 0 steps; the release sends direction 12, also with 0 steps.
        cmdPtzSet(0, ptzDirection, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        // In double-camera AP mode every touch is consumed with a toast and nothing else runs.
        if(chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
            return true;
        }
        if(evt.getAction() == MotionEvent.ACTION_DOWN){

            switch (v.getId()){
                case R.id.lived_mjpgviewP:
                case R.id.lived_mjpgviewS:
                    // The down time and point are kept so ACTION_UP can tell a short tap, a long
                    // press and a swipe apart.
                    oprMicDownTm=SystemClock.elapsedRealtime();
                    LogUtils.log("MMM-----"+" x,y="+evt.getX()+","+evt.getY()+"   "+ivLnkPoint.getX()+","+ivLnkPoint.getY());
                    startX=evt.getX();
                    startY=evt.getY();

                    ivPtzUp.setVisibility(View.GONE);
                    ivPtzDown.setVisibility(View.GONE);
                    ivPtzLeft.setVisibility(View.GONE);
                    ivPtzRight.setVisibility(View.GONE);
                    break;
                case R.id.liveadv_iv_mic:
                    ctrlMic(true);
                    oprMicDownTm=SystemClock.elapsedRealtime();
                    // Remembers whether the speaker was on, since the speaker is muted while the
                    // mic is held.
                    presSpkOn = ivSSpk.isSelected();
                    if(presSpkOn){
                        ctrlSpeak(false);
                        ivSSpk.setSelected(false);
                    }
                    LogUtils.log("bMicOn===="+bMicOn);
                    break;
                case R.id.liveadv_ptz_up:
                case R.id.liveadv_ptz_down:
                case R.id.liveadv_ptz_left:
                case R.id.liveadv_ptz_right:
                    ptzDirTouchDow(v.getId());
                    break;
            }

        }else if(evt.getAction() == MotionEvent.ACTION_UP){
            ivVidFile.setVisibility(View.GONE);
            ivPicFile.setVisibility(View.GONE);
            if(v.getId() == R.id.lived_mjpgviewP || v.getId() == R.id.lived_mjpgviewS ){

                if(devType==65){
                    // For devType 65, a tap on the view that is not the active sensor swaps
                    // sensors and ends handling, as long as toggleSns returns 0 or more.
                    if(v.getId() == R.id.lived_mjpgviewP && bSns != 1){
                        if(toggleSns(1)>=0){
                            bSns = -1;
                            return true;
                        }
                    }
                    if(v.getId() == R.id.lived_mjpgviewS && bSns != 0){
                        if(toggleSns(0)>=0){
                            bSns = -1;
                            return true;
                        }
                    }
                }

                LogUtils.log(v.getWidth()+"*"+v.getHeight()+
                        "-->nowPoint="+evt.getX()+"*"+evt.getY()
                        +",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                        ",dPos="+ptzPosX+"*"+ptzPosY+",step="+((v.getX()+evt.getX())/(v.getWidth()/180)));

                // Moves under 30 px on both axes count as a tap; anything larger is a swipe.
                if(Math.abs(evt.getX()-startX)<30&&Math.abs(evt.getY()-startY)<30){
                    if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
                        if(v.getId() == R.id.lived_mjpgviewP) {
                            // A portrait tap on P moves the PTZ to the tapped point when held
                            // under 1 s; a longer hold starts recorrection.
                            if (SystemClock.elapsedRealtime() - oprMicDownTm < 1000) {
                                ptzAbsPosSet((int) evt.getX(), (int) evt.getY());
                            } else {
                                startRecorrectPtzTh();
                            }
                        }
                    }
                    if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ) {
                        if (v.getId() == R.id.lived_mjpgviewS) {
                            //点击全屏左上，全屏右上，全屏左下，全屏右下各个方位，切换子画面位置
                            if (SystemClock.elapsedRealtime() - oprMicDownTm < 1000) {
                                // Quadrants go clockwise from top-left: 1 top-left, 2 top-right, 3
                                // bottom-right, 4 bottom-left.
                                int pos = 0;
                                if (evt.getX() - v.getWidth() / 2 < 0) {//左
                                    if (evt.getY() - v.getHeight() / 2 < 0) {//上
                                        pos = 1;
                                    } else {//下
                                        pos = 4;
                                    }
                                } else {//右
                                    if (evt.getY() - v.getHeight() / 2 < 0) {//上
                                        pos = 2;
                                    } else {//下
                                        pos = 3;
                                    }
                                }
                                setSubMjgViewPost(pos);
                            } else {
                                // A long press shows the message both as a Toast and through the
                                // delegate, then sends direction 10.
                                Toast.makeText(this, getString(R.string.recorrect_dcam), Toast.LENGTH_LONG).show();
                                getContextDelegate().showToast(getString(R.string.recorrect_dcam));
                                cmdPtzSet(0, 10, 0);
                            }
                        }
                    }
                    ivPtzUp.setVisibility(View.GONE);
                    ivPtzDown.setVisibility(View.GONE);
                    ivPtzLeft.setVisibility(View.GONE);
                    ivPtzRight.setVisibility(View.GONE);
                }else{
                    ivLnkPoint.setVisibility(View.GONE);
                    int ptzDir = -1;
                    int setSteps = 0;
                    int setThreshold = 30;
                    // A vertical swipe over 30 px picks direction 1 for down or 0 for up. Three
                    // steps are set only for P in portrait or S in landscape, as judged by bLand,
                    // and only when the view is at least 92 px tall.
                    int subY = (int) (evt.getY() - startY);
                    if( subY>setThreshold ){
                        ivPtzDown.bringToFront();
                        ivPtzDown.setVisibility(View.VISIBLE);
                        ptzDir = 1;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getHeight()/92!=0&&!bLand){
                                setSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getHeight()/92!=0&&bLand){
                                setSteps = 3;
                            }
                        }
                    }else if(subY<-setThreshold){
                        ivPtzUp.bringToFront();
                        ivPtzUp.setVisibility(View.VISIBLE);
                        ptzDir = 0;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getHeight()/92!=0&&!bLand){
                                setSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getHeight()/92!=0&&bLand){
                                setSteps = 3;
                            }
                        }
                    }
                    if(setSteps>0){
                        if(debugme){
                            LogUtils.log("x="+(int) (evt.getX()- startX)+",y="+subY);
                        }
                        cmdPtzSet(0, ptzDir, setSteps);
                        LogUtils.log("setPtz "+ptzDir+":"+setSteps);
                    }

                    int subX = (int) (evt.getX()- startX);
                    // panSteps starts from the vertical step count. When the horizontal move stays
                    // within 30 px, the direction and steps left by the vertical check are what
                    // the rate-limited send below uses.
                    int panSteps = setSteps;
                    if(subX>setThreshold){
                        ivPtzRight.bringToFront();
                        ivPtzRight.setVisibility(View.VISIBLE);
                        ptzDir = 2;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            // Views narrower than 254 px never get pan steps.
                            if(mjpgviewLiveP.getWidth() / 254 != 0&&!bLand) {
                                panSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getWidth() / 254 != 0&&bLand){
                                panSteps = 3;
                            }
                        }
                    }else if(subX<-setThreshold){
                        ivPtzLeft.bringToFront();
                        ivPtzLeft.setVisibility(View.VISIBLE);
                        ptzDir = 3;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getWidth()/254 != 0&&!bLand){
                                panSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getWidth()/254 != 0&&bLand){
                                panSteps = 3;
                            }
                        }
                    }
                    long crntTm = SystemClock.elapsedRealtime();
                    // At most one such command is sent per 300 ms. preScrollTm is updated on every
                    // swipe, even one that sent nothing, so swipes that keep coming within 300 ms
                    // of each other send none here.
                    if(crntTm-preScrollTm>300 && panSteps > 0){
                        if(debugme){
                            LogUtils.log("x="+subX+",y="+subY);
                        }
                        preScrollTm=crntTm;
                        cmdPtzSet(0, ptzDir, panSteps);
                        LogUtils.log("setPtz "+ptzDir+":"+panSteps);
                    }

                    preScrollTm=crntTm;
                }

            }else if(v.getId() == R.id.liveadv_iv_mic){
                long stopTm = SystemClock.elapsedRealtime();
                ctrlMic(false);
                // On release the speaker turns on if the mic was held over 1 s or the speaker was
                // off at press. A short press that muted the speaker leaves it muted.
                if(stopTm-oprMicDownTm>1000||presSpkOn==false){
                    ivSSpk.setSelected(true);
                    ctrlSpeak(true);
                }

            }else if(bPtzDirDown){
                // Only a press that ptzDirTouchDow accepted gets the stop command.
                bPtzDirDown = false;

                ivUp.setSelected(false);
                ivDown.setSelected(false);
                ivLeft.setSelected(false);
                ivRight.setSelected(false);

                ptzDirection = 12;

                cmdPtzSet(0, ptzDirection, 0);

            }
        }
        // Every touch is consumed, so the bound views receive no click events through the normal
        // touch path.
        return true;
    }

    private void statusShow(boolean bShow, String msg){
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bShow){
                    LiveDoubleAty.this.tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText(msg);
                    tvStatus.bringToFront();
                }else{
                    tvStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    //手动矫正
    private void ptzRecrect(){
        String msg = getString(R.string.recorrect_dcam);
        if(IlnkConstant.crntSSID==null|| !IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
            statusShow(true, msg);
        }
        // Sends direction 11 with 0 steps. The status text is shown first unless crntSSID holds a
        // legal P2P ID.
        cmdPtzSet(0, 11, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats from holding the key go to the default
        // handling.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            // bFullScreen starts true, so the first back press forces portrait and the second
            // leaves for TabMainActivity.
            if(bFullScreen){
                bFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(!isFinishing()){
                toTabMainAty();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toTabMainAty(){
        LogUtils.log("goto TabMainActivity");
        Intent intent = new Intent(this, TabMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running TabMainActivity and removes the activities
        // above it, rather than starting another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
