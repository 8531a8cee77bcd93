/*
 * Keeps an encrypted, append-only log of fidelity seeds in a hidden .csh file under the external
 * license folder. Each record is seed|timestamp|status, AES-encrypted with a fixed key and
 * Base64-encoded onto one line. initFidelitySeedBakup appends the current seed from StaticState
 * unless an existing record already contains it, and getSeedsList reads back the seed part of
 * every record that decrypts.
 */
package com.custom.fidelity.dao;

import android.util.Base64;
import android.util.Log;

import com.custom.posa.StaticState;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.UrlBuilder;

public class FidelitySeedHelper {

    /**
     * Both public methods create this folder when needed and keep the seed file inside it.
     */
    private static String fileDir = UrlBuilder.build(new StringBuilder(), Costanti.external_path,"/posa_license/");

    private static SecretKeySpec createKey(String key) {
        String secret = key == null ? "" : key;

        // Pad with '0' or truncate to a 16-byte AES key
        StringBuffer sb = new StringBuffer(16);
        sb.append(secret);

        // For example "abc" gets thirteen '0' characters and becomes "abc0000000000000", while a
        // 20-character key keeps only its first 16.
        while (sb.length() < 16) {
            sb.append("0");
        }

        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * Returns null when the cipher step fails, for example on a wrong key or bad padding; both
     * readers skip such lines.
     */
    private static String decrypt(String sSrc) {
        byte[] bytesrc = Base64.decode(sSrc, Base64.NO_WRAP);
        try {
            SecretKeySpec skeySpec = createKey("YOUR_AES_KEY_HERE");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] original = cipher.doFinal(bytesrc);
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty string instead of throwing when encryption fails.
     */
    private static String encrypt(String plain) {
        byte[] bytes = plain.getBytes();
        try {

            SecretKeySpec skeySpec = createKey("YOUR_AES_KEY_HERE");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            byte[] crypted = cipher.doFinal(bytes);

            // NO_WRAP keeps the Base64 text free of line breaks, so each record stays on one line
            // for the line-by-line readers.
            String encoded = Base64.encodeToString(crypted, Base64.NO_WRAP);

            return encoded;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static ArrayList<String> getSeedsList () {
        ArrayList<String> list = new ArrayList<>();

        // mkdirs also returns false when the folder already exists, so this message also appears
        // on every call after the first.
        if (!(new File(fileDir)).mkdirs()) {
            Log.d("initFidelitySeedBakup", "Non posso creare la Cartella per salvare il Seed");
        }

        String path = UrlBuilder.build(new StringBuilder(), fileDir,"/.csh");

        File seedFile = new File(path);

        // A missing file gives an empty list.
        if (seedFile.exists()) {
            try {
                Scanner sc = new Scanner(seedFile);

                while (sc.hasNextLine()) {
                    String line = sc.nextLine();
                    line = decrypt(line);
                    if (line == null) {
                        continue;
                    }
                    // Only the seed field is kept: a record "abc|123|ok" yields "abc".
                    String[] parts = line.split("\\|");

                    list.add(parts[0].trim());
                }

                sc.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static void initFidelitySeedBakup(String failSuccess) {

        if (!(new File(fileDir)).mkdirs()) {
            Log.d("initFidelitySeedBakup", "Non posso creare la Cartella per salvare il Seed");
        }

        String path = UrlBuilder.build(new StringBuilder(), fileDir,"/.csh");

        File seedFile = new File(path);

        boolean alreadyPresent = false;

        if (seedFile.exists()) {
            try {
                Scanner sc = new Scanner(seedFile);

                while (sc.hasNextLine()) {
                    String line = sc.nextLine();
                    line = decrypt(line);

                    // Matching is a substring test over the whole decrypted record, so the seed
                    // counts as present if it appears anywhere in a line.
                    if(line != null && line.contains(StaticState.Impostazioni.fidelitySeed)) {
                        alreadyPresent = true;
                        break;
                    }
                }

                sc.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!alreadyPresent) {
            try {
                long unix_timestamp = System.currentTimeMillis();

                // The stream opens in append mode, so earlier records are never overwritten.
                FileOutputStream fos = new FileOutputStream(seedFile, true);

                // The timestamp is in epoch milliseconds, and failSuccess is stored as given as
                // the third field.
                String data = StaticState.Impostazioni.fidelitySeed + "|" + unix_timestamp + "|" + failSuccess;
                data = encrypt(data) + "\n";

                fos.write(data.getBytes());

                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
