/*
 * Holds a list of Delivery records together with a list of Link entries and moves them between
 * Android components as a Parcelable. Rather than writing each field, writeToParcel has the Gson
 * instance from Utils turn the whole object into JSON, compresses that text with Utils.compress
 * and writes an int length followed by the bytes. CREATOR.createFromParcel reads the same two
 * items in the same order, decompresses them and parses them back, so the two sides must change
 * together. The getters and setters hand out and store the list references themselves.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class DeliveryList implements Parcelable{

    private static final String TAG = DeliveryList.class.getSimpleName();

	public List<Delivery> deliveries;
	public List<Link> links;

	public DeliveryList(List<Delivery> deliveries, List<Link> links) {
		this();
		this.deliveries = deliveries;
		this.links = links;
	}

	@Override
	public String toString() {
		return "DeliveryList [deliveries=" + deliveries + ", links=" + links
				+ "]";
	}
	
	
    public static final Creator<DeliveryList> CREATOR = new Creator<DeliveryList>() {

        // The parcel holds the length of the compressed JSON followed by its bytes
        @Override
        public DeliveryList createFromParcel(Parcel source) {
            long start =  System.currentTimeMillis();
            // The length has to be read before the array so that the buffer matches what
            // writeByteArray stored. These reads sit outside the try, so their exceptions reach
            // the caller.
            int compressedSize = source.readInt();
            byte[] readBytes = new byte[compressedSize];
            source.readByteArray(readBytes);

            String stringValue;
            // Stays null when decompression or parsing throws, so the caller receives null rather
            // than an exception.
            DeliveryList returnValue = null;
            try {
                stringValue = Utils.decompress(readBytes);

                Log.d(TAG, " MEASURE_TIME Received bytes " + compressedSize + " json size:" + stringValue.length());

                returnValue = Utils.getGsonObject().fromJson(stringValue, DeliveryList.class);

                Log.d(TAG, " Gson Json string size:" + stringValue.length());

                Log.d(TAG, " MEASURE_TIME Total read time "+(System.currentTimeMillis() - start));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnValue;

        }

        @Override
        public DeliveryList[] newArray(int size) {
            return new DeliveryList[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        String jsonString;
        long start =  System.currentTimeMillis();
        try {
            jsonString = Utils.getGsonObject().toJson(this);

            final byte[] compressed = Utils.compress(jsonString);

            dest.writeInt(compressed.length);

            dest.writeByteArray(compressed);

            Log.d(TAG, " MEASURE_TIME Total write time "+(System.currentTimeMillis() - start)+ " size:"+jsonString.length() + " compressedSize:"+ compressed.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

	public DeliveryList() {
	}

	public List<Delivery> getDeliveries() {
		return deliveries;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setDeliveries(List<Delivery> deliveries) {
		this.deliveries = deliveries;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}
}
