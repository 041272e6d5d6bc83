/*
 * A confirm dialog with optional title, message and detail lines and OK/cancel buttons. Each text
 * goes through showText, so a null value hides its view. The setters chain and store values that
 * onCreateView reads once. Each button dismisses the dialog, then calls its own listener if one is
 * set.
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
 * A question with OK and cancel. Title, message and detail lines are shown only when set.
 */
public class TwoButtonDialog extends DialogFragment {
    private String title;
    private String message;
    private String detail;
    private String okStr;
    private String cancelStr;
    /**
     * Either listener may be null, and then its button only dismisses.
     */
    private View.OnClickListener onOkClickListener;
    private View.OnClickListener onCancelClickListener;

    public TwoButtonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwoButtonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TwoButtonDialog setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public TwoButtonDialog setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public TwoButtonDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public TwoButtonDialog setOnOkClickListener(View.OnClickListener listener) {
        this.onOkClickListener = listener;
        return this;
    }

    public TwoButtonDialog setOnCancelClickListener(View.OnClickListener listener) {
        this.onCancelClickListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_two_button, container, false);
        // The three text lines are handled the same way, so any mix of them can be left out.
        showText((TextView) view.findViewById(R.id.dlg_tv_title), title);
        showText((TextView) view.findViewById(R.id.dlg_tv_msg), message);
        showText((TextView) view.findViewById(R.id.dlg_tv_detail), detail);
        Button btnOk = view.findViewById(R.id.dlg_btn_ok);
        Button btnCancel = view.findViewById(R.id.dlg_btn_cancel);
        // A null label falls back to the str_ok or str_cancel resource.
        btnOk.setText(okStr != null ? okStr : getString(R.string.str_ok));
        btnCancel.setText(cancelStr != null ? cancelStr : getString(R.string.str_cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the OK listener gets the clicked button.
                dismiss();
                if (onOkClickListener != null)
                    onOkClickListener.onClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as OK: dismiss, then the optional cancel listener.
                dismiss();
                if (onCancelClickListener != null)
                    onCancelClickListener.onClick(v);
            }
        });
        return view;
    }

    /**
     * A null text sets GONE, which collapses the line. An empty string sets VISIBLE with no text.
     */
    private void showText(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
