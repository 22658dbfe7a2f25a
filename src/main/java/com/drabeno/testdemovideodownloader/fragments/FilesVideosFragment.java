/*
 * Shows a video list in a two-column grid. The list comes from the "videos" argument at creation
 * and from dataUpdated when FilesFragment reloads. Each time it feeds a new MyFilesVideoAdapter,
 * which is wrapped by FBNativeAdAdapter with the ad string from resources, and the wrapper becomes
 * the RecyclerView's adapter.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.adapters.FBNativeAdAdapter;
import com.drabeno.testdemovideodownloader.adapters.MyFilesVideoAdapter;
import com.drabeno.testdemovideodownloader.adapters.RecylerviewMapAdapter;

import java.util.ArrayList;

public class FilesVideosFragment extends Fragment {
    /**
     * Replaced in onCreate by the argument list, which can be null; onCreateView checks for that.
     */
    private ArrayList<RecylerviewMapAdapter> videosData = new ArrayList<>();
    /**
     * Package-private and set only in onCreateView.
     */
    RecyclerView mRecyclerView;

    public FilesVideosFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the shown videos with the given list.
     **/
    public void dataUpdated(ArrayList<RecylerviewMapAdapter> videos) {

        // Uses mRecyclerView and getActivity, so it needs the view to exist and the fragment to be
        // attached.
        this.videosData = videos;
        MyFilesVideoAdapter myFilesAdapter = new MyFilesVideoAdapter(getActivity(), videos);
        RecyclerView.Adapter wrappedAdapter = FBNativeAdAdapter.Builder
                .with(getActivity().getResources().getString(R.string.fb_native_for_adapters), myFilesAdapter)
                .build();
        mRecyclerView.setAdapter(wrappedAdapter);
        myFilesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.videosData = getArguments().getParcelableArrayList("videos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_videos, container, false);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        TextView textViewNoData = view.findViewById(R.id.txt_no_data);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mGridLayout = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayout);

        if (videosData != null) {
            MyFilesVideoAdapter myFilesAdapter = new MyFilesVideoAdapter(getActivity(), videosData);

            RecyclerView.Adapter wrappedAdapter = FBNativeAdAdapter.Builder
                    .with(getActivity().getResources().getString(R.string.fb_native_for_adapters), myFilesAdapter)
                    .build();
            mRecyclerView.setAdapter(wrappedAdapter);
            myFilesAdapter.notifyDataSetChanged();
            // The empty-state text is set only here, from the count at view creation; dataUpdated
            // leaves it unchanged.
            textViewNoData.setVisibility(videosData.size() > 0 ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
