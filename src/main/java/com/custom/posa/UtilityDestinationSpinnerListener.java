/*
 * Handles a choice in the destination spinner of the backup dialog by matching the chosen label
 * against five string resources. Each match writes the last backup date and an images line into
 * the dialog's text_to_change view. It also sets the activity's selectedMode to the matching mode,
 * or to 0 for the generic label. Labels are compared by exact text, so the option list must be
 * built from these same resources.
 */
package com.custom.posa;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class UtilityDestinationSpinnerListener implements CustomDialogs.OnSelectItemSpinner {

    public final UtilityGestioneCopieActivity activity;
    public final List options;

    public UtilityDestinationSpinnerListener(UtilityGestioneCopieActivity activity, ArrayList options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onSelectItemSpinner(Dialog currentDialog, int position) {

        // The USB option always reports images as absent, whatever the overwrite checkbox says.
        if (((String) options.get(position)).equals(activity.getResources().getString(R.string.scegli_disp_esterno1))) {
            ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_non_presenti) + "\n");
            // The dialog must contain a text_to_change view, since findViewById returns null when
            // the id is absent.
            activity.selectedMode = activity.modeUsb;

        } else if (((String) options.get(position)).equals(activity.getResources().getString(R.string.scegli_disp_esterno2))) {

            // For the other options the images line follows the overwrite checkbox: checked shows
            // immagini_presenti and unchecked shows immagini_non_presenti.
            if (activity.overwriteImagesCheckBox.isChecked()) {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_presenti) + "\n");
            } else {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_non_presenti) + "\n");
            }

            activity.selectedMode = activity.modeSd;

        } else if(((String) options.get(position)).equals(activity.getResources().getString(R.string.scegli_disp_esterno0)))  {
            if (activity.overwriteImagesCheckBox.isChecked()) {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_presenti) + "\n");
            } else {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_non_presenti) + "\n");
            }

            // Branches are tried in order, so if two resources held the same text the earlier
            // branch would win.
            activity.selectedMode = activity.modeInternal;

        } else if(((String) options.get(position)).equals(activity.getResources().getString(R.string.scegli_disp_esterno3)))  {
            if (activity.overwriteImagesCheckBox.isChecked()) {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_presenti) + "\n");
            } else {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_non_presenti) + "\n");
            }

            activity.selectedMode = activity.modeCloud;

        } else if (((String) options.get(position)).equals(activity.getResources().getString(R.string.scegli_disp_esterno))) {

            if (activity.overwriteImagesCheckBox.isChecked()) {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_presenti) + "\n");
            } else {
                ((TextView) currentDialog.findViewById(R.id.text_to_change)).setText(activity.lastBackupDate + "\n" + activity.getResources().getString(R.string.immagini_non_presenti) + "\n");
            }

            // The generic label resets selectedMode to 0, and a label that matches no branch
            // changes neither the text nor the mode.
            activity.selectedMode = 0;

        }
    }
}
