/*
 * Screen for creating or editing one business record (name, VAT number or tax code, address, city,
 * province, postcode, discount, picture and button colours) and passing it to the archive list
 * activity. onCreate binds the form, builds the image menu and the button preview, and, when an
 * id_aziendabp extra above zero arrives, loads that record through DbManager and fills the form.
 * Image picks come back through onActivityResult into imagePath1/imagePath2 and the preview views;
 * editingSecondImage, set by whichever preview was tapped, decides which slot a pick or clear
 * affects. Saving runs isFormValid, then fillCliente copies the fields and stores the picture
 * through salvaImmagineCudroid before ArchiviAziendeBPActivityNew receives the record.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.custom.posa.utils.FilterEmoji;
import com.custom.posa.utils.UtilsFn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.ColorPickListener;
import unnamed.InputChecks;
import unnamed.PriceLabelHelper;
import unnamed.PriceParser;
import unnamed.PrimaryColorPickListener;
import unnamed.NamePreviewTextWatcher;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;
import unnamed.StringConcat;

public class AddAziendeBP extends CudroidActivity {

	/**
	 * Id of the record being edited; 0 means create mode. saveCliente sets it back to 0, so any
	 * later save on this screen creates a new record.
	 */
	public int editId = 0;
	public EditText nameEdit;
	public EditText vatEdit;
	public EditText addressEdit;
	public EditText cityEdit;
	public EditText provinceEdit;
	public EditText capEdit;
	public EditText discountEdit;
	/**
	 * Record loaded for editing; saveCliente writes the form into this same object rather than a
	 * new one.
	 */
	public Cliente selectedCliente;
	
	public static final int ZERO = 0;
	
	/**
	 * String resource for the failing rule, set by isFormValid (0 when the form passes) and shown
	 * by saveWithValidation.
	 */
	public int errorMessageRes = 0;
	
	public Context appContext;
	/**
	 * When false, an invalid VAT/tax code is only reported by toast, without the dialog that lets
	 * the user save anyway.
	 */
	public boolean showErrorDialog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StaticState.isA5Display())
			setContentView(R.layout.a5_activity_newmod_aziende_bp);
		else
			setContentView(R.layout.activity_newmod_aziende_bp);	
		
		appContext = this.getApplicationContext();
		nameEdit = (EditText) findViewById(R.id.textAziendaBPNomeNM);
		nameEdit.setFilters(new InputFilter[] { FilterEmoji.EMOJI_FILTER });
		vatEdit = (EditText) findViewById(R.id.textAziendaBPPIvaNM);
		addressEdit = (EditText) findViewById(R.id.textAziendaBPIndirizzoNM);
		cityEdit = (EditText) findViewById(R.id.textAziendaBPComuneNM);
		provinceEdit = (EditText) findViewById(R.id.textAziendaBPProvinciaNM);
		capEdit = (EditText) findViewById(R.id.textAziendaBPCapNM);
		discountEdit = (EditText) findViewById(R.id.textAziendaBPScontoNM);
		activity = this;
		
		// Replaces the field default, so an empty image slot shows a transparent drawable.
		default_image_res = R.drawable.transparent;
		
		// Order matters: onImageMenuItemSelected maps positions 0, 1 and 2 to pick from storage,
		// clear image and change colours.
		ArrayList<String> items_array = new ArrayList<String>();
    	items_array.add(getResources().getString(R.string.from_sd_card));
    	items_array.add(getResources().getString(R.string.Cancella_immagine));
    	items_array.add(getResources().getString(R.string.Cambia_Grafica));
    	items_dialog = new String[items_array.size()];
    	
    	for (int i = 0; i < items_array.size(); i++) {
    		items_dialog[i] = items_array.get(i);
    	}
    	
    	color1_listener = new PrimaryColorPickListener(this);
		color2_listener = new ColorPickListener(this);
		
		// Must run before populateFields below, which draws into mImageView1.
		buildSelImmagine();	
		
		colorButton = (Button) this.findViewById(R.id.flat_plu_button);		
		nameView = (TextView) findViewById(R.id.flat_plu_nome);
		priceView = (TextView) findViewById(R.id.flat_plu_prezzo);
		if (priceView != null) {
			priceView.setVisibility(View.INVISIBLE); 
		}
		
		nameEdit.addTextChangedListener(new NamePreviewTextWatcher(this));
		
		Button okSalva = (Button) this.findViewById(R.id.ButtonSaveClose);
		// Save button saves and closes the screen through addItemDbIva.
		okSalva.setOnClickListener(new onOneClick() {
			@Override
			public void onOneClick(View v) {
				addItemDbIva(v);				
			}
		});
		
		
		// With no extras, getInt is called on null and throws inside the try, leaving editId at 0
		// so the screen opens in create mode.
		try {
			Bundle extras = getIntent().getExtras();
			editId = extras.getInt("id_aziendabp");
		} catch (Exception e) {
		}
		
		if (editId > 0) {
			DbManager dbManager = new DbManager();
			selectedCliente = new Cliente();
			// Takes the first row of the result; an empty list would throw here.
			selectedCliente = dbManager.getArchivioAziendeBP(false, editId, true).get(0);
			populateFields(selectedCliente);	
			dbManager.close();
		} else {
			populateFields(null);
		} 
		
	}
	
	/**
	 * Copies the record into the inputs, or blanks every input for null, then refreshes the image
	 * and colour preview. The discount is formatted with Converti.ArrotondaEccessoCustomSep.
	 */
	public final void populateFields(Cliente selectedCliente){
		
		
		if (selectedCliente != null) {
			
			StringAppender.appendAndSetText(StringBuilderFactory.create(""), selectedCliente.RagioneSociale, nameEdit);
			StringAppender.appendAndSetText(StringBuilderFactory.create(""), selectedCliente.PartitaIVA, vatEdit);
			StringAppender.appendAndSetText(StringBuilderFactory.create(""), selectedCliente.Indirizzo, addressEdit);
			StringAppender.appendAndSetText(StringBuilderFactory.create(""), selectedCliente.Comune, cityEdit);
			StringAppender.appendAndSetText(StringBuilderFactory.create(""), selectedCliente.Provincia, provinceEdit);
			StringAppender.appendAndSetText(StringBuilderFactory.create(""), selectedCliente.CAP, capEdit);
			discountEdit.setText(Converti.ArrotondaEccessoCustomSep(selectedCliente.Sconto));

		} else {
			nameEdit.setText("");
			vatEdit.setText("");
			addressEdit.setText("");
			cityEdit.setText("");
			provinceEdit.setText("");
			capEdit.setText("");
			discountEdit.setText("");
		}

		updateEditSettingsImageInfo(selectedCliente);
		
	}
	
	/**
	 * Resets only the slot the menu was opened from: noImage is set so fillCliente stores an empty
	 * FotoPath, and the slot shows its default drawable.
	 */
	public final void clearImage() {
		imageUri = null;
		if (!editingSecondImage) {
			noImage1 = true;
			imagePath1 = null;
			currentImagePath = "";
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
		} else {
			noImage2 = true;
			imagePath2 = null;
			currentImagePath = "";
			mImageView2.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res2));
		}
	}
	
	/**
	 * Saves when the form passes; otherwise reports errorMessageRes, except that a bad VAT/tax
	 * code can still be saved through a confirmation dialog.
	 */
	public final void saveWithValidation(View view, boolean keepEditing) {
		
		if (isFormValid()) {
			
			saveCliente(keepEditing);

		} else {
			// isFormValid runs again on unchanged fields and returns false again, so the branch
			// depends only on errorMessageRes: a missing name gives a toast, and only the code
			// error reaches the dialog.
			if (isFormValid() || (errorMessageRes != R.string.Codice_errato_1)  ) {
				Custom_Toast t = Custom_Toast.makeText(appContext,getString(errorMessageRes), 6000);
				t.show();
			} else if ( (errorMessageRes == R.string.Codice_errato_1) ) {
				
				if (!showErrorDialog) {
					Custom_Toast t = Custom_Toast.makeText(appContext,getString(errorMessageRes), 6000);
					t.show();
				} else {
			    	// OK saves despite the bad code; Cancel uses a listener that does nothing.
			    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		 		    alertDialog.setTitle(getString(R.string.Attenzione));
		 		    alertDialog.setMessage(getString(R.string.Codice_errato));
		 		    alertDialog.setCancelable(false);
		 		    alertDialog.setCanceledOnTouchOutside(false);
		 		    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK),
		 			    new DialogInterface.OnClickListener() {
		 				@Override
		 				public void onClick(DialogInterface dialog, int which) {
		 					saveCliente(keepEditing);
		 				}
		 			});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Annulla),new NoOpClickListener());
			    	alertDialog.show();
				}
			} 	
		}
	}
	
	/**
	 * Returns false for an empty name (Inserire_nome) or, with a name present, a bad VAT/tax code
	 * (Codice_errato_1). Example: name empty and code "123" reports Inserire_nome.
	 */
	public final boolean isFormValid() {
		boolean isFormOk = true;
		errorMessageRes = 0;
		String nome = "";
		String iva = "";
		
		boolean nomeOk = false;
		boolean ivaOk = false;
		
		nomeOk = true;
		if (InputChecks.textEquals(nameEdit, nome)) {
			nomeOk = false;
			errorMessageRes = R.string.Inserire_nome;
		}
	
		//Check IVA
		
		iva = vatEdit.getText().toString();
		iva = iva.substring(0,iva.length());
		// Empty passes; 11 characters must pass ControllaPIVA, 16 must pass ControllaCF; any other
		// length, such as 12, fails.
		if ( (iva.length() <= 0) ) {
			ivaOk = true;
		} else if ( (iva.length() == 11) && (Converti.ControllaPIVA(iva)) ) {
			ivaOk = true;
		} else if ( (iva.length() == 16) && (Converti.ControllaCF(iva)) ) {
			ivaOk = true;
		} else {
			ivaOk = false;
		}	

		
		// The code message is set only when the name passed, so a name error always takes
		// precedence.
		if (nomeOk && !ivaOk) {
			errorMessageRes = R.string.Codice_errato_1;
			isFormOk = false;
		}
			
		if ( (nomeOk == false) ) {
			isFormOk = false;
		}
	    return isFormOk;
	}
	
	/**
	 * Hands the filled record to the list activity, then either closes the screen or clears the
	 * form for the next entry.
	 */
	public final void saveCliente(boolean keepEditing) {
		if (editId > 0) {
			Cliente cliente = selectedCliente;
			cliente.ID_Clienti = editId;
			fillCliente(cliente);
			// Edit and create both go through AddNewItem; they differ only in ID_Clienti, which is
			// editId here and 0 for a new record.
			ArchiviAziendeBPActivityNew.getMainInstance().AddNewItem(cliente);
		} else {
			int nextId = 0;
			Cliente cliente = new Cliente();
			cliente.ID_Clienti = nextId;
			fillCliente(cliente);
			ArchiviAziendeBPActivityNew.getMainInstance().AddNewItem(cliente);
		}
		// Later saves from a kept-open form become new records.
		editId = 0;
		
		Custom_Toast t = Custom_Toast.makeText(appContext, appContext.getResources().getString(R.string.string_addElement_Message), 6000);
		t.show();
		// keepEditing true (from addItemsDbIva) keeps the screen open with an empty form.
		if (!keepEditing) {
			finish();
		} else {
			populateFields(null);
			nameEdit.clearFocus();
			vatEdit.clearFocus();
			addressEdit.clearFocus();
			cityEdit.clearFocus();
			provinceEdit.clearFocus();
			capEdit.clearFocus();
			discountEdit.clearFocus();
			// With no image path set, the colour option in the image menu opens the picker
			// directly again.
			imagePath1 = "";
			imagePath2 = "";
			currentImagePath = "";
		}
	}
	
	/**
	 * Copies the inputs and colours into cliente; only the first image slot is written to the
	 * record.
	 */
	public final void fillCliente(Cliente cliente) {
		cliente.RagioneSociale = nameEdit.getText().toString();
		cliente.PartitaIVA = vatEdit.getText().toString();
		cliente.Indirizzo = addressEdit.getText().toString();
		cliente.Comune = cityEdit.getText().toString();
		cliente.Provincia = provinceEdit.getText().toString();
		cliente.CAP = capEdit.getText().toString();
		
		
		// An empty discount is stored as 0 instead of being parsed.
		if (InputChecks.textEquals(discountEdit, "")) {
			cliente.Sconto = 0;
		} else {
			cliente.Sconto = PriceParser.parse(discountEdit);
		}
        // A picked image is copied and its stored name saved (null if saving fails); a cleared
        // image stores an empty FotoPath; otherwise the loaded FotoPath stays.
        if (imagePath1 != null) {
        	cliente.FotoPath = salvaImmagineCudroid("art_", 500);
  		} else if (noImage1) {
  			cliente.FotoPath = "";
  		}
        cliente.Colore = backgroundColor;
        cliente.ColoreTesto = textColor;
	}
	
	/**
	 * Appends "_new" before the last dot until no file with that name exists in the image folder.
	 * Example: if "art_a.jpg" and "art_a_new.jpg" exist, it returns "art_a_new_new.jpg". The name
	 * must contain a dot.
	 */
	public final String uniqueImageName(String nomeimmagine) {
		File f = new File(StringConcat.concat(new StringBuilder(), Costanti.external_path_image, nomeimmagine));
		if (f.exists()) {
			String nuovoNome = nomeimmagine.substring(0, nomeimmagine.lastIndexOf('.')) + "_new" + nomeimmagine.substring(nomeimmagine.lastIndexOf('.'));
			return uniqueImageName(nuovoNome);
		} else {
			return nomeimmagine;
		}
	}
	


	
	public String currentImagePath;
	
	/**
	 * Overwritten in onCreate with the transparent drawable.
	 */
	public int default_image_res = R.drawable.noimages;
	/**
	 * Crimson default, the same value updateEditSettingsImageInfo falls back to.
	 */
	public String backgroundColor = "#DC143C";
	/**
	 * Masks ZERO to 24 bits and prints six hex digits, giving "#000000" (black).
	 */
	public String textColor = String.format("#%06X", (0xFFFFFF & ZERO));
	public ImageView mImageView1;
	public String[] items_dialog = null;
	public boolean noImage1 = false;
	
	public ImageView mImageView2;
	/**
	 * True when the second preview opened the image menu; routes picks and clears to the *2
	 * fields.
	 */
	public boolean editingSecondImage = false;
	public boolean noImage2 = false;
	public int default_image_res2 = R.drawable.noimages;
	
	public RainbowPickerDialogNew.OnColorPickedListener color1_listener;
	public Button colorButton;
	public TextView nameView;
	public TextView priceView;
    public RainbowPickerDialogNew.OnColorPickedListener color2_listener;
    public AddAziendeBP activity;
    public Uri imageUri;
	
	/**
	 * Handles the entry chosen in the image menu (position is the index in items_dialog)
	 */
	public static void onImageMenuItemSelected(AddAziendeBP owner, Dialog dialog, int position) {
    	// Shifts the index by one: position 0 gives 1 (pick from storage), 1 gives 2 (clear), 2
    	// gives 3 (colours).
    	int choiche = position + 1;
    	
    	if (choiche == 0) {
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			owner.imageUri = Uri.fromFile(new File(Costanti.external_path,
					owner.photoFilePrefix + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			try {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.imageUri);
				intent.putExtra("return-data", true);
				owner.startActivityForResult(intent, owner.PICK_FROM_CAMERA);
			} catch (final Exception e) {
			}
    		dialog.cancel();
    	} else if (choiche == 1) {
    		// Any app able to return an image; the result arrives in onActivityResult with
    		// PICK_FROM_FILE.
    		Intent intentPick = new Intent();
    		intentPick.setType("image/*");
    		intentPick.setAction(Intent.ACTION_GET_CONTENT);
    		owner.startActivityForResult(Intent.createChooser(intentPick,"Complete action using"), owner.PICK_FROM_FILE);
    	} else if (choiche == 2) {
    		owner.clearImage();
    	} else if (choiche == 3) {
    		if ( (owner.color1_listener != null) && (owner.color2_listener != null)) {
    			// Example: a new record with no picture (currentImagePath empty, imagePath1 null)
    			// opens the picker at once. A stored picture with no new pick, or a freshly picked
    			// imagePath1, falls through to the confirmation dialog instead.
    			if ( !(owner.currentImagePath != null && !owner.currentImagePath.isEmpty() && !owner.currentImagePath.equalsIgnoreCase("NULL")) || (owner.imagePath1 != null && !owner.imagePath1.isEmpty())) {
					if ( (owner.imagePath1 == null || owner.imagePath1.isEmpty() || owner.imagePath1.equalsIgnoreCase("NULL")) ) {
						new RainbowPickerDialogNew(owner.activity, owner.color2_listener, owner.color1_listener, "", Color.TRANSPARENT).show();
                        return;
					}
				}
		 		// Yes goes to ColorPickerPopupListener; No goes to DismissAziendaImageAlertPopup.
		 		CustomDialogs.createDialog2Bt(owner, owner.getResources().getString(R.string.Attenzione), owner.getResources().getString(R.string.image_present_alert), 
		 				owner.getResources().getString(R.string.SI), owner.getResources().getString(R.string.NO), 
		 				new ColorPickerPopupListener(owner), new DismissAziendaImageAlertPopup());					    		
    		}
    		
    	}
	}
	
	/**
	 * Wires both previews to the same image menu, marking editingSecondImage first so the chosen
	 * action hits the right slot.
	 */
	public void buildSelImmagine(){
		
		mImageView1 = (ImageView) findViewById(R.id.flat_plu_image);
        mImageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					editingSecondImage = false;
					CustomDialogs.createDialogListView(AddAziendeBP.this, getString(R.string.Select_image), null, items_dialog, new CustomDialogs.OnSelectItemSelect() {
						@Override
						public void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View view,
								int position, long id) {
							onImageMenuItemSelected(AddAziendeBP.this, dialog, position);
						}
					});
								
			    }
        });
        
        
        mImageView2 = (ImageView) findViewById(R.id.imageAnteprima2);				
		// The second preview exists only in some layouts, hence the null check.
		if (mImageView2 != null) {		
		        mImageView2.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {

		            	editingSecondImage = true;
							CustomDialogs.createDialogListView(AddAziendeBP.this, getString(R.string.Select_image), null, items_dialog, new CustomDialogs.OnSelectItemSelect() {
								@Override
								public void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View view,
										int position, long id) {
									onImageMenuItemSelected(AddAziendeBP.this, dialog, position);
								}
							});
						}
		            	
		            	
		            });
		        }
	}
	
	public final int PICK_FROM_CAMERA = 1;
	public final int PICK_FROM_FILE = 2;
	/**
	 * salvaImmagineCudroid deletes a source file in external_path whose name starts with this
	 * prefix once it has been copied.
	 */
	public String photoFilePrefix = "posa_camerashot_";
    
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			if (requestCode == PICK_FROM_FILE) {
				imageUri = data.getData();
				Bitmap shrinkedBitmap = null;
				if (imageUri != null) {
					
					if (editingSecondImage) {
                        // Path order: MediaStore DATA column, then the URI's own path; if that
                        // file cannot be shrunk, the stream is decoded and the path resolved
                        // through UtilsFn.getRealPath6.
                        imagePath2 = getRealPathFromURI(imageUri); // from Gallery
                        if (imagePath2 == null) {
                        	imagePath2 = imageUri.getPath(); // from File Manager
                        }

                        if (imagePath2 != null) {
                        	shrinkedBitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);
                        }
                        if (shrinkedBitmap == null) {
                        	try {
	                        	InputStream imageStream = new BufferedInputStream(getContentResolver().openInputStream(imageUri));
								shrinkedBitmap = BitmapFactory.decodeStream(imageStream);
								imagePath2 = UtilsFn.getRealPath6(getApplicationContext(), imageUri);

			                } catch (FileNotFoundException e) {
			                	// An unreadable URI shows the logo as preview while keeping the
			                	// path already set.
			                	shrinkedBitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
			                }
                            
                        }
                    
                        mImageView2.setImageBitmap(shrinkedBitmap);
                        noImage2 = false;

                    } else {
                    
                        imagePath1 = getRealPathFromURI(imageUri); // from Gallery
                        if (imagePath1 == null) {
                                imagePath1 = imageUri.getPath(); // from File Manager
                        }

                        if (imagePath1 != null) {
                               shrinkedBitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);
                        }
                        if (shrinkedBitmap == null) {
                        	try {
	                        	InputStream imageStream = new BufferedInputStream(getContentResolver().openInputStream(imageUri));
  								shrinkedBitmap = BitmapFactory.decodeStream(imageStream);
  								imagePath1 = UtilsFn.getRealPath6(getApplicationContext(), imageUri);

                        	} catch (FileNotFoundException e) {
                                shrinkedBitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
                        	}
                    	}
                    
                        mImageView1.setImageBitmap(shrinkedBitmap);
                        noImage1 = false;

                    }
				}
			} else if (requestCode == PICK_FROM_CAMERA) {
				Bitmap bitmap;
                
				if (editingSecondImage) {
					
					// The camera path comes from imageUri set before launching the capture, not
					// from data.
					imagePath2 = imageUri.getPath();

                    bitmap = Converti.ShrinkBitmap(imagePath2, 200,
                            200);
                    mImageView2.setImageBitmap(bitmap);
                    noImage2 = false;


                } else {
                	
					imagePath1 = imageUri.getPath();

                    bitmap = Converti.ShrinkBitmap(imagePath1, 200,
                            200);
                    mImageView1.setImageBitmap(bitmap);
                    noImage1 = false;
                    
                }
			}
		}
	}
	/**
	 * Returns null when the provider gives no cursor, no row or no DATA column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
    	// Asks the content provider for the DATA column of the first row.
    	String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
      if (cursor == null) {
          return null;
      }
    	String res = null;
    	// getColumnIndex returns -1 for a missing column, so checking it first keeps
    	// getColumnIndexOrThrow from throwing.
    	if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          res = cursor.getString(column_index);
      }
      cursor.close();
      return res;
      } 
	
	public String imagePath1;
	public String imagePath2;
	/**
	 * Shows the record's picture, colours and name on the button preview and loads
	 * backgroundColor/textColor from it; null shows placeholder text, price label, default colours
	 * and default image.
	 */
	public void updateEditSettingsImageInfo(Object chosenSettings) {
		
		Cliente settings = (Cliente) chosenSettings;
		if (settings != null) {
		currentImagePath = settings.FotoPath;
		if (currentImagePath == null || currentImagePath.trim().equals("") )
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
		else {
			// FotoPath is stored relative to the image folder.
			String img_path = Costanti.external_path_image + currentImagePath;
            Bitmap bmp = Converti.ShrinkBitmap(img_path, 200, 200);
            if (bmp!= null) {
            	mImageView1.setImageBitmap(bmp);
            }
            else {
            	mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
            }
		}
		// Empty colours fall back to crimson and black; a non-empty value must be a format
		// Color.parseColor accepts, or it throws.
		if(settings.Colore == null || settings.Colore.trim().equals(""))	{
			colorButton.setBackgroundColor(Color.parseColor("#DC143C"));
			backgroundColor = "#DC143C";
		} else {
			colorButton.setBackgroundColor(Color.parseColor(settings.Colore));
			backgroundColor = settings.Colore;
		}
		
		if(settings.getColoreTesto() == null || settings.getColoreTesto().trim().equals(""))	{
			priceView.setTextColor(Color.BLACK);
			nameView.setTextColor(Color.BLACK);
			textColor = String.format("#%06X", (0xFFFFFF & Color.BLACK));
		} else {
			priceView.setTextColor(Color.parseColor(settings.getColoreTesto()));
			nameView.setTextColor(Color.parseColor(settings.getColoreTesto()));
			textColor = settings.getColoreTesto();
		}
		
		nameView.setText(settings.RagioneSociale);
		nameView.setTextSize(StaticState.Impostazioni.pluFontSize);
		} else {
			
			// The placeholder preview uses the generic description and a price label built by
			// PriceLabelHelper.
			nameView.setText(getResources().getString(R.string.Descrizione));	    
			StringBuilder priceLabel = new StringBuilder().append(getResources().getString(R.string.prezzo_generic)).append(" ");
			PriceLabelHelper.setPriceText(StaticState.Impostazioni, priceLabel, priceView);
			
			colorButton.setBackgroundColor(Color.parseColor("#DC143C"));
			priceView.setTextColor(Color.BLACK);
			nameView.setTextColor(Color.BLACK);
			
			nameView.setTextSize(StaticState.Impostazioni.pluFontSize);
			
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
		}
		
		
	}
	/**
	 * Saves the first image slot.
	 */
	public String salvaImmagineCudroid(String fileprefix, int maxSize) {
		return salvaImmagineCudroid(fileprefix, maxSize, imagePath1);
    };
    /**
     * Returns the name, relative to the image folder, under which the picture is stored, or null
     * when the source is missing or any step throws.
     */
    public String salvaImmagineCudroid(String fileprefix, int maxSize, String srcImagePath) {

		if (srcImagePath == null) {
			return null;
		}
		File checkFile = new File(srcImagePath);
		if (!checkFile.exists()) {
			return null;
		}
		
		boolean deleteTmpFilesIfSaved = false;
		
		try {
			// Splits the path at the last slash: "<dir>/a.png" gives name "a.png" and extension
			// png; any other ending is treated as jpg.
			String name_ext = srcImagePath.substring(srcImagePath.lastIndexOf("/") + 1); 
			String ext = "jpg";
			if (name_ext.toLowerCase().endsWith(".png")) ext = "png";
			String path = srcImagePath.substring(0, srcImagePath.lastIndexOf("/") + 1);
			// A camera shot in external_path is a temporary file, deleted after the copy.
			if (path.equals(Costanti.external_path) && name_ext.startsWith(photoFilePrefix) ) {
				// File from external posa path - probably from camera shot
				deleteTmpFilesIfSaved = true;
			}
			// A file already inside the image folder is not copied; its path relative to that
			// folder is returned, e.g. "<image folder>sub/x.jpg" gives "sub/x.jpg".
			if (path.startsWith(Costanti.external_path_image)) {
				name_ext = path.substring(Costanti.external_path_image.length()) + name_ext;
			} else {
	    		// Shrink image file and copy it to the image folder
				
				String nomeimmagine = name_ext;
				// The stored copy is scaled down with ShrinkBitmap to 200 by 200.
				Bitmap temp = Converti.ShrinkBitmap(srcImagePath, 200, 200);
				File createDir = new File(Costanti.external_path_image);
				// mkdirs returns true only when it creates the folder, so the .nomedia file, which
				// keeps the media scanner from indexing it, is added just then.
				if (createDir.mkdirs()) {
					(new File(Costanti.external_path_image + ".nomedia")).createNewFile();
				}
				
				// Example: source "a.png" with prefix "art_" becomes "art_a.png", made unique
				// against existing files.
				name_ext = fileprefix + nomeimmagine; 
				// Check if file already exist
				name_ext = uniqueImageName(name_ext);
				File out = new File(Costanti.external_path_image + name_ext);
				FileOutputStream fos = new FileOutputStream(out);
				
				// PNG sources stay PNG; all others are written as JPEG, both at quality 90.
				if (ext.equals("png")) {
					temp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} else {
					temp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
				
				if (deleteTmpFilesIfSaved) {
					(new File(srcImagePath)).delete();
				}
			}
			
			return name_ext;
		} catch (Exception ex) {
			return null;
		}
		
    };
	
	/**
	 * Check if form is valid, if correct add item and close activity
	 * otherwise show Toast with appropriate message
	 * @param view
	 */
	public void addItemDbIva(View view) {
		saveWithValidation(view, false);
	}
	
	/**
	 * Check if form is valid, if correct add item and reset fields for next item
	 * otherwise show Toast with appropriate message
	 * @param view
	 */
	public void addItemsDbIva(View view) {
		saveWithValidation(view, true);
 	}
	
	/**
	 * Cancel editing, close activity
	 * @param view
	 */
	public void cancelIva(View view) {
		this.finish();
	}
	

}
