/*
 * Describes the client device as nine text fields and moves them through Android parcels as
 * compressed JSON. writeToParcel serializes every field with the Gson instance from Utils and
 * passes the string through Utils.compress. It writes the resulting byte count first and the bytes
 * second. CREATOR reads the count, allocates a matching array, fills it and reverses the two steps
 * to build a new instance. The only shared state is the Utils Gson object, so its configuration
 * decides the JSON field names on both sides.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveryClient implements Parcelable {

    /**
     * Log tag used for the timing and size lines.
     */
    private static final String TAG = DiscoveryClient.class.getSimpleName();
    /**
     * All nine public fields are plain Strings that default to null. This class does no parsing or
     * validation of any of them, including the location, key and tamper values.
     */
    public String serial;
    public String deviceId;
    public String build;
    public String agent;
    public String agentVersion;
    public String gpsLocation;
    public String buildType;
    public String keyState;
    public String tamperState;

    @Override
    public int describeContents() {
        // Returns zero because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // Written before the array so that the reader can create a byte array of exactly this
            // length; Parcel.readByteArray throws if the sizes disagree.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // The exception is printed and the parcel is left without this object's data.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<DiscoveryClient> CREATOR = new Parcelable.Creator<DiscoveryClient>() {

        public DiscoveryClient createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // Any exception from decompress or fromJson is caught here and turned into a null
            // return. Callers therefore see null rather than a partly filled client.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                DiscoveryClient truth = Utils.getGsonObject().fromJson(jsonString,
                        DiscoveryClient.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return truth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DiscoveryClient[] newArray(int size) {
            return new DiscoveryClient[size];
        }
    };

    /**
     * Empty constructor for Gson and for callers that fill the fields through the setters.
     */
    public DiscoveryClient() {

    }

    /**
     * All nine parameters are Strings in the order serial, deviceId, build, agent, agentVersion,
     * gpsLocation, buildType, keyState, tamperState. Swapping two arguments still compiles, so the
     * order has to be checked by eye at each call.
     */
    public DiscoveryClient(String serial, String deviceId, String build, String agent,
            String agentVersion, String gpsLocation, String buildType, String keyState,
            String tamperState) {
        super();
        this.serial = serial;
        this.deviceId = deviceId;
        this.build = build;
        this.agent = agent;
        this.agentVersion = agentVersion;
        this.gpsLocation = gpsLocation;
        this.buildType = buildType;
        this.keyState = keyState;
        this.tamperState = tamperState;
    }

    public String getAgent() {
        return agent;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getBuild() {
        return build;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGpsLocation() {
        return gpsLocation;
    }

    public String getKeyState() {
        return keyState;
    }

    public String getSerial() {
        return serial;
    }

    public String getTamperState() {
        return tamperState;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public void setKeyState(String keyState) {
        this.keyState = keyState;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTamperState(String tamperState) {
        this.tamperState = tamperState;
    }

    @Override
    public String toString() {
        // Prints every field, with null fields shown as the text null, for example
        // "tamperState=null".
        return "DiscoveryClient [serial=" + serial + ", deviceId=" + deviceId + ", build=" + build + ", agent=" + agent
                + ", agentVersion=" + agentVersion + ", gpsLocation=" + gpsLocation
                + ", buildType=" + buildType + ", keyState=" + keyState + ", tamperState="
                + tamperState
                + "]";
    }

}
