/*
 * Answers discovery datagrams on a background thread. runSearchLoop listens on UDP port 15002 and
 * sends replies from port 15003 to the requester's port 15003. Stop sets stopRequested and waits
 * until the thread sets stopped, which also happens after an early return when a port cannot be
 * bound.
 */
package com.custom.android.terminal.communication;

import com.custom.posa.utils.Converti;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpSearchServer {
	public int stopRequested = 0;
	public int stopped = 0;
	public Thread searchThread = null;

	public UdpSearchServer() {
		super();
		stopRequested = 0;
		stopped = 0;
		searchThread = null;
	}

	public void Start() {
		stopRequested = 0;
		stopped = 0;
		searchThread = new Thread(new Runnable() {
			public void run() {
				try {
					runSearchLoop(UdpSearchServer.this);
				} catch (Exception e) {}
				stopped = 1;
			}
		});
		searchThread.start();
	}

	/**
	 * Call only after Start: stopped stays 0 until a search thread ends, so without one this loop
	 * never exits.
	 */
	public int Stop() {
		stopRequested = 1;
		if(this.searchThread!=null)
			this.searchThread.interrupt();
		while(stopped==0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {}
		}
		return 0;
	}

	public static void runSearchLoop(UdpSearchServer tuthis) {
		DatagramPacket dgp;
		DatagramSocket receiveSocket;
		DatagramSocket sendSocket;
		String received = "";
		String replyToRequester = null;
		InetAddress requestSender = null;
		byte[] receiveBuff = new byte[1024];

		// Send port 15003
		try {
			sendSocket = new DatagramSocket(15003);
			sendSocket.setReuseAddress(true);
		} catch (Exception e) {
			return;
		}

		// Receive port 15002
		try {
			receiveSocket = new DatagramSocket(15002);
			// The 1000 ms timeout makes receive throw into the catch below, so stopRequested is
			// rechecked about every 1.1 s even when nothing arrives.
			receiveSocket.setSoTimeout(1000);
			receiveSocket.setBroadcast(true);
		} catch (Exception e) {
			return;
		}

		System.currentTimeMillis();
		while (tuthis.stopRequested==0) {
			
			System.currentTimeMillis();

			try {
				dgp = new DatagramPacket(receiveBuff, receiveBuff.length);
				receiveSocket.receive(dgp);
				int length = dgp.getLength();

				// extract the data from the DatagramPacket
				received = "";
				// Each byte becomes one char. A reply is sent only when the text holds both <CECU>
				// and <0000>; other datagrams are skipped, and continue also skips the 100 ms
				// sleep.
				for (int i = 0; i < length; i++)
					received += (char) receiveBuff[i];

				// CECU + MAC address required
				if(received.indexOf("<CECU>")==-1 || received.indexOf("<0000>")==-1) continue;
				// reply format:
				// <CECU><MAC><mac address>
				replyToRequester = "<CECU><MAC><00:00:00:00:00:00>";

				requestSender = InetAddress.getByName(dgp.getAddress().toString().replace("/", ""));
				// Sends the first 30 bytes from getUnicodeBytes, matching the 30 characters of the
				// reply string.
				sendSocket.send(new DatagramPacket(Converti.getUnicodeBytes(replyToRequester), 30, requestSender, 15003));
			}
			catch (Exception e) {}
			try {
				Thread.sleep(100);
			} catch (Exception e) {}
		}
		receiveSocket.close();
		sendSocket.close();
		return;
	}

}
