/*
 * Puts one API for reading and writing MIFARE Classic 1K cards in front of two readers: a USB
 * reader or the device's native NFC reader, chosen once in the constructor. Every public operation
 * branches on the stored communication type and forwards to the matching reader object. Each async
 * read and write starts its own thread. That thread first waits on a shared monitor until the USB
 * power-up callback has run, then reads block 0 for a 4-byte card id and reports through a
 * callback interface on that worker thread. Bulk writes put a 16-byte header before the data and
 * spread it from block 2 on, skipping every fourth block. writeVerifyMiFareClassic1k chains a bulk
 * write with a bulk read and compares the two.
 */
package com.custom.reader;

import android.app.Activity;

import com.custom.reader.dao.ByteUtils;

import java.util.Arrays;

public class PortInterface
{
    /**
     * Selects which reader object the instance wraps. A null type matches neither value, so every
     * branching method ends in its "No comunication type" exception.
     */
    public enum ComunicationType
    {
        USB_ACS,
        NATIVE
    }

    /**
     * Fixed value handed out by getVersion; nothing in this class changes it.
     */
    private int _versionPort = 1000;
    /**
     * Holds the caller's data from the latest writeVerifyMiFareClassic1k call. During verification
     * it is replaced by the header-prefixed form of that data.
     */
    private byte[] _lastTransaction;

    private ComunicationType type;
    private NativeAndroidReader nativeNfcReader;
    private USBGenericAcs122u usbAcsGeneric;
    /**
     * Set once the reader is ready for card operations. Writes happen under _mutexOperation, and
     * volatile lets the unsynchronized checks in the native paths see the value.
     */
    private volatile boolean _alreadyInitOnPower;
    /**
     * Monitor the worker threads wait on and the USB power callbacks notify.
     */
    private Object _mutexOperation;

    public interface PostExecution
    {
        void onPostExecution(String message, USBGenericAcs122u.OperationType operation);
    }

    public interface ResponseReading
    {
        /**
         * Called once per async read, on the worker thread. On any exception both arguments are
         * null. For the id-only read, both arguments are the same 4-byte id.
         */
        void onReadingFinish(byte[] result, byte[] idCard);
    }

    public interface ResponseWriting
    {
        /**
         * After a bulk write, false always comes with a null id. After a verify, false can come
         * with a non-null id when the write succeeded but the read-back differed.
         */
        void onWritingFinish(boolean result, byte[] idCard);
    }

    public PortInterface(Activity currentActivity, ComunicationType typeOfUse, PostExecution clbk) throws Exception
    {
        // Delegates with doPowerOnConnect set to true, so the USB reader is powered as soon as it
        // reports an open state.
        this(currentActivity, typeOfUse, clbk, true);
    }

    public PortInterface(Activity currentActivity, ComunicationType typeOfUse, PostExecution clbk, boolean doPowerOnConnect) throws Exception
    {
        type = typeOfUse;
        // Starts false so USB workers wait for the power callback. The monitor is created before
        // the callback is installed, so the handler never sees it null.
        _alreadyInitOnPower = false;
        _mutexOperation = new Object();

        if(type == ComunicationType.USB_ACS)
        {
            usbAcsGeneric = new USBGenericAcs122u(currentActivity, clbk);
            usbAcsGeneric.setInternalClbk(new USBGenericAcs122u.InternalCallback()
            {
                @Override
                public void onInternalClbk(boolean value, USBGenericAcs122u.OperationType ot)
                {
                    // With doPowerOnConnect false, this handler never calls doPower, so workers
                    // rely on a POWER event arriving some other way.
                    if(ot == USBGenericAcs122u.OperationType.STATE_CHANGE && value && usbAcsGeneric.isOpen() && doPowerOnConnect)
                    {
                        usbAcsGeneric.doPower(1);
                    }
                    else if(ot == USBGenericAcs122u.OperationType.POWER && usbAcsGeneric.isOpen())
                    {
                        try
                        {
                            // The reader is marked ready only after the protocol is set;
                            // waiting workers are woken either way.
                            usbAcsGeneric.setProtocol(0, 3);
                            synchronized (_mutexOperation)
                            {
                                _alreadyInitOnPower = true;
                                _mutexOperation.notifyAll();
                            }
                        }
                        catch (Exception e)
                        {
                            synchronized (_mutexOperation)
                            {
                                _mutexOperation.notifyAll();
                            }
                        }
                    }
                    else if(ot == USBGenericAcs122u.OperationType.POWER && !usbAcsGeneric.isOpen())
                    {
                        // A power event on a closed reader still wakes the waiting workers so they
                        // do not wait forever. The flag stays false, so later workers still wait.
                        synchronized (_mutexOperation)
                        {
                            _mutexOperation.notifyAll();
                        }
                    }
                }
            });
            usbAcsGeneric.setDefaultDevice();
        }
        else if(type == ComunicationType.NATIVE)
        {
            nativeNfcReader = new NativeAndroidReader(currentActivity, clbk);
            // The native reader has no power-up step, so the flag is set at once and the native
            // worker threads never wait.
            _alreadyInitOnPower = true; //check if utile
        }
        else
            throw new Exception("No comunication type");
    }

    public int getVersion()
    {
        return _versionPort;
    }

    /**
     * Appends zero bytes one at a time until the array has resultSize bytes. An array already
     * longer is returned unchanged, and one of exactly that length is returned as the same array.
     * Example: "K".getBytes() is one byte, and padding it to 16 gives 'K' followed by 15 zero
     * bytes, the header block used by the bulk write and verify.
     */
    private byte[] getBytePadding(byte[] bytesToPadding, int resultSize)
    {
        byte[] result = bytesToPadding;

        if(bytesToPadding.length <= resultSize)
        {
            int paddingNum = resultSize - bytesToPadding.length;

            for(int i=0; i<paddingNum; i++)
            {
                byte[] zero = { 0 };
                result = ByteUtils.joinByteArray(result, zero);
            }
        }

        return result;
    }

    public void close()
    {
        if(type == ComunicationType.USB_ACS)
        {
            usbAcsGeneric.closeReader();
            // Clearing the internal callback stops later USB events from powering the reader or
            // touching the flag and monitor.
            usbAcsGeneric.setInternalClbk(null);
        }
        else if(type == ComunicationType.NATIVE)
        {
            nativeNfcReader.closeReader();
            // The reference is dropped here, so later calls on a native instance have no reader to
            // forward to.
            nativeNfcReader = null;
        }
    }

    /**
     * Returns the wrapped reader's own state code unchanged; its meaning is defined by that reader
     * class.
     */
    public int getReaderInternalState() throws Exception
    {
        int result;

        if(type == ComunicationType.USB_ACS)
        {
            result = usbAcsGeneric.getInternalState();
        }
        else if(type == ComunicationType.NATIVE)
        {
            result = nativeNfcReader.getInternalState();
        }
        else
            throw new Exception("No comunication type");

        return result;
    }

    /**
     * Returns at once. The read runs on a new thread and the callback fires on that thread with
     * the joined data blocks, or with nulls if any step throws.
     */
    public void readAllMiFareClassic1k(final ResponseReading callback) throws Exception
    {
        if(type == ComunicationType.USB_ACS)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Blocks until the power-up callback has run, whether or not it set the
                        // protocol, and skips the wait once the flag is set.
                        synchronized (_mutexOperation)
                        {
                            if(!_alreadyInitOnPower)
                                _mutexOperation.wait();
                        }

                        byte[] tmpResultBase = readMiFareClassic1k((byte)0x00);
                        // Arrays.copyOf keeps the first 4 bytes, padding with zeros if block 0
                        // came back shorter. A null block makes it throw, which reports nulls.
                        byte[] idCard = Arrays.copyOf(tmpResultBase, 4);
                        byte[] allData = new byte[0];

                        // skip every fourth block (sector trailer)
                        int sectorNumber = 2;
                        // Trace: block 2 is read, the counter hits 3, so i skips block 3. Blocks
                        // 4, 5 and 6 follow, then 7 is skipped, and so on up to 62, with 63
                        // skipped. That is 47 blocks in all, the same layout the bulk write uses.
                        for(int i=2; i<64; i++)
                        {
                            allData = ByteUtils.joinByteArray(allData, readMiFareClassic1k((byte)i));
                            sectorNumber += 1;

                            if(sectorNumber == 3)
                            {
                                i += 1;
                                sectorNumber = 0;
                            }
                        }

                        if(callback != null)
                            callback.onReadingFinish(allData, idCard);
                    }
                    catch (Exception e)
                    {
                        if(callback != null)
                            callback.onReadingFinish(null, null);
                    }
                }
            }).start();
        }
        else if(type == ComunicationType.NATIVE)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // On a native instance the flag was set in the constructor, so this wait
                        // is never entered.
                        if(!_alreadyInitOnPower)
                            synchronized (_mutexOperation)
                            {
                                _mutexOperation.wait();
                            }

                        byte[] tmpResultBase = nativeNfcReader.readMiFareClassic1k((byte)0x00, true);
                        byte[] idCard = Arrays.copyOf(tmpResultBase, 4);
                        // The whole-card read is left to the native reader. Its layout must match
                        // what writeVerifyMiFareClassic1k compares against.
                        byte[] result = nativeNfcReader.readAllMiFareClassic1k();

                        if(callback != null)
                            callback.onReadingFinish(result, idCard);
                    }
                    catch (Exception e)
                    {
                        if(callback != null)
                            callback.onReadingFinish(null, null);
                    }
                }
            }).start();
        }
        else
            throw new Exception("No comunication type");
    }

    /**
     * Synchronous and does not wait on the monitor, so on USB the caller must make sure power-up
     * has finished. The native branch uses the OnPresent variant, while the async paths call
     * readMiFareClassic1k(block, true) on the native reader.
     */
    public byte[] readMiFareClassic1k(byte blockNum) throws Exception
    {
        byte[] result;

        if(type == ComunicationType.USB_ACS)
        {
            result = usbAcsGeneric.readMiFareClassic1k(blockNum);
        }
        else if(type == ComunicationType.NATIVE)
        {
            result = nativeNfcReader.readMiFareClassic1kOnPresent(blockNum);
        }
        else
            throw new Exception("No comunication type");

        return result;
    }

    /**
     * Reads only block 0 and passes its first 4 bytes as both callback arguments.
     */
    public void readMiFareClassic1kId(final ResponseReading callback) throws Exception
    {
        if(type == ComunicationType.USB_ACS)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        synchronized (_mutexOperation)
                        {
                            if(!_alreadyInitOnPower)
                                _mutexOperation.wait();
                        }

                        byte[] tmpResultBase = readMiFareClassic1k((byte)0x00);
                        byte[] idCard = Arrays.copyOf(tmpResultBase, 4);

                        if (callback != null)
                            callback.onReadingFinish(idCard, idCard);
                    }
                    catch (Exception e)
                    {
                        if(callback != null)
                            callback.onReadingFinish(null, null);
                    }
                }
            }).start();
        }
        else if(type == ComunicationType.NATIVE)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if(!_alreadyInitOnPower)
                            synchronized (_mutexOperation)
                            {
                                _mutexOperation.wait();
                            }

                        byte[] tmpResultBase = nativeNfcReader.readMiFareClassic1k((byte)0x00, true);
                        byte[] idCard = Arrays.copyOf(tmpResultBase, 4);

                        if (callback != null)
                            callback.onReadingFinish(idCard, idCard);
                    }
                    catch (Exception e)
                    {
                        if(callback != null)
                            callback.onReadingFinish(null, null);
                    }
                }
            }).start();
        }
        else
            throw new Exception("No comunication type");
    }

    public void writeAllMiFareClassic1k(byte[] dataToWrite, final ResponseWriting callback) throws Exception
    {
        // The stream written is the 16-byte header ('K' plus 15 zeros) followed by the caller's
        // data. For example, 20 data bytes give 36 bytes to write.
        final byte[] fData = ByteUtils.joinByteArray(getBytePadding("K".getBytes(), 16), dataToWrite);

        if(type == ComunicationType.USB_ACS)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        synchronized (_mutexOperation)
                        {
                            if(!_alreadyInitOnPower)
                                _mutexOperation.wait();
                        }

                        byte[] tmpResultBase = readMiFareClassic1k((byte)0x00);
                        byte[] idCard = Arrays.copyOf(tmpResultBase, 4);

                        // 16-byte chunks from block 2 on, skipping every fourth block (sector trailer)
                        int sectorNumber = 2;
                        int offset = 0;
                        int currentPage = 2;

                        while(offset < fData.length)
                        {
                            int end = offset + 16;
                            // Arrays.copyOfRange pads with zeros past the end of fData, so the
                            // last block is always a full 16 bytes. With 36 bytes, the third chunk
                            // holds 4 data bytes and 12 zeros.
                            byte[] subData = Arrays.copyOfRange(fData, offset, end);

                            if(!writeMiFareClassic1k(subData, (byte)sectorNumber))
                                throw new Exception("Write error");

                            currentPage = currentPage + 1;

                            // Trace from block 2: after writing it, the page counter reaches 3, so
                            // block 3 is skipped and the next target is 4. Then 4, 5 and 6 are
                            // written, 7 is skipped, and 8 comes next. The targets match the
                            // blocks readAllMiFareClassic1k reads, so 47 blocks hold at most 752
                            // bytes including the header.
                            if(currentPage == 3)
                            {
                                sectorNumber = sectorNumber + 1;
                                currentPage = 0;
                            }

                            sectorNumber = sectorNumber + 1;
                            offset = end;
                        }

                        if(callback != null)
                            callback.onWritingFinish(true, idCard);
                    }
                    catch (Exception ex)
                    {
                        // Any exception, including a block write that returns false, reports
                        // failure with a null id.
                        callback.onWritingFinish(false, null);
                    }
                }
            }).start();
        }
        else if(type == ComunicationType.NATIVE)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if(!_alreadyInitOnPower)
                            synchronized (_mutexOperation)
                            {
                                _mutexOperation.wait();
                            }

                        byte[] tmpResultBase = nativeNfcReader.readMiFareClassic1k((byte)0x00, true);
                        byte[] idCard = Arrays.copyOf(tmpResultBase, 4);

                        // 16-byte chunks from block 2 on, skipping every fourth block (sector trailer)
                        int sectorNumber = 2;
                        int offset = 0;
                        int currentPage = 2;

                        while(offset < fData.length)
                        {
                            int end = offset + 16;
                            byte[] subData = Arrays.copyOfRange(fData, offset, end);

                            // This routes through writeMiFareClassic1k, which forwards to the
                            // native reader because the type is NATIVE.
                            if(!writeMiFareClassic1k(subData, (byte)sectorNumber))
                                throw new Exception("Write error");

                            currentPage = currentPage + 1;

                            if(currentPage == 3)
                            {
                                sectorNumber = sectorNumber + 1;
                                currentPage = 0;
                            }

                            sectorNumber = sectorNumber + 1;
                            offset = end;
                        }

                        if(callback != null)
                            callback.onWritingFinish(true, idCard);
                    }
                    catch (Exception ex)
                    {
                        callback.onWritingFinish(false, null);
                    }
                }
            }).start();
        }
        else
            throw new Exception("No comunication type");
    }

    /**
     * Single synchronous block write returning the reader's success flag. In the bulk write loop,
     * false becomes a "Write error" exception.
     */
    public boolean writeMiFareClassic1k(byte[] dataToWrite, byte blockNum) throws Exception
    {
        boolean result;

        if(type == ComunicationType.USB_ACS)
        {
            result = usbAcsGeneric.writeMiFareClassic1k(blockNum, dataToWrite);
        }
        else if(type == ComunicationType.NATIVE)
        {
            result = nativeNfcReader.writeMiFareClassic1k(blockNum, dataToWrite);
        }
        else
            throw new Exception("No comunication type");

        return result;
    }

    public void writeVerifyMiFareClassic1k(byte[] dataToWrite, final ResponseWriting callback) throws Exception
    {
        // Null data is refused before any thread starts.
        if(dataToWrite == null)
            throw new Exception("No data");

        // The data is kept in a field because the comparison runs later, inside the read callback
        // on another worker thread.
        _lastTransaction = dataToWrite;

        if(type == ComunicationType.USB_ACS)
        {
            // The read-back starts only after the write reports success, so the two worker threads
            // never run card operations at the same time.
            writeAllMiFareClassic1k(dataToWrite, new ResponseWriting()
            {
                @Override
                public void onWritingFinish(boolean result, final byte[] idCard)
                {
                    if(result)
                    {
                        try
                        {
                            readAllMiFareClassic1k(new ResponseReading()
                            {
                                @Override
                                public void onReadingFinish(byte[] result1, byte[] readIdCard)
                                {
                                    // Adds the same 16-byte header the bulk write added, so the
                                    // compared bytes match what was written up to the end of the
                                    // data. The zero padding of the last block is not compared.
                                    _lastTransaction = ByteUtils.joinByteArray(getBytePadding("K".getBytes(), 16), _lastTransaction);

                                    // A null result means the read failed. A result shorter than
                                    // header plus data cannot contain the whole write.
                                    if(result1 == null || result1.length < _lastTransaction.length)
                                    {
                                        // In this branch the id reported is the one captured
                                        // during the write; readIdCard is not used.
                                        callback.onWritingFinish(false, idCard);
                                    }
                                    else
                                    {
                                        // Only the leading bytes are compared, since the read
                                        // returns every data block on the card, not just the ones
                                        // written.
                                        byte[] subBuf = Arrays.copyOfRange(result1, 0, _lastTransaction.length);

                                        if(Arrays.equals(subBuf, _lastTransaction))
                                            callback.onWritingFinish(true, idCard);
                                        else
                                            callback.onWritingFinish(false, idCard);
                                    }
                                }
                            });
                        }
                        catch (Exception ex)
                        {
                            callback.onWritingFinish(false, idCard);
                        }
                    }
                    else
                        callback.onWritingFinish(false, idCard);
                }
            });
        }
        else if(type == ComunicationType.NATIVE)
        {
            writeAllMiFareClassic1k(dataToWrite, new ResponseWriting()
            {
                @Override
                public void onWritingFinish(boolean result, final byte[] idCard)
                {
                    if(result)
                    {
                        try
                        {
                            readAllMiFareClassic1k(new ResponseReading()
                            {
                                @Override
                                public void onReadingFinish(byte[] result1, byte[] idCard)
                                {
                                    _lastTransaction = ByteUtils.joinByteArray(getBytePadding("K".getBytes(), 16), _lastTransaction);

                                    if(result1 == null || result1.length < _lastTransaction.length)
                                    {
                                        callback.onWritingFinish(false, idCard);
                                    }
                                    else
                                    {
                                        byte[] subBuf = Arrays.copyOfRange(result1, 0, _lastTransaction.length);

                                        if(Arrays.equals(subBuf, _lastTransaction))
                                            callback.onWritingFinish(true, idCard);
                                        else
                                            callback.onWritingFinish(false, idCard);
                                    }
                                }
                            });
                        }
                        catch (Exception ex)
                        {
                            callback.onWritingFinish(false, idCard);
                        }
                    }
                    else
                        callback.onWritingFinish(false, idCard);
                }
            });
        }
        else
            throw new Exception("No comunication type");
    }
}
