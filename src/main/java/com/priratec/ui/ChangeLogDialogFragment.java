/*
 * Shows the change log in an AlertDialog whose body is a ChangeLogRecyclerView inflated from a
 * layout, with a title and one OK button.
 */
package com.priratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.priratec.arabicfoodrecipes.R;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

/**
 * The java class containing the DialogFragment responsible for showing the changelog.
 */

public final class ChangeLogDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed because the dialog attaches the view itself. The cast requires the
        // layout's root to be a ChangeLogRecyclerView.
        ChangeLogRecyclerView view = (ChangeLogRecyclerView) layoutInflater.inflate(R.layout.dialog_changelog, null);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.whats_new).setView(view).setPositiveButton(R.string.dialog_okay, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing here closes the dialog, and the fragment's dialog goes with it.
                dialogInterface.dismiss();
            }
        }).create();
    }
}
