/*
 * Binds the view fields of DevUpgradAty to views under a given root and releases them again. All
 * thirteen fields are looked up as required views; unbind clears every one of them and refuses to
 * run twice.
 */
package com.milanor.cam.ui.aty;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public class DevUpgradAty_ViewBinding implements Unbinder {
  private DevUpgradAty target;

  /**
   * Uses the decor view as the root, so the activity's content view must be in place before this
   * is called.
   */
  public DevUpgradAty_ViewBinding(DevUpgradAty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException naming the field if its ID is missing or, for the
   * typed lookups, if the view's class differs; viewAll is bound without a type check. Field names
   * and IDs differ in places, e.g. btnSave comes from upgrade_confirm, so the ID decides which
   * view is bound, not the name.
   */
  public DevUpgradAty_ViewBinding(DevUpgradAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_tips, "field 'tvTips'", TextView.class);
    target.tvCrntVer = Utils.findRequiredViewAsType(source, R.id.upgrade_tv_ver, "field 'tvCrntVer'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", XEditText.class);
    target.viewAll = Utils.findRequiredView(source, R.id.ly_all, "field 'viewAll'");
    target.viewSrc = Utils.findRequiredViewAsType(source, R.id.ll_src, "field 'viewSrc'", LinearLayout.class);
    target.lyPath = Utils.findRequiredViewAsType(source, R.id.ll_path, "field 'lyPath'", LinearLayout.class);
    target.lvFile = Utils.findRequiredViewAsType(source, R.id.lv_file, "field 'lvFile'", ListView.class);
    target.llFile = Utils.findRequiredViewAsType(source, R.id.upgrade_ll_sd, "field 'llFile'", LinearLayout.class);
    target.tb01 = Utils.findRequiredViewAsType(source, R.id.tb_01, "field 'tb01'", UITableView.class);
    target.tbMethod = Utils.findRequiredViewAsType(source, R.id.tb_method, "field 'tbMethod'", UITableView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.upgrade_confirm, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    DevUpgradAty target = this.target;
    // Guards against a second unbind: target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the activity held, so none is used after teardown.
    target.tvTitle = null;
    target.toolbar = null;
    target.tvTips = null;
    target.tvCrntVer = null;
    target.etName = null;
    target.viewAll = null;
    target.viewSrc = null;
    target.lyPath = null;
    target.lvFile = null;
    target.llFile = null;
    target.tb01 = null;
    target.tbMethod = null;
    target.btnSave = null;
  }
}
