/*
 * Binds the eight views this activity needs to its fields by id and clears them on unbind. Each
 * lookup fails right away with an exception naming the field if the layout lacks the id, and a
 * second unbind throws.
 */
package com.milanor.cam.ui.aty.playback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;

public class PlayBackMultiAty_ViewBinding implements Unbinder {
  private PlayBackMultiAty target;

  public PlayBackMultiAty_ViewBinding(PlayBackMultiAty target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public PlayBackMultiAty_ViewBinding(PlayBackMultiAty target, View source) {
    this.target = target;

    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lyAll = Utils.findRequiredView(source, R.id.pbm_ll_content, "field 'lyAll'");
    target.llRow2 = Utils.findRequiredView(source, R.id.pbm_ll_row2, "field 'llRow2'");
    target.vWin0 = Utils.findRequiredView(source, R.id.pbm_win0, "field 'vWin0'");
    target.vWin1 = Utils.findRequiredView(source, R.id.pbm_win1, "field 'vWin1'");
    target.vWin2 = Utils.findRequiredView(source, R.id.pbm_win2, "field 'vWin2'");
    target.vWin3 = Utils.findRequiredView(source, R.id.pbm_win3, "field 'vWin3'");
  }

  @Override
  public void unbind() {
    PlayBackMultiAty target = this.target;
    // The target is dropped first, so any later unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind.
    target.flBack = null;
    target.tvTitle = null;
    target.lyAll = null;
    target.llRow2 = null;
    target.vWin0 = null;
    target.vWin1 = null;
    target.vWin2 = null;
    target.vWin3 = null;
  }
}
