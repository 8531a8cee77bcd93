/*
 * Adds handshake keys and a sequence number to the base response and persists part of them in
 * configSatis.posa in external storage. saveToFile writes UserKeyId, KMaster and SequenceNumber
 * joined by semicolons, and readFromFile parses them back in that order. KAuth and KSess are never
 * written to the file. cloneClass copies the five handshake fields from another instance and
 * leaves the inherited base fields untouched.
 */
package com.custom.posa.dao.Satispay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class SatispayHandshakeResponse extends SatispayBaseResponse {

    public String UserKeyId;
    public String KAuth;
    public String KMaster;
    public String KSess;
    public int SequenceNumber;

    public void cloneClass(SatispayHandshakeResponse res) {
        UserKeyId = res.UserKeyId;
        KAuth = res.KAuth;
        KMaster = res.KMaster;
        KSess = res.KSess;
        SequenceNumber = res.SequenceNumber;
    }

    /*
     * Lettura da file
     * */
    public void readFromFile() {
        // Stays empty when the file is missing or unreadable, and in that case the fields keep
        // their current values.
        String file_content = "";
        try {
            String ffile = "configSatis.posa";
            File root = new File(Environment.getExternalStorageDirectory().toString());
            File file = new File(root, ffile);
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder textB = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the content is expected on a single line.
                textB.append(line);
            }
            br.close();
            file_content = textB.toString();
        } catch (Exception e) {
        }
        if (!file_content.equals("")) {
            // Fields are read by position: "u1;k1;5" gives UserKeyId u1, KMaster k1 and sequence
            // 5. A missing part or a non-numeric sequence throws, and any assignments made before
            // that point stay.
            String[] fileValues = file_content.split(";");
            try {
                KMaster = "" + fileValues[1];
                UserKeyId = "" + fileValues[0];
                SequenceNumber = Integer.parseInt(fileValues[2]);
                // A stored zero becomes 2.
                if (SequenceNumber == 0) {
                    SequenceNumber = 2;
                }
            } catch (Exception ex1) {

            }
        }
    }

    /*
     * Scrittura su file
     * */
    public void saveToFile(Context _context) {
        // Builds, for example, "u1;k1;5"; a null key is written as the text null.
        String file_content = "";
        file_content += UserKeyId + ";";
        file_content += KMaster + ";";
        file_content += SequenceNumber;

        String ffile = "configSatis.posa";
        File root = new File(Environment.getExternalStorageDirectory().toString());
        File file = new File(root, ffile);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(file_content);
            osw.close();
        } catch (Exception e) {
        }
        // Asks the media scanner to index the file. Failures here, like write failures above, are
        // silently ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            _context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

}
