package com.custom.posa.dao.Satispay;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Classe per criptare/decriptare i dati
 * */
public class Encryptor {

    /**
     * Restituisce la chiave AES come array di byte
     **/
    private byte[] getRawKey(byte[] seed) {
        final SecretKeySpec skeySpec = new SecretKeySpec(seed, "AES");
        return skeySpec.getEncoded();
    }

    /**
     * Decripta un messaggio stringa
     * Key: chiave necessaria per la decriptazione
     * encrypted: messaggio da decriptare
     **/
    public String decrypt(String key, String encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] enc = fromBase64(encrypted);
        final byte[] result = decrypt(getRawKey(key.getBytes()), enc);
        return new String(result);
    }


    /**
     * Cripta un messaggio stringa
     * Key: chiave necessaria per la criptazione
     * cleartext: messaggio da criptare
     **/
    public String encrypt(String key, String cleartext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] result = encrypt(getRawKey(key.getBytes()), cleartext.getBytes());
        return toBase64(result);
    }


    /**
     * Cripta un messaggio passando la chiave come array di byte
     **/
    private byte[] encrypt(byte[] raw, byte[] clear) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));
        return cipher.doFinal(clear);
    }

    /**
     * Decripta un messaggio passando la chiave come array di byte
     **/
    private byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(raw));
        return cipher.doFinal(encrypted);
    }

    /**
     * Converte un messaggio String da base 64 a byte[] :
     **/
    public byte[] fromBase64(String message) {
        return Base64.decode(message, Base64.DEFAULT);
    }

    /**
     * Converto un messaggio byte[] a base 64 String:
     **/
    public String toBase64(byte[] clear) {
        return Base64.encodeToString(clear, Base64.DEFAULT);
    }
}
