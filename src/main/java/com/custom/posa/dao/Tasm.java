/*
 * Keeps device identifiers and a registration key in static fields shared across the process, and
 * gives instances AES encryption and decryption of strings. setdeviceID must run with a Context
 * before the identifier getters return anything but their empty-string defaults. It fills the
 * telephony values and the Android ID. getDeviceID prefers the padded telephony ID and falls back
 * to the Android ID. encrypt and decrypt derive the key the same way and use the same cipher mode
 * and IV, so one reads back what the other wrote.
 */
package com.custom.posa.dao;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.StringBuilderFactory;

public class Tasm {
    private String key = "YOUR_AES_KEY_BASE64";
    private String fakeKey = "YOUR_FAKE_KEY";
    private static String REGISTRATION_KEY = "";
    private static String ANDROID_ID = "";
    private static String IMEI_NUM = "";
    private static String DEVICE_ID = "";
    private static String IMSI_NUM = "";
    private static String SIM_SERAIL_NUM = "";
    /**
     * Target length for formatted identifiers; formatIDString pads shorter values up to it.
     */
    private static int ID_LENGTH = 16;

    /**
     * Null is turned into an empty string first, so a null ID comes back as sixteen '0'
     * characters. A shorter ID is right-padded with '0', e.g. "ABC" gains thirteen zeros. A longer
     * one is cut with substring.
     */
    public static String formatIDString(String s) {
        if (s == null) {
            s = "";
        }
        if (s.length() == ID_LENGTH) {
            return s;
        }
        if (s.length() > ID_LENGTH) {
            return s.substring(0, ID_LENGTH - 1);
        }
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < ID_LENGTH) {
            sb.append('0');
        }
        return sb.toString();
    }

    public static String getAndroidID() {
        return ANDROID_ID;
    }

    public static String getDeviceID() {
        String str = DEVICE_ID;
        // Falls back to the Android ID when the telephony ID is null after a failed setdeviceID,
        // is empty, or contains "123456789" or "000000000". The last check also catches any ID of
        // seven or fewer characters, since formatIDString pads it with at least nine zeros.
        return (str == null || str.length() <= 0 || DEVICE_ID.contains("123456789") || DEVICE_ID.contains("000000000")) ? getAndroidID() : DEVICE_ID;
    }

    public static String getPhoneIMEI() {
        return IMEI_NUM;
    }

    public static String getPhoneIMSI() {
        return IMSI_NUM;
    }

    public static String getRegistrationKey() {
        return REGISTRATION_KEY;
    }

    public static String getSIMSerial() {
        return SIM_SERAIL_NUM;
    }

    public static void setdeviceID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        try {
            // DEVICE_ID is padded to ID_LENGTH, while IMEI_NUM below keeps the raw value from the
            // same call.
            DEVICE_ID = formatIDString(telephonyManager.getDeviceId());
            IMEI_NUM = telephonyManager.getDeviceId();
            IMSI_NUM = telephonyManager.getSubscriberId();
            SIM_SERAIL_NUM = telephonyManager.getSimSerialNumber();
        } catch (Exception unused) {
            DEVICE_ID = null;
            IMEI_NUM = null;
            IMSI_NUM = null;
            SIM_SERAIL_NUM = null;
        }
        ANDROID_ID = formatIDString(Settings.Secure.getString(context.getContentResolver(), "android_id"));
    }

    public static void setRegistrationKey(String registrationKey) {
        REGISTRATION_KEY = registrationKey;
    }

    public String encrypt(String value) {
        // The AES key is the first 16 bytes of the Base64-decoded key field, giving a 128-bit key.
        byte[] copyOfRange = Arrays.copyOfRange(Base64.decode(this.key, 0), 0, 16);
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 6, 5, 4, 3, 2, 1, 7, 7, 7, 7});
            // Mode 1 is Cipher.ENCRYPT_MODE. The IV is the same on every call, matching decrypt.
            instance.init(1, new SecretKeySpec(copyOfRange, "AES"), ivParameterSpec);
            // Plaintext bytes use the platform default charset, as decrypt does when it rebuilds
            // the string. Base64 flag 0 is DEFAULT.
            return Base64.encodeToString(instance.doFinal(value.getBytes()), 0);
        }
        catch (Exception e) {
            System.out.println(StringBuilderFactory.newBuilder("[Exception]:").append(e.getMessage()).toString());
            // On any failure the message is printed and the input comes back unchanged, so callers
            // see no exception.
            return value;
        }
    }

    public String decrypt(String encrypted) {
        byte[] copyOfRange = Arrays.copyOfRange(Base64.decode(this.key, 0), 0, 16);
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 6, 5, 4, 3, 2, 1, 7, 7, 7, 7});
            // Mode 2 is Cipher.DECRYPT_MODE, with the same key and IV as encrypt.
            instance.init(2, new SecretKeySpec(copyOfRange, "AES"), ivParameterSpec);
            return new String(instance.doFinal(Base64.decode(encrypted, 0)));
        }
        catch (Exception e) {
            System.out.println(StringBuilderFactory.newBuilder("[Exception]:").append(e.getMessage()).toString());
            // Text that is not valid Base64 or fails the padding check is returned as given.
            return encrypted;
        }
    }
}
