/*
 * Gathers the result of a discovery probe: a client description, maps of processor features and
 * named services, an acquirer, a processor and a flag. It moves all of this through Android
 * parcels as one compressed JSON blob. writeToParcel serializes the whole graph with the Gson
 * instance from Utils, passes the string to Utils.compress, and writes the byte count before the
 * bytes. CREATOR reads the count, allocates that many bytes, decompresses them and lets Gson
 * rebuild the nested objects. The nested values never go through their own writeToParcel here;
 * they are written as parts of this object's JSON.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Map;

public class DiscoveryProbeMatches implements Parcelable {

    /**
     * Tag for the debug timing output.
     */
    private static final String TAG = DiscoveryProbeMatches.class.getSimpleName();

    /**
     * Boxed, so it can be true, false or null. isMockProcessor returns it as is, and unboxing a
     * null result into a boolean throws NullPointerException.
     */
    public Boolean mockProcessor;
    /**
     * client and the DiscoveryService values in services are written inside this object's JSON, so
     * their own length-prefixed parcel layout does not appear in this parcel.
     */
    public DiscoveryClient client;
    /**
     * Maps feature names to flags. After a round trip the map is built by Gson, so its concrete
     * class may differ from the one set.
     */
    public Map<String, Boolean> processorFeatureMap;
    public Map<String, DiscoveryService> services;
    /**
     * acquirer and processor share the type Processor, and the constructor takes acquirer before
     * processor, so the compiler will not catch a swap.
     */
    public Processor acquirer;
    public Processor processor;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // CREATOR reads this int to size its array, because Parcel.readByteArray only accepts
            // an array of the stored length.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // Prints the exception and writes nothing for this object.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<DiscoveryProbeMatches> CREATOR = new Parcelable.Creator<DiscoveryProbeMatches>() {

        public DiscoveryProbeMatches createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // A failure in decompress or in Gson parsing is printed and the method returns null,
            // so a probe result read from a parcel can be null.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                DiscoveryProbeMatches truth = Utils.getGsonObject().fromJson(jsonString,
                        DiscoveryProbeMatches.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return truth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DiscoveryProbeMatches[] newArray(int size) {
            return new DiscoveryProbeMatches[size];
        }
    };

    /**
     * Gives Gson a no-argument constructor to use while parsing.
     */
    public DiscoveryProbeMatches() {

    }

    public DiscoveryProbeMatches(Boolean mockProcessor, DiscoveryClient client,
            Map<String, Boolean> processorFeatureMap, Map<String, DiscoveryService> services,
            Processor acquirer, Processor processor) {
        // Every argument is stored by reference, so maps and nested objects stay shared with the
        // caller.
        super();
        this.mockProcessor = mockProcessor;
        this.client = client;
        this.processorFeatureMap = processorFeatureMap;
        this.services = services;
        this.acquirer = acquirer;
        this.processor = processor;
    }

    public Processor getAcquirer() {
        return acquirer;
    }

    public DiscoveryClient getClient() {
        return client;
    }

    public Processor getProcessor() {
        return processor;
    }

    public Map<String, Boolean> getProcessorFeatureMap() {
        return processorFeatureMap;
    }

    public Map<String, DiscoveryService> getServices() {
        return services;
    }

    public Boolean isMockProcessor() {
        return mockProcessor;
    }

    public void setAcquirer(Processor acquirer) {
        this.acquirer = acquirer;
    }

    public void setClient(DiscoveryClient client) {
        this.client = client;
    }

    public void setMockProcessor(Boolean mockProcessor) {
        this.mockProcessor = mockProcessor;
    }

    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    public void setProcessorFeatureMap(Map<String, Boolean> processorFeatureMap) {
        this.processorFeatureMap = processorFeatureMap;
    }

    public void setServices(Map<String, DiscoveryService> services) {
        this.services = services;
    }

    @Override
    public String toString() {
        // Builds the text by concatenating the nested objects' own toString output and the maps'
        // entries, so a large services map makes a long string.
        return "DiscoveryProbeMatches [mockProcessor=" + mockProcessor + ", client=" + client + ", processorFeatureMap=" + processorFeatureMap + ", services=" + services + ", acquirer=" + acquirer+ ", processor=" + processor
                + "]";
    }

}
