/*
 * Connects a LiveDoubleAty's fields to views in its inflated layout and later detaches them,
 * following Butter Knife's Unbinder contract. The constructor looks up each view by id under a
 * source view and writes it straight into a field of the target, so those fields must be reachable
 * from this package. unbind clears every field the constructor set and drops the target. The
 * constructor must run after the activity's content view exists, and unbind may run only once per
 * instance.
 */
package com.milanor.cam.ui.aty.live;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;
import com.milanor.cam.utils.MjpegView;

public class LiveDoubleAty_ViewBinding implements Unbinder {

    /**
     * The bound activity, or null after unbind. Its nullness is what tells unbind whether it has
     * already run.
     */
    private LiveDoubleAty target;


    /**
     * Uses the window's decor view as the search root, so any view in the activity's window can be
     * found. Building this before the content view is set makes the required lookups fail.
     */
    public LiveDoubleAty_ViewBinding(LiveDoubleAty target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit source view; every lookup below searches only that view's subtree.
     */
    public LiveDoubleAty_ViewBinding(LiveDoubleAty target, View source) {
        this.target = target;


        // Each findRequiredViewAsType call finds the view by id and returns it as the given class,
        // throwing if the view is absent or of another type; the quoted field text only feeds that
        // error message. Lookups run in order, so a failure partway leaves the earlier fields
        // already set on target.
        target.ivDoubleBack = Utils.findRequiredViewAsType(source, R.id.lived_iv_back, "field 'ivDoubleBack'", ImageView.class);
        target.ivSnsSwitch = Utils.findRequiredViewAsType(source, R.id.lived_iv_eye, "field 'ivSnsSwitch'", ImageView.class);
        target.ivLnkPoint = Utils.findRequiredViewAsType(source, R.id.lived_iv_lnk, "field 'ivLnkPoint'", ImageView.class);

        target.llCtrlCmm = Utils.findRequiredViewAsType(source, R.id.layout_live_comm_ctrl, "field 'llCtrlCmm'", RelativeLayout.class);

        target.llCtrlAdv = Utils.findRequiredViewAsType(source, R.id.layout_live_adctrl, "field 'llCtrlAdv'", LinearLayout.class);


        // findRequiredView does the same lookup without a type check and returns a plain View, for
        // fields that need no narrower type.
        target.flCap = Utils.findRequiredView(source, R.id.liveadv_fl_cap, "field 'flCap'");
        target.flRec = Utils.findRequiredView(source, R.id.liveadv_fl_rec, "field 'flRec'");
        target.flMic = Utils.findRequiredView(source, R.id.liveadv_fl_mic, "field 'flMic'");
        target.flPtz = Utils.findRequiredView(source, R.id.layout_liveadv_ptz, "field 'flPtz'");

        target.ivAdvMic = Utils.findRequiredViewAsType(source, R.id.liveadv_iv_mic, "field 'ivAdvMic'", ImageView.class);
        target.ivAdvMicFlash = Utils.findRequiredViewAsType(source, R.id.liveadv_iv_micflash, "field 'ivAdvMicFlash'", ImageView.class);
        target.ivAdvCap = Utils.findRequiredViewAsType(source, R.id.liveadv_iv_cap, "field 'ivAdvCap'", ImageView.class);
        target.ivAdvRec = Utils.findRequiredViewAsType(source, R.id.liveadv_iv_rec, "field 'ivAdvRec'", ImageView.class);


        target.lyAll = Utils.findRequiredView(source, R.id.lived_ll_all, "field 'lyAll'");
        target.xRlAll = Utils.findRequiredView(source, R.id.lived_xr_all, "field 'xRlAll'");
        target.tvLocalOsd = Utils.findRequiredViewAsType(source, R.id.lived_tv_osd, "field 'tvLocalOsd'", TextView.class);
        target.ivSnapshot = Utils.findRequiredViewAsType(source, R.id.lived_iv_snapshot, "field 'ivSnapshot'", ImageView.class);
        target.ivSSpk = Utils.findRequiredViewAsType(source, R.id.lived_iv_spk, "field 'ivSSpk'", ImageView.class);

        target.rlPlayWin = Utils.findRequiredViewAsType(source, R.id.lived_rl_playwin, "field 'rlPlayWin'", RelativeLayout.class);

        target.flLiveS = Utils.findRequiredView(source, R.id.lived_fl_plys, "field 'flLiveS'");
        target.flLiveP = Utils.findRequiredView(source, R.id.lived_fl_plyp, "field 'flLiveP'");
        // The two MjpegView lookups mirror the pair of containers just above. Each id must resolve
        // to a view of that class or the type check throws.
        target.mjpgviewLiveS = Utils.findRequiredViewAsType(source, R.id.lived_mjpgviewS, "field 'mjpgviewLiveS'", MjpegView.class);
        target.mjpgviewLiveP = Utils.findRequiredViewAsType(source, R.id.lived_mjpgviewP, "field 'mjpgviewLiveP'", MjpegView.class);


        target.ivPtzLeft = Utils.findRequiredViewAsType(source, R.id.lived_iv_left, "field 'ivPtzLeft'", ImageView.class);
        target.ivPtzUp = Utils.findRequiredViewAsType(source, R.id.lived_iv_up, "field 'ivPtzUp'", ImageView.class);
        target.ivPtzRight = Utils.findRequiredViewAsType(source, R.id.lived_iv_right, "field 'ivPtzRight'", ImageView.class);
        target.ivPtzDown = Utils.findRequiredViewAsType(source, R.id.lived_iv_down, "field 'ivPtzDown'", ImageView.class);


        // These ImageButton lookups use the liveadv_ptz ids, separate from the lived_iv ImageViews
        // above, so both sets of ids must exist in the layout.
        target.ivUp = Utils.findRequiredViewAsType(source, R.id.liveadv_ptz_up, "field 'ivUp'", ImageButton.class);
        target.ivDown = Utils.findRequiredViewAsType(source, R.id.liveadv_ptz_down, "field 'ivDown'", ImageButton.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.liveadv_ptz_right, "field 'ivRight'", ImageButton.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.liveadv_ptz_left, "field 'ivLeft'", ImageButton.class);

        target.cpLoading = Utils.findRequiredViewAsType(source, R.id.lived_cp_load, "field 'cpLoading'", CircularProgressBar.class);
        target.llProgress = Utils.findRequiredView(source, R.id.lived_ll_progress, "field 'llProgress'");
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.lived_tv_status, "field 'tvStatus'", TextView.class);

        target.llInf = Utils.findRequiredViewAsType(source, R.id.lived_ll_inf, "field 'llInf'", RelativeLayout.class);

        target.tvRec = Utils.findRequiredViewAsType(source, R.id.lived_tv_rec, "field 'tvRec'", TextView.class);

        target.rlCmmZoom = Utils.findRequiredView(source, R.id.livecmm_fl_szoom, "field 'rlCmmZoom'");
        target.rlCmmSet = Utils.findRequiredView(source, R.id.livecmm_fl_set, "field 'rlCmmSet'");
        target.rlCmmRotate = Utils.findRequiredView(source, R.id.livecmm_fl_rotate, "field 'rlCmmRotate'");
        target.rlCmmIrLed = Utils.findRequiredView(source, R.id.livecmm_fl_irled, "field 'rlCmmIrLed'");
        target.rlCmmFill = Utils.findRequiredView(source, R.id.livecmm_fl_lightfill, "field 'rlCmmFill'");
        target.rlCmmResolution = Utils.findRequiredView(source, R.id.livecmm_fl_resolution, "field 'rlCmmResolution'");

        target.ivCmmZoom = Utils.findRequiredViewAsType(source, R.id.livecmm_iv_szoom, "field 'ivCmmZoom'", ImageView.class);
        target.ivCmmSet = Utils.findRequiredViewAsType(source, R.id.livecmm_iv_set, "field 'ivCmmSet'", ImageView.class);
        target.ivCmmRotate = Utils.findRequiredViewAsType(source, R.id.livecmm_iv_rotate, "field 'ivCmmRotate'", ImageView.class);
        target.ivCmmIrLed = Utils.findRequiredViewAsType(source, R.id.livecmm_iv_irled, "field 'ivCmmIrLed'", ImageView.class);
        target.ivCmmLight = Utils.findRequiredViewAsType(source, R.id.livecmm_iv_light, "field 'ivCmmLight'", ImageView.class);
        // The view at livecmm_iv_resolution must be a Button or a subclass of it, unlike the
        // ImageView lookups around it; any other type throws here.
        target.ivCmmRes = Utils.findRequiredViewAsType(source, R.id.livecmm_iv_resolution, "field 'ivCmmRes'", Button.class);

        target.ivVidFile = Utils.findRequiredViewAsType(source, R.id.lived_iv_vid, "field 'ivVidFile'", ImageView.class);
        target.ivPicFile = Utils.findRequiredViewAsType(source, R.id.lived_iv_pic, "field 'ivPicFile'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local lets the method null this.target first and still clear the activity's
        // fields through the copy.
        LiveDoubleAty target = this.target;
        // A second call finds target already null and throws, so unbind must be called at most
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulling each field means the activity no longer holds these views after unbind; code
        // that uses one of them afterwards will hit null.
        target.ivDoubleBack = null;
        target.ivSnsSwitch = null;
        target.ivLnkPoint = null;


        target.llCtrlCmm = null;
        target.llCtrlAdv = null;


        target.flCap = null;
        target.flRec = null;
        target.flMic = null;
        target.flPtz = null;

        target.ivAdvMic = null;
        target.ivAdvMicFlash = null;
        target.ivAdvCap = null;
        target.ivAdvRec = null;


        target.lyAll = null;
        target.xRlAll = null;

        target.tvLocalOsd = null;
        target.ivSnapshot = null;
        target.ivSSpk = null;

        target.rlPlayWin = null;
        target.flLiveS = null;
        target.flLiveP = null;
        target.mjpgviewLiveS = null;
        target.mjpgviewLiveP = null;


        target.ivPtzLeft = null;
        target.ivPtzUp = null;
        target.ivPtzRight = null;
        target.ivPtzDown = null;

        target.ivUp =null;
        target.ivDown =null;
        target.ivRight =null;
        target.ivLeft =null;

        target.cpLoading = null;
        target.llProgress = null;
        target.tvStatus = null;

        target.llInf = null;
        target.tvRec = null;

        target.rlCmmZoom = null;
        target.rlCmmSet = null;
        target.rlCmmRotate = null;
        target.rlCmmIrLed = null;
        target.rlCmmFill = null;
        target.rlCmmResolution = null;


        target.ivCmmZoom = null;
        target.ivCmmSet = null;
        target.ivCmmRotate = null;
        target.ivCmmIrLed = null;
        target.ivCmmLight = null;
        target.ivCmmRes = null;

        // These two close the list. Every field assigned in the constructor has a matching clear
        // in this method, so a newly bound view needs a lookup there and a clear here.
        target.ivVidFile = null;
        target.ivPicFile = null;

    }
}
