/*
 * Ties the views of the aty_add_online layout to typed fields. Both inflate methods end in bind,
 * which finds nine child views by id in a fixed order and passes them with the root to the private
 * constructor. An id with no view stops the lookup and raises a NullPointerException naming that
 * id, so any returned binding has every field set.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.widget.XEditText;
import com.milanor.cam.R;

public final class AtyAddOnlineBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to CoordinatorLayout, so a layout with another
   * root class fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addonlineConfirm;

  @NonNull
  public final Button addonlineQrscan;

  @NonNull
  public final XEditText etId;

  @NonNull
  public final XEditText etPwd;

  @NonNull
  public final XEditText etUser;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvNm;

  @NonNull
  public final TextView tvPwd;

  private AtyAddOnlineBinding(@NonNull CoordinatorLayout rootView, @NonNull Button addonlineConfirm,
      @NonNull Button addonlineQrscan, @NonNull XEditText etId, @NonNull XEditText etPwd,
      @NonNull XEditText etUser, @NonNull LinearLayout llInput, @NonNull TextView tvId,
      @NonNull TextView tvNm, @NonNull TextView tvPwd) {
    this.rootView = rootView;
    this.addonlineConfirm = addonlineConfirm;
    this.addonlineQrscan = addonlineQrscan;
    this.etId = etId;
    this.etPwd = etPwd;
    this.etUser = etUser;
    this.llInput = llInput;
    this.tvId = tvId;
    this.tvNm = tvNm;
    this.tvPwd = tvPwd;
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
  public static AtyAddOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtyAddOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the inflated root, not the parent;
    // attaching, when asked, is done by addView below.
    View root = inflater.inflate(R.layout.aty_add_online, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing id is reported: if both et_pwd and tv_nm are absent, the message names
   * et_pwd, which is looked up first.
   */
  @NonNull
  public static AtyAddOnlineBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.addonline_confirm;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than returning null.
      Button addonlineConfirm = ViewBindings.findChildViewById(rootView, id);
      if (addonlineConfirm == null) {
        break missingId;
      }

      id = R.id.addonline_qrscan;
      Button addonlineQrscan = ViewBindings.findChildViewById(rootView, id);
      if (addonlineQrscan == null) {
        break missingId;
      }

      id = R.id.et_id;
      XEditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      XEditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_user;
      XEditText etUser = ViewBindings.findChildViewById(rootView, id);
      if (etUser == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_nm;
      TextView tvNm = ViewBindings.findChildViewById(rootView, id);
      if (tvNm == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      TextView tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      return new AtyAddOnlineBinding((CoordinatorLayout) rootView, addonlineConfirm,
          addonlineQrscan, etId, etPwd, etUser, llInput, tvId, tvNm, tvPwd);
    }
    // id still holds the id of the failed lookup; getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
