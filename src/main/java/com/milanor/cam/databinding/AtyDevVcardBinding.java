/*
 * Gives typed, final access to the views of the aty_dev_vcard layout, whose root must be a
 * CoordinatorLayout. Both inflate overloads create the tree and pass its root to bind. bind
 * searches for eleven ids in a fixed order and builds the holder only if every one is found;
 * otherwise it throws naming the first missing id. The object holds nothing but these references.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

/**
 * Every public field is final and non-null after construction, since bind rejects any null before
 * calling the constructor.
 */
public final class AtyDevVcardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout dataRlOpr;

  @NonNull
  public final ImageView devalarmBatch;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llPlaywin;

  @NonNull
  public final LinearLayout llStatusBottom;

  @NonNull
  public final ListView lvFile;

  @NonNull
  public final RelativeLayout lyFile;

  @NonNull
  public final LinearLayout lyPath;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances can only come from bind after its checks.
   */
  private AtyDevVcardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout dataRlOpr, @NonNull ImageView devalarmBatch,
      @NonNull FrameLayout flBack, @NonNull ImageView ivBack, @NonNull LinearLayout llPlaywin,
      @NonNull LinearLayout llStatusBottom, @NonNull ListView lvFile, @NonNull RelativeLayout lyFile,
      @NonNull LinearLayout lyPath, @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dataRlOpr = dataRlOpr;
    this.devalarmBatch = devalarmBatch;
    this.flBack = flBack;
    this.ivBack = ivBack;
    this.llPlaywin = llPlaywin;
    this.llStatusBottom = llStatusBottom;
    this.lvFile = lvFile;
    this.lyFile = lyFile;
    this.lyPath = lyPath;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the stored root as a CoordinatorLayout, narrower than the View that the ViewBinding
   * interface requires.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtyDevVcardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new tree is detached and its root layout parameters are
    // not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyDevVcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater lets parent supply layout parameters without attaching.
    // Attaching happens only through the explicit addView below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.aty_dev_vcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree that was inflated elsewhere. A root that is not a CoordinatorLayout
   * makes the final cast throw ClassCastException.
   */
  @NonNull
  public static AtyDevVcardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so a null result followed by break leaves id holding
    // exactly the view that failed. Lookups run in the listed order, so only the first absent one
    // is ever reported.
    missingId: {
      id = R.id.data_rl_opr;
      LinearLayout dataRlOpr = ViewBindings.findChildViewById(rootView, id);
      if (dataRlOpr == null) {
        break missingId;
      }

      id = R.id.devalarm_batch;
      ImageView devalarmBatch = ViewBindings.findChildViewById(rootView, id);
      if (devalarmBatch == null) {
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

      id = R.id.ll_playwin;
      LinearLayout llPlaywin = ViewBindings.findChildViewById(rootView, id);
      if (llPlaywin == null) {
        break missingId;
      }

      id = R.id.ll_status_bottom;
      LinearLayout llStatusBottom = ViewBindings.findChildViewById(rootView, id);
      if (llStatusBottom == null) {
        break missingId;
      }

      id = R.id.lv_file;
      ListView lvFile = ViewBindings.findChildViewById(rootView, id);
      if (lvFile == null) {
        break missingId;
      }

      id = R.id.ly_file;
      RelativeLayout lyFile = ViewBindings.findChildViewById(rootView, id);
      if (lyFile == null) {
        break missingId;
      }

      id = R.id.ly_path;
      LinearLayout lyPath = ViewBindings.findChildViewById(rootView, id);
      if (lyPath == null) {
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

      // Reached only after all eleven lookups returned views.
      return new AtyDevVcardBinding((CoordinatorLayout) rootView, dataRlOpr, devalarmBatch, flBack,
          ivBack, llPlaywin, llStatusBottom, lvFile, lyFile, lyPath, toolbar, tvTitle);
    }
    // For example, if lv_file is absent, id equals R.id.lv_file here and getResourceName turns it
    // into a package:id/lv_file style name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
