/*
 * Binds the seven views this activity needs to its fields by id and clears them on unbind. The
 * frame image and play button are looked up as ImageView and the title and time as TextView, and a
 * missing or wrongly typed view throws at once. A second unbind throws.
 */
package com.milanor.cam.ui.aty.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;

public class PlayBackSingleAty_ViewBinding implements Unbinder {
  private PlayBackSingleAty target;

  public PlayBackSingleAty_ViewBinding(PlayBackSingleAty target) {
    // With no root given, the decor view is searched, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PlayBackSingleAty_ViewBinding(PlayBackSingleAty target, View source) {
    this.target = target;

    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lyAll = Utils.findRequiredView(source, R.id.pbs_ll_content, "field 'lyAll'");
    target.ivFrame = Utils.findRequiredViewAsType(source, R.id.pbs_iv_frame, "field 'ivFrame'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.pbs_tv_time, "field 'tvTime'", TextView.class);
    target.llProgress = Utils.findRequiredView(source, R.id.pbs_ll_progress, "field 'llProgress'");
    target.ivPlayStop = Utils.findRequiredViewAsType(source, R.id.pbs_iv_playstop, "field 'ivPlayStop'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayBackSingleAty target = this.target;
    // The target is dropped before the fields are cleared, so a repeated unbind fails here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields become null, which playStopShow checks before it touches the play button.
    target.flBack = null;
    target.tvTitle = null;
    target.lyAll = null;
    target.ivFrame = null;
    target.tvTime = null;
    target.llProgress = null;
    target.ivPlayStop = null;
  }
}
