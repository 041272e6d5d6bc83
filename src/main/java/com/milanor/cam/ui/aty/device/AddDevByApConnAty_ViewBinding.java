/*
 * Binds the 33 views that AddDevByApConnAty uses into fields of that activity by resource id, and
 * clears them on unbind. Construction looks up each id once, in the order written, and throws on
 * the first id that is missing or whose view has another class. Unbind can then run exactly once,
 * after which every field is null. The layout and this list must be kept in step whenever either
 * changes.
 */
package com.milanor.cam.ui.aty.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;

public class AddDevByApConnAty_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is held until unbind sets it to null, and that null
   * makes any later unbind throw.
   */
  private AddDevByApConnAty target;

  /**
   * Searches from the window's decor view, so it only works after the activity has set its content
   * view. Before that, the first lookup throws IllegalStateException.
   */
  public AddDevByApConnAty_ViewBinding(AddDevByApConnAty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view containing all the ids below will do, and it is not kept once the constructor
   * returns.
   */
  public AddDevByApConnAty_ViewBinding(AddDevByApConnAty target, View source) {
    this.target = target;

    // Typed lookups check the view's class as well as its presence. For example, if tv_title were
    // an ImageView in the layout, construction would stop here with an IllegalStateException
    // naming field 'tvTitle'. Fields are written directly, so they cannot be private in the
    // activity.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Untyped lookups return a plain View and check only that the id exists. llHelp, lyAll, the
    // devadd_rl_* rows, btnConnAP and rlAccessDev are bound this way.
    target.llHelp = Utils.findRequiredView(source, R.id.addconn_ll_help, "field 'llHelp'");
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    target.llSsid = Utils.findRequiredViewAsType(source, R.id.rl_ssid, "field 'llSsid'", LinearLayout.class);
    target.llDev = Utils.findRequiredViewAsType(source, R.id.adddevconn_ll_dev, "field 'llDev'", LinearLayout.class);
    target.tvWlnStatus = Utils.findRequiredViewAsType(source, R.id.adddevdconn_tv_wifi_status, "field 'tvWlnStatus'", TextView.class);
    target.tvDevStatus = Utils.findRequiredViewAsType(source, R.id.adddevdconn_tv_devstatus, "field 'tvDevStatus'", TextView.class);
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid_val, "field 'tvSsid'", TextView.class);
    target.rlPwrOn = Utils.findRequiredView(source, R.id.devadd_rl_pwron, "field 'rlPwrOn'");
    target.rlApMode = Utils.findRequiredView(source, R.id.devadd_rl_apmode, "field 'rlApMode'");
    target.rlApConn = Utils.findRequiredView(source, R.id.devadd_rl_apconn, "field 'rlApConn'");
    target.rlConnOk = Utils.findRequiredView(source, R.id.devadd_rl_connok, "field 'rlConnOk'");
    target.tvHelpStep1 = Utils.findRequiredViewAsType(source, R.id.devadd_tv_step1, "field 'tvHelpStep1'", TextView.class);
    target.tvHelpStep2 = Utils.findRequiredViewAsType(source, R.id.devadd_tv_step2, "field 'tvHelpStep2'", TextView.class);
    target.tvHelpStep3 = Utils.findRequiredViewAsType(source, R.id.devadd_tv_step3, "field 'tvHelpStep3'", TextView.class);
    target.tvHelpStep4 = Utils.findRequiredViewAsType(source, R.id.devadd_tv_step4, "field 'tvHelpStep4'", TextView.class);
    target.tvHelpContent = Utils.findRequiredViewAsType(source, R.id.devadd_tv_help, "field 'tvHelpContent'", TextView.class);
    target.spnrDevs = Utils.findRequiredViewAsType(source, R.id.adddevconn_spnr_devs, "field 'spnrDevs'", Spinner.class);
    // btnConnAP receives a plain View, so its field cannot be declared as a Button type, unlike
    // the Button fields bound further down.
    target.btnConnAP = Utils.findRequiredView(source, R.id.devconn_rl_towifiset, "field 'btnConnAP'");
    target.rlAccessDev = Utils.findRequiredView(source, R.id.adddevdconn_rl_access, "field 'rlAccessDev'");
    target.btnAccessDev = Utils.findRequiredViewAsType(source, R.id.adddevdconn_access, "field 'btnAccessDev'", TextView.class);
    target.tvToWifiSet = Utils.findRequiredViewAsType(source, R.id.tv_towifi, "field 'tvToWifiSet'", TextView.class);
    target.tvWifiLbl = Utils.findRequiredViewAsType(source, R.id.tv_ssid_lbl, "field 'tvWifiLbl'", TextView.class);
    target.ivWifiSwitch = Utils.findRequiredViewAsType(source, R.id.ap_switch_wifi, "field 'ivWifiSwitch'", ImageView.class);
    target.cpScan = Utils.findRequiredViewAsType(source, R.id.pb_scan, "field 'cpScan'", CircularProgressBar.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.pb_tv_scan, "field 'tvScan'", TextView.class);
    target.llScan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
    target.btnAccessOrFind = Utils.findRequiredViewAsType(source, R.id.adddevconn_btn_acessorfind, "field 'btnAccessOrFind'", Button.class);
    target.btnCfgDevWifi = Utils.findRequiredViewAsType(source, R.id.adddevconn_btn_cfg, "field 'btnCfgDevWifi'", Button.class);
    target.btnLiveStream = Utils.findRequiredViewAsType(source, R.id.adddevconn_btn_mon, "field 'btnLiveStream'", Button.class);
    target.btnBckHome = Utils.findRequiredViewAsType(source, R.id.adddevconn_btn_bck, "field 'btnBckHome'", Button.class);
    target.ivDevSrch = Utils.findRequiredViewAsType(source, R.id.adddevconn_iv_search, "field 'ivDevSrch'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the reference to a local and rejects a second call before anything is cleared.
    AddDevByApConnAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target first means that if the resets below are reached again through another
    // call, the check above throws instead.
    this.target = null;

    // Each of the 33 fields is reset, so the activity stops referencing its views. Any later use
    // of these fields in the activity sees null, and every new binding line above needs a reset
    // here.
    target.tvTitle = null;
    target.toolbar = null;
    target.llHelp = null;
    target.lyAll = null;
    target.llSsid = null;
    target.llDev = null;
    target.tvWlnStatus = null;
    target.tvDevStatus = null;
    target.tvSsid = null;
    target.rlPwrOn = null;
    target.rlApMode = null;
    target.rlApConn = null;
    target.rlConnOk = null;
    target.tvHelpStep1 = null;
    target.tvHelpStep2 = null;
    target.tvHelpStep3 = null;
    target.tvHelpStep4 = null;
    target.tvHelpContent = null;
    target.spnrDevs = null;
    target.btnConnAP = null;
    target.rlAccessDev = null;
    target.btnAccessDev = null;
    target.tvToWifiSet = null;
    target.tvWifiLbl = null;
    target.ivWifiSwitch = null;
    target.cpScan = null;
    target.tvScan = null;
    target.llScan = null;
    target.btnAccessOrFind = null;
    target.btnCfgDevWifi = null;
    target.btnLiveStream = null;
    target.btnBckHome = null;
    target.ivDevSrch = null;
  }
}
