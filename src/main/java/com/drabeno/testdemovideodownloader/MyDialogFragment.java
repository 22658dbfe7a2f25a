/*
 * The exit dialog that MainActivity shows when Back reaches the root: Exit closes the app, Cancel
 * keeps it.
 */
package com.drabeno.testdemovideodownloader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Comment: DialogFragment keeps this dialog across rotation, since it rebuilds it through
 * onCreateDialog.
 */
public class MyDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder takes the host activity as its context; onCreateDialog runs while the
        // fragment is attached to it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Exit");
        builder.setMessage("Do you want to close the app?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Exit finishes the host activity itself, not only the dialog.
                getActivity().finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and leaves the activity as it was.
                dialog.dismiss();
            }
        });
        // create builds the dialog without showing it; DialogFragment shows and dismisses it along
        // with the fragment.
        return builder.create();
    }
}
