// Stands in for the FTP server the FTP export (FTPServiceSettingsActivity, FTPClientFunctions over commons-net) uploads to.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A small FTP server on 127.0.0.1 (port 0: a free port) with one account. It keeps directories
 * and stored files in memory: files() maps "dir/name" to the bytes received. Commands: USER, PASS,
 * TYPE, PWD, CWD, MKD, PASV, STOR, NOOP, QUIT; anything else is answered 502.
 */
public class FtpServerStandIn implements Closeable {

    private final String user, password;
    private final ServerSocket server;
    private final Set<String> dirs = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    public FtpServerStandIn(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        dirs.add("");
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "ftp-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Stored files, "dir/name" → content. */
    public Map<String, byte[]> files() {
        synchronized (files) {
            return new LinkedHashMap<>(files);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> session(s), "ftp-standin-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        String cwd = "", givenUser = null;
        boolean logged = false;
        ServerSocket pasv = null;
        try (Socket c = s;
             BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
             PrintWriter out = new PrintWriter(c.getOutputStream(), true)) {
            reply(out, "220 stand-in FTP ready");
            String line;
            while ((line = in.readLine()) != null) {
                int sp = line.indexOf(' ');
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
                String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
                if (cmd.equals("USER")) {
                    givenUser = arg;
                    reply(out, "331 password required");
                } else if (cmd.equals("PASS")) {
                    logged = user.equals(givenUser) && password.equals(arg);
                    reply(out, logged ? "230 logged in" : "530 login incorrect");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else if (cmd.equals("NOOP")) {
                    reply(out, "200 ok");
                } else if (!logged) {
                    reply(out, "530 not logged in");
                } else if (cmd.equals("TYPE")) {
                    // TYPE is answered 200 for any argument and changes nothing, so STOR keeps the
                    // bytes exactly as they arrive, with none of the line-end conversion an FTP
                    // server does in ASCII mode.
                    reply(out, "200 type " + arg);
                } else if (cmd.equals("PWD")) {
                    reply(out, "257 \"/" + cwd + "\"");
                } else if (cmd.equals("CWD")) {
                    // Paths are joined as plain text, so CWD .. does not go to the parent
                    // directory as it does on an FTP server; ".." is looked up as a directory of
                    // that name.
                    String d = path(cwd, arg);
                    if (dirs.contains(d)) {
                        cwd = d;
                        reply(out, "250 ok");
                    } else reply(out, "550 no such directory");
                } else if (cmd.equals("MKD")) {
                    String d = path(cwd, arg);
                    if (dirs.add(d)) reply(out, "257 \"/" + d + "\" created");
                    else reply(out, "550 exists");
                } else if (cmd.equals("PASV")) {
                    if (pasv != null) pasv.close();
                    pasv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                    int p = pasv.getLocalPort();
                    reply(out, "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")");
                } else if (cmd.equals("STOR")) {
                    // Only passive mode is served: PORT gets 502 and STOR without PASV gets 425,
                    // where an FTP server would also accept active mode.
                    if (pasv == null) {
                        reply(out, "425 use PASV first");
                        continue;
                    }
                    reply(out, "150 ok to send data");
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    try (Socket d = pasv.accept(); InputStream din = d.getInputStream()) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = din.read(buf)) > 0) data.write(buf, 0, n);
                    }
                    pasv.close();
                    pasv = null;
                    // The file is stored even when its directory was never made with MKD, where an
                    // FTP server would refuse the upload.
                    files.put(path(cwd, arg), data.toByteArray());
                    reply(out, "226 transfer complete");
                } else {
                    reply(out, "502 not implemented");
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                if (pasv != null) pasv.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String path(String cwd, String name) {
        if (name.startsWith("/")) return name.substring(1);
        return cwd.isEmpty() ? name : cwd + "/" + name;
    }

    private static void reply(PrintWriter out, String s) {
        out.print(s + "\r\n");
        out.flush();
    }
}
