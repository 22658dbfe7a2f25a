package com.drabeno.testdemovideodownloader.adapters;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.MainActivity;

import java.util.ArrayList;

import utils.allinone;

/**
 * Lists downloads still in the queue. Each entry of mData is a DownloadManager id, and row
 * positions are kept in step with MainActivity.downloadid and MainActivity.downloadidUrls by
 * removing the same index from all three.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> {
    private ArrayList<Long> mData;
    /**
     * Longest title shown in a row; longer titles are cut to this many characters.
     */
    private int rmCharacter = 19;
    Activity activity;

    // data is passed into the constructor
    public QueueAdapter(Activity activity, ArrayList<Long> data) {
        this.mData = data;
        this.activity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_queue_adapter, parent, false);
        return new ViewHolder(view);
    }



    /**
     * Returns null when the URL has no extension or the extension has no registered MIME type.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * Starts a background thread that polls DownloadManager for one id while title is tagged with
     * it, pushing title, size and percent to the row on the UI thread. When the download succeeds,
     * fails or is gone, the id is dropped on the UI thread from mData and both MainActivity lists,
     * at the index where it stands then.
     */
    void downloadOnProgress(final TextView title, final ProgressBar progress,
                            final TextView megabyte, final TextView percentage,
                            final Long downloadid, final Activity activity) {
        title.setTag(downloadid);
        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                int position = mData.indexOf(downloadid);
                if (position >= 0) {
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mData.size());
                }
                position = MainActivity.downloadid.indexOf(downloadid);
                if (position >= 0) {
                    MainActivity.downloadid.remove(position);
                    MainActivity.downloadidUrls.remove(position);
                }
                notifyDataSetChanged();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loops with no pause between queries; a successful, failed or missing download
                    // ends the loop, and so does the row being bound to another id.
                    while (downloadid.equals(title.getTag())) {
                        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadid);
                        Cursor cursor = dm.query(q);
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            activity.runOnUiThread(remove);
                            break;
                        }
                        final long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String c_title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // Success and failure both drop the row and its entries in the parallel
                        // lists.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            cursor.close();
                            activity.runOnUiThread(remove);
                            break;
                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            cursor.close();
                            activity.runOnUiThread(remove);
                            break;
                        }

                        // total size is not known yet right after the download is queued
                        final int dl_progress = bytes_total > 0 ? (int) (bytes_downloaded * 100 / bytes_total) : 0;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title.setText(c_title.length() > rmCharacter ? c_title.substring(0, rmCharacter) : c_title);
                                megabyte.setText(allinone.getBytesDownloaded(dl_progress, bytes_total));
                                percentage.setText(dl_progress + "%");
                                progress.setProgress(dl_progress);
                            }
                        });

                        cursor.close();

                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }).start();
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            // A row already polling its id keeps its poller, so rebinding the same row adds none.
            if (!mData.get(position).equals(holder.title.getTag())) {
                downloadOnProgress(holder.title, holder.progress,
                        holder.megabyte, holder.percentage,
                        mData.get(position), activity);
            }
        } catch (Exception e) {
        }

        holder.remover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Cancels the download before dropping the row; the removal order must match
                    // the parallel MainActivity lists.
                    downloadManager.remove(mData.get(position));
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mData.size());

                    MainActivity.downloadid.remove(position);
                    MainActivity.downloadidUrls.remove(position);

                } catch (Exception e) {
                }
            }
        });


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, megabyte, percentage;
        ImageView imageViewThumb;
        RelativeLayout remover;
        private ProgressBar progress;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            megabyte = itemView.findViewById(R.id.megabyte);
            percentage = itemView.findViewById(R.id.percentage);
            progress = itemView.findViewById(R.id.progress);
            imageViewThumb = itemView.findViewById(R.id.imageViewThumb);
            remover = itemView.findViewById(R.id.remover);
            // The progress bar runs from 0 to 100 to match the percentage computed above.
            progress.setProgress(0);
            progress.setMax(100);
        }
    }
}
