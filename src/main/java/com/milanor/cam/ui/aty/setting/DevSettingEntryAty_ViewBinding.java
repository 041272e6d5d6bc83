/*
 * Binds nineteen views of the settings entry screen into a DevSettingEntryAty. These are the
 * title, toolbar, share button, a bottom bar with its status text, the tvDevType, tvDevNameLbl,
 * tvDevName, tvDevVersion, tvDevID and tvSessionNmb texts, three images, a background layout, a
 * UITableView, the root layout, a RecyclerView and a snackbar container. Both constructors resolve
 * every ID against a root view, by default the window's decor view. unbind nulls each field, so
 * the activity keeps no view references afterwards.
 */
package com.milanor.cam.ui.aty.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.tableview.UITableView;
import com.milanor.cam.R;

public class DevSettingEntryAty_ViewBinding implements Unbinder {
  private DevSettingEntryAty target;

  public DevSettingEntryAty_ViewBinding(DevSettingEntryAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevSettingEntryAty_ViewBinding(DevSettingEntryAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.set_btn_share, "field 'btnShare'", Button.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_status_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
    target.tvDevType = Utils.findRequiredViewAsType(source, R.id.tv_devtype, "field 'tvDevType'", TextView.class);
    // Several field names don't follow their IDs: ivQrCode uses R.id.iv_typeimg, tbSys uses
    // R.id.tb_01 and rvAd uses R.id.adlayout. Search by ID when editing the layout.
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_typeimg, "field 'ivQrCode'", ImageView.class);
    target.tvDevNameLbl = Utils.findRequiredViewAsType(source, R.id.tv_devnamelbl, "field 'tvDevNameLbl'", TextView.class);
    target.tvDevName = Utils.findRequiredViewAsType(source, R.id.tv_devname, "field 'tvDevName'", TextView.class);
    target.tvDevVersion = Utils.findRequiredViewAsType(source, R.id.tv_devver, "field 'tvDevVersion'", TextView.class);
    target.tvDevID = Utils.findRequiredViewAsType(source, R.id.tv_p2pid, "field 'tvDevID'", TextView.class);
    target.tvSessionNmb = Utils.findRequiredViewAsType(source, R.id.tv_sessionnmb, "field 'tvSessionNmb'", TextView.class);
    target.ivWifiSignal = Utils.findRequiredViewAsType(source, R.id.iv_wifisignal, "field 'ivWifiSignal'", ImageView.class);
    target.ivBatLevel = Utils.findRequiredViewAsType(source, R.id.iv_batlevel, "field 'ivBatLevel'", ImageView.class);
    target.lySetBg = Utils.findRequiredViewAsType(source, R.id.ly_set_bg, "field 'lySetBg'", RelativeLayout.class);
    target.tbSys = Utils.findRequiredViewAsType(source, R.id.tb_01, "field 'tbSys'", UITableView.class);
    // lyAll alone uses the untyped lookup and accepts any View class. Each other lookup also
    // checks the class and throws if it differs or the ID is missing.
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'snackBarContainer'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    DevSettingEntryAty target = this.target;
    // The target guard makes a second unbind throw rather than quietly succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.btnShare = null;
    target.llBottom = null;
    target.tvStatusTips = null;
    target.tvDevType = null;
    target.ivQrCode = null;
    target.tvDevNameLbl = null;
    target.tvDevName = null;
    target.tvDevVersion = null;
    target.tvDevID = null;
    target.tvSessionNmb = null;
    target.ivWifiSignal = null;
    target.ivBatLevel = null;
    target.lySetBg = null;
    target.tbSys = null;
    target.lyAll = null;
    target.rvAd = null;
    target.snackBarContainer = null;
  }
}
