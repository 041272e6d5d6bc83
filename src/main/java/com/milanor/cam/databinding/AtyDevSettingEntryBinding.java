/*
 * Binds the views of the aty_dev_setting_entry layout to typed final fields, so callers reach them
 * without repeated id lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind can also be called directly on a tree inflated elsewhere. It looks up nineteen views
 * by id in a fixed order, reuses the root for one more field, and builds the holder through the
 * private constructor. The object keeps no state beyond these references, and a missing view stops
 * construction with an exception naming that id.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.slidinglayout.SlidingLayout;
import com.nicky.framework.tableview.UITableView;
import com.milanor.cam.R;

/**
 * Each field is final and set once by the private constructor, so a binding object stays tied to
 * the one tree it was built from.
 */
public final class AtyDevSettingEntryBinding implements ViewBinding {
  /**
   * The layout's top-level view, reached through getRoot; the cast in bind requires it to be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView adlayout;

  @NonNull
  public final ImageView ivBatlevel;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivTypeimg;

  @NonNull
  public final ImageView ivWifisignal;

  @NonNull
  public final RelativeLayout lyAll;

  @NonNull
  public final SlidingLayout lySall;

  @NonNull
  public final RelativeLayout lySetBg;

  @NonNull
  public final Button setBtnShare;

  @NonNull
  public final RelativeLayout setLlDev;

  /**
   * Holds the same object as rootView, because bind fills it from the root itself instead of
   * searching by id, so code using either field acts on one view.
   */
  @NonNull
  public final CoordinatorLayout snackbarContainer;

  @NonNull
  public final UITableView tb01;

  @NonNull
  public final TextView tvDevname;

  @NonNull
  public final TextView tvDevnamelbl;

  @NonNull
  public final TextView tvDevtype;

  @NonNull
  public final TextView tvDevver;

  @NonNull
  public final TextView tvDevverlbl;

  @NonNull
  public final TextView tvP2pid;

  @NonNull
  public final TextView tvP2pidlbl;

  @NonNull
  public final TextView tvSessionnmb;

  /**
   * Private, so every instance passes through bind and its null checks before any field is set.
   */
  private AtyDevSettingEntryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView adlayout, @NonNull ImageView ivBatlevel, @NonNull ImageView ivBg,
      @NonNull ImageView ivTypeimg, @NonNull ImageView ivWifisignal, @NonNull RelativeLayout lyAll,
      @NonNull SlidingLayout lySall, @NonNull RelativeLayout lySetBg, @NonNull Button setBtnShare,
      @NonNull RelativeLayout setLlDev, @NonNull CoordinatorLayout snackbarContainer,
      @NonNull UITableView tb01, @NonNull TextView tvDevname, @NonNull TextView tvDevnamelbl,
      @NonNull TextView tvDevtype, @NonNull TextView tvDevver, @NonNull TextView tvDevverlbl,
      @NonNull TextView tvP2pid, @NonNull TextView tvP2pidlbl, @NonNull TextView tvSessionnmb) {
    this.rootView = rootView;
    this.adlayout = adlayout;
    this.ivBatlevel = ivBatlevel;
    this.ivBg = ivBg;
    this.ivTypeimg = ivTypeimg;
    this.ivWifisignal = ivWifisignal;
    this.lyAll = lyAll;
    this.lySall = lySall;
    this.lySetBg = lySetBg;
    this.setBtnShare = setBtnShare;
    this.setLlDev = setLlDev;
    this.snackbarContainer = snackbarContainer;
    this.tb01 = tb01;
    this.tvDevname = tvDevname;
    this.tvDevnamelbl = tvDevnamelbl;
    this.tvDevtype = tvDevtype;
    this.tvDevver = tvDevver;
    this.tvDevverlbl = tvDevverlbl;
    this.tvP2pid = tvP2pid;
    this.tvP2pidlbl = tvP2pidlbl;
    this.tvSessionnmb = tvSessionnmb;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout parameters are not
   * resolved against any container.
   */
  @NonNull
  public static AtyDevSettingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyDevSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build layout
    // parameters and the view is attached by hand below. parent must be non-null whenever
    // attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.aty_dev_setting_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the new root rather than parent keeps the lookups inside the freshly inflated tree,
    // away from views already in parent.
    return bind(root);
  }

  /**
   * Accepts any tree built from this layout. It throws ClassCastException if rootView is not a
   * CoordinatorLayout, and NullPointerException if a required id is absent.
   */
  @NonNull
  public static AtyDevSettingEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores id before searching, so when a lookup returns null and the break leaves
    // this block, id still names the missing view. Checks run top to bottom, and only the first
    // absent view is reported.
    missingId: {
      id = R.id.adlayout;
      RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
      if (adlayout == null) {
        break missingId;
      }

      id = R.id.iv_batlevel;
      ImageView ivBatlevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBatlevel == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_typeimg;
      ImageView ivTypeimg = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeimg == null) {
        break missingId;
      }

      id = R.id.iv_wifisignal;
      ImageView ivWifisignal = ViewBindings.findChildViewById(rootView, id);
      if (ivWifisignal == null) {
        break missingId;
      }

      id = R.id.ly_all;
      RelativeLayout lyAll = ViewBindings.findChildViewById(rootView, id);
      if (lyAll == null) {
        break missingId;
      }

      id = R.id.ly_sall;
      SlidingLayout lySall = ViewBindings.findChildViewById(rootView, id);
      if (lySall == null) {
        break missingId;
      }

      id = R.id.ly_set_bg;
      RelativeLayout lySetBg = ViewBindings.findChildViewById(rootView, id);
      if (lySetBg == null) {
        break missingId;
      }

      id = R.id.set_btn_share;
      Button setBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (setBtnShare == null) {
        break missingId;
      }

      id = R.id.set_ll_dev;
      RelativeLayout setLlDev = ViewBindings.findChildViewById(rootView, id);
      if (setLlDev == null) {
        break missingId;
      }

      // No lookup is needed because the root itself fills this field, so it can never be missing;
      // this cast is where a root of another type fails.
      CoordinatorLayout snackbarContainer = (CoordinatorLayout) rootView;

      id = R.id.tb_01;
      UITableView tb01 = ViewBindings.findChildViewById(rootView, id);
      if (tb01 == null) {
        break missingId;
      }

      id = R.id.tv_devname;
      TextView tvDevname = ViewBindings.findChildViewById(rootView, id);
      if (tvDevname == null) {
        break missingId;
      }

      id = R.id.tv_devnamelbl;
      TextView tvDevnamelbl = ViewBindings.findChildViewById(rootView, id);
      if (tvDevnamelbl == null) {
        break missingId;
      }

      id = R.id.tv_devtype;
      TextView tvDevtype = ViewBindings.findChildViewById(rootView, id);
      if (tvDevtype == null) {
        break missingId;
      }

      id = R.id.tv_devver;
      TextView tvDevver = ViewBindings.findChildViewById(rootView, id);
      if (tvDevver == null) {
        break missingId;
      }

      id = R.id.tv_devverlbl;
      TextView tvDevverlbl = ViewBindings.findChildViewById(rootView, id);
      if (tvDevverlbl == null) {
        break missingId;
      }

      id = R.id.tv_p2pid;
      TextView tvP2pid = ViewBindings.findChildViewById(rootView, id);
      if (tvP2pid == null) {
        break missingId;
      }

      id = R.id.tv_p2pidlbl;
      TextView tvP2pidlbl = ViewBindings.findChildViewById(rootView, id);
      if (tvP2pidlbl == null) {
        break missingId;
      }

      id = R.id.tv_sessionnmb;
      TextView tvSessionnmb = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionnmb == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded, so every argument is non-null.
      return new AtyDevSettingEntryBinding((CoordinatorLayout) rootView, adlayout, ivBatlevel, ivBg,
          ivTypeimg, ivWifisignal, lyAll, lySall, lySetBg, setBtnShare, setLlDev,
          snackbarContainer, tb01, tvDevname, tvDevnamelbl, tvDevtype, tvDevver, tvDevverlbl, tvP2pid,
          tvP2pidlbl, tvSessionnmb);
    }
    // For example, if tv_devtype is absent, id holds R.id.tv_devtype. getResourceName then returns
    // a package:id/tv_devtype style name, and that name follows the fixed prefix in the thrown
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
