/*
 * Binds the views of the activity_main layout to typed fields: a LinearLayout, three
 * RelativeLayout tabs, three TextViews and an XViewPager. inflate creates the tree and passes it
 * to bind. bind casts the root, then finds each other child by id in a fixed order and throws
 * NullPointerException naming the first id not found. mainBg is not looked up, because it is the
 * root view itself.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.widget.XViewPager;
import com.milanor.cam.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView and getRoot(), never a distinct view.
   */
  @NonNull
  public final CoordinatorLayout mainBg;

  @NonNull
  public final LinearLayout mainBottom;

  @NonNull
  public final RelativeLayout tabAlarm;

  @NonNull
  public final RelativeLayout tabDev;

  @NonNull
  public final RelativeLayout tabRecord;

  @NonNull
  public final TextView tvAlarm;

  @NonNull
  public final TextView tvDev;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final XViewPager vpMain;

  /**
   * Reached only from bind, so every argument has already been checked for null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout mainBg, @NonNull LinearLayout mainBottom,
      @NonNull RelativeLayout tabAlarm, @NonNull RelativeLayout tabDev,
      @NonNull RelativeLayout tabRecord, @NonNull TextView tvAlarm, @NonNull TextView tvDev,
      @NonNull TextView tvRecord, @NonNull XViewPager vpMain) {
    this.rootView = rootView;
    this.mainBg = mainBg;
    this.mainBottom = mainBottom;
    this.tabAlarm = tabAlarm;
    this.tabDev = tabDev;
    this.tabRecord = tabRecord;
    this.tvAlarm = tvAlarm;
    this.tvDev = tvDev;
    this.tvRecord = tvRecord;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned; the parent, if given, only supplies
    // layout params until the addView below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Needs a non-null parent here; a null one throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException before a missing child can be reported.
      CoordinatorLayout mainBg = (CoordinatorLayout) rootView;

      // Ids are checked in this order; with several missing, the error names the earliest one,
      // main_bottom first.
      id = R.id.main_bottom;
      LinearLayout mainBottom = ViewBindings.findChildViewById(rootView, id);
      if (mainBottom == null) {
        break missingId;
      }

      id = R.id.tab_alarm;
      RelativeLayout tabAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tabAlarm == null) {
        break missingId;
      }

      id = R.id.tab_dev;
      RelativeLayout tabDev = ViewBindings.findChildViewById(rootView, id);
      if (tabDev == null) {
        break missingId;
      }

      id = R.id.tab_record;
      RelativeLayout tabRecord = ViewBindings.findChildViewById(rootView, id);
      if (tabRecord == null) {
        break missingId;
      }

      id = R.id.tv_alarm;
      TextView tvAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarm == null) {
        break missingId;
      }

      id = R.id.tv_dev;
      TextView tvDev = ViewBindings.findChildViewById(rootView, id);
      if (tvDev == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.vp_main;
      XViewPager vpMain = ViewBindings.findChildViewById(rootView, id);
      if (vpMain == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as mainBg.
      return new ActivityMainBinding((CoordinatorLayout) rootView, mainBg, mainBottom, tabAlarm,
          tabDev, tabRecord, tvAlarm, tvDev, tvRecord, vpMain);
    }
    // Only a break lands here, leaving id at the lookup that failed; getResourceName expands it to
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
