/*
 * Binds the views of the activity_about layout to typed fields so callers reach them without their
 * own lookups. Either inflate overload builds the view tree and then delegates to bind. bind looks
 * up each required child by id and builds the binding only when every one is found. The first
 * missing id ends the lookup with a NullPointerException naming that resource. The root must be a
 * CoordinatorLayout, since bind casts it.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.widget.XRelativeLayout;
import com.milanor.cam.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the public fields below are its descendants.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView adlayout;

  @NonNull
  public final ImageView ivAbout;

  @NonNull
  public final XRelativeLayout layoutAboutTop;

  @NonNull
  public final RelativeLayout lyAll;

  @NonNull
  public final UITableView tb00;

  @NonNull
  public final UITableView tb01;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvAppidlbl;

  @NonNull
  public final TextView tvAppidval;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvXieyi;

  @NonNull
  public final TextView tvYinsi;

  /**
   * Private, so an instance can only come from bind, which has already checked every argument for
   * null.
   */
  private ActivityAboutBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView adlayout,
      @NonNull ImageView ivAbout, @NonNull XRelativeLayout layoutAboutTop,
      @NonNull RelativeLayout lyAll, @NonNull UITableView tb00, @NonNull UITableView tb01,
      @NonNull TextView tvApp, @NonNull TextView tvAppidlbl, @NonNull TextView tvAppidval,
      @NonNull TextView tvCopyright, @NonNull TextView tvVersion, @NonNull TextView tvXieyi,
      @NonNull TextView tvYinsi) {
    this.rootView = rootView;
    this.adlayout = adlayout;
    this.ivAbout = ivAbout;
    this.layoutAboutTop = layoutAboutTop;
    this.lyAll = lyAll;
    this.tb00 = tb00;
    this.tb01 = tb01;
    this.tvApp = tvApp;
    this.tvAppidlbl = tvAppidlbl;
    this.tvAppidval = tvAppidval;
    this.tvCopyright = tvCopyright;
    this.tvVersion = tvVersion;
    this.tvXieyi = tvXieyi;
    this.tvYinsi = tvYinsi;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent generate layout params for
    // the root while the inflated root itself is returned; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, as long as it is a CoordinatorLayout holding every id
   * looked up below.
   */
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so if several views are missing only the first one here,
      // starting with adlayout, is reported.
      id = R.id.adlayout;
      RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
      if (adlayout == null) {
        break missingId;
      }

      id = R.id.iv_about;
      ImageView ivAbout = ViewBindings.findChildViewById(rootView, id);
      if (ivAbout == null) {
        break missingId;
      }

      id = R.id.layout_about_top;
      XRelativeLayout layoutAboutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutTop == null) {
        break missingId;
      }

      id = R.id.ly_all;
      RelativeLayout lyAll = ViewBindings.findChildViewById(rootView, id);
      if (lyAll == null) {
        break missingId;
      }

      id = R.id.tb_00;
      UITableView tb00 = ViewBindings.findChildViewById(rootView, id);
      if (tb00 == null) {
        break missingId;
      }

      id = R.id.tb_01;
      UITableView tb01 = ViewBindings.findChildViewById(rootView, id);
      if (tb01 == null) {
        break missingId;
      }

      id = R.id.tv_app;
      TextView tvApp = ViewBindings.findChildViewById(rootView, id);
      if (tvApp == null) {
        break missingId;
      }

      id = R.id.tv_appidlbl;
      TextView tvAppidlbl = ViewBindings.findChildViewById(rootView, id);
      if (tvAppidlbl == null) {
        break missingId;
      }

      id = R.id.tv_appidval;
      TextView tvAppidval = ViewBindings.findChildViewById(rootView, id);
      if (tvAppidval == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_xieyi;
      TextView tvXieyi = ViewBindings.findChildViewById(rootView, id);
      if (tvXieyi == null) {
        break missingId;
      }

      id = R.id.tv_yinsi;
      TextView tvYinsi = ViewBindings.findChildViewById(rootView, id);
      if (tvYinsi == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a CoordinatorLayout, even if every
      // child was found.
      return new ActivityAboutBinding((CoordinatorLayout) rootView, adlayout, ivAbout,
          layoutAboutTop, lyAll, tb00, tb01, tvApp, tvAppidlbl, tvAppidval, tvCopyright, tvVersion,
          tvXieyi, tvYinsi);
    }
    // Reached only through a break, so id holds the id whose lookup returned null; getResourceName
    // turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
