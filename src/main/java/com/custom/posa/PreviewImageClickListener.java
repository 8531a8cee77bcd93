package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click on the second (preview) image of the item dialog: offers the image options; the choice is handled by
 * Mono_Activity.onImageOptionSelected for that image.
 */
public final class PreviewImageClickListener implements View.OnClickListener {
	public final Mono_Activity activity;

	public PreviewImageClickListener(Mono_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.imageSecondModeFlag = true;
		CustomDialogs.createDialogListView(activity, activity.getString(R.string.Select_image), null, activity.imageOptions,
				new CustomDialogs.OnSelectItemSelect() {
					@Override
					public void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View itemView, int pos, long id) {
						Mono_Activity.onImageOptionSelected(activity, dialog, pos);
					}
				});
	}
}
