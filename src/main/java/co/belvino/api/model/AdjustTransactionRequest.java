/*
 * Holds the parts of an adjustment request: EMV data, a list of adjustment records, amounts, a
 * reason, receipt contact details, a customer language and signature bytes. It crosses Android
 * Parcels in the same way as the other models here. The object is turned into Gson JSON,
 * compressed by Utils and written as a length followed by the bytes, and CREATOR undoes those
 * steps in the same order. toString prints nested objects through their own toString but hides the
 * signature bytes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class AdjustTransactionRequest implements Parcelable{

	private static final String TAG = AdjustTransactionRequest.class.getSimpleName();
	public List<AdjustmentRecord> adjustmentUpdates;
	public TransactionAmounts amounts;
	public String customerLanguage;
	public EMVData emvData;
	public TransactionReason reason;
	public String receiptEmailAddress;
	public Phone receiptPhone;
	public byte[] signature;
	
	
	/**
	 * Stores each argument as given; the list and the signature array are kept by reference, so
	 * later changes the caller makes to them show through here.
	 */
	public AdjustTransactionRequest(EMVData emvData,
			List<AdjustmentRecord> adjustmentUpdates, Phone receiptPhone,
			String receiptEmailAddress, String customerLanguage,
			TransactionAmounts amounts, TransactionReason reason,
			byte[] signature) {
		this();
		this.emvData = emvData;
		this.adjustmentUpdates = adjustmentUpdates;
		this.receiptPhone = receiptPhone;
		this.receiptEmailAddress = receiptEmailAddress;
		this.customerLanguage = customerLanguage;
		this.amounts = amounts;
		this.reason = reason;
		this.signature = signature;
	}
	
	@Override
	public String toString() {
		return "AdjustTransactionRequest [emvData=" + emvData
				+ ", adjustmentUpdates=" + adjustmentUpdates
				+ ", receiptPhone=" + receiptPhone
				+ ", receiptEmailAddress=" + receiptEmailAddress
				+ ", customerLanguage=" + customerLanguage + ", amounts="
				+ amounts + ", reason=" + reason + ", signature="
				+ (signature == null ? "null" : "***masked***") + "]";
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Start time for the debug log of write duration, JSON length and compressed length.
		long now = System.currentTimeMillis();
		String json;
		try {
			json = Utils.getGsonObject().toJson(this);
			byte[] bytes = Utils.compress(json);
			// Length before bytes: createFromParcel reads this int first to size its buffer, so
			// the two writes must stay in this order.
			dest.writeInt(bytes.length);
			dest.writeByteArray(bytes);
			Log.d(TAG, " MEASURE_TIME Total write time "	+ (System.currentTimeMillis() - now) + " size:" + json.length() + " compressedSize:" + bytes.length);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static final Parcelable.Creator<AdjustTransactionRequest> CREATOR = new Parcelable.Creator<AdjustTransactionRequest>() {
		public AdjustTransactionRequest createFromParcel(Parcel in) {
			long now = System.currentTimeMillis();
			// Reads the length that was written first, then fills an array of that size with the
			// compressed JSON.
			int arraySize = in.readInt();
			byte[] bytes = new byte[arraySize];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG, " MEASURE_TIME Received bytes " + arraySize + " json size:" + json.length());
				AdjustTransactionRequest adjustTransactionRequest = Utils.getGsonObject().fromJson(json, AdjustTransactionRequest.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG, " MEASURE_TIME Total read time "	+ (System.currentTimeMillis() - now));
				return adjustTransactionRequest;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public AdjustTransactionRequest[] newArray(int size) {
			return new AdjustTransactionRequest[size];
		}
	};
	


	public AdjustTransactionRequest(){
		
	}

	/**
	 * Zero, as no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	public List<AdjustmentRecord> getAdjustmentUpdates() {
		return adjustmentUpdates;
	}

	public TransactionAmounts getAmounts() {
		return amounts;
	}

	public String getCustomerLanguage() {
		return customerLanguage;
	}

	public EMVData getEmvData() {
		return emvData;
	}

	public TransactionReason getReason() {
		return reason;
	}

	public String getReceiptEmailAddress() {
		return receiptEmailAddress;
	}

	public Phone getReceiptPhone() {
		return receiptPhone;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getSignature() {
		return signature;
	}

	public void setAdjustmentUpdates(List<AdjustmentRecord> adjustmentUpdates) {
		this.adjustmentUpdates = adjustmentUpdates;
	}

	public void setAmounts(TransactionAmounts amounts) {
		this.amounts = amounts;
	}

	public void setCustomerLanguage(String customerLanguage) {
		this.customerLanguage = customerLanguage;
	}

	public void setEmvData(EMVData emvData) {
		this.emvData = emvData;
	}

	public void setReason(TransactionReason reason) {
		this.reason = reason;
	}

	public void setReceiptEmailAddress(String receiptEmailAddress) {
		this.receiptEmailAddress = receiptEmailAddress;
	}

	public void setReceiptPhone(Phone receiptPhone) {
		this.receiptPhone = receiptPhone;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

}
