/*
 * Binds the views of AddDevBySearchAty's layout to its annotated fields in the ButterKnife way and
 * releases them again. The constructor looks up each ID in the source view, checks its type where
 * a class is given, and assigns it to the matching field. unbind sets every field back to null and
 * works only once.
 */
package com.milanor.cam.ui.aty.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;

public class AddDevBySearchAty_ViewBinding implements Unbinder {
  private AddDevBySearchAty target;

  @UiThread
  public AddDevBySearchAty_ViewBinding(AddDevBySearchAty target) {
    // Without a given source view, the window's decor view is searched, which covers the whole
    // layout of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDevBySearchAty_ViewBinding(AddDevBySearchAty target, View source) {
    this.target = target;

    // The required lookups throw when an ID is missing from the layout, naming the field in the
    // message, so a renamed layout ID fails at bind time rather than at first use.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", Button.class);
    target.lvDev = Utils.findRequiredViewAsType(source, R.id.lv_dev, "field 'lvDev'", ListView.class);
    target.rlDevLstView = Utils.findRequiredView(source, R.id.devsearch_rl_lst, "field 'rlDevLstView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.lyBgEnable = Utils.findRequiredView(source, R.id.ly_bg_enable, "field 'lyBgEnable'");
    target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearch'", CircularProgressBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ly_empty, "field 'emptyView'");
    target.viewAll = Utils.findRequiredView(source, R.id.ly_all, "field 'viewAll'");
    target.btnAddConfirm = Utils.findRequiredViewAsType(source, R.id.addsearch_confirm, "field 'btnAddConfirm'", Button.class);
    target.rvAd = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'rvAd'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDevBySearchAty target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.flBack = null;
    target.ivBack = null;
    target.ivRefresh = null;
    target.lvDev = null;
    target.rlDevLstView = null;
    target.progressBar = null;
    target.lyBgEnable = null;
    target.pbSearch = null;
    target.emptyView = null;
    target.viewAll = null;
    target.btnAddConfirm = null;
    target.rvAd = null;
  }
}
