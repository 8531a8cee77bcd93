/*
 * Drives a cash device over a TCP socket with a text protocol of '#'-separated commands, one
 * command and one reply at a time. SendCommand takes a shared lock, connects or reuses the open
 * socket through Connect, writes the command with WriteAllData and waits in ReadAllData for the
 * first chunk of reply, with a timeout picked by the command's prefix. It then arms a timer that
 * sends an error query after a period of idle. The socket, address, port, lock and online flags
 * are static, so all instances share one connection and the address and lock set by the last
 * constructor. CheckIfError, GetErrorMessage and GetRowError parse replies, and printLog writes
 * traffic to standard output and, with debug logging on, to a log file.
 */
package com.custom.posa.dao.SolviTec;

import static com.custom.posa.dao.SolviTec.SolviTecCashlogyCmd.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import com.custom.posa.CustomValueListObj;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class SolviTecCashlogy {
	
	/**
	 * Shared by all instances: Connect sets it, a failed Connect sets it to null, and cancelSocket
	 * closes it.
	 */
	private static Socket socket;
	private static String m_URL;
	private static int m_port;
	private Context ctx;
	private boolean forceExit = false;
	private static boolean isConnected = false;
	/**
	 * While true, Connect returns at once and the open socket is reused; only a successful Connect
	 * sets it, and cancelSocket or a failed Connect clears it.
	 */
	private static boolean isOnline = false;
	private static boolean logProtocolCash = false;
	/**
	 * Holds the last connect failure text until getErrroMessage reads and clears it; a successful
	 * Connect empties it.
	 */
	private static String ErrorMessage = "";
	/**
	 * Lock for SendCommand and SendCommandOnlyRead; each constructor creates a new one, so calls
	 * exclude one another only while they lock the same object.
	 */
	private static Object mutexExecuteCmd;
	private static boolean OCSocket = false;
	/**
	 * Last reply to a WAITING_PAYMENT poll, so repeated identical replies are logged only once.
	 */
	private static String strOld ="";
	public CountDownTimer cTimer = null;
	/**
	 * Inactivity timer; startInactivityTimer replaces it and every command cancels it before
	 * starting.
	 */
	public Timer timer = null;	
	private final int SOLVITEC_TO =  10;
	private boolean m_logOnFile = false;
	/**
	 * 3 * 30 * 2 * 1000 = 180000 ms, three idle minutes before an error query is sent.
	 */
	private static final int SOCKET_INACTIVITY_TO = 3*30*2*1000;
	/**
	 * 10 * 1000 * 6 + 50 = 60050 ms; SendCommand scales it per command, e.g. 60050 / 6 = 10008 ms
	 * for ordinary commands.
	 */
	private int TIMEOUT_FINAL =  SOLVITEC_TO*1000*6+50;


	// reads until the first chunk of data arrives, an error occurs or the timeout expires
	private int ReadAllData(Socket sk , byte[]arr, int len, long tosec, long tomsec ){

		InputStream in=null;
		int nread;
		long endwait;
		int tomsec2= (int)tomsec;	
		try{
			// Each read blocks at most tomsec milliseconds, which lets the loop re-check its
			// deadline between reads.
			sk.setSoTimeout(tomsec2);
			in=sk.getInputStream(); 
		}
		catch(Exception e){
			// SendCommand treats this -1 like 0, as a reply timeout.
			return -1;
		}
		nread = 0;
		
		endwait = getCurrentTimeMsec();
		
		// Stops once len bytes are in or tomsec ms have passed since entry.
		while(nread <len && getCurrentTimeMsec() < endwait+tomsec) {
			boolean bExtraBreak=true;

			try{	
				int len2 = len-nread;
				int result = in.read(arr,nread,len2);				
				if(result > 0 ) 
					nread+=result;
				else if(result == 0)
					bExtraBreak = false;
			}
			catch(SocketTimeoutException e){
				bExtraBreak=false;
			}
			catch(Exception e){
			}
			// Leaves after the first read that returned data, at end of stream (-1) or on any
			// error other than a read timeout; only a zero-length read or a timeout loops again.
			// The result is therefore the first chunk only, e.g. 40 bytes even if more follow.
			if(bExtraBreak)break;

		}
		return nread;
	}

	private int WriteAllData(Socket sk   , byte[]arr, int len ){
		int result;
		// Sends blocks of at most 1024 bytes and flushes each: a 2500-byte buffer goes out as
		// 1024, 1024 and 452. Returns the byte count, 0 for len <= 0, or -1 at the first
		// IOException.
		if (len>0) {
			int count=0;
			while(count <len){
				int blocksize=len-count;
				if(blocksize> 1024)blocksize=1024;
				try {
					sk.getOutputStream().write(arr,count,blocksize);
					sk.getOutputStream().flush();			
					count += blocksize;
				} catch (IOException e) {
					return -1;
				}  

			}
			result= count;}
		else result= 0;
		return result;
	}

	public static byte[] getBytes(String str){
		// One byte per char, keeping its low 8 bits through IntegerToByte: char 233 becomes byte
		// -23, so only chars up to 255 survive the round trip through String(byte[], int).
		byte[] bytes = new byte[str.length()];
		for(int i = 0; i < str.length(); i++) {
			bytes[i] = IntegerToByte((int) str.charAt(i));
		}
		return bytes;
	}

	// check if error
	public boolean CheckIfError(String Message){

		boolean returnValue=false;
		// An empty reply counts as an error. Otherwise the field after the first '#' must start
		// with "ER:", e.g. "#ER:X#" splits to ["", "ER:X"] and gives true. A non-empty reply with
		// nothing after a '#' makes the index throw.
		if (Message.length()>0) {
			String [] statusString= Message.split("#");
			int index= statusString[1].indexOf("ER:");
			if (index==0) returnValue=true; 
		}
		else returnValue=true;
		return returnValue;
	}

	public boolean CheckIfErrorOrAbort(String Message){
		// Always reports no error, whatever the reply.
		return false;
	}

	// Connect to Device, return boolean
	public boolean Connect(String IP , int port, String Command) {

		if(isOnline)
			return true;

		boolean bFailed = false;
		int Count = 0;
		do {
			bFailed = false;	
			socket = new Socket();	
			try{
				int connectTO;
				// 10-second connect timeout per attempt.
				connectTO =  10*1000;
				InetAddress inetAddr = InetAddress.getByName(IP);
				SocketAddress socketAddr = new InetSocketAddress(inetAddr,port);
				socket.connect(socketAddr, connectTO);
			}
			catch(Exception e){		
				String msg = e.getMessage();

				printLog("Cashlogy Connect Error "+msg+" on command "+Command);
				ErrorMessage = e.getMessage();

				// Only a refused connection is retried: Count goes 0, 1, 2, giving three attempts
				// one second apart before returning false. Any other error returns false at once.
				if(msg != null && msg.indexOf("ECONNREFUSED") != -1){
					printLog("Cashlogy connection retry ... ");
					socket = null;
					isConnected = false;
					isOnline = false;
					if(Count < 2){
						Count++;
						bFailed = true;
					}
					else
						return false;
				}
				else{
					socket = null;
					isConnected = false;
					isOnline = false;
					return false;
				}
			}

			if(bFailed){
				try{
					Thread.sleep(1000);
				}
				catch(Exception e){
				}
			}

		} while(bFailed == true);	

		try{
			if(socket != null)
			{
				// Disables Nagle's algorithm so short commands go out at once, and turns on TCP
				// keep-alive.
				socket.setTcpNoDelay(true);
				socket.setKeepAlive(true);
			}
		}
		catch (Exception e){
			ErrorMessage = e.getMessage();
			printLog("Cashlogy connect Error "+e.getMessage());
			isConnected = false;
			isOnline = false;
			return false;
		}

		if(socket==null){
			printLog("Cashlogy socket is null");
			isConnected = false;
			isOnline = false;
			return false;
		}

		isConnected = true;
		isOnline = true;
		ErrorMessage = "";
		return true;
	}

	//Extract Error Message from string
	public String GetErrorMessage(String Message){
		String Error="";

		// Each '#'-field from the third on is split on '|', and its third and fourth parts are
		// kept one per line, with a blank line between fields. E.g. "#0#a|b|E1|Jam" gives
		// "E1\nJam\n"; fewer than three '#'-fields give "".
		String [] Messages = Message.split("#"); 
		if (Messages.length>2) {
			String temp;
			// take information from index [2]
			for (int i = 2;i<Messages.length;i++) {
				// parse again by |
				temp= Messages[i];
				String [] array =temp.split("\\|");
				for(int j=2;j<4 && j<array.length;j++) {
					int l=array[j].length();
					if (l>0) Error+= array[j]+"\n";
				}
				if(Error.length()>0 && i<Messages.length-1)
					Error +="\n";

			}
		}

		return Error;
	}

	//Get Row of failed in string
	
	public LinkedList<CustomValueListObj> GetRowError(String Message){
		LinkedList<CustomValueListObj> list = new LinkedList<>();
		String [] array = Message.split("\\|");

		if(array.length > 0){
			String title = "";
			String text = "";
			String path = "";

			int activeCounter = 0;
			int teleColumn = 0;
			int refColumn = 0;
			
			// The counters cycle every six '|' fields: in each group, field 2 sets the title,
			// field 3 sets the text as "title: value", and field 5 sets the path and emits one
			// entry. A last group of fewer than six fields adds nothing.
			for(int c = 0; c < array.length; c++){
				String value = array[c];

				if(activeCounter == 2){
					if(!value.equals("")){
						title = value;
					}
					activeCounter = 0;
				}
				else{
					activeCounter++;
				}
				
				if(teleColumn == 3){
					if(!value.equals("")){
						text = title + ": " + value;
					}
					teleColumn = 0;
				} 
				else{
					teleColumn++;
				}
				
				if(refColumn == 5){
					if(!value.equals("")){
						path = value;
					}
					teleColumn = 0;
					CustomValueListObj vout = new CustomValueListObj(text, false);
					// E.g. "C:\img\p.png" becomes "C:/img/p.png" and then Costanti.external_path +
					// "/img/p.png".
					path = path.replace("\\", "/").replace("C:",Costanti.external_path);
					vout.stringPart2 = path;
					list.add(vout);
					activeCounter = 0;
					refColumn = 0;
					text = "";
					path = "";
				}
				else{
					refColumn++;
				}
			}
		}
					
		return list;
	}
	
	public String SendCommand(Activity activity, String SendMessage){

		String stringreceived="";

		int readTO=TIMEOUT_FINAL;
		byte[] readbuffer = new byte[1024];
		int size = 1024;					// length of data that I expect to read

		// Prefix match picks the wait: dispense and empty commands 60050 * 3 = 180150 ms,
		// initialize and reset 120100 ms, EMPTY_BOX 10000 ms, all others 10008 ms.
		if (SendMessage.indexOf(DISPENSE)==0||SendMessage.indexOf(DISPENSE_BY_DENOMINATION) ==0||
				SendMessage.indexOf(EMPTY_ALL) ==0||SendMessage.indexOf(PARTIAL_EMPTY) ==0)
			readTO*=3;
		else if (SendMessage.indexOf(INITIALIZE) ==0|| SendMessage.indexOf(RESET) ==0 ) readTO*=2;
		else if (SendMessage.indexOf(EMPTY_BOX) ==0) readTO= 10000;
		else readTO/=6;



		// Blocco il programma
		synchronized (mutexExecuteCmd) {

			// Stops a pending idle query before this command uses the socket.
			cancelTimer();
			
			boolean OnLine=false;

			OnLine= Connect(m_URL, m_port, SendMessage);

			if(OnLine) {
				cancelTimer();

				try
				{
					// Send data to device
					byte[] bytebuffer;

					bytebuffer = getBytes(SendMessage);


					int writelen= bytebuffer.length;

					// WAITING_PAYMENT polls are logged further down, and only when the reply
					// changes.
					if(!SendMessage.equals(WAITING_PAYMENT))
						printLog("Cashlogy --> "+SendMessage);

					WriteAllData(socket,bytebuffer, writelen);

				}			            	

				catch (Exception e) {
				}

				// Reading Response

				int n=ReadAllData(socket, readbuffer, size, readTO, readTO);
				// n is -1 or 0 on failure, and both count as a timeout below.
				if(n>0) {

					// Calls this class's String method, which maps each byte to a char from 0 to
					// 255.
					stringreceived = String( readbuffer, n );
					if(!SendMessage.equals(WAITING_PAYMENT))
						printLog("Cashlogy <--- "+stringreceived);
					else
					{
						if(!stringreceived.equals(strOld))
						{
							if(SendMessage.equals(WAITING_PAYMENT))
								printLog("Cashlogy --> "+SendMessage);
							printLog("Cashlogy <--- "+stringreceived);
						}
						strOld = stringreceived;
					}
				}
				else {
					stringreceived = "";
					printLog("Cashlogy read response timeout! "+SendMessage);
					// Closes the socket after a timeout unless the message starts with EMPTY_ALL;
					// any such message also starts with "#V#2#", so both tests fail only then.
					if( SendMessage.indexOf("#V#2#") !=0 || SendMessage.indexOf(EMPTY_ALL) !=0)
						cancelSocket();
				}

				if(!OCSocket)
				{
					// The idle query itself runs through SendCommand and re-arms the timer, so an
					// idle link gets an error query every three minutes.
					startInactivityTimer(activity, SendMessage.charAt(0));
				}
			}
			else
				isConnected = false;

			// An empty string means no reply, including a failed connect.
			return stringreceived;
		}
	}

	/**
	 * Waits for a reply without sending anything. Its waits differ from SendCommand: EMPTY_ALL
	 * gets 60050 * 5 = 300250 ms, INITIALIZE and PARTIAL_EMPTY get 10008 ms. It does not re-arm
	 * the inactivity timer.
	 */
	public String SendCommandOnlyRead(String SendMessage){

		String stringreceived="";

		long readTO=TIMEOUT_FINAL;
		byte[] readbuffer = new byte[1024];
		int size = 1024;					// length of data that I expect to read

		if (SendMessage.indexOf(DISPENSE)==0||SendMessage.indexOf(DISPENSE_BY_DENOMINATION) ==0)
			readTO*=3;
		else if (SendMessage.indexOf(EMPTY_ALL) ==0) readTO*=5;
		else if (SendMessage.indexOf(RESET) ==0 ) readTO*=2;
		else if (SendMessage.indexOf(EMPTY_BOX) ==0) readTO= 10000;
		else readTO/=6;



		// Blocco il programma
		synchronized (mutexExecuteCmd) {

			cancelTimer();
			
			boolean OnLine=false;

			OnLine= Connect(m_URL, m_port, SendMessage);

			if(OnLine) {
				cancelTimer();

				// Reading Response

				int n=ReadAllData(socket, readbuffer, size, readTO, readTO);
				if(n>0) {

					stringreceived = String( readbuffer, n );
					if(!SendMessage.equals(WAITING_PAYMENT))
						printLog("Cashlogy <--- "+stringreceived);
					else
					{
						if(!stringreceived.equals(strOld))
						{
							if(SendMessage.equals(WAITING_PAYMENT))
								printLog("Cashlogy --> "+SendMessage);
							printLog("Cashlogy <--- "+stringreceived);
						}
						strOld = stringreceived;
					}
				}
				else {
					stringreceived = "";
					printLog("Cashlogy read response timeout at the ommand "+SendMessage);
					if( SendMessage.indexOf("#V#2#") !=0 || SendMessage.indexOf(EMPTY_ALL) !=0)
						cancelSocket();
				}

			}
			else
				isConnected = false;

			return stringreceived;
		}
	}

	
	/**
	 * Inverse of getBytes: each of the first length bytes goes through ByteToInteger, so byte -23
	 * becomes char 233.
	 */
	public String String(byte[] input, int length){

		StringBuffer field= new StringBuffer();
		for (int nr=0;nr<length;nr++) field.append((char) ByteToInteger(input[nr]));
		return field.toString();
	}

	public void cancelSocket(){
		// A closed or never-opened connection is only logged.
		if(isOnline == true){
			cancelTimer();

			if(socket != null){
				try {
					// Shuts both directions, then closes; a failure at any step is logged and the
					// next step still runs.
					socket.shutdownInput();
				} catch (IOException e) {
					printLog("Cashlogy socket.shutdownInput error: "+e.getMessage());
				}
				try {
					socket.shutdownOutput();
				} catch (IOException e) {
					printLog("Cashlogy socket.shutdownOutput error: "+e.getMessage());
				}
				try {
					socket.close();
				} catch (IOException e) {
					printLog("Cashlogy socket.close error: "+e.getMessage());
				}
			}
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Clearing this makes the next Connect open a new socket.
			isOnline=false;
		}
		else
		{
			printLog("Cashlogy close offline");
		}
	}

	public void cancelTimer(){
		if(timer != null){
			timer.cancel();
		}
	}

	public String getErrroMessage(){
		String errRet = "";
		// One-shot: returns ":\n" plus the stored connect error, or "" when there is none, and
		// clears it.
		if(ErrorMessage.length() != 0){
			errRet = ":\n"+ErrorMessage;
		}
		ErrorMessage = "";
		return errRet;
	}

	public void printLog(String SendMessage){

		System.out.println(SendMessage);

		// Each line is appended with a millisecond timestamp. ctx must be set through setContext
		// for the media-scan broadcast; if that fails, the exception is swallowed after the line
		// has been written.
		if(StaticState.Impostazioni.LogDebug)
		{
			File LOG_FILE = new File(Costanti.external_path+"/Cashlogyposa.log");
			try {
				FileOutputStream fo;
				if(LOG_FILE.exists())fo = new FileOutputStream(LOG_FILE, true);
				else fo = new FileOutputStream(LOG_FILE);
				PrintStream ps = new PrintStream(fo);
				ps.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()))
						+" " + SendMessage + "\n");
				fo.close();
				Intent iScanFile = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				iScanFile.setData(Uri.fromFile(LOG_FILE));
				ctx.sendBroadcast(iScanFile);
			} catch (Exception e) {						
			}
		}
	}

	// queries the device errors after a period of inactivity
	public void startInactivityTimer(Activity activity, char cmd){

		cancelTimer();

		// A new Timer each time, because a cancelled java.util.Timer cannot schedule again; the
		// task runs on the timer's own thread.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				SendCommand(activity, ERROR_QUERY);
			}
		}, SOCKET_INACTIVITY_TO);
	}

	public static int ByteToInteger( byte i ){
		// Reads a signed byte as 0 to 255: -23 becomes 233.
		if (i>=0) return  i;
		else return (256+i);
	}

	public static byte IntegerToByte( int i ){

		// Maps 0 to 255 onto a signed byte: 233 becomes -23. Values below 128, negatives included,
		// are cast directly.
		if (i<128) return  (byte)i;

		return (byte)(i -  256);

	}
	
	private long getCurrentTimeMsec() {
		return System.currentTimeMillis();
	}
	
	public SolviTecCashlogy(String URL, int port, boolean logOnFile){
		// Overwrites the static address, port and lock shared by all instances.
		m_URL = URL;
		m_port = port;
		m_logOnFile = logOnFile;
		mutexExecuteCmd = new Object();
	}

	public Context getContext() {
		return ctx;
	}

	public boolean getForceExit() {
		return forceExit;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean connected) {
	}

	public void setContext(Context ctxIn) {
		ctx = ctxIn;
	}

	public void setForceExit() {
		forceExit = true;
	}

	public void unsetForceExit() {
		forceExit = false;
	}
}
