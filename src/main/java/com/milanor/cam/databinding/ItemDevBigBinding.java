/*
 * Wraps a RelativeLayout inflated from R.layout.item_dev_big and keeps final references to
 * twenty-one required child views plus itemContainer, which is the root itself. The inflate
 * overloads create the tree and call bind; bind casts the root once for itemContainer, then looks
 * up the remaining children by ID in field order, and calls the private constructor only when
 * every lookup has returned a view. If a lookup returns null, bind throws a NullPointerException
 * naming that ID, and no binding is created. Because itemContainer and rootView end up as the same
 * object, getRoot and the public itemContainer field give callers the same view.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.widget.RoundImageView;
import com.milanor.cam.R;

/**
 * A view binding class for the layout "R.layout.item_dev_big"
 */
@SuppressWarnings("unused")
public final class ItemDevBigBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object stored in itemContainer, since bind passes the
     * cast root for both.
     */
    @NonNull
    private final RelativeLayout rootView;

    // <FrameLayout>: A FrameLayout binding for ID "bg_item"
    @NonNull
    public final FrameLayout bgItem;

    // <RelativeLayout>: The root RelativeLayout of the layout
    @NonNull
    public final RelativeLayout itemContainer;

    // <TextView>: A TextView binding for ID "itembig_tv_id"
    @NonNull
    public final TextView itembigTvId;

    // <ImageView>: An ImageView binding for ID "iv_alm"
    @NonNull
    public final ImageView ivAlm;

    // <ImageView>: An ImageView binding for ID "iv_battery"
    @NonNull
    public final ImageView ivBattery;

    // <com.nicky.framework.widget.RoundImageView>: A RoundImageView binding for ID "iv_bg"
    @NonNull
    public final RoundImageView ivBg;

    // <ImageView>: An ImageView binding for ID "iv_log"
    @NonNull
    public final ImageView ivLog;

    // <ImageView>: An ImageView binding for ID "iv_monitor"
    @NonNull
    public final ImageView ivMonitor;

    // <ImageView>: An ImageView binding for ID "iv_pic"
    @NonNull
    public final ImageView ivPic;

    // <ImageView>: An ImageView binding for ID "iv_set"
    @NonNull
    public final ImageView ivSet;

    // <ImageView>: An ImageView binding for ID "iv_vid"
    @NonNull
    public final ImageView ivVid;

    // <ImageView>: An ImageView binding for ID "iv_wlan_signal"
    @NonNull
    public final ImageView ivWlanSignal;

    // <RelativeLayout>: A RelativeLayout binding for ID "ll_name"
    @NonNull
    public final RelativeLayout llName;

    // <LinearLayout>: A LinearLayout binding for ID "ll_signal"
    @NonNull
    public final LinearLayout llSignal;

    // <LinearLayout>: A LinearLayout binding for ID "ly_alm"
    @NonNull
    public final LinearLayout lyAlm;

    // <RelativeLayout>: A RelativeLayout binding for ID "ly_log"
    @NonNull
    public final RelativeLayout lyLog;

    // <LinearLayout>: A LinearLayout binding for ID "ly_monitor"
    @NonNull
    public final LinearLayout lyMonitor;

    // <LinearLayout>: A LinearLayout binding for ID "ly_pic"
    @NonNull
    public final LinearLayout lyPic;

    // <LinearLayout>: A LinearLayout binding for ID "ly_set"
    @NonNull
    public final LinearLayout lySet;

    // <LinearLayout>: A LinearLayout binding for ID "ly_vid"
    @NonNull
    public final LinearLayout lyVid;

    // <TextView>: A TextView binding for ID "tv_name"
    @NonNull
    public final TextView tvName;

    // <TextView>: A TextView binding for ID "tv_status"
    @NonNull
    public final TextView tvStatus;

    /**
     * Takes the root plus twenty-two views in field order; with this many same-typed parameters,
     * an argument placed in the wrong position would still compile, so the call in bind must match
     * this order.
     */
    private ItemDevBigBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout bgItem, @NonNull RelativeLayout itemContainer,
            @NonNull TextView itembigTvId, @NonNull ImageView ivAlm, @NonNull ImageView ivBattery,
            @NonNull RoundImageView ivBg, @NonNull ImageView ivLog, @NonNull ImageView ivMonitor,
            @NonNull ImageView ivPic, @NonNull ImageView ivSet, @NonNull ImageView ivVid,
            @NonNull ImageView ivWlanSignal, @NonNull RelativeLayout llName,
            @NonNull LinearLayout llSignal, @NonNull LinearLayout lyAlm, @NonNull RelativeLayout lyLog,
            @NonNull LinearLayout lyMonitor, @NonNull LinearLayout lyPic, @NonNull LinearLayout lySet,
            @NonNull LinearLayout lyVid, @NonNull TextView tvName, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.bgItem = bgItem;
        this.itemContainer = itemContainer;
        this.itembigTvId = itembigTvId;
        this.ivAlm = ivAlm;
        this.ivBattery = ivBattery;
        this.ivBg = ivBg;
        this.ivLog = ivLog;
        this.ivMonitor = ivMonitor;
        this.ivPic = ivPic;
        this.ivSet = ivSet;
        this.ivVid = ivVid;
        this.ivWlanSignal = ivWlanSignal;
        this.llName = llName;
        this.llSignal = llSignal;
        this.lyAlm = lyAlm;
        this.lyLog = lyLog;
        this.lyMonitor = lyMonitor;
        this.lyPic = lyPic;
        this.lySet = lySet;
        this.lyVid = lyVid;
        this.tvName = tvName;
        this.tvStatus = tvStatus;
    }

    /**
     * Narrows ViewBinding.getRoot to RelativeLayout and returns the view bind was given.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching, so the root's layout attributes take effect
     * only once the caller adds it to a container that applies them.
     */
    @NonNull
    public static ItemDevBigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies the layout parameters for the inflated root, and attachToParent decides
     * whether this method also adds the view to it.
     */
    @NonNull
    public static ItemDevBigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns this layout's root rather than the parent,
        // which is the view bind must receive.
        View root = inflater.inflate(R.layout.item_dev_big, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a failed lookup leaves the view already added to parent
        // even though no binding is returned.
        return bind(root);
    }

    /**
     * Binds a view inflated from this layout; the cast for itemContainer happens after the bg_item
     * lookup, so a root of the wrong type is reported as a ClassCastException only if bg_item was
     * found.
     */
    @NonNull
    public static ItemDevBigBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its ID, which is then reported.
        int id;
        // Every lookup variable lives inside this block, so a break discards them all and leaves
        // only id for the error message.
        missingId: {
            id = R.id.bg_item;
            FrameLayout bgItem = ViewBindings.findChildViewById(rootView, id);
            if (bgItem == null) {
                break missingId;
            }

            // The root needs no lookup and no null check; it is cast once here for itemContainer,
            // and any later failure comes from a missing child, not from the root type.
            RelativeLayout itemContainer = (RelativeLayout) rootView;

            // From here the lookups resume in field order, so when several IDs are absent the
            // error names the earliest in this sequence.
            id = R.id.itembig_tv_id;
            TextView itembigTvId = ViewBindings.findChildViewById(rootView, id);
            if (itembigTvId == null) {
                break missingId;
            }

            id = R.id.iv_alm;
            ImageView ivAlm = ViewBindings.findChildViewById(rootView, id);
            if (ivAlm == null) {
                break missingId;
            }

            id = R.id.iv_battery;
            ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
            if (ivBattery == null) {
                break missingId;
            }

            // Looked up with the type RoundImageView, so the view with this ID must be that class
            // or a subclass for the assignment to succeed.
            id = R.id.iv_bg;
            RoundImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_log;
            ImageView ivLog = ViewBindings.findChildViewById(rootView, id);
            if (ivLog == null) {
                break missingId;
            }

            id = R.id.iv_monitor;
            ImageView ivMonitor = ViewBindings.findChildViewById(rootView, id);
            if (ivMonitor == null) {
                break missingId;
            }

            id = R.id.iv_pic;
            ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
            if (ivPic == null) {
                break missingId;
            }

            id = R.id.iv_set;
            ImageView ivSet = ViewBindings.findChildViewById(rootView, id);
            if (ivSet == null) {
                break missingId;
            }

            id = R.id.iv_vid;
            ImageView ivVid = ViewBindings.findChildViewById(rootView, id);
            if (ivVid == null) {
                break missingId;
            }

            id = R.id.iv_wlan_signal;
            ImageView ivWlanSignal = ViewBindings.findChildViewById(rootView, id);
            if (ivWlanSignal == null) {
                break missingId;
            }

            // ll_name is bound as a RelativeLayout and ll_signal as a LinearLayout, so code using
            // these fields must treat them by the types declared here rather than by their ID
            // prefixes.
            id = R.id.ll_name;
            RelativeLayout llName = ViewBindings.findChildViewById(rootView, id);
            if (llName == null) {
                break missingId;
            }

            id = R.id.ll_signal;
            LinearLayout llSignal = ViewBindings.findChildViewById(rootView, id);
            if (llSignal == null) {
                break missingId;
            }

            id = R.id.ly_alm;
            LinearLayout lyAlm = ViewBindings.findChildViewById(rootView, id);
            if (lyAlm == null) {
                break missingId;
            }

            id = R.id.ly_log;
            RelativeLayout lyLog = ViewBindings.findChildViewById(rootView, id);
            if (lyLog == null) {
                break missingId;
            }

            id = R.id.ly_monitor;
            LinearLayout lyMonitor = ViewBindings.findChildViewById(rootView, id);
            if (lyMonitor == null) {
                break missingId;
            }

            id = R.id.ly_pic;
            LinearLayout lyPic = ViewBindings.findChildViewById(rootView, id);
            if (lyPic == null) {
                break missingId;
            }

            id = R.id.ly_set;
            LinearLayout lySet = ViewBindings.findChildViewById(rootView, id);
            if (lySet == null) {
                break missingId;
            }

            id = R.id.ly_vid;
            LinearLayout lyVid = ViewBindings.findChildViewById(rootView, id);
            if (lyVid == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as itemContainer, so both fields
            // refer to the same RelativeLayout.
            return new ItemDevBigBinding((RelativeLayout) rootView, bgItem, itemContainer,
                    itembigTvId, ivAlm, ivBattery, ivBg, ivLog, ivMonitor, ivPic, ivSet, ivVid,
                    ivWlanSignal, llName, llSignal, lyAlm, lyLog, lyMonitor, lyPic, lySet, lyVid,
                    tvName, tvStatus);
        }
        // id holds the value from the last assignment before the break; for example, if iv_vid
        // were missing, the ten lookups before it would succeed and the name reported would be
        // package:id/iv_vid.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so a binding with any of its twenty-two fields empty
        // is never handed back.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
