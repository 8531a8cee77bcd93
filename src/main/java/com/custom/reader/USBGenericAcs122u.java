/*
 * Wraps an ACS USB smart-card reader for an Android activity: it finds supported USB devices, asks
 * for permission, opens and closes the reader, powers a card slot, and reads or writes 16-byte
 * MIFARE Classic blocks. Permission answers and detach broadcasts arrive at mReceiver, which opens
 * the reader after a grant or closes it when the opened device leaves. Open, close and power each
 * run the blocking Reader call on a new thread while the caller waits on a lock, then report
 * through the PostExecution callback and an optional InternalCallback. The reader's state listener
 * records the latest slot and card state. doPower uses that slot, and the block read and write
 * methods check that state before sending commands.
 */
package com.custom.reader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.acs.smartcard.BufferOverflowException;
import com.acs.smartcard.DevicePowerFailureException;
import com.acs.smartcard.DeviceProtocolErrorException;
import com.acs.smartcard.InsufficientBufferException;
import com.acs.smartcard.InternalErrorException;
import com.acs.smartcard.InvalidDeviceStateException;
import com.acs.smartcard.ProtocolMismatchException;
import com.acs.smartcard.Reader;
import com.acs.smartcard.RemovedCardException;
import com.acs.smartcard.UnpoweredCardException;
import com.acs.smartcard.UnsupportedCardException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class USBGenericAcs122u {

    /**
     * Tags passed with every callback so receivers can tell which step produced a message;
     * ERR_CONN carries both the constructor's no-device report and open failures.
     */
    public enum OperationType {INIT, BDCAST_ON, BDCAST_NOUSB, BDCAST_DET, OPEN, CLOSE, POWER, STATE_CHANGE, ERR_CONN, UNKNOWN_CARDTYPE }

    public enum CardState {

        /**
         * These values match the reader's absent and present state codes, so getValue() compares
         * directly with _internalState, which holds raw codes from the state listener.
         */
        ABSENT(1), PRESENT(2);

        private final int value;

        private CardState(int value) {

            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    private Reader mReader;
    private UsbManager mManager;
    private Activity _act;
    private PortInterface.PostExecution _onClbk;
    private PendingIntent mPermissionIntent;
    
    public interface InternalCallback {
    	public abstract void onInternalClbk(boolean isFromReader, OperationType operationType);
    }
    
    private InternalCallback _internalClbk;

    /**
     * Indexed directly by reader state code, with seven entries from unknown to specific.
     */
    private static final String[] stateStrings = {
            "Unknown", "Absent", "Present", "Swallowed", "Powered", "Negotiable", "Specific" };

    /**
     * The permission PendingIntent broadcasts this action and the receiver's filter lists it, so
     * the user's answer comes back to mReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    
    /**
     * Written by the open worker thread: null after a successful open, otherwise the exception
     * Reader.open threw.
     */
    public Exception openResult;

    private String deviceName;
    private PowerResult powerResult = null;
    /**
     * Both stay -1 until the first state change, so block reads and writes throw "Card removed"
     * and doPower targets slot -1 before any card event.
     */
    private int _internalSlot = -1;
    private int _internalState = -1;
    
    public USBGenericAcs122u(Activity act, PortInterface.PostExecution onClbk) {

    	_act = act;

    	_onClbk = onClbk;
    	
    	
    	mManager = (UsbManager) act.getSystemService(Context.USB_SERVICE);

        mReader = new Reader(mManager);

        mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {

            @Override
            public void onStateChange(int slotNum, int prevState, int currState) {
                // Codes outside the unknown..specific range are folded into unknown so the
                // stateStrings lookup below cannot go out of bounds.
                if (prevState < Reader.CARD_UNKNOWN
                        || prevState > Reader.CARD_SPECIFIC) {
                    prevState = Reader.CARD_UNKNOWN;
                }
                if (currState < Reader.CARD_UNKNOWN
                        || currState > Reader.CARD_SPECIFIC) {
                    currState = Reader.CARD_UNKNOWN;
                }

                final String text = "Slot " + slotNum + ": " + stateStrings[prevState] +
                        " -> " + stateStrings[currState];

                // Recorded before any callback fires, so handlers that call getInternalState or
                // the block methods already see the new state.
                setInternalState(currState);
                setInternalSlot(slotNum);

                // The internal callback gets true only when a card is present and false for any
                // other state. It is skipped while the reader is closed, and its exceptions are
                // dropped so the PostExecution report still goes out.
                try
                {
                    if(mReader.isOpened() && _internalState == CardState.PRESENT.getValue()  && _internalClbk != null)
                    	_internalClbk.onInternalClbk(true, OperationType.STATE_CHANGE);
                    else if(mReader.isOpened() && _internalClbk != null)
                    	_internalClbk.onInternalClbk(false, OperationType.STATE_CHANGE);
                }
            	catch (Exception e) { }            

                _onClbk.onPostExecution(text, OperationType.STATE_CHANGE);
            }
        });

        mPermissionIntent = PendingIntent.getBroadcast(act, 0, new Intent(ACTION_USB_PERMISSION), 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // The receiver is registered only when at least one supported reader is attached;
        // otherwise ERR_CONN is reported and this object gets no permission or detach broadcasts.
        if(getAllDevices().size() > 0)
        {
        	act.registerReceiver(mReceiver, filter);
    		
        }
        else
	    	_onClbk.onPostExecution("No USB device", OperationType.ERR_CONN); 
    }

    public void setInternalClbk(InternalCallback internalClbk)
    {
    	_internalClbk = internalClbk;
    }
    
    
    
    /**
     * Formats the first length bytes as two-digit uppercase hex, each followed by a space, with a
     * line break before every sixteenth byte after the first. For example {0x3B, 0x8F} gives "3B
     * 8F ", and 20 bytes give 16 on one line and 4 on the next.
     */
    private String logBuffer(byte[] buffer, int length) {

        String text = "";

        for(int i = 0; i < length; i++)
        {
            String hexChar = Integer.toHexString(buffer[i] & 0xFF);

            if (hexChar.length() == 1)
                hexChar = "0" + hexChar;

            if (i % 16 == 0) {
                if (text != "")
                    text = text + "\n";
            }

            text = text +  hexChar.toUpperCase() + " ";
        }
    	
        return text;
    }
    
    public int getInternalState() { return _internalState; }
    
    public void setInternalState(int state) { _internalState = state; }

    public int getInternalSlot()
    {
    	return _internalSlot;
    }
    
    public void setInternalSlot(int slot)
    {
    	_internalSlot = slot;
    }

    public boolean isOpen()
    {
    	return mReader != null && mReader.isOpened();
    }    
    
    public String getDeviceName() {
    	 return deviceName;
    } 
    
    
    public byte[] readMiFareClassic1k(byte block,boolean isKeyB) throws Exception {
    	
    	if(_internalState != CardState.PRESENT.getValue())
    		throw new Exception("Card removed");

    	// Authenticate the block with key type A from key slot 0
    	byte[] playAuthKey = { (byte)255, (byte)0x86, 0x00, 0x00, 0x05, 0x01, 0x00, block, (byte)0x60, 0x00 };
    	
    	// Authentication returns only a status word, so its first byte lands at index 0. When
    	// isKeyB is false no command is sent, the buffer stays zero and the check below is
    	// skipped.
    	byte[] readOut = new byte[0x10];
    	
    	if(isKeyB)
    		mReader.transmit(0, playAuthKey, playAuthKey.length, readOut, readOut.length);
    		        		
    	if(readOut[0] != (byte)0x90 && isKeyB)
    		throw new Exception("Auth failed");

    	// Class 0xFF, instruction 0xB0, block number in P2, 16 bytes expected; the 32-byte buffer
    	// holds the 16 data bytes plus the status word.
    	byte[] bindBlock = { (byte)255, (byte)0xb0, 0x00, block, (byte)0x10 }; 
    	byte[] readBlock = new byte[0x20];
    	mReader.transmit(0, bindBlock, bindBlock.length, readBlock, readBlock.length);
               	
    	// The status word follows the 16 data bytes
    	if(readBlock[0x10] != (byte)0x90)
    		throw new Exception("Reading failed");

    	// Only the 16 data bytes are returned; the trailing status word is dropped.
    	byte[] ret = new byte[0x10];
		System.arraycopy(readBlock, 0x00, ret, 0, ret.length);	
				
    	return ret;
    }  
    
    /**
     * Defaults isKeyB to true, so the authentication command is always sent first.
     */
    public byte[] readMiFareClassic1k(byte block) throws Exception { return readMiFareClassic1k(block, true); }   
    
    public boolean writeMiFareClassic1k(byte blockWritten, byte[] data,boolean isKeyB) throws Exception {
    	
    	if(_internalState != CardState.PRESENT.getValue())
    		throw new Exception("Card removed");

    	// Authenticate the block with key type A from key slot 0
    	byte[] playAuthKey = { (byte)255, (byte)0x86, 0x00, 0x00, 0x05, 0x01, 0x00, blockWritten, (byte)0x60, 0x00 };
    	byte[] readOut = new byte[0x10];
    	
    	if(isKeyB)
    		mReader.transmit(0, playAuthKey, playAuthKey.length, readOut, readOut.length);

    	if(readOut[0] != (byte)0x90 && isKeyB)
    		throw new Exception("Auth failed");

      	// 21 bytes: a five-byte header (class 0xFF, instruction 0xD6, block in P2, length 16) and
      	// then 16 data bytes. data must hold at least 16 bytes or the copy loop throws
      	// ArrayIndexOutOfBoundsException, and bytes past the sixteenth are ignored.
      	byte[] bindBlock = new byte[0x15];
      	bindBlock[0] = (byte)255;
      	bindBlock[1] = (byte)0xd6;
      	bindBlock[2] = 0x00;
      	bindBlock[3] = blockWritten;
      	bindBlock[4] = (byte)0x10;
    	for(int i = 0; i < 0x10; ++i)
    		bindBlock[i + 5] = data[i];
    	byte[] readBlock = new byte[0x20];
    	
    	mReader.transmit(0, bindBlock, bindBlock.length, readBlock, readBlock.length);

    	// A write returns no data, only the status word, so its first byte is at index 0 rather
    	// than after the data as in the read.
    	if(readBlock[0x00] != (byte)0x90)
    		throw new Exception("Writing failed");

    	return true;
    }  
    
    /**
     * Defaults isKeyB to true, so the block is authenticated before the write.
     */
    public boolean writeMiFareClassic1k(byte block, byte[] data) throws Exception { return writeMiFareClassic1k(block, data, true); }     
    
    /**
     * Requests permission for every supported device found, so each grant reaches mReceiver and
     * opens that device; deviceName ends up as the last supported device in map iteration order.
     */
    public void setDefaultDevice() {
        UsbDevice device;
        
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();

            if (mReader.isSupported(device)) {
            	deviceName = device.getDeviceName();

                mManager.requestPermission(device, mPermissionIntent);
            }
        }
    }   
    
    /**
     * The constructor uses the size of this list to decide whether to register mReceiver.
     */
    public ArrayList<String> getAllDevices() {  	
    	ArrayList<String> listRet = new ArrayList<String>();

        for (UsbDevice device : mManager.getDeviceList().values())
            if (mReader.isSupported(device))
            	listRet.add(device.getDeviceName());

        return listRet;
    }   

    // Returns false only when permission was requested for the named device
    public boolean setDevice(String deviceName) {
    	boolean isSet = false;
        UsbDevice device;
        
        if(deviceName == null) return !isSet;
        
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
                
            // Matches on the name alone, without an isSupported check; the first match gets a
            // permission request and the loop stops.
            if(deviceName.equals(device.getDeviceName())) {
 
                mManager.requestPermission(device, mPermissionIntent);
                isSet = true;
                break;
            }
        }
        
        return !isSet;
    }   
    
    /**
     * Blocks the calling thread until the worker has run Reader.open; if the wait is interrupted,
     * openResult is read as it stands.
     */
    public void doOpen(UsbDevice device) {
    	
    	openResult = null;
    	
        final Object lock = new Object();        
        Runnable openRunnable = new Runnable() {
            @Override
            public void run() {
                Exception ret = null;

                try {
                	mReader.open(device);
                } catch (Exception e) {
                    ret = e;
                } 
                
                openResult = ret;
                synchronized(lock) { lock.notify(); }
            }            
        };
        
        
        
		try {
			synchronized (lock) { new Thread(openRunnable).start(); lock.wait(); }
		
		} catch (InterruptedException e) {
			e.printStackTrace();	
		}
        
        
        // On failure the internal callback gets true and the exception text is reported as
        // ERR_CONN. On success it gets false, and the reader name and slot count are reported as
        // OPEN.
        if (openResult != null) {
        	if(_internalClbk != null)
        		_internalClbk.onInternalClbk(true, OperationType.OPEN);
        	_onClbk.onPostExecution(openResult.toString(), OperationType.ERR_CONN);
        } else {
        	if(_internalClbk != null)
        		_internalClbk.onInternalClbk(false, OperationType.OPEN);
            _onClbk.onPostExecution("Reader name: " + mReader.getReaderName() 
                + "Number of slots: " + mReader.getNumSlots(), OperationType.OPEN);
        }
    }

    /**
     * Closes the reader on a worker thread and waits for it, then unregisters mReceiver, tells and
     * detaches the internal callback, and reports CLOSE with an empty message. Exceptions from
     * close and unregister are printed, not thrown, so every later step still runs.
     */
    public void closeReader() {
        final Object lock = new Object();        
        Runnable openRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                	mReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } 
                
                synchronized(lock) { lock.notify(); }
            }            
        };
        
        
        
		try {
			// the thread starts under the lock, so its notify can't come before the wait
			synchronized (lock) { new Thread(openRunnable).start(); lock.wait(); }
		
		} catch (InterruptedException e) { e.printStackTrace(); }
        
		try { _act.unregisterReceiver(mReceiver); } 
		catch (Exception e) { e.printStackTrace(); }
		
		if(_internalClbk != null) {
			_internalClbk.onInternalClbk(true, OperationType.CLOSE);
			// Cleared so no later state change or power report reaches it; setInternalClbk must be
			// called again after a reopen.
			_internalClbk = null;
		}
        
		_onClbk.onPostExecution("", OperationType.CLOSE);			
    }
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // A grant with a device opens it on this receiver's thread, which blocks until
            // Reader.open returns.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) doOpen(device);
                    } else {
                    	_onClbk.onPostExecution("Permission denied for device: " + device.getDeviceName(), OperationType.BDCAST_NOUSB);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Only a detach of the device the reader opened triggers closeReader; other
                    // USB devices leaving are ignored.
                    if (device != null && device.equals(mReader.getDevice())) {
                    	_onClbk.onPostExecution("Closing reader...", OperationType.BDCAST_DET);
                        closeReader();
                    }
                }
            }
        }
    };       
    
    public void setProtocol(int slot, int protocol) 
    		throws BufferOverflowException, DevicePowerFailureException,
			DeviceProtocolErrorException, InsufficientBufferException,
			InternalErrorException, InvalidDeviceStateException,
			ProtocolMismatchException, RemovedCardException,
			UnpoweredCardException, UnsupportedCardException {
    	
    	mReader.setProtocol(slot, protocol);
    }

    /**
     * Powers the slot last reported by the state listener with the given Reader power action,
     * using the same start-and-wait pattern as doOpen. The internal callback gets true only when
     * an ATR comes back; an error or a null ATR gives false. The message is the exception text,
     * the ATR formatted by logBuffer, or "ATR: None".
     */
    public void doPower(int action) {
    
    	final PowerRequest request = new PowerRequest();
    	request.slot = getInternalSlot();
    	request.action = action;
    	
    	powerResult = null;      	
		
        final Object lock = new Object();        
        Runnable powerRunnable = new Runnable() {
            @Override
            public void run() {
                final PowerResult ret = new PowerResult();

                try {    
                	ret.atr = mReader.power(request.slot, request.action);
                	          	
                } catch (Exception e) {
                    ret.error = e;
                }

                powerResult = ret;
                synchronized(lock) { lock.notify(); }
            }
        };
        
        
        
		try {
			synchronized (lock) { new Thread(powerRunnable).start(); lock.wait(); }
		
		} catch (InterruptedException e) {
			e.printStackTrace();	
		}
		
		if (powerResult.error != null) {
			if(_internalClbk != null)
				_internalClbk.onInternalClbk(false, OperationType.POWER);		
        	
            _onClbk.onPostExecution(powerResult.error.toString(), OperationType.POWER);	
        } else {
            
            if (powerResult.atr != null) {
	            	
        		if(_internalClbk != null)
        			_internalClbk.onInternalClbk(true, OperationType.POWER);
            
                _onClbk.onPostExecution("ATR:\n" + logBuffer(powerResult.atr, powerResult.atr.length), OperationType.POWER);        
            } else {    
        		if(_internalClbk != null)
        			_internalClbk.onInternalClbk(false, OperationType.POWER);
            	_onClbk.onPostExecution("ATR: None", OperationType.POWER);
            }
        }
    }   
    
    /**
     * Captures slot and action before the worker thread starts, so the worker reads fixed values.
     */
    public final class PowerRequest {
    	public int action;
    	public int slot;
    }
    
    /**
     * Filled by the power worker: atr when Reader.power returns, error when it throws.
     */
    public final class PowerResult {
    	public byte[] atr;
    	public Exception error;
    }
}
