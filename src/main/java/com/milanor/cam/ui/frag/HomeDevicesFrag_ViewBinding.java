/*
 * Binds 22 views of HomeDevicesFrag for ButterKnife. The constructor finds each required view in
 * source by id and assigns it straight to the fragment's package-visible field, and unbind clears
 * every one of those fields. Fifteen lookups cast the view to a concrete widget type, and the
 * other seven keep the plain View result. A binding instance serves one target and can be unbound
 * only once.
 */
package com.milanor.cam.ui.frag;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;

public class HomeDevicesFrag_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private HomeDevicesFrag target;

  public HomeDevicesFrag_ViewBinding(HomeDevicesFrag target, View source) {
    this.target = target;

    // Casting lookups fail with an error naming the quoted field when the id is missing from
    // source or the view is of another class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivTopMy = Utils.findRequiredViewAsType(source, R.id.homedev_my, "field 'ivTopMy'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_status_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'snackBarContainer'", CoordinatorLayout.class);
    target.ivTopAdd = Utils.findRequiredViewAsType(source, R.id.homedev_add, "field 'ivTopAdd'", ImageView.class);
    target.ivTopSearch = Utils.findRequiredViewAsType(source, R.id.homedev_search, "field 'ivTopSearch'", ImageView.class);
    target.ivTopScan = Utils.findRequiredViewAsType(source, R.id.homedev_scan, "field 'ivTopScan'", ImageView.class);
    target.sldDev = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'sldDev'", SwipeRefreshLayout.class);
    target.rvDev = Utils.findRequiredViewAsType(source, R.id.rv_dev, "field 'rvDev'", RecyclerView.class);
    // These lookups use findRequiredView with no cast, so the target fields take a plain View; a
    // missing id still raises an error naming the field.
    target.rlBatch = Utils.findRequiredView(source, R.id.fragdev_ll_batch, "field 'rlBatch'");
    target.fyMon = Utils.findRequiredView(source, R.id.batchdev_fl_mon, "field 'fyMon'");
    target.fyDel = Utils.findRequiredView(source, R.id.batchdev_fl_del, "field 'fyDel'");
    target.fyVid = Utils.findRequiredView(source, R.id.batchdev_fl_vid, "field 'fyVid'");
    target.fyPic = Utils.findRequiredView(source, R.id.batchdev_fl_pic, "field 'fyPic'");
    target.chkAll = Utils.findRequiredViewAsType(source, R.id.batchdev_chk_all, "field 'chkAll'", CheckBox.class);
    target.pullTips = Utils.findRequiredView(source, R.id.schext_tv_tips, "field 'pullTips'");
    target.emptyView = Utils.findRequiredView(source, R.id.dev_empty_view, "field 'emptyView'");
    target.emptyBtnAdd = Utils.findRequiredViewAsType(source, R.id.devempty_tv_add, "field 'emptyBtnAdd'", Button.class);
    target.emptyIBtnAdd = Utils.findRequiredViewAsType(source, R.id.devempty_ibtn_add, "field 'emptyIBtnAdd'", ImageButton.class);
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeDevicesFrag target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The binding detaches from the target before clearing its fields; all 22 fields set in the
      // constructor are nulled below, so the fragment keeps no references to these views.
      this.target = null;
      target.tvTitle = null;
      target.toolbar = null;
      target.ivTopMy = null;
      target.llBottom = null;
      target.tvStatusTips = null;
      target.snackBarContainer = null;
      target.ivTopAdd = null;
      target.ivTopSearch = null;
      target.ivTopScan = null;
      target.sldDev = null;
      target.rvDev = null;
      target.rlBatch = null;
      target.fyMon = null;
      target.fyDel = null;
      target.fyVid = null;
      target.fyPic = null;
      target.chkAll = null;
      target.pullTips = null;
      target.emptyView = null;
      target.emptyBtnAdd = null;
      target.emptyIBtnAdd = null;
      target.rvAd = null;
    }
  }
}
