package com.milanor.cam.ui.aty.live;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;

public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener ,View.OnTouchListener {

    protected IlnkDevice sDevice;

    @BindView(R.id.liveadv_iv_mic)
    ImageView ivAdvMic;

    //double back
    @BindView(R.id.lived_iv_back)
    ImageView ivDoubleBack;
    @BindView(R.id.lived_iv_pic)
    ImageView ivPicFile;
    @BindView(R.id.lived_iv_vid)
    ImageView ivVidFile;
    @BindView(R.id.lived_iv_left)
    ImageView ivPtzLeft;
    @BindView(R.id.lived_iv_right)
    ImageView ivPtzRight;
    @BindView(R.id.lived_iv_up)
    ImageView ivPtzUp;
    @BindView(R.id.lived_iv_down)
    ImageView ivPtzDown;
    @BindView(R.id.lived_iv_spk)
    ImageView ivSSpk;

    @BindView(R.id.lived_fl_plyp)
    View flLiveP;
    @BindView(R.id.lived_fl_plys)
    View flLiveS;
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;
    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;
    @BindView(R.id.lived_tv_osd)
    TextView tvLocalOsd ;   //local name

    @BindView(R.id.lived_rl_playwin)
    RelativeLayout rlPlayWin;
    //------------------------------------------advance control
    @BindView(R.id.liveadv_iv_rec) ImageView ivAdvRec;
    @BindView(R.id.liveadv_iv_cap) ImageView ivAdvCap;

    //ptz
    @BindView(R.id.liveadv_ptz_up)
    ImageButton ivUp;
    @BindView(R.id.liveadv_ptz_right)
    ImageButton ivRight;
    @BindView(R.id.liveadv_ptz_left)
    ImageButton ivLeft;
    @BindView(R.id.liveadv_ptz_down)
    ImageButton ivDown;

    private float playRatio = 0f;
    private GestureDetector mGestureDetector;
    @BindView(R.id.layout_live_adctrl)
    LinearLayout llCtrlAdv;
    private int rotateValue =0;

    /**
     * Recomputed on every orientation change by changePortPlayWin or changeLanPlayWin.
     */
    protected int plyS_W=0;
    protected int plyS_H=0;
    protected int plyP_W=0;
    protected int plyP_H=0;

    private boolean debugme =true;
    @BindView(R.id.lived_iv_eye)
    ImageView ivSnsSwitch;

    private int rlliveVid_W=0,rlliveVid_H=0;

    private boolean bSpkOn=false;

    private int devType= 0X41;

    @BindView(R.id.livecmm_fl_szoom)
    View rlCmmZoom;
    @BindView(R.id.livecmm_fl_set)
    View rlCmmSet;

    @BindView(R.id.livecmm_iv_szoom)
    ImageView ivCmmZoom;
    @BindView(R.id.livecmm_iv_set)
    ImageView ivCmmSet;

    @BindView(R.id.livecmm_fl_resolution)
    View rlCmmResolution;
    @BindView(R.id.livecmm_fl_rotate)
    View rlCmmRotate;
    @BindView(R.id.livecmm_fl_irled)
    View rlCmmIrLed;

    @BindView(R.id.livecmm_fl_lightfill)
    View rlCmmFill;

    @BindView(R.id.livecmm_iv_resolution)
    Button ivCmmRes;
    @BindView(R.id.livecmm_iv_rotate)
    ImageView ivCmmRotate;
    @BindView(R.id.livecmm_iv_irled)
    ImageView ivCmmIrLed;
    @BindView(R.id.livecmm_iv_light)
    ImageView ivCmmLight;

    private boolean bFirstShowP = true;
    private boolean bFirstShowS = true;

    /**
     * These count back-to-back video restarts per side. onVideoLost resets them after more than
     * five.
     */
    private int reStartAvNmbP =0;
    private int reStartAvNmbS =0;
    /**
     * volatile because these flags are set from loss callbacks and may be read on another thread.
     */
    private volatile boolean isModeChangedP = false;
    private volatile boolean isModeChangedS = false;

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        // SimpleOnGestureListener 中除了上面的事件外，还包括 onScroll等事件,
        //在onScroll 中同样可以获取手势的坐标.

        //这里只使用了onFling 事件，也就是当手势离开的时候，我们判断手势的位移.
        public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
            LogUtils.log("onFling 1   x="+x+",y="+y+",e1="+e1.getAction()+",e2="+e2.getAction());
            // Passes the horizontal fling velocity in pixels per second, truncated to int. Its
            // sign gives the direction.
            switchPtzOrMic((int)x);
            // The parent implementation returns false, so the event is not reported as consumed
            // here.
            return super.onFling(e1, e2, x, y);  //注意用 父类的就行
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            LogUtils.log("onFling  0  x="+x+",y="+y+",e1="+e1.getAction()+",e2="+e2.getAction());
            return  super.onScroll(e1, e2, x, y);
        }
    }


    private void changePortPlayWin(int w,int h){

        RelativeLayout.LayoutParams rllplay = new RelativeLayout.LayoutParams(w,h);
        rlPlayWin.setLayoutParams(rllplay);

        // Portrait stacks two 4:3 views in half the window height each. For h=1000, plyH=500 and
        // plyW=500*4/3=666 in integer math.
        int plyH = h/2;
        int plyW = plyH*4/3;

        plyS_W = plyW;
        // 2dp is taken off each view's height to leave a gap between the stacked views.
        plyS_H = plyH-dp2px(2);

        plyP_W = plyW;
        plyP_H = plyH-dp2px(2);
        LogUtils.log("change --------->竖屏="+playRatio+",W*H="+plyW+"*"+plyS_H+",rlliveVid0_W*rlliveVid0_H="+w+"*"+h);

        RelativeLayout.LayoutParams rllplayS = new RelativeLayout.LayoutParams(plyS_W,plyS_H);
        rllplayS.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flLiveS.setLayoutParams(rllplayS);
        // The MjpegView is 1dp smaller than its frame on each axis, so a strip of the frame stays
        // visible around the picture.
        FrameLayout.LayoutParams rllS = new FrameLayout.LayoutParams(plyS_W-dp2px(1),plyS_H-dp2px(1));
        mjpgviewLiveS.setLayoutParams(rllS);

        RelativeLayout.LayoutParams rllplayP = new RelativeLayout.LayoutParams(plyP_W,plyP_H);
        rllplayP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // P is anchored below the S frame, so S is always the upper view and P the lower one.
        rllplayP.addRule(RelativeLayout.BELOW,R.id.lived_fl_plys);
        flLiveP.setLayoutParams(rllplayP);
        FrameLayout.LayoutParams rllP = new FrameLayout.LayoutParams(plyP_W-dp2px(1),plyP_H-dp2px(1));
        mjpgviewLiveP.setLayoutParams(rllP);

        //录像和拍照 2 个icon
        RelativeLayout.LayoutParams rllparamsVid = (RelativeLayout.LayoutParams) ivVidFile.getLayoutParams();
        // The icons sit at 1/4 and 3/4 of the width, shifted 30dp left. Their top is 90dp above
        // the bottom of both views, 2*plyH.
        rllparamsVid.setMargins(plyW*3/4-dp2px(30),plyH+plyH-dp2px(90),0,0);
        ivVidFile.setLayoutParams(rllparamsVid);

        RelativeLayout.LayoutParams rllparamsPic = (RelativeLayout.LayoutParams) ivPicFile.getLayoutParams();
        rllparamsPic.setMargins(plyW/4-dp2px(30),plyH+plyH-dp2px(90),0,0);
        ivPicFile.setLayoutParams(rllparamsPic);
        ivPicFile.bringToFront();
        ivVidFile.bringToFront();

        //ptz left
        RelativeLayout.LayoutParams rllparamsLeft = (RelativeLayout.LayoutParams) ivPtzLeft.getLayoutParams();
        // The PTZ arrows are placed over the lower view. With plyS_H=490, left/right sit at 735,
        // up at 588 and down at 882.
        rllparamsLeft.setMargins(plyW/5,plyS_H*3/2,0,0);
        ivPtzLeft.setLayoutParams(rllparamsLeft);
        //ptz right
        RelativeLayout.LayoutParams rllparamsRight = (RelativeLayout.LayoutParams) ivPtzRight.getLayoutParams();
        rllparamsRight.setMargins(plyW*4/5-ivPtzRight.getWidth(),plyS_H*3/2,0,0);
        ivPtzRight.setLayoutParams(rllparamsRight);
        //ptz up
        RelativeLayout.LayoutParams rllparamsUp = (RelativeLayout.LayoutParams) ivPtzUp.getLayoutParams();
        rllparamsUp.setMargins(plyW/2-ivPtzUp.getWidth()/2,plyS_H*6/5,0,0);
        ivPtzUp.setLayoutParams(rllparamsUp);
        //ptz down
        RelativeLayout.LayoutParams rllparamsDown = (RelativeLayout.LayoutParams) ivPtzDown.getLayoutParams();
        rllparamsDown.setMargins(plyW/2-ivPtzUp.getWidth()/2,plyS_H*9/5,0,0);
        ivPtzDown.setLayoutParams(rllparamsDown);

        //spk
        RelativeLayout.LayoutParams rllparamsSSpk = new RelativeLayout.LayoutParams(dp2px(24),dp2px(24));
        rllparamsSSpk.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rllparamsSSpk.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rllparamsSSpk.setMargins(dp2px(10),dp2px(10),dp2px(10),dp2px(10));
        ivSSpk.setLayoutParams(rllparamsSSpk);

        tvLocalOsd.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        ivCmmZoom.setSelected(false);
        ivDoubleBack.setVisibility(View.VISIBLE);

        // Brought to front last so the S view draws above the sibling views moved forward earlier.
        mjpgviewLiveS.bringToFront();
    }

    // places the peer view inside the play window and tells the device the merge position
    private void setSubMjgViewPost(int pos){
        // Uses the view's current measured size, which is 0 until the view has been laid out.
        RelativeLayout.LayoutParams rllplayP = new RelativeLayout.LayoutParams(mjpgviewLiveP.getWidth(),mjpgviewLiveP.getHeight());
        switch (pos){
            case 0:
                rllplayP.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 1:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 4:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
                break;
        }
        flLiveP.setLayoutParams(rllplayP);
        cmdMergePos(pos);
        LogUtils.log("mergeSrcOffset="+pos);
    }

    private void changeLanPlayWin(boolean fullScreen,int w,int h){

        // Landscape fills the height at 4:3. S takes the whole window and P becomes a 1/3-size
        // inset. For h=720 that gives 960x720 and 320x240.
        int plyW = h*4/3;

        LogUtils.log("change --------->横屏="+playRatio+",W*H="+plyW+"*"+h+",rlliveVid0_W*rlliveVid0_H="+w+"*"+h);
        RelativeLayout.LayoutParams rllplay = new RelativeLayout.LayoutParams(plyW,h);
        // Full screen centres the window; otherwise it sits right of the common control panel.
        if(fullScreen){
            rllplay.addRule(RelativeLayout.CENTER_IN_PARENT);
        }else{
            rllplay.addRule(RelativeLayout.RIGHT_OF,R.id.layout_live_comm_ctrl);
        }
        rlPlayWin.setLayoutParams(rllplay);

        plyS_W = plyW;
        plyS_H = h;

        plyP_W = plyW/3;
        plyP_H = h/3;

        RelativeLayout.LayoutParams rllplayP = new RelativeLayout.LayoutParams(plyP_W,plyP_H);
        // No rules are added, so the P inset stays at the play window's top-left corner.
        flLiveP.setLayoutParams(rllplayP);
        FrameLayout.LayoutParams rllP = new FrameLayout.LayoutParams(plyP_W-dp2px(1),plyP_H-dp2px(1));
        mjpgviewLiveP.setLayoutParams(rllP);

        RelativeLayout.LayoutParams rllplayS = new RelativeLayout.LayoutParams(plyS_W,plyS_H);
        rllplayS.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flLiveS.setLayoutParams(rllplayS);
        FrameLayout.LayoutParams rllS = new FrameLayout.LayoutParams(plyS_W-dp2px(1),plyS_H-dp2px(1));
        mjpgviewLiveS.setLayoutParams(rllS);

        //录像和拍照 2 个icon
        RelativeLayout.LayoutParams rllparamsVid = (RelativeLayout.LayoutParams) ivVidFile.getLayoutParams();
        rllparamsVid.setMargins(plyW-dp2px(90),h/4-dp2px(30),0,0);
        ivVidFile.setLayoutParams(rllparamsVid);

        RelativeLayout.LayoutParams rllparamsPic = (RelativeLayout.LayoutParams) ivPicFile.getLayoutParams();
        rllparamsPic.setMargins(plyW-dp2px(90),h * 3/4-dp2px(30),0,0);
        ivPicFile.setLayoutParams(rllparamsPic);
        ivVidFile.bringToFront();
        ivPicFile.bringToFront();

        //ptz left
        RelativeLayout.LayoutParams rllparamsLeft = (RelativeLayout.LayoutParams) ivPtzLeft.getLayoutParams();
        rllparamsLeft.setMargins(plyW/5,h/2,0,0);
        ivPtzLeft.setLayoutParams(rllparamsLeft);
        //ptz right
        RelativeLayout.LayoutParams rllparamsRight = (RelativeLayout.LayoutParams) ivPtzRight.getLayoutParams();
        rllparamsRight.setMargins(plyW*4/5-dp2px(24),h/2,0,0);
        ivPtzRight.setLayoutParams(rllparamsRight);

        //ptz up
        RelativeLayout.LayoutParams rllparamsUp = (RelativeLayout.LayoutParams) ivPtzUp.getLayoutParams();
        rllparamsUp.setMargins(plyW/2-dp2px(24)/2,h/5,0,0);
        ivPtzUp.setLayoutParams(rllparamsUp);
        //ptz down
        RelativeLayout.LayoutParams rllparamsDown = (RelativeLayout.LayoutParams) ivPtzDown.getLayoutParams();
        rllparamsDown.setMargins(plyW/2-dp2px(24)/2,h * 4/5,0,0);
        ivPtzDown.setLayoutParams(rllparamsDown);

        // The arrows are positioned but hidden in landscape. bringToFront keeps them above the
        // video whenever they are shown again.
        ivPtzUp.setVisibility(View.GONE);
        ivPtzDown.setVisibility(View.GONE);
        ivPtzLeft.setVisibility(View.GONE);
        ivPtzRight.setVisibility(View.GONE);

        ivPtzUp.bringToFront();
        ivPtzDown.bringToFront();
        ivPtzLeft.bringToFront();
        ivPtzRight.bringToFront();

        tvLocalOsd.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The zoom button's selected state marks landscape; changePortPlayWin clears it.
        ivCmmZoom.setSelected(true);
        ivDoubleBack.setVisibility(View.GONE);
    }

    private void initViewListener() {
        initCmmCtrlView();
        initAdvCtrlView();
        ivVidFile.setOnClickListener(this);
        ivPicFile.setOnClickListener(this);
        ivDoubleBack.setOnClickListener(this);
        ivSSpk.setOnClickListener(this);
        ivSnsSwitch.setOnClickListener(this);
        //device-----------------------------------------
        mjpgviewLiveS.setOnTouchListener(this);
        mjpgviewLiveS.setFocusable(true);
        mjpgviewLiveS.setClickable(true);
        mjpgviewLiveS.setLongClickable(true);
        mjpgviewLiveS.setDisplayMode(8);
        mjpgviewLiveS.setIcallBack(new MjpegView.ICallBack() {
            @Override
            public void onRatioChange(float newRatio) {

            }
        });
        //peer-----------------------------------------
        mjpgviewLiveP.setOnTouchListener(this);
        mjpgviewLiveP.setFocusable(true);
        mjpgviewLiveP.setClickable(true);
        mjpgviewLiveP.setLongClickable(true);
        mjpgviewLiveP.setDisplayMode(8);
        mjpgviewLiveP.setIcallBack(new MjpegView.ICallBack() {
            @Override
            public void onRatioChange(float newRatio) {

            }
        });

        // Playback starts only after the touch listeners, display mode and callbacks of both views
        // are set.
        mjpgviewLiveS.startPlay();
        mjpgviewLiveP.startPlay();

        mGestureDetector = new GestureDetector(this, new MySimpleGesture());
        llCtrlAdv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // The layout must be clickable so its own onTouchEvent consumes ACTION_DOWN.
        // SimpleOnGestureListener.onDown returns false, and without this the later MOVE/UP events,
        // and so the fling, would never arrive.
        llCtrlAdv.setFocusable(true);
        llCtrlAdv.setClickable(true);
        llCtrlAdv.setLongClickable(true);

        ivUp.setOnTouchListener(this);
        ivRight.setOnTouchListener(this);
        ivLeft.setOnTouchListener(this);
        ivDown.setOnTouchListener(this);
        initRotate();
    }

    private void initAdvCtrlView() {
        ivAdvCap.setOnClickListener(this);
        ivAdvRec.setOnClickListener(this);
        ivAdvMic.setOnTouchListener(this);
    }

    private void initCmmCtrlView() {
        rlCmmZoom.setOnClickListener(this);
        rlCmmSet.setOnClickListener(this);

        rlCmmRotate.setOnClickListener(this);
        rlCmmIrLed.setOnClickListener(this);
        rlCmmFill.setOnClickListener(this);
        rlCmmResolution.setOnClickListener(this);

        ivCmmRotate.setOnClickListener(this);
        ivCmmIrLed.setOnClickListener(this);
        ivCmmLight.setOnClickListener(this);
        ivCmmRes.setOnClickListener(this);
        ivCmmSet.setOnClickListener(this);
        ivCmmZoom.setOnClickListener(this);
    }

    //---------------------------
    protected void initRotate(){
        // The same rotation is applied to both views so the two streams stay in step.
        if(debugme) LogUtils.log(" rotateValue--------------> "+rotateValue);
        mjpgviewLiveS.setRotate(rotateValue);
        mjpgviewLiveP.setRotate(rotateValue);
    }

    private void updatePlayRatio(float ratio){
        LogUtils.log("change --------->playRatio="+playRatio+",ratio="+ratio+",rlliveVid_W*rlliveVid_H="+rlliveVid_W+"*"+rlliveVid_H);
        // Stored before the post so changeFrame on the UI thread reads the new ratio. The view
        // work itself has to run on the UI thread, so it is posted rather than called directly.
        playRatio = ratio;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeFrame(true);
            }
        });
    }

     protected void onPeerRecStop() {
         // A finished peer recording changes device state, so the status is fetched again.
         this.getDevStatus(true);
     }

    /**
     * Called when one stream stops delivering video; bPrimary selects the P side (mDevice) or the
     * S side (sDevice). Nothing is done once the activity is finishing, so no status or restart is
     * issued against a closing screen.
     */
    protected void onVideoLost(boolean bPrimary){
        LogUtils.log(isFinishing()+"-->"+bPrimary+",onlineSM="+sDevice.isOnline()+":"+mDevice.isOnline()+",modeSM="+sDevice.getMode()+":"+mDevice.getMode());
        if(isFinishing()){
            return;
        }
        loadProgrossShow(true,bPrimary);
        if(bPrimary){
            bFirstShowP = true;
            if(!(mDevice.isOnline())){
                // The device itself went offline, so restarting its video cannot help. The mode is
                // flagged as changed and a node check is run, but only when the other device is
                // still online.
                isModeChangedP = true;
                if(sDevice.isOnline()){
                    IlnkService.gFriendsMgr.nodeChkAtOnce();
                }else {
                    // The disconnect status is shown only when both devices are offline and
                    // crntSSID is null or fails isP2pIDLegal.
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_disconnect));
                    }
                }
            }else{
                // after too many restarts, re-check the devices and network instead
                if(reStartAvNmbP>5){
                    reStartAvNmbP = 0;
                    if(sDevice.isOnline()){
                        IlnkService.gFriendsMgr.nodeChkAtOnce();
                    }
                }else{
                    cmdVideoCtrl(bPrimary,1);
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_netproblem));
                    }
                    ++reStartAvNmbP;
                }

            }
        }else{
            bFirstShowS = true;
            if(!(sDevice.isOnline())){
                isModeChangedS  = true;
                if(mDevice.isOnline()){
                    IlnkService.gFriendsMgr.nodeChkAtOnce();
                }else {
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_disconnect));
                    }
                }
            }else{
                // after too many restarts, re-check the devices and network instead
                if(reStartAvNmbS>5){
                    reStartAvNmbS = 0;
                    if(mDevice.isOnline()){
                        IlnkService.gFriendsMgr.nodeChkAtOnce();
                    }
                }else {
                    cmdVideoCtrl(bPrimary, 1);
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_netproblem));
                    }
                    ++reStartAvNmbS;
                }
            }
        }
    }

    protected void ctrlSpeak(boolean on){
        // devType is 0x41 as set here, so the command goes to mDevice. The sDevice branch runs
        // only if devType is changed elsewhere.
        if(devType==0X41){
            if(mDevice!=null&&mDevice.isOnline()){
                IntegerBean aIntBean = new IntegerBean();
                // bSpkOn changes only when the target device exists and is online. Otherwise no
                // command is sent and the previous state remains.
                bSpkOn = on;
                if(on){
                    // 1 turns the peer audio on, 0 turns it off.
                    aIntBean.setValue(1);
                }else{
                    aIntBean.setValue(0);
                }
                LogUtils.log("PEER_AUDIO_CTRL-->"+on);
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(),mDevice.getSit(), 1, 2, aIntBean);
            }
        }else{
            if(sDevice!=null&&sDevice.isOnline()){
                IntegerBean aIntBean = new IntegerBean();
                bSpkOn= on;
                if(on){
                    aIntBean.setValue(1);
                }else{
                    aIntBean.setValue(0);
                }
                LogUtils.log("PEER_AUDIO_CTRL-->"+on);
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(),sDevice.getSit(), 1, 2, aIntBean);
            }
        }
    }
}
