package com.milanor.cam.ui.aty.live;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;

/**
 * Live view with two MjpegView panes (S and P) that rebuilds its control layout in code for
 * landscape or portrait.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {
    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;

    @BindView(R.id.lived_iv_spk)
    ImageView ivSSpk;
    @BindView(R.id.lived_iv_eye)
    ImageView ivSnsSwitch;//主副摄切换
    @BindView(R.id.lived_iv_lnk)
    ImageView ivLnkPoint;
    @BindView(R.id.lived_iv_back)
    ImageView ivDoubleBack;

    @BindView(R.id.liveadv_fl_mic)
    View flMic;
    @BindView(R.id.liveadv_fl_cap)
    View flCap;
    @BindView(R.id.liveadv_fl_rec)
    View flRec;
    @BindView(R.id.liveadv_iv_micflash)
    ImageView ivAdvMicFlash;
    @BindView(R.id.layout_liveadv_ptz)
    View flPtz;
    @BindView(R.id.liveadv_ptz_up)
    ImageButton ivUp;
    @BindView(R.id.liveadv_ptz_down)
    ImageButton ivDown;
    @BindView(R.id.liveadv_ptz_left)
    ImageButton ivLeft;
    @BindView(R.id.liveadv_ptz_right)
    ImageButton ivRight;

    @BindView(R.id.layout_live_adctrl)
    LinearLayout llCtrlAdv;
    @BindView(R.id.livecmm_fl_set)
    View rlCmmSet;
    @BindView(R.id.livecmm_fl_resolution)
    View rlCmmResolution;
    @BindView(R.id.livecmm_fl_rotate)
    View rlCmmRotate;
    @BindView(R.id.livecmm_fl_lightfill)
    View rlCmmFill;
    @BindView(R.id.livecmm_fl_irled)
    View rlCmmIrLed;
    @BindView(R.id.livecmm_fl_szoom)
    View rlCmmZoom;
    @BindView(R.id.layout_live_comm_ctrl)
    RelativeLayout llCtrlCmm;
    @BindView(R.id.livecmm_iv_set)
    ImageView ivCmmSet;

    protected IlnkDevice sDevice;

    /**
     * When true, the landscape control columns are anchored to the sides of the play window
     * instead of to the screen edges.
     */
    private boolean bPlyCenter = true;
    /**
     * Video width divided by height; 0 means unknown, and changeFrame then gives the play window
     * the whole landscape screen.
     */
    private float playRatio = 0;
    protected int plyS_W = 0, plyS_H = 0, plyP_W = 0, plyP_H = 0;
    private int rlliveVid_W = 0, rlliveVid_H = 0;
    /**
     * 65 equals 0x41, so by default changeFrame shows the camera-switch icon and hides the link
     * icon.
     */
    private int devType = 65;


    /**
     * Set by changeFrame before setImgParam runs, because setImgParam reads it for mDevice.
     */
    boolean bLand = false;

    /**
     * ww can be zero or negative when the video fills the width, so the column is never narrower
     * than 90dp.
     */
    private void changeLandAdvCtrl(int ww, int hh) {
        int advW = (ww >= dp2px(90)) ? ww : dp2px(90);
        RelativeLayout.LayoutParams ctrlSubParam = new RelativeLayout.LayoutParams(advW, hh);
        LogUtils.log("ctrlSubParam=" + ctrlSubParam.width + "*" + ctrlSubParam.height + ",advW=" + advW + ",w=" + ww +
                ",cmmw=" + dp2px(40));
        // A centered play window always gets a fixed 90dp column to its right; otherwise the
        // column hugs the screen's right edge at advW.
        if (bPlyCenter) {
            ctrlSubParam = new RelativeLayout.LayoutParams(dp2px(90), hh);
            ctrlSubParam.addRule(RelativeLayout.RIGHT_OF, R.id.lived_rl_playwin);
        } else {
            ctrlSubParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        ctrlSubParam.addRule(RelativeLayout.CENTER_VERTICAL);
        llCtrlAdv.setOrientation(LinearLayout.VERTICAL);
        llCtrlAdv.setGravity(Gravity.CENTER_HORIZONTAL);
        llCtrlAdv.setLayoutParams(ctrlSubParam);

        // Capture, talk and record each take a third of the height; PTZ gets a row of the same
        // height but stays hidden.
        int retH = hh / 3;
        LinearLayout.LayoutParams flCapParam = new LinearLayout.LayoutParams(advW, retH);
        flCap.setLayoutParams(flCapParam);
        LinearLayout.LayoutParams flMicParam = new LinearLayout.LayoutParams(advW, retH);
        flMic.setLayoutParams(flMicParam);//对讲
        LinearLayout.LayoutParams flRecParam = new LinearLayout.LayoutParams(advW, retH);
        flRec.setLayoutParams(flRecParam);//录像

        // PTZ sizing: clamp to 120dp, keep 10dp of margin, give each side arrow half, and cap the
        // square arrows at 50dp. For example, advW 90dp gives 80dp, so each arrow is 40dp.
        // Anything from 120dp up gives 110dp and 55dp, so the square is capped at 50dp.
        advW = (advW > dp2px(120)) ? dp2px(120) : advW;
        advW -= dp2px(10);
        int PtzW = advW / 2;
        int advLen = (PtzW > dp2px(50)) ? dp2px(50) : PtzW;

        LinearLayout.LayoutParams ctrlPtzParams = new LinearLayout.LayoutParams(advW, retH);
        flPtz.setLayoutParams(ctrlPtzParams);//ptz布局

        RelativeLayout.LayoutParams ptzImgParam_l = new RelativeLayout.LayoutParams(PtzW, advLen);
        ptzImgParam_l.addRule(RelativeLayout.CENTER_VERTICAL);
        ivLeft.setLayoutParams(ptzImgParam_l);

        RelativeLayout.LayoutParams ptzImgParams_r = new RelativeLayout.LayoutParams(PtzW, advLen);
        ptzImgParams_r.addRule(RelativeLayout.RIGHT_OF, R.id.liveadv_ptz_left);
        ptzImgParams_r.addRule(RelativeLayout.CENTER_VERTICAL);
        ivRight.setLayoutParams(ptzImgParams_r);

        RelativeLayout.LayoutParams ptzImgParam_u = new RelativeLayout.LayoutParams(advLen, advLen);
        ptzImgParam_u.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ptzImgParam_u.addRule(RelativeLayout.ABOVE, R.id.liveadv_ptz_left);
        ptzImgParam_u.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivUp.setLayoutParams(ptzImgParam_u);

        RelativeLayout.LayoutParams ptzImgParams_d = new RelativeLayout.LayoutParams(advLen, advLen);
        ptzImgParams_d.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ptzImgParams_d.addRule(RelativeLayout.BELOW, R.id.liveadv_ptz_left);
        ptzImgParams_d.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivDown.setLayoutParams(ptzImgParams_d);

        ivAdvMicFlash.setVisibility(View.GONE);



        // PTZ is sized but hidden while the talk button shows, so a later visibility toggle needs
        // no new layout.
        flPtz.setVisibility(View.GONE);
        flMic.setVisibility(View.VISIBLE);

    }

    /**
     * bReal selects fitting the play window to playRatio; otherwise the landscape video area is
     * assumed to be 4:3 of the screen height.
     */
    private void changeFrame(boolean bReal) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ww = dm.widthPixels, hh = dm.heightPixels;
        IlnkUtils.systemUiOnOff(this, false);

        if (ww > hh) {    //change to *land*
            bLand = true;
            rlliveVid_W = ww;
            rlliveVid_H = hh;
            if (bReal && playRatio > 0) {
                // Derive the height from the width, and shrink the width if that height overflows.
                // At 1920x1080 with a ratio of 2, the window is 1920x960. With 4/3, 1440 exceeds
                // 1080, so it becomes 1440x1080.
                if (hh != ww / playRatio) {
                    rlliveVid_H = (int) (ww / playRatio);
                }

                if (rlliveVid_H > hh) {
                    rlliveVid_H = hh;
                    rlliveVid_W = (int) (hh * playRatio);
                }
            }
            LogUtils.log("change 横屏-->playRatio=" + playRatio + ",bReal=" + bReal + ",phoneWin=" + ww + "*" + hh + ",playWin=" + rlliveVid_W + "*" + rlliveVid_H);

            // Both branches make the same calls; the centered or edge anchoring is decided by
            // bPlyCenter inside the callees.
            if (bPlyCenter) {
                changeLanPlayWin(bPlyCenter, rlliveVid_W, rlliveVid_H);
                if (bReal) {
                    changeLandAdvCtrl(ww - rlliveVid_W - dp2px(48), hh);
                } else {
                    // 1920x1080 full-screen: 1920 - 1440 - 48dp is left for the side column, and
                    // changeLandAdvCtrl raises it to 90dp if needed.
                    changeLandAdvCtrl(ww - rlliveVid_H * 4 / 3 - dp2px(48), hh);
                }
                changeLandCmmCtrl(ww, hh);
            } else {
                changeLanPlayWin(bPlyCenter, rlliveVid_W, rlliveVid_H);
                if (bReal) {
                    changeLandAdvCtrl(ww - rlliveVid_W - dp2px(48), hh);
                } else {
                    changeLandAdvCtrl(ww - rlliveVid_H * 4 / 3 - dp2px(48), hh);
                }
                changeLandCmmCtrl(ww, hh);
            }
        } else {        //change to *port*
            bLand = false;
            rlliveVid_W = ww;
            // 130dp is reserved below the video. The height is capped at ww*3/2, the height of two
            // full-width 4:3 frames. ww=1080 gives at most 1620.
            rlliveVid_H = hh - dp2px(130);
            if (rlliveVid_H > rlliveVid_W * 2 * 3 / 4) {
                rlliveVid_H = rlliveVid_W * 2 * 3 / 4;
            }

            LogUtils.log("change --------->竖屏=" + playRatio +
                    ",siz=" + bReal + ",W*H=" + ww + "*" + hh + ",rlliveVid0_W*rlliveVid0_H=" +
                    rlliveVid_W + "*" + rlliveVid_H);
            // rlliveVid_H must be final before changePortCmmCtrl, which sizes the lower controls
            // from it.
            changePortPlayWin(rlliveVid_W, rlliveVid_H);
            changePortCmmCtrl(ww, hh);

            ivDoubleBack.setVisibility(View.VISIBLE);
            ivDoubleBack.bringToFront();

        }

        // Runs after bLand is set for this orientation.
        setImgParam();
        ivSSpk.setVisibility(View.VISIBLE);
        ivSSpk.bringToFront();
        LogUtils.log("PS clean --------->visible=" + mjpgviewLiveS.getVisibility()
                + ",W*H=" + ww + "*" + hh
                + ",w*h=" + rlliveVid_W + "*" + rlliveVid_H
                + ",sWH=" + plyS_W + "*" + plyS_H + ",pWH=" + plyP_W + "*" + plyP_H);
        mjpgviewLiveS.clean("S", plyS_W, plyS_H);
        mjpgviewLiveP.clean("P", plyP_W, plyP_H);


        if (devType == 0x41) {
            ivSnsSwitch.setVisibility(View.VISIBLE);
            ivSnsSwitch.bringToFront();
            ivLnkPoint.setVisibility(View.GONE);
        } else {
            ivSnsSwitch.setVisibility(View.GONE);
            ivLnkPoint.setVisibility(View.VISIBLE);
            ivSnsSwitch.bringToFront();
        }
    }

    private void changeLandCmmCtrl(int ww, int hh) {
        // A 48dp column of six cells, each hh/6 tall. Each cell is placed BELOW the previous id,
        // so reordering means updating those targets.
        RelativeLayout.LayoutParams ctrlSubParam = new RelativeLayout.LayoutParams(dp2px(48), hh);
        if (bPlyCenter) {
            ctrlSubParam.addRule(RelativeLayout.LEFT_OF, R.id.lived_rl_playwin);
            ctrlSubParam.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            ctrlSubParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ctrlSubParam.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        llCtrlCmm.setLayoutParams(ctrlSubParam);

        int rlH = hh / 6;
        RelativeLayout.LayoutParams layoutParam_1 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        rlCmmZoom.setLayoutParams(layoutParam_1);

        RelativeLayout.LayoutParams layoutParam_2 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_2.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_szoom);
        rlCmmResolution.setLayoutParams(layoutParam_2);

        RelativeLayout.LayoutParams layoutParam_3 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_3.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_resolution);
        rlCmmRotate.setLayoutParams(layoutParam_3);


        RelativeLayout.LayoutParams layoutParam_4 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_4.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_rotate);
        rlCmmFill.setLayoutParams(layoutParam_4);

        RelativeLayout.LayoutParams layoutParam_6 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_6.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_lightfill);
        rlCmmIrLed.setLayoutParams(layoutParam_6);


        RelativeLayout.LayoutParams layoutParam_7 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_7.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_irled);
        rlCmmSet.setLayoutParams(layoutParam_7);
    }

    private void changePortCmmCtrl(int ww, int hh) {
        // A 40dp row under the play window, split into six cells of ww/6 chained with RIGHT_OF:
        // set, resolution, rotate, fill, IR LED, zoom.
        RelativeLayout.LayoutParams ctrlSubParam = new RelativeLayout.LayoutParams(ww, dp2px(40));
        ctrlSubParam.addRule(RelativeLayout.BELOW, R.id.lived_rl_playwin);
        llCtrlCmm.setLayoutParams(ctrlSubParam);

        int rlW = ww / 6;
        RelativeLayout.LayoutParams layoutParam_1 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        rlCmmSet.setLayoutParams(layoutParam_1);
        // Portrait swaps the set cell's icon; the landscape layout does not change it.
        ivCmmSet.setImageResource(R.drawable.selector_dock_ptz);


        RelativeLayout.LayoutParams layoutParam_2 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_2.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_set);
        rlCmmResolution.setLayoutParams(layoutParam_2);

        RelativeLayout.LayoutParams layoutParam_3 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_3.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_resolution);
        rlCmmRotate.setLayoutParams(layoutParam_3);


        RelativeLayout.LayoutParams layoutParam_4 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_4.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_rotate);
        rlCmmFill.setLayoutParams(layoutParam_4);

        RelativeLayout.LayoutParams layoutParam_6 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_6.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_lightfill);
        rlCmmIrLed.setLayoutParams(layoutParam_6);


        RelativeLayout.LayoutParams layoutParam_7 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_7.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_irled);
        rlCmmZoom.setLayoutParams(layoutParam_7);

        // The height left under the video and the 40dp row. Because rlliveVid_H is at most hh -
        // 130dp, this is at least 90dp.
        int capLart = hh - rlliveVid_H - dp2px(40);
        RelativeLayout.LayoutParams rrParam = new RelativeLayout.LayoutParams(ww, capLart);

        rrParam.addRule(RelativeLayout.BELOW, R.id.layout_live_comm_ctrl);
        rrParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        llCtrlAdv.setOrientation(LinearLayout.HORIZONTAL);
        llCtrlAdv.setGravity(Gravity.CENTER_VERTICAL);

        llCtrlAdv.setLayoutParams(rrParam);


        // Capture ww/4 + talk ww/2 + record ww/4 fill the width. PTZ takes the same ww/2 as talk
        // and is the hidden alternative.
        LinearLayout.LayoutParams ctrlCapParam = new LinearLayout.LayoutParams(ww / 4, capLart);
        flCap.setLayoutParams(ctrlCapParam);

        LinearLayout.LayoutParams ctrlMicParam = new LinearLayout.LayoutParams(ww / 2, capLart);
        flMic.setLayoutParams(ctrlMicParam);


        LinearLayout.LayoutParams ctrlPtzParam = new LinearLayout.LayoutParams(ww / 2, capLart);
        flPtz.setLayoutParams(ctrlPtzParam);
        flPtz.setVisibility(View.GONE);
        flMic.setVisibility(View.VISIBLE);
        ////按钮位置  上
        int PtzW = ww / 6;
        // Up and down are each half the area's height, with up centered. Left and right are ww/6
        // squares placed on either side of up.
        RelativeLayout.LayoutParams rrParamPtzImg = new RelativeLayout.LayoutParams(PtzW, capLart / 2);
        rrParamPtzImg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rrParamPtzImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivUp.setLayoutParams(rrParamPtzImg);

        RelativeLayout.LayoutParams rrParamPtzImg_down = new RelativeLayout.LayoutParams(PtzW, capLart / 2);
        rrParamPtzImg_down.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rrParamPtzImg_down.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivDown.setLayoutParams(rrParamPtzImg_down);

        RelativeLayout.LayoutParams rrParamPtzImg_left = new RelativeLayout.LayoutParams(PtzW, PtzW);
        rrParamPtzImg_left.addRule(RelativeLayout.CENTER_VERTICAL);
        rrParamPtzImg_left.addRule(RelativeLayout.LEFT_OF, R.id.liveadv_ptz_up);
        ivLeft.setLayoutParams(rrParamPtzImg_left);

        RelativeLayout.LayoutParams rrParamPtzImg_right = new RelativeLayout.LayoutParams(PtzW, PtzW);
        rrParamPtzImg_right.addRule(RelativeLayout.CENTER_VERTICAL);
        rrParamPtzImg_right.addRule(RelativeLayout.RIGHT_OF, R.id.liveadv_ptz_up);
        ivRight.setLayoutParams(rrParamPtzImg_right);


        LinearLayout.LayoutParams layoutParamsVideo = new LinearLayout.LayoutParams(ww / 4, capLart);
        flRec.setLayoutParams(layoutParamsVideo);


        // The talk indicator uses 3/5 of the area's height and sits 10dp above the bottom.
        RelativeLayout.LayoutParams rrParamMicFlash = new RelativeLayout.LayoutParams(ww / 2, capLart * 3 / 5);
        rrParamMicFlash.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rrParamMicFlash.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rrParamMicFlash.bottomMargin = dp2px(10);
        ivAdvMicFlash.setLayoutParams(rrParamMicFlash);
        ivAdvMicFlash.setVisibility(View.VISIBLE);
    }

    /**
     * Sends image parameters 7 and 1 to both devices, chosen by connection mode and address.
     */
    private void setImgParam() {
        // Both checks use the same test: a mode that is neither 1 nor negative, and no current
        // SSID that passes as a P2P ID. Within that test, a private IP picks a different value for
        // parameter 7.
        if (sDevice != null) {
            if (sDevice.getMode() != 1 && sDevice.getMode() >= 0
                    && (null == IlnkConstant.crntSSID || IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID) == false)) {
                if (IlnkUtils.isIpPrivate(sDevice.getIpAddr())) {
                    LogUtils.log(sDevice.getDevId() + ":mode=" + sDevice.getMode() + ",ip=" + sDevice.getIpAddr());
                    cmdImgParamSet(false, 7, 160);
                    cmdImgParamSet(false, 1, 2);
                } else {
                    LogUtils.log(sDevice.getDevId() + ":mode=" + sDevice.getMode() + ",ip=" + sDevice.getIpAddr());
                    cmdImgParamSet(false, 7, 80);
                    cmdImgParamSet(false, 1, 2);
                }
            } else {
                LogUtils.log(sDevice.getDevId() + ":mode=" + sDevice.getMode() + ",ip=" + sDevice.getIpAddr());
                cmdImgParamSet(false, 7, 32);
                cmdImgParamSet(false, 1, 0);
            }
        }

        if (mDevice != null) {
            // mDevice also requires portrait, so in landscape it always takes the else branch.
            // Calls for mDevice pass true and calls for sDevice pass false.
            if (mDevice.getMode() != 1 && mDevice.getMode() >= 0
                    && (null == IlnkConstant.crntSSID || IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID) == false)
                    && !bLand
            ) {
                if (IlnkUtils.isIpPrivate(mDevice.getIpAddr())) {
                    cmdImgParamSet(true, 7, 80);
                    cmdImgParamSet(true, 1, 2);
                    LogUtils.log(mDevice.getDevId() + ":mode=" + mDevice.getMode() + ",ip=" + mDevice.getIpAddr());
                } else {
                    if (!bLand) {
                        LogUtils.log(mDevice.getDevId() + ":mode=" + mDevice.getMode() + ",ip=" + mDevice.getIpAddr());
                        cmdImgParamSet(true, 7, 80);
                        cmdImgParamSet(true, 1, 2);
                    }
                }
            } else {
                LogUtils.log(mDevice.getDevId() + ":mode=" + mDevice.getMode() + ",ip=" + mDevice.getIpAddr());
                cmdImgParamSet(true, 7, 32);
                cmdImgParamSet(true, 1, 0);
            }
        }
    }

}
