package com.custom.posa.dao.SolviTec;

import android.app.Activity;
import android.content.Context;

import com.custom.posa.StaticState;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drives the Custom CHS 200 cash keeper over TCP (StaticState.socketCustomCHS). A command is the
 * ASCII text of a numeric code with its data ("1101-00001250"), framed STX ... ETX; the reply is
 * framed the same way and returned without the frame ("00", "T000001250"). An empty reply means
 * no connection, timeout or forceExit (posaCHSDisable). Same layout as the SolviTecCashlogy /
 * SolviTecCashmaticTCP siblings.
 */
public class SolviTecCustom {

    private static final char STX = '\u0002';
    private static final char ETX = '\u0003';
    private static final int CONNECT_TO = 10000;
    private static final int TIMEOUT_FINAL = 10000;

    private Socket socket;
    private final String m_URL;
    private final int m_port;
    private final boolean m_logOnFile;
    private final Object mutexExecuteCmd = new Object();
    private boolean forceExit = false;
    private boolean isConnected = false;
    private String ErrorMessage = "";
    private Context ctx;

    public SolviTecCustom(String ip, int port, boolean logOnFile) {
        m_URL = ip;
        m_port = port;
        m_logOnFile = logOnFile;
    }

    /** Opens the socket when it is not open; false when the device cannot be reached. */
    public boolean Connect() {
        synchronized (mutexExecuteCmd) {
            return open();
        }
    }

    private boolean open() {
        if (socket != null && socket.isConnected() && !socket.isClosed())
            return true;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(m_URL), m_port), CONNECT_TO);
            socket.setTcpNoDelay(true);
            isConnected = true;
            ErrorMessage = "";
            return true;
        } catch (Exception e) {
            printLog("CHS Custom connect error " + e.getMessage());
            ErrorMessage = e.getMessage() == null ? "" : e.getMessage();
            socket = null;
            isConnected = false;
            return false;
        }
    }

    /**
     * Sends command and returns the reply payload, "" on failure. onlyRead: wait for a reply
     * without sending (as SolviTecCashlogy.SendCommandOnlyRead). While forceExit is set nothing is
     * sent and the answer is "", as from a keeper that does not reply.
     */
    public String SendCommand(Activity activity, String command, boolean onlyRead) {
        synchronized (mutexExecuteCmd) {
            if (forceExit || !open())
                return "";
            try {
                if (!onlyRead) {
                    byte[] out = (STX + command + ETX).getBytes("ISO-8859-1");
                    socket.getOutputStream().write(out);
                    socket.getOutputStream().flush();
                    printLog("CHS Custom --> " + command);
                }
                String reply = readFrame(socket.getInputStream(), TIMEOUT_FINAL);
                printLog("CHS Custom <--- " + reply);
                return reply;
            } catch (Exception e) {
                printLog("CHS Custom error " + e.getMessage());
                ErrorMessage = e.getMessage() == null ? "" : e.getMessage();
                cancelSocket();
                return "";
            }
        }
    }

    private String readFrame(InputStream in, int timeoutMs) throws Exception {
        StringBuilder sb = new StringBuilder();
        boolean started = false;
        socket.setSoTimeout(timeoutMs);
        int c;
        while ((c = in.read()) != -1) {
            if (c == STX) {
                started = true;
                sb.setLength(0);
            } else if (c == ETX && started) {
                return sb.toString();
            } else if (started) {
                sb.append((char) c);
            }
        }
        cancelSocket();
        return "";
    }

    /** An empty reply (no connection / timeout) or an "ER" reply is an error. */
    public boolean CheckIfError(String reply) {
        return reply == null || reply.length() == 0 || reply.startsWith("ER");
    }

    /** As CheckIfError, but an aborted operation ("ABORT") is not an error. */
    public boolean CheckIfErrorOrAbort(String reply) {
        return CheckIfError(reply) && (reply == null || reply.indexOf("ABORT") == -1);
    }

    /** Returns the last error once, prefixed with ":\n", and clears it. */
    public String getErrroMessage() {
        String s = "";
        if (ErrorMessage.length() != 0) s = ":\n" + ErrorMessage;
        ErrorMessage = "";
        return s;
    }

    public void cancelSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
        socket = null;
        isConnected = false;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean getForceExit() {
        return forceExit;
    }

    public void setForceExit() {
        forceExit = true;
    }

    public void unsetForceExit() {
        forceExit = false;
    }

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    public void printLog(String text) {
        System.out.println(text);
        if (m_logOnFile || StaticState.Impostazioni.LogDebug) {
            try {
                File file = new File(Costanti.external_path + "/CHSCustomposa.log");
                FileOutputStream fo = new FileOutputStream(file, true);
                PrintStream ps = new PrintStream(fo);
                ps.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + text + "\n");
                fo.close();
            } catch (Exception e) {
            }
        }
    }
}
