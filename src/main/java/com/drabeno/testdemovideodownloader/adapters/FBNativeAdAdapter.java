/*
 * Wraps another RecyclerView adapter and interleaves native ads with its rows.
 * Builder.with(...).build() creates it and hooks an observer onto the wrapped adapter. Attaching
 * to a RecyclerView starts an ad load that fills the shared ads list. adsShown, isAd and
 * rowPosition then map each list position either to an ad slot or to a wrapped row. View types,
 * view creation and binding are answered here for ads and passed on to the wrapped adapter for
 * rows.
 */
package com.drabeno.testdemovideodownloader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.R;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the wrapped adapter's rows in their order, with one native ad of the placement after every
 * AD_INTERVAL rows for as many ads as the SDK has supplied. Without ads the positions are the
 * wrapped adapter's own. Any change of the wrapped adapter redraws the whole list.
 */
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each group is AD_INTERVAL rows plus one ad, so ad slots fall at positions 4, 9, 14 and so
     * on.
     */
    private static final int AD_INTERVAL = 4;
    /**
     * View type for ad rows. The wrapped adapter's own view types must never equal
     * Integer.MAX_VALUE, or its rows would be created as ads.
     */
    private static final int AD_TYPE = Integer.MAX_VALUE;
    private final String placementId;
    private final RecyclerView.Adapter adapter;
    /**
     * Ads loaded so far, in display order: index n fills the slot at position n*5+4. Entries are
     * only ever added.
     */
    private final List<NativeAd> ads = new ArrayList<>();

    private FBNativeAdAdapter(String placementId, RecyclerView.Adapter adapter) {
        this.placementId = placementId;
        this.adapter = adapter;
        // Inserted, removed or moved rows shift where the ads fall and how many are shown, so
        // every change of the wrapped adapter becomes a full redraw.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private final RecyclerView.Adapter adapter;

        private Builder(String placementId, RecyclerView.Adapter adapter) {
            this.placementId = placementId;
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(placementId, adapter);
        }

        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(placementId, adapter);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Each attach creates a new manager and starts a new load asking for up to 5 ads; ads
        // collected earlier stay in the list.
        final NativeAdsManager manager = new NativeAdsManager(recyclerView.getContext(), placementId, 5);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                NativeAd ad;
                // Takes the ads one by one and stops at the first null or at an ad already held,
                // so no ad is added twice.
                while ((ad = manager.nextNativeAd()) != null && !ads.contains(ad)) {
                    ads.add(ad);
                }
                // New ads change the item count and shift positions, so the whole list is redrawn.
                notifyDataSetChanged();
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        manager.loadAds();
    }

    /**
     * Ads shown: one for each full AD_INTERVAL rows, while supplied ads last.
     */
    private int adsShown() {
        // 10 rows with 3 ads give min(3, 10/4 = 2) = 2 ads shown; 10 rows with 1 ad give 1.
        return Math.min(ads.size(), adapter.getItemCount() / AD_INTERVAL);
    }

    private boolean isAd(int position) {
        // With 2 ads shown, positions 4 and 9 are ads. Position 14 has remainder 4, but 14/5 = 2
        // is not below 2, so it stays a row.
        return position % (AD_INTERVAL + 1) == AD_INTERVAL && position / (AD_INTERVAL + 1) < adsShown();
    }

    /**
     * The wrapped adapter's position: 9 is row 7 behind two ads, 5 is row 4 behind one.
     */
    private int rowPosition(int position) {
        // The number of ads before a position is capped by the ads shown: with 1 ad, position 12
        // is row 12 - min(2, 1) = 11.
        return position - Math.min(position / (AD_INTERVAL + 1), adsShown());
    }

    @Override
    public int getItemCount() {
        // Each shown ad adds one position: 10 rows with 2 ads give 12.
        return adapter.getItemCount() + adsShown();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows ask the wrapped adapter with the shifted index, so it only ever sees its own
        // positions.
        return isAd(position) ? AD_TYPE : adapter.getItemViewType(rowPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            // Ad slots inflate the ad layout; every other view type is created by the wrapped
            // adapter.
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides here. An AdHolder only comes from AD_TYPE, which
        // getItemViewType gives only to ad slots.
        if (holder instanceof AdHolder) {
            // Slot n sits at position n*5+4, so position/5 is its index: position 9 binds ads[1].
            NativeAd ad = ads.get(position / (AD_INTERVAL + 1));
            AdHolder adHolder = (AdHolder) holder;
            adHolder.title.setText(ad.getAdvertiserName());
            adHolder.body.setText(ad.getAdBodyText());
            adHolder.callToAction.setText(ad.getAdCallToAction());
            // The whole row becomes the ad's view, and the media, icon and call-to-action are the
            // views that take clicks.
            ad.registerViewForInteraction(holder.itemView, adHolder.media, adHolder.icon,
                    Arrays.asList(adHolder.media, adHolder.icon, adHolder.callToAction));
        } else {
            // Unchecked because the wrapped adapter is raw-typed; it binds its own holder at its
            // own row index.
            adapter.onBindViewHolder(holder, rowPosition(position));
        }
    }

    private static class AdHolder extends RecyclerView.ViewHolder {
        TextView title, body, callToAction;
        MediaView media, icon;

        AdHolder(View adLayout) {
            super(adLayout);
            title = adLayout.findViewById(R.id.native_ad_title);
            body = adLayout.findViewById(R.id.native_ad_body);
            callToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
            media = adLayout.findViewById(R.id.native_ad_media);
            icon = adLayout.findViewById(R.id.native_ad_icon);
        }
    }
}
