package com.custom.android.terminal.communication;

import java.net.Socket;
import java.util.ArrayList;

import unnamed.ClientAsyncTask;
import unnamed.Packet;

public class SocketCommClient extends SocketComm {
	public String host;
	public String fileName;
	
	public Object readLock = null;
	public ArrayList readQueue = null;
	public ArrayList writeQueue = null;
	
	public Thread readThread = null;
	public Thread writeThread = null;
	public Thread cleanupThread = null;
	
	public int stopRequested;
	public int stopped;
	public int timeout;
	
	public boolean inProgress;
	public boolean succeeded;
	public boolean aborted;

	public Socket socket;
	public int resultCode;
	public int writeSize;
	public Object writeLock = new Object();

	/**
	 * Returns the in-progress status of the current operation.
	 * 
	 * @return <code>true</code> if an operation is in progress.<br>
	 * <code>false</code> if no operation is in progress.
	 */
	public boolean GetOperationInProgress() {
		return inProgress;
	}

	/**
	 * Returns the result of the last operation.
	 * 
	 * @return 
	 * <ul>
	 * <li><code>0</code>: in case the operation has completed successfully.
	 * <li><code>23</code>: in case the operation is in progress.
	 * <li><code>27</code>: in case the operation has been aborted on timeout.
	 * <li>Any other value: in case the operation failed. 
	 * </ul>
	 */
	public int GetOperationResult() {
		if(inProgress) return 23;
		if(succeeded) return 0;
		if(aborted) return 27;
		if(resultCode!=0)
			return resultCode;
		return 24;
	}
	
	public FileItem GetReadFileResponse() {
		synchronized (readLock) {
			return readQueue.size()>0 ? (FileItem)readQueue.remove(0) : null;
		}
	}
	
	public final int startWrite(final String host, 
				   	       final String filename,
				   	       final byte[] content,
				   	       final int seqCounter,
						   boolean synchronous,
						   int timeout) {
		if(host==null || filename==null || content==null) return -1;
		if (readThread!=null && readThread.isAlive()) return -1;
		if (writeThread!=null && writeThread.isAlive()) return -1;
		
		FileItem fi = new FileItem(filename, content, 0, content.length, null, 0L, seqCounter);
		synchronized (writeLock) {
			writeQueue.clear();
			writeQueue.add(fi);
		}
		
		this.host = host;
		this.fileName = filename;
		succeeded = false;
		inProgress = true;
		aborted = false;
		resultCode = 0;
		writeSize = seqCounter;
		socket = null;
		cleanupThread = null;
		 
		writeThread = new Thread(new Runnable() {
			public void run() {
				String hostInfo = SocketCommClient.this.host;
				String fileName = SocketCommClient.this.fileName;
				int[] nackError = new int[1];
				Socket theSocket = CreateConnectSocket(hostInfo, 1789, 2000);
				boolean localSuccessful = false;
				if(theSocket!=null) {
					socket = theSocket;
					int state = 2, nextState = 13; 
					int localSeqCounter = writeSize;
					Packet packet = null;
					SocketCommHash hash = new SocketCommHash(null);
					while(state!=13) {
						nextState = 13;
						switch(state) {
						case 2: // Start send get hash command
							if(SendCmdGetHashPacket(theSocket, hash, SocketCommHash.getEmptyHash())!=0) {
								nextState = 3;
							} else {
								resultCode = 22;
							}
							break;
						case 3: // Complete getting hash
							packet = ReceivePacket(theSocket, nackError, 10000, 60000);
							if(packet!=null) {
								if(IsNackPacket(packet, nackError)==0) {
									boolean gotHash = false;
									byte[] receivedHash = null;
									if(packet.header.command==5 && packet.data!=null) {
										receivedHash = new byte[SocketCommHash.HashLength];
										if(get_hash_buf(packet, receivedHash, hash)!=0)
											gotHash = true;
									}
									if(gotHash) {
										hash = new SocketCommHash(receivedHash);
										nextState = 4;
									} else {
										resultCode = 6;
										SendNackPacket(theSocket, 6);
									}
								} else {
									resultCode = nackError[0];
								}
							} else {
								resultCode = nackError[0];
							}
							break;
						case 4: // Start send write command
							if(SendCmdWritePacket(theSocket, fileName, localSeqCounter, hash)!=0) {
								nextState = 5;
							} else {
								resultCode = 22;
							}
							break;
						case 5: // Complete sending write command
							packet = ReceivePacket(theSocket, nackError, 10000, 12000);
							if(packet!=null) {
								if(IsAckPacket(packet)!=0) {
									nextState = 6;
								} else if(IsNackPacket(packet, nackError)!=0) {
									resultCode = nackError[0];
								} else {
									resultCode = 25;
								}
							} else {
								resultCode = nackError[0];
							}
							break;
						case 6: // Send file
							if(SendFilePacket(theSocket, fileName, hash, null)!=0) {
								nextState = 7;
							} else {
								resultCode = 22;
							}
							break;
						case 7: // Complete sending file
							packet = ReceivePacket(theSocket, nackError, 10000, 12000);
							if(packet!=null) {
								if(IsAckPacket(packet)!=0) {
									localSuccessful = true;
									nextState = 12;
								} else if(IsNackPacket(packet, nackError)!=0) {
									resultCode = nackError[0];
								} else {
									resultCode = 26;
								}
							} else {
								resultCode = nackError[0];
							}
							break;
						case 12: // File written
							break;
						}
						state = nextState;
					}
					CloseSocketConnection(theSocket);
				} else {
					localSuccessful = false;
					resultCode = 21;
				}
				succeeded = localSuccessful;
				inProgress = false;
				socket = null;
				if (cleanupThread!=null) {
					stopRequested = 1;
					cleanupThread.interrupt();
					while(stopped==0) {
						try {
							cleanupThread.join(100);
						} catch (Exception e5) {}
					}
					cleanupThread = null;
				}
			}
		});
		writeThread.start();
		if(synchronous) {
			try {
				writeThread.join(timeout);
			} catch (Exception e4) {
				e4.getMessage();
			}
			if(socket!=null) {
				resultCode = 27;
				aborted = true;
				try {
					socket.close();
				} catch (Exception e) {}
			}
			try {
				writeThread.join(1000);
			} catch (Exception e2) {
				e2.getMessage();
			}
		} else {
			stopRequested = 0;
			stopped = 0;
			this.timeout = timeout;
			cleanupThread = new Thread(new ClientAsyncTask(this));
			cleanupThread.start();
		}
		return 0;
	}
	
	/**
	 * Starts an asynchronous operation to write a file on the server.
	 * 
	 * @param host Host name or IP on which to write the file.
	 * @param filename The file name.
	 * @param content The file content.
	 * @param seqCounter The sequence counter of the file.
	 * @param timeout The operation timeout.
	 * @return 0 if the operation has been started, -1 otherwise.
	 */
	public int StartClientWriteAsync(String host, 
									 String filename,
				                     byte[] content,
				                     int seqCounter,
				                     int timeout) {
		return startWrite(host, filename, content, seqCounter, false, timeout);
	}
	
	/**
	 * Starts a synchronous operation to write a file on the server.
	 * 
	 * @param host Host name or IP on which to write the file.
	 * @param filename The file name.
	 * @param content The file content.
	 * @param seqCounter The sequence counter of the file.
	 * @param timeout The operation timeout in milliseconds.
	 * @return 0 if the operation has been started, -1 otherwise.
	 */
	public int StartClientWriteSync(String host, 
									String filename,
				                    byte[] content,
				                    int seqCounter,
				                    int timeout) {
		return startWrite(host, filename, content, seqCounter, true, timeout);
	}
	
	public final int startRead(final String host, 
			   	          final String filename,
						  boolean synchronous,
						  int timeout) {
		if(host==null || filename==null) return -1;
		if (readThread!=null && readThread.isAlive()) return -1;
		if (writeThread!=null && writeThread.isAlive()) return -1;
		this.host = host;
		this.fileName = filename;
		succeeded = false;
		inProgress = true;
		resultCode = 0;
		aborted = false;
		writeSize = 0;
		socket = null;
		cleanupThread = null;
		synchronized (readLock) {
			readQueue.clear();
		}
		readThread = new Thread(new Runnable() {
			public void run() {
				String hostInfo = SocketCommClient.this.host;
				String fileName = SocketCommClient.this.fileName;
				int[] nackError = new int[1];
				Socket theSocket = CreateConnectSocket(hostInfo, 1789, 2000);
				boolean localSuccessful = false;
				if(theSocket!=null) {
					socket = theSocket;
					int state = 2, nextState = 13; 
					Packet packet = null;
					SocketCommHash hash = new SocketCommHash(null);
					while(state!=13) {
						nextState = 13;
						switch(state) {
						case 2: // Start send get hash command
							if(SendCmdGetHashPacket(theSocket, hash, SocketCommHash.getEmptyHash())!=0) {
								nextState = 3;
							} else {
								resultCode = 22;
							}
							break;
						case 3: // Complete send get hash command 
							packet = ReceivePacket(theSocket, nackError, 10000, 60000);
							if(packet!=null) {
								if(IsNackPacket(packet, nackError)==0) {
									boolean gotHash = false;
									byte[] receivedHash = null;
									if(packet.header.command==5 && packet.data!=null) {
										receivedHash = new byte[SocketCommHash.HashLength];
										if(get_hash_buf(packet, receivedHash, hash)!=0)
											gotHash = true;
									}
									if(gotHash) {
										hash = new SocketCommHash(receivedHash);
										nextState = 8;
									} else {
										resultCode = 6;
										SendNackPacket(theSocket, 6);
									}
								} else {
									resultCode = nackError[0];
								}
							} else {
								resultCode = nackError[0];
							}
							break;
						case 8: // Start send read command
							if(SendCmdReadPacket(theSocket, fileName, hash)!=0) {
								nextState = 9;
							} else {
								resultCode = 22;
							}
							break;
						case 9: // Complete sending read command
							packet = ReceivePacket(theSocket, nackError, 10000, 60000);
							if(packet!=null) {
								if(IsAckPacket(packet)!=0) {
									nextState = 10;
								} else if(IsNackPacket(packet, nackError)!=0) {
									resultCode = nackError[0];
								} else {
									resultCode = 25;
								}
							} else {
								resultCode = nackError[0];
							}
							break;
						case 10: // Complete receiving file
							packet = ReceivePacket(theSocket, nackError, 10000, 60000);
							if(packet!=null) {
								if(packet.header.command==3 && packet.data!=null) {
									if(write_file_buf(packet, fileName, 0, null, hash)!=0) {
										localSuccessful = true;
									}
								}
								nextState = 11;
							} else {
								resultCode = nackError[0];
							}
							break;
						case 11: // Acknowledge the received file
							if(localSuccessful) {
								SendAckPacket(theSocket);
								nextState = 12;
							} else {
								resultCode = 6;
								SendNackPacket(theSocket, 6);
							}
							break;
						case 12: // File read
							break;
						}
						state = nextState;
					}
					CloseSocketConnection(theSocket);
				} else {
					localSuccessful = false;
					resultCode = 21;
				}
				succeeded = localSuccessful;
				inProgress = false;
				socket = null;
				if (cleanupThread!=null) {
					stopRequested = 1;
					cleanupThread.interrupt();
					while(stopped==0) {
						try {
							cleanupThread.join(100);
						} catch (Exception e5) {}
					}
					cleanupThread = null;
				}
			}
		});
		readThread.start();
		if(synchronous) {
			try {
				readThread.join(timeout);
			} catch (Exception e1) {}
			if(socket!=null) {
				resultCode = 27;
				aborted = true;
				try {
					socket.close();
				} catch (Exception e) {}
			}
			try {
				readThread.join(1000);
			} catch (Exception e2) {
				e2.getMessage();
			}
		} else {
			stopRequested = 0;
			stopped = 0;
			this.timeout = timeout;
			cleanupThread = new Thread(new ClientAsyncTask(this));
			cleanupThread.start();
		}
		return 0;
	}
	
	/**
	 * Starts an asynchronous operation to read a file from the server.
	 * 
	 * @param host Host name or IP from which to read the file.
	 * @param filename The file name.
	 * @param timeout The operation timeout.
	 * @return 0 if the operation has been started, -1 otherwise.
	 */
	public int StartClientReadAsync(String host, String filename, int timeout){
		return startRead(host, filename, false, timeout);
	}
	
	/**
	 * Starts a synchronous operation to read a file from the server.
	 * 
	 * @param host Host name or IP from which to read the file.
	 * @param filename The file name.
	 * @param timeout The operation timeout in milliseconds.
	 * @return 0 if the operation has been started, -1 otherwise.
	 */
	public int StartClientReadSync(String host, String filename, int timeout){
		return startRead(host, filename, true, timeout);
	}

	/**
	 * Constructor
	 */
	public SocketCommClient(){
		super();
		writeQueue = new ArrayList();
		readLock = new Object();
		readQueue = new ArrayList();
		cleanupThread = null;
	}

	public byte[] dsk_size_rdblk(String filename) {
		FileItem fi = null;
		synchronized (writeLock) {
			if(writeQueue.size()>0)
				fi = (FileItem)writeQueue.remove(0);
		}
		byte[] r = null;
		try {
			if(fi!=null) {
				r = fi.content;
			}
		}
		catch(Exception e) {}
		return r;
	}

	@Override
	public int dsk_wrblk(String filename, byte[] content, int offset, int length, byte[] signature, long timestamp, int seqCounter) {
		FileItem fi = new FileItem(filename, content, offset, length, signature, timestamp, seqCounter);
		synchronized (readLock) {
			readQueue.add(fi);
		}
		return 0;
	}
	
}
