/*
 * Runs a byte-stream connection. open() has the subclass connect, then starts a reader thread that
 * appends each incoming chunk to a shared queue buffer and posts a data-received notice to the
 * Handler of the thread that called open. Consumers pull data with read(), which removes what it
 * returns. When the stream ends or fails, the reader clears the buffer and, unless close() has
 * already run, posts a connection-dropped notice (skipped for Wlan subclasses) and closes. Each
 * notice reaches the receiver through reflection, by calling its method that carries the
 * annotation type the subclass set in initializeAnnotations.
 */
package com.velbelio.mpos.connectionlayer;

import android.os.Handler;

import com.velbelio.mpos.common.Buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/*
 * service operation inputBuffer managed as a queue:
 * readInputBlock(int size) read data from inputBuffer and then remove them from inputBuffer
 *
 */
public abstract class StreamServer {

    public enum StreamServerStatus {
        STREAM_SERVER_DISCONNECTED,
        STREAM_SERVER_CONNECTING,
        STREAM_SERVER_CONNECTED
    }

    /**
     * Goes DISCONNECTED, then CONNECTING, then CONNECTED in open, and back to DISCONNECTED on a
     * failed open or in close; close and onConnectionDropped read it so that a second close or
     * drop does nothing.
     */
    public StreamServerStatus status = StreamServerStatus.STREAM_SERVER_DISCONNECTED;

    // reserved fields to use annotation
    public Object eventReceiver;
    /**
     * Set by the subclass in initializeAnnotations; notifyAnnotatedMethod uses these types to find
     * the method to call on eventReceiver.
     */
    public Class<? extends Annotation> dataReceivedAnnotationType;
    public Class<? extends Annotation> connectionDroppedAnnotationType;

    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Written by the reader thread and drained by consumers; appends and reads go through
     * synchronized methods on this object so they cannot interleave.
     */
    public Buffer inputBuffer = new Buffer();

    public StreamReaderThread readerThread;
    public Logger logger = new Logger("ConnectionLayer: StreamServer");
    /**
     * Created in open on the calling thread, and both notifiers are posted to it, so receiver
     * callbacks run on that thread rather than on the reader thread.
     */
    public Handler handler;


    /**
     * The abstract call runs inside the base constructor, before subclass field initializers and
     * constructor bodies, so an override sees those fields still at their defaults.
     */
    public StreamServer() {

        // concrete class sets the annotation types
        initializeAnnotations();
    }

    /*
    * define the variable that contains the annotation
    * of the methods called when the connection is dropped and a string is received
    */
    public abstract void initializeAnnotations ();


    /**
     * Synchronized with readInputBlock so that a chunk is never appended halfway through a
     * read-and-remove.
     */
    public synchronized void appendToInputBuffer (byte[] buffer, int length) {

        inputBuffer.appendDataBlock(buffer, length);
    }

    public abstract boolean openConnection();
    public abstract void closeConnection();

    public void send (byte [] byteArray) {

        try {

            // A missing stream and any write failure are only logged, so the caller gets no signal
            // that the bytes were not sent.
            if (outputStream != null)
                outputStream.write(byteArray);
            else
                logger.logError("send(byte [] byteArray): outputStream.write(byteArray) NOT called because outputStream obj is NULL");
        }
        catch (IOException ex) {
            logger.logError("send error: caught exception: " + ex.getMessage());
        }
    }


    public boolean open(Object eventReceiver){
        // The join happens before taking the lock: a finishing reader still has to enter the
        // synchronized onConnectionDropped, so joining while holding the monitor would never
        // return.
        waitForReaderTermination();

        synchronized (this) {
            this.eventReceiver = eventReceiver;
            // A no-argument Android Handler binds to the current thread's Looper, so open must be
            // called from a thread that has one.
            handler = new Handler();

            status = StreamServerStatus.STREAM_SERVER_CONNECTING;
            // streamReaderLoop reads inputStream directly, so a true result requires
            // openConnection to have set that stream.
            boolean isConnectionOpen = openConnection();
            if (isConnectionOpen) {

                status = StreamServerStatus.STREAM_SERVER_CONNECTED;
                readerThread = new StreamReaderThread();
                readerThread.start();


            }else
                status = StreamServerStatus.STREAM_SERVER_DISCONNECTED;

            return isConnectionOpen;
        }
    }

    public byte[] read () {

        // A negative size makes readInputBlock return and remove everything that is buffered.
        return (readInputBlock(-1));
    }

    public byte[] read (int numOfBytesToBeReturned) {

        return (readInputBlock(numOfBytesToBeReturned));
    }

    public StreamServerStatus getStreamServerStatus () {
        return status;
    }
    /*
    * receive data from peripheral device and manage disconnection
    */
    public void streamReaderLoop () {


        logger.logInfo("start streamReaderLoop");

        try {

            while (true) {
                // A fresh 16384-byte array on each pass; only the first numberOfBytesReceived
                // bytes of it are appended.
                byte[] buffer = new byte[16384];

                int numberOfBytesReceived = inputStream.read(buffer);

                // A result of -1 means end of stream; this exit and an IOException both lead to
                // the same cleanup below.
                if (numberOfBytesReceived == -1)
                   break;

                // copy the received data to the inputBuffer
                appendToInputBuffer(buffer, numberOfBytesReceived);
                logger.logInfo("streamReaderLoop: received " + numberOfBytesReceived + " bytes");
                // One notice is posted per chunk, so when a callback runs it may find several
                // chunks buffered, or none if an earlier callback already read them.
                onDataReceived();
            }
        }
        catch (IOException ex) {
            logger.logWarning("read: " + ex.getMessage());
        }

        // clear inputBuffer
        resetInputBuffer();
        // event function when the connection is dropped
        onConnectionDropped();

        logger.logInfo("end streamReaderLoop");

    }

    public void resetInputBuffer (){
        logger.logInfo(">>>  resetInputBuffer()");
        inputBuffer.clear();
    }

    /*
     * onDataReceived events could be notified when
     * the inputBuffer is filled
     */
    public Runnable dataReceivedNotifier = new Runnable() {
        @Override
        public void run() {
            notifyAnnotatedMethod(StreamServer.this, dataReceivedAnnotationType);
        }
    };

    public void onDataReceived () {
        handler.post(dataReceivedNotifier);
    }


    /*
    * read a block from the inputBuffer and remove it from the buffer
    */
    public final synchronized byte [] readInputBlock (int size) {
        // Reading always starts from the oldest buffered byte, so each call returns the front of
        // the queue.
        inputBuffer.setDataBlockPointer(0);
        byte [] blocPop;
        // a negative size reads the whole buffer
        if(size < 0 ){
            blocPop = inputBuffer.readDataBlock();
        }else {
            blocPop = inputBuffer.readDataBlock(size);
        }
        // Discards the part just read, which keeps the buffer acting as a queue between calls.
        inputBuffer.deleteBefore();

        return blocPop;
    }

    public synchronized void onConnectionDropped(){

        // If close() has already run, for example when it was called by the user and the reader
        // then stopped, the status is DISCONNECTED and nothing is notified or closed again.
        if (status != StreamServerStatus.STREAM_SERVER_DISCONNECTED) {

            logger.logInfo ("connection dropped detected: try closing stream server");

            // The instanceof check also matches every subclass of Wlan, TcpCom included; close
            // still runs for them.
            if (this instanceof Wlan) {
                logger.logInfo("ignoring GT connection drop");
            } else {
                handler.post(connectionDroppedNotifier);
            }

            // close is synchronized too; the monitor is reentrant, so calling it here while
            // holding the lock does not block.
            close();
        }
        else
            logger.logInfo("stream server alreay closed: connection dropped not notified");

    }

/*
 * notifies the connection dropped event to the event receiver object
 */

    public Runnable connectionDroppedNotifier = new Runnable() {
        @Override
        public void run() {
            notifyAnnotatedMethod(StreamServer.this, connectionDroppedAnnotationType);
        }
    };


    public static void notifyAnnotatedMethod (StreamServer streamServerObj, Class annotationClass) {

        // The method is invoked with no arguments, so it must take no parameters; an invoke
        // failure, including a parameter mismatch or an exception thrown by the method, is caught
        // and only logged.
        Method method = Utility.findMethodWithAnnotation(annotationClass, streamServerObj.eventReceiver);

        if (method != null) {

            streamServerObj.logger.logInfo("notify " +
                    annotationClass.getName() + " event to the method " +
                    streamServerObj.eventReceiver.getClass().getName() + "." + method.getName());

            try {
                method.invoke(streamServerObj.eventReceiver);
            }
            catch (Exception ex) {

                streamServerObj.logger.logError("failed " +
                        annotationClass.getName() + " notify: " +
                        ex.getMessage());
            }
        }
        else
            streamServerObj.logger.logError("annotation " +  annotationClass.getName() +  " not found");
    }


/*
 * waits for the termination of a previously started reader thread
 * that could still be running
 */

    public final void waitForReaderTermination () {

        if (readerThread != null) {

            logger.logInfo("waitForInputStreamReaderTermination: start waiting for InputStreamReader termination...");

            try {
                // Blocks until streamReaderLoop has returned, and so until the drop handling has
                // finished; an interrupt is logged and open goes on.
                readerThread.join();
                logger.logInfo("waitForInputStreamReaderTermination: InputStreamReader terminated");
            }
            catch (InterruptedException ex) {

                ex.printStackTrace();
                logger.logError("waitForInputStreamReaderTermination: caught exception: " + ex.getMessage());
            }
        }
        else
            logger.logInfo("waitForInputStreamReaderTermination: no previoulsy started InputStreamReader");
    }


    public final class StreamReaderThread extends Thread {
        /*
         * start the loop that reads bytes from the stream
         */
        @Override
        public final void run() {
            streamReaderLoop();
        }
    }

    public final void closeStreams(){

        logger.logInfo("closing StreamReader...");
        // close inputstream
        try {
            // Each stream is closed in its own try block, so a failure to close the input stream
            // does not stop the output stream from being closed.
            if(inputStream!=null)
                inputStream.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            logger.logError("close error: inputStream: caught exception: " + ex.getMessage());
        }

        // close outputstream
        try {
            if(outputStream!=null)
                outputStream.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            logger.logError("close error: outputStream: caught exception: " + ex.getMessage());
        }

        logger.logInfo("StreamReader closed");
    }


    public synchronized void close(){

        logger.logInfo("closing connection...");


        // Makes close idempotent: a second call, or the reader's drop handling after a user close,
        // returns here.
        if (status == StreamServerStatus.STREAM_SERVER_DISCONNECTED){
            logger.logWarning("connection already close");
            return;
        }

        // The status is set before the streams are closed, so when the reader then stops,
        // onConnectionDropped sees DISCONNECTED and posts no drop notice.
        status = StreamServerStatus.STREAM_SERVER_DISCONNECTED;

        closeStreams();
        closeConnection();

        return;
    }
}
