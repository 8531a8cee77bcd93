package com.custom.android.kmon.communication;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Informazioni sull' indirizzo WiFi in KMon
 *
 */
public class MacAddressInfoKMon {
	
	public static byte macAddress[] = new byte[6];
	
	/**
	 * Inizializzazione KMon MacAddressInfoKMon
	 * @param context : contesto dell'attivita'
	 */
	public static void Initialize (Context context)
	{
		boolean done;
		int i;
		
		// trying to use WifiManager instance
		done = false;
		String macStr = null;
		
		try
		{
			WifiManager wifiMan = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			macStr = wifiMan.getConnectionInfo().getMacAddress();
		}
		catch (Exception e)
		{
			macStr = null;
		}
		
		if ( (done == false) && (macStr != null) && (macStr.length() > 0) )
		{
			byte[] tempArray = parseMacAddress(macStr);
			System.arraycopy(tempArray, 0, macAddress, 0, 6);
			done = true;
		}

		if (done == false)
		{
			// trying from NetworkInterface instances
			byte[] mac = null;
			try
			{
				Enumeration<NetworkInterface> nInterfaces = NetworkInterface.getNetworkInterfaces();
				for (; (mac == null) && (nInterfaces.hasMoreElements()); )
				{
					NetworkInterface nIntf = nInterfaces.nextElement();
					String name = nIntf.getName();
					if ( (name.contains("wlan0")) || (name.contains("eth0")) )
					{
						mac = nIntf.getHardwareAddress();
						if (mac != null)
						{
							break;
						}
					}
				}
			}
			catch (SocketException e)
			{
				mac = null;
			}
			if ( (mac != null) && (mac.length == 6) )
			{
				System.arraycopy(mac, 0, macAddress, 0, 6);
				done = true;
			}
		}
		
		if (done == false)
		{
			// MAC address can not be retrieved, so all bytes are set to 0
			for (i=0; i<6; i++)
				macAddress[i] = 0;
			done = true;
		}
		
		String s;
		s = "";
		i = 0;
		while (true)
		{
			s += String.format("%02X", macAddress[i]);
			if (++i >= 6)
				break;
			s+= ":";
		}

		if (s.equals("02:00:00:00:00:00")) {
			// placeholder MAC address: read the last line of the eth0 address file
			try {
				String macAddr = null;
				BufferedReader reader;
				reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
				while (true) {
					String tmp = reader.readLine();
					if (tmp == null)
						break;
					macAddr = tmp;
				}
				byte[] tempArray = parseMacAddress(macAddr);
				System.arraycopy(tempArray, 0, macAddress, 0, 6);
			} catch (Exception e) {
			}

		}
	}
	
	public static byte[] parseMacAddress(String parseMe) {
		   String [] macAddressParts = parseMe.split(":");
		   byte[] macAddressBytes = new byte[6];

		   for(int i=0; i< 6 ; i++){
		      Integer hex = Integer.parseInt(macAddressParts[i], 16);
		      macAddressBytes[i] = hex.byteValue();
		   }
		   return macAddressBytes;
		}
	
	/**
	 * Ritorna il nome della connessioned WiFi se connessa, null se si e' fuori range 
	 * @param context : contesto dell'attivita'
	 * @return : String
	 */
	public static String getWifiName(Context context) {
		String name = null;
		try {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (manager.isWifiEnabled()) {
				WifiInfo wifiInfo = manager.getConnectionInfo();
				if (wifiInfo != null) {
					NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
					if (state == NetworkInfo.DetailedState.CONNECTED
							|| state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
						name = wifiInfo.getSSID();
					}
				}
			}
		} catch (Exception e) {
			name = null;
		}
		return name;
	}
	
	/**
	 * Ritorna il livello di segnale della connessione WiFi
	 * @param context : contesto dell'attivita'
	 * @param levels : numero dei livelli
	 * @return : int
	 */
	public static int getWifiSignalLevel (Context context, int levels)
	{
		int level;
		
		try
		{
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			int numberOfLevels = levels;
			int rssi = info.getRssi();
			level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
		}
		catch (Exception e)
		{
			level = 0;
		}
		
		return level;
	}
	
	/**
	 * Ritorna indirizzo MAC
	 * @return : byte[]
	 */
	public static byte[] GetMacAddress ()
	{
		return macAddress;
	}
}
