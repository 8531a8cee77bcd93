/*
 * Wraps a pair of AES/CBC/PKCS5 ciphers built from a fixed key and either a caller's IV or the
 * default IV. They encrypt and decrypt packet data. Static helpers give 16-byte random or all-zero
 * blocks. Both ciphers are set up once in the constructor, so each instance keeps its own IV.
 */
package com.custom.android.kmon.communication;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * KMon Hash AES128
 *
 */
public class SocketCommHashKMon {

	public Cipher encryptCipher = null;
	public Cipher decryptCipher = null;
	public byte[] key = null;
	public final static int HashLength = 16;
	/**
	 * Both ciphers use this IV whenever the constructor receives a null iv.
	 */
	public static byte[] defaultIv = new byte[] {1,2,3,4,5,6,6,5,4,3,2,1,7,7,7,7};

	/**
	 * Costruttore
	 * @param iv : vettore di inizializzazione nullable
	 */
	public SocketCommHashKMon (byte[] iv) {
		String keyStr = "PLACEHOLDERKEY00PLACEHOLDERKEY00";
		byte[] decodedBytes = Base64.decode (keyStr, 0);
		// Only the first 16 decoded bytes are kept, which gives a 128-bit AES key.
		decodedBytes = Arrays.copyOfRange(decodedBytes, 0, 16);
		key = decodedBytes;

		try
		{
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

			IvParameterSpec ivSpec;
			if (iv == null)
				ivSpec = new IvParameterSpec(defaultIv);
			else
				ivSpec = new IvParameterSpec(iv);

			SecretKeySpec secretKey = new SecretKeySpec (key, "AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

		}
		catch (Exception e)
		{
			// Setup errors are only printed. If the cipher is left unusable, encrypt fails inside
			// its own try and returns its input unchanged.
			System.out.println("[Exception]:"+e.getMessage());
		}

		try
		{
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

			IvParameterSpec ivSpec;
			if (iv == null)
				ivSpec = new IvParameterSpec(defaultIv);
			else
				ivSpec = new IvParameterSpec(iv);

			SecretKeySpec secretKey = new SecretKeySpec (key, "AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

		}
		catch (Exception e)
		{
			System.out.println("[Exception]:"+e.getMessage());
		}
	}

	/**
	 * Fills HashLength fresh SecureRandom bytes on each call.
	 */
	public static byte[] getHash () {
		byte[] buf = new byte[HashLength];
		SecureRandom rand = new SecureRandom ();
		rand.nextBytes(buf);
		return buf;
	}

	/**
	 * Returns the all-zero block that the client sends as its initial hash.
	 */
	public static byte[] getEmptyHash () {
		byte[] buf = new byte[HashLength];
		for (int i=0; i<HashLength; i++)
			buf[i] = 0;
		return buf;
	}

	/**
	 * doFinal processes the whole message and resets the cipher to its initial IV, so each call
	 * decrypts independently. On any error the input is returned unchanged.
	 */
	public byte[] decrypt (byte[] encrypted) {
		try
		{
			return decryptCipher.doFinal(encrypted);
		}
		catch (Exception e)
		{
			System.out.println("[Exception]:"+e.getMessage());
		}
		return encrypted;
	}

	public byte[] encrypt (byte[] decrypted) {

		try
		{
			return encryptCipher.doFinal(decrypted);
		}
		catch (Exception e)
		{
			System.out.println("[Exception]:"+e.getMessage());
		}
		return decrypted;
	}

}
