/*
 * Fills 25 view fields of a SetWifiAty from a view tree and clears them again in unbind. The
 * one-argument constructor searches the activity's decor view, so the content view must be set
 * first; the two-argument form takes any root view. Each lookup throws if its id is absent, so the
 * layout must hold all 25 ids, and the typed lookups also cast each view to its field's widget
 * class.
 */
package com.milanor.cam.ui.aty;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.widget.IPEditText;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public class SetWifiAty_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind clears it and uses it to reject a second call.
   */
  private SetWifiAty target;

  public SetWifiAty_ViewBinding(SetWifiAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetWifiAty_ViewBinding(SetWifiAty target, View source) {
    this.target = target;

    // Two back views are bound: ivBack from iv_back and flBack from title_fl_back. tvSsid is taken
    // from R.id.et_ssid but typed as a plain TextView.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flBack = Utils.findRequiredView(source, R.id.title_fl_back, "field 'flBack'");
    target.btnNets = Utils.findRequiredViewAsType(source, R.id.title_btn_net, "field 'btnNets'", Button.class);
    target.vWifiSet = Utils.findRequiredView(source, R.id.ll_dosearch, "field 'vWifiSet'");
    target.ivSignal = Utils.findRequiredViewAsType(source, R.id.iv_crnt_signal, "field 'ivSignal'", ImageView.class);
    target.tvSignal = Utils.findRequiredViewAsType(source, R.id.tv_crnt_signal, "field 'tvSignal'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.wifiset_confirm, "field 'btnSave'", Button.class);
    target.lyIP = Utils.findRequiredView(source, R.id.ly_ip, "field 'lyIP'");
    target.bgIP = Utils.findRequiredView(source, R.id.bg_enable_ip, "field 'bgIP'");
    // etIP, etMask and etGW must be IPEditText views, and etPsk must be an XEditText, or the cast
    // fails.
    target.etIP = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'etIP'", IPEditText.class);
    target.lyMask = Utils.findRequiredView(source, R.id.ly_mask, "field 'lyMask'");
    target.bgMask = Utils.findRequiredView(source, R.id.bg_enable_mask, "field 'bgMask'");
    target.etMask = Utils.findRequiredViewAsType(source, R.id.et_mask, "field 'etMask'", IPEditText.class);
    target.lyGW = Utils.findRequiredView(source, R.id.ly_gw, "field 'lyGW'");
    target.bgGW = Utils.findRequiredView(source, R.id.bg_enable_gw, "field 'bgGW'");
    target.etGW = Utils.findRequiredViewAsType(source, R.id.et_gw, "field 'etGW'", IPEditText.class);
    target.etPsk = Utils.findRequiredViewAsType(source, R.id.et_psk, "field 'etPsk'", XEditText.class);
    target.bgPsk = Utils.findRequiredView(source, R.id.bg_enable_psk, "field 'bgPsk'");
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'tvSsid'", TextView.class);
    target.lyWifiInf = Utils.findRequiredView(source, R.id.wifiset_ll_inf, "field 'lyWifiInf'");
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'snackBarContainer'", CoordinatorLayout.class);
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    target.lvWifi = Utils.findRequiredViewAsType(source, R.id.wifiset_lv_otherwifi, "field 'lvWifi'", ListView.class);
  }

  @Override
  public void unbind() {
    SetWifiAty target = this.target;
    // A second unbind throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity must not use any of these fields, since each one is null.
    target.ivBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.flBack = null;
    target.btnNets = null;
    target.vWifiSet = null;
    target.ivSignal = null;
    target.tvSignal = null;
    target.btnSave = null;
    target.lyIP = null;
    target.bgIP = null;
    target.etIP = null;
    target.lyMask = null;
    target.bgMask = null;
    target.etMask = null;
    target.lyGW = null;
    target.bgGW = null;
    target.etGW = null;
    target.etPsk = null;
    target.bgPsk = null;
    target.tvSsid = null;
    target.lyWifiInf = null;
    target.snackBarContainer = null;
    target.lyAll = null;
    target.lvWifi = null;
  }
}
