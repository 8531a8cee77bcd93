/*
 * Holds the settings for one manual-entry input field and turns them into two forms: an eight-byte
 * record from getBytes, and an Android Parcel through writeToParcel and CREATOR. getBytes packs
 * the ids, a flag byte, the length limits, a date format byte and a two-byte timeout at fixed
 * offsets. The Parcel form writes enums as ordinals, with -1 for null. The private Parcel
 * constructor must read fields back in the exact order writeToParcel writes them. Fields are
 * public and can also be reached through getters and setters, which add no checks.
 */
package co.belvino.os.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ManualEntryInputField implements Parcelable {
    public ManualEntryFieldType inputFieldId;
    /**
     * Starts as -1, which getBytes writes as 0xFF in byte 1 unless another value is set.
     */
    public byte redeFieldId = (byte)-1;
    public boolean hideDigits;
    public boolean encrypt;
    public DataEncodingType dataEncoding;
    public boolean optional;
    public int minLength;
    public int maxLength;
    public DateFormatType dateFormat = DateFormatType.NA;
    public boolean validate;
    public boolean validateSelectValues;
    public boolean cancelReasonCodeRequired;
    /**
     * getBytes writes this as an unsigned 16-bit little-endian value, so only 0 to 65535 survive
     * unchanged.
     */
    public int timeout = 60;

    public enum DataEncodingType {
        ASCII, BCD
    }

    /**
     * Builds the record at fixed offsets: 0 field id, 1 redeFieldId, 2 flags, 3 minLength, 4
     * maxLength, 5 date format, 6 and 7 timeout. inputFieldId, dataEncoding and dateFormat must be
     * non-null, or the call throws NullPointerException.
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[8];
        bytes[0] = this.inputFieldId.getId();
        bytes[1] = this.redeFieldId;
        bytes[2] = (byte)0;  // the leftmost bit is b7
        // Each flag adds a distinct power of two at most once, so += acts as bitwise OR. Bit 7
        // stays clear, and the highest sum, 127, fits in a signed byte. For example, hideDigits
        // set and optional false give 1 + 8 = 0x09.
        if(this.hideDigits) {
            bytes[2] += (1 << 0);
        }
        if(this.encrypt) {
            bytes[2] += (1 << 1);
        }
        switch(this.dataEncoding) {
            case BCD:
                bytes[2] += (1 << 2);
                break;
            case ASCII:
            default:
                // ASCII leaves the encoding bit clear
                break;
        }
        // Bit 3 marks a required field, so it is set when optional is false.
        if(!this.optional) {
            bytes[2] += (1 << 3);
        }
        if(this.cancelReasonCodeRequired) {
            bytes[2] += (1 << 4);
        }
        if(this.validate) {
            bytes[2] += (1 << 5);
        }
        if(this.validateSelectValues) {
            bytes[2] += (1 << 6);
        }
        // The casts keep only the low eight bits, so a length of 300 is sent as 44.
        bytes[3] = (byte)this.minLength;
        bytes[4] = (byte)this.maxLength;

        bytes[5] = this.dateFormat.getType();

        // timeout, little-endian
        bytes[6] = (byte)(this.timeout & 0xFF);
        bytes[7] = (byte)((this.timeout >> 8) & 0xFF);

        return bytes;
    }

    public ManualEntryInputField() {

    }

    /**
     * Reads in the same order writeToParcel writes. An ordinal of -1 restores null, and any other
     * ordinal must be valid in the current enum order.
     */
    private ManualEntryInputField(Parcel in) {
        int idOrdinal = in.readInt();
        this.inputFieldId = (idOrdinal == -1) ? null : ManualEntryFieldType.values()[idOrdinal];

        this.redeFieldId = in.readByte();
        this.hideDigits = in.readByte() != 0;
        this.encrypt = in.readByte() != 0;

        int dataEncodingOrdinal = in.readInt();
        this.dataEncoding = (dataEncodingOrdinal == -1) ? null : DataEncodingType.values()[dataEncodingOrdinal];

        this.minLength = in.readInt();
        this.maxLength = in.readInt();

        int dateFormatOrdinal = in.readInt();
        this.dateFormat = (dateFormatOrdinal == -1) ? null : DateFormatType.values()[dateFormatOrdinal];

        this.timeout = in.readInt();
        this.cancelReasonCodeRequired = in.readByte() != 0;
        this.validate = in.readByte() != 0;
        this.validateSelectValues = in.readByte() != 0;
    }

    public ManualEntryFieldType getInputFieldId() {
        return inputFieldId;
    }

    public void setInputFieldId(ManualEntryFieldType inputFieldId) {
        this.inputFieldId = inputFieldId;
    }

    public byte getRedeFieldId() {
        return redeFieldId;
    }

    public void setRedeFieldId(byte redeFieldId) {
        this.redeFieldId = redeFieldId;
    }

    public boolean isHideDigits() {
        return hideDigits;
    }

    public void setHideDigits(boolean hideDigits) {
        this.hideDigits = hideDigits;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public DataEncodingType getDataEncoding() {
        return dataEncoding;
    }

    public void setDataEncoding(DataEncodingType dataEncoding) {
        this.dataEncoding = dataEncoding;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public DateFormatType getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormatType dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean isValidateSelectValues() {
        return validateSelectValues;
    }

    public void setValidateSelectValues(boolean validateSelectValues) {
        this.validateSelectValues = validateSelectValues;
    }

    public boolean isCancelReasonCodeRequired() {
        return cancelReasonCodeRequired;
    }

    public void setCancelReasonCodeRequired(boolean cancelReasonCodeRequired) {
        this.cancelReasonCodeRequired = cancelReasonCodeRequired;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public static final Creator<ManualEntryInputField> CREATOR = new Creator<ManualEntryInputField>() {
        @Override
        public ManualEntryInputField createFromParcel(Parcel in) {
            return new ManualEntryInputField(in);
        }

        @Override
        public ManualEntryInputField[] newArray(int size) {
            return new ManualEntryInputField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are stored by ordinal, so reordering the constants in ManualEntryFieldType,
        // DataEncodingType or DateFormatType changes what a reader rebuilds.
        dest.writeInt(this.inputFieldId == null ? -1 : this.inputFieldId.ordinal());
        dest.writeByte(this.redeFieldId);
        dest.writeByte((byte)(this.hideDigits ? 1 : 0));
        dest.writeByte((byte)(this.encrypt ? 1 : 0));
        dest.writeInt(this.dataEncoding == null ? -1 : this.dataEncoding.ordinal());
        dest.writeInt(this.minLength);
        dest.writeInt(this.maxLength);
        dest.writeInt(this.dateFormat == null ? -1 : this.dateFormat.ordinal());
        dest.writeInt(this.timeout);
        dest.writeByte((byte)(this.cancelReasonCodeRequired ? 1 : 0));
        dest.writeByte((byte)(this.validate ? 1 : 0));
        dest.writeByte((byte)(this.validateSelectValues ? 1 : 0));
    }
}
