/*
 * Holds one attribute string and a list of values, and moves them between Android components
 * inside a Parcel as gzip-compressed JSON. writeToParcel turns the object into JSON with the
 * shared Gson from Utils, compresses it, then writes an int length followed by the byte array.
 * CREATOR.createFromParcel reads that length, checks it against the bytes left, decompresses the
 * bytes and rebuilds a new instance with Gson. Both directions log elapsed milliseconds and sizes
 * under the Variation tag. The reader and writer must agree on this layout, so a change to one
 * side needs the same change to the other.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class Variation implements Parcelable
{
    /**
     * Gson writes this under the JSON key attribute, so renaming the field changes the key that
     * createFromParcel reads back.
     */
    public String attribute;
    /**
     * May be null: toString then prints values=null, and the default Gson omits null fields, so
     * the rebuilt object also gets null.
     */
    public List<String> values;
    /**
     * Static, so Gson leaves it out of the JSON, along with CREATOR.
     */
    private static final String TAG = "Variation";

    /**
     * Takes values first and attribute second, the reverse of the field order.
     */
    public Variation( List<String> values, String attribute )
    {
        this();
        this.values = values;
        this.attribute = attribute;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( "Variation [values=" ).append( values ).append( ", attribute=" ).append( attribute ).append( "]" );
        return builder.toString();
    }

    public String getAttribute()
    {
        return attribute;
    }

    public List<String> getValues()
    {
        return values;
    }

    public void setAttribute( String attribute )
    {
        this.attribute = attribute;
    }

    public void setValues( List<String> values )
    {
        this.values = values;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the parcel holds only an int and a byte array, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Start time for the MEASURE_TIME debug log below.
        long beginTime = System.currentTimeMillis();
        try
        {
            String jsonStr = Utils.getGsonObject().toJson( this );
            byte[] compressedData = Utils.compress( jsonStr );

            // The separate int lets createFromParcel size its array before readByteArray fills it.
            dest.writeInt( compressedData.length );
            dest.writeByteArray( compressedData );
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - beginTime;
            Log.d( TAG, " MEASURE_TIME Total write time " + totalTime + " size:" + jsonStr.length()
                    + " compressedSize:" + compressedData.length );

        }
        catch( IOException e )
        {
            // The only IOException here comes from compress, so when it is caught nothing has been
            // written to dest.
            e.printStackTrace();
        }

    }

    /**
     * Gson can use this no-arg constructor when rebuilding instances; the two-argument constructor
     * chains to it.
     */
    public Variation()
    {
        super();
    }

    // Parcelling part
    public static final Parcelable.Creator<Variation> CREATOR = new Parcelable.Creator<Variation>()
    {
        public Variation createFromParcel( Parcel in )
        {
            long beginTime = System.currentTimeMillis();
            int dataLen = in.readInt();
            // Rejects a negative length or one larger than the bytes left, e.g. dataLen 500 with
            // 200 bytes available, and returns null instead of allocating.
            if( dataLen < 0 || dataLen > in.dataAvail() )
            {
                Log.e( TAG, " Invalid data length " + dataLen );
                return null;
            }
            byte[] compressedData = new byte[dataLen];
            in.readByteArray( compressedData );
            try
            {
                String jsonStr = Utils.decompress( compressedData );
                Log.d( TAG, " MEASURE_TIME Received bytes " + dataLen + " json size:" + jsonStr.length() );
                Variation obj = Utils.getGsonObject().fromJson( jsonStr, Variation.class );
                Log.d( TAG, " Gson Json string size:" + jsonStr.length() );
                long endTime = System.currentTimeMillis();
                long totalTime = endTime - beginTime;
                Log.d( TAG, " MEASURE_TIME Total read time " + totalTime );
                return obj;
            }
            catch( Exception e )
            {
                // Any failure to decompress or parse yields null, so callers must expect null
                // instead of a partly built object.
                e.printStackTrace();
                return null;
            }
        }

        public Variation[] newArray( int size )
        {
            // Gives an array of the given size with every slot null.
            return new Variation[size];
        }
    };
}
