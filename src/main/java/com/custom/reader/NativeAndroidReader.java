/*
 * Reads and writes MIFARE Classic cards through the device's built-in NFC adapter in reader mode.
 * The constructor registers a callback that, on each tag, stores a MifareClassic handle in _mfc
 * and sets _internalState to PRESENT or ABSENT, reporting each outcome through the PostExecution
 * callback. The public read and write methods then use that stored handle: each connects,
 * authenticates the block's sector with key A set to the default key, performs its operation and
 * closes. Several of them spin until the callback has marked a card present, blocking the calling
 * thread until then.
 */
package com.custom.reader;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.util.Log;

import com.custom.reader.dao.ByteUtils;

import java.io.IOException;
import java.util.Arrays;

public class NativeAndroidReader {

	private Activity myAct;
	private NfcAdapter nfcAdapter;
	/**
	 * Holds -1 until the first tag is discovered; afterwards holds a CardState value written by
	 * the reader callback and polled by the blocking read and write methods.
	 */
	private int _internalState = -1;
	private PortInterface.PostExecution _onClbk;
	/**
	 * Handle for the most recent tag; null when that tag does not support MIFARE Classic.
	 */
	private MifareClassic _mfc;

	/**
	 * Throws when the device has no NFC adapter or it is turned off; otherwise reports OPEN before
	 * enabling reader mode, so OPEN precedes every tag event.
	 */
	public NativeAndroidReader(Activity myAct, final PortInterface.PostExecution postExecution) throws Exception {
		this.myAct = myAct;

		nfcAdapter = NfcAdapter.getDefaultAdapter(myAct);
    	if (nfcAdapter==null)
    		throw new Exception("No NFC adapter");
    	if (! nfcAdapter.isEnabled())
    		throw new Exception("NFC Disabilitato");
    	
    	postExecution.onPostExecution("", USBGenericAcs122u.OperationType.OPEN);
		
		// Reader mode delivers tags to this callback instead of through intents, polling for
		// NFC-A, B, F, V and barcode tags with no extra options.
		nfcAdapter.enableReaderMode( myAct, new NfcAdapter.ReaderCallback() {
		
			@Override
			public void onTagDiscovered(Tag tag) {
				// Replaced on every discovery, so later reads and writes act on the latest tag.
				_mfc = MifareClassic.get(tag);

				try {
					// A tag without MIFARE Classic support is reported as UNKNOWN_CARDTYPE and
					// marked absent, which keeps the waiting methods spinning.
					if( _mfc == null){
						postExecution.onPostExecution("", USBGenericAcs122u.OperationType.UNKNOWN_CARDTYPE);
						 _internalState = USBGenericAcs122u.CardState.ABSENT.getValue();
						 return;
					}					
					_internalState = USBGenericAcs122u.CardState.PRESENT.getValue();
					postExecution.onPostExecution("", USBGenericAcs122u.OperationType.POWER);

				} catch (Exception e) {
					postExecution.onPostExecution("", USBGenericAcs122u.OperationType.BDCAST_NOUSB);
					_internalState = USBGenericAcs122u.CardState.ABSENT.getValue();
				}//try
			}
		}, 
		NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
		| NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V
        | NfcAdapter.FLAG_READER_NFC_BARCODE, null);
		
	}
		
    /**
     * Builds a readable summary of the UID in four encodings, the tag's technology short names,
     * and MIFARE type and geometry, then logs it under the tag "test" and returns it.
     */
    private String detectTagData(Tag tag) {
    	
        // get info
        StringBuilder sb = new StringBuilder();

        // UID
        byte[] id = tag.getId();
        sb.append("ID (hex): ").append(toHex(id)).append('\n');
        sb.append("ID (reversed hex): ").append(toReversedHex(id)).append('\n');
        sb.append("ID (dec): ").append(toDec(id)).append('\n');
        sb.append("ID (reversed dec): ").append(toReversedDec(id)).append('\n');

        // Tech
        sb.append("Technologies: ");
        for (String tech : tag.getTechList()) {
            // Strips the 17-character android.nfc.tech. prefix, leaving short names such as
            // MifareClassic.
            sb.append(tech.substring("android.nfc.tech.".length())).append(", ");
        }
        // Removes the trailing ", " left after the last technology name.
        sb.delete(sb.length() - 2, sb.length());
        for (String tech : tag.getTechList()) {
            if (tech.equals(MifareClassic.class.getName())) {
                sb.append('\n');
                try {
					String type = "Unknown";
					MifareClassic mifareTag = MifareClassic.get(tag);
					
					// Types other than Classic, Plus and Pro leave the label as Unknown.
					switch (mifareTag.getType()) {
					case MifareClassic.TYPE_CLASSIC:
					    type = "Classic";
					    break;
					case MifareClassic.TYPE_PLUS:
					    type = "Plus";
					    break;
					case MifareClassic.TYPE_PRO:
					    type = "Pro";
					    break;
					}
					sb.append("Mifare Classic type: ");
					sb.append(type);
					sb.append('\n');
					
					sb.append("Mifare size: ");
					sb.append(mifareTag.getSize() + " bytes");
					sb.append('\n');
					
					sb.append("Mifare sectors: ");
					sb.append(mifareTag.getSectorCount());
					sb.append('\n');
					
					sb.append("Mifare blocks: ");
					sb.append(mifareTag.getBlockCount());
				} catch (Exception e) {
					sb.append("Mifare classic error: " + e.getMessage());
				}
            }

            if (tech.equals(MifareUltralight.class.getName())) {
                sb.append('\n');
                MifareUltralight mifareUlTag = MifareUltralight.get(tag);
                String type = "Unknown";
                switch (mifareUlTag.getType()) {
                    case MifareUltralight.TYPE_ULTRALIGHT:
                        type = "Ultralight";
                        break;
                    case MifareUltralight.TYPE_ULTRALIGHT_C:
                        type = "Ultralight C";
                        break;
                }
                sb.append("Mifare Ultralight type: ");
                sb.append(type);
            }
        }
        Log.v("test", sb.toString());
        return sb.toString();
    }

	/**
	 * Handles an NFC intent for a discovered tag: logs its summary, then writes a fixed 16-byte
	 * pattern to block 8, the first block of sector 2, and reads that block back.
	 */
	private void resolveIntent(Intent intent) {
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			detectTagData(tag).getBytes();

			// Null for a non-Classic tag; the NullPointerException from connect is caught below
			// and the method returns.
			MifareClassic mfxx = MifareClassic.get(tag);

			try{
				mfxx.connect();
				// !!! devi effettuare l'autenticazione quindi c'è bisogno
				// di sapere

				// se è chiave A oppure B e queste chiavi < 6 byte
				// se la carta ha o meno la chiave di fabbrica
				mfxx.authenticateSectorWithKeyA(2, MifareClassic.KEY_DEFAULT);
				byte[] block = new byte[16];
				block[0] = 0x0F;
				block[1] = 0x0E;
				block[2] = 0x0D;
				block[3] = 0x0C;
				block[4] = 0x0B;
				block[5] = 0x0A;
				block[6] = 0x00;
				block[7] = 0x09;
				block[8] = 0x08;
				block[9] = 0x07;
				block[10] = 0x06;
				block[11] = 0x05;
				block[12] = 0x04;
				block[13] = 0x03;
				block[14] = 0x02;
				block[15] = 0x01;

				mfxx.writeBlock(8, block);
				//Se vai a scrivere un blocco di un settore, che hai fatto l'autenticazione,
				// non sei riuscito a fare la riconnessione allora non riesci a scrivere
				// perchè devi riautenticare quel settore senza fare una nuova connessione,
				//cioè mfxx.connect();
				mfxx.close();
				// Reconnecting drops the earlier authentication, so sector 2 is authenticated
				// again before block 8 is read.
				mfxx.connect();
				mfxx.authenticateSectorWithKeyA(2, MifareClassic.KEY_DEFAULT);
				byte[] basi = mfxx.readBlock(8);
				basi[1] = basi[1];

			}catch(Exception e){
				// Any I/O or authentication error ends the method without reporting it.
				return;
			}
			
		}
	}    
	
    /**
     * Treats the first byte as least significant: {0x01, 0x02} gives 1 + 2*256 = 513. With more
     * than eight bytes the factor overflows and the sum wraps.
     */
    private long toDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = 0; i < bytes.length; ++i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    /**
     * Prints bytes from last to first as two-digit lowercase hex separated by spaces, so {0x01,
     * 0x0a} gives "0a 01".
     */
    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = bytes.length-1; i >= 0; --i) {
            int b = bytes[i] & 0xff;
            // Pads single-digit values so each byte always takes two characters.
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if (i > 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Treats the last byte as least significant: {0x01, 0x02} gives 2 + 1*256 = 258.
     */
    private long toReversedDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = bytes.length - 1; i >= 0; --i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    /**
     * Prints bytes in array order, so {0x01, 0x0a} gives "01 0a".
     */
    private String toReversedHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            if (i > 0) {
                sb.append(" ");
            }
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }	
	
	
	/**
	 * Blocks until a card is present, then concatenates the data blocks of every sector, skipping
	 * each sector's trailer block. Blocks whose sector fails default-key authentication are left
	 * out, so the result can be shorter than the card's data area.
	 */
	public byte[] readAllMiFareClassic1k() throws Exception {
		byte[] rtData=new byte[0];
		
    	// Busy-waits on the state written by the reader callback, holding the calling thread until
    	// a Classic tag arrives.
    	while (_internalState != USBGenericAcs122u.CardState.PRESENT.getValue()) {    	
    	}
    	
    	if (_internalState != USBGenericAcs122u.CardState.PRESENT.getValue())
    		throw new Exception("Card absent");

		_mfc.connect();
		int sector_count = _mfc.getSectorCount();
		
		for (int i = 0; i < sector_count; i++) {
		    // data blocks of the sector, trailer block excluded
		    int lastBlock = i * 4 + 3;
		    for(int block = i * 4; block < lastBlock; block++){
		    	// In sector 0 this makes the loop read only block 2: block starts at 0, jumps to
		    	// 2, is read, then increments to 3 and the loop ends. A 16-sector card thus gives
		    	// 1 + 15*3 = 46 blocks, 736 bytes when every authentication succeeds.
		    	if(i == 0)
		    		block += 2;
		    	// Authentication is repeated before each block read on the same open connection.
		    	if(_mfc.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT)){
			        byte[] chunk = _mfc.readBlock(block);
			        rtData = ByteUtils.joinByteArray(rtData, chunk);
	            	Log.d("FID_LOG", Arrays.toString(chunk));
		    	}
            	
		    }
		    
		}
		_mfc.close();
		
		return rtData;
	}	
	
	/**
	 * Reads one block with authentication on the last tag seen, without waiting for a card to be
	 * present.
	 */
	public byte[] readMiFareClassic1k(byte blockIdx) throws IOException {
		return readMiFareClassic1k(blockIdx, true);
	}	
	
	/**
	 * Waits until a card is present, then reads the block with authentication.
	 */
	public byte[] readMiFareClassic1kOnPresent(byte blockIdx) throws Exception {
    	while (_internalState != USBGenericAcs122u.CardState.PRESENT.getValue()) {    	
    	}
    	
    	if (_internalState != USBGenericAcs122u.CardState.PRESENT.getValue())
    		throw new Exception("Card absent");
    	
    	return readMiFareClassic1k(blockIdx, true);
	}	

	/**
	 * Writes one block after waiting for a card; the three-argument overload does the work.
	 */
	public boolean writeMiFareClassic1k(byte blockIdx, byte[] data) throws Exception {
	
		return writeMiFareClassic1k(blockIdx, data, true);
	}
	
	/**
	 * Returns the 16-byte block, or null when authentication with the default key fails. When
	 * needAuth is false the block is read on a fresh connection without authenticating.
	 */
	public byte[] readMiFareClassic1k(byte blockIdx, boolean needAuth) throws IOException {
		byte[] rtData=null;

		int addr = 0;
		// The sector is blockIdx/4, so block 9 lies in sector 2; blocks 0 to 3 and negative byte
		// values use sector 0.
		if (blockIdx >= 4) {
			//do sectors cicle
			addr = blockIdx/4;
		}
		
		_mfc.connect();
		if (needAuth)
		{
			if (_mfc.authenticateSectorWithKeyA(addr, MifareClassic.KEY_DEFAULT))
			{			
				rtData = _mfc.readBlock(blockIdx);
			}
		}
		else
			rtData = _mfc.readBlock(blockIdx);
			
		_mfc.close();
		return rtData;
	}

	/**
	 * Waits for a card, authenticates the block's sector with the default key A and writes data;
	 * returns true only when authentication succeeded and writeBlock returned.
	 */
	public boolean writeMiFareClassic1k(byte blockIdx, byte[] data, boolean disconnect) throws Exception {
		boolean rtData=false;

    	while (_internalState != USBGenericAcs122u.CardState.PRESENT.getValue()) {    	
    	}
    	
    	if (_internalState != USBGenericAcs122u.CardState.PRESENT.getValue())
    		throw new Exception("Card absent");
    					
		int addr = 0;
		if (blockIdx >= 4) {
			//do sectors cicle
			addr = blockIdx/4;
		}
		
		_mfc.connect();
		if (_mfc.authenticateSectorWithKeyA(addr, MifareClassic.KEY_DEFAULT))
		{			
			_mfc.writeBlock(blockIdx, data);
			rtData = true;
		}
		_mfc.close();
		
		return rtData;
	}	
	
	/**
	 * Stops reader mode for the activity; _internalState and _mfc keep their last values.
	 */
	public void closeReader() {
		nfcAdapter.disableReaderMode(myAct);
	}
	
	/**
	 * Gives -1 before any tag, otherwise the CardState value last set by the reader callback.
	 */
	public int getInternalState() {
		return _internalState;
	}
}
