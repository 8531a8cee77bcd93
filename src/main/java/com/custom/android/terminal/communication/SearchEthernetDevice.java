/*
 * Finds devices on the local network by UDP broadcast. EnumEthernetDevices resets the instance
 * fields, then runs searchDevices on a new thread and waits for it, so the call blocks.
 * searchDevices sends an echo command to port 15002 until timeoutMs runs out, collects replies on
 * port 15003, and writes the distinct sender addresses into foundCount and strDeviceList of the
 * object it is given.
 */
package com.custom.android.terminal.communication;

import android.util.Log;

import com.custom.posa.utils.Converti;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SearchEthernetDevice {
	
	/**
	 * indica i dispositivi trovati dall'ultima ricerca
	 */
	public String[] strDeviceList = null;
	
	/**
	 * durata della ricerca in millisecondi
	 */
	public int timeoutMs;
	
	
	/**
	 * Count of distinct addresses found so far; searchDevices increments it and
	 * EnumEthernetDevices sets it back to 0.
	 */
	public int foundCount = 0;

	/**
	 * Returns the first non-null broadcast address of an interface whose name contains wlan0 or
	 * eth0, or null when there is none or the interfaces cannot be listed.
	 */
	public static InetAddress getBroadcastAddress() {
		
        Enumeration<NetworkInterface> interfaces;
        
        NetworkInterface ni;
        InetAddress broadcastAddress = null;
        
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
			
			while(broadcastAddress == null && interfaces.hasMoreElements()) {
				ni = interfaces.nextElement();
				String iname = ni.getName();
				
				if( !iname.contains("wlan0") && !iname.contains("eth0") )
					continue;
				
	            for( InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
	                if ((broadcastAddress = interfaceAddress.getBroadcast()) != null) {
	                    break;
	                }
	            }
			}
		} 
		catch (SocketException e) {
			e.printStackTrace();
		}	

		return broadcastAddress;
    }
	
	public static void searchDevices( SearchEthernetDevice searchEthDevice ){
		
		final String CONNECT_OK = "<CECU>";
		final String TAG_MAC_OK = "<MAC>";
		
		byte[] bytes = new byte[1024];
		final int BROADCAST_PORT1 = 15002;
		final int BROADCAST_PORT2 = 15003;
		
		int numBroadcastSend = 0;
		int maxNumberOfBroadcastSend = 5;
		int bCurrCounter = 0;
		// Holds at most 128 addresses; replies from further devices are dropped by the capacity
		// check before insertion.
		String foundList[] = new String[128];
		int i, j, k;
		
		
		String cmdEchId = "<CECU><0000>";
		
	    DatagramSocket sendSocket = null;
	    DatagramSocket receiveSocket = null;
		
	    try {
	    	sendSocket = new DatagramSocket(BROADCAST_PORT1);
	    	sendSocket.setReuseAddress(true);
	    	sendSocket.setBroadcast(true);
	    	
	    	receiveSocket = new DatagramSocket(BROADCAST_PORT2);
	    	// The 200 ms timeout is what ends each receive loop, through the exception caught
	    	// below.
	    	receiveSocket.setSoTimeout(200);
		} 
		catch (Exception e) {
			return;
		}
	    	
		long timeStart = System.currentTimeMillis();
		long currentTime = System.currentTimeMillis();
		
		
	    InetAddress broadcastAddress;
		DatagramPacket sendPacket;
		
		// Each pass sends one packet, drains replies until 200 ms pass with none, then sleeps 100
		// ms, until timeoutMs has elapsed since timeStart.
		for( ;timeStart+searchEthDevice.timeoutMs >= (currentTime = System.currentTimeMillis()); currentTime = System.currentTimeMillis() ) {
			
			try {   
				broadcastAddress = bCurrCounter % 2 == 0 ? InetAddress.getByName("255.255.255.255") : getBroadcastAddress();
				bCurrCounter++;
				sendPacket = new DatagramPacket(Converti.getUnicodeBytes(cmdEchId), cmdEchId.length(), broadcastAddress, BROADCAST_PORT1);
				sendSocket.send(sendPacket);
			} 
			catch (Exception e) {
				numBroadcastSend++;
            	Log.d("SEARCH_ETH_DEVICE", "Send UDP error: Try " + numBroadcastSend + " of " + maxNumberOfBroadcastSend + " Error:" + e.toString());

				// After five failed sends the sockets are closed and the method returns without
				// filling strDeviceList.
				if( numBroadcastSend >= maxNumberOfBroadcastSend ) {
					sendSocket.close();
					receiveSocket.close();
					return;
				}       
				
				try { Thread.sleep(1200); } catch (Exception e2) {  }
				
            	// Restarting timeStart lengthens the search: with timeoutMs 3000, a failure at
            	// 2900 ms plus the 1200 ms sleep gives another full 3000 ms window.
            	timeStart = System.currentTimeMillis();
			}

			// riceve le risposte finché non scade il timeout di ricezione
			while (true) {
				try {
					DatagramPacket recvUdpPacket = new DatagramPacket(bytes, bytes.length);
					receiveSocket.receive(recvUdpPacket);
					
					String rowPacketData = "";
					int dataLength = recvUdpPacket.getLength();

					for( i=0; i<dataLength; i++ )
						rowPacketData += (char)bytes[i];
			
					// A reply counts only if it contains both tags.
					if( rowPacketData.indexOf(CONNECT_OK) != -1 && rowPacketData.indexOf(TAG_MAC_OK) != -1 ){
						
						// verifica se l'indirizzo trovato è già presente
						String responseAddress = recvUdpPacket.getAddress().toString().replace("/", "");
						boolean bIsFind = false;
						
						for( j=0; j<searchEthDevice.foundCount; j++ ){
							if( foundList[j] == null )
								continue;
							
							if( responseAddress.compareTo(foundList[j]) == 0 ){
								bIsFind = true;
								break;
							}
						}
						
						if( !bIsFind && searchEthDevice.foundCount < foundList.length )
							foundList[searchEthDevice.foundCount++] = responseAddress;
					}
				} 
				catch (Exception e) {
					break;
				}
			}
			
			try { Thread.sleep(100); } catch (Exception e) {};
		}
		
		// Copies the first foundCount entries; strDeviceList stays null when nothing answered.
		if( searchEthDevice.foundCount > 0 ){
			
			searchEthDevice.strDeviceList = new String[searchEthDevice.foundCount];
			for( k=0; k<searchEthDevice.foundCount; k++ )
				searchEthDevice.strDeviceList[k] = foundList[k];
		}
		else
			searchEthDevice.strDeviceList = null;			
		
		if( receiveSocket != null ){
			receiveSocket.close();
		}
		
		if( sendSocket != null ){
			sendSocket.close();
		}
	}
	
	
	public String[] EnumEthernetDevices( int timeoutMsec ){
		
		strDeviceList = null;
		timeoutMs = timeoutMsec;
		foundCount = 0;
		
		Thread idscanThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					searchDevices(SearchEthernetDevice.this);
				}
				catch (Exception e) {
				}
			}
			
		});
		
		idscanThread.start();
		
		try {
			// Blocks the caller until searchDevices ends, so the result read next is final.
			idscanThread.join();
		}
		catch(Exception e ){
			
		}
		
		return strDeviceList;
	}
}
