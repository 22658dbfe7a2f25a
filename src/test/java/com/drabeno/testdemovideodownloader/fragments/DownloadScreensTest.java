/*
 * Robolectric tests that drive MainActivity's download screens end to end. The browser fragments
 * load a start page, inject MediaScriptProvider's script and receive video addresses through a
 * JavaScript interface; the tests then check that these addresses open NewDownloadDialogFragment.
 * The dialog's watch and download buttons either start VideoPlayerActivity or queue a
 * DownloadManager request, and both wait on the storage permission. InstagramDownloadFragment is
 * fed pages from a local HttpServer that serve creates on first use and stopServer shuts down.
 * WhatsaAppDownloadFragment is fed files written to a status folder. The static
 * MainActivity.downloadid and downloadidUrls lists are shared with the app and are cleared before
 * each test.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.AppHost;
import com.drabeno.testdemovideodownloader.NewDownloadDialogFragment;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.GifanimateActivity;
import com.drabeno.testdemovideodownloader.activities.ImageviewActivity;
import com.drabeno.testdemovideodownloader.activities.MainActivity;
import com.drabeno.testdemovideodownloader.activities.VideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import b.MediaScriptProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DownloadScreensTest {
    MainActivity main;
    HttpServer server;

    @Before
    public void launch() {
        // Tests start with the permission granted, so watch and download act at once;
        // downloadAndWatchWaitForTheStoragePermission revokes it to cover the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These lists are static, so they outlive each test; clearing them makes queued(0) refer
        // to the first request of the current test.
        MainActivity.downloadid.clear();
        MainActivity.downloadidUrls.clear();
        main = AppHost.launch();
    }

    @After
    public void stopServer() {
        // Only serve creates the server, so tests that never serve leave it null here.
        if (server != null) {
            server.stop(0);
        }
    }

    private Fragment open(int tile) {
        // Clicking a tile replaces the container's fragment; idling lets that transaction commit
        // before findFragmentById reads it.
        main.findViewById(tile).performClick();
        AppHost.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private NewDownloadDialogFragment downloadDialog() {
        // Returns null once the dialog is dismissed, which the tests use to prove that watch and
        // download close it.
        return (NewDownloadDialogFragment) main.getSupportFragmentManager().findFragmentByTag("NewDownloadDialogFragment");
    }

    private String downloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), main.getString(R.string.foldername)).getPath();
    }

    private DownloadManager.Request queued(int index) {
        // The app keeps the ids DownloadManager returned in MainActivity.downloadid, and the
        // shadow looks each request up by that id; an index with no queued id throws
        // IndexOutOfBoundsException.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        return downloads.getRequest(MainActivity.downloadid.get(index));
    }

    /** Plays the page's JavaScript side: the script reports from a thread of its own. */
    private void report(final FacebookDownloadFragment browser, final String startPage) throws Exception {
        // The fragment must load the start page first; only the page-finished callback triggers
        // the script load checked next.
        assertEquals(startPage, shadowOf(browser.webView).getLastLoadedUrl());
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, startPage);
        assertEquals(MediaScriptProvider.getVideoScript(), shadowOf(browser.webView).getLastLoadedUrl());
        // The script reports through the interface registered under the name "set", so the test
        // calls it directly instead of running JavaScript.
        final FacebookDownloadFragment.VideoReports set = (FacebookDownloadFragment.VideoReports) shadowOf(browser.webView).getJavascriptInterface("set");

        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                set.onVSI("https://video.example/a.mp4", "A", startPage);
            }
        });
        // join makes sure the report has been handed over before idle runs; the dialog only
        // appears after the main looper processes what the report posted.
        page.start();
        page.join();
        AppHost.idle();
        assertEquals(Collections.singletonList("https://video.example/a.mp4"), downloadDialog().getArguments().getStringArrayList("videosList"));
        // Dismissing frees the tag, so the next report opens a new dialog that downloadDialog can
        // find.
        downloadDialog().dismiss();
        AppHost.idle();

        // onVSSI takes a JSON array of addresses; the assertion compares sets because only
        // membership is checked, not order.
        set.onVSSI("[\"https://video.example/b.mp4\",\"https://video.example/c.webm\"]", "B", startPage);
        AppHost.idle();
        assertEquals(new HashSet<>(Arrays.asList("https://video.example/b.mp4", "https://video.example/c.webm")),
                new HashSet<>(downloadDialog().getArguments().getStringArrayList("videosList")));
    }

    @Test
    public void facebookBrowserInjectsTheScriptAndItsReportsOpenTheDownloadDialog() throws Exception {
        report((FacebookDownloadFragment) open(R.id.fbContainer), "https://m.facebook.com/");
    }

    @Test
    public void twitterBrowserCapturesVideosTheSameWay() throws Exception {
        Fragment twitter = open(R.id.twitterContainer);
        // report casts to FacebookDownloadFragment, so this test also depends on the twitter
        // screen being that type.
        assertTrue(twitter instanceof TwitterDownloadFragment);
        report((FacebookDownloadFragment) twitter, "https://mobile.twitter.com/");
    }

    private View dialogButton(int id) {
        return downloadDialog().getView().findViewById(id);
    }

    /**
     * Three sources where the last repeats the first; the tests expect watch and download to act
     * on the first entry, query included.
     */
    private static final String SOURCES = "[\"https://video.example/clip-hd.mp4?a=1\",\"https://video.example/clip-sd.mp4?b=2\",\"https://video.example/clip-hd.mp4?a=1\"]";

    private FacebookDownloadFragment reportSources() throws Exception {
        FacebookDownloadFragment browser = (FacebookDownloadFragment) open(R.id.fbContainer);
        // Calls the interface on the test thread, bypassing the WebView, to open the dialog with
        // SOURCES.
        browser.new VideoReports().onVSSI(SOURCES, "Clip", "https://m.facebook.com/");
        AppHost.idle();
        return browser;
    }

    /** Starts what the main screen asked for last, which must be the player on address. */
    private void assertPlays(String address) {
        // AppHost.startNext starts the activity that the main screen requested last; a different
        // activity type fails the cast.
        VideoPlayerActivity player = (VideoPlayerActivity) AppHost.startNext(main);
        assertEquals(address, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void downloadDialogWatchesAndQueuesTheFirstAddress() throws Exception {
        FacebookDownloadFragment browser = reportSources();
        dialogButton(R.id.btnWatch).performClick();
        AppHost.idle();
        assertPlays("https://video.example/clip-hd.mp4?a=1");
        assertEquals(null, downloadDialog());

        // Watching closed the dialog, so the sources are reported again to reopen it for the
        // download button.
        browser.new VideoReports().onVSSI(SOURCES, "Clip", "https://m.facebook.com/");
        AppHost.idle();
        dialogButton(R.id.btnDownload).performClick();
        AppHost.idle();
        // One click queues exactly one address, the first source.
        assertEquals(Collections.singletonList("https://video.example/clip-hd.mp4?a=1"), MainActivity.downloadidUrls);
        Uri destination = shadowOf(queued(0)).getDestination();
        assertEquals(downloadFolder(), new File(destination.getPath()).getParent());
        // The source path ends in .mp4 and is followed by ?a=1, so this check shows that the query
        // does not end up in the saved file's extension.
        assertTrue(destination.getPath().endsWith(".mp4"));
        assertEquals(Uri.parse("https://video.example/clip-hd.mp4?a=1"), shadowOf(queued(0)).getUri());
        // 1 is DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the notification
        // stays after the download ends.
        assertEquals(1, shadowOf(queued(0)).getNotificationVisibility());
        assertEquals(null, downloadDialog());
    }

    private void answer(int result) {
        // Plays the system's reply to request code 123, the code the screen is shown asking with;
        // idling 500 ms lets any delayed work run.
        main.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void downloadAndWatchWaitForTheStoragePermission() throws Exception {
        // Overrides the grant made in launch, so the watch click below has to ask first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FacebookDownloadFragment browser = reportSources();
        dialogButton(R.id.btnWatch).performClick();
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        // Clears the record of started activities, so only what follows the answer is checked.
        shadowOf(main).clearNextStartedActivities();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Sorry, we need this permission to go on.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The shadow still denies the permission, so this click asks again; the granted answer
        // alone is enough to start the player.
        dialogButton(R.id.btnWatch).performClick();
        shadowOf(main).clearNextStartedActivities();
        answer(PackageManager.PERMISSION_GRANTED);
        assertPlays("https://video.example/clip-hd.mp4?a=1");

        assertEquals(null, downloadDialog());
        browser.new VideoReports().onVSSI(SOURCES, "Clip", "https://m.facebook.com/");
        AppHost.idle();
        // Download asks as well and queues nothing while the permission is missing.
        dialogButton(R.id.btnDownload).performClick();
        assertTrue(MainActivity.downloadid.isEmpty());
        // The shadow permission is also granted before answering, so the queued download goes
        // through with both in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("https://video.example/clip-hd.mp4?a=1"), MainActivity.downloadidUrls);
    }

    private void serve(String path, String page) throws IOException {
        serve(path, page.getBytes("UTF-8"));
    }

    private void serve(String path, final byte[] body) throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port; link reads it back. The server starts
            // once and later contexts are added while it runs.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // Every path answers 200 with its fixed body; a path with no matching context gets the
        // server's default 404, which the "missing" case relies on.
        server.createContext(path, exchange -> {
            // A length of 0 makes the server send a chunked response, so the empty body in
            // instagramPreviewPlaysAVideoWithAQuery still ends cleanly when the stream closes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private String link(String path) {
        // Needs serve to have run first, since server is null before that.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private InstagramDownloadFragment fetch(String link) {
        InstagramDownloadFragment instagram = (InstagramDownloadFragment) open(R.id.instaContainer);
        instagram.linkText.setText(link);
        // The fetch result is read after idle; the image preview below needs extra waiting.
        instagram.getView().findViewById(R.id.btnFetch).performClick();
        AppHost.idle();
        return instagram;
    }

    @Test
    public void instagramOffersThePostsVideoOrElseItsImage() throws Exception {
        // The page has both tags; the test expects the video to win and its &amp; entity to be
        // decoded to & (see the mediaUrl check).
        serve("/instagram.com/p/video/", "<html><head><meta property=\"og:image\" content=\"http://127.0.0.1:9/a.jpg\" />"
                + "<meta property=\"og:video\" content=\"https://cdn.example/v/a.mp4?a=1&amp;b=2\" /></head></html>");
        // A real PNG from the app's resources, so the preview has something it can decode.
        serve("/b.png", Files.readAllBytes(new File("src/main/res/drawable/pdf.png").toPath()));
        serve("/instagram.com/p/image/", "<html><head><meta property=\"og:image\" content=\"" + link("/b.png") + "\" /></head></html>");

        InstagramDownloadFragment instagram = fetch(link("/instagram.com/p/video/"));
        assertEquals(View.VISIBLE, instagram.downloadButton.getVisibility());
        assertEquals("https://cdn.example/v/a.mp4?a=1&b=2", instagram.mediaUrl);
        instagram.downloadButton.performClick();
        assertEquals(Collections.singletonList("https://cdn.example/v/a.mp4?a=1&b=2"), MainActivity.downloadidUrls);
        // Checking for the trailing slash makes sure the file sits directly in the download
        // folder, not just in a path that starts the same way.
        assertTrue(shadowOf(queued(0)).getDestination().getPath().startsWith(downloadFolder() + "/"));
        assertTrue(shadowOf(queued(0)).getDestination().getPath().endsWith(".mp4"));

        // Returns to the main screen so the tile can open a new InstagramDownloadFragment.
        main.onBackPressed();
        AppHost.idle();
        instagram = fetch(link("/instagram.com/p/image/"));
        // Picasso reads and decodes on its own threads and delivers after a delay of the clock.
        for (long end = System.currentTimeMillis() + 10000; instagram.preview.getDrawable() == null && System.currentTimeMillis() < end; ) {
            // Each turn waits 20 ms of real time for the loader threads and then advances the main
            // clock by 100 ms; the loop gives up after 10 s and lets the assertion fail.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(instagram.preview.getDrawable());
        instagram.preview.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageviewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the image address in its "src" extra, not the post link.
        assertEquals(link("/b.png"), viewer.getStringExtra("src"));
    }

    @Test
    public void instagramPreviewPlaysAVideoWithAQuery() throws Exception {
        // An empty body is enough, because only the address reaches the player.
        serve("/cdn/v/reel42.mp4", new byte[0]);
        serve("/instagram.com/p/video/", "<meta property=\"og:video\" content=\"" + link("/cdn/v/reel42.mp4") + "?efg=v1&amp;_nc_ht=x\" />");
        fetch(link("/instagram.com/p/video/")).preview.performClick();
        // The query must reach the player with &amp; decoded, so a video address with parameters
        // plays unchanged.
        assertPlays(link("/cdn/v/reel42.mp4") + "?efg=v1&_nc_ht=x");
    }

    @Test
    public void instagramWithoutALinkOrMediaQueuesNothing() throws Exception {
        serve("/instagram.com/p/text/", "<html><head><title>Only text</title></head></html>");
        // An empty link is rejected with a toast before any request; link is not used here.
        InstagramDownloadFragment instagram = fetch("");
        assertEquals("Please paste an Instagram link first.", ShadowToast.getTextOfLatestToast());
        instagram.linkText.setText(link("/instagram.com/p/text/"));
        instagram.getView().findViewById(R.id.btnFetch).performClick();
        // A page that loads but has no media tags gets a different message from one that fails to
        // load.
        assertEquals("Sorry, there is no video or image in this link.", ShadowToast.getTextOfLatestToast());
        instagram.linkText.setText(link("/instagram.com/p/missing/"));
        instagram.getView().findViewById(R.id.btnFetch).performClick();
        assertEquals("Sorry, we can't read this link. Please try again.", ShadowToast.getTextOfLatestToast());
        // None of the three failures shows the download button or queues a request.
        assertEquals(View.GONE, instagram.downloadButton.getVisibility());
        assertTrue(MainActivity.downloadid.isEmpty());
    }

    private File status(String name) throws IOException {
        // Status files go in this folder under external storage; each file holds its own name, so
        // the saved copies can be checked by content.
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void whatsAppShowsEveryStatusAndSavesSharesAndOpensThem() throws Exception {
        status("a.jpg");
        status("b.mp4");
        status("c.gif");
        WhatsaAppDownloadFragment whatsApp = (WhatsaAppDownloadFragment) open(R.id.whatsContainer);
        RecyclerView grid = whatsApp.mRecyclerView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without a save button are skipped, leaving one row per status file.
            if (grid.getChildAt(i).findViewById(R.id.save) != null) {
                rows.add(grid.getChildAt(i));
            }
        }
        assertEquals(3, rows.size());

        for (View row : rows) {
            row.findViewById(R.id.save).performClick();
            assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());
        }
        for (String name : new String[]{"a.jpg", "b.mp4", "c.gif"}) {
            // Saving copies each file into the download folder under the same name and with the
            // same bytes.
            assertEquals(name, new String(Files.readAllBytes(new File(downloadFolder(), name).toPath()), "UTF-8"));
        }

        // The row's view button shares the file through a chooser whose inner intent carries the
        // stream.
        rows.get(0).findViewById(R.id.view).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertNotNull(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));

        for (View row : rows) {
            // Only the gif row shows the play icon, so the next started activity is the GIF viewer
            // for c.gif.
            if (row.findViewById(R.id.iconplayergif).getVisibility() == View.VISIBLE) {
                row.performClick();
            }
        }
        Intent gif = shadowOf(main).getNextStartedActivity();
        assertEquals(GifanimateActivity.class.getName(), gif.getComponent().getClassName());
        assertTrue(gif.getStringExtra("gif").endsWith("c.gif"));
    }

    @Test
    public void whatsAppWithoutStatusesSaysSo() {
        WhatsaAppDownloadFragment whatsApp = (WhatsaAppDownloadFragment) open(R.id.whatsContainer);
        // With no status files the screen shows its empty-state text.
        assertEquals(View.VISIBLE, whatsApp.getView().findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void imageViewerWithoutAnImageSaysSo() {
        Robolectric.buildActivity(ImageviewActivity.class).setup();
        // Started without an image, the viewer reports that it has nothing to show.
        assertEquals("ops. nothing to show here!", ShadowToast.getTextOfLatestToast());
    }
}
