/*
 * Lists the output fields of manual entry, each tied to a byte tag that is built once from a hex
 * string when the enum loads. getId hands out that tag. The Parcelable part sends a constant as
 * its ordinal and rebuilds it by indexing values().
 */
package co.belvino.os.model;

import android.os.Parcel;
import android.os.Parcelable;

import co.belvino.os.util.ByteUtils;

public enum ManualEntryOutputField implements Parcelable {

    PAN("5A"),
    CSC("1F813A"),
    EXPIRY("5F24"),
    BIRTH_YEAR("1F813B"),
    BIRTH_MONTH("1F813C"),
    BIRTH_DAY("1F813D"),
    CNPJ("1F813E"),  // company tax id
    CLIENT_CODE("1F813F"),
    INVOICE_NUMBER("1F8140"),
    ELECTRONIC_REFERRAL("1F8138"),
    POSITIVE_ID("1F8139"),
    CPF_NUMBER("1F8141"),
    RG_NUMBER("1F8142"),
    RG_LAST_4("1F8144"),
    CPF_LAST_4("1F8143"),
    CPF_FIRST_6("1F8144"),
    AGE("1F8145"),
    DIA_VENC_FATURA("1F8146"),
    ZIP_RESIDENTIAL("1F8147"),
    ZIP_COMMERCIAL("1F8148"),
    EXPIRY_MONTH("1F8149"),
    EXPIRY_YEAR("1F814A"),
    CURRENT_CTA("1F814B"),
    AGENCY_CODE("1F814C"),
    PHONE_RESIDENCE("1F814D"),
    PHONE_WORK("1F814E"),
    PHONE_CELL("1F814F"),
    NUMERIC_PASSWORD("1F8152"),
    PAN_FIRST_6("1F8103"),
    PAN_LAST_4("1F8104"),
    PIN("99");

    private final byte[] id;

    ManualEntryOutputField(String hexId) {
        this(ByteUtils.hexStringToByteArray(hexId));
    }

    ManualEntryOutputField(byte[] id) {
        this.id = id;
    }

    /**
     * Returns the array stored in the constant, so writing to it changes the id seen by every
     * later caller.
     */
    public byte[] getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static Creator<ManualEntryOutputField> CREATOR = new Creator<ManualEntryOutputField>() {
        @Override
        public ManualEntryOutputField createFromParcel(Parcel source) {
            // The ordinal must come from code with the same constant order, and one outside
            // values() throws ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public ManualEntryOutputField[] newArray(int size) {
            return new ManualEntryOutputField[size];
        }
    };
}
