/*
 * Holds typed references to the views of the aty_set_recsch layout, so that callers read fields
 * instead of searching the view tree again. An instance comes from inflate, which inflates that
 * layout and passes its root to bind, or from calling bind directly on a view already inflated
 * from it. bind looks up each required id under the root in a fixed order and passes the results
 * to the private constructor, so an instance exists only when every lookup has succeeded. The root
 * must be a CoordinatorLayout, because it is both what getRoot returns and the snackbarContainer
 * field. A missing id ends binding with a NullPointerException that names the id.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * All public fields are final and set once in the constructor, so a binding never points at a
 * different view later; a new layout needs a new bind call.
 */
public final class AtySetRecschBinding implements ViewBinding {
  /**
   * Top of the inflated layout, set from the view handed to bind; snackbarContainer refers to this
   * same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView atyrecschTvSysmodelbl;

  @NonNull
  public final TextView atyrecschTvSysmodeswitch;

  @NonNull
  public final TextView atyrecschTvSysmodeval;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout lyAll;

  @NonNull
  public final Button recschBtnSave;

  @NonNull
  public final CheckBox recschChkAllday;

  @NonNull
  public final LinearLayout recschLlSchset;

  @NonNull
  public final LinearLayout recschLlType;

  /**
   * Each UITableView field is filled the same way as the plain widget fields; bind only checks
   * that a view with the id exists, and findViewById's generic return does the cast.
   */
  @NonNull
  public final UITableView recschTbStartend;

  @NonNull
  public final UITableView recschTbType;

  @NonNull
  public final UITableView recschalarmTbCapevent;

  @NonNull
  public final UITableView recschalarmTbCapsub;

  @NonNull
  public final UITableView recschalarmTbRecevent;

  @NonNull
  public final UITableView recschalarmTbRecsub;

  @NonNull
  public final EditText recschlapsedEtInterval;

  @NonNull
  public final ImageButton recschlapsedIbtnLapseddecr;

  @NonNull
  public final ImageButton recschlapsedIbtnLapsedincr;

  @NonNull
  public final ImageView recschlapsedIvLapsed;

  @NonNull
  public final ImageView recschlapsedIvOrigd;

  @NonNull
  public final LinearLayout recschlapsedLlSample;

  @NonNull
  public final LinearLayout recschlapsedLlSampledetail;

  @NonNull
  public final RelativeLayout recschlapsedRlInterval;

  @NonNull
  public final UITableView recschlapsedTbSizeseg;

  @NonNull
  public final TextView recschlapsedTvLapsed;

  @NonNull
  public final TextView recschlapsedTvLapsedtime;

  @NonNull
  public final TextView recschlapsedTvLbl;

  @NonNull
  public final TextView recschlapsedTvOrigd;

  @NonNull
  public final TextView recschlapsedTvOrigdtime;

  @NonNull
  public final TextView recschlapsedTvSample;

  @NonNull
  public final TextView recschlapsedTvUnit;

  @NonNull
  public final UITableView recschnormalTbSeg;

  @NonNull
  public final EditText recschphotoEtInterval;

  @NonNull
  public final ImageButton recschphotoIbtnIntdecr;

  @NonNull
  public final ImageButton recschphotoIbtnIntincr;

  @NonNull
  public final RelativeLayout recschphotoRlInterval;

  @NonNull
  public final TextView recschphotoTvLbl;

  @NonNull
  public final TextView recschphotoTvUnit;

  @NonNull
  public final LinearLayout recschsubLlAlarm;

  @NonNull
  public final LinearLayout recschsubLlLapsed;

  @NonNull
  public final LinearLayout recschsubLlNormal;

  @NonNull
  public final LinearLayout recschsubLlPhoto;

  /**
   * Not looked up by id: bind fills it by casting the root itself, so it is always the same
   * instance as rootView and getRoot().
   */
  @NonNull
  public final CoordinatorLayout snackbarContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build a binding; bind passes a non-null view for every
   * parameter, and the constructor itself stores the values without checking them.
   */
  private AtySetRecschBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView atyrecschTvSysmodelbl, @NonNull TextView atyrecschTvSysmodeswitch,
      @NonNull TextView atyrecschTvSysmodeval, @NonNull ImageView ivBack,
      @NonNull RelativeLayout lyAll, @NonNull Button recschBtnSave,
      @NonNull CheckBox recschChkAllday, @NonNull LinearLayout recschLlSchset,
      @NonNull LinearLayout recschLlType, @NonNull UITableView recschTbStartend,
      @NonNull UITableView recschTbType, @NonNull UITableView recschalarmTbCapevent,
      @NonNull UITableView recschalarmTbCapsub, @NonNull UITableView recschalarmTbRecevent,
      @NonNull UITableView recschalarmTbRecsub, @NonNull EditText recschlapsedEtInterval,
      @NonNull ImageButton recschlapsedIbtnLapseddecr,
      @NonNull ImageButton recschlapsedIbtnLapsedincr, @NonNull ImageView recschlapsedIvLapsed,
      @NonNull ImageView recschlapsedIvOrigd, @NonNull LinearLayout recschlapsedLlSample,
      @NonNull LinearLayout recschlapsedLlSampledetail,
      @NonNull RelativeLayout recschlapsedRlInterval,
      @NonNull UITableView recschlapsedTbSizeseg, @NonNull TextView recschlapsedTvLapsed,
      @NonNull TextView recschlapsedTvLapsedtime, @NonNull TextView recschlapsedTvLbl,
      @NonNull TextView recschlapsedTvOrigd, @NonNull TextView recschlapsedTvOrigdtime,
      @NonNull TextView recschlapsedTvSample, @NonNull TextView recschlapsedTvUnit,
      @NonNull UITableView recschnormalTbSeg, @NonNull EditText recschphotoEtInterval,
      @NonNull ImageButton recschphotoIbtnIntdecr, @NonNull ImageButton recschphotoIbtnIntincr,
      @NonNull RelativeLayout recschphotoRlInterval, @NonNull TextView recschphotoTvLbl,
      @NonNull TextView recschphotoTvUnit, @NonNull LinearLayout recschsubLlAlarm,
      @NonNull LinearLayout recschsubLlLapsed, @NonNull LinearLayout recschsubLlNormal,
      @NonNull LinearLayout recschsubLlPhoto, @NonNull CoordinatorLayout snackbarContainer,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    // Fields are assigned in the same order as the parameter list; a parameter added to the list
    // also needs a field and an assignment here, or the field stays unset and will not compile as
    // final.
    this.rootView = rootView;
    this.atyrecschTvSysmodelbl = atyrecschTvSysmodelbl;
    this.atyrecschTvSysmodeswitch = atyrecschTvSysmodeswitch;
    this.atyrecschTvSysmodeval = atyrecschTvSysmodeval;
    this.ivBack = ivBack;
    this.lyAll = lyAll;
    this.recschBtnSave = recschBtnSave;
    this.recschChkAllday = recschChkAllday;
    this.recschLlSchset = recschLlSchset;
    this.recschLlType = recschLlType;
    this.recschTbStartend = recschTbStartend;
    this.recschTbType = recschTbType;
    this.recschalarmTbCapevent = recschalarmTbCapevent;
    this.recschalarmTbCapsub = recschalarmTbCapsub;
    this.recschalarmTbRecevent = recschalarmTbRecevent;
    this.recschalarmTbRecsub = recschalarmTbRecsub;
    this.recschlapsedEtInterval = recschlapsedEtInterval;
    this.recschlapsedIbtnLapseddecr = recschlapsedIbtnLapseddecr;
    this.recschlapsedIbtnLapsedincr = recschlapsedIbtnLapsedincr;
    this.recschlapsedIvLapsed = recschlapsedIvLapsed;
    this.recschlapsedIvOrigd = recschlapsedIvOrigd;
    this.recschlapsedLlSample = recschlapsedLlSample;
    this.recschlapsedLlSampledetail = recschlapsedLlSampledetail;
    this.recschlapsedRlInterval = recschlapsedRlInterval;
    this.recschlapsedTbSizeseg = recschlapsedTbSizeseg;
    this.recschlapsedTvLapsed = recschlapsedTvLapsed;
    this.recschlapsedTvLapsedtime = recschlapsedTvLapsedtime;
    this.recschlapsedTvLbl = recschlapsedTvLbl;
    this.recschlapsedTvOrigd = recschlapsedTvOrigd;
    this.recschlapsedTvOrigdtime = recschlapsedTvOrigdtime;
    this.recschlapsedTvSample = recschlapsedTvSample;
    this.recschlapsedTvUnit = recschlapsedTvUnit;
    this.recschnormalTbSeg = recschnormalTbSeg;
    this.recschphotoEtInterval = recschphotoEtInterval;
    this.recschphotoIbtnIntdecr = recschphotoIbtnIntdecr;
    this.recschphotoIbtnIntincr = recschphotoIbtnIntincr;
    this.recschphotoRlInterval = recschphotoRlInterval;
    this.recschphotoTvLbl = recschphotoTvLbl;
    this.recschphotoTvUnit = recschphotoTvUnit;
    this.recschsubLlAlarm = recschsubLlAlarm;
    this.recschsubLlLapsed = recschsubLlLapsed;
    this.recschsubLlNormal = recschsubLlNormal;
    this.recschsubLlPhoto = recschsubLlPhoto;
    this.snackbarContainer = snackbarContainer;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the view that was passed to bind, typed as the CoordinatorLayout it was cast to there.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the root's layout_ attributes in the XML are not
   * turned into LayoutParams; the caller must place the view, for example as a content view.
   */
  @NonNull
  public static AtySetRecschBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, which skips the addView step below.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it; with a
   * non-null parent and false, the root gets LayoutParams from the parent but is not added to it.
   */
  @NonNull
  public static AtySetRecschBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach.
    // LayoutInflater returns the parent rather than the inflated root when it attaches, and bind
    // must receive the layout's own root. Attachment is therefore done by hand on the next lines.
    View root = inflater.inflate(R.layout.aty_set_recsch, parent, false);
    // Adds the root as the last child of parent only after inflation has finished, so the view
    // tree matches what attaching during inflation would have produced.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  /**
   * Searches the whole subtree of rootView for each id; a view whose id exists but has a different
   * class than the field fails with a ClassCastException on assignment, not with the
   * NullPointerException below. When an id occurs more than once, the view findViewById returns
   * first is the one bound.
   */
  @NonNull
  public static AtySetRecschBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error code after the block; falling off its end never happens, because the last statement
    // inside it returns.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one missing id is
      // reported even when several are absent. Example: if recsch_chk_allday and recsch_tb_type
      // are both missing, id holds R.id.recsch_chk_allday when the break happens and only that
      // name appears in the message.
      id = R.id.atyrecsch_tv_sysmodelbl;
      TextView atyrecschTvSysmodelbl = rootView.findViewById(R.id.atyrecsch_tv_sysmodelbl);
      if (atyrecschTvSysmodelbl == null) {
        break missingId;
      }

      id = R.id.atyrecsch_tv_sysmodeswitch;
      TextView atyrecschTvSysmodeswitch = rootView.findViewById(R.id.atyrecsch_tv_sysmodeswitch);
      if (atyrecschTvSysmodeswitch == null) {
        break missingId;
      }

      id = R.id.atyrecsch_tv_sysmodeval;
      TextView atyrecschTvSysmodeval = rootView.findViewById(R.id.atyrecsch_tv_sysmodeval);
      if (atyrecschTvSysmodeval == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ly_all;
      RelativeLayout lyAll = rootView.findViewById(R.id.ly_all);
      if (lyAll == null) {
        break missingId;
      }

      // Same pattern as every lookup: assign id, search, break on null. Example: a layout variant
      // without recsch_btn_save leaves id equal to R.id.recsch_btn_save and exits here. Lookups
      // after this point are not run.
      id = R.id.recsch_btn_save;
      Button recschBtnSave = rootView.findViewById(R.id.recsch_btn_save);
      if (recschBtnSave == null) {
        break missingId;
      }

      id = R.id.recsch_chk_allday;
      CheckBox recschChkAllday = rootView.findViewById(R.id.recsch_chk_allday);
      if (recschChkAllday == null) {
        break missingId;
      }

      id = R.id.recsch_ll_schset;
      LinearLayout recschLlSchset = rootView.findViewById(R.id.recsch_ll_schset);
      if (recschLlSchset == null) {
        break missingId;
      }

      id = R.id.recsch_ll_type;
      LinearLayout recschLlType = rootView.findViewById(R.id.recsch_ll_type);
      if (recschLlType == null) {
        break missingId;
      }

      id = R.id.recsch_tb_startend;
      UITableView recschTbStartend = rootView.findViewById(R.id.recsch_tb_startend);
      if (recschTbStartend == null) {
        break missingId;
      }

      id = R.id.recsch_tb_type;
      UITableView recschTbType = rootView.findViewById(R.id.recsch_tb_type);
      if (recschTbType == null) {
        break missingId;
      }

      id = R.id.recschalarm_tb_capevent;
      UITableView recschalarmTbCapevent = rootView.findViewById(R.id.recschalarm_tb_capevent);
      if (recschalarmTbCapevent == null) {
        break missingId;
      }

      id = R.id.recschalarm_tb_capsub;
      UITableView recschalarmTbCapsub = rootView.findViewById(R.id.recschalarm_tb_capsub);
      if (recschalarmTbCapsub == null) {
        break missingId;
      }

      id = R.id.recschalarm_tb_recevent;
      UITableView recschalarmTbRecevent = rootView.findViewById(R.id.recschalarm_tb_recevent);
      if (recschalarmTbRecevent == null) {
        break missingId;
      }

      id = R.id.recschalarm_tb_recsub;
      UITableView recschalarmTbRecsub = rootView.findViewById(R.id.recschalarm_tb_recsub);
      if (recschalarmTbRecsub == null) {
        break missingId;
      }

      // A lookup for a view that exists but is hidden still succeeds, because findViewById ignores
      // visibility; only views absent from the tree cause the break.
      id = R.id.recschlapsed_et_interval;
      EditText recschlapsedEtInterval = rootView.findViewById(R.id.recschlapsed_et_interval);
      if (recschlapsedEtInterval == null) {
        break missingId;
      }

      id = R.id.recschlapsed_ibtn_lapseddecr;
      ImageButton recschlapsedIbtnLapseddecr = rootView.findViewById(R.id.recschlapsed_ibtn_lapseddecr);
      if (recschlapsedIbtnLapseddecr == null) {
        break missingId;
      }

      id = R.id.recschlapsed_ibtn_lapsedincr;
      ImageButton recschlapsedIbtnLapsedincr = rootView.findViewById(R.id.recschlapsed_ibtn_lapsedincr);
      if (recschlapsedIbtnLapsedincr == null) {
        break missingId;
      }

      id = R.id.recschlapsed_iv_lapsed;
      ImageView recschlapsedIvLapsed = rootView.findViewById(R.id.recschlapsed_iv_lapsed);
      if (recschlapsedIvLapsed == null) {
        break missingId;
      }

      id = R.id.recschlapsed_iv_origd;
      ImageView recschlapsedIvOrigd = rootView.findViewById(R.id.recschlapsed_iv_origd);
      if (recschlapsedIvOrigd == null) {
        break missingId;
      }

      id = R.id.recschlapsed_ll_sample;
      LinearLayout recschlapsedLlSample = rootView.findViewById(R.id.recschlapsed_ll_sample);
      if (recschlapsedLlSample == null) {
        break missingId;
      }

      id = R.id.recschlapsed_ll_sampledetail;
      LinearLayout recschlapsedLlSampledetail = rootView.findViewById(R.id.recschlapsed_ll_sampledetail);
      if (recschlapsedLlSampledetail == null) {
        break missingId;
      }

      id = R.id.recschlapsed_rl_interval;
      RelativeLayout recschlapsedRlInterval = rootView.findViewById(R.id.recschlapsed_rl_interval);
      if (recschlapsedRlInterval == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tb_sizeseg;
      UITableView recschlapsedTbSizeseg = rootView.findViewById(R.id.recschlapsed_tb_sizeseg);
      if (recschlapsedTbSizeseg == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_lapsed;
      TextView recschlapsedTvLapsed = rootView.findViewById(R.id.recschlapsed_tv_lapsed);
      if (recschlapsedTvLapsed == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_lapsedtime;
      TextView recschlapsedTvLapsedtime = rootView.findViewById(R.id.recschlapsed_tv_lapsedtime);
      if (recschlapsedTvLapsedtime == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_lbl;
      TextView recschlapsedTvLbl = rootView.findViewById(R.id.recschlapsed_tv_lbl);
      if (recschlapsedTvLbl == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_origd;
      TextView recschlapsedTvOrigd = rootView.findViewById(R.id.recschlapsed_tv_origd);
      if (recschlapsedTvOrigd == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_origdtime;
      TextView recschlapsedTvOrigdtime = rootView.findViewById(R.id.recschlapsed_tv_origdtime);
      if (recschlapsedTvOrigdtime == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_sample;
      TextView recschlapsedTvSample = rootView.findViewById(R.id.recschlapsed_tv_sample);
      if (recschlapsedTvSample == null) {
        break missingId;
      }

      id = R.id.recschlapsed_tv_unit;
      TextView recschlapsedTvUnit = rootView.findViewById(R.id.recschlapsed_tv_unit);
      if (recschlapsedTvUnit == null) {
        break missingId;
      }

      id = R.id.recschnormal_tb_seg;
      UITableView recschnormalTbSeg = rootView.findViewById(R.id.recschnormal_tb_seg);
      if (recschnormalTbSeg == null) {
        break missingId;
      }

      id = R.id.recschphoto_et_interval;
      EditText recschphotoEtInterval = rootView.findViewById(R.id.recschphoto_et_interval);
      if (recschphotoEtInterval == null) {
        break missingId;
      }

      id = R.id.recschphoto_ibtn_intdecr;
      ImageButton recschphotoIbtnIntdecr = rootView.findViewById(R.id.recschphoto_ibtn_intdecr);
      if (recschphotoIbtnIntdecr == null) {
        break missingId;
      }

      id = R.id.recschphoto_ibtn_intincr;
      ImageButton recschphotoIbtnIntincr = rootView.findViewById(R.id.recschphoto_ibtn_intincr);
      if (recschphotoIbtnIntincr == null) {
        break missingId;
      }

      id = R.id.recschphoto_rl_interval;
      RelativeLayout recschphotoRlInterval = rootView.findViewById(R.id.recschphoto_rl_interval);
      if (recschphotoRlInterval == null) {
        break missingId;
      }

      id = R.id.recschphoto_tv_lbl;
      TextView recschphotoTvLbl = rootView.findViewById(R.id.recschphoto_tv_lbl);
      if (recschphotoTvLbl == null) {
        break missingId;
      }

      id = R.id.recschphoto_tv_unit;
      TextView recschphotoTvUnit = rootView.findViewById(R.id.recschphoto_tv_unit);
      if (recschphotoTvUnit == null) {
        break missingId;
      }

      id = R.id.recschsub_ll_alarm;
      LinearLayout recschsubLlAlarm = rootView.findViewById(R.id.recschsub_ll_alarm);
      if (recschsubLlAlarm == null) {
        break missingId;
      }

      id = R.id.recschsub_ll_lapsed;
      LinearLayout recschsubLlLapsed = rootView.findViewById(R.id.recschsub_ll_lapsed);
      if (recschsubLlLapsed == null) {
        break missingId;
      }

      id = R.id.recschsub_ll_normal;
      LinearLayout recschsubLlNormal = rootView.findViewById(R.id.recschsub_ll_normal);
      if (recschsubLlNormal == null) {
        break missingId;
      }

      id = R.id.recschsub_ll_photo;
      LinearLayout recschsubLlPhoto = rootView.findViewById(R.id.recschsub_ll_photo);
      if (recschsubLlPhoto == null) {
        break missingId;
      }

      // The root is cast instead of looked up, and id is not updated first. A root that is not a
      // CoordinatorLayout fails here with a ClassCastException, not through the missing-id path.
      CoordinatorLayout snackbarContainer = (CoordinatorLayout) rootView;

      // The lookups after the root cast follow the same pattern, so id is correct again for the
      // break and the message names the toolbar id.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null, so every field of the new binding
      // refers to a real view. The argument order must match the constructor's parameter list
      // exactly, since many parameters share a type and a swap would still compile.
      return new AtySetRecschBinding((CoordinatorLayout) rootView, atyrecschTvSysmodelbl,
          atyrecschTvSysmodeswitch, atyrecschTvSysmodeval, ivBack, lyAll, recschBtnSave,
          recschChkAllday, recschLlSchset, recschLlType, recschTbStartend, recschTbType,
          recschalarmTbCapevent, recschalarmTbCapsub, recschalarmTbRecevent, recschalarmTbRecsub,
          recschlapsedEtInterval, recschlapsedIbtnLapseddecr, recschlapsedIbtnLapsedincr,
          recschlapsedIvLapsed, recschlapsedIvOrigd, recschlapsedLlSample,
          recschlapsedLlSampledetail, recschlapsedRlInterval, recschlapsedTbSizeseg,
          recschlapsedTvLapsed, recschlapsedTvLapsedtime, recschlapsedTvLbl, recschlapsedTvOrigd,
          recschlapsedTvOrigdtime, recschlapsedTvSample, recschlapsedTvUnit, recschnormalTbSeg,
          recschphotoEtInterval, recschphotoIbtnIntdecr, recschphotoIbtnIntincr,
          recschphotoRlInterval, recschphotoTvLbl, recschphotoTvUnit, recschsubLlAlarm,
          recschsubLlLapsed, recschsubLlNormal, recschsubLlPhoto, snackbarContainer, toolbar,
          tvTitle);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns it
    // into a readable name of the form package:id/entry, for example ending in id/recsch_btn_save,
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException so that a layout missing a required view fails at bind time with
    // the id named, instead of failing later when a caller touches a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
