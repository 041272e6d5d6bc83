/*
 * Wraps a RelativeLayout inflated from R.layout.item_data that has a single required TextView,
 * title. Both inflate overloads inflate the tree and call bind, which either returns a binding
 * holding the root and that TextView or throws a NullPointerException naming the missing ID.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

/**
 * A view binding class for the layout "R.layout.item_data"
 */
@SuppressWarnings("unused")
public final class ItemDataBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    // <TextView>: A TextView binding for ID "title"
    @NonNull
    public final TextView title;

    /**
     * Private, so instances only come from bind after the title lookup has returned a view.
     */
    private ItemDataBinding(@NonNull RelativeLayout rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDataBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its ID, which is then reported.
        int id;
        missingId: {
            // title is the only child looked up; no other view in the layout is checked or kept.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ItemDataBinding((RelativeLayout) rootView, title);
        }
        // The only way to get here is a null title lookup, so the resource name reported is always
        // the one for R.id.title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
