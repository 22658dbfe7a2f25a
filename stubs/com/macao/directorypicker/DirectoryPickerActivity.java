/*
 * Stand-in for com.macao.directorypicker's picker (see directoryPickerConfig): lists the folders of
 * external storage; a tap on a folder goes into it, and the first row picks the folder shown and
 * returns its path under String.valueOf(GET_DIRECTORY_FROM_RESULTS).
 */
package com.macao.directorypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryPickerActivity extends Activity {
    private File current;
    private final List<File> folders = new ArrayList<>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    setResult(RESULT_OK, new Intent().putExtra(
                            String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), current.getAbsolutePath()));
                    finish();
                } else {
                    show(folders.get(position - 1));
                }
            }
        });
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        current = folder;
        setTitle(folder.getAbsolutePath());
        File[] found = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        folders.clear();
        if (found != null) {
            Arrays.sort(found);
            folders.addAll(Arrays.asList(found));
        }
        names.clear();
        names.add("Pick this folder");
        for (File f : folders) {
            names.add(f.getName() + "/");
        }
    }
}
