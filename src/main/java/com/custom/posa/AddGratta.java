/*
 * Edits the stock record of a scratch-card (monopoly) article, or creates one, with a live preview
 * of its sales-button face. onCreate binds the form, loads the article named by the intent's "id"
 * extra through DbManager and fills the form and preview; the exemption and type spinners write
 * their choice into the loaded article. Button taps pick or clear a preview image or open a color
 * picker; onActivityResult shrinks the chosen picture into the preview. On save, saveItem
 * validates, copies any picked image into the image directory and hands the article to
 * ArchiviGrattaActivityNew to update or insert.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.custom.posa.utils.UtilsFn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import unnamed.BackgroundColorPickedListener;
import unnamed.TextColorPickedListener;
import unnamed.DescriptionTextWatcher;
import unnamed.InputChecks;
import unnamed.ScanBarcodeCallback;

@SuppressLint("NewApi")
public class AddGratta extends CudroidActivity{
	public EditText descriptionEdit;
	public EditText priceEdit;
	public EditText minQuantityEdit;
	public EditText targetQuantityEdit;
	public EditText loadQuantityEdit;
	public EditText packDescriptionEdit;
	public EditText minOrderQuantityEdit;
	
	public EditText codeEdit;
	public EditText barcodeEdit;

	/**
	 * Holds this activity so that the static pickImageSource can reach its resources and fields.
	 */
	public AddGratta activity;

	/**
	 * URI of the last picked image; onActivityResult reads its path for the camera result.
	 */
	public Uri cameraUri;
	
	public CheckBox preferredCheck;

	// salva id articolo passato da intent in transazione tra le varie activity
	public int articleId = 0;
	public ArticoloMonopoli article = null;

	public Button pluButton;
	public TextView nameView;
	public TextView priceView;
	public TextView stockView;

	public Spinner exemptionSpinner;
	public Spinner typeSpinner;
	/**
	 * The first default is replaced with a transparent drawable in onCreate; both are shown when
	 * an image slot is cleared.
	 */
	public int default_image_res = R.drawable.noimages;
	public int default_image_res2 = R.drawable.noimages;
	public ImageView mImageView1;
	public ImageView mImageView2;

	/**
	 * Labels for the image dialog, in this order: pick from storage, delete image, change
	 * graphics; pickImageSource maps their positions.
	 */
	public String[] items_dialog = null;
	/**
	 * Background of the article being edited: a file name relative to the image directory, a color
	 * string containing '#', or "" after the image is cleared.
	 */
	public String backgroundPath;
	/**
	 * Stored as sfondo when no image is kept; updateEditSettingsImageInfo overwrites it with the
	 * article's color or with #DC143C.
	 */
	public String defaultBackgroundColor = "#D0D0D0";
	/**
	 * Masking 0 keeps the low 24 bits, so the start value is "#000000".
	 */
	public String textColor = String.format("#%06X", (0xFFFFFF & 0));
	
	/**
	 * Absolute paths of the images picked in this session; imagePath1 being non-null is what makes
	 * saveItem copy an image.
	 */
	public String imagePath1;
	public String imagePath2;
	
	/**
	 * Set when the matching image slot is cleared from the dialog and reset when a new picture
	 * arrives.
	 */
	public boolean noImage1 = false;
	public boolean noImage2 = false;
	/**
	 * Tells pickImageSource and onActivityResult which of the two image views the current pick is
	 * for.
	 */
	public boolean secondImageSelected = false;
	
	public RainbowPickerDialogNew.OnColorPickedListener color1_listener;
	public RainbowPickerDialogNew.OnColorPickedListener color2_listener;
	public BarcodeManage barcodeManager;
	/**
	 * Value of the "from" extra; 1 makes saveItem add new articles through the main instance of
	 * ArchiviGrattaActivityNew.
	 */
	public int launchSource = 0;

	/**
	 * Set on every onCreate; getContext returns null until an instance has been created.
	 */
	public static Context appContext;

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a file-picker result.
	 */
	public final int PICK_FROM_CAMERA = 1;
	public final int PICK_FROM_FILE = 2;
	/**
	 * Set by saveItem to the string shown when validation fails; 0 means no error yet.
	 */
	public int messageResId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmod_gratta);
		appContext = getApplicationContext();
		stockView = (TextView) findViewById(R.id.textViewGiacenza);

		descriptionEdit = (EditText) findViewById(R.id.editTextDes);
		loadQuantityEdit = (EditText) findViewById(R.id.editTextCaricaGiacenza);
		minQuantityEdit = (EditText) findViewById(R.id.editTextQuantita_Minima);
		priceEdit = (EditText) findViewById(R.id.editTextprezzo_1);
		
		packDescriptionEdit = (EditText) findViewById(R.id.editTextDesPack);
		minOrderQuantityEdit = (EditText) findViewById(R.id.editTextQuantita_Minima_Ordine);
		targetQuantityEdit = (EditText) findViewById(R.id.editTextQuantita_Obiettivo);
		
		codeEdit = (EditText) findViewById(R.id.editTextCodice);
		barcodeEdit = (EditText) findViewById(R.id.editTextBarcode);
		
		preferredCheck = (CheckBox) findViewById(R.id.checkBoxArtPreferred);


		// The article code is generated by fillForm or loaded from the record, so the user cannot
		// edit it.
		codeEdit.setEnabled(false);
		codeEdit.setClickable(false);
		
		typeSpinner = (Spinner) findViewById(R.id.spinner_type);
		activity = this;
		default_image_res = R.drawable.transparent;
		ArrayList<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.from_sd_card));
		
		items.add(getResources().getString(R.string.Cancella_immagine));
		
		items.add(getResources().getString(R.string.Cambia_Grafica));
		
		// Copies the list into the array form that CustomDialogs.createDialogListView takes.
		items_dialog = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			items_dialog[i] = items.get(i);
		}
		
		color1_listener = new BackgroundColorPickedListener(this);

		color2_listener = new TextColorPickedListener(this);

		// Must run before fillForm, because updateEditSettingsImageInfo draws into mImageView1.
		buildSelImmagine();
		
		pluButton = (Button) findViewById(R.id.flat_plu_button);
		nameView = (TextView) findViewById(R.id.flat_plu_nome);
        priceView = (TextView) findViewById(R.id.flat_plu_prezzo);
        findViewById(R.id.flat_plu_comemenu).setVisibility(View.INVISIBLE);
		descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
		
		
		// With no extras getExtras() returns null and the call throws; the catch keeps articleId
		// at 0, which opens the form for a new article.
		try {
			this.articleId = getIntent().getExtras().getInt("id");
		} catch (Exception e) {
		}
		
		try {
			// A missing "from" extra also throws here and leaves launchSource at 0.
			this.launchSource = getIntent().getExtras().getInt("from");
		} catch (Exception e) {
			this.launchSource = 0;
		}
		
		// Created before fillForm and kept for dispatchKeyEvent, which routes barcode-field keys
		// through it.
		barcodeManager = new BarcodeManage();
		// A positive id loads the record; fillForm(null) clears the form and proposes a new code
		// instead.
		if (this.articleId > 0) {
			DbManager manager = new DbManager();
			this.article = manager.getMonopolioByID(this.articleId);

			fillForm(this.article);
			manager.close();
		} else {
			fillForm(null);
		}

		
		DbManager manager = new DbManager();
		exemptionSpinner = (Spinner) findViewById(R.id.spinner_esenzione);
		// The map is read fully before the manager is closed; its keys are exemption codes as
		// strings and the adapter shows the values.
		final LinkedHashMap<String, String> esenzioni = manager.getAllIvaReadonly();
		manager.close();
		
		final KeyValueSpinnerAdapter adapter = new KeyValueSpinnerAdapter(this, R.layout.spinner_item, esenzioni);
		exemptionSpinner.setAdapter(adapter);
		
		if (this.article != null) {
			// The spinner is positioned by looking up the article's exemption code, as a string,
			// among the adapter keys.
			exemptionSpinner.setSelection(adapter.getPosition(Integer.toString(this.article.getEsenzione())));
		} else {
			exemptionSpinner.setSelection(0);
		}
		
		exemptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Selections change only a loaded article; for a new article saveItem reads the
				// type spinner directly when it builds the record.
				if (article != null) {
					String code = adapter.getKey(position);
					article.setEsenzione(Integer.parseInt(code));
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		// TIPOLOGIA
		LinkedHashMap<String, String> types = ArchiviGrattaActivityNew.convertArrayListToHashMap(ArchiviGrattaActivityNew.getMonopolioType(this));
		
		final KeyValueSpinnerAdapter typeAdapter = new KeyValueSpinnerAdapter(this, R.layout.spinner_item, types);
		typeSpinner.setAdapter(typeAdapter);
		
		if (this.article != null) {
			typeSpinner.setSelection(typeAdapter.getPosition(Integer.toString(article.getTipo())));
		} else {
			typeSpinner.setSelection(0);
		}
		
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				if (article != null) {
					String code = typeAdapter.getKey(position);
					article.setTipo(Integer.parseInt(code));
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	
		Button button_save = (Button) findViewById(R.id.ButtonSaveClose);
		// onOneClick is the button's own click handler; the save goes through addItemDb, which
		// checks the quantities before saveItem.
		button_save.setOnClickListener(new onOneClick(){
			@Override
			public void onOneClick(View v) {
				
				addItemDb(v);
			
			}
			
		});
		
		// The barcode-scan button is shown only when the NEXI variant's string form equals
		// "custom".
		if("custom".equals(StaticState.VARIANTS.NEXI.toString()))
        {
        	View barcode_btn = findViewById(R.id.buttonBcode);
        	barcode_btn.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Handler for the barcode button; the scan result comes back through onActivityResult, which
	 * forwards it to CameraInterface.
	 */
	public void readBCNexi(View v)
	    {
	    	
	    	CameraInterface.getInstance().ScanBarcode(this, new ScanBarcodeCallback(this));
	    }
	
	/**
	 * Saves the first picked image; see the three-argument overload.
	 */
	public String salvaImmagineCudroid(String prefisso, int size) {
		return this.salvaImmagineCudroid(prefisso, size, this.imagePath1);
	}
	
	/**
	 * Adds "_new" before the extension until no file of that name exists in the image directory:
	 * if "art_a.jpg" exists it tries "art_a_new.jpg", then "art_a_new_new.jpg". The name must
	 * contain a dot.
	 */
	public final String uniqueImageName(String nome) {
		File file = new File(Costanti.external_path_image + nome);
		if (file.exists()) {
			return uniqueImageName(nome.substring(0, nome.lastIndexOf('.')) + "_new" + nome.substring(nome.lastIndexOf('.')));
		}
		return nome;
	}
	
	/**
	 * Returns the image name relative to the image directory, or null when the source is null,
	 * missing or the copy throws. A source already under that directory is used as it is; any
	 * other is shrunk with 200×200 limits and written there under prefix plus file name, as PNG if
	 * its name ends ".png", else JPEG.
	 */
	public String salvaImmagineCudroid(String prefisso, int size, String sorgente) {
		if (sorgente == null) {
			return null;
		}
		
		File source = new File(sorgente);
		if (!source.exists()) {
			return null;
		}
		
		try {
			String ext = "jpg";
			String nome_img = sorgente.substring(sorgente.lastIndexOf("/") + 1);
			if (nome_img.toLowerCase().endsWith(".png") == true) {
				ext = "png";
			}
			String sorgente_dir = sorgente.substring(0, sorgente.lastIndexOf("/") + 1);
			boolean cancella_orig = false;
			// Only a camera shot, a file with cameraFilePrefix directly in external_path, is
			// marked for deletion once its copy is written.
			if (sorgente_dir.equals(Costanti.external_path)) {
				if (nome_img.startsWith(this.cameraFilePrefix) == true) {
					cancella_orig = true;
				}
			}
			String destinazione = null;
			if (sorgente_dir.startsWith(Costanti.external_path_image)) {
				// Returns the path below the image directory, so "…/images/sub/a.jpg" gives
				// "sub/a.jpg".
				destinazione = sorgente_dir.substring(Costanti.external_path_image.length()) + nome_img;
			} else {
				Bitmap japan = Converti.ShrinkBitmap(sorgente, 200, 200);
				// salva immagine scalata nella directory delle immagini
				File img_dir = new File(Costanti.external_path_image);
				// mkdirs returns true only when it creates the directory, so the .nomedia marker,
				// which keeps media scanners out, is written once.
				if (img_dir.mkdirs() == true) {
					File f = new File(Costanti.external_path_image + ".nomedia");
					f.createNewFile();
				}
				
				// The prefix is added before the name is made unique, so a second save of the same
				// picture gets the "_new" form.
				destinazione = uniqueImageName(prefisso + nome_img);
				File afile = new File(Costanti.external_path_image + destinazione);
				FileOutputStream fOut = new FileOutputStream(afile);
				if (ext.equals("png")) {
					japan.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				} else {
					japan.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
				}
				fOut.close();
				
				if (cancella_orig == true) {
					source.delete();
				}
			}
			
			return destinazione;
		} catch (Exception e) {
			
		}
		return null;
	}

	
	public static Context getContext() {

		return appContext;
	}

	/**
	 * Always empties the load field, so a stock load already saved is never added again.
	 */
	public final void fillForm(ArticoloMonopoli articolo) {
		this.loadQuantityEdit.setText("");
		
		if (articolo != null) {
			this.descriptionEdit.setText("" + articolo.getDescrizione());
			// Stock is only shown: saveItem reads this text back and adds the load quantity to it.
			this.stockView.setText(Converti.ArrotondaEccessoCustomSep(articolo.getGiacenza()));
			this.minQuantityEdit.setText(Converti.ArrotondaEccessoCustomSep(articolo.getQuantitaMinima()));
			this.priceEdit.setText(Converti.ArrotondaEccessoCustomSep(articolo.getPrezzo1()));
			this.packDescriptionEdit.setText(articolo.getDescrizioneConfezione());
			this.minOrderQuantityEdit.setText(Converti.ArrotondaEccessoCustomSep(articolo.getQuantitaMinimaOrdine()));
			this.targetQuantityEdit.setText(Converti.ArrotondaEccessoCustomSep(articolo.getQuantitaObiettivo()));
			
			this.codeEdit.setText(articolo.getCodice());
			this.barcodeEdit.setText(articolo.getBarcode1());
			
			this.preferredCheck.setChecked(articolo.getPreferred());
		} else {
			DbManager manager = new DbManager();
			// The proposed code is 100001 plus the count this query returns, so with 4 such
			// articles the field shows "100005".
			int i = manager.getMonopolioSizeByType(1, false);
			manager.close();
			
			this.descriptionEdit.setText("");
			this.stockView.setText("");
			this.minQuantityEdit.setText("");
			this.priceEdit.setText("");
			
			this.packDescriptionEdit.setText("");
			this.minOrderQuantityEdit.setText("");
			this.targetQuantityEdit.setText("");
			
			this.codeEdit.setText(String.format("%d", 100001 + i));
			
			this.barcodeEdit.setText("");
			
			this.preferredCheck.setChecked(false);
			
			// sposta il focus degli edittext al top 
			((ScrollView) findViewById(R.id.viewEditItemsDetails)).fullScroll(ScrollView.FOCUS_UP);
		}
		
		// Draws the preview last, after the fields, for both the loaded and the empty case.
		updateEditSettingsImageInfo(articolo);
	}
	
	/**
	 * Both image views open the same dialog; the flag set before it opens decides which slot
	 * pickImageSource and onActivityResult change.
	 */
	public void buildSelImmagine() {
		// REGISTRA LE LISTENER PER LA SELEZIONE E LA CANCELLAZIONE IMMAGINE

		mImageView1 = ((ImageView) findViewById(R.id.flat_plu_image));
		mImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				secondImageSelected = false;
				CustomDialogs.createDialogListView(AddGratta.this, getString(R.string.Select_image),
						null, items_dialog, new CustomDialogs.OnSelectItemSelect() {
							@Override
							public void onSelectItemSelect(Dialog mDialog, AdapterView<?> parent,
									View view, int position, long id) {
								pickImageSource(AddGratta.this, mDialog, position);
							}
						});
			}

		});
		
		mImageView2 = (ImageView)findViewById(R.id.imageAnteprima2);
		// The second preview image is optional in the layout, so its listener is attached only
		// when the view exists.
		if(mImageView2 != null){
		
			mImageView2.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					secondImageSelected = true;
					CustomDialogs.createDialogListView(AddGratta.this, getString(R.string.Select_image),
							null, items_dialog, new CustomDialogs.OnSelectItemSelect() {
								@Override
								public void onSelectItemSelect(Dialog mDialog, AdapterView<?> parent,
										View view, int position, long id) {
									pickImageSource(AddGratta.this, mDialog, position);
								}
							});
				}
			});
		}
		
	}
	
	/**
	 * Marks camera shots in external_path; salvaImmagineCudroid deletes only files with this
	 * prefix after copying them.
	 */
	public String cameraFilePrefix = "posa_camerashot_";
	
	public static void pickImageSource(AddGratta activity, Dialog mDialog, int position) {
		// the dialog list has no camera entry, so its first item maps to the file picker
		position++;
		
		if (position == 0) {
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.cameraUri = Uri.fromFile(new File(Costanti.external_path,
					activity.cameraFilePrefix + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			try {
				intent.putExtra("output", activity.cameraUri);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, activity.PICK_FROM_CAMERA);
			} catch (Exception e) {
			}
			mDialog.cancel();
		} else if (position == 1) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Only the dialog's first entry leads here; the chosen image arrives in
			// onActivityResult under PICK_FROM_FILE.
			activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), activity.PICK_FROM_FILE);
		} else if (position == 2) {
			// cancella immagine corrente
			activity.cameraUri = null;
			// Clearing slot 1 also empties backgroundPath, so a later save of an edited article
			// stores the default color instead of the old image name.
			if (activity.secondImageSelected == false) {
				activity.noImage1 = true;
				activity.imagePath1 = null;
				
				activity.backgroundPath = "";
				activity.mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.activity.getResources(),
						activity.default_image_res));
			} else {
				activity.noImage2 = true;
				activity.imagePath2 = null;
				
				activity.backgroundPath = "";
				activity.mImageView2.setImageBitmap(BitmapFactory.decodeResource(activity.activity.getResources(),
						activity.default_image_res2));
			}
		} else if (position == 3) {
			// Both listeners are given to the picker together with the current background, or ""
			// when none is known; the text listener is passed first.
			if (activity.color1_listener != null && activity.color2_listener != null) {
				if (activity.backgroundPath != null) {
					RainbowPickerDialogNew rainbowPickerDialog = new RainbowPickerDialogNew(activity.activity,
							activity.color2_listener, activity.color1_listener, activity.backgroundPath, 0);
					rainbowPickerDialog.show();
				} else {
					RainbowPickerDialogNew rainbowPickerDialog = new RainbowPickerDialogNew(activity.activity,
							activity.color2_listener, activity.color1_listener, "", 0);
					rainbowPickerDialog.show();
				}
			}
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		
		// Returns null when the provider gives no cursor, no rows or no DATA column; the caller then
		// falls back to the URI path.
		if (cursor == null) return null;
		
		String path = null;
		if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		
		cursor.close();
		
		return path;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored, including the forwarding to
		// CameraInterface at the end.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Bitmap japan = null;
				if(requestCode == this.PICK_FROM_FILE){
					cameraUri = data.getData();
					if (cameraUri != null) {
						if (secondImageSelected == false) {
							// The DATA column path is tried first; a null falls back to the URI's
							// own path.
							imagePath1 = getRealPathFromURI(cameraUri);
							if (imagePath1 == null) {
								imagePath1 = cameraUri.getPath();
							}
							if (imagePath1 != null) {
								japan = Converti.ShrinkBitmap(imagePath1, 200, 200);
							}
							// If no bitmap could be made from the path, the picture is decoded
							// from the content stream and the path resolved again with
							// getRealPath6; a stream that cannot be opened shows the logo
							// drawable.
							if (japan == null) {
								try {
									japan = BitmapFactory.decodeStream(new BufferedInputStream(getContentResolver().openInputStream(cameraUri)));
									imagePath1 = UtilsFn.getRealPath6(getApplicationContext(), cameraUri);
								} catch (FileNotFoundException e) {
									japan = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
								}
							}
							mImageView1.setImageBitmap(japan);
							noImage1 = false;
						} else {
							imagePath2 = getRealPathFromURI(cameraUri);
							if (imagePath2 == null) {
								imagePath2 = cameraUri.getPath();
							}
							if (imagePath2 != null) {
								japan = Converti.ShrinkBitmap(imagePath2,200,200);
							}
							if (japan == null) {
								try {
									japan = BitmapFactory.decodeStream(new BufferedInputStream(getContentResolver().openInputStream(cameraUri)));
									imagePath2 = UtilsFn.getRealPath6(getApplicationContext(), cameraUri);
								} catch (FileNotFoundException e) {
									japan = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
								}
							}
							mImageView2.setImageBitmap(japan);
							noImage2 = false;
						}
					}
				} else if (requestCode == this.PICK_FROM_CAMERA) {
					if (secondImageSelected == false) {
						// Reads the file named in the capture intent's "output" extra; cameraUri
						// must still hold that value.
						imagePath1 = cameraUri.getPath();
						japan = Converti.ShrinkBitmap(imagePath1,200,200);
						mImageView1.setImageBitmap(japan);
						noImage1 = false;
					} else {
						imagePath2 = cameraUri.getPath();
						japan = Converti.ShrinkBitmap(imagePath2,200,200);
						mImageView2.setImageBitmap(japan);
						noImage2 = false;
					}
				}
			
				// Every accepted result with data is also passed on, so a barcode scan started by
				// readBCNexi gets its answer.
				CameraInterface.getInstance().onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void cancelClick(View v) {
		finish();
	}

	/**
	 * Saves and closes only with a positive stock or load quantity and a positive minimum: stock
	 * 0, load 5 and minimum 2 saves. Empty fields count as 0, and a zero minimum shows the
	 * minimum-quantity message.
	 */
	public void addItemDb(View v) {
		double giacenza = Converti.stringToDouble(((TextView) findViewById(R.id.textViewGiacenza)).getText().toString());
	   
		String value = !InputChecks.textEquals((EditText)findViewById(R.id.editTextCaricaGiacenza),"") ? ((EditText)findViewById(R.id.editTextCaricaGiacenza)).getText().toString() : "0";
	    double carica_giac = Converti.stringToDouble(value);
	   
	    String value2 = !InputChecks.textEquals((EditText)findViewById(R.id.editTextQuantita_Minima),"") ? ((EditText)findViewById(R.id.editTextQuantita_Minima)).getText().toString() : "0";
	    double minimo_giac = Converti.stringToDouble(value2);
	    
	    if ((giacenza > 0 || carica_giac > 0) && minimo_giac > 0)
	    	saveItem(v, false);
	    else {
	    	if (minimo_giac == 0) 
	    		Toast.makeText(this,getString(R.string.min_qnt_error), Toast.LENGTH_LONG).show();
	    	else if (giacenza == 0 || carica_giac == 0) 
	    			Toast.makeText(this,getString(R.string.carica_giac_error), Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Same check as addItemDb, but it keeps the form open for the next article and shows only the
	 * minimum-quantity message on failure.
	 */
	public void addItemsDb(View v) {
		double giacenza = Converti.stringToDouble(((TextView) findViewById(R.id.textViewGiacenza)).getText().toString());
		   
		String value = !InputChecks.textEquals((EditText)findViewById(R.id.editTextCaricaGiacenza),"") ? ((EditText)findViewById(R.id.editTextCaricaGiacenza)).getText().toString() : "0";
	    double carica_giac = Converti.stringToDouble(value);
	   
	    String value2 = !InputChecks.textEquals((EditText)findViewById(R.id.editTextQuantita_Minima),"") ? ((EditText)findViewById(R.id.editTextQuantita_Minima)).getText().toString() : "0";
	    double minimo_giac = Converti.stringToDouble(value2);
	    
	    if ((giacenza > 0 || carica_giac > 0) && minimo_giac > 0)
	    	saveItem(v, true);
	    else{
	    	Toast.makeText(this,getString(R.string.min_qnt_error), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Checks for a description, then for a barcode no other article has, passing articleId so the
	 * article keeps its own. On success it fills the record from the form; continueAdd chooses
	 * between closing the activity and clearing the form.
	 */
	public final void saveItem(View v, boolean continueAdd){
		messageResId = 0;
		// DESCRIZIONE OBBLIGATORIA
		boolean validationResult = true;
		
		// controllo se descrizione obbligatoria è presente
		if (InputChecks.textEquals(this.descriptionEdit, "")) {
			validationResult = false;
			messageResId = R.string.Inserire_descrizione;
		}
		
		// controllo barcode unico
		DbManager db = new DbManager();
		if (validationResult == true && InputChecks.textEquals(this.barcodeEdit, "") == false) {
			if (db.getUniqueBarcode(this.barcodeEdit.getText().toString(), -1, this.articleId) == false) {
				validationResult = false;
				messageResId = R.string.controlla_come_barcodeunico;
			}
		}
		db.close();

		if (validationResult == true) {
			ArticoloMonopoli newArticle = new ArticoloMonopoli();
			// An edit starts from the loaded object, so values the spinners wrote into it are
			// kept; without it only the id is set.
			if (this.articleId > 0) {
				if (this.article != null) {
					newArticle = this.article;
				} else
					newArticle.setID(this.articleId);
			}
			
			// prendi in input tutti i valori
			double giacenza = Converti.doubleFromLocaleString(this.stockView.getText().toString());
			
			double aggiungiGiacenza = 0.0;
			try {
				aggiungiGiacenza = Converti.doubleFromLocaleString(this.loadQuantityEdit.getText().toString());
			} catch (Exception e) {
			}
			
			double quantitaMinima = 0.0;
			try{
				quantitaMinima = Converti.doubleFromLocaleString(this.minQuantityEdit.getText().toString());
			} catch (Exception e) {
				
			}
			
			double quantitaMinimaOrdine = 0.0;
			try{
				quantitaMinimaOrdine = Converti.doubleFromLocaleString(this.minOrderQuantityEdit.getText().toString());
			} catch (Exception e) {
				
			}
			
			double prezzo = 0;
			try{
				prezzo = Converti.doubleFromLocaleString(this.priceEdit.getText().toString());
			} catch (Exception e) {
				
			}
			
			double quantitaObiettivo = 0;
			try{
				quantitaObiettivo = Converti.doubleFromLocaleString(this.targetQuantityEdit.getText().toString());
			} catch (Exception e) {
				
			}
			
			// salva articolo nel db
			newArticle.setDescrizione(this.descriptionEdit.getText().toString());
			// The new stock is shown stock plus load: 10 on hand plus 5 loaded saves 15.
			newArticle.setGiacenza(giacenza + aggiungiGiacenza);
			newArticle.setQuantitaMinima(quantitaMinima);
			newArticle.setPrezzo1(prezzo);
			newArticle.setDescrizioneConfezione(this.packDescriptionEdit.getText().toString());
			newArticle.setQuantitaMinimaOrdine(quantitaMinimaOrdine);
			newArticle.setQuantitaObiettivo(quantitaObiettivo);
			
			newArticle.setCodice(this.codeEdit.getText().toString());
			newArticle.setBarcode1(this.barcodeEdit.getText().toString());
			
			newArticle.setPreferred(this.preferredCheck.isChecked());

			// A picked image is copied into the image directory and its relative name is stored in
			// sfondo. Without one, an edited article keeps its stored image name unless a color was
			// picked; otherwise the current background color string is stored, which
			// updateEditSettingsImageInfo recognises by its '#'.
			if (imagePath1 != null) {
				newArticle.sfondo = this.salvaImmagineCudroid("art_", 500);
			} else if (this.articleId > 0 && this.backgroundPath != null
					&& !this.backgroundPath.trim().equals("") && !this.backgroundPath.contains("#")) {
				newArticle.sfondo = this.backgroundPath;
			} else {
				newArticle.sfondo = this.defaultBackgroundColor;
			}

			newArticle.coloreTesto = this.textColor;
			// salva nel db
			if (newArticle.getID() > 0) {
				ArchiviGrattaActivityNew.getMainInstance().UpdateItem(newArticle);
			} else {
				// imposta tipologia
				newArticle.setTipo(Integer.parseInt(((KeyValueSpinnerAdapter) this.typeSpinner.getAdapter()).getKey(this.typeSpinner.getSelectedItemPosition())));
				
				if(this.launchSource == 1)
				{
					ArchiviGrattaActivityNew.getMainInstance().AddNewItem(newArticle);
				}
				else
					ArchiviGrattaActivityNew.AddNewItemStatic(newArticle);
			}
			
			// Cleared so that a following save from the reset form inserts a new article instead
			// of updating this one.
			this.articleId = 0;
			this.article = null;
			Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.string_addElement_Message), 6000)
			.show();
	
			if(continueAdd == false)
				finish();
			else
			{
				fillForm(null);
			}
		} else {
			// Uses the message set by the check that failed: missing description or duplicate
			// barcode.
			Custom_Toast.makeText(appContext, getString(this.messageResId), 6000).show();
		}
	}
	
	// saves the bitmap into the image folder, named after the part of prod_gui after ':'
	public void copyImageIntoRes(Bitmap japan, String prod_gui) {
		FileOutputStream fOut = null;
		try {
			// The part after ':' names the file; a value without ':' throws, and the catch prints
			// it. The stream is closed in finally either way.
			fOut = new FileOutputStream(Costanti.external_path_image + "/" + prod_gui.split(":")[1] + ".jpg");
			japan.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View currentFocusedView = getWindow().getCurrentFocus();
        
		// Only key events with a non-negative device id, other than BACK, and only while the
		// barcode field has focus, go to the barcode manager; all others take the normal path.
		if(event.getDeviceId() >= 0 
				 && event.getKeyCode() != KeyEvent.KEYCODE_BACK
				 && currentFocusedView != null
				 && currentFocusedView.getId() == this.barcodeEdit.getId())        
		{
			return barcodeManager.manageSystemCallback(null,event,  null,  new Callable() {
				@Override
				public Object call() {						
					
					// With text selected the field is cleared; otherwise it is set to the first
					// four characters of the trimmed barcodeType.
					if(barcodeEdit.getSelectionStart() != barcodeEdit.getSelectionEnd())
					{
						barcodeEdit.setText("");
					}							
					else
					{
						barcodeEdit.setText(barcodeManager.barcodeType.trim().substring(0,4));
					}
					
					
					return null;
				}
			});
		}
    	
    	return super.dispatchKeyEvent(event);
    }
	
	/**
	 * Draws the preview button from the article: an empty sfondo gives red #DC143C, a value
	 * containing '#' is used as the color, and any other value is loaded from the image directory.
	 * The chosen color and text color are kept in defaultBackgroundColor and textColor for
	 * saveItem.
	 */
	public void updateEditSettingsImageInfo(Object item) {
		ArticoloMonopoli articolo = (ArticoloMonopoli) item;
		
		if (articolo != null) {
			this.backgroundPath = articolo.sfondo; 
			// load image
			if (articolo.sfondo == null || articolo.sfondo.trim().equals("") || this.backgroundPath.contains("#")) {
				mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(
												), this.default_image_res));
				if (articolo.sfondo == null || articolo.sfondo.trim().equals("")) {
					pluButton.setBackgroundColor(Color.parseColor("#DC143C")); // red color as default
					this.defaultBackgroundColor = "#DC143C";
				}
				else {
					pluButton.setBackgroundColor(Color.parseColor(articolo.sfondo));
					this.defaultBackgroundColor = articolo.sfondo;
				}
			}
			else {
				// The stored name is relative, so the image directory is put in front; a file that
				// cannot be read shows the default image.
				Bitmap j = Converti.ShrinkBitmap(Costanti.external_path_image + this.backgroundPath,
						200,200);
				if (j != null) {
					mImageView1.setImageBitmap(j);
				} else {
					mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(
									), this.default_image_res));
				}
			}
			// read text color if set in the article
			if (articolo.coloreTesto != null && articolo.coloreTesto.trim().equals("") == false) {
				priceView.setTextColor(Color.parseColor(articolo.coloreTesto));
				nameView.setTextColor(Color.parseColor(articolo.coloreTesto));
				this.textColor = articolo.coloreTesto;
			} else {
				priceView.setTextColor(Color.BLACK);
				nameView.setTextColor(Color.BLACK);
				// Color.BLACK masked to 24 bits is 0, so this stores "#000000".
				this.textColor = String.format("#%06X", (0xFFFFFF & Color.BLACK));
			}
						
			nameView.setText(articolo.getDescrizione());
			nameView.setTextSize(StaticState.Impostazioni.pluFontSize);
			priceView.setText(Converti.ArrotondaEccessoCustomSep(articolo.getPrezzo1()) + " "+ StaticState.Impostazioni.SimboloValuta);
		} else {
			nameView.setText(getResources().getString(R.string.Descrizione));
			priceView.setText(getResources().getString(R.string.prezzo_generic) + " "+ StaticState.Impostazioni.SimboloValuta);
			
			// A new article shows placeholder text on the last remembered background color,
			// "#D0D0D0" at first.
			pluButton.setBackgroundColor(Color.parseColor(this.defaultBackgroundColor));
			priceView.setTextColor(Color.BLACK);
			nameView.setTextColor(Color.BLACK);
			this.textColor = String.format("#%06X", (0xFFFFFF & Color.BLACK));
			nameView.setTextSize(StaticState.Impostazioni.pluFontSize);
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
					 this.default_image_res));
		}
	}
	
}
