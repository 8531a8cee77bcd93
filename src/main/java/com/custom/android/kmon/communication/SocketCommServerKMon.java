package com.custom.android.kmon.communication;

import java.net.Socket;
import java.util.ArrayList;

import unnamed.SenderTask;
import unnamed.SocketServerLoop;

public class SocketCommServerKMon extends SocketCommKMon {
	
	public static final String BACK_DOOR_C_RAWDATA = "C_RAWDATA";
	public KMonCommCallback callback = null;
	
	public int port;

	/**
	 * Controls.
	 */
	public int senderStopRequested = 0, senderStopped = 0;
	public Thread senderThread = null;

	public int receiverStopRequested = 0, receiverStopped = 0;	
	public Thread receiverThread = null;

	public Object queueLock;

	public ArrayList requestQueue;

	//Counters
	public int spareCounterA,spareCounterB,spareCounterC;

	public Socket clientSocket;

	public Thread spareThread = null;

	public SocketCommServerKMon( final int port )
	{
		this.port = port;
		this.queueLock = new Object();
		this.requestQueue = new ArrayList();
	}	
	
	/**
	 * Initialize the receiver thread and main structures
	 */
	public void StartReceiver()
	{
		/**
		 * Clear requests.
		 */
		synchronized (queueLock) {
			requestQueue.clear();
		}
		
		/**
		 * Reset the receiver thread state and initialize
		 * the tcp server thread.
		 */
		
		receiverStopRequested = 0;
		receiverStopped = 0;

		receiverThread = new Thread( new SocketServerLoop(this) );
		receiverThread.start();
		/**
		 * Reset the sender thread state and initialize
		 * the asynch task sender.
		 */
		this.senderStopRequested = 0;
		this.senderStopped = 0;
		this.senderThread = new Thread( new SenderTask(this) );
		this.senderThread.start();
	}
	
	public void StopReceiver()
	{
		/**
		 * Here we wait for both sender and receiver to complete 
		 * the stopping procedure.
		 */
		this.receiverStopRequested = 1;
		if( this.receiverThread != null) {
			this.receiverThread.interrupt();
		}
		while( receiverStopped == 0 )
		{
			try{
				Thread.sleep( 100 );
			}catch(Exception e){}
		}
		
		this.senderStopRequested = 1;
		if( this.senderThread != null)
		{
			this.senderThread.interrupt();
		}
		while( senderStopped == 0 ) 
		{
			try{
				Thread.sleep( 100 );
			}catch(Exception e){}
		}
		/**
		 * Cleanup
		 */
		synchronized(queueLock)
		{
			requestQueue.clear();
		}
	}
	
	/**
	 * Server callback: asks the bound callback for the response
	 * to a received request.
	 */
	@Override
	public byte[] clbk_Server_RequestReceivedGetResponse(String request, byte[] pData, int dHash)
	{
		byte[] ret = null;

		if (callback != null)
		{
			ret = callback.RequestReceivedGetResponse(request, pData, dHash);

		}

		/**
		 * Send back the output buffer.
		 */
		return ret;
	}
	
	/**
	 * Pass a callback object to fetch the output from
	 * when the requests are being carried.
	 * @param callback
	 */
	public void BindCallback( KMonCommCallback callback )
	{
		this.callback = callback;
	}

}
