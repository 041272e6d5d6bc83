/*
 * Binds the activity's view fields: the constructor looks up each required view by id under the
 * source view and assigns it, and unbind sets every field back to null. The one-argument form uses
 * the window's decor view as the source, so the content view must already be set.
 */
package com.milanor.cam.ui.aty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.widget.XViewPager;
import com.milanor.cam.R;

public class TabMainActivity_ViewBinding implements Unbinder {
  private TabMainActivity target;

  public TabMainActivity_ViewBinding(TabMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TabMainActivity_ViewBinding(TabMainActivity target, View source) {
    this.target = target;

    target.mainBg = Utils.findRequiredView(source, R.id.main_bg, "field 'mainBg'");
    target.mainBottom = Utils.findRequiredView(source, R.id.main_bottom, "field 'mainBottom'");
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", XViewPager.class);
    target.tvDev = Utils.findRequiredViewAsType(source, R.id.tv_dev, "field 'tvDev'", TextView.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    target.tvAlarm = Utils.findRequiredViewAsType(source, R.id.tv_alarm, "field 'tvAlarm'", TextView.class);
    target.tabDev = Utils.findRequiredView(source, R.id.tab_dev, "field 'tabDev'");
    target.tabRecord = Utils.findRequiredView(source, R.id.tab_record, "field 'tabRecord'");
    // The tab_alarm id fills tabAbout, which matches the activity's own annotation.
    target.tabAbout = Utils.findRequiredView(source, R.id.tab_alarm, "field 'tabAbout'");
  }

  @Override
  public void unbind() {
    TabMainActivity target = this.target;
    // A second unbind throws because target is set to null on the first call, which makes unbind a
    // one-time operation.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainBg = null;
    target.mainBottom = null;
    target.vpMain = null;
    target.tvDev = null;
    target.tvRecord = null;
    target.tvAlarm = null;
    target.tabDev = null;
    target.tabRecord = null;
    target.tabAbout = null;
  }
}
