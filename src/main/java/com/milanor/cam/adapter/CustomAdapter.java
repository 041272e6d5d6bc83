package com.milanor.cam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milanor.cam.R;
import com.unad.sdk.UNADFeedAdView;

import java.util.HashMap;
import java.util.List;

/**
 * A list of placeholder rows (drawn empty) with feed ads placed between them. It works on the
 * caller's own list, so ads placed here also sit in that list.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {
    private static final int TYPE_DATA = 0;
    private static final int TYPE_AD = 1;

    private List<Object> mData;
    public HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    public CustomAdapter(List<NormalItem> list) {
        mData = (List<Object>) (List<?>) list;
    }

    /** Puts the ad into the list at position (position may be the list's end). */
    public void addADViewToPosition(int position, UNADFeedAdView adView) {
        if (position >= 0 && position <= mData.size() && adView != null) {
            mData.add(position, adView);
        }
    }

    /** Takes the ad out of the list; a stale position is looked up again. */
    public void removeADView(int position, UNADFeedAdView adView) {
        if (position < 0 || position >= mData.size() || mData.get(position) != adView)
            position = mData.indexOf(adView);
        mAdViewPositionMap.remove(adView);
        if (position < 0)
            return;
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) instanceof UNADFeedAdView ? TYPE_AD : TYPE_DATA;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_AD ? R.layout.item_ad : R.layout.item_data;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Object item = mData.get(position);
        if (item instanceof UNADFeedAdView) {
            UNADFeedAdView adView = (UNADFeedAdView) item;
            holder.container.removeAllViews();
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            holder.container.addView(adView);
        } else {
            holder.title.setText(((NormalItem) item).getTitle());
        }
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        FrameLayout container;

        CustomViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            container = view.findViewById(R.id.express_ad_container);
        }
    }
}
