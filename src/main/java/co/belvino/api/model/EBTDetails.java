/*
 * Carries an EBT type together with a voucher serial number and approval code, and passes them
 * through Android parcels as compressed JSON. writeToParcel serializes the object with the Gson
 * instance from Utils and hands the string to Utils.compress. It then writes the byte count and
 * the bytes. CREATOR reads the count, builds an array of that size, fills it, decompresses it and
 * parses it with the same Gson instance. Both sides must keep the count-then-bytes order.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class EBTDetails implements Parcelable {

    /**
     * Log tag from the simple class name.
     */
    private static final String TAG = EBTDetails.class.getSimpleName();
    /**
     * May be null. How it appears in the JSON depends on EBTType and on the Gson configuration in
     * Utils.
     */
    public EBTType type;
    /**
     * Both voucher fields are plain Strings with no format check here, and both default to null.
     */
    public String electronicVoucherSerialNumber;
    public String electronicVoucherApprovalCode;

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        long start = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // The count lets createFromParcel allocate a matching array; Parcel.readByteArray
            // fails when the sizes differ. For example, 80 compressed bytes are written as the int
            // 80 followed by 80 bytes.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - start)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // Printed only, and nothing for this object is written to the parcel.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<EBTDetails> CREATOR = new Parcelable.Creator<EBTDetails>() {

        public EBTDetails createFromParcel(Parcel in) {
            long start = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // A failure to decompress or parse is printed and returns null instead of an
            // exception, so readers must handle a null EBTDetails.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                EBTDetails ebtDetails = Utils.getGsonObject().fromJson(jsonString,
                        EBTDetails.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - start));
                return ebtDetails;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public EBTDetails[] newArray(int size) {
            return new EBTDetails[size];
        }
    };

    /**
     * Used by Gson to create the instance during parsing.
     */
    public EBTDetails() {}

    /**
     * The two voucher Strings come serial number first, then approval code. Swapping them compiles
     * silently.
     */
    public EBTDetails(EBTType type, String electronicVoucherSerialNumber,
            String electronicVoucherApprovalCode) {
        super();
        this.type = type;
        this.electronicVoucherSerialNumber = electronicVoucherSerialNumber;
        this.electronicVoucherApprovalCode = electronicVoucherApprovalCode;
    }

    public String getElectronicVoucherApprovalCode() {
        return electronicVoucherApprovalCode;
    }

    public String getElectronicVoucherSerialNumber() {
        return electronicVoucherSerialNumber;
    }

    public EBTType getType() {
        return type;
    }

    public void setElectronicVoucherApprovalCode(String electronicVoucherApprovalCode) {
        this.electronicVoucherApprovalCode = electronicVoucherApprovalCode;
    }

    public void setElectronicVoucherSerialNumber(String electronicVoucherSerialNumber) {
        this.electronicVoucherSerialNumber = electronicVoucherSerialNumber;
    }

    public void setType(EBTType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "EBTDetails [type=" + type + ", electronicVoucherSerialNumber="
                + electronicVoucherSerialNumber
                + ", electronicVoucherApprovalCode=" + electronicVoucherApprovalCode + "]";
    }



}
