/*
 * Holds one adjustment entry: a sequence number, a creation time, two TransactionAmounts values
 * (amounts and amountChanges), an exchange rate, a processor response, a reason and signature
 * data. Parcel transfer works as in the other models. The object becomes Gson JSON, Utils
 * compresses it, and the compressed length and then the bytes are written; CREATOR reads them
 * back, decompresses them and parses a new instance. toString formats createdAt in a 12-hour
 * month/day/year pattern.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AdjustmentRecord implements  Parcelable{

	private static final String TAG = AdjustmentRecord.class.getSimpleName();
	public TransactionAmounts amountChanges;
	public TransactionAmounts amounts;
	public Calendar createdAt;
	public ExchangeRate exchangeRate;
	public ProcessorResponse processorResponse;
	public TransactionReason reason;
	public Integer sequence;
	public byte[] signature;
	public Boolean signatureCaptured;
	
	/**
	 * Copies each argument into its field; the nested objects and the signature array are shared
	 * with the caller, not copied.
	 */
	public AdjustmentRecord(Boolean signatureCaptured, Calendar createdAt,
			ExchangeRate exchangeRate, Integer sequence,
			ProcessorResponse processorResponse, TransactionAmounts amounts,
			TransactionAmounts amountChanges, TransactionReason reason,
			byte[] signature) {
		this();
		this.signatureCaptured = signatureCaptured;
		this.createdAt = createdAt;
		this.exchangeRate = exchangeRate;
		this.sequence = sequence;
		this.processorResponse = processorResponse;
		this.amounts = amounts;
		this.amountChanges = amountChanges;
		this.reason = reason;
		this.signature = signature;
	}
	
	@Override
	public String toString() {
		// A new formatter is built on each call; a createdAt at 09:30 prints as 09:30 AM after the
		// date, and a null createdAt prints as null.
		DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
		return "AdjustmentRecord [signatureCaptured=" + signatureCaptured + ", createdAt="
				+ (createdAt != null? sdf.format(createdAt.getTime()) : "null")
				+ ", exchangeRate=" + exchangeRate + ", sequence=" + sequence
				+ ", processorResponse=" + processorResponse + ", amounts="
				+ amounts + ", amountChanges=" + amountChanges + ", reason="
				+ reason + ", signature=" + signature + "]";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Timestamp for the debug log of the time spent serializing and compressing.
		long now = System.currentTimeMillis();
		String json;
		try {
			json = Utils.getGsonObject().toJson(this);
			byte[] bytes = Utils.compress(json);
			// Writes the compressed length before the bytes; createFromParcel depends on this
			// order to size its buffer.
			dest.writeInt(bytes.length);
			dest.writeByteArray(bytes);
			Log.d(TAG, " MEASURE_TIME Total write time "	+ (System.currentTimeMillis() - now) + " size:" + json.length() + " compressedSize:" + bytes.length);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static final Parcelable.Creator<AdjustmentRecord> CREATOR = new Parcelable.Creator<AdjustmentRecord>() {
		public AdjustmentRecord createFromParcel(Parcel in) {
			long now = System.currentTimeMillis();
			// Reads the length, then fills an array of exactly that size with the compressed JSON.
			int arraySize = in.readInt();
			byte[] bytes = new byte[arraySize];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG, " MEASURE_TIME Received bytes " + arraySize + " json size:" + json.length());
				AdjustmentRecord adjustmentRecord = Utils.getGsonObject().fromJson(json, AdjustmentRecord.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG, " MEASURE_TIME Total read time "	+ (System.currentTimeMillis() - now));
				return adjustmentRecord;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public AdjustmentRecord[] newArray(int size) {
			return new AdjustmentRecord[size];
		}
	};
	

	public AdjustmentRecord(){
		
	}

	/**
	 * Zero, because the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public TransactionAmounts getAmountChanges() {
		return amountChanges;
	}

	public TransactionAmounts getAmounts() {
		return amounts;
	}

	public Calendar getCreatedAt() {
		return createdAt;
	}

	public ExchangeRate getExchangeRate() {
		return exchangeRate;
	}

	public ProcessorResponse getProcessorResponse() {
		return processorResponse;
	}

	public TransactionReason getReason() {
		return reason;
	}

	/**
	 * Null when never set, like the other wrapper-typed fields.
	 */
	public Integer getSequence() {
		return sequence;
	}

	public byte[] getSignature() {
		return signature;
	}

	/**
	 * Returns the wrapper, which is null when never set, so unboxing it to boolean without a check
	 * would throw.
	 */
	public Boolean isSignatureCaptured() {
		return signatureCaptured;
	}

	/**
	 * Stores the given amounts as amountChanges, kept apart from the amounts field that setAmounts
	 * sets.
	 */
	public void setAmountChanges(TransactionAmounts transactionAmounts) {
		this.amountChanges = transactionAmounts;
	}

	public void setAmounts(TransactionAmounts amounts) {
		this.amounts = amounts;
	}

	public void setCreatedAt(Calendar createdAt) {
		this.createdAt = createdAt;
	}

	public void setExchangeRate(ExchangeRate exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setProcessorResponse(ProcessorResponse processorResponse) {
		this.processorResponse = processorResponse;
	}

	public void setReason(TransactionReason reason) {
		this.reason = reason;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public void setSignatureCaptured(Boolean signatureCaptured) {
		this.signatureCaptured = signatureCaptured;
	}

}
