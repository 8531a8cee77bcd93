/*
 * Gson-mapped result of an instant lottery request, holding error fields, a timestamp string and a
 * list of decoded codes. Gson maps by field name here, so the field names must match the JSON keys
 * that the helper parses into this class. findCodeByPrinterData links a printer data string to a
 * code through its validity date. getDataOraCal gives the timestamp the helper uses for its
 * refresh age check.
 */
package com.custom.instantLottery;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InstantLotteryResult{
	private int errorCode;
	private String errorTitle;	
	private String errorSubCode;
	private String errorDescription;
	private String DataOra;
	private ArrayList<InstantLotteryResponseCodeDecoded> BloccoCodici;

	public InstantLotteryResult(){
		errorCode=0;
		errorTitle = "";
		errorSubCode = "";
		errorDescription = "";
		DataOra = "";
		BloccoCodici=new ArrayList<InstantLotteryResponseCodeDecoded>();
	}

	
	/**
	 * Takes the sixth '$'-separated field and inserts dashes after its fourth and sixth
	 * characters, keeping the first eight, so "YYYYMMDDxx" becomes "YYYY-MM-DD". Fewer than six
	 * fields, or a field shorter than eight characters, gives "".
	 */
	public static String getDateFromPrinterInstantLotteryData(String liData){
		String[] substrings = liData.split("\\$");
		if(substrings.length>5){
			String date=substrings[5];
			if(date.length()>=8)
				return date.substring(0,4) + "-" + date.substring(4,6)+ "-" + date.substring(6,8);
		}
		return "";
	}	
	
	public InstantLotteryResponseCodeDecoded findCodeByPrinterData(String liData){
		String date=getDateFromPrinterInstantLotteryData(liData);
		InstantLotteryResponseCodeDecoded liCode=null;
		if(!date.isEmpty()){
			// Only the first code with that date is checked; if it is not valid, the result is
			// null even when a later code with the same date is valid.
			for(int i=0;i<getBloccoCodici().size();i++){
				if(date.equals(getBloccoCodici().get(i).getDtValidita())){
					liCode=getBloccoCodici().get(i);
					break;
				}
			}
		}
		if(liCode!=null){
			if(!liCode.isValido())
				liCode=null;
		}
		return liCode;
	}
	
	public Calendar getDataOraCal() throws ParseException{
		// DataOra must match yyyy-MM-dd'T'HH:mm:ss; the default empty string throws
		// ParseException, which the helper treats as a reason to skip the refresh.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar cal=Calendar.getInstance();
		cal.setTime(sdf.parse(DataOra));
		return cal;
	}


	/**
	 * Serialization errors are swallowed: this method returns "" and fromJsonString returns null.
	 */
	public String toJsonString(){
		String result="";
		try{
			Gson gson = new Gson();
			result = gson.toJson(this);
		}
		catch(Exception e){}
		return result;
	}
	
	public static InstantLotteryResult fromJsonString(String jsonString){
		InstantLotteryResult result=null;
		try{
			Gson gson = new Gson();
			result=gson.fromJson(jsonString,InstantLotteryResult.class);
		}
		catch(Exception e){}
		return result;
	}
	
	public ArrayList<InstantLotteryResponseCodeDecoded> getBloccoCodici() {
		return BloccoCodici;
	}

	public String getDataOra() {
		return DataOra;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getErrorSubCode() {
		return errorSubCode;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public void setBloccoCodici(
			ArrayList<InstantLotteryResponseCodeDecoded> bloccoCodici) {
		BloccoCodici = bloccoCodici;
	}

	public void setDataOra(String dataOra) {
		DataOra = dataOra;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setErrorSubCode(String errorSubCode) {
		this.errorSubCode = errorSubCode;
	}

	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}
	


	
}
