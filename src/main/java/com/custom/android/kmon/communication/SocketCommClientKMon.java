package com.custom.android.kmon.communication;

import java.net.Socket;
import java.util.ArrayList;

import unnamed.AsyncOperationRunner;
import unnamed.KMonPacket;

/**
* Implementa il ruolo di client nella comunicazione KMon.
*   	  
*/
public class SocketCommClientKMon extends SocketCommKMon {
	public boolean operationInProgress;
	public boolean responseOk;
	public int operationResult;

	public boolean aborted;

	public int port;
	public int requestParam;
	public ArrayList responseQueue = null;
	public java.lang.Object lock;
	public Socket socket;
	public Thread operationThread = null;
	public String host = null;
	public String request = null;

	public Thread pollThread = null;
	public int stopRequested;
	public int threadStopped;
	public int timeoutMs;

	/**
	 * Costruttore
	 * @param $port KMon port
	 */
	public SocketCommClientKMon(int $port)
	{
		super();
		port = $port;
		
		lock = new java.lang.Object();
		responseQueue = new ArrayList();
		pollThread = null;
	}

	// SocketCommKMon override - Called when a response is received by the client
	@Override
	public int clbk_Client_ResponseReceived(String request, byte[] response, int offset, int length,
	                      byte[] serial, long checksum, int seqCounter)
	{
		DataItem item;

		item = new DataItem(request, response, offset, length, serial, checksum, seqCounter);
		synchronized (lock)
		{
			responseQueue.add(item);
		}
		return 0;
	}
	
	/**
	 * Ritorna lo stato corrente dell'operazione da gestire
	 * @return boolean stato
	 */
	public boolean GetOperationInProgress ()
	{
		return operationInProgress;
	}

	/**
	 * Ritorna L'item di risposta da gestire
	 * @return DataItem item di risposta
	 */
	public DataItem GetOperationResponse ()
	{
		DataItem d = null;

		synchronized (lock)
		{
			if (responseQueue.size() > 0)
			{
								d = (DataItem) responseQueue.remove(0);
			}
		}
		return d;
	}

	/**
	 * Ritorna il risultato dell'operazione corrente
	 * @return int
	 */
	public int GetOperationResult ()
	{
		int result;
		
		if (operationInProgress)
		{
			result = 23;
		}
		else if (responseOk)
		{
			result = 0;
		}
		else if (aborted)
		{
			result = 27;
		}
		else
		{
			result = operationResult;
			if (result == 0)
				result = 24;
		}
		return result;
	}

	/**
	* Avvia una operazione di comunicazione KMon ('async' o 'sync')
	* @param host : indirizzo del server
	* @param request : richiesta di operazione che verra' accettata solo con stato di operazione non attiva
	* @param sync : true per attendere la fine dell'operazione
	* @param timeoutMs : timeout in millisecondi
	* @param requestParam : parametro della richiesta
	*         
	*/
	public final int startOperation (String host, String request, boolean sync, int timeoutMs, int requestParam)
	{
		if ( (host == null) || (host.compareTo("0.0.0.0") == 0) || (request == null) )
		{
			// parametri non validi
			return -1;
		}
		if ( (operationThread != null) && (operationThread.isAlive()) )
		{
			// operazione in corso : lo stato e' ancora in progress
			return -1;
		}

		this.host = host;
		this.request = request;
		
		responseOk = false;
		operationInProgress = true;
		operationResult = 0;
		aborted = false;
		this.requestParam = requestParam;
		socket = null;
		pollThread = null;

		synchronized (lock)
		{
			// svuoto il buffer di risposta
			responseQueue.clear();
		}

		operationThread = new Thread(new Runnable() {

			@Override
			public void run() {

				String host = SocketCommClientKMon.this.host;
				String request = SocketCommClientKMon.this.request;
				SocketCommHashKMon recvHash;
				boolean done;
				int state;
				Socket socket;
				int[] errPtr;
				KMonPacket pkt;
				errPtr = new int [1];

				socket = CreateConnectSocket (host, port, 2000);
				if (socket != null)
				{
					// socket ok
					SocketCommClientKMon.this.socket = socket;
					state = 2;

					recvHash = new SocketCommHashKMon(null);

					done = false;
					while (state != 9)
					{
						switch (state)
						{
						case 2:
							// invio hash iniziale
							if (SendCmdGetHashPacket (socket, recvHash, SocketCommHashKMon.getEmptyHash()) != 0)
							{
								state = 3;
							}
							else
							{
								// errore scrittura
								operationResult = 22;
								state = 9;
							}
							break;
						case 3:
							// ricezione hash
							byte[] hash = null;
							boolean hashReceived;
							hashReceived = false;

							pkt = ReceivePacket (socket, errPtr, 10000L, 60000L);
							if (pkt != null)
							{
																if (IsNackPacket (pkt, errPtr) != 0)
								{
									// ricevuto nack atteso
									operationResult = errPtr[0];
									state = 9;
								}
								else
								{
									if ( (pkt.header.cmd == 5) && (pkt.data != null) )
									{
										hash = new byte[SocketCommHashKMon.HashLength];
										hashReceived = get_hash_buf (pkt, hash, recvHash) != 0;
									}
									if (hashReceived)
									{
										// hash ricevuto
										recvHash = new SocketCommHashKMon (hash);
										state = 4;
									}
									else
									{
										// comando non valido
										operationResult = 6;
										SendNackPacket (socket, 6);
										state = 9;
									}
								}
							}
							else
							{
								// errore di comunicazione o timeout
								operationResult = errPtr[0];
								state = 9;
							}
							break;
						case 4:
							// invio comando richiesta macchina
							if (SendCmdRequestPacket (socket, request, requestParam, recvHash) != 0)
							{
								// invio riuscito
								state = 5;
							}
							else
							{
								// errore scrittura
								operationResult = 22;
								state = 9;
							}
							break;
						case 5:
							// attesa ACK
							pkt = ReceivePacket (socket, errPtr, 10000L, 60000L);
							if (pkt != null)
							{
								if (IsAckPacket (pkt) != 0)
									state = 6;
								else if (IsNackPacket (pkt, errPtr) != 0)
								{
									// ricevuto nack atteso
									operationResult = errPtr[0];
									state = 9;
								}
								else
								{
									// pacchetto inatteso
									operationResult = 25;
									state = 9;
								}
							}
							else
							{
								// errore di comunicazione
								operationResult = errPtr[0];
								state = 9;
							}
							break;
						case 6:
							// pacchetto di risposta
							pkt = ReceivePacket (socket, errPtr, 10000L, 60000L);
							if (pkt != null)
							{
								if ( (pkt.header.cmd == 3) && (pkt.data != null) )
								{
																		if (manage_response (pkt, request, requestParam, null, recvHash) != 0)
									{
										done = true;
									}
								}
								state = 7;
							}
							else
							{
								// errore di comunicazione
								operationResult = errPtr[0];
								state = 9;
							}
							break;
						case 7:
							// invio ack o nack
							if (done)
							{
								SendAckPacket (socket);
								state = 8;
							}
							else
							{
								// risposta sconosciuta
								operationResult = 6;
								SendNackPacket (socket, 6);
								state = 9;
							}
						case 8:
							state = 9;
							break;
						}
					}

					CloseSocketConnection (socket);
				}
				else
				{
					// errore connessione
					operationResult = 21;
					done = false;
				}

				responseOk = done;
				operationInProgress = false;

				// reset socket
				SocketCommClientKMon.this.socket = null;

				// kill thread
				if (pollThread != null)
				{
					stopRequested = 1;
					pollThread.interrupt();
					while (threadStopped == 0)
					{
						try
						{
							pollThread.join(100L);
						}
						catch (Exception e)
						{
						}
					}
					pollThread = null;
				}

			}
		});

		operationThread.start();

		if (sync)
		{
			try
			{
				operationThread.join(timeoutMs);
			}
			catch (Exception e)
			{
			}

			if (socket != null)
			{
				// close socket
				operationResult = 27;
				aborted = true;
				try
				{
socket.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		else
		{
			// async : thread 'pollThread'
			stopRequested = 0;
			threadStopped = 0;
			this.timeoutMs = timeoutMs;
			pollThread = new Thread(new AsyncOperationRunner (this));
			pollThread.start();
		}

		return 0;
	}

	/**
	* Avvia una operazione di comunicazione KMon con flag di terminazione 'async'
	* @param host : indirizzo del server
	* @param request : richiesta di operazione che verra' accettata solo con stato di operazione non attiva
	* @param timeoutMs : timeout in millisecondi
	 * @param requestParam : parametro della richiesta
	*         
	*/
	public int StartClientReqRespAsync (String host, String request, int timeoutMs, int requestParam)
	{
		return startOperation (host, request, false, timeoutMs, requestParam);
	}
	
	/**
	* Avvia una operazione di comunicazione KMon con flag di terminazione 'sync'
	* @param host : indirizzo del server
	* @param request : richiesta di operazione che verra' accettata solo con stato di operazione non attiva
	* @param timeoutMs : timeout in millisecondi
	 * @param requestParam : parametro della richiesta
	*         
	*/
	public int StartClientReqRespSync (String host, String request, int timeoutMs, int requestParam)
	{
		return startOperation (host, request, true, timeoutMs, requestParam);
	}

}
