/*
 * Buffers files for one host and delivers them in order from a background thread. AddItem appends
 * a numbered FileItem under lock. Start records the host and loops: it peeks the head item, writes
 * it with a new SocketCommClient, and removes it only when the write reports result 0.
 */
package com.custom.android.terminal.communication;

import java.util.ArrayList;

public class SocketCommClientWriteBuffered {

	public String host;
	public ArrayList <FileItem> items = null;
	public Object lock = new Object();
	/**
	 * Shared by all instances and reset to 0 by every constructor.
	 */
	public static int sequenceCounter;
	
	public void AddItem(String filename, String content) {
		// Wraps before incrementing, so numbers run 1..255: at 255 it resets to 0 and the item
		// gets 1.
		if(sequenceCounter>=255) sequenceCounter = 0;
		int seqCounter = ++sequenceCounter;
		final FileItem fi = new FileItem(filename, content, null, 0L, seqCounter);
		synchronized (lock) {
			items.add(fi);
		}
	}

	public void AddItem(String filename, byte[] content) {
		if(sequenceCounter>=255) sequenceCounter = 0;
		int seqCounter = ++sequenceCounter;
		final FileItem fi = new FileItem(filename, content, 0, content.length, null, 0L, seqCounter);
		synchronized (lock) {
			items.add(fi);
		}
	}
	
	public int GetQueueLength() {
		synchronized (lock) {
			return items.size();
		}
	}
	
	public void Start(String host) {
		this.host = host;
		final Thread th = new Thread(new Runnable() {
			public void run() {
				boolean terminate = false;
				FileItem fi;
				while(!terminate) {
					fi = null;
					synchronized (lock) {
						if(items.size()>0) {
							// Peeks instead of removing, so a failing head item is retried and
							// later items wait behind it.
							fi = items.get(0);
						}
					}
					if(fi!=null) {
						// FileItem not null: write at host
						SocketCommClient cc = new SocketCommClient();
						cc.StartClientWriteSync(SocketCommClientWriteBuffered.this.host, fi.filename, fi.content, fi.seqCounter, 90000);
						while(cc.GetOperationInProgress()) {
							try {
								Thread.sleep(100);
							} catch (Exception e) {}
						}
						// Any nonzero result, such as 27 on timeout, leaves the item queued and
						// retries after 100 ms.
						if(cc.GetOperationResult()==0) {
							// Ok, read response
							cc.GetReadFileResponse();
							// File correctly written
							synchronized (lock) {
								if(items.size()>0) {
									items.remove(0);
								}
							}
						} else {
							// Write failed: wait and retry
							try {
								Thread.sleep(100);
							} catch (Exception e) {}
						}
					} else {
						// sleep, in this case nothing to write
						try {
							Thread.sleep(100);
						} catch (Exception e) {}
					}
				}
			}
		});
		th.start();
	}
	
	public SocketCommClientWriteBuffered() {
		items = new ArrayList<FileItem>();
		sequenceCounter = 0;
	}
}
