/*
 * Provides the gzip compression pair and the single Gson instance used by the parcelable models.
 * compress turns a string into a complete gzip byte array, and decompress turns such an array back
 * into a string. Both convert between text and bytes with the platform default charset, so
 * non-ASCII text round-trips only when both sides use the same default.
 */
package co.belvino.model;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils
{
    private final static String TAG = "Zipper";
    /**
     * Built once when the class loads with default settings, which omit null fields and skip
     * static fields.
     */
    private static Gson gson = new Gson();

    public static byte[] compress( String str ) throws IOException
    {
        GZIPOutputStream gzipOutStream = null;
        ByteArrayOutputStream byteOutStream = null;
        try
        {
            // The string length is only the starting capacity; the stream grows if the output is
            // larger.
            byteOutStream = new ByteArrayOutputStream( str.length() );

            gzipOutStream = new GZIPOutputStream( byteOutStream );

            gzipOutStream.write( str.getBytes() );
            // finish writes the remaining deflated data and the gzip trailer; without it
            // toByteArray would return a stream that decompress cannot read to the end.
            gzipOutStream.finish();

            byteOutStream.flush();

            return byteOutStream.toByteArray();

        }
        finally
        {
            if( gzipOutStream != null )
                gzipOutStream.close();
            if( byteOutStream != null )
                byteOutStream.close();
        }
    }

    public static String decompress( byte[] compressedStr ) throws IOException
    {
        GZIPInputStream gis = null;
        ByteArrayInputStream byteIn = null;
        try
        {
            byteIn = new ByteArrayInputStream( compressedStr );
            // Uses a 128-byte input buffer for reading the compressed bytes.
            gis = new GZIPInputStream( byteIn, 128 );

            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[128];
            int size;
            // Copies up to 128 bytes per read until -1 marks the end, so 300 decompressed bytes
            // take at least three reads.
            while( ( size = gis.read( buffer ) ) != -1 )
            {
                out.write( buffer, 0, size );
            }

            // decode once so multi-byte characters split across reads stay intact
            return new String( out.toByteArray() );
        }
        finally
        {
            if( gis != null )
                gis.close();
            if( byteIn != null )
                byteIn.close();
        }
    }

    public static Gson getGsonObject()
    {
        // Returns the shared instance rather than a new one, so every model serializes with the
        // same settings.
        return gson;
    }
}
