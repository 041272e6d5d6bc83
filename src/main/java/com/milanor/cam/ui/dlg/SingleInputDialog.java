/*
 * A dialog that asks for one line of text, with a title, a label and OK/cancel buttons. The OK
 * listener reads the text by calling GetInputStr during its own click. The listener runs before
 * dismiss, which is the reverse of the other dialogs. Cancel only dismisses.
 */
package com.milanor.cam.ui.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.milanor.cam.R;

/**
 * Asks for one line of text; the OK listener reads it with GetInputStr.
 */
public class SingleInputDialog extends DialogFragment {
    private String title;
    private String preStr;
    private String okStr;
    private String cancelStr;
    private View.OnClickListener onOkClickListener;
    /**
     * Set only in onCreateView and null before it. GetInputStr depends on this.
     */
    private EditText etInput;

    public SingleInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The label in front of the field. */
    public SingleInputDialog setPreStr(String preStr) {
        this.preStr = preStr;
        return this;
    }

    public SingleInputDialog setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public SingleInputDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public SingleInputDialog setOnOkClickListener(View.OnClickListener listener) {
        this.onOkClickListener = listener;
        return this;
    }

    /**
     * Returns the trimmed text, so "  cam1 " gives "cam1". Before the view exists it returns an
     * empty string.
     */
    public String GetInputStr() {
        return etInput != null ? etInput.getText().toString().trim() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other dialogs, the title and label are set even when null, and the title view
        // is never hidden.
        View view = inflater.inflate(R.layout.dlg_single_input, container, false);
        ((TextView) view.findViewById(R.id.dlg_tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.dlg_tv_pre)).setText(preStr);
        etInput = view.findViewById(R.id.dlg_et_input);
        Button btnOk = view.findViewById(R.id.dlg_btn_ok);
        Button btnCancel = view.findViewById(R.id.dlg_btn_cancel);
        btnOk.setText(okStr != null ? okStr : getString(R.string.str_ok));
        btnCancel.setText(cancelStr != null ? cancelStr : getString(R.string.str_cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called first, while the input view still belongs to the shown
                // dialog, and the dismiss comes after.
                if (onOkClickListener != null)
                    onOkClickListener.onClick(v);
                dismiss();
            }
        });
        // Cancel has no callback of its own.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
