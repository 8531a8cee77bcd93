/*
 * On click, lists the Nome of each selectable item of the activity in a light-themed dialog built
 * on the activity's own adapter. A tap on a row goes to StatisticheItemClickListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.custom.posa.R;
import com.custom.posa.StatisticheActivityNew;

import java.util.ArrayList;

public final class ItemPickerDialogClickListener implements View.OnClickListener {
	public final StatisticheActivityNew activity;

	@Override
	public final void onClick(View view) {
		ArrayList<String> names = new ArrayList<>();
		// Names keep the order of selectableItems, so each row position equals the index of its
		// item.
		for (int i = 0; i < activity.selectableItems.size(); i++) {
			names.add(activity.selectableItems.get(i).Nome);
		}

		StatisticheActivityNew.ArrayAdapterC adapter =
				activity.new ArrayAdapterC(activity, R.layout.select_dialog_item_bluetext_center, names);
		Context themedContext = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setAdapter(adapter, new StatisticheItemClickListener(activity));
		builder.create().show();
	}

	public ItemPickerDialogClickListener(StatisticheActivityNew activity) {
		this.activity=activity;
	}
}
