/*
 * Shop data whose Base64 image is decoded into a Bitmap on first request and cached.
 */
package com.custom.posa.dao.Satispay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class SatispayBusinessShop {

    public String Id;
    public String ImageBase64;
    public String ImageUrl;
    public String Name;
    public String PhoneNumber;
    public int ErrorCode;
    public String ErrorDescription;
    public String Type;

    private Bitmap imageBitmap = null;

    public Bitmap getImage() {
        // Decoding happens only while no bitmap is cached, and a failed decode leaves it null, so
        // each later call tries again.
        if (imageBitmap == null) {
            try {
                byte[] decodedString = Base64.decode(ImageBase64, Base64.DEFAULT);
                imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            } catch (Exception e) {
                imageBitmap = null;
            }
        }
        return imageBitmap;
    }
}
