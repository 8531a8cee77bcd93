/*
 * Decides when the instant lottery codes need refreshing, launches an external activity to fetch
 * them, and wraps a private SharedPreferences file where results are kept.
 * execIntantLotteryCodesRefresh runs its checks in order: first the device and firmware flags,
 * then the age of the stored result against the printer's fiscal date, then the printer's
 * activation date. Only after all of these pass does it call execInstantLotteryIntent, which
 * checks the installed version of the external package before starting its activity for result.
 * The reply Intent is turned into an InstantLotteryResult by manageInstantLotteryResult.
 */
package com.custom.instantLottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Custom_Toast;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.ReceiptLineUtils;

public class InstantLotteryHelper {	
	private Context context;
	
	private static String INSTANT_LOTTERY_SHARED_PREFERENCE="com.custom.instantLottery";
	
	public static String REFERENCE_INSTANTLOTTERY_RESULT="InstantLotteryResult";				
	
	public InstantLotteryHelper(Context context){
		this.context=context;
	}
	
	/**
	 * Parses the fiscal print date as ddMMyy; on a parse error the calendar keeps the current
	 * time, so the age check in the refresh logic is then measured against now.
	 */
	private Calendar getDataOraStampante(){
		String dataOra=SecureKeyClass.getFiscalPrintDate(context);
		Calendar cal=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("ddMMyy");
		try {
			cal.setTime(sdf.parse(dataOra));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}	
	
	/**
	 * Returns -1 when the external package is not installed, 0 when its versionCode is below 702,
	 * and 1 when it is 702 or higher; execInstantLotteryIntent maps -1 and 0 to different error
	 * toasts and launches only on 1.
	 */
	public int InstantLotteryUtilityRTCheck(){
		int ret=0;
		try {
			PackageManager pm=context.getPackageManager();
			int versioneDb=pm.getPackageInfo("com.custom.utilityrt", 0).versionCode;
			if(versioneDb>= 702){
				ret=1;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ret=-1;
		}

		return ret;
	}
	
	public boolean execInstantLotteryIntent(int REQUESTCODE_INSTANTLOTTERY){
		int rt=InstantLotteryUtilityRTCheck();
		if(rt==-1){
			Custom_Toast.makeText(context, R.string.UtilityRTMissing, 6000).show();
			return false;
		}
		else if(rt==0){
			Custom_Toast.makeText(context, R.string.UtilityRTLotteryError, 6000).show();
			return false;
		}		
		try{
			// Explicit intent to a named activity of the external package; the cast to Activity
			// below requires the helper to have been built with an Activity context, otherwise the
			// ClassCastException is caught and only logged, and the method still returns true.
			Intent intento=new Intent();
			intento.setClassName("com.custom.utilityrt", "com.custom.utilityrt.InstantLotterySplashActivity");
			intento.setData(Uri.parse("instantlottery://vendor.example/0/0/AUTO/"));
			((Activity)context).startActivityForResult(intento, REQUESTCODE_INSTANTLOTTERY);
		}
		catch(Exception e){
			Log.e("VENDOR",e.getMessage());			
		}
		return true;
	}

	//Lotteria Instantanea: controllo e refresh dei codici
	public void execIntantLotteryCodesRefresh(int REQUESTCODE_INSTANTLOTTERY){
		if(!StaticState.IsFusionF())
			return;
		if(StaticState.isLotteryOnFW(context)!=2)
			return;
		// A missing stored result forces a refresh without any age check.
		String liResultString=getInstantLotteryPreferenceString(REFERENCE_INSTANTLOTTERY_RESULT,null);
		boolean control=false;
		if(liResultString==null)
			control=true;
		long dataAttuale=getDataOraStampante().getTimeInMillis();
		if(!control){
			InstantLotteryResult liResult = ReceiptLineUtils.parseJsonGson(liResultString, InstantLotteryResult.class);
			long dataPreferenza;
			try {
				dataPreferenza = liResult.getDataOraCal().getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			long diffMillis=dataAttuale-dataPreferenza;
			//Se tempo trascorso tra ultime chiamate di controllo lotteria instantanea è zero, non fare refresh
			if(diffMillis==0)
				return;
			if(diffMillis<0)
				return;
			// Whole days elapsed, truncated: 3.5 days is 302,400,000 ms, and dividing by
			// 86,400,000 gives 3, so no refresh; a refresh needs at least 4 full days between the
			// stored result's timestamp and the printer date.
			long giorni=diffMillis/(60*60*1000*24);
			if(giorni<4)
				return;
		}
		// With no readable activation date the refresh proceeds; with one, it is skipped while
		// activation lies after the printer's current date.
		Calendar dataAttivazione=getDataOraAttivazione();
		boolean dataAttivazioneValid=true;
		if(dataAttivazione==null)
			dataAttivazioneValid=false;
		if(dataAttivazioneValid && (dataAttivazione.getTimeInMillis()>dataAttuale))
			return;		
		execInstantLotteryIntent(REQUESTCODE_INSTANTLOTTERY);
	}	
	
	
	public Calendar getDataOraAttivazione(){
		PrintManager printer = PrintManager.getInstance(context);
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        // Same status query as inServicePrinter; a reply shorter than 70 characters is treated as
        // carrying no activation date.
        String dataString = printer.directIO(CCusPacket.OperatingCodes.GET_RT_STATUS, "5", dati, null);
        if(dataString == null || dataString.length()<70)
        	return null;
        // Characters from index 64 onward hold the activation date as ddMMyy; with the minimum
        // length of 70, that is exactly six characters.
        String dataDaStampante=dataString.substring(64);
		if(dataDaStampante.equals("000000")||    //Data non impostata
			(StaticState.IsFusionF() && dataDaStampante.equals("010199")))
			return null;
		Calendar data=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("ddMMyy");
		try {
			data.setTime(sdf.parse(dataDaStampante));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
		
	
	public String getInstantLotteryPreferenceString(String chiave,String valoreDefault){
		SharedPreferences liPreferences=context.getSharedPreferences(INSTANT_LOTTERY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		String result;
		result=liPreferences.getString(chiave, valoreDefault);
		return result;
	}	
		
	public boolean inServicePrinter(){
		PrintManager printer = PrintManager.getInstance(context);
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
		String dataString=printer.directIO(CCusPacket.OperatingCodes.GET_RT_STATUS, "5", dati, null);	
        // A null, empty or error reply returns true, a short reply returns false, and otherwise
        // only the character '1' at index 25 returns true.
        if (dataString == null || dataString.isEmpty() || dataString.contains("ERR"))
			return true;
        if(dataString.length()<70)
        	return false;
		int status;
		status = dataString.charAt(25);
		if (status == '1')
			return true;
		else
			return false;
	}
	
	
	public boolean instantLotteryPreferenceContaint(String chiave){
		SharedPreferences liPreferences=context.getSharedPreferences(INSTANT_LOTTERY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		return liPreferences.contains(chiave);
	}		
	
	
	public InstantLotteryResult manageInstantLotteryResult(Intent data){
		return manageInstantLotteryResult(data,false);
	}	
	
	public void putInstatLotteryPreferenceString(String chiave,String valore){
		SharedPreferences.Editor liPreferencesEditor=context.getSharedPreferences(INSTANT_LOTTERY_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();
		liPreferencesEditor.putString(chiave, valore);
		// commit writes synchronously, so the value is readable by
		// getInstantLotteryPreferenceString right after this call returns.
		liPreferencesEditor.commit();
	}			

	public void removeInstantLotteryPreference(String chiave) {
		SharedPreferences.Editor liPreferencesEditor = context.getSharedPreferences(
				INSTANT_LOTTERY_SHARED_PREFERENCE, Context.MODE_PRIVATE)
				.edit();
		liPreferencesEditor.remove(chiave);
		liPreferencesEditor.commit();
	}

	public InstantLotteryResult manageInstantLotteryResult(Intent data, boolean updatePreference){
		InstantLotteryResult result=null;
		// Only the second element of the "result" string array is parsed; an absent array or one
		// with fewer than two entries yields null.
		String[] liResults=data.getStringArrayExtra("result");
		if(liResults!=null && liResults.length > 1){
			result = ReceiptLineUtils.parseJsonGson(liResults[1], InstantLotteryResult.class);				
		}
		return result;
	}			
	
}
