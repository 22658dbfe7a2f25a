/*
 * Downloads a URL to a local file in one of two ways: notificationDownloader queues the file with
 * the system DownloadManager and returns the id it assigns, and runAsyncDownloader fetches it on
 * an AsyncTask thread and appends the bytes to a path. The DownloadManager route records nothing
 * locally, so callers such as allinone.downloader keep the returned id themselves to follow the
 * download.
 */
package utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class downloaderFile {

    /**
     * Builds a DownloadManager request that saves url to destinationPath, then returns the id the
     * system assigns. When showprocess is true the download is listed and notified. When false, it
     * is hidden from both.
     */
    public static Long notificationDownloader(Context context, String url, String destinationPath, Boolean showprocess) {
        int visibleUi;
        DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(url));
        // destinationPath may be a plain path or a file URI; parsing and taking getPath yields the
        // plain path either way before it is turned back into a file URI.
        mRequest.setDestinationUri(Uri.fromFile(new File(Uri.parse(destinationPath).getPath())));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mRequest.allowScanningByMediaScanner();
        }
        if(showprocess){
            // The notification stays after completion. VISIBILITY_HIDDEN below is accepted only
            // from apps holding the no-notification download permission.
            visibleUi = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
            mRequest.setVisibleInDownloadsUi(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                mRequest.setNotificationVisibility(visibleUi);
            }
        }else
        {
            mRequest.setVisibleInDownloadsUi(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                visibleUi = DownloadManager.Request.VISIBILITY_HIDDEN;
                mRequest.setNotificationVisibility(visibleUi);
            }
        }

        // The notification title is the file name taken from the destination path, not from the
        // source URL.
        mRequest.setTitle(webtools.getFileNameFromUrl(destinationPath));
        DownloadManager mManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return mManager.enqueue(mRequest);
    }

    /**
     * Starts the background fetch and returns at once; the caller gets no result or error signal.
     */
    public static void runAsyncDownloader(String urls, String pathFile) {
        new async().execute(urls, pathFile);
    }


    static class async extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(threadPolicy);
                URL url = new URL(params[0]);
                // Reads the whole response into memory in 1024-byte chunks before writing, so
                // memory use grows with file size.
                InputStream inputStream = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte data[] = new byte[1024];
                int bytesReadToStringBuffer = 0;
                while ((bytesReadToStringBuffer = inputStream.read(data)) != -1) {
                    byteArrayOutputStream.write(data, 0, bytesReadToStringBuffer);
                }

                byteArrayOutputStream.close();
                inputStream.close();

                byte[] response = byteArrayOutputStream.toByteArray();

                FileOutputStream fos;

                File outFile = new File(Uri.parse(params[1]).getPath());
                // Opens in append mode: if the file exists, the new bytes are added after its
                // current content.
                fos = new FileOutputStream(outFile, true);
                fos.write(response);
                fos.close();
                return "done";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
