/*
 * Binds an array of files to grid cards in a RecyclerView; each card shows a thumbnail picked by
 * the file's media type and carries three actions. Tapping the card opens a path ending in ".gif"
 * in GifanimateActivity and any other path through allinone.mPlayer. The save icon passes the file
 * to allinone.moveFile with the folder from mBaseFolderPath, then adds that folder to the gallery.
 * The view icon hands the path to allinone.mediaShare. mBaseFolderPath reads the folder from
 * shared preferences and creates it on disk if it is absent; on first use it stores a default
 * under external storage.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import utils.allinone;

public class WhatsAppAdapterOld extends RecyclerView.Adapter<WhatsAppAdapterOld.ViewHolder> {
    Long size = Long.getLong("122");
    /**
     * Created anew on each save tap and dismissed in the same handler; the field holds only the
     * latest dialog.
     */
    ProgressDialog prgDialog;
    SharedPreferences sharedPref;


    /**
     * Indexed by adapter position; getItemCount reads its length, so it must not be null.
     */
    private File[] mData;

    /**
     * Overwritten on every bind with the last bound item, so the click listeners below capture the
     * final local item instead.
     */
    private File file;
    private Activity activity;


    public WhatsAppAdapterOld(Activity activity, File[] mData) {

        this.mData = mData;
        this.activity = activity;
    }


    @Override
    public int getItemCount() {

        return mData.length;
    }

    /**
     * A stored pref_dir value other than the sentinel "DEFAULT" is returned as is, after mkdir if
     * it does not exist. Otherwise the default path under external storage is created, saved under
     * pref_dir and returned, so later calls take the first branch. mkdir creates only the last
     * level of the path. sharedPref is reassigned on every call.
     */
    String mBaseFolderPath() {
        String baseFolder;
        sharedPref = activity.getSharedPreferences(
                activity.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        if (!sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            if (!new File(baseFolder = sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT")).exists()) {
                new File(baseFolder).mkdir();
            }
        } else {
            if (!new File(baseFolder = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.foldername)).exists())
                new File(baseFolder).mkdir();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(activity.getResources().getString(R.string.pref_dir), baseFolder);
            editor.apply();
        }
        return baseFolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final File item = mData[position];
        file = item;

        // Views are recycled, so the gif icon is hidden first and a folder clears what the
        // holder showed for its previous file.
        holder.imagePlayerGif.setVisibility(View.GONE);
        // The type checks run in the order video, audio, image, PDF, and the first match wins. A
        // file matching none of them leaves imagevi and imagePlayer as they were, but still gets
        // all three listeners.
        if (!file.isDirectory()) {
            if (allinone.isVideo(item.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    // Glide decodes a frame of the video file into the thumbnail and shows the
                    // thunbails drawable until it is ready.
                    Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.imagevi);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            } else if (allinone.isAudio(item.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.music));

            } else if (allinone.isImage(item.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                // This test lowercases the path, so "a.GIF" shows the gif icon. The click handler
                // compares case-sensitively, so that same file goes to allinone.mPlayer.
                if (item.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(file).into(holder.imagevi);
            } else if (allinone.isPDF(item.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.pdf));

            }


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("abc", "=========Click========");

                    if (item.getAbsolutePath().endsWith(".gif")) {
                        Intent intent=new Intent(activity,GifanimateActivity.class);
                        intent.putExtra("gif",item.getAbsolutePath());
                        activity.startActivity(intent);

                    } else {
                        allinone.mPlayer(item.getAbsolutePath(), activity);
                    }
                }
            });
            holder.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The folder is resolved at tap time, so a pref_dir change made after binding
                    // still applies to the save.
                    File CurrentFile = new File(item.getAbsolutePath());
                    File Dir = new File(mBaseFolderPath());
                    // The dialog is shown before moveFile and dismissed after it, whether moveFile
                    // returns or throws IOException.
                    prgDialog = new ProgressDialog(activity);
                    prgDialog.setCancelable(false);
                    prgDialog.show();
                    try {
                        allinone.moveFile(CurrentFile, Dir, false);
                        Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                        // Runs only when moveFile returns without an IOException; on failure only
                        // the long toast is shown.
                        allinone.addTogallery(Dir, activity);
                    } catch (IOException e) {
                        Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                    }

                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }

                }
            });
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allinone.mediaShare(item.getAbsolutePath(), activity);

                }
            });
        } else {
            // A directory gets a blank thumbnail and no click actions.
            holder.imagePlayer.setVisibility(View.GONE);
            holder.imagevi.setImageDrawable(null);
            holder.cardView.setOnClickListener(null);
            holder.save.setOnClickListener(null);
            holder.view.setOnClickListener(null);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.whatsapp_recylcer_children, viewGroup, false);
        Log.e("abc", "========WhatappAdaptyer=====");

        return new ViewHolder(itemView);
    }

    /**
     * Looks up the card's views once per inflated row; onBindViewHolder reuses them for every
     * position it binds to that row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagevi;
        private ImageView save;
        private ImageView view;
        private ImageView imagePlayerGif;
        private CardView cardView;
        private ImageView imagePlayer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            imagevi = itemView.findViewById(R.id.thumbnail);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            save = itemView.findViewById(R.id.save);
            view = itemView.findViewById(R.id.view);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
