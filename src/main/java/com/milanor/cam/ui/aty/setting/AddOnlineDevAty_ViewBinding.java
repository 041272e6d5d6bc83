/*
 * Binds the add-device screen's views into the fields of an AddOnlineDevAty and clears them again
 * on unbind. The views are the title, the toolbar, the etId, etUser and etPwd inputs, and the
 * confirm and QR-scan buttons. Either constructor looks up each view by its resource ID in a root
 * view. The one-argument form uses the activity window's decor view as that root.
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

public class AddOnlineDevAty_ViewBinding implements Unbinder {
  private AddOnlineDevAty target;

  public AddOnlineDevAty_ViewBinding(AddOnlineDevAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddOnlineDevAty_ViewBinding(AddOnlineDevAty target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", XEditText.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'etUser'", XEditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", XEditText.class);
    // Each typed lookup throws if its ID is absent or the view is not of the given class, so the
    // layout must hold all seven views.
    target.btnAddConfirm = Utils.findRequiredViewAsType(source, R.id.addonline_confirm, "field 'btnAddConfirm'", Button.class);
    target.btnQrScan = Utils.findRequiredViewAsType(source, R.id.addonline_qrscan, "field 'btnQrScan'", Button.class);
  }

  @Override
  public void unbind() {
    AddOnlineDevAty target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.etId = null;
    target.etUser = null;
    target.etPwd = null;
    target.btnAddConfirm = null;
    target.btnQrScan = null;
  }
}
