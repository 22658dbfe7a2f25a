/*
 * Binds a list of file entries to cards in a RecyclerView, showing a thumbnail or icon by file
 * type, a shortened title, a day-and-month date and a short size string. Directory entries are
 * skipped: nothing in their row is set and no listener is attached. Every other row gets a tap
 * that opens the file, plus a popup menu reached from the menu button or a long press on the card.
 * The popup can play, rename, share, move or delete. Delete removes the file from disk, asks the
 * media scanner to rescan the path, and drops the entry from the list that backs the adapter. The
 * file field is shared by binding and the delete handlers, and each one reassigns it.
 */
package com.drabeno.testdemovideodownloader.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabeno.testdemovideodownloader.DialogRenameFragment;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.GifanimateActivity;
import com.drabeno.testdemovideodownloader.fragments.FilesFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import utils.allinone;

public class MyFilesAdapter extends RecyclerView.Adapter<MyFilesAdapter.ViewHolder> {
    /**
     * The caller's list is stored by reference, so a delete from the popup also shrinks the
     * caller's list.
     */
    private ArrayList<RecylerviewMapAdapter> mData;
    /**
     * Reassigned on every bind and every delete, so it holds whichever of those ran last.
     */
    private File file;
    private Activity activity;
    /**
     * Binding sets this to the file length just before displaying it, so its starting value is
     * never shown.
     */
    Long size = Long.getLong("122");
    /**
     * Titles longer than this many characters are cut to exactly this length, keeping any
     * extension that falls inside it.
     */
    int rmCharacter = 20;

    /**
     * The activity provides the Glide context, the drawables, activity launches and broadcasts;
     * rename and move cast it to FragmentActivity.
     */
    public MyFilesAdapter(Activity activity, ArrayList<RecylerviewMapAdapter> mData){
        this.mData = mData;
        this.activity = activity;
    }

    // timeStamp is given in seconds
    private String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Seconds become milliseconds here; for example, 90 becomes 90000.
        calendar.setTimeInMillis(timeStamp * 1000);
        // Calendar.getInstance uses the device's default time zone, and the pattern gives a
        // two-digit day and a short month name with no year.
        String date = DateFormat.format("dd MMM", calendar).toString();
        return date;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false resolves the layout params while leaving the
        // RecyclerView to attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so the listeners below can read its path after binding.
        final RecylerviewMapAdapter item = mData.get(position);

        file = new File(item.getFilePath());

        // A directory gets no thumbnail, text or listeners.
        if (!file.isDirectory()) {
            // Holders are recycled, so the gif badge is reset on each bind; otherwise a row that
            // last showed a gif would keep the badge.
            holder.imagePlayerGif.setVisibility(View.GONE);
            // The four type checks run in order and the first match wins; a file that matches none
            // leaves the thumbnail and player icon as they were.
            if (allinone.isVideo(item.getFilePath())) {
                // Only this branch makes the player icon visible; the other branches hide it. The
                // gif icon is hidden above and shown again only for a gif.
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    // Glide draws a frame of the local video into the thumbnail and shows the
                    // placeholder until that frame is ready.
                    Glide.with(activity)
                            .load(file)
                            .placeholder(R.drawable.thunbails)
                            .into(holder.imagevi);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            } else if (allinone.isAudio(item.getFilePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (allinone.isImage(item.getFilePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                // The path is lowercased first, so both ".GIF" and ".gif" get the badge.
                if (item.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Picasso.get()
                        .load(file)
                        .into(holder.imagevi);
            } else if (allinone.isPDF(item.getFilePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }

            // A title over 20 characters keeps its first 20 characters; a shorter one loses
            // everything from its last dot. For example, "holiday_clip_final_cut.mp4" becomes
            // "holiday_clip_final_c", "clip.mp4" becomes "clip", and "README" stays unchanged.
            holder.title.setText(item.getTitle().length() > rmCharacter?
                    item.getTitle().substring(0, rmCharacter) :
                    item.getTitle().lastIndexOf(".") < 0 ? item.getTitle() :
                    item.getTitle().substring(0, item.getTitle().lastIndexOf(".")));

            try {
                // The stored value is parsed from its string form as seconds; a non-numeric value
                // throws, which is caught here, and the date label is left untouched.
                holder.lastmodifed.setText(getDate(Long.valueOf(item.getLastModifed().toString())));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                // File.length gives 0 for a missing file, so a vanished file shows a zero size.
                size = file.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));

            } catch (Exception e) {
                e.getStackTrace();
            }

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is anchored to the menu button; the long-press popup below anchors
                    // to the whole card.
                    PopupMenu popupMenu = new PopupMenu(activity, holder.menu);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            if (menuItem.getItemId() == R.id.menu_play) {
                                // This check is case-sensitive, so only a lowercase ".gif" ending
                                // opens the gif screen.
                                if (item.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, GifanimateActivity.class);
                                    intent.putExtra("gif", item.getFilePath());
                                    activity.startActivity(intent);
                                } else {

                                    allinone.mPlayer( item.getFilePath(),activity);
                                }
                            } else if (menuItem.getItemId() == R.id.menu_rename) {

                                // Requires the adapter's activity to be a FragmentActivity; any
                                // other activity throws ClassCastException here.
                                FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
                                DialogRenameFragment alertDialog = DialogRenameFragment.newInstance(item.getFilePath());
                                // The rename dialog cannot be dismissed with back or an outside
                                // touch.
                                alertDialog.setCancelable(false);
                                alertDialog.show(fm, "fragment_alert");

                            } else if (menuItem.getItemId() == R.id.menu_share) {
                                allinone.mediaShare( item.getFilePath(), activity);

                            } else if (menuItem.getItemId() == R.id.menu_move) {
                                FilesFragment.moveToFolder((FragmentActivity) activity, item.getFilePath());

                            } else if (menuItem.getItemId() == R.id.menu_delete) {
                                // Overwrites the shared file field with this row's file, replacing
                                // the value left by the latest bind.
                                file = new File(item.getFilePath());

                                if (file.exists()) {
                                    // The list changes only after a successful delete; a missing
                                    // file or a failed delete leaves the row in place.
                                    if (file.delete()) {
                                        Uri contentUri;

                                        try {
                                            contentUri = Uri.fromFile(file);

                                            // The scan broadcast lets the media index notice that
                                            // the file at this path is gone.
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                                            activity.sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.getStackTrace();
                                        }
                                        // The position was captured at bind time. With five rows,
                                        // deleting row 1 removes it and then rebinds rows 1 to 4,
                                        // so their listeners capture updated positions.
                                        mData.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, mData.size());
                                    }
                                }

                            }
                            // Returns true for every id, including ones not handled above, so the
                            // menu treats each click as consumed.
                            return true;
                        }
                    });
                    popupMenu.show();

                }
            });


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap follows the same rule as "play": only a lowercase ".gif" ending opens
                    // the gif screen, and every other file goes to the shared player helper.
                    if (item.getFilePath().endsWith(".gif")) {
                        Intent intent = new Intent(activity, GifanimateActivity.class);
                        intent.putExtra("gif", item.getFilePath());
                        activity.startActivity(intent);
                    } else {

                        allinone.mPlayer(item.getFilePath(), activity);
                    }
                }
            });

            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(activity, holder.cardView);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            // This popup's handling matches the menu-button popup, branch for
                            // branch.
                            if (menuItem.getItemId() == R.id.menu_play) {
                                if (item.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, GifanimateActivity.class);
                                    intent.putExtra("gif", item.getFilePath());
                                    activity.startActivity(intent);
                                } else {

                                    allinone.mPlayer( item.getFilePath(),activity);
                                }
                            } else if (menuItem.getItemId() == R.id.menu_rename) {

                                FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
                                DialogRenameFragment alertDialog = DialogRenameFragment.newInstance(item.getFilePath());
                                alertDialog.setCancelable(false);
                                alertDialog.show(fm, "fragment_alert");

                            } else if (menuItem.getItemId() == R.id.menu_share) {
                                allinone.mediaShare( item.getFilePath(), activity);

                            } else if (menuItem.getItemId() == R.id.menu_move) {
                                FilesFragment.moveToFolder((FragmentActivity) activity, item.getFilePath());

                            } else if (menuItem.getItemId() == R.id.menu_delete) {
                                // As in the other popup, the row is removed only if the file
                                // existed and the delete succeeded.
                                file = new File(item.getFilePath());

                                if (file.exists()) {
                                    if (file.delete()) {
                                        Uri contentUri;

                                        try {
                                            contentUri = Uri.fromFile(file);

                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                                            activity.sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.getStackTrace();
                                        }
                                        mData.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, mData.size());
                                    }
                                }

                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                    // The long press is consumed, so no click follows when the finger lifts.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Directory entries are still counted, so they take rows even though binding leaves them
        // blank.
        return mData.size();
    }


    /**
     * Caches the row's views once, at creation, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagevi, imagePlayer;
        private ImageView imagePlayerGif;

        private TextView title, size, lastmodifed;
        private ImageButton menu;
        private CardView cardView;


        ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in my_videos_view; a missing id leaves the field null, and the
            // first bind that uses it throws.
            imagevi = itemView.findViewById(R.id.imageView);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
            lastmodifed = itemView.findViewById(R.id.lastmodifed);
            menu = itemView.findViewById(R.id.menu);
            cardView = itemView.findViewById(R.id.card_view);
        }

    }
}
