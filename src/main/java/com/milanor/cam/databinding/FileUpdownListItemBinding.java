/*
 * Wraps one inflated row from R.layout.file_updown_list_item and holds its LinearLayout root and
 * five child views as public final fields, so callers reach them without their own findViewById
 * calls. Both inflate overloads end in bind. bind looks up each child by id and is the only caller
 * of the private constructor, so any instance it returns has every field set. A missing child
 * makes bind throw rather than return a partly filled binding.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

public final class FileUpdownListItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageButton ibtnCancel;

    public final ImageButton ibtnStatus;

    public final SeekBar sbPersent;

    public final TextView tvFname;

    public final TextView tvFsize;

    private FileUpdownListItemBinding(LinearLayout rootView, ImageButton ibtnCancel,
                                      ImageButton ibtnStatus, SeekBar sbPersent, TextView tvFname,
                                      TextView tvFsize) {
        this.rootView = rootView;
        this.ibtnCancel = ibtnCancel;
        this.ibtnStatus = ibtnStatus;
        this.sbPersent = sbPersent;
        this.tvFname = tvFname;
        this.tvFsize = tvFsize;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FileUpdownListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FileUpdownListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflation always passes false for attach, so the parent only supplies layout parameters.
        // Attaching happens separately below, and with attachToParent true a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.file_updown_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FileUpdownListItemBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name. When several children are missing,
            // only the first is reported; for example, ibtn_cancel is reported before tv_fsize.
            id = R.id.ibtn_cancel;
            ImageButton ibtnCancel = ViewBindings.findChildViewById(rootView, id);
            if (ibtnCancel == null) {
                break missingId;
            }

            id = R.id.ibtn_status;
            ImageButton ibtnStatus = ViewBindings.findChildViewById(rootView, id);
            if (ibtnStatus == null) {
                break missingId;
            }

            id = R.id.sb_persent;
            SeekBar sbPersent = ViewBindings.findChildViewById(rootView, id);
            if (sbPersent == null) {
                break missingId;
            }

            id = R.id.tv_fname;
            TextView tvFname = ViewBindings.findChildViewById(rootView, id);
            if (tvFname == null) {
                break missingId;
            }

            id = R.id.tv_fsize;
            TextView tvFsize = ViewBindings.findChildViewById(rootView, id);
            if (tvFsize == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. Any other root type throws
            // ClassCastException here, after all five children were already found.
            return new FileUpdownListItemBinding((LinearLayout) rootView, ibtnCancel, ibtnStatus,
                    sbPersent, tvFname, tvFsize);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
