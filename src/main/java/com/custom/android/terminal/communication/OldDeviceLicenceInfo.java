package com.custom.android.terminal.communication;

import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe che mantiene le informazioni della licenza client
 */
public class OldDeviceLicenceInfo {

	/**
	 * Licence files live under this directory; GetMobileLicenceBytes drops its leading slash
	 * before appending it to Costanti.external_path.
	 */
	public static final String CustomLicenseMobileFilename = "posa_mob.lic";
	public static final String CustomLicenseMobileDir = "/posa_license/";
	public static final String CustomLicenseMobileInternalUploadDir = "/posa_license/upload/";
	public static final String CustomLicenseMobileUsbUploadDir = "/posa_license/";
	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public byte[] identifier;
	public int globalNum;
	public int deviceCount;
	public ArrayList deviceList;
	public String description;
	public boolean valid = false;
	
	/**
	 * Layout: 16-byte identifier, globalNum at 16, device count at 20, then 28 bytes per device
	 * (num, type, vid as 4 bytes each, pid as 16), then the UTF-8 description up to the end. Two
	 * devices with a 5-byte description give 24 + 56 + 5 = 85 bytes.
	 */
	public static byte[] BuildLicenceArray( byte[] identifier, int globalNum, List<DeviceInfo> deviceList, String description ){
		byte[] descBuff = null;
		int descLength = 0;
		
		try {
			descBuff = description.getBytes("UTF-8");
			if( descBuff != null )
				descLength = descBuff.length;
		}
		catch(UnsupportedEncodingException e ){
			descLength = 0;
		}
		
		// The description has no length field, so the reader takes every byte after the last
		// device record as the description.
		int buffLength = 24 + (deviceList.size() * 28) + descLength;	// identifier , globalnum, devicenum    devicelist    length description
		byte[] buff = new byte[buffLength];
	
		// identifier
		if( identifier != null && identifier.length >= 16 ){
			for( int i=0; i<16; i++ )
				buff[i] = identifier[i];
		}
		else {
			for( int i=0; i<16; i++ )
				buff[i] = 0;
		}
		
		// globalnum
		System.arraycopy(DeviceAddressInfo.htonl(globalNum), 0, buff, 16, 4);
		// device number
		System.arraycopy(DeviceAddressInfo.htonl(deviceList.size()), 0, buff, 20, 4);
		// device list
		int currPos = 24;
		for( int i=0; i<deviceList.size(); i++ ) {
			System.arraycopy( DeviceAddressInfo.htonl( deviceList.get(i).getNum() ), 0, buff, currPos, 4 );
			currPos += 4;
			System.arraycopy( DeviceAddressInfo.htonl( deviceList.get(i).getType() ), 0, buff, currPos, 4 );
			currPos += 4;
			System.arraycopy( DeviceAddressInfo.htonl(deviceList.get(i).getVid()), 0, buff, currPos, 4 );
			currPos += 4;
			System.arraycopy( DeviceAddressInfo.htonxl(deviceList.get(i).getPid()), 0, buff, currPos, 16 );
			currPos += 16;
		}

		if( descLength > 0 && descBuff != null )
			System.arraycopy(descBuff, 0, buff, currPos, descLength);
		
		return buff;
	}	
	
	/**
	 * verifica se la licenza è  per mobile
	 * @param buffer byte[] contenente la licenza (almeno 24 byte)
	 * @return true se la licenza è valida per mobile
	 */
	public static boolean CheckMobileLicenceValid( byte[] buffer ){
		boolean isValid = true;
		
		if( buffer == null || buffer.length < 24 )
			return false;
		
		// Only the first 16 bytes, the identifier, are compared with the terminal key; bytes 16 to
		// 23 are required to exist but are not checked.
		String strKey = SecureKeyClass.getSecureKeyIDPaddedForMobile().toUpperCase();
		byte[] keybuff = null;
		
		try {
			keybuff = Converti.getUnicodeBytes(strKey);
		} 
		catch (Exception e) {
			keybuff = null;
		}	 

		byte[] licenceKey = new byte[16];
		if( keybuff.length >= 16 )
			System.arraycopy(keybuff, 0, licenceKey, 0, 16);
		else {
			System.arraycopy(keybuff, 0, licenceKey, 0, keybuff.length);
			for( int i=0; i<16-keybuff.length; i++ ){ licenceKey[keybuff.length+i] = 0x30; }
		}
		for( int i=0; i<16; i++ ) {
			if(licenceKey[i] != buffer[i] ){
				isValid = false;
				break;
			}
		}
		
		return isValid;
	}
	
	/**
	 * verifica se la licenza è  per mobile per ID
	 * @param buffer byte[] contenente la licenza (almeno 24 byte)
	 * @param terminal_id identificativo del terminale
	 * @return true se la licenza è valida per mobile
	 */
	public static boolean CheckMobileLicenceValidByID( byte[] buffer, String terminal_id ){
		boolean isValid = true;
		
		if( buffer == null || buffer.length < 24 )
			return false;
		
		byte[] mobileBuff = Converti.getUnicodeBytes( SecureKeyClass.getSecureKeyIDPaddedForMobileByID(terminal_id).toUpperCase() );

		// A key that yields fewer than 16 bytes counts as not valid; this method does not pad it.
		if( mobileBuff == null || mobileBuff.length < 16 )
			return false;
		
		for( int i=0; i<16; i++ ) {
			if(mobileBuff[i] != buffer[i] ){
				isValid = false;
				break;
			}
		}
		
		return isValid;
	}	
	
	/**
	 * Ottiene la licenza per dispositivo Mobile (file Costanti.external_path + "/posa_license/posa_mob.lic")
	 * @return OldDeviceLicenceInfo se presente la licenza, un oggetto vuoto altrimenti
	 */
	public static OldDeviceLicenceInfo GetMobileLicence(){
		
		byte[] licenceBuffer = OldDeviceLicenceInfo.GetMobileLicenceBytes();

		return licenceBuffer != null ? new OldDeviceLicenceInfo( licenceBuffer ) : new OldDeviceLicenceInfo();
	}
	
	/**
	 * Ottiene il byte[] della licenza per dispositivo Mobile (file Costanti.external_path + "/posa_license/posa_mob.lic")
	 * @return byte[] se presente la licenza, null altrimenti
	 */
	public static byte[] GetMobileLicenceBytes(){
		
		byte[] retbuff = null;
		
		try {
			// The path is external_path + "/posa_license/posa_mob.lic".
			String strLicencePath = Costanti.external_path + "/" + CustomLicenseMobileDir.substring(1) + CustomLicenseMobileFilename;
			
			File licenseFile = new File(strLicencePath);
			if( licenseFile != null && licenseFile.exists() ) {
				
				byte[] licenceBuffer =  ReadRawLicenceFile(licenseFile);

				byte[] decryptedBuff = OldDeviceLicenceInfo.decodeRawLicenceBytes(licenceBuffer);
				 
				// The decrypted bytes are returned only if their identifier matches this terminal;
				// any exception along the way also yields null.
				if( CheckMobileLicenceValid(decryptedBuff) ) 
					retbuff = decryptedBuff;	
			}
		}
		catch (Exception e) {
			retbuff = null;
		}
		
		return retbuff;
	}
	
	/**
	 * Costruttore del gestore licenze
	 * @param licenceBuffer byte[] comprendente la parte di licenza in formato raw decifrato
	 */
	public OldDeviceLicenceInfo( byte[] licenceBuffer ){
		
		// Buffers shorter than the 24-byte header give an invalid object in its reset state.
		if( licenceBuffer != null && licenceBuffer.length >= 24 ) {
			
			byte[] tmpBuffer = null;
			valid = true;
			
			// leggo e salvo la chiave locale
			identifier = new byte[16];
			System.arraycopy(licenceBuffer, 0, identifier, 0, 16);
			
			// lettura encoded local device num
			tmpBuffer = new byte[4];
			System.arraycopy(licenceBuffer, 16, tmpBuffer, 0, 4);
			globalNum =  (int) DeviceAddressInfo.ntohl(tmpBuffer);

			// numero dispositivi
			tmpBuffer = new byte[4];
			System.arraycopy(licenceBuffer, 20, tmpBuffer, 0, 4);
			deviceCount =  (int) DeviceAddressInfo.ntohl(tmpBuffer);
			
			// leggo l'elenco periferiche
			int currPos = 24;
			
			// Each record is a 4-byte device number followed by 24 bytes that are parsed by
			// getDeviceInfoFromAddress.
			byte[] deviceInfo = new byte[24];
			byte[] tmpDevNumBuffer = new byte[4];
			int tmpEncDevNum = -1;
			deviceList = new ArrayList<DeviceInfo>();
			
			if( deviceCount > 0 ){
				
				for( int i=0; i<deviceCount; i++ ){
					// When deviceCount claims more records than the buffer holds, the loop stops
					// at the end of the buffer.
					if( currPos >= licenceBuffer.length )
						break;
					
					// record incompleto: si salta oltre la fine del buffer
					if( currPos+28 > licenceBuffer.length ) {
						currPos += 28;
						continue;
					}
					
					//devicenum
					System.arraycopy(licenceBuffer, currPos, tmpDevNumBuffer, 0, 4);
					currPos += 4;
					tmpEncDevNum = (int) DeviceAddressInfo.ntohl(tmpDevNumBuffer);
					
					// device info
					System.arraycopy(licenceBuffer, currPos, deviceInfo, 0, 24);
					currPos += 24;
					
					DeviceInfo di = DeviceAddressInfo.getDeviceInfoFromAddress(deviceInfo);
					di.setNum(tmpEncDevNum);
					
					deviceList.add(di);
				}
			}
		
			// leggo la descrizione
			description = "";
			// All bytes after the last full record are taken as the UTF-8 description.
			if( currPos < licenceBuffer.length ){
				byte[] descBuffer = new byte[licenceBuffer.length - currPos];
				
				System.arraycopy(licenceBuffer, currPos, descBuffer, 0, descBuffer.length);
				
				try {
					description = new String(descBuffer, "UTF-8");
				}
				catch(Exception e ){
					description = "";
				}
			}
		}
		else {
			valid = false;
			reset();
		}
	}
	
	/**
	 * Costruttore del gestore licenze
	 * @param licenceBuffer byte[] comprendente la parte di licenza in formato raw decifrato
	 */
	public static OldDeviceLicenceInfo GetMobileLicenceFromBytes( byte[] licenceBuffer ){
		return new OldDeviceLicenceInfo( licenceBuffer );
	}	
	
	/**
	 * Costruttore del gestore licenze
	 */
	public OldDeviceLicenceInfo(){
		reset();
	}
	
	public final void reset(){
		
		globalNum = 0;
		identifier = new byte[16];
		for( int i=0; i<16; i++ )
			identifier[i] = 0x00;
		deviceCount = 0;
		deviceList = new ArrayList<DeviceInfo>();
		description = "";		
	}
	
	/**
	 * descrizione contenuta nella licenza
	 * @return stringa vuota se non impostato
	 */
	public String getDescription(){
		return description;
	}
	
	
	/**
	 * elenco dispositivi in licenza
	 * @return List<DeviceInfo>
	 */
	public List<DeviceInfo> getDeviceList(){
		return deviceList;
	}
	
	/**
	 * numero globale della licenza
	 * @return int 
	 */
	public int getGlobalNum(){
		return globalNum;
	}
	
	/**
	 * identificativo del dispositivo
	 * @return byte[] (16 byte)
	 */
	public byte[] getIdentifier(){
		return identifier;
	}

	/**
	 * indica se l'oggetto contiene una licenza valida
	 * @return true se l'oggetto è valido
	 */
	public boolean getValid(){
		return valid;
	}
	
	/**
	 * indica se è possibile considerare l'oggetto non inizializzato correttamente
	 * @return true se il byte[] identifier è vuoto
	 */
	public boolean isEmpty(){
		// Only the first identifier byte is checked, so any identifier that starts with 0x00
		// counts as empty.
		return identifier == null || identifier.length == 0 || identifier[0] == 0x00; 
	}
	
	
	
	/**
	 * The file holds the licence as hex text. Line breaks are dropped before decoding, so the hex
	 * may be wrapped. Returns null if the file is missing, empty or unreadable.
	 */
	static public byte[] ReadRawLicenceFile( File licenceFile ){
		
		byte[] retBuffer = null;
		boolean bOpenOk = false;
		
		if( licenceFile.exists() ) {
			BufferedReader input2 = null;
			try {
				StringBuilder sb = new StringBuilder();   
				input2 = new BufferedReader(new FileReader(licenceFile));
				String line = null;
				while ((line = input2.readLine()) != null) {
					sb.append(line);	
				}			
				
				if( sb.length() > 0 )
					retBuffer = OldDeviceLicenceInfo.fromHexChars( sb.toString().toCharArray() );
				
				bOpenOk = true;
			} 
			catch (IOException e){  
				bOpenOk = false;
			}
			catch(Exception e) {
				bOpenOk = false;
			}
			finally {
				if( input2 != null ) {
					try { input2.close(); } catch (Exception e2) {};
				}
			}
		}
		
		return bOpenOk ? retBuffer : null;
	}
	
	/**
	 * Same as ReadRawLicenceFile, reading from a stream; a null stream yields null.
	 */
	static public byte[] ReadRawLicenceFile6( InputStream licenceStream ){
		
		byte[] retBuffer = null;
		boolean bOpenOk = false;
		
		if( licenceStream != null ) {
			BufferedReader input2 = null;
			try {
				StringBuilder sb = new StringBuilder();   
				input2 = new BufferedReader(new InputStreamReader(licenceStream));
				String line = null;
				while ((line = input2.readLine()) != null) {
					sb.append(line);	
				}			
				
				if( sb.length() > 0 )
					retBuffer = OldDeviceLicenceInfo.fromHexChars( sb.toString().toCharArray() );
				
				bOpenOk = true;
			} 
			catch (IOException e){  
				bOpenOk = false;
			}
			catch(Exception e) {
				bOpenOk = false;
			}
			finally {
				if( input2 != null ) {
					try { input2.close(); } catch (Exception e2) {};
				}
			}
		}
		
		return bOpenOk ? retBuffer : null;
	}	
	
	static public boolean WriteRawLicenceFile( File licenceFile, byte[] licenceBuffer ){
		
		// Any existing file is deleted first, so a null buffer leaves no file and returns false.
		if( licenceFile.exists() )
			licenceFile.delete();
		
		if( licenceBuffer != null ) {
			
			FileOutputStream ofs = null;
			try {
				ofs = new FileOutputStream(licenceFile);
				ofs.write(OldDeviceLicenceInfo.toHexString(licenceBuffer).getBytes());
				ofs.close();
				
				return true;
			}
			catch( Exception e ){
				return false;
			}
			finally {
				if( ofs != null ) {
					try { ofs.close(); } catch (Exception e2) {}
				}
			}
		}
		
		return false;
	}
	
	static public byte[] decodeRawLicenceBytes( byte[] encryptedBuff ){
		return (new SocketCommHash(null)).decrypt(encryptedBuff);
	}
	
	/**
	 * Two uppercase hex digits per byte; for example 0x3A becomes "3A" and 0xF0 becomes "F0".
	 */
	static public String toHexString( byte[] buffer ){
		char[] chars = new char[buffer.length * 2];
		int value;
		
		for (int j = 0; j<buffer.length; j++) {
			value = (int)(buffer[j] & 0xff);
			chars[j*2] = HEX_DIGITS[value >>> 4];
			chars[j*2+1] = HEX_DIGITS[value & 0x0f];
		}
		return new String(chars);
	}
	
	/**
	 * Two hex digits per byte, in either case; for example "3a" becomes 0x3A.
	 */
	static public byte[] fromHexChars( char[] digits ){
		byte[] bytes = new byte[digits.length >> 1];
		for (int i = 0; i < digits.length;) {
			bytes[i >> 1] = (byte)((Character.digit(digits[i++], 16) << 4) | (Character.digit(digits[i++], 16)));
		}
		return bytes;
	}	
}
