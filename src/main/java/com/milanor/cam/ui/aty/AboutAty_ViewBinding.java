/*
 * Binds AboutAty's annotated view fields to views found under a given root and clears them again
 * on unbind. The one-argument constructor uses the activity's decor view as that root; every
 * lookup is required, and unbind may run only once.
 */
package com.milanor.cam.ui.aty;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.widget.XRelativeLayout;
import com.milanor.cam.R;

public class AboutAty_ViewBinding implements Unbinder {
  private AboutAty target;

  /**
   * Delegates with the window's decor view, so the activity's layout must already be set when this
   * runs.
   */
  public AboutAty_ViewBinding(AboutAty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Butter Knife's required lookups throw IllegalStateException naming the field when an ID is
   * absent, and the AsType variants also fail when the view has another class; lyFile is bound as
   * a plain View, so any type is accepted there.
   */
  public AboutAty_ViewBinding(AboutAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lyFile = Utils.findRequiredView(source, R.id.ly_all, "field 'lyFile'");
    target.ivAbout = Utils.findRequiredViewAsType(source, R.id.iv_about, "field 'ivAbout'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.layoutAboutTop = Utils.findRequiredViewAsType(source, R.id.layout_about_top, "field 'layoutAboutTop'", XRelativeLayout.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_xieyi, "field 'tvAgreement'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tvPrivacy'", TextView.class);
    target.tvAppID = Utils.findRequiredViewAsType(source, R.id.tv_appidval, "field 'tvAppID'", TextView.class);
    target.tb00 = Utils.findRequiredViewAsType(source, R.id.tb_00, "field 'tb00'", UITableView.class);
    target.tb01 = Utils.findRequiredViewAsType(source, R.id.tb_01, "field 'tb01'", UITableView.class);
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AboutAty target = this.target;
    // A second unbind throws rather than passing silently, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after teardown.
    target.tvTitle = null;
    target.toolbar = null;
    target.lyFile = null;
    target.ivAbout = null;
    target.tvVersion = null;
    target.layoutAboutTop = null;
    target.tvAgreement = null;
    target.tvPrivacy = null;
    target.tvAppID = null;
    target.tb00 = null;
    target.tb01 = null;
    target.rvAd = null;
  }
}
