/*
 * A notice with an optional title, a message and one button. The chained setters store the values,
 * and onCreateView reads them once. A click dismisses the dialog, then passes the clicked view to
 * the optional listener.
 */
package com.milanor.cam.ui.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.milanor.cam.R;

/**
 * A notice with one button.
 */
public class SingleButtonDialog extends DialogFragment {
    private String title;
    private String msg;
    private String btnText;
    private View.OnClickListener onOkClickListener;

    public SingleButtonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleButtonDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public SingleButtonDialog setBtnText(String btnText) {
        this.btnText = btnText;
        return this;
    }

    public SingleButtonDialog setOnOkClickListener(View.OnClickListener listener) {
        this.onOkClickListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_single_button, container, false);
        TextView tvTitle = view.findViewById(R.id.dlg_tv_title);
        tvTitle.setText(title);
        // A null title hides the title view with GONE, so it takes no space. An empty string still
        // leaves it visible.
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.dlg_tv_msg)).setText(msg);
        Button btnOk = view.findViewById(R.id.dlg_btn_ok);
        // With no label set, the button shows the str_ok resource.
        btnOk.setText(btnText != null ? btnText : getString(R.string.str_ok));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The listener gets the button
                // itself as v.
                dismiss();
                if (onOkClickListener != null)
                    onOkClickListener.onClick(v);
            }
        });
        return view;
    }
}
