package com.custom.posa.dao.SolviTec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticUtils;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public class SolviTecCashmatic {
	private Context ctx;
	private Socket socket;

	public CountDownTimer cTimer=null;

	private static final int SOCKET_INACTIVITY_TO= 5000;

	private int TIMEOUT_SO_MAX=10000;
	private int SOLVITEC_PORT=8001;
	private final int SOLVITEC_TO=10;
	private boolean m_logOnFile;
	private int TIMEOUT_FINAL=10000;
	private int IMEOUT_FINAL_TOTAL_PAYMENT=305*1000;
	private boolean forceExit=false;
	public boolean oldforceExit=false;
	private String hmacKey= "password_di_24_caratteri";
	private char messageid=' ';
	public static CashmaticUtils testUtils;
	private static boolean logProtocolCash;
	
	/**
	 * Pending error pair; code "0" means none.
	 */
	private static String _code="0";
	private static String _message="";
	private static boolean isOnline = false;
	private static boolean OCSocket = true;
	public static String m_URL;
	private static int m_port;
	private static String newToken = "";
	private static Object mutexExecuteCmd;
	private static String token;
	private static boolean isConnected = false;
	
	private static String ErrorMessage = "";
	
	/**
	 * Writes the static host and port, so the last instance built decides the address for all, and
	 * clears the shared token.
	 */
	public SolviTecCashmatic(String URL, int Port, boolean logOnFile) {
		super();
		m_URL = URL;
		m_port = Port;
		m_logOnFile = logOnFile;
		
		mutexExecuteCmd = new Object();
		token = "";
	}
	
	/**
	 * Maps 0..255 to a signed byte, e.g. 200 becomes 200-256 = -56. ByteToInteger reverses it,
	 * turning -56 back into 200.
	 */
	public static byte IntegerToByte(int ch) {
		if (ch<128)
			return (byte)ch;
		else
			return (byte)((ch)-256);
	}
	
	public static int ByteToInteger(byte b) {
		if (b>=0)
			return b;
		else
			return b+256;
	}
	
	/**
	 * Keeps only the low 8 bits of each char.
	 */
	public static byte[] getBytes(String s) {
        byte[] result = new byte[s.length()];
        for (int i = 0; i < s.length(); i++)
            result[i] = IntegerToByte(s.charAt(i));
        return result;
    }

	/**
	 * Returns 16 lowercase hex digits for the last 8 bytes. An array shorter than 8 gives a
	 * negative start index and throws.
	 */
	public static String bytesToHexlast8(byte[] bytes) {
	    char[] hexArray = "0123456789abcdef".toCharArray();
	    char[] hexChars = new char[8 * 2];
	    int pos=0;
	    for ( int j = bytes.length-8; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[pos * 2] = hexArray[v >>> 4];
	        hexChars[pos * 2 + 1] = hexArray[v & 0x0F];
	        pos++;
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Reads the first max bytes back as chars 0..255, mirroring getBytes. max must not exceed the
	 * buffer length.
	 */
	public String String(byte[] buffer, int max) {
		StringBuffer s_buffer = new StringBuffer ();
    	for (int i=0;i<max;i++) {
    	    s_buffer.append((char)ByteToInteger(buffer[i]));
    	}
    	return s_buffer.toString();
	}

	/**
	 * Writes each char's low 8 bits as two uppercase hex digits and a space, e.g. "A\n" gives "41
	 * 0A ".
	 */
	public String convertStringToHex(String str){

		  char[] chars = str.toCharArray();

		  StringBuffer hex = new StringBuffer();
		  for(int i = 0; i < chars.length; i++){
		    if (Integer.toHexString(ByteToInteger((byte)chars[i])).length()==1)
		    	hex.append("0");
			hex.append(Integer.toHexString(ByteToInteger((byte)chars[i])).toUpperCase()).append(" ");
		  }

		  return hex.toString();

		}
		
	
	/**
	 * Reads and clears the pending error, so it is reported once. Code "12" with message "Door
	 * open" gives ":\nDoor open- codice 12". An empty message gives "" but still resets the code.
	 */
	public String getErrroMessage() {
		if (_code.equals("0")) 
		        return "";
		else {
			String str = "";
			if (_message.length()!=0)
				str=":\n"+_message+"- codice "+_code;
			_message="";
			_code="0";
		    return str;
		}    
	}
	
	/**
	 * With LogDebug on, appends a timestamped line to Cashmatic.log, then broadcasts a media scan
	 * of the file. That scan needs setContext first: a null ctx throws after the line is written,
	 * and the catch drops it.
	 */
	public void printLog(String value) {
		System.out.println(value);
        if (StaticState.Impostazioni.LogDebug) {
	       	try {
	       		  File fatture = new File(Costanti.external_path+"/Cashmatic.log");
	       		  FileOutputStream fos;
	       		  if (fatture.exists())
	       			  fos=new FileOutputStream(fatture,true);
	       		  else
	       			  fos=new FileOutputStream(fatture);
	       		  PrintStream ps = new PrintStream(fos);
	       		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	       		  String DataTrx = formatter.format(new Date(System.currentTimeMillis()));
	       		  ps.print(DataTrx+" "+value+"\n");
				  fos.close();
				  
				  Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				  Uri contentUri = Uri.fromFile(fatture); 
				  mediaScanIntent.setData(contentUri);
				  ctx.sendBroadcast(mediaScanIntent);
	       	}
	       	catch (Exception e) {}
        }
	}

	public void setErrroMessage(String code, String message) {
	    _code=code;
	    _message=message;
	}
	
	public void setForceExit() {
		forceExit=true;
		oldforceExit = false;
	}
	
	/**
	 * Moves the current flag into oldforceExit before clearing it, so callers can tell an exit had
	 * been requested. setForceExit resets that record.
	 */
	public void unsetForceExit() {
		oldforceExit = forceExit;
		forceExit=false;
	}

	public Context getContext() {
		return ctx;
	}

	public boolean getForceExit() {
		return forceExit;
	}

	public String getToken() {
		return token;
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Throws until SendCommand has created testUtils, and reflects only the latest request.
	 */
	public boolean isRunning() {
		return testUtils.isRunning();
	}

	public void setConnected() {
		isConnected = true;
	}

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	public void setDisconnected() {
		isConnected = false;
	}

	public void setNewToken(String token) {
		newToken = token;
	}

	public void setToken(String token) {
		SolviTecCashmatic.token = token;
	}
	
	public void SendCommand(Activity activity, String cmd, Callable<Void> onCallBackResponse, Callable<Void> onCallBackError, Callable<Void> onTimeOut, String jsonparams) {
		SendCommand(activity, cmd, onCallBackResponse, onCallBackError, onTimeOut, jsonparams, false);
	}
	
	public void SendCommand(Activity activity, String cmd, Callable<Void> onCallBackResponse, Callable<Void> onCallBackError, Callable<Void> onTimeOut, String jsonparams, boolean background) {
		// Holding LockCashmatic until after executePOST keeps the token swap, the replacement of
		// static testUtils and the request start together for callers taking the same lock.
		SolviTecWrapper.LockCashmatic.lock();
		if (newToken != null && !newToken.equals("")) {
			token = newToken;
			newToken = "";
		}
		
		testUtils = new CashmaticUtils(activity, new ArrayList<>(), "https://"+m_URL+":"+m_port+"/"+cmd, onCallBackResponse, onCallBackError, onTimeOut, token, jsonparams);
		// Empty-all and float-all get 180000; every other command, StartPayment and RenewToken
		// included, gets 10000.
		if (cmd.equals("api/transaction/StartEmptyAll") || cmd.equals("api/transaction/StartFloatAll"))
			testUtils.setTimeout(180000);
		else if (cmd.equals("api/transaction/StartPayment") || cmd.equals("api/user/RenewToken"))
			testUtils.setTimeout(10000);
		else
			testUtils.setTimeout(10000);
		if (background)
			testUtils.setOnBackground(true);
		testUtils.executePOST();
		SolviTecWrapper.LockCashmatic.unlock();
	}
}
