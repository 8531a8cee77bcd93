/*
 * Holds one card agreement record and passes it across Android Parcels as compressed JSON. The
 * record has agree, decline, create and update timestamps, a version, a status, an email and three
 * UUID links. writeToParcel turns the whole object into one JSON string with the shared Gson
 * instance from Utils, compresses it, and writes the byte count followed by the bytes. CREATOR
 * reads the two values back in that order, decompresses them and parses with the same Gson
 * instance, so both sides must share that Gson setup and compression.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class CardAgreement implements Parcelable {

    /**
     * Tag taken from the class's simple name, so log lines read "CardAgreement".
     */
    private static final String TAG = CardAgreement.class.getSimpleName();

    /**
     * Each of the four Calendar fields may be null; toString prints a null one as the word null
     * instead of formatting it.
     */
    public Calendar agreedOn;
    public Calendar declinedOn;
    public Calendar createdAt;
    public Calendar updatedAt;
    /**
     * Boxed Long, so it may be null and needs a check before unboxing.
     */
    public Long version;
    public String status;
    public String email;
    public UUID id;
    public UUID businessId;
    public UUID cardId;

    @Override
    public int describeContents() {
        // Zero because the parcel carries only plain bytes and no file descriptors.
        return 0;
    }

    public CardAgreement() {
        super();
    }

    public CardAgreement(final Calendar agreedOn, final Calendar declinedOn, final Calendar createdAt, final Calendar updatedAt,
                         final Long version, final String status, final String email, final UUID id,
                         final UUID businessId, final UUID cardId) {
        this();

        this.agreedOn = agreedOn;
        this.declinedOn = declinedOn;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.version = version;
        this.status = status;
        this.email = email;
        this.id = id;
        this.businessId = businessId;
        this.cardId = cardId;
    }

    @Override
    public String toString() {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe. The pattern uses a 12-hour clock with an AM/PM marker in the default time
        // zone, so 14:05 prints as 02:05 PM.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

        return "CardAgreement [agreedOn=" + (this.agreedOn == null ? "null" : formatter.format(this.agreedOn.getTime()))
            + ", declinedOn=" + (this.declinedOn == null ? "null" : formatter.format(this.declinedOn.getTime()))
            + ", createdAt=" + (this.createdAt == null ? "null" : formatter.format(this.createdAt.getTime()))
            + ", updatedAt=" + (this.updatedAt == null ? "null" : formatter.format(this.updatedAt.getTime()))
            + ", version=" + this.version
            + ", status=" + this.status
            + ", email=" + this.email
            + ", id=" + this.id
            + ", businessId=" + this.businessId
            + ", cardId=" + this.cardId
            + "]";
    }

    public Calendar getAgreedOn() {
        return this.agreedOn;
    }

    public UUID getBusinessId() {
        return this.businessId;
    }

    public UUID getCardId() {
        return this.cardId;
    }

    public Calendar getCreatedAt() {
        return this.createdAt;
    }

    public Calendar getDeclinedOn() {
        return this.declinedOn;
    }

    public String getEmail() {
        return this.email;
    }

    public UUID getId() {
        return this.id;
    }

    public String getStatus() {
        return this.status;
    }

    public Calendar getUpdatedAt() {
        return this.updatedAt;
    }

    public Long getVersion() {
        return this.version;
    }

    public void setAgreedOn(Calendar agreedOn) {
        this.agreedOn = agreedOn;
    }

    public void setBusinessId(UUID businessId) {
        this.businessId = businessId;
    }

    public void setCardId(UUID cardId) {
        this.cardId = cardId;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeclinedOn(Calendar declinedOn) {
        this.declinedOn = declinedOn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();
        try {
            // Gson reads fields by reflection, so fields added to this class join the JSON without
            // edits here, subject to the Gson setup in Utils.
            String jsonInString = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(jsonInString);
            // Length first, then the bytes. createFromParcel reads this int to size its buffer,
            // and Parcel.readByteArray requires that buffer to match the stored length exactly.
            dest.writeInt(compressedData.length);
            dest.writeByteArray(compressedData);

            // Logs elapsed milliseconds, the JSON length in characters and the compressed length
            // in bytes.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTime) + " size:" + jsonInString.length() + " compressedSize:"+compressedData.length );
        } catch (IOException e) {
            // The exception is only printed; nothing is thrown to the caller.
            e.printStackTrace();
        }
    }


    public static final Parcelable.Creator<CardAgreement> CREATOR = new Parcelable.Creator<CardAgreement>() {
        public CardAgreement createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // Must mirror the write order: the int count first, then the byte array.
            int size = in.readInt();
            byte[] lenBuf = new byte[size];
            in.readByteArray(lenBuf);
            try {
                String decompress  = Utils.decompress(lenBuf) ;
                Log.d(TAG, " MEASURE_TIME Received bytes "+size +" json size:"+decompress.length());
                // Parses into a fresh instance; fields absent from the JSON stay null.
                CardAgreement obj = Utils.getGsonObject().fromJson(decompress, CardAgreement.class);
                Log.d(TAG, " Gson Json string size:" + decompress.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTime));
                return obj;
            } catch (Exception e) {
                // Any failure in decompression or parsing is printed, and control falls through to
                // return null, so callers can get null back.
                e.printStackTrace();
            }

            return null;
        }

        // Lets Parcel build typed arrays; every slot starts as null.
        public CardAgreement[] newArray(int size) {
            return new CardAgreement[size];
        }
    };


}
