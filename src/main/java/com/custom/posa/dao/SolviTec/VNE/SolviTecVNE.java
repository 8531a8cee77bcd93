/*
 * Sends JSON commands by HTTPS POST to m_URL plus "/selfcashapi/". Each send builds a new VNEUtils
 * and starts it while SolviTecWrapper.LockCashmatic is held. Alongside this it has byte and char
 * conversion helpers, a one-shot error message, optional file logging, and ID and connection
 * flags. Most state is static, so every instance shares it. The constructor must run before
 * SendCommand, because it sets m_URL.
 */
package com.custom.posa.dao.SolviTec.VNE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.utils.Costanti;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public class SolviTecVNE {
	
	public int vne_request_ok = 1;
	public static String m_URL;
	/**
	 * Replaced on every SendCommand, so isRunning reflects only the most recent request.
	 */
	public static VNEUtils VNEUtils = null;

	private static String _ID = "";

	private static Object mutexExecuteCmd = null;
	private static boolean isOnline = false;
	private static boolean isConnected = false;

	private static String _code = "0";
	private static String _message = ""; 

	private Context ctx = null;
	private boolean forceExit = false;
	
	public void unsetForceExit(){
		this.forceExit = false;
	}
	
	public void setForceExit(){
		this.forceExit = true;
	}
	
	public boolean getForceExit(){
		return forceExit;
	}

	/**
	 * Passes withAction true, so the response callback runs on a new background thread instead of
	 * the UI thread.
	 */
	public void SendCommand(Activity act, Callable<Void> myfunc, Callable<Void> onPreExecute, Callable<Void> onProgressUpdate, String jsonString){
		SendCommand(act, myfunc, onPreExecute, onProgressUpdate, jsonString, true);
	}
	
	public void SendCommand(Activity act, Callable<Void> myfunc, Callable<Void>
 onPreExecute, Callable<Void> onProgressUpdate, String jsonString, boolean withAction){
		printLog("VNE --> " + jsonString);
		// The lock covers only building and starting the request: executePOST spawns a thread and
		// returns, so the HTTP exchange runs after unlock.
		SolviTecWrapper.LockCashmatic.lock();
		VNEUtils = new VNEUtils(act, new ArrayList<NameValuePair>(), "https://" + m_URL + "/selfcashapi/", myfunc, onPreExecute, onProgressUpdate, jsonString);
		// 5000 ms is passed as both timeout arguments of the HTTP client.
		VNEUtils.setTimeout(5000);
		if(withAction)
			VNEUtils.setOnBackground(true);
		VNEUtils.executePOST();
		SolviTecWrapper.LockCashmatic.unlock();
	}

	/**
	 * Maps a signed byte to 0..255, for example -1 gives 255 and -128 gives 128.
	 */
	public static int ByteToInteger(byte data){
		int value = -1;
		if(data >= 0) {
			value = data;
		} else {
			value = data + 256;
		}
		return value;
	}
	
	/**
	 * Inverse of ByteToInteger for 0..255, for example 200 gives -56; in all cases only the low 8
	 * bits of data survive.
	 */
	public static byte IntegerToByte(int data){
		byte value = 0;
		if(data < 128) {
			value = (byte) data;
		} else {
			value = (byte) (data - 256);
		}
		return value;
	}
	
	/**
	 * Each of the first len bytes becomes the char with code 0..255; len must not exceed
	 * data.length.
	 */
	public String String(byte[] data,int len){
		StringBuffer s = new StringBuffer();
		for(int i=0;i<len;i++){
			s.append((char)ByteToInteger(data[i]));
		}
		return s.toString();
	}
	
	/**
	 * Each char is cut to its low byte and written as two uppercase hex digits plus a space, so
	 * "A\n" gives "41 0A ".
	 */
	public String convertStringToHex(String str){  
		char[] chars = str.toCharArray();
		StringBuffer hex = new StringBuffer();
		for(int i = 0; i < chars.length; i++){
			if(Integer.toHexString(ByteToInteger((byte) chars[i])).length() == 1)
				hex.append("0");
			hex.append(Integer.toHexString(ByteToInteger((byte) chars[i])).toUpperCase());
			hex.append(" ");
		}
		return hex.toString();
	}
	
	/**
	 * One byte per char, keeping the low 8 bits of its code.
	 */
	public static byte[] getBytes(String s) {
		byte[] bytes = new byte[s.length()];
		for(int i = 0; i < s.length(); i++) {
			bytes[i] = IntegerToByte(s.charAt(i));
		}
		return bytes;
	}
	
	/**
	 * Returns 16 lowercase hex chars for the last 8 bytes; an array shorter than 8 throws from a
	 * negative index.
	 */
	public static String bytesToHexlast8(byte[] bytes) {
		char[] hexArray = "0123456789abcdef".toCharArray();
		char[] hexChars = new char[8*2];
		int j = 0;
		for (int i = bytes.length-8;i < bytes.length;i++) {
			int v = bytes[i] & 0xFF;
			hexChars[j*2] = hexArray[v >>> 4];
			hexChars[j*2+1] = hexArray[v & 0x0F];
			j++;
		}
		return new String(hexChars);
	}
	
	/**
	 * Sets the static URL and mutex, which affects every instance.
	 */
	public SolviTecVNE(String urlVNE, boolean byTCP){
		m_URL = urlVNE;
		mutexExecuteCmd = new Object();
	}
	
	/**
	 * Reads and clears in one call: code "5" with message "X" gives ":\nX- codice 5", and later
	 * calls give "". If the message is empty, the code is still reset and "" is returned.
	 */
	public String getErrroMessage(){
		String ret = "";
		if(!_code.equals("0")) {
			if(_message.length() != 0) {
				ret = ":\n" + _message + "- codice " + _code;
			}
			_message = "";
			_code = "0";
		}
		return ret;
	}

	/**
	 * Always prints to stdout. With LogDebug on, it also appends a timestamped line to VNE.log and
	 * broadcasts a media scan, which needs setContext first. Any exception there is swallowed.
	 */
	public void printLog(String text){
		System.out.println(text);
		if(StaticState.Impostazioni.LogDebug) {
			String filepath = Costanti.external_path;
			File logDir = new File(filepath + "/VNE.log");
			FileOutputStream fos;
			PrintStream ps;
			try {
				fos = (logDir.exists()) ? new FileOutputStream(logDir, true) : new FileOutputStream(logDir);
				ps = new PrintStream(fos);
				ps.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())) + " " + text + "\n");
				ps.close();
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(logDir));
				ctx.sendBroadcast(intent);
			} catch (Exception e) {
			}
		}
	}
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
	
	public Context getContext() {
		return ctx;
	}
	
	/**
	 * Needs SendCommand to have run at least once, since VNEUtils starts out null.
	 */
	public boolean isRunning(){
		return VNEUtils.isRunning();
	}

	/**
	 * The ID is static, so every instance shares it.
	 */
	public void setID(String id){
		_ID = id;
	}

	public String getID(){
		return _ID;
	}
	
	public boolean isConnected(){
		return isConnected;
	}
	
	public void setConnected(){
		isConnected = true;
	}
	
	public void setDisconnected(){
		isConnected = false;
	}
}
