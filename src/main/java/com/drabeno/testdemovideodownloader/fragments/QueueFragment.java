package com.drabeno.testdemovideodownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.MainActivity;
import com.drabeno.testdemovideodownloader.adapters.QueueAdapter;

import java.util.ArrayList;

/**
 * Queue tab: one row for each download in MainActivity.downloadid.
 */
public class QueueFragment extends Fragment {
    RecyclerView mRecyclerView;

    public QueueFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue, container, false);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        TextView textViewNoData = view.findViewById(R.id.txt_no_data);
        // Fixed size lets the adapter's polling threads post their removals instead of asking for
        // a layout off the UI thread.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter removes a finished row from its list and from MainActivity's two lists at
        // the same index, so it gets a copy.
        mRecyclerView.setAdapter(new QueueAdapter(getActivity(), new ArrayList<>(MainActivity.downloadid)));

        textViewNoData.setVisibility(MainActivity.downloadid.size() > 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
