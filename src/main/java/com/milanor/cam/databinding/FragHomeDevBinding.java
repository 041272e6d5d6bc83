/*
 * Wraps the LinearLayout inflated from R.layout.frag_home_dev and keeps final references to its
 * thirteen required children, including two RecyclerViews, a SwipeRefreshLayout, a
 * CoordinatorLayout, a Toolbar and several ImageViews and TextViews. The inflate overloads build
 * the tree and pass it to bind; bind looks up every child by ID in the order the fields are
 * declared and calls the private constructor only when all are found. A missing child ends
 * construction with a NullPointerException carrying that child's resource name. Once created, the
 * binding never changes: every field is final and getRoot always returns the same view.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

/**
 * A view binding class for the layout "R.layout.frag_home_dev"
 */
@SuppressWarnings("unused")
public final class FragHomeDevBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot; bind gets it by casting the given view to
     * LinearLayout, which is a separate object from the nested LinearLayout held in
     * fragdevLlBatch.
     */
    @NonNull
    private final LinearLayout rootView;

    // <androidx.recyclerview.widget.RecyclerView>: A RecyclerView binding for ID "adlayout"
    @NonNull
    public final RecyclerView adlayout;

    // <LinearLayout>: A LinearLayout binding for ID "fragdev_ll_batch"
    @NonNull
    public final LinearLayout fragdevLlBatch;

    // <ImageView>: An ImageView binding for ID "homedev_add"
    @NonNull
    public final ImageView homedevAdd;

    // <ImageView>: An ImageView binding for ID "homedev_my"
    @NonNull
    public final ImageView homedevMy;

    // <ImageView>: An ImageView binding for ID "homedev_scan"
    @NonNull
    public final ImageView homedevScan;

    // <ImageView>: An ImageView binding for ID "homedev_search"
    @NonNull
    public final ImageView homedevSearch;

    // <androidx.recyclerview.widget.RecyclerView>: A RecyclerView binding for ID "rv_dev"
    @NonNull
    public final RecyclerView rvDev;

    // <TextView>: A TextView binding for ID "schext_tv_tips"
    @NonNull
    public final TextView schextTvTips;

    // <androidx.coordinatorlayout.widget.CoordinatorLayout>: A CoordinatorLayout binding for ID "snackbar_container"
    @NonNull
    public final CoordinatorLayout snackbarContainer;

    // <androidx.swiperefreshlayout.widget.SwipeRefreshLayout>: A SwipeRefreshLayout binding for ID "swipe_refresh"
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    // <androidx.appcompat.widget.Toolbar>: A Toolbar binding for ID "toolbar"
    @NonNull
    public final Toolbar toolbar;

    // <TextView>: A TextView binding for ID "tv_devnmb"
    @NonNull
    public final TextView tvDevnmb;

    // <TextView>: A TextView binding for ID "tv_title"
    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this private constructor, and it does so after its checks, so the fields are
     * assigned without any null test of their own.
     */
    private FragHomeDevBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView adlayout, @NonNull LinearLayout fragdevLlBatch,
            @NonNull ImageView homedevAdd, @NonNull ImageView homedevMy, @NonNull ImageView homedevScan,
            @NonNull ImageView homedevSearch, @NonNull RecyclerView rvDev, @NonNull TextView schextTvTips,
            @NonNull CoordinatorLayout snackbarContainer, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull Toolbar toolbar, @NonNull TextView tvDevnmb, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.adlayout = adlayout;
        this.fragdevLlBatch = fragdevLlBatch;
        this.homedevAdd = homedevAdd;
        this.homedevMy = homedevMy;
        this.homedevScan = homedevScan;
        this.homedevSearch = homedevSearch;
        this.rvDev = rvDev;
        this.schextTvTips = schextTvTips;
        this.snackbarContainer = snackbarContainer;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.tvDevnmb = tvDevnmb;
        this.tvTitle = tvTitle;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout type, so callers can use
     * LinearLayout methods on the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached tree: no parent is passed and nothing is attached, so the root's
     * layout attributes are applied only once the caller places it in a container.
     */
    @NonNull
    public static FragHomeDevBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, serves two roles: it lets the inflater build matching layout
     * parameters and it is the container the root is added to if attachToParent is true.
     */
    @NonNull
    public static FragHomeDevBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the inflater returns the layout's own root rather than the
        // parent, which keeps bind working on the right view.
        View root = inflater.inflate(R.layout.frag_home_dev, parent, false);
        // Adding the view after inflation has the same effect as inflating with attachToRoot true,
        // but keeps the returned root in hand.
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is built only after any attach, so a failed bind leaves the new view already
        // inside parent.
        return bind(root);
    }

    /**
     * Works on a view inflated elsewhere as long as it contains every required ID; the lookups run
     * from adlayout through tvTitle, and the root is cast to LinearLayout only after the last one
     * succeeds.
     */
    @NonNull
    public static FragHomeDevBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its ID, which is then reported.
        int id;
        // Leaving this block by break skips the return, so the code below runs only when a lookup
        // returned null and id names that lookup.
        missingId: {
            id = R.id.adlayout;
            RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
            if (adlayout == null) {
                break missingId;
            }

            id = R.id.fragdev_ll_batch;
            LinearLayout fragdevLlBatch = ViewBindings.findChildViewById(rootView, id);
            if (fragdevLlBatch == null) {
                break missingId;
            }

            id = R.id.homedev_add;
            ImageView homedevAdd = ViewBindings.findChildViewById(rootView, id);
            if (homedevAdd == null) {
                break missingId;
            }

            id = R.id.homedev_my;
            ImageView homedevMy = ViewBindings.findChildViewById(rootView, id);
            if (homedevMy == null) {
                break missingId;
            }

            id = R.id.homedev_scan;
            ImageView homedevScan = ViewBindings.findChildViewById(rootView, id);
            if (homedevScan == null) {
                break missingId;
            }

            id = R.id.homedev_search;
            ImageView homedevSearch = ViewBindings.findChildViewById(rootView, id);
            if (homedevSearch == null) {
                break missingId;
            }

            id = R.id.rv_dev;
            RecyclerView rvDev = ViewBindings.findChildViewById(rootView, id);
            if (rvDev == null) {
                break missingId;
            }

            id = R.id.schext_tv_tips;
            TextView schextTvTips = ViewBindings.findChildViewById(rootView, id);
            if (schextTvTips == null) {
                break missingId;
            }

            id = R.id.snackbar_container;
            CoordinatorLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (snackbarContainer == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // R.id values are shared across layouts, so R.id.toolbar and R.id.tv_title here are
            // the same numbers FragHomeAboutBinding uses; each lookup is confined to this
            // rootView, so each binding finds the views in its own tree.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_devnmb;
            TextView tvDevnmb = ViewBindings.findChildViewById(rootView, id);
            if (tvDevnmb == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups returned a view; the cast is the last point
            // at which bind can still fail.
            return new FragHomeDevBinding((LinearLayout) rootView, adlayout, fragdevLlBatch,
                    homedevAdd, homedevMy, homedevScan, homedevSearch, rvDev, schextTvTips,
                    snackbarContainer, swipeRefresh, toolbar, tvDevnmb, tvTitle);
        }
        // Converts the numeric ID left in id into its resource name; for example, if
        // snackbar_container were missing, the lookups before it would all succeed and the text
        // would end in package:id/snackbar_container.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is built with concat, so the error text is the fixed prefix followed
        // directly by the resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
