/*
 * Bridges to an external lottery screen during fiscal printing. On creation it polls the printer
 * every half second until the open-documents query returns "000". It then starts the external
 * activity for a result, or shows an error toast if that package is not installed. When result
 * code 1 arrives, it clears the current receipt's lottery code, wakes threads waiting on the print
 * manager's fiscal-print monitor, sets the lottery-check flag and finishes.
 */
package com.custom.posa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;

public class EmptyLotteryActivity extends CudroidActivity
{
	public String logTag = "EmptyActivity";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request started in onCreate uses code 1; other results are ignored and the
		// activity stays open.
		if (requestCode == 1)
		{
			Scontrino scontrino = StaticState.ScontrinoCorrente;
			if (scontrino!=null)
			{
				scontrino.setLotteryCode(null);
			}
			// notifyAll must run while holding the monitor, otherwise it throws
			// IllegalMonitorStateException; any thread waiting on this object is released.
			synchronized (PrintManager.stampaFiscale_mut)
			{
				PrintManager.stampaFiscale_mut.notifyAll();
				Log.i("DANIELLLLLLL", "Signal");
			}
			PrintManager.checkLotteryAct = true;
			Log.i("DANIELLLLLLL", "Exit empty");
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PrintManager man = PrintManager.getInstance(this);
		DatiStampante dati = new DatiStampante();
		ImpostazioniFields fields = StaticState.Impostazioni;
		dati.ip = fields.Indirizzo_Ecr;
		dati.porta = fields.Porta_Ecr;
		

		// wait until the printer has no open documents
		do
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		while (!man.directIO(CCusPacket.OperatingCodes.GET_OPEN_DOCUMENTS, "", dati, new EmptyPrinterListener()).equals("000"));
		
		// A touch outside the window does not dismiss the activity before the external result
		// arrives.
		setFinishOnTouchOutside(false);

		if(isAppInstalled("com.custom.utilityrt"))
		{
			try
			{
				Intent igen= new Intent();
				igen.setClassName("com.custom.utilityrt", "com.custom.utilityrt.LotterySplashActivity");
				igen.setData(Uri.parse("lottery://lottery.example/7/TEST/"));
				startActivityForResult(igen, 1);
			}
			catch(Exception e)
			{
				Log.e(logTag, e.getMessage());
			}
		}
		else
		{
			Custom_Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_operation_not_available), Custom_Toast.LENGTH_SHORT).show();
		}
	}
}
