/*
 * Lets a user create a new operator or edit an existing one: name, password, a set of permission
 * checkboxes and an optional photo. onCreate binds the views, reads the "id_operatore" and "from"
 * extras, and then either loads the operator through DbManager or shows a blank form with super
 * user ticked and every permission locked on. On save, the name is checked, fillOperatore copies
 * the form into an Operatore, and the object goes to ArchiviOperatoriActivityNew; the screen then
 * closes or resets for another entry. Tapping the photo opens an option list, and
 * onImageOptionSelected starts a picker whose result onActivityResult stores in
 * imagePath1/imagePath2 and shows as a preview. Only at save does salvaImmagineCudroid copy the
 * picked image into the image folder, and its relative path goes into FotoPath.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.SecureKeyClass;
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

import unnamed.BackgroundColorPickedListener;
import unnamed.TextColorPickedListener;
import unnamed.InputChecks;
import unnamed.PaymentFieldHelper;
import unnamed.StringBuilderFactory;

/**
 * Single screen whose state lives in public fields shared by the listeners, the static
 * onImageOptionSelected helper and onActivityResult.
 */
public class AddOperatore extends CudroidActivity {

	public static final int DEFAULT_INDEX = 0;
	/**
	 * Zero means a new operator is being created; a positive value is the id of the operator being
	 * edited. It is reset to 0 after each save.
	 */
	public int operatoreId = 0;
	public Context context;
	public EditText nameEditText;
	public EditText passwordEditText;
	public CheckBox comandeCheckBox;
	public CheckBox statisticheCheckBox;
	public CheckBox estrattoContoCheckBox;
	public CheckBox archiviCheckBox;
	public CheckBox prenotazioniCheckBox;
	public CheckBox chiusuraContoCheckBox;
	public CheckBox svuotaTavoliCheckBox;
	public CheckBox variazionePrezziCheckBox;
	public CheckBox chiusuraGiornalieraCheckBox;
	public CheckBox storniCheckBox;
	public CheckBox editCassaCheckBox;
	public CheckBox utilitaCheckBox;
	public CheckBox superUserCheckBox;
	public CheckBox acquistiCheckBox;
	public CheckBox monopoliCheckBox;

	public CheckBox cKWithDrawalCheckBox;
	public CheckBox cKPaymentCheckBox;
	public CheckBox cKStatCheckBox;
	public CheckBox cKTubeEmptyCheckBox;

	public Operatore currentOperatore;
	public Button togglePasswordButton;
	public boolean passwordVisible = false;
	public int errorMessageRes = 0;

	/**
	 * Value of the "from" extra; 1 sends saved operators to
	 * ArchiviOperatoriActivityNew.getMainInstance(), anything else to its static AddNewItemStatic.
	 */
	public int fromSource = 0;
	// imagepick
	public ImageView mImageView1;
	public ImageView mImageView2;
	public AddOperatore activity;
	/**
	 * Replaced by R.drawable.operator in onCreate, so the photo placeholder shown is the operator
	 * icon, not this initial value.
	 */
	public int default_image_res = R.drawable.noimages;
	public int default_image_res2 = R.drawable.noimages;
	/**
	 * Photo path of the loaded operator, relative to Costanti.external_path_image; set by
	 * updateEditSettingsImageInfo.
	 */
	public String fotoPath;
	public Button pluButton;
	/**
	 * Labels for the image option dialog, filled in onCreate; list position 0 is the file picker
	 * and position 1 clears the image.
	 */
	public String[] items_dialog = null;
	/**
	 * Set when the user clears the first image, so fillOperatore writes an empty FotoPath instead
	 * of leaving the stored one.
	 */
	public boolean noImage1 = false;
	public boolean noImage2 = false;

	public RainbowPickerDialogNew.OnColorPickedListener color1_listener;
	public RainbowPickerDialogNew.OnColorPickedListener color2_listener;

	public TextView nameView;
	public TextView priceView;

	/**
	 * Tells onActivityResult and onImageOptionSelected which preview (first or second) the current
	 * pick belongs to; each image view's click handler sets it before opening the dialog.
	 */
	public boolean pickingSecondImage = false;
	/**
	 * Shared between starting a picker and receiving its result: the camera branch sets it before
	 * launching, and PICK_FROM_CAMERA reads the shot's path back from it.
	 */
	public Uri imageUri;
	/**
	 * Full filesystem path of the newly picked first image, or null when none was picked;
	 * fillOperatore only copies a photo when this is non-null.
	 */
	public String imagePath1;
	public String imagePath2;

	{
		// il risultato non viene utilizzato
		String.format("#%06X", Integer.valueOf(0));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The A5 layout and the normal layout must both contain every view id looked up below,
		// except the ones checked for null.
		if (StaticState.isA5Display())
			setContentView(R.layout.a5_activity_newmod_operatore);
		else
			setContentView(R.layout.activity_newmod_operatore);

		// With a key present and feature 111 enabled, the order and booking rows and their borders
		// are hidden; their checkboxes are still bound and saved.
		if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111))
		{
			findViewById(R.id.rowComande).setVisibility(View.GONE);
			findViewById(R.id.rowPrenotazioni).setVisibility(View.GONE);
			findViewById(R.id.rowComandeBorder).setVisibility(View.GONE);
			findViewById(R.id.rowPrenotazioniBorder).setVisibility(View.GONE);
		}

		context = getApplicationContext();

		nameEditText = findViewById(R.id.textOperatoreNomeNM);
		nameEditText.setFilters(new InputFilter[] { FilterEmoji.EMOJI_FILTER });
		passwordEditText = findViewById(R.id.textOperatorePasswordNM);
		togglePasswordButton = findViewById(R.id.buttonChangeTypePasswordTxt);
		comandeCheckBox = findViewById(R.id.checkBoxOperatoriNM_Comande);
		statisticheCheckBox = findViewById(R.id.checkBoxOperatoriNM_Stat);
		estrattoContoCheckBox = findViewById(R.id.checkBoxOperatoriNM_Estratto);
		archiviCheckBox = findViewById(R.id.checkBoxOperatoriNM_Archivi);
		prenotazioniCheckBox = findViewById(R.id.checkBoxOperatoriNM_Prenota);
		chiusuraContoCheckBox = findViewById(R.id.checkBoxOperatoriNM_CC);
		svuotaTavoliCheckBox = findViewById(R.id.checkBoxOperatoriNM_ST);
		variazionePrezziCheckBox = findViewById(R.id.checkBoxOperatoriNM_Varia);
		chiusuraGiornalieraCheckBox = findViewById(R.id.checkBoxOperatoriNM_Chiusura);
		storniCheckBox = findViewById(R.id.checkBoxOperatoriNM_Storni);
		editCassaCheckBox = findViewById(R.id.checkBoxOperatoriNM_EditCassa);
		utilitaCheckBox = findViewById(R.id.checkBoxOperatoriNM_Utilita);
		superUserCheckBox = findViewById(R.id.checkBoxOperatoriNM_SU);
		acquistiCheckBox = findViewById(R.id.checkBoxOperatoriNM_Acq);
		monopoliCheckBox = findViewById(R.id.checkBoxMonopoli);

		cKWithDrawalCheckBox = findViewById(R.id.checkBoxcKWithDrawal);
		cKPaymentCheckBox = findViewById(R.id.checkBoxcKPayment);
		cKStatCheckBox = findViewById(R.id.checkBoxcKStat);
		cKTubeEmptyCheckBox = findViewById(R.id.checkBoxcKTubeEmpty);

		activity = this;
		default_image_res = R.drawable.operator;

		ArrayList<String> items = new ArrayList<>();
		items.add(getResources().getString(R.string.from_sd_card));
		items.add(getResources().getString(R.string.Cancella_immagine));

		// Copies the list into a plain array because the dialog helper takes a String[].
		items_dialog = new String[items.size()];
		for (int i = 0; i < items.size(); i++)
		{
			items_dialog[i] = items.get(i);
		}

		color1_listener = new BackgroundColorPickedListener(this);
		color2_listener = new TextColorPickedListener(this);

		buildSelImmagine();

		pluButton = findViewById(R.id.flat_plu_button);
		nameView = findViewById(R.id.flat_plu_nome);
		priceView = findViewById(R.id.flat_plu_prezzo);

		// findViewById returns null when the current layout has no such view, hence the null
		// checks.
		if (nameView != null)
			nameView.setVisibility(View.INVISIBLE);

		if (priceView != null)
			priceView.setVisibility(View.INVISIBLE);

		Button saveButton = (Button) findViewById(R.id.ButtonSaveClose);
		saveButton.setOnClickListener(new onOneClick()
		{
			@Override
			public void onOneClick(View v)
			{
				addItemDbIva(v);
			}
		});

		// getExtras() can be null when the screen is opened without extras; the resulting
		// exception is caught and the id falls back to 0, meaning a new operator.
		try
		{
			operatoreId = getIntent().getExtras().getInt("id_operatore");
		} catch (Exception e)
		{
			operatoreId = 0;
		}

		try
		{
			fromSource = getIntent().getExtras().getInt("from");
		} catch (Exception e)
		{
			fromSource = 0;
		}

		// Ticking super user checks and disables every permission box; unticking it clears and
		// re-enables them all. It is attached before populateForm runs, so loading a super user
		// already goes through it.
		superUserCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setFormLocked(isChecked);
			}
		});

		// The password starts masked; the button toggles between masked and plain text and swaps
		// its own label.
		passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		togglePasswordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (passwordVisible)
				{
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					togglePasswordButton.setText(getApplicationContext().getResources().getString(R.string.show_password));
					passwordVisible = false;
				} else
				{
					passwordEditText.setTransformationMethod(null);
					togglePasswordButton.setText(getApplicationContext().getResources().getString(R.string.hide_password));
					passwordVisible = true;
				}
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The show/hide button is only visible while the password field holds text.
				if (passwordEditText.getText().toString().length() > 0)
				{
					togglePasswordButton.setVisibility(View.VISIBLE);
				} else
				{
					togglePasswordButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// For an existing id, the operator is read from the database once and kept in
		// currentOperatore, which saveOperatore later updates in place.
		if (operatoreId > 0)
		{
			DbManager db = new DbManager();
			currentOperatore = new Operatore();
			currentOperatore = db.getOperatoreByID(operatoreId, false);
			populateForm(currentOperatore);
			db.close();
		} else
			populateForm(null);
	}

	/**
	 * Sets all permission boxes together: locked means checked and disabled, unlocked means
	 * unchecked and enabled. Unlocking therefore discards any permissions that were ticked, and
	 * the super-user box itself is not touched.
	 */
	public final void setFormLocked(boolean locked)
	{
		if (locked)
		{
			comandeCheckBox.setChecked(true);
			statisticheCheckBox.setChecked(true);
			estrattoContoCheckBox.setChecked(true);
			archiviCheckBox.setChecked(true);
			prenotazioniCheckBox.setChecked(true);
			chiusuraContoCheckBox.setChecked(true);
			svuotaTavoliCheckBox.setChecked(true);
			variazionePrezziCheckBox.setChecked(true);
			chiusuraGiornalieraCheckBox.setChecked(true);
			storniCheckBox.setChecked(true);
			acquistiCheckBox.setChecked(true);
			editCassaCheckBox.setChecked(true);
			utilitaCheckBox.setChecked(true);
			monopoliCheckBox.setChecked(true);
			cKWithDrawalCheckBox.setChecked(true);
			cKPaymentCheckBox.setChecked(true);
			cKStatCheckBox.setChecked(true);
			cKTubeEmptyCheckBox.setChecked(true);

			comandeCheckBox.setEnabled(false);
			statisticheCheckBox.setEnabled(false);
			estrattoContoCheckBox.setEnabled(false);
			archiviCheckBox.setEnabled(false);
			prenotazioniCheckBox.setEnabled(false);
			chiusuraContoCheckBox.setEnabled(false);
			svuotaTavoliCheckBox.setEnabled(false);
			variazionePrezziCheckBox.setEnabled(false);
			chiusuraGiornalieraCheckBox.setEnabled(false);
			storniCheckBox.setEnabled(false);
			editCassaCheckBox.setEnabled(false);
			utilitaCheckBox.setEnabled(false);
			acquistiCheckBox.setEnabled(false);
			cKWithDrawalCheckBox.setEnabled(false);
			cKPaymentCheckBox.setEnabled(false);
			cKStatCheckBox.setEnabled(false);
			cKTubeEmptyCheckBox.setEnabled(false);
		} else
		{
			comandeCheckBox.setChecked(false);
			statisticheCheckBox.setChecked(false);
			estrattoContoCheckBox.setChecked(false);
			archiviCheckBox.setChecked(false);
			prenotazioniCheckBox.setChecked(false);
			chiusuraContoCheckBox.setChecked(false);
			svuotaTavoliCheckBox.setChecked(false);
			variazionePrezziCheckBox.setChecked(false);
			chiusuraGiornalieraCheckBox.setChecked(false);
			storniCheckBox.setChecked(false);
			acquistiCheckBox.setChecked(false);
			editCassaCheckBox.setChecked(false);
			utilitaCheckBox.setChecked(false);
			monopoliCheckBox.setChecked(false);
			cKWithDrawalCheckBox.setChecked(false);
			cKPaymentCheckBox.setChecked(false);
			cKStatCheckBox.setChecked(false);
			cKTubeEmptyCheckBox.setChecked(false);

			comandeCheckBox.setEnabled(true);
			statisticheCheckBox.setEnabled(true);
			estrattoContoCheckBox.setEnabled(true);
			archiviCheckBox.setEnabled(true);
			prenotazioniCheckBox.setEnabled(true);
			chiusuraContoCheckBox.setEnabled(true);
			svuotaTavoliCheckBox.setEnabled(true);
			variazionePrezziCheckBox.setEnabled(true);
			chiusuraGiornalieraCheckBox.setEnabled(true);
			storniCheckBox.setEnabled(true);
			editCassaCheckBox.setEnabled(true);
			utilitaCheckBox.setEnabled(true);
			acquistiCheckBox.setEnabled(true);
			cKWithDrawalCheckBox.setEnabled(true);
			cKPaymentCheckBox.setEnabled(true);
			cKStatCheckBox.setEnabled(true);
			cKTubeEmptyCheckBox.setEnabled(true);
		}
	}

	/**
	 * Fills the form from an operator or, with null, resets it to a new super user. The photo
	 * preview is updated last in both cases.
	 */
	public final void populateForm(Operatore element)
	{
		if (element != null)
		{
			// The name and password are set through the helper with a fresh empty builder.
			PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), element.Nome, nameEditText);
			PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), element.Password, passwordEditText);
			comandeCheckBox.setChecked(element.Comande);
			statisticheCheckBox.setChecked(element.Statistiche);
			estrattoContoCheckBox.setChecked(element.EstrattoConto);
			archiviCheckBox.setChecked(element.Archivi);
			prenotazioniCheckBox.setChecked(element.Prenotazioni);
			chiusuraContoCheckBox.setChecked(element.ChiusuraConto);
			svuotaTavoliCheckBox.setChecked(element.SvuotaTavoli);
			variazionePrezziCheckBox.setChecked(element.VariazionePrezzi);
			chiusuraGiornalieraCheckBox.setChecked(element.ChiusuraGiornaliera);
			storniCheckBox.setChecked(element.Storni);
			// If this changes the super-user box, its listener rewrites every permission box. The
			// boxes set above are then overwritten, while the ones set below keep the element's
			// values.
			superUserCheckBox.setChecked(element.SuperUser);
			acquistiCheckBox.setChecked(element.Acquisti);
			editCassaCheckBox.setChecked(element.EditCassa);
			utilitaCheckBox.setChecked(element.Utilita);
			monopoliCheckBox.setChecked(element.Monopoli);
			cKWithDrawalCheckBox.setChecked(element.cKWithDrawal);
			cKPaymentCheckBox.setChecked(element.cKPayment);
			cKStatCheckBox.setChecked(element.cKStat);
			cKTubeEmptyCheckBox.setChecked(element.cKTubeEmpty);
		} else
		{
			nameEditText.setText("");
			passwordEditText.setText("");
			comandeCheckBox.setChecked(false);
			statisticheCheckBox.setChecked(false);
			estrattoContoCheckBox.setChecked(false);
			archiviCheckBox.setChecked(false);
			prenotazioniCheckBox.setChecked(false);
			chiusuraContoCheckBox.setChecked(false);
			svuotaTavoliCheckBox.setChecked(false);
			variazionePrezziCheckBox.setChecked(false);
			chiusuraGiornalieraCheckBox.setChecked(false);
			storniCheckBox.setChecked(false);
			editCassaCheckBox.setChecked(false);
			utilitaCheckBox.setChecked(false);
			// Ticking super user here fires the listener only if the box was unticked, and the
			// lines after it clear several boxes again. The explicit setFormLocked(true) below is
			// what leaves every box checked and disabled.
			superUserCheckBox.setChecked(true);
			acquistiCheckBox.setChecked(false);
			monopoliCheckBox.setChecked(false);
			cKWithDrawalCheckBox.setChecked(false);
			cKPaymentCheckBox.setChecked(false);
			cKStatCheckBox.setChecked(false);
			cKTubeEmptyCheckBox.setChecked(false);

			setFormLocked(true);
		}

		updateEditSettingsImageInfo(element);
	}

	/**
	 * Copies every form value into the given operator. The photo has three cases: a newly picked
	 * image is copied and its relative path stored (null if the copy fails), a cleared image
	 * stores "", and otherwise FotoPath is left as it was.
	 */
	public final void fillOperatore(Operatore newElement)
	{
		newElement.Nome = nameEditText.getText().toString();
		newElement.Password = passwordEditText.getText().toString();
		newElement.Comande = comandeCheckBox.isChecked();
		newElement.Statistiche = statisticheCheckBox.isChecked();
		newElement.EstrattoConto = estrattoContoCheckBox.isChecked();
		newElement.Archivi = archiviCheckBox.isChecked();
		newElement.Prenotazioni = prenotazioniCheckBox.isChecked();
		newElement.ChiusuraConto = chiusuraContoCheckBox.isChecked();
		newElement.SvuotaTavoli = svuotaTavoliCheckBox.isChecked();
		newElement.VariazionePrezzi = variazionePrezziCheckBox.isChecked();
		newElement.ChiusuraGiornaliera = chiusuraGiornalieraCheckBox.isChecked();
		newElement.Storni = storniCheckBox.isChecked();
		newElement.EditCassa = editCassaCheckBox.isChecked();
		newElement.Utilita = utilitaCheckBox.isChecked();
		newElement.SuperUser = superUserCheckBox.isChecked();
		newElement.Acquisti = acquistiCheckBox.isChecked();
		newElement.Monopoli = monopoliCheckBox.isChecked();
		newElement.cKWithDrawal = cKWithDrawalCheckBox.isChecked();
		newElement.cKPayment = cKPaymentCheckBox.isChecked();
		newElement.cKStat = cKStatCheckBox.isChecked();
		newElement.cKTubeEmpty = cKTubeEmptyCheckBox.isChecked();

		// After an "add another" save, imagePath1 is "" rather than null, so this branch runs.
		// salvaImmagineCudroid then finds no such file and FotoPath becomes null.
		if (imagePath1 != null)
			newElement.FotoPath = salvaImmagineCudroid("art_", 500);
		else if (noImage1)
			newElement.FotoPath = "";
	}

	/**
	 * Validates, saves and then closes or resets. addAnother false finishes the activity; true
	 * clears the form for the next entry. On invalid input the error string in errorMessageRes is
	 * shown and nothing is saved.
	 */
	public final void saveOperatore(View v, boolean addAnother)
	{
		errorMessageRes = 0;
		boolean isInputOK = true;

		// campo nome vuoto
		if (InputChecks.textEquals(nameEditText, ""))
		{
			errorMessageRes = R.string.Inserire_nome;
			isInputOK = false;
		}

		if (isInputOK)
		{
			// Editing reuses the loaded currentOperatore with its id forced to operatoreId; a new
			// operator gets id 0.
			if (operatoreId > 0)
			{
				currentOperatore.IdOperatore = operatoreId;
				fillOperatore(currentOperatore);
				if (fromSource == 1)
					ArchiviOperatoriActivityNew.getMainInstance().AddNewItem(currentOperatore);
				else
					ArchiviOperatoriActivityNew.AddNewItemStatic(currentOperatore);
			} else
			{
				Operatore newElement = new Operatore();
				newElement.IdOperatore = 0;
				fillOperatore(newElement);
				if (fromSource == 1)
					ArchiviOperatoriActivityNew.getMainInstance().AddNewItem(newElement);
				else
					ArchiviOperatoriActivityNew.AddNewItemStatic(newElement);
			}

			// Clearing the id makes the next save from a reset form create a new operator instead
			// of overwriting the one just edited.
			operatoreId = 0;

			Custom_Toast toast = Custom_Toast.makeText(context, getApplicationContext().getResources().getString(R.string.string_addElement_Message), 6000);
			toast.show();

			if (addAnother)
			{
				populateForm(null);
				nameEditText.clearFocus();
				passwordEditText.clearFocus();
				imagePath1 = "";
				imagePath2 = "";
				fotoPath = "";
			} else
				finish();
		} else
		{
			Custom_Toast toast = Custom_Toast.makeText(context, getString(errorMessageRes), 6000);
			toast.show();
		}
	}

	/**
	 * Bound to the save button in onCreate; saves and closes.
	 */
	public void addItemDbIva(View v)
	{
		saveOperatore(v, false);
	}

	/**
	 * Saves and keeps the screen open with an empty form.
	 */
	public void addItemsDbIva(View v)
	{
		saveOperatore(v, true);
	}

	/**
	 * Closes without saving anything.
	 */
	public void cancelIva(View v)
	{
		finish();
	}

	/**
	 * Binds the two preview images to the image option dialog. The second one is optional in the
	 * layout and is only wired when present.
	 */
	public void buildSelImmagine()
	{
		mImageView1 = findViewById(R.id.flat_plu_image);
		mImageView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickingSecondImage = false;
				CustomDialogs.createDialogListView(AddOperatore.this, getString(R.string.Select_image), null, items_dialog, new CustomDialogs.OnSelectItemSelect()
				{
					@Override
					public void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View v, int position, long id)
					{
						onImageOptionSelected(AddOperatore.this, dialog, position);
					}
				});
			}
		});

		mImageView2 = (ImageView) findViewById(R.id.imageAnteprima2);
		if (mImageView2 != null)
			mImageView2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pickingSecondImage = true;
					CustomDialogs.createDialogListView(AddOperatore.this, getString(R.string.Select_image), null, items_dialog, new CustomDialogs.OnSelectItemSelect()
					{
						@Override
						public void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View v, int position, long id)
						{
							onImageOptionSelected(AddOperatore.this, dialog, position);
						}
					});
				}
			});
	}

	/**
	 * Se (prefix+fileName) esiste, genera un fileName.ext univoco
	 */
	public final String uniqueFileName(String fp)
	{
		// Adds "_new" before the last dot until no file of that name exists under the image root,
		// e.g. "art_a.jpg" then "art_a_new.jpg" then "art_a_new_new.jpg". The name needs a dot
		// once a clash is found.
		File f = new File(Costanti.external_path_image + fp);
		while (f.exists())
		{
			fp = fp.substring(0, fp.lastIndexOf('.')) + "_new" + fp.substring(fp.lastIndexOf('.'));
			f = new File(Costanti.external_path_image + fp);
		}
		return fp;
	}

	/**
	 * Uses the first picked image path.
	 */
	public String salvaImmagineCudroid(String prefix, int dimw)
	{
		return salvaImmagineCudroid(prefix, dimw, this.imagePath1);
	}

	/**
	 * Prepara una immagine. Se si trova già sotto la radice delle immagini restituisce il path relativo a tale radice, altrimenti la
	 * ridimensiona a 200x200 e la salva sotto la radice delle immagini.
	 * 
	 * @param prefix
	 *          Prefisso del filename
	 * @param dimw
	 *          Dimensione larghezza (non usata)
	 * @param imagePath
	 *          Filepath completo immagine
	 * @return File relativo alla radice, null in caso di errore
	 */
	public String salvaImmagineCudroid(String prefix, int dimw, String imagePath)
	{
		if (imagePath == null)
			return null;

		File f = new File(imagePath);
		if (!f.exists())
			return null;

		// Holds the temporary camera shot so it can be deleted once it has been copied.
		File toDelete = null;
		try
		{
			String name = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			// Only the compression format depends on the extension, so "x.PNG" is written as PNG
			// and everything else as JPEG, while the file keeps its original name.
			String ext = "jpg"; // JPEG di default
			if (name.toLowerCase().endsWith(".png"))
				ext = "png";
			String dir = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);
			// A file directly in Costanti.external_path whose name starts with cameraShotPrefix is
			// a temporary shot taken by this screen.
			if (dir.equals(Costanti.external_path) && name.startsWith(cameraShotPrefix))
				toDelete = f;

			String relativePath;
			// Files already under the image root are not copied; e.g. external_path_image +
			// "op/a.png" returns "op/a.png".
			if (dir.startsWith(Costanti.external_path_image))
				relativePath = dir.substring(Costanti.external_path_image.length()) + name; // path sotto la root delle immagini
			else
			{
				// ridimensioniamo l'immagine a 200x200
				Bitmap bitmap = Converti.ShrinkBitmap(imagePath, 200, 200);

				File mediaPath = new File(Costanti.external_path_image);
				// mkdirs returns true only when it created the folder, so the .nomedia file is
				// written just the first time.
				if (mediaPath.mkdirs()) // crea le dir se non esistono
					(new File(Costanti.external_path_image + ".nomedia")).createNewFile(); // crea il .nomedia

				// The copy is saved flat in the image root with the prefix, e.g. "art_" +
				// "IMG1.jpg" becomes "art_IMG1.jpg", renamed if that name is taken.
				relativePath = uniqueFileName(prefix + name);
				mediaPath = new File(Costanti.external_path_image + relativePath);
				FileOutputStream fos = new FileOutputStream(mediaPath);
				if (ext.equals("png"))
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				else
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				if (toDelete != null)
					toDelete.delete();
			}
			// Any failure while reading, creating or writing returns null instead of a path.
			return relativePath;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns the MediaStore DATA path for the URI. Returns null when the query yields no cursor,
	 * no rows or no such column.
	 */
	public String getRealPathFromURI(Uri contentUri)
	{
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null)
			return null;
		String res = null;
		// getColumnIndex returns -1 for a missing column, so checking it first keeps
		// getColumnIndexOrThrow from throwing.
		if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0)
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public final int PICK_FROM_CAMERA = 1;
	public final int PICK_FROM_FILE = 2;
	/**
	 * Used both to name camera shots and, in salvaImmagineCudroid, to recognise them for deletion
	 * after copying.
	 */
	public String cameraShotPrefix = "posa_camerashot_"; // per differenziarle da foto macchina

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or failed pick leaves the previous image and path unchanged.
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == PICK_FROM_FILE)
		{
			Bitmap bitmap = null;
			imageUri = data.getData();

			if (!pickingSecondImage)
			{
				// Tries the MediaStore path first, then the raw URI path. If neither gives a
				// decodable bitmap, the image is read from the URI stream and the path is resolved
				// again with getRealPath6.
				imagePath1 = getRealPathFromURI(imageUri);
				if (imagePath1 == null)
					imagePath1 = imageUri.getPath();

				if (imagePath1 != null)
					bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);

				if (bitmap == null)
				{
					// alternativa: lettura diretta dallo stream dell'uri
					try
					{
						InputStream is = new BufferedInputStream(getContentResolver().openInputStream(imageUri));
						bitmap = BitmapFactory.decodeStream(is);

						imagePath1 = UtilsFn.getRealPath6(getApplicationContext(), imageUri);
					} catch (FileNotFoundException e)
					{
						// se non si riesce a leggere l'immagine dall'uri si usa il logo posa di default
						bitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
					}
				}

				mImageView1.setImageBitmap(bitmap);
				// A new pick cancels an earlier "clear image" choice.
				noImage1 = false;
			} else // (pickingSecondImage)
			{
				imagePath2 = getRealPathFromURI(imageUri);
				if (imagePath2 == null)
					imagePath2 = imageUri.getPath();

				if (imagePath2 != null)
					bitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);

				if (bitmap == null)
				{
					// alternativa: lettura diretta dallo stream dell'uri
					try
					{
						InputStream is = new BufferedInputStream(getContentResolver().openInputStream(imageUri));
						bitmap = BitmapFactory.decodeStream(is);
						imagePath2 = UtilsFn.getRealPath6(getApplicationContext(), imageUri);
					} catch (FileNotFoundException e)
					{
						// se non si riesce a leggere l'immagine dall'uri si usa il logo posa di default
						bitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
					}
				}

				mImageView2.setImageBitmap(bitmap);
				noImage2 = false;
			}
		} else if (requestCode == PICK_FROM_CAMERA)
		{
			Bitmap bitmap = null;
			if (!pickingSecondImage)
			{
				// The camera wrote to the file behind imageUri, set when the capture intent was
				// started.
				imagePath1 = imageUri.getPath();
				bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);
				mImageView1.setImageBitmap(bitmap);
				noImage1 = false;
			} else // (pickingSecondImage)
			{
				imagePath2 = imageUri.getPath();
				bitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);
				mImageView2.setImageBitmap(bitmap);
				noImage2 = false;
			}
		}
	}

	/**
	 * Shows the stored photo of the operator, or the default image when there is no operator, no
	 * FotoPath or the file cannot be decoded. Only the first image view is updated.
	 */
	public void updateEditSettingsImageInfo(Object object)
	{
		Operatore element = (Operatore) object;

		if (element != null)
		{
			fotoPath = element.FotoPath;
			if (element.FotoPath != null && !element.FotoPath.trim().equals(""))
			{
				Bitmap bitmap = Converti.ShrinkBitmap(Costanti.external_path_image + fotoPath, 200, 200);
				if (bitmap != null)
				{
					mImageView1.setImageBitmap(bitmap);
				} else
					mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
			} else
			{
				mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
			}
		} else
		{
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
		}
	}

	public static void onImageOptionSelected(AddOperatore addOperatore, Dialog dialog, int position)
	{
		// The option is shifted by one: dialog position 0 becomes 1 (file picker) and position 1
		// becomes 2 (clear image).
		int i = position + 1;
		if (i == 0)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The shot goes to Costanti.external_path with a timestamped name, so onActivityResult
			// can read it back through imageUri.
			addOperatore.imageUri = Uri.fromFile(new File(Costanti.external_path, addOperatore.cameraShotPrefix + String.valueOf(System.currentTimeMillis()) + ".jpg"));

			try
			{
				intent.putExtra(MediaStore.EXTRA_OUTPUT, addOperatore.imageUri);
				intent.putExtra("return-data", true);
				addOperatore.startActivityForResult(intent, addOperatore.PICK_FROM_CAMERA);
			} catch (Exception e)
			{
			}

			dialog.cancel();
		} else if (i == 1)
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The result comes back in onActivityResult as PICK_FROM_FILE.
			addOperatore.startActivityForResult(Intent.createChooser(intent, "Complete action using"), addOperatore.PICK_FROM_FILE);
		} else if (i == 2)
		{
			// Clearing drops the pending pick and shows the placeholder; for the first image,
			// fillOperatore then stores an empty FotoPath.
			addOperatore.imageUri = null;
			if (!addOperatore.pickingSecondImage)
			{
				addOperatore.noImage1 = true;
				addOperatore.imagePath1 = null;
				addOperatore.mImageView1.setImageBitmap(BitmapFactory.decodeResource(addOperatore.activity.getResources(), addOperatore.default_image_res));
			} else
			{
				addOperatore.noImage2 = true;
				addOperatore.imagePath2 = null;
				addOperatore.mImageView2.setImageBitmap(BitmapFactory.decodeResource(addOperatore.activity.getResources(), addOperatore.default_image_res2));
			}
		} else if (i == 3)
		{
			if (addOperatore.color1_listener == null)
				return;

			// The picker gets the stored photo path, or "" when there is none, together with both
			// color listeners.
			if (addOperatore.fotoPath != null)
			{
				new RainbowPickerDialogNew(addOperatore.activity, addOperatore.color2_listener, addOperatore.color1_listener, addOperatore.fotoPath, DEFAULT_INDEX).show();
			} else
			{
				new RainbowPickerDialogNew(addOperatore.activity, addOperatore.color2_listener, addOperatore.color1_listener, "", DEFAULT_INDEX).show();
			}
		}
	}
}
