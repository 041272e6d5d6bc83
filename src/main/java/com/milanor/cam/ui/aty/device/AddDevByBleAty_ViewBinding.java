/*
 * Binds the 16 views of AddDevByBleAty into fields of that activity by resource id, and nulls them
 * again on unbind. Every lookup is required, so a missing id or a view of the wrong class aborts
 * construction, and unbind is accepted only once.
 */
package com.milanor.cam.ui.aty.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public class AddDevByBleAty_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it so that a second unbind throws.
   */
  private AddDevByBleAty target;

  /**
   * Resolves ids from the decor view, so the activity's content view must already be set.
   */
  public AddDevByBleAty_ViewBinding(AddDevByBleAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddDevByBleAty_ViewBinding(AddDevByBleAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    target.lyWifiInf = Utils.findRequiredView(source, R.id.ble_ll_wifiinf, "field 'lyWifiInf'");
    target.tvWifiTips = Utils.findRequiredViewAsType(source, R.id.ble_tv_wifitips, "field 'tvWifiTips'", TextView.class);
    target.btnBleSrch = Utils.findRequiredViewAsType(source, R.id.ble_btn_blesearch, "field 'btnBleSrch'", Button.class);
    target.tvSSID = Utils.findRequiredViewAsType(source, R.id.ble_tv_ssid, "field 'tvSSID'", TextView.class);
    // The requested class is TextView, so any TextView subclass placed at ble_et_ssid passes the
    // type check.
    target.etSSID = Utils.findRequiredViewAsType(source, R.id.ble_et_ssid, "field 'etSSID'", TextView.class);
    // XEditText comes from the imported framework library. The view at et_psk must be that class
    // or a subclass, or construction throws.
    target.etPSK = Utils.findRequiredViewAsType(source, R.id.et_psk, "field 'etPSK'", XEditText.class);
    target.ivWifiSwitch = Utils.findRequiredViewAsType(source, R.id.ble_switch_wifi, "field 'ivWifiSwitch'", ImageView.class);
    target.llBle = Utils.findRequiredView(source, R.id.addble_ll_ble, "field 'llBle'");
    target.lvBle = Utils.findRequiredViewAsType(source, R.id.addble_lstvw_ble, "field 'lvBle'", ListView.class);
    target.btnCfg = Utils.findRequiredViewAsType(source, R.id.addble_btn_cfgwifi, "field 'btnCfg'", Button.class);
    target.cpScan = Utils.findRequiredViewAsType(source, R.id.pb_scan, "field 'cpScan'", CircularProgressBar.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.pb_tv_scan, "field 'tvScan'", TextView.class);
    target.llScan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Nulling this.target before the resets means a repeated unbind hits the check above and
    // throws.
    AddDevByBleAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets each field set by the constructor, so the activity drops its references to these
    // views.
    target.tvTitle = null;
    target.toolbar = null;
    target.lyAll = null;
    target.lyWifiInf = null;
    target.tvWifiTips = null;
    target.btnBleSrch = null;
    target.tvSSID = null;
    target.etSSID = null;
    target.etPSK = null;
    target.ivWifiSwitch = null;
    target.llBle = null;
    target.lvBle = null;
    target.btnCfg = null;
    target.cpScan = null;
    target.tvScan = null;
    target.llScan = null;
  }
}
