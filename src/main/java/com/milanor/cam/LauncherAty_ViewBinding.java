/*
 * Binds a LauncherAty's view fields from its layout and clears them again. The one-argument
 * constructor looks the views up in the window's decor view, the other in the given root. Each
 * lookup fails if its view is missing or has the wrong type. unbind may run once; a second call
 * throws.
 */
package com.milanor.cam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LauncherAty_ViewBinding implements Unbinder {
  private LauncherAty target;

  public LauncherAty_ViewBinding(LauncherAty target) {
    // The activity's content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LauncherAty_ViewBinding(LauncherAty target, View source) {
    this.target = target;

    target.splashbg = Utils.findRequiredViewAsType(source, R.id.splashbg, "field 'splashbg'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.splashLayout, "field 'container'", ViewGroup.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.chkAgreement = Utils.findRequiredViewAsType(source, R.id.lauch_checkBox, "field 'chkAgreement'", CheckBox.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_xieyi, "field 'tvAgreement'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tvPrivacy'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    // lyRoot is bound as a plain View, so no type check is made.
    target.lyRoot = Utils.findRequiredView(source, R.id.ly_root, "field 'lyRoot'");
  }

  @Override
  public void unbind() {
    LauncherAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw instead of passing silently.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.splashbg = null;
    target.container = null;
    target.tvVersion = null;
    target.chkAgreement = null;
    target.tvAgreement = null;
    target.tvPrivacy = null;
    target.ivLogo = null;
    target.lyRoot = null;
  }
}
