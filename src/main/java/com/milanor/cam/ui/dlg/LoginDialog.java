/*
 * Asks for a user and password, prefilled through setUser and setPwd, and reports the choice
 * through OnLoginClickListener. Each of the three buttons dismisses first, then calls onLogin with
 * the trimmed text, onQrDev or onCancel. Closing the dialog any other way calls none of them.
 */
package com.milanor.cam.ui.dlg;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.milanor.cam.R;

/**
 * Asks for a device's user and password, or offers to add the device by its QR code.
 */
public class LoginDialog extends DialogFragment {
    private String user;
    private String pwd;
    private String okStr;
    private String cancelStr;
    /**
     * 0 or less leaves both fields without a length limit.
     */
    private int maxLength;
    private OnLoginClickListener mListener;

    public interface OnLoginClickListener {
        void onLogin(String loginid, String pass);

        void onQrDev();

        void onCancel();
    }

    /**
     * Unlike the label setters, these setters return nothing and cannot be chained.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public LoginDialog setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public LoginDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    /** Longest user or password that can be typed. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnLoginClick(OnLoginClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_login, container, false);
        final EditText etUser = view.findViewById(R.id.login_et_user);
        final EditText etPwd = view.findViewById(R.id.login_et_pwd);
        if (maxLength > 0) {
            // setFilters replaces any filters the layout set on the fields.
            etUser.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // A null user or password shows an empty field.
        etUser.setText(user);
        etPwd.setText(pwd);
        Button btnOk = view.findViewById(R.id.dlg_btn_ok);
        Button btnCancel = view.findViewById(R.id.dlg_btn_cancel);
        btnOk.setText(okStr != null ? okStr : getString(R.string.str_ok));
        btnCancel.setText(cancelStr != null ? cancelStr : getString(R.string.str_cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.onLogin(etUser.getText().toString().trim(), etPwd.getText().toString().trim());
            }
        });
        view.findViewById(R.id.login_btn_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.onQrDev();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // onCancel comes only from this button, not from back or an outside tap.
                if (mListener != null)
                    mListener.onCancel();
            }
        });
        return view;
    }
}
