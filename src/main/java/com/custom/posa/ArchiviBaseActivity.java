/*
 * Base screen for editing archive records that copies values between a record object and the form
 * widgets under the containerCampiGestione container. Each widget's tag is read as the name of a
 * public field, and reflection gets or sets that field. autoPopulate fills the form from archivio,
 * and autoRevert writes the form back into it. A search EditText drives the list adapter's filter
 * through one of the two TextWatcher classes, and the inner Filter classes narrow archivi by
 * matching getSearchable text. A dialog sets the preview images from the camera or gallery, or
 * removes them, and salvaImmagineCudroid stores the chosen picture as a shrunk bitmap in the image
 * folder.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class ArchiviBaseActivity extends CudroidActivity {
	/**
	 * Static, so it is shared by every instance, both TextWatcher classes and the inner filters;
	 * filtering always acts on whichever list view was assigned last.
	 */
	public static ListView listView;

	/**
	 * Holds the camera target file or the gallery pick; the PICK_FROM_CAMERA result reads it, so
	 * it must survive from the dialog's camera branch until onActivityResult.
	 */
	public Uri photoUri;
	/**
	 * File paths of the first and second preview images; they are null after removal or annulla,
	 * and the first is the default source for salvaImmagineCudroid.
	 */
	public String imagePath1;
	public String imagePath2;
	/**
	 * Set when the user removes an image through the dialog, and cleared when a new image is
	 * picked or on annulla.
	 */
	public boolean noImage1 = false;
	public boolean noImage2 = false;
	/**
	 * Tells the dialog and onActivityResult whether the current action targets the first or the
	 * second preview; each preview's click listener sets it before showing the dialog.
	 */
	public boolean secondImageSelected = false;
	public final int PICK_FROM_CAMERA = 1;
	public final int PICK_FROM_FILE = 2;
	public ArchiviBase archivio = null;
	public TextWatcher autoFilter;
	public EditText nomeSearch;
	public List<? extends ArchiviBase> archivi;
	/**
	 * Camera shots are saved in Costanti.external_path under this prefix; salvaImmagineCudroid
	 * uses folder and prefix together to recognise such temporary shots and delete them after
	 * copying.
	 */
	public String cameraShotPrefix = "posa_camerashot_";

	/**
	 * Handed to RainbowPickerDialogNew by the fourth dialog item, second listener first; the
	 * picker opens only when color1_listener is non-null.
	 */
	public RainbowPickerDialogNew.OnColorPickedListener color1_listener;
	public RainbowPickerDialogNew.OnColorPickedListener color2_listener;

	public ArchiviBaseActivity hostActivity;
	// default images resources - subclass can override this
	public int default_image_res = R.drawable.noimages;
	public int default_image_res2 = R.drawable.noimages;

	// dialog items array - subclass can override this
	public String[] items_dialog = null;
	/**
	 * When true, autoPopulate, autoRevert and setModeInserimento return at once, so the subclass
	 * handles fields and mode itself.
	 */
	public boolean disabilita_automatismi = false;

	public ImageView mImageView1;
	public ImageView mImageView2;

	/**
	 * The list view's adapter must be an ArchiviAdapter for this watcher; the watcher is kept so
	 * that setModeInserimento can detach and reattach it.
	 */
	public void autoFilter(EditText nomeSearch) {
		this.nomeSearch = nomeSearch;
		autoFilter = new ArchiviAdapterTextWatcher();
		this.nomeSearch.addTextChangedListener(autoFilter);
	}

	public void autoFilterAdapterNew(EditText nomeSearch) {
		this.nomeSearch = nomeSearch;
		autoFilter = new ArchiviAdapterNewTextWatcher();
		this.nomeSearch.addTextChangedListener(autoFilter);
	}

	/**
	 * Does nothing if the layout has no containerCampiGestione.
	 */
	public void autoPopulate() {
		if (disabilita_automatismi)
			return;
		ViewGroup containercontrolli = (ViewGroup) findViewById(R.id.containerCampiGestione);
		if (containercontrolli != null)
			populateCampi(containercontrolli);
	}

	/**
	 * Writes the form into archivio through saveCampi; archivio must be non-null whenever the
	 * container has children.
	 */
	public void autoRevert() {
		if (disabilita_automatismi)
			return;
		ViewGroup containercontrolli = (ViewGroup) findViewById(R.id.containerCampiGestione);
		if (containercontrolli != null)
			saveCampi(containercontrolli);
	}

	/**
	 * Walks the view tree depth first and sets each tagged widget whose exact class is EditText,
	 * ClearableEditText, Switch or Spinner from the public field named by its tag. Tags must be
	 * Strings or the cast throws.
	 */
	public final void populateCampi(ViewGroup containercontrolli) {
		for (int i = 0; i < containercontrolli.getChildCount(); i++) {
			View v = containercontrolli.getChildAt(i);
			Class classview = v.getClass();
			// With no record the whole pass stops, including siblings and nested views, so the
			// form is left untouched.
			if (archivio == null)
				return;
			Class classbase = archivio.getClass();
			String fname = (String) v.getTag();
			if ((fname != null) && (classview == EditText.class || classview == ClearableEditText.class)) {
				String str = "";
				try {
					// getField finds only public fields; a missing field, or a null Double,
					// Integer or other non-String value, ends in the catch and leaves str empty.
					Field f = classbase.getField(fname);
					if (f.getType() == String.class) {
						str = (String) f.get(archivio);
					} else if (f.getType() == double.class || f.getType() == Double.class) {
						str = Converti.ArrotondaEccesso((Double) f.get(archivio));
					} else if (f.getType() == int.class || f.getType() == Integer.class) {
						str = Converti.ArrotondaEccesso((Integer) f.get(archivio));
					} else {
						str = f.get(archivio).toString();
					}
				} catch (Exception eee) {
				}
				// A ClearableEditText is first tried as an EditText; if that cast fails, the catch
				// sets the text through its own setText.
				try {
					((EditText) v).setText(str != null ? str : "");
				} catch (Exception eee) {
					((ClearableEditText) v).setText(str != null ? str : "");
				}
			} else if ((fname != null) && (classview == Switch.class)) {
				// A missing or non-boolean field leaves the switch unchecked.
				boolean checked = false;
				try {
					checked = classbase.getField(fname).getBoolean(archivio);
				} catch (Exception eeee) {
				}
				Switch mswitch = (Switch) v;
				mswitch.setChecked(checked);
			} else if ((fname != null) && (classview == Spinner.class)) {
				int position = 0;
				try {
					// The field holds a stored value, not a row index; getPositionOfValue maps it
					// to a row, so the spinner's adapter must be an ArchiviKeyValueAdapter. A
					// missing field looks up value 0.
					position = classbase.getField(fname).getInt(archivio);
				} catch (Exception eeee) {
				}
				Spinner spin = (Spinner) v;
				ArchiviKeyValueAdapter ad = (ArchiviKeyValueAdapter) spin.getAdapter();
				position = ad.getPositionOfValue(position);
				spin.setSelection(position);
			} else if (v instanceof ViewGroup) {
				populateCampi((ViewGroup) v);
			}
		}
	}

	/**
	 * Returns the screen to insert mode, clears the widgets and forgets the current record and all
	 * image state.
	 */
	public void annulla() {
		cleanCampi();
		setModeInserimento(true);
		archivio = null;
		photoUri = null;
		imagePath1 = null;
		imagePath2 = null;
		noImage1 = false;
		noImage2 = false;
	}

	public void cleanCampi() {
		ViewGroup containercontrolli = (ViewGroup) findViewById(R.id.containerCampiGestione);
		if (containercontrolli != null)
			resetCampiViews(containercontrolli);
	}

	/**
	 * Save data on ArchiviBase from gui fields
	 * @param containercontrolli The Container of fields to save
	 */
	public final void saveCampi(ViewGroup containercontrolli) {
		for (int i = 0; i < containercontrolli.getChildCount(); i++) {
			View v = containercontrolli.getChildAt(i);
			Class classview = v.getClass();
			// archivio is dereferenced for every child, even untagged ones.
			Class classbase = archivio.getClass();
			String fname = (String) v.getTag();
			if ((fname != null) && (classview == EditText.class || classview == ClearableEditText.class)) {
				String str;
				// Unlike populateCampi, this picks the text getter by exact class instead of
				// trying a cast.
				if (classview == EditText.class) {
					str = ((EditText) v).getText().toString();
				} else {
					str = ((ClearableEditText) v).getText().toString();
				}
				try {
					Field f = classbase.getField(fname);
					if (f.getType() == String.class) {
						f.set(archivio, str);
					} else if (f.getType() == double.class || f.getType() == Double.class) {
						// For int fields the parsed double is cast, which truncates toward zero,
						// so text that parses to 3.9 stores 3. Fields of other types are skipped,
						// and any exception leaves that field unchanged.
						f.set(archivio, Converti.doubleFromLocaleString(str));
					} else if (f.getType() == int.class || f.getType() == Integer.class) {
						f.set(archivio, (int) Converti.doubleFromLocaleString(str));
					}
				} catch (Exception eee) {

				}
			} else if ((fname != null) && (classview == Switch.class)) {
				Switch mswitch = (Switch) v;
				boolean checked = mswitch.isChecked();
				try {
					classbase.getField(fname).setBoolean(archivio, checked);
				} catch (Exception eeee) {

				}
			} else if ((fname != null) && (classview == Spinner.class)) {
				Spinner spin = (Spinner) v;
				// Stores the selected item's id, truncated to int, as the counterpart of the value
				// that populateCampi maps back with getPositionOfValue.
				int position = (int) spin.getSelectedItemId();
				try {
					classbase.getField(fname).setInt(archivio, position);
				} catch (Exception eeee) {

				}
			} else if (v instanceof ViewGroup) {
				saveCampi((ViewGroup) v);
			}
		}
	}

	/**
	 * Resets every widget whatever its tag: empty text, unchecked switches, first spinner row and
	 * default images. Only the view with id imageAnteprima2 gets default_image_res2. A
	 * ClearableEditText does not match the exact EditText check.
	 */
	public final void resetCampiViews(ViewGroup containercontrolli) {
		for (int i = 0; i < containercontrolli.getChildCount(); i++) {
			View v = containercontrolli.getChildAt(i);
			Class classview = v.getClass();
			if (classview == EditText.class) {
				((EditText) v).setText("");
			} else if (classview == Switch.class) {
				((Switch) v).setChecked(false);
			} else if (classview == ImageView.class) {
				if (v.getId() == R.id.imageAnteprima2) {
					((ImageView) v).setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), default_image_res2));
				} else {
					((ImageView) v).setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), default_image_res));
				}
			} else if (classview == Spinner.class) {
				Spinner spin = (Spinner) v;
				spin.setSelection(0);
			} else if (v instanceof ViewGroup) {
				resetCampiViews((ViewGroup) v);
			}
		}
	}

	public void setListViewListener() {

		// Clears the background of every child the list currently holds and colours the tapped
		// row, then passes the adapter item to the subclass's onItemSelected.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				listView.requestFocusFromTouch();
				for (int i = 0; i < a.getChildCount(); i++) {
					a.getChildAt(i).setBackgroundColor(Color.parseColor("#00000000"));
				}
				v.setBackgroundColor(Color.parseColor("#FF007FFF"));
				onItemSelected(a.getItemAtPosition(position));

			}
		});
	}

	/**
	 * Builds one dialog that both previews share; the item index chooses the action. It must run
	 * after onCreate has filled items_dialog, and the layout must contain imageAnteprima, which is
	 * used without a null check.
	 */
	public void buildSelImmagine() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items_dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.Select_image);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera writes to a timestamped file such as posa_camerashot_<millis>.jpg
					// in Costanti.external_path, and photoUri keeps its Uri for onActivityResult.
					File file = new File(Costanti.external_path, cameraShotPrefix + String.valueOf(System.currentTimeMillis()) + ".jpg");
					photoUri = Uri.fromFile(file);

					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						intent.putExtra("return-data", true);

						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception eee) {
					}
					// A failure to start the camera is swallowed, and the dialog is closed either
					// way.
					dialog.cancel();
				} else if (item == 1) { // select from library
					Intent intent = new Intent();

					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
				} else if (item == 2) { // remove image
					// Removal shows the default image in the targeted preview, marks it with
					// noImage and clears photoUri.
					photoUri = null;
					if (!secondImageSelected) {
						noImage1 = true;
						imagePath1 = null;
						mImageView1.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), default_image_res));
					} else {
						noImage2 = true;
						imagePath2 = null;
						mImageView2.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), default_image_res2));
					}
				} else if (item == 3) {
					// Reached only if a subclass adds a fourth entry to items_dialog.
					if (color1_listener != null) {
						RainbowPickerDialogNew cpid = new RainbowPickerDialogNew(hostActivity, color2_listener, color1_listener, "", 0);
						cpid.show();

					}
				}
			}
		});

		// Created once; both preview click listeners show this same instance.
		final AlertDialog dialog = builder.create();
		mImageView1 = (ImageView) findViewById(R.id.imageAnteprima);
		mImageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				secondImageSelected = false;
				dialog.show();
			}

		});
		// The second preview is optional; without it only the first image can be chosen.
		mImageView2 = (ImageView) findViewById(R.id.imageAnteprima2);
		if (mImageView2 != null) {
			mImageView2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					secondImageSelected = true;
					dialog.show();
				}
			});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing, so the previous image state stays.
		if (resultCode != RESULT_OK)
			return;
		// The gallery Uri is resolved to a file path through MediaStore, falling back to the Uri's
		// own path. If neither gives a path, the bitmap stays null and the preview is blanked.
		if (requestCode == PICK_FROM_FILE) {
			photoUri = data.getData();

			Bitmap bitmap = null;
			if (!secondImageSelected) {
				imagePath1 = getRealPathFromURI(photoUri);
				if (imagePath1 == null) {
					imagePath1 = photoUri.getPath();
				}

				if (imagePath1 != null) {
					bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);

				}
				mImageView1.setImageBitmap(bitmap);

				noImage1 = false;

			} else {
				imagePath2 = getRealPathFromURI(photoUri);
				if (imagePath2 == null) {
					imagePath2 = photoUri.getPath();
				}

				if (imagePath2 != null) {
					bitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);

				}
				mImageView2.setImageBitmap(bitmap);
				noImage2 = false;

			}
		} else if (requestCode == PICK_FROM_CAMERA) {
			// Relies on the photoUri set in the dialog's camera branch; the path comes straight
			// from that file Uri.
			if (!secondImageSelected) {
				imagePath1 = photoUri.getPath();
				Bitmap bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);
				mImageView1.setImageBitmap(bitmap);
				noImage1 = false;
			} else {
				imagePath2 = photoUri.getPath();
				Bitmap bitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);
				mImageView2.setImageBitmap(bitmap);
				noImage2 = false;
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	// risali all'url dell'immagine dal suo uri
	public String getRealPathFromURI(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Returns null when the provider gives no cursor, no rows or no DATA column; callers then
		// fall back to uri.getPath().
		Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null)
			return null;
		String ret = null;
		if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			ret = cursor.getString(column_index);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Saves the first image by default.
	 */
	public String salvaImmagineCudroid(String nome_art, int id) {
		return salvaImmagineCudroid(nome_art, id, imagePath1);
	}

	/**
	 * Returns the image name relative to Costanti.external_path_image, or null when the path is
	 * null, the file is missing or anything throws.
	 */
	public String salvaImmagineCudroid(String nome_art, int id, String imagePath1) {
		if (imagePath1 == null)
			return null;
		File fff = new File(imagePath1);
		if (!fff.exists()) {
			return null;
		}
		try {
			// The output format follows the name: only a .png ending, in any case, keeps PNG, and
			// everything else is written as JPEG.
			String nomeimm = imagePath1.substring(imagePath1.lastIndexOf("/") + 1);
			String estensione = "jpg";
			if (nomeimm.toLowerCase().endsWith(".png"))
				estensione = "png";
			String directoryimm = imagePath1.substring(0, imagePath1.lastIndexOf("/") + 1);
			boolean eliminare_poi = false;
			String nomefinaleimm = Costanti.external_path_image;
			if (directoryimm.equals(Costanti.external_path) && nomeimm.startsWith(cameraShotPrefix)) {
				// foto scattata dalla fotocamera: rimuoverla dopo averla copiata
				eliminare_poi = true;
			}
			// A file already under the image folder is not copied; its relative path is returned,
			// so with folder /x/img/ the file /x/img/sub/a.jpg gives sub/a.jpg.
			if (directoryimm.startsWith(nomefinaleimm)) {
				return directoryimm.substring(nomefinaleimm.length()) + nomeimm;
			} else {
				// Any other image is re-encoded from a ShrinkBitmap(200, 200) result at quality
				// 90, not copied byte for byte.
				Bitmap bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);

				// mkdirs returns true only when it creates the folder, so .nomedia is written
				// once, on first creation, to keep the folder out of media scans.
				boolean dirtrue = new File(nomefinaleimm).mkdirs();

				if (dirtrue)
					new File(nomefinaleimm + ".nomedia").createNewFile();
				// nome immagine relativo alla cartella immagini: nome articolo + nome file originale
				String nomerelativo = uniqueImageName(nome_art + nomeimm);
				File f = new File(nomefinaleimm + nomerelativo);

				FileOutputStream fos = new FileOutputStream(f);
				if (estensione.equals("png"))
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				else
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				// cancella immagine originale
				if (eliminare_poi) {
					// Only camera shots recognised above are deleted; gallery originals are kept.
					fff.delete();
				}
				return nomerelativo;
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Filters the full archivi list, not the shown subset, by a case-insensitive substring match
	 * on getSearchable; a null or empty constraint returns archivi itself. publishResults puts the
	 * result into the ArchiviAdapter and refreshes the list.
	 */
	public class ArchiviValueFilter extends Filter {

		@SuppressWarnings("unchecked")
		@Override
		public FilterResults performFiltering(CharSequence nome) {
			FilterResults risultato = new FilterResults();
			if (nome != null && nome.length() > 0) {
				List<ArchiviBase> countriesArrayList = new ArrayList<ArchiviBase>();
				for (int i = 0; i < archivi.size(); i++) {

					// For example "ros" matches "Rosso" because both sides are lowercased.
					if (archivi.get(i).getSearchable().toLowerCase().contains(nome.toString().toLowerCase()))
						countriesArrayList.add(archivi.get(i));
				}
				risultato.count = countriesArrayList.size();
				risultato.values = countriesArrayList;
			} else {
				risultato.count = archivi.size();
				risultato.values = archivi;

			}
			return risultato;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			((ArchiviAdapter) listView.getAdapter()).values = (List<ArchiviBase>) results.values;
			((ArchiviAdapter) listView.getAdapter()).notifyDataSetChanged();
		}

	}

	/**
	 * Filters the same way but publishes into an ArchiviAdapterNew; the adapter type must match
	 * the watcher attached by autoFilter or autoFilterAdapterNew.
	 */
	public class ArchiviValueFilterAdapterNew extends Filter {

		@SuppressWarnings("unchecked")
		@Override
		public FilterResults performFiltering(CharSequence nome) {
			FilterResults risultato = new FilterResults();
			if (nome != null && nome.length() > 0) {
				List<ArchiviBase> countriesArrayList = new ArrayList<ArchiviBase>();
				for (int i = 0; i < archivi.size(); i++) {

					if (archivi.get(i).getSearchable().toLowerCase().contains(nome.toString().toLowerCase()))
						countriesArrayList.add(archivi.get(i));
				}
				risultato.count = countriesArrayList.size();
				risultato.values = countriesArrayList;
			} else {
				risultato.count = archivi.size();
				risultato.values = archivi;

			}
			return risultato;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			((ArchiviAdapterNew) listView.getAdapter()).values = (List<ArchiviBase>) results.values;
			((ArchiviAdapterNew) listView.getAdapter()).notifyDataSetChanged();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The three default items line up with indices 0 to 2 in buildSelImmagine; a subclass that
		// wants other items must set items_dialog after super.onCreate, or this assignment
		// replaces them.
		super.onCreate(savedInstanceState);

		// init dialog items
		items_dialog = new String[] { getResources().getString(R.string.From_Camera), getResources().getString(R.string.from_sd_card), getResources().getString(R.string.Cancella_immagine) };
		hostActivity = this;

	}

	public void clickAnnulla(View v) {
		annulla();

	}

	public abstract void clickSalva(View v);

	public abstract void onItemSelected(Object p);

	public abstract void onItemDeleteRequest(long id);

	public abstract void clickSwitchDeleted(View v);

	// appends "_new" before the extension until the name is free in the image folder
	private static String uniqueImageName(String p) {
		// For example, if Penna.jpg exists it tries Penna_new.jpg, then Penna_new_new.jpg; a name
		// without a dot makes substring throw, and salvaImmagineCudroid's catch turns that into
		// null.
		File f = new File(Costanti.external_path_image + p);
		if (!f.exists())
			return p;
		else
			return uniqueImageName(p.substring(0, p.lastIndexOf('.')) + "_new" + p.substring(p.lastIndexOf('.')));
	}

	/**
	 * In insert mode the search watcher is removed and re-added so it is attached only once; in
	 * edit mode it is detached, so typing no longer filters the list.
	 */
	public void setModeInserimento(boolean isinserimento) {
		if (disabilita_automatismi)
			return;
		if (isinserimento) {
			((TextView) this.findViewById(R.id.txtAzione)).setText(R.string.Inserimento);
			if (nomeSearch != null && autoFilter != null) {
				nomeSearch.removeTextChangedListener(autoFilter);
				nomeSearch.addTextChangedListener(autoFilter);
			}
		} else {
			((TextView) this.findViewById(R.id.txtAzione)).setText(R.string.Modifica);
			if (nomeSearch != null && autoFilter != null)
				nomeSearch.removeTextChangedListener(autoFilter);
		}
	}

}
