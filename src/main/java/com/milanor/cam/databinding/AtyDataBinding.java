/*
 * Binds the views of the aty_data layout to typed, final fields so callers skip repeated id
 * lookups and casts. Either inflate overload builds the tree and hands its root to bind. bind
 * finds each required descendant by id in a fixed order and passes them all to the private
 * constructor. A missing view stops the whole bind with an exception, so no field is ever left
 * null. After a successful bind, every field points into the same view tree that getRoot returns,
 * and nothing is shared between instances.
 */
package com.milanor.cam.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.milanor.cam.R;

/**
 * Final and only creatable through the static factories, because the constructor is private; every
 * instance therefore comes out of bind after all lookups have passed.
 */
public final class AtyDataBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the view it is given to that type; getRoot hands
   * out this same reference.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is filled once from the view with the matching id in bind; being public and
   * final, callers read them directly but cannot replace them.
   */
  @NonNull
  public final RecyclerView adlayout;

  @NonNull
  public final CircularProgressBar cpLoad;

  @NonNull
  public final ExpandableListView dataExlistVideos;

  @NonNull
  public final ImageView dataIvEmpty;

  @NonNull
  public final ImageView dataIvPlaystop;

  @NonNull
  public final ImageView dataIvVcheck;

  @NonNull
  public final ImageView dataIvVexpand;

  @NonNull
  public final LinearLayout dataLlCata;

  @NonNull
  public final RelativeLayout dataLlContent;

  @NonNull
  public final RelativeLayout dataLlEmpty;

  @NonNull
  public final RelativeLayout dataLlPhoto;

  @NonNull
  public final LinearLayout dataLlVhd;

  @NonNull
  public final RelativeLayout dataLlVideo;

  @NonNull
  public final RelativeLayout dataRlListwin;

  @NonNull
  public final RelativeLayout dataRlPlaywin;

  @NonNull
  public final TextView dataTvEmpty;

  @NonNull
  public final TextView dataTvPhoto;

  @NonNull
  public final TextView dataTvVdate;

  @NonNull
  public final TextView dataTvVideo;

  @NonNull
  public final TextView dataTvVidtime;

  @NonNull
  public final TextView dataTvVtcount;

  @NonNull
  public final FrameLayout dividerTop;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView icMulti;

  @NonNull
  public final ImageView imgPlayback;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutBatchData;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout lyAll;

  @NonNull
  public final RelativeLayout rlGroup;

  @NonNull
  public final TextView titleTvEdit;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTnmb;

  /**
   * Stored like the other views; this class calls nothing on it, including anything that pauses or
   * resumes its rendering.
   */
  @NonNull
  public final GLSurfaceView videos1Glsfv;

  /**
   * Arguments arrive in field order and are assigned without checks, relying on bind to have
   * rejected every null before calling.
   */
  private AtyDataBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView adlayout,
      @NonNull CircularProgressBar cpLoad, @NonNull ExpandableListView dataExlistVideos,
      @NonNull ImageView dataIvEmpty, @NonNull ImageView dataIvPlaystop,
      @NonNull ImageView dataIvVcheck, @NonNull ImageView dataIvVexpand,
      @NonNull LinearLayout dataLlCata, @NonNull RelativeLayout dataLlContent,
      @NonNull RelativeLayout dataLlEmpty, @NonNull RelativeLayout dataLlPhoto,
      @NonNull LinearLayout dataLlVhd, @NonNull RelativeLayout dataLlVideo,
      @NonNull RelativeLayout dataRlListwin, @NonNull RelativeLayout dataRlPlaywin,
      @NonNull TextView dataTvEmpty, @NonNull TextView dataTvPhoto, @NonNull TextView dataTvVdate,
      @NonNull TextView dataTvVideo, @NonNull TextView dataTvVidtime, @NonNull TextView dataTvVtcount,
      @NonNull FrameLayout dividerTop, @NonNull FrameLayout flBack, @NonNull ImageView icMulti,
      @NonNull ImageView imgPlayback, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutBatchData, @NonNull LinearLayout llProgress,
      @NonNull LinearLayout lyAll, @NonNull RelativeLayout rlGroup,
      @NonNull TextView titleTvEdit, @NonNull Toolbar toolbar, @NonNull TextView tvTitle,
      @NonNull TextView tvTnmb, @NonNull GLSurfaceView videos1Glsfv) {
    this.rootView = rootView;
    this.adlayout = adlayout;
    this.cpLoad = cpLoad;
    this.dataExlistVideos = dataExlistVideos;
    this.dataIvEmpty = dataIvEmpty;
    this.dataIvPlaystop = dataIvPlaystop;
    this.dataIvVcheck = dataIvVcheck;
    this.dataIvVexpand = dataIvVexpand;
    this.dataLlCata = dataLlCata;
    this.dataLlContent = dataLlContent;
    this.dataLlEmpty = dataLlEmpty;
    this.dataLlPhoto = dataLlPhoto;
    this.dataLlVhd = dataLlVhd;
    this.dataLlVideo = dataLlVideo;
    this.dataRlListwin = dataRlListwin;
    this.dataRlPlaywin = dataRlPlaywin;
    this.dataTvEmpty = dataTvEmpty;
    this.dataTvPhoto = dataTvPhoto;
    this.dataTvVdate = dataTvVdate;
    this.dataTvVideo = dataTvVideo;
    this.dataTvVidtime = dataTvVidtime;
    this.dataTvVtcount = dataTvVtcount;
    this.dividerTop = dividerTop;
    this.flBack = flBack;
    this.icMulti = icMulti;
    this.imgPlayback = imgPlayback;
    this.ivBack = ivBack;
    this.layoutBatchData = layoutBatchData;
    this.llProgress = llProgress;
    this.lyAll = lyAll;
    this.rlGroup = rlGroup;
    this.titleTvEdit = titleTvEdit;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.tvTnmb = tvTnmb;
    this.videos1Glsfv = videos1Glsfv;
  }

  /**
   * Returns the same CoordinatorLayout that bind received, the top of the tree all fields belong
   * to, so generic ViewBinding code can reach the root.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; use the
   * three-argument overload when a parent's params matter.
   */
  @NonNull
  public static AtyDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since addView is then
   * called on it directly.
   */
  @NonNull
  public static AtyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, which bind needs for its cast; parent is still used to build layout params.
    View root = inflater.inflate(R.layout.aty_data, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so the view is already in parent even if bind then throws
      // for a missing child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere from this layout; fails with NullPointerException
   * naming the first missing id, or with ClassCastException if rootView is not a
   * CoordinatorLayout.
   */
  @NonNull
  public static AtyDataBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump to the single error path below with one
    // break, instead of repeating the throw for every view.
    missingId: {
      // Lookups run in the order written, which decides which id is reported: if both cp_load and
      // toolbar are missing, the check for cp_load breaks first and only cp_load is named.
      id = R.id.adlayout;
      // The lookup is generic, so the result is cast to the declared type on assignment; a view
      // with this id but of another class fails here with ClassCastException rather than being
      // reported as missing.
      RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
      if (adlayout == null) {
        break missingId;
      }

      id = R.id.cp_load;
      // Library widget types are found the same way; the view with this id must be a
      // CircularProgressBar or a subclass of it.
      CircularProgressBar cpLoad = ViewBindings.findChildViewById(rootView, id);
      if (cpLoad == null) {
        break missingId;
      }

      id = R.id.data_exlist_videos;
      ExpandableListView dataExlistVideos = ViewBindings.findChildViewById(rootView, id);
      if (dataExlistVideos == null) {
        break missingId;
      }

      id = R.id.data_iv_empty;
      ImageView dataIvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dataIvEmpty == null) {
        break missingId;
      }

      id = R.id.data_iv_playstop;
      ImageView dataIvPlaystop = ViewBindings.findChildViewById(rootView, id);
      if (dataIvPlaystop == null) {
        break missingId;
      }

      id = R.id.data_iv_vcheck;
      ImageView dataIvVcheck = ViewBindings.findChildViewById(rootView, id);
      if (dataIvVcheck == null) {
        break missingId;
      }

      id = R.id.data_iv_vexpand;
      ImageView dataIvVexpand = ViewBindings.findChildViewById(rootView, id);
      if (dataIvVexpand == null) {
        break missingId;
      }

      id = R.id.data_ll_cata;
      LinearLayout dataLlCata = ViewBindings.findChildViewById(rootView, id);
      if (dataLlCata == null) {
        break missingId;
      }

      id = R.id.data_ll_content;
      RelativeLayout dataLlContent = ViewBindings.findChildViewById(rootView, id);
      if (dataLlContent == null) {
        break missingId;
      }

      id = R.id.data_ll_empty;
      RelativeLayout dataLlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dataLlEmpty == null) {
        break missingId;
      }

      id = R.id.data_ll_photo;
      RelativeLayout dataLlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (dataLlPhoto == null) {
        break missingId;
      }

      id = R.id.data_ll_vhd;
      LinearLayout dataLlVhd = ViewBindings.findChildViewById(rootView, id);
      if (dataLlVhd == null) {
        break missingId;
      }

      id = R.id.data_ll_video;
      RelativeLayout dataLlVideo = ViewBindings.findChildViewById(rootView, id);
      if (dataLlVideo == null) {
        break missingId;
      }

      id = R.id.data_rl_listwin;
      RelativeLayout dataRlListwin = ViewBindings.findChildViewById(rootView, id);
      if (dataRlListwin == null) {
        break missingId;
      }

      id = R.id.data_rl_playwin;
      RelativeLayout dataRlPlaywin = ViewBindings.findChildViewById(rootView, id);
      if (dataRlPlaywin == null) {
        break missingId;
      }

      id = R.id.data_tv_empty;
      TextView dataTvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dataTvEmpty == null) {
        break missingId;
      }

      id = R.id.data_tv_photo;
      TextView dataTvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (dataTvPhoto == null) {
        break missingId;
      }

      id = R.id.data_tv_vdate;
      TextView dataTvVdate = ViewBindings.findChildViewById(rootView, id);
      if (dataTvVdate == null) {
        break missingId;
      }

      id = R.id.data_tv_video;
      TextView dataTvVideo = ViewBindings.findChildViewById(rootView, id);
      if (dataTvVideo == null) {
        break missingId;
      }

      id = R.id.data_tv_vidtime;
      TextView dataTvVidtime = ViewBindings.findChildViewById(rootView, id);
      if (dataTvVidtime == null) {
        break missingId;
      }

      id = R.id.data_tv_vtcount;
      TextView dataTvVtcount = ViewBindings.findChildViewById(rootView, id);
      if (dataTvVtcount == null) {
        break missingId;
      }

      id = R.id.divider_top;
      FrameLayout dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ic_multi;
      ImageView icMulti = ViewBindings.findChildViewById(rootView, id);
      if (icMulti == null) {
        break missingId;
      }

      id = R.id.img_playback;
      ImageView imgPlayback = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayback == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_batch_data;
      LinearLayout layoutBatchData = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatchData == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.ly_all;
      LinearLayout lyAll = ViewBindings.findChildViewById(rootView, id);
      if (lyAll == null) {
        break missingId;
      }

      id = R.id.rl_group;
      RelativeLayout rlGroup = ViewBindings.findChildViewById(rootView, id);
      if (rlGroup == null) {
        break missingId;
      }

      id = R.id.title_tv_edit;
      TextView titleTvEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleTvEdit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_tnmb;
      TextView tvTnmb = ViewBindings.findChildViewById(rootView, id);
      if (tvTnmb == null) {
        break missingId;
      }

      // Last required lookup; once it passes, every local above is known to be non-null.
      id = R.id.videos1_glsfv;
      GLSurfaceView videos1Glsfv = ViewBindings.findChildViewById(rootView, id);
      if (videos1Glsfv == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, so a wrong root type surfaces as
      // ClassCastException, not as a missing id. Argument order must match the constructor
      // exactly: neighbours such as dataLlContent and dataLlEmpty share a type, so a swap would
      // still compile.
      return new AtyDataBinding((CoordinatorLayout) rootView, adlayout, cpLoad, dataExlistVideos,
          dataIvEmpty, dataIvPlaystop, dataIvVcheck, dataIvVexpand, dataLlCata, dataLlContent,
          dataLlEmpty, dataLlPhoto, dataLlVhd, dataLlVideo, dataRlListwin, dataRlPlaywin,
          dataTvEmpty, dataTvPhoto, dataTvVdate, dataTvVideo, dataTvVidtime, dataTvVtcount,
          dividerTop, flBack, icMulti, imgPlayback, ivBack, layoutBatchData, llProgress, lyAll,
          rlGroup, titleTvEdit, toolbar, tvTitle, tvTnmb, videos1Glsfv);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // turns it into the full package:type/name form, so a missing tv_title is reported by its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces the problem at bind time rather than later as a dereference of a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
