/*
 * TCP client for a device that exchanges frames of the form "$code|param|...#". The constructor
 * connects on a background thread, then a reader thread polls the socket. The reader splits frames
 * into SolviTecMessage objects and files them into a sync or async buffer by function code,
 * notifying the async, debug and warning listeners on their activities' UI threads. Commands are
 * written by executeCMD on their own threads, one at a time under a shared lock. Replies are
 * collected by getResponseFromSyncCMD, which waits for a buffered message whose code starts with
 * the requested code. While idle, the reader sends keep-alive code 54 and closes the link after 30
 * s without data.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

public class SolviTecChsClient {

    /**
     * readResponse multiplies this by 1000, so the default 10000 gives a 10,000,000 ms limit; a
     * negative value disables that check.
     */
    private int TIMEOUT_SO_MAX = 10000;
    private final int SOLVITEC_TO = 30;
    /**
     * Only read and written through its accessors; the constructor connects to its port argument
     * instead.
     */
    private int SOLVITEC_PORT = 8001;

    public interface OnMessageReceived {
        void messageReceived(SolviTecMessage message);
    }

    /**
     * Also used by ReadAllData as the timeout once data has started arriving.
     */
    private static final int TIMEOUT_KA_READ_MAX = 30000;            //Timeout massimo di read response per KeepAlive
    private static final int TIMEOUT_KA_SEND_MAX = 10000;            //Timeout massimo di send per KeepAlive

    public final class ListenerHolder {
        public Activity activity;
        public OnMessageReceived listener;
        public ListenerHolder(OnMessageReceived listener, Activity activity) {
            this.activity = activity;
            this.listener = listener;
        }
    }

    /**
     * Static and replaced by every constructor call, so all instances lock the object created
     * last; executeCMD and executeCMDBytes write only while holding it, which keeps frames from
     * interleaving.
     */
    private static Object mutexExecuteCmd;

    /**
     * Passed to ReadAllData as its no-data timeout; because each socket read blocks for up to 100
     * ms, an idle poll still lasts about 100 ms.
     */
    private int TIMEOUT_INIT = 10; // millisecondi
    private int TIMEOUT_FINAL = 1000; // millisecondi

    private Socket socket;

    private boolean isConnected = false;
    /**
     * Set by cancelSocket to end the reader loop after its current pass; the loop clears it again
     * on exit.
     */
    private boolean forceExit = false;
    /**
     * While true, every read pass resets both keep-alive timers, so neither the keep-alive send
     * nor the idle disconnect fires.
     */
    private boolean updateSystemBool = false;

    private Context ctx;

    /**
     * The reader thread appends replies whose code is not in SolviTecCmd.FN_ASYNC_LIB;
     * readFromBufferResponse removes them once delivered.
     */
    private ArrayList<SolviTecMessage> responseArraySync;
    /**
     * Async codes are stored here and are also pushed to eventAsyncListener as they arrive.
     */
    private ArrayList<SolviTecMessage> responseArrayAsync;

    private ListenerHolder eventDebugListener;
    private ListenerHolder eventAsyncListener;

    private SolviTecWrapper.OnWarningEvent onWarningListener;

    public interface OnErrorReceived {
        void errorReceived (String errMessage);
    }

    private OnErrorReceived onErrorReceivedListener;

    /**
     * Returns at once; connecting, reading and error reporting run on a new thread, and
     * errorCallback is called only when the connection cannot be made.
     */
    public SolviTecChsClient(final Activity activity, final String host, final int port, final SolviTecWrapper.OnError errorCallback) {
        responseArraySync = new ArrayList<>();
        responseArrayAsync = new ArrayList<>();
        mutexExecuteCmd = new Object();
        new Thread(new Runnable() {
            @Override
            public void run() {
                socket = new Socket();
                try {
                    // SOLVITEC_TO is in seconds: 30 * 1000 gives a 30000 ms connect timeout. The
                    // port argument is used; SOLVITEC_PORT is not read here.
                    socket.connect(new InetSocketAddress(InetAddress.getByName(host), port), SOLVITEC_TO*1000);
                }  catch (Exception e1) {
                    // A null socket skips TCP_NODELAY and the reader and triggers the error
                    // callback below.
                    socket = null;
                }

                try {
                    if(socket != null)
                        socket.setTcpNoDelay(true);
                }  catch (Exception e1) {
                }

                // readResponse starts its own thread, so this connect thread ends right after.
                if(socket != null)
                    readResponse(activity);

                if(socket == null) //Se non connesso, notifica l'errore
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCallback != null)
                                errorCallback.errorReceived("0000|Error: No socket available");
                        }
                    });

            }
        }).start();
    }

    /**
     * Reads up to length bytes into buf and returns the count, or -1 if the stream cannot be set
     * up. Reading stops on a chunk ending in '#', end of stream, a non-timeout error, a full
     * buffer, or after timeoutFinal ms. totReadPrecedente changes only on a read, so once data
     * arrives it never equals totRead again. The bottom break therefore fires only when nothing
     * has come in: with the defaults, an idle call returns 0 after one 100 ms read, while incoming
     * data can keep it reading up to 1000 ms.
     */
    private int ReadAllData(Socket socket, byte buf[], int length, long timeoutInit, long timeoutFinal) {

        int totRead = 0;
        int totReadPrecedente = 0;
        int numBytesLetti = 0;
        boolean fineRead = false;
        long tStart;

        long timeout;

        //Imposto un timeout di 100 msec all'operazione bloccante di read.

        InputStream is = null;
        try {

            socket.setSoTimeout(100);

            is = socket.getInputStream();

        } catch (Exception ee) {
            return -1;
        }

        tStart = getCurrentTimeMsec();
        long tNow = tStart;
        while (!fineRead && totRead < length && tNow < tStart + timeoutFinal) {
            try {
                int bytesDaLeggere = length - totRead;

                numBytesLetti = is.read(buf, totRead, bytesDaLeggere);
                // Only the last byte of each chunk is tested for '#', so a frame end followed by
                // more bytes in the same chunk keeps the loop reading.
                if (numBytesLetti > 0) {
                    totReadPrecedente = totRead;
                    totRead += numBytesLetti;
                    //Se ricevo il carattere di terminazione termino la lettura.
                    if(buf[totRead-1] == '#')
                        fineRead = true;
                }
                else if (numBytesLetti < 0) fineRead = true;
            } catch (SocketTimeoutException s) {
                //Nessun dato entro il timeout di read: si continua ad attendere.
            } catch (Exception ee) {
                fineRead = true;
            }

            tNow = getCurrentTimeMsec();
            //Se non e' ancora arrivato alcun dato si applica il timeout iniziale.
            if (totReadPrecedente == 0) timeout = timeoutInit; else timeout = TIMEOUT_KA_READ_MAX;
            if (totReadPrecedente == totRead && tNow > tStart + timeout) break;
        }

        return totRead;

    }

    /**
     * Writes buf in 1024-byte slices and flushes each one; for example, 2500 bytes go out as 1024,
     * 1024 and 452. It returns the bytes written, 0 when length <= 0, or -1 on the first
     * IOException, by which point earlier slices have already been sent.
     */
    private int WriteAllData(Socket socket, byte buf[], int length) {

        int totWritten = 0;
        int BUFFER_SIZE = 1024;

        if (length <= 0) return totWritten;

        while (totWritten < length) {
            int bytesDaScrivere = length - totWritten;
            if (bytesDaScrivere > BUFFER_SIZE) {
                bytesDaScrivere = BUFFER_SIZE;
            }

            try {
                socket.getOutputStream().write(buf, totWritten, bytesDaScrivere);
                socket.getOutputStream().flush();
                totWritten += bytesDaScrivere;

            } catch (IOException e) {
                return -1;
            }
        }

        return totWritten;

    }

    /**
     * Same contract as WriteAllData, but the remainder can never exceed length, so the whole
     * buffer goes out in a single write and flush.
     */
    private int WriteAllDataMax(Socket socket, byte buf[], int length) {

        int totWritten = 0;

        if (length <= 0) return totWritten;

        while (totWritten < length) {
            int bytesDaScrivere = length - totWritten;
            if (bytesDaScrivere > length) {
                bytesDaScrivere = length;
            }

            try {
                socket.getOutputStream().write(buf, totWritten, bytesDaScrivere);
                socket.getOutputStream().flush();
                totWritten += bytesDaScrivere;

            } catch (IOException e) {
                return -1;
            }
        }

        return totWritten;

    }

    /**
     * Splits text at '#' and turns each piece containing '$' into a SolviTecMessage. The first
     * character is dropped, the part before the first '|' becomes Cmd and the rest become Params:
     * "$110|0|E1#" gives Cmd "110" and Params ["0","E1"]. Text with no '#' at all is ignored.
     */
    private void convertResponse (String convertStr, final Activity activity) {

        int i = 0;

        if(convertStr.equals(""))
            return;

        if(convertStr.contains("#"))
        {
            final String[] tramaDivisa = convertStr.split("#");

            for (i=0; i < tramaDivisa.length; i++)
            {
                if (tramaDivisa[i].contains("$"))
                {
                    final SolviTecMessage message = new SolviTecMessage();
                    message.Params = new ArrayList<>();

                    message.RawString = tramaDivisa[i].substring(1, tramaDivisa[i].length());      //tolgo $ iniziale

                    if(message.RawString.contains("|")) {
                        message.Cmd = message.RawString.split("\\|")[0];
                        String[] paramsStr = message.RawString.split("\\|");

                        for(int j=1; j<paramsStr.length; j++)
                            message.Params.add(paramsStr[j]);
                    }
                    else
                        message.Cmd = message.RawString;


                    // A Cmd that is not a number counts as sync.
                    if(!isCmdAsync(message.Cmd))
                        responseArraySync.add(message);
                    else {
                        responseArrayAsync.add(message);
                        if (eventAsyncListener != null)
                            eventAsyncListener.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (eventAsyncListener.listener != null)
                                        eventAsyncListener.listener.messageReceived(message);
                                }
                            });
                    }

                    try {
                        // Taken when the first parameter is "0" or Cmd starts with "110". A frame
                        // with no '|' throws on index 1 before startsWith runs and is skipped by
                        // the catch, so "$110#" raises no warning. Inside, the listener fires only
                        // for Cmd exactly "110" or a non-empty second parameter.
                        if (message.RawString.split("\\|")[1].equals("0") || (message.Cmd.startsWith("110"))) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //L'evento viene scatenato solo con errori

                                    if (message.Cmd.equals("110") || (message.Params.size() > 1 && !message.Params.get(1).equals("")))
                                        if (onWarningListener != null)
                                            onWarningListener.onWarningEventReceived(activity, message);

                                }
                            });
                        }
                    } catch (Exception e) {
                    }

                    // The debug listener receives every parsed frame, sync or async.
                    if (eventDebugListener != null )
                        eventDebugListener.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (eventDebugListener.listener != null)
                                    eventDebugListener.listener.messageReceived(message);
                            }
                        });
                }

            }
        }
    };

    /**
     * Parses the code as an int and checks it against SolviTecCmd.FN_ASYNC_LIB; any parse failure
     * returns false.
     */
    private boolean isCmdAsync(String cmdFNString) {
        try {
            int cmdFN = Integer.parseInt(cmdFNString);

            for (int i = 0; i < SolviTecCmd.FN_ASYNC_LIB.length; i++)
                if (SolviTecCmd.FN_ASYNC_LIB[i] == cmdFN)
                    return true;
        } catch (Exception e ) {
        }

        return false;
    }

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Appends the line to chs100posa.log under Costanti.external_path, then broadcasts a
     * media-scan intent for the file. ctx must first be set through setContext; otherwise the
     * broadcast throws after the write, and the exception is swallowed.
     */
    private void printLog(String txt) {

        final File file = new File(Costanti.external_path + "/chs100posa.log");

        try {
            FileOutputStream stream = null;

            if (file.exists())
            {
                stream = new FileOutputStream(file, true);
            }

            else
            {

                stream = new FileOutputStream(file);
            }

            PrintStream p = new PrintStream(stream);

            p.print(txt + "\n");


            stream.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            ctx.sendBroadcast(intent);

        } catch (Exception e) {

        }
    }

    /**
     * Delivers each buffered message whose Cmd starts with cmd on the activity's UI thread and
     * removes it from the buffer. The do-while repeats the scan until at least one match is found,
     * so the calling thread keeps looping until a reply arrives. Because matching is by prefix,
     * "11" also takes "110". Any exception swaps in an empty local list and ends the wait.
     */
    private void readFromBufferResponse(final Activity activity, String cmd, final OnMessageReceived event, ArrayList<SolviTecMessage> arrayBuffer) {
        boolean messageNotFound;
        ArrayList<SolviTecMessage> newBuffer = arrayBuffer;

        do {
            messageNotFound = false;
            for (int i = 0; i < newBuffer.size(); i++) {
                try {
                    if (newBuffer.get(i) != null && newBuffer.get(i).Cmd != null)
                        if (newBuffer.get(i).Cmd.startsWith(cmd)) {
                            SolviTecMessage message = newBuffer.get(i);

                            activity.runOnUiThread(new SolviTecMessageDispatcher(message, event));

                            //Cancello il messaggio ricevuto lato locale.
                            newBuffer.remove(i);
                            // Re-checks the same index, since the removal shifted the next message
                            // into it.
                            i--;

                            messageNotFound = true;
                        }
                } catch (Exception e) {
                    newBuffer = new ArrayList<>();

                    messageNotFound = true;
                }
            }
        }
        while (!messageNotFound);
    }

    /**
     * Starts the reader thread. Each pass reads up to 1024 bytes, and trim strips the unused zero
     * bytes, so an idle read yields "". On idle passes it sends keep-alive "$54|1#" once more than
     * 10000 ms have passed since the last send. It closes once more than 30000 ms pass without
     * data. Every pass is logged and parsed, whether or not it read anything.
     */
    private void readResponse(final Activity activity) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                String result = "";
                long tStart, tNow, tLastSend;

                tLastSend = tStart = getCurrentTimeMsec();
                tNow = tStart;

                do {
                    byte[] receptionBuffer = new byte[1024];

                    //Cambio il buffer di lettura
                    System.out.println("Read response start");

                    ReadAllData(socket, receptionBuffer, 1024, TIMEOUT_INIT, TIMEOUT_FINAL);
                    result = new String(receptionBuffer);
                    result = result.trim();

                    if(updateSystemBool) {
                        tLastSend = getCurrentTimeMsec();
                        tStart = getCurrentTimeMsec();
                    }

                    if (result.equals("")) {
                        //Controllo se inviare il KeepAlive
                        if ((getCurrentTimeMsec() - tLastSend) > TIMEOUT_KA_SEND_MAX) {
                            tLastSend = getCurrentTimeMsec();
                            executeCMD(54, new ArrayList<String>(Arrays.asList("1")));
                        }
                        //Controllo se forzare la disconnessione per timeout
                        if ((getCurrentTimeMsec() - tStart) > TIMEOUT_KA_READ_MAX) {
                            // closeSocket only queues "$48#" on another thread; returning here
                            // stops reading while that thread finishes the close.
                            closeSocket();
                            return;
                        }
                    }
                    else
                        tStart = getCurrentTimeMsec();

                    System.out.println("Read response: " + result);
                    printLog(result);

                    convertResponse(result, activity);

                    tNow = getCurrentTimeMsec();
                    if (TIMEOUT_SO_MAX >= 0 && (tNow - tStart) > TIMEOUT_SO_MAX*1000) {
                        closeSocket();
                        return;
                    }
                } while(!forceExit);

                forceExit = false;
            }
        }).start();
    }

    /**
     * Stops the reader after its current pass, marks the client disconnected, and shuts down and
     * closes the socket; errors, including a null socket, are swallowed.
     */
    public void cancelSocket() {
        forceExit = true;
        isConnected = false;
        try {
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
        } catch (Exception e) {}
    }

    //Usare i seguenti metodi per le operazioni asincrone, ottenendo il messaggio ricevuto tramite CallBack...
    public void executeCMD (int FN_CODE) {
        executeCMD(FN_CODE, null, null);
    }
    public void executeCMD (int FN_CODE, ArrayList<String> params) {
        executeCMD(FN_CODE, null, params);
    }
    /**
     * Frames a command as '$' plus the code, then '|' plus each param, then '#': code 54 with
     * ["1"] becomes "$54|1#", and null params give "$54#".
     */
    public void executeCMD (int FN_CODE, OnMessageReceived event, ArrayList<String> params) {// fn code a int
        String convertedString = "$" + String.valueOf(FN_CODE);

        if(params != null)
        for (int i = 0; i < params.size(); i++)
            convertedString += "|"+params.get(i);

        convertedString += "#";
        executeCMD(convertedString, event);
    }
    //Controllare per le operazioni asincrone
    public void executeCMD (String convertedString, final OnMessageReceived event) {// fn code a string
        new Thread(new Runnable() {
            @Override
            public void run() {
                    synchronized (mutexExecuteCmd) {
                        byte[] messageInviato = convertedString.getBytes();
                        int totLength = messageInviato.length;
                        try {
                            System.out.println("Write all data: " + convertedString);
                            WriteAllData(socket, messageInviato, totLength);
                            System.out.println("Write all data end");
                        } catch (Exception ee) {
                        }
                    }
                    if (event != null) {
                        event.messageReceived(null);
                    }
                }}).start();}
    /**
     * Writes the raw bytes unchanged under the same lock, then passes event a new empty
     * SolviTecMessage on the worker thread.
     */
    public void executeCMDBytes (final byte[] stringBinary, final int length, final OnMessageReceived event) {
        new Thread(new Runnable() {
                @Override
                public void run() {
                    final SolviTecMessage message = new SolviTecMessage();
                    synchronized (mutexExecuteCmd) {
                        try {
                            WriteAllDataMax(socket, stringBinary, length);
                            System.out.println("Write all data end");
                        } catch (Exception ee) {
                        }
                    }
                    if (event != null)
                        event.messageReceived(message);
                }
            }).start();
        }

    public void getResponseFromSyncCMD (final Activity activity, final int FN_CODE, final OnMessageReceived event) {
        getResponseFromSyncCMD(activity, "" + FN_CODE, event);
    }

    /**
     * Takes the second '|'-separated field as an integer and adds 100001, so "X|5" yields
     * "100006"; a missing or non-numeric field throws.
     */
    public String returnStringKey(String StringCOMPLETA){
        if(null !=StringCOMPLETA){
            int key_integer = Integer.parseInt(StringCOMPLETA.split("\\|")[1])+ 100001;
           return key_integer + "";
        }
        else
            return null;
    }
    /**
     * Chooses the async or sync buffer by the same rule used when storing replies, then waits on a
     * new thread until a matching reply is buffered.
     */
    public void getResponseFromSyncCMD (final Activity activity, final String FN_CODE, final OnMessageReceived event) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!isCmdAsync(FN_CODE))
                        readFromBufferResponse(activity, FN_CODE, event, responseArraySync);
                    else
                        readFromBufferResponse(activity, FN_CODE, event, responseArrayAsync);
                }
            }).start();

    }

    private long getCurrentTimeMsec() {
        return System.currentTimeMillis();
    }

    /**
     * Sends "$48#" first, and only after that write calls cancelSocket and reports "close socket"
     * to the error listener, on the write thread.
     */
    public void closeSocket() {
        executeCMD(48, new OnMessageReceived() {
            @Override
            public void messageReceived(SolviTecMessage message) {
                try {
                    cancelSocket();

                    if (onErrorReceivedListener != null)
                        onErrorReceivedListener.errorReceived("close socket");
                }catch (Exception e){}
            }
        }, null);
    }

    public void setTimeoutSOMAX(int TIMEOUT_SO_MAX) {
        this.TIMEOUT_SO_MAX = TIMEOUT_SO_MAX;
    }

    public int getTimeoutSOMAX() {
        return TIMEOUT_SO_MAX;
    }
    public void setTimeoutInit(int TIMEOUT_INITIME) {
        this.TIMEOUT_INIT = TIMEOUT_INITIME;
    }

    public void setTimeoutFinal(int TIMEOUT_FINAL) {
        this.TIMEOUT_FINAL = TIMEOUT_FINAL;
    }

    public int getSOLVITEC_PORT() {
        return SOLVITEC_PORT;
    }

    public ArrayList<SolviTecMessage> getResponseArraySync() {
        return responseArraySync;
    }

    public ArrayList<SolviTecMessage> getResponseArrayAsync() {
        return responseArrayAsync;
    }

    /**
     * Changed only by setConnected and cancelSocket; a successful connect does not set it.
     */
    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setUpdateFlag(boolean update) {
        updateSystemBool = update;
    }

    /**
     * The listener is stored with its activity so that async messages are delivered on that
     * activity's UI thread.
     */
    public void setEventAsyncListener(OnMessageReceived event, Activity activity) {
        this.eventAsyncListener = new ListenerHolder(event, activity);
    }

    public void setEventDebugListener(OnMessageReceived event, Activity activity) {
        this.eventDebugListener = new ListenerHolder(event, activity);
    }

    public void setWarningEvent(SolviTecWrapper.OnWarningEvent event) {this.onWarningListener = event; }
    public void setEventErrorListener(OnErrorReceived event) { this.onErrorReceivedListener = event; }

    public void setSOLVITEC_PORT(int SOLVITEC_PORT) {
        this.SOLVITEC_PORT = SOLVITEC_PORT;
    }
}
