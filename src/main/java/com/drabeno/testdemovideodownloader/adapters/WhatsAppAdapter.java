/*
 * Shows files from a given array in a RecyclerView, with a native ad slot ahead of each run of
 * four files, and lets the user save, share or open each file. getItemViewType and getItemCount
 * set where the slots fall, and onCreateViewHolder picks a holder for each slot type.
 * onBindViewHolder fills ad slots from a cache of ads pulled from the NativeAdsManager, and fills
 * file slots by mapping the position back to an array index. File rows handle their own clicks,
 * and saving moves the file into the folder that mBaseFolderPath reads from shared preferences.
 */
package com.drabeno.testdemovideodownloader.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.allinone;

public class WhatsAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int POST_TYPE = 0;
    private static final int AD_TYPE = 1;
    private static final int AD_DISPLAY_FREQUENCY = 5;
    private Activity activity;
    private File[] mData;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Ads already shown, indexed by ad slot number (position / 5), so a slot that scrolls back
     * into view shows the same ad.
     */
    private List<NativeAd> mAdItems;
    Long size = Long.getLong("122");
    ProgressDialog prgDialog;
    SharedPreferences sharedPref;
    private File file;

    /**
     * The file array and the ads manager are kept as given. The ad cache starts empty and fills as
     * ad slots are bound.
     */
    public WhatsAppAdapter(Activity activity, File[] data, NativeAdsManager nativeAdsManager) {
        this.mData = data;
        this.activity = activity;
        this.mNativeAdsManager = nativeAdsManager;
        this.mAdItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The count logged is the files and the cached ads together.
        allinone.logEvent("getItemCount","count="+(mData.length+mAdItems.size()),"count","whatsapp_item_count");
        // View types place an ad slot before every four files, whether or not an ad fills it, so
        // the count holds every file and those slots.
        return mData.length + (mData.length + 3) / 4;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0, 5, 10 and so on are ad slots, and every other position shows a file.
        return position % AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE;
    }

    /**
     * Returns the folder that saved files go to, creating it with a single mkdir if it is missing.
     * A stored pref_dir other than the DEFAULT marker wins. Otherwise the app folder under
     * external storage is built and written back to preferences, so later calls take the first
     * branch.
     */
    String mBaseFolderPath() {
        String path = "";
        sharedPref = activity.getSharedPreferences(activity.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        if (!sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        } else {

            path = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.foldername);
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(activity.getResources().getString(R.string.pref_dir), path);
            editor.apply();

        }
        return path;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case AD_TYPE:
                // Select a native ad
                NativeAd ad;
                // A slot at position 10 looks for cache index 2. When the cache is shorter, the
                // next ad from the manager is shown, and it is appended to the cache only if it is
                // not invalidated.
                if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                    ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                } else {
                    ad = mNativeAdsManager.nextNativeAd();
                    if (ad != null) {
                        // Only keep ads that are still valid
                        if (!ad.isAdInvalidated()) {
                            mAdItems.add(ad);
                        } else {
                            Log.w(WhatsAppAdapter.class.getSimpleName(), "Ad is invalidated!");
                        }
                    }
                }
                AdHolder adHolder = (AdHolder) holder;
                // Setting the Text
                adHolder.adChoicesContainer.removeAllViews();
                // The choices container was emptied above so that a recycled holder never stacks a
                // second AdOptionsView. When no ad is available, the other ad views keep whatever
                // they showed before.
                if (ad != null) {
                    adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                    adHolder.tvAdBody.setText(ad.getAdBodyText());
                    adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                    adHolder.tvAdSponsoredLabel.setText(R.string.sponsored);
                    adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                    adHolder.btnAdCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdOptionsView adOptionsView = new AdOptionsView(
                            this.activity, ad, adHolder.nativeAdLayout);
                    adHolder.adChoicesContainer.addView(adOptionsView, 0);
                    // Register the icon, media and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adHolder.ivAdIcon);
                    clickableViews.add(adHolder.mvAdMedia);
                    clickableViews.add(adHolder.btnAdCallToAction);
                    ad.registerViewForInteraction(
                            adHolder.nativeAdLayout,
                            adHolder.mvAdMedia,
                            adHolder.ivAdIcon,
                            clickableViews);
                }
                break;

            case POST_TYPE:
                ViewHolder viewHolder = (ViewHolder) holder;
                // Subtracts the ad slots up to this position plus the leading one: position 1
                // gives index 0, position 4 gives 3, and position 6 gives 6 - 1 - 1 = 4.
                int finalPosition = position - (position / AD_DISPLAY_FREQUENCY) - 1;
                // This goes into the shared field, which onClick does not read, because clicks
                // look the file up again from the holder's position.
                file = mData[finalPosition];
                // Directories get no thumbnail, and the holder keeps state from its earlier use,
                // all but the gif badge, which is hidden first.
                viewHolder.imagePlayerGif.setVisibility(View.GONE);
                if (!file.isDirectory()) {
                    // Each branch sets the play icon's visibility itself. Video shows the icon and
                    // loads a frame through Glide with a placeholder drawable, and a loading
                    // exception is caught so that binding goes on.
                    if (allinone.isVideo(file.getAbsolutePath())) {
                        viewHolder.imagePlayer.setVisibility(View.VISIBLE);
                        try {
                            Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(viewHolder.imagevi);
                        } catch (Exception ex) {
                            ex.getStackTrace();
                        }
                    } else if (allinone.isAudio(file.getAbsolutePath())) {
                        viewHolder.imagePlayer.setVisibility(View.GONE);
                        viewHolder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
                    } else if (allinone.isImage(file.getAbsolutePath())) {
                        viewHolder.imagePlayer.setVisibility(View.GONE);
                        // The path is lowercased first, so a .GIF file also gets the badge.
                        if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                            viewHolder.imagePlayerGif.setVisibility(View.VISIBLE);
                        }
                        Picasso.get().load(file).into(viewHolder.imagevi);
                    } else if (allinone.isPDF(file.getAbsolutePath())) {
                        viewHolder.imagePlayer.setVisibility(View.GONE);
                        viewHolder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
                    }
                }
                break;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate our layouts here
        RecyclerView.ViewHolder viewHolder = null;
        // The root of the ad layout must be a NativeAdLayout, because it is cast here and AdHolder
        // hands it to the ad SDK.
        if (viewType == AD_TYPE) {
            NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_unit, parent, false);
            viewHolder = new AdHolder(adView);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.whatsapp_recylcer_children, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Keeps the views of one native ad row. The media and icon are both MediaView, so both can be
     * passed to registerViewForInteraction.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {

        MediaView mvAdMedia, ivAdIcon;

        TextView tvAdTitle, tvAdBody, tvAdSocialContext, tvAdSponsoredLabel;

        Button btnAdCallToAction;

        NativeAdLayout nativeAdLayout;

        LinearLayout adChoicesContainer;

        AdHolder(NativeAdLayout adLayout) {
            super(adLayout);
            nativeAdLayout = adLayout;
            mvAdMedia = adLayout.findViewById(R.id.native_ad_media);
            tvAdTitle = adLayout.findViewById(R.id.native_ad_title);
            tvAdBody = adLayout.findViewById(R.id.native_ad_body);
            tvAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = adLayout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        }
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imagevi;
        private ImageView save, view;
        private ImageView imagePlayerGif;
        private ImageView imagePlayer;
        private CardView cardView;

        /**
         * This holder is the single listener for the save, share and card views, and onClick tells
         * them apart by view id.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imagevi = itemView.findViewById(R.id.thumbnail);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            save = itemView.findViewById(R.id.save);
            view = itemView.findViewById(R.id.view);
            cardView = itemView.findViewById(R.id.card_view);
            save.setOnClickListener(this);
            view.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the same position-to-index mapping as binding, but from the holder's current
            // adapter position rather than the position it was bound at.
            int finalPosition = getAdapterPosition() - (getAdapterPosition() / AD_DISPLAY_FREQUENCY) - 1;
            File file = mData[finalPosition];

            // A non-cancelable dialog stays up while moveFile runs on the UI thread, and it is
            // dismissed whether the move succeeds or throws IOException. addTogallery receives the
            // destination folder.
            if (R.id.save == view.getId()) {
                File src = new File(file.getAbsolutePath());
                File dest = new File(mBaseFolderPath());
                prgDialog = new ProgressDialog(activity);
                prgDialog.setCancelable(false);
                prgDialog.show();
                try {
                    allinone.moveFile(src, dest, false);
                    Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                    allinone.addTogallery(dest, activity);
                    allinone.logEvent("save","WhatsAppSavetButton","Button","download_button_click");

                } catch (IOException e) {
                    Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                }
                if (prgDialog != null) {
                    if (prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                }
            } else if (R.id.view == view.getId()) {
                // The view button shares the file through mediaShare instead of opening it.
                allinone.mediaShare(file.getAbsolutePath(), activity);
                allinone.logEvent("view","WhatsAppViewtButton","Button","view_button_click");
            }else if (R.id.card_view == view.getId()) {
                // Only a lowercase .gif suffix opens GifanimateActivity, with the path under the
                // "gif" extra. Every other file, including one ending in .GIF, goes to mPlayer.
                if(file.getAbsolutePath().endsWith(".gif")){
                    Intent intent =new Intent(activity, GifanimateActivity.class);
                    intent.putExtra("gif",file.getAbsolutePath());
                    activity.startActivity(intent);
                }else {
                    allinone.mPlayer(file.getAbsolutePath(),activity);
                }
            }
        }
    }
}
