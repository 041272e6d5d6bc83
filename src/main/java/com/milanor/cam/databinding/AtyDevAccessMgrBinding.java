/*
 * Binds the views of the aty_dev_access_mgr layout into final fields: a Button, three XEditText
 * inputs, three ImageViews, a LinearLayout and a TextView. inflate builds the tree and passes its
 * root to bind. bind looks up each id in turn, then either constructs the binding with every view
 * present or throws, naming the first one missing.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public final class AtyDevAccessMgrBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button accesssConfirm;

  @NonNull
  public final XEditText etNewPwd0;

  @NonNull
  public final XEditText etNewPwd1;

  @NonNull
  public final XEditText etOldPwd;

  @NonNull
  public final ImageView ivNewPwd0;

  @NonNull
  public final ImageView ivNewPwd1;

  @NonNull
  public final ImageView ivOldPwd;

  @NonNull
  public final LinearLayout lyAll;

  @NonNull
  public final TextView usrsetTvEye;

  /**
   * Private, with bind as its only caller; bind has already checked every argument for null.
   */
  private AtyDevAccessMgrBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button accesssConfirm, @NonNull XEditText etNewPwd0, @NonNull XEditText etNewPwd1,
      @NonNull XEditText etOldPwd, @NonNull ImageView ivNewPwd0, @NonNull ImageView ivNewPwd1,
      @NonNull ImageView ivOldPwd, @NonNull LinearLayout lyAll, @NonNull TextView usrsetTvEye) {
    this.rootView = rootView;
    this.accesssConfirm = accesssConfirm;
    this.etNewPwd0 = etNewPwd0;
    this.etNewPwd1 = etNewPwd1;
    this.etOldPwd = etOldPwd;
    this.ivNewPwd0 = ivNewPwd0;
    this.ivNewPwd1 = ivNewPwd1;
    this.ivOldPwd = ivOldPwd;
    this.lyAll = lyAll;
    this.usrsetTvEye = usrsetTvEye;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtyDevAccessMgrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyDevAccessMgrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root even when parent is given, which
    // bind's CoordinatorLayout cast depends on.
    View root = inflater.inflate(R.layout.aty_dev_access_mgr, parent, false);
    // parent must be non-null here, since addView is called on it whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtyDevAccessMgrBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so if the confirm button and any later view are both missing,
      // accesss_confirm is the id in the message.
      id = R.id.accesss_confirm;
      Button accesssConfirm = ViewBindings.findChildViewById(rootView, id);
      if (accesssConfirm == null) {
        break missingId;
      }

      id = R.id.et_new_pwd0;
      // A view with this id but not an XEditText fails with ClassCastException on assignment
      // instead of being reported as missing.
      XEditText etNewPwd0 = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwd0 == null) {
        break missingId;
      }

      id = R.id.et_new_pwd1;
      XEditText etNewPwd1 = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwd1 == null) {
        break missingId;
      }

      id = R.id.et_old_pwd;
      XEditText etOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (etOldPwd == null) {
        break missingId;
      }

      id = R.id.iv_new_pwd0;
      ImageView ivNewPwd0 = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPwd0 == null) {
        break missingId;
      }

      id = R.id.iv_new_pwd1;
      ImageView ivNewPwd1 = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPwd1 == null) {
        break missingId;
      }

      id = R.id.iv_old_pwd;
      ImageView ivOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivOldPwd == null) {
        break missingId;
      }

      id = R.id.ly_all;
      LinearLayout lyAll = ViewBindings.findChildViewById(rootView, id);
      if (lyAll == null) {
        break missingId;
      }

      id = R.id.usrset_tv_eye;
      TextView usrsetTvEye = ViewBindings.findChildViewById(rootView, id);
      if (usrsetTvEye == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups pass. etNewPwd0, etNewPwd1 and etOldPwd
      // share a type, so reordering them in this call would still compile and swap the fields.
      return new AtyDevAccessMgrBinding((CoordinatorLayout) rootView, accesssConfirm, etNewPwd0,
          etNewPwd1, etOldPwd, ivNewPwd0, ivNewPwd1, ivOldPwd, lyAll, usrsetTvEye);
    }
    // id still holds the lookup that failed; it is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
