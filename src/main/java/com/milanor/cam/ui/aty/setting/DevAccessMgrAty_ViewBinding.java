/*
 * Looks up the access screen's views in a root view and stores them in a DevAccessMgrAty. These
 * are the title, the toolbar, the old and two new password inputs, the eye toggle, the root layout
 * and the save button. unbind sets the same eight fields back to null. The one-argument
 * constructor uses the window's decor view as the root.
 */
package com.milanor.cam.ui.aty.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public class DevAccessMgrAty_ViewBinding implements Unbinder {
  private DevAccessMgrAty target;

  public DevAccessMgrAty_ViewBinding(DevAccessMgrAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevAccessMgrAty_ViewBinding(DevAccessMgrAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'etOldPwd'", XEditText.class);
    target.etNewPwd0 = Utils.findRequiredViewAsType(source, R.id.et_new_pwd0, "field 'etNewPwd0'", XEditText.class);
    target.etNewPwd1 = Utils.findRequiredViewAsType(source, R.id.et_new_pwd1, "field 'etNewPwd1'", XEditText.class);
    target.tvEye = Utils.findRequiredViewAsType(source, R.id.usrset_tv_eye, "field 'tvEye'", TextView.class);
    // viewAll is fetched untyped, with no class check, because its field is a plain View.
    // getVaryTargetView returns it.
    target.viewAll = Utils.findRequiredView(source, R.id.ly_all, "field 'viewAll'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.accesss_confirm, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    DevAccessMgrAty target = this.target;
    // The first unbind clears target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.etOldPwd = null;
    target.etNewPwd0 = null;
    target.etNewPwd1 = null;
    target.tvEye = null;
    target.viewAll = null;
    target.btnSave = null;
  }
}
