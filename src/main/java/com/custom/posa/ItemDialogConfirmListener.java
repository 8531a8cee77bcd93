package com.custom.posa;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;

/**
 * OK of the item dialog of the restock list: copies the fields into the item, stores it
 * (DbManager.updateMonopolioUserRow), refreshes the list and closes the dialog.
 * The stock field starts empty: a value typed there is the quantity loaded, added to the current
 * stock. The button graphics are the chosen image (stored shrunk in the image folder) or else the
 * chosen background colour, with the chosen text colour.
 */
public final class ItemDialogConfirmListener implements View.OnClickListener {
	public final Mono_Activity activity;
	public final Dialog dialog;
	public final ItemsServer item;
	public final EditText editStock;
	public final EditText editMinQuantity;
	public final EditText editMinOrder;
	public final EditText editTarget;
	public final EditText barcode1;
	public final EditText barcode2;
	public final EditText barcode3;
	public final int position;
	public final CheckBox preferred;

	public ItemDialogConfirmListener(Mono_Activity activity, Dialog dialog, ItemsServer item, EditText editStock,
			EditText editMinQuantity, EditText editMinOrder, EditText editTarget, EditText barcode1, EditText barcode2,
			EditText barcode3, int position, CheckBox preferred) {
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
		this.editStock = editStock;
		this.editMinQuantity = editMinQuantity;
		this.editMinOrder = editMinOrder;
		this.editTarget = editTarget;
		this.barcode1 = barcode1;
		this.barcode2 = barcode2;
		this.barcode3 = barcode3;
		this.position = position;
		this.preferred = preferred;
	}

	@Override
	public void onClick(View v) {
		item.setBarcode1(barcode1.getText().toString().trim());
		item.setBarcode2(barcode2.getText().toString().trim());
		item.setBarcode3(barcode3.getText().toString().trim());

		String load = editStock.getText().toString().trim();
		if (!load.isEmpty()) {
			try {
				String current = item.getGiacenzaInt();
				int stock = (current.isEmpty() ? 0 : Integer.parseInt(current)) + Integer.parseInt(load);
				item.setGiacenza(String.valueOf(stock));
			} catch (NumberFormatException e) {
				// Not a whole number: the stock stays as it is.
			}
		}
		item.setQuantitaMinima(editMinQuantity.getText().toString().trim());
		item.setQuantitaMinimaOrdine(editMinOrder.getText().toString().trim());
		item.setQuantitaObiettivo(editTarget.getText().toString().trim());

		if (preferred.isChecked() && !item.getActivated()) {
			// As in togglePreferred, a preferred item is also active.
			item.setActivated(true);
		}
		item.setPreferred(preferred.isChecked());

		String storedImage = activity.imagePath != null ? storeImage(activity.imagePath) : null;
		if (storedImage != null) {
			item.setSfondo(storedImage);
		} else if (activity.imageFileName != null) {
			item.setSfondo(activity.imageFileName);
		} else {
			item.setSfondo(activity.pluBackgroundColor);
		}
		item.setColoreTesto(activity.pluTextColor);

		DbManager dbManager = new DbManager();
		dbManager.updateMonopolioUserRow(item);
		dbManager.close();

		if (position >= 0 && position < activity.itemsFiltered.size()) {
			activity.itemsFiltered.set(position, item);
		}
		if (activity.listRestock != null && activity.listRestock.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) activity.listRestock.getAdapter()).notifyDataSetChanged();
		}
		dialog.dismiss();
	}

	/**
	 * Stores a 200x200 copy of the picked image in the image folder under a free name and returns
	 * that name (relative to the folder), or null when it cannot be read or written.
	 */
	private String storeImage(String sourcePath) {
		try {
			File source = new File(sourcePath);
			if (sourcePath.startsWith(Costanti.external_path_image)) {
				return sourcePath.substring(Costanti.external_path_image.length());
			}
			Bitmap bitmap = Converti.ShrinkBitmap(sourcePath, 200, 200);
			if (bitmap == null) {
				return null;
			}
			File dir = new File(Costanti.external_path_image);
			if (dir.mkdirs()) {
				new File(Costanti.external_path_image + ".nomedia").createNewFile();
			}
			String name = source.getName();
			if (!name.contains(".")) {
				name = name + ".jpg";
			}
			name = activity.uniqueImageName(name);
			FileOutputStream out = new FileOutputStream(new File(Costanti.external_path_image + name));
			if (name.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			// A camera shot was only a temporary file.
			if (name.startsWith(activity.cameraFilePrefix) || source.getName().startsWith(activity.cameraFilePrefix)) {
				source.delete();
			}
			return name;
		} catch (Exception e) {
			return null;
		}
	}
}
