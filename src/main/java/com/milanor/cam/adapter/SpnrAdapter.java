package com.milanor.cam.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the device ids found.
 */
public class SpnrAdapter extends ArrayAdapter<String> {
    public SpnrAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
