package com.drabeno.testdemovideodownloader.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.drabeno.testdemovideodownloader.R;

/**
 * The bar's More dialog: one switch for each preference that the app reads, pref_notification
 * (the download reminder that MainActivity posts at start) and pref_notificationdownloader
 * (whether a queued download shows a notification). Each switch stores its value at once.
 */
public class MoreFragment extends DialogFragment {
    SharedPreferences sharedPref;

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // The defaults are the ones the readers use when the key is absent.
        bind(view.findViewById(R.id.switchNotification), getResources().getString(R.string.pref_notification));
        bind(view.findViewById(R.id.switchDownloadNotification), getResources().getString(R.string.pref_notificationdownloader));
        return view;
    }

    private void bind(Switch preferenceSwitch, final String key) {
        preferenceSwitch.setChecked(sharedPref.getBoolean(key, true));
        preferenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
