package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the image picker for the image selected by imageSecondModeFlag = false.
 */
public final class UnsetImageClickListener implements View.OnClickListener {

    public final Mono_Activity activity;

    public UnsetImageClickListener(Mono_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The flag is set before the dialog opens, so it is already in place when
        // onImageOptionSelected runs for the chosen position.
        activity.imageSecondModeFlag = false;
        CustomDialogs.createDialogListView(activity, activity.getString(R.string.Select_image), null, activity.imageOptions,
                new CustomDialogs.OnSelectItemSelect() {
                    @Override
                    public final void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View v, int posizione, long rowid) {
                        Mono_Activity.onImageOptionSelected(activity, dialog, posizione);
                    }
                });
    }
}
