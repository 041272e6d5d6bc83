/*
 * Holds typed references to the views of the aty_set_sd_lps layout so callers can reach them
 * without repeated lookups. Either call one of the inflate methods, which inflate the layout and
 * then call bind, or call bind directly on a root that is already inflated. Both paths end in the
 * private constructor, which stores each view in a final field. bind checks the required views in
 * a fixed order and fails on the first one that is absent, so a returned binding never holds a
 * null view reference.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.nicky.framework.tableview.UITableView;
import com.milanor.cam.R;
import com.milanor.cam.base.IlnkRulerPrgsView;

public final class AtySetSdLpsBinding implements ViewBinding {
  /**
   * The outermost view of the layout. bind casts it to CoordinatorLayout, so the layout's root
   * element must be of that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CheckBox chkSchAllday;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llSdrecschSub;

  @NonNull
  public final RelativeLayout lyAll;

  @NonNull
  public final RelativeLayout rlSch;

  @NonNull
  public final TextView rmtSchTvlbl;

  @NonNull
  public final IlnkRulerPrgsView rulerSch;

  @NonNull
  public final Button sdschConfirm;

  /**
   * Set to the same object as rootView rather than found by id, so both fields refer to the root
   * CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout snackbarContainer;

  @NonNull
  public final UITableView tbSdopr;

  @NonNull
  public final UITableView tbSdrecsch;

  @NonNull
  public final UITableView tbSdrecschSeg;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSdstatus;

  @NonNull
  public final TextView tvSdstatuslbl;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after it has checked every view argument for null, so the
   * fields need no null checks of their own.
   */
  private AtySetSdLpsBinding(@NonNull CoordinatorLayout rootView, @NonNull CheckBox chkSchAllday,
      @NonNull ImageView ivBack, @NonNull LinearLayout llSdrecschSub,
      @NonNull RelativeLayout lyAll, @NonNull RelativeLayout rlSch, @NonNull TextView rmtSchTvlbl,
      @NonNull IlnkRulerPrgsView rulerSch, @NonNull Button sdschConfirm,
      @NonNull CoordinatorLayout snackbarContainer, @NonNull UITableView tbSdopr,
      @NonNull UITableView tbSdrecsch, @NonNull UITableView tbSdrecschSeg, @NonNull Toolbar toolbar,
      @NonNull TextView tvSdstatus, @NonNull TextView tvSdstatuslbl, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chkSchAllday = chkSchAllday;
    this.ivBack = ivBack;
    this.llSdrecschSub = llSdrecschSub;
    this.lyAll = lyAll;
    this.rlSch = rlSch;
    this.rmtSchTvlbl = rmtSchTvlbl;
    this.rulerSch = rulerSch;
    this.sdschConfirm = sdschConfirm;
    this.snackbarContainer = snackbarContainer;
    this.tbSdopr = tbSdopr;
    this.tbSdrecsch = tbSdrecsch;
    this.tbSdrecschSeg = tbSdrecschSeg;
    this.toolbar = toolbar;
    this.tvSdstatus = tvSdstatus;
    this.tvSdstatuslbl = tvSdstatuslbl;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtySetSdLpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root's XML layout parameters are not resolved against
    // any container and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtySetSdLpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach and the view is attached by hand below. With
    // attach set, the inflater would return the parent, and bind needs the layout's own root. The
    // parent is still used so the root gets matching layout params.
    View root = inflater.inflate(R.layout.aty_set_sd_lps, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtySetSdLpsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The labeled block lets every failed lookup jump to the single error path after it. Reaching
    // the return at its end means every view was found.
    missingId: {
      id = R.id.chk_sch_allday;
      CheckBox chkSchAllday = rootView.findViewById(id);
      if (chkSchAllday == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_sdrecsch_sub;
      LinearLayout llSdrecschSub = rootView.findViewById(id);
      if (llSdrecschSub == null) {
        break missingId;
      }

      id = R.id.ly_all;
      RelativeLayout lyAll = rootView.findViewById(id);
      if (lyAll == null) {
        break missingId;
      }

      id = R.id.rl_sch;
      RelativeLayout rlSch = rootView.findViewById(id);
      if (rlSch == null) {
        break missingId;
      }

      id = R.id.rmt_sch_tvlbl;
      TextView rmtSchTvlbl = rootView.findViewById(id);
      if (rmtSchTvlbl == null) {
        break missingId;
      }

      id = R.id.ruler_sch;
      IlnkRulerPrgsView rulerSch = rootView.findViewById(id);
      if (rulerSch == null) {
        break missingId;
      }

      id = R.id.sdsch_confirm;
      Button sdschConfirm = rootView.findViewById(id);
      if (sdschConfirm == null) {
        break missingId;
      }

      // No lookup here: the container is the root itself, cast to CoordinatorLayout. This step
      // cannot fail with a missing id, but a root of another type throws ClassCastException
      // instead.
      CoordinatorLayout snackbarContainer = (CoordinatorLayout) rootView;

      id = R.id.tb_sdopr;
      UITableView tbSdopr = rootView.findViewById(id);
      if (tbSdopr == null) {
        break missingId;
      }

      id = R.id.tb_sdrecsch;
      UITableView tbSdrecsch = rootView.findViewById(id);
      if (tbSdrecsch == null) {
        break missingId;
      }

      id = R.id.tb_sdrecsch_seg;
      UITableView tbSdrecschSeg = rootView.findViewById(id);
      if (tbSdrecschSeg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_sdstatus;
      TextView tvSdstatus = rootView.findViewById(id);
      if (tvSdstatus == null) {
        break missingId;
      }

      id = R.id.tv_sdstatuslbl;
      TextView tvSdstatuslbl = rootView.findViewById(id);
      if (tvSdstatuslbl == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AtySetSdLpsBinding((CoordinatorLayout) rootView, chkSchAllday, ivBack,
          llSdrecschSub, lyAll, rlSch, rmtSchTvlbl, rulerSch, sdschConfirm, snackbarContainer,
          tbSdopr, tbSdrecsch, tbSdrecschSeg, toolbar, tvSdstatus, tvSdstatuslbl, tvTitle);
    }
    // id still holds the id of the lookup that failed, because each step assigns it just before
    // searching. For example, if rl_sch is absent, id is R.id.rl_sch and the message names that
    // resource entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
