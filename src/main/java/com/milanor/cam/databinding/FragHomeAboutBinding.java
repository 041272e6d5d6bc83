/*
 * Wraps the LinearLayout inflated from R.layout.frag_home_about and holds a final, typed reference
 * to each of its thirteen required child views. Both inflate methods create the view tree and then
 * hand it to bind, which looks up every child by ID in a fixed order and only then calls the
 * private constructor, so any instance that exists has every field set. If a child is absent, bind
 * throws a NullPointerException naming the first missing ID instead of returning a partial
 * binding. Callers show getRoot and reach the children through the public fields.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.widget.XRelativeLayout;
import com.milanor.cam.R;

/**
 * A view binding class for the layout "R.layout.frag_home_about"
 */
@SuppressWarnings("unused")
public final class FragHomeAboutBinding implements ViewBinding {
    /**
     * The top-level view of the layout, exposed only through getRoot; bind casts the view it is
     * given to LinearLayout after all lookups succeed, so a root of any other type fails there
     * with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    // <ImageView>: An ImageView binding for ID "iv_about"
    @NonNull
    public final ImageView ivAbout;

    // <com.nicky.framework.widget.XRelativeLayout>: A XRelativeLayout binding for ID "layout_about_top"
    @NonNull
    public final XRelativeLayout layoutAboutTop;

    // <com.nicky.framework.tableview.UITableView>: A UITableView binding for ID "tb_00"
    @NonNull
    public final UITableView tb00;

    // <com.nicky.framework.tableview.UITableView>: A UITableView binding for ID "tb_01"
    @NonNull
    public final UITableView tb01;

    // <androidx.appcompat.widget.Toolbar>: A Toolbar binding for ID "toolbar"
    @NonNull
    public final Toolbar toolbar;

    // <TextView>: A TextView binding for ID "tv_app"
    @NonNull
    public final TextView tvApp;

    // <TextView>: A TextView binding for ID "tv_appidlbl"
    @NonNull
    public final TextView tvAppidlbl;

    // <TextView>: A TextView binding for ID "tv_appidval"
    @NonNull
    public final TextView tvAppidval;

    // <TextView>: A TextView binding for ID "tv_copyright"
    @NonNull
    public final TextView tvCopyright;

    // <TextView>: A TextView binding for ID "tv_title"
    @NonNull
    public final TextView tvTitle;

    // <TextView>: A TextView binding for ID "tv_version"
    @NonNull
    public final TextView tvVersion;

    // <TextView>: A TextView binding for ID "tv_xieyi"
    @NonNull
    public final TextView tvXieyi;

    // <TextView>: A TextView binding for ID "tv_yinsi"
    @NonNull
    public final TextView tvYinsi;

    /**
     * Private, so bind is the only path that creates an instance; it stores the views as given
     * without checking them and relies on bind having rejected nulls first.
     */
    private FragHomeAboutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAbout, @NonNull XRelativeLayout layoutAboutTop, @NonNull UITableView tb00,
            @NonNull UITableView tb01, @NonNull Toolbar toolbar, @NonNull TextView tvApp,
            @NonNull TextView tvAppidlbl, @NonNull TextView tvAppidval, @NonNull TextView tvCopyright,
            @NonNull TextView tvTitle, @NonNull TextView tvVersion, @NonNull TextView tvXieyi,
            @NonNull TextView tvYinsi) {
        this.rootView = rootView;
        this.ivAbout = ivAbout;
        this.layoutAboutTop = layoutAboutTop;
        this.tb00 = tb00;
        this.tb01 = tb01;
        this.toolbar = toolbar;
        this.tvApp = tvApp;
        this.tvAppidlbl = tvAppidlbl;
        this.tvAppidval = tvAppidval;
        this.tvCopyright = tvCopyright;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
        this.tvXieyi = tvXieyi;
        this.tvYinsi = tvYinsi;
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot to LinearLayout and returns the same
     * root object on every call.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to build layout parameters from, so the
     * root's layout attributes are not applied until the caller adds the view somewhere.
     */
    @NonNull
    public static FragHomeAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragHomeAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create layout parameters that
        // suit that parent, while leaving the attach decision to the next step.
        View root = inflater.inflate(R.layout.frag_home_about, parent, false);
        // Attaching by hand after inflation means the object added to parent is the same root that
        // bind receives and getRoot later returns.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a child is missing the exception is thrown while the
        // view is already a child of parent.
        return bind(root);
    }

    /**
     * Accepts any view already inflated from this layout and resolves the thirteen children in
     * field order; the first lookup that returns null decides which ID the error names.
     */
    @NonNull
    public static FragHomeAboutBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its ID, which is then reported.
        int id;
        // Each lookup variable is scoped to this labelled block, so after a break only id is still
        // visible; reaching the return needs all thirteen lookups to be non-null.
        missingId: {
            id = R.id.iv_about;
            ImageView ivAbout = ViewBindings.findChildViewById(rootView, id);
            if (ivAbout == null) {
                break missingId;
            }

            id = R.id.layout_about_top;
            XRelativeLayout layoutAboutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutAboutTop == null) {
                break missingId;
            }

            id = R.id.tb_00;
            UITableView tb00 = ViewBindings.findChildViewById(rootView, id);
            if (tb00 == null) {
                break missingId;
            }

            id = R.id.tb_01;
            UITableView tb01 = ViewBindings.findChildViewById(rootView, id);
            if (tb01 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_app;
            TextView tvApp = ViewBindings.findChildViewById(rootView, id);
            if (tvApp == null) {
                break missingId;
            }

            id = R.id.tv_appidlbl;
            TextView tvAppidlbl = ViewBindings.findChildViewById(rootView, id);
            if (tvAppidlbl == null) {
                break missingId;
            }

            id = R.id.tv_appidval;
            TextView tvAppidval = ViewBindings.findChildViewById(rootView, id);
            if (tvAppidval == null) {
                break missingId;
            }

            id = R.id.tv_copyright;
            TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
            if (tvCopyright == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.tv_xieyi;
            TextView tvXieyi = ViewBindings.findChildViewById(rootView, id);
            if (tvXieyi == null) {
                break missingId;
            }

            id = R.id.tv_yinsi;
            TextView tvYinsi = ViewBindings.findChildViewById(rootView, id);
            if (tvYinsi == null) {
                break missingId;
            }

            return new FragHomeAboutBinding((LinearLayout) rootView, ivAbout, layoutAboutTop, tb00,
                    tb01, toolbar, tvApp, tvAppidlbl, tvAppidval, tvCopyright, tvTitle, tvVersion,
                    tvXieyi, tvYinsi);
        }
        // id still holds the value set by the failed step; for example, if tb_00 and tb_01 were
        // both absent, the checks stop at tb_00 because it comes first, and the message names only
        // that ID in the form package:id/tb_00.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so neither bind nor inflate can hand back a binding
        // with an empty field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
