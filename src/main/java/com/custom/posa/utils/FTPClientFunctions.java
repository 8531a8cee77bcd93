package com.custom.posa.utils;

import android.content.Context;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** FTP upload of documents (report rows, spooled documents) to the configured server. */
public class FTPClientFunctions {

    public FTPClient mFTPClient = null;

    /** Connects and logs in; port is the text of the settings field. False on any failure. */
    public boolean ftpConnect(String host, String username, String password, String port) {
        try {
            mFTPClient = new FTPClient();
            mFTPClient.connect(host, Integer.parseInt(port.trim()));
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                boolean status = mFTPClient.login(username, password);
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                mFTPClient.enterLocalPassiveMode();
                return status;
            }
        } catch (Exception e) {
            Log.d(Costanti.TAG, "FTP connect error: " + e.getMessage());
        }
        return false;
    }

    public void ftpDisconnect() {
        if (mFTPClient == null) return;
        try {
            if (mFTPClient.isConnected()) {
                mFTPClient.logout();
                mFTPClient.disconnect();
            }
        } catch (Exception e) {
            Log.d(Costanti.TAG, "FTP disconnect error: " + e.getMessage());
        }
    }

    /**
     * Stores content (the text of the document) as fileName in directory desDirectory, which is
     * created when missing, and goes back to the directory it started in, so every call of a
     * session stores into the same folder. True when the server confirms the transfer.
     */
    public boolean ftpUpload(String content, String fileName, String desDirectory, Context context) {
        if (mFTPClient == null) return false;
        try {
            String home = mFTPClient.printWorkingDirectory();
            if (desDirectory != null && !desDirectory.isEmpty()
                    && !mFTPClient.changeWorkingDirectory(desDirectory)) {
                mFTPClient.makeDirectory(desDirectory);
                if (!mFTPClient.changeWorkingDirectory(desDirectory)) return false;
            }
            InputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            boolean status = mFTPClient.storeFile(fileName, in);
            in.close();
            mFTPClient.changeWorkingDirectory(home);
            return status;
        } catch (Exception e) {
            Log.d(Costanti.TAG, "FTP upload error: " + e.getMessage());
        }
        return false;
    }
}
