/*
 * Ties twenty-two child views of the aty_choose_add_mode layout to typed public fields, grouped by
 * id prefix into addentry, ble and bledevdiag views plus a few others. Both inflate methods hand
 * the inflated root to bind. bind looks up every child by id in a fixed order and calls the
 * private constructor only once all are found. The first id with no view ends the lookup with a
 * NullPointerException naming it, so a returned binding never holds a null field. Nothing changes
 * after construction; the binding is a fixed set of references into one inflated tree.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

/**
 * 增加设备-选择添加方式
 */
public final class AtyChooseAddModeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to CoordinatorLayout, so a layout whose root is
   * another class fails with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addentryBtnAdddev;

  @NonNull
  public final LinearLayout addentryLlDevfound;

  @NonNull
  public final RelativeLayout addentryRlSearching;

  @NonNull
  public final TextView addentryTvTips;

  /**
   * Same id name as in AtyAddSearchBinding; since lookups stay within each binding's own root, the
   * two layouts can share it.
   */
  @NonNull
  public final RecyclerView adlayout;

  @NonNull
  public final LinearLayout bleLlSearch;

  @NonNull
  public final TextView bleTvApconn;

  @NonNull
  public final TextView bleTvWificfg;

  @NonNull
  public final Button bledevdiagBtnApconn;

  @NonNull
  public final Button bledevdiagBtnCfgwifi;

  /**
   * The only XEditText here; the view under bledevdiag_et_pwd must be that class or a subclass, or
   * the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final XEditText bledevdiagEtPwd;

  @NonNull
  public final LinearLayout bledevdiagLyPwd;

  @NonNull
  public final RelativeLayout bledevdiagLySsid;

  @NonNull
  public final RelativeLayout bledevdiagRlApconn;

  @NonNull
  public final RelativeLayout bledevdiagRlCfgwifi;

  @NonNull
  public final TextView bledevdiagTitle;

  @NonNull
  public final TextView bledevdiagTvApconn;

  @NonNull
  public final TextView bledevdiagTvCfgwifi;

  /**
   * Also shares its id name, pb_search, with AtyAddSearchBinding, with the same scoping as
   * adlayout.
   */
  @NonNull
  public final CircularProgressBar pbSearch;

  @NonNull
  public final TextView tvPsk;

  @NonNull
  public final TextView tvSsidLbl;

  @NonNull
  public final TextView tvSsidVal;

  /**
   * Parameters follow bind's lookup order; nine of them are TextViews and four RelativeLayouts, so
   * a swapped pair would compile yet bind the wrong views.
   */
  private AtyChooseAddModeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button addentryBtnAdddev, @NonNull LinearLayout addentryLlDevfound,
      @NonNull RelativeLayout addentryRlSearching, @NonNull TextView addentryTvTips,
      @NonNull RecyclerView adlayout, @NonNull LinearLayout bleLlSearch,
      @NonNull TextView bleTvApconn, @NonNull TextView bleTvWificfg,
      @NonNull Button bledevdiagBtnApconn, @NonNull Button bledevdiagBtnCfgwifi,
      @NonNull XEditText bledevdiagEtPwd, @NonNull LinearLayout bledevdiagLyPwd,
      @NonNull RelativeLayout bledevdiagLySsid, @NonNull RelativeLayout bledevdiagRlApconn,
      @NonNull RelativeLayout bledevdiagRlCfgwifi, @NonNull TextView bledevdiagTitle,
      @NonNull TextView bledevdiagTvApconn, @NonNull TextView bledevdiagTvCfgwifi,
      @NonNull CircularProgressBar pbSearch, @NonNull TextView tvPsk, @NonNull TextView tvSsidLbl,
      @NonNull TextView tvSsidVal) {
    this.rootView = rootView;
    this.addentryBtnAdddev = addentryBtnAdddev;
    this.addentryLlDevfound = addentryLlDevfound;
    this.addentryRlSearching = addentryRlSearching;
    this.addentryTvTips = addentryTvTips;
    this.adlayout = adlayout;
    this.bleLlSearch = bleLlSearch;
    this.bleTvApconn = bleTvApconn;
    this.bleTvWificfg = bleTvWificfg;
    this.bledevdiagBtnApconn = bledevdiagBtnApconn;
    this.bledevdiagBtnCfgwifi = bledevdiagBtnCfgwifi;
    this.bledevdiagEtPwd = bledevdiagEtPwd;
    this.bledevdiagLyPwd = bledevdiagLyPwd;
    this.bledevdiagLySsid = bledevdiagLySsid;
    this.bledevdiagRlApconn = bledevdiagRlApconn;
    this.bledevdiagRlCfgwifi = bledevdiagRlCfgwifi;
    this.bledevdiagTitle = bledevdiagTitle;
    this.bledevdiagTvApconn = bledevdiagTvApconn;
    this.bledevdiagTvCfgwifi = bledevdiagTvCfgwifi;
    this.pbSearch = pbSearch;
    this.tvPsk = tvPsk;
    this.tvSsidLbl = tvSsidLbl;
    this.tvSsidVal = tvSsidVal;
  }

  /**
   * Returns the root held since construction, the same object on each call, with its children
   * reachable through the fields.
   */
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
  public static AtyChooseAddModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyChooseAddModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root rather than parent, which
    // bind needs; parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.aty_choose_add_mode, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs twenty-two lookups before building anything; only the first missing id is named, so a
   * layout lacking both ble_tv_apconn and tv_psk reports ble_tv_apconn.
   */
  @NonNull
  public static AtyChooseAddModeBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.addentry_btn_adddev;
      // findChildViewById is generic, so its result is cast to the local's type on assignment; a
      // view of the wrong class throws ClassCastException here instead of breaking out.
      Button addentryBtnAdddev = ViewBindings.findChildViewById(rootView, id);
      if (addentryBtnAdddev == null) {
        break missingId;
      }

      id = R.id.addentry_ll_devfound;
      LinearLayout addentryLlDevfound = ViewBindings.findChildViewById(rootView, id);
      if (addentryLlDevfound == null) {
        break missingId;
      }

      id = R.id.addentry_rl_searching;
      RelativeLayout addentryRlSearching = ViewBindings.findChildViewById(rootView, id);
      if (addentryRlSearching == null) {
        break missingId;
      }

      id = R.id.addentry_tv_tips;
      TextView addentryTvTips = ViewBindings.findChildViewById(rootView, id);
      if (addentryTvTips == null) {
        break missingId;
      }

      id = R.id.adlayout;
      RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
      if (adlayout == null) {
        break missingId;
      }

      id = R.id.ble_ll_search;
      LinearLayout bleLlSearch = ViewBindings.findChildViewById(rootView, id);
      if (bleLlSearch == null) {
        break missingId;
      }

      id = R.id.ble_tv_apconn;
      TextView bleTvApconn = ViewBindings.findChildViewById(rootView, id);
      if (bleTvApconn == null) {
        break missingId;
      }

      id = R.id.ble_tv_wificfg;
      TextView bleTvWificfg = ViewBindings.findChildViewById(rootView, id);
      if (bleTvWificfg == null) {
        break missingId;
      }

      id = R.id.bledevdiag_btn_apconn;
      Button bledevdiagBtnApconn = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagBtnApconn == null) {
        break missingId;
      }

      id = R.id.bledevdiag_btn_cfgwifi;
      Button bledevdiagBtnCfgwifi = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagBtnCfgwifi == null) {
        break missingId;
      }

      id = R.id.bledevdiag_et_pwd;
      XEditText bledevdiagEtPwd = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagEtPwd == null) {
        break missingId;
      }

      id = R.id.bledevdiag_ly_pwd;
      LinearLayout bledevdiagLyPwd = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagLyPwd == null) {
        break missingId;
      }

      id = R.id.bledevdiag_ly_ssid;
      RelativeLayout bledevdiagLySsid = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagLySsid == null) {
        break missingId;
      }

      id = R.id.bledevdiag_rl_apconn;
      RelativeLayout bledevdiagRlApconn = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagRlApconn == null) {
        break missingId;
      }

      id = R.id.bledevdiag_rl_cfgwifi;
      RelativeLayout bledevdiagRlCfgwifi = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagRlCfgwifi == null) {
        break missingId;
      }

      id = R.id.bledevdiag_title;
      TextView bledevdiagTitle = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagTitle == null) {
        break missingId;
      }

      id = R.id.bledevdiag_tv_apconn;
      TextView bledevdiagTvApconn = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagTvApconn == null) {
        break missingId;
      }

      id = R.id.bledevdiag_tv_cfgwifi;
      TextView bledevdiagTvCfgwifi = ViewBindings.findChildViewById(rootView, id);
      if (bledevdiagTvCfgwifi == null) {
        break missingId;
      }

      // pb_search is the only lookup here typed as CircularProgressBar, from
      // com.nicky.framework.progressbar; the view under that id must match it.
      id = R.id.pb_search;
      CircularProgressBar pbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pbSearch == null) {
        break missingId;
      }

      id = R.id.tv_psk;
      TextView tvPsk = ViewBindings.findChildViewById(rootView, id);
      if (tvPsk == null) {
        break missingId;
      }

      id = R.id.tv_ssid_lbl;
      TextView tvSsidLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvSsidLbl == null) {
        break missingId;
      }

      id = R.id.tv_ssid_val;
      TextView tvSsidVal = ViewBindings.findChildViewById(rootView, id);
      if (tvSsidVal == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the argument list must stay in the
      // constructor's order, which matches the lookup order above.
      return new AtyChooseAddModeBinding((CoordinatorLayout) rootView, addentryBtnAdddev,
          addentryLlDevfound, addentryRlSearching, addentryTvTips, adlayout, bleLlSearch,
          bleTvApconn, bleTvWificfg, bledevdiagBtnApconn, bledevdiagBtnCfgwifi, bledevdiagEtPwd,
          bledevdiagLyPwd, bledevdiagLySsid, bledevdiagRlApconn, bledevdiagRlCfgwifi,
          bledevdiagTitle, bledevdiagTvApconn, bledevdiagTvCfgwifi, pbSearch, tvPsk, tvSsidLbl,
          tvSsidVal);
    }
    // id still holds the id of the failed lookup; getResourceName turns it into a full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException with this message, not as a null field, so
    // callers need no null checks on the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
