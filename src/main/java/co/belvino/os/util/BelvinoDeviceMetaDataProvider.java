/*
 * Builds the device's metadata record from the Wi-Fi MAC address, a serial and a derived device
 * id. The serial comes from Build.SERIAL unless that value is empty, "unknown" or starts with a
 * fixed prefix. In that case a serial stored on external storage is used, or a random EMU-prefixed
 * serial is generated and saved there. The device id is a name-based UUID prefixed "urn:tid:". In
 * the CI environment a stored id file is tried first; otherwise the id comes from the serial, then
 * the MAC address, then (in CI only) the Android ID. A missing MAC or id becomes an empty string.
 */
package co.belvino.os.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import co.belvino.os.model.BelvinoDeviceMetaData;
import co.belvino.os.model.BelvinoEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;

public class BelvinoDeviceMetaDataProvider {

    private static final String TAG = "DeviceMetaDataProvider";

    private WifiInfo wifiInfo;
    private Context context;
    private BelvinoEnv env;

    /**
     * The environment is read once here, so a later change to the current environment does not
     * affect this instance.
     */
    public BelvinoDeviceMetaDataProvider(Context context, WifiInfo wifiInfo, BelvinoEnvConfigurationProvider belvinoEnvConfigurationProvider) {
        this.context = context;
        this.wifiInfo = wifiInfo;
        this.env = belvinoEnvConfigurationProvider.getCurrent();
    }


    /**
     * Alphabet for random serials, built once in the static block: the ten digits followed by the
     * 26 lowercase letters, 36 symbols in all.
     */
    private static final char[] symbols;
    private final Random random = new Random();

    static {
        StringBuilder tmp = new StringBuilder();
        for (char ch = '0'; ch <= '9'; ++ch)
            tmp.append(ch);
        for (char ch = 'a'; ch <= 'z'; ++ch)
            tmp.append(ch);
        symbols = tmp.toString().toCharArray();
    }

    /**
     * Tries sources in order and returns null when none gives a value. UUID.nameUUIDFromBytes
     * builds an MD5-based version 3 UUID, so a given serial always maps to the same id. Example:
     * serial "ABC123" gives "urn:tid:" plus the UUID of its UTF-8 bytes, identical on every run.
     */
    private String getDeviceId(String serial) {
        String deviceId = null;
        String nativeDeviceId = null;

        // The stored id file is read only in CI; in any other environment nativeDeviceId stays
        // null.
        if (env == BelvinoEnv.CI) {
            nativeDeviceId = getStoreDeviceIdFromFile();
        }
        if (nativeDeviceId != null && nativeDeviceId.length() > 0) {
            deviceId = nativeDeviceId;
        } else {
            try {
                // The serial arrives already filled in by getBelvinoDeviceMetaData, so this branch
                // is taken for any non-empty serial other than "unknown", including a generated
                // one.
                if (serial != null && serial.length() > 0 && !serial.equalsIgnoreCase("unknown")) {
                    deviceId = "urn:tid:" + UUID.nameUUIDFromBytes(serial.getBytes("utf8")).toString();
                } else {
                    String macAddress = getMacAddress();
                    if (macAddress != null && macAddress.length() > 0) {
                        deviceId = "urn:tid:" + UUID.nameUUIDFromBytes(macAddress.getBytes("utf8")).toString();
                    } else {
                        // Outside CI, with no usable serial and no MAC, deviceId stays null and
                        // the caller turns it into an empty string.
                        if (env == BelvinoEnv.CI) {
                            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            deviceId = "urn:tid:" + UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            }
        }
        return deviceId;
    }

    /**
     * First line of .belvino_device_serial on external storage. A missing or unreadable file gives
     * null.
     */
    private String getDeviceSerialFromFile() {
        String serial = null;
        File root = Environment.getExternalStorageDirectory();
        File lockFile = new File(root, ".belvino_device_serial");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(lockFile));
            serial = reader.readLine();
            reader.close();
        } catch (IOException e) {
        }
        return serial;
    }

    /**
     * Returns the first line of .belvino_store_device_id on external storage, or null when the
     * file is missing or unreadable. Only the CI path reads it.
     */
    private String getStoreDeviceIdFromFile() {
        String storeDeviceId = null;
        File root = Environment.getExternalStorageDirectory();
        File lockFile = new File(root, ".belvino_store_device_id");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(lockFile));
            storeDeviceId = reader.readLine();
            reader.close();
        } catch (IOException e) {
        }
        return storeDeviceId;
    }

    /**
     * Overwrites .belvino_device_serial with the serial and writes no trailing newline. A failure
     * is only logged; the file is then still missing, so a later call generates a new random
     * serial.
     */
    private void saveDeviceSerialToFile(String serial) {
        File root = Environment.getExternalStorageDirectory();
        File lockFile = new File(root, ".belvino_device_serial");
        try {
            FileWriter writer = new FileWriter(lockFile);
            writer.write(serial);
            writer.flush();
            writer.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Failed to save serial");
        } catch (IOException e) {
            Log.e(TAG, "Failed to save serial");
        }
    }

    /**
     * Always returns 20 characters: "EMU" followed by 17 symbols, each drawn uniformly from the
     * 36-character alphabet.
     */
    public String generateRandomSerial() {
        char buf[] = new char[20];
        int prefixWithEMU = 3;
        {
            buf[0] = 'E';
            buf[1] = 'M';
            buf[2] = 'U';
        }
        for (int idx = prefixWithEMU; idx < buf.length; ++idx)
            buf[idx] = symbols[random.nextInt(symbols.length)];
        return new String(buf);
    }

    /**
     * The serial is settled before the device id, because getDeviceId hashes whichever serial is
     * chosen here.
     */
    public BelvinoDeviceMetaData getBelvinoDeviceMetaData() {
        String macAddress = getMacAddress();
        String serial = Build.SERIAL;
        // fall back to a stored serial when Build.SERIAL is missing or a placeholder
        if (serial == null || serial.length() <= 0 || serial.equalsIgnoreCase("unknown") || serial.startsWith("0123456789ABCDEF")) {
            serial = getDeviceSerialFromFile();
            if (serial == null) {
                // generate a random serial and save it to file
                serial = generateRandomSerial();
                saveDeviceSerialToFile(serial);
            }
        }

        String deviceId = getDeviceId(serial);

        // Only the MAC and the device id need this. The serial is never null at this point, since
        // every fallback path produces a value.
        if (macAddress == null) {
            macAddress = "";
        }
        if (deviceId == null) {
            deviceId = "";
        }
        return new BelvinoDeviceMetaData(macAddress, deviceId, serial);
    }

    private String getMacAddress() {
        return wifiInfo.getMacAddress();
    }

}
