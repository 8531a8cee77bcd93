/*
 * Describes a discount through its amount, its percentage, whether it is applied before tax, a
 * ProcessorResponse and several identifying strings, and makes it Parcelable. Serialization goes
 * through JSON. writeToParcel has Gson from Utils render the object, compresses the text and
 * writes the compressed length and then the bytes. CREATOR reads those in the same order,
 * decompresses them and parses a new Discount, with the nested ProcessorResponse travelling inside
 * the same JSON. Every field is a boxed type, so any value absent from the JSON stays null after
 * parsing.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class Discount implements Parcelable{

    private static final String TAG = Discount.class.getSimpleName();

    /**
     * This is a boxed Boolean: unboxing it in a condition throws NullPointerException when it was
     * never set, so check for null first.
     */
    public Boolean appliedBeforeTax;
	public Float percentage;
	public Long amount;
	public ProcessorResponse processorResponse;
	public String customName;
	public String id;
	public String provider;
	public String processor;

	public Discount(Boolean appliedBeforeTax, Float percentage, Long amount,
			ProcessorResponse processorResponse, String customName, String id,
			String provider, String processor) {
		this();
		this.appliedBeforeTax = appliedBeforeTax;
		this.percentage = percentage;
		this.amount = amount;
		this.processorResponse = processorResponse;
		this.customName = customName;
		this.id = id;
		this.provider = provider;
		this.processor = processor;
	}

	@Override
	public String toString() {
		// With only amount 500 set, the output reads Discount [appliedBeforeTax=null,
		// percentage=null, amount=500, processorResponse=null, customName=null, id=null,
		// provider=null, processor=null].
		return "Discount [appliedBeforeTax=" + appliedBeforeTax
				+ ", percentage=" + percentage + ", amount=" + amount
				+ ", processorResponse=" + processorResponse + ", customName="
				+ customName + ", id=" + id + ", provider=" + provider
				+ ", processor=" + processor + "]";
	}

    public static final Creator<Discount> CREATOR = new Creator<Discount>() {

        // The parcel holds the length of the compressed JSON followed by its bytes
        @Override
        public Discount createFromParcel(Parcel source) {
            long start =  System.currentTimeMillis();
            // The reads here are outside the try, so a malformed length throws to the caller
            // instead of yielding null.
            int compressedSize = source.readInt();
            byte[] readBytes = new byte[compressedSize];
            source.readByteArray(readBytes);

            String stringValue;
            Discount returnValue = null;
            try {
                stringValue = Utils.decompress(readBytes);

                Log.d(TAG, " MEASURE_TIME Received bytes " + compressedSize + " json size:" + stringValue.length());

                returnValue = Utils.getGsonObject().fromJson(stringValue, Discount.class);

                Log.d(TAG, " Gson Json string size:" + stringValue.length());

                Log.d(TAG, " MEASURE_TIME Total read time "+(System.currentTimeMillis() - start));

            } catch (Exception e) {
                // Any failure in decompression or parsing is printed, and the method returns null.
                e.printStackTrace();
            }

            return returnValue;

        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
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

            // Written before the bytes so the reader can allocate an array of exactly this size.
            dest.writeInt(compressed.length);

            dest.writeByteArray(compressed);

            Log.d(TAG, " MEASURE_TIME Total write time "+(System.currentTimeMillis() - start)+ " size:"+jsonString.length() + " compressedSize:"+ compressed.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

	public Discount() {
	}

	/**
	 * Returns the boxed value, which may be null; callers needing a primitive must decide what
	 * null means.
	 */
	public Boolean isAppliedBeforeTax() {
		return appliedBeforeTax;
	}

	public Float getPercentage() {
		return percentage;
	}

	public Long getAmount() {
		return amount;
	}

	public ProcessorResponse getProcessorResponse() {
		return processorResponse;
	}

	public String getCustomName() {
		return customName;
	}

	public String getId() {
		return id;
	}

	public String getProcessor() {
		return processor;
	}

	public String getProvider() {
		return provider;
	}

	public void setAppliedBeforeTax(Boolean appliedBeforeTax) {
		this.appliedBeforeTax = appliedBeforeTax;
	}

	public void setPercentage(Float percentage) {
		this.percentage = percentage;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public void setProcessorResponse(ProcessorResponse processorResponse) {
		this.processorResponse = processorResponse;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

}
