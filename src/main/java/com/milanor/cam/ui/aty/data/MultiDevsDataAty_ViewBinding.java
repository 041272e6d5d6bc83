/*
 * Looks up the views of a MultiDevsDataAty screen by resource id, stores each one in a matching
 * field of the activity, and clears those fields again on unbind. The binding holds one activity
 * reference for its whole life. A constructor fills all 42 fields in one pass, and unbind may then
 * be called once. Any id that is absent from the layout, or whose view has the wrong class, stops
 * construction with an exception, so the layout and these lookups must change together.
 */
package com.milanor.cam.ui.aty.data;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object and call unbind when its
 * views are no longer needed.
 */
public class MultiDevsDataAty_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are written. It is set in the constructor and nulled by unbind, and
   * that null is how a repeated unbind is detected.
   */
  private MultiDevsDataAty target;

  /**
   * Uses the window's decor view as the search root. The ids are only found there once the
   * activity's content view has been set; called earlier, the first lookup throws.
   */
  public MultiDevsDataAty_ViewBinding(MultiDevsDataAty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view only has to contain every id below somewhere in its tree. It is read here and
   * not stored.
   */
  public MultiDevsDataAty_ViewBinding(MultiDevsDataAty target, View source) {
    this.target = target;

    // Each typed lookup throws IllegalStateException when the id is missing or the view is not of
    // the requested class, and the quoted field name goes into that message. Fields assigned
    // before a failing line stay set, and later ones keep their old values. The fields are written
    // directly, so they must be visible to this class from the same package.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.dataTvNmb = Utils.findRequiredViewAsType(source, R.id.tv_tnmb, "field 'dataTvNmb'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTopEdit = Utils.findRequiredViewAsType(source, R.id.title_tv_edit, "field 'tvTopEdit'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // findRequiredView does no cast and returns a View. Fields filled this way, such as flBack,
    // llEmpty, lyAll and the data_fl_* frames, must therefore be declared with a type that a View
    // can be assigned to.
    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.llEmpty = Utils.findRequiredView(source, R.id.data_ll_empty, "field 'llEmpty'");
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.data_iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.data_tv_empty, "field 'tvEmpty'", TextView.class);
    target.lyAll = Utils.findRequiredView(source, R.id.data_ll_content, "field 'lyAll'");
    target.ivMulti = Utils.findRequiredViewAsType(source, R.id.ic_multi, "field 'ivMulti'", ImageView.class);
    target.dataTvPhoto = Utils.findRequiredViewAsType(source, R.id.data_tv_photo, "field 'dataTvPhoto'", TextView.class);
    target.dataTvVideo = Utils.findRequiredViewAsType(source, R.id.data_tv_video, "field 'dataTvVideo'", TextView.class);
    target.dataLlPhoto = Utils.findRequiredView(source, R.id.data_ll_photo, "field 'dataLlPhoto'");
    target.dataLlVideo = Utils.findRequiredView(source, R.id.data_ll_video, "field 'dataLlVideo'");
    target.dataLlOpr = Utils.findRequiredView(source, R.id.layout_batch_data, "field 'dataLlOpr'");
    target.flPlay = Utils.findRequiredView(source, R.id.data_fl_ply, "field 'flPlay'");
    target.flDel = Utils.findRequiredView(source, R.id.data_fl_del, "field 'flDel'");
    target.flDown = Utils.findRequiredView(source, R.id.data_fl_dwn, "field 'flDown'");
    target.flShare = Utils.findRequiredView(source, R.id.data_fl_shr, "field 'flShare'");
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.data_iv_shr, "field 'ivShare'", ImageView.class);
    target.ivDown = Utils.findRequiredViewAsType(source, R.id.data_iv_dwn, "field 'ivDown'", ImageView.class);
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.data_iv_del, "field 'ivDel'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.data_iv_ply, "field 'ivPlay'", ImageView.class);
    target.chkAll = Utils.findRequiredViewAsType(source, R.id.batchdev_chk_all, "field 'chkAll'", CheckBox.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_status_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
    target.rlPlaybackWin = Utils.findRequiredViewAsType(source, R.id.data_rl_playwin, "field 'rlPlaybackWin'", RelativeLayout.class);
    target.tvVidFrmTime = Utils.findRequiredViewAsType(source, R.id.data_tv_vidtime, "field 'tvVidFrmTime'", TextView.class);
    target.ivPlayStop = Utils.findRequiredViewAsType(source, R.id.data_iv_playstop, "field 'ivPlayStop'", ImageView.class);
    target.ImgPhoto = Utils.findRequiredViewAsType(source, R.id.img_playback, "field 'ImgPhoto'", ImageView.class);
    target.cpLoading = Utils.findRequiredViewAsType(source, R.id.cp_load, "field 'cpLoading'", CircularProgressBar.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.glsVideo = Utils.findRequiredViewAsType(source, R.id.videos1_glsfv, "field 'glsVideo'", GLSurfaceView.class);
    target.rlVListWin = Utils.findRequiredViewAsType(source, R.id.data_rl_listwin, "field 'rlVListWin'", RelativeLayout.class);
    target.llVhd = Utils.findRequiredView(source, R.id.data_ll_vhd, "field 'llVhd'");
    target.ivVchk = Utils.findRequiredViewAsType(source, R.id.data_iv_vcheck, "field 'ivVchk'", ImageView.class);
    target.ivVexpand = Utils.findRequiredViewAsType(source, R.id.data_iv_vexpand, "field 'ivVexpand'", ImageView.class);
    target.tvVdate = Utils.findRequiredViewAsType(source, R.id.data_tv_vdate, "field 'tvVdate'", TextView.class);
    target.tvVTcount = Utils.findRequiredViewAsType(source, R.id.data_tv_vtcount, "field 'tvVTcount'", TextView.class);
    target.listVideo = Utils.findRequiredViewAsType(source, R.id.data_exlist_videos, "field 'listVideo'", ExpandableListView.class);
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local first, so the nulling below can still reach the activity after
    // this.target is cleared.
    MultiDevsDataAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes a second unbind fail on the check above instead
    // of repeating the work.
    this.target = null;

    // Each field set in the constructor is reset here, so the activity no longer references its
    // views. Activity code that touches one of them after unbind gets a NullPointerException. A
    // field added to the constructor needs a matching line in this block.
    target.tvTitle = null;
    target.dataTvNmb = null;
    target.toolbar = null;
    target.tvTopEdit = null;
    target.ivBack = null;
    target.flBack = null;
    target.llEmpty = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.lyAll = null;
    target.ivMulti = null;
    target.dataTvPhoto = null;
    target.dataTvVideo = null;
    target.dataLlPhoto = null;
    target.dataLlVideo = null;
    target.dataLlOpr = null;
    target.flPlay = null;
    target.flDel = null;
    target.flDown = null;
    target.flShare = null;
    target.ivShare = null;
    target.ivDown = null;
    target.ivDel = null;
    target.ivPlay = null;
    target.chkAll = null;
    target.llBottom = null;
    target.tvStatusTips = null;
    target.rlPlaybackWin = null;
    target.tvVidFrmTime = null;
    target.ivPlayStop = null;
    target.ImgPhoto = null;
    target.cpLoading = null;
    target.llProgress = null;
    target.glsVideo = null;
    target.rlVListWin = null;
    target.llVhd = null;
    target.ivVchk = null;
    target.ivVexpand = null;
    target.tvVdate = null;
    target.tvVTcount = null;
    target.listVideo = null;
    target.rvAd = null;
  }
}
