/*
 * Maps the views of the aty_event layout, whose root is a LinearLayout, onto typed final fields.
 * inflate creates the tree and delegates to bind. bind looks up twenty-five ids one after another
 * and constructs the holder only when all are present; the first missing id ends the search with
 * an exception naming it. No logic or state lives here beyond the references, so the fields stay
 * valid for as long as the tree they came from is in use.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

/**
 * Unlike a CoordinatorLayout-rooted binding, getRoot here returns a LinearLayout, and bind casts
 * the root to that type.
 */
public final class AtyEventBinding implements ViewBinding {
  /**
   * Top-level view of the layout; it is not searched for by id, only cast and stored.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView adlayout;

  @NonNull
  public final Button btnTopEdit;

  @NonNull
  public final ImageView dataIvEmpty;

  @NonNull
  public final RelativeLayout dataLlEmpty;

  @NonNull
  public final TextView dataTvEmpty;

  @NonNull
  public final FrameLayout dividerTop;

  @NonNull
  public final FrameLayout flBack;

  /**
   * The two expandable lists use separate ids and are checked separately, so a layout carrying
   * only one of them still fails in bind.
   */
  @NonNull
  public final ExpandableListView fragevntExlistPhotos;

  @NonNull
  public final ExpandableListView fragevntExlistVideos;

  @NonNull
  public final ImageView fragevntIvVcheck;

  @NonNull
  public final ImageView fragevntIvVexpand;

  @NonNull
  public final RelativeLayout fragevntLlContent;

  @NonNull
  public final LinearLayout fragevntLlEvnt;

  @NonNull
  public final FrameLayout fragevntLlVhd;

  @NonNull
  public final RelativeLayout fragevntRlVlistwin;

  @NonNull
  public final TextView fragevntTvVcount;

  @NonNull
  public final TextView fragevntTvVdate;

  @NonNull
  public final TextView fragevntTvVsumary;

  @NonNull
  public final TextView fragevntTvVtcount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutBatchData;

  @NonNull
  public final RelativeLayout rlGroup;

  @NonNull
  public final TextView schextTvTips;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that every instance comes from bind, which has already ruled out null for all
   * twenty-five views.
   */
  private AtyEventBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView adlayout,
      @NonNull Button btnTopEdit, @NonNull ImageView dataIvEmpty,
      @NonNull RelativeLayout dataLlEmpty, @NonNull TextView dataTvEmpty,
      @NonNull FrameLayout dividerTop, @NonNull FrameLayout flBack,
      @NonNull ExpandableListView fragevntExlistPhotos,
      @NonNull ExpandableListView fragevntExlistVideos, @NonNull ImageView fragevntIvVcheck,
      @NonNull ImageView fragevntIvVexpand, @NonNull RelativeLayout fragevntLlContent,
      @NonNull LinearLayout fragevntLlEvnt, @NonNull FrameLayout fragevntLlVhd,
      @NonNull RelativeLayout fragevntRlVlistwin, @NonNull TextView fragevntTvVcount,
      @NonNull TextView fragevntTvVdate, @NonNull TextView fragevntTvVsumary,
      @NonNull TextView fragevntTvVtcount, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutBatchData, @NonNull RelativeLayout rlGroup,
      @NonNull TextView schextTvTips, @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adlayout = adlayout;
    this.btnTopEdit = btnTopEdit;
    this.dataIvEmpty = dataIvEmpty;
    this.dataLlEmpty = dataLlEmpty;
    this.dataTvEmpty = dataTvEmpty;
    this.dividerTop = dividerTop;
    this.flBack = flBack;
    this.fragevntExlistPhotos = fragevntExlistPhotos;
    this.fragevntExlistVideos = fragevntExlistVideos;
    this.fragevntIvVcheck = fragevntIvVcheck;
    this.fragevntIvVexpand = fragevntIvVexpand;
    this.fragevntLlContent = fragevntLlContent;
    this.fragevntLlEvnt = fragevntLlEvnt;
    this.fragevntLlVhd = fragevntLlVhd;
    this.fragevntRlVlistwin = fragevntRlVlistwin;
    this.fragevntTvVcount = fragevntTvVcount;
    this.fragevntTvVdate = fragevntTvVdate;
    this.fragevntTvVsumary = fragevntTvVsumary;
    this.fragevntTvVtcount = fragevntTvVtcount;
    this.ivBack = ivBack;
    this.layoutBatchData = layoutBatchData;
    this.rlGroup = rlGroup;
    this.schextTvTips = schextTvTips;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the stored root typed as LinearLayout, narrower than the View the ViewBinding
   * interface asks for.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the tree is left detached, and the root's layout parameters
   * are not resolved against a container.
   */
  @NonNull
  public static AtyEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so parent serves only to create layout
    // parameters. The optional addView then attaches explicitly, and it requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.aty_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the new root rather than parent confines every lookup to this inflated tree.
    return bind(root);
  }

  /**
   * Usable on any tree from this layout. A NullPointerException reports the first missing id, and
   * a root that is not a LinearLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static AtyEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its search, so breaking out on a null result leaves id holding the
    // missing view's id. With twenty-five checks in sequence, an absent tv_title is reached only
    // after all twenty-four earlier views were found.
    missingId: {
      id = R.id.adlayout;
      // findChildViewById is generic, so the declared type on the left is checked at assignment. A
      // view of another class under this id throws ClassCastException instead of reaching the null
      // check.
      RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
      if (adlayout == null) {
        break missingId;
      }

      id = R.id.btn_top_edit;
      Button btnTopEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnTopEdit == null) {
        break missingId;
      }

      id = R.id.data_iv_empty;
      ImageView dataIvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dataIvEmpty == null) {
        break missingId;
      }

      id = R.id.data_ll_empty;
      RelativeLayout dataLlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dataLlEmpty == null) {
        break missingId;
      }

      id = R.id.data_tv_empty;
      TextView dataTvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dataTvEmpty == null) {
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

      id = R.id.fragevnt_exlist_photos;
      ExpandableListView fragevntExlistPhotos = ViewBindings.findChildViewById(rootView, id);
      if (fragevntExlistPhotos == null) {
        break missingId;
      }

      id = R.id.fragevnt_exlist_videos;
      ExpandableListView fragevntExlistVideos = ViewBindings.findChildViewById(rootView, id);
      if (fragevntExlistVideos == null) {
        break missingId;
      }

      id = R.id.fragevnt_iv_vcheck;
      ImageView fragevntIvVcheck = ViewBindings.findChildViewById(rootView, id);
      if (fragevntIvVcheck == null) {
        break missingId;
      }

      id = R.id.fragevnt_iv_vexpand;
      ImageView fragevntIvVexpand = ViewBindings.findChildViewById(rootView, id);
      if (fragevntIvVexpand == null) {
        break missingId;
      }

      id = R.id.fragevnt_ll_content;
      RelativeLayout fragevntLlContent = ViewBindings.findChildViewById(rootView, id);
      if (fragevntLlContent == null) {
        break missingId;
      }

      id = R.id.fragevnt_ll_evnt;
      LinearLayout fragevntLlEvnt = ViewBindings.findChildViewById(rootView, id);
      if (fragevntLlEvnt == null) {
        break missingId;
      }

      id = R.id.fragevnt_ll_vhd;
      FrameLayout fragevntLlVhd = ViewBindings.findChildViewById(rootView, id);
      if (fragevntLlVhd == null) {
        break missingId;
      }

      id = R.id.fragevnt_rl_vlistwin;
      RelativeLayout fragevntRlVlistwin = ViewBindings.findChildViewById(rootView, id);
      if (fragevntRlVlistwin == null) {
        break missingId;
      }

      id = R.id.fragevnt_tv_vcount;
      TextView fragevntTvVcount = ViewBindings.findChildViewById(rootView, id);
      if (fragevntTvVcount == null) {
        break missingId;
      }

      id = R.id.fragevnt_tv_vdate;
      TextView fragevntTvVdate = ViewBindings.findChildViewById(rootView, id);
      if (fragevntTvVdate == null) {
        break missingId;
      }

      id = R.id.fragevnt_tv_vsumary;
      TextView fragevntTvVsumary = ViewBindings.findChildViewById(rootView, id);
      if (fragevntTvVsumary == null) {
        break missingId;
      }

      id = R.id.fragevnt_tv_vtcount;
      TextView fragevntTvVtcount = ViewBindings.findChildViewById(rootView, id);
      if (fragevntTvVtcount == null) {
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

      id = R.id.rl_group;
      RelativeLayout rlGroup = ViewBindings.findChildViewById(rootView, id);
      if (rlGroup == null) {
        break missingId;
      }

      id = R.id.schext_tv_tips;
      TextView schextTvTips = ViewBindings.findChildViewById(rootView, id);
      if (schextTvTips == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The Toolbar type comes from androidx.appcompat per the imports. A view with this id must
      // be that class or a subclass for the assignment to succeed.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so no constructor argument is null.
      return new AtyEventBinding((LinearLayout) rootView, adlayout, btnTopEdit, dataIvEmpty,
          dataLlEmpty, dataTvEmpty, dividerTop, flBack, fragevntExlistPhotos,
          fragevntExlistVideos, fragevntIvVcheck, fragevntIvVexpand, fragevntLlContent,
          fragevntLlEvnt, fragevntLlVhd, fragevntRlVlistwin, fragevntTvVcount, fragevntTvVdate,
          fragevntTvVsumary, fragevntTvVtcount, ivBack, layoutBatchData, rlGroup, schextTvTips,
          toolbar, tvTitle);
    }
    // For example, if schext_tv_tips is absent, id equals R.id.schext_tv_tips. getResourceName
    // gives a package:id/schext_tv_tips style name, which is appended to the fixed prefix of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
