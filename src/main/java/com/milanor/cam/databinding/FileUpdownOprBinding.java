/*
 * Binds the R.layout.file_updown_opr layout, a LinearLayout root holding three image buttons, and
 * exposes those buttons as public final fields. inflate builds the view tree and hands it to bind.
 * bind resolves each button by id and is the only caller of the private constructor, so a returned
 * binding never has a null button. The one-argument inflate gives no parent, so the root gets no
 * layout parameters from a container.
 */
package com.milanor.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanor.cam.R;

public final class FileUpdownOprBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageButton updownCancel;

    public final ImageButton updownPause;

    public final ImageButton updownResume;

    private FileUpdownOprBinding(LinearLayout rootView, ImageButton updownCancel,
                                 ImageButton updownPause, ImageButton updownResume) {
        this.rootView = rootView;
        this.updownCancel = updownCancel;
        this.updownPause = updownPause;
        this.updownResume = updownResume;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FileUpdownOprBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FileUpdownOprBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.file_updown_opr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FileUpdownOprBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The checks stop at the first gap. A layout lacking both updown_pause and
            // updown_resume reports only updown_pause, and the remaining lookup never runs.
            id = R.id.updown_cancel;
            ImageButton updownCancel = ViewBindings.findChildViewById(rootView, id);
            if (updownCancel == null) {
                break missingId;
            }

            id = R.id.updown_pause;
            ImageButton updownPause = ViewBindings.findChildViewById(rootView, id);
            if (updownPause == null) {
                break missingId;
            }

            id = R.id.updown_resume;
            ImageButton updownResume = ViewBindings.findChildViewById(rootView, id);
            if (updownResume == null) {
                break missingId;
            }

            return new FileUpdownOprBinding((LinearLayout) rootView, updownCancel, updownPause,
                    updownResume);
        }
        // getResourceName turns the numeric id into its full resource name for the message, so the
        // NullPointerException carries that name rather than the number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
