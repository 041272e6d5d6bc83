/*
 * A dialog that shows a total and a loaded count, takes a page size and an auto-load choice, and
 * hands them to a listener. Callers set the labels, counts and listener before the dialog is
 * shown, because onCreateView reads these fields once, when it builds the view. Both buttons
 * dismiss the dialog first and then call the listener, if one is set.
 */
package com.milanor.cam.ui.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.milanor.cam.R;

/**
 * Shows how many remote files there are and how many are listed, and asks for the page size.
 */
public class RemoteListGetDialog extends DialogFragment {
    private String okStr;
    private String cancelStr;
    private int total;
    private int loaded;
    private int pageSize;
    private OnConfirmListener mListener;

    public interface OnConfirmListener {
        void onConfirm(int value, boolean isAutoLoad);

        void onCancel();
    }

    public RemoteListGetDialog setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public RemoteListGetDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    /**
     * The values are read only in onCreateView, so calling this after the view is built changes
     * nothing on screen.
     */
    public void setTips(int total, int loaded, int pageSize) {
        this.total = total;
        this.loaded = loaded;
        this.pageSize = pageSize;
    }

    public void setOnConfirmClick(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The message is the sdcard_total string formatted with total, followed by ", " and
        // loaded. For total 120 and loaded 40 it is that text with 120 in it, then ", 40".
        View view = inflater.inflate(R.layout.dlg_remote_list_get, container, false);
        ((TextView) view.findViewById(R.id.dlg_tv_msg)).setText(getString(R.string.sdcard_total, "" + total)
                + ", " + loaded);
        final EditText etPageSize = view.findViewById(R.id.rmtlist_et_pagesize);
        etPageSize.setText(String.valueOf(pageSize));
        final CheckBox chkAutoLoad = view.findViewById(R.id.rmtlist_chk_autoload);
        Button btnOk = view.findViewById(R.id.dlg_btn_ok);
        Button btnCancel = view.findViewById(R.id.dlg_btn_cancel);
        btnOk.setText(okStr != null ? okStr : getString(R.string.str_ok));
        btnCancel.setText(cancelStr != null ? cancelStr : getString(R.string.str_cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-positive size keeps the current one.
                int value = pageSize;
                // Integer.parseInt throws on empty or non-numeric text, which leaves value at
                // pageSize. Text such as " 50 " is trimmed first and gives 50.
                try {
                    value = Integer.parseInt(etPageSize.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Text such as "-5" or "0" parses without error, so only this check makes it fall
                // back to pageSize.
                if (value <= 0)
                    value = pageSize;
                // The listener is called after dismiss and gets the checkbox state as it is at the
                // moment of the click.
                dismiss();
                if (mListener != null)
                    mListener.onConfirm(value, chkAutoLoad.isChecked());
            }
        });
        // Cancel reports no value and only tells the listener, if one is set.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.onCancel();
            }
        });
        return view;
    }
}
