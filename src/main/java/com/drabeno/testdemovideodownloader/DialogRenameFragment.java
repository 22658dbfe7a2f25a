/*
 * Offers a dialog for renaming one file whose path arrives in the fragment arguments, keeping its
 * folder and extension. The last path segment is split at its final dot, and the part before it is
 * put in an edit box. Change renames the file to the typed name plus the old extension. After a
 * successful rename the gallery entry is moved and the host activity, which supplies the
 * OnCompleteListener, is told through renameFromDialog.
 */
package com.drabeno.testdemovideodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import utils.allinone;

public class DialogRenameFragment extends DialogFragment {

    /**
     * These are filled in onCreateDialog and read later by the Change handler.
     */
    String filepath = "";
    String name = "";
    String extension = "";
    String split = "";
    private OnCompleteListener mListener;
    public interface OnCompleteListener { void renameFromDialog(); }

    public static DialogRenameFragment newInstance(String filepath) {
        DialogRenameFragment frag = new DialogRenameFragment();
        Bundle args = new Bundle();
        args.putString("filepath", filepath);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) { Activity activity = (Activity) context; try { this.mListener = (OnCompleteListener) activity; } catch (final ClassCastException e) { try { throw new ClassCastException(activity.toString() + " must implement OnCompleteListener"); } catch (Exception ignored) {} } }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);

        filepath = getArguments().getString("filepath");
        split = allinone.getRegexBack(filepath, "([^/]+$)");

        try {
            // For 'clip.mp4' this gives extension 'mp4' and name 'clip'; with no dot, lastIndexOf
            // is -1, so substring(0, -1) throws and the catch marks the file as not renamable.
            extension = split.substring(split.lastIndexOf(".") + 1);
            name = split.substring(0, split.lastIndexOf("."));
        } catch (Exception e) {
            name = "";
            extension = "emptyorerror";
        }

        input.setText(name);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Change Name :");
        builder.setView(input);

        builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Renaming is refused for a file without an extension and for an unchanged name.
                if (extension.equals("emptyorerror") || name.equals(input.getText().toString())) {
                    Toast.makeText(getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show(); return; }
                try {
                    File from = new File(filepath);
                    // The new path is filepath with the old segment removed, then the typed name,
                    // a dot and the old extension: '/a/b/clip.mp4' renamed to 'trip' becomes
                    // '/a/b/trip.mp4'.
                    File to = new File(filepath.replace(split, "") + input.getText().toString() + "." + extension);

                    // renameTo reports failure by returning false, so the gallery is updated and
                    // the host notified only when the move really happened.
                    if (from.renameTo(to)) {
                        allinone.removeFromGallery(from, getActivity());
                        allinone.addTogallery(to, getActivity());
                        mListener.renameFromDialog();
                        Toast.makeText(getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();
                    } else { Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show(); }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { dialog.dismiss(); }
        });

        return builder.create();
    }
}
