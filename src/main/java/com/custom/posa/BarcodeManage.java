/*
 * Turns keyboard-wedge barcode input into a string and hands it to a callback.
 * manageSystemCallback stores each incoming KeyEvent; the scan ends either when an ENTER key-up
 * arrives or when a Handler timeout fires. Either way, the stored events are replayed through a
 * TextKeyListener into barcodeEventDecoded, a flag tells the callback which path ended the scan,
 * the callback runs, and then the state is reset. manageViewCallback is a separate path that
 * watches an EditText and fires when a newline appears.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BarcodeManage {

	public String barcodeType;
	
	public TextWatcher mSearchTw;
	public boolean systemConsoleTO;
	public boolean systemConsoleCRLF;

	//globale
	public int timeoutGlobalRead;			

	/**
	 * Holds down and up events in arrival order for decodeEvents; it is replaced with a new list
	 * after each scan.
	 */
	public ArrayList keyEvents;
	public String barcodeEventDecoded;
	public Handler timeoutHandler;
	public Runnable timeoutRunnable ;
	public boolean ignoreNextTimeout ;
	/**
	 * Serializes the timeout runnable and the ENTER path, so only one of them decodes and resets a
	 * scan at a time.
	 */
	public Object lock;

	public TextKeyListener keyListener;
	public Editable editable;
	
	public BarcodeManage(){
		
		timeoutHandler = null;
		timeoutRunnable = null;
		ignoreNextTimeout = false ;
		keyListener = null;
		editable = null;
		this.barcodeType = "";
		lock = new Object();
		this.systemConsoleTO = false;
		this.systemConsoleCRLF = false;

		timeoutGlobalRead = 0;
		this.keyEvents = new ArrayList();
	}

	public boolean getSystemConsoleTO(){
		return this.systemConsoleTO;
	}
	
	public boolean getSystemConsoleCRLF(){
		return this.systemConsoleCRLF;
	}
	
	public boolean manageSystemCallback(View v, KeyEvent event, Context ctx, Callable<Void> callback){
		
		// With timeoutGlobalRead at 0, every key restarts a 200 ms inactivity timer; with a
		// positive value, one fixed window starts at the first key and is not restarted until the
		// scan resets the handler to null.
		if(timeoutGlobalRead == 0 || (timeoutGlobalRead > 0 && this.timeoutHandler == null)){
			//Initialize the Handler
			int timeOut = 200;
			//remove callback if already one started
			if(timeoutHandler!=null)
				timeoutHandler.removeCallbacks(timeoutRunnable);
			
			//TO timeoutRunnable setting (timeoutGlobalRead, se impostato, prevale)
			timeoutRunnable = new Runnable() {
				
				@Override
				public void run() {
					synchronized (lock) {
					// While this flag is set, the next timeout to fire only clears this flag
					// and barcodeType, without decoding or calling back.
					if(!ignoreNextTimeout){
						try {
							timeoutHandler.removeCallbacks(timeoutRunnable);
							//NO CRLF
							barcodeType = barcodeType.replaceAll(" ", "");	//no spaces
							barcodeEventDecoded = decodeEvents(keyEvents);
							systemConsoleTO = true;
							try {
								callback.call();
							} catch (Exception e) {
							}
							//azzera stato
							barcodeType = "";
							systemConsoleTO = false;
							//redeclaration to regenerate
							timeoutHandler = null;
							keyListener = null;
							editable = null;
							// A new list is started so the next scan decodes only its own events.
							keyEvents = new ArrayList();
							
						} catch (Exception e) {
						}
					}else{
						ignoreNextTimeout = false;
						barcodeType = "";
					}
					return;
				}
				}
			};
			
			// new Handler() binds to the calling thread's Looper, so the timeout runs on that
			// thread.
			timeoutHandler = new Handler();
			timeOut = (timeoutGlobalRead>0)?timeoutGlobalRead:timeOut;
			timeoutHandler.postDelayed(timeoutRunnable, timeOut);	//ATTIVA TO
		}
		
		//DEVE FUNZIONARE CON QUALUNQUE LAYOUT KEYBOARD
		final KeyEvent evt = event;
		keyEvents.add(evt);
		
    	// Only key-up and other non-down events, excluding BACK, are decoded or appended; these
    	// return false, other non-null events return true, and null returns false.
    	if (event != null && event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN){
    		//decoding on real time
			if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
				synchronized (lock) {
					ignoreNextTimeout = false;
					timeoutHandler.removeCallbacks(timeoutRunnable);
		    		this.barcodeType = barcodeType.replaceAll(" ", "");	//no spaces
	    			this.barcodeEventDecoded = decodeEvents(keyEvents);
	    			systemConsoleCRLF = true;
					try {
						callback.call();
					} catch (Exception e) {
					}
					
					//azzera stato
					barcodeType = "";
					systemConsoleCRLF = false;
					//redeclaration to regenerate
					timeoutHandler = null;
					keyListener = null;
					editable = null;
					keyEvents = new ArrayList();
				}
			}else{
				// barcodeType is a raw character view built alongside the decoded string.
				this.barcodeType += (char)event.getUnicodeChar();     					    			
			}
			
			return false;
    	}
    	
		return (event != null)?true:false;
	}

	public void manageViewCallback(EditText ev, final Callable<Void> callback){
		
		ev.addTextChangedListener(mSearchTw = new TextWatcher() {
	        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	        }

	        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	        }

	        public void afterTextChanged(final Editable s) {
	        	// Spaces are removed first, and only text containing a newline triggers the
	        	// callback; barcodeType is then cleared.
	        	barcodeType = s.toString().replaceAll(" ", "");
	    		if(barcodeType.contains("\n")){
	    			barcodeType = barcodeType.replaceAll("\n", "");
	    			try {
						callback.call();
					} catch (Exception e) {
					}
	    			barcodeType = "";
	    		}
	    		
	        }
	    });
	}
	
	/**
	 * Replays the events through a fresh TextKeyListener and Editable so that characters come out
	 * according to the keyboard layout.
	 */
	public final String decodeEvents(ArrayList events){
		this.keyListener = new TextKeyListener(TextKeyListener.Capitalize.NONE, false);
		this.editable = Editable.Factory.getInstance().newEditable(""); 
		
		for (int i=0;i<events.size();i++) {
			KeyEvent e = (KeyEvent)events.get(i);
			// l'ENTER finale non fa parte del codice letto
			if (i+2 >= events.size() && e.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				continue;
			}
			int keyCode = e.getKeyCode();
			if (e.getAction() == KeyEvent.ACTION_DOWN)
				keyListener.onKeyDown(null, editable, keyCode, e);
			else if (e.getAction() == KeyEvent.ACTION_UP)
				keyListener.onKeyUp(null, editable, keyCode, e);
			else
				keyListener.onKeyOther(null, editable, e);
		}
		String result = this.editable.toString();
		Log.d("BarcodeManage", "BarcodeManage Result String: "+this.editable.toString());
		return result;
	}
	
	public int getTimeoutGlobalRead() {
		return timeoutGlobalRead;
	}

	public void setTimeoutGlobalRead(int timeoutGlobalRead) {
		this.timeoutGlobalRead = timeoutGlobalRead;
	}
	
}
