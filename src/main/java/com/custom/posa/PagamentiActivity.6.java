package com.custom.posa;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.custom.android.display.DisplayInterface;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;

import unnamed.FormatHelper;
import unnamed.InputChecks;
import unnamed.StringAppender;

public class PagamentiActivity extends CudroidActivity {
	/** Inizio Variabili globali personalizzate **/

	public enum PaymentTypeEnum
	{
		CASH,
		GOING_DUTHC,
		ANALITIC_DIVISION;
	}

	public RomanaPayment romanaPayment;

	public Handler handler;
	public boolean detailRowsFlag = false;
	public Scontrino analyticScontrino;
	public Scontrino analyticReceipt;
	public ListView articleListView,detailList;
	public int idContanti;
	public int idPosCC;
	public PaymentTypeEnum paymentType;
	public int divisionCount;
	public LinkedList<RigaScontrino> rows, detailRows;
	public double totalAmount;
	public boolean isRomana;
	public TextView instructionLabel;
	public EditText amountEditText;
	public ResetFlagRunnable paymentHelper;
	public Button buttonDirect;
	public Button buttonAnalytic;
	public Button analyticPayButton;
	public boolean cardPaymentEnabled;
	public int pendingSelection;
	public boolean allowOverpay;
	public boolean confirmed;
	public boolean confirmEnabled;
	public int analyticCount;

	/** Fine variabili globali personalizzate **/


	public final void showPaymentMode(int mode) {
		confirmEnabled = false;
		buttonDirect.setBackgroundDrawable(getResources().getDrawable(R.drawable.keepup_button));
		buttonAnalytic.setBackgroundDrawable(getResources().getDrawable(R.drawable.keepup_button));
		analyticPayButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.keepup_button));
		// The footer button exists only in some layouts, so it is hidden only when found.
		if(((Button)findViewById(R.id.bt_keepUP_analyticsfooter))!=null)
			((Button)findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.GONE);
		// The branches are checked in order. If idContanti or analyticCount equals 0, the
		// direct-payment layout wins, and if they equal each other, the analytic branch is never
		// reached.
		if (mode==0) {
			buttonDirect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keepup_button_reverse));
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
			.setVisibility(TextView.VISIBLE);
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setText(getResources().getString(
							R.string.instruzioni_paga_diretto));
			((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide))
					.setVisibility(LinearLayout.GONE);
			((LinearLayout) findViewById(R.id.pagamenti_SxSide))
					.setVisibility(LinearLayout.VISIBLE);
			((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino))
					.setVisibility(RelativeLayout.VISIBLE);
			// The article reset runs off the UI thread. The list is made visible right away,
			// without waiting for it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					resetArtSel();
					resetArt();
				}
			}).start();
			((ListView) findViewById(R.id.pagamenti_list_art_diretto))
					.setVisibility(ListView.VISIBLE);
		} else if (mode==idContanti) {
			buttonAnalytic.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keepup_button_reverse));
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setVisibility(TextView.GONE);
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setText(getResources().getString(
							R.string.instruzioni_paga_romana));
			((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide))
					.setVisibility(LinearLayout.GONE);
			((LinearLayout) findViewById(R.id.pagamenti_SxSide))
					.setVisibility(LinearLayout.VISIBLE);
			((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino))
					.setVisibility(RelativeLayout.VISIBLE);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					resetArtSel();
					resetArt();
				}
			}).start();
			((ListView) findViewById(R.id.pagamenti_list_art_diretto))
					.setVisibility(ListView.GONE);
		}
		else if (mode==analyticCount) {
			analyticPayButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keepup_button_reverse));
			if(StaticState.isA5Display())
			{
				findViewById(R.id.containerMobileAnalitica).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.textMobileHelp)).setText(getResources().getString(R.string.select));
				findViewById(R.id.containerMobileAPaga).setVisibility(View.GONE);
				findViewById(R.id.pagamenti_SxSide_Back).setVisibility(View.GONE);
				findViewById(R.id.pagamenti_SxSide_Esci).setVisibility(View.VISIBLE);
				
			}
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
			.setVisibility(TextView.VISIBLE);
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setText(getResources().getString(R.string.instruzioni_paga_analitica));
			((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) findViewById(R.id.pagamenti_SxSide))
					.setVisibility(LinearLayout.GONE);
			((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino))
					.setVisibility(RelativeLayout.GONE);
			((ListView) findViewById(R.id.pagamenti_list_art_diretto))
					.setVisibility(ListView.GONE);
			((Button)findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.conferma));
		}
	}


	/**
	 * Rebuilds detailRows only when the requested state differs from detailRowsFlag, so repeated
	 * calls with the same value do nothing. Each row is cloned, so later edits to detailRows leave
	 * rows untouched.
	 */
	public final void syncDetailRows(boolean copy)
	{
		if(detailRowsFlag!=copy)
		{
			detailRows.clear();
			for(int i=0;i<rows.size();i++)
			{
				RigaScontrino tmp=new RigaScontrino();
				tmp.getClonedFrom(rows.get(i));
				detailRows.add(tmp);
			}
			detailRowsFlag=copy;
			// Both adapters are refreshed through runOnUiThread, so this method can be called from
			// a background thread such as the reset threads in showPaymentMode.
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					((PagamentiAdapter)articleListView.getAdapter()).notifyDataSetChanged();
					((PagamentiAdapter)detailList.getAdapter()).notifyDataSetChanged();
				}
			});
		}
	}

	public final void showReceipt(Scontrino scontrino) {
		DisplayInterface displayInterface = DisplayInterface.getInstance(this);
		// In Romana mode the given receipt is ignored and replaced by a single fixed-menu row,
		// quantity 1, priced at the per-person totalAmount.
		if (isRomana) {
			scontrino = new Scontrino();
			RigaScontrino rigaScontrino = new RigaScontrino();
			rigaScontrino.articoli_data = new Articoli();
			rigaScontrino.articoli_data.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
			// An empty menu description in the settings falls back to the built-in string
			// resource.
			if (rigaScontrino.articoli_data.Descrizione.isEmpty() ) {
				rigaScontrino.articoli_data.Descrizione = getString(R.string.menu_fisso);
			}
			rigaScontrino.Descrizione = rigaScontrino.articoli_data.Descrizione;
			rigaScontrino.setPrezzo(totalAmount);
			rigaScontrino.Qta = (double) 1.0;
			scontrino.Righe.add(rigaScontrino);
		}
		// The display gets the analytic flag only for ANALITIC_DIVISION.
		displayInterface.showScontrino(scontrino, paymentType == PaymentTypeEnum.ANALITIC_DIVISION);
	}

	public boolean SePagamentiNonCliccati() {
		// When all six listed fields are empty, the cash field is prefilled with the first
		// space-separated token of the total label, dropping whatever follows it. The method
		// returns false in every case.
		if (InputChecks.isTextEqual((EditText) findViewById(R.id.text_pagamenti_debit),"")
				&& InputChecks.isTextEqual((EditText) findViewById(R.id.text_pagamenti_cc),"")
				&& InputChecks
						.isTextEqual((EditText) findViewById(R.id.text_pagamenti_contanti),"")
				&& InputChecks
						.isTextEqual((EditText) findViewById(R.id.text_pagamenti_fidelity),"")
				&& InputChecks.isTextEqual((EditText) findViewById(R.id.text_pagamenti_noincasso),"")
				&& InputChecks.isTextEqual((EditText) findViewById(R.id.text_pagamenti_buonipasto),""))
		{
			String totale=((TextView) findViewById(R.id.textImportoTotaDaPagare)).getText().toString();
			((EditText) findViewById(R.id.text_pagamenti_contanti))
				.setText(totale.split(" ")[0]);
		}

		return false;
	}

	/** controlla che NON abbiamo incassato più di quanto si dovrebbe **/
	public final boolean isPaymentWithinTotal() {
		// Commas become dots before parsing, so "12,50" and "12.50" read the same.
		String receivedS = amountEditText.getText().toString().replace(",", ".");
		// With no amount entered, the check passes.
		if (!(receivedS.equals(null)) && !receivedS.equals("")) {
			double totalD = Converti.arrotonda(StaticState.ScontrinoCorrente
					.getImporto());

			double cashM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_debit))
					.getText().toString().replace(",", ".")));
			double ccM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cc))
					.getText().toString().replace(",", ".")));
			double debitCardM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_contanti))
					.getText().toString().replace(",", ".")));
			double chequeM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_buonipasto))
					.getText().toString().replace(",", ".")));
			double bancomatM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_fidelity))
					.getText().toString().replace(",", ".")));
			double otherM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cpay))
					.getText().toString().replace(",", ".")));

			double receivedD = Converti.doubleFromLocaleString(receivedS);

			receivedD += cashM;
			receivedD += ccM;
			receivedD += debitCardM;
			receivedD += chequeM;
			receivedD += bancomatM;
			receivedD += otherM;

			// The sum is rounded before it is compared with the rounded total, so tiny
			// floating-point excess does not count as overpayment. allowOverpay skips the limit.
			receivedD = Converti.arrotonda(receivedD);

			if (receivedD <= totalD || allowOverpay) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	/*
	 * Returns 0, 1 or 2 depending on how the entered payments cover the
	 * total and on whether the receipt has monopoly rows.
	 */
	public final int getPaymentStatus() {
		int status = 0;
		DbManager db;
		boolean fisTest;

		// All amounts are compared as longs scaled by two decimal places, so equality at the cent
		// level is exact.
		long
			doubleTotalM = Converti.doubleToAbsoluteInteger(Converti
							.arrotonda(StaticState.ScontrinoCorrente
									.getImporto()), 2);

		long doubleContantiM = Converti.doubleToAbsoluteInteger(Converti
							.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_contanti))
									.getText().toString().replace(",", "."))), 2);					
			
		long doubleDebitoM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_debit))
						.getText().toString().replace(",", "."))), 2);
			
		long doubleCcM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cc))
						.getText().toString().replace(",", "."))), 2);
		
		long doubleBuonoM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_buonipasto))
						.getText().toString().replace(",", "."))), 2);
		
			
		long doubleAltroM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_noincasso))
						.getText().toString().replace(",", "."))), 2);
			
		 long	doubleFidM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_fidelity))
						.getText().toString().replace(",", "."))), 2);
		
			long doubleCpayM = Converti.doubleToAbsoluteInteger(
					Converti
							.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cpay))
									.getText().toString().replace(",", "."))), 2);
			
				long doubleScontoM = Converti.doubleToAbsoluteInteger(
					StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare(), 2);

			// A no-collection amount on a receipt with monopoly rows gives 2 before any coverage
			// test.
			if (doubleAltroM > 0
					&& StaticState.ScontrinoCorrente.hasMonopoliRows()) {
				status = 2;
			} else if (doubleCcM >= doubleTotalM
						&& (doubleDebitoM > 0 || doubleBuonoM > 0 || doubleContantiM > 0 || doubleAltroM > 0
							|| doubleCpayM > 0)) {
					status = 1;
			} else if (doubleCcM + doubleDebitoM >= doubleTotalM
						&& (doubleBuonoM > 0 || doubleContantiM > 0 || doubleAltroM > 0 || doubleCpayM > 0)) {
					status = 1;
			} else if (doubleCcM + doubleDebitoM + doubleBuonoM >= doubleTotalM
						&& (doubleContantiM > 0 || doubleAltroM > 0	|| doubleCpayM > 0)){
					status=1;
			}else if (doubleCcM + doubleDebitoM + doubleBuonoM
							+ doubleContantiM >= doubleTotalM
						&& (doubleAltroM > 0 || doubleCpayM > 0)) {
					status=1;
			}else if (doubleCcM + doubleDebitoM + doubleBuonoM
							+ doubleContantiM + doubleAltroM >= doubleTotalM && doubleCpayM > 0){
					status=1;
			}
				else {
					// The database is opened only when no other branch matched. It is closed
					// before the result is used.
					db = new DbManager();
					fisTest = ((String) db.getMonopolioSettings("StampaNF")
								.get(0)).equals("FIS");
					db.close();
					// Fidelity or discount amounts give 2 on monopoly receipts only when the
					// StampaNF setting is not "FIS".
					if (StaticState.ScontrinoCorrente.hasMonopoliRows()
								&& !fisTest
								&& (doubleFidM > 0 || doubleScontoM > 0)) {
							status = 2;
					}
				} 

		return status;
	}

	/**
	 * Updates the total to pay and shows the receipt on the customer display.
	 * @param modifyPayment if true, the existing analytic copy is reused when there is one
	 */
	public final void refreshPaymentTotal(boolean modifyPayment) {
		if(instructionLabel==null)
		{
			instructionLabel=((TextView)findViewById(R.id.textImportoTotaDaPagare));
		}
		
		double importoC=0;
		if(analyticScontrino.Righe!=null && analyticScontrino.Righe.size()>0)
		{
			// With modifyPayment set, an existing analytic copy is kept as it is. Otherwise it is
			// rebuilt from analyticScontrino.
			if(!modifyPayment || analyticReceipt==null)
			{
				buildCopyScontrino();
			}
			importoC=analyticReceipt.getImportoClienteAnalitica();
			if(isRomana)
			{
				TextView t=((TextView)findViewById(R.id.kp_romana_payamount));
				StringBuilder builder=new StringBuilder();
				FormatHelper.appendFormatted(getString(R.string.txtImportoCliente), new Object[]{importoC}, builder, " ");
				StringAppender.setTextWithSettings(StaticState.Impostazioni, builder, t);
			}
			showReceipt(analyticReceipt);
		}
		else if(isRomana)
		{
			importoC = StaticState.ScontrinoCorrente.getImportoCliente();
			// This is the per-person share, for example a customer total of 90 split 3 ways gives
			// 30. divisionCount must be non-zero, because a double divided by 0 gives Infinity or
			// NaN.
			totalAmount=Converti.arrotonda(StaticState.ScontrinoCorrente.getImportoCliente()/divisionCount);
			showReceipt(StaticState.ScontrinoCorrente);
		}
		else
		{
			Scontrino scontrino = StaticState.ScontrinoCorrente;
			if(scontrino!=null)
			{
				importoC = scontrino.getImportoCliente();
				showReceipt(StaticState.ScontrinoCorrente);
			}
		}
		// The label shows the customer total followed by the marker from asteriscaScontoCliente.
		StringBuilder importoT=new StringBuilder().append(String.format(getString(R.string.txtImportoCliente), Double.valueOf(importoC)))
				.append(StaticState.ScontrinoCorrente.asteriscaScontoCliente()).append(" ");
		StringAppender.setTextWithSettings(StaticState.Impostazioni, importoT, instructionLabel);
	}

	/**
	 * Updates the total display in the instruction label.
	 */
	public final void updateTotalDisplay() {
		if(instructionLabel==null)
		{
			instructionLabel=((TextView)findViewById(R.id.textImportoTotaDaPagare));
		}
		
		double importoC=0;
		if (analyticScontrino.Righe!=null && analyticScontrino.Righe.size() > 0) {
			// The copy is always rebuilt here, unlike in refreshPaymentTotal.
			buildCopyScontrino();
			importoC=analyticReceipt.getImportoClienteAnalitica();
			if(isRomana)
			{
				TextView t=((TextView)findViewById(R.id.kp_romana_payamount));
				StringBuilder builder=new StringBuilder();
				FormatHelper.appendFormatted(getString(R.string.txtImportoCliente), new Object[]{importoC}, builder, " ");
				StringAppender.setTextWithSettings(StaticState.Impostazioni, builder, t);
			}
			// The copy is dropped after reading its total, so the next refreshPaymentTotal
			// rebuilds it even when modifyPayment is true.
			analyticReceipt=null;
		}
		else
		{
			if(isRomana)
			{
				importoC = StaticState.ScontrinoCorrente.getImportoCliente();
				totalAmount=Converti.arrotonda(StaticState.ScontrinoCorrente.getImportoCliente()/divisionCount);
			}
			else
			{
				Scontrino scontrino = StaticState.ScontrinoCorrente;
				if(scontrino!=null)
					importoC = scontrino.getImportoCliente();
			}
		}
		StringBuilder importoT=new StringBuilder().append(String.format(getString(R.string.txtImportoCliente), Double.valueOf(importoC)))
				.append(StaticState.ScontrinoCorrente.asteriscaScontoCliente()).append(" ");
		StringAppender.setTextWithSettings(StaticState.Impostazioni, importoT, instructionLabel);
		// The display always gets the current receipt, never the analytic copy.
		showReceipt(StaticState.ScontrinoCorrente);
	}
}
