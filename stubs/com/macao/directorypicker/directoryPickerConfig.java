/*
 * Stand-in for com.macao.directorypicker (served by no registry here): the key under which
 * DirectoryPickerActivity returns the picked folder, read as String.valueOf(...).
 */
package com.macao.directorypicker;

public class directoryPickerConfig {
    public static final int GET_DIRECTORY_FROM_RESULTS = 1;
}
