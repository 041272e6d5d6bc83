/*
 * Ties eighteen child views of the aty_add_search layout to typed public fields, among them a
 * Toolbar, a RecyclerView, a ListView and two progress bars. The inflate methods inflate the
 * layout and pass the root to bind. bind looks up each child by id in a fixed order and builds the
 * binding through the private constructor only when all eighteen are found. The first id without a
 * view ends the lookup with a NullPointerException naming it. Fields are final and set once, so
 * the binding is a fixed set of references to one inflated tree.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.nicky.framework.slidinglayout.SlidingLayout;
import com.milanor.cam.R;

/**
 * Only bind calls the private constructor, so every public field of an instance is non-null.
 */
public final class AtyAddSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to CoordinatorLayout, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addsearchConfirm;

  @NonNull
  public final RecyclerView adlayout;

  @NonNull
  public final RelativeLayout devsearchRlLst;

  @NonNull
  public final ImageView emptyIvTips;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivBack;

  /**
   * Declared as a Button, so the view with id iv_refresh must be a Button or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final Button ivRefresh;

  @NonNull
  public final RelativeLayout llList;

  @NonNull
  public final ListView lvDev;

  @NonNull
  public final RelativeLayout lyAll;

  @NonNull
  public final LinearLayout lyBgEnable;

  @NonNull
  public final RelativeLayout lyEmpty;

  @NonNull
  public final SlidingLayout lyList;

  /**
   * Uses the same id name, pb_search, as AtyChooseAddModeBinding; each binding searches only its
   * own root, so the two do not clash.
   */
  @NonNull
  public final CircularProgressBar pbSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the order of bind's lookups. Several share a type: four RelativeLayouts, two
   * ImageViews, two Buttons and two TextViews. A swapped argument would still compile while
   * binding the wrong view.
   */
  private AtyAddSearchBinding(@NonNull CoordinatorLayout rootView, @NonNull Button addsearchConfirm,
      @NonNull RecyclerView adlayout, @NonNull RelativeLayout devsearchRlLst,
      @NonNull ImageView emptyIvTips, @NonNull FrameLayout flBack, @NonNull ImageView ivBack,
      @NonNull Button ivRefresh, @NonNull RelativeLayout llList, @NonNull ListView lvDev,
      @NonNull RelativeLayout lyAll, @NonNull LinearLayout lyBgEnable,
      @NonNull RelativeLayout lyEmpty, @NonNull SlidingLayout lyList,
      @NonNull CircularProgressBar pbSearch, @NonNull ProgressBar progress, @NonNull Toolbar toolbar,
      @NonNull TextView tvEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.addsearchConfirm = addsearchConfirm;
    this.adlayout = adlayout;
    this.devsearchRlLst = devsearchRlLst;
    this.emptyIvTips = emptyIvTips;
    this.flBack = flBack;
    this.ivBack = ivBack;
    this.ivRefresh = ivRefresh;
    this.llList = llList;
    this.lvDev = lvDev;
    this.lyAll = lyAll;
    this.lyBgEnable = lyBgEnable;
    this.lyEmpty = lyEmpty;
    this.lyList = lyList;
    this.pbSearch = pbSearch;
    this.progress = progress;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no ViewGroup to build the root's layout params from, and
   * nothing is attached.
   */
  @NonNull
  public static AtyAddSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyAddSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the inflated root rather than parent, which bind
    // needs; the parent, if any, only supplies layout params here.
    View root = inflater.inflate(R.layout.aty_add_search, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks all eighteen ids before creating anything; only the first missing one is named, so a
   * layout lacking both lv_dev and toolbar reports lv_dev.
   */
  @NonNull
  public static AtyAddSearchBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.addsearch_confirm;
      Button addsearchConfirm = ViewBindings.findChildViewById(rootView, id);
      if (addsearchConfirm == null) {
        break missingId;
      }

      id = R.id.adlayout;
      // findChildViewById is generic, so the returned view is cast to RecyclerView here and a view
      // of another class under adlayout throws ClassCastException instead of breaking out.
      RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
      if (adlayout == null) {
        break missingId;
      }

      id = R.id.devsearch_rl_lst;
      RelativeLayout devsearchRlLst = ViewBindings.findChildViewById(rootView, id);
      if (devsearchRlLst == null) {
        break missingId;
      }

      id = R.id.empty_iv_tips;
      ImageView emptyIvTips = ViewBindings.findChildViewById(rootView, id);
      if (emptyIvTips == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      Button ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.ll_list;
      RelativeLayout llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.lv_dev;
      ListView lvDev = ViewBindings.findChildViewById(rootView, id);
      if (lvDev == null) {
        break missingId;
      }

      id = R.id.ly_all;
      RelativeLayout lyAll = ViewBindings.findChildViewById(rootView, id);
      if (lyAll == null) {
        break missingId;
      }

      id = R.id.ly_bg_enable;
      LinearLayout lyBgEnable = ViewBindings.findChildViewById(rootView, id);
      if (lyBgEnable == null) {
        break missingId;
      }

      id = R.id.ly_empty;
      RelativeLayout lyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyEmpty == null) {
        break missingId;
      }

      id = R.id.ly_list;
      SlidingLayout lyList = ViewBindings.findChildViewById(rootView, id);
      if (lyList == null) {
        break missingId;
      }

      id = R.id.pb_search;
      CircularProgressBar pbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pbSearch == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; arguments are passed in the
      // constructor's parameter order.
      return new AtyAddSearchBinding((CoordinatorLayout) rootView, addsearchConfirm, adlayout,
          devsearchRlLst, emptyIvTips, flBack, ivBack, ivRefresh, llList, lvDev, lyAll, lyBgEnable,
          lyEmpty, lyList, pbSearch, progress, toolbar, tvEmpty, tvTitle);
    }
    // id still holds the id of the failed lookup; getResourceName gives its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
