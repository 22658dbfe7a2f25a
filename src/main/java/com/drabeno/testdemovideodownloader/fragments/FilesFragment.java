/*
 * Shows two tabs, images and videos, listing media files from a base folder kept in shared
 * preferences. Once the storage permission check runs its action, loadMedia clears both lists,
 * refills them newest first through loadFiles, and pushes them to any tab fragments that already
 * exist; new tab fragments get the lists as arguments instead. The folder button picks a new base
 * folder, stores it under pref_dir and reloads. moveToFolder records a path in the static filepath
 * and starts a folder pick whose result moves that file. The rename dialog's completion also
 * reloads.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.macao.directorypicker.DirectoryPickerActivity;
import com.macao.directorypicker.directoryPickerConfig;
import com.drabeno.testdemovideodownloader.DialogRenameFragment;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.adapters.RecylerviewMapAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utils.Permission;
import utils.allinone;

public class FilesFragment extends Fragment implements DialogRenameFragment.OnCompleteListener {

    /**
     * Used by moveToFolder, which starts the picker from the FilesFragment it finds by tag, so the
     * result comes back to onActivityResult here.
     */
    public static int ACTIVITY_CODE_REQUEST_PATH = 234;
    /**
     * Static so moveToFolder can set it without an instance; it holds the path to move until the
     * picker result arrives.
     */
    public static String filepath = "";
    public String folderName = "";
    SharedPreferences sharedPref;
    Permission mPermission;
    /**
     * Cleared and refilled in place on each load rather than replaced.
     */
    ArrayList<RecylerviewMapAdapter> imagesData = new ArrayList<>();
    ArrayList<RecylerviewMapAdapter> videosData = new ArrayList<>();
    ViewPager viewPager;
    public final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    public final int REQUEST_DIRECTORY = 8729;

    public FilesFragment() {
        // Required empty public constructor
    }


    private void initViews(final View view) {
        TabLayout tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.pager);


        // The child fragment manager owns the tab fragments, which lets loadMedia find them
        // through getChildFragmentManager.
        viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));

        tabs.setupWithViewPager(viewPager);
        view.findViewById(R.id.btnFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), DirectoryPickerActivity.class), REQUEST_DIRECTORY);
            }
        });
        folderName = getResources().getString(R.string.foldername);
        // sharedPref must be set before the permission check below, because its runnable calls
        // loadMedia, which reads the base folder through sharedPref.
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        viewPager.setCurrentItem(0);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                loadMedia();
            }
        };
        // loadMedia is handed to Permission as the action for when WRITE_EXTERNAL_STORAGE is held.
        mPermission = new Permission(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                runnable, CODE_REQUEST_PERMISSION_STORAGE);
        // Without an attached activity no check runs, so nothing is loaded here.
        if (getActivity() != null) {
            mPermission.check(getActivity());
        }

    }

    /**
     * Scans only the top level of the base folder. The outer condition admits audio, image and PDF
     * paths even for directories, but the inner isDirectory check and the two branches keep only
     * video and image files; audio and PDF files pass the filter but reach neither list. Times are
     * stored in seconds, e.g. 90500 ms becomes 90.
     */
    private void loadFiles() {
        File f = new File(mBaseFolderPath());

        // listFiles gives null when the path is not a readable directory, and both lists then stay
        // empty.
        File[] files = f.listFiles();

        if (files != null) {
            for (File inFile : files) {
                if ((!inFile.isDirectory() && allinone.isVideo(inFile.getAbsolutePath())) || allinone.isAudio(inFile.getAbsolutePath()) ||
                        allinone.isImage(inFile.getAbsolutePath()) ||allinone.isPDF(inFile.getAbsolutePath())) {

                    RecylerviewMapAdapter item = new RecylerviewMapAdapter(inFile.getAbsolutePath(), inFile.getName(), inFile.lastModified() / 1000);

                    if (!inFile.isDirectory()) {
                        if (allinone.isVideo(item.getFilePath())) {
                            videosData.add(item);
                        } else if (allinone.isImage(item.getFilePath())) {
                            imagesData.add(item);
                        }

                    }
                }
            }
            // Both comparators swap t0 and t1, which sorts by modification time in descending
            // order, so the newest file comes first.
            Collections.sort(imagesData, new Comparator<RecylerviewMapAdapter>() {
                @Override
                public int compare(RecylerviewMapAdapter t0, RecylerviewMapAdapter t1) {
                    return t1.getLastModifed().compareTo(t0.getLastModifed());
                }
            });
            Collections.sort(videosData, new Comparator<RecylerviewMapAdapter>() {
                @Override
                public int compare(RecylerviewMapAdapter t0, RecylerviewMapAdapter t1) {
                    return t1.getLastModifed().compareTo(t0.getLastModifed());
                }
            });

        }
    }

    /**
     * Clears before loading so a reload after a rename or move does not duplicate entries, then
     * shows the new lists in the tabs that exist already.
     */
    private void loadMedia() {
        imagesData.clear();
        videosData.clear();
        loadFiles();
        for (Fragment tab : getChildFragmentManager().getFragments()) {
            if (tab instanceof FilesVideosFragment) {
                ((FilesVideosFragment) tab).dataUpdated(videosData);
            } else if (tab instanceof ImagesFragment) {
                // The images tab shows this same list.
                ((ImagesFragment) tab).mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Works the same way as WhatsAppAdapterOld.mBaseFolderPath but reuses sharedPref, so initViews
     * must have set it first. After the folder button stores a pick under pref_dir, the first
     * branch returns that pick.
     */
    private String mBaseFolderPath() {
        String baseFolder;
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            if (!new File(baseFolder = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT")).exists()) {
                new File(baseFolder).mkdir();
            }
        } else {
            if (!new File(baseFolder = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername)).exists())
                new File(baseFolder).mkdir();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), baseFolder);
            editor.apply();
        }
        return baseFolder;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);

        // initViews runs the permission check, so the first load can happen before the view is
        // returned.
        this.initViews(view);
        allinone.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * The tab fragment gets the list at creation time; loadMedia shows later reloads in it.
     */
    private Fragment returnImagesFragment() {
        Fragment fragmentObject = new ImagesFragment();
        Bundle imagesBundle = new Bundle();
        imagesBundle.putParcelableArrayList("images", imagesData);
        fragmentObject.setArguments(imagesBundle);

        return fragmentObject;
    }

    private Fragment returnVideoFragment() {
        Fragment fragmentObject = new FilesVideosFragment();
        Bundle videoBundle = new Bundle();
        videoBundle.putParcelableArrayList("videos", videosData);
        fragmentObject.setArguments(videoBundle);

        return fragmentObject;
    }

    /**
     * Starts the move of path: the picked folder arrives in onActivityResult.
     */
    public static void moveToFolder(FragmentActivity activity, String path) {
        // Read later by onActivityResult; a second call before the picker returns replaces the
        // path.
        filepath = path;
        // findFragmentByTag returns null unless a FilesFragment was added to the activity's
        // support fragment manager under its simple class name.
        Fragment files = activity.getSupportFragmentManager().findFragmentByTag(FilesFragment.class.getSimpleName());
        files.startActivityForResult(new Intent(activity, DirectoryPickerActivity.class), ACTIVITY_CODE_REQUEST_PATH);
    }

    @Override
    public void renameFromDialog() {
        loadMedia();
    }

    /**
     * Two fixed pages: position 0 is images and every other position is videos.
     * FragmentPagerAdapter calls getItem only for pages it has not made yet, so later list changes
     * reach the tabs through loadMedia.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return returnImagesFragment();
                default:
                    return returnVideoFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Images";
                default:
                    return "Videos";
            }
        }
    }

    /**
     * For a move, an empty filepath or missing data shows the failure toast. Otherwise the file is
     * passed to moveFile with the picked folder and true, the lists reload, and the gallery drops
     * the old file and adds the folder. An IOException skips the reload and gallery steps and
     * shows the same toast. For the folder button, the picked path replaces pref_dir and the lists
     * reload from it. Neither branch checks resultCode; only data is tested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {

            if (filepath.isEmpty() || data == null) {
                Toast.makeText(getContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            } else {
                File CurrentFile = new File(filepath);
                // The picker returns the chosen path as a string extra whose key is
                // GET_DIRECTORY_FROM_RESULTS converted with String.valueOf.
                File Dir = new File(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                try {
                    allinone.moveFile(CurrentFile, Dir, true);
                    loadMedia();
                    Toast.makeText(getContext(), "Moved Successful.", Toast.LENGTH_SHORT).show();
                    allinone.removeFromGallery(CurrentFile, getContext());
                    allinone.addTogallery(Dir, getContext());

                } catch (IOException e) {
                    Toast.makeText(getContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_DIRECTORY) {
            if (data != null) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();

                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                editor.apply();
                loadMedia();
            }
        }
    }
}
