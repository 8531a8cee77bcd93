package com.custom.posa.dao.Satispay;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of request values and server replies for the payment services (Satispay, Sisal,
 * cash machines): AES/CBC/PKCS5Padding with the key text as key and IV, as in Encryptor.
 * The key must therefore be 16, 24 or 32 bytes long.
 */
public class Crypto {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;
    private final Context context;

    public Crypto(String key, Context context) {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        this.keySpec = new SecretKeySpec(raw, "AES");
        this.ivSpec = new IvParameterSpec(raw);
        this.context = context;
    }

    /** Encrypts clear and returns the cipher text in Base64 (with line breaks: callers trim). */
    public String encryptAsBase64(byte[] clear) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    /** Decrypts cipher text already decoded from Base64 and returns the clear text. */
    public String decryptAsBase64(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decryption failed", e);
        }
    }
}
