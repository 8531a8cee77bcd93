/*
 * Renders backup entries as list rows, taking positions first from the primary list and then from
 * the secondary list, so both appear as one sequence. For each row it reads the entry's
 * stringPart, strips a source prefix to label the row as USB, SD, cloud or internal, and derives
 * the shown date from the millisecond number in the file name, falling back to the entry's
 * realData. The entry's selected flag picks the highlight and text colors, with a separate palette
 * when StaticState reports an A5 display. Each row view is tagged with its entry.
 */
package com.custom.posa;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.utils.Converti;

import java.util.Date;
import java.util.LinkedList;

public class BackupAdapter extends BaseAdapter {

	public LinkedList<CustomValueListObj> primaryItems;
	public LinkedList<CustomValueListObj> secondaryItems;

	public LayoutInflater inflater;

	public UtilityGestioneCopieActivity activity;
	public int layoutRes;
	public int MAX_SIZE_LIST = 100;

	public BackupAdapter(UtilityGestioneCopieActivity activity, LinkedList<CustomValueListObj> primaryItems, LinkedList<CustomValueListObj> secondaryItems, int layoutRes) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.primaryItems = primaryItems;
		this.secondaryItems = secondaryItems;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		int tot = 0;
		tot += primaryItems != null ? primaryItems.size() : 0;
		tot += secondaryItems != null ? secondaryItems.size() : 0;
		return tot;
	}

	@Override
	public Object getItem(int position) {
		if (position > getCount())
			return null;

		// Positions below the primary size map straight into primaryItems; with 3 primary entries,
		// positions 0 to 2 come from it.
		if (position < (primaryItems != null ? primaryItems.size() : 0)) {
			return primaryItems.get(position);
		}
		// Positions from the primary size up to the count index secondaryItems after subtracting
		// that size: with 3 primary entries, position 4 becomes secondary index 1.
		if (position >= (primaryItems != null ? primaryItems.size() : 0) && position < getCount()) {
			// secondary items follow the primary ones
			return secondaryItems.get(position - (primaryItems != null ? primaryItems.size() : 0));
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row view is reused as it is; only a null one is inflated from layoutRes.
		if (v == null) {
			v = inflater.inflate(layoutRes, null);

		}

		CustomValueListObj item = (CustomValueListObj) getItem(position);
		if (item != null) {
			// The tag lets a click handler recover the entry from the row view.
			v.setTag(item);

			String data = "";
			String fileName = item.stringPart;
			boolean isUsb = false;
			boolean isSd = false;
			boolean isCloud = false;

			// These prefixes match the ones the SD listing methods prepend, such as "SD - "; after
			// the strip, fileName is the bare backup file name.
			if (fileName.startsWith("USB - ")) {
				fileName = fileName.substring(6);
				isUsb = true;
			} else if (fileName.startsWith("SD - ")) {
				fileName = fileName.substring(5);
				isSd = true;
			} else if (fileName.startsWith("CLOUD - ")) {
				fileName = fileName.substring(8);
				isCloud = true;
			}

			try {
				// Drops the 12-character "backup_posa_" head and the 7-character ".backup" tail:
				// "backup_posa_1000.backup" leaves "1000", read as 1000 ms since the epoch. Names
				// that are too short or have a non-numeric middle throw and fall through to
				// realData.
				fileName = fileName.substring(12, (fileName.length() - 7));
				Date d = new Date(Long.parseLong(fileName));
				data = Converti.dateToString(d);
			} catch (Exception e) {

				try {

					data = item.realData;

				} catch (Exception e1) {
					data = "";
				}

			}

			// Names with no recognised prefix are labelled as internal backups.
			if (isUsb) {
				((TextView) v.findViewById(R.id.backup_type)).setText("USB Backup");
			} else if (isSd) {
				((TextView) v.findViewById(R.id.backup_type)).setText("SD Backup");
			} else if (isCloud) {
				((TextView) v.findViewById(R.id.backup_type)).setText("CLOUD Backup");
			} else {
				((TextView) v.findViewById(R.id.backup_type)).setText("Internal Backup");
			}
			
			((TextView) v.findViewById(R.id.backup_data)).setText("" + data);

			int bgColor;
			int fontColor;

			// Selected rows get a filled background with white text; unselected rows get a
			// transparent background with themed text, and an A5 display swaps in its own primary
			// color in both cases.
			if (item.selected) {
				bgColor = Color.parseColor("#FF007FFF");
				fontColor = activity.getResources().getColor(R.color.white);

				if (StaticState.isA5Display()) {
					bgColor = activity.getResources().getColor(R.color.a5_primary);
					fontColor = activity.getResources().getColor(R.color.white);
				}
			} else {
				bgColor = Color.parseColor("#00000000");
				fontColor = activity.getResources().getColor(R.color.customBlue);

				if (StaticState.isA5Display()) {
					bgColor = Color.parseColor("#00000000");
					fontColor = activity.getResources().getColor(R.color.a5_primary);
				}
			}
			v.setBackgroundColor(bgColor);
			((TextView) v.findViewById(R.id.backup_type)).setTextColor(fontColor);
			((TextView) v.findViewById(R.id.backup_data)).setTextColor(fontColor);

		}

		return v;
	}

}
