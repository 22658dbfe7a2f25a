/*
 * Shows image files in a two-column grid from the "images" list passed as arguments. The list
 * feeds a MyFilesAdapter wrapped by FBNativeAdAdapter. FilesFragment refreshes this tab by calling
 * notifyDataSetChanged on the adapter set on mRecyclerView.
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
import com.drabeno.testdemovideodownloader.adapters.MyFilesAdapter;
import com.drabeno.testdemovideodownloader.adapters.RecylerviewMapAdapter;

import java.util.ArrayList;

public class ImagesFragment extends Fragment {
    private ArrayList<RecylerviewMapAdapter> imagesData = new ArrayList<>();
    /**
     * Package-private so FilesFragment can reach its adapter; null until onCreateView runs.
     */
    RecyclerView mRecyclerView;

    public ImagesFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Null when the bundle lacks the key; onCreateView then sets no adapter and leaves the
            // empty-state text as the layout defines it.
            this.imagesData = getArguments().getParcelableArrayList("images");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        TextView textViewNoData = view.findViewById(R.id.txt_no_data);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mGridLayout = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayout);

        if (imagesData != null) {
            MyFilesAdapter myFilesAdapter = new MyFilesAdapter(getActivity(), imagesData);

            RecyclerView.Adapter wrappedAdapter = FBNativeAdAdapter.Builder
                    .with(getActivity().getResources().getString(R.string.fb_native_for_adapters), myFilesAdapter)
                    .build();
            mRecyclerView.setAdapter(wrappedAdapter);
            myFilesAdapter.notifyDataSetChanged();

            // The empty-state text reflects the count at view creation only.
            textViewNoData.setVisibility(imagesData.size() > 0 ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
