/*
 * Lists the status folder's image and video files and shows them two to a row through
 * WhatsAppAdapter. The adapter receives the files together with a NativeAdsManager whose load has
 * already started. When the folder is missing or holds no such files, only the no-data text is
 * shown and no ads are requested.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.adapters.WhatsAppAdapter;
import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.io.FileFilter;

import utils.allinone;

/**
 * WhatsApp screen: the images and videos of WhatsApp's status folder, in a grid with native ads.
 */
public class WhatsaAppDownloadFragment extends Fragment {
    RecyclerView mRecyclerView;

    public WhatsaAppDownloadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        TextView textViewNoData = view.findViewById(R.id.txt_no_data);

        // The path is relative to the external storage root.
        File statuses = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
        // A missing folder lists as null.
        File[] files = statuses.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only names that allinone classes as image or video are kept; any other file in
                // the folder is left out.
                return allinone.isImage(file.getName()) || allinone.isVideo(file.getName());
            }
        });
        // An empty folder and a missing one both show the no-data text, and the list gets no
        // adapter.
        if (files == null || files.length == 0) {
            textViewNoData.setVisibility(View.VISIBLE);
            return view;
        }

        // Ads are requested only when there are files to show; the load runs while the adapter is
        // being set up.
        NativeAdsManager nativeAdsManager = new NativeAdsManager(getActivity(), getResources().getString(R.string.fb_native_for_adapters), 5);
        nativeAdsManager.loadAds();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(new WhatsAppAdapter(getActivity(), files, nativeAdsManager));
        return view;
    }
}
