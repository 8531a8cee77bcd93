package com.custom.posa.dao.SolviTec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import com.custom.posa.StaticState;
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
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SolviTecCashmaticTCP 
{
    public static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    public static final char BUNDLE_SEP = ' ';
    public CountDownTimer cTimer = null;
    private Socket socket;
    private static boolean isConnected = false;
    private static boolean isOnline = false;
    private int TIMEOUT_SO_MAX = 10000;
    private int SOLVITEC_PORT = 8001;
    private final int SOLVITEC_TO = 10;
    private int TIMEOUT_FINAL = 10000;
    private int IMEOUT_FINAL_TOTAL_PAYMENT = 305000;
    private boolean forceExit = false;
    private Context ctx;
    private String hmacKey = "password_di_24_caratteri";
    static private boolean logProtocolCash = false;
    private static boolean OCSocket = true;
    private char messageid = ' ';
    private static String ErrorMessage = "";
    private boolean m_logOnFile = false;
    private static int m_port;
    static private String m_URL;
    private static Object mutexExecuteCmd;
    private static final int SOCKET_INACTIVITY_TO = 5000;

    public SolviTecCashmaticTCP(String ip, int port, boolean logOnFile)
    {
        super();

        m_URL = ip;
        m_port = port;
        m_logOnFile = logOnFile;

        mutexExecuteCmd = new Object();
    }

    private int ReadAllData(Socket int_sock, byte[] buffer, int buffer_length, long int_individualtimeout, long int_totaltimeout)
    {
        int read_total = 0;       // totale di byte ricevuti
        int read_now = 0;         // totale di byte ricevuti in questa "tornata"
        int already_read = 0;     // try to read already_read data bytes
        long ctime = 0;           // current timestamp
        long start_time = 0;      // load start time
        boolean stop_read = false;  //force end of buffer read
        InputStream inStream=null;

        try
        {
            int_sock.setSoTimeout((int)int_totaltimeout);
            inStream = int_sock.getInputStream();
        }
        catch (Exception e)
        {
            return -1;
        }

        start_time = ctime = getCurrentTimeMsec();
        while ((read_total < buffer_length) && (ctime < start_time + int_totaltimeout))  //se ctime < start_time + int_totaltimeout, sono rientrato correttamente
        {
            //calcola quanti byte mancano al buffer da ricevere
            already_read = buffer_length - read_total;

            try
            {
                //legge dalla stream "already_read" byte, mettendoli nel buffer a partire da read_total
                read_now = inStream.read(buffer, read_total, already_read);
                //se ho letto effettivamente qualcosa...
                if (read_now > 0)
                {
                    read_total += read_now;  //registra quanto letto
                    if (buffer[read_total-1] == 3)  // ETX
                    {
                        stop_read = true;
                    }
                }
                else  //che significa che non ho letto nulla
                {
                    if (read_now < 0)
                    {
                        stop_read = true;
                    }
                }
            }
            catch (SocketTimeoutException timed_out)
            {
                //continua a leggere fino al timeout totale
                printLog("Cashmatic ReadAllData SocketTimeoutException " + timed_out.getMessage());
            }
            catch (Exception e)
            {
                printLog("Cashmatic ReadAllData Exception " +e.getMessage());
                stop_read = true;
            }

            if (stop_read)
            {
                break;
            }

            ctime = getCurrentTimeMsec();
        }

        return read_total;
    }

    private int WriteAllData(Socket int_sock, byte[] buffer, int buffer_length)
    {

        int written_total = 0;     // total of written bytes
        int already_written = 0;   // try to write already_written data bytes
        int MAX_WRITE_LEN = 1024;  // max bytes to write at a time

        if (buffer_length <= 0) return written_total;

        while (written_total < buffer_length)
        {
            already_written = buffer_length - written_total;
            if (already_written > MAX_WRITE_LEN) already_written = MAX_WRITE_LEN;

            try
            {
                int_sock.getOutputStream().write(buffer, written_total, already_written);
                int_sock.getOutputStream().flush();
                written_total += already_written;
            }
            catch (IOException e)
            {
                return -1;
            }
        }

        return written_total;
    }

    public static String bytesToHexlast8(byte[] bytes)
    {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[16];
        int cont=0;
        for(int j = (bytes.length - 8); j < bytes.length; j++)
        {
            int v = bytes[j] & 0xFF;
            hexChars[cont * 2] = hexArray[v >>> 4];
            hexChars[cont * 2 + 1] = hexArray[v & 0x0F];
            cont++;
        }
        return new String(hexChars);
    }

    public static String convertBytesToHex(byte [] bytes, int lenght)
    {

        char[] hexChars = new char[lenght*2 + lenght/1];
        int col=1;
        for ( int j = 0; j < lenght; j++ )
        {
            int v = bytes[j] & 0xFF;
            hexChars[j/1 + j*2] = HEX_ARRAY[v >>> 4];
            hexChars[j/1 + j*2 + 1] = HEX_ARRAY[v & 0x0F];

            if(col % 1 == 0)
            {
                hexChars[j/1 + j*2 + 2] = BUNDLE_SEP;
            }
            col++;
        }
        return  new String(hexChars).trim();
    }

    public static String convertBytesToHex(byte [] bytes)
    {

        char[] hexChars = new char[bytes.length*2 + bytes.length/1];
        int col=1;
        for ( int j = 0; j < bytes.length; j++ )
        {
            int v = bytes[j] & 0xFF;
            hexChars[j/1 + j*2] = HEX_ARRAY[v >>> 4];
            hexChars[j/1 + j*2 + 1] = HEX_ARRAY[v & 0x0F];

            if(col % 1 == 0)
            {
                hexChars[j/1 + j*2 + 2] = BUNDLE_SEP;
            }
            col++;
        }
        return  new String(hexChars).trim();
    }

    private String generateHashWithHmac256(String message, String key)
    {
        String result = "";
        try
        {
            byte[] hash = hmac("HmacSHA256", key.getBytes(), message.getBytes());
            result=bytesToHexlast8(hash);
            result = result.toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] getBytes(String s)
    {
        byte[] retorno = new byte[s.length()];
        for(int i = 0; i < s.length(); i++){
            retorno[i] = IntegerToByte(s.charAt(i));
        }
        return(retorno);

    }

    public static byte[] hmac(String algorithm, byte[] key, byte[] message) throws NoSuchAlgorithmException, InvalidKeyException
    {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(message);
    }

    private String hmacSha(String message, String key )
    {
        String HMAC_SHA256 = "HmacSHA256";
        try
        {
            Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256);
            SecretKeySpec secret_key = new SecretKeySpec(getBytes(key), HMAC_SHA256);
            sha256_HMAC.init(secret_key);
            byte[] hmacBytes=sha256_HMAC.doFinal(getBytes(message));

            final byte[] hexArray = {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };

            byte[] hexBytes = new byte[hmacBytes.length * 2];
            for ( int j = 0; j < hmacBytes.length; j++ )
            {
                int v = hmacBytes[j] & 0xFF;
                hexBytes[j * 2] = hexArray[v >>> 4];
                hexBytes[j * 2 + 1] = hexArray[v & 0x0F];
            }

            String returningHashMessage = new String(hexBytes).toUpperCase();
            return returningHashMessage.substring(returningHashMessage.length()-16, returningHashMessage.length());

        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }


    /*
Connessione.
Questo metodo aprira` la connessione verso "ipaddress" sulla porta "port".
In caso di ECONNREFUSED riprova fino a tre volte.
 */
    public boolean Connect(String ipaddress, int port, char command)
    {
        boolean retry = false;
        int retryCount = 0;

        if (isOnline) return isOnline;

        do
        {
            retry = false;
            //connette il socket all'indirizzo "ipaddress" sulla porta "port"
            socket = new Socket();
            try
            {
                socket.connect(new InetSocketAddress(InetAddress.getByName(ipaddress), port), 10000);
            }
            catch (Exception e)
            {
                String ex = e.getMessage();
                printLog("Cashmatic Connect Error " +ex + " on command " + command);
                ErrorMessage = e.getMessage();
                if (ex == null)
                {
                    socket = null;
                    isConnected = false;
                    isOnline = false;
                    return false;
                }
                if (ex.indexOf("ECONNREFUSED") == -1)
                {
                    socket = null;
                    isConnected = false;
                    isOnline = false;
                    return false;
                }
                else
                {
                    printLog("Cashmatic connection retry ... ");
                    retry = true;
                    socket = null;
                    isConnected = false;
                    isOnline = false;
                    retryCount++;
                    if (retryCount > 2)
                    {
                        return false;
                    }
                }
            }

            if (retry)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {}
            }
        }
        while (retry);

        try
        {
            if (socket != null)
            {
                socket.setTcpNoDelay(true);
            }
        }
        catch (Exception e)
        {
            ErrorMessage = e.getMessage();
            printLog("Cashmatic connect Error " + e.getMessage());
            isConnected = false;
            isOnline = false;
            return false;
        }

        if (socket == null)
        {
            printLog("Cashmatic socket is null");
            isConnected = false;
            isOnline = false;
            return false;
        }
        isConnected = true;
        isOnline = true;
        ErrorMessage = "";

        return true;
    }

    public String String(byte [] b, int lenght)
    {
        StringBuffer ret = new StringBuffer();
        for(int i = 0; i < lenght; i++)
            ret.append((char)ByteToInteger(b[i]));
        return ret.toString();
    }

    public void printLog(String text)
    {
        File file = null;
        FileOutputStream out = null;

        System.out.println(text);

        if (m_logOnFile)
        {
            file = new File(Costanti.external_path + "/" + "Cashmaticposa.log");
            try
            {
                out = file.exists() ? new FileOutputStream(file, true) : new FileOutputStream(file);
                PrintStream ps = new PrintStream(out);
                ps.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())) + " " + text + "\n");
                out.close();

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileUri = Uri.fromFile(file);
                mediaScanIntent.setData(fileUri);
                ctx.sendBroadcast(mediaScanIntent);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * restituisce un byte compreso tra -128 e 127 a partire da un intero nell'intervallo 0 - 255
     */
    public static byte IntegerToByte(int n) {
        if (n < 128)
            return (byte) n;
        return (byte) (n - 256);
    }

    /**
     * restituisce un intero compreso tra 0 e 255 a partire da un byte nell'intervallo -128 - 127
     */
    public static int ByteToInteger(byte b) {
        if (b < 0)
            return b + 256;

        return b;
    }

    public String convertStringToHex(String str)
    {
        StringBuffer output = new StringBuffer();
        for(int i = 0; i < str.length(); i++)
        {
            if (Integer.toHexString(ByteToInteger((byte)str.charAt(i))).length() == 1)
                output.append("0");
            output.append(Integer.toHexString(ByteToInteger((byte)str.charAt(i))).toUpperCase());
            output.append(" ");
        }
        return output.toString();
    }

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    private long getCurrentTimeMsec() {
        long tcalc;
        tcalc = System.currentTimeMillis();
        return tcalc;
    }

    public String crc(String stringa)
    {
        char c='U';
        char[] hexChars = new char[1*2];
        for (int i=0; i<stringa.length(); i++)
        {
            c = (char)(c ^ stringa.charAt(i));

        }

        hexChars[0] = HEX_ARRAY[c >>> 4];
        hexChars[1] = HEX_ARRAY[c & 0x0F];
        return new String(hexChars).trim();
    }

    public void cancelSocket()
    {
        if(isOnline)
        {
            if (socket != null)
            {
                try
                {
                    socket.shutdownInput();
                }
                catch (IOException e)
                {
                    printLog("Cashmatic socket.shutdownInput error: " + e.getMessage());
                }

                try
                {
                    socket.shutdownOutput();
                }
                catch (IOException e)
                {
                    printLog("Cashmatic socket.shutdownOutput error: " + e.getMessage());
                }

                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    printLog("Cashmatic socket.close error: " + e.getMessage());
                }
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            isOnline = false;
            messageid = ' ';
        }
        else
            printLog("Cashmatic close offline");
    }

    public boolean isConnected()
    {
        return isConnected;
    }

    public void setConnected(boolean connected)
    {
    }

    public boolean getForceExit()
    {
        return forceExit;
    }

    public void setForceExit()
    {
        forceExit = true;
    }

    public void unsetForceExit()
    {
        forceExit = false;
    }

    public void cancelTimer()
    {
        if (cTimer != null) cTimer.cancel();
    }

    public boolean CheckIfError(String ret)
    {
        if ((ret.length() > 0) && (ret.charAt(0) != '\u00f0'))
        {
            printLog("Cashmatic Error " + StaticState.socketCashmatic.convertStringToHex(""+ret.charAt(0)));
            return true;
        }
        return false;
    }

    public boolean CheckIfErrorOrAbort(String ret)
    {
        if ((ret.length() > 0) && (ret.charAt(0) != '\u00f0') && (ret.indexOf("ABORT") == -1))
        {
            printLog("Cashmatic Error " + StaticState.socketCashmatic.convertStringToHex(""+ret.charAt(0)));
            return true;
        }
        return false;
    }

    public String getErrroMessage()
    {
        String s = "";
        if (ErrorMessage.length() != 0) s = ":\n" + ErrorMessage;
        ErrorMessage = "";
        return s;
    }

    public String createCommandMessage(char command)
    {
        String mensajeConStx="";
        try
        {
            StringBuffer stx = new StringBuffer();
            StringBuffer mensaje = new StringBuffer();
            stx.append('\u0002');
            stx.append('2');
            stx.append(messageid);
            stx.append('!');
            stx.append(command);
            mensaje.append('2');
            mensaje.append(messageid);
            mensaje.append('!');
            mensaje.append(command);
            String nuevoMessageid = generateHashWithHmac256(mensaje.toString(),hmacKey);
            for(int j=0; j<nuevoMessageid.length(); j++)
            {
                stx.append(nuevoMessageid.charAt(j));

            }
            String crc=crc(stx.toString().substring(1, stx.length()));
            stx.append(crc.charAt(0));
            stx.append(crc.charAt(1));
            stx.append('\u0003');

            mensajeConStx=stx.toString();
            if(messageid == 255) messageid = ' ';
        }
        catch (Exception e) {}

        return mensajeConStx;
    }

    public String createCommandMessage(String command)
    {
        String mensajeConStx="";
        try
        {
            StringBuffer stx = new StringBuffer();
            StringBuffer mensaje = new StringBuffer();
            stx.append('\u0002');
            stx.append('2');
            stx.append(messageid);
            stx.append((char)(command.length() + 32));
            stx.append(command);
            mensaje.append('2');
            mensaje.append(messageid);
            mensaje.append((char)(command.length() + 32));
            mensaje.append(command);
            String nuevoMessageid = generateHashWithHmac256(mensaje.toString(),hmacKey);
            for(int j=0; j<nuevoMessageid.length(); j++)
            {
                stx.append(nuevoMessageid.charAt(j));

            }
            String crc=crc(stx.toString().substring(1, stx.length()));
            stx.append(crc.charAt(0));
            stx.append(crc.charAt(1));
            stx.append('\u0003');

            mensajeConStx=stx.toString();
            if(messageid == 255) messageid = ' ';
        }
        catch (Exception e) {}

        return mensajeConStx;
    }

    public String SendCommand(final Activity act, char command)
    {
        String response = "";
        byte[] extBuffer = new byte[1024];
        int parm_maxBuffer = extBuffer.length;
        long parm_timeOutMsec = TIMEOUT_FINAL;
        int read_count = 0;

        synchronized (mutexExecuteCmd)
        {
            cancelTimer();

            if (Connect(m_URL, m_port, command))
            {
                cancelTimer();
                try
                {
                    String nuovoMessaggio = createCommandMessage(command);
                    byte[] cmd = getBytes(nuovoMessaggio);
                    int messageLength = cmd.length;

                    if (logProtocolCash) printLog("Cashmatic -> " + convertBytesToHex(cmd,messageLength));

                    this.WriteAllData(socket, cmd, cmd.length);
                }
                catch (Exception e) {}

                read_count = ReadAllData(socket, extBuffer, Math.min(extBuffer.length, parm_maxBuffer), parm_timeOutMsec, parm_timeOutMsec);

                if (read_count > 0)
                {
                    response = this.String(extBuffer, read_count);

                    // ETX e STX presenti
                    if (response.indexOf(3) != -1 && response.indexOf(2) != -1)
                    {
                        // payload dopo l'header di 4 caratteri, lunghezza nel quarto carattere (+32)
                        response=extractPayload(response);

                        if (logProtocolCash) printLog("Cashmatic response <--- " + StaticState.socketCashmatic.convertStringToHex(response));
                    }
                }
                else
                {
                    response = "";
                    printLog("Cashmatic read response timeout!");
                    cancelSocket();
                }

                if (OCSocket)
                {
                    cancelSocket();
                }
                else
                {
                    startInactivityTimer(act, command);
                }
            }
            else
                isConnected = false;
        }

        return response;
    }

    public String SendCommand(final Activity act, String command)
    {
        String response = "";
        byte[] extBuffer = new byte[1024];
        int parm_maxBuffer = extBuffer.length;
        long parm_timeOutMsec = TIMEOUT_FINAL;
        int read_count = 0;

        synchronized (mutexExecuteCmd)
        {
            cancelTimer();

            if (Connect(m_URL, m_port, command.charAt(0)))
            {
                cancelTimer();
                try
                {
                    String nuovoMessaggio = createCommandMessage(command);
                    byte[] cmd = getBytes(nuovoMessaggio);
                    int messageLength = cmd.length;

                    if (logProtocolCash) printLog("Cashmatic -> " + convertBytesToHex(cmd,messageLength));

                    this.WriteAllData(socket, cmd, cmd.length);
                }
                catch (Exception e) {}

                read_count = ReadAllData(socket, extBuffer, Math.min(extBuffer.length, parm_maxBuffer), parm_timeOutMsec, parm_timeOutMsec);

                if (read_count > 0)
                {
                    response = this.String(extBuffer, read_count);

                    // ETX e STX presenti
                    if (response.indexOf(3) != -1 && response.indexOf(2) != -1)
                    {
                        // payload dopo l'header di 4 caratteri, lunghezza nel quarto carattere (+32)
                        response=extractPayload(response);

                        if (logProtocolCash) printLog("Cashmatic response <--- " + StaticState.socketCashmatic.convertStringToHex(response));
                    }
                }
                else
                {
                    response = "";
                    printLog("Cashmatic read response timeout!");
                    cancelSocket();
                }

                if (OCSocket)
                {
                    cancelSocket();
                }
                else
                {
                    startInactivityTimer(act, command.charAt(0));
                }
            }
            else
                isConnected = false;
        }

        return response;
    }

    private String extractPayload(String response)
    {
        if (response.length() < 4) return response;
        int payloadLength = response.charAt(3) - 32;
        if (payloadLength < 0 || 4 + payloadLength > response.length()) return response;
        return response.substring(4, 4 + payloadLength);
    }

    public void startInactivityTimer(Activity act, final char cmd)
    {
        cancelTimer();

        act.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                cTimer = new CountDownTimer(SOCKET_INACTIVITY_TO, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        if (isOnline)
                        {
                            cancelSocket();
                            printLog("Cashmatic close socket " + cmd);
                        }
                    }
                };

                cTimer.start();

            }
        });
    }
}
