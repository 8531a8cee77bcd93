/*
 * Serves requests arriving from mobile ordering terminals, each named by the command text that
 * follows a "1.00-" prefix in the file name. dsk_size_rdblk answers read requests (catalogue,
 * tables, clerks, totals, locks, version) with UTF-8 line buffers or JSON, and dsk_wrblk turns
 * written orders, payments, table moves and print jobs into TerminalTableItem records handed to
 * the TerminalTableSpooler. Retransmitted writes are filtered by checkRequestSequence, whose
 * per-serial history is persisted through DbManager and reloaded by the constructor. Device
 * admission goes through setConnectionMacAddress and matchConnectionDevice against the licence.
 * Table locks taken by terminals live in tableLockEntries and are expired by periodicCallBack.
 */
package com.custom.android.terminal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.terminal.communication.DeviceAddressInfo;
import com.custom.android.terminal.communication.DeviceInfo;
import com.custom.android.terminal.communication.EmbeddedDeviceLicenceInfo;
import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.custom.android.terminal.dao.TerminalClerk;
import com.custom.android.terminal.dao.TerminalCustomer;
import com.custom.android.terminal.dao.TerminalDepartment;
import com.custom.android.terminal.dao.TerminalDirectPayment;
import com.custom.android.terminal.dao.TerminalListini;
import com.custom.android.terminal.dao.TerminalMenu;
import com.custom.android.terminal.dao.TerminalMenuComp;
import com.custom.android.terminal.dao.TerminalMovementItem;
import com.custom.android.terminal.dao.TerminalOptions;
import com.custom.android.terminal.dao.TerminalOrderItem;
import com.custom.android.terminal.dao.TerminalPayment;
import com.custom.android.terminal.dao.TerminalPlu;
import com.custom.android.terminal.dao.TerminalPluExtended;
import com.custom.android.terminal.dao.TerminalRoom;
import com.custom.android.terminal.dao.TerminalSubPage;
import com.custom.android.terminal.dao.TerminalSubPagePlu;
import com.custom.android.terminal.dao.TerminalTable;
import com.custom.android.terminal.dao.TerminalTableItem;
import com.custom.android.terminal.dao.TerminalTableStatus;
import com.custom.android.terminal.dao.TerminalVariant;
import com.custom.posa.ControlApplication;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PaymentStaticClass;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.ResponseIesApp;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.StatoTavoloLocked;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.logger.clLogger;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.printing.PrintingService;
import com.custom.printing.dao.CPayInfoItem;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayResponse;
import com.custom.printing.dao.KitchenMsg;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.util.Base64;

import unnamed.ReceiptLineUtils;
import unnamed.DeviceInfoComparator;

/**
 * The communication layer reaches this class through the TeminalCommCallback methods:
 * connectionMacAddressValid, setConnectionMacAddress, dsk_size_rdblk, dsk_wrblk and
 * periodicCallBack. The remaining public methods are helpers that these entry points call.
 */
public class ServerCallback implements TeminalCommCallback
{

	public Context context = null;
	public TerminalTableSpooler tableSpooler = null;
	/**
	 * Holds one TerminalRequestEntry per terminal serial number, each with a pending list of
	 * recently seen requests. checkRequestSequence appends to it and the constructor fills it from
	 * the database.
	 */
	public ArrayList requestEntries;
	/**
	 * Holds a TerminalTableLockEntry for each table locked from a terminal. handleTableLock and
	 * periodicCallBack change it only while holding tableLockMutex.
	 */
	public ArrayList tableLockEntries;
	public Object tableLockMutex = new Object();
	/**
	 * Time of the last lock sweep. periodicCallBack does no work until 10,000 ms have passed since
	 * this value.
	 */
	public long lastPeriodicTime = 0;
	public clLogger logger = new clLogger();
	/**
	 * Lookup of hex digits by nibble value, shared by toHexDigits and bytesToHex, so both produce
	 * uppercase output.
	 */
	public static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Static, so every instance shares the payload last written with C_RAWDATA. It is null when
	 * cleared and is read or replaced only under rawDataLock.
	 */
	public static byte[] rawDataBuffer;

	public static Object rawDataLock = new Object();


	/**
	 * Hands back a fresh copy so callers cannot alter the shared buffer. Returns null when nothing
	 * is stored or the stored array is empty.
	 */
	public static byte[] GetRawDataBufferFromTerminal()
	{
		synchronized(rawDataLock) {
			if ( rawDataBuffer == null || rawDataBuffer.length == 0 )
				return null;
			byte[] localRawDataBuffer = new byte[ rawDataBuffer.length ];
			System.arraycopy( rawDataBuffer, 0, localRawDataBuffer, 0, rawDataBuffer.length );
			return localRawDataBuffer;
		}
	}

	/**
	 * Stores a private copy so later changes to the caller's array do not leak in. A null or empty
	 * argument clears the buffer.
	 */
	public static void SetRawDataBufferFromTerminal( byte[] data )
	{
		synchronized(rawDataLock) {
			if ( data == null || data.length == 0 )
				rawDataBuffer = null;
			else {
				rawDataBuffer = new byte[ data.length ];
				System.arraycopy( data, 0, rawDataBuffer, 0, data.length );
			}
		}
	}


	/**
	 * Rebuilds in-memory state from the database, so that duplicate detection and table locks
	 * survive a restart. Request history older than a day is purged, not reloaded.
	 */
	public ServerCallback( TerminalTableSpooler tableSpooler, Context context )
	{
		this.context = context;
		requestEntries = new ArrayList();
		this.tableSpooler = tableSpooler;
		//caricamento dalla persistent list
		DbManager db = new DbManager();
		// Persisted request items are the ones checkRequestSequence saved with
		// updateTerminal_request_list.
		List<TerminalRequestBaseItem> list = db.getTerminal_request_list();
		db.close();
		int i;
		if ( list.size() > 0 ) {
			ArrayList lsttodelete = new ArrayList();
			ArrayList lsttokeep = new ArrayList();
			long dt = System.currentTimeMillis();
			for ( i = 0; i < list.size(); i++ ) {
				TerminalRequestBaseItem item = list.get( i );
				// The window is 24*60*60*1000 = 86,400,000 ms. An item stamped 25 hours ago is
				// deleted from the database, and one stamped 2 hours ago is kept.
				if ( (dt - item.dtime) > (24*60*60*1000) ) {
 					//se passato da oltre un giorno lo elimino
					lsttodelete.add( item );
				}
				else {
 					//altrimenti lo carico
					lsttokeep.add( item );
				}
			}
			if ( lsttodelete.size() > 0 ) {
				db = new DbManager();
				db.deleteFromTerminal_request_list( lsttodelete );
				db.close();				
			}

			// Each kept item becomes its own entry seeded with that item's counter. Two stored
			// items with the same serial produce two entries, and checkRequestSequence works only
			// on the first entry it finds for that serial.
			for ( i = 0; i < lsttokeep.size(); i++ ) {
				TerminalRequestBaseItem item = (TerminalRequestBaseItem)lsttokeep.get( i );
				TerminalRequestEntry entry = new TerminalRequestEntry( item.serial_num, item.seq_counter );
				entry.pendingList.add( item );
				requestEntries.add( entry );
			}
		}
		
		// Only rows whose locker string is non-empty become lock entries. These entries are what
		// periodicCallBack later expires.
		tableLockEntries = new ArrayList();
		DbManager tcs = new DbManager();
		List<StatoTavoloLocked> listLocked = tcs.getTablesLocked();
		tcs.close();
		if( listLocked != null && listLocked.size() > 0)
		{
			for ( i = 0; i < listLocked.size(); i++ ) {
				StatoTavoloLocked item = listLocked.get( i );
				if( item.getLocker().isEmpty() == false )
				{
					TerminalTableLockEntry tableLockEntry = new TerminalTableLockEntry(item.getLocker(), true, item.getID());
					tableLockEntries.add(tableLockEntry);
				}
			}			
		}
		
		// Starts the throttle clock, so the first lock sweep runs at least 10 s after
		// construction.
		this.lastPeriodicTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns true when a write should be processed and false when it repeats a request already
	 * handled. A repeat has the same serial and counter, the same checksum, was seen within 30
	 * minutes, and is not the next counter in sequence. Accepted requests are recorded in memory
	 * and persisted. Rejected ones only refresh their last-seen time.
	 */
	public final boolean checkRequestSequence( byte[] serial_num, int seq_counter, long checksum )
	{
		boolean ret = true;
		TerminalRequestEntry found = null;
		TerminalRequestBaseItem foundPending = null;
		int i;
		// Linear search by serial. found is reset after each mismatch, so it is null after the
		// loop when no entry matches.
		for ( i = 0; i < requestEntries.size(); i++ ) {
			found = (TerminalRequestEntry)requestEntries.get( i );
			if ( found.serial_num_equals( serial_num ) )
				break;
			found = null;
		}
		int indice_found = -1;
		boolean insert = true;
		if ( found != null ) {
			boolean changseq = false;
			// changseq marks the next expected counter. The counter wraps from 255 to 1, never to
			// 0, so after 255 an incoming 1 counts as next. After 7, only 8 counts as next.
			if ( seq_counter == found.seq_counter + 1 )
				changseq = true;
			else if ( found.seq_counter == 255 && seq_counter == 1 )
				changseq = true;			
			boolean found_in_pending = false;
			for ( i = 0; i < found.pendingList.size(); i++ ) {
				foundPending = (TerminalRequestBaseItem)found.pendingList.get( i );
				if ( foundPending.seq_counter == seq_counter ) {
					found_in_pending = true;
					indice_found = i;
					break;
				}
			}
			// An unseen counter is always accepted. The pending list is capped at 10 items: when
			// it already holds 10, index 0 (the oldest added) is evicted before the new item is
			// appended.
			if ( !found_in_pending ) {
				ret = true;
				if ( found.pendingList.size() >= 10 )
					found.pendingList.remove( 0 ); //cancello il primo (quello piu' vecchio)
				insert = true;
			}
			else {
				// A stored item with the same counter is treated as stale, and the request as new,
				// when it was last seen more than 30*60*1000 = 1,800,000 ms ago or when its
				// checksum differs. The old item is replaced.
				if (
					(System.currentTimeMillis() - foundPending.last_dtime) > (30*60*1000) ||
					foundPending.checksum != checksum
				) {
					ret = true;
					found.pendingList.remove( indice_found );
					insert = true;
				}
				else {
					// Same counter and checksum within the window. The request is still accepted
					// if it is the next counter, because the sender may legitimately reuse a
					// counter after a wrap. Otherwise it is a retransmission, and refreshing
					// last_dtime keeps further retries inside the window.
					if ( changseq ) {
						ret = true;
						found.pendingList.remove( indice_found );
						insert = true;
					}
					else {
						ret = false;
						foundPending.last_dtime = System.currentTimeMillis();
						insert = false;
					}
				}							
			}
		}
		else {
			// First request from this serial. The entry and its pending item are created here, so
			// insert is false to avoid adding the item twice.
			ret = true;
			insert = false;
			found = new TerminalRequestEntry( serial_num, seq_counter );
			foundPending = new TerminalRequestBaseItem( serial_num, seq_counter, checksum );
			found.pendingList.add( foundPending );
			requestEntries.add( found );
		}
		
		// Accepted requests move the entry's counter forward and add a fresh pending item, and
		// that item is what gets persisted below.
		if ( insert ) {
			found.seq_counter = seq_counter;
			foundPending = new TerminalRequestBaseItem( serial_num, seq_counter, checksum );
			found.pendingList.add( foundPending );
		}
			
		// Only accepted requests touch the database. Duplicates leave the persisted history as it
		// was.
		if ( ret ) {
			DbManager db = new DbManager();
			db.updateTerminal_request_list( foundPending );
			db.close();
		}
		
		return ret;
	}

	/**
	 * Decides whether the device in a connection packet may be admitted. Returns 0 when its MAC is
	 * already registered (and fills matchesMobDev with those records). Returns 1 when a compatible
	 * licence slot is still free after the already stored devices are counted against the
	 * licences. Returns -1 when no key is valid, there is no licence, the licence is full, or
	 * nothing compatible has room.
	 */
	public static int matchConnectionDevice( byte[] data, ArrayList matchesMobDev )
	{
		EmbeddedDeviceLicenceInfo dlinfo = StaticState.GetMobileDeviceLicence();
		// A missing or invalid key, or a licence whose global count is 0, refuses every device.
		if ( !SecureKeyClass.getKomKeyExist() || !SecureKeyClass.getKomKeyValid() )
			return -1;
		if ( dlinfo == null || dlinfo.getGlobalNum() == 0 )
			return -1;

		List deviceList = dlinfo.getDeviceList();
		Iterator iter = deviceList.iterator();
		while (iter.hasNext()) {
			DeviceInfo di = (DeviceInfo)iter.next();
			// Match counters live on the shared licence objects, so they are zeroed on each call
			// before being recounted.
			di.setMatchNum( 0 );
		}

		//per prima cosa ordino la lista dei dispositivi
		Collections.sort( deviceList, new DeviceInfoComparator() );

		if ( deviceList.size() == 0 )
			return -1;

		//riconoscimento tramite cellulare
		String mac = bytesToHex( extractMacBytes( data ) );
		//verifico se anche è stato inserito manualmente
		DbManager db = new DbManager();
		LinkedList<MobileDev> list = db.getConnectionMacAddress( mac );
		LinkedList<MobileDev> listAltro = null;
		// The second lookup runs only when the MAC is unknown. It fetches the records returned for
		// an empty MAC argument, and these are the records replayed against the licences below.
		if ( list.size() <= 0 )
			listAltro = db.getConnectionMacAddress( "" );
		db.close();

		// A known MAC is admitted as-is with code 0, without touching licence counts. The same
		// code is returned if the second lookup returned null.
		if ( list.size() > 0 || listAltro == null ) {
			for ( int i=0; i<list.size(); i++ )
				matchesMobDev.add( list.get( i ) );
			return 0;
		}

		// The global count caps how many such records may exist. With a global count of 5 and 5
		// records already stored, the new device gets -1.
		if ( dlinfo.getGlobalNum() > 0 ) {
			if ( listAltro.size() >= dlinfo.getGlobalNum() )
				return -1;
		}

		// The altro bytes are packet bytes 6 to 29, or 24 zeros for packets shorter than 30 bytes.
		byte[] altro = extractAltroBytes( data );

		//verifico eventualmente la compatibilita' con uno dei DI a disposizione
		ArrayList indexesCompatibili = new ArrayList();
		// Collects the indexes of licences whose address rules accept this device. If none accept
		// it, it is refused at once.
		for ( int i=0; i < deviceList.size(); i++) {
			boolean match = DeviceAddressInfo.MatchDeviceAddress(
				altro,
				(DeviceInfo)deviceList.get( i )
			);
			if ( match )
				indexesCompatibili.add( new Integer( i ) );
		}

		if ( indexesCompatibili.size() == 0 )
			return -1;

		// Replays every stored record against the licences. Each record consumes one slot in the
		// first licence that still has room and accepts its stored altro bytes.
		for ( int i=0; i<listAltro.size(); i++ ) {
			MobileDev itemAltro = listAltro.get( i );
			for ( int di=0; di<deviceList.size(); di++ ) {
				DeviceInfo dev = (DeviceInfo)deviceList.get( di );
				// Scanning of licences for this record stops at the first licence whose count is
				// zero.
				if ( dev.getNum() == 0 )
					break;
				if ( dev.getMatchNum() >= dev.getNum() )
					continue; //questa licenza e' piena
				String altroStr = itemAltro.getAltro();
				if ( altroStr == null || altroStr.length() <= 0 )
					continue;
				//devo effettuare il match
			    int len = altroStr.length();
			    // Decodes the stored hex string two characters per byte. For example "0AFF"
			    // becomes bytes 0x0A and 0xFF. The string is read in pairs, so an even length is
			    // expected.
			    byte[] altroBin = new byte[len / 2];
    			int index = 0;
    			for (int j = 0; j < len; j += 2) {
        			int firstIndex = Character.digit(altroStr.charAt(j), 0x10);
		        	int secondIndex = Character.digit(altroStr.charAt(j + 1), 0x10);
	    		    int octet = ((firstIndex << 4) | secondIndex) & 0xff;
					altroBin[index++] = (byte)octet;
    			}
    			if ( DeviceAddressInfo.MatchDeviceAddress( altroBin, dev ) ) {
    				dev.incrementMatchNum();
    				break;
    			}
			}
		}

		//verifico se al termine di questo riempimento delle licenze ancora ci sono licenze ancora libere compatibili
		boolean stillFree = false;
		// Grants the first compatible licence that still has room after the replay, and claims the
		// slot by incrementing its counter. For example, a licence with count 2 and one replayed
		// match goes to 2 and the method returns 1.
		for ( int j=0; j<indexesCompatibili.size(); j++ ) {
			DeviceInfo dev = (DeviceInfo)deviceList.get( ((Integer)indexesCompatibili.get( j )).intValue() );
			if ( dev.getNum() <= 0 )
				continue;
			if ( dev.getMatchNum() >= dev.getNum() )
				continue;
			dev.incrementMatchNum();
			stillFree = true;
			break;
		}
		if ( stillFree )
			return 1;
		else
			return -1;
	}

	/**
	 * Plain uppercase hex of the whole array with no separators. For example, bytes 0x0A and 0xFF
	 * give "0AFF".
	 */
	public static String toHexDigits (byte[] bytes)
	{
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[ j ] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Formats the first six bytes as a colon-separated MAC. For example, 01 23 45 67 89 AB gives
	 * "01:23:45:67:89:AB". Any bytes after the sixth are ignored, so passing a whole packet still
	 * yields only the MAC part.
	 */
	public static String bytesToHex( byte[] bytes )
	{
	    char[] hexChars = new char[bytes.length * 2];
		int k;
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }

	    String s = new String(hexChars);
	    String out = "";

	    k = 0;
	    // The loop always runs six times. Math.min keeps substring within the hex string's length.
	    for (int i=0; i < 6; i++) {
    	    String p = s.substring(k, Math.min(k+2, s.length()));
    	    if ( i == 0 )
	    	    out += p;
    	    else
    		    out += (":" + p);
    	    k+=2;
    	}

    	return out;
	}

	/**
	 * Returns packet bytes 6 through 29, which is 24 bytes. Packets shorter than 30 bytes yield an
	 * all-zero array of the same size, so callers always get 24 bytes.
	 */
	public static byte[] extractAltroBytes( byte[] data )
	{
		byte[] out = new byte[ 24 ];

		if ( data.length >= 30 )
			System.arraycopy( data, 6, out, 0, 24 );
		else {
			for ( int i=0; i<24; i++ )
				out[ i ] = (byte)0;
		}
		return out;
	}

	/**
	 * Returns the first six bytes of the packet, or six zeros when the packet is shorter than six
	 * bytes.
	 */
	public static byte[] extractMacBytes( byte[] data )
	{
		byte[] out = new byte[ 6 ];

		if ( data.length >= 6 )
			System.arraycopy( data, 0, out, 0, 6 );
		else {
			for ( int i=0; i<6; i++ )
				out[ i ] = (byte)0;
		}
		return out;
	}

	/**
	 * Replaces a menu line with one order line per component stored for that menu id. Each
	 * component line starts as a copy of the menu line and takes the component's id, description,
	 * first price, department and flags. An unknown menu yields an empty list.
	 */
	public static ArrayList expandMenuItems( TerminalBaseOrderItem menu )
	{
		ArrayList out = new ArrayList();
		DbManager db = new DbManager();
		List<TerminalPluExtended> menuList = db.getTerminal_MENUPLU( menu.Id );
		db.close();
		int j;
		if ( menuList != null && menuList.size() > 0 ) {
			for ( j = 0; j < menuList.size(); j++ ) {
				TerminalPluExtended item = menuList.get( j );
				TerminalBaseOrderItem itemWrt = new TerminalBaseOrderItem( menu );
				//rimpiazzo con quelli dell'item
				itemWrt.Id = item.Id;
				itemWrt.Description = item.Description;
				itemWrt.Price = item.Price1;
				itemWrt.Department = item.Department;
				itemWrt.IsVariant = item.IsVariant ? 1 : 0;
				itemWrt.IsInstruction = item.IsInstruction ? 1 : 0;
				// Clearing IsMenu makes the expanded lines plain items, so callers do not expand
				// them again.
				itemWrt.IsMenu = 0;
				out.add( itemWrt );
			}
		}
		return out;
	}

	/**
	 * Reads packet bytes 30 to 33 as an int. Packets of 32 bytes or fewer, and any exception, give
	 * -1.
	 */
	public static int readKuoVcFromPacket( byte[] data )
	{
		int out  = -1;
		byte[] outInt = new byte[ 4 ];
		try {
			if ( data.length > 32  ) {
				System.arraycopy( data, 30, outInt, 0, 4 );

				ByteBuffer byteBuffer = ByteBuffer.allocate(4);
				byteBuffer.put( outInt );
				((Buffer) byteBuffer).rewind();
				// ByteBuffer reads big-endian by default. For example, bytes 00 00 01 02 give 258.
				out = byteBuffer.getInt();
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Decodes the slice as UTF-8, splits it on newlines and builds one TerminalPayment per
	 * non-empty line. A decode failure leaves an empty string, which yields an empty list.
	 */
	public static ArrayList parsePaymentLines( int offset, byte[] data, int length )
	{
		ArrayList out = new ArrayList();
		
		String values;
		try {
			values = new String( data, offset, length, "UTF-8" );
		}
		catch (Exception exc1) {
			values = "";
		}

		String[] tokens = values.split("\n");

		if ( tokens != null ) {
			for( int j = 0; j < tokens.length; j++ ) {
				if ( tokens[j].length() > 0 ) {
					out.add( TerminalPayment.fromLineBuffer( tokens[j] ) );
				}
			}
		}

		return out;
	}

	/**
	 * Reprices weighed rows of an open receipt. The command has the form
	 * C_WPRICE$receiptId$itemJson. Every row whose ID_ContiAperti equals the item's idContiAperti
	 * gets the new measure, and its price and discounted price are both set to valoreMisura/1000
	 * times the row's unit price. The receipt is saved and the item JSON is echoed back.
	 */
	public static byte[] updateWeightPrice( String command )
	{
		byte[] buff = null;
		StringBuilder sb = new StringBuilder();
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		DbManager db = new DbManager();
		// command format: C_WPRICE${idScontrino}${item order}

		String[] tokens = command.split("\\$");
		String idScontrino = tokens[1];
		String json = tokens[2];

		TerminalBaseOrderItem terminalBaseOrderItem = gson.fromJson(json, TerminalBaseOrderItem.class);

		Scontrino s = db.CaricaScontrinoAperto(Integer.parseInt(idScontrino));
		LinkedList<RigaScontrino> listRighe = s.Righe;

		for (RigaScontrino riga : listRighe){
			if (riga.getID_ContiAperti() == terminalBaseOrderItem.idContiAperti){
				double priceKg = riga.articoli_data.getPrezzoDaUsare();
				// Example: with valoreMisura 250 and a unit price of 12.00, 250/1000*12.00 = 3.00,
				// which is then rounded by Converti.ArrotondaEccesso.
				String value = Converti.ArrotondaEccesso(Double.parseDouble(String.valueOf(terminalBaseOrderItem.valoreMisura))/1000 * priceKg);

				riga.articoli_data.setValoreMisura(terminalBaseOrderItem.valoreMisura);
				riga.setPrezzo(Converti.stringToDouble(value));
				riga.setPrezzoScontato(Converti.stringToDouble(value));
			}
		}

		// Saving the open receipt makes the new prices appear when the table is reopened.
		db.SalvaScontrinoAperto(s);
		db.close();

		sb.append(gson.toJson(terminalBaseOrderItem));

		try {
			buff = sb.toString().getBytes("UTF-8");
		}
		catch (Exception exc1) {}

		return buff;
	}

	@Override
	public boolean connectionMacAddressValid( byte[] data )
	{
		String mac = bytesToHex( extractMacBytes( data ) );
		DbManager db = new DbManager();
		LinkedList<MobileDev> list = new LinkedList<MobileDev>();
		list = db.getConnectionMacAddress( mac );
		db.close();
		if ( list.size() > 0 )
			return true;
		else
			return false;
	}

	@Override
	public byte[] dsk_size_rdblk( String fname, byte[] data )
	{
		if ( fname.startsWith( "1.00-" ) && fname.length() > 5 ) {
			String cmd = fname.substring( 5 );
			if ( cmd != null ) {
				if ( cmd.startsWith( "C_4LIST" ) ) {
					//LISTINO
					String ret = "";
					// Here data is the peer identity. bytesToHex keeps only its first six bytes,
					// which are the MAC used for per-device price list policy.
					String mac = bytesToHex( data );
					DbManager db = new DbManager();
					String policy = db.getListiniPolicyByMAC( mac );

					// The per-device policy falls back to the global ListiniPolicy preference, and
					// then to "0" when that is null.
					if ( policy.equals( "" ) )
						policy = db.getPreferences( "ListiniPolicy" );
					if ( policy == null )
						policy = "0";
					int defaultListino = Integer.parseInt( policy );
					db.close();

					List<TerminalListini> scriviList = new ArrayList<TerminalListini>();
					// Policy 0 lists all five price lists with ids 1 to 5. A negative policy sends
					// one blank entry with id 0. A positive policy n sends only list n, with
					// description listini[n-1]: for example, "3" yields id 3 described by
					// listini[2].
					if ( defaultListino == 0 ) {
						for ( int ii = 1; ii < 6; ii++ ) {
							TerminalListini item = new TerminalListini();
							item.Description = StaticState.listini[ii - 1];
							item.Id = ii;
							scriviList.add( item );
						}
					}
					else if ( defaultListino < 0 ) {
						//aggiungo un unico item senza descrizione
						TerminalListini item = new TerminalListini();
						item.Description = "";
						item.Id = 0;
						scriviList.add( item );
					}
					else {
						TerminalListini item = new TerminalListini();
						item.Description = StaticState.listini[ defaultListino - 1 ];
						item.Id = defaultListino;
						scriviList.add( item );
					}

					long now = System.currentTimeMillis();

					for ( int ii = 0; ii < scriviList.size(); ii++ ) {
						TerminalListini item = scriviList.get( ii );
						ret += item.toLineBuffer();
					}

					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_PLUP" ) ) {
					//ANAGRAFICA PLU
					String ret = "";
					DbManager db = new DbManager();
					// The PLU master is sent as one line per record. A null list gives an empty
					// reply.
					List<TerminalPlu> plust = db.getTerminal_PLUP();
					db.close();

					long now = System.currentTimeMillis();

					if ( plust != null ) {
						for ( int ii = 0; ii < plust.size(); ii++ ) {
							TerminalPlu station = plust.get( ii );
							ret += station.toLineBuffer();
						}
					}

					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_PLUM" ) ) {
					//MENU
					String ret = "";
					DbManager db = new DbManager();
					List<TerminalMenuComp> menust = db.getTerminal_PLUM();
					db.close();

					long now = System.currentTimeMillis();

					// Menu compositions are sent as one Gson JSON array, not as line buffers.
					Gson gson = new Gson();
					ret += gson.toJson( menust );

					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_4TAVP" ) ) {
					//TAVOLO-TERMINALE
					String ret = "";
					DbManager db = new DbManager();
					List<TerminalTable> tavoloList = db.getTerminal_4TAVP();
					db.close();

					long now = System.currentTimeMillis();

					if ( tavoloList != null ) {
						for ( int ii = 0; ii < tavoloList.size(); ii++ ) {
							TerminalTable item = tavoloList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_4PERM" ) ) {
					byte[] buff = null;
					try {
						// The code follows the prefix directly. For example, "C_4PERM100" splits
						// into "" and "100", and the reply is "1" when feature 100 is enabled,
						// else "0". A non-numeric code leaves the buffer null.
						String[] tokens = cmd.split( "C_4PERM" );
						int code = Integer.parseInt( tokens[ 1 ] );
						String flagText = SecureKeyClass.isEnabledFeatures( code ) ? "1" : "0";
						buff = flagText.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_4TSPL" ) ) {
					//devo aggiungere un conto b/c/d...... al tavolo
					String ret = "";
					int id_t = -1;
					DbManager db = new DbManager();
					boolean isDelivera = false;
					Tavolo table = null;
					try {
						// Splits a table, adding a child account to it. A parse or lookup failure
						// nulls the table, so only the current table list is returned.
						table = db.getTavolo( Integer.parseInt( cmd.split( "C_4TSPL" )[1] ) );
						isDelivera = table.isDelivera();
						if ( isDelivera ) {
							//disabilito questo comportamento con le consegne
							//su POSA Delivera il tavolo non si duplica mai
						}
						else {
							// A table with parent 0 is itself the root, so its own id becomes the
							// parent under which children are counted and inserted.
							if ( table.ID_parent == 0 )
								table.ID_parent = table.ID_Tavoli;
							// The new child's number is the existing child count plus one. For
							// example, two children give id_t 3.
							id_t = db.getSizeTavoliChild( table.ID_parent, table.getSala() ) + 1;
						}
					}
					catch ( Exception e ) {
						table = null;
					}

					if ( table != null && !isDelivera ) {
						String new_descri = null;
						if ( id_t > 0 ) {
							//descrizione tavolo dovrebbe avere un suffisso
							try {
								// If existing child descriptions carry a "/n" suffix, the next
								// number is the largest n plus one, when that exceeds id_t.
								// Example: root "T5" with children "T5/1" and "T5/7" gives id_t 3
								// and a suffix maximum of 8, so the new child is "T5/8". With
								// "T5/1" and "T5/2" the result is "T5/3".
								String[] tokensChilds = db.getTavoliChildDesc( table.ID_parent, table.getSala() );
								if ( tokensChilds.length > 0 ) {
									//controllo i suffissoni se ho piu splittaggi concettualmente
									int smax = id_t;
									String dmax = table.Descrizione;
									for ( int j=0; j<tokensChilds.length; j++ ) {
										String[] tokensSuffix = tokensChilds[ j ].split( "/" );
										if ( tokensSuffix.length > 1 ) {
											if ( j == 0 )
												dmax = tokensSuffix[ 0 ];
											int n_new_id_t = Integer.parseInt( tokensSuffix[ 1 ] ) + 1;
											if ( n_new_id_t > smax ) {
												smax = n_new_id_t;
												dmax = tokensSuffix[ 0 ];												
											}
										}
									}
									new_descri = dmax + "/" + smax;
								}
							}
							catch ( Exception e ) {
							}
						}
						try {
							if ( new_descri == null )
								new_descri = table.Descrizione + "/" + id_t;
							// Setting ID_Tavoli to 0 makes archiviUpdateInsertTavoloChild store
							// the child as a new table under the parent's room.
							table.Descrizione = new_descri;
							table.ID_Tavoli = 0;
							db.archiviUpdateInsertTavoloChild( table, table.getSala() );							
						}
						catch ( Exception e ) {
						}
					}

					// The reply is the same full table list C_4TAVP returns, now including the new
					// child.
					List<TerminalTable> tavoloList = db.getTerminal_4TAVP();
					db.close();

					long now = System.currentTimeMillis();

					if ( tavoloList != null ) {
						for ( int ii = 0; ii < tavoloList.size(); ii++ ) {
							TerminalTable item = tavoloList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_4OPER" ) ) {
					//OPERATORE-TERMINALE
					String ret = "";
					DbManager db = new DbManager();
					// Clerks are sent as one line each.
					List<TerminalClerk> operList = db.getTerminal_4OPER();
					db.close();

					long now = System.currentTimeMillis();

					if ( operList != null ) {
						for ( int ii = 0; ii < operList.size(); ii++ ) {
							TerminalClerk item = operList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_SALE" ) ) {
					//STANZE (SALE) TERMINALE
					String ret = "";
					DbManager db = new DbManager();
					// Rooms are sent as one line each.
					List<TerminalRoom> roomList = db.getTerminal_SALE();
					db.close();

					long now = System.currentTimeMillis();

					if ( roomList != null ) {
						for ( int ii = 0; ii < roomList.size(); ii++ ) {
							TerminalRoom item = roomList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_SOPG" ) ) {
					//SUB PAGINE DEI REPARTI PER GLI ORDINAZIONE
					String ret = "";
					DbManager db = new DbManager();
					// Sub pages of departments for order entry, one line each.
					List<TerminalSubPage> subPageList = db.getTerminal_SUPG();

					long now = System.currentTimeMillis();

					if ( subPageList != null ) {
						for ( int ii = 0; ii < subPageList.size(); ii++ ) {
							TerminalSubPage item = subPageList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_SPLU" ) ) {
					//ELENCO DEI PLU DELLE SOTTOPAGINE DEGLI ARTICOLI PER INSERIMENTO ORDINAZIONI
					String ret = "";
					DbManager db = new DbManager();
					// PLUs placed on those sub pages, one line each.
					List<TerminalSubPagePlu> subPagePLUList = db.getTerminal_SPLU();

					long now = System.currentTimeMillis();

					if ( subPagePLUList != null ) {
						for ( int ii = 0; ii < subPagePLUList.size(); ii++ ) {
							TerminalSubPagePlu item = subPagePLUList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_FAMI" ) ) {
					//REPARTI (FAMIGLIE)
					String ret = "";
					DbManager db = new DbManager();
					// Regular departments come first and kitchen departments from
					// getTerminal_FAMICUS are appended after them. familyList is used without a
					// null check.
					List<TerminalDepartment> familyList = db.getTerminal_FAMI();
					db.getRepartoCotture( false );
					List<TerminalDepartment> familyListCucine = db.getTerminal_FAMICUS();
					familyList.addAll( familyListCucine );
					db.close();

					long now = System.currentTimeMillis();

					for ( int ii = 0; ii < familyList.size(); ii++ ) {
						TerminalDepartment item = familyList.get( ii );
						ret += item.toLineBuffer();
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_OPZP" ) ) {
					//VARIANTI DEL MENU
					String ret = "";
					DbManager db = new DbManager();
					// Menu variants are sent as one line each.
					List<TerminalVariant> variantList = db.getTerminal_OPZP();
					db.close();

					long now = System.currentTimeMillis();

					if ( variantList != null ) {
						for ( int ii = 0; ii < variantList.size(); ii++ ) {
							TerminalVariant item = variantList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_4TAVS" ) ) {
					//STATO DEI TAVOLI
					String ret = "";
					// Sends the status of every table. A table is marked Blocked = 1 when it
					// appears in the occupied list from getTablesStatus, or when it is the table
					// of the receipt currently open on this device.
					List<TerminalTableStatus> statusList;
					List<Integer> tablesOccupated = new ArrayList<Integer>();
					List<Integer> tablesLocked = new ArrayList<Integer>();
					DbManager db = new DbManager();
					statusList = db.getTerminal_4TAVS();
					db.close();

					Scontrino uScontrino = StaticState.ScontrinoCorrente;
					int idTableOpened = -1;

					if( uScontrino != null && uScontrino.getTavolo() != null )
						idTableOpened = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

					tablesLocked = new ArrayList<Integer>();

					DbManager dbm = new DbManager();
					tablesOccupated = dbm.getTablesStatus();
					dbm.close();

					tablesLocked.add( TavoliActivity.GetTableLocked() );

					long now = System.currentTimeMillis();

					if ( statusList != null ) {
						TerminalTableStatus item;
						for ( int ii = 0; ii < statusList.size(); ii++ ) {
							item = statusList.get( ii );

							boolean found = false;
							// Integer elements are unboxed for the comparison with the int Id, so
							// values are compared rather than references.
							for (int n=0; n!=tablesOccupated.size(); ++n)
								if ( tablesOccupated.get( n ) == item.Id )
									found = true;
							if ( found || item.Id == idTableOpened )
								item.Blocked = 1;
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_STV" ) ) {
					//STATO DEL TAVOLO DELL'OPERATORE
					String ret = "";
					int idTavolo = -1;
					// The id follows a dash, as in "C_STV-20". When it is missing or not numeric,
					// idTavolo stays -1, no branch returns, and the method ends with null.
					String[] tokens = cmd.split("-");	//es: "C_STV-20" 20 è il tavolo
					try
					{
						idTavolo = Integer.parseInt(tokens[1]);
					}
					catch(Exception exc1) 
					{		
					}

					if(idTavolo != -1)
					{
						DbManager db = new DbManager();
						TerminalTableStatus item = db.getTerminal_STV(idTavolo);
						db.close();

						if(item != null)
						{
							if(item.Id >= 0)
							{
								int idTableOpened = -1;
								int idTable = TavoliActivity.GetTableLocked();

								Scontrino uScontrino = StaticState.ScontrinoCorrente;

								if( uScontrino != null && uScontrino.getTavolo() != null )
									idTableOpened = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

								// The && operators bind tighter than ||. The table is blocked if
								// it is the table locked through TavoliActivity or the table of
								// the receipt open on this device.
								if(idTable != -1 && idTable == item.Id || idTableOpened != -1 && idTableOpened == item.Id)
									item.Blocked = 1;
							}
						}

						long now = System.currentTimeMillis();
						// A null status yields an empty reply rather than null.
						if(item != null)
							ret += item.toSingleLineBuffer();
						now = System.currentTimeMillis();

						byte[] buff = null;
						try {
							buff = ret.getBytes( "UTF-8" );
						}
						catch (Exception exc1) {}
						return buff;
					}
				}
				else if ( cmd.startsWith( "C_4TFO" ) ) {
					//RIEPILOGO ORDINAZIONI
					
					if( SecureKeyClass.isEnabledFeatures(100) == true)
					{
						String ret = "";
						int idTavolo = -1;
						String[] tokens = cmd.split("-");	//es: "C_4TFO-20" 20 è il tavolo
						try
						{
							idTavolo = Integer.parseInt(tokens[1]);
						}
						catch(Exception exc1) 
						{		
						}

						if(idTavolo != -1)
						{
							DbManager db = new DbManager();
							List<TerminalBaseOrderItem> orderList = db.getTerminal_4TFO( idTavolo );
							db.close();

							long now = System.currentTimeMillis();

							if ( orderList != null ) {
								for ( int ii = 0; ii < orderList.size(); ii++ ) {
									TerminalBaseOrderItem item = orderList.get( ii );
									ret += item.toLineBuffer();
								}
							}
							now = System.currentTimeMillis();

							byte[] buff = null;
							try {
								buff = ret.getBytes( "UTF-8" );
							}
							catch (Exception exc1) {}
							return buff;
						}
					}
					else
					{
						
						StringBuilder sb = new StringBuilder();
						int idTavolo = -1;
						String[] tokens = cmd.split("-");	//es: "C_4TFO-20" 20 è il tavolo
						try
						{
							idTavolo = Integer.parseInt(tokens[1]);
						}
						catch(Exception exc1) 
						{		
						}

						if(idTavolo != -1)
						{
							DbManager db = new DbManager();
							List<TerminalBaseOrderItem> orderList = db.getTerminal_4TFO( idTavolo );
							db.close();

							long now = System.currentTimeMillis();

							if ( orderList != null ) {
								for ( int ii = 0; ii < orderList.size(); ii++ ) {
									TerminalBaseOrderItem item = orderList.get( ii );
									sb.append(item.toLineBuffer());
								}
							}
							
							// When the feature is off, the orders are still sent, followed by one
							// extra line with Id 0, isError 1 and the feature's error text.
							TerminalBaseOrderItem item = new TerminalBaseOrderItem();
							item.Id = 0;
							item.isError = 1;
							item.Description = SecureKeyClass.getErrorByFeatureID(100);
							sb.append(item.toLineBuffer());
								
							now = System.currentTimeMillis();

							byte[] buff = null;
							try {
								buff = sb.toString().getBytes( "UTF-8" );
							}
							catch (Exception exc1) {}
							return buff;
						}
					}
				}
				else if ( cmd.startsWith( "C_MENU" ) ) {
					///MENU ITEM
					String ret = "";
					DbManager db = new DbManager();
					// Menu items are sent as one line each.
					List<TerminalMenu> menuList = db.getTerminal_MENU();
					db.close();

					long now = System.currentTimeMillis();

					if ( menuList != null ) {
						for ( int ii = 0; ii < menuList.size(); ii++ ) {
							TerminalMenu item = menuList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_OPTS" ) ) {
					///OPTIONS
					String ret = "";
					DbManager db = new DbManager();
					// Options are sent as one line each.
					List<TerminalOptions> optionList = db.getTerminal_OPT();
					db.close();

					long now = System.currentTimeMillis();

					if ( optionList != null ) {
						for ( int ii = 0; ii < optionList.size(); ii++ ) {
							TerminalOptions item = optionList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_CUST" ) ) {
					///CUSTOMERS
					String ret = "";
					DbManager db = new DbManager();
					// Customers are sent as one line each.
					List<TerminalCustomer> customerList = db.getTerminal_CUS();
					db.close();

					long now = System.currentTimeMillis();

					if ( customerList != null ) {
						for ( int ii = 0; ii < customerList.size(); ii++ ) {
							TerminalCustomer item = customerList.get( ii );
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_REPR" ) ) {
					//CALCULA LA DIVISIONE ALLA ROMANA
					List<TerminalTableItem> itemOut = new ArrayList<TerminalTableItem>();
					String ret = "";

					StringBuilder stringBuilder = new StringBuilder();
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					DbManager db = new DbManager();
					// command format: C_REPR${TerminalPayment json}

					String[] tokens = cmd.split("\\$");
					TerminalTableItem itemIn = new TerminalTableItem();
					itemIn.isPayment = new TerminalPayment();

					itemIn.isPayment = gson.fromJson(tokens[1], TerminalPayment.class);
					Scontrino judgments   = db.CaricaScontrinoAperto(itemIn.isPayment.Id_Table);

					// The same loaded receipt is passed for both receipt arguments.
					PaymentStaticClass payment = new PaymentStaticClass(TerminalManager.main_context.getApplicationContext(), TerminalManager.main_context.getResources(), ControlApplication.actStatic, judgments, judgments);

					payment.romana = true;	// Do the math for the Roman way
					payment.division = true;
					payment.romana_qta = itemIn.isPayment.goToDutch;	// Number of people
					List<Double> listDouchPrice = payment.getDouchPrice();
					db.close();
					long now = System.currentTimeMillis();

					if ( listDouchPrice != null ) {
						for (int ii = 0; ii < listDouchPrice.size(); ii++){
							//create item for return the right price at the bill off the table
							TerminalPayment item = new TerminalPayment();
							item.resultPrice = listDouchPrice.get(ii);
							ret += item.toLineBuffer();
						}
					}
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_REAPR" ) ) {
					// Prices a partial bill for a chosen set of order lines. The format is
					// C_REAPR$tableId$customerId$orderLines. Each requested line is matched to a
					// row of the open receipt, cloned with the requested quantity into an empty
					// copy of the receipt, and the copy's customer total is returned. A bad table
					// or customer field leaves Id_Table at 0.
					ArrayList<TerminalBaseOrderItem> itemIn = new ArrayList<TerminalBaseOrderItem>();
					int Id_Table = 0;
					int customer = 0;
					try {
						// format	C_REAPR$id_Table$id_customer${order items}
						Id_Table = Integer.parseInt(cmd.split("\\$")[1]);
						customer = Integer.parseInt(cmd.split("\\$")[2]);
					}catch (Exception e){
						Id_Table = 0;
					}

					String ret = "";
					TerminalPayment itemOut = new TerminalPayment();
					StringBuilder stringBuilder = new StringBuilder();

					// The order lines form the fourth dollar-separated field, one
					// TerminalBaseOrderItem per non-empty line.
					String[] tokens = cmd.split("\\$")[3].split("\n");

					if ( tokens != null )
						for( int i = 0; i < tokens.length; i++ )
							if ( tokens[ i ].length() > 0 )
								itemIn.add(TerminalBaseOrderItem.fromLineBuffer( tokens[ i ] ) );

					DbManager db = new DbManager();
					// The receipt is loaded twice. The complete copy stays intact as the source
					// for matching and cloning, while the split copy starts with no rows and
					// collects only the requested ones.
					Scontrino mCurrentReceiptComplete = db.CaricaScontrinoAperto( Id_Table );
					Scontrino mCurrentReceiptSplit = db.CaricaScontrinoAperto( Id_Table );
					mCurrentReceiptSplit.Righe = new LinkedList<RigaScontrino>();
					if(customer != 0) {
						mCurrentReceiptSplit.setCliente( db.getCliente( customer ) );
					}else{ mCurrentReceiptSplit.setCliente( null ); }
					db.close();
					// fromBaseListToMainAndOptions groups the flat lines into main items, each
					// carrying its options.
					List<TerminalOrderItem> baseItems = TerminalOrderItem.fromBaseListToMainAndOptions( itemIn );
					for ( int ri=0; ri<baseItems.size(); ++ri ){
						TerminalOrderItem round = baseItems.get( ri );
						// matchStornoPositiveInScontrino returns candidate row positions in the
						// complete receipt for this main item.
						List<Integer> foundInScontrino = TerminalTableSpooler.matchStornoPositiveInScontrino( round, mCurrentReceiptComplete, -1 );
						if ( foundInScontrino != null ){
							if ( foundInScontrino.size() > 0 ){
								int posIndex = 0;
								for ( ; posIndex < foundInScontrino.size(); ++posIndex ){
									// The candidate equal to the item's own index is preferred.
									// Otherwise the first candidate is used.
									if ( foundInScontrino.get( posIndex ) == ri ){
										break;
									}
								}
								if ( posIndex >= foundInScontrino.size() )
									posIndex = 0;
								try {
									RigaScontrino returnItem = new RigaScontrino();
									returnItem.getClonedFrom(mCurrentReceiptComplete.Righe.get(foundInScontrino.get(posIndex)));
									try{
										// The clone takes the requested quantity, so the split
										// price reflects only the portion being paid.
										returnItem.Qta = round.Quantity;
										mCurrentReceiptSplit.Righe.add(  returnItem);
									} catch ( Exception e ){
									}
								} catch ( Exception e ){ }
							}
							if ( round.OptionList != null && round.OptionList.size() > 0 ){
								for ( int i=0; i<round.OptionList.size(); ++i ){
									// Options are searched relative to the last candidate position
									// of their main item, and each match is cloned with the main
									// item's quantity.
									List<Integer> optFoundInScontrino = TerminalTableSpooler.matchStornoPositiveInScontrino( round.OptionList.get( i ), mCurrentReceiptComplete, foundInScontrino.get( foundInScontrino.size() - 1 ) );
									for ( int o=0; o<optFoundInScontrino.size(); ++o ){
										try {
											RigaScontrino returnItem = new RigaScontrino();
											returnItem.getClonedFrom(mCurrentReceiptComplete.Righe.get(optFoundInScontrino.get(o)));
											returnItem.Qta = round.Quantity;
											mCurrentReceiptSplit.Righe.add(  returnItem);
										} catch ( Exception e ){ }
									}
								}
							}
						}
					}

					// getImportoCliente prices the split copy, including any customer set above.
					itemOut.resultPrice = mCurrentReceiptSplit.getImportoCliente();
					long now = System.currentTimeMillis();
					ret += itemOut.toLineBuffer();
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_CUSPR" ) ) {
					// Returns a table's total, with customer pricing when a customer is given. The
					// format is C_CUSPR$paymentLines, and only the first line is used. The reply
					// echoes that payment with resultPrice set and amount_cash zeroed. With no
					// lines, an empty TerminalPayment comes back with price 0.
					ArrayList itemIn = new ArrayList();
					TerminalPayment itemOut = new TerminalPayment();
					String ret = "";
					StringBuilder stringBuilder = new StringBuilder();

					String[] tokens = cmd.split("\\$")[1].split("\n");
					// command format: C_CUSPR${payment lines}
					if ( tokens != null )
						for( int i = 0; i < tokens.length; i++ )
							if ( tokens[ i ].length() > 0 )
								itemIn.add(TerminalPayment.fromLineBuffer( tokens[ i ] ) );

					double prezzoScontato = 0.0;
					if (itemIn.size() > 0) {
						itemOut = (TerminalPayment) itemIn.get( 0 ); //prende il primo, per ora non si può richiedere lo sconto su una lista di tavoli
						DbManager db = new DbManager();
						Scontrino scontrino = db.CaricaScontrinoAperto( itemOut.Id_Table );

						int customer = itemOut.Id_Customer;

						// Customer 0 means no customer, so the plain getImporto total applies.
						if(customer != 0){
							scontrino.setCliente(db.getCliente(customer));
							prezzoScontato = scontrino.getImportoCliente();
						}else{
							prezzoScontato = scontrino.getImporto();
						}
						db.close();
					}

					itemOut.resultPrice = prezzoScontato;
					itemOut.amount_cash = 0.0;

					long now = System.currentTimeMillis();
					ret += itemOut.toLineBuffer();
					now = System.currentTimeMillis();

					byte[] buff = null;
					try {
						buff = ret.getBytes( "UTF-8" );
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_LKTA" ) ) {
					// The lock reply is computed first. After that the key is checked, and an
					// invalid key overwrites the reply byte with -1 whatever the lock outcome was.
					byte[] res = handleTableLock(cmd, data);

					SecureKeyClass.checkPosaKey(TerminalManager.main_context.getApplicationContext());

					if(SecureKeyClass.getPosaKeyValid() == false)
						res[0] = (byte)(-1);

					return res;
				}
				else if ( cmd.startsWith( "C_BVER" ) ) {
					int vCode = -1;
					try {
						// Replies with the installed app's versionCode as decimal text, or -1 when
						// the package lookup fails.
						vCode = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionCode;
					}
					catch (PackageManager.NameNotFoundException nnfe) {
					}

					return ("" + vCode).getBytes();
				}
				else if ( cmd.startsWith( "C_DSC" ) ) {
					logger.lineLog( "Mariooooa C_DTAB Payment");
					return handleDiscountRequest(cmd);
				}
				else if ( cmd.startsWith( "C_PAYINFO" ) ) {
					logger.lineLog( "Mariooooa C_PAYINFO Payment");

					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					CPayResponse response = new CPayResponse();
					response.setInfos(new ArrayList<>());
					// The request JSON lists the info types the terminal wants. Each PRINTER_SN or
					// RETAILER_CODE entry is answered with a value from PrintingService, and other
					// types are ignored. A type requested twice is answered twice.
					CPayResponse output = gson.fromJson(cmd.split("\\$")[1], CPayResponse.class);

					for(int i = 0; i < output.getInfos().size(); i++){
						if(output.getInfos().get(i).getType() == CPayInfoItem.InfoType.PRINTER_SN){
							CPayInfoItem item = new CPayInfoItem();
							item.setType(CPayInfoItem.InfoType.PRINTER_SN);
							item.setValue(PrintingService.getFiscalPrintingID(TerminalManager.main_context.getApplicationContext()));
							response.addInfo(item);
						}

						if(output.getInfos().get(i).getType() == CPayInfoItem.InfoType.RETAILER_CODE){
							CPayInfoItem item = new CPayInfoItem();
							item.setType(CPayInfoItem.InfoType.RETAILER_CODE);
							item.setValue(PrintingService.getFiscalPrintingRetailer(TerminalManager.main_context.getApplicationContext()));
							response.addInfo(item);
						}
					}

					String ret = "";
					ret += gson.toJson(response);

					byte[] buff = null;
					try {
						buff = ret.getBytes("UTF-8");
					}
					catch (Exception exc1) {}
					return buff;
				}
				else if ( cmd.startsWith( "C_WPRICE" ) ) {
					logger.lineLog( "Mariooooa C_WPRICE Payment");
					return updateWeightPrice(cmd);
				}
				else if(cmd.startsWith( "C_DEMA" )){
					logger.lineLog( "Mariooooa C_DEMA Payment");
					return handleDematerializedReceipt(cmd);
				}
				else if(cmd.startsWith( "C_CONF" )){
					logger.lineLog( "C_CONF w la frutta");
					try {

						// C_CONF always answers "1".
						return "1".getBytes("UTF-8");
					}
					catch (Exception exc1) {}
				}
			} //fine cmd != null
		}

		// Every branch that does not return its own buffer ends here with null.
		return null;
	}

	/**
	 * Handles a dematerialized receipt request in the form
	 * C_DEMA$paymentJson$tableId$sc[$email[$itemsJson]]. With sc equal to 1 and no email, the
	 * receipt is printed here and the method blocks until printing reports completion. Otherwise
	 * the payment, its decoded receipt text and any item list are queued to the spooler. The reply
	 * is responseIesApp as JSON.
	 */
	public final byte[] handleDematerializedReceipt(String command )
	{
		ResponseIesApp responseIesApp = new ResponseIesApp();
		byte[] buff = null;
		StringBuilder sb = new StringBuilder();
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		DbManager db = new DbManager();
		String receipt = "";
		int IdTable = 0;
		int sc = 0;
		String emailAddress = null;
		boolean isItemsToDemat = false;
		List<TerminalBaseOrderItem> itemsToDemat = new ArrayList<TerminalBaseOrderItem>();


		String[] tokens = command.split("\\$");
		String json = tokens[1];
		IdTable = Integer.parseInt(tokens[2]);
		sc = Integer.parseInt(tokens[3]);

		if(tokens.length > 4 )
		    emailAddress = tokens[4];

		// The literal text "null" in the sixth field counts as no item list.
		if(tokens.length > 5 && tokens[5].equals("null") == false) {
			itemsToDemat = new Gson().fromJson(tokens[5], new OrderItemListTypeToken().getType());
			isItemsToDemat = true;
		}
		// This one-element array is the monitor for waiting on the print callback and is also
		// handed to that callback.
		final String asyncformedwaitvar[] = {null};

		TerminalPayment tableItem = gson.fromJson(json, TerminalPayment.class);
		//direttamente alla cassa devo stampare qua e lasciare qua

		if ( sc == 1 && (emailAddress == null || emailAddress.equals("")))
		{
			// Only the local-print path loads the open receipt of the table.
			Scontrino scontrino = db.CaricaScontrinoAperto(IdTable);

			if(isItemsToDemat && itemsToDemat != null )
			{
				LinkedList<RigaScontrino> removedList = new LinkedList<RigaScontrino>();

				// Partial case: each receipt row whose ID_ContiAperti matches a requested item is
				// consumed by that item, and the row is collected into removedList.
				for (int i=0; i<scontrino.Righe.size(); i++){
					RigaScontrino riga = scontrino.Righe.get(i);
					for(TerminalBaseOrderItem teminalRiga : itemsToDemat)
					{
						if (riga.getID_ContiAperti() == teminalRiga.idContiAperti) {
							// Example: a row of quantity 3 with 1 requested stays on the receipt
							// with quantity 2 and QtaConsumata 1. A request for 3 or more removes
							// the row and its item.
							if(riga.Qta > teminalRiga.Quantity) {
								riga.Qta = riga.Qta - teminalRiga.Quantity;
								riga.QtaConsumata = teminalRiga.Quantity;
								riga.setPrezzoScontato(riga.getPrezzo());
							} else {
								riga.Qta = teminalRiga.Quantity;
								riga.QtaConsumata = teminalRiga.Quantity;
								riga.setPrezzoScontato(riga.getPrezzo());
								// The break right after this removal keeps the enhanced for loop
								// from stepping over the changed item list.
								itemsToDemat.remove(teminalRiga);
								scontrino.Righe.remove(i);
								// Stepping i back keeps the row that slid into this index from
								// being skipped.
								i--;
							}
							//mantene lo stesso id di conti aperti
							removedList.add(riga);
							break;
						}
					}
				}//fine for Righe

				// The rows returned by CalcolaRimossiScontrinoPerTavolo replace the receipt's
				// rows, with quantities made positive, before svuotaTavolo empties the table.
				List<RigaScontrino> rigaScontrinos = db.CalcolaRimossiScontrinoPerTavolo(scontrino, tableItem.Clerk, true);
				scontrino.Righe = new LinkedList<>(rigaScontrinos);
				for (RigaScontrino riga : scontrino.Righe)
					riga.Qta = Math.abs(riga.Qta);

				db.svuotaTavolo(scontrino, true, true);

			}//fine if items to demat

			DatiStampante datiStampante = new DatiStampante();
			datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;

			Scontrino currentScontrino = scontrino;
			// Marks the document as dematerialized and recomputes separators, VAT and discounts
			// before printing.
			currentScontrino.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
			currentScontrino.riordinaSeparatoriERicalcolaIveESconti();

			TerminalPayment item = tableItem;

			Pagamento pagamento = currentScontrino.pagamento;
			// A receipt without a payment gets one sized to its discounted total.
			if (pagamento == null) {
				pagamento = new Pagamento(currentScontrino.getTotalePrezzoScontato());
				currentScontrino.pagamento = pagamento;
			}

			// Only one tender is set, taken in the order credit card, debit, CPay, credit, and
			// otherwise cash. The first positive amount wins.
			if (item.amount_creditcard > 0)
				pagamento.setCredit_car(item.amount_creditcard);
			else if (item.amount_debit > 0)
				pagamento.setDebit_cart(item.amount_debit);
			else if (item.amount_cpay > 0)
				pagamento.setPagamentoCPay((long) item.amount_cpay);
			else if (item.amount_credit > 0)
				pagamento.setDaPagare((long) item.amount_credit);
			else
				pagamento.setContanti(item.amount_cash);

			datiStampante.scontrino = currentScontrino;

			PrintManager printManager = PrintManager.getInstance(TerminalManager.main_context);
			Scontrino modifyScontrino = datiStampante.scontrino;

			StampanteListener.RispostaStampante[] rispostaFinale = new StampanteListener.RispostaStampante[1];
			rispostaFinale[0] = null;
			StampanteListener listener = new PrinterResponseListener(rispostaFinale);
			PrintAndQrCallback printAndQr = new PrintAndQrCallback(rispostaFinale, isItemsToDemat, modifyScontrino, printManager, datiStampante, asyncformedwaitvar,responseIesApp);
			listener.setComunicationInterface(printAndQr);

			// Printing runs asynchronously. PrinterResponseListener and PrintAndQrCallback share
			// rispostaFinale, and the callback is what marks printAndQr.done.
			printManager.stampaScontrino(5, datiStampante, listener);
			// attende la notifica dal callback di stampa
			synchronized(asyncformedwaitvar){
				try {
					// The wait sits in a loop on done, so the thread resumes only once printing is
					// reported finished. An interruption is rethrown as a RuntimeException.
					while (!printAndQr.done)
						asyncformedwaitvar.wait();
				}catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}else
		{ // (sc != 1 o email presente)
			// The queued payment carries the email address when one was given.
			if(emailAddress != null && !emailAddress.equals("")) {
				tableItem.dematerializedEmail = emailAddress;
			}

			// decodifica dello scontrino in Base64
			if(tableItem.Receipt != null) {
				// The receipt arrives Base64-encoded inside the payment JSON and is decoded into
				// text with the platform default charset.
				byte[] decodedValue = Base64.decodeBase64(tableItem.Receipt);
				receipt = new String(decodedValue);
			}

			List<TerminalTableItem> itemToInsert = new ArrayList<TerminalTableItem>();
			TerminalTableItem item = new TerminalTableItem();
			item.Table = tableItem.Id_Table;
			item.Clerk = tableItem.Clerk;
			item.list = itemsToDemat;
			item.SrcTable = 0;
			item.isPayment = tableItem;
			item.isPayment.Receipt = receipt;
			itemToInsert.add(item);

			// A single table item is queued with the table, clerk, demat item list and the payment
			// holding the receipt text.
			for ( int i = 0; i < itemToInsert.size(); i++ )
				tableSpooler.TableSpoolerInsertInDb( itemToInsert.get( i ) );

			// The queued path replies success at once, with error code 0 and empty texts.
			responseIesApp.errorCode = 0;
			responseIesApp.errorDesc = "";
			responseIesApp.data = "" ;
		}

		db.close();
		sb.append(gson.toJson(responseIesApp));
		try {
			buff = sb.toString().getBytes("UTF-8");
		}
		catch (Exception exc1) {}

		return buff;
	}

	/**
	 * Applies, removes or previews a discount or surcharge on a table's open receipt. The format
	 * is C_DSC$paymentJson, where nonFiscale carries the operation code and resultPrice the
	 * amount. The reply echoes the payment JSON, with amount_cash set to the resulting total and
	 * Description set to the outcome text.
	 */
	public final byte[] handleDiscountRequest( String command )
	{
		byte[] buff = null;
		double sale = 0.0;
		StringBuilder sb = new StringBuilder();
		Scontrino currentScontrino = new Scontrino();
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		DbManager db = new DbManager();

		String[] tokens = command.split("\\$");
		String json = tokens[1];
		TerminalPayment tableItem = gson.fromJson(json, TerminalPayment.class);
		int IdTable = tableItem.Id_Table;

		currentScontrino = db.CaricaScontrinoAperto(IdTable);
		currentScontrino.riordinaSeparatoriERicalcolaIveESconti();
		
		int customerId = tableItem.Id_Customer;
		// Codes: -99 preview, 1 percentage discount, 2 amount discount (AddAbbuono), 3 percentage
		// surcharge, 4 amount surcharge.
		int operation_type = tableItem.nonFiscale;

		currentScontrino.setCliente(db.getCliente(customerId));

		// Preview only: totals without discounts and monopoly items, customer-priced when a
		// customer is set, plus the last discount's value and description. Nothing is saved.
		if (operation_type == -99) {
			//gestito operazione di mostrare il prezzo totale con sconto ma senza monopoli per il calcolo dei monopoli scorporati se il metodo di incasso è cliente o meno cliente
			if (customerId != 0)
				tableItem.amount_cash = currentScontrino.getImportoNoScontiMonopoliCliente();
			else
				tableItem.amount_cash = currentScontrino.getImportoNoScontiMonopoli();

			tableItem.amount_credit = currentScontrino.getLastDiscountValue();
			tableItem.Description = currentScontrino.getLastDiscountDescr();

		}else {

			// The amount is rounded with Converti.arrotonda. Zero or less means remove without
			// reapplying.
			final double importo = Converti.arrotonda(tableItem.resultPrice);

			Tavolo table = db.getTavolo(IdTable);

			boolean toBeInserted = true;

			String ret = "";
			// A trailing subtotal discount or surcharge, or a single discount or surcharge, is
			// removed first, so that a new request replaces it rather than stacking on it.
			if (currentScontrino.Righe.size() > 0) {
				//importante rimuovere il precedente sconto prima di reinserire quello ancora da cassa!
				if (currentScontrino.Righe.getLast().IsScontoSubtotale() ||
						currentScontrino.Righe.getLast().IsMaggiorazioneSubtotale() ||
						currentScontrino.Righe.getLast().IsSconto() ||
						currentScontrino.Righe.getLast().IsMaggiorazioneSingola()) {
					currentScontrino.Righe.removeLast();
					currentScontrino.riordinaSeparatoriERicalcolaIveESconti();

					// Example: the last row is a 10% discount and operation 1 arrives with 15, so
					// the 10% row is removed and a 15% discount added below. With an amount of 0,
					// the removal is saved and "discount_removed" is returned with the new total.
					if (importo > 0) 	//se si vuole reinserire quindi prima rimuove e poi reinserisce
						toBeInserted = true;
					else {
						toBeInserted = false;
						//Persistenza dello sconto per far si che compaira alla riapertura del tavolo
						db.SalvaScontrinoAperto(currentScontrino);

						ret = "discount_removed";
						tableItem.Description = ret;
						if (customerId != 0)
							sale = currentScontrino.getImportoCliente();
						else
							sale = currentScontrino.getImporto();

						tableItem.amount_cash = sale;
					}
				} else {
					//non vado a rimuovere uno sconto che non è quello da cassa
					toBeInserted = true;
					// When the last row is not such a discount, nothing is removed. The text
					// reports the operation impossible, yet a positive amount is still applied
					// below and overwrites that text.
					ret = context.getResources().getString(R.string.OPERATION_IMPOSSIBLE);
					tableItem.Description = ret;
				}
			}

			// set_queue loads the amount and setSubTotInCorso puts the receipt in subtotal state
			// before the Add call reads them.
			if (importo > 0 && toBeInserted) {
				currentScontrino.set_queue(importo);
				currentScontrino.setSubTotInCorso();

				Scontrino.EsitoAggiuntaSconto esito = null;

				if (operation_type == 1) {
					currentScontrino.set_queue(importo);
					esito = currentScontrino.AddSconto(); //sconto percentuale
				} else if (operation_type == 2) {
					currentScontrino.set_queue(importo);
					esito = currentScontrino.AddAbbuono();
				} else if (operation_type == 3)
					esito = currentScontrino.AddMaggiorazionePerc();
				else if (operation_type == 4)
					esito = currentScontrino.AddMaggiorazione();
				else{
					context.getResources().getString(R.string.OPERATION_IMPOSSIBLE);
					esito = null;
				}

				// The outcome text defaults to OPERATION_IMPOSSIBLE and becomes the esito's name
				// when an Add call ran.
				ret = context.getResources().getString(R.string.OPERATION_IMPOSSIBLE);
				if(esito != null)
					ret = esito.toString();

				// Only an "OK" outcome is saved, so a rejected operation leaves the stored receipt
				// as it was.
				if (ret.equals("OK")) {
					//Persistenza dello sconto per far si che compaira alla riapertura del tavolo
					db.SalvaScontrinoAperto(currentScontrino);
				}
				//ritornare l'importo scontato
				if (customerId != 0)
					sale = currentScontrino.getImportoCliente();
				else
					sale = currentScontrino.getImporto();

				tableItem.amount_cash = sale;
				tableItem.Description = ret;
				// quantity carries the length of the outcome text. For example, "OK" gives 2.
				tableItem.quantity = ret.length();
			}
		}

		db.close();

		sb.append(gson.toJson(tableItem));
		try {
			buff = sb.toString().getBytes("UTF-8");
		}
		catch (Exception exc1) {}

		return buff;
	}

	/**
	 * Opens, refreshes or closes a terminal's lock on a table. The format is C_LKTA$tableId$op,
	 * and the caller is identified by the MAC in the first six bytes of data. The reply is one
	 * byte: 0 for success and -1 when the table status is missing or the lock belongs to someone
	 * else.
	 */
	public final byte[] handleTableLock( String cmd, byte[] data )
	{
		byte[] buff = new byte[1];
		String mac = bytesToHex( data );
		int err = 0, op = 0, table_id = 0;
		buff[0] = 0;
		try {
			// format	C_LKTA${TABLE_ID}${OP}
			table_id = Integer.parseInt(cmd.split("\\$")[1]);
			op = Integer.parseInt(cmd.split("\\$")[2]);
			// verifica validità lock tavolo
			DbManager db_checklock = new DbManager();
			StatoTavoloLocked statoTavoloLocked = db_checklock.getTableLockedStatusById(table_id);
			db_checklock.close();
			// Failure is assumed until a branch succeeds, so a table with no lock status row
			// answers -1.
			err = -1;
			if(statoTavoloLocked != null)
			{
				// Op 1 opens the table when it is unlocked or already locked by this same MAC, so
				// a terminal can reopen its own table.
				if(op == 1)
				{
					//if tavolo è già locked lo posso lo stesso aprire
					if(statoTavoloLocked.getStatus() == 0 || statoTavoloLocked.getLocker().equals(mac))
					{
						TavoliActivity.openTableFromMobile(table_id, mac);
						synchronized(tableLockMutex)
						{
							// A lock entry already present for the table, whatever its MAC, is
							// updated to this MAC. Otherwise a new entry is added.
							int id = TerminalTableLockEntry.getEntryId(tableLockEntries, table_id, null);
							if(id != -1)
							{
								TerminalTableLockEntry t = (TerminalTableLockEntry)tableLockEntries.get(id);
								t.Update(mac, true, table_id);
							}
							else
								tableLockEntries.add(new TerminalTableLockEntry(mac, true, table_id));
						}
						err = 0;
					}
				}
				else if(op == 2)
				{
					//refresh table locked
					if(statoTavoloLocked.getStatus() != 0 && statoTavoloLocked.getLocker().equals(mac))
					{
						synchronized(tableLockMutex)
						{
							int id = TerminalTableLockEntry.getEntryId(tableLockEntries, table_id, mac);
							if(id != -1)
								((TerminalTableLockEntry)tableLockEntries.get(id)).UpdateTime();
						}
						err = 0;
					}
				}
				else
				{
					// Any other op releases the lock, and only the locking MAC may do so.
					if(statoTavoloLocked.getStatus() != 0 && statoTavoloLocked.getLocker().equals(mac))
					{
						TavoliActivity.closeTable(table_id);
						synchronized(tableLockMutex)
						{
							int id = TerminalTableLockEntry.getEntryId(tableLockEntries, table_id, mac);
							if(id != -1)
								tableLockEntries.remove(id);
						}
						err = 0;
					}
				}
			}
		}
		catch ( Exception e ) {
			// A malformed command or any failure answers 0.
			err = 0;

			//se avviene una qualsiasi eccezzione -> torno true
			// per non agire sul funzionamento corrente.
		}

		// The cast stores -1 as the byte 0xFF.
		buff[0] = (byte)err;

		return buff;
	}

	/**
	 * Queues one spooler item per payment line, with no order lines and source table 0.
	 */
	public final void insertPaymentsFromBuffer( byte[] databuff, int offset, int length )
	{
		ArrayList pl = parsePaymentLines( offset, databuff, length );

		ArrayList itemToInsert = new ArrayList();
		int j;
		for ( j = 0; j < pl.size(); j++ ) {
			TerminalPayment payment = (TerminalPayment)pl.get( j );
			TerminalTableItem item = new TerminalTableItem();
			item.Table = payment.Id_Table;
			item.Clerk = payment.Clerk;
			item.list = new ArrayList<TerminalBaseOrderItem>();
			item.SrcTable = 0;
			item.isPayment = payment;
			itemToInsert.add( item );
		}

		for ( j = 0; j < itemToInsert.size(); j++ )
			tableSpooler.TableSpoolerInsertInDb( (TerminalTableItem)itemToInsert.get( j ) );
	}

	/**
	 * Handles write commands, where the payload is data[offset, offset+length). Orders, direct
	 * sales, moves, payments, print jobs and kitchen messages are converted into TerminalTableItem
	 * records and stored via TableSpoolerInsertInDb. Returns 0 for a recognised command and -1
	 * otherwise. C_ORD, C_DORD, C_VCT and C_MSG first pass checkRequestSequence.
	 */
	@Override
	public int dsk_wrblk( String fname, byte[] data, int offset, int length, byte[] serial_num, long checksum, int seq_counter )
	{
		logger.lineLog( "Marioooo dsk_wrblk IN");
		int ret = -1;
		if ( fname.startsWith( "1.00-" ) && fname.length() > 5 ) {
			String cmd = fname.substring( 5 );
			if ( cmd != null ) {
				if ( cmd.startsWith( "C_ORD" ) ) {
					logger.lineLog( "Marioooo C_ORD" );
					ret = 0;
					logger.lineLog( "Marioooo C_ORD func IN" );
					// A retransmitted order returns 0 without processing, so the terminal sees
					// success and the order is not queued twice.
					if ( checkRequestSequence( serial_num, seq_counter, checksum ) == false ) {
						logger.lineLog( "Marioooo dsk_wrblk OUT");
						return ret;
					}
					logger.lineLog( "Marioooo C_ORD pre Parse_C_ORD" );
					ArrayList orderItemList = new ArrayList();
					String values;
					try {
						values = new String(data, offset, length, "UTF-8");
					}
					catch (Exception exc1) {
						values = "";
					}
					String[] tokens = values.split("\n");

					if ( tokens != null ) {
						int pos_index_counter = 0;
						for( int i = 0; i < tokens.length; i++ ) {
							if ( tokens[ i ].length() > 0 ) {
								TerminalBaseOrderItem item = TerminalBaseOrderItem.fromLineBuffer( tokens[ i ] );
								// Menu lines are expanded into their components. Each resulting
								// line gets pos_index in arrival order, counting expanded
								// components individually.
								if ( item.IsMenu != 0 ) {
									//fare expand per ottenere lista di item del menu
									ArrayList expandedList = expandMenuItems( item );
									for ( int j=0; j<expandedList.size(); j++ ) {
										TerminalBaseOrderItem ex = (TerminalBaseOrderItem)expandedList.get( j );
										ex.pos_index = pos_index_counter++;
										orderItemList.add( ex );
									}
								}
								else {
									item.pos_index = pos_index_counter++;
									orderItemList.add( item );
								}
							}
						}
					}
					logger.lineLog( "Marioooo C_ORD post Parse_C_ORD" );
					logger.lineLog( "Marioooo C_ORD list count Parse_C_ORD " + orderItemList.size() );
					// Items are sorted by TerminalBaseOrderItem's natural order before grouping.
					Collections.sort( orderItemList );
					//raggruppo gli item per operatore e tavolo in TerminalTableItem
					ArrayList<TerminalTableItem> itemToInsert = new ArrayList<TerminalTableItem>();
					int j;
					int prev_Id = -1;
					int prev_Table = -1;
					int i = 0;
					TerminalTableItem ti = null;
					// Consecutive items with the same clerk and table share one TerminalTableItem,
					// and a change of either starts a new one. For example, items for (clerk 1,
					// table 4), (1, 4), (1, 5) give two groups. i counts groups, so
					// itemToInsert.get(i-1) is always the current group.
					for ( j = 0; j < orderItemList.size(); j++ ) {
						TerminalBaseOrderItem item = (TerminalBaseOrderItem)orderItemList.get( j );
						int mId = item.Clerk;
						if ( mId != prev_Id || item.Table != prev_Table ) {
							i++;
							ti = new TerminalTableItem( mId, item.Table );
							itemToInsert.add( ti );
						}
						prev_Table = item.Table;
						prev_Id = mId;
						ti = itemToInsert.get( i-1 );
						ti.list.add( item );
					}

					// Only the last group is checked, and it is marked no-print when its first
					// item has noPrint set.
					if ( ti != null && ti.list != null && ti.list.size() > 0 ) {
						if ( ti.list.get( 0 ).noPrint > 0 )
							ti.setNoPrint( true );
					}

					for ( j = 0; j < itemToInsert.size(); j++ ) {
						tableSpooler.TableSpoolerInsertInDb( itemToInsert.get( j ) );
					}
					if ( tableSpooler != null )
						logger.lineLog("Marioooo C_ORD tableSpoolerSize " + tableSpooler.TableSpoolerGetSizeFromDb());

					logger.lineLog( "Marioooo C_ORD func OUT" );
				}
			}
			else
				ret = -1;

			// Direct sale. A duplicate skips processing but still returns 0.
			if ( cmd.startsWith( "C_DORD" ) ) {
				if ( checkRequestSequence( serial_num, seq_counter, checksum ) == true ) {
					ArrayList orderItemList = new ArrayList();
					TerminalDirectPayment dp = null;
					String values;
					try {
						values = new String(data, offset, length, "UTF-8");
					}
					catch (Exception exc1) {
						values = "";
					}
					String[] tokens = values.split("\n");

					if ( tokens != null ) {
						int pos_index_counter = 0;
						for( int i = 0; i < tokens.length; i++ ) {
							if ( tokens[ i ].length() > 0 ) {
								// A line starting with '$' is the direct payment (the last one
								// wins), and lines starting with 'X' are order items.
								if ( tokens[ i ].charAt( 0 ) == '$' ) {
									dp = TerminalDirectPayment.fromLineBuffer( tokens[ i ] );
								}
								else if ( tokens[ i ].charAt( 0 ) == 'X' ) {
									TerminalBaseOrderItem item = TerminalBaseOrderItem.fromLineBuffer( tokens[ i ] );
									item.pos_index = pos_index_counter;
									orderItemList.add( item );				
								}
								// The counter advances on every non-empty line, so item positions
								// count payment lines too. For example, "$…", "X…", "X…" give the
								// items pos_index 1 and 2.
								pos_index_counter++;
							}
						}
					}

					//tutti gli item vanno in un unico TerminalTableItem
					TerminalTableItem ti = null;
					// All items go into one TerminalTableItem taking clerk and table from the
					// first item.
					if ( orderItemList.size() > 0 ) {
						int mId = ((TerminalBaseOrderItem) orderItemList.get( 0 )).Clerk;
						int mTable = ((TerminalBaseOrderItem) orderItemList.get( 0 )).Table;
						ti = new TerminalTableItem( mId, mTable );
						ti.isDirectPayment = dp;
						for ( int j = 0; j < orderItemList.size(); j++ )
							ti.list.add( (TerminalBaseOrderItem)orderItemList.get( j ) );
					}
					tableSpooler.TableSpoolerInsertInDb( ti );
				}
				ret = 0;
			}
			else if ( cmd.startsWith( "C_VCT" ) ) {
				// Table move. The line starting with '^' describes the movement and lines starting
				// with 'X' are the items to move.
				if ( checkRequestSequence( serial_num, seq_counter, checksum ) == true ) {
					ArrayList orderItemList = new ArrayList();
					TerminalMovementItem mitem = null;
					String values;
					try {
						values = new String(data, offset, length, "UTF-8");
					} catch (Exception exc1) {
						values = "";
					}
					String[] tokens = values.split("\n");

					if ( tokens != null ) {
						int pos_index_counter = 0;
						for( int i = 0; i < tokens.length; i++ ) {
							if ( tokens[ i ].length() > 0 ) {
								if ( tokens[ i ].charAt( 0 ) == '^' ) {
									mitem = TerminalMovementItem.fromLineBuffer( tokens[ i ] );
								}
								else if ( tokens[ i ].charAt( 0 ) == 'X' ) {
									TerminalBaseOrderItem item = TerminalBaseOrderItem.fromLineBuffer( tokens[ i ] );
									item.pos_index = pos_index_counter;
									orderItemList.add( item );
								}
								pos_index_counter++;
							}
						}
					}

					//tutti gli item vengono spostati nel tavolo di destinazione
					TerminalTableItem ti = null;
					// A move needs both source and destination set (not -1), and either moveAll or
					// at least one item.
					if ( mitem != null && mitem.SrcTable != -1 && mitem.DstTable != -1 && (mitem.moveAll != 0 || orderItemList.size() > 0) )	{
						ti = new TerminalTableItem( mitem.Clerk, mitem.DstTable );
						ti.SrcTable = mitem.SrcTable;
						for ( int j = 0; j < orderItemList.size(); j++ )
							ti.list.add( (TerminalBaseOrderItem)orderItemList.get( j ) );
					}

					if ( ti != null ) {

						if ( ti.list.size() > 0 ) {
							ArrayList itemToInsert = new ArrayList();
							Collections.sort( ti.list );
							int j, sel = 0;
							int prev_Id = -1;
							int prev_Table = -1;
							TerminalTableItem i;

							for ( j = 0; j < ti.list.size(); j++ ) {
								TerminalBaseOrderItem bi = ti.list.get( j );
								int mId = bi.Clerk;
								if ( mId != prev_Id || bi.Table != prev_Table ) {
									sel++;
									// Groups split where the items' clerk or table change, but
									// every group takes the movement's clerk and destination and
									// its source table.
									i = new TerminalTableItem( ti.Clerk, ti.Table );
									i.SrcTable = ti.SrcTable;
									itemToInsert.add( i );
								}
								prev_Table = bi.Table;
								prev_Id = mId;
								i = (TerminalTableItem)itemToInsert.get( sel-1 );
								i.list.add( bi );
							}
							for ( j = 0; j < itemToInsert.size(); j++ ) {
								i = (TerminalTableItem)itemToInsert.get( j );
								tableSpooler.TableSpoolerInsertInDb( i );
							}
						}
						else
							tableSpooler.TableSpoolerInsertInDb( ti );
					}
				}
				ret = 0;
			}
			else if ( cmd.startsWith( "C_GPA" ) ) {
				logger.lineLog( "Marioooo C_GPA Payment");
				ArrayList pl = parsePaymentLines( offset, data, length );
				//di ogni pagamento ne faccio un TerminalTableItem
				ArrayList itemToInsert = new ArrayList();
				int j;
				for ( j = 0; j < pl.size(); j++ ) {
					TerminalPayment payment = (TerminalPayment)pl.get( j );
					TerminalTableItem item = new TerminalTableItem();
					item.Table = payment.Id_Table;
					item.Clerk = payment.Clerk;
					item.list = new ArrayList<TerminalBaseOrderItem>();
					item.SrcTable = 0;
					item.isPayment = payment;
					itemToInsert.add( item );
				}
				for ( j = 0; j < itemToInsert.size(); j++ ) {
					tableSpooler.TableSpoolerInsertInDb( (TerminalTableItem)itemToInsert.get( j ) );
				}
				ret = 0;
			}
			else if ( cmd.startsWith( "C_AGPA" ) ) {
				logger.lineLog( "Marioooo C_AGPA Payment");
				//devo parsare 1 solo pagamento
				int num=1, j;
				ArrayList pil = new ArrayList();
				String values1;
				try {
					values1 = new String(data, offset, length, "UTF-8");
				}
				catch (Exception exc1) {
					values1 = "";
				}
				String[] tokens = values1.split("\n");

				if ( tokens != null ) {
					for ( j = 0; j < num; j++ ) {
						if ( tokens[j].length() > 0 ) {
							pil.add( TerminalPayment.fromLineBuffer( tokens[j] ) );
						}
					}
				}

				//le righe successive sono gli item ordinati
				ArrayList itemOrdinato = new ArrayList();
				ArrayList itemToInsert = new ArrayList();
				if ( tokens != null ) {
					int pos_index_counter = 0;
					for ( j = num; j < tokens.length; j++ ) {
						if ( tokens[j].length() > 0 ) {
							TerminalBaseOrderItem item = TerminalBaseOrderItem.fromLineBuffer( tokens[j] );
							if ( item.IsMenu != 0 ) {
								//fare expand per ottenere lista di item del menu
								ArrayList expandedList = expandMenuItems( item );
								for ( int k=0; k<expandedList.size(); k++ ) {
									TerminalBaseOrderItem ex = (TerminalBaseOrderItem)expandedList.get( k );
									ex.pos_index = pos_index_counter++;
									itemOrdinato.add( ex );
								}
							}
							else {
								item.pos_index = pos_index_counter++;
								itemOrdinato.add( item );
							}
						}
					}
				}

				for ( j = 0; j < pil.size(); j++ ) {
					TerminalPayment payment = (TerminalPayment)pil.get( j );
					TerminalTableItem item = new TerminalTableItem();
					item.Table = payment.Id_Table;
					// Every payment shares this same list object.
					item.list = itemOrdinato;
					item.SrcTable = 0;
					item.isPayment = payment;
					item.Clerk = payment.Clerk;
					itemToInsert.add( item );
				}

				for ( j = 0; j < itemToInsert.size(); j++ ) {
					tableSpooler.TableSpoolerInsertInDb( (TerminalTableItem)itemToInsert.get( j ) );
				}
				ret = 0;
			}
			else if ( cmd.startsWith( "C_PTS" ) ) {
				logger.lineLog( "Marioooo C_GPA Payment");
				insertPaymentsFromBuffer( data, offset, length );
				ret = 0;
			}
			else if ( cmd.startsWith( "C_DTAB" ) ) {
				logger.lineLog( "Mariooooa C_DTAB Payment");
				insertPaymentsFromBuffer( data, offset, length );
				ret = 0;
			}
			else if ( cmd.startsWith( "C_RAWDATA" ) ) {
				// The emptiness test looks at the whole array, while the copy takes only the
				// offset/length slice.
				if ( data == null || data.length == 0 )
					SetRawDataBufferFromTerminal( null );
				else {
					byte[] localRawDataBuffer = new byte[ length ];
					System.arraycopy( data, offset, localRawDataBuffer, 0, length );
					SetRawDataBufferFromTerminal( localRawDataBuffer );
				}
				ret = 0;
			}
			else if(cmd.startsWith( "C_RFPA" ))
			{
				logger.lineLog("Marioooo C_RFPA Payment");
				String values;
				try {
					values = new String(data, offset, length, "UTF-8");
				}
				catch (Exception exc1) {
					values = "";
				}

				// A receipt JSON from the payment service is wrapped in a PRINT_FROM_SERVICE
				// CPayPrint, serialized into an otherwise empty receipt, and queued as a print
				// job.
				CPayServiceRes.Receipt receipt = ReceiptLineUtils.parseJsonGson(values, CPayServiceRes.Receipt.class);
				CPayPrint print = new CPayPrint();
				print.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
				print.setReceiptService(receipt);

				String serializedPosConnectorPrn = new Gson().toJson(print);

				DatiStampante datiStampante = new DatiStampante();
				datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;

				Scontrino modifyScontrino = new Scontrino();
				modifyScontrino.posPaymentCustomerSerialized = serializedPosConnectorPrn;
				datiStampante.scontrino = modifyScontrino;

				List<TerminalTableItem> itemToInsert = new ArrayList<TerminalTableItem>();
				TerminalTableItem item = new TerminalTableItem();
				item.Table = -1;
				item.Clerk = -1;
				item.list = new ArrayList<TerminalBaseOrderItem>();
				item.SrcTable = 0;
				TerminalPayment payment = new TerminalPayment();
				item.isPayment = payment;
				// isSF 5, with table and clerk at -1, carries a serialized DatiStampante in
				// Description instead of a table payment.
				payment.isSF = 5;
				payment.Description = new Gson().toJson(datiStampante);
				itemToInsert.add(item);

				for (int i = 0; i < itemToInsert.size(); i++)
					tableSpooler.TableSpoolerInsertInDb(itemToInsert.get(i));
				ret = 0;
			}
			else if(cmd.startsWith( "C_RFPB" )) {
				logger.lineLog("Marioooo C_RFPB Payment");
				String values;
				try {
					values = new String(data, offset, length, "UTF-8");
				}catch (Exception exc1){
					values = "";
				}
				CPayPrint print = ReceiptLineUtils.parseJsonGson(values, CPayPrint.class);
				// Same job as C_RFPA, but the payload is already a CPayPrint and is marked
				// GENERIC_PRINT.
				print.type = POS_CONNECTOR_PRN_TYPE_ENUM.GENERIC_PRINT;

				String serializedPosConnectorPrn = new Gson().toJson(print);

				DatiStampante datiStampante = new DatiStampante();
				datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;

				Scontrino modifyScontrino = new Scontrino();
				modifyScontrino.posPaymentCustomerSerialized = serializedPosConnectorPrn;
				datiStampante.scontrino = modifyScontrino;

				List<TerminalTableItem> itemToInsert = new ArrayList<TerminalTableItem>();
				TerminalTableItem item = new TerminalTableItem();
				item.Table = -1;
				item.Clerk = -1;
				item.list = new ArrayList<TerminalBaseOrderItem>();
				item.SrcTable = 0;
				TerminalPayment payment = new TerminalPayment();
				item.isPayment = payment;
				payment.isSF = 5;
				payment.Description = new Gson().toJson(datiStampante);
				itemToInsert.add(item);

				for (int i = 0; i < itemToInsert.size(); i++)
					tableSpooler.TableSpoolerInsertInDb(itemToInsert.get(i));
				ret = 0;
			} else if ( cmd.startsWith( "C_MSG" ) ){
				logger.lineLog( "C_MSG messaggio in cucina" );
				if ( checkRequestSequence( serial_num, seq_counter, checksum ) == false ) {
					logger.lineLog( "Marioooo dsk_wrblk OUT");
					return 0;
				}
				String values;
				try {
					values = new String(data, offset, length, "UTF-8");
				} catch (Exception exc1) {
					values = "";
				}
				if ( !values.equals( "" )){
					KitchenMsg kitchenMsg = ReceiptLineUtils.parseJsonGson( values, KitchenMsg.class);
					kitchenMsg.setDataRicezione( new Date() );
					DatiStampante datiStampante = new DatiStampante();
					datiStampante.scontrino = new Scontrino();
					RigaScontrino rigaScontrino = new RigaScontrino(kitchenMsg.getIdOperatore());
					DbManager db = new DbManager();
					// The department, its articles and its category are read to build a row that
					// routes like an article of that department.
					Reparti reparti = db.getArchivioRepartiById(kitchenMsg.selectedDep());
					List<Articoli> articoli = db.getArchivioArticoliCatRep(false, kitchenMsg.selectedDep(), true,  false, true,true, "",false, false, true, true);
					List<Categorie> categorie = db.getArchivioCategorie(false, " and ID_Categorie = " +reparti.Categoria + "");
					db.close();
					// The row borrows the department's first article, with its description
					// cleared. Without articles, a placeholder article carries the department and
					// its first category.
					if ( articoli.size() != 0 ) {
						rigaScontrino.articoli_data = articoli.get(0);
						rigaScontrino.articoli_data.ModuloComandaPersonalizzata = 0;
						rigaScontrino.articoli_data.Descrizione = "";
					}else{
						Articoli articoliSenzaProdotto = new Articoli();
						articoliSenzaProdotto.reparto_data = reparti;
						articoliSenzaProdotto.Descrizione = "";
						articoliSenzaProdotto.ModuloComandaPersonalizzata = 0;
						articoliSenzaProdotto.categoria_data = categorie.get(0);
						rigaScontrino.articoli_data = articoliSenzaProdotto;
					}
					rigaScontrino.Descrizione = kitchenMsg.getTextNota();
					Scontrino modifyScontrino = datiStampante.scontrino;
					// The department description becomes the receipt's account name, or empty when
					// it is null.
					modifyScontrino.NomeContoPk = reparti.Descrizione != null ? reparti.Descrizione : "";
					modifyScontrino.Righe.add( rigaScontrino );
					List<TerminalTableItem> itemToInsert = new ArrayList<TerminalTableItem>();
					TerminalTableItem item = new TerminalTableItem();
					item.Table = -1;
					item.Clerk = -1;
					item.list = new ArrayList<TerminalBaseOrderItem>();
					item.SrcTable = 0;
					TerminalPayment payment = new TerminalPayment();
					item.isPayment = payment;
					payment.isSF = 6;
					payment.Description = new Gson().toJson(datiStampante);
					itemToInsert.add(item);
					for (int i = 0; i < itemToInsert.size(); i++)
						tableSpooler.TableSpoolerInsertInDb(itemToInsert.get(i));
				}
				ret = 0;
			}
		}
		logger.lineLog( "Marioooo dsk_wrblk OUT");
		return ret;
	}

	/**
	 * Expires terminal table locks that have not been refreshed for 30 s. It runs at most once per
	 * 10 s, because calls arriving sooner return immediately.
	 */
	@Override
	public void periodicCallBack()
	{
		long currentTime = System.currentTimeMillis();
		if ( currentTime - this.lastPeriodicTime < 10000 )
			return;

		this.lastPeriodicTime = currentTime;

		if ( tableLockEntries == null || tableLockEntries.size() <= 0 )
			return;
		//dobbiamo cancellare dai lockati che sono fermi da piu' di 30 sec
		synchronized(tableLockMutex)
		{
			Iterator it = tableLockEntries.iterator();

			while (it.hasNext())
			{
				TerminalTableLockEntry en = (TerminalTableLockEntry)it.next();
				// Entries refreshed within the last 30,000 ms are kept. For example, an entry last
				// touched 31 s ago is removed.
				if(currentTime - en.getTimeMsec() >= 30 * 1000)
				{
					DbManager db_checklock = new DbManager();
					StatoTavoloLocked statoTavoloLocked = db_checklock.getTableLockedStatusById(en.getTableId());
					db_checklock.close();

					Log.d("PosA", "ManageTerminalTableLockList found Locked TableId " + en.getTableId());
					// The table is closed only if the database still shows this entry's MAC as
					// locker. The stale entry is dropped either way.
					if(statoTavoloLocked != null && statoTavoloLocked.getLocker().equals(en.getMacAdddress()))
					{
						Log.d("PosA", "ManageTerminalTableLockList remove Locked TableId " + en.getTableId());
					   	TavoliActivity.closeTable(en.getTableId());
					}

					// Removal goes through the iterator, so the list can be changed during the
					// walk.
					it.remove();
				}
			}
		}
	}

	/**
	 * Registers or updates the connecting device, under StaticState.mutexSyncEnableMobile so the
	 * licence check and the database update do not interleave.
	 */
	@Override
	public void setConnectionMacAddress( byte[] data, String inetAddr )
	{
		synchronized( StaticState.mutexSyncEnableMobile ) {
			ArrayList matchesMobDev = new ArrayList();
			int matches = matchConnectionDevice( data, matchesMobDev );
			// A free licence slot stores the device as enabled, updating the record if its MAC
			// already exists.
			if ( matches > 0 ) {
				DbManager db = new DbManager();
				MobileDev tempMob = new MobileDev();
				tempMob.setID( 0 );
				tempMob.setNome( "" );
				tempMob.setMac( bytesToHex( extractMacBytes( data ) ) );
				tempMob.setAltro( toHexDigits( extractAltroBytes( data ) ) );
				tempMob.setIp( inetAddr );
				tempMob.setKuoVc( readKuoVcFromPacket( data ) );
				tempMob.setAbilitato( true );

				if ( db.macAlreadySet( tempMob.getMac() ) ) {
					db.updateConnectionMacAddress( tempMob );
				}
				else {
					db.setConnectionMacAddress( tempMob );
				}
				db.close();
			}
			else if ( matches == 0 ) {
				// An already known MAC only has its IP and KuoVc rewritten, and only when either
				// changed.
				for ( int i=0; i<matchesMobDev.size(); i++ ) {
					MobileDev mobDev = (MobileDev)matchesMobDev.get( i );
					if ( mobDev.getIp() == null || mobDev.getIp().equals( inetAddr ) == false || (mobDev.getKuoVc() != readKuoVcFromPacket( data )) ) {
						DbManager db = new DbManager();
						mobDev.setIp( inetAddr );
						mobDev.setKuoVc( readKuoVcFromPacket( data ) );
						db.updateConnectionIpAddress( mobDev );
						db.close();
					}
				}
			}
			else if ( matches < 0 ) {
				// A refused device is stored disabled when its MAC is new. For an existing MAC,
				// only a changed IP is written.
				DbManager db = new DbManager();
				if ( !db.macAlreadySet( bytesToHex( extractMacBytes( data ) ) ) ) {
					MobileDev tempMob = new MobileDev();
					tempMob.setID( 0 );
					tempMob.setNome( "" );
					tempMob.setMac( bytesToHex( extractMacBytes( data ) ) );
					tempMob.setAltro( toHexDigits( extractAltroBytes( data ) ) );
					tempMob.setIp( inetAddr );
					tempMob.setKuoVc( readKuoVcFromPacket( data ) );
					tempMob.setAbilitato( false );
					db.setConnectionMacAddress( tempMob );
				}
				else {
					LinkedList<MobileDev> list = db.getConnectionMacAddress( bytesToHex( extractMacBytes( data ) ) );
					if ( list != null ) {
						for ( int i=0; i<list.size(); i++ ) {
							MobileDev mobDev = list.get( i );
							if ( mobDev.getIp() == null || mobDev.getIp().equals( inetAddr ) == false ) {
								mobDev.setIp( inetAddr );
								db.updateConnectionIpAddress( mobDev );
							}
						}
					}
				}
				db.close();
			}
		}
	}

	/**
	 * Exposes the spooler that receives every queued TerminalTableItem.
	 */
	public TerminalTableSpooler getTableSpooler(){
		return this.tableSpooler;
	}
}
