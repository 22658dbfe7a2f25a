/*
 * Fills a RecyclerView with cards for file entries. Each card shows a type-specific thumbnail or
 * icon, a trimmed title, a day-and-month date and the formatted size. Entries whose path is a
 * directory are left unbound, with no text and no listeners. Tapping a card opens the file, and
 * the menu button or a long press opens a popup that plays, renames, shares, moves or deletes it.
 * A successful delete also triggers a media rescan of the path and removes the entry from the
 * backing list. One file field is reused across binding and deletion, and each reassigns it.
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

public class MyFilesVideoAdapter extends RecyclerView.Adapter<MyFilesVideoAdapter.ViewHolder> {
    /**
     * Held by reference, so removals made by the delete handlers are visible to the code that
     * passed the list in.
     */
    private ArrayList<RecylerviewMapAdapter> mData;
    /**
     * Holds the file from the latest bind or delete, whichever ran last.
     */
    private File file;
    private Activity activity;
    /**
     * Replaced by the file length immediately before formatting, so its initial value never
     * reaches the screen.
     */
    Long size = Long.getLong("122");
    /**
     * Maximum title length; a longer title is cut to this many characters.
     */
    int rmCharacter = 20;

    /**
     * The activity is used to load thumbnails, fetch drawables, start activities and send the scan
     * broadcast, and it is cast to FragmentActivity for rename and move.
     */
    public MyFilesVideoAdapter(Activity activity, ArrayList<RecylerviewMapAdapter> mData){
        this.mData = mData;
        this.activity = activity;
    }

    // timeStamp is given in seconds
    private String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // The timestamp is multiplied into milliseconds; for example, 60 seconds becomes 60000.
        calendar.setTimeInMillis(timeStamp * 1000);
        // Formatted in the device's default time zone as a two-digit day and an abbreviated month,
        // with no year.
        String date = DateFormat.format("dd MMM", calendar).toString();
        return date;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params and the RecyclerView
        // attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Final so the listeners created below keep this entry's path.
        final RecylerviewMapAdapter item = mData.get(position);

        file = new File(item.getFilePath());

        // Directories skip all binding, so their rows get no content or click handling.
        if (!file.isDirectory()) {
            // Resetting the gif badge on each bind stops a recycled holder from carrying it over
            // from an earlier gif row.
            holder.imagePlayerGif.setVisibility(View.GONE);
            // Checks run video, audio, image, then PDF, and the first match wins; an unmatched
            // type changes neither the thumbnail nor the player icon.
            if (allinone.isVideo(item.getFilePath())) {
                // Only this branch makes the player icon visible; the gif icon is hidden above and
                // shown again only for a gif.
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    // Glide loads a preview frame from the video file and shows the placeholder
                    // drawable until it arrives.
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
                // Lowercasing makes the badge check ignore case.
                if (item.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                // Picasso decodes the image file straight into the thumbnail view.
                Picasso.get()
                        .load(file)
                        .into(holder.imagevi);
            } else if (allinone.isPDF(item.getFilePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }

            // Names longer than 20 characters are cut to 20; shorter ones lose their extension.
            // For example, "a_very_long_video_name.mp4" becomes "a_very_long_video_na", while
            // "song.mp3" becomes "song".
            holder.title.setText(item.getTitle().length() > rmCharacter?
                    item.getTitle().substring(0, rmCharacter) :
                    item.getTitle().lastIndexOf(".") < 0 ? item.getTitle() :
                    item.getTitle().substring(0, item.getTitle().lastIndexOf(".")));

            try {
                // The value is read as a string and parsed as seconds; if parsing fails, the
                // exception is caught and the label keeps its current text.
                holder.lastmodifed.setText(getDate(Long.valueOf(item.getLastModifed().toString())));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                // A missing file has length 0, so the label then shows a zero size.
                size = file.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));

            } catch (Exception e) {
                e.getStackTrace();
            }

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This popup anchors to the menu button, while the long-press popup anchors to
                    // the card.
                    PopupMenu popupMenu = new PopupMenu(activity, holder.menu);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            if (menuItem.getItemId() == R.id.menu_play) {
                                // This check does not ignore case, unlike the badge check during
                                // binding.
                                if (item.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, GifanimateActivity.class);
                                    intent.putExtra("gif", item.getFilePath());
                                    activity.startActivity(intent);
                                } else {

                                    allinone.mPlayer( item.getFilePath(),activity);
                                }
                            } else if (menuItem.getItemId() == R.id.menu_rename) {

                                // Rename works only if the activity is a FragmentActivity;
                                // otherwise the cast throws.
                                FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
                                DialogRenameFragment alertDialog = DialogRenameFragment.newInstance(item.getFilePath());
                                // Back presses and outside touches cannot close the rename dialog.
                                alertDialog.setCancelable(false);
                                alertDialog.show(fm, "fragment_alert");

                            } else if (menuItem.getItemId() == R.id.menu_share) {
                                allinone.mediaShare( item.getFilePath(), activity);

                            } else if (menuItem.getItemId() == R.id.menu_move) {
                                FilesFragment.moveToFolder((FragmentActivity) activity, item.getFilePath());

                            } else if (menuItem.getItemId() == R.id.menu_delete) {
                                // Replaces the shared file field with this entry's file before
                                // checking it.
                                file = new File(item.getFilePath());

                                if (file.exists()) {
                                    // A row is removed only when its file existed and File.delete
                                    // returned true.
                                    if (file.delete()) {
                                        Uri contentUri;

                                        try {
                                            contentUri = Uri.fromFile(file);

                                            // Asking the media scanner to scan the deleted path
                                            // lets the media index drop it.
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                                            activity.sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.getStackTrace();
                                        }
                                        // Uses the position captured at bind. With four rows,
                                        // deleting row 2 removes it and then rebinds rows 2 and 3,
                                        // so their handlers capture new positions.
                                        mData.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, mData.size());
                                    }
                                }

                            }
                            // Every menu id counts as handled, even one with no branch above.
                            return true;
                        }
                    });
                    popupMenu.show();

                }
            });


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a lowercase ".gif" path opens the gif screen; all other paths go to the
                    // player helper.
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

                            // The same five actions as the menu-button popup, handled the same
                            // way.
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
                                // A delete from the long-press menu also changes the list only on
                                // success.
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
        // Directories count toward this total even though their rows stay unbound.
        return mData.size();
    }


    /**
     * Looks up the row's views once, when the holder is created, for reuse on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagevi, imagePlayer;
        private ImageView imagePlayerGif;

        private TextView title, size, lastmodifed;
        private ImageButton menu;
        private CardView cardView;


        ViewHolder(View itemView) {
            super(itemView);
            // All these ids come from my_videos_view; an absent id leaves the field null, and the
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
