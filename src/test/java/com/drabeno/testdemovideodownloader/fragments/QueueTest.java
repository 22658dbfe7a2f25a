/*
 * Tests the queue screen of MainActivity under Robolectric. Each test queues downloads through
 * allinone.downloader and sets their progress on the shadow download manager. It then switches the
 * bottom navigation to the queue tab and steps the main looper until the RecyclerView's rows read
 * as expected. The download ids live in MainActivity's static lists, so launch clears them before
 * each test and stopPolling removes whatever is left afterwards.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.AppHost;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import utils.allinone;
import utils.webtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The queue's rows are filled by polling threads that never pause while a download runs, so the
 * main looper is stepped one task at a time instead of being run until idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueueTest.ProviderDownloadManager.class)
public class QueueTest {
    /** Robolectric's download cursor comes at once; a device's comes from the download provider, a millisecond or so a query. */
    @Implements(DownloadManager.class)
    public static class ProviderDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt during the pause is flagged on the thread again, so a caller that
                // checks its interrupt status still stops.
                Thread.currentThread().interrupt();
            }
            return super.query(query);
        }
    }

    MainActivity main;
    DownloadManager downloadManager;
    ShadowDownloadManager downloads;

    @Before
    public void launch() {
        // These lists are static and outlive each test's activity, so ids left by an earlier test
        // would otherwise appear here as rows.
        MainActivity.downloadid.clear();
        MainActivity.downloadidUrls.clear();
        main = AppHost.launch();
        downloadManager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads = shadowOf(downloadManager);
    }

    @After
    public void stopPolling() throws InterruptedException {
        // Iterates over a copy, because the static list may change while the loop runs.
        for (long id : new ArrayList<>(MainActivity.downloadid)) {
            downloadManager.remove(id);
        }
        // The pause gives the polling threads real time to see their downloads gone before the
        // queued looper work is drained.
        Thread.sleep(300);
        AppHost.idle();
    }

    /** Queues url as the Instagram screen does, half of 2.5 MB received. */
    private long queue(String url) {
        allinone.downloader(main, url, new LinearLayout(main), MainActivity.sharedPref);
        long id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // 1,250,000 of 2,500,000 bytes is expected to read as "1.3/2.5MB 50%" in a row.
        request.setTotalSize(2500000);
        request.setBytesSoFar(1250000);
        return id;
    }

    private RecyclerView openQueue() {
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(R.id.queue);
        // A tab change commits its fragment asynchronously, so tasks run one at a time until the
        // container holds a QueueFragment.
        while (!(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof QueueFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ((QueueFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).mRecyclerView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each row reads as title, size and percent joined by spaces. Only child views attached to the
     * list count, not every adapter item.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.title) + " " + text(row, R.id.megabyte) + " " + text(row, R.id.percentage));
        }
        return rows;
    }

    private static void stepUntil(RecyclerView list, List<String> expected) {
        stepUntil(list, () -> rows(list).equals(expected));
    }

    private static void stepUntil(RecyclerView list, BooleanSupplier done) {
        // Gives up after ten seconds of real time and fails with the rows and ids it last saw.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("rows " + rows(list) + ", ids " + MainActivity.downloadid);
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The row shows the first 19 characters of the file's name. */
    private String title(long id) {
        // The file name is cut to its first 19 characters. A name shorter than that throws
        // StringIndexOutOfBoundsException here.
        return webtools.getFileNameFromUrl(shadowOf(downloads.getRequest(id)).getDestination().getPath()).substring(0, 19);
    }

    @Test
    public void rowsShowTitleSizeAndPercentAndTheRemoverCancels() {
        long first = queue("https://video.example/a.mp4");
        long second = queue("https://video.example/b.mp4");
        RecyclerView list = openQueue();
        stepUntil(list, Arrays.asList(title(first) + " 1.3/2.5MB 50%", title(second) + " 1.3/2.5MB 50%"));

        list.getChildAt(0).findViewById(R.id.remover).performClick();
        // The click on the first row's remover must cancel its request in the shadow and drop its
        // entry from both static lists.
        assertNull(downloads.getRequest(first));
        assertEquals(Collections.singletonList(second), MainActivity.downloadid);
        assertEquals(Collections.singletonList("https://video.example/b.mp4"), MainActivity.downloadidUrls);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFinishedDownloadLeavesTheListAfterAnEarlierRowWasRemoved() throws InterruptedException {
        long first = queue("https://video.example/a.mp4");
        long second = queue("https://video.example/b.mp4");
        long third = queue("https://video.example/c.mp4");
        RecyclerView list = openQueue();
        stepUntil(list, Arrays.asList(title(first) + " 1.3/2.5MB 50%", title(second) + " 1.3/2.5MB 50%", title(third) + " 1.3/2.5MB 50%"));

        list.getChildAt(0).findViewById(R.id.remover).performClick();
        // The second download finishes just after the row above it was removed, so the list has
        // already shifted by one when its completion is handled.
        shadowOf(downloads.getRequest(second)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Gives the polling threads real time to read the new status before the looper is stepped.
        Thread.sleep(300);
        stepUntil(list, Collections.singletonList(title(third) + " 1.3/2.5MB 50%"));
        assertEquals(Collections.singletonList(third), MainActivity.downloadid);
        assertEquals(Collections.singletonList("https://video.example/c.mp4"), MainActivity.downloadidUrls);

        shadowOf(downloads.getRequest(third)).setStatus(DownloadManager.STATUS_FAILED);
        stepUntil(list, () -> MainActivity.downloadid.isEmpty());
        // Runs a second of delayed main-looper work, so posted removals land before the adapter
        // and child counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), MainActivity.downloadidUrls);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anEmptyQueueSaysSo() {
        RecyclerView list = openQueue();
        // No download runs here, so the looper is idled rather than stepped.
        AppHost.idle();
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.txt_no_data).getVisibility());
    }
}
