/*
 * Drives the main screen under Robolectric the way a user would. Each test starts from
 * AppHost.launch, which passes through the InterAd gate to MainActivity, then checks the fragment
 * container, the bottom bar, started intents, preferences, download requests and notifications.
 * The tests cover first-run settings, notification links, bar and Back navigation, the exit
 * dialog, the More switches and shared links. Every step that posts work is followed by
 * AppHost.idle, so the main looper has run it before anything is asserted.
 */
package com.drabeno.testdemovideodownloader.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.drabeno.testdemovideodownloader.AppHost;
import com.drabeno.testdemovideodownloader.MyDialogFragment;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.fragments.FacebookDownloadFragment;
import com.drabeno.testdemovideodownloader.fragments.FilesFragment;
import com.drabeno.testdemovideodownloader.fragments.HomeFragment;
import com.drabeno.testdemovideodownloader.fragments.InstagramDownloadFragment;
import com.drabeno.testdemovideodownloader.fragments.MoreFragment;
import com.drabeno.testdemovideodownloader.fragments.QueueFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import utils.allinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity main;
    BottomNavigationView bar;

    @Before
    public void launch() {
        // MainActivity reads this static field on start, so a link left over from another test
        // would reroute the launch.
        SharedFileActivity.url = "";
        main = AppHost.launch();
        bar = main.findViewById(R.id.navigationView);
    }

    /**
     * The fragment now in the container. Dialog fragments such as MoreFragment are looked up with
     * find instead.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Returns the first fragment of the given type among all of the manager's fragments, or null
     * when there is none.
     */
    private <T> T find(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The same file the app writes to, named by pref_appname.
     */
    private SharedPreferences preferences() {
        return main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE);
    }

    @Test
    public void launcherShowsItsLoadingDialogThenForwardsToHomeAndStoresTheFirstRunSettings() {
        // A second gate, besides the one launch went through. Its loading dialog shows at once,
        // and it forwards only after the looper idles.
        InterAd gate = Robolectric.buildActivity(InterAd.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.idle();
        assertTrue(gate.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        // These checks read the main screen from launch, whose first run has already stored the
        // settings.
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(AppHost.texts(main.findViewById(R.id.fragmentContainer)).containsAll(Arrays.asList("Facebook", "Instagram", "Twitter", "WhatsApp")));
        File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.foldername));
        assertEquals(folder.getPath(), preferences().getString(main.getString(R.string.pref_dir), null));
        assertTrue(folder.isDirectory());
        // Each default below is the opposite of the stored value, so a missing key fails its
        // check.
        assertFalse(preferences().getBoolean("isFistTime", true));
        assertFalse(preferences().getBoolean(main.getString(R.string.pref_notification), true));
        assertTrue(preferences().getBoolean(main.getString(R.string.pref_notificationdownloader), false));
        // The first run asks for permission to write to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aNotificationsLinkOpensOneMainScreenAndAnyOtherIdOnlyClosesTheGate() {
        // Clears the starts queued so far, so the reads below see only the gate's own.
        shadowOf(main).clearNextStartedActivities();
        // nid 0 with an external link makes the gate start one activity that carries the link as
        // its "url" extra.
        Intent link = new Intent(main, InterAd.class).putExtra("nid", 0L).putExtra("external_link", "https://video.example/p/1");
        InterAd gate = Robolectric.buildActivity(InterAd.class, link).setup().get();
        AppHost.idle();
        assertEquals("https://video.example/p/1", shadowOf(gate).getNextStartedActivity().getStringExtra("url"));
        // Exactly one start: a second read finds nothing.
        assertNull(shadowOf(gate).getNextStartedActivity());

        // Any other id starts nothing and only finishes the gate.
        gate = Robolectric.buildActivity(InterAd.class, new Intent(main, InterAd.class).putExtra("nid", 7L)).setup().get();
        AppHost.idle();
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void barSwitchesScreensAndBackKeepsItInStep() {
        // Queue, then Files; Back returns to Queue and selects its bar item again.
        bar.setSelectedItemId(R.id.queue);
        AppHost.idle();
        assertTrue(shown() instanceof QueueFragment);
        bar.setSelectedItemId(R.id.myvideo);
        AppHost.idle();
        assertTrue(shown() instanceof FilesFragment);
        main.onBackPressed();
        AppHost.idle();
        assertTrue(shown() instanceof QueueFragment);
        assertEquals(R.id.queue, bar.getSelectedItemId());

        bar.setSelectedItemId(R.id.home);
        AppHost.idle();
        // The Facebook tile on Home opens the browser screen; Back returns to Home with Home still
        // selected in the bar.
        main.findViewById(R.id.fbContainer).performClick();
        AppHost.idle();
        assertTrue(shown() instanceof FacebookDownloadFragment);
        main.onBackPressed();
        AppHost.idle();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(R.id.home, bar.getSelectedItemId());

        // Opening Facebook, switching to Queue and pressing Back brings Facebook back with Home
        // selected. Choosing Queue and then Home again shows Home itself.
        main.findViewById(R.id.fbContainer).performClick();
        AppHost.idle();
        bar.setSelectedItemId(R.id.queue);
        AppHost.idle();
        main.onBackPressed();
        AppHost.idle();
        assertTrue(shown() instanceof FacebookDownloadFragment);
        assertEquals(R.id.home, bar.getSelectedItemId());
        bar.setSelectedItemId(R.id.queue);
        AppHost.idle();
        bar.setSelectedItemId(R.id.home);
        AppHost.idle();
        assertTrue(shown() instanceof HomeFragment);

        // More opens as a dialog fragment, not in the container.
        bar.setSelectedItemId(R.id.moreapp);
        AppHost.idle();
        assertNotNull(find(MoreFragment.class));
    }

    @Test
    public void backAfterTheBarReturnsToAScreenLeavesThatScreenAlone() {
        // Home is chosen again midway. One Back from Queue lands on Home with a single child in
        // the container, and the next Back is already at the root.
        for (int item : new int[]{R.id.queue, R.id.myvideo, R.id.home, R.id.queue}) {
            bar.setSelectedItemId(item);
            AppHost.idle();
        }
        main.onBackPressed();
        AppHost.idle();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragmentContainer)).getChildCount());
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(R.id.home, bar.getSelectedItemId());
        main.onBackPressed();
        AppHost.idle();
        assertNotNull(find(MyDialogFragment.class));
    }

    @Test
    public void backAtTheRootAsksBeforeClosing() {
        main.onBackPressed();
        AppHost.idle();
        assertNotNull(find(MyDialogFragment.class));
        // The latest dialog is the exit AlertDialog; Cancel closes it and main keeps running.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // A second Back shows a new exit dialog, and Exit finishes main.
        main.onBackPressed();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreSwitchesSetTheStartReminderAndTheDownloadNotification() {
        bar.setSelectedItemId(R.id.moreapp);
        AppHost.idle();
        MoreFragment more = find(MoreFragment.class);
        Switch reminder = more.getView().findViewById(R.id.switchNotification);
        Switch downloads = more.getView().findViewById(R.id.switchDownloadNotification);
        // They start from the first-run values: reminder off, download notification on.
        assertFalse(reminder.isChecked());
        assertTrue(downloads.isChecked());
        // Each click flips its switch, which stores the new value at once.
        reminder.performClick();
        downloads.performClick();
        assertFalse(preferences().getBoolean(main.getString(R.string.pref_notificationdownloader), true));
        // downloadid is static; clearing it puts the request made next at index 0.
        MainActivity.downloadid.clear();
        allinone.downloader(main, "https://video.example/a.mp4", new LinearLayout(main), preferences());
        DownloadManager downloadManager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // 2 is DownloadManager.Request.VISIBILITY_HIDDEN, used because the download notification
        // was just switched off.
        assertEquals(2, shadowOf(shadowOf(downloadManager).getRequest(MainActivity.downloadid.get(0))).getNotificationVisibility());

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted yet because the reminder was off at launch. A new MainActivity started
        // after the switch posts the reminder.
        assertEquals(0, shadowOf(notifications).size());
        Robolectric.buildActivity(MainActivity.class).setup();
        Notification reminderNotification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.app_name), reminderNotification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.click_to_start_download), reminderNotification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Shares text through SharedFileActivity as the system would, starts the MainActivity it asks
     * for and returns that screen's fragment. url must be empty again once MainActivity has routed
     * it.
     */
    private Fragment share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        SharedFileActivity share = Robolectric.buildActivity(SharedFileActivity.class, send).setup().get();
        assertTrue(share.isFinishing());
        MainActivity opened = (MainActivity) AppHost.startNext(share);
        assertEquals("", SharedFileActivity.url);
        return opened.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void sharedLinksOpenTheirDownloadScreen() {
        // A local address with instagram.com in its path still routes to the Instagram screen, and
        // the link arrives as "sharedurl".
        Fragment instagram = share("http://127.0.0.1:9/instagram.com/p/abc/");
        assertTrue(instagram instanceof InstagramDownloadFragment);
        assertEquals("http://127.0.0.1:9/instagram.com/p/abc/", instagram.getArguments().getString("sharedurl"));
        // The type check passes for the Twitter screen too, since it extends
        // FacebookDownloadFragment.
        Fragment twitter = share("https://twitter.com/someone/status/1");
        assertTrue(twitter instanceof FacebookDownloadFragment);
        assertEquals("https://twitter.com/someone/status/1", twitter.getArguments().getString("sharedurl"));
        // Text that is not a known link leaves the app on Home.
        assertTrue(share("hello") instanceof HomeFragment);
    }
}
