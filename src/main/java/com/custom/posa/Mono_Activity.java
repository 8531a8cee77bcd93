/*
 * Runs a multi-page screen that manages a local item catalogue. It imports items from a server
 * into the local database, lets the user browse and filter them for restocking, builds an order of
 * lines with running totals, and sends that order as JSON. One layout per page index 0 to 5 is
 * shown by showLayout, which records the index in currentPage and in StaticState so the same page
 * comes back when the activity is recreated; showLoading and hideLoading bracket long work and
 * park the index at -1 meanwhile. Lists are bound by holding the same ArrayList objects in the
 * activity and in its adapters, so they are changed in place and then notifyDataSetChanged is
 * called. Network work goes through MonoUtils with result and progress callables, and the init
 * methods must run before any page is shown because they create the lists, adapters and view
 * references the pages use.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.PagerServer;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.TextResize;
import com.custom.posa.dao.U88Item;
import com.custom.posa.dao.U88ModelloOrdine;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.custom.posa.utils.UtilsFn;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.BarcodeButtonListener;
import unnamed.BarcodeTextFiller;
import unnamed.CancelDialogListener;
import unnamed.ColorPickedListener;
import unnamed.DialogDismissListener;
import unnamed.PickerResultListener;
import unnamed.SecondBarcodeTextFiller;
import unnamed.SendOrderBackgroundOperation;
import unnamed.SendOrderProgressCallable;
import unnamed.ThirdBarcodeTextFiller;
import unnamed.PaymentFieldHelper;
import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.UrlBuilder;

/**
 * Fields are public, and listener objects such as ColorPickedListener, PickerResultListener,
 * MonoSaveClickListener and KeypadDigitClickListener receive this activity in their constructors.
 */
public class Mono_Activity extends CudroidActivity {

	/**
	 * Zero serves both as the home page index compared in showLayout and as the first tab index
	 * passed to switchTab.
	 */
	public static final int NO_INDEX = 0;

	//From HERE Feature Edit Settings Image
	public TextView textPluPrice;
	public TextView textPluName;
	public ImageView imagePlu;
	public Button buttonPluColor;
	
	public ColorPickedListener colorPickedListener;
	public PickerResultListener pickerListener;
	
	/**
	 * updateEditSettingsImageInfo resets this light grey before each item is read, and keeps it
	 * when the item's background value names an image file.
	 */
	public String pluBackgroundColor = "#F2F2F2";
	/**
	 * Formats zero as six hex digits, giving "#000000"; both colour strings are later passed to
	 * Color.parseColor.
	 */
	public String pluTextColor = String.format("#%06X", 0);
	
	/**
	 * Replaced by the picked content URI on a gallery result; onActivityResult reads its path in
	 * the camera case.
	 */
	public Uri imageCaptureUri;
	public String imageFileName = null;
	public String imagePath;
	public String imagePathSecond;
	public ImageView imagePreviewSecond;
	/**
	 * Set when a stored or picked image is put into the main image view; cleared when the image is
	 * removed or a new item dialog opens.
	 */
	public boolean imageChangedFlag = false;
	public boolean imageSelectedFlag = false;
	/**
	 * Chooses where image results go: false sends them to imagePlu and imagePath, true to
	 * imagePreviewSecond and imagePathSecond.
	 */
	public boolean imageSecondModeFlag = false;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public int REQUEST_CAMERA = 1;
	public int REQUEST_GALLERY = 2;
	public String cameraFilePrefix = "posa_camerashot_";

	/**
	 * showItemDialog sets this to the activity itself. Its resources are used to decode the
	 * default images, so it must be set before updateEditSettingsImageInfo or the image options
	 * run.
	 */
	public Mono_Activity contextActivity;
	
	/**
	 * showItemDialog fills this with three labels whose positions are the which values that
	 * onImageOptionSelected handles.
	 */
	public String[] imageOptions = null;
	/**
	 * showItemDialog replaces this with the transparent drawable for the edit dialog.
	 */
	public int defaultImageRes = R.drawable.noimages; //Basic Image
	public int defaultImageSecondRes = R.drawable.noimages; // Basic Image INNER
	//To HERE Feature Edit Settings Image
	
	//Imported items lists begin
	public TextView textTabNew;
	public TextView textTabCom;
	public TextView textSearchPosted;
	public TextView textSearchUpdated;
	public String labelPostedPrefix;
	public String labelCategoryUpdate;
	public String searchPostedText;
	public String searchUpdatedText;
	public ListView listPrimary;
	public ListView listSecondary;
	public TextWatcher searchWatcherPosted;
	public TextWatcher searchWatcherUpdated;
	//Imported items lists end
	
	//U88 order attributes begin
	public ArrayList<U88Item> selectedItems;
	public ListView listSelectedItems;
	public U88ItemAdapter selectedAdapter;
	public TextView textDelivery;
	public TextView textDiscount;
	public TextView textNetTotal;
	public TextView textGrossTotal;
	public TextView textPieces;
	public TextView textWeight;
	public TextView textToday;
	public SimpleDateFormat dateFormat;
	public TextView textDeliveryPicker;
	//U88 order attributes end
	
	//Loading attributes begin
	public String loadingMessage1;
	public String loadingMessage2;
	public String loadingSeparator;
	public TextView textLoadTitle;
	public TextView textLoadStatus;
	public LinearLayout buttonLayout1;
	public LinearLayout buttonLayout2;
	public LinearLayout buttonLayout3;
	public ProgressBar progressLoad;
	/**
	 * Network helper for the request in progress. onDestroy calls destroy on it, and the count
	 * request's callback replaces it with the page request helper.
	 */
	public MonoUtils currentUtils;
	/**
	 * Background task started by the preferred-flag buttons; onDestroy cancels it with
	 * interruption allowed.
	 */
	public AsyncTask currentTask;
	/**
	 * Filled by ImportTask or insertControlMonopolioRemoteList. initLayout1 binds ValueAdapters to
	 * these very objects, so outside initLayout1 they are cleared rather than reassigned.
	 */
	public ArrayList<ItemsServer> itemsNew;
	public ArrayList<ItemsServer> itemsExisting;
	//Loading attributes end
	
	//Restock attributes begin
	public ListView listRestock;
	/**
	 * Rows shown on the restock page; applyFilters narrows them in place.
	 */
	public ArrayList<ItemsServer> itemsFiltered;
	/**
	 * Unfiltered shallow copy taken in initLayout3; refreshList restores itemsFiltered from it
	 * before filters are reapplied.
	 */
	public ArrayList<ItemsServer> itemsBackup;
	public ImageView imageFilterMove;
	public ImageView imageFilterOrder;
	public ImageView imageFilterUnder;
	public TextView textCategoryFilter;
	public TextView textFilterResult;
	public String labelFilterMove;
	public String labelFilterOrder;
	public String labelFilterUnder;
	public String labelCount;
	public String labelAll;
	/**
	 * Last saved order, loaded from the "JSONStorico" setting by loadStorico; the last-order
	 * filter and addU88StoricoItem read it.
	 */
	public U88ModelloOrdine storicoOrder;
	public TextWatcher searchWatcher;
	/**
	 * Created in initLayout3; dispatchKeyEvent hands key events to it.
	 */
	public BarcodeManage barcodeManager;
	//Restock attributes end
	
	//U88 order summary attributes begin
	public U88ModelloOrdine orderModel;
	public Button buttonType1;
	public Button buttonType2;
	public Button buttonType3;
	public Button buttonType4;
	public Button buttonType5;
	//U88 order summary attributes end
	
	//History attributes
	public ArrayList historyFiles;
	public ListView listHistory;
	//History attributes
	
	//Service attributes
	public String urlCountRequest = "";
	public String urlPageRequest = "";
	public String urlOrderRequest = "";
	/**
	 * Index of the visible page, 0 to 5, or -1 while the loading overlay is up. Back handling and
	 * barcode lookup branch on it.
	 */
	public int currentPage = 0;
	/**
	 * Page saved by showLoading and restored by hideLoading; -1 when no loading is in progress.
	 */
	public int previousPage = -1;
	/**
	 * Set by the answer in the update confirmation dialog, then passed to updateMonopolioRow for
	 * each existing item during import.
	 */
	public boolean updateBarcode3 = false;
	/**
	 * In milliseconds: onCreate multiplies the "timeoutConn" setting by 1000 and falls back to
	 * 10000.
	 */
	public int connectionTimeout;
	//Service attributes
	
	//Filter attributes
	public boolean moveFilterActive = false;
	public boolean orderFilterActive = false;
	public boolean underFilterActive = false;
	public boolean categoryFilterActive = false;
	public boolean searchFilterActive = false;
	public String categoryFilter = "";
	public String searchFilter = "";
	//Filter attributes
	
	public static void animateProgress(Mono_Activity activity, float from, float to) {
		Animation animation = activity.new ProgressBarAnimation(activity.progressLoad, from, to);
		animation.setDuration(1000);
		activity.progressLoad.startAnimation(animation);
	}
	
	/**
	 * Opens the edit dialog for one item: codes, prices, stock, barcodes, reorder quantities,
	 * preferred flag and tile look. position is the item's index in itemsFiltered and goes to
	 * MonoSaveClickListener along with all edit fields; the cancel listener gets the same fields.
	 * The activity's image fields are shared, so they always reflect the dialog opened last.
	 */
	public static void showItemDialog(Mono_Activity activity, ItemsServer item, int position) {
		
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView( R.layout.mono_dialog );
		
		((TextView) dialog.findViewById(R.id.textView1)).setText(activity.getResources().getString( R.string.mono3_txt5_lbl ) + " " + item.getCodice());
		
		String description = item.getDenominazione();
		// Descriptions longer than 25 characters are cut by PaymentFieldHelper.abbreviate with
		// bounds 0 and 23 and a ".." suffix.
		if (description.length() > 25) {
			
			description = PaymentFieldHelper.abbreviate(description, 0, 23, new StringBuilder(), "..");
			
		}
		((TextView) dialog.findViewById(R.id.textView2)).setText(description);
		((TextView) dialog.findViewById(R.id.textView3)).setText(item.getPackageDescription());
		((TextView) dialog.findViewById(R.id.txtPriceU)).setText("" + item.getPrezzoU());
		((TextView) dialog.findViewById(R.id.txtPriceKG)).setText("" + item.getPrezzoKG());
		((TextView) dialog.findViewById(R.id.txtGiacenzaAtt)).setText("" + item.getGiacenzaInt());
		
		EditText barcode1 = (EditText) dialog.findViewById(R.id.editText1);
		EditText barcode2 = (EditText) dialog.findViewById(R.id.editText112);
		EditText barcode3 = (EditText) dialog.findViewById(R.id.editText113);
		
		barcode1.setText(("" + item.getBarcode1()) != null ? item.getBarcode1() : "");
		
		// The scan buttons appear only when the NEXI variant's string form is "custom"; a single
		// listener serves all three buttons and receives all three fields.
		if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
			
			dialog.findViewById(R.id.buttonBcode1).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.buttonBcode2).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.buttonBcode3).setVisibility(View.VISIBLE);
			
			BarcodeButtonListener barcodeButtonListener = new BarcodeButtonListener(activity, barcode1, barcode2, barcode3);
			dialog.findViewById(R.id.buttonBcode1).setOnClickListener(barcodeButtonListener);
			dialog.findViewById(R.id.buttonBcode2).setOnClickListener(barcodeButtonListener);
			dialog.findViewById(R.id.buttonBcode3).setOnClickListener(barcodeButtonListener);
			
		}
		
		// Each barcode field gets its own BarcodeManage and a filler that also sees the other two
		// fields.
		BarcodeManage barcodeManage1 = new BarcodeManage();
		barcodeManage1.manageViewCallback(barcode1, new BarcodeTextFiller(barcode1, barcodeManage1, barcode2, barcode3));
		
		barcode2.setText("" + item.getBarcode2() != null ? item.getBarcode2() : "");
		BarcodeManage barcodeManage2 = new BarcodeManage();
		barcodeManage2.manageViewCallback(barcode2, new SecondBarcodeTextFiller(barcode1, barcodeManage2, barcode2, barcode3));
		
		barcode3.setText("" + item.getBarcode3() != null ? item.getBarcode3() : "");
		BarcodeManage barcodeManage3 = new BarcodeManage();
		barcodeManage3.manageViewCallback(barcode3, new ThirdBarcodeTextFiller(barcode1, barcodeManage3, barcode2, barcode3));
		
		EditText editStock = (EditText) dialog.findViewById(R.id.editText2);
		editStock.setText("");
		EditText editMinQuantity = (EditText) dialog.findViewById(R.id.editText3);
		// Null reorder values show defaults: "0" for minimum quantity, "20" for minimum order and
		// "0" for target. The stock field always starts empty.
		editMinQuantity.setText(item.getQuantitaMinimaInt() != null ? item.getQuantitaMinimaInt() : "0");
		EditText editMinOrder = (EditText) dialog.findViewById(R.id.editText4);
		editMinOrder.setText(item.getQuantitaMinimaOrdineInt() != null ? item.getQuantitaMinimaOrdineInt() : "20");
		EditText editTarget = (EditText) dialog.findViewById(R.id.editText5);
		editTarget.setText(item.getQuantitaObiettivoInt() != null ? item.getQuantitaObiettivoInt() : "0");
		
		// Image state is reset here and then reloaded from the item by
		// updateEditSettingsImageInfo, so a choice made in an earlier dialog does not carry into
		// this one.
		activity.contextActivity = activity;
		activity.defaultImageRes = R.drawable.transparent;
		activity.imageSelectedFlag = false;
		activity.imageFileName = null;
		activity.imagePath = null;
		activity.imagePathSecond = null;
		activity.imageChangedFlag = false;
		
		// Position order matters. onImageOptionSelected adds one to the chosen index, so positions
		// 0, 1 and 2 reach options 1 (gallery), 2 (remove image) and 3 (colour picker).
		ArrayList<String> options = new ArrayList<String>();
		options.add(activity.getResources().getString(R.string.from_sd_card));
		options.add(activity.getResources().getString(R.string.Cancella_immagine));
		options.add(activity.getResources().getString(R.string.Cambia_Grafica));
		activity.imageOptions = new String[options.size()];
		for (int i = 0; i < options.size(); i++) activity.imageOptions[i] = options.get(i);
		
		// Listeners for the colour picker are created per dialog; option 3 opens the picker only
		// when both exist.
		activity.colorPickedListener = new ColorPickedListener(activity);
		activity.pickerListener = new PickerResultListener(activity);
		
		activity.imagePlu = (ImageView) dialog.findViewById(R.id.flat_plu_image);
		activity.imagePlu.setOnClickListener(new PluImageClickListener(activity));
		
		ImageView preview = (ImageView) dialog.findViewById(R.id.imageAnteprima2);
		activity.imagePreviewSecond = preview;
		// The layout may lack the second preview. In that case imagePreviewSecond is null and no
		// listener is set.
		if (preview != null) {
			
			preview.setOnClickListener(new PreviewImageClickListener(activity));
			
		}
		
		activity.buttonPluColor = (Button) dialog.findViewById(R.id.flat_plu_button);
		activity.textPluName = (TextView) dialog.findViewById(R.id.flat_plu_nome);
		activity.textPluPrice = (TextView) dialog.findViewById(R.id.flat_plu_prezzo);
		// The view fields above must be assigned first, because this call writes colours, text and
		// image into them.
		activity.updateEditSettingsImageInfo(item);
		
		CheckBox preferred = (CheckBox) dialog.findViewById(R.id.checkBoxPrefer);
		preferred.setChecked(item.getPreferred());
		
		Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
		// The OK listener receives every edit field, the dialog, the item and its position in
		// itemsFiltered.
		ok.setOnClickListener(new MonoSaveClickListener(activity, dialog, item, editStock, editMinQuantity, editMinOrder, editTarget, barcode1, barcode2, barcode3, position, preferred));
		
		Button cancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		cancel.setOnClickListener(new CancelDialogListener(activity, barcode1, editStock, editMinQuantity, editMinOrder, editTarget, dialog));
		
		dialog.show();
	}
	
	/**
	 * Handles a choice from imageOptions; dialog is the options dialog. Option 1 starts a gallery
	 * pick whose result arrives in onActivityResult with REQUEST_GALLERY, option 2 clears the
	 * current image, and option 3 opens RainbowPickerDialogNew.
	 */
	public static void onImageOptionSelected(Mono_Activity activity, Dialog dialog, int which) {
		
		int option = which + 1;
		if (option == 0) {
			
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			activity.imageCaptureUri = Uri.fromFile(new File(Costanti.external_path, activity.cameraFilePrefix + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			try {
				
				intent.putExtra("output", activity.imageCaptureUri);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
				
			} catch (Exception e) { }
			dialog.cancel();
			
		} else if (option == 1) {
			
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
			activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), activity.REQUEST_GALLERY);
			
		} else if (option == 2) {
			
			// Clearing resets the path and view of whichever image imageSecondModeFlag selects to
			// its default drawable, and forgets the stored file name.
			activity.imageCaptureUri = null;
			if (!activity.imageSecondModeFlag) {
				
				activity.imagePath = null;
				activity.imagePlu.setImageBitmap(BitmapFactory.decodeResource(activity.contextActivity.getResources(), activity.defaultImageRes));
				
			} else {
				
				activity.imagePathSecond = null;
				activity.imagePreviewSecond.setImageBitmap(BitmapFactory.decodeResource(activity.contextActivity.getResources(), activity.defaultImageSecondRes));
				
			}
			activity.imageFileName = null;
			activity.imageChangedFlag = false;
			
		} else if (option == 3 && activity.colorPickedListener != null && activity.pickerListener != null) {
			
			// The picker receives the current image file name, or an empty string when the tile
			// uses a colour.
			if (activity.imageFileName != null) {
				
				new RainbowPickerDialogNew(activity.contextActivity, activity.pickerListener, activity.colorPickedListener, activity.imageFileName, 0).show();
				
			} else {
				
				new RainbowPickerDialogNew(activity.contextActivity, activity.pickerListener, activity.colorPickedListener, "", 0).show();
				
			}
			
		}
	}
	
	/**
	 * Flips the item's preferred flag. Turning it on also marks the item activated, while turning
	 * it off leaves activation alone. The change is written at once with updateMonopolioUserRow on
	 * the calling thread, which is a background thread when PreferredSyncTask calls it. Example:
	 * preferred false and activated false become preferred true and activated true.
	 */
	public static void togglePreferred(ItemsServer item) {
		if (item.getPreferred()) {
			
			item.setPreferred(false);
			
		} else {
			
			if (!item.getActivated()) {
				
				item.setActivated(true);
				
			}
			item.setPreferred(true);
			
		}
		
		DbManager dbManager = new DbManager();
		dbManager.updateMonopolioUserRow(item);
		dbManager.close();
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		
		super.onCreate( savedInstanceState );
		
		this.setContentView(R.layout.activity_mono);
		
		this.loadingMessage1 = this.getResources().getString(R.string.monoload_txt1_1_lbl);
		this.loadingMessage2 = this.getResources().getString(R.string.monoload_txt1_lbl);
		this.loadingSeparator = this.getResources().getString(R.string.monoload_txt2_lbl);
		this.textLoadTitle = (TextView) this.findViewById(R.id.textView4);
		this.textLoadTitle.setText( "" );
		this.textLoadStatus = (TextView) this.findViewById(R.id.textView5);
		this.textLoadStatus.setText( "" );
	    
	    TextResize.resizeText( this, new int[] { R.id.btn_mono0_bt1_lbl, R.id.btn_mono0_bt2_lbl, R.id.btn_mono0_bt3_lbl, R.id.btn_monopoli_gratta_title_bt, R.id.btn_liquidVincita } );
		
		// Hides the overlay before a page is chosen. previousPage is still -1 here, so currentPage
		// stays -1 until showLayout sets it below.
		this.hideLoading();
		
		this.buttonLayout1 = (LinearLayout) this.findViewById(R.id.button1);
		this.buttonLayout2 = (LinearLayout) this.findViewById(R.id.button2);
		this.buttonLayout3 = (LinearLayout) this.findViewById(R.id.button3);
		this.progressLoad = (ProgressBar) this.findViewById(R.id.progressMono_load);
		
		// These create the lists, adapters and view references that showLayout, back handling and
		// barcode lookup rely on, so they run before any page is shown.
		this.initLayout1();
        this.initLayout3();
        this.initLayout4();
        this.initOrderButtons();
        
        //BEGIN set dynamic callbacks serve
		DbManager dbManager = new DbManager();
		
		// The base URL stays empty when the setting is missing or the read throws, and the request
		// URLs below are then built without it.
		String serviceUrl = "";
		try {
			
			serviceUrl = dbManager.getMonopolioSettings("URLcustom").get(0);
			
		} catch (Exception e) { }
	    dbManager.close();
	    
		//BEGIN Connection timeout
		try {
			
			DbManager dbManager2 = new DbManager();
			String timeoutConn = dbManager2.getMonopolioSettings("timeoutConn").get(0);
			connectionTimeout = Integer.parseInt(timeoutConn)*1000;
			
		} catch (Exception e) {
			
			connectionTimeout = 10000;
			
		}
	    //END Connection timeout
		
		String clientLicenseId = "";
		// If the identifier cannot be read, requests are sent with an empty clientLicenseId.
		try {
			
			clientLicenseId = SecureKeyClass.getIdentifierStr();
			
		} catch (Exception e) { }
		
		// Example: base B and id L give "BCountPageServerData?clientLicenseId=L".
		this.urlCountRequest = String.format("%sCountPageServerData?clientLicenseId=%s", serviceUrl, clientLicenseId);
		
		// The page URL is formatted with a placeholder that the next line swaps for -1, so
		// pageNumber is always -1 here.
		this.urlPageRequest = String.format("%sGetServerData?pageNumber=%s&clientLicenseId=%s", serviceUrl, "<INSERT_API_PAGER>", clientLicenseId);
		this.urlPageRequest = this.urlPageRequest.replaceAll("<INSERT_API_PAGER>", "-1");
	    
		// sendOrder later sends the order JSON to this URL as the POST parameter "u88".
		this.urlOrderRequest = String.format("%sCreateU88Model?clientLicenseId=%s", serviceUrl, clientLicenseId);
        //END set dynamic callbacks serve
        
		if (StaticState.STATIC_INDEX_PAGE != 0) {
			
			this.showLayout(StaticState.STATIC_INDEX_PAGE);
			
		} else {
			
			this.showLayout(0);
			
		}
	    
        // The exit control reloads the import lists, the restock rows and an empty order, then
        // shows the home page.
        TextView exitButton = (TextView) this.findViewById(R.id.exitFromView);
	    exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Mono_Activity.this.initLayout1();
		        Mono_Activity.this.initLayout3();
		        Mono_Activity.this.initLayout4();
		        Mono_Activity.this.initOrderButtons();
		        
		        Mono_Activity.this.showLayout(0);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		TextResize.resizeText( this, new int[] { R.id.btn_mono0_bt1_lbl, R.id.btn_mono0_bt2_lbl, R.id.btn_mono0_bt3_lbl, R.id.btn_monopoli_gratta_title_bt, R.id.btn_liquidVincita } );
	}
	
	/**
	 * Stops the network helper and cancels the background task so neither keeps running for a
	 * finished activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (this.currentUtils != null) {
			
			this.currentUtils.destroy();
			
		}
		
		if (this.currentTask != null) {
			
			this.currentTask.cancel(true);
			
		}
	}
	
	/**
	 * Key events with a device id of 0 or more, except Back, are handed to barcodeManager together
	 * with a lookup callable, and its return value decides whether the event is consumed. Other
	 * events take the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getDeviceId() >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			
			return this.barcodeManager.manageSystemCallback(null, event, null, new Callable() {
				@Override
				public Object call() {
					
					int page = Mono_Activity.this.currentPage;
					// On the restock page the item matching barcodeManager.barcodeType is looked
					// up and its edit dialog opened. position stays 0 when that item is not among
					// the filtered rows.
					if (page == 3) {
						
						DbManager dbManager = new DbManager();
						ArrayList<ItemsServer> found = dbManager.getMonopolio(null, -1, -1, null, false, Mono_Activity.this.barcodeManager.barcodeType, 0, true);
						dbManager.close();
						
						if (found != null && found.size() > 0) {
							
							int position = 0;
							int id = found.get(0).getID();
							for (int i = 0; i < Mono_Activity.this.itemsFiltered.size(); i++) {
								
								if (Mono_Activity.this.itemsFiltered.get(i).getID() == id) {
									
									position = i;
									break;
									
								}
								
							}
							
							Mono_Activity.showItemDialog(Mono_Activity.this, found.get(0), position);
							return null;
							
						}
						
					} else if (page == 4) {
						
						// On the order page the first matching item is preselected in the add-line
						// dialog. Other pages, and lookups that find nothing, do nothing.
						DbManager dbManager = new DbManager();
						ArrayList<ItemsServer> found = dbManager.getMonopolio(null, -1, -1, null, false, Mono_Activity.this.barcodeManager.barcodeType, 0, true);
						dbManager.close();
						
						if (found != null && found.size() > 0) {
							
							Mono_Activity.this.showAddU88Dialog(found.get(0));
							
						}
						
					}
					
					return null;
				}
			});
			
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Resetting the stored index makes the next launch start on the home page instead of restoring
	 * this one.
	 */
	public void exitView(View v){
		
		StaticState.STATIC_INDEX_PAGE = 0;
		this.finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
		
	}
	
	/**
	 * The target page comes from the clicked view's tag, which must hold an integer string.
	 * Leaving the order page discards its lines and totals; leaving the import page rebuilds the
	 * restock page from the database.
	 */
	public void backTo(View v){
		
		if(this.currentPage == 4){
			
			this.showLayout(Integer.parseInt(v.getTag().toString()));
			if(this.selectedItems != null) this.selectedItems.clear();
			this.selectedAdapter.notifyDataSetChanged();
			this.updateTotals();
			
		}else if(this.currentPage == 1){
			
			this.initLayout3();
			this.showLayout(Integer.parseInt(v.getTag().toString()));
			
		}else{
			
			this.showLayout(Integer.parseInt(v.getTag().toString()));
			
		}
		
	}
	
	/**
	 * Back steps toward home. Page 0 closes the activity, page 5 returns to the order page with
	 * its lines kept, page 4 discards the order, and page 1 also rebuilds the restock page. During
	 * loading currentPage is -1, which matches no branch, so Back is ignored.
	 */
	@Override
	public void onBackPressed(){
		
		if(this.currentPage == 0){
			
			this.finish();
	        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
			
		}else if(this.currentPage == 1){
			
			this.initLayout3();
			this.showLayout(0);
			
		}else if(this.currentPage == 2){
			
			this.showLayout(0);
			
		}else if(this.currentPage == 3){
			
			this.showLayout(0);
			
		}else if(this.currentPage == 4){
			
			this.showLayout(0);
			this.selectedItems.clear();
			this.selectedAdapter.notifyDataSetChanged();
			this.updateTotals();
			
		}else if(this.currentPage == 5){
			
			this.showLayout(4);
			
		}
	}
	
	/**
	 * Imports a downloaded item list into the database on a background thread; params[0] must be
	 * an ArrayList of ItemsServer. An item whose code has no row yet is inserted with type 0 and
	 * added to both itemsNew and itemsExisting. Otherwise it is updated with the updateBarcode3
	 * flag and added to itemsExisting only. Progress is published per item, and the import page is
	 * shown when the work is done.
	 */
	public final class ImportTask extends AsyncTask<Object, Integer, Object> {

        public ArrayList<ItemsServer> items;

        @Override
        public final void onPreExecute(){
   
        }

        @Override
        public final Object doInBackground( Object... params ){
        	
        	this.items = (ArrayList<ItemsServer>) params[0];
        	
        	DbManager dbManager = new DbManager();
        	
			for( int i = 0; i < ((ArrayList<ItemsServer>) params[0]).size(); i++ ){
				
				ItemsServer tmpItems = ((ArrayList<ItemsServer>) params[0]).get( i );
				// getMonopolioSize counts stored rows with this code; zero means the item is new.
				if (dbManager.getMonopolioSize(tmpItems.getCodice()) == 0) {
					
					// Apostrophes are replaced by spaces in both texts before they are stored.
					tmpItems.setDenominazione(tmpItems.getDenominazione().replaceAll("'", " "));
					tmpItems.setPackageDescription(tmpItems.getPackageDescription().replaceAll("'", " "));
					Mono_Activity.this.itemsNew.add(tmpItems);
					Mono_Activity.this.itemsExisting.add(tmpItems);
					
					tmpItems.setType(0);
					dbManager.insertMonopolioRow(tmpItems);
					
				} else {
					
					tmpItems.setDenominazione(tmpItems.getDenominazione().replaceAll("'", " "));
					tmpItems.setPackageDescription(tmpItems.getPackageDescription().replaceAll("'", " "));
					Mono_Activity.this.itemsExisting.add(tmpItems);
					dbManager.updateMonopolioRow(tmpItems, updateBarcode3);
					
				}
				// Publishes the zero-based index, so with 40 items the status ends at "39", the
				// separator and "40".
				this.publishProgress(i);
			}
			
			dbManager.close();
			return "";
        }

        @Override
        public final void onProgressUpdate( Integer... progress ){
        	
        	Mono_Activity.this.textLoadStatus.setText(progress[0] + Mono_Activity.this.loadingSeparator + this.items.size());
            // Animates from one below the index, never below 0, to one above it: index 0 animates
            // 0 to 1, and index 5 animates 4 to 6.
            animateProgress(Mono_Activity.this, progress[0]-1 >= 0 ? progress[0]-1 : 0, progress[0]+1 );
            
        }

        @Override
        public final void onPostExecute( Object result ){
        	
        	// Buttons are re-enabled before the overlay is hidden; then the import page shows the
        	// new and existing lists.
        	Mono_Activity.this.buttonLayout1.setEnabled(true);
        	Mono_Activity.this.buttonLayout2.setEnabled(true);
        	Mono_Activity.this.buttonLayout3.setEnabled(true);
        	
        	Mono_Activity.this.textLoadStatus.setText("");
        	Mono_Activity.this.textLoadTitle.setText("");
        	Mono_Activity.this.hideLoading();
        	Mono_Activity.this.showLayout(1);
        }
	}
	
	/**
	 * Toggles the preferred flag of every new ("0") or existing ("1") imported item.
	 */
	public final class PreferredSyncTask extends AsyncTask<Object, Integer, Object> {

		@Override
		public final void onPreExecute() {
			
		}

		@Override
		public final Object doInBackground(Object... params) {
			// execute receives a String array, so params is that array itself. Any type other than
			// "0" or "1" changes nothing and is returned as it came.
			String type = ((String[]) params)[0];
			if (type.equals("0")) {
				for (int i = 0; i < itemsNew.size(); i++) {
					
					Mono_Activity.togglePreferred(itemsNew.get(i));
					publishProgress(i);
					
				}
				
			} else if (type.equals("1")) {
				
				for (int i = 0; i < itemsExisting.size(); i++) {
					
					Mono_Activity.togglePreferred(itemsExisting.get(i));
					publishProgress(i);
					
				}
				
			}
			return ((String[]) params)[0];
		}

		@Override
		public final void onProgressUpdate( Integer... progress ){
        	
            animateProgress(Mono_Activity.this, progress[0]-1 >= 0 ? progress[0]-1 : 0, progress[0]+1 );
            
        }
		
		@Override
		public final void onPostExecute(final Object param) {
			
			// Both lists are refreshed because ImportTask puts each new item object into both
			// itemsNew and itemsExisting.
			Mono_Activity.this.hideLoading();
			((ValueAdapter) Mono_Activity.this.listPrimary.getAdapter()).notifyDataSetChanged();
			((ValueAdapter) Mono_Activity.this.listSecondary.getAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Merges a remote item list into the database and rebuilds itemsNew and itemsExisting from
	 * scratch. Items with a plain code are matched by code: unknown codes are inserted, and known
	 * codes are updated only when the user table has an active row for them, otherwise skipped.
	 * Items whose code is "NEW" or contains a space are matched by their cleaned description
	 * instead, and that description then also becomes their code.
	 */
	public void insertControlMonopolioRemoteList( ArrayList<ItemsServer> remoteList ){
		this.itemsNew.clear();
		this.itemsExisting.clear();
        
        DbManager dbManager = new DbManager();

        for( int i = 0; i < remoteList.size(); i++ ){
        	
        	ItemsServer tmpItems = remoteList.get( i );
        	// Check codice ITEM
        	int sizeCheckCod = dbManager.getMonopolioSize(tmpItems.getCodice());
        	// Example: codes "AB 12" and "NEW" take the description branch; "AB12" takes this one.
        	if (!tmpItems.getCodice().equals("NEW") && !tmpItems.getCodice().contains(" ")) {
        		
        		if (sizeCheckCod == 0) {
        			
        			tmpItems.setDenominazione(tmpItems.getDenominazione().replaceAll("'", " "));
        			tmpItems.setPackageDescription(tmpItems.getPackageDescription().replaceAll("'", " "));
        			this.itemsNew.add(tmpItems);
        			
        			dbManager.insertMonopolioRow(tmpItems);
        		
        		} else {
        			
        			// A known code with no active user row is neither updated nor listed.
        			int sizeCheckUsr = dbManager.getMonopolioActiveSize(tmpItems.getCodice());
                	if (sizeCheckUsr > 0) {
                		
                		tmpItems.setDenominazione(tmpItems.getDenominazione().replaceAll("'", " "));
            			tmpItems.setPackageDescription(tmpItems.getPackageDescription().replaceAll("'", " "));
            			this.itemsExisting.add(tmpItems);
                		dbManager.updateMonopolioRow(tmpItems);
            		
                	}
        			
        		}
        		
        	} else {
        		
        		tmpItems.setDenominazione(tmpItems.getDenominazione().replaceAll("'", " "));
    			tmpItems.setPackageDescription(tmpItems.getPackageDescription().replaceAll("'", " "));
    			
        		// The lookup uses the description with apostrophes already replaced.
        		int sizeCheckDen = dbManager.getMonopolioSizeDen(tmpItems.getDenominazione());
        		
        		if (sizeCheckDen == 0) {
        			
        			tmpItems.setCodice(tmpItems.getDenominazione());
        			this.itemsNew.add(tmpItems);
        			
        			dbManager.insertMonopolioRow(tmpItems);
        			
        		} else {
        			
        			tmpItems.setCodice(tmpItems.getDenominazione());
        			this.itemsExisting.add(tmpItems);
        			dbManager.updateMonopolioRow(tmpItems);
        			
        		}
        		
        	}
        }
        
        dbManager.close();
	}
	
	/**
	 * Hides all six page layouts and shows the requested one, recording the index in currentPage
	 * and StaticState. An index outside 0 to 5 leaves all pages hidden.
	 */
	public final void showLayout(int layoutId) {
		
		this.currentPage = layoutId;
		
		findViewById(R.id.layout_mono_0).setVisibility(View.GONE);
		findViewById(R.id.layout_mono_1).setVisibility(View.GONE);
		findViewById(R.id.layout_mono_2).setVisibility(View.GONE);
		findViewById(R.id.layout_mono_3).setVisibility(View.GONE);
		findViewById(R.id.layout_mono_4).setVisibility(View.GONE);
		findViewById(R.id.layout_mono_5).setVisibility(View.GONE);

		if (layoutId == NO_INDEX) {
			
			findViewById(R.id.layout_mono_0).setVisibility(View.VISIBLE);
			
		} else if (layoutId == 1) {
			
			findViewById(R.id.layout_mono_1).setVisibility(View.VISIBLE);
			
		} else if (layoutId == 2) {
			
			findViewById(R.id.layout_mono_2).setVisibility(View.VISIBLE);
			
		} else if (layoutId == 3) {
			
			// The saved order is reloaded before restock is shown, so the last-order filter
			// compares against it.
			this.loadStorico();
			findViewById(R.id.layout_mono_3).setVisibility(View.VISIBLE);
			
		} else if (layoutId == 4) {
			
			findViewById(R.id.layout_mono_4).setVisibility(View.VISIBLE);
			
		} else if (layoutId == 5) {
			
			findViewById(R.id.layout_mono_5).setVisibility(View.VISIBLE);
			
			String codiceCliente;
			String cognome;
			String nome;
			String rivenditaNumero;
			String rivenditaDi;
			String telefono;
			String u88mail;
			int ordineNr = 1;
			
			// Page 5 rebuilds orderModel from the shop settings, the chosen delivery date and the
			// current lines.
			DbManager dbM = new DbManager();
			
			try {
				
				codiceCliente = dbM.getMonopolioSettings("CodCliente").get(0);
				cognome = dbM.getMonopolioSettings("Cognome").get(0);
				nome = dbM.getMonopolioSettings("Nome").get(0);
				rivenditaNumero = dbM.getMonopolioSettings("RivenditaNr").get(0);
				rivenditaDi = dbM.getMonopolioSettings("RivenditaDi").get(0);
				telefono = dbM.getMonopolioSettings("Tel").get(0);
				u88mail = dbM.getMonopolioSettings("U88mail").get(0);
				ordineNr = Integer.parseInt(dbM.getMonopolioSettings("OrdineNr").get(0));
				
			} catch (Exception e) {
				
				// If any read throws, each text field is blanked, and the order number stays 1
				// because it is parsed last.
				codiceCliente = "";
				cognome = "";
				nome = "";
				rivenditaNumero = "";
				rivenditaDi = "";
				telefono = "";
				u88mail = "";
				
			}

			
			this.orderModel = new U88ModelloOrdine();
			this.orderModel.setCodiceCliente( codiceCliente );
			this.orderModel.setCognome( cognome );
			this.orderModel.setNome( nome );
			this.orderModel.setRivenditaNumero( rivenditaNumero );
			this.orderModel.setRivenditaDi( rivenditaDi );
			this.orderModel.setTelefono( telefono );
			this.orderModel.setDataConsegna( this.textDelivery.getText().toString() );
			this.orderModel.setEmail( u88mail );
			this.orderModel.setNumeroOrdine( ordineNr );
			this.orderModel.setTotaleOrdine( this.textWeight.getText().toString() );
			
			// The array holds the same U88Item objects as selectedItems, but later additions to or
			// removals from the list do not change it.
			this.orderModel.righeOrdine = new U88Item[ this.selectedItems.size() ];
			for( int i = 0; i < this.orderModel.righeOrdine.length; i++ ) this.orderModel.righeOrdine[i] = this.selectedItems.get( i );
			
			TextView message = (TextView) findViewById(R.id.u88Resume_header_2);
			
			message.setText(String.format(getResources().getString(R.string.mono5_txt2_lbl), this.orderModel.getEmail()));
			
		}
		
		StaticState.STATIC_INDEX_PAGE = layoutId;

	}
	
	/**
	 * Shows the overlay, disables each view under containerLayout and parks the page index. Calls
	 * must alternate with hideLoading: a second showLoading would save -1 as previousPage, and
	 * hideLoading would then restore -1.
	 */
	public final void showLoading(){
        findViewById(R.id.layout_mono_load).setVisibility(View.VISIBLE);
        
        RelativeLayout container = (RelativeLayout) this.findViewById( R.id.containerLayout );
        this.setPageEnabled( container, false );
        
        this.previousPage = this.currentPage;
        this.currentPage = -1; // Loading
    }

    public final void hideLoading() {
        findViewById(R.id.layout_mono_load).setVisibility(View.GONE);
        
        RelativeLayout container = (RelativeLayout) this.findViewById( R.id.containerLayout );
        this.setPageEnabled( container, true );
        
        this.currentPage = this.previousPage;
        this.previousPage = -1;
    }
	
	/**
	 * Enables or disables v and, recursively, all of its descendants; a null view is ignored.
	 */
	public void setPageEnabled(View v, boolean enabled){
		
		if( v != null ){
			
			v.setEnabled( enabled );
			
			if( v instanceof ViewGroup ){
				
				ViewGroup vg = (ViewGroup) v;
				for ( int i = 0; i < vg.getChildCount(); i++) setPageEnabled( vg.getChildAt(i), enabled );
				
			}
			
		}
		
	}
	
	public void callService(View v) { this.showLayout(4); }

	/**
	 * Asks whether barcode 3 should be overwritten, sets updateBarcode3 from the answer and starts
	 * the count request either way. currentUtils is assigned below in this same call, before any
	 * answer can be handled. The overlay is shown with the progress bar hidden while the count
	 * request runs.
	 */
	public void callUpdateService(View v) {
		
		CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione),
				getResources().getString(R.string.Sei_sicuro_di_voler_aggiornare_e_sovrascrivere_barcode3), getResources().getString(R.string.SI),
				getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
					@Override
					public void onClickBtPopup(View v, Dialog dialog) {

						updateBarcode3 = true;
						currentUtils.executePOST();
						dialog.dismiss();

					}
				},

				new CustomDialogs.OnClickButtonPopup() {
					@Override
					public void onClickBtPopup(View v, Dialog dialog) {
						
						updateBarcode3 = false;
						currentUtils.executePOST();
						dialog.dismiss();

					}
				});
		
		this.showLoading();
		this.progressLoad.setVisibility(View.INVISIBLE);
		this.textLoadTitle.setText(this.loadingMessage2);
		
	    // Result callable of the count request. On error it hides loading and shows the message.
	    // On a PagerServer with error code 0 it replaces currentUtils with the page request
	    // helper, whose result and progress callables take over. Otherwise it shows the server's
	    // error description, or an empty toast when none can be read.
	    this.currentUtils = new MonoUtils( new ArrayList<>(), this.urlCountRequest, new MonoTaskWrapper(this) {
			@Override
			public Object call() {
				
				if(currentUtils.getError()){
					
					hideLoading();
		            Custom_Toast.makeText(getApplicationContext(), currentUtils.getErrorMessage(), Custom_Toast.LENGTH_SHORT).show();
		            
				}else{
					
					PagerServer pagerServer = (new Gson()).fromJson(currentUtils.getMessageResult(), PagerServer.class);
					
		    		if( pagerServer != null && pagerServer.getErrorCode() == 0){
		    			
		    			pagerServer.getCount();
		    			
		    			currentUtils =  new MonoUtils( new ArrayList<>(), urlPageRequest, new MonoResultCallable( this ), null, new MonoProgressCallable( this ), connectionTimeout );
		    	    	currentUtils.executePOST();
		    			
		    		}else{
		    			
		    			hideLoading();
		    			String errorMsg = "";
		    			try {
		    				if (!pagerServer.getErrorDescription().isEmpty()) {
		    					
		    					errorMsg = pagerServer.getErrorDescription();
		    					
		    				}
		    			} catch (Exception e) { }
		    			
			            Custom_Toast.makeText(getApplicationContext(), errorMsg, Custom_Toast.LENGTH_SHORT).show();
			            
		    		}
					
				}
				
				return null;
			}
		}, null, new Callable(){

			@Override
			public Object call() {
				
				// Index 0 is a byte count shown as byte, Kbyte or Mbyte in decimal steps: 2500
				// gives "2 Kbyte" and 2500000 gives "2 Mbyte". A second value of 1 also advances
				// the bar by index 0 from the stored old status.
				Integer[] progressResult = currentUtils.getOnProgressValues();
				
				if( progressResult[0] < 1000 ){
					
	    			Mono_Activity.this.textLoadStatus.setText( String.valueOf( progressResult[0] ) + " byte" );
					
				}else if( progressResult[0] >= 1000 && progressResult[0] < 1000000 ){
					
					Mono_Activity.this.textLoadStatus.setText( String.valueOf( progressResult[0]/1000 ) + " Kbyte" );
					
				}else{
					
					Mono_Activity.this.textLoadStatus.setText( String.valueOf( progressResult[0]/1000000 ) + " Mbyte" );
					
				}
				
				if(progressResult.length > 1){
					
					if(progressResult[1] == 1){
						
						// Example: old status 300 and a chunk of 200 animate from 300 to 500, then
						// store 500.
						int oldStatus = currentUtils.getOldStatus();
						int newStatus = oldStatus + progressResult[0];
						animateProgress( Mono_Activity.this, oldStatus, newStatus );
						currentUtils.setOldStatus( newStatus );
						
					}
					
				}
				
				return null;
				
			}
	    }, connectionTimeout);
	}
	
	/**
	 * Creates fresh import lists and their adapters, wires the tabs to switchTab and builds the
	 * text watchers that goToSearchInsert and goToSearchUpdate attach to their input fields.
	 * itemsNew and itemsExisting are reassigned together with new adapters, so lists and views
	 * stay bound.
	 */
	public final void initLayout1(){
		this.itemsNew = new ArrayList<ItemsServer>();
		this.itemsExisting = new ArrayList<ItemsServer>();
		
		this.textTabNew = (TextView) this.findViewById(R.id.textViewM1_4);
		this.textTabNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { switchTab(NO_INDEX); }
		});
		this.textTabCom = (TextView) this.findViewById(R.id.textViewM1_5);
		this.textTabCom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { switchTab(1); }
		});
		this.switchTab(NO_INDEX);
		
		this.labelPostedPrefix = this.getResources().getString( R.string.mono1_txt2_lbl );
		this.labelCategoryUpdate = this.getResources().getString( R.string.mono1_txt3_lbl );
		
		this.textSearchPosted = (TextView)this.findViewById(R.id.textView2);
		// The label shows the prefix followed by the R.string.tutte text in bold until a search
		// text is set.
		this.textSearchPosted.setText( Html.fromHtml( ""+ String.valueOf( this.labelPostedPrefix ) +" <b>" + this.getString( R.string.tutte ) + "</b>") );
		
		this.textSearchUpdated = (TextView)this.findViewById(R.id.textView3);
		this.textSearchUpdated.setText( Html.fromHtml( ""+ String.valueOf( this.labelCategoryUpdate ) +" <b>" + this.getString( R.string.tutte ) + "</b>") );
		
		this.listPrimary = (ListView) this.findViewById(R.id.listView1);
		ValueAdapter newItemsAdapter = new ValueAdapter(this.itemsNew, this.getBaseContext());
		this.listPrimary.setAdapter(newItemsAdapter);
		this.listPrimary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemsServer item = (ItemsServer) Mono_Activity.this.listPrimary.getItemAtPosition( position );
                Toast.makeText(getApplicationContext(), item.getDenominazione(), Toast.LENGTH_SHORT).show();
            }
        });

		this.listSecondary = (ListView) this.findViewById(R.id.listView2);
		ValueAdapter existingItemsAdapter = new ValueAdapter(this.itemsExisting, this.getBaseContext());
		this.listSecondary.setAdapter(existingItemsAdapter);
		
		// Each keystroke filters the bound ValueAdapter; empty text restores its full list.
		this.searchWatcherPosted = new TextWatcher() {
        	
        	@Override
			public void afterTextChanged(Editable arg0) {}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { ((ValueAdapter) Mono_Activity.this.listPrimary.getAdapter()).getFilter().filter(s); }
        	
        };
        
        this.searchWatcherUpdated = new TextWatcher() {
        	
        	@Override
			public void afterTextChanged(Editable arg0) {}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { ((ValueAdapter) Mono_Activity.this.listSecondary.getAdapter()).getFilter().filter(s); }
        	
        };
	}
	
	/**
	 * Builds the restock page: labels, filter controls, the row list and the search box. Rows come
	 * from the database, and itemsBackup is a shallow clone, so filtering drops rows from
	 * itemsFiltered without losing them while the row objects stay shared.
	 */
	public final void initLayout3(){
		this.loadStorico();
		
		this.labelCount = this.getResources().getString( R.string.mono3_txt2_lbl );
		this.labelAll = this.getResources().getString( R.string.tutte );
		this.labelFilterOrder = this.getResources().getString( R.string.mono3_txt3_lbl );
		this.labelFilterUnder = this.getResources().getString( R.string.mono3_txt4_lbl );
		this.labelFilterMove = this.getResources().getString( R.string.mono3_txt8_lbl );
		
        ImageView find = (ImageView) this.findViewById(R.id.img_lay3_find);
        this.imageFilterMove = (ImageView) this.findViewById(R.id.img_lay3_move);
        this.imageFilterOrder = (ImageView) this.findViewById(R.id.img_lay3_order);
        this.imageFilterUnder = (ImageView) this.findViewById(R.id.img_lay3_under);
        
        TextView filter = (TextView) this.findViewById(R.id.textView6);
        this.textCategoryFilter = (TextView) this.findViewById(R.id.textView7);
        this.textCategoryFilter.setText(this.labelAll);
        this.textFilterResult = (TextView) this.findViewById(R.id.textView8);
        this.textFilterResult.setText(" ");
        
        this.textCategoryFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { Mono_Activity.this.getAllCategories(); }
		});
        
		DbManager dbManager = new DbManager();
        this.itemsFiltered = dbManager.getMonopolio( null, -1, -1, 0 );
        this.itemsBackup =  (ArrayList<ItemsServer>) this.itemsFiltered.clone();
        dbManager.close();
		
        this.listRestock = (ListView) this.findViewById(R.id.listView3);
        RestockAdapter mAdapter = new RestockAdapter(this.itemsFiltered, this.getBaseContext());
		this.listRestock.setAdapter(mAdapter);
		this.listRestock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// position indexes itemsFiltered, the list RestockAdapter shows, so the tapped row
            	// and the dialog's item match.
            	ItemsServer item = Mono_Activity.this.itemsFiltered.get( position );
            	Mono_Activity.showItemDialog(Mono_Activity.this, item, position);
            }
        });

		
		this.searchWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The query is kept as typed; applyFilters lowercases it to compare it with the
				// lowercased name and code.
				Mono_Activity.this.searchFilter = s.toString();
				if( Mono_Activity.this.searchFilter.length() > 0 ) Mono_Activity.this.searchFilterActive = true;
				else Mono_Activity.this.searchFilterActive = false;
				
				Mono_Activity.this.refreshList();
				
			}
		};
		
		EditText searchBar = (EditText) this.findViewById(R.id.editText1);
		searchBar.addTextChangedListener( this.searchWatcher );
		
		// Recreated on each call; dispatchKeyEvent relies on it existing.
		this.barcodeManager = new BarcodeManage();
	}
	
	public final void refreshList(){
		this.textFilterResult.setText(" ");
		// itemsFiltered is the same list object RestockAdapter holds, so it is refilled in place
		// from itemsBackup, never reassigned. A new list object would leave the restock view bound
		// to the old rows.
		this.itemsFiltered.clear();
		this.itemsFiltered.addAll(this.itemsBackup);
		
		// Filters run in a fixed order: category, in stock, last order, under minimum, search.
		// Each narrows the result of the one before, and only the in-stock, last-order and
		// under-minimum steps add to the result label.
		this.applyFilters(0);
		this.applyFilters(1);
		this.applyFilters(2);
		this.applyFilters(3);
		this.applyFilters(4);
	}
	
	/**
	 * Prepares the order page: date labels, the line list with its adapter, totals, the confirm
	 * button and the delivery date picker.
	 */
	public final void initLayout4(){
		this.dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		
		this.textDiscount = (TextView) this.findViewById(R.id.textViewAggio);
		this.textNetTotal = (TextView) this.findViewById(R.id.textViewTotNetto);
		this.textGrossTotal = (TextView) this.findViewById(R.id.textViewTotLordo);
		this.textPieces = (TextView) this.findViewById(R.id.textViewTotPezzi);
		this.textWeight = (TextView) this.findViewById(R.id.textViewTotPeso);
		this.textToday = (TextView) this.findViewById(R.id.textViewOggi);
		this.textDelivery = (TextView) this.findViewById(R.id.textViewConsegna);
        
		Button confirm = (Button) this.findViewById(R.id.button_u88_go);
    	confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The summary page opens only if the check below sets the flag. A missing or empty
				// list never sets it and shows a warning dialog instead.
				Boolean containsItemWithPositiveWeight = false;
				if( Mono_Activity.this.selectedItems == null ) containsItemWithPositiveWeight = false;
				else{
					
					if( Mono_Activity.this.selectedItems.size() == 0 ) containsItemWithPositiveWeight = false;
					else{
						
						int sumWeight = 0;
						for( int i = 0; i < Mono_Activity.this.selectedItems.size(); i++ ){
							
							sumWeight += Integer.parseInt( Mono_Activity.this.selectedItems.get(i).getPeso() );
							if (sumWeight >= 0) {
								
								containsItemWithPositiveWeight = true;
								break;
								
							}
						}
					}
				}
				
				if(containsItemWithPositiveWeight){
					
					showLayout(5);
					
				}else{
					
					AlertDialog alertDialog = new AlertDialog.Builder(Mono_Activity.this).create();
					alertDialog.setTitle( getString( R.string.Attenzione ) );
					alertDialog.setMessage( getString( R.string.Modulo_U88_NON_Valido ) );
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString( R.string.Cerca ), new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int id) { }
				    });
					alertDialog.show();
					
				}
				
			}
		});
    	
    	// Today and a delivery date three days later are shown as dd.MM.yyyy; calendar keeps the
    	// later date.
    	Calendar calendar = Calendar.getInstance(); 
    	Date today = calendar.getTime();
    	calendar.add(Calendar.DAY_OF_YEAR, 3);
    	Date after3Days = calendar.getTime();
    	
    	(this.textToday).setText( dateFormat.format(today) );
    	(this.textDelivery).setText( dateFormat.format(after3Days) );
    	
		// selectedItems and selectedAdapter are replaced together, so the list view shows the new
		// empty order; updateTotals then writes zero totals.
		this.selectedItems = new ArrayList<U88Item>();
		this.listSelectedItems = (ListView) this.findViewById(R.id.listView4);
		this.selectedAdapter = new U88ItemAdapter(this.selectedItems, this.getBaseContext());
		this.listSelectedItems.setAdapter(this.selectedAdapter);
		this.updateTotals();
		
		// The picker shares the calendar holding the delivery date, so it opens on the last chosen
		// date. textDeliveryPicker and textDelivery are the same view, so a picked date is what
		// showLayout(5) reads.
		final Calendar c = calendar;
    	final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		    
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    	
		    	c.set(Calendar.YEAR, year);
		        c.set(Calendar.MONTH, monthOfYear);
		        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        
		        Date newDate = c.getTime();
		        
		        Mono_Activity.this.textDeliveryPicker.setText( Mono_Activity.this.dateFormat.format(newDate) );
			}
		};
		
		this.textDeliveryPicker = (TextView) this.findViewById(R.id.textViewConsegna);
		this.textDeliveryPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { new DatePickerDialog(Mono_Activity.this, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show(); }
		});
        
	}
	
	/**
	 * Each of the five type buttons stores its number, 1 to 5, in orderModel and sends the order.
	 * orderModel is created only by showLayout(5).
	 */
	public final void initOrderButtons(){
		this.buttonType1 = (Button) this.findViewById(R.id.button_u88_type_1);
		this.buttonType2 = (Button) this.findViewById(R.id.button_u88_type_2);
		this.buttonType3 = (Button) this.findViewById(R.id.button_u88_type_3);
		this.buttonType4 = (Button) this.findViewById(R.id.button_u88_type_4);
		this.buttonType5 = (Button) this.findViewById(R.id.button_u88_type_5);
		
		this.buttonType1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Mono_Activity.this.orderModel.setTipoOrdine(1);
				Mono_Activity.sendOrder(Mono_Activity.this);
			}
		});
		this.buttonType2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mono_Activity.this.orderModel.setTipoOrdine(2);
				Mono_Activity.sendOrder(Mono_Activity.this);
			}
		});
		this.buttonType3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mono_Activity.this.orderModel.setTipoOrdine(3);
				Mono_Activity.sendOrder(Mono_Activity.this);
			}
		});
		this.buttonType4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mono_Activity.this.orderModel.setTipoOrdine(4);
				Mono_Activity.sendOrder(Mono_Activity.this);
			}
		});
		this.buttonType5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mono_Activity.this.orderModel.setTipoOrdine(5);
				Mono_Activity.sendOrder(Mono_Activity.this);
			}
		});
        
	}
	
	public void goToGratta(View v){
		Intent tmpIntent = new Intent( this.getBaseContext(), ArchiviGrattaActivityNew.class );
		this.startActivity( tmpIntent );
		
	}
	
	public void goToIncassaVincita(View v){
		Intent tmpIntent = new Intent( this.getBaseContext(), PrelVerActivity.class );
		tmpIntent.putExtra( "tipo", "prelievo" );
		tmpIntent.putExtra( "from", "monopoli" );
		this.startActivity( tmpIntent );
		
	}
	
	/**
	 * Asks for a search text for the new-items list. The field is filled before the watcher is
	 * attached, so the old text does not filter again, while later typing filters the list live.
	 * Search stores the text and shows it in the label, Cancel clears the stored text and the
	 * label, and both hide the keyboard.
	 */
	public void goToSearchInsert(View v){
		
		final EditText inputText = new EditText(this);
		inputText.setText(this.searchPostedText);
		inputText.addTextChangedListener( this.searchWatcherPosted );
		
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle( this.getString( R.string.seleziona_pagina ) );
		alertDialog.setView( inputText );
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString( R.string.Cerca ), new DialogInterface.OnClickListener() { 
	    public void onClick(DialogInterface dialog, int id) {
	    		Mono_Activity.this.searchPostedText = inputText.getText().toString();
	    		if(Mono_Activity.this.searchPostedText.equals("")){
	    			
	    			Mono_Activity.this.textSearchPosted.setText( Html.fromHtml(""+ Mono_Activity.this.labelPostedPrefix +" <b>" + Mono_Activity.this.getString( R.string.tutte ) + "</b>") );
	    			
	    		}else{
	    			
	    			Mono_Activity.this.textSearchPosted.setText( Html.fromHtml(""+ Mono_Activity.this.labelPostedPrefix +" <b>" +String.valueOf(Mono_Activity.this.searchPostedText) + "</b>") );
	    			
	    		}
	    		
				if (inputText != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
				}
	        }
	    });
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString( R.string.Annulla ), new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog, int id) {
		    		Mono_Activity.this.searchPostedText = "";
		    		Mono_Activity.this.textSearchPosted.setText( Html.fromHtml(""+ Mono_Activity.this.labelPostedPrefix +" <b>" + Mono_Activity.this.getString( R.string.tutte ) + "</b>") );
		    		
					if (inputText != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
					}
		    }
	    });
		alertDialog.show();
		
	}
	
	/**
	 * Same flow as goToSearchInsert, but for the existing-items list, its stored text and its
	 * label.
	 */
	public void goToSearchUpdate(View v){
		
		final EditText inputText = new EditText(this);
		inputText.setText(this.searchUpdatedText);
		inputText.addTextChangedListener( this.searchWatcherUpdated );
		
		AlertDialog alertDialog = new AlertDialog.Builder(Mono_Activity.this).create();
		alertDialog.setTitle( this.getString( R.string.seleziona_pagina ) );
		alertDialog.setView( inputText );
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString( R.string.Cerca ), new DialogInterface.OnClickListener() { 
	    public void onClick(DialogInterface dialog, int id) {
	    		Mono_Activity.this.searchUpdatedText = inputText.getText().toString();
	    		
	    		if(Mono_Activity.this.searchUpdatedText.equals("")){
	    			
	    			Mono_Activity.this.textSearchUpdated.setText( Html.fromHtml(""+ Mono_Activity.this.labelCategoryUpdate +" <b>" + Mono_Activity.this.getString( R.string.tutte ) + "</b>") );
	    			
	    		}else{
	    			
	    			Mono_Activity.this.textSearchUpdated.setText( Html.fromHtml(""+ Mono_Activity.this.labelCategoryUpdate +" <b>" +String.valueOf(Mono_Activity.this.searchUpdatedText) + "</b>") );
	    			
	    		}
	    		
				if (inputText != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
				}
	        }
	    });
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString( R.string.Annulla ), new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog, int id) {
		    		Mono_Activity.this.searchUpdatedText = "";
		    		Mono_Activity.this.textSearchUpdated.setText( Html.fromHtml(""+ Mono_Activity.this.labelCategoryUpdate +" <b>" + Mono_Activity.this.getString( R.string.tutte ) + "</b>") );
		    		
					if (inputText != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
					}
		    }
	    });
		alertDialog.show();
		
	}
	
	/**
	 * The tapped view's tag must hold the ItemsServer, which ValueAdapter sets on each row and its
	 * image. Both lists are refreshed because one object can appear in both.
	 */
	public void getPreferredRow(View v) {
		ItemsServer item = (ItemsServer) v.getTag();
		togglePreferred(item);
		
		((ValueAdapter) this.listPrimary.getAdapter()).notifyDataSetChanged();
		((ValueAdapter) this.listSecondary.getAdapter()).notifyDataSetChanged();
		
		Toast.makeText(getApplicationContext(), item.getCodice(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Lists PDF file names for the history dialog. Each row is inflated fresh with its delete icon
	 * collapsed to width 0. A long press opens the icon to 100 or animates it closed, and a click
	 * on the icon goes to DeleteDocumentClickListener with this adapter and the row position.
	 */
	public class ValueAdapterHistory extends BaseAdapter {

	    public List<String> mItems;
	    public LayoutInflater mInflater;
	     
	    public ValueAdapterHistory(List<String> items, Context context) {
	        this.mItems = items;
	        this.mInflater = LayoutInflater.from( context );
	        
	    }

	    @Override
	    public int getCount() {
	        return this.mItems.size();
	    }

	    @Override
	    public String getItem(int position) {
	        return this.mItems.get( position );
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView( final int position, View convertView, ViewGroup parent ) {
	        
	    	final ViewHolder holder;

	        convertView = this.mInflater.inflate( R.layout.row_list_item_swipe, null );

	        holder = new ViewHolder();
			holder.descTextView = (TextView) convertView.findViewById( R.id.mono_list_arg2 );
	    	holder.dateTextView = (TextView) convertView.findViewById( R.id.mono_list_arg0 );
	    	holder.extensionTextView = (TextView) convertView.findViewById( R.id.mono_list_arg1 );
	    	holder.swipeImageView = (ImageView) convertView.findViewById( R.id.mono_list_arg3 );
	    	holder.swipeImageView.setLayoutParams(new LinearLayout.LayoutParams(COLLAPSED_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
	        
	    	final View row = convertView;
	    	row.setOnLongClickListener(new View.OnLongClickListener() {

		            @Override
		            public boolean onLongClick(View arg0) {
		            	// Widths below 50 count as closed, so the first long press opens the icon.
		            	if(holder.swipeImageView.getLayoutParams().width < 50){
		            		
		            		holder.swipeImageView.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
		                   
		            	}else{
		            		
		            		Animation a = new ResizeWidthAnimation(holder.swipeImageView, COLLAPSED_WIDTH);
		                    a.setDuration(400);
		                    holder.swipeImageView.startAnimation(a);
		            	}
		            	return false;
		            }
	    		});

	        row.setOnClickListener( new HistoryNoOpClickListener() );
	    	holder.swipeImageView.setOnClickListener( new DeleteDocumentClickListener(this, position) );
	    	
	    	String pdfType = "";
	    	String date = "";
	    	String fileID;
	    	String[] fileField;
	    	try {
	    		
	    		// Names are split on "_". Field 1 gives the type letter, fields 2 to 5 plus the
	    		// part of field 6 before the dot give the date text, and the part after the dot,
	    		// upper-cased, gives the extension. Example: "a_2_A_B_C_D_E.pdf" shows "S", "C/B/A
	    		// D:E" and "PDF". Names with fewer than seven fields, or no dot in field 6, leave
	    		// all three texts empty.
	    		fileField = this.getItem(position).split("_");
		    	fileID = fileField[6].split("\\.")[1].toUpperCase();
		        
	    	} catch (Exception e) {
	    		
	    		fileID = "";
	    		holder.descTextView.setText(pdfType);
		        holder.dateTextView.setText(date);
		        holder.extensionTextView.setText(fileID);
		        return convertView;
	    		
			}
	    	
	    	try {
	    		
	    		date = fileField[4] + "/" + fileField[3] + "/" + fileField[2] + " " + fileField[5] + ":" + fileField[6].split("\\.")[0];
	    		
	    		// Types 1 to 5 map to O, S, SP, M and U. Other numbers, or a non-numeric field,
	    		// leave the type empty while the date text is still shown.
	    		int type = Integer.parseInt(fileField[1]);
	    		if (type == 1) {
	    			
	    			pdfType = "O";
	    			
	    		} else if (type == 2) {
	    			
	    			pdfType = "S";
	    			
	    		} else if (type == 3) {
	    			
	    			pdfType = "SP";
	    			
	    		} else if (type == 4) {
	    			
	    			pdfType = "M";
	    			
	    		} else if (type == 5) {
	    			
	    			pdfType = "U";
	    			
	    		}
		        
	    	} catch (Exception e) { }
	        
			holder.descTextView.setText(pdfType);
	        holder.dateTextView.setText(date);
	        holder.extensionTextView.setText(fileID);
	         
	        return convertView;
	    }
	    
	    final static int COLLAPSED_WIDTH = 0;
	    
	    /**
	     * Animates a view's width from its width at construction to the target width, requesting
	     * layout on each frame. Example: from 100 to 0, the halfway frame gives 50.
	     */
	    public class ResizeWidthAnimation extends Animation {
	        public View mView;
	        public int mWidth;
	        public int mStartWidth;

	        public ResizeWidthAnimation(View view, int width) {
	            mView = view;
	            mWidth = width;
	            mStartWidth = view.getWidth();
	        }

	        @Override
	        public void applyTransformation(float interpolatedTime, Transformation t) {
	            int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
	            mView.getLayoutParams().width = newWidth;
	            mView.requestLayout();
	        }
	        
	        @Override
	        public void initialize(int width, int height, int parentWidth, int parentHeight) {
	            super.initialize(width, height, parentWidth, parentHeight);
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    }
	    
	    public final class ViewHolder {
	    	
	    	public TextView descTextView;
	    	public TextView dateTextView;
	        public TextView extensionTextView;
	        public ImageView swipeImageView;
	        
		}

	}
	
	/**
	 * Shows a dialog listing the PDF files in Costanti.pdf_path, creating that folder when it does
	 * not exist. A name is kept when it ends in ".pdf" in any letter case, in the order that
	 * FileDateComparator gives.
	 */
	public void showHistoric(View v) {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView( R.layout.mono_dialog_pdf );
		
        // Get file/directory list
        File fileFolder = new File(Costanti.pdf_path);
        if (!fileFolder.exists()) {
        	
            // mkdir creates only the last level of the path.
            fileFolder.mkdir();
            
        }

        File[] directory = fileFolder.listFiles();
        Arrays.sort(directory, new FileDateComparator());
        this.historyFiles = new ArrayList<String>();
        for( int i = 0; i < directory.length; i++ ){ 
        	
        	if(directory[i].getName().toLowerCase().endsWith(".pdf")){
        		
        		this.historyFiles.add(directory[i].getName());
        		
        	}
        }
		
		ValueAdapterHistory uploadAdapter = new ValueAdapterHistory(this.historyFiles, this);
		this.listHistory = (ListView) dialog.findViewById(R.id.listView1);
		this.listHistory.setAdapter(uploadAdapter);
		Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
		ok.setOnClickListener(new DismissDialogClickListener(dialog));
		
		dialog.show();
		
	}

	/**
	 * Applies one restock filter to itemsFiltered in place when its flag is on, adds its label to
	 * the result text for keys 1 to 3 and refreshes the list. Called for an inactive key, it only
	 * refreshes the list.
	 */
	public final void applyFilters( final int filterKey ){
		// The category step keeps rows whose category equals categoryFilter exactly.
		if( filterKey == 0 && this.categoryFilterActive ){ // category filter
			
            List<ItemsServer> temporaryMonopolio = new ArrayList<ItemsServer>();
        	for( int i = 0; i < this.itemsFiltered.size(); i++ ) if( this.itemsFiltered.get(i).getCategoria().equals(this.categoryFilter) ) temporaryMonopolio.add(this.itemsFiltered.get(i));
        	this.itemsFiltered.clear();
        	this.itemsFiltered.addAll(temporaryMonopolio);
            
		}else if( filterKey == 1 && this.moveFilterActive ){ // items in stock filter
			
            List<ItemsServer> temporaryMonopolio = new ArrayList<ItemsServer>();
            // Keeps rows with stock above zero; the stock text must parse as an integer.
            for( int i = 0; i < this.itemsFiltered.size(); i++ ) if( Integer.parseInt(this.itemsFiltered.get(i).getGiacenzaInt()) > 0 ) temporaryMonopolio.add(this.itemsFiltered.get(i));
            this.itemsFiltered.clear();
            this.itemsFiltered.addAll(temporaryMonopolio);
            
		}else if( filterKey == 2 && this.orderFilterActive ){ // last order filter
			
        	List<ItemsServer> temporaryMonopolio = new ArrayList<ItemsServer>();
        	
        	for( int i = 0; i < this.itemsFiltered.size(); i++ ){
        		
        		// Keeps rows whose code equals a code in the saved order. With no saved order, or
        		// one without rows, nothing is kept.
        		if(this.storicoOrder != null) {
        			if(this.storicoOrder.righeOrdine != null) {
        				for(int j = 0; j < this.storicoOrder.righeOrdine.length; j++){
                			if( this.storicoOrder.righeOrdine[j].getCodice().equals(this.itemsFiltered.get(i).getCodice()) ) temporaryMonopolio.add(this.itemsFiltered.get(i));
                			
                		}
        			}
        		}
        		
        	}
        	this.itemsFiltered.clear();
        	this.itemsFiltered.addAll(temporaryMonopolio);
        	
		}else if( filterKey == 3 && this.underFilterActive ){ // undersupply filter
			
            List<ItemsServer> temporaryMonopolio = new ArrayList<ItemsServer>();
        	for( int i = 0; i < this.itemsFiltered.size(); i++ ){ 
        		// Keeps rows whose stock is below their minimum quantity, for example stock 2
        		// against minimum 5.
        		int sub = Integer.parseInt(this.itemsFiltered.get(i).getGiacenzaInt()); 
        		int gia = Integer.parseInt(this.itemsFiltered.get(i).getQuantitaMinimaInt());
        		
        		if( sub < gia ) temporaryMonopolio.add(this.itemsFiltered.get(i));
        		
        	}
        	this.itemsFiltered.clear();
        	this.itemsFiltered.addAll(temporaryMonopolio);
        	
		}else if( filterKey == 4 && this.searchFilterActive ){ // search filter
			
            List<ItemsServer> temporaryMonopolio = new ArrayList<ItemsServer>();
        	for( int i = 0; i < this.itemsFiltered.size(); i++ ){
        		
        		// Case-insensitive substring match on name or code: "ab" matches "Cabin" and
        		// "XAB1".
        		if( this.itemsFiltered.get(i).getDenominazione().toLowerCase().contains(this.searchFilter.toLowerCase()) || this.itemsFiltered.get(i).getCodice().toLowerCase().contains(this.searchFilter.toLowerCase()) ) temporaryMonopolio.add(this.itemsFiltered.get(i));
        		
        	}
        	this.itemsFiltered.clear();
        	this.itemsFiltered.addAll(temporaryMonopolio);
        	
		}
		
		// Label text longer than three characters already holds labels, so the new label follows
		// ", "; otherwise labelCount and a space start it. Example: with the stock and
		// under-minimum filters on, the text becomes labelCount, the stock label, ", " and the
		// under-minimum label.
		if( ( filterKey == 0 && this.categoryFilterActive ) == false ){
			
			if( filterKey == 1 && this.moveFilterActive ){
				
				if( this.textFilterResult.getText().toString().length() > 3 ) PaymentFieldHelper.appendAndSetText(new StringBuilder().append(this.textFilterResult.getText().toString()).append(", "), this.labelFilterMove, this.textFilterResult);
				else PaymentFieldHelper.appendAndSetText(new StringBuilder().append(this.labelCount).append(" "), this.labelFilterMove, this.textFilterResult);
				
			}else if( filterKey == 2 && this.orderFilterActive ){
				
				if( this.textFilterResult.getText().toString().length() > 3 ) PaymentFieldHelper.appendAndSetText(new StringBuilder().append(this.textFilterResult.getText().toString()).append(", "), this.labelFilterOrder, this.textFilterResult);
				else PaymentFieldHelper.appendAndSetText(new StringBuilder().append(this.labelCount).append(" "), this.labelFilterOrder, this.textFilterResult);
				
			}else if( filterKey == 3 && this.underFilterActive ){
				
				if( this.textFilterResult.getText().toString().length() > 3 ) PaymentFieldHelper.appendAndSetText(new StringBuilder().append(this.textFilterResult.getText().toString()).append(", "), this.labelFilterUnder, this.textFilterResult);
				else PaymentFieldHelper.appendAndSetText(new StringBuilder().append(this.labelCount).append(" "), this.labelFilterUnder, this.textFilterResult);
				
			}
			
		}
		
		((RestockAdapter) this.listRestock.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Offers labelAll followed by the database categories. Position 0 turns the category filter
	 * off and colours the label blue; any other choice turns it on in orange. Both rebuild the
	 * rows with refreshList, so a new category replaces the old one rather than narrowing it
	 * further.
	 */
	public void getAllCategories(){
		DbManager dbManager = new DbManager();
		final ArrayList<String> resultQry = new ArrayList<String>();
		resultQry.add(this.labelAll);
		resultQry.addAll( dbManager.getMonopolioCategories() );
		dbManager.close();
		
		ArrayAdapterC adapter = new ArrayAdapterC(this, R.layout.select_dialog_item_bluetext_center, resultQry);
		ContextThemeWrapper themedContext = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder( themedContext );
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	
		        	Mono_Activity.this.categoryFilter = resultQry.get(which);
		        	
		        	String effectiveCategory = Mono_Activity.this.categoryFilter;
					
					// Names of 10 or more characters are shortened for the label with bounds 0 and
					// 8 and a ".." suffix; the full name stays in categoryFilter.
					if (Mono_Activity.this.categoryFilter.length() >= 10) {
						effectiveCategory = PaymentFieldHelper.abbreviate( Mono_Activity.this.categoryFilter, 0, 8, new StringBuilder(), ".." );
						
					}
		        	
					Mono_Activity.this.textCategoryFilter.setText(effectiveCategory);
		        	
		        	if( which == 0 ){
		        		
		        		Mono_Activity.this.categoryFilterActive = false;
		        		Mono_Activity.this.textCategoryFilter.setTextColor( Mono_Activity.this.getResources().getColor(R.color.customBlue) );
		        		Mono_Activity.this.refreshList();
		        		
		        	}else{
		        		
		        		Mono_Activity.this.categoryFilterActive = true;
		        		Mono_Activity.this.textCategoryFilter.setTextColor( Mono_Activity.this.getResources().getColor(R.color.customOrange) );
		        		Mono_Activity.this.refreshList();
		        		
		        	}
		        }
		});
		final AlertDialog alert = builder.create();
		
		alert.show();
	}
	
	public void goToRestock(View v) { this.showLayout(3); }
	
	/**
	 * Turning a filter on narrows the current rows with that one step. Turning it off must rebuild
	 * from itemsBackup through refreshList, because removed rows cannot come back otherwise.
	 * goToFilterOrder and goToFilterUnder work the same way.
	 */
	public void goToFilterMove(View v) {
		if( !this.moveFilterActive ){ // Enable Move
			
			this.moveFilterActive = true;
			this.imageFilterMove.setImageDrawable( this.getResources().getDrawable(R.drawable.mono_moved_act) );
			this.applyFilters(1);
			
		}else{ // Disable Move
			
			this.moveFilterActive = false;
			this.imageFilterMove.setImageDrawable( this.getResources().getDrawable(R.drawable.mono_moved) );
			this.refreshList();
			
		}
	}
	
	public void goToFilterOrder(View v) {
		if( !this.orderFilterActive ){ // Enable Order

			this.orderFilterActive = true;
			this.imageFilterOrder.setImageDrawable( this.getResources().getDrawable(R.drawable.mono_u88_act) );
			this.applyFilters(2);
			
		}else{ // Disable Order
			
			this.orderFilterActive = false;
			this.imageFilterOrder.setImageDrawable( this.getResources().getDrawable(R.drawable.mono_u88) );
			this.refreshList();
			
		}
	}
	
	public void goToFilterUnder(View v) {
		if( !this.underFilterActive ){ // Enable Undersupply
			
			this.underFilterActive = true;
			this.imageFilterUnder.setImageDrawable( this.getResources().getDrawable(R.drawable.mono_und_act) );
			this.applyFilters(3);
			
		}else{ // Disable Undersupply
			
			this.underFilterActive = false;
			this.imageFilterUnder.setImageDrawable( this.getResources().getDrawable(R.drawable.mono_und) );
			this.refreshList();
			
		}
	}

	/**
	 * The bar's maximum is set to the list size before the task runs, so each published index maps
	 * to one item. checkPrefAllL2 does the same for the existing items.
	 */
	public void checkPrefAllL1(View v) {
		this.progressLoad.setMax( this.itemsNew.size() );
		this.showLoading();
		
		this.currentTask = new PreferredSyncTask().execute(new String[] { "0" });
	}

	public void checkPrefAllL2(View v) {
		this.progressLoad.setMax( this.itemsExisting.size() );
		this.showLoading();
		
		this.currentTask = new PreferredSyncTask().execute(new String[] { "1" });
	}
	
	/**
	 * Offers three ways to fill the order: under minimum stock, the saved order, or below target.
	 */
	public void calculateOrderClick(View v) {

		ArrayList<String> resultQry = new ArrayList<String>();
		resultQry.add(this.getResources().getString(R.string.mono4_txt_order_sottoscorta_lbl));
		resultQry.add(this.getResources().getString(R.string.mono4_txt_order_storico_lbl));
		resultQry.add(this.getResources().getString(R.string.mono4_txt_order_obiettivo_lbl));
		
		ArrayAdapterC adapter = new ArrayAdapterC(this, R.layout.select_dialog_item_bluetext_center, resultQry);
		
		ContextThemeWrapper themedContext = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder( themedContext );
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	if (which == 0) { // Sotto Scorta
	        		
	        		Mono_Activity.this.addU88CalulatedItem(null);
	        		
	        	} else if (which == 1) { // Storico
	        		
	        		Mono_Activity.this.addU88StoricoItem(null);
	        		
	        	} else if (which == 2) { // Obiettivo
	        		
	        		Mono_Activity.this.addU88CalulatedTargetItem(null);
	        		
	        	}
	        }
		});
		
		final AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Adds the database's low-stock lines whose codes are not already in the order, comparing
	 * codes case-insensitively, then refreshes the list and totals. Example: with "ab1" in the
	 * order, a computed "AB1" is skipped.
	 */
	public void addU88CalulatedItem(View v) {
		DbManager dbManager = new DbManager();
		ArrayList<U88Item> tmpListItems = dbManager.calculateU88ItemsLowStock();
		dbManager.close();
		
		for(int i = 0; i < tmpListItems.size(); i++) {
			
			boolean contains = false;
			for(int j = 0; j < this.selectedItems.size(); j++) {
				
				if( tmpListItems.get(i).getCodice().equalsIgnoreCase( this.selectedItems.get(j).getCodice() ) ) {
					
					contains = true;
					break;
					
				}
				
			}
			
			if( !contains ) {
				
				this.selectedItems.add( tmpListItems.get(i) );
				
			}
			
		}
		
		this.selectedAdapter.notifyDataSetChanged();
		this.updateTotals();
	}
	
	/**
	 * Same merge as addU88CalulatedItem, using the lines from calculateU88ItemsLowTarget(5).
	 */
	public void addU88CalulatedTargetItem(View v) {
		DbManager dbManager = new DbManager();
		ArrayList<U88Item> tmpListItems = dbManager.calculateU88ItemsLowTarget( 5 );
		dbManager.close();
		
		for(int i = 0; i < tmpListItems.size(); i++) {
			
			boolean contains = false;
			for(int j = 0; j < this.selectedItems.size(); j++) {
				
				if( tmpListItems.get(i).getCodice().equalsIgnoreCase( this.selectedItems.get(j).getCodice() ) ) {
					
					contains = true;
					break;
					
				}
				
			}
			
			if( !contains ) {
				
				this.selectedItems.add( tmpListItems.get(i) );
				
			}
			
		}
		
		this.selectedAdapter.notifyDataSetChanged();
		this.updateTotals();
	}
	
	/**
	 * Reloads the saved order and adds each of its lines whose code is missing from the order,
	 * case-insensitively. The added objects are the ones just parsed into storicoOrder; nothing
	 * happens when it has no rows.
	 */
	public void addU88StoricoItem(View v) {
		this.loadStorico();
		if(this.storicoOrder != null) {
			if(this.storicoOrder.righeOrdine != null) {
				if(this.storicoOrder.righeOrdine.length > 0) {
					
					for(int i = 0; i < this.storicoOrder.righeOrdine.length; i++) {
		        		
						boolean contains = false;
						for(int j = 0; j < this.selectedItems.size(); j++) {
							
							if( this.storicoOrder.righeOrdine[i].getCodice().equalsIgnoreCase( this.selectedItems.get(j).getCodice() ) ) {
								
								contains = true;
								break;
								
							}
							
						}
						
						if( !contains ) {
							
							this.selectedItems.add( this.storicoOrder.righeOrdine[i] );
							
						}
						
          			}
					
					this.selectedAdapter.notifyDataSetChanged();
					this.updateTotals();
					
				}
			}
		}
	}
	
	/**
	 * dialog.show does not block, so the refresh below runs at once. A line chosen later is added
	 * and refreshed by the dialog's OK handler.
	 */
	public void addU88Item(View v) {
		this.showAddU88Dialog(null);
		
		this.selectedAdapter.notifyDataSetChanged();
		this.updateTotals();
	}
	
	/**
	 * Dialog to pick one item and add it as an order line. item preselects an item, as after a
	 * scan; null starts with the empty message. The list shows all items and the search field
	 * filters it. The chosen item is stored as rowCodice's tag, which the OK handler reads.
	 */
	public final void showAddU88Dialog(ItemsServer item){
		
	    final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView( R.layout.mono_dialog_u88_add );
	    
	    final TextView rowCodice = (TextView) dialog.findViewById(R.id.textViewCodice);
	    final TextView rowDescrizione = (TextView) dialog.findViewById(R.id.textViewDescrizione);
	    final TextView rowPackage = (TextView) dialog.findViewById(R.id.textViewPackage);
	    final TextView rowPrezzoU = (TextView) dialog.findViewById(R.id.textViewPrezzoU);
	    final TextView rowPesoU = (TextView) dialog.findViewById(R.id.textViewPesoU);
	    final TextView rowQuantitaMin = (TextView) dialog.findViewById(R.id.textViewQuantitaMin);
	    final TextView rowGiacenza = (TextView) dialog.findViewById(R.id.textViewGiacenza);
	    final TextView rowGiacenzaPeso = (TextView) dialog.findViewById(R.id.textViewGiacenzaPeso);
	    final TextView emptyMessage = (TextView) dialog.findViewById(R.id.textViewEmptyMessage);
	    final LinearLayout header1 = (LinearLayout) dialog.findViewById(R.id.textHeader_1);
	    final LinearLayout header2 = (LinearLayout) dialog.findViewById(R.id.textHeader_2);
	    
	    rowCodice.setText("");
	    rowDescrizione.setText("");
	    rowPackage.setText("");
	    rowPrezzoU.setText("");
	    rowPesoU.setText("");
	    rowQuantitaMin.setText("");
	    rowGiacenza.setText("");
	    rowGiacenzaPeso.setText("");
	    
	    final EditText searchBar = (EditText) dialog.findViewById(R.id.editTextSearchItem);

		final ListView listItems = (ListView) dialog.findViewById(R.id.listViewAddU88Items);
		FilterTextWatcher mTextWatcher = new FilterTextWatcher(listItems);
        
        // Add item adapter begin
        DbManager dbManager = new DbManager();
		ArrayList<ItemsServer> temporaryMonopolio = dbManager.getMonopolio(null, -1, -1, 0);
		dbManager.close();
        // ValueAdapterAddU88 reports each row's database id as its item id, which the click
        // handler below matches.
        ValueAdapterAddU88 mAdapter = new ValueAdapterAddU88(temporaryMonopolio, this.getBaseContext());
        listItems.setAdapter( mAdapter );
		// Add item adapter end
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	ItemsServer item = null;
            	// The item is found by id among the visible rows, so the match still holds after
            	// the list is filtered.
            	for( int i = 0; i < listItems.getCount(); i++ ){
            		if( listItems.getItemIdAtPosition(i) == id ){
            			item = (ItemsServer) listItems.getItemAtPosition(i);
            			break;
            		}
            	}
            	if( item != null ){
            		
            		emptyMessage.setVisibility(View.GONE);
            		header1.setVisibility(View.VISIBLE);
            		header2.setVisibility(View.VISIBLE);
            		
            		// The tag carries the chosen item to the OK handler; null means no item is
            		// chosen.
            		rowCodice.setTag(item);
                	rowCodice.setText(Mono_Activity.this.getResources().getString( R.string.mono3_txt5_lbl ) + " " + item.getCodice());
                	
                	String description = item.getDenominazione();
            		if (description.length() > 25) {
            			
            			description = PaymentFieldHelper.abbreviate(description, 0, 23, new StringBuilder(), "..");
            			
            		}
            		
                	rowDescrizione.setText(description);
                	rowPackage.setText(item.getPackageDescription());
            		rowPrezzoU.setText(item.getPrezzoU());
            		
            		try {
                    	int pesoU88 = Integer.parseInt(item.getPeso());

	                    // The weight is split at 1000 with three fraction digits, so 12345 shows
	                    // "12", the separator and "345". A non-numeric weight shows "not found".
	                    rowPesoU.setText( String.format("%d%s%03d", pesoU88/1000, Costanti.separatore_decimale, (pesoU88%1000) ) );
                    	
                    } catch ( Exception e ) {
                    	
                    	rowPesoU.setText( "not found" );
                    	
                    }
	            	
	                rowQuantitaMin.setText( item.getQuantitaMinima() );
	                
	                rowGiacenza.setText( item.getGiacenzaInt() );
	                
	                int pesoInt = 0;
	                int pesoDec = 0;
	                int pesoTot = 0;
	                try {
                    	
                    	pesoInt = Integer.parseInt(item.getPeso());
	                    
                    } catch ( Exception e ) { }
	                
	                try {
	                	
	                	pesoDec = Integer.parseInt(item.getGiacenzaInt());
	                    
                    } catch ( Exception e ) { }
	                
	                // Stock weight is unit weight times stock, each 0 when it does not parse: 250
	                // and 4 give 1000, shown as "1", the separator and "000".
	                pesoTot = pesoInt*pesoDec;
	                
	                try {

                    	rowGiacenzaPeso.setText( String.format("%d%s%03d", pesoTot/1000, Costanti.separatore_decimale, (pesoTot%1000) ) );
                    	
                    } catch ( Exception e ) {
            		
            			rowGiacenzaPeso.setText( "not found" ); 
            			
                    }
            		
            	}else{
            		
            		emptyMessage.setVisibility(View.VISIBLE);
            		header1.setVisibility(View.GONE);
                	header2.setVisibility(View.GONE);
            		
            		rowCodice.setTag(null);
            		
            	}
            }
        });
		
		// A preselected item fills the detail panel the same way a tap does.
		if(item != null){
    		
    		emptyMessage.setVisibility(View.GONE);
    		header1.setVisibility(View.VISIBLE);
    		header2.setVisibility(View.VISIBLE);
    		
    		rowCodice.setTag(item);
        	rowCodice.setText(Mono_Activity.this.getResources().getString( R.string.mono3_txt5_lbl ) + " " + item.getCodice());
        	
        	String description = item.getDenominazione();
    		if (description.length() > 25) {
    			
    			description = PaymentFieldHelper.abbreviate(description, 0, 23, new StringBuilder(), "..");
    			
    		}
    		
        	rowDescrizione.setText(description);
        	rowPackage.setText(item.getPackageDescription());
        	rowPrezzoU.setText(item.getPrezzoU());
    		
    		try {
            	int pesoU88 = Integer.parseInt(item.getPeso());

                rowPesoU.setText( String.format("%d%s%03d", pesoU88/1000, Costanti.separatore_decimale, (pesoU88%1000) ) );
            	
            } catch ( Exception e ) {
            	
            	rowPesoU.setText( "not found" );
            	
            }
        	
            rowQuantitaMin.setText( item.getQuantitaMinima() );
            
            rowGiacenza.setText( item.getGiacenzaInt() );
            
            int pesoInt = 0;
            int pesoDec = 0;
            int pesoTot = 0;
            try {
            	
            	pesoInt = Integer.parseInt(item.getPeso());
                
            } catch ( Exception e ) { }
            
            try {
            	
            	pesoDec = Integer.parseInt(item.getGiacenzaInt());
                
            } catch ( Exception e ) { }
            
            pesoTot = pesoInt*pesoDec;
            
            try {

            	rowGiacenzaPeso.setText( String.format("%d%s%03d", pesoTot/1000, Costanti.separatore_decimale, (pesoTot%1000) ) );
            	
            } catch ( Exception e ) {
    		
    			rowGiacenzaPeso.setText( "not found" ); 
    			
            }
    		
    	}else{
    		
    		emptyMessage.setVisibility(View.VISIBLE);
    		header1.setVisibility(View.GONE);
        	header2.setVisibility(View.GONE);
    		
    		rowCodice.setTag(null);
    		
    	}
	    
	    searchBar.addTextChangedListener( mTextWatcher );
	    
	    Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ItemsServer newItem = (ItemsServer) rowCodice.getTag();
				if(newItem != null){
					
					U88Item newU88Item = new U88Item( newItem );
					// A new line starts with the item's minimum order quantity as its pieces.
					newU88Item.setPezziU88( newItem.getQuantitaMinimaOrdine() );
		    		
		    		Mono_Activity.this.selectedItems.add( newU88Item );
		    		
		    		Mono_Activity.this.selectedAdapter.notifyDataSetChanged();
		    		Mono_Activity.this.updateTotals();
		    		
		    		dialog.dismiss();
		    		
				}else{
					
					AlertDialog alertDialog = new AlertDialog.Builder(Mono_Activity.this).create();
					alertDialog.setTitle( Mono_Activity.this.getString( R.string.Attenzione ) );
					alertDialog.setMessage( Mono_Activity.this.getString( R.string.no_item_selected ) );
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Mono_Activity.this.getString( R.string.OK ), new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int id) { }
				    });
					alertDialog.show();
					
				}
				
			}
		});
	
		Button cancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		cancel.setOnClickListener(new DismissDialogClickListener(dialog));
	    
	    dialog.show();
	    
	    listItems.requestFocusFromTouch();
	}
	
	/**
	 * Index 0 highlights the new-items tab and shows its layout; any other index selects the other
	 * tab.
	 */
	public final void switchTab(int tabIndex) {
		
		if (tabIndex == 0) {
			
			this.textTabNew.setBackground(this.getResources().getDrawable(R.drawable.action_button_blue));
			this.textTabNew.setTextColor(this.getResources().getColor(R.color.white));
			this.textTabCom.setBackground(this.getResources().getDrawable(R.drawable.action_button_only_blue_b));
			this.textTabCom.setTextColor(this.getResources().getColor(R.color.customBlue));
			
			((LinearLayout) this.findViewById(R.id.layoutM1_COM)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.layoutM1_NEW)).setVisibility(LinearLayout.VISIBLE);
			
		} else {
			
			this.textTabCom.setBackground(this.getResources().getDrawable(R.drawable.action_button_blue));
			this.textTabCom.setTextColor(this.getResources().getColor(R.color.white));
			this.textTabNew.setBackground(this.getResources().getDrawable(R.drawable.action_button_only_blue_b));
			this.textTabNew.setTextColor(this.getResources().getColor(R.color.customBlue));
			
			((LinearLayout) this.findViewById(R.id.layoutM1_NEW)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.layoutM1_COM)).setVisibility(LinearLayout.VISIBLE);
			
		}
	}
	
	/**
	 * Moves progressBar from one value to another. Each frame's value comes from
	 * PaymentFieldHelper.interpolate on the end, start and time, and is truncated to int.
	 */
	public class ProgressBarAnimation extends Animation {
		
		public ProgressBar progressBar;
		public float from;
		public float to;
		
		public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
			this.progressBar = progressBar;
			this.from = from;
			this.to = to;
		}
		
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			
			float value = PaymentFieldHelper.interpolate(this.to, this.from, interpolatedTime, this.from);
			this.progressBar.setProgress((int) value);
		}
	}
	
	/**
	 * String adapter for the selection dialogs. Rows are recycled, tagged with their text and
	 * drawn in the text1 view with blue text on white.
	 */
	public class ArrayAdapterC extends ArrayAdapter<String> {
		
		public int layoutResource;
		
		public ArrayAdapterC(Context context, int resource) {
			super(context, resource);
		}
		
		public ArrayAdapterC(Context context, int resource, List<String> items) {
			super(context, resource, items);
			this.layoutResource = resource;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				
				convertView = LayoutInflater.from(getContext()).inflate(this.layoutResource, null);
				
			}
			
			String item = getItem(position);
			convertView.setTag(item);
			
			if (item != null) {
				
				TextView text = (TextView) convertView.findViewById(R.id.text1);
				text.setText(item);
				text.setBackgroundColor(getContext().getResources().getColor(R.color.white));
				text.setTextColor(getContext().getResources().getColor(R.color.customBlue));
				
			}
			
			return convertView;
		}
	}
	
	/**
	 * Filterable adapter for the import lists. mSourceList stays the list given to the
	 * constructor, while mList is what is shown and is replaced by each filter result. After an
	 * empty query mList is the source list itself, so in-place changes to it appear; after a
	 * non-empty query it is a separate list until the next filter runs.
	 */
	public class ValueAdapter extends BaseAdapter implements Filterable {

        public ItemFilter mFilter;
	    public List<ItemsServer> mList;
		public List<ItemsServer> mSourceList;
	    public LayoutInflater mInflater;
	     
	    public ValueAdapter(List<ItemsServer> items, Context context) {
	        this.mList = items;
	        this.mSourceList = items;
	        this.mInflater = LayoutInflater.from( context );
	        
	        // Creates the filter at once; getFilter returns the same instance afterwards.
	        getFilter();
	        
	    }

	    @Override
	    public int getCount() {
	        return this.mList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.mList.get( position );
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView( int position, View convertView, ViewGroup parent ) {
	        
	    	ViewHolder holder;
	    	
	        // Rows are inflated new each time without reuse. The row and its image carry the item
	        // as tag, which getPreferredRow reads.
	        convertView = this.mInflater.inflate( R.layout.row_mono_list, null );
	        
	        holder = new ViewHolder();
			holder.textViewHeader = (TextView) convertView.findViewById( R.id.mono_list_arg0 );
	        holder.textViewCount = (TextView) convertView.findViewById( R.id.mono_list_arg1 );
	        holder.textViewPrice = (TextView) convertView.findViewById( R.id.mono_list_arg2 );
	        holder.imageView = (ImageView) convertView.findViewById( R.id.mono_list_img );
	        
	        convertView.setTag( this.getItem(position) );
	        
	        holder.textViewPrice.setText( this.mList.get( position ).getCodice() );
	        holder.textViewHeader.setText( this.mList.get( position ).getDenominazione() );
	        holder.textViewCount.setText( this.mList.get( position ).getPrezzoU() );
	        
	        holder.imageView.setTag( this.getItem(position) );
	         
	        return convertView;
	    }

        @Override
        public Filter getFilter() {

            if( this.mFilter == null ) {

                this.mFilter = new ItemFilter();

            }

            return this.mFilter;

        }

	    final class ViewHolder {
	    	
	    	TextView textViewHeader;
	        TextView textViewCount;
	        TextView textViewPrice;
	        ImageView imageView;
	        
	    }

        public final class ItemFilter extends Filter {

            @Override
            public final FilterResults performFiltering( CharSequence str ) {
            	
                FilterResults results = new FilterResults();

                // performFiltering runs on a worker thread and publishResults on the main thread.
                // Matching is a case-insensitive substring test on getSearchable.
                if( str != null && str.length() > 0 && !str.equals( "" ) ){

                    ArrayList<ItemsServer> filterList = new ArrayList<ItemsServer>();
                    for( int i = 0; i < mSourceList.size(); i++ ) if( mSourceList.get(i).getSearchable().toLowerCase().contains(str.toString().toLowerCase()) ) filterList.add(mSourceList.get(i));

                    results.count = filterList.size();
                    results.values = filterList;

                }else{

                    results.count = mSourceList.size();
                    results.values = mSourceList;

                }

                return results;
                
            }

            @Override
            public final void publishResults( CharSequence constraint, FilterResults results ){
            	
                mList = (ArrayList<ItemsServer>) results.values;
                notifyDataSetChanged();
                
            }
            
        }

	}
	
	/**
	 * Variant of ValueAdapter whose rows carry a slide-out icon. A long press opens or closes it
	 * as in the history rows, and tapping the icon asks for confirmation before
	 * TestNoOpClickListener runs.
	 */
	public class ValueAdapterTest extends BaseAdapter implements Filterable {

        public SwipeFilter mFilter;
	    public List<ItemsServer> mList;
		public List<ItemsServer> mSourceList;
	    public LayoutInflater mInflater;
	     
	    public ValueAdapterTest(List<ItemsServer> items, Context context) {
	        this.mList = items;
	        this.mSourceList = items;
	        this.mInflater = LayoutInflater.from( context );
	        
	        getFilter();
	        
	    }

	    @Override
	    public int getCount() {
	        return this.mList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.mList.get( position );
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView( final int position, View convertView, ViewGroup parent ) {
	        
	    	final ViewHolder holder;

	        convertView = this.mInflater.inflate( R.layout.row_list_item_swipe, null );

	        holder = new ViewHolder();
			holder.descriptionText = (TextView) convertView.findViewById( R.id.mono_list_arg0 );
	    	holder.priceText = (TextView) convertView.findViewById( R.id.mono_list_arg1 );
	    	holder.codeText = (TextView) convertView.findViewById( R.id.mono_list_arg2 );
	    	holder.swipeIcon = (ImageView) convertView.findViewById( R.id.mono_list_arg3 );
	    	holder.swipeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					new AlertDialog.Builder(Mono_Activity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle( R.string.Attenzione )
					.setMessage( R.string.Sei_sicuro_di_voler_chiudere_questa_app_ )
					.setPositiveButton( R.string.SI, new TestNoOpClickListener() )
					.setNegativeButton( R.string.NO, null)
					.show();
				}
			});
	    	// Icons start collapsed at width 0.
	    	holder.swipeIcon.setLayoutParams(new LinearLayout.LayoutParams(COLLAPSED_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
	    	holder.imageView = (ImageView) convertView.findViewById( R.id.mono_list_img );
	    	
	    	final View row = convertView;
	    	row.setOnLongClickListener(new View.OnLongClickListener() {

		            @Override
		            public boolean onLongClick(View arg0) {
		            	if(holder.swipeIcon.getLayoutParams().width < 50){
		            		
		            		holder.swipeIcon.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
		                   
		            	}else{
		            		
		            		Animation a = new ResizeWidthAnimation(holder.swipeIcon, COLLAPSED_WIDTH);
		                    a.setDuration(400);
		                    holder.swipeIcon.startAnimation(a);
		            	}
		            	return false;
		            }
	    		});
	        
	        convertView.setTag( this.getItem(position) );
	        
	        holder.codeText.setText( this.mList.get( position ).getCodice() );
	        holder.descriptionText.setText( this.mList.get( position ).getDenominazione() );
	        holder.priceText.setText( this.mList.get( position ).getPrezzoU() );
	         
	        holder.imageView.setTag( this.getItem(position) );
	         
	        return convertView;
	    }

        @Override
        public Filter getFilter() {

            if( this.mFilter == null ) {

                this.mFilter = new SwipeFilter();

            }

            return this.mFilter;

        }

        final static int COLLAPSED_WIDTH = 0;
	    
	    public class ResizeWidthAnimation extends Animation {
	        public View mView;
	        public int mWidth;
	        public int mStartWidth;

	        public ResizeWidthAnimation(View view, int width) {
	            mView = view;
	            mWidth = width;
	            mStartWidth = view.getWidth();
	        }

	        @Override
	        public void applyTransformation(float interpolatedTime, Transformation t) {
	            int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
	            mView.getLayoutParams().width = newWidth;
	            mView.requestLayout();
	        }
	        
	        @Override
	        public void initialize(int width, int height, int parentWidth, int parentHeight) {
	            super.initialize(width, height, parentWidth, parentHeight);
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    }

	    public final class ViewHolder {
	    	
	    	public TextView descriptionText;
	        public TextView priceText;
	        public TextView codeText;
	        public ImageView swipeIcon;
	        public ImageView imageView;
	        
		}

        public final class SwipeFilter extends Filter {

            @Override
            public final FilterResults performFiltering( CharSequence str ) {
            	
                FilterResults results = new FilterResults();

                if( str != null && str.length() > 0 && !str.equals( "" ) ){

                    ArrayList<ItemsServer> filterList = new ArrayList<ItemsServer>();
                    for( int i = 0; i < mSourceList.size(); i++ ) if( mSourceList.get(i).getSearchable().toLowerCase().contains(str.toString().toLowerCase()) ) filterList.add(mSourceList.get(i));

                    results.count = filterList.size();
                    results.values = filterList;

                }else{

                    results.count = mSourceList.size();
                    results.values = mSourceList;

                }

                return results;
                
            }

            @Override
            public final void publishResults( CharSequence constraint, FilterResults results ){
            	
                mList = (ArrayList<ItemsServer>) results.values;
                notifyDataSetChanged();
                
            }
            
        }

	}
	
	/**
	 * Adapter for the add-line dialog. mList starts as a copy, so filtering never changes the
	 * source, and item ids are database ids.
	 */
	public class ValueAdapterAddU88 extends BaseAdapter implements Filterable {

        public AddU88Filter mFilter;
		public List<ItemsServer> mSourceList;
	    public List<ItemsServer> mList;
	    public LayoutInflater mInflater;
	     
	    public ValueAdapterAddU88(List<ItemsServer> items, Context context) {
	        this.mSourceList = items;
	        this.mList = new ArrayList<ItemsServer>();
	        this.mList.addAll(items);
	        this.mInflater = LayoutInflater.from( context );
	        
	    }

	    @Override
	    public int getCount() {
	        return this.mList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.mList.get( position );
	    }

	    @Override
	    public long getItemId(int position) {
	        return this.mList.get( position ).getID();
	    }

	    @Override
	    public View getView( int position, View convertView, ViewGroup parent ) {
	        
	    	ViewHolder holder;
	    	
	        convertView = this.mInflater.inflate( R.layout.row_mono_u88_add_list, null );
	        
	        holder = new ViewHolder();
			holder.textViewCodice = (TextView) convertView.findViewById( R.id.itemCodice );
	        holder.textViewDescrizione = (TextView) convertView.findViewById( R.id.itemDescrizione );
	        holder.textViewPackage = (TextView) convertView.findViewById( R.id.itemPackage );
	        
	        convertView.setTag( this.getItem(position) );
	        
	        holder.textViewCodice.setText( this.mList.get( position ).getCodice() );
	        holder.textViewDescrizione.setText( this.mList.get( position ).getDenominazione() );
	        holder.textViewPackage.setText( this.mList.get( position ).getPackageDescription() );
	        
	        return convertView;
	    }

        @Override
        public Filter getFilter() {

            if( this.mFilter == null ) {

                this.mFilter = new AddU88Filter();

            }

            return this.mFilter;

        }

	    final class ViewHolder {
	    	
	    	TextView textViewCodice;
	    	TextView textViewDescrizione;
	        TextView textViewPackage;
	        
	    }

        public final class AddU88Filter extends Filter {

            @Override
            public final FilterResults performFiltering( CharSequence str ) {
            	
                FilterResults results = new FilterResults();

                if( str != null && str.length() > 0 && !str.equals( "" ) ){

                    ArrayList<ItemsServer> filterList = new ArrayList<ItemsServer>();
                    for( int i = 0; i < mSourceList.size(); i++ ) if( mSourceList.get(i).getSearchable().toLowerCase().contains(str.toString().toLowerCase()) ) filterList.add(mSourceList.get(i));

                    results.count = filterList.size();
                    results.values = filterList;

                }else{

                    results.count = mSourceList.size();
                    results.values = mSourceList;

                }

                return results;
                
            }

            @Override
            public final void publishResults( CharSequence constraint, FilterResults results ){
            	
                mList = (ArrayList<ItemsServer>) results.values;
                notifyDataSetChanged();
                
            }
            
        }

	}
	
	
	/**
	 * Shows the restock rows with name, code and stock in blue. mList is the activity's
	 * itemsFiltered object, so refreshList and applyFilters change it in place.
	 */
	public class RestockAdapter extends BaseAdapter {

	    public List<ItemsServer> mList;
	    public LayoutInflater mInflater;
	    public Context context;
	     
	    public RestockAdapter(List<ItemsServer> items, Context context) {
	        this.mList = items;
	        this.mInflater = LayoutInflater.from( context );
	        this.context = context;
	        
	    }

	    @Override
	    public int getCount() {
	        return this.mList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.mList.get( position );
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView( int position, View convertView, ViewGroup parent ) {
	        
	    	ViewHolder holder;
	    	
	        convertView = this.mInflater.inflate( R.layout.row_mono_list, null );
	        
	        holder = new ViewHolder();
			holder.textViewHeader = (TextView) convertView.findViewById( R.id.mono_list_arg0 );
	        holder.textViewCount = (TextView) convertView.findViewById( R.id.mono_list_arg1 );
	        holder.textViewPrice = (TextView) convertView.findViewById( R.id.mono_list_arg2 );
	        holder.imageView = (ImageView) convertView.findViewById( R.id.mono_list_img );
	        
	        convertView.setTag( this.getItem(position) );
	        
	        holder.textViewPrice.setText( this.mList.get( position ).getCodice() );
	        holder.textViewHeader.setText( this.mList.get( position ).getDenominazione() );
	        holder.textViewCount.setText( this.mList.get( position ).getGiacenzaInt() );
	        
	        ReceiptLineUtils.setTextColorFromRes(this.context, R.color.customBlue, holder.textViewHeader);
	        ReceiptLineUtils.setTextColorFromRes(this.context, R.color.customBlue, holder.textViewCount);
	        
	        holder.textViewPrice.setTextColor(this.context.getResources().getColor(R.color.customBlue));
	        
	        holder.imageView.setTag( this.getItem(position) );
	         
	        return convertView;
	    }

	    final class ViewHolder {
	    	
	    	TextView textViewHeader;
	        TextView textViewCount;
	        TextView textViewPrice;
	        ImageView imageView;
	        
	    }

	}
	
	/**
	 * Shows order lines from selectedItems. Tapping a description opens a delete dialog for that
	 * line; the pieces and weight buttons open the keypad with behaviour 0 or 1; the type button
	 * and a long press go to TipoClickListener and TipoLongClickListener.
	 */
	public class U88ItemAdapter extends BaseAdapter {

	    public List<U88Item> mList;
	    public LayoutInflater mInflater;
	     
	    public U88ItemAdapter(List<U88Item> items, Context context) {
	        this.mList = items;
	        this.mInflater = LayoutInflater.from( context );
	        
	    }

	    @Override
	    public int getCount() {
	        return this.mList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.mList.get( position );
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView( final int position, View convertView, ViewGroup parent ) {
	        
	    	ViewHolder holder;
	    	
	        convertView = this.mInflater.inflate( R.layout.row_u88mono_list, null );
	        
	        holder = new ViewHolder();
			holder.textViewCodice = (TextView) convertView.findViewById( R.id.mono_u88_codice );
			holder.textViewDescrizione = (TextView) convertView.findViewById( R.id.mono_u88_descrizione );
	        holder.textViewPrezzoU = (TextView) convertView.findViewById( R.id.mono_u88_prezzou );
	        holder.textViewPrezzoKG = (TextView) convertView.findViewById( R.id.mono_u88_prezzokg );
	        holder.buttonPezzi = (Button) convertView.findViewById( R.id.mono_u88_pezziordine );
	        holder.buttonPeso = (Button) convertView.findViewById( R.id.mono_u88_pesoordine );
	        holder.textViewImporto = (TextView) convertView.findViewById( R.id.mono_u88_importoordine );
	        holder.buttonTipo = (Button) convertView.findViewById( R.id.mono_u88_tipo );
	        
	        convertView.setTag( this.getItem(position) );
	        
	        holder.textViewCodice.setText( this.mList.get( position ).getCodice() );
	        holder.textViewDescrizione.setText( this.mList.get( position ).getDenominazione() );
	        holder.textViewDescrizione.setTag( this.getItem(position) );
	        holder.textViewDescrizione.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Reads from selectedItems, which is the same list as mList.
					U88Item item = Mono_Activity.this.selectedItems.get( position );
			    	
			    	if(item != null){
			    		final Dialog dialog = new Dialog(Mono_Activity.this);
			    	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	    dialog.setContentView( R.layout.mono_dialog_u88_delete );
			    	    
			    	    TextView rowCodice = (TextView) dialog.findViewById(R.id.textViewCodice);
			    	    TextView rowDescrizione = (TextView) dialog.findViewById(R.id.textViewDescrizione);
			    	    TextView rowPackage = (TextView) dialog.findViewById(R.id.textViewPackage);
			    	    TextView rowPrezzoU = (TextView) dialog.findViewById(R.id.textViewPrezzoU);
			    	    TextView rowPesoU = (TextView) dialog.findViewById(R.id.textViewPesoU);
			    	    TextView rowQuantitaMin = (TextView) dialog.findViewById(R.id.textViewQuantitaMin);
			    	    TextView rowGiacenza = (TextView) dialog.findViewById(R.id.textViewGiacenza);
			    	    TextView rowPezziU88 = (TextView) dialog.findViewById(R.id.textViewPezziU88);
			    	    TextView rowPesoU88 = (TextView) dialog.findViewById(R.id.textViewPesoU88);
			    	    TextView rowImportoU88 = (TextView) dialog.findViewById(R.id.textViewImportoU88);
			    	    
			    	    rowCodice.setText( Mono_Activity.this.getResources().getString( R.string.mono3_txt5_lbl ) + " " + item.getCodice() );
			    	    
			    	    String description = item.getDenominazione();
			    	    
			    	    if(description.length() > 25){
			        		
			    	    	description = PaymentFieldHelper.abbreviate(description, 0, 23, new StringBuilder(), "..");
			        		
			        	}
			    	    
			    	    rowDescrizione.setText( description );
			    	    rowPackage.setText( item.getPackageDescription() );
			    	    rowPrezzoU.setText( item.getPrezzoU() );
			    	    rowPesoU.setText( item.getPesoU() );
			    	    rowQuantitaMin.setText( item.getQuantitaMinima() );
			    	    rowGiacenza.setText( item.getGiacenzaInt() );
			    	    rowPezziU88.setText( String.valueOf( item.getPezziU88() ) );
			    	    rowPesoU88.setText( item.getPesoU88() );
			    	    rowImportoU88.setText( Converti.ArrotondaEccesso( item.getPrezzoU88() ) );
			    	    
			    	    Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
			    		ok.setOnClickListener(new DeleteU88ItemClickListener(position, dialog, Mono_Activity.this));
			    		
			    		dialog.show();	
				    		
			    	}
			    	
				}
			});

		    holder.textViewPrezzoU.setText( this.mList.get( position ).getPrezzoU() );
		    holder.textViewPrezzoKG.setText( this.mList.get( position ).getPrezzoKG() );
		    
		    holder.buttonPezzi.setText( this.mList.get( position ).getPezzi() );
		    holder.buttonPezzi.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// 0 = pieces
					Mono_Activity.showCalcDialog(Mono_Activity.this, position, 0);
					
				}
				
			} );

			holder.buttonPeso.setText( this.mList.get( position ).getPesoU88() );
			holder.buttonPeso.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// 1 = weight
					Mono_Activity.showCalcDialog(Mono_Activity.this, position, 1);
					
				}
				
			} );
	        
		    holder.textViewImporto.setText( Converti.ArrotondaEccesso( this.mList.get( position ).getPrezzoU88() ) );
		    // The modification type is kept in 0 to 3, so values of 4 or more are reset to 0 while
		    // drawing. 0 shows nothing, 1 shows "A", 2 shows "D" and 3 shows "C".
		    if( this.mList.get( position ).getTipoModifica() >= 4 ) this.mList.get( position ).setTipoModifica(0);
	        if( this.mList.get( position ).getTipoModifica() == 0 ) holder.buttonTipo.setText( "" );
	        else if( this.mList.get( position ).getTipoModifica() == 1 ) holder.buttonTipo.setText( "A" );
	        else if( this.mList.get( position ).getTipoModifica() == 2 ) holder.buttonTipo.setText( "D" );
	        else if( this.mList.get( position ).getTipoModifica() == 3 ) holder.buttonTipo.setText( "C" );
	        
		    holder.buttonTipo.setOnClickListener( new TipoClickListener(this, position, holder) );

	        final View row = convertView;
		    row.setOnLongClickListener(new TipoLongClickListener(this, position, holder));
	         
	        return convertView;
	    }

	    public final class ViewHolder {
	    	
	    	public TextView textViewCodice;
	    	public TextView textViewDescrizione;
	        public TextView textViewPrezzoU;
	        public TextView textViewPrezzoKG;
	        public Button buttonPezzi;
	        public Button buttonPeso;
	        public TextView textViewImporto;
	        public Button buttonTipo;
	        
	    }

	}

	/**
	 * Recomputes the order totals from selectedItems: pieces, weight, gross amount, net amount and
	 * discount. Prices are summed as two-decimal integers through Converti. The "TipoNegozio"
	 * setting picks a percentage p: net is amount times 1000 divided by 1000 plus 10p, and
	 * discount is amount times p over 100. Unknown values or a failed read use p of 10. With no
	 * lines all totals are zero.
	 */
	public final void updateTotals(){
		
		int pieces = 0;
		int weight = 0;
		long amount = 0;
		long net = 0;
		long sconto = 0;
		
		for(int i = 0; i < this.selectedItems.size(); i++){
			
			U88Item item = this.selectedItems.get(i);
			pieces += item.getPezziU88();
			weight += Integer.parseInt(item.getPeso());
			
			amount += Converti.doubleToAbsoluteInteger(item.getPrezzoU88(), 2);
			
			try{
				
				// The setting is read, and net and discount are recomputed, once per line from the
				// running amount, so the pass over the last line gives the final values.
				DbManager dbManager = new DbManager();
				String percStr = dbManager.getMonopolioSettings("TipoNegozio").get(0);
				dbManager.close();
				
				// Example with "2": amount 10200 gives net 10200000 / 1020 = 10000 and discount
				// 204.
				if( percStr.equals("0.5" ) ){
					
					net = (1000*amount)/1005;
					sconto = (long) ( amount*0.5/100 );
					
				}else if( percStr.equals("1" ) ){
					
					net = (1000*amount)/1010;
					sconto = amount*1/100;
					
				}else if( percStr.equals("1.5" ) ){
					
					net = (1000*amount)/1015;
					sconto = (long) ( amount*1.5/100 );
					
				}else if( percStr.equals("2" ) ){
					
					net = (1000*amount)/1020;
					sconto = amount*2/100;
					
				}else if( percStr.equals("2.5" ) ){
					
					net = (1000*amount)/1025;
					sconto = (long) ( amount*2.5/100 );
					
				}else if( percStr.equals("3" ) ){
					
					net = (1000*amount)/1030;
					sconto = amount*3/100;
					
				}else if( percStr.equals("3.5" ) ){
					
					net = (1000*amount)/1035;
					sconto = (long) ( amount*3.5/100 );
					
				}else if( percStr.equals("4" ) ){
					
					net = (1000*amount)/1040;
					sconto = amount*4/100;
					
				}else if( percStr.equals("4.5" ) ){
					
					net = (1000*amount)/1045;
					sconto = (long) ( amount*4.5/100 );
					
				}else if( percStr.equals("5" ) ){
					
					net = (1000*amount)/1050;
					sconto = (amount*5)/100;
					
				}else if( percStr.equals("10" ) ){
					
					net = (1000*amount)/1100;
					sconto = (amount*10)/100;
					
				}else{
					
					net = (1000*amount)/1100;
					sconto = (amount*10)/100;
					
				}
				
			}catch(Exception e){
				
				net = (1000*amount)/1100;
				sconto = (amount*10)/100;
				
			}
			
		}
		
		double number = 0;
		double grossNumber = 0;
		double discountNumber = 0;
		
		// Amounts are narrowed to int before conversion back to two-decimal doubles. The net total
		// label shows net, and the gross total label shows the full amount.
		number = Converti.integerToRelativeDouble((int)amount, 2);
		grossNumber = Converti.integerToRelativeDouble((int)net, 2);
		discountNumber = Converti.integerToRelativeDouble((int)sconto, 2);
		
		this.textDiscount.setText( Converti.ArrotondaEccesso( discountNumber ) );
		this.textNetTotal.setText( Converti.ArrotondaEccesso( grossNumber ) );
		this.textGrossTotal.setText( Converti.ArrotondaEccesso( number ) );
		this.textPieces.setText( String.valueOf(pieces) );
		// Weight 2500 shows as "2", the separator and "500".
		this.textWeight.setText( String.valueOf(String.format("%d%s%03d", weight/1000, Costanti.separatore_decimale, (weight%1000) )) );
		
	}
	
	/**
	 * Sends orderModel as JSON. The loading overlay is shown, and a MonoUtils helper is set up
	 * with MonopolioSaveCallable for the result and SendOrderProgressCallable for progress. The
	 * JSON is added as POST parameter "u88", and context, model and background operation are set
	 * before executePOST(1) starts the request. orderModel must already have been built by
	 * showLayout(5).
	 */
	public static void sendOrder(Mono_Activity activity){
		
		Gson gson = new Gson();
		
		final String json = gson.toJson( activity.orderModel, activity.orderModel.getClass() );
		
		activity.showLoading();
		final String requestFinal = String.format(activity.urlOrderRequest, json);
		
		activity.currentUtils = new MonoUtils( new ArrayList<>(), requestFinal, new MonopolioSaveCallable(activity, json), null, new SendOrderProgressCallable( activity ), activity.connectionTimeout );
		
		activity.currentUtils.addParameterToPOST( "u88", json );
		activity.currentUtils.setContext( activity );
		activity.currentUtils.setPassingOBJ( activity.orderModel );
		activity.currentUtils.setInternalBGOperation( new SendOrderBackgroundOperation(activity) );
		activity.currentUtils.executePOST(1);
	}
	
	/**
	 * Loads an item's tile look into the edit dialog. A non-empty background value not starting
	 * with "#" is an image file name under Costanti.external_path_image, shrunk to 200 by 200; any
	 * other non-empty value is a colour. Example: "#FF8800" becomes the background colour and the
	 * default image is shown, while "pic.jpg" loads that image and keeps the grey background. A
	 * null item shows placeholder texts, black text and the default image.
	 */
	public void updateEditSettingsImageInfo(Object itemObj){
		ItemsServer item = ((ItemsServer) itemObj);
		
		this.pluBackgroundColor = "#F2F2F2";
		this.pluTextColor = String.format("#%06X", 0);
		
		if(item != null){

			String tempImg = item.getSfondo();
			boolean containsImgTemp = false; 
			
			if(tempImg != null) {
				
				if (!tempImg.isEmpty()) {
					
					if (!tempImg.startsWith("#")) {
						
						containsImgTemp = true;
						
					} else {
						
						containsImgTemp = false;
						
					}
					
				}
				
			}
			
			if(containsImgTemp) {
				
				this.imageFileName = tempImg;
				
			} else {
				
				this.imageFileName = null;
				
			}
			
			if(this.imageFileName != null){
				
				// If the file cannot be decoded, the default image is shown but imageFileName
				// keeps the name.
				Bitmap bm = Converti.ShrinkBitmap( (Costanti.external_path_image + this.imageFileName), 200, 200);
				if(bm != null){
					
					this.imagePlu.setImageBitmap( bm );
					this.imageChangedFlag = true;
					
				}else{
					
					this.imagePlu.setImageBitmap( BitmapFactory.decodeResource( this.contextActivity.getResources(), this.defaultImageRes ) );
					
				}
				
			}else{
				
				this.imagePlu.setImageBitmap( BitmapFactory.decodeResource( this.contextActivity.getResources(), this.defaultImageRes ) );

			}
			
			if (this.imageFileName != null) {
				
				this.pluBackgroundColor = "#F2F2F2";
				
			} else {
				
				if(tempImg != null) {
					
					if (!tempImg.isEmpty()) {
						
						this.pluBackgroundColor = tempImg;
						
					}
					
				}
				
			}
			
			// Text colour comes from the item only when it is non-empty; otherwise it stays
			// "#000000".
			tempImg = item.getColoreTesto();
			if(tempImg != null) {
				
				if (!tempImg.isEmpty()) {
				
					this.pluTextColor = tempImg;
					
				}
				
			}
			
			this.buttonPluColor.setBackgroundColor( Color.parseColor( this.pluBackgroundColor ) );
			this.textPluPrice.setTextColor( Color.parseColor( this.pluTextColor ) );
			this.textPluName.setTextColor( Color.parseColor( this.pluTextColor ) );
			
			this.textPluName.setText( item.getDenominazione() );
			this.textPluName.setTextSize( StaticState.Impostazioni.pluFontSize );
			
			StringAppender.setPriceText( StaticState.Impostazioni, new StringBuilder().append( item.getPrezzoU() ).append( " " ), this.textPluPrice );
			
		}else{
			
			this.textPluName.setText( this.getResources().getString( R.string.Descrizione ) );
			StringAppender.setPriceText( StaticState.Impostazioni, new StringBuilder().append( this.getResources().getString( R.string.importo ) ).append( " " ), this.textPluPrice );
			
			this.buttonPluColor.setBackgroundColor( Color.parseColor( "#F2F2F2" ) );
			this.textPluPrice.setTextColor( Color.BLACK );
			this.textPluName.setTextColor( Color.BLACK );
			this.textPluName.setTextSize( StaticState.Impostazioni.pluFontSize );
			
			this.imagePlu.setImageBitmap( BitmapFactory.decodeResource( this.contextActivity.getResources(), this.defaultImageRes ) );
			
		}
		
	}

	/**
	 * Returns the "_data" column of the first row, or null when the query gives no cursor, no
	 * row or no such column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] projection = { "_data" };
		Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		String result = null;
		if (cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
			result = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		}
		cursor.close();
		return result;
	}

	/**
	 * Handles image picks and camera shots for the edit dialog; results that are not RESULT_OK or
	 * carry no data are ignored. The target view and path follow imageSecondModeFlag, and each
	 * accepted result is also forwarded to CameraInterface.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ){

		if( resultCode == RESULT_OK && data != null ){
			
			Bitmap bm;

			if( requestCode == REQUEST_GALLERY ){
				
				this.imageCaptureUri = data.getData();
				
				if (this.imageCaptureUri != null) {
					
					bm = null;
					
					if (!this.imageSecondModeFlag) {
						
						// Path resolution tries the MediaStore "_data" column first, then the
						// URI's own path.
						this.imagePath = getRealPathFromURI(this.imageCaptureUri);
						if (this.imagePath == null) {
							
							this.imagePath = this.imageCaptureUri.getPath();
							
						}
						
						if (this.imagePath != null) {
							
							bm = Converti.ShrinkBitmap(this.imagePath, 200, 200);
							
						}
						
						// fall back to the content stream when the file path cannot be decoded
						if (bm == null) {
							
							try {
								
								bm = BitmapFactory.decodeStream(new BufferedInputStream(
										getContentResolver().openInputStream(
												this.imageCaptureUri)));
								this.imagePath = UtilsFn.getRealPath6( getApplicationContext(), this.imageCaptureUri);
								
							} catch (FileNotFoundException e) { }
						}
						
						// bm is still null if both decodes failed, which clears the view.
						this.imagePlu.setImageBitmap(bm);
						this.imageChangedFlag = true;
						
					} else {
						
						// The second image only sets imagePathSecond and its preview;
						// imageChangedFlag is left unchanged.
						this.imagePathSecond = getRealPathFromURI(this.imageCaptureUri);
						if (this.imagePathSecond == null) {
							
							this.imagePathSecond = this.imageCaptureUri.getPath();
							
						}
						
						if (this.imagePathSecond != null) {
							
							bm = Converti.ShrinkBitmap(this.imagePathSecond, 200, 200);
							
						}
						
						// fall back to the content stream when the file path cannot be decoded
						if (bm == null) {
							
							try {
								
								bm = BitmapFactory.decodeStream(new BufferedInputStream(
										getContentResolver().openInputStream(
												this.imageCaptureUri)));
								this.imagePathSecond = UtilsFn.getRealPath6( getApplicationContext(), this.imageCaptureUri);
								
							} catch (FileNotFoundException e) { }
						}
						
						this.imagePreviewSecond.setImageBitmap(bm);
						
					}
					
				}
				
			} else if( requestCode == REQUEST_CAMERA ){
				
				// The camera path comes from imageCaptureUri; the intent's data is not used.
				if (!this.imageSecondModeFlag) {
					
					this.imagePath = this.imageCaptureUri.getPath();
					
					bm = Converti.ShrinkBitmap(this.imagePath, 200, 200);
					
					this.imagePlu.setImageBitmap( bm );
					this.imageChangedFlag = true;
					
				} else {
					
					this.imagePathSecond = this.imageCaptureUri.getPath();
					
					bm = Converti.ShrinkBitmap(this.imagePathSecond, 200, 200);
					
					this.imagePreviewSecond.setImageBitmap( bm );
					
				}
				
			}
			
			CameraInterface.getInstance().onActivityResult( requestCode, resultCode, data );

		}

	}
	
	/**
	 * Returns filename, or a variant with "_new" inserted before the last dot as many times as
	 * needed until no file of that name exists in Costanti.external_path_image. Example: if
	 * "a.jpg" and "a_new.jpg" exist, "a_new_new.jpg" is returned. A name without a dot is returned
	 * unchanged when no such file exists; if one does, substring throws.
	 */
	public final String uniqueImageName( String filename ){
		
		StringBuilder stringBuilder = new StringBuilder();
		File file = new File(UrlBuilder.build(stringBuilder, Costanti.external_path_image, filename));
		
		if (file.exists()) {
			
			String filterCheck = filename.substring(0, filename.lastIndexOf('.')) + "_new" + filename.substring(filename.lastIndexOf('.'));
			
			return uniqueImageName(filterCheck);
			
		} else {
			
			return filename;
			
		}
	}
	
	/**
	 * Opens a keypad dialog to edit one order line: behavior 0 edits pieces and 1 edits weight.
	 * All digit buttons share one listener, and the separator button shows and handles
	 * Costanti.separatore_decimale. C goes to NumpadBackspaceListener, and OK hands the line
	 * position, behaviour and dialog to QuantityEditConfirmListener. Any other behaviour leaves
	 * the type and number views as the layout defines them.
	 */
	public static void showCalcDialog(Mono_Activity activity, int pos, int behavior) {

		U88Item item = activity.selectedItems.get(pos);
		
		if(item != null){
			
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView( R.layout.mono_dialog_calc );
			
			TextView codice = (TextView)dialog.findViewById(R.id.textViewCodice);
			codice.setText(activity.getResources().getString( R.string.mono3_txt5_lbl ) + " " + item.getCodice());
			
			String description = item.getDenominazione();
			
			// Descriptions longer than 18 characters are shortened with bounds 0 and 16 and a ".."
			// suffix.
			if(description.length() > 18){
				
				description = PaymentFieldHelper.abbreviate(description, 0, 16, new StringBuilder(), "..");
				
			}
			
			((TextView)dialog.findViewById(R.id.textViewDescrizione)).setText(description);
			((TextView)dialog.findViewById(R.id.textViewPackage)).setText(item.getPackageDescription());
			
			if (behavior == 0) { // pieces
				
				((TextView)dialog.findViewById(R.id.textViewType)).setText(String.valueOf(activity.getResources().getString(R.string.mono4_txt14_lbl)));
				((TextView)dialog.findViewById(R.id.textViewNum)).setText("0");
				
			} else if (behavior == 1) { // weight
				
				((TextView)dialog.findViewById(R.id.textViewType)).setText(String.valueOf(activity.getResources().getString(R.string.mono4_txt13_lbl)));
				((TextView)dialog.findViewById(R.id.textViewNum)).setText("0");
				
			}
			
			Button digit0 = ((Button)dialog.findViewById(R.id.textViewDigit0));
			Button digit1 = ((Button)dialog.findViewById(R.id.textViewDigit1));
			Button digit2 = ((Button)dialog.findViewById(R.id.textViewDigit2));
			Button digit3 = ((Button)dialog.findViewById(R.id.textViewDigit3));
			Button digit4 = ((Button)dialog.findViewById(R.id.textViewDigit4));
			Button digit5 = ((Button)dialog.findViewById(R.id.textViewDigit5));
			Button digit6 = ((Button)dialog.findViewById(R.id.textViewDigit6));
			Button digit7 = ((Button)dialog.findViewById(R.id.textViewDigit7));
			Button digit8 = ((Button)dialog.findViewById(R.id.textViewDigit8));
			Button digit9 = ((Button)dialog.findViewById(R.id.textViewDigit9));
			Button digitSep = ((Button)dialog.findViewById(R.id.textViewDigitSep));
			Button digitClear = ((Button)dialog.findViewById(R.id.textViewDigitC));

			KeypadDigitClickListener digitListener = new KeypadDigitClickListener(behavior, dialog, activity);
			digit0.setOnClickListener(digitListener);
			digit1.setOnClickListener(digitListener);
			digit2.setOnClickListener(digitListener);
			digit3.setOnClickListener(digitListener);
			digit4.setOnClickListener(digitListener);
			digit5.setOnClickListener(digitListener);
			digit6.setOnClickListener(digitListener);
			digit7.setOnClickListener(digitListener);
			digit8.setOnClickListener(digitListener);
			digit9.setOnClickListener(digitListener);

			digitSep.setText(Costanti.separatore_decimale);
			digitSep.setOnClickListener(new KeypadDecimalClickListener(behavior, dialog, activity));
			
			digitClear.setOnClickListener(new NumpadBackspaceListener(activity, dialog));
			
			Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
			ok.setOnClickListener(new QuantityEditConfirmListener(activity, pos, behavior, dialog));
			
			Button cancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
			cancel.setOnClickListener(new DialogDismissListener( dialog ));

			dialog.show();
			
		}
		
	}
	
	/**
	 * Loads the last saved order from the "JSONStorico" setting. A null or empty value, a missing
	 * setting, or JSON that Gson cannot parse each give an empty U88ModelloOrdine.
	 */
	public final void loadStorico() {
		
		try {
			
			DbManager dbManager = new DbManager();
			String storicoStr = dbManager.getMonopolioSettings("JSONStorico").get(0);
			dbManager.close();
			
			if(storicoStr == null || storicoStr.equals("")){
				
				this.storicoOrder = new U88ModelloOrdine();
				
			} else {
				
				Gson gson = new Gson();
				this.storicoOrder = gson.fromJson(storicoStr, U88ModelloOrdine.class);
				
			}
			
		} catch (Exception e) {
			
			this.storicoOrder = new U88ModelloOrdine();
			
		}

	}
}
