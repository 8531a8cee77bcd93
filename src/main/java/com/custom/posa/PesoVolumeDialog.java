/*
 * Modal dialog where a weight or volume is typed for a measured article on an on-screen keypad,
 * with a live total price. Each key goes to clickTastierino, which edits the digit string, finds
 * the target line in the current receipt and shows entered value / 1000 × unit price. Confirm and
 * postpone both rewrite that line through resetProductPrice before notifying the DialogResult
 * listener with PRICE or SKIP and dismissing. Confirm stores the entered value and total as the
 * line price; postpone stores -1 and a price of 0. Back does nothing and touches outside do not
 * cancel, so only one of the two buttons closes the dialog.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import unnamed.DialogRunnable;
import unnamed.StringAppender;

public class PesoVolumeDialog extends Dialog {
	public Context context;
	public String totalPrice;
	public Articoli articolo = null;
	/**
	 * Snapshot of the receipt's line in edit, taken once in the constructor; later changes to the
	 * receipt are not seen.
	 */
	public int rigaInEdit = 0;
	/**
	 * An explicit line index; -1 lets the code choose. When set, it wins over rigaInEdit, and
	 * resetProductPrice may assign it.
	 */
	public int rigaIndex;
	public PesoVolumeDialog.DialogResult resultListener;
	public static final int DEFAULT_VALUE = 0;

	public PesoVolumeDialog(Context context, Articoli articolo, int rigaIndex, DialogResult resultListener) {
		super(context, StaticState.isA5Display() ?
				android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen :
				R.style.DialogTheme);
		this.getWindow().getAttributes().windowAnimations = R.style.PopUpAnimationComplete;
		this.articolo = articolo;
		this.rigaIndex = rigaIndex;
		this.resultListener = resultListener;
		this.context = context;

		rigaInEdit = StaticState.ScontrinoCorrente.getRigaInEdit();
	}

	public final void hideKeyboard(EditText edText){
		if(edText!=null){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
		}
	}

	public void clickTastierino(View view)
	{
		EditText edit = (EditText) findViewById(R.id.card_number_pesoVolume);
		String textNumeroCard = edit.getText().toString();

		// Each key carries its value in its tag: "m" deletes the last character, "x" clears
		// everything, and any other tag is appended.
		String value=(String) view.getTag();

		// Confirm starts disabled and is re-enabled only on the paths that leave digits in the
		// field.
		disabledConfermaButtonClick();

		boolean refreshPrice=false;

		//verifico se ho premuto il backspace
		if (value.equals("m")) {
			//cancello l'ultimo carattere inserito
			if (!textNumeroCard.equals("")) {
				// Deleting the only character empties the field, shows a total of 0 and keeps
				// confirm disabled.
				if(textNumeroCard.length()==1){
					((EditText)findViewById(R.id.card_number_pesoVolume)).setText("");
					((TextView)findViewById(R.id.card_number_totale_prezzo_pesoVolume)).setText("0");
				}else{
					String numero= textNumeroCard.substring(0, textNumeroCard.length() - 1);
					((EditText)findViewById(R.id.card_number_pesoVolume)).setText(numero);
					enabledConfermaButtonClick();
					refreshPrice=true;
				}
			}
		}
		else
		if (value.equals("x")) {//CANCELLA TUTTO
			((EditText)findViewById(R.id.card_number_pesoVolume)).setText("");
			((TextView)findViewById(R.id.card_number_totale_prezzo_pesoVolume)).setText("0");
		}
		else
		if (textNumeroCard.length() < 1 && value.equals("0")){
			((EditText)findViewById(R.id.card_number_pesoVolume)).setText("");
			((TextView)findViewById(R.id.card_number_totale_prezzo_pesoVolume)).setText("0");
		}
		else {// voglio inserire un altro carattere

			// Strips a leading zero before appending, so "0" followed by 5 becomes "5".
			if (textNumeroCard.length()>=1 && textNumeroCard.startsWith("0")) {
				textNumeroCard=textNumeroCard.substring(1);
				((EditText) findViewById(R.id.card_number_pesoVolume)).setText(textNumeroCard);
				((TextView) findViewById(R.id.card_number_totale_prezzo_pesoVolume)).setText("0");
			}
			textNumeroCard = StringAppender.concat(textNumeroCard, value);
			((EditText) findViewById(R.id.card_number_pesoVolume)).setText(textNumeroCard);

			enabledConfermaButtonClick();

			refreshPrice=true;
		}

		if (refreshPrice) {
			EditText pesoVolEdit = ((EditText) findViewById(R.id.card_number_pesoVolume));
			pesoVolEdit.requestFocus();
			pesoVolEdit.setCursorVisible(true);
			pesoVolEdit.setSelection(pesoVolEdit.getText().toString().length());
			String pesoVolume = String.valueOf(pesoVolEdit.getText());

			int index=0;
			// Target line: rigaInEdit if it is in range, replaced by rigaIndex when that is not
			// -1, and otherwise the last line if its article has a measure type above 0.
			if (rigaInEdit>=0 && rigaInEdit<StaticState.ScontrinoCorrente.Righe.size())
				index=rigaInEdit;
			else index=-1;

			if (rigaIndex!=-1) {
				index=rigaIndex;
			}

			if (index==-1 && StaticState.ScontrinoCorrente.Righe.size()>0) {
				if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size()-1)!=null &&
						StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size()-1).articoli_data!=null &&
						StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size()-1).articoli_data.getTipoMisura()>0)
				index = StaticState.ScontrinoCorrente.Righe.size()-1;
			}

			// A zero line price falls back to the article's original price, which is where
			// postpone keeps it.
			double unitPrice = StaticState.ScontrinoCorrente.Righe.get(index).getPrezzo();
			if (StaticState.ScontrinoCorrente.Righe.get(index).articoli_data!=null
					&& unitPrice==0d) {
				unitPrice = StaticState.ScontrinoCorrente.Righe.get(index).articoli_data.getPrezzoOriginale();
			}

			// The entry is read as thousandths of the priced unit: 250 at a unit price of 12.00
			// gives 0.25 × 12 = 3.00, rounded up.
			String totalePriceDouble = Converti.ArrotondaEccesso((Double.parseDouble(pesoVolume) / 1000) * unitPrice);
			// A total longer than 9 characters cannot be confirmed.
			if(totalePriceDouble.length()>9)
				disabledConfermaButtonClick();
			else
				enabledConfermaButtonClick();

			TextView tw = (TextView) findViewById(R.id.card_number_totale_prezzo_pesoVolume);
			tw.setText(totalePriceDouble);
			// Kept for resetProductPrice, which writes it into the line on confirm.
			totalPrice=totalePriceDouble;
		}
	}

	public void disabledConfermaButtonClick() {
		((Button) findViewById(R.id.button_conferma)).setEnabled(false);
		((Button) findViewById(R.id.button_conferma)).setClickable(false);
	}

	public void enabledConfermaButtonClick() {
		((Button) findViewById(R.id.button_conferma)).setEnabled(true);
		((Button) findViewById(R.id.button_conferma)).setClickable(true);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(StaticState.isA5Display()){
			setContentView(R.layout.dialog_peso_volume_mobile);
		}else {
			setContentView(R.layout.dialog_peso_volume);
			EditText card = (EditText) findViewById(R.id.card_number_pesoVolume);
			hideKeyboard(card);

			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int screenHeight = size.y;
			// On screens shorter than the full-screen dialog dimension, the main layout is shrunk
			// to the screen height minus 50 px.
			if (screenHeight < context.getResources().getDimension(R.dimen.kp_fullscreen_dialog_h)) {
				LinearLayout llMaster = (LinearLayout) findViewById(R.id.ll_master);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llMaster.getLayoutParams();
				int oldHeight = params.height;
				params.height = screenHeight - 50;
				llMaster.setLayoutParams(params);
			}
		}
		//nascondo system ui
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setCanceledOnTouchOutside(false);
		// Confirm stays off until a digit is entered.
		disabledConfermaButtonClick();

		// Measure type 2 switches the labels to volume in ml; other types keep the layout's own
		// labels.
		if (articolo.getTipoMisura() == 2) {
			((TextView) findViewById(R.id.label_info_pesoVolume)).setText(R.string.indica_volume_prezzo_articolo);
			((TextView) findViewById(R.id.label_pesoVolume)).setText(R.string.volume);
			((TextView) findViewById(R.id.card_unita_pesoVolume)).setText("ml");
		}

		((TextView) findViewById(R.id.dialog_title)).setText(articolo.Descrizione);

		// The first child of the keypad holds its rows, and every child of each row is a key wired
		// to clickTastierino.
		ViewGroup floatingDial = (ViewGroup) findViewById(R.id.customFloatingButtonVert);
		int rowSize = ((ViewGroup)floatingDial.getChildAt(0)).getChildCount();
		if(rowSize>0) {
			for(int i=0;i<((ViewGroup)floatingDial.getChildAt(0)).getChildCount();i++) {
				ViewGroup buttonContainer =(ViewGroup) ((ViewGroup)floatingDial.getChildAt(0)).getChildAt(i);
				if(buttonContainer.getChildCount()>0) {
					for(int j=0;j<buttonContainer.getChildCount();j++) {
						buttonContainer.getChildAt(j).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickTastierino(view);
							}
						});
					}
				}
			}

		}

		final EditText cardNumber = (EditText) findViewById(R.id.card_number_pesoVolume);
		((Button) findViewById(R.id.button_conferma)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Scontrino pScontrino = StaticState.ScontrinoCorrente;
				// The line is updated before the listener runs, so the listener sees the new
				// price.
				resetProductPrice(pScontrino, true);

				resultListener.onDialogResult(context, false, "", OnClickOperation.PRICE);// ok has been pressed
				OpenProgressBar.close();

				hideKeyboard(cardNumber);

				dismiss();

			}
		});

		((Button) findViewById(R.id.button_posticipa)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Scontrino pScontrino = StaticState.ScontrinoCorrente;
				resetProductPrice(pScontrino, false);

				resultListener.onDialogResult(context, false, "", OnClickOperation.SKIP);
				OpenProgressBar.close();

				hideKeyboard(cardNumber);

				dismiss();

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// With no current receipt, a DialogRunnable is started on a new thread with this dialog
		// and 1.
		if(StaticState.ScontrinoCorrente==null) {
			Thread loaderCOrder = new Thread( new DialogRunnable(this, 1));
			loaderCOrder.start();
		}
	}

	/**
	 * Picks the line like clickTastierino, but falls back to the last line only when both indexes
	 * are -1, and then stores that index in rigaIndex. It returns without changes if no line is
	 * found. dateToPrice selects confirm (true) or postpone (false).
	 */
	public void resetProductPrice(Scontrino pScontrino, boolean dateToPrice) {
		RigaScontrino rigaScontrino=null;

		int index=0;
		if (rigaInEdit>=0 && rigaInEdit<StaticState.ScontrinoCorrente.Righe.size())
			index=rigaInEdit;
		else index=-1;

		if (index!=-1) {
			rigaScontrino = pScontrino.Righe.get(index);
		}

		if (rigaIndex!=-1) {
			rigaScontrino = pScontrino.Righe.get(rigaIndex);
		}

		if (index==-1 && rigaIndex==-1 && StaticState.ScontrinoCorrente.Righe.size()>0) {
			if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size()-1)!=null &&
					StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size()-1).articoli_data!=null &&
					StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size()-1).articoli_data.getTipoMisura()>0) {
				rigaIndex = StaticState.ScontrinoCorrente.Righe.size()-1;
				rigaScontrino = pScontrino.Righe.get(rigaIndex);
			}
		}

		if (rigaScontrino==null) return;

		// A price set to 0 by an earlier postpone is restored from the original, so the original
		// saved below is again the unit price.
		if (rigaScontrino.getPrezzo()==0D) {
			if (rigaScontrino.articoli_data!=null && rigaScontrino.articoli_data.getPrezzoOriginale()!=0D)
				rigaScontrino.setPrezzo(rigaScontrino.articoli_data.getPrezzoOriginale());
		}

		if (dateToPrice) {
			// On confirm, the line is changed only if it belongs to this dialog's article.
			if (rigaScontrino.IdArticolo == articolo.ID_Articoli) {

				String pesoVolume = String.valueOf(((EditText) findViewById(R.id.card_number_pesoVolume)).getText());
				// The field holds only digits once confirm is enabled, so it parses as a plain
				// count of thousandths.
				rigaScontrino.articoli_data.setValoreMisura(Long.parseLong(pesoVolume));
				rigaScontrino.articoli_data.setPrezzoOriginale(rigaScontrino.getPrezzo());
				rigaScontrino.setPrezzo(Converti.stringToDouble(totalPrice));
				rigaScontrino.setPrezzoScontato(Converti.stringToDouble(totalPrice));
			}
		} else {
			// -1 marks the measure as postponed; PagamentiAdapter shows it as " - ", and the price
			// of 0 is restored on the next confirm.
			rigaScontrino.articoli_data.setValoreMisura(-1);
			rigaScontrino.articoli_data.setPrezzoOriginale(rigaScontrino.getPrezzo());
			rigaScontrino.setPrezzo(0);
		}
	}

	public enum OnClickOperation {
		SKIP,//button_posticipa
		PRICE//button_conferma
	}

	@Override
	public void onBackPressed() {
		//disabilito l'azione
	}

	/**
	 * Both buttons report cancelled as false and an empty input; only the operation tells them
	 * apart.
	 */
	public interface DialogResult {
		void onDialogResult(Context context, boolean cancelled, String input, OnClickOperation clickOperation);
	}
}
