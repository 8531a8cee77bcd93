/*
 * Hides a text message in a bitmap's pixels and reads it back, with the per-pixel work done by
 * LSB2bit. encode flattens the bitmap to a row-major int array, passes it to
 * LSB2bit.encodeMessage, rebuilds an opaque bitmap and saves it as PNG. Both decode methods
 * flatten a bitmap the same way and hand it to LSB2bit.convertArray and decodeMessage; every
 * failure they catch yields an empty string.
 */
package com.custom.imageMan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncodeDecodeImg {

	//Prepared for encode image or text
	public static String  BYTEIMAGE = "BYTEIMAGE";
	public static String  TEXT = "TEXT";

	public static final int PICK_IMAGE = 1;
	public static final int PICK_CONTACT = 2;
	public static final int MESSAGE = 3;


	public static Uri encode(final Bitmap bmp, String message, String savePath)  {
		Uri uri = null; 
		final int		width	= bmp.getWidth (),
						height	= bmp.getHeight();

		int pixels[]					= new int[width * height];

		// Stride equals width, so pixel (x, y) lands at index y*width + x; a 100x50 image fills
		// 5000 entries.
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);	//recuperare tutti i pixels

		int density = bmp.getDensity();
		bmp.recycle();

		int[] encodedPixels		= null;

		final ProgressHandler			handler			= new ProgressHandler(){

			public void setTotal(int total) {
				int	parti = total/50;
			}

			public void increment(int tot)	{

			}
			public void finished()			{}

		};

		// The returned array is read back below in the same row-major order, one int per pixel.
		encodedPixels	= LSB2bit.byteArrayToIntArray( LSB2bit.encodeMessage(pixels, width, height, message, handler ));

		Log.v("Encode", "" + encodedPixels[0]);
		Log.v("Encode Alpha", "" + ((encodedPixels[0] >> 24) & 0xff) );
		Log.v("Encode Red", "" + ((encodedPixels[0] >> 16) & 0xff) );
		Log.v("Encode Green", "" + ((encodedPixels[0] >> 8) & 0xff) );
		Log.v("Encode Blue", "" + (encodedPixels[0] & 0xff) );

		System.gc();
		Log.v("Free memory","" + Runtime.getRuntime().freeMemory());
		Log.v("Image mesure", (width*height)*32/8 + "");

		Bitmap encodedBitmap	= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		encodedBitmap.setDensity(density);
		int i	= 0;
		final int	parti	= (width * height)/50;

		for(int y = 0; y < height; y++)	{
			for(int x = 0; x < width; x++)	{
				int zRGB	= encodedPixels[i];
				i++;

				// Alpha is forced to 0xFF; only the red, green and blue bytes of each encoded int
				// are kept.
				encodedBitmap.setPixel(x, y, Color.argb(0xFF, (zRGB >> 16) & 0xff, (zRGB >> 8) & 0xff, zRGB & 0xff));

			}
		}

		Log.v("Encode", "" + encodedBitmap.getPixel(0, 0));
		Log.v("Encode Alpha", "" + ((encodedBitmap.getPixel(0, 0) >> 24) & 0xff) );
		Log.v("Encode Red", "" + ((encodedBitmap.getPixel(0, 0) >> 16) & 0xff) );
		Log.v("Encode Green", "" + ((encodedBitmap.getPixel(0, 0) >> 8) & 0xff) );
		Log.v("Encode Blue", "" + (encodedBitmap.getPixel(0, 0) & 0xff) );

		try {
			Log.v("Path", savePath);
			OutputStream fout = new FileOutputStream(savePath);

			// PNG is lossless, so the altered pixel values survive the save; the quality value has
			// no effect for PNG.
			encodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

			// Set before flush and close, so an IOException from those still returns this Uri.
			uri = Uri.parse("file://" + savePath);

			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		encodedBitmap.recycle();

		return uri;

	}

	/**
	 * Loads the file at path and returns the message found in it. Returns an empty string when the
	 * file cannot be decoded or no message is found.
	 */
	public static String decode(String path)  {
		String	message	= "";

		Bitmap 	bmp	= null;
		try	{

			// Scaling, dithering and subsampling are turned off so the pixels are read exactly as
			// stored.
			BitmapFactory.Options options	= new BitmapFactory.Options();
			options.inDither 				= false;
			options.inScaled 				= false;
			options.inDensity				= 0;
			options.inJustDecodeBounds		= false;
			options.inPurgeable				= false;
			options.inSampleSize			= 1;
			options.inScreenDensity			= 0;
			options.inTargetDensity			= 0;

			bmp	= BitmapFactory.decodeFile(path, options);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if(bmp == null)	{
			Log.v("Errore", "Errore");
			return "";
		}

		int		width	= bmp.getWidth(),
				height	= bmp.getHeight();

		int pixels[]	= new int[width * height];

		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

			Log.v("Decode", "" + pixels[0]);
			Log.v("Decode Alpha", "" + ((pixels[0] >> 24) & 0xff) );
			Log.v("Decode Red", "" + ((pixels[0] >> 16) & 0xff) );
			Log.v("Decode Green", "" + ((pixels[0] >> 8) & 0xff) );
			Log.v("Decode Blue", "" + (pixels[0] & 0xff) );

			Log.v("Decode", "" + pixels[0]);

			Log.v("Decode", "" + bmp.getPixel(0, 0));


			byte[]	coded	= null;

			try {
				coded	= LSB2bit.convertArray(pixels);
			}	catch(OutOfMemoryError t)	{
				Log.v("Errore", "Errore image large");
				// message is still empty here, so an image too large to convert yields an empty
				// string.
				return message;
			}

			message = LSB2bit.decodeMessage(coded, bmp.getWidth (), bmp.getHeight());

			if(message == null)	{
				Log.v("Errore", "Errore");
				return "";
			}

			Log.v("Coded message", message);

			return message;

	}

	/**
	 * Same decoding as the path version, but on a bitmap already in memory, which is not recycled.
	 * Any Exception also yields an empty string.
	 */
	public static String decode(Bitmap bntFromCamera)  {
		String	message	= "";

		Bitmap 	bmp		= null;

		try {
			bmp		= bntFromCamera;

			if(bmp != null)		{
				int pixels[]	= new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

				Log.v("Decode", "" + pixels[0]);
				Log.v("Decode Alpha", "" + ((pixels[0] >> 24) & 0xff) );
				Log.v("Decode Red", "" + ((pixels[0] >> 16) & 0xff) );
				Log.v("Decode Green", "" + ((pixels[0] >> 8) & 0xff) );
				Log.v("Decode Blue", "" + (pixels[0] & 0xff) );

				Log.v("Decode", "" + pixels[0]);

				Log.v("Decode", "" + bmp.getPixel(0, 0));


				byte[]	coded	= null;

				try {
					coded	= LSB2bit.convertArray(pixels);
				}	catch(OutOfMemoryError t)	{
					Log.v("Errore", "Errore image large");
					return message;
				}

				message = LSB2bit.decodeMessage(coded, bmp.getWidth (), bmp.getHeight());

				if(message == null)	{
					Log.v("Errore", "Errore");
					return "";
				}

				Log.v("Coded message", message);

			} else 	{
				Log.v("Errore", "Errore");
				return "";
			}

		}	catch(Exception e)	{
			Log.v("Errore", "Errore");
			return "";
		}
		return message;
	}

}
