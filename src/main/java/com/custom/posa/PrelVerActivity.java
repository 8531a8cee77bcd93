/*
 * Runs a dialog-style screen that records a cash withdrawal (prelievo) or deposit (versamento),
 * or, in custompay mode, only collects an amount and reason for the caller. onCreate reads the
 * intent's 'tipo' extra and tags the main button with a TipoDocumento, which clickPrelVer later
 * reads to choose a branch. Amounts come from an on-screen keypad whose text formatValueRecharge
 * keeps at two decimals. For withdrawals on supported cash devices, they can instead come as
 * per-denomination counts. When SolviTec permissions apply, the cash device runs first and its
 * callbacks call registerReceipt. registerReceipt builds a one-line Scontrino, prints it, archives
 * it through DbManager and finishes the activity.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.SolviTecModelEnum;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.OnCallBackPOST;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Scontrino.TipoDocumento;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.InputChecks;
import unnamed.PrinterMessageUtils;

public class PrelVerActivity extends CudroidActivity {

	/**
	 * Result-intent keys under which clickPrelVer returns the reason text and the raw amount text
	 * in custompay mode.
	 */
	public final static String DATA_ONBACK_REASON = "DATA_ONBACK_REASON";
	public final static String DATA_ONBACK_TOTAL = "DATA_ONBACK_TOTAL";

	/**
	 * Comma-separated denomination lists handed to the SolviTec wrapper. coinValues is billValues
	 * with a leading 1, and clickPrelVer picks it when Manage1Cent() is true. Each position must
	 * line up with the same position in buildDenominationCounts' output.
	 */
	public String coinValues = "1,2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000";
	public String billValues = "2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000";

	/**
	 * -1 means a normal deposit or withdrawal, and onCreate sets 1 for the custompay type.
	 * clickPrelVer treats any value of 0 or more as "return the entry to the caller" and touches
	 * no cash device, printer or database.
	 */
	public int customPayMode = -1;

	/**
	 * Created in onCreate and used by dispatchKeyEvent to handle scanner and keyboard input.
	 */
	public BarcodeManage barcodeManager;

	/**
	 * True while a cash device operation started here is running. The cancel button reads it to
	 * decide whether the device must be disabled before the activity closes, and the deposit
	 * success callback sets it back to false.
	 */
	public boolean solviTecActive = false;

	public PrelVerActivity() {
		Converti.ArrotondaEccessoCustomSep(0.0);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The A5 layout is used on A5 displays. Both layouts must define every view id used below,
		// since the ids are looked up and cast without null checks.
		setContentView(StaticState.isA5Display() ? R.layout.a5_activity_prelver : R.layout.activity_prelver);
		// With a transparent window background and fullscreen flags the layout is drawn over the
		// previous screen, and setFinishOnTouchOutside(false) keeps outside touches from closing
		// it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setFinishOnTouchOutside(false);
		// The barcode manager must exist before dispatchKeyEvent receives a key. The amount field
		// then accepts only digits and Costanti.separatore_decimale from key input, while the
		// on-screen keypad goes through clickTastierino.
		barcodeManager = new BarcodeManage();

		((EditText) findViewById(R.id.txt_prelver_importo)).setKeyListener(DigitsKeyListener
				.getInstance("0123456789" + Costanti.separatore_decimale));

		// The intent must carry a 'tipo' string extra, read without null checks. 'prelievo' sets
		// up a withdrawal, and any other value, including 'custompay', sets up a deposit.
		if( this.getIntent().getExtras().getString( "tipo" ).equals( "prelievo" ) ){
			((TextView) findViewById(R.id.dialog_title)).setText(R.string.prelievo);
			((TextView) findViewById(R.id.label_prelver)).setText(R.string.motivo_prelievo);
			((Button) findViewById(R.id.button_prelver)).setText(R.string.preleva);
			// The button tag carries the document type; clickPrelVer casts it back to
			// TipoDocumento and passes the same button on to registerReceipt, which reads it
			// again.
			findViewById(R.id.button_prelver).setTag(TipoDocumento.prelievo);

			// Per-denomination payout is offered only when SolviTec is permitted, the user may
			// withdraw through it, and the model is CHS or CASHLOGY. Otherwise only the cumulative
			// keypad entry is available.
			if( SolviTecWrapper.checkPermissionSolviTec()
					&& SolviTecWrapper.checkUserPrelPermissionSolviTec() &&
					(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS
							|| SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) ){

				((Button) findViewById(R.id.button_prelver_dettaglio)).setVisibility(View.VISIBLE);
				// The keypad starts visible, so the initial mode is a single cumulative amount.
				findViewById(R.id.prelVer_keyboard).setVisibility(View.VISIBLE);

				// Coming from 'monopoli' turns the withdrawal into a winnings payout: the fixed
				// reason text is filled in and locked, and the amount field takes focus with the
				// soft keyboard suppressed.
				if( this.getIntent().getExtras().getString( "from" ) != null
						&& this.getIntent().getExtras().getString( "from" ).equals( "monopoli" ) ) {
					((TextView) findViewById(R.id.dialog_title)).setText(R.string.liquidVincita);
					((EditText) findViewById(R.id.txt_prelver_causale)).setText(R.string.liquidVincitaMono);
					((EditText) findViewById(R.id.txt_prelver_causale)).setEnabled(false);
					((EditText) findViewById(R.id.txt_prelver_causale)).setFocusable(false);
					((EditText) findViewById(R.id.txt_prelver_importo)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Any focus change on the amount field keeps the system soft keyboard
							// hidden, so input comes from the on-screen keypad.
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						}
					});
					((EditText) findViewById(R.id.txt_prelver_importo)).requestFocus();
				}
				((EditText) findViewById(R.id.txt_prelver_importo)).setOnTouchListener(new OnTouchListener() {

					// Returning true consumes the touch, so the default handling that would open
					// the system keyboard never runs. Focus is requested by hand instead, and the
					// keyboard is hidden in case it is already up.
					@Override public boolean onTouch(View arg0, MotionEvent arg1) {
						((EditText)findViewById(R.id.txt_prelver_importo)).requestFocus();
						hideKeyboard();
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						return true;
					}
				});
				((Button) findViewById(R.id.button_prelver_dettaglio)).setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {
						// The detail container's visibility is the mode switch, since clickPrelVer
						// pays by denomination whenever it is visible. Entering detail mode hides
						// the keypad, resets the amount to 0 in grey, and asks the device for its
						// cash info with billValues through PrelVerSolviTecCallback.
						if( ((ScrollView) findViewById(R.id.scroll_container_dettaglio)).getVisibility() == View.GONE ){
							//prelievo con dettaglio
							findViewById(R.id.prelVer_keyboard).setVisibility(View.GONE);
							hideKeyboard();
							//settiamo l'editText a valore nullo o inizializzato
							((EditText) findViewById(R.id.txt_prelver_importo)).setText("0");
							((EditText) findViewById(R.id.txt_prelver_importo)).setTextColor(getResources().getColor(R.color.customGreyDkArchivi));

							// For CASHLOGY a progress bar opens before the request and the
							// container is not expanded here; other models expand it right after
							// the request is sent.
							if( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY ) {
								OpenProgressBar.open(PrelVerActivity.this);
							}
							SolviTecWrapper.posaSolviTecCashInfo(PrelVerActivity.this, billValues, new PrelVerSolviTecCallback(PrelVerActivity.this));
							
							if( SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY ) {
								expand((ScrollView) findViewById(R.id.scroll_container_dettaglio));
							}
						}else{
							//prelievo cumulativo
							findViewById(R.id.prelVer_keyboard).setVisibility(View.VISIBLE);
							((EditText) findViewById(R.id.txt_prelver_importo)).setTextColor(getResources().getColor(R.color.black));
							// Back to cumulative mode: the keypad returns, the amount turns black,
							// and the container and stacker switch are hidden, so
							// payDenominations' stacker flag becomes false.
							collapse((ScrollView) findViewById(R.id.scroll_container_dettaglio));
							((Switch) findViewById(R.id.swStacker)).setVisibility(View.GONE);
						}
					}
				});

			}else{
				((Button) findViewById(R.id.button_prelver_dettaglio)).setVisibility(View.GONE);
				// Without per-denomination support, the keypad is the only entry method.
				findViewById(R.id.prelVer_keyboard).setVisibility(View.VISIBLE);

				// Same winnings setup as above, but the amount field is not given focus.
				if( this.getIntent().getExtras().getString( "from" ) != null
						&& this.getIntent().getExtras().getString( "from" ).equals( "monopoli" ) ){
					((TextView) findViewById(R.id.dialog_title)).setText(R.string.liquidVincita);
					((EditText) findViewById(R.id.txt_prelver_causale)).setText(R.string.liquidVincitaMono);
					((EditText) findViewById(R.id.txt_prelver_causale)).setEnabled(false);
					((EditText) findViewById(R.id.txt_prelver_causale)).setFocusable(false);
					((EditText) findViewById(R.id.txt_prelver_importo)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						}
					});
				}

				((EditText) findViewById(R.id.txt_prelver_importo)).setOnTouchListener(new OnTouchListener() {

					// Consumes the touch like the handler above, without forcing the soft input
					// mode.
					@Override public boolean onTouch(View arg0, MotionEvent arg1) {
						((EditText)findViewById(R.id.txt_prelver_importo)).requestFocus();
						hideKeyboard();
						return true;
					}
				});
			}
		}else{
			//si blocca la tastiera quando si seleziona un tipo di versamento
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			((Button) findViewById(R.id.button_prelver_dettaglio)).setVisibility(View.GONE);
			// Deposits and custompay entries always use the keypad.
			findViewById(R.id.prelVer_keyboard).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.button_prelver)).setText(R.string.versa);
			// Tagged versamento so clickPrelVer takes the deposit branch.
			findViewById(R.id.button_prelver).setTag(TipoDocumento.versamento);
			((TextView) findViewById(R.id.dialog_title)).setText(R.string.versamento);
			((TextView) findViewById(R.id.label_prelver)).setText(R.string.motivo_versamento);

			((EditText) findViewById(R.id.txt_prelver_importo)).setOnTouchListener(new OnTouchListener() {

				@Override public boolean onTouch(View arg0, MotionEvent arg1) {
					((EditText)findViewById(R.id.txt_prelver_importo)).requestFocus();
					hideKeyboard();
					return true;
				}
			});

			// custompay reuses the deposit layout but only collects values. 'withReason' false
			// hides the reason row, an empty 'title' hides the title, and a non-empty
			// 'buttonTitle' renames the main button. 'title' and 'buttonTitle' must be present,
			// since equals is called on them directly.
			if (this.getIntent().getExtras().getString("tipo").equals("custompay")) {
				customPayMode = 1;
				if (!this.getIntent().getExtras().getBoolean("withReason")) {
					((TextView) findViewById(R.id.label_prelver)).setVisibility(View.GONE);
					((EditText) findViewById(R.id.txt_prelver_causale)).setVisibility(View.GONE);
				}
				if (this.getIntent().getExtras().getString("title").equals("")) {
					((TextView) findViewById(R.id.dialog_title)).setVisibility(View.GONE);
				} else if (!this.getIntent().getExtras().getString("title").equals("")) {
					((TextView) findViewById(R.id.dialog_title)).setText(this.getIntent().getExtras().getString("title"));
				}
				if (!(this.getIntent().getExtras().getString("buttonTitle").equals(""))) {
					((Button) findViewById(R.id.button_prelver)).setText(this.getIntent().getExtras().getString("buttonTitle"));
				}
			}
		}

		((Button) findViewById(R.id.button_prelver_cancel)).setOnClickListener(new OnClickListener() {

			@Override public void onClick(View arg0) {
				// For CHS with a running operation, the device is disabled asynchronously and only
				// the error callback closes the activity. Other models call posaCHSDisable and
				// close straight away.
				if( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS ){
					if( solviTecActive ){
						SolviTecWrapper.posaSolviTecDisable(PrelVerActivity.this, new OnCallBackPOST() {
							
							@Override public void onCallBackResponseUpdate(double total) {
								
							}
							
							@Override public void onCallBackResponse() {
				
							}
							
							@Override public void onCallBackInfoMessage(String message) {
								
							}
							
							// On a disable error the message is passed to Custom_Toast and the
							// activity closes anyway.
							@Override public void onCallBackError(String error) {
								Custom_Toast.makeText(PrelVerActivity.this, error, Custom_Toast.LENGTH_LONG);
								hideKeyboard();
								finish();
							}
						});
					}else{
						hideKeyboard();
						finish();
					}
				}else{
					if( solviTecActive ){
						SolviTecWrapper.posaCHSDisable(PrelVerActivity.this);
						hideKeyboard();
						finish();
					}else{
						hideKeyboard();
						finish();
					}
				}

			}
		});
	}

	/**
	 * One row of the per-denomination payout. It holds the face value, its plus and minus buttons,
	 * the view for its total, how many pieces are requested (count, starting at 0) and its
	 * position in rows.
	 */
	public final class DenominationRow{
		public double amount;
		public Button plusButton;
		public Button minusButton;
		public TextView totalView;
		public int count;
		public int rowIndex;

		public DenominationRow(double amount, Button plusBtn, Button minusBtn, TextView totalView,
				int rowIndex) {
			this.amount = amount;
			this.plusButton = plusBtn;
			this.minusButton = minusBtn;
			this.count = 0;
			this.totalView = totalView;
			this.rowIndex = rowIndex;
		}
	}

	/**
	 * Denomination rows in the same order as the denomination list sent to the device;
	 * buildDenominationCounts reads their counts by position.
	 */
	public ArrayList<DenominationRow> rows;

	/**
	 * Adds amount divided by 100 to the amount field and writes rowIndex into currentView. An
	 * empty field counts as 0, and commas become dots before parsing. Example: field '1,50' and
	 * amount 200 give 1.50 + 2.00 = 3.50, written with %.2f, whose decimal separator follows the
	 * default locale.
	 */
	public static void updateAmountFromRow(PrelVerActivity activity, int rowIndex, TextView currentView, double amount){

		currentView.setText(""+rowIndex);
		// Check field and set amount to zero in case of empty value
		if(InputChecks.textEquals((EditText)activity.findViewById(R.id.txt_prelver_importo), "")){
			((EditText)activity.findViewById(R.id.txt_prelver_importo)).setText("0");
		}
		double currentTotalAmount = Double.parseDouble(((EditText)activity.findViewById(R.id.txt_prelver_importo)).getText().toString()
				.replaceAll("\\,", "\\."));
		((EditText)activity.findViewById(R.id.txt_prelver_importo)).setText((String.format("%.2f", (currentTotalAmount + (amount / 100)))));


	}

	/**
	 * Handles a keypad button by its string tag. 'm' deletes the last character, 'x' clears the
	 * field, and any other tag is appended as a digit. Edited text goes through
	 * formatValueRecharge, e.g. '5,37' plus '1' becomes '53,71'.
	 */
	public void clickTastierino( View pElement ){
		hideKeyboard();
		String old = ((EditText) findViewById(R.id.txt_prelver_importo)).getText().toString();
		String val=(String) pElement.getTag();

		// Deleting from an empty field leaves it unchanged; otherwise the shortened text is
		// reformatted, e.g. '5,37' becomes '5,3' and then '0,53'.
		if(val.equals("m")){//cancella un valore
			if(!old.equals("")){ 
			val=old.substring(0, old.length()-1); 
			val = formatValueRecharge(val);
			((EditText)findViewById(R.id.txt_prelver_importo)).setText(val);
			}
			
		  }else if(val.equals("x")){//azzera tutto
			((EditText)findViewById(R.id.txt_prelver_importo)).setText("");
		}else{
			val=old+val; 
		val = formatValueRecharge(val);
		((EditText)findViewById(R.id.txt_prelver_importo)).setText(val);
		}

		// The cursor is moved to the end so further key input continues after the last digit.
		EditText edtxt = (EditText)findViewById(R.id.txt_prelver_importo);
		edtxt.requestFocus();
		edtxt.setCursorVisible(true);
		edtxt.setSelection(edtxt.getText().toString().length());
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; with no focused view it does
	 * nothing.
	 */
	public final void hideKeyboard(){
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

	/**
	 * Joins each row's count with commas in rows order, e.g. counts 0, 2 and 1 give '0,2,1'.
	 */
	public final String buildDenominationCounts(){
		String out = "";
		for(int i = 0; i < rows.size(); i++){
			if(i != 0){
				out += ",";
			}
			out += Integer.toString(rows.get(i).count);
		}
		return out;
	}

	/**
	 * Main button handler. pElement is the tagged button, whose TipoDocumento tag selects the
	 * withdrawal or deposit branch.
	 */
	public void clickPrelVer( View pElement ) {

		// In custompay mode the reason and raw amount text go back to the caller with RESULT_OK,
		// with no validation, device call or receipt.
		if(customPayMode >= 0){
			Intent okIntent = new Intent();
			okIntent.putExtra(DATA_ONBACK_REASON, ((EditText)findViewById(R.id.txt_prelver_causale)).getText().toString());
			okIntent.putExtra(DATA_ONBACK_TOTAL, ((EditText)findViewById(R.id.txt_prelver_importo)).getText().toString());
			setResult(Activity.RESULT_OK, okIntent);
			finish();
			return;
		}

		// A visible detail container means denomination mode: the counts go to the device and the
		// typed amount is not validated here.
		if( ((ScrollView) findViewById(R.id.scroll_container_dettaglio)).getVisibility() == View.VISIBLE ){

			if(SolviTecWrapper.Manage1Cent()){ //prendiamo in considerazione 1 cent per parametro
				payDenominations(coinValues, buildDenominationCounts());
			}else{
				payDenominations(billValues, buildDenominationCounts());
			}

		} else {
			EditText editText = (EditText) findViewById(R.id.txt_prelver_importo);
			String soldi=editText.getText().toString().trim();
			String causale=((EditText) findViewById(R.id.txt_prelver_causale)).getText().toString().trim();

			// A reason is required unless SolviTec is permitted and the user has the deposit
			// permission. The amount text is compared literally with empty and '0'.
			if (causale.equals("") && (!SolviTecWrapper.checkPermissionSolviTec()
							|| !SolviTecWrapper.checkUserVersPermissionSolviTec()) ) {
				Custom_Toast.makeText(getBaseContext(), R.string.causale_obbligatoria, Custom_Toast.LENGTH_SHORT).show();
			} else if( soldi.equals("") || soldi.equals("0")) {
				Custom_Toast.makeText(getBaseContext(), R.string.importo_obbligatorio, Custom_Toast.LENGTH_SHORT).show();
			} else {
				// Parsing replaces Costanti.separatore_decimale with a dot. Any exception in this
				// block ends the handler without a message, leaving the screen as it is.
				try{
					double importo = Double.parseDouble(soldi.replace(Costanti.separatore_decimale, "."));

					Converti.doubleToAbsoluteInteger(importo, 2);

					// Deposit: the main button stays disabled until registerReceipt re-enables it,
					// and the status row shows the cash-in label with 0.
					if((TipoDocumento) pElement.getTag() == TipoDocumento.versamento ){

						((Button) findViewById(R.id.button_prelver)).setEnabled(false);
						updateCashStatus(0);

						// The cash device collects the money only with both SolviTec permissions
						// and a model other than VNE or CASHLOGY; otherwise the receipt is
						// registered at once.
						if(SolviTecWrapper.checkPermissionSolviTec() && SolviTecWrapper.checkUserVersPermissionSolviTec() &&
								(SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.VNE && SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY)) {
							solviTecActive = true; //Ct Engine Open
							((EditText) findViewById(R.id.txt_prelver_importo)).setEnabled(false);
							OpenProgressBar.open(PrelVerActivity.this);
							// The device callbacks drive the rest. Success registers the receipt
							// for the typed amount, an info message or an error closes the
							// activity without a receipt, and updates show the running total
							// collected.
							SolviTecWrapper.posaPaymentExecute(PrelVerActivity.this, importo, new SolviTecWrapper.OnCallBackPOST() {
								@Override public void onCallBackResponse() {
									solviTecActive = false; //Ct Engine Close
									registerReceipt(pElement, soldi, causale);
									((EditText) findViewById(R.id.txt_prelver_importo)).setEnabled(false);
								}

								@Override public void onCallBackInfoMessage(String message) {
									Custom_Toast.makeText(getApplicationContext(), message, Custom_Toast.LENGTH_SHORT).show();
									hideKeyboard();
									finish();
								}

								@Override public void onCallBackError(String error) {
									((EditText) findViewById(R.id.txt_prelver_importo)).setEnabled(false);
									OpenProgressBar.close();
									SolviTecWrapper.closeDialogPayment();
									SolviTecWrapper.posaSolviTecClose();
									// First the progress bar, payment dialog and device session
									// are closed. Then CHS_CUSTOM errors other than the cash-abort
									// text get a modal alert, and every other error becomes a
									// toast.
									if(SolviTecWrapper.getSolviTecModel() == SolviTecModelEnum.CHS_CUSTOM && !error.equals(getString(R.string.solvitec_cash_abort))) {
										Builder ab = new Builder(PrelVerActivity.this);
										ab.setTitle(R.string.solvitec_title);
										ab.setMessage(error);
										ab.setCancelable(false);
										ab.setPositiveButton(getString(R.string.OK), new CancelDialogListener());
										ab.show();
									} else {
										Custom_Toast.makeText(getApplicationContext(), error, Custom_Toast.LENGTH_SHORT).show();
									}
									hideKeyboard();
									finish();
								}

								// Running totals are rounded with ArrotondaEccessoCustomSep before
								// display.
								@Override public void onCallBackResponseUpdate(double total) {
									OpenProgressBar.close();
									String roundedTotal = Converti.ArrotondaEccessoCustomSep(total);
									((TextView) findViewById(R.id.textView4)).setText(roundedTotal);
								}
							});
						} else {
							solviTecActive = false; //Ct Engine Close
							registerReceipt(pElement, soldi, causale);
						}
					}else{
						// Withdrawal: the status row shows the cash-out label with 0, and with
						// SolviTec withdrawal permission the device pays out first.
						updateCashStatus(1);

						if( SolviTecWrapper.checkPermissionSolviTec()
								&& SolviTecWrapper.checkUserPrelPermissionSolviTec() ){
							((EditText) findViewById(R.id.txt_prelver_importo)).isEnabled();
							OpenProgressBar.open(this);
							solviTecActive = true;
							SolviTecWrapper.posaSolviTecPrel(this, importo, new OnCallBackPOST() {

								// On success, CASHMATIC records StaticState.CHS_change as the
								// amount when it is non-zero and closes without a receipt when it
								// is zero. Other models record the typed amount.
								@Override public void onCallBackResponse() {
									OpenProgressBar.close();
									if( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC ){

										if(StaticState.CHS_change != 0){
											String ss = "" + StaticState.CHS_change;
											registerReceipt(pElement, ss, causale);
										}else{
											hideKeyboard();
											finish();
										}
									}else{
										registerReceipt(pElement, soldi, causale);
									}
								}

								// Two kinds of error open a dialog whose button resets the device
								// errors and leave this activity open: CHS_CUSTOM errors other
								// than cash-abort, and VNE errors other than no-connection. Other
								// errors show a toast and close the activity.
								@Override public void onCallBackError(String error) {
									OpenProgressBar.close();
									hideKeyboard();
									if(
											( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && !error.equals(getString(R.string.solvitec_cash_abort)) )
											||
											( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE && !error.equals(getString(R.string.solvitec_not_connection)) )
											){
										CustomDialogs.createDialog1Bt(PrelVerActivity.this, getResources().getString(R.string.Attenzione),
												error, getResources().getString(R.string.OK), new ResetErrorsPopupListener());
									}else{
										Custom_Toast.makeText(getApplicationContext(), error, Custom_Toast.LENGTH_SHORT).show();
										finish();
									}
								}

								@Override public void onCallBackInfoMessage(String message) {
									Custom_Toast.makeText(getApplicationContext(), message, Custom_Toast.LENGTH_SHORT).show();
								}

								@Override public void onCallBackResponseUpdate(double total) {
									String roundedTotal = Converti.ArrotondaEccessoCustomSep(total);
									((TextView) findViewById(R.id.textView4)).setText(roundedTotal);
									OpenProgressBar.close();
								}
							});
						}else{
							// Without device permission the withdrawal is only recorded and
							// printed.
							solviTecActive = false;

							registerReceipt(pElement, soldi, causale);
						}
					}
				}catch(Exception e){}
			}
		}
	}

	/**
	 * Keeps keypad text as a comma value with two decimals, shifting digits in from the right.
	 * Text of 11 or more characters is returned unchanged.
	 */
	public String formatValueRecharge( String value ){

		if( value.length() < 11 ){
			// One character becomes hundredths, e.g. '5' gives '0,05'.
			if( value.length() <= 1 ) {
				value = "0,0" + value;
			} else {
				// A three-character value with a separator second, like '0,0' left after deleting
				// from '0,05', loses its separator and becomes '0,00'.
				if( value.length() == 3 && value.charAt(1) == ','){
					value = value.replace(",", "");
					value = value.replace(".", "");
					value = "0," + value;
				}else {
					if( value.length() >= 2 ){
						// After typing onto '0,0x' the extra leading zero goes, e.g. '0,053'
						// becomes '0,53'.
						if(value.startsWith("0,0") || (value.startsWith("0.0"))) {
							value = "0," + value.substring(3, value.length());
						} else {
							// Otherwise separators are removed, one leading zero is dropped, and a
							// comma goes before the last two digits: '0,537' becomes '0537', then
							// '537', then '5,37'. A two-digit value without a leading zero gets
							// one, e.g. '12' becomes '0,12'.
							value = value.replace(",", "");
							value = value.replace(".", "");
							if( value.startsWith("0") || value.startsWith("0")) {
								value = value.substring(1);
							} else if( value.length() == 2 )
								value = "0" + value;
							int indexComma = value.length() - 2;
							value = value.substring(0, indexComma) + "," + value.substring(indexComma);
						}
					}else{
						value = "";
					}
				}
			}
		}
		return value;
	}

	/**
	 * Asks the device to pay out the given denomination counts; the stacker flag is true only when
	 * the stacker switch is both visible and checked.
	 */
	public final void payDenominations(String values, String counts){
		OpenProgressBar.open(this);

		SolviTecWrapper.posaSolviTecPrelDenom(this, values, counts, ((Switch)findViewById(R.id.swStacker)).getVisibility() == View.VISIBLE
				&& ((Switch)findViewById(R.id.swStacker)).isChecked(), new OnCallBackPOST() {

			@Override
			public void onCallBackResponse() {
				// registerReceipt reads the document type from a view tag. A throwaway view tagged
				// prelievo therefore sends it down the withdrawal branch, using the amount and
				// reason currently in the fields.
				View pElement = new View(PrelVerActivity.this);
				pElement.setTag(TipoDocumento.prelievo);
				registerReceipt(pElement, ((EditText)findViewById(R.id.txt_prelver_importo)).getText().toString(),
						((EditText) findViewById(R.id.txt_prelver_causale)).getText().toString().trim());
				OpenProgressBar.close();
			}

			@Override
			public void onCallBackInfoMessage(String message) {
			}

			@Override
			public void onCallBackError(String error) {
				// On error only the progress bar closes; the activity stays open.
				OpenProgressBar.close();
			}

			// Totals here are shown with Double.toString, not rounded as in the other paths.
			@Override
			public void onCallBackResponseUpdate(double total) {
				((TextView)findViewById(R.id.textView4)).setText(Double.toString( total));
			}
		});
	}

	/**
	 * Key events from a device with a non-negative id, other than Back, go to the barcode manager,
	 * and its result is returned in place of normal dispatch. Back and events with a negative
	 * device id use the default handling.
	 */
	@Override public boolean dispatchKeyEvent(final KeyEvent event) {
		//se l'evento arriva dalla tastiera (o da scanner su tastiera)...
		if(event.getDeviceId() >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK){
			return barcodeManager.manageSystemCallback(null, event, null, new Callable<Void>() {
				// Callback handed to the barcode manager. The first four characters of barcodeType
				// select monopoly articles, and the first match fills the reason as 'GV - ' plus
				// its description. barcodeType needs at least four characters.
				@Override public Void call() throws Exception {

					new DbManager();
					DbManager database = new DbManager();

					List<ArticoloMonopoli> monopolioArticoliForPagine = database.getMonopolioArticoliForPagine(null, -1, -1, null, false, barcodeManager.barcodeType.substring(0, 4), false, -1, true);
					database.close();

					if (monopolioArticoliForPagine != null && monopolioArticoliForPagine.size() > 0) {
						((EditText) findViewById(R.id.txt_prelver_causale)).setText("GV - " + monopolioArticoliForPagine.get(0).getDescrizione());
					}
					
					return null;
				}
			});
		}

		return super.dispatchKeyEvent(event);

	}

	/*
	 * Compila e stampa approposito fiscale per VERSAMENTO o PRELIEVO
	 */
	public final void registerReceipt( View pElement, String soldi, String causale ){

		// Builds a one-line Scontrino from the button tag, amount text and reason, hands it to the
		// printer, archives it through StoricizzaConto and finishes the activity. Any exception
		// shows 'Err: ' plus its message and leaves the activity open.
		try{
			Scontrino scontrino = new Scontrino();
			TipoDocumento tipo = (TipoDocumento) pElement.getTag();
			// Deposit: the main button that clickPrelVer disabled is re-enabled here.
			if( tipo == TipoDocumento.versamento ){

				((Button) findViewById(R.id.button_prelver)).setEnabled(true);

				scontrino.setDocumento(tipo);

				// With SolviTec permissions, the document reason is set only when the field is
				// empty, to the default SolviTec text. Without them it is the field text, or the
				// type name when the field is empty.
				if(SolviTecWrapper.checkPermissionSolviTec() && SolviTecWrapper.checkUserVersPermissionSolviTec()) {
					if(((EditText) findViewById(R.id.txt_prelver_causale)).getText().toString().equals("")){
						scontrino.setCausale(getString(R.string.solvitec_pay_notxt_message));
					}
				} else {
					if(!((EditText)findViewById(R.id.txt_prelver_causale)).getText().toString().equals("")){
						scontrino.setCausale(((EditText)findViewById(R.id.txt_prelver_causale)).getText().toString());
					}else{ scontrino.setCausale(tipo.toString()); }
				}

				RigaScontrino subtotale = new RigaScontrino();
				subtotale.setCausale(tipo.toString());
				subtotale.IdArticolo = -1;
				subtotale.Descrizione = causale;
				subtotale.Qta=1;
				// Deposits are stored with a positive price.
				subtotale.setPrezzo(Converti.stringToDouble(soldi));

				LinkedList<RigaScontrino> listaRighe = new LinkedList<RigaScontrino>();
				listaRighe.add(subtotale);
				scontrino.Righe = listaRighe;

				// Printing goes to the ECR address and port from settings, and the deposit slip is
				// always printed.
				final PrintManager printman = PrintManager.getInstance(this);

				DatiStampante datiStampante = new DatiStampante();
				datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
				datiStampante.scontrino = scontrino;

				printman.stampaVersamento(datiStampante, new StampanteListener(){

					@Override public void stampaToast(String messaggio) {}

					// Printer results are shown via runOnUiThread and skipped while the activity
					// is finishing, which is the case once registerReceipt has called finish().
					@Override public void riceviMessaggio(final StampanteListener.RispostaStampante response) {
						if(!PrelVerActivity.this.isFinishing()){
							PrelVerActivity.this.runOnUiThread(new Runnable() {

								@Override public void run() {
									switch(response){
									case SUCCESS:
										Custom_Toast.makeText(getApplicationContext(), R.string.OK, Custom_Toast.LENGTH_SHORT).show();
										break;
									default:
										Context c = getApplicationContext();
										PrinterMessageUtils.showPrinterResponse(response, c, 2000);
										break;
									}
								}
							});
						}
					}

				});

			}else{

				// Withdrawal: the reason is the field text, or the type name when the field is
				// empty.
				scontrino.setDocumento(tipo);
				scontrino.setCausale(tipo.toString());

				RigaScontrino subtotale = new RigaScontrino();

				if(!((EditText)findViewById(R.id.txt_prelver_causale)).getText().toString().equals("")){
					scontrino.setCausale(((EditText)findViewById(R.id.txt_prelver_causale)).getText().toString());
				}else{ scontrino.setCausale(tipo.toString()); }

				subtotale.IdArticolo = -1;
				subtotale.Descrizione = causale;
				subtotale.Qta=1;
				// Both price and discounted price are negated, so the withdrawal is recorded with
				// a negative amount.
				subtotale.setPrezzo(-Converti.stringToDouble(soldi));
				subtotale.setPrezzoScontato(-Converti.stringToDouble(soldi));

				LinkedList<RigaScontrino> listaRighe = new LinkedList<RigaScontrino>();
				listaRighe.add(subtotale);
				scontrino.Righe = listaRighe;

				final PrintManager printman = PrintManager.getInstance(this);

				DatiStampante datiStampante = new DatiStampante();
				datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
				datiStampante.scontrino = scontrino;
				// The withdrawal ticket prints only when StampaTicketPrelievo is set; the document
				// is archived either way.
				if(StaticState.Impostazioni.StampaTicketPrelievo){
					printman.stampaPrelievo(datiStampante, new StampanteListener(){

						@Override public void stampaToast(String messaggio) {}

						@Override public void riceviMessaggio(final StampanteListener.RispostaStampante response) {
							if(!PrelVerActivity.this.isFinishing()){
								PrelVerActivity.this.runOnUiThread(new Runnable() {

									@Override public void run() {
										switch(response){
										case SUCCESS:
											Custom_Toast.makeText(getApplicationContext(), R.string.OK, Custom_Toast.LENGTH_SHORT).show();
											break;
										default:
											Context c = getApplicationContext();
											PrinterMessageUtils.showPrinterResponse(response, c, 2000);
											break;
										}
									}
								});
							}
						}

					});
				}

			}

			// Both branches reach this point after the print call, so every recorded document is
			// archived and the activity closes.
			DbManager database = new DbManager();
			database.StoricizzaConto(scontrino, this); //update e storicizzazione del conto

			database.close();
			hideKeyboard();
			finish(); 
		}catch( Exception e ){
			Custom_Toast.makeText(getBaseContext(),"Err: "+ e.getMessage(), Custom_Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the detail container with its height capped at 40% of the screen height, then divided
	 * by display density. Example: a 1280-pixel screen gives a 512 cap, a measured 700 becomes
	 * 512, and at density 2 the height is set to 256.
	 */
	public void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v.setVisibility(View.VISIBLE);
		final LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		int targtetHeight = v.getMeasuredHeight();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = (int)(displayMetrics.heightPixels * 0.4);
		int newTargetHeight = screenHeight <= targtetHeight ? screenHeight : targtetHeight;

		// Divide by the display density
		newTargetHeight = (int) (newTargetHeight/ v.getContext().getResources().getDisplayMetrics().density);

		layoutParams.height = newTargetHeight;
	}

	/**
	 * Only hides the container; expand recomputes the height when it is shown again.
	 */
	public void collapse(final View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * Status row for the cash device. 0 shows the cash-in label and 1 the cash-out label, both in
	 * black with 0. 2 shows the no-cash-available message in red with a blank amount, and any
	 * other value hides the row.
	 */
	public final void updateCashStatus( int status ){
		if( status == 0 ){
			((LinearLayout) findViewById(R.id.containerTxtSolviTec)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.black));
			((TextView) findViewById(R.id.textView4)).setTextColor(getResources().getColor(R.color.black));
			((TextView) findViewById(R.id.textView3)).setText(R.string.solvitec_cash_in);
			((TextView) findViewById(R.id.textView4)).setText("0");
		}else if( status == 1 ){
			((LinearLayout) findViewById(R.id.containerTxtSolviTec)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.black));
			((TextView) findViewById(R.id.textView4)).setTextColor(getResources().getColor(R.color.black));
			((TextView) findViewById(R.id.textView3)).setText(R.string.solvitec_cash_out);
			((TextView) findViewById(R.id.textView4)).setText("0");
		}else if( status == 2 ){
			((LinearLayout) findViewById(R.id.containerTxtSolviTec)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.customRed));
			((TextView) findViewById(R.id.textView4)).setTextColor(getResources().getColor(R.color.customRed));
			((TextView) findViewById(R.id.textView3)).setText(R.string.solvitec_cash_nocashavail);
			((TextView) findViewById(R.id.textView4)).setText("");
		}else{
			((LinearLayout) findViewById(R.id.containerTxtSolviTec)).setVisibility(View.GONE);
		}
	}

}
