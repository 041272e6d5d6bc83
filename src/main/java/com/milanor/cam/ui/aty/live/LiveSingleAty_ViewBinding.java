/*
 * Connects the single-camera live activity to the views in its layout and later releases them. The
 * one-argument constructor uses the window's decor view as the search root, so the content view
 * must already be set. The two-argument constructor looks up sixty views by resource id and writes
 * each into a field of the activity. These cover the toolbar, the dock of operation frames and
 * icons, the pan-tilt controls, the call panel, two kinds of play surface, and the bottom status
 * bar. unbind clears every one of those fields and throws if it is called a second time on the
 * same binding.
 */
package com.milanor.cam.ui.aty.live;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;
import com.milanor.cam.utils.MjpegView;

public class LiveSingleAty_ViewBinding implements Unbinder {
  /**
   * It is non-null only between construction and the first unbind, and unbind uses this to reject
   * a repeated call.
   */
  private LiveSingleAty target;

  public LiveSingleAty_ViewBinding(LiveSingleAty target) {
    // Searching the decor view fails with an exception for every id if the activity's layout has
    // not been inflated yet.
    this(target, target.getWindow().getDecorView());
  }

  public LiveSingleAty_ViewBinding(LiveSingleAty target, View source) {
    // Assigned before the lookups so that unbind has the activity even though each lookup below
    // can throw.
    this.target = target;

    // A missing id, or a view of the wrong class, makes the lookup throw IllegalStateException
    // with the quoted field name. Because the constructor then never returns, no binding object is
    // left to unbind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // This lookup and the other lookups with no class argument accept any view type with the id.
    // Only the ones with a class argument check the cast.
    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'ivSetting'", ImageView.class);
    target.flSetting = Utils.findRequiredView(source, R.id.fl_set, "field 'flSetting'");
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_lowpower, "field 'ivBattery'", ImageView.class);
    target.ivFullMask = Utils.findRequiredViewAsType(source, R.id.full_mask, "field 'ivFullMask'", ImageView.class);
    target.llDockPtzDir = Utils.findRequiredView(source, R.id.liveptz_ll_ptzdir, "field 'llDockPtzDir'");
    target.llDockOprB = Utils.findRequiredView(source, R.id.dock_ll_opr_b, "field 'llDockOprB'");
    // Two separate ids are bound here: dock_ll_opr_b as an untyped view and layout_live_dock_opr_b
    // as a LinearLayout. Removing either from the layout breaks binding.
    target.llDockOprBtm = Utils.findRequiredViewAsType(source, R.id.layout_live_dock_opr_b, "field 'llDockOprBtm'", LinearLayout.class);
    // The six frames bound from here to oprFlRes pair with the six icons below that share their id
    // suffixes (rh, rv, statusled, irled, osd, res).
    target.oprFlRh = Utils.findRequiredView(source, R.id.dockopr_fl_rh, "field 'oprFlRh'");
    target.oprFlRv = Utils.findRequiredView(source, R.id.dockopr_fl_rv, "field 'oprFlRv'");
    target.oprFlLedStatus = Utils.findRequiredView(source, R.id.dockopr_fl_statusled, "field 'oprFlLedStatus'");
    target.oprFlLedIrcut = Utils.findRequiredView(source, R.id.dockopr_fl_irled, "field 'oprFlLedIrcut'");
    target.oprFlOsd = Utils.findRequiredView(source, R.id.dockopr_fl_osd, "field 'oprFlOsd'");
    target.oprFlRes = Utils.findRequiredView(source, R.id.dockopr_fl_res, "field 'oprFlRes'");
    target.oprIvRh = Utils.findRequiredViewAsType(source, R.id.dockopr_iv_rh, "field 'oprIvRh'", ImageView.class);
    target.oprIvRv = Utils.findRequiredViewAsType(source, R.id.dockopr_iv_rv, "field 'oprIvRv'", ImageView.class);
    target.oprIvLedStatus = Utils.findRequiredViewAsType(source, R.id.dockopr_iv_statusled, "field 'oprIvLedStatus'", ImageView.class);
    target.oprIvLedIrcut = Utils.findRequiredViewAsType(source, R.id.dockopr_iv_irled, "field 'oprIvLedIrcut'", ImageView.class);
    target.oprIvOsd = Utils.findRequiredViewAsType(source, R.id.dockopr_iv_osd, "field 'oprIvOsd'", ImageView.class);
    // Here a Button is required, not an ImageView like its siblings. The view with dockopr_iv_res
    // must be a Button or subclass, and the field must be able to hold one.
    target.oprIvRes = Utils.findRequiredViewAsType(source, R.id.dockopr_iv_res, "field 'oprIvRes'", Button.class);
    target.llOprC = Utils.findRequiredView(source, R.id.liveptz_ll_oprc, "field 'llOprC'");
    // The four icons in this group all come from the dockoprc_ id family inside the llOprC
    // container bound just above.
    target.oprCIvCap = Utils.findRequiredViewAsType(source, R.id.dockoprc_iv_cap, "field 'oprCIvCap'", ImageView.class);
    target.oprCIvRec = Utils.findRequiredViewAsType(source, R.id.dockoprc_iv_rec, "field 'oprCIvRec'", ImageView.class);
    target.oprCIvMic = Utils.findRequiredViewAsType(source, R.id.dockoprc_iv_mic, "field 'oprCIvMic'", ImageView.class);
    target.oprCIvSpk = Utils.findRequiredViewAsType(source, R.id.dockoprc_iv_spk, "field 'oprCIvSpk'", ImageView.class);
    // The direction, origin, cruise and check icons are each required ImageViews. The left
    // direction also has a separate untyped view, ilPtzDirLeft, from a different id.
    target.ivPtzDirUp = Utils.findRequiredViewAsType(source, R.id.live_ptz_up, "field 'ivPtzDirUp'", ImageView.class);
    target.ivPtzDirDown = Utils.findRequiredViewAsType(source, R.id.live_ptz_down, "field 'ivPtzDirDown'", ImageView.class);
    target.ivPtzDirLeft = Utils.findRequiredViewAsType(source, R.id.live_ptz_left, "field 'ivPtzDirLeft'", ImageView.class);
    target.ilPtzDirLeft = Utils.findRequiredView(source, R.id.dockptz_ll_left, "field 'ilPtzDirLeft'");
    target.ivPtzDirRight = Utils.findRequiredViewAsType(source, R.id.live_ptz_right, "field 'ivPtzDirRight'", ImageView.class);
    target.ivPtzDirOrg = Utils.findRequiredViewAsType(source, R.id.live_ptz_org, "field 'ivPtzDirOrg'", ImageView.class);
    target.ivPtzCrsH = Utils.findRequiredViewAsType(source, R.id.live_ptz_runh, "field 'ivPtzCrsH'", ImageView.class);
    target.ivPtzCrsV = Utils.findRequiredViewAsType(source, R.id.live_ptz_runv, "field 'ivPtzCrsV'", ImageView.class);
    target.ivPtzChk = Utils.findRequiredViewAsType(source, R.id.live_ptz_chk, "field 'ivPtzChk'", ImageView.class);
    target.vPtz = Utils.findRequiredView(source, R.id.ll_ptz_dir, "field 'vPtz'");
    target.ivSZoom = Utils.findRequiredViewAsType(source, R.id.livesinglemj_iv_szoom, "field 'ivSZoom'", ImageView.class);
    target.ivSSpk = Utils.findRequiredViewAsType(source, R.id.livesinglemj_iv_spk, "field 'ivSSpk'", ImageView.class);
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    // lyAll and llAll come from different ids, ly_all and lapsedset_ll_allvideo, so both must
    // exist in this layout.
    target.llAll = Utils.findRequiredView(source, R.id.lapsedset_ll_allvideo, "field 'llAll'");
    target.tvLocalOsd = Utils.findRequiredViewAsType(source, R.id.tv_local_osd, "field 'tvLocalOsd'", TextView.class);
    target.ivSnapshot = Utils.findRequiredViewAsType(source, R.id.livesingle_iv_snapshot, "field 'ivSnapshot'", ImageView.class);
    // The call area needs two RelativeLayouts, live_rl_call and call_view, plus the hangup and
    // answer icons and labels bound after them.
    target.llCallView = Utils.findRequiredViewAsType(source, R.id.live_rl_call, "field 'llCallView'", RelativeLayout.class);
    target.callView = Utils.findRequiredViewAsType(source, R.id.call_view, "field 'callView'", RelativeLayout.class);
    target.ivHangup = Utils.findRequiredViewAsType(source, R.id.iv_port_bell_hangup, "field 'ivHangup'", ImageView.class);
    target.tvHangup = Utils.findRequiredViewAsType(source, R.id.tv_hangup, "field 'tvHangup'", TextView.class);
    target.ivAnswer = Utils.findRequiredViewAsType(source, R.id.iv_port_bell_answer, "field 'ivAnswer'", ImageView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.lyAnswer = Utils.findRequiredViewAsType(source, R.id.ly_answer, "field 'lyAnswer'", LinearLayout.class);
    target.rlPlayWin = Utils.findRequiredViewAsType(source, R.id.livesinglemj_rl_playwin, "field 'rlPlayWin'", RelativeLayout.class);
    // Both the MjpegView and the GLSurfaceView are required, so the layout must contain both play
    // surfaces even if only one is used at a time.
    target.mjpgviewLive = Utils.findRequiredViewAsType(source, R.id.livesinglemj_mjpgview, "field 'mjpgviewLive'", MjpegView.class);
    target.glSvLive = Utils.findRequiredViewAsType(source, R.id.livesinglemj_h26xview, "field 'glSvLive'", GLSurfaceView.class);
    // The loading indicator must be the framework's CircularProgressBar or a subclass for the cast
    // check to pass.
    target.cpLoading = Utils.findRequiredViewAsType(source, R.id.cp_load, "field 'cpLoading'", CircularProgressBar.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.llInf = Utils.findRequiredViewAsType(source, R.id.livesingle_ll_inf, "field 'llInf'", RelativeLayout.class);
    target.tvRec = Utils.findRequiredViewAsType(source, R.id.livesingle_tv_rec, "field 'tvRec'", TextView.class);
    // These two ids are also bound by the device-adding activity's binding, so the shared bottom
    // status layout has to keep these ids and view classes for both activities.
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_status_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taken into a local before the member is set to null, so the sixty assignments below still
    // have their target.
    LiveSingleAty target = this.target;
    // Thrown on any call after the first, because the member was set to null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the member first means a second call always hits the check above, even if the
    // clearing below were interrupted.
    this.target = null;

    // Every field set in the constructor is set to null here, in the same order, so later reads of
    // these fields in the activity return null.
    target.toolbar = null;
    target.tvTitle = null;
    target.flBack = null;
    target.ivBack = null;
    target.ivSetting = null;
    target.flSetting = null;
    target.ivBattery = null;
    target.ivFullMask = null;
    target.llDockPtzDir = null;
    target.llDockOprB = null;
    target.llDockOprBtm = null;
    target.oprFlRh = null;
    target.oprFlRv = null;
    target.oprFlLedStatus = null;
    target.oprFlLedIrcut = null;
    target.oprFlOsd = null;
    target.oprFlRes = null;
    target.oprIvRh = null;
    target.oprIvRv = null;
    target.oprIvLedStatus = null;
    target.oprIvLedIrcut = null;
    target.oprIvOsd = null;
    target.oprIvRes = null;
    target.llOprC = null;
    target.oprCIvCap = null;
    target.oprCIvRec = null;
    target.oprCIvMic = null;
    target.oprCIvSpk = null;
    target.ivPtzDirUp = null;
    target.ivPtzDirDown = null;
    target.ivPtzDirLeft = null;
    target.ilPtzDirLeft = null;
    target.ivPtzDirRight = null;
    target.ivPtzDirOrg = null;
    target.ivPtzCrsH = null;
    target.ivPtzCrsV = null;
    target.ivPtzChk = null;
    target.vPtz = null;
    target.ivSZoom = null;
    target.ivSSpk = null;
    target.lyAll = null;
    target.llAll = null;
    target.tvLocalOsd = null;
    target.ivSnapshot = null;
    target.llCallView = null;
    target.callView = null;
    target.ivHangup = null;
    target.tvHangup = null;
    target.ivAnswer = null;
    target.tvAnswer = null;
    target.lyAnswer = null;
    target.rlPlayWin = null;
    target.mjpgviewLive = null;
    target.glSvLive = null;
    target.cpLoading = null;
    target.llProgress = null;
    target.llInf = null;
    target.tvRec = null;
    target.llBottom = null;
    // Last of the sixty fields cleared. After this the binding holds nothing, and any further
    // unbind call throws.
    target.tvStatusTips = null;
  }
}
