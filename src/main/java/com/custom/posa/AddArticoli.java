/*
 * Runs the form that creates or edits one article record: onCreate picks the layout, hides rows by
 * licence feature, wires the listeners, loads the spinner choices and fills the widgets from the
 * database or with blanks. Checkbox changes go through onGenericCheckedChanged, which keeps the
 * variant, cooking, bis, tris, menu and cover flags exclusive of each other and enables or
 * disables the fields that depend on them. Image picks and camera shots come back through
 * onActivityResult, which fills imagePath1 or imagePath2 according to secondImageSelected.
 * saveItem validates the form, builds an Articoli, copies the first image into the image folder
 * and hands the record to ArchiviArticoliActivityNew. loadSpinnerData must run before fillForm,
 * because fillForm selects values through the spinner adapters.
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
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.android.camera.CameraInterface;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Providers;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraCategoryIcon;
import com.custom.posa.delivera.DeliveraCategoryRI;
import com.custom.posa.delivera.DeliveraIconAdapter;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.custom.posa.utils.FilterEmoji;
import com.custom.posa.utils.UtilsFn;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AddArticoliCheckListener;
import unnamed.BisCheckedListener;
import unnamed.CookingCheckedListener;
import unnamed.DeliveraCheckedListener;
import unnamed.DescriptionTextWatcher;
import unnamed.FirstColorPickedListener;
import unnamed.HideDescriptionCheckedListener;
import unnamed.InputChecks;
import unnamed.IntIdWhereClause;
import unnamed.KeyboardVisibilityListener;
import unnamed.MenuButtonClickListener;
import unnamed.PriceListChangeCheckedListener;
import unnamed.PriceParser;
import unnamed.PrinterItemSelectedListener;
import unnamed.SecondColorPickedListener;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;
import unnamed.TextViewHelper;
import unnamed.TipoMisuraItemSelectedListener;
import unnamed.UrlBuilder;
import unnamed.UseAsCoverCheckedListener;

/**
 * Keeps every form widget and all editing state in public fields; the listener classes built in
 * onCreate are passed this activity, so they can reach these fields directly.
 */
@SuppressLint("NewApi")
public class AddArticoli extends CudroidActivity {
	
	/**
	 * Id of the article being edited, read from the "id" intent extra; 0 means a new article, and
	 * saveItem sets it back to 0 after each save so that a following save inserts instead of
	 * updating.
	 */
	public int articleId = 0;
	/**
	 * Record loaded from the database when articleId is positive; saveItem writes the form back
	 * into this same object, so any fields the form does not show keep their loaded values.
	 */
	public Articoli article = null;
		
	public AddArticoli activity;
	public Context appContext;
	
	// Creo gli oggetti usati nel form
	public EditText descriptionField, commandDescriptionField,
		stockField,
		minQuantityField,
		price1Field,
		price2Field,
		price3Field,
		price4Field,
		takeawayPriceField,
		barcodeField;
	/**
	 * Holds the negative variant price, which is filled and saved only on non-A5 layouts.
	 */
	public EditText negVarPriceEdit;
	public EditText deliveraIconField;
	
	public CheckBox nonDisponibileCheck,
		noSalePriceZeroCheck,
		priceListChangeCodeCheck,
		useAsCoverCheck,
		bisCheck,
		wineemotionCheck,
		deliveraCheck,
		trisCheck,
		hideDescriptionCheck,
		cookingRequiredCheck,
		variantCheck,
		cookingCheck,
		preferredCheck,
		noSendToCheck,
		secondCenterPrinterCheck,
		menuCheck;
	
	public Spinner 
		repartoSpinner = null,
		repartoAsportoSpinner = null,
		printerSpinner = null,
		kitchenMonitorSpinner = null,
		listinoSpinner = null,
		tipoMisuraSpinner = null;

	/**
	 * Resource id of the validation message that saveItem shows in a toast when saving fails;
	 * layoutRes is the layout chosen in onCreate.
	 */
	public int errorMessageRes = 0,
			 layoutRes;
	
	/**
	 * Department list behind repartoSpinner, with a blank entry at index 0, so spinner positions
	 * index this list directly in exceedsRepartoLimit and in the category lookup of saveItem.
	 */
	public List<? extends ArchiviBase> repartiList;
	public List<? extends ArchiviBase> repartiAsportoList;
	public ArrayList printerList;
	public ArrayList kitchenMonitorList;
	public ArrayList listinoList;
	/**
	 * Department used for cooking articles; while it is null the cooking checkbox stays disabled
	 * and saveItem refuses a cooking article.
	 */
	public Reparti cottureReparto = null;
	
	/**
	 * Value of the "from" intent extra; 1 sends the saved article to the main instance of
	 * ArchiviArticoliActivityNew, and any other value sends it to that class's static add method.
	 */
	public int fromMode = 0;

	/**
	 * negVarianteActive follows the article's VarianteNeg flag on non-A5 layouts and is saved back
	 * into that flag.
	 */
	public boolean negVarianteActive = false, 
			 initialized = false;
	public boolean advancedVisible = false;
	
	public int default_image_res = R.drawable.noimages;
	
	public int default_image_res2 = R.drawable.noimages;
	/**
	 * Entries of the image choice dialog, built in onCreate in this order: from SD card, clear
	 * image, change graphics.
	 */
	public String[] items_dialog = null;

	public ImageView mImageView1, mImageView2;
	/**
	 * Uri of the last picked file or of the requested camera output file; resetImage clears it.
	 */
	public Uri photoUri;
	
	/**
	 * Stored photo path of the loaded article; handleImageChoice uses it to decide whether to ask
	 * for confirmation before a graphics change, and resetImage empties it.
	 */
	public String fotoPath;
	public String colorHex = "#D0D0D0";
	/**
	 * 0xFFFFFF & 0 is 0, so the text colour starts as "#000000".
	 */
	public String textColorHex = String.format("#%06X", (0xFFFFFF & 0));
	
	public Button pluButton;
	public TextView pluNameView;
	public TextView pluPriceView;
	public Button menuButton;
	
	/**
	 * A true flag means the slot was cleared, so saveItem stores an empty FotoPath for image 1;
	 * choosing a new image sets the flag back to false.
	 */
	public boolean noImage1=false;
	public boolean noImage2=false;
	
	/**
	 * When true, the next image result and the next reset go to the second preview instead of the
	 * first; each preview's click handler sets it.
	 */
	public boolean secondImageSelected =false;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the delivera
	 * icon pick uses the separate code 12541.
	 */
	public final int PICK_FROM_CAMERA = 1,
					  PICK_FROM_FILE = 2;
	
	/**
	 * Camera output files get cameraFilePrefix in their name, which is how salvaImmagineCudroid
	 * recognises them as temporary and deletes them after copying; imagePath1 and imagePath2 hold
	 * the source paths of the chosen images.
	 */
	public String cameraFilePrefix = "posa_camerashot_",
				   imagePath1,
				   imagePath2;
	
	public BarcodeManage barcodeManager;
	
	public GridView iconGrid;
	public DeliveraIconAdapter deliveraIconAdapter;
	
	/**
	 * handleImageChoice refuses the graphics change while either of these listeners is null.
	 */
	public RainbowPickerDialogNew.OnColorPickedListener color1_listener;
	public RainbowPickerDialogNew.OnColorPickedListener color2_listener;
	
	/** Componenti del layout disabilitati quando l'articolo è un menu */
	public int[] disabledViewIds =
			new int[] {
				R.id.checkBoxArtVariante,
				R.id.spinnerTipoMisura,
				R.id.checkBoxArtCottura,
				R.id.checkBoxBis,
				R.id.checkBoxTris,
				R.id.checkBoxUsa_Come_Coperto,
				R.id.checkBoxDelivera,
				R.id.buttonDeliveraIcon,
				R.id.checkBoxIs_Menu
			};
	
	/**
	 * Key events that come from a real device (id 0 or above), other than Back, and arrive while
	 * the barcode field has focus are handed to barcodeManager, and its result is returned without
	 * the normal dispatch; every other event takes the default path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		View focusView = getWindow().getCurrentFocus();
		if (event.getDeviceId() >= 0 && event.getKeyCode()!=KeyEvent.KEYCODE_BACK)
		{
			if (focusView != null && focusView.getId() == barcodeField.getId()) {
				// The callback reads the collected code from barcodeManager.barcodeType. If any
				// text is selected in the field it only clears the field; otherwise it appends the
				// code to the existing text.
				return barcodeManager.manageSystemCallback(null, event, null, new Callable() {
					@Override
					public Object call() {
						if (barcodeField.getSelectionStart() != barcodeField.getSelectionEnd()) {
							/* qualche carattere selezionato */
							barcodeField.setText("");
						} else {
							String code = barcodeManager.barcodeType;
							// A 13-character code that starts with "2" is cut to characters 1 to 6
							// before it is appended, so "2123456789012" becomes "123456".
							if (code != null && code.length() == 13 && code.startsWith("2")) {
								code = code.substring(1, 7);
							}
							barcodeField.setText(barcodeField.getText().toString() + code);
						}
						return null;
					}						
				});
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Base64 JPEG of a locally picked delivera icon; while this is set the icon field shows the
	 * marker "BASE64", and saveItem stores this string in place of the field text.
	 */
	public String base64Icon ="";
	
	/**
	 * Returns true only when all seven flags are unchecked; onGenericCheckedChanged uses it to
	 * enable the measure type spinner, which is therefore locked whenever any of these flags is
	 * on.
	 */
	public final boolean noSpecialFlagsChecked() {
		return (!variantCheck.isChecked() &&
				!cookingCheck.isChecked() && 
				!deliveraCheck.isChecked() && 
				!bisCheck.isChecked() && 
				!trisCheck.isChecked() && 
				!menuCheck.isChecked() &&
				!useAsCoverCheck.isChecked());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// adjust auto layout file by custom display plu features
		layoutRes = R.layout.activity_newmod_articoli;
		// A5 displays use their own layout, and several later steps also branch on isA5Display.
		if (StaticState.isA5Display()) {
			layoutRes = R.layout.a5_activity_newmod_articoli;
		}
		setContentView(layoutRes);
				
		// check key for adjust items layout in this form: these lines must be after setContentView to hide items. 
		if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(111) || SecureKeyClass.isEnabledFeatures(113)))
		{
			findViewById(R.id.rowStampante).setVisibility(View.GONE);
			findViewById(R.id.rowStampanteBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowSecondCenterPrinter).setVisibility(View.GONE);
			findViewById(R.id.rowSecondCenterPrinterBorder).setVisibility(View.GONE);

			findViewById(R.id.rowKitchenMonitor).setVisibility(View.GONE);
			findViewById(R.id.rowKitchenMonitorBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowPrezzoAsporto).setVisibility(View.GONE);
			findViewById(R.id.rowPrezzoAsportoBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowRepartoAsporto).setVisibility(View.GONE);
			findViewById(R.id.rowRepartoAsportoBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowArtCotturaObbligatoria).setVisibility(View.GONE);
			findViewById(R.id.rowArtCotturaObbligatoriaBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowBis).setVisibility(View.GONE);
			findViewById(R.id.rowBisBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowTris).setVisibility(View.GONE);
			findViewById(R.id.rowTrisBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowUsaComeCoperto).setVisibility(View.GONE);
			findViewById(R.id.rowUsaComeCopertoBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowNonInviarePalmari).setVisibility(View.GONE);
			findViewById(R.id.rowNonInviarePalmariBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowMenu).setVisibility(View.GONE);
			findViewById(R.id.rowMenuBorder).setVisibility(View.GONE);
			
			findViewById(R.id.rowWineemotion).setVisibility(View.GONE);
			findViewById(R.id.rowWineemotionBorder).setVisibility(View.GONE);
			
			findViewById(R.id.gscontainer).setVisibility(View.VISIBLE);
		} 
		
		// This runs after the block above, so with feature 113 gscontainer ends up hidden again,
		// and the delivera item, icon and bar rows are hidden as well.
		if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
		{
			findViewById(R.id.gscontainer).setVisibility(View.GONE);
			findViewById(R.id.layout_item_delivera).setVisibility(View.GONE);
			findViewById(R.id.layout_icon_delivera).setVisibility(View.GONE);
			findViewById(R.id.bar_item_delivera).setVisibility(View.GONE);
		}
		
		appContext = getApplicationContext();

		descriptionField = (EditText)findViewById(R.id.editTextDes);
		
		// setFilters replaces the field's whole filter array, so the emoji filter becomes the only
		// input filter on both description fields.
		descriptionField.setFilters(new InputFilter[] { FilterEmoji.EMOJI_FILTER });
		
		commandDescriptionField = (EditText)findViewById(R.id.editTextDes_cmd);
		commandDescriptionField.setFilters(new InputFilter[] { FilterEmoji.EMOJI_FILTER });
		
		stockField = (EditText)findViewById(R.id.editTextGiacenza);
		minQuantityField = (EditText)findViewById(R.id.editTextQuantita_Minima);
		price1Field = (EditText)findViewById(R.id.editTextprezzo_1);
		price2Field = (EditText)findViewById(R.id.editTextPrezzo_2);
		price3Field = (EditText)findViewById(R.id.editTextPrezzo_3);
		price4Field = (EditText)findViewById(R.id.editTextPrezzo_4);
		takeawayPriceField = (EditText)findViewById(R.id.editTextPrezzo_Asporto);
		barcodeField = (EditText)findViewById(R.id.editTextBarcode);

		// icona delivera
		deliveraIconField = (EditText)findViewById(R.id.editTextDeliveraIcon);
		
		nonDisponibileCheck = (CheckBox)findViewById(R.id.checkBoxNon_Disponibile);
		wineemotionCheck = (CheckBox)findViewById(R.id.checkBoxWineemotion);
		// delivera
		deliveraCheck = (CheckBox)findViewById(R.id.checkBoxDelivera);
		noSalePriceZeroCheck = (CheckBox)findViewById(R.id.checkBoxNo_Vendita_Prezzo_Zero);
		priceListChangeCodeCheck = (CheckBox)findViewById(R.id.checkBoxCodice_Cambio_Listino);
		useAsCoverCheck = (CheckBox)findViewById(R.id.checkBoxUsa_Come_Coperto);
		bisCheck = (CheckBox)findViewById(R.id.checkBoxBis);
		trisCheck = (CheckBox)findViewById(R.id.checkBoxTris);
		hideDescriptionCheck = (CheckBox)findViewById(R.id.checkBoxNo_Vedi_Descrizione);
		cookingRequiredCheck = (CheckBox)findViewById(R.id.checkBoxCottura_Obbligatoria);
		variantCheck = (CheckBox)findViewById(R.id.checkBoxArtVariante);
		cookingCheck = (CheckBox)findViewById(R.id.checkBoxArtCottura);
		preferredCheck = (CheckBox)findViewById(R.id.checkBoxArtPreferred);
		noSendToCheck = (CheckBox)findViewById(R.id.checkBoxNon_NoSendTo);	
		// secondo centro di stampa
		secondCenterPrinterCheck = (CheckBox)findViewById(R.id.checkBoxSecondCenterPrinter);
		
		repartoSpinner = (Spinner)findViewById(R.id.spinnerReparto);
		
		repartoAsportoSpinner = (Spinner)findViewById(R.id.spinnerReparto_asporto);
		
		printerSpinner = (Spinner)findViewById(R.id.spinnerStampante);
		
		kitchenMonitorSpinner = (Spinner)findViewById(R.id.spinnerKitchenMonitor);
		
		listinoSpinner = (Spinner)findViewById(R.id.spinnerListino);
		
		tipoMisuraSpinner = (Spinner)findViewById(R.id.spinnerTipoMisura);
		
		menuCheck = (CheckBox)findViewById(R.id.checkBoxIs_Menu);
		
		menuButton = (Button)findViewById(R.id.buttonIs_Menu);
		
		// click listener for variant check button spinner (neg var price)
		Button negVariantButton = (Button)findViewById(R.id.buttonIs_Variante);
		
		
		// The negative variant button opens its price dialog through NegVariantPriceDialogClick,
		// which is passed this activity.
		negVariantButton.setOnClickListener(new NegVariantPriceDialogClick(this));

		negVarPriceEdit = (EditText)findViewById(R.id.editTextprezzo_variante_neg);
		
		priceListChangeCodeCheck.setOnCheckedChangeListener(new PriceListChangeCheckedListener(this));
		useAsCoverCheck.setOnCheckedChangeListener(new UseAsCoverCheckedListener(this));
		bisCheck.setOnCheckedChangeListener(new BisCheckedListener(this));
		trisCheck.setOnCheckedChangeListener(new AddArticoliCheckListener(this));
		variantCheck.setOnCheckedChangeListener(new NegVarCheckedListener(this));
		cookingCheck.setOnCheckedChangeListener(new CookingCheckedListener(this));
		hideDescriptionCheck.setOnCheckedChangeListener(new HideDescriptionCheckedListener(this));
		// menuCheck uses the AddArticoliCheckListener from this package, while trisCheck uses the
		// class of the same name from the unnamed package.
		menuCheck.setOnCheckedChangeListener(new com.custom.posa.AddArticoliCheckListener(this));
		menuButton.setOnClickListener(new MenuButtonClickListener(this));

		deliveraCheck.setOnCheckedChangeListener(new DeliveraCheckedListener(this));
		
		tipoMisuraSpinner.setOnItemSelectedListener(new TipoMisuraItemSelectedListener(this));
		// click listener on printer spinner
		printerSpinner.setOnItemSelectedListener(new PrinterItemSelectedListener(this));
		
		// The advanced properties panel starts hidden; ToggleLayoutClickListener on ButtonAdvanced
		// shows or hides it along with its arrow image, and saveItem hides it again after a
		// save-and-add.
		final LinearLayout lloutPluAdvancedProp = (LinearLayout)findViewById(R.id.pluPorpertiesAdvanced);
		lloutPluAdvancedProp.setVisibility(View.GONE);
		
		final ImageView imgAdvancedProp = (ImageView)findViewById(R.id.imgAdavncedProp);
		
		Button advancedPluPropBtn = (Button)findViewById(R.id.ButtonAdvanced);
		
		/** Listener per impostare l'operazione di show/hide del layout relativo al pannello avanzato delle properties plu 
		 * */
		advancedPluPropBtn.setOnClickListener(new ToggleLayoutClickListener(this, lloutPluAdvancedProp, imgAdvancedProp));
		
		// Operators without the Acquisti permission cannot edit the stock or the minimum quantity.
		if (!new HelperOperatori(this).controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Acquisti))
		{
			stockField.setEnabled(false);
			minQuantityField.setEnabled(false);
		}
		
		activity = this;
		// From here on the default first image is the transparent drawable, so a cleared or
		// undecodable first image shows nothing.
		default_image_res  = R.drawable.transparent;
		

		// The three labels are copied into items_dialog, and their order fixes the positions that
		// handleImageChoice receives.
		List<String> scelte_items = new ArrayList<String>();
		
		scelte_items.add(getResources().getString(R.string.from_sd_card));
		scelte_items.add(getResources().getString(R.string.Cancella_immagine));
		scelte_items.add(getResources().getString(R.string.Cambia_Grafica));
		
		items_dialog = new String[scelte_items.size()] ;
		for (int i=0; i<scelte_items.size(); i++) {
			items_dialog[i] = scelte_items.get(i);
		}

		color1_listener = new FirstColorPickedListener(this);
		color2_listener = new SecondColorPickedListener(this);
		
		buildSelImmagine();
		
		pluButton = (Button)findViewById(R.id.flat_plu_button);

		pluNameView = (TextView)findViewById(R.id.flat_plu_nome);
		pluPriceView = (TextView)findViewById(R.id.flat_plu_prezzo);
		
		((ImageView)findViewById(R.id.flat_plu_comemenu)).setVisibility(View.INVISIBLE);
		
		descriptionField.addTextChangedListener(new DescriptionTextWatcher(this));
		
		// Without extras getExtras() returns null and the call throws; the exception is swallowed
		// and articleId stays 0, so the form opens for a new article.
		try
		{
			articleId = getIntent().getExtras().getInt("id");
		}
		catch(Exception ex) {}
		
		try
		{
			// Same pattern as above: without a "from" extra fromMode falls back to 0.
			fromMode = getIntent().getExtras().getInt("from");
		}
		catch(Exception ex) 
		{
			fromMode = 0;
		}
		
		barcodeManager = new BarcodeManage();
	
		// The spinners need their adapters before fillForm runs, because fillForm selects values
		// through selectSpinnerValue.
		loadSpinnerData();
		
		if (articleId>0)
		{
			// The database handle is opened only to load the article and is closed after the form
			// is filled.
			DbManager db = new DbManager();
			article = db.getArticolo(articleId);
			fillForm(article);
			db.close();
		}
		else
		{
			fillForm(null);
		}
		// initialized becomes true only after the first fillForm has run.
		initialized = true;
		
		// assegnamento valori a componenti del form
		LinkedHashMap<String,String> artMeasureTypes = new LinkedHashMap<String,String>();
		String[] measureTypesList = getResources().getStringArray(R.array.art_measure_tipes);
		for (int i=0; i<measureTypesList.length ; i++)
		{
			artMeasureTypes.put(Integer.toString(i), measureTypesList[i]);
		}
		tipoMisuraSpinner.setAdapter(new KeyValueSpinnerAdapter(activity, R.layout.spinner_item, artMeasureTypes));
		// The measure type is applied here, after fillForm, because its adapter is set only now; a
		// negative stored type selects the first entry, and a new article keeps the spinner's
		// default selection.
		if (article != null)
		{
			if (article.getTipoMisura() >= 0 ) 
			{
				tipoMisuraSpinner.setSelection(article.getTipoMisura());
			}
			else
				tipoMisuraSpinner.setSelection(0);
		}
		
		// Sezione delivera
		Button btnChooseDeliveraIcon = (Button) findViewById(R.id.buttonDeliveraIcon);
		
		btnChooseDeliveraIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// A fresh dialog is built on each click; its grid starts with an empty adapter and
				// is filled when the remote request answers.
				final Dialog pickIconDng = new Dialog(AddArticoli.this);
				
				pickIconDng.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pickIconDng.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
				pickIconDng.setCancelable(true);
				pickIconDng.setContentView(R.layout.delivera_popup_caticon);
				
				iconGrid = (GridView)pickIconDng.findViewById(R.id.gridViewDelivera_CatIcon);
						
				deliveraIconAdapter = new DeliveraIconAdapter(AddArticoli.this, new ArrayList<DeliveraCategoryIcon>());

				iconGrid.setAdapter(deliveraIconAdapter);
				
				final CustomProgressDialog pgDialog = new CustomProgressDialog(AddArticoli.this);
				pgDialog.setIndeterminate(false);
				pgDialog.setProgressStyle(0);
				pgDialog.setCancelable(false);
				
				// The callback always dismisses the progress dialog; on success it adds the
				// received icons to the adapter, and on failure it also closes the icon dialog.
				DeliveraCategoryRI.getRemoteCategoryIcon(AddArticoli.this, 
						new DeliveraCategoryRI.OnPostCB() {
							
						@Override
						public void onPostReturn(boolean returnStatus,
								ArrayList<DeliveraCategoryIcon> dataList)
						{
							pgDialog.dismiss();
							
							if (returnStatus)
							{
								deliveraIconAdapter.addData(dataList);
								deliveraIconAdapter.notifyDataSetChanged();
							}
							else
								pickIconDng.dismiss();
						}
					});

				iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
					{
						// Each grid cell carries its DeliveraCategoryIcon as its view tag. The
						// icon's URL replaces any "BASE64" marker in the field, so a previously
						// picked local icon is no longer the one saved.
						DeliveraCategoryIcon selIcon = (DeliveraCategoryIcon)v.getTag();
						
						deliveraIconField.setText(selIcon.getIcon().getUrl());
						
						pickIconDng.dismiss();
					}
				});

				((TextView)pickIconDng.findViewById(R.id.textViewPickImageDeliveraSD))
						.setOnClickListener(new View.OnClickListener() 
				{

						@Override
						public void onClick(View v)
						{

					        // Picks a local image with request code 12541; onActivityResult turns
					        // it into base64Icon.
					        Intent intent = new Intent();

					        //sets the select file to all types of files
					        intent.setType("image/*");

					        //allows to select data and return it
					        intent.setAction(Intent.ACTION_GET_CONTENT);

					        //starts new activity to select file and return data
					        startActivityForResult(Intent.createChooser(intent,"Select Picture"), 12541);
						}
					});
				
				// The progress dialog is shown after the icon dialog, so it appears on top of it
				// until the remote callback dismisses it.
				pickIconDng.show();
				pgDialog.show();
			}
		});
		
		final Button btn_addItemsDb = (Button)findViewById(R.id.ButtonSaveClose); 
		// Save and close goes through addItemDb, which saves with fromAddMore false and so
		// finishes the activity.
		btn_addItemsDb.setOnClickListener(new onOneClick() {
			
			@Override
			public void onOneClick(View v) {
				addItemDb(v);
				
			}
		});
		
		/**controllo permesso di variazione dei prezzi*/
		if (!new HelperOperatori(this).controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.VariazionePrezzi))
		{
			((EditText)findViewById(R.id.editTextprezzo_1)).setEnabled(false);
			((EditText)findViewById(R.id.editTextPrezzo_2)).setEnabled(false);
			((EditText)findViewById(R.id.editTextPrezzo_3)).setEnabled(false);
			((EditText)findViewById(R.id.editTextPrezzo_4)).setEnabled(false);
			((EditText)findViewById(R.id.editTextPrezzo_Asporto)).setEnabled(false);
			((EditText)findViewById(R.id.editTextprezzo_variante_neg)).setEnabled(false);
		}
		
		//se articolo è menu ne disabilito molti campi
		DbManager db = new DbManager();
		// If the article is a menu, every view in disabledViewIds is disabled; a new article asks
		// with id 0.
		if (db.isArtMenu(articleId))
		{
			for (int i=0;i<disabledViewIds.length;i++)
			{
				findViewById(disabledViewIds[i]).setEnabled(false);
			}
		}
			
		// The camera barcode button is shown only when the text of the NEXI variant equals
		// "custom".
		if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
			findViewById(R.id.buttonBcode).setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void buildSelImmagine(){
		// Both previews open the same choice dialog and differ only in secondImageSelected, which
		// tells handleImageChoice, resetImage and onActivityResult which slot to use.
		mImageView1 = (ImageView)findViewById(R.id.flat_plu_image);
		mImageView1.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	secondImageSelected = false;
	        	CustomDialogs.createDialogListView(AddArticoli.this , getString(R.string.Select_image) , null, items_dialog
	        			, new CustomDialogs.OnSelectItemSelect() {
							
							@Override
							public void onSelectItemSelect(Dialog thisDialog,
									AdapterView<?> adapter, View view,
									int position, long recordId) {
								
								AddArticoli.handleImageChoice(AddArticoli.this, thisDialog, position);
							}
						});
	        }
		});

		// The second preview may be absent from the layout, so its listener is set only when the
		// view is found.
		mImageView2 = (ImageView)findViewById(R.id.imageAnteprima2);
		// clic sul secondo riquadro immagine per selezionare la seconda immagine
		if(mImageView2 != null)
			mImageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondImageSelected = true;
				
				CustomDialogs.createDialogListView(AddArticoli.this , getString(R.string.Select_image) , null, items_dialog
						, new CustomDialogs.OnSelectItemSelect() {
							
							@Override
							public void onSelectItemSelect(Dialog thisDialog,
									AdapterView<?> adapter, View view,
									int position, long recordId) {
								
								AddArticoli.handleImageChoice(AddArticoli.this, thisDialog, position);
							}
						});
			}
		});

	}
	
	// comportamento della finestra di selezione delle immagini
	public static void handleImageChoice(AddArticoli parent, Dialog thisDialog, int position) {
		// Shifting the position by one maps dialog entry 0 (from SD card) to branch 1, entry 1
		// (clear image) to branch 2 and entry 2 (change graphics) to branch 3; branch 0, the
		// camera capture, runs only for a position of -1.
		position++;
		if (position==0){
		     // The camera writes to a timestamped file under external_path named with
		     // cameraFilePrefix, so salvaImmagineCudroid later treats it as temporary. Any failure
		     // to start the camera is ignored, and the dialog still closes.
		     Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		     parent.photoUri = Uri.fromFile(new File(Costanti.external_path, parent.cameraFilePrefix + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		     try {
		    	 intent.putExtra("output", parent.photoUri);
			     intent.putExtra("return-data", true);
				 parent.startActivityForResult(intent, parent.PICK_FROM_CAMERA);
		     } catch (Exception e) {
		     }
		     thisDialog.dismiss();
		} else if (position==1) {
			// The chosen file comes back to onActivityResult under PICK_FROM_FILE.
			Intent intent = new Intent();

	        //sets the select file to all types of files
	        intent.setType("image/*");

	        //allows to select data and return it
	        intent.setAction(Intent.ACTION_GET_CONTENT);

	        //starts new activity to select file and return data
	        parent.startActivityForResult(Intent.createChooser(intent,"Complete action using"), parent.PICK_FROM_FILE);
	        thisDialog.dismiss();
		
        }
        else if (position==2) 
        {//Cancella immagine
        	// The clear branch resets the selected slot and leaves the dialog open.
        	parent.resetImage();
        }
        else if (position==3) 
        {//Cambia grafica
        	// The graphics change needs both colour listeners, and the article is marked as
        	// selected before the picker or the confirmation opens.
        	if (parent.color1_listener==null || parent.color2_listener==null) return;
    		if (parent.article!= null)
    			parent.article.setSelected(true);
    		
    		// A path counts as missing when it is null, empty, or the text "NULL" in any case.
    		boolean fotoPathMissing = (parent.fotoPath==null || parent.fotoPath.isEmpty() || parent.fotoPath.equalsIgnoreCase("NULL"));
    		// The picker opens straight away only when imagePath1 is missing and either fotoPath
    		// is missing or imagePath1 is "NULL". Otherwise a yes/no dialog asks first, with
    		// ChangeGraphicsConfirmClick on yes.
    		boolean imagePathMissing = (parent.imagePath1==null || parent.imagePath1.isEmpty() || parent.imagePath1.equalsIgnoreCase("NULL"));
    		
    		// con un'immagine presente si chiede conferma prima di cambiare grafica
    		if (imagePathMissing && (fotoPathMissing || "NULL".equalsIgnoreCase(parent.imagePath1)))
    			new RainbowPickerDialogNew(parent.activity, parent.color2_listener, parent.color1_listener, "", 0).show();
    		else
    			CustomDialogs.createDialog2Bt(parent
    				, parent.getResources().getString(R.string.Attenzione)
    				, parent.getResources().getString(R.string.image_present_alert)
    				, parent.getResources().getString(R.string.SI)
    				, parent.getResources().getString(R.string.NO)
    				, new ChangeGraphicsConfirmClick(parent), new ChangeGraphicsCancelClick());
        }
		
		
	}
	
	// Cerca un nome file non ancora usato nella cartella immagini
	public final String uniqueImageName(String filename){
		// Adds "_new" before the extension and recurses once for each name that already exists: if
		// "art_a.jpg" and "art_a_new.jpg" both exist, the result is "art_a_new_new.jpg". Once a
		// clash is found the name must contain a dot, because the split uses lastIndexOf('.').
		String new_filename = filename;
		File new_file = new File(UrlBuilder.build(new StringBuilder(), Costanti.external_path_image, new_filename));
		
		if(new_file.exists()){
			new_filename = filename.substring(0, filename.lastIndexOf('.'))+"_new"+filename.substring(filename.lastIndexOf('.'));
			new_filename = uniqueImageName(new_filename);
		}
		return new_filename;
	}
	
	public void copyImageIntoRes(Bitmap bitmap, String filename){
		 FileOutputStream out = null;
		 try {
			 // The output name is the part of filename after the first colon plus ".jpg", so
			 // "x:42" writes 42.jpg in the image folder. A name without a colon throws, and that
			 // exception, like any other here, is only printed.
			 out = new FileOutputStream(Costanti.external_path_image+ "/" + filename.split(":")[1] + ".jpg");
			 bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		 } 
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		 }
		 finally 
		 {
			 // The stream is closed in finally, so it is released even when compress throws.
			 try 
			 {
				 if (out != null) 
				 {
					 out.close();
				 }
			 } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
		 }
	}
	
	public final void loadSpinnerData()
	{
		// Each query opens its own DbManager and closes it before the next one starts.
		DbManager db;
		
		//Creo lo spinner dei reparti 
		db = new DbManager();
		// Departments are read twice into separate lists, so the takeaway spinner gets its own
		// list object with its own blank entry.
		List<Reparti> reparti = db.getArchivioReparti(false, true);
		db.fillCatDataArchivioReparti(reparti);
		db.close();

		//salvo in locale il reparto cotture
		db = new DbManager();
		cottureReparto = db.getRepartoCotture(false);
		db.fillDataArchivioReparto(cottureReparto);
		db.close();
				
		// A blank entry with id 0 goes first, so spinner position 0 means no department and
		// spinner positions match repartiList indexes.
		Reparti defaultRep = new Reparti();
		defaultRep.Descrizione = "";
		defaultRep.ID_Reparti = 0;
		reparti.add(0, defaultRep);
		repartiList = reparti;	
		
		repartoSpinner.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item, repartiList, 1));
		
		//Creo lo spinner dei reparti asporto
		db = new DbManager();
		List<Reparti> repartiAsporto = db.getArchivioReparti(false, true);
		db.close();

		Reparti defaultRepAsporto = new Reparti();
		defaultRepAsporto.Descrizione = "";
		defaultRepAsporto.ID_Reparti = 0;
		repartiAsporto.add(0, defaultRepAsporto);
		repartiAsportoList = repartiAsporto;
		
		repartoAsportoSpinner.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item, repartiAsportoList, 1));
		
		//Creo lo spinner delle stampanti
		ArrayList printers = new ArrayList();
		Categorie defaultCat = new Categorie();
		defaultCat.ID_Categorie = 0;
		defaultCat.Descrizione = "";
		printers.add(defaultCat);
		
		// stampanti configurate da impostazioni
		if (StaticState.Impostazioni.Stampante_nome_1!=null && !StaticState.Impostazioni.Stampante_nome_1.trim().equals("")){
			Categorie stampante = new Categorie();
			stampante.ID_Categorie = 1;
			stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
			printers.add(stampante);
		}
		if (StaticState.Impostazioni.Stampante_nome_2!=null && !StaticState.Impostazioni.Stampante_nome_2.trim().equals("")){
			Categorie stampante = new Categorie();
			stampante.ID_Categorie = 2;
			stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
			printers.add(stampante);
		}
		if (StaticState.Impostazioni.Stampante_nome_3!=null && !StaticState.Impostazioni.Stampante_nome_3.trim().equals("")){
			Categorie stampante = new Categorie();
			stampante.ID_Categorie = 3;
			stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
			printers.add(stampante);
		}
		if (StaticState.Impostazioni.Stampante_nome_4!=null && !StaticState.Impostazioni.Stampante_nome_4.trim().equals("")){
			Categorie stampante = new Categorie();
			stampante.ID_Categorie = 4;
			stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
			printers.add(stampante);
		}
		if (StaticState.Impostazioni.Stampante_nome_5!=null && !StaticState.Impostazioni.Stampante_nome_5.trim().equals("")){
			Categorie stampante = new Categorie();
			stampante.ID_Categorie = 5;
			stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
			printers.add(stampante);
		}
		if (StaticState.Impostazioni.Stampante_nome_6!=null && !StaticState.Impostazioni.Stampante_nome_6.trim().equals("")){
			Categorie stampante = new Categorie();
			stampante.ID_Categorie = 6;
			stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
			printers.add(stampante);
		}
		
		printerList = printers;
		printerSpinner.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item, printerList, 1));
				
		//**********************
		ArrayList kitchenMonitors = new ArrayList();
		Categorie defaultSc = new Categorie();
		defaultSc.ID_Categorie = 0;
		defaultSc.Descrizione = "";
		kitchenMonitors.add(defaultSc);
		Categorie sconto;
		
		// monitor di cucina configurati
		if ( StaticState.Impostazioni.KM_GENERIC[0].getName() != null && 
			!StaticState.Impostazioni.KM_GENERIC[0].getName().trim().equals(""))
		{
			sconto = new Categorie();
			sconto.ID_Categorie = 1;
			sconto.Descrizione = StaticState.Impostazioni.KM_GENERIC[0].getName();
			kitchenMonitors.add(sconto);
		}
		if ( StaticState.Impostazioni.KM_GENERIC[1].getName() != null && 
			!StaticState.Impostazioni.KM_GENERIC[1].getName().trim().equals(""))
		{
			sconto = new Categorie();
			sconto.ID_Categorie = 2;
			sconto.Descrizione = StaticState.Impostazioni.KM_GENERIC[1].getName();
			kitchenMonitors.add(sconto);
		}
		if ( StaticState.Impostazioni.KM_GENERIC[2].getName() != null && 
			!StaticState.Impostazioni.KM_GENERIC[2].getName().trim().equals(""))
		{
			sconto = new Categorie();
			sconto.ID_Categorie = 3;
			sconto.Descrizione = StaticState.Impostazioni.KM_GENERIC[2].getName();
			kitchenMonitors.add(sconto);
		}
		if ( StaticState.Impostazioni.KM_GENERIC[3].getName() != null && 
			!StaticState.Impostazioni.KM_GENERIC[3].getName().trim().equals(""))
		{
			sconto = new Categorie();
			sconto.ID_Categorie = 4;
			sconto.Descrizione = StaticState.Impostazioni.KM_GENERIC[3].getName();
			kitchenMonitors.add(sconto);
		}
		if ( StaticState.Impostazioni.KM_GENERIC[4].getName() != null && 
				!StaticState.Impostazioni.KM_GENERIC[4].getName().trim().equals(""))
		{
			sconto = new Categorie();
			sconto.ID_Categorie = 5;
			sconto.Descrizione = StaticState.Impostazioni.KM_GENERIC[4].getName();
			kitchenMonitors.add(sconto);
		}
		
		if ( StaticState.Impostazioni.KM_GENERIC[5].getName() != null && 
				!StaticState.Impostazioni.KM_GENERIC[5].getName().trim().equals(""))
		{
			sconto = new Categorie();
			sconto.ID_Categorie = 6;
			sconto.Descrizione = StaticState.Impostazioni.KM_GENERIC[5].getName();
			kitchenMonitors.add(sconto);
		}
		
		kitchenMonitorList = kitchenMonitors;
		kitchenMonitorSpinner.setAdapter(new ArchiviKeyValueAdapter(AddArticoli.this, R.layout.spinner_item, kitchenMonitorList, 1));
		
		//**********************
		ArrayList listini = new ArrayList();
		Reparti defaultLst = new Reparti();
		defaultLst.ID_Reparti = 0;
		defaultLst.Descrizione = "";
		listini.add(defaultLst);
		Reparti lst;
		
		// Price lists 1 to 5 become entries with ids 1 to 5, labelled through
		// IntIdWhereClause.concat. With the key and feature 111, list 5 is skipped; without the
		// key, or without that feature, all five are added.
		for (int i=1; i<=5; i++)
		{
			lst = new Reparti();
			lst.ID_Reparti = i;
			lst.Descrizione = IntIdWhereClause.concat("", i);
			
			// Inizio condizione pos
			if ((SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111) && i!= 5) ||
					(!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(111)))
			{
				listini.add(lst);
			}
			// With the key and feature 113, the element at index 5 is removed; index 0 holds the
			// blank entry, so when list 5 was added this removes it.
			if (i == 5 && (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))){
				listini.remove(i);
			}
		}
		
		listinoList = listini;
		listinoSpinner.setAdapter(new ArchiviKeyValueAdapter(AddArticoli.this, R.layout.spinner_item, listinoList, 90));
		
		// Refreshes the cooking checkbox now that cottureReparto is loaded; this runs again
		// whenever saveItem reloads the spinners after a save-and-add.
		disableEnableDynGraphicalObjects();
	}
		
	public void disableEnableDynGraphicalObjects()
	{
		// The cooking checkbox is usable only while a cooking department exists.
		if (cottureReparto == null)
		{
			cookingCheck.setEnabled(false);
		}
		else
			cookingCheck.setEnabled(true);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
		// Only successful results that carry data are handled, and CameraInterface is also passed
		// the result only inside this block.
		if (resultCode == RESULT_OK && data!=null) {
            //OnImageGallery
            if (requestCode == PICK_FROM_FILE) {
                photoUri = data.getData();
                if (photoUri!=null) {
                	Bitmap bitmap;
                    
                	if (!secondImageSelected){
	                	// The path comes from the _data column, or failing that from the Uri path,
	                	// and the preview is shrunk to 200 by 200.
	                	imagePath1 = getRealPathFromURI(photoUri);
	                	if (imagePath1==null)
	                		imagePath1 = photoUri.getPath();
	                	
	                	if (imagePath1!=null) {
	    					bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);
	                	}
	                	else
	                		bitmap = null;
	                	
	                	// If shrinking gives no bitmap, the stream is decoded directly and the
	                	// path is resolved again with getRealPath6. If the content cannot be
	                	// opened, the logo drawable is shown and the path keeps its earlier value.
	                	if (bitmap==null) {
	                		try {
								bitmap = BitmapFactory.decodeStream(new BufferedInputStream(getContentResolver().openInputStream(photoUri)));
								imagePath1 = UtilsFn.getRealPath6(getApplicationContext(), photoUri);
	                		} 
	                		catch (FileNotFoundException e) 
	                		{
	                			bitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
	                		}
	                	}
	                	
	                	mImageView1.setImageBitmap(bitmap);
	                	// The slot now holds an image, so saveItem no longer empties FotoPath.
	                	noImage1 = false;
                	} else {
	                	imagePath2 = getRealPathFromURI(photoUri);
	                	if (imagePath2==null)
	                		imagePath2 = photoUri.getPath();
	                	
	                	if (imagePath2!=null) {
	    					bitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);
	                	}
	                	else
	                		bitmap = null;
	                	
	                	if (bitmap==null) {
	                		try {
								bitmap = BitmapFactory.decodeStream(new BufferedInputStream(getContentResolver().openInputStream(photoUri)));
								imagePath2 = UtilsFn.getRealPath6(getApplicationContext(), photoUri);
	                		} 
	                		catch (FileNotFoundException e) 
	                		{
	                			bitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
	                		}
	                	}
	                	
	                	mImageView2.setImageBitmap(bitmap);
	                	noImage2 = false;	
                	}
                	
                }
            }
            //OnImageCapture
            else if (requestCode == PICK_FROM_CAMERA) 
            {
            	// Camera results read photoUri, which handleImageChoice set to the requested
            	// output file; the returned data is not used here.
            	if (!secondImageSelected){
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
            } //ritorno il file immagine scelto per l'icona delivera
            else if (resultCode == RESULT_OK && requestCode == 12541) 
            {
            	// Local delivera icon: the image is decoded from the content stream, and a stream
            	// that cannot be opened or decoded leaves base64Icon and the field unchanged.
            	Uri imageUri = data.getData();
            	BufferedInputStream is = null;
            	Bitmap bitmap = null;
				try 
				{
					is = new BufferedInputStream(getContentResolver().openInputStream(imageUri));
					
				} 
				catch (FileNotFoundException e){}
				if (is != null) 
					bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) 
				{
					
					int imgHeight = bitmap.getHeight();
					int imgWidth = bitmap.getWidth();
					
					int newWidth = imgWidth;
					int newHeight = imgHeight;
					
					// Each side is capped at 1024 on its own, so 2048 by 512 becomes 1024 by 512
					// and the aspect ratio can change; smaller images keep their size.
					if (newWidth > 1024)
						newWidth = 1024;
					if (newHeight > 1024)
						newHeight =1024;

					bitmap = Bitmap.createScaledBitmap(bitmap
							, newWidth
							, newHeight
							, false);
					
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					// The scaled image is stored as a quality-100 JPEG in Base64 with the DEFAULT
					// flag, which wraps lines, and the field shows only the marker "BASE64".
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout);
					byte[] imgBytes = bout.toByteArray();
					base64Icon = Base64.encodeToString(imgBytes, Base64.DEFAULT);
					if (base64Icon != null && !base64Icon.equals(""))
						deliveraIconField.setText("BASE64");
				}
            	
            }
            CameraInterface.getInstance().onActivityResult(requestCode, resultCode, data);
        }
	}
	
	// nasconde la tastiera, salva l'articolo e chiude
	public void addItemDb(View view){
		// The soft keyboard is hidden only when a view is given, since its window token is needed.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		saveItem(view, false);
	}

	
	/**
	 * When cooking is on, this disables the price, stock and flag fields, empties the number
	 * fields and sets the takeaway department to id 0. When cooking is off, it enables them again
	 * but does not restore the cleared values.
	 */
	public void setCheckCotture(boolean cookingChecked){
		if (cookingChecked)
		{
			nonDisponibileCheck.setEnabled(false);
			wineemotionCheck.setEnabled(false);
			noSalePriceZeroCheck.setEnabled(false);
			priceListChangeCodeCheck.setEnabled(false);
			bisCheck.setEnabled(false);
			trisCheck.setEnabled(false);
			cookingRequiredCheck.setEnabled(false);
			useAsCoverCheck.setEnabled(false);
			repartoAsportoSpinner.setEnabled(false);
			stockField.setEnabled(false);
			minQuantityField.setEnabled(false);
			price1Field.setEnabled(false);
			price2Field.setEnabled(false);
			price3Field.setEnabled(false);
			price4Field.setEnabled(false);
			takeawayPriceField.setEnabled(false);
			
			stockField.setText("");
			minQuantityField.setText("");
			price1Field.setText("");
			price2Field.setText("");
			price3Field.setText("");
			price4Field.setText("");
			takeawayPriceField.setText("");
			selectSpinnerValue(repartoAsportoSpinner, 0);
		}
		else
		{
			nonDisponibileCheck.setEnabled(true);
			wineemotionCheck.setEnabled(true);
			noSalePriceZeroCheck.setEnabled(true);
			priceListChangeCodeCheck.setEnabled(true);
			bisCheck.setEnabled(true);
			trisCheck.setEnabled(true);
			cookingRequiredCheck.setEnabled(true);
			useAsCoverCheck.setEnabled(true);
			repartoAsportoSpinner.setEnabled(true);
			stockField.setEnabled(true);
			minQuantityField.setEnabled(true);
			price1Field.setEnabled(true);
			price2Field.setEnabled(true);
			price3Field.setEnabled(true);
			price4Field.setEnabled(true);
			takeawayPriceField.setEnabled(true);
		}
	}
		
	/**
	 * Refreshes the preview button from an article or from defaults. The photo is loaded from the
	 * image folder plus FotoPath, and the default image is shown when that file cannot be decoded.
	 */
	public void updateEditSettingsImageInfo(Object article)
	{
		if (article!=null)
		{
			fotoPath = ((Articoli)article).FotoPath;
			if (fotoPath!=null && !fotoPath.trim().equals("")) {
				Bitmap newBitmap = Converti.ShrinkBitmap(Costanti.external_path_image + fotoPath, 200, 200);
				if (newBitmap!=null)
					mImageView1.setImageBitmap(newBitmap);
				else
					mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
			} 
			else
			{
				// set default
				mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
	            
			}
			
			// Without a stored colour the background becomes "#DC143C" and colorHex follows it, so
			// a save writes that colour.
			if (((Articoli)article).Colore!=null && !((Articoli)article).Colore.trim().equals(""))
			{
				pluButton.setBackgroundColor(Color.parseColor(((Articoli)article).Colore));
				colorHex = ((Articoli)article).Colore;
				
			}
			else
			{
				pluButton.setBackgroundColor(Color.parseColor("#DC143C"));
				colorHex = "#DC143C";
			}
			
			if (((Articoli)article).getColoreTestoArticolo()!=null && !((Articoli)article).getColoreTestoArticolo().trim().equals(""))
			{
				pluPriceView.setTextColor(Color.parseColor(((Articoli)article).getColoreTestoArticolo()));
				pluNameView.setTextColor(Color.parseColor(((Articoli)article).getColoreTestoArticolo()));
				textColorHex = ((Articoli)article).getColoreTestoArticolo();
			}
			else
			{
				pluPriceView.setTextColor(Color.BLACK);
				pluNameView.setTextColor(Color.BLACK);
				// Color.BLACK is 0xFF000000, and masking with 0xFFFFFF leaves 0, which gives
				// "#000000".
				textColorHex = String.format("#%06X", (0xFFFFFF & Color.BLACK));
			}
			
			pluNameView.setText(((Articoli)article).Descrizione);
			pluNameView.setTextSize(StaticState.Impostazioni.pluFontSize);
			// The price line is the formatted Prezzo1 followed by a space.
			StringAppender.setPriceText(StaticState.Impostazioni,
					new StringBuilder().append(Converti.ArrotondaEccessoCustomSep(((Articoli)article).Prezzo1)).append(" "),
					pluPriceView);
		} 
		else
		{
			// A new article shows the placeholder labels and uses the current colorHex as
			// background, which is "#D0D0D0" unless a colour has already been picked.
			pluNameView.setText(getResources().getString(R.string.Descrizione));
			StringAppender.setPriceText(StaticState.Impostazioni,
					new StringBuilder().append(getResources().getString(R.string.prezzo_generic)).append(" "),
					pluPriceView);
			pluButton.setBackgroundColor(Color.parseColor(colorHex));
			pluPriceView.setTextColor(Color.BLACK);
			pluNameView.setTextColor(Color.BLACK);
			textColorHex = String.format("#%06X", (0xFFFFFF & Color.BLACK));
			pluNameView.setTextSize(StaticState.Impostazioni.pluFontSize);
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
		}
	}
	
	public final void selectSpinnerValue(Spinner spinner, int value)
	{
		// Finds the position of an item id through ArchiviKeyValueAdapter, so the spinner must use
		// that adapter class; the measure type spinner uses a different one and is selected by
		// position instead.
		int pos = ((ArchiviKeyValueAdapter)spinner.getAdapter()).getPositionOfValue(value);
		
		spinner.setSelection(pos);
	}
	
	public final void fillForm(Articoli article)
	{
		// Copies an article into the widgets, or blanks them for null; in both cases it then sets
		// the provider picker, the preview and the feature-dependent rows.
		if (article!=null)
		{
			TextViewHelper.appendAndSetText(StringBuilderFactory.create(""), article.Descrizione, descriptionField);
			commandDescriptionField.setText((article.DescrizioneComande!=null? article.DescrizioneComande : ""));
			menuCheck.setChecked(article.IsMenuFisso);
			((ImageView)findViewById(R.id.flat_plu_comemenu_3)).setVisibility(View.GONE);
			// For a menu article the menu button and the menu badge on the preview are shown;
			// otherwise both are hidden.
			if (article.IsMenuFisso)
			{
				menuButton.setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.flat_plu_comemenu)).setVisibility(View.VISIBLE);
			}
			else
			{
				menuButton.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.flat_plu_comemenu)).setVisibility(View.GONE);
			}
			stockField.setText(Converti.ArrotondaEccessoCustomSep(article.Giacenza));
			minQuantityField.setText(Converti.ArrotondaEccessoCustomSep(article.QuantitaMinima));
			price1Field.setText(Converti.ArrotondaEccessoCustomSep(article.Prezzo1));
			price2Field.setText(Converti.ArrotondaEccessoCustomSep(article.Prezzo2));
			price3Field.setText(Converti.ArrotondaEccessoCustomSep(article.Prezzo3));
			price4Field.setText(Converti.ArrotondaEccessoCustomSep(article.Prezzo4));
			takeawayPriceField.setText(Converti.ArrotondaEccessoCustomSep(article.PrezzoAsporto));
			barcodeField.setText(article.Barcode);
			
			nonDisponibileCheck.setChecked(article.NonDisponibile);
			preferredCheck.setChecked(article.Preferred);
			noSalePriceZeroCheck.setChecked(article.NoVenditaPrezzoZero);
			priceListChangeCodeCheck.setChecked(article.CodiceCambioListino);
			useAsCoverCheck.setChecked(article.UsaComeCoperto);
			bisCheck.setChecked(article.Bis);
			trisCheck.setChecked(article.Tris);
			hideDescriptionCheck.setChecked(article.NonVediDescrizione);
			cookingRequiredCheck.setChecked(article.CotturaObbligatoria);
			wineemotionCheck.setChecked(article.Wineemotion);
			deliveraCheck.setChecked(article.isDelivera());
			secondCenterPrinterCheck.setChecked(article.ModuloComandaAsSecondCenter);
			// An icon that starts with "http" is shown as a URL. Any other non-empty value is kept
			// in base64Icon while the field shows "BASE64", which is the pairing saveItem expects.
			if (null != article.getDeliveraArtIcon() && !article.getDeliveraArtIcon().equals(""))
			{
				if (article.getDeliveraArtIcon().startsWith("http"))
					deliveraIconField.setText(article.getDeliveraArtIcon());
				else if (!article.getDeliveraArtIcon().equals(""))
				{
					deliveraIconField.setText("BASE64");
					this.base64Icon = article.getDeliveraArtIcon();
				}
			}
			
			// Variant and cooking state come from the article's category data, and are false when
			// no category data is loaded.
			variantCheck.setChecked((article.categoria_data==null? false : article.categoria_data.CategoriaVarianti));
			cookingCheck.setChecked((article.categoria_data==null? false : article.categoria_data.CategoriaIngrediente));
			
			noSendToCheck.setChecked(article.NoSendTo);
			
			// Departments are selected by id, and missing department data selects the blank entry.
			int index = (article.reparto_data!=null? article.reparto_data.ID_Reparti : 0);			
			selectSpinnerValue(repartoSpinner, index);
			
			index = (article.reparto_asporto_data!=null? article.reparto_asporto_data.ID_Reparti : 0);			
			selectSpinnerValue(repartoAsportoSpinner, index);
			
			// A printer value from 0 to 6 is accepted, a monitor from 1 to 6 and a price list from
			// 1 to 5; any other value selects the blank entry.
			index = (article.getModuloComandaPersonalizzata_KitchenPrinter() >= 0 && article.getModuloComandaPersonalizzata_KitchenPrinter() <= 6? article.getModuloComandaPersonalizzata_KitchenPrinter() : 0);
			selectSpinnerValue(printerSpinner, index);
			
			index = (article.getModuloComandaPersonalizzata_KitchenMonitorIndex() > 0 && article.getModuloComandaPersonalizzata_KitchenMonitorIndex() <= 6? article.getModuloComandaPersonalizzata_KitchenMonitorIndex() : 0);
			selectSpinnerValue(kitchenMonitorSpinner, index);
			
			index = (article.NumeroListino >= 1 && article.NumeroListino <= 5 ? article.NumeroListino : 0);
			selectSpinnerValue(listinoSpinner, index);
			
			// CompoundButton notifies its listener only when the state actually changes, so these
			// explicit calls apply the dependent states, such as the price list spinner, even for
			// boxes that were already in the loaded state.
			onGenericCheckedChanged(priceListChangeCodeCheck, priceListChangeCodeCheck.isChecked());
			onGenericCheckedChanged(bisCheck, bisCheck.isChecked());
			onGenericCheckedChanged(trisCheck, trisCheck.isChecked());
			onGenericCheckedChanged(variantCheck, variantCheck.isChecked());
			

			// This reads negVarianteActive before the block below sets it from this article, so it
			// sees the value from before this fill.
			if ( variantCheck.isChecked() && SecureKeyClass.isEnabledFeatures(100)) {
				((Button)findViewById(R.id.buttonIs_Variante)).setVisibility(View.VISIBLE);
				
				if ( negVarianteActive)
					showNegVarPrice(true);
			}
			
			onGenericCheckedChanged(hideDescriptionCheck, hideDescriptionCheck.isChecked());
			onGenericCheckedChanged(useAsCoverCheck, useAsCoverCheck.isChecked());
		
			// A cooking article clears the variant flag, blanks and locks the department when a
			// cooking department exists, and locks the price and stock fields.
			if (cookingCheck.isChecked())
			{
				variantCheck.setChecked(false);
				if (cottureReparto!=null)
				{
					selectSpinnerValue(repartoSpinner, 0);
					repartoSpinner.setEnabled(false);
				}

				setCheckCotture(true);
			}
			if (!StaticState.isA5Display()) {
				// On non-A5 layouts the button text and the negative price row follow VarianteNeg,
				// and the stored negative price is shown only for a negative variant.
				if (article.VarianteNeg) 
				{
					negVarianteActive = true;
					((Button)findViewById(R.id.buttonIs_Variante)).setText(""+getResources().getString(R.string.neg_var_price));
					negVarPriceEdit.setText(Converti.ArrotondaEccessoCustomSep(article.PrezzoVarNegativa));
				}
				else
				{
					negVarianteActive = false;
					((Button)findViewById(R.id.buttonIs_Variante)).setText(""+getResources().getString(R.string.neg_var_sin));
					showNegVarPrice(false);
					negVarPriceEdit.setEnabled(false);
				}
			}
			
			((EditText)findViewById(R.id.editTextLastPriceAcq)).setText(Converti.ArrotondaEccesso(article.priceLastAcq));
			((TextView)findViewById(R.id.editTextProviderCode)).setText(article.providerAlphaCode.equals("")?getString(R.string.providers_code_none): article.providerAlphaCode);
			
		}
		else
		{
			// A new article starts with every field blank, every flag off and every spinner on its
			// blank entry.
			descriptionField.setText("");
			commandDescriptionField.setText("");
			stockField.setText("");
			minQuantityField.setText("");
			price1Field.setText("");
			price2Field.setText("");
			price3Field.setText("");
			price4Field.setText("");
			takeawayPriceField.setText("");
			barcodeField.setText("");

			if (!StaticState.isA5Display())
				negVarPriceEdit.setText("");
			
			preferredCheck.setChecked(false);
			nonDisponibileCheck.setChecked(false);
			noSalePriceZeroCheck.setChecked(false);
			priceListChangeCodeCheck.setChecked(false);
			useAsCoverCheck.setChecked(false);
			bisCheck.setChecked(false);
			trisCheck.setChecked(false);
			hideDescriptionCheck.setChecked(false);
			cookingRequiredCheck.setChecked(false);
			variantCheck.setChecked(false);
			cookingCheck.setChecked(false);
			menuCheck.setChecked(false);	
			wineemotionCheck.setChecked(false);
			// delivera
			deliveraCheck.setChecked(false);
			secondCenterPrinterCheck.setChecked(false);
			deliveraIconField.setText("");
			menuButton.setVisibility(View.GONE);
			selectSpinnerValue(repartoSpinner, 0);
			selectSpinnerValue(repartoAsportoSpinner, 0);
			selectSpinnerValue(printerSpinner, 0);
			selectSpinnerValue(kitchenMonitorSpinner, 0);
			selectSpinnerValue(listinoSpinner, 0);
			// The price list spinner starts disabled, matching the unchecked price list change
			// box.
			listinoSpinner.setEnabled(false);
			((EditText)findViewById(R.id.editTextLastPriceAcq)).setText("");
			((TextView)findViewById(R.id.editTextProviderCode)).setText(getString(R.string.providers_code_none));
		
			
			((ScrollView)findViewById(R.id.viewEditItemsDetails)).fullScroll(ScrollView.FOCUS_UP);
			
		}

		((TextView)findViewById(R.id.editTextProviderCode)).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The provider list is read again on every click. Index 0 of both arrays is the
				// "none" choice with an empty code, and entry i maps to provider i-1.
				DbManager db = new DbManager();
				ArrayList<Providers> providersList = (ArrayList<Providers>)db.getArchivioProviders(false, null, true);
				db.close();
				
				final String[] codeValues = new String[providersList.size() + 1];
				final String[] labels = new String[providersList.size() + 1];
				
				labels[0] = getString(R.string.providers_code_none);
				codeValues[0] = "";
				
				for (int i=1;i < providersList.size()+1 ;i++)
				{
					labels[i] = providersList.get(i-1).businessName;
					codeValues[i] = providersList.get(i-1).alphaCode;
				}
				CustomDialogs.createDialogListView(AddArticoli.this, getString(R.string.providers_archivi), null, labels, 
						 new CustomDialogs.OnSelectItemSelect()
						{

							@Override
							public void onSelectItemSelect(Dialog thisDialog,
									AdapterView<?> adapter, View view, int position, long recordId)
							{
								// The field shows the chosen alpha code, or the none label for the
								// empty code; saveItem turns that label back into an empty code.
								if (codeValues[position] != null)
								{
									((TextView)findViewById(R.id.editTextProviderCode))
									.setText((codeValues[position].equals("")?getString(R.string.providers_code_none):codeValues[position]));
								}
								else
									((TextView)findViewById(R.id.gsprovider_alphacode)).setText(getString(R.string.providers_code_none));
								
								thisDialog.dismiss();	
							}
				});
				
			}
		});
		
				
		// The preview is refreshed from the same article, or from defaults for null.
		updateEditSettingsImageInfo(article);
	
		// The command description row is shown only on non-A5 layouts with feature 100; feature
		// 111 hides it again below, together with the delivera and barcode rows.
		if (!StaticState.isA5Display())
		{
			if (!SecureKeyClass.isEnabledFeatures(100))
			{
				((LinearLayout)findViewById(R.id.layout_editTextDes_cmd)).setVisibility(View.GONE);
				findViewById(R.id.bar_editTextDes_cmd).setVisibility(View.GONE);
			}
			else
			{
				((LinearLayout)findViewById(R.id.layout_editTextDes_cmd)).setVisibility(View.VISIBLE);
				findViewById(R.id.bar_editTextDes_cmd).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			((LinearLayout)findViewById(R.id.layout_editTextDes_cmd)).setVisibility(View.GONE);
			findViewById(R.id.bar_editTextDes_cmd).setVisibility(View.GONE);
		}
		
		// check key for adjust items layout in this form
		if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111))
		{
			((LinearLayout)findViewById(R.id.layout_editTextDes_cmd)).setVisibility(View.GONE);
			findViewById(R.id.bar_editTextDes_cmd).setVisibility(View.GONE);

			((LinearLayout)findViewById(R.id.layout_icon_delivera)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.layout_item_delivera)).setVisibility(View.GONE);
			findViewById(R.id.bar_item_delivera).setVisibility(View.GONE);
			findViewById(R.id.bar_Barcode).setVisibility(View.GONE);
		}
		
	}
	
	public void showNegVarPrice(boolean show)
	{
		// Shows or hides the negative price row together with its border line.
		if (show) {
			((LinearLayout)findViewById(R.id.layout_var_neg_price)).setVisibility(View.VISIBLE);
			findViewById(R.id.rowVarianteNegPriceBorder).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout)findViewById(R.id.layout_var_neg_price)).setVisibility(View.GONE);
			findViewById(R.id.rowVarianteNegPriceBorder).setVisibility(View.GONE);
		}
	}
	
	public final void resetImage()
	{
		// Clears the slot that secondImageSelected picks, and empties fotoPath in both cases; for
		// the first slot noImage1 makes the next save store an empty FotoPath.
		photoUri=null;
		
		if (!secondImageSelected){
			noImage1 =true;
			imagePath1 = null;
			fotoPath = "";
			mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
		} else {
			noImage2 =true;
			imagePath2 = null;
			fotoPath = "";
			mImageView2.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res2));
		}
	}
	
	public void onGenericCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Called by the checkbox listeners and by fillForm, and dispatches on the view id.
		// Unchecking other boxes here with setChecked notifies their own listeners in turn.
		switch (buttonView.getId()) 
		{
			case R.id.checkBoxArtVariante:
				if (isChecked)
				{
					// The cooking state is read first, so that when variant replaces cooking,
					// setCheckCotture(false) enables again the fields that cooking had locked.
					boolean wasCooking = cookingCheck.isChecked();
					cookingCheck.setChecked(false);
					repartoSpinner.setEnabled(true);
					if (wasCooking)
						setCheckCotture(!wasCooking);
					menuCheck.setChecked(false);
					bisCheck.setChecked(false);
					trisCheck.setChecked(false);
				}
				// The measure type spinner is enabled only when none of the special flags is
				// checked.
				tipoMisuraSpinner.setEnabled(noSpecialFlagsChecked());
				break;
			case R.id.checkBoxArtCottura:
				if (isChecked)
				{
					variantCheck.setChecked(false);
					// The department is blanked and locked only when a cooking department exists,
					// because saveItem then takes the department from cottureReparto.
					if (cottureReparto!=null)
					{
						int index = 0;		
						selectSpinnerValue(repartoSpinner, index);
						repartoSpinner.setEnabled(false);
					}
					menuCheck.setChecked(false);
					bisCheck.setChecked(false);
					trisCheck.setChecked(false);
				}
				else
				{
					repartoSpinner.setEnabled(true);
				}
				// Price and stock fields are locked and cleared for cooking, and unlocked when
				// cooking is turned off.
				setCheckCotture(isChecked);
				tipoMisuraSpinner.setEnabled(noSpecialFlagsChecked());
				break;
			case R.id.checkBoxCodice_Cambio_Listino:
				if (isChecked){
					// The price list spinner is usable only while the price list change box is
					// checked.
					listinoSpinner.setEnabled(true);
				}
				else
				{
					listinoSpinner.setEnabled(false);
				}
				break;
			case R.id.checkBoxBis:
				// Bis excludes variant, cooking, menu and tris; tris below does the same with bis.
				if (isChecked)
				{
					variantCheck.setChecked(false);
					cookingCheck.setChecked(false);
					menuCheck.setChecked(false);
					trisCheck.setChecked(false);
				}
				tipoMisuraSpinner.setEnabled(noSpecialFlagsChecked());
				break;
			case R.id.checkBoxTris:
				if (isChecked)
				{
					variantCheck.setChecked(false);
					cookingCheck.setChecked(false);
					menuCheck.setChecked(false);
					bisCheck.setChecked(false);
				}
				tipoMisuraSpinner.setEnabled(noSpecialFlagsChecked());
				break;
			case R.id.checkBoxUsa_Come_Coperto:
				// Checking cover unchecks most other flags and then disables them; unchecking it
				// enables them again, except cooking, which stays disabled while there is no
				// cooking department.
				if (isChecked)
				{
					nonDisponibileCheck.setChecked(false);
					noSalePriceZeroCheck.setChecked(false);
					priceListChangeCodeCheck.setChecked(false);
					listinoSpinner.setEnabled(false);
					bisCheck.setChecked(false);
					trisCheck.setChecked(false);
					hideDescriptionCheck.setChecked(false);
					pluNameView.setVisibility(View.VISIBLE);	
					cookingRequiredCheck.setChecked(false);
					variantCheck.setChecked(false);
					cookingCheck.setChecked(false);
					repartoSpinner.setEnabled(true);
					wineemotionCheck.setChecked(false);	
					deliveraCheck.setChecked(false);
				}
				tipoMisuraSpinner.setEnabled(noSpecialFlagsChecked());
				
				nonDisponibileCheck.setEnabled(!isChecked);
				noSalePriceZeroCheck.setEnabled(!isChecked);
				priceListChangeCodeCheck.setEnabled(!isChecked);
				bisCheck.setEnabled(!isChecked);
				trisCheck.setEnabled(!isChecked);
				hideDescriptionCheck.setEnabled(!isChecked);
				cookingRequiredCheck.setEnabled(!isChecked);
				variantCheck.setEnabled(!isChecked);
				wineemotionCheck.setEnabled(!isChecked);
				// delivera
				deliveraCheck.setEnabled(!isChecked);
				if (cottureReparto!=null)
					cookingCheck.setEnabled(!isChecked);
				else
					cookingCheck.setEnabled(false);
				break;

			case R.id.checkBoxNo_Vedi_Descrizione:
				if (isChecked)
				{
					// The name on the preview is hidden but keeps its space in the layout.
					pluNameView.setVisibility(View.INVISIBLE);
				}
				else
				{
					pluNameView.setVisibility(View.VISIBLE);	
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Metodo eseguito al click su "Salva" dialog aggiunta articolo
	 * @param view
	 * @param fromAddMore
	 */
	public final void saveItem(View view, boolean fromAddMore) 
	{
		// Every check after the first runs only while allOK holds, so the toast shows the first
		// failure; inside the stock block, though, a later message replaces the minimum quantity
		// one.
		boolean allOK = true;
		errorMessageRes = 0;
		
		// Controlli preliminari sulla compilazione del form
		// Controllo Descrizione
		if (InputChecks.textEquals(descriptionField, ""))
		{		
			errorMessageRes = R.string.Inserire_descrizione;
			allOK = false; 
		}
		//Controllo Reparto
		if (cookingCheck.isChecked()) 
		{
			if (allOK && cottureReparto == null)
			{
				errorMessageRes = R.string.Inserire_Reparto_Cotture;
				allOK = false;
			}
		}
		else
		{
			// A department item id of 0 counts as no department, unless the article is a cooking
			// article.
			if (allOK && (int) repartoSpinner.getSelectedItemId() == 0)
			{
				errorMessageRes = R.string.Inserire_Reparto;
				allOK = false;
			}
		}
		
		// Controllo Giacenza
		if (allOK && !stockField.getText().toString()
				.trim().equals(""))
		{
			// A lone "." in stock or minimum quantity becomes "0" before parsing.
			if (InputChecks.textEquals(stockField, "."))
				stockField.setText("0");
			
			if (InputChecks.textEquals(minQuantityField, "."))
				minQuantityField.setText("0");
			
			if (minQuantityField.getText().toString().trim().equals(""))
			{			
				// print WARNING
				errorMessageRes = R.string.min_qnt_error;
				allOK = false; 
			}
			
			double stock = Converti.doubleFromLocaleString(stockField.getText().toString().trim());
			double minQnt = Converti.doubleFromLocaleString(minQuantityField.getText().toString().trim());
			
			// Keeping stock needs a minimum quantity of at least 1: stock 5 with minimum 0.5
			// fails, while stock 0 passes with any minimum.
			if ( stock != 0 && minQnt < 1)
			{			
				errorMessageRes = R.string
						.per_gestire_la_giacenza_impostare_la_quantit_minima_almeno_a_1;
				allOK = false; 
			}
			
		}
		
		DbManager db = new DbManager();
		
		// Only one cover article is allowed: a getCopertiCount(articleId) result of 1 or more
		// rejects the save.
		if (allOK && useAsCoverCheck.isChecked()
				&& db.getCopertiCount(articleId) >= 1)
		{			
			errorMessageRes = R.string.controlla_come_coperto;
			allOK = false; 
		}
		
		db.close();
		
		db = new DbManager();
		
		try
		{
			// The barcode lookup runs even after an earlier failure. An exception empties the
			// barcode field and shows a toast, and the save goes on.
			boolean barcodeStatus = db.getUniqueBarcode(
					barcodeField.getText().toString(), articleId);
			if (allOK && !barcodeField.getText().toString().equals("")
					&& !barcodeStatus)
			{			
				errorMessageRes = R.string.controlla_come_barcodeunico;
				allOK = false;
			}
		} 
		catch (Exception nfEx)
		{
			// il barcode non verificabile viene svuotato, il salvataggio prosegue
			barcodeField.setText("");
			Custom_Toast.makeText(activity,
					getResources().getString(R.string.barcode_error),
					6000).show();
		}
		
		db.close();
		
		// Conversione campi Prezzo
		double price1, price2, price3, price4, priceasporto;
        price1 = PriceParser.parse(price1Field);
        price2 = PriceParser.parse(price2Field);
        price3 = PriceParser.parse(price3Field);
        price4 = PriceParser.parse(price4Field);
        priceasporto = PriceParser.parse(takeawayPriceField);
        
        // Logs the department limit result for each price. After that, any price whose formatted
        // text is longer than nine characters fails with Importo_troppo_elevato.
        Log.i("TG", "crp Dep: " + exceedsRepartoLimit(price1) + " " + exceedsRepartoLimit(price2) + " " + exceedsRepartoLimit(price3) + " "
        		+ exceedsRepartoLimit(price4) + " " + exceedsRepartoLimit(priceasporto));
		// Controlli sul nuovo Prezzo
        if (allOK && (Converti.ArrotondaEccessoCustomSep(price1).length()>9 ||
        		Converti.ArrotondaEccessoCustomSep(price2).length()>9 ||
        		Converti.ArrotondaEccessoCustomSep(price3).length()>9 ||
        		Converti.ArrotondaEccessoCustomSep(price4).length()>9 ||
        		Converti.ArrotondaEccessoCustomSep(priceasporto).length()>9))
        {
			errorMessageRes = R.string.Importo_troppo_elevato;
			allOK = false;
        }
        
        // Every price, the takeaway price included, is checked against the limit of the selected
        // department.
        if (allOK && (exceedsRepartoLimit(price1) || exceedsRepartoLimit(price2) || exceedsRepartoLimit(price3) || exceedsRepartoLimit(price4) || exceedsRepartoLimit(priceasporto)))
        {
			errorMessageRes = R.string.Superato_limite_reparto;
			allOK = false;
        }
        
        if (allOK)
        {						
        	// When editing, the loaded article is reused so that fields the form does not show
        	// keep their values; with an id but no loaded record, a new object carries that id.
        	Articoli newArticle = new Articoli();
        	
        	if (articleId>0 && article!=null)
        		newArticle = article;
        	else if (articleId>0)
        		newArticle.ID_Articoli = articleId;
        	
			newArticle.Descrizione = descriptionField.getText().toString();
			newArticle.DescrizioneComande = commandDescriptionField.getText().toString();
			
			// Stock and minimum quantity go through the same PriceParser as the prices.
			newArticle.Giacenza = PriceParser.parse(stockField);
			newArticle.QuantitaMinima = PriceParser.parse(minQuantityField);
			
			newArticle.Prezzo1 = PriceParser.parse(price1Field);
			newArticle.Prezzo2 = PriceParser.parse(price2Field);
			newArticle.Prezzo3 = PriceParser.parse(price3Field);
			newArticle.Prezzo4 = PriceParser.parse(price4Field);
			newArticle.PrezzoAsporto = PriceParser.parse(takeawayPriceField);

			newArticle.Barcode = barcodeField.getText().toString();
			
			newArticle.Preferred = preferredCheck.isChecked();
			newArticle.NonDisponibile = nonDisponibileCheck.isChecked();
			newArticle.NoVenditaPrezzoZero = noSalePriceZeroCheck.isChecked();
			newArticle.CodiceCambioListino = priceListChangeCodeCheck.isChecked();
			newArticle.UsaComeCoperto = useAsCoverCheck.isChecked();
			newArticle.Bis = bisCheck.isChecked();
			newArticle.Tris = trisCheck.isChecked();
			newArticle.NonVediDescrizione = hideDescriptionCheck.isChecked();
			newArticle.CotturaObbligatoria = cookingRequiredCheck.isChecked();
			newArticle.Wineemotion = wineemotionCheck.isChecked();
			newArticle.setDelivera(deliveraCheck.isChecked());
			
			// secondo centro di stampa
			newArticle.ModuloComandaAsSecondCenter = secondCenterPrinterCheck.isChecked();
			
			// delivera
			if (null != base64Icon && !base64Icon.equals("") && deliveraIconField.getText().toString().equals("BASE64")) {
				newArticle.setDeliveraArtIcon(base64Icon);
			} else
				newArticle.setDeliveraArtIcon(deliveraIconField.getText().toString());
			
			newArticle.Reparto = (int)repartoSpinner.getSelectedItemId();
			newArticle.Reparto_asporto = (int) repartoAsportoSpinner.getSelectedItemId();
			newArticle.ModuloComandaPersonalizzata = (int) printerSpinner.getSelectedItemId();
			//setting monitor di cucina nel secondo byte della chiave moduloComandaPersonalizzata
			int moduloComandaPersonalizzataMaskedTmp = (int) kitchenMonitorSpinner.getSelectedItemId();
			// The kitchen monitor id goes into the second byte: printer 3 with monitor 2 gives 3 |
			// (2 << 8) = 515, and monitor 0 leaves the printer id alone.
			moduloComandaPersonalizzataMaskedTmp = ((moduloComandaPersonalizzataMaskedTmp != 0)?(moduloComandaPersonalizzataMaskedTmp << 8):0);
			newArticle.ModuloComandaPersonalizzata |= moduloComandaPersonalizzataMaskedTmp;	
			
			newArticle.NumeroListino = (int) listinoSpinner.getSelectedItemId();
			newArticle.NonVediDescrizione = hideDescriptionCheck.isChecked();
			newArticle.CotturaObbligatoria = cookingRequiredCheck.isChecked();
			newArticle.IsMenuFisso = menuCheck.isChecked();
			newArticle.NoSendTo = noSendToCheck.isChecked();
			
			// On A5 layouts VarianteNeg and PrezzoVarNegativa keep whatever values the record
			// object already had.
			if (!StaticState.isA5Display())
			{
			newArticle.VarianteNeg = negVarianteActive;
			newArticle.PrezzoVarNegativa = PriceParser.parse(negVarPriceEdit);
			}
			
			// Impostazione Categoria
			if (cookingCheck.isChecked()) 
			{
				if (cottureReparto!=null)
				{
					newArticle.Reparto = cottureReparto.ID_Reparti;
					newArticle.Categoria = cottureReparto.Categoria;
				}
				else
				{
					newArticle.Reparto = 0;
					newArticle.Categoria = 0;
				}
			}
			else
			{
				if (repartoSpinner.getSelectedItemPosition()>0) 
				{
					Reparti reparto = (Reparti)repartiList.get(repartoSpinner.getSelectedItemPosition());
					if (variantCheck.isChecked())
						newArticle.Categoria = reparto.CategoriaVarianti;
					else
						newArticle.Categoria = reparto.Categoria;
				}
				else
					newArticle.Categoria = 0;	
			}
			
			// The measure type is the item id of the selected entry.
			newArticle.setTipoMisura((int) tipoMisuraSpinner.getSelectedItemId());
			
			// A set imagePath1 is copied into the image folder. After a save-and-add it is "", and
			// salvaImmagineCudroid returns null because no file has an empty path. A cleared slot
			// stores ""; otherwise FotoPath keeps its current value.
			if (imagePath1!=null)
			{
				newArticle.FotoPath = salvaImmagineCudroid("art_", 500);
			}
			else if (noImage1)
				newArticle.FotoPath = "";
			
			newArticle.Colore = colorHex;
			newArticle.ColoreTesto = textColorHex;
			
			// The last purchase price is parsed from its field, and the none label becomes an
			// empty provider code.
			newArticle.priceLastAcq = Converti.doubleFromLocaleString(((TextView)findViewById(R.id.editTextLastPriceAcq)).getText().toString());
			newArticle.providerAlphaCode =
					((TextView)findViewById(R.id.editTextProviderCode)).getText().toString().equals(getString(R.string.providers_code_none))?
							"":((TextView)findViewById(R.id.editTextProviderCode)).getText().toString();

			// fromMode 1 adds through the main instance of ArchiviArticoliActivityNew, and other
			// modes add through its static method.
			if (fromMode == 1)
			{
				ArchiviArticoliActivityNew.getMainInstance().AddNewItem(newArticle);
			}
			else
				ArchiviArticoliActivityNew.AddNewItemStatic(newArticle);

			// Clearing the id and record makes the next save in this form insert a new article.
			articleId = 0;
			article = null;
			
			Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.string_addElement_Message), 6000).show();
			
			// A plain save closes the form; a save-and-add keeps it open for another article.
			if (!fromAddMore)
			{
				finish();
			}
			else
			{
				// nasconde il pannello delle proprietà avanzate
				advancedVisible = false;
				((LinearLayout)findViewById(R.id.pluPorpertiesAdvanced)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.imgAdavncedProp)).setImageResource(R.drawable.plu_advanced_d);
				
				// The image paths become "" rather than null, and then the form and the spinners
				// are rebuilt for a blank article.
				imagePath1 = imagePath2 = fotoPath = "";
				
				fillForm(null);
				loadSpinnerData();
				
			}
        }
        else
        {
			Custom_Toast.makeText(appContext, getString(errorMessageRes), 6000).show();
		}	
	}
	
	public final boolean exceedsRepartoLimit(double price)
	{
		// Reads the Limite of the department at the spinner position. A limit of 0 means no limit;
		// otherwise only a price above the limit exceeds it, so with limit 50 a price of 50 passes
		// and 50.01 fails.
		int index = repartoSpinner.getSelectedItemPosition();
		double limit = ((Reparti)repartiList.get(index)).Limite;
		
		if (limit == 0)
			return false;
		return (limit >= price ? false : true);
	}
	
	/**
	 * Reads the "_data" column of the content URI. It returns null when the provider gives no
	 * cursor, no row or no such column.
	 */
	public String getRealPathFromURI(Uri contentURI) {
	    String result = null;
	    String[] filePathColumn = { "_data" };

	    Cursor cursor = getContentResolver().query(contentURI, filePathColumn, null, null, null);
	    
	    if (cursor == null) {
	        return null;
	    }
	    // getColumnIndex is checked first so that getColumnIndexOrThrow cannot throw when the
	    // provider lacks the column.
	    if (cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
	        result = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
	    }
	    cursor.close();
	    return result;
	}
	
	
	/**
	 * Salva l'immagine con progressivo, impostabile previo inserimento articolo 
	 * @return
	 */
	public String salvaImmagineCudroid(String prefix, int maxSizePixel)
	{
		// Uses imagePath1 as the source.
		return salvaImmagineCudroid(prefix, maxSizePixel, imagePath1);
	}
	
	
	public String salvaImmagineCudroid(String prefix, int maxSizePixel, String path)
	{
		// Returns a path relative to the image folder, or null when the source path is null, the
		// file does not exist, or processing throws.
		String retVal = null;
		
		// se sorgente immagine
		// è null esco
		if (path == null)
		{
			return null;
		}
		
		File scrFile = new File(path);
		// né esiste esco
		if (!scrFile.exists())
		{
			return null;
		}
		
		try
		{
			// simil copia
			Bitmap immagineSrc;
			String formatExt = "jpg";
			// The path is split at its last "/": "/sd/pics/a.png" gives the name "a.png" and the
			// folder "/sd/pics/". A ".png" ending in any case keeps PNG output, and anything else
			// is written as JPEG.
			String name = path.substring(path.lastIndexOf("/")+1);
			String scrPath = path.substring(0, path.lastIndexOf("/")+1);
			// reperimento estensione
			if (name.toLowerCase().endsWith(".png"))
				formatExt = "png";

			// se la sorgente è una immagine
			// da cancellare successivamente
			// viene settato a "true"
			boolean isTmp = false;
			// A source counts as temporary only when it sits directly in external_path and starts
			// with cameraFilePrefix, as the camera branch names it. A source already under the
			// image folder is not copied, and its path relative to that folder is returned.
			if (scrPath.equals(Costanti.external_path)
					&& name.startsWith(this.cameraFilePrefix))
			{
				isTmp = true;
			}

			// se la sorgente immagine è nella
			// medesima cartella di destinazione
			if (scrPath.startsWith(Costanti.external_path_image))
			{
				// string da ritornare
				retVal = scrPath.substring(Costanti.external_path_image.length()) + name;
			}
			else
			{
				// creare copia abbattuta
				immagineSrc = Converti.ShrinkBitmap(path, 200, 200);
				
				// salvataggio copia
				File dir = new File(Costanti.external_path_image);
				
				// mkdirs returns true only when it creates the folder, so the .nomedia file is
				// made at that moment, and an existing folder skips this step.
				if (dir.mkdirs() == true)
					new File(Costanti.external_path_image + ".nomedia").createNewFile();
				
				// ricerca nome unico per copia
				String imgFileNme = uniqueImageName(prefix + name);
				// The copy is named prefix plus the source name, made unique: "art_" with "a.jpg"
				// gives "art_a.jpg", or "art_a_new.jpg" if that name is taken.
				File dst = new File(Costanti.external_path_image + imgFileNme);
				
				// The shrunk copy is written at quality 90 in the source's format, and its name
				// relative to the image folder is returned.
				FileOutputStream out = new FileOutputStream(dst);
				// salvataggio immagine
				if (formatExt.equals("png"))
					immagineSrc.compress(Bitmap.CompressFormat.PNG, 90, out);
				else
					immagineSrc.compress(Bitmap.CompressFormat.JPEG, 90, out);
				
				// string da ritornare
				retVal = imgFileNme;
				
				// eliminazione originale se tmp
				if (isTmp)
				{
					// Only camera temporary files are deleted after copying; images picked from
					// the gallery stay where they are.
					scrFile.delete();
				}
			}
		}
		catch (Exception exFImg)
		{
			// eccezione durante elaborazione
			return null;
		}
		
		return retVal;
	}
	
	// salva l'articolo e prepara il form per un nuovo inserimento
	public void addItemsDb(View v)
	{
		// Saves with fromAddMore true, which keeps the activity open and resets the form for the
		// next article.
		saveItem(v, true);
	}
	
	public void cancelClick(View v)
	{
		// Closes the form without saving.
		finish();
	}
	
	public void readBCNexi(View v) {
		// Starts a camera barcode scan, handing the result to a KeyboardVisibilityListener built
		// with this activity and 0.
		CameraInterface.getInstance().ScanBarcode(activity, new KeyboardVisibilityListener(this, 0));
	}
}
