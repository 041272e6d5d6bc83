/*
 * Wraps a RelativeLayout inflated from R.layout.item_ad and exposes its one required child, the
 * FrameLayout expressAdContainer. The inflate methods build the tree and pass it to bind, which
 * looks up that child and builds the binding only if it is found; otherwise it throws a
 * NullPointerException naming the missing ID.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

/**
 * A view binding class for the layout "R.layout.item_ad"
 */
@SuppressWarnings("unused")
public final class ItemAdBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind fills it by casting the given view, so a root that is not a
     * RelativeLayout fails with a ClassCastException after the child lookup succeeds.
     */
    @NonNull
    private final RelativeLayout rootView;

    // <FrameLayout>: A FrameLayout binding for ID express_ad_container
    @NonNull
    public final FrameLayout expressAdContainer;

    private ItemAdBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout expressAdContainer) {
        this.rootView = rootView;
        this.expressAdContainer = expressAdContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAdBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its ID, which is then reported.
        int id;
        // With only one required child, the block has a single break; reaching the return means
        // express_ad_container was found.
        missingId: {
            id = R.id.express_ad_container;
            FrameLayout expressAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (expressAdContainer == null) {
                break missingId;
            }

            return new ItemAdBinding((RelativeLayout) rootView, expressAdContainer);
        }
        // Runs only after that lookup fails, so the message always names express_ad_container in
        // the form package:id/express_ad_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
