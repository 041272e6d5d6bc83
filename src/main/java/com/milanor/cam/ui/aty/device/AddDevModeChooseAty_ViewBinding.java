/*
 * Connects the device-adding activity to the views in its layout and later releases them. The
 * one-argument constructor searches the window's decor view, so the layout must already be set
 * when it runs. The two-argument constructor finds each view by resource id under the given root
 * and stores it in a field of the activity. unbind clears those fields and works only once per
 * binding, because the first call drops the reference to the activity.
 */
package com.milanor.cam.ui.aty.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public class AddDevModeChooseAty_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It is non-null from construction until unbind, and a
   * null value is how a repeated unbind is detected.
   */
  private AddDevModeChooseAty target;

  public AddDevModeChooseAty_ViewBinding(AddDevModeChooseAty target) {
    // The whole window is the search root, so setContentView must have run before this. Otherwise
    // the lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public AddDevModeChooseAty_ViewBinding(AddDevModeChooseAty target, View source) {
    // Stored before any lookup so that unbind can reach the same activity later.
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing under source or the view is not of the given class. A layout edit that removes or
    // retypes one of these views therefore fails here, when binding, not later when the field is
    // used.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAddTips = Utils.findRequiredViewAsType(source, R.id.addentry_tv_tips, "field 'tvAddTips'", TextView.class);
    // No class is given here, so any view type with this id is accepted.
    target.vAddDevBle = Utils.findRequiredView(source, R.id.devadd_ll_ble, "field 'vAddDevBle'");
    target.btnSetBle = Utils.findRequiredViewAsType(source, R.id.addmode_ble, "field 'btnSetBle'", ImageView.class);
    target.btnAddNow = Utils.findRequiredViewAsType(source, R.id.addentry_btn_adddev, "field 'btnAddNow'", Button.class);
    target.vAddDevDirectConn = Utils.findRequiredView(source, R.id.devadd_ll_directconn, "field 'vAddDevDirectConn'");
    target.btnSetWifi = Utils.findRequiredViewAsType(source, R.id.addmode_wifiset, "field 'btnSetWifi'", ImageView.class);
    target.vAddDevOnline = Utils.findRequiredView(source, R.id.devadd_ll_onlinedev, "field 'vAddDevOnline'");
    target.btnAddOnline = Utils.findRequiredViewAsType(source, R.id.addmode_online, "field 'btnAddOnline'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_status_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
    target.vDevAdd = Utils.findRequiredView(source, R.id.layout_dev_add, "field 'vDevAdd'");
    target.vDevFnd = Utils.findRequiredView(source, R.id.addentry_ll_devfound, "field 'vDevFnd'");
    target.vDevSrh = Utils.findRequiredView(source, R.id.addentry_rl_searching, "field 'vDevSrh'");
    // The panel lookups from here to textInputPwd that pass no class only require the id to exist.
    target.vDevWifiCfg = Utils.findRequiredView(source, R.id.bledevdiag_rl_cfgwifi, "field 'vDevWifiCfg'");
    target.vDevApCnn = Utils.findRequiredView(source, R.id.bledevdiag_rl_apconn, "field 'vDevApCnn'");
    target.tvSrhTips = Utils.findRequiredViewAsType(source, R.id.bledevdiag_title, "field 'tvSrhTips'", TextView.class);
    target.tvCfgWiFi = Utils.findRequiredViewAsType(source, R.id.bledevdiag_tv_cfgwifi, "field 'tvCfgWiFi'", TextView.class);
    target.tvCfgWiFiLbl = Utils.findRequiredViewAsType(source, R.id.tv_ssid_lbl, "field 'tvCfgWiFiLbl'", TextView.class);
    target.tvCfgWiFiVal = Utils.findRequiredViewAsType(source, R.id.tv_ssid_val, "field 'tvCfgWiFiVal'", TextView.class);
    target.textInputPwd = Utils.findRequiredView(source, R.id.bledevdiag_ly_pwd, "field 'textInputPwd'");
    // The view with this id must be the framework's XEditText or a subclass, or the cast check
    // throws.
    target.tvPSK = Utils.findRequiredViewAsType(source, R.id.bledevdiag_et_pwd, "field 'tvPSK'", XEditText.class);
    target.tvApConn = Utils.findRequiredViewAsType(source, R.id.bledevdiag_tv_apconn, "field 'tvApConn'", TextView.class);
    target.btnBleCfgWifi = Utils.findRequiredViewAsType(source, R.id.bledevdiag_btn_cfgwifi, "field 'btnBleCfgWifi'", Button.class);
    target.btnBleApCnn = Utils.findRequiredViewAsType(source, R.id.bledevdiag_btn_apconn, "field 'btnBleApCnn'", Button.class);
    // If any lookup above throws, the constructor never returns, so the fields set before it stay
    // filled and there is no binding object to unbind.
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields below can still be cleared after the member is set to null.
    AddDevModeChooseAty target = this.target;
    // After the first unbind the member is null, so a second call throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 27 fields set in the constructor are cleared, in the same order, so the activity no
    // longer references these views. Code that reads any of them after unbind gets null.
    target.tvTitle = null;
    target.toolbar = null;
    target.tvAddTips = null;
    target.vAddDevBle = null;
    target.btnSetBle = null;
    target.btnAddNow = null;
    target.vAddDevDirectConn = null;
    target.btnSetWifi = null;
    target.vAddDevOnline = null;
    target.btnAddOnline = null;
    target.llBottom = null;
    target.tvStatusTips = null;
    target.vDevAdd = null;
    target.vDevFnd = null;
    target.vDevSrh = null;
    target.vDevWifiCfg = null;
    target.vDevApCnn = null;
    target.tvSrhTips = null;
    target.tvCfgWiFi = null;
    target.tvCfgWiFiLbl = null;
    target.tvCfgWiFiVal = null;
    target.textInputPwd = null;
    target.tvPSK = null;
    target.tvApConn = null;
    target.btnBleCfgWifi = null;
    target.btnBleApCnn = null;
    target.rvAd = null;
  }
}
