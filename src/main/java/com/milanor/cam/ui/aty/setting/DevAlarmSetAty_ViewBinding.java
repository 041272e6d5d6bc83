/*
 * Fills ten view fields of a DevAlarmSetAty from a root view. They are the title, the toolbar,
 * five UITableView sections, the root layout, a save button and a CoordinatorLayout for snackbars.
 * unbind clears the same fields. The one-argument constructor uses the activity window's decor
 * view as root. The two-argument form accepts any root holding these IDs.
 */
package com.milanor.cam.ui.aty.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.tableview.UITableView;
import com.milanor.cam.R;

public class DevAlarmSetAty_ViewBinding implements Unbinder {
  private DevAlarmSetAty target;

  public DevAlarmSetAty_ViewBinding(DevAlarmSetAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevAlarmSetAty_ViewBinding(DevAlarmSetAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // tbDevAlarm is paired with R.id.tb_md, so the field and ID names differ. Keep this pairing
    // when renaming either side.
    target.tbDevAlarm = Utils.findRequiredViewAsType(source, R.id.tb_md, "field 'tbDevAlarm'", UITableView.class);
    target.tbRec = Utils.findRequiredViewAsType(source, R.id.tb_rec, "field 'tbRec'", UITableView.class);
    target.tbRecSub = Utils.findRequiredViewAsType(source, R.id.tb_rec_sub, "field 'tbRecSub'", UITableView.class);
    target.tbCap = Utils.findRequiredViewAsType(source, R.id.tb_cap, "field 'tbCap'", UITableView.class);
    target.tbCapSub = Utils.findRequiredViewAsType(source, R.id.tb_cap_sub, "field 'tbCapSub'", UITableView.class);
    // lyAll is the only untyped lookup. Every other lookup throws if its ID is missing or holds a
    // view of another class.
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.alarmset_confirm, "field 'btnSave'", Button.class);
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'snackBarContainer'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    DevAlarmSetAty target = this.target;
    // target is nulled before the fields, so a repeat call throws instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.tbDevAlarm = null;
    target.tbRec = null;
    target.tbRecSub = null;
    target.tbCap = null;
    target.tbCapSub = null;
    target.lyAll = null;
    target.btnSave = null;
    target.snackBarContainer = null;
  }
}
