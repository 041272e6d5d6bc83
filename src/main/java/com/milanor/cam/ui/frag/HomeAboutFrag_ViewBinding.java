/*
 * Binds HomeAboutFrag's views for ButterKnife. The constructor finds eight required views in
 * source by id, casts each one to its field type and stores it in the fragment's package-visible
 * fields. unbind reverses this once.
 */
package com.milanor.cam.ui.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.widget.XRelativeLayout;
import com.milanor.cam.R;

public class HomeAboutFrag_ViewBinding implements Unbinder {
  private HomeAboutFrag target;

  public HomeAboutFrag_ViewBinding(HomeAboutFrag target, View source) {
    this.target = target;

    // Each lookup fails with an error that names the quoted field if the id is absent from source
    // or the view has another class.
    target.ivAbout = Utils.findRequiredViewAsType(source, R.id.iv_about, "field 'ivAbout'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.layoutAboutTop = Utils.findRequiredViewAsType(source, R.id.layout_about_top, "field 'layoutAboutTop'", XRelativeLayout.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_xieyi, "field 'tvAgreement'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tvPrivacy'", TextView.class);
    target.tvAppID = Utils.findRequiredViewAsType(source, R.id.tv_appidval, "field 'tvAppID'", TextView.class);
    target.tb00 = Utils.findRequiredViewAsType(source, R.id.tb_00, "field 'tb00'", UITableView.class);
    target.tb01 = Utils.findRequiredViewAsType(source, R.id.tb_01, "field 'tb01'", UITableView.class);
  }

  @Override
  public void unbind() {
    HomeAboutFrag target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The binding drops the fragment first, then nulls every field set in the constructor, so
      // the fragment keeps no references to the views.
      this.target = null;
      target.ivAbout = null;
      target.tvVersion = null;
      target.layoutAboutTop = null;
      target.tvAgreement = null;
      target.tvPrivacy = null;
      target.tvAppID = null;
      target.tb00 = null;
      target.tb01 = null;
    }
  }
}
