/*
 * Carries verification inputs (billing address, a skip reason, an ID type and reference number,
 * cvData, PIN and key serial number) between Android components as gzip-compressed JSON in a
 * Parcel. writeToParcel serializes the whole object with the shared Gson, compresses it, and
 * writes a length int and then the bytes. CREATOR reads them back in the same order and rebuilds
 * the object with Gson, returning null on a bad length or any failure. toString hides four of the
 * fields, but the parcel carries every non-static field as Gson serializes it.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class VerificationData implements Parcelable
{
    /**
     * Only its presence appears in toString; the parcel JSON holds its full contents as Gson
     * serializes them.
     */
    public Address cardHolderBillingAddress;

    public CVSkipReason cvSkipReason;

    public IdType additionalIdType;

    /**
     * Printed as ***masked*** by toString, but written as is into the compressed JSON.
     */
    public String cvData;

    public String additionalIdRefNumber;

    /**
     * Masked only in toString; the masking does not reach the JSON written by writeToParcel.
     */
    public String pin;

    /**
     * Unlike the other string fields, toString prints this value unmasked.
     */
    public String keySerialNumber;

    /**
     * Static, so Gson keeps it and CREATOR out of the JSON.
     */
    private static final String TAG = "VerificationData";

    /**
     * Arguments follow the field declaration order.
     */
    public VerificationData( Address cardHolderBillingAddress, CVSkipReason cvSkipReason, IdType additionalIdType,
            String cvData, String additionalIdRefNumber, String pin, String keySerialNumber )
    {
        this();
        this.cardHolderBillingAddress = cardHolderBillingAddress;
        this.cvSkipReason = cvSkipReason;
        this.additionalIdType = additionalIdType;
        this.cvData = cvData;
        this.additionalIdRefNumber = additionalIdRefNumber;
        this.pin = pin;
        this.keySerialNumber = keySerialNumber;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Address, cvData, additionalIdRefNumber and pin print as ***masked*** when set and as
        // null when not, e.g. pin "1234" gives pin=***masked***, while cvSkipReason,
        // additionalIdType and keySerialNumber print their own values.
        builder.append( "VerificationData [cardHolderBillingAddress=" )
                .append( cardHolderBillingAddress == null ? "null" : "***masked***" )
                .append( ", cvSkipReason=" ).append( cvSkipReason ).append( ", additionalIdType=" )
                .append( additionalIdType ).append( ", cvData=" ).append( cvData == null ? "null" : "***masked***" )
                .append( ", additionalIdRefNumber=" )
                .append( additionalIdRefNumber == null ? "null" : "***masked***" ).append( ", pin=" )
                .append( pin != null ? "***masked***" : "null" ).append( ", keySerialNumber=" )
                .append( keySerialNumber ).append( "]" );
        return builder.toString();
    }

    public String getAdditionalIdRefNumber()
    {
        return additionalIdRefNumber;
    }

    public IdType getAdditionalIdType()
    {
        return additionalIdType;
    }

    public Address getCardHolderBillingAddress()
    {
        return cardHolderBillingAddress;
    }

    public String getCvData()
    {
        return cvData;
    }

    public CVSkipReason getCvSkipReason()
    {
        return cvSkipReason;
    }

    public String getKeySerialNumber()
    {
        return keySerialNumber;
    }

    public String getPin()
    {
        return pin;
    }

    public void setAdditionalIdRefNumber( String additionalIdRefNumber )
    {
        this.additionalIdRefNumber = additionalIdRefNumber;
    }

    public void setAdditionalIdType( IdType additionalIdType )
    {
        this.additionalIdType = additionalIdType;
    }

    public void setCardHolderBillingAddress( Address cardHolderBillingAddress )
    {
        this.cardHolderBillingAddress = cardHolderBillingAddress;
    }

    public void setCvData( String cvData )
    {
        this.cvData = cvData;
    }

    public void setCvSkipReason( CVSkipReason cvSkipReason )
    {
        this.cvSkipReason = cvSkipReason;
    }

    public void setKeySerialNumber( String keySerialNumber )
    {
        this.keySerialNumber = keySerialNumber;
    }

    public void setPin( String pin )
    {
        this.pin = pin;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        long beginTime = System.currentTimeMillis();
        try
        {
            // Gson serializes every non-static field, including pin and cvData, with no masking.
            String jsonStr = Utils.getGsonObject().toJson( this );
            byte[] compressedData = Utils.compress( jsonStr );

            // The reader uses this int to size the array that readByteArray fills.
            dest.writeInt( compressedData.length );
            dest.writeByteArray( compressedData );
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - beginTime;
            // Logs only the elapsed time and the JSON and compressed lengths, not the content.
            Log.d( TAG, " MEASURE_TIME Total write time " + totalTime + " size:" + jsonStr.length()
                    + " compressedSize:" + compressedData.length );

        }
        catch( IOException e )
        {
            // Only compress throws IOException here, so when this runs nothing has been written to
            // dest.
            e.printStackTrace();
        }

    }

    public VerificationData()
    {
        // Gson can build instances through this no-arg constructor; the full constructor chains to
        // it.
        super();
    }

    // Parcelling part
    public static final Parcelable.Creator<VerificationData> CREATOR = new Parcelable.Creator<VerificationData>()
    {
        public VerificationData createFromParcel( Parcel in )
        {
            long beginTime = System.currentTimeMillis();
            int dataLen = in.readInt();
            // A negative length or one above the bytes left, e.g. 900 with 300 available, is
            // logged and gives null.
            if( dataLen < 0 || dataLen > in.dataAvail() )
            {
                Log.e( TAG, " Invalid data length " + dataLen );
                return null;
            }
            byte[] compressedData = new byte[dataLen];
            in.readByteArray( compressedData );
            try
            {
                // Reads to the end of the gzip stream; corrupt or truncated bytes throw
                // IOException, which is caught below.
                String jsonStr = Utils.decompress( compressedData );
                Log.d( TAG, " MEASURE_TIME Received bytes " + dataLen + " json size:" + jsonStr.length() );
                VerificationData obj = Utils.getGsonObject().fromJson( jsonStr, VerificationData.class );
                Log.d( TAG, " Gson Json string size:" + jsonStr.length() );
                long endTime = System.currentTimeMillis();
                long totalTime = endTime - beginTime;
                Log.d( TAG, " MEASURE_TIME Total read time " + totalTime );
                return obj;
            }
            catch( Exception e )
            {
                // Any failure gives null, so code reading the parcel must handle a missing
                // VerificationData.
                e.printStackTrace();
                return null;
            }
        }

        public VerificationData[] newArray( int size )
        {
            // Gives an array of the given size with every slot null.
            return new VerificationData[size];
        }
    };
}
