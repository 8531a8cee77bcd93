/*
 * Runs the receiving side of the file exchange. StartReceiver clears the pending queue and starts
 * two threads, one on SocketCommServerLoop and one on ConnectionAcceptor, each given this
 * instance. StopReceiver stops them in the same order. Each thread has a request flag and a done
 * flag: this class sets the request flags and clears the done flags, and waits for the runnables
 * to set done. Block reads and writes go to the bound TeminalCommCallback. Written files are
 * drained first-in first-out through getWrittenFileItem.
 */
package com.custom.android.terminal.communication;

import com.custom.android.terminal.TeminalCommCallback;

import java.net.Socket;
import java.util.ArrayList;

import unnamed.ConnectionAcceptor;
import unnamed.SocketCommServerLoop;

public class SocketCommServer extends SocketComm {
	public Socket socket;
	public int packetCount;
	public int errorCode;
	public int lastStatus;
	public TeminalCommCallback callback = null;

	public int senderStopRequested;
	public int senderDone;
	public Thread senderThread;
	public int receiverStopRequested;
	public int receiverDone;
	public Thread receiverThread;
	public Object writtenLock;
	public ArrayList writtenFiles;
	public Thread workerThread;
	public Object pendingLock = new Object();
	public ArrayList pendingItems;
	
	// *******************************************************
	// Back door packet
	// *******************************************************
	public static final String BACK_DOOR_C_RAWDATA = "C_RAWDATA";

	public SocketCommServer() {
		super();
		receiverStopRequested = 0;
		receiverDone = 0;
		senderStopRequested = 0;
		senderDone = 0;
		workerThread = null;
		pendingItems = new ArrayList<FileItem> ();
		receiverThread = null;
		senderThread = null;

		new ArrayList<FileItem> ();

		writtenFiles = new ArrayList<FileItem>();
		writtenLock = new Object();
	}
	
	/**
	 * Start receiver server 
	 */
	public void StartReceiver() {
		synchronized (pendingLock) {
			pendingItems.clear();
		}
		receiverStopRequested = 0;
		receiverDone = 0;
		receiverThread = new Thread(new SocketCommServerLoop(this));
		receiverThread.start();
		
		senderStopRequested = 0;
		senderDone = 0;
		senderThread = new Thread(new ConnectionAcceptor(this));
		senderThread.start();
	}
	
	/**
	 * Stop receiver.
	 */
	public void StopReceiver() {
		// Call only after StartReceiver. receiverDone starts at 0 and this class never sets it, so
		// without a running receiver the wait below never ends.
		receiverStopRequested = 1;
        if(receiverThread!=null) {
        	receiverThread.interrupt();
        }
		
		while(receiverDone==0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {}
		}
		
		// The sender is asked to stop only after the receiver reports done, so the two threads
		// shut down one at a time.
		senderStopRequested = 1;
        if(senderThread!=null) {
        	senderThread.interrupt();
        }
		while(senderDone==0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {}
		}
		synchronized (pendingLock) {
			pendingItems.clear();
		}
	}
	
	/**
	 * Callback interface event
	 * @see TeminalCommCallback
	 */
	@Override
	public byte[] dsk_size_rdblk(String filename, byte[] content) {
		// Until BindCallback runs, reads return null and writes return -1.
		if(callback!=null)
			return callback.dsk_size_rdblk(filename, content);
		else
			return null;
	}

	@Override
	public int dsk_wrblk(String filename, byte[] content, int offset, int length, byte[] signature, long timestamp, int seqCounter) {
		if(callback!=null)
			return callback.dsk_wrblk(filename, content, offset, length, signature, timestamp, seqCounter);
		else
			return -1;
	}
	
	/**
	 * Get next file saved on the server.
	 * 
	 * @return the next written file, or <code>null</code> if there is none.
	 */
	public FileItem getWrittenFileItem() {
		synchronized (writtenLock) {
			if(writtenFiles.size()>0) {
				return (FileItem) writtenFiles.remove(0);
			} else {
				return null;
			}
		}
	}

	public void BindCallback(TeminalCommCallback callback) {
		this.callback = callback;
	}
}
