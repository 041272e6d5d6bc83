/*
 * Shows a RadioGroup built from values set through chained setters before the dialog is shown.
 * onCreateView adds one RadioButton per item, tags it with its item, and checks the button whose
 * value equals curData's. OK dismisses and passes the tagged item of the checked button to the
 * listener; with nothing checked no callback is made. Cancel only dismisses.
 */
package com.milanor.cam.ui.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.milanor.cam.R;
import com.milanor.cam.bean.EdwinItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice among values, confirmed with OK. The value of the current data starts checked.
 */
public class ChooseDataDialog extends DialogFragment {
    private String title;
    /**
     * Matched to the items by getVal with ==, not by equals.
     */
    private EdwinItem curData;
    /**
     * Starts empty, so without setDatas the group has no buttons.
     */
    private List<EdwinItem> datas = new ArrayList<>();
    private String okStr;
    private String cancelStr;
    private OnDataChooseListener mListener;

    public interface OnDataChooseListener {
        void onDataChoose(EdwinItem data);
    }

    public ChooseDataDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChooseDataDialog setCurData(EdwinItem curData) {
        this.curData = curData;
        return this;
    }

    public ChooseDataDialog setDatas(List<EdwinItem> datas) {
        this.datas = datas;
        return this;
    }

    public ChooseDataDialog setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public ChooseDataDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public ChooseDataDialog setOnDataChooseListener(OnDataChooseListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_choose_data, container, false);
        ((TextView) view.findViewById(R.id.dlg_tv_title)).setText(title);
        final RadioGroup rgItems = view.findViewById(R.id.choosedata_rg_items);
        for (int i = 0; i < datas.size(); i++) {
            RadioButton rb = new RadioButton(getActivity());
            // A generated id is needed because RadioGroup checks and reports buttons by id.
            rb.setId(View.generateViewId());
            rb.setTag(datas.get(i));
            rb.setText(datas.get(i).getName());
            rgItems.addView(rb);
            // If several items share the value, the last one ends up checked, since the group
            // keeps one.
            if (curData != null && curData.getVal() == datas.get(i).getVal())
                rgItems.check(rb.getId());
        }
        Button btnOk = view.findViewById(R.id.dlg_btn_ok);
        Button btnCancel = view.findViewById(R.id.dlg_btn_cancel);
        // A null label falls back to the string resource.
        btnOk.setText(okStr != null ? okStr : getString(R.string.str_ok));
        btnCancel.setText(cancelStr != null ? cancelStr : getString(R.string.str_cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With nothing checked the id is -1, findViewById returns null, and the listener
                // is not called.
                View checked = rgItems.findViewById(rgItems.getCheckedRadioButtonId());
                if (mListener != null && checked != null)
                    mListener.onDataChoose((EdwinItem) checked.getTag());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
