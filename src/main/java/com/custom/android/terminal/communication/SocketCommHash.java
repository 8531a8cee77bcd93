/*
 * Holds an AES/CBC/PKCS5 encrypt and decrypt cipher pair, built once in the constructor from a key
 * decoded from a Base64 constant and an IV that is either the caller's bytes or defaultIv. encrypt
 * and decrypt reuse these ciphers, so every call on one instance uses the same key and IV.
 * SocketCommClient first builds one with a null IV, then a new one whose IV is the 16-byte value
 * received from the peer.
 */
package com.custom.android.terminal.communication;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SocketCommHash {
	/**
	 * Byte length of both the key and the IV; a 16-byte key selects AES-128.
	 */
	public static final int HashLength = 16;
	
	// AES key (Base64 encoded)
	public byte[] key = null;
	public static byte[] defaultIv = new byte[] {
		(byte) 0x01,
		(byte) 0x02,
		(byte) 0x03,
		(byte) 0x04,
		(byte) 0x05,
		(byte) 0x06,
		(byte) 0x06,
		(byte) 0x05,
		(byte) 0x04,
		(byte) 0x03,
		(byte) 0x02,
		(byte) 0x01,
		(byte) 0x07,
		(byte) 0x07,
		(byte) 0x07,
		(byte) 0x07
	}; 
	
	public Cipher encryptCipher = null;
	public Cipher decryptCipher = null;
	
	public static byte[] getHash() {
		// 16 bytes
		byte[] r = new byte[16];
		// Fresh random bytes on each call, unlike getEmptyHash, which always returns 16 zero
		// bytes.
		SecureRandom rng = new SecureRandom();
		rng.nextBytes(r);
		return r;
	}

	public byte[] decrypt(byte[] input) {
		byte[] plaintext = null;
        try {
        	// Any exception, including a NullPointerException when the constructor failed to set
        	// up this cipher, is printed and the input is returned unchanged.
        	plaintext = decryptCipher.doFinal(input);
	    	return plaintext;
        }
	    catch(Exception e) {
	    	System.out.println(new StringBuilder("[Exception]:").append(e.getMessage()).toString());
	    	plaintext = input;
        }
        return plaintext;
    }
	
    public byte[] encrypt(byte[] input)
    {
        byte[] ciphertext = null;
        try {
        	ciphertext = encryptCipher.doFinal(input);
	    	return ciphertext;
        }
	    catch(Exception e) {
	    	System.out.println(new StringBuilder("[Exception]:").append(e.getMessage()).toString());
	    	ciphertext = input;
        }
        return ciphertext;
    }
	
	public static byte[] getEmptyHash() {
		// 16 bytes
		byte[] r = new byte[16];
		for (int i = 0; i<r.length; i++) {
			r[i] = 0;
		}
		return r;
	}
	
	public SocketCommHash(byte[] iv) {
		super();
		key = Base64.decode("UExBQ0VIT0xERVJfS0VZXw==", 0);
		// Fixes the key at HashLength bytes, truncating the decoded value or padding it with
		// zeros.
		key = Arrays.copyOfRange(key, 0, SocketCommHash.HashLength);
		try {
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			IvParameterSpec ivspec;
			if(iv==null)
				ivspec = new IvParameterSpec(defaultIv);
			else
				ivspec = new IvParameterSpec(iv);
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivspec);
		}
	    catch(Exception e) {
	    	System.out.println(new StringBuilder("[Exception]:").append(e.getMessage()).toString());
        }
		try {
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			IvParameterSpec ivspec;
			if(iv==null)
				ivspec = new IvParameterSpec(defaultIv);
			else
				ivspec = new IvParameterSpec(iv);
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);
		}
	    catch(Exception e) {
	    	System.out.println(new StringBuilder("[Exception]:").append(e.getMessage()).toString());
        }
	}
	
}
