/*
 * Holds the activations and potential businesses found for a terminal, and passes them through
 * Android parcels as one opaque blob instead of field by field. writeToParcel turns the whole
 * object into JSON with the shared Gson instance from Utils and hands that string to
 * Utils.compress. It then writes the byte count followed by the bytes. CREATOR reads those two
 * items in the same order and undoes each step. Writer and reader must keep this length-then-bytes
 * layout in step, so a change on one side has to be mirrored on the other.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Information about a discovered terminal device.
 */

public class DiscoveredTerminal implements Parcelable {

    /**
     * Log tag, the simple class name, shared by every debug line in both directions.
     */
    private static final String TAG = DiscoveredTerminal.class.getSimpleName();

    public List<DiscoveredActivation> activations;
    public List<DiscoveredBusiness> potentialBusinesses;

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // The count goes first so that createFromParcel can allocate an array of exactly this
            // size, because Parcel.readByteArray rejects an array whose length differs from the
            // stored one. For example, a 900-character JSON string that comes back from compress
            // as 120 bytes is written as the int 120 followed by those 120 bytes.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // The exception is only printed, and neither the count nor the bytes reach the parcel
            // for this object.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<DiscoveredTerminal> CREATOR = new Parcelable.Creator<DiscoveredTerminal>() {

        public DiscoveredTerminal createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // Only decompression and Gson parsing are inside the try. A failure there is printed
            // and the method returns null instead of throwing, while errors from readInt or
            // readByteArray still reach the caller.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                DiscoveredTerminal truth = Utils.getGsonObject().fromJson(jsonString,
                        DiscoveredTerminal.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return truth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DiscoveredTerminal[] newArray(int size) {
            return new DiscoveredTerminal[size];
        }
    };

    /**
     * No-argument constructor, which gives Gson a plain way to instantiate the class inside
     * fromJson.
     */
    public DiscoveredTerminal() {

    }

    public DiscoveredTerminal(List<DiscoveredActivation> activations,
            List<DiscoveredBusiness> potentialBusinesses) {
        super();
        // The lists are stored by reference, so later changes made by the caller show up here and
        // in the next serialization.
        this.activations = activations;
        this.potentialBusinesses = potentialBusinesses;
    }

    public List<DiscoveredActivation> getActivations() {
        return activations;
    }

    public List<DiscoveredBusiness> getPotentialBusinesses() {
        return potentialBusinesses;
    }

    public void setActivations(List<DiscoveredActivation> activations) {
        this.activations = activations;
    }

    public void setPotentialBusinesses(List<DiscoveredBusiness> potentialBusinesses) {
        this.potentialBusinesses = potentialBusinesses;
    }

    @Override
    public String toString() {
        return "DiscoveredTerminal [activations=" + activations + ", potentialBusinesses=" + potentialBusinesses + "]";
    }



}
