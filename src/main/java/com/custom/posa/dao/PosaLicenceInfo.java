/*
 * Reads and writes a binary licence record. Licence files hold hex text. readPosaLicenseFromPath
 * and readPosaLicenseFromPath6 turn that text into bytes, pass them through
 * SocketCommHash.decrypt, and give the result to the byte-array constructor. The constructor
 * parses a magic value, an identifier, a feature list and optional trailing fields (expiry,
 * activation status, type id, type description, JSON description) into instance fields that the
 * getters read. BuildLicenceArray writes the header, identifier and features of that layout,
 * followed by the type description bytes. Static helpers create the licence folders and keep the
 * Android media store in step with them.
 */
package com.custom.posa.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.custom.android.terminal.communication.DeviceAddressInfo;
import com.custom.android.terminal.communication.SocketCommHash;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Costanti;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All parsed state is filled once, in the byte-array constructor. Correct reports whether the
 * mandatory header, identifier and feature list were valid. Optional trailing fields that are
 * missing only leave their defaults and do not clear Correct.
 */
public class PosaLicenceInfo {

    public static final String AUTOMATIC_NAME = "fusion";
    /**
     * Activation status codes read from the record; isActivate and isDismiss interpret them.
     */
    public static final int LIC_ACTIVE = 0;
    public static final int LIC_DEACTIVE = 1;
    public static final int LIC_DISMISS = 2;
    /**
     * Must be the first 4-byte value of a record, or the constructor rejects it.
     */
    private static final int POSA_LIC_MAGIC = 0x55555555;
    /**
     * Three 4-byte values (magic, identifier type, identifier length) must fit before any parsing
     * is attempted.
     */
    private static final int PosaLicenceMinLength = 12;
    private static final int PosaLicIntValLength = 4;
    /**
     * Raw identifier type codes; getIdentifierType maps them to SecureKeyType and
     * translateSecureKeyType maps them back.
     */
    private static final int IDENTIFIER_TYPE_EMPTY = 0;
    private static final int IDENTIFIER_TYPE_FISCAL_PRINTER = 1;
    private static final int IDENTIFIER_TYPE_HWKEY = 2;
    private static final int IDENTIFIER_TYPE_ANDROID_ID = 3;
    /**
     * Public copies of the fiscal printer and Android ID codes, equal to
     * IDENTIFIER_TYPE_FISCAL_PRINTER and IDENTIFIER_TYPE_ANDROID_ID.
     */
    public static final int LIC_TYPE_FISCALPRINTER = 1;
    public static final int LIC_TYPE_ANDROIDID = 3;

    public enum SecureKeyType {
        EMPTY,
        ANDROID_ID,
        HWKEY,
        FISCAL_PRINTER
    }

    /**
     * One feature entry: an id plus an optional payload. It is an inner class, so an enclosing
     * PosaLicenceInfo instance is needed to create one.
     */
    public class PosaFeature {
        public int Id;
        public int DataLen;
        public byte[] Data;

        public PosaFeature(int aId)
        {
            Id = aId;
            DataLen = 0;
            Data = null;
        }

        /**
         * Copies at most aDataLen bytes, clipped to the array size. For example, aDataLen 10 with
         * a 6-byte array gives DataLen 6. A zero length or a null array gives an empty feature.
         */
        public PosaFeature(int aId, byte[] aData, int aDataLen)
        {
            Id = aId;
            if ((aDataLen == 0) || (aData == null)) {
                DataLen = 0;
                Data = null;
            } else {
                if (aDataLen <= aData.length) {
                    Data = new byte[aDataLen];
                    DataLen = aDataLen;
                    System.arraycopy(aData, 0, Data, 0, aDataLen);
                } else {
                    Data = new byte[aData.length];
                    DataLen = aData.length;
                    System.arraycopy(aData, 0, Data, 0, aData.length);
                }
            }
        }
    }

    public static final String CustomLicensePosaFilename = "posa.lic";
    public static final String CustomLicenseDir = "/posa_license/";
    public static final String CustomLicenseUsbUploadDir = "/posa_license/";
    public static final String CustomLicenseInternalUploadDir = "/posa_license/upload/";

    /**
     * Grace days that getExpDate() adds past the stored expiry.
     */
    public static final int DAY_TO_STOP = 30;

    /**
     * Marker files that createLicensePath creates inside the licence folders and hands to the
     * media scanner.
     */
    private static final String hiddenfilePath = Costanti.external_path + CustomLicenseDir + ".custom";
    private static final String hiddenfileUpldPath = Costanti.external_path + CustomLicenseInternalUploadDir + ".custom";

    /**
     * Correct stays false until the constructor validates the magic value.
     */
    private boolean Correct, hiddenfileCreated = false;
    /**
     * Stays LIC_ACTIVE when the record ends before the status field.
     */
    private int statusActivation = LIC_ACTIVE;
    private int Identifier_Length = 0;
    private int Identifier_Type = IDENTIFIER_TYPE_EMPTY;
    private byte[] Identifier = null;
    private String IdentifierStr = "";
    private int FeaturesNumEntries = 0;
    private String ExpiringDate = "";
    private int LicenseTypeID;
    private String LicenseTypeDesc;
    private PosaFeature[] FeaturesList = null;
    private String Description = "";
    private String ReleasedBy = "";
    private String Desc = "";

    public PosaLicenceInfo() {
    }

    public boolean isActivate() {
        // Works out to statusActivation != LIC_DEACTIVE, so LIC_DISMISS and any unknown code also
        // count as active.
        return (statusActivation == LIC_ACTIVE) || (statusActivation != LIC_DEACTIVE);
    }

    public boolean isDismiss() {
        return (statusActivation == LIC_DISMISS);
    }

    public void setIdentifierType(int value) {
        Identifier_Type = value;
    }

    /**
     * Any code other than 1, 2 or 3 maps to EMPTY.
     */
    public SecureKeyType getIdentifierType() {
        SecureKeyType rc = SecureKeyType.EMPTY;
        if (Identifier_Type == IDENTIFIER_TYPE_FISCAL_PRINTER) {
            rc = SecureKeyType.FISCAL_PRINTER;
        } else if (Identifier_Type == IDENTIFIER_TYPE_HWKEY) {
            rc = SecureKeyType.HWKEY;
        } else if (Identifier_Type == IDENTIFIER_TYPE_ANDROID_ID) {
            rc = SecureKeyType.ANDROID_ID;
        }

        return rc;
    }

    /**
     * Returns the decoded identifier string, the same value as getIdentifierStr. It can be
     * overwritten by setIdentifier.
     */
    public String getIdentifier() {
        return IdentifierStr;
    }

    public void setIdentifier(String value) {
        IdentifierStr = value;
    }

    public String getIdentifierStr() {
        return IdentifierStr;
    }

    public String getExpiringDate() {
        return ExpiringDate;
    }

    public boolean isCorrect() {
        return Correct;
    }

    /**
     * Records released by AUTOMATIC_NAME are accepted only when StaticState.HWFusion is set. A
     * fiscal-printer identifier must also start with "FS96". Every other record just returns
     * Correct.
     */
    public boolean isCorrectRead() {
    	if(ReleasedBy.equals(AUTOMATIC_NAME)) {
    		if(StaticState.HWFusion)
    			if(getIdentifierType() == SecureKeyType.FISCAL_PRINTER) {
    				if(getIdentifier().startsWith("FS96")) {
    					return Correct;
    				} else {
    					return false;
    				}
    			} else {
    				return Correct;
    			}
    		else
    			return false;
    	} else
    		return Correct;
    }

    public PosaFeature[] getFeaturesList() {
        return FeaturesList;
    }

    public String getLicenseTypeDesc() {
        return LicenseTypeDesc;
    }

    public int getLicenseTypeID() {
        return LicenseTypeID;
    }

    /**
     * Same as getExpDate(true): the expiry plus DAY_TO_STOP days.
     */
    public Date getExpDate() {
        return getExpDate(true);
    }

    public Date getExpDate(boolean addDayToStop) {
		String dateToParse = ExpiringDate;
		
		// A missing or empty expiry falls back to a fixed ddMMyy string, so a date is still
		// returned.
		if(dateToParse == null || dateToParse.isEmpty())
			dateToParse = "010199";
		
		// A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
		Date expiringDate;
		try {
			expiringDate = sdf.parse(dateToParse);
			// Adds 30 days through Calendar, so month lengths are respected. Day 15 of a 31-day
			// month becomes day 14 of the next month.
			if(addDayToStop) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(expiringDate);
				calendar.add(Calendar.DAY_OF_YEAR, DAY_TO_STOP);
				Date date = calendar.getTime();
				return date;
			} else {
				return expiringDate;
			}
		} catch (Exception e) {
			// Text that does not parse as ddMMyy yields null, so callers must handle a null date.
			return null;
		}
    }


    /**
     * Reverse of getIdentifierType: FISCAL_PRINTER 1, HWKEY 2, ANDROID_ID 3, and EMPTY or null 0.
     */
    public static int translateSecureKeyType(SecureKeyType aKeyType)
    {
        int RC = 0;
                       
        if(aKeyType == SecureKeyType.FISCAL_PRINTER) {
            RC = 1;
        } else if(aKeyType == SecureKeyType.ANDROID_ID) {
            RC = 3;
        } else if(aKeyType == SecureKeyType.HWKEY) {
            RC = 2;
        } else {
            RC = 0;
        }

        return RC;
    }

    /**
     * Builds magic, key type, identifier length and bytes, feature count and entries, then the raw
     * type description. It writes no expiry, status or type id fields. Both strings must be
     * non-null, because getBytes is called on them directly.
     */
    public static byte[] BuildLicenceArray(String FiscalPrinterID, SecureKeyType aSecureKeyType, String aTypeDescription, int aNumFeature)
    {
        byte[] RCBytes = null;
        // The whole encoding must fit in this scratch buffer, or System.arraycopy throws. The
        // final result is trimmed to the bytes actually used.
        final int MaxArrayLen = 16000;
        int FiscalPrinterLen = -1;
        byte[] FiscalPrinterBytes = null;
        int PosaType = -1;
        byte[] PosaTypeDescriptionBytes = null;
        int PosaTypeDescriptionLen = -1;

        try {
        	FiscalPrinterBytes = FiscalPrinterID.getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
        }

        try {
        	PosaTypeDescriptionBytes = aTypeDescription.getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
        }

        byte[] Buffer1 = new byte[MaxArrayLen];
        byte[] TmpBuffer = null;
        int BufferLen;
        int TmpBufferLen = -1;

        long MagicLongValue = POSA_LIC_MAGIC;
        TmpBuffer = DeviceAddressInfo.htonl(MagicLongValue);

        // Magic
        BufferLen = 0;
        // The length of the magic's encoding is reused as the width of every later integer field.
        TmpBufferLen = TmpBuffer.length;
        System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
        BufferLen += TmpBufferLen;

        // PosaType
        PosaType = translateSecureKeyType(aSecureKeyType);
        TmpBuffer = DeviceAddressInfo.htonl(PosaType);
        System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
        BufferLen += TmpBufferLen;

        // FiscalPrinterLen
        FiscalPrinterLen = 0;
        // The length field carries the UTF-8 byte count, not the character count, so multi-byte
        // characters are sized correctly.
        if (FiscalPrinterBytes != null) {
        	FiscalPrinterLen = FiscalPrinterBytes.length;
        } else {
        	FiscalPrinterLen = 0;
        }
        TmpBuffer = DeviceAddressInfo.htonl(FiscalPrinterLen);
        System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
        BufferLen += TmpBufferLen;

        // FiscalPrinterID
        if(FiscalPrinterLen > 0) {

            System.arraycopy(FiscalPrinterBytes, 0, Buffer1, BufferLen, FiscalPrinterLen);
            BufferLen += FiscalPrinterLen;

        } 

        // Features Num
        long FeaturesNum = aNumFeature;
        // Both branches write the count; entries follow only when it is non-zero.
        if(FeaturesNum == 0) {
            TmpBuffer = DeviceAddressInfo.htonl(0);
            System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
            BufferLen += TmpBufferLen;
        } else {

            TmpBuffer = DeviceAddressInfo.htonl(FeaturesNum);
            System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
            BufferLen += TmpBufferLen;

            // Features
            for(int CntFeatures = 0; CntFeatures < FeaturesNum; CntFeatures++) {

                int FeatureId = -1;
                byte[] FeatureBytes = null;
                int FeatureLen = -1;
                // Entry content depends only on position: entry 0 is id 101 with a fixed JSON
                // text, entry 1 is id 0x64 with no payload, and each later entry is id 3 with 16
                // bytes counting down from 16 to 1.
                if (CntFeatures == 0) {
                    FeatureId = 101;
                	try {
                		FeatureBytes = "{\"employees\":[{\"firstName\":\"John\", \"lastName\":\"Doe\"},{\"firstName\":\"Anna\", \"lastName\":\"Smith\"},{\"firstName\":\"Peter\", \"lastName\":\"Jones\"}]}".getBytes("UTF-8");
                		FeatureLen = FeatureBytes.length;
                    } catch(Exception e) {
                    	FeatureBytes = null;
                    	FeatureLen = 0;
                    }
                } else if (CntFeatures == 1) {
                    FeatureId = 0x64;
                	try {
                		FeatureBytes = "".getBytes("UTF-8");
                		FeatureLen = FeatureBytes.length;
                    } catch(Exception e) {
                    	FeatureBytes = null;
                    	FeatureLen = 0;
                    }
                } else {
                    FeatureId = 3;
                    FeatureLen = 16;
                	FeatureBytes = new byte[FeatureLen];
                	for(int CntFBI = 0; CntFBI < FeatureLen; CntFBI++) {
                		FeatureBytes[CntFBI] = (byte)(FeatureLen - CntFBI);
                	}
                }

                // Feature Id
                TmpBuffer = DeviceAddressInfo.htonl(FeatureId);
                System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
                BufferLen += TmpBufferLen;

                // Feature Data Len
                TmpBuffer = DeviceAddressInfo.htonl(FeatureLen);
                System.arraycopy(TmpBuffer, 0, Buffer1, BufferLen, TmpBufferLen);
                BufferLen += TmpBufferLen;

                // Feature Data
                if(FeatureLen > 0) {
                    System.arraycopy(FeatureBytes, 0, Buffer1, BufferLen, FeatureLen);
                    BufferLen += FeatureLen;

                } 
            }
        }

        // PosaTypeDescription
        PosaTypeDescriptionLen = 0;
        if (PosaTypeDescriptionBytes != null) {
        	PosaTypeDescriptionLen = PosaTypeDescriptionBytes.length;
        } else {
        	PosaTypeDescriptionLen = 0;
        }
        if(PosaTypeDescriptionLen > 0) {
            System.arraycopy(PosaTypeDescriptionBytes, 0, Buffer1, BufferLen, PosaTypeDescriptionLen);
            BufferLen += PosaTypeDescriptionLen;
        }

        // Cut off array
        RCBytes = new byte[BufferLen];
        System.arraycopy(Buffer1, 0, RCBytes, 0, BufferLen);

        return RCBytes;
    }

    /**
     * Parses a decrypted record. Mandatory parts are checked first and clear Correct when they are
     * bad. Each optional trailing field is read only while bytes remain, and the first one that is
     * missing or too long stops the reading. Fields that are not reached keep their defaults.
     */
    public PosaLicenceInfo(byte[] data) {
        super();
        byte[] temp = new byte[4];
        int Offset = 0;

        // Null or short input leaves Correct false and skips every later block.
        if(data == null) {
            Correct = false;
        } else if(data.length < PosaLicenceMinLength) {
            Correct = false;
        } else {
            Offset = 0;

            System.arraycopy(data, Offset, temp, 0, PosaLicIntValLength);
            // Header values are read with DeviceAddressInfo.ntohl, and Offset advances 4 bytes per
            // field.
            if((int)DeviceAddressInfo.ntohl(temp) == POSA_LIC_MAGIC) {
                Correct = true;
                Offset += 4;

                System.arraycopy(data, Offset, temp, 0, PosaLicIntValLength);
                Identifier_Type = (int)DeviceAddressInfo.ntohl(temp);
                Offset += 4;

                System.arraycopy(data, Offset, temp, 0, PosaLicIntValLength);
                Identifier_Length = (int)DeviceAddressInfo.ntohl(temp);
                Offset += 4;

            } else {
                Correct = false;
            }

        }

        if(Correct) {

            boolean IsCorrect;
            boolean ContinueRead;

            // PosaFiscalId
            IsCorrect = true;
            ContinueRead = true;
            // A negative length or one past the end stops all further reading. Identifier then
            // stays null, which clears Correct below.
            if(Identifier_Length < 0 || (data.length - Offset) < Identifier_Length) {
                IsCorrect = false;
                ContinueRead = false;
            } 
            if(IsCorrect) {
                Identifier = new byte[Identifier_Length];
                System.arraycopy(data, Offset, Identifier, 0, Identifier_Length);
                Offset += Identifier_Length;
            } 

            // If Identifier exists, we try to decode it. If we fail, we consider 
            // inserted license as wrong
            if (Identifier != null) {
                if (Identifier.length != 0) {
                    try {
                        IdentifierStr = new String(Identifier, "UTF-8" );
                    } catch(Exception e) {
                        IdentifierStr = "";
                    }
                    // An identifier that decodes to empty clears Correct, but ContinueRead stays
                    // true, so the remaining fields are still parsed.
                    if (IdentifierStr.isEmpty()) {
                        Correct = false;
                    }
                } else {
                    Correct = false;
                }
            } else {
                Correct = false;
            }

            // Features
            IsCorrect = ContinueRead;
            // The feature count needs 4 more bytes; without them, reading stops and Correct is
            // cleared.
            if(ContinueRead) {
                if((data.length - Offset) < PosaLicIntValLength) {
                    IsCorrect = false;
                    ContinueRead = false;
                } 
            }
            if(IsCorrect) {

                System.arraycopy(data, Offset, temp, 0, PosaLicIntValLength);
                Offset += PosaLicIntValLength;
                FeaturesNumEntries = (int)DeviceAddressInfo.ntohl(temp);

                // Each entry needs at least 8 bytes for its id and length, so the count is capped
                // at remaining/8. For example, 20 bytes left allow at most 2 entries.
                if(FeaturesNumEntries > (data.length - Offset) / (PosaLicIntValLength * 2)) {
                    IsCorrect = false;
                    ContinueRead = false;
                } else if(FeaturesNumEntries > 0) {

                    // Slots stay null for entries that are skipped or not reached, so callers must
                    // check each element.
                    FeaturesList = new PosaFeature[FeaturesNumEntries];
                    for(int CicleInitFeatures = 0; CicleInitFeatures < FeaturesNumEntries; CicleInitFeatures++) {
                        FeaturesList[CicleInitFeatures] = null;
                    }
                    for(int CicleFeatures = 0; CicleFeatures < FeaturesNumEntries; CicleFeatures++) {

                        if(ContinueRead) {

                            // Check len available; an entry without room for id and length is skipped
                            if((data.length - Offset) >= (PosaLicIntValLength * 2)) {

                                // FeatureId
                                System.arraycopy(data, Offset, temp, 0, PosaLicIntValLength);
                                Offset += PosaLicIntValLength;
                                int FeatureId = (int)DeviceAddressInfo.ntohl(temp);
                                int FeatureDataLen = 0;
                                PosaFeature NewPosaFeature = null;

                                // FeatureDataLen
                                System.arraycopy(data, Offset, temp, 0, PosaLicIntValLength);
                                Offset += PosaLicIntValLength;
                                FeatureDataLen = (int)DeviceAddressInfo.ntohl(temp);

                                // A zero or negative data length makes a feature without payload
                                // and consumes no data bytes.
                                if(FeatureDataLen > 0) {

                                    // Check Data available
                                    if((data.length - Offset) < FeatureDataLen) {
                                        IsCorrect = false;
                                        ContinueRead = false;
                                    }
                                    if(IsCorrect) {

                                        byte[] FeatureData = new byte[FeatureDataLen];

                                        // FeatureData
                                        System.arraycopy(data, Offset, FeatureData, 0, FeatureDataLen);
                                        Offset += FeatureDataLen;

                                        NewPosaFeature = new PosaFeature(FeatureId, FeatureData, FeatureDataLen);

                                        FeaturesList[CicleFeatures] = NewPosaFeature;
                                    }
                                } else {
                                    NewPosaFeature = new PosaFeature(FeatureId);
                                    FeaturesList[CicleFeatures] = NewPosaFeature;
                                }
                            }
                        }
                    }
                } else {
                    IsCorrect = true;
                }
                if(!IsCorrect) {
                    Correct = false;
                    ContinueRead = false;
                }
            }

            // Optional fields are reset to defaults before reading, so a truncated record still
            // gives defined values.
            ExpiringDate = "";
            LicenseTypeID = -1;
            LicenseTypeDesc = "";
            int expiringLen = 0;
            // End of data here is not an error; Correct is kept.
            if(ContinueRead) {
                if((data.length - Offset) <= 0) {
                    ContinueRead = false;
                }
            }

            // expiringdate length
            if(ContinueRead) {

                // Take from array
                byte[] elemSize = new byte[PosaLicIntValLength];
                System.arraycopy(data, Offset, elemSize, 0, elemSize.length);
                Offset += elemSize.length;

                int val = 0;
                try {
                    val = (int)DeviceAddressInfo.ntohl(elemSize);
                } catch(Exception ei) {
                    ExpiringDate = "";
                }
                expiringLen = val;

                // A negative length, or one beyond the data, stops reading. So does a length field
                // with nothing after it, even when the length is zero.
                if((data.length - Offset) <= 0 || expiringLen < 0 || (data.length - Offset) < expiringLen) {
                    ContinueRead = false;
                }
            }

            // The expiry is UTF-8 text in the ddMMyy form that getExpDate parses.
            if(ContinueRead) {

                // Take from array
                byte[] expiring = new byte[expiringLen];
                System.arraycopy(data, Offset, expiring, 0, expiring.length);

                // Convert to string
                String expDate = null;
                try {
                    expDate = new String(expiring, "UTF-8" );
                    ExpiringDate = expDate;
                } catch(Exception ei) {
                    ExpiringDate = "";
                }
                
                Offset += expiringLen;
                if((data.length - Offset) <= 0) {
                    ContinueRead = false;
                }
            }

            // The status is read with ByteBuffer.getInt, which is big-endian, and not with ntohl.
            // If nothing follows it, the later fields keep their defaults.
            if(ContinueRead) {

            	byte[] elemSize = new byte[PosaLicIntValLength];
            	System.arraycopy(data, Offset, elemSize, 0, elemSize.length);
                Offset += elemSize.length;

            	try {
            		ByteBuffer wrapped = ByteBuffer.wrap(elemSize);
            		statusActivation = wrapped.getInt();
            	} catch(Exception ei) {
                    statusActivation = LIC_DISMISS;
                }

                if((data.length - Offset) <= 0) {
                    ContinueRead = false;
                }
            }

            // type int
            if(ContinueRead) {

            	// The licence type id uses the same big-endian read; it stays -1 when absent.
            	byte[] elemSize = new byte[PosaLicIntValLength];
            	System.arraycopy(data, Offset, elemSize, 0, elemSize.length);
                Offset += elemSize.length;

            	try {
            		ByteBuffer wrapped = ByteBuffer.wrap(elemSize);
            		LicenseTypeID = wrapped.getInt();
            	} catch(Exception ei) {
                    LicenseTypeID = -1;
                }

                if((data.length - Offset) <= 0) {
                    ContinueRead = false;
                }
            }

            // typedescription length
            expiringLen = 0;
            // The type description uses the same length-prefixed layout and bounds rules as the
            // expiry.
            if(ContinueRead) {

                // Take from array
                byte[] elemSize = new byte[PosaLicIntValLength];
                System.arraycopy(data, Offset, elemSize, 0, elemSize.length);
                Offset += elemSize.length;

                int val = 0;
                try {
                    val = (int)DeviceAddressInfo.ntohl(elemSize);
                } catch(Exception ei) {
                    LicenseTypeDesc = "";
                }
                expiringLen = val;

                if((data.length - Offset) <= 0 || expiringLen < 0 || (data.length - Offset) < expiringLen) {
                    ContinueRead = false;
                }
            }

            if(ContinueRead) {

                // Take from array
                byte[] typeDesc = new byte[expiringLen];
                System.arraycopy(data, Offset, typeDesc, 0, typeDesc.length);

                // Convert to string
                String expDate = null;
                try {
                    expDate = new String(typeDesc, "UTF-8" );
                    LicenseTypeDesc = expDate;
                } catch(Exception ei) {
                	LicenseTypeDesc = "";
                }
                
                // No end check follows this field; the description block tests the remaining
                // length itself.
                Offset += expiringLen;
            } 
            
            /* Description */
            Description = "";
            // All bytes left over form the description, with no length prefix.
            if(ContinueRead) {
                if((data.length - Offset) <= 0) {
                	;
                } else {
                	int DescLen = data.length - Offset;
                	byte[] DescB = new byte[DescLen];
                	System.arraycopy(data, Offset, DescB, 0, DescLen);
                	try {
                		Description = new String(DescB, "UTF-8" );
                		// The text must be a JSON array. Each object overwrites ReleasedBy and
                		// Desc, so the last element wins, and a missing key sets that field to an
                		// empty string.
                		JSONArray obj = new JSONArray(Description);
                		for(int cntO = 0; cntO < obj.length(); cntO++) {
                			JSONObject elem = obj.getJSONObject(cntO);
                			try {
                				ReleasedBy = elem.getString("releasedby");
                			} catch(Exception e) {
                				ReleasedBy = "";
                			}
                			try {
                				Desc = elem.getString("desc");
                			} catch(Exception e) {
                				Desc = "";
                			}
                		}
                	} catch (Exception e) {
                		Description = "";
                	}
                }
            }
        }

    }

	/**
	 * Reads a hex-text licence file, joins its lines with the line breaks removed, and converts
	 * the result to bytes. Returns null for a missing file, an empty file, or any read or
	 * conversion error, including odd-length text.
	 */
	private static byte[] ReadRawLicenceFile(File fileRead) {

		boolean noErr = true;
		BufferedReader br = null;
		String sCurrentLine;
		byte[] RCBytes = null;
		StringBuilder sb = new StringBuilder();

		if (!fileRead.exists()) noErr = false;

		if (noErr) {

			try {
				br = new BufferedReader(new FileReader(fileRead));
				while ((sCurrentLine = br.readLine()) != null) {
					sb.append(sCurrentLine);
				}

				// An empty file gives null rather than an empty array.
				if(sb.length() > 0) {
					RCBytes = hexToBytes(sb.toString().toCharArray());
				} else {
					RCBytes = null;
				}

			} catch (IOException e) {
				noErr = false;

			} catch (Exception e) {
				noErr = false;

			} finally {

				// The reader is closed on every path, and close errors are ignored.
				if (br != null) {
					try {
						br.close();
					} catch (Exception ec) {
					}
				}
			}
		}

		// Any caught exception turns the result into null, even if bytes were produced.
		return (noErr ? RCBytes : null);
	}

	/**
	 * Same as ReadRawLicenceFile, but reads from a stream with the platform default charset. A
	 * null stream gives null.
	 */
	private static byte[] ReadRawLicenceFile6(InputStream is) {

		boolean noErr = true;
		BufferedReader br = null;
		String sCurrentLine;
		byte[] RCBytes = null;
		StringBuilder sb = new StringBuilder();

		if (is == null) noErr = false;

		if (noErr) {

			try {
				br = new BufferedReader(new InputStreamReader(is));
				while ((sCurrentLine = br.readLine()) != null) {
					sb.append(sCurrentLine);
				}

				if(sb.length() > 0) {
					RCBytes = hexToBytes(sb.toString().toCharArray());
				} else {
					RCBytes = null;
				}

			} catch (IOException e) {
				noErr = false;

			} catch (Exception e) {
				noErr = false;

			} finally {

				// Closing the BufferedReader also closes the InputStreamReader and the stream
				// passed in, so the caller gets it back closed.
				if (br != null) {
					try {
						br.close();
					} catch (Exception ec) {
					}
				}
			}
		}

		return (noErr ? RCBytes : null);
	}

	/**
	 * Returns null only when reading or decoding fails. A returned object can still hold Correct
	 * false, so callers must check isCorrect or isCorrectRead.
	 */
	public static PosaLicenceInfo readPosaLicenseFromPath(String path) {
		File fileRead = new File(path);
		byte[] licBytes = ReadRawLicenceFile(fileRead);
		if (licBytes != null) {
			byte[] licInBytes = decodeRawLicenceBytes(licBytes);
			if(licInBytes != null) {
				PosaLicenceInfo posaLic = new PosaLicenceInfo(licInBytes);
				return posaLic;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Stream-based twin of readPosaLicenseFromPath, with the same null and Correct rules.
	 */
	public static PosaLicenceInfo readPosaLicenseFromPath6(InputStream is) {
		byte[] licBytes = ReadRawLicenceFile6(is);
		if (licBytes != null) {
			byte[] licInBytes = decodeRawLicenceBytes(licBytes);
			if(licInBytes != null) {
				PosaLicenceInfo posaLic = new PosaLicenceInfo(licInBytes);
				return posaLic;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	/**
	 * Passes the raw bytes to SocketCommHash.decrypt on an instance built with a null argument. A
	 * null result is treated by both readers as a failure.
	 */
	public static byte[] decodeRawLicenceBytes(byte[] rawBytes)
	{
		SocketCommHash socketDec;
		byte[] RCBytes = null;

		socketDec = new SocketCommHash(null);
		RCBytes = socketDec.decrypt(rawBytes);

		return RCBytes;
	}


    /**
     * Creates the licence folder and the upload folder. For a folder that did not exist, it also
     * makes an empty hidden marker file and asks the media scanner to index it. Folders that
     * already exist are left alone, and all errors are ignored.
     */
    public static void createLicensePath(Context context) {
    	try {
	    	File folder = new File(Costanti.external_path + CustomLicenseDir);
			if (!folder.exists()) {
			    folder.mkdirs();
			    // A failure to create the marker file is ignored; the scan is still requested.
			    try { new File(hiddenfilePath).createNewFile(); } catch (Exception e) { }
			    startScanOnPath(context, hiddenfilePath);
			}
    	} catch(Exception e) {}
    	
    	try {
			File folder = new File(Costanti.external_path + CustomLicenseInternalUploadDir);
			if (!folder.exists()) {
			    folder.mkdirs();
			    try { new File(hiddenfileUpldPath).createNewFile(); } catch (Exception e) { }
			    startScanOnPath(context, hiddenfileUpldPath);
			}
	    } catch(Exception e1) { }
	}

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file's Uri, and ignores any error.
	 */
	private static void startScanOnPath(Context context, String path) {
		File file = new File(path);
		try {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			context.sendBroadcast(intent);
		} catch (Exception e) { }
	}

	/**
	 * Removes the media store row for a file by matching its DATA column. The canonical path is
	 * tried first, and the absolute path only when nothing was deleted and the two paths differ.
	 */
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			// If the canonical path cannot be resolved, the absolute path is used instead, so the
			// first delete still has a key.
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
			}
		}
	}

	/**
	 * Turns each pair of hex characters into one byte, high digit first. For example, "1F" gives
	 * 0x1F.
	 */
	private static byte[] hexToBytes(char[] hexChars) {
	    byte[] data = new byte[hexChars.length / 2];
	    // The loop runs while i*2 is below the length. Odd-length input therefore reaches past the
	    // last character and throws, and ReadRawLicenceFile turns that into null.
	    for( int i=0; i*2<hexChars.length; i++ ) {
	        data[i] = (byte)((Character.digit(hexChars[i*2], 16) << 4)
	                             | Character.digit(hexChars[i*2+1], 16));
	    }
	    return data;
	}
}
