/*
 * Drives a printer over Android USB host bulk transfers and provides the open, close, read and
 * write calls of CommPort. The constructor stores a device id. open lists the attached devices
 * with vendor id 0x0DD4 and picks the one whose built name equals that id. It then finds the
 * device's printer-class interface and its two endpoints, opens and claims the device, and sends
 * the codeset sequence and then the CAN control. The connection and endpoint fields set by open
 * are used by every read and write, so open must succeed before any I/O; close releases the
 * interface and drops the connection.
 */
package com.custom.posa.NonFiscalConnection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.custom.posa.ControlApplication;

import java.lang.reflect.Method;
import java.util.HashMap;

public class CommPortUsb extends CommPort {

    /**
     * Set by open and cleared by close; null means no device is open.
     */
    public UsbDeviceConnection connection = null;
    
    public static final int USBINTTYPE_PRINTER = 7;
    public static final int USBINTTYPE_VENDOR = 255;
    
    /**
     * Compared exactly with the names getInterface builds, so its case and hex width must match
     * that format.
     */
    public String deviceId = "";
    

	/**
	 * Bulk transfer timeouts in milliseconds: each write chunk waits up to writeTimeout and each
	 * read up to readTimeout.
	 */
	public int writeTimeout = 500;
	public int readTimeout = 50;
    
    /**
     * Both endpoints are chosen in open from the printer interface, by the direction of endpoint
     * 0.
     */
    public UsbEndpoint writeEndpoint = null;
    public UsbEndpoint readEndpoint = null;
    
    public UsbManager usbManager = null;
    public UsbInterface usbInterface = null;
    
    /**
     * Passed to claimInterface; true lets Android detach any kernel driver bound to the interface
     * before claiming it.
     */
    public boolean forceClaim = true;
    
    public static final String COM_USB_IDENTIFIER = "USB";
    
    public Context context = null;
    
    public static final int[] Cmd_CommandSetESCPOSforSV = { 0x1C, 0x3C, 0x45, 0x50, 0x4F, 0x53, 0x3E };
    // Codeset ESCPOSforSV ("<EPOS>") for transparent mode 
    public static final int[] Cmd_CommandCAN = { 0x18, };
    // Control "CAN" for stop and reset 
    
    public CommPortUsb(String str) {		
		
		// Taken from the application, so the port can be built from its id string alone.
		context = ControlApplication.getAppContext();
		
    	 deviceId = str;
    	
	}
    

    /**
     * Returns the index of the first device in the array whose built name equals deviceId. It
     * returns -1 when the array is null or nothing matches. The name is "USB:" plus the hex vendor
     * id plus the hex product id, then the serial number, read by a reflective call. For example,
     * vendor 0x0DD4 with product 0x0205 gives "USB:0x0DD4:0x0205:<serial>".
     */
    public static int getInterface(UsbDevice[] deviceIdArray, String deviceId) {
    	String usbDevName;
    	
        if (deviceIdArray != null) {
        	for (int i = 0; i < deviceIdArray.length; i++) {
                // Only devices with this vendor id are named and compared; others are skipped, but
                // the returned index still counts them as positions in the array.
                if (deviceIdArray[i].getVendorId() == 0x0DD4) {  
      
                	try {
                		Method mt = deviceIdArray[i].getClass().getMethod("getSerialNumber");
            			usbDevName = COM_USB_IDENTIFIER+":"+IntToStringHex2(deviceIdArray[i].getVendorId())+":"+IntToStringHex2(deviceIdArray[i].getProductId())+":"+(String)mt.invoke(deviceIdArray[i], null);
        			} catch (Exception e) {
        				// If the platform has no getSerialNumber, or the call throws, the name
        				// has no suffix. A deviceId written with a suffix then never matches that
        				// device.
        				usbDevName = COM_USB_IDENTIFIER+":"+IntToStringHex2(deviceIdArray[i].getVendorId())+":"+IntToStringHex2(deviceIdArray[i].getProductId());
        			}
                	
                	
                	if (usbDevName.equals(deviceId)) {
                		return i;
                	}
                 }
            }
        }

        return -1;
    }
    
    /**
     * Returns only devices whose vendor id is 0x0DD4, or null rather than an empty array when none
     * is attached. It walks the device map twice: first to count matches so the array is sized
     * exactly, then to fill it.
     */
    public static UsbDevice[] EnumUsbDevices(Context context)
    {
        UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        UsbDevice[] usbDeviceList = null;
        int counter = 0;
       for (UsbDevice curDevice : deviceList.values()) {
           if (curDevice.getVendorId() == 0x0DD4) {
               counter++;
           }
       }

       if (counter == 0) {
           return null;
       }
       usbDeviceList = new UsbDevice[counter];
       counter = 0;

       for (UsbDevice curDevice : deviceList.values()) {
           if (curDevice.getVendorId() == 0x0DD4) {
               usbDeviceList[counter] = curDevice;
               counter++;
           }
       }
       
       return usbDeviceList;
    }
    
    
    
    /**
     * Convertion.
     *
     * @param i int
     * @return byte
     */
    public static byte IntegerToByte(int i) {
        // Values 128 to 255 become the negative byte with the same bit pattern, e.g. 200 gives 200
        // - 256 = -56, which is 0xC8 as a raw byte.
        if (i < 128) {
            return (byte) i;
        } else {
            return (byte) (i - 256);
        }
    }
    
    public static String IntToStringHex2(int i) {
        // Gives at least four zero-padded upper-case hex digits after "0x", e.g. 255 gives
        // "0x00FF".
        return String.format("0x%04X", i);
    }
   
    /**
     * Turns command tables written as unsigned ints into the byte arrays that write expects.
     */
    public static byte[] IntegerToByte(int[] i) {
        byte[] b = new byte[i.length];
        for (int ii = 0; ii < i.length; ii++) {
            b[ii] = IntegerToByte(i[ii]);
        }
        return b;
    }
    
    
    public static boolean checkIfUSBDevice(String sPortName){
    	// The prefix test ignores case, so "usb:..." also counts as a USB port name.
    	return sPortName.toUpperCase().startsWith(COM_USB_IDENTIFIER);
    }

    @Override
    public int open(String strPortname, String strParameters, int iTimeouts) {

        UsbDevice device = null;
        UsbDevice[] devicelist = null;
        
        try {
            // Any failure while listing devices is treated like finding none, which leads to -1
            // below.
            devicelist = EnumUsbDevices(context);
            
        } catch (Exception e) {
        	
            devicelist = null;
        }

        if ((devicelist != null) && (devicelist.length > 0)) {
            // Matching uses the deviceId field given to the constructor.
            int index = getInterface(devicelist, deviceId);
            if (index >= 0) {
                device = devicelist[index];
            }
        }

        if (device == null) {
       
            return -1;
        }

        if (device.getVendorId() != 0x0DD4) {
       
            return -1;
        }

        try {
        
   
            // Close old connection (if necessary)
            if (connection != null) {
                connection.close();
                connection = null;
            }

            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            // search the printer interface
            boolean found = false;
            // Stops at the first interface of the printer class; if none has that class, the
            // exception below leads to close and -1.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() == USBINTTYPE_PRINTER) {
                    found = true;
                    break;
                }
            }

            if (found) {
            
            	//cerco la porta IN e OUT
            	if(usbInterface.getEndpoint(0).getDirection() == UsbConstants.USB_DIR_OUT){
            		writeEndpoint = usbInterface.getEndpoint(0);
                	readEndpoint = usbInterface.getEndpoint(1);
            	}
            	else {
            		readEndpoint = usbInterface.getEndpoint(0);
            		writeEndpoint = usbInterface.getEndpoint(1);
            	}
            	
            } else {
               
                throw new Exception("Err");
            }

            // requestPermission returns at once and shows the request to the user. The answer
            // arrives later as a broadcast of this intent, and openDevice below is still called in
            // the same pass.
            if (!usbManager.hasPermission(device)) {
            	String ACTION_USB_PERMISSION = "it.custom.printer.communication.USB_PERMISSION";
            	
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                usbManager.requestPermission(device, mPermissionIntent);
                
                
            }

            connection = usbManager.openDevice(device);

            try {
                // A failed claim is ignored; the port stays open, and later transfers show whether
                // the device answers.
                connection.claimInterface(usbInterface, forceClaim);
            } catch (Exception ex) {
            }

            
            // Sends the codeset sequence first and then the CAN control, through the same chunked
            // write that callers use; the sent counts are not checked.
            this.write(IntegerToByte(Cmd_CommandSetESCPOSforSV), 0, Cmd_CommandSetESCPOSforSV.length);
            this.write(IntegerToByte(Cmd_CommandCAN), 0, Cmd_CommandCAN.length);
    		

            return 0;
        } catch (Exception ex) {
           
            // Releases whatever was opened before the failure, so a failed open leaves connection
            // null.
            this.close();
            return -1;
        }
    }


    @Override
    public void close() {
        try {
            // With no connection this throws and the catch absorbs it, so close can be called
            // before open or twice.
            connection.releaseInterface(usbInterface);
        } catch (Exception ex) {
      
        }

        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception ex) {
         
        }

    }

    /**
     * Returns the whole 512-byte buffer, or null when the read fails or receives nothing, and
     * reads with the readTimeout field. Bytes beyond those that arrived stay zero.
     */
    public synchronized byte[] readByteBuffer(int timeout) {
        byte[] buff = new byte[512];
        int received = -1;

        try {
            received = connection.bulkTransfer(readEndpoint, buff, buff.length, readTimeout);
        } catch (Exception ex) {
         
        }

        if (received <= 0) {
            return null;
        }
        return buff;
    }
    
    
    @Override
    public int write(byte[] bufferin, int offset, int count) {
        int bytesSent = 0;
        int block = writeEndpoint.getMaxPacketSize();
        int valueBuffer = 0;
        int nTry = 0;
        byte[] bufferout = new byte[block];
        
        
        try {
            do {              
                // Each chunk is the rest of count capped at the endpoint's max packet size; e.g.
                // with 64-byte packets and count 150 the transfers carry 64, 64 and 22 bytes.
                valueBuffer = ((count - bytesSent) > block) ? block : (count - bytesSent);

                for (int i = offset; i < valueBuffer; i++) {
                    bufferout[i] = bufferin[i + bytesSent];
                }

                valueBuffer = connection.bulkTransfer(writeEndpoint, bufferout, valueBuffer, writeTimeout);

                // A zero or negative transfer counts as one failed try. Five failures in a row end
                // the loop, and any success resets the count.
                if ((valueBuffer == -1) || (valueBuffer == 0)) {
                    nTry++;

                    if (nTry >= 5) {
                        throw new Exception("err");
                    }
                } else {
                    bytesSent += valueBuffer;
                    nTry = 0;
                }

            } while (bytesSent < count);
        } catch (Exception ex) {
         
        }
        // Returns the bytes actually sent, which is less than count when the tries ran out or a
        // transfer threw.
        return bytesSent;
    }
    
    public byte[] writeDataForResponse(byte[] writeBuffer, int readSize) throws Exception {
    
        byte[] readData = null;
        int bufferLength = 0;
         
         // Rejects a readSize outside 1 to 1024 before anything is sent.
         if (readSize>=1 && readSize<=1024) bufferLength = readSize; else throw new Exception("Invalid readSize. It must be between 1-1024");

         readData = new byte[bufferLength];
         
         this.clearReadBuffer();

                 //Call this function then use the read data in the read 
                 //buffer, the readData array does not need to be initialized by caller
                 if (this.write(writeBuffer, 0, writeBuffer.length) < writeBuffer.length) {
                     // Any write that sends fewer bytes than the buffer holds fails the whole
                     // exchange.
                     throw new Exception("Write to device failed");
                 }

                 
                 // Reads once, with readTimeout. readSize is only checked above: the reply
                 // returned below has the full length of the buffer that readByteBuffer returns.
                 readData = this.readByteBuffer(readSize);

                 
                 int size = (readData != null)?readData.length:0;
                 if (size != 0) {
                    byte[] byteArray = new byte[size];
                    for (int i=0;i<size;i++) {
                        byteArray[i] = readData[i];    ;
                    }
                     return byteArray;
                 } else {
                    // Also covers a read that timed out or threw.
                    return null;
                 }
        }
    
    public synchronized void writeDataToDevice(byte[] writeBytes) {
    	writeDataToDevice(writeBytes, writeBytes.length);
    }
    
	/**
	 * Uses the same chunking and five-try rule as write, but always starts at index 0 of
	 * writeBytes and returns nothing; failures are swallowed, so callers cannot tell how much was
	 * sent.
	 */
	public synchronized void writeDataToDevice(byte[] writeBytes,int length) {
		
        int bytesSent = 0;
        int block = writeEndpoint.getMaxPacketSize();
        int valueBuffer = 0;
        int nTry = 0;
        byte[] bufferout = new byte[block];
         
         try {
             do {              
                 valueBuffer = ((length - bytesSent) > block) ? block : (length - bytesSent);

                 for (int i = 0; i < valueBuffer; i++) {
                     bufferout[i] = writeBytes[i + bytesSent];
                 }

                 valueBuffer = connection.bulkTransfer(writeEndpoint, bufferout, valueBuffer, writeTimeout);

                 if ((valueBuffer == -1) || (valueBuffer == 0)) {
                     nTry++;

                     if (nTry >= 5) {
                         throw new Exception("err");
                     }
                 } else {
                     bytesSent += valueBuffer;
                     nTry = 0;
                 }

             } while (bytesSent < length);
         } catch (Exception ex) {}
    }

    @Override
    public int readBytesAvailable(byte[] readBuffer) {

        int iResult = 0;

        try {

            // Returns the bulkTransfer result: bytes received, a negative value on failure, or 0
            // if the call threw, e.g. with no open connection.
            iResult = connection.bulkTransfer(readEndpoint, readBuffer, readBuffer.length, readTimeout);

        } catch (Exception ex) {
        
        }

        return iResult;
    }
    
    
	public void clearReadBuffer() {
     
    }

    @Override
    public void discardData() {
      
    
    }

    @Override
    public void flush() {            
    }

	@Override
	public int read(byte[] readBuffer) {
		int iResult = 0;

        try {

            // Works the same as readBytesAvailable: one bulk read into the whole buffer, returning
            // bytes received, a negative value on failure, or 0 if the call threw.
            iResult = connection.bulkTransfer(readEndpoint, readBuffer, readBuffer.length, readTimeout);

        } catch (Exception ex) {
         
        }

        return iResult;
	}	

}
