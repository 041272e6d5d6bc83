/*
 * Connects the views of a layout to the view fields of a HomeEvntFrag. The constructor looks up
 * each view by id in the given root and assigns it to the fragment's field. unbind sets those same
 * fields back to null. The object holds the fragment only between construction and unbind, and a
 * second unbind throws.
 */
package com.milanor.cam.ui.frag;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;

public class HomeEvntFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. null marks the bindings as cleared.
   */
  private HomeEvntFrag target;

  /**
   * ButterKnife's findRequiredView throws IllegalStateException, naming the field, when the id is
   * not in source. The AsType form also throws when the view is not of the given class.
   */
  public HomeEvntFrag_ViewBinding(HomeEvntFrag target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.btnMulti = Utils.findRequiredViewAsType(source, R.id.btn_top_edit, "field 'btnMulti'", Button.class);
    // Fields bound with findRequiredView take a plain View, so no type check is made for them.
    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.llBatchOpr = Utils.findRequiredView(source, R.id.layout_batch_data, "field 'llBatchOpr'");
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
    target.flPlay = Utils.findRequiredView(source, R.id.data_fl_ply, "field 'flPlay'");
    target.flDown = Utils.findRequiredView(source, R.id.data_fl_dwn, "field 'flDown'");
    target.flDel = Utils.findRequiredView(source, R.id.data_fl_del, "field 'flDel'");
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.data_iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.data_tv_empty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredView(source, R.id.data_ll_empty, "field 'llEmpty'");
    target.lyAll = Utils.findRequiredView(source, R.id.fragevnt_ll_content, "field 'lyAll'");
    target.llVhd = Utils.findRequiredView(source, R.id.fragevnt_ll_vhd, "field 'llVhd'");
    target.ivVchk = Utils.findRequiredViewAsType(source, R.id.fragevnt_iv_vcheck, "field 'ivVchk'", ImageView.class);
    target.ivVexpand = Utils.findRequiredViewAsType(source, R.id.fragevnt_iv_vexpand, "field 'ivVexpand'", ImageView.class);
    target.tvVdate = Utils.findRequiredViewAsType(source, R.id.fragevnt_tv_vdate, "field 'tvVdate'", TextView.class);
    target.tvVTcount = Utils.findRequiredViewAsType(source, R.id.fragevnt_tv_vtcount, "field 'tvVTcount'", TextView.class);
    target.listItems = Utils.findRequiredViewAsType(source, R.id.fragevnt_exlist_videos, "field 'listItems'", ExpandableListView.class);
    // rvAd comes from the adlayout id, so that view has to be a RecyclerView.
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and cleared before the views are released, so a repeated call finds null
    // and throws.
    HomeEvntFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no views after
    // unbind.
    target.toolbar = null;
    target.ivBack = null;
    target.btnMulti = null;
    target.flBack = null;
    target.llBatchOpr = null;
    target.tvStatusTips = null;
    target.flPlay = null;
    target.flDown = null;
    target.flDel = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.llEmpty = null;
    target.lyAll = null;
    target.llVhd = null;
    target.ivVchk = null;
    target.ivVexpand = null;
    target.tvVdate = null;
    target.tvVTcount = null;
    target.listItems = null;
    target.rvAd = null;
  }
}
