/*
 * Robolectric tests for the my-files screen, FilesFragment, and its ImagesFragment and
 * FilesVideosFragment tabs. openMyFiles writes four files one day apart into the download folder
 * and switches to the screen through the bottom navigation. The helpers read rows from the tabs'
 * RecyclerViews, pick items from a row's popup menu, fill in the rename dialog and answer the
 * folder picker. From there the tests check sort order, the date and size labels, how taps open
 * files, and the results of rename, share, delete, move and changing the source folder.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.AppHost;
import com.drabeno.testdemovideodownloader.DialogRenameFragment;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.GifanimateActivity;
import com.drabeno.testdemovideodownloader.activities.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class MyFilesTest {
    /** 5 March 2024, 12:00 UTC: the same day in every time zone within twelve hours. */
    static final long MARCH_5 = 1709640000000L;
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;
    MainActivity main;
    File folder;
    /**
     * Set by openMyFiles: the screen under test, whose child fragments hold the tabs.
     */
    FilesFragment files;

    /** A one-pixel GIF, so that the viewer can decode it. */
    static final byte[] GIF = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    /**
     * Non-GIF files hold their own name, so the size label of "c.mp4" is 5 bytes; GIF files hold
     * the decodable image.
     */
    private File file(File in, String name, long lastModified) throws IOException {
        File file = new File(in, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.endsWith(".gif") ? GIF : name.getBytes("UTF-8"));
        }
        file.setLastModified(lastModified);
        return file;
    }

    @Before
    public void openMyFiles() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = AppHost.launch();
        folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.foldername));
        // Dates step one day apart, from a.jpg on 5 March to d.pdf on 8 March, so the newest-first
        // order and each date label can be predicted; d.pdf is in neither tab.
        file(folder, "a.jpg", MARCH_5);
        file(folder, "b.gif", MARCH_5 + DAY);
        file(folder, "c.mp4", MARCH_5 + 2 * DAY);
        file(folder, "d.pdf", MARCH_5 + 3 * DAY);
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(R.id.myvideo);
        AppHost.idle();
        // Reads the container only after idle, once the navigation change has committed.
        files = (FilesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment tab : files.getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return type.cast(tab);
            }
        }
        // Fails the test, naming the missing tab type.
        throw new AssertionError(type.getSimpleName());
    }

    private List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // getChildCount counts only the rows currently laid out; the tall screen in the config
        // leaves room for every row in these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<View> images() {
        return rows(tab(ImagesFragment.class).mRecyclerView);
    }

    private List<View> videos() {
        return rows(tab(FilesVideosFragment.class).mRecyclerView);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            titles.add(text(row, R.id.title));
        }
        return titles;
    }

    /** Opens the row's menu and picks the item, as a tap on it would. */
    private void choose(View row, int itemId) {
        row.findViewById(R.id.menu).performClick();
        AppHost.idle();
        // The row's menu appears as the app's latest popup window, whose content is a ListView of
        // MenuItems; each item is matched by id rather than position.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // No view is passed, only the position and id; a missing itemId clicks nothing.
                menu.performItemClick(null, i, i);
            }
        }
        AppHost.idle();
    }

    /** Answers the folder picker that the screen started with folder. */
    private void pick(File picked) {
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The result is keyed by String.valueOf of the library's GET_DIRECTORY_FROM_RESULTS
        // constant, the key the screen reads back.
        Intent result = new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), picked.getPath());
        // Feeds RESULT_OK to the request taken from getNextStartedActivityForResult, so the screen
        // handles it as the picker's answer.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        AppHost.idle();
    }

    @Test
    public void tabsListImagesAndVideosNewestFirstWithTheirOwnDateAndSize() {
        // Titles drop the extension, and b (6 March) sorts before a (5 March); c.mp4 is the only
        // file in the videos tab.
        assertEquals(Arrays.asList("b", "a"), titles(images()));
        assertEquals(Arrays.asList("c"), titles(videos()));
        assertEquals("06 Mar", text(images().get(0), R.id.lastmodifed));
        assertEquals("05 Mar", text(images().get(1), R.id.lastmodifed));
        assertEquals("07 Mar", text(videos().get(0), R.id.lastmodifed));
        // The size label uses the platform's short size format for the file's 5 bytes.
        assertEquals(Formatter.formatShortFileSize(main, "c.mp4".length()), text(videos().get(0), R.id.size));
    }

    @Test
    public void tapOpensGifsInTheViewerAndOtherFilesThroughTheProvider() {
        // Row 0 is b.gif, which opens GifanimateActivity titled without the extension and with the
        // image decoded.
        images().get(0).performClick();
        GifanimateActivity gif = (GifanimateActivity) AppHost.startNext(main);
        assertEquals("b", gif.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) gif.findViewById(R.id.gif)).getDrawable());

        videos().get(0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        // Non-GIF files are offered as content URIs from the app's provider, not as file paths.
        assertEquals("content", video.getData().getScheme());
        assertEquals("com.drabeno.testdemovideodownloader.provider", video.getData().getAuthority());
        assertTrue(video.getData().getPath().endsWith("/VideoDownloader/c.mp4"));

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(folder, "b.gif")), "image/gif");
        // The viewer also accepts a file URI in an ACTION_VIEW intent and gets the same title from
        // it.
        gif = Robolectric.buildActivity(GifanimateActivity.class, view).setup().get();
        assertEquals("b", gif.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) gif.findViewById(R.id.gif)).getDrawable());
    }

    /** Holds a finger on the row past the long-press time, then lifts it. */
    private void longPress(View row) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the clock one second passes the long-press timeout while the finger is still
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle();
    }

    @Test
    public void longPressOpensTheMenuAndNothingElse() {
        for (View row : Arrays.asList(images().get(0), videos().get(0))) {
            longPress(row);
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            // After the long press the lift must not count as a tap, so nothing starts.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    private AlertDialog rename(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom panel holds the name field as its first child.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        return dialog;
    }

    @Test
    public void renameKeepsTheExtensionAndTheListShowsTheNewName() {
        choose(videos().get(0), R.id.menu_rename);
        // Only the base name is typed, and the extension .mp4 is kept.
        rename("trip");
        assertTrue(new File(folder, "trip.mp4").exists());
        assertFalse(new File(folder, "c.mp4").exists());
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last two broadcasts name the old file and then the new one.
        assertEquals(Uri.fromFile(new File(folder, "c.mp4")), scans.get(scans.size() - 2).getData());
        assertEquals(Uri.fromFile(new File(folder, "trip.mp4")), scans.get(scans.size() - 1).getData());
        assertEquals(Arrays.asList("trip"), titles(videos()));
        videos().get(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getData().getPath().endsWith("/trip.mp4"));

        choose(videos().get(0), R.id.menu_rename);
        // trip.mp4 already has that name, so renaming it to "trip" fails and shows the error
        // toast.
        rename("trip");
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        // Renaming a path that does not exist also fails with the same toast.
        DialogRenameFragment.newInstance(new File(folder, "notes").getPath()).show(main.getSupportFragmentManager(), "rename");
        AppHost.idle();
        rename("other");
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesItsRow() {
        // Row 1 of the images tab is a.jpg, the older image.
        choose(images().get(1), R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/a.jpg"));

        // Row 0 is b.gif; deleting it removes the file and its row.
        choose(images().get(0), R.id.menu_delete);
        assertFalse(new File(folder, "b.gif").exists());
        assertEquals(Arrays.asList("a"), titles(images()));
    }

    @Test
    public void moveAndDownloadFolderGoThroughTheFolderPicker() throws IOException {
        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        choose(images().get(1), R.id.menu_move);
        pick(other);
        // The move keeps the bytes, removes the source and takes the row off the list.
        assertEquals("a.jpg", new String(java.nio.file.Files.readAllBytes(new File(other, "a.jpg").toPath()), "UTF-8"));
        assertFalse(new File(folder, "a.jpg").exists());
        assertEquals(Arrays.asList("b"), titles(images()));

        file(other, "x.png", MARCH_5);
        main.findViewById(R.id.btnFolder).performClick();
        // The folder button uses the same picker, but here it changes which folder the tabs list.
        pick(other);
        // The list now shows the contents of Other: a.jpg, moved there above, and x.png.
        assertEquals(Arrays.asList("a", "x"), titles(images()));
        for (View row : images()) {
            // Neither file is a GIF, so no row shows the GIF icon.
            assertEquals(View.GONE, row.findViewById(R.id.iconplayergif).getVisibility());
        }
        // Other holds no video, so the videos tab is empty.
        assertTrue(videos().isEmpty());
    }
}
